/*
 * Shows the locally stored notes in a vertical list, with a back-arrow toolbar and an empty-state
 * view. onCreate wires the list and adapter, then loads notes from NoteStore. It records the time
 * of the first note in preferences, shows the empty view when nothing was loaded, and hands the
 * list to the adapter. Any exception while loading is printed, and the remaining loading steps are
 * skipped.
 */
package com.evvodor.dotgame_fa.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.model.Note;

import java.util.List;

import app.list.NoteAdapter;
import database.NoteStore;
import app.utils.Preferences;

public class NotificationsActivity extends AppCompatActivity {

    private RecyclerView notificationsList;
    private Toolbar toolbar;

    private View emptyView;

    void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is left empty so only the back indicator shows; its click is routed to
        // onBackPressed.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_layout);
        // The window is forced left-to-right while the toolbar alone is right-to-left, which puts
        // the back arrow at the toolbar's right edge.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        findViewById(R.id.toolbar).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setupToolbar();


        notificationsList = findViewById(R.id.notifications_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        notificationsList.setLayoutManager(layoutManager);

        emptyView = findViewById(R.id.empty_view);

        // The adapter is attached before loading, so the list has an adapter even if the store
        // throws.
        NoteAdapter noteAdapter = new NoteAdapter();
        notificationsList.setAdapter(noteAdapter);
        try {
            NoteStore noteStore = new NoteStore(this);
            List<Note> notes = noteStore.getNotes();
            // Records the time of the first loaded note under "last_message". Which note that is
            // depends on the order getNotes returns.
            if (notes != null && notes.size() > 0) {
                Preferences.putString(this, "last_message", String.valueOf(notes.get(0).getTime()));
            }
            // The empty view is only ever made visible here and never hidden again, so its hidden
            // state relies on the layout.
            if(notes== null || notes.size()==0){
                emptyView.setVisibility(View.VISIBLE);
            }
            // Notes are passed on even when null; handling of null is left to setItems.
            noteAdapter.setItems(notes);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
