/*
 * Keeps notes in one SQLite table: addNote inserts a row stamped with the current clock, and
 * getNotes reads every row back as Note objects.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvodor.dotgame_fa.common.model.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * The news notes that arrive by push message, in SQLite.
 */
public class NoteStore extends SQLiteOpenHelper {

    /**
     * Version 1 of notes.db; onCreate runs only when the file does not yet exist.
     */
    public NoteStore(Context context) {
        super(context, "notes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, body TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores a note with the current time.
     */
    public void addNote(String title, String body) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("body", body);
        // Stamped in epoch milliseconds at insert time, so the order follows when addNote ran, not
        // any time carried in the message.
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("notes", null, values);
    }

    /**
     * Newest first.
     */
    public List<Note> getNotes() {
        List<Note> notes = new ArrayList<>();
        // Two notes stored in the same millisecond tie on time and fall back to id, so the later
        // insert still comes first. The try block closes the cursor.
        try (Cursor cursor = getReadableDatabase().query("notes", new String[]{"title", "body", "time"}, null, null, null, null, "time DESC, id DESC")) {
            while (cursor.moveToNext()) {
                Note note = new Note();
                note.setTitle(cursor.getString(0));
                note.setBody(cursor.getString(1));
                note.setTime(cursor.getLong(2));
                notes.add(note);
            }
        }
        return notes;
    }
}
