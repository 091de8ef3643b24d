/*
 * Lists the logged-in user's friends and lets them invite, add or remove friends. onResume calls
 * loadFriends, and the FRIENDLIST response is handled in this class's onResponse, which fills the
 * adapter and the coin label. Adding and removing use their own callbacks, each of which dismisses
 * the shared loading dialog and refreshes the list on success. Inviting opens FatherGameActivity,
 * but only when the coin count from the last list response is above zero. The destroyed flag set
 * in onDestroy makes late callbacks return early.
 */
package com.evvodor.dotgame_fa.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.FriendsListRequest;
import com.evvodor.dotgame_fa.common.model.FriendsRequest;
import com.evvodor.dotgame_fa.common.model.FriendsResponse;
import com.evvodor.dotgame_fa.common.model.SaveUserResponse;

import java.util.List;

import dialogs.AutoCompleteDialog;
import dialogs.MessageDialog;
import dialogs.TextConfirmDialog;
import app.list.InviteAdapter;
import network.ApiClient;
import app.server.ServerConfig;
import session.UserSession;
import app.utils.AppUtils;

public class FriendsListActivity extends AppCompatActivity
    implements ApiClient.ResponseCallback, InviteAdapter.InviteListener, View.OnClickListener,
    AutoCompleteDialog.AutoCompleteListener {

  private RecyclerView friendsList;
  private InviteAdapter friendsAdapter;
  private View loadingView;
  /**
   * Raw list taken straight from the response and passed to the adapter unchanged.
   */
  private List friends;
  private String blockedUser;
  private View addFriendButton;
  private View blackListButton;
  private View helpButton;
  /**
   * Stays 0 until a FRIENDLIST response carries a parsable coin value, so invites are refused
   * before the first load completes.
   */
  private int coins;
  private TextView coinsLabel;
  private Dialog loadingDialog;
  private boolean destroyed = false;

  private Toolbar toolbar;

  private void loadFriends() {
    if (UserSession.isLoggedIn(this)) {
      // The "no friends" label is hidden before every fetch and shown again only if the response
      // list is null or empty.
      findViewById(R.id.no_friends_label).setVisibility(View.GONE);
      User user = UserSession.getUser(this);

      FriendsListRequest request = new FriendsListRequest();
      request.setUsername(user.getUsername());
      request.setPassword(user.getPassword());

      ApiClient.fetchFriends(this, request, FriendsResponse.class, this);
    }
  }

  @Override
  public void onRemove(final String username) {
    new TextConfirmDialog().show(this, getString(R.string.msg_remove_friend),
        new TextConfirmDialog.ConfirmListener() {
          @Override
          public void onConfirm() {
            if (UserSession.isLoggedIn(FriendsListActivity.this)) {
              final User user = UserSession.getUser(FriendsListActivity.this);

              showLoadingDialog();
              FriendsRequest request = new FriendsRequest();
              request.setUsername(user.getUsername());
              request.setPassword(user.getPassword());
              request.setFriend(username);

              ApiClient.removeFriend(FriendsListActivity.this, request, Boolean.class,
                  new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(ServerConfig.RequestHandle requestType, Object data, VolleyError error) {

                      if (destroyed) {
                        return;
                      }

                      dismissLoading();


                      // Nothing beyond dismissing the loading dialog happens on error or on false.
                      if (error == null && (Boolean) data) {
                        loadFriends();
                        AppUtils.showToast(FriendsListActivity.this, getString(R.string.msg_remove_success));
                      }
                    }
                  });

            }
          }
        });
  }

  void dismissLoading() {
    try {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Ignores null input, trimmed names shorter than 4 characters and the user's own name, and sends
   * the trimmed name otherwise.
   */
  void addFriendByName(final String username) {
    if (username == null) {
      return;
    }
    // For example, " abc " trims to "abc", which has length 3 and is dropped without any message.
    if (username.trim().length() < 4) {
      return;
    }



    if (UserSession.isLoggedIn(this)) {
      User user = UserSession.getUser(this);

      if (user.getUsername().equals(username.trim())) {
        return;
      }

      showLoadingDialog();
      FriendsRequest request = new FriendsRequest();
      request.setUsername(user.getUsername());
      request.setPassword(user.getPassword());
      request.setFriend(username.trim());

      ApiClient.addFriend(this, request, SaveUserResponse.class,
          new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(ServerConfig.RequestHandle requestType, Object data, VolleyError error) {

              if (destroyed) {
                return;
              }

              dismissLoading();


              if (error == null) {
                SaveUserResponse response = (SaveUserResponse) data;
                if (response == SaveUserResponse.SAVE) {
                  // Only a SAVE response refreshes the list; the other results just show their
                  // toast.
                  loadFriends();
                  AppUtils.showToast(FriendsListActivity.this, getString(R.string.msg_register_success));
                } else if (response == SaveUserResponse.UNSAVE) {
                  AppUtils.showToast(FriendsListActivity.this, getString(R.string.msg_unsave));
                } else if (response == SaveUserResponse.OVER20) {
                  AppUtils.showToast(FriendsListActivity.this, getString(R.string.msg_over_20));
                } else if (response == SaveUserResponse.BLOCK) {
                  AppUtils.showToast(FriendsListActivity.this, getString(R.string.msg_block));
                } else if (response == SaveUserResponse.NOTEXIST) {
                  AppUtils.showToast(FriendsListActivity.this, getString(R.string.msg_not_exist));
                }
              }
            }
          });
    }
  }

  /**
   * Must run after setContentView, because it looks up top_toolbar; the up arrow acts like the
   * back button.
   */
  void setupToolbar(){
    toolbar= findViewById(R.id.top_toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle("");
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  void showLoadingDialog() {
    View root = getLayoutInflater().inflate(R.layout.dialog_loading_lt, null, false);

    loadingDialog = new Dialog(this, R.style.TransparentDialog);
    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    loadingDialog.setContentView(root);
    loadingDialog.show();
  }

  @Override
  public void onTextEntered(String text) {
    addFriendByName(text);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.add_friend_button) {
      new AutoCompleteDialog().show(this, this);

    } else if (view.getId() == R.id.black_list_button) {
      Intent intent = new Intent(this, BlackListActivity.class);
      // CLEAR_TOP reuses an existing instance of the target activity in the task rather than
      // stacking another copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.startActivity(intent);
    } else if (view.getId() == R.id.help_button) {
      Intent intent = new Intent(this, HelpActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.startActivity(intent);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_friends_list);
    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    // The window is laid out left-to-right, but the toolbar alone is right-to-left.
    findViewById(R.id.top_toolbar).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

    friendsList = findViewById(R.id.friendsList);
    setupToolbar();

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    friendsList.setLayoutManager(layoutManager);
    friendsAdapter = new InviteAdapter();
    friendsAdapter.setListener(this);
    friendsList.setAdapter(friendsAdapter);

    loadingView = findViewById(R.id.loading_view);

    blockedUser = getIntent().getStringExtra("blackUser");

    addFriendButton = findViewById(R.id.add_friend_button);
    addFriendButton.setOnClickListener(this);

    blackListButton = findViewById(R.id.black_list_button);
    blackListButton.setOnClickListener(this);

    helpButton = findViewById(R.id.help_button);
    helpButton.setOnClickListener(this);
    coinsLabel = findViewById(R.id.txt_coins);

    // Only when notifications are off, a confirm dialog offers to request the permission;
    // declining does nothing.
    if (!AppUtils.isNotificationEnabled(this)) {
      String msg = getString(R.string.msg_enable_notification);
      new TextConfirmDialog().show(this, msg, new TextConfirmDialog.ConfirmListener() {
        @Override
        public void onConfirm() {
          AppUtils.requestNotificationPermission(FriendsListActivity.this);
        }
      });
    }
  }

  @Override
  protected void onDestroy() {
    destroyed = true;
    dismissLoading();
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, including the first one after onCreate, so returning from the black
    // list or help screen refreshes friends and coins.
    loadFriends();
  }

  @Override
  public void onResponse(ServerConfig.RequestHandle requestType, Object data, VolleyError error) {

    if (destroyed) {
      return;
    }

    switch (requestType) {

      case FRIENDLIST:
        // The loading view is hidden whether or not the request succeeded.
        loadingView.setVisibility(View.GONE);

        if (error == null && data != null) {
          FriendsResponse response = (FriendsResponse) data;
          try {

            if (response.getCoins() != null) {
              // A value such as "12" becomes 12 and is shown in Arabic digits plus the coin
              // suffix; an unparsable value leaves coins unchanged.
              coins = Integer.parseInt(response.getCoins().getCoins());
              coinsLabel.setText(AppUtils.toArabicDigits(coins + "") + getString(R.string.coin));
            }
          } catch (NumberFormatException e) {
          }

          friends = response.getFrinds();
          if (friends == null || friends.size() == 0) {
            findViewById(R.id.no_friends_label).setVisibility(View.VISIBLE);
          }

          friendsAdapter.setItems(friends);
        }

        break;



    }
  }

  @Override
  public void onInvite(String username) {


    // Any positive coin count allows the invite; at 0 or below a message dialog explains the lack
    // of coins.
    if (coins > 0) {

      // Only "user" is set, with no "type" extra, so FatherGameActivity starts its online game
      // fragment.
      Intent intent = new Intent(FriendsListActivity.this, FatherGameActivity.class);
      intent.putExtra("user", username);
      startActivity(intent);


      // This screen closes so that back from the game does not return to the friends list.
      finish();
    } else {
      String msg = getString(R.string.msg_no_coins);
      new MessageDialog().show(this, msg, false);
    }
  }
}
