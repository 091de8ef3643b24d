/*
 * Shows the blocked players in a RecyclerView and lets the player unblock them. onCreate wires the
 * adapter with this activity as its click listener, then loads the list. loadBlackList asks the
 * server for the list with the session user's credentials and replaces the adapter's items on
 * success. A click on an item sends an unblock request for that username; whatever the reply, the
 * list is fetched again so the screen matches the server.
 */
package com.evvodor.dotgame_fa.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.data.UserInformation;
import com.evvodor.dotgame_fa.common.model.FriendsRequest;

import java.util.Arrays;

import app.list.UserAdapter;
import app.server.ServerConfig;
import network.ApiClient;
import session.UserSession;

/**
 * The players this player has blocked; each one's button unblocks them through the server.
 */
public class BlackListActivity extends AppCompatActivity implements UserAdapter.UserClickListener {

    /**
     * Built with the activity, so the same adapter receives the new items on each reload.
     */
    private final UserAdapter adapter = new UserAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        RecyclerView list = findViewById(R.id.black_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Set before the list shows items, so every click reaches onItemClick.
        adapter.setListener(this);
        list.setAdapter(adapter);
        loadBlackList();
    }

    private void loadBlackList() {
        User user = UserSession.getUser(this);
        // With no stored user there are no credentials to send, so the list stays empty.
        if (user == null) {
            return;
        }
        ApiClient.fetchBlackList(this, user, UserInformation[].class, new ApiClient.ResponseCallback<UserInformation[]>() {
            @Override
            public void onResponse(ServerConfig.RequestHandle handle, UserInformation[] response, VolleyError error) {
                // On error the previous items stay; on success the array is wrapped as a
                // fixed-size list.
                if (error == null) {
                    adapter.setItems(Arrays.asList(response));
                }
            }
        });
    }

    @Override
    public void onItemClick(String username) {
        User user = UserSession.getUser(this);
        FriendsRequest request = new FriendsRequest();
        request.setUsername(user.getUsername());
        request.setPassword(user.getPassword());
        request.setFriend(username);
        // The reply and any error are ignored; reloading shows the list as the server now has it.
        ApiClient.unblock(this, request, Boolean.class, new ApiClient.ResponseCallback<Boolean>() {
            @Override
            public void onResponse(ServerConfig.RequestHandle handle, Boolean response, VolleyError error) {
                loadBlackList();
            }
        });
    }
}
