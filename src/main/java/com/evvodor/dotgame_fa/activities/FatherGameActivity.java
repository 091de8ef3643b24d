/*
 * Runs one dot-game match screen. onCreate puts either an online GameFragment or a robot
 * GameFragment2 into fragment_holder, chosen by the "type" extra. It then wires a score header, a
 * left chat drawer with an unread badge, and buttons for back, report and add-friend. Public
 * methods update the header, avatars, chat and game-over state, and the activity calls back into
 * GameFragment for sendChat, disableChat and forceClose. opponentUsername is learned from the
 * score or avatar maps and is later used by the friend request and the report. Server callbacks
 * check the destroyed flag set in onDestroy.
 */
package com.evvodor.dotgame_fa.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.controls.CanvasView;
import com.evvodor.dotgame_fa.common.data.Score;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.model.FriendsRequest;
import com.evvodor.dotgame_fa.common.model.SaveUserResponse;
import com.evvodor.dotgame_fa.common.model.SendReportRequest;
import com.evvodor.dotgame_fa.common.response.ReciveChatMessage;

import java.util.List;
import java.util.Map;

import dialogs.ConfirmDialog;
import dialogs.MessageDialog;
import dialogs.PairChoiceDialog;
import dialogs.PersistentConfirmDialog;
import app.game.GameFragment;
import app.game.GameFragment2;
import app.list.ChatAdapter;
import network.ApiClient;
import app.server.ServerConfig;
import session.UserSession;
import app.utils.AppUtils;
import app.utils.Preferences;

public class FatherGameActivity extends AppCompatActivity implements View.OnClickListener, PairChoiceDialog.PairChoiceListener {

  private ImageButton backButton;
  private ImageButton drawerToggleButton;
  private ImageButton drawerCloseButton;
  private DrawerLayout drawerLayout;

  private TextView userScore;
  private TextView opponentScore;

  private TextView userName;
  private TextView opponentNameLabel;
  private TextView opponentName;

  private ImageButton chatButton;
  private TextView unreadBadge;

  /**
   * Counts chat messages that arrived while drawerLayout.isDrawerOpen(Gravity.LEFT) was false. The toggle's
   * overridden onDrawerOpened callback sets it back to 0.
   */
  private int unreadCount;
  private Button sendButton;
  private TextView chatInput;

  private ImageView userAvatar;
  private ImageView opponentAvatar;
  private ImageView opponentAvatarAlt;

  private ChatAdapter chatAdapter;
  private RecyclerView chatList;
  /**
   * Set only by markGameEnded; onBackPressed reads it to choose between the game-over exit message
   * and the surrender message.
   */
  public boolean isGameOver = false;

  /**
   * True only for online games (see onCreate); updateAvatars shows addFriendButton only when this
   * is set.
   */
  private boolean showAddFriend = false;
  private View addFriendButton;
  private Dialog loadingDialog;

  /**
   * Set first in onDestroy so that ApiClient callbacks arriving later return before touching
   * dialogs or showing toasts.
   */
  private boolean destroyed = false;
  /**
   * Filled from whichever map key is not the logged-in user's name, by updatePlayerScores or
   * updateAvatars; it stays null until one of them sees such a key.
   */
  private String opponentUsername;
  private View reportButton;

  /**
   * Loaded from the "showWarning" preference in onCreate. The first send tap shows the chat
   * warning, then sets this to false and stores false, so later taps skip the warning.
   */
  private Boolean warningEnabled = true;

  /**
   * INVISIBLE rather than GONE keeps the badge's layout space, so the chat button does not shift
   * when the count drops to 0.
   */
  private void updateBadge() {
    if (unreadCount > 0) {
      unreadBadge.setText(String.valueOf(unreadCount));
      unreadBadge.setVisibility(View.VISIBLE);
    } else {
      unreadBadge.setText("");
      unreadBadge.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * This activity is the listener, so the dialog's primary choice runs onPrimary (send report) and
   * its secondary choice runs onSecondary (open settings).
   */
  private void showReportDialog() {
    new PairChoiceDialog().show(this, this);
  }

  /**
   * Only runs for a logged-in user; it shows the loading dialog first and dismisses it in the
   * callback.
   */
  private void sendFriendRequest() {
    if (UserSession.isLoggedIn(this)) {
      User user = UserSession.getUser(this);

      showLoadingDialog();
      FriendsRequest request = new FriendsRequest();
      request.setUsername(user.getUsername());
      request.setPassword(user.getPassword());
      request.setFriend(opponentUsername);

      ApiClient.sendFriendRequest(this, request, SaveUserResponse.class,
          new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(ServerConfig.RequestHandle requestType, Object data, VolleyError error) {

              // The activity may already be gone when the response arrives, and dismissing or
              // toasting then would act on a dead window.
              if (destroyed) {
                return;
              }

              dismissLoading();


              // On error, or on a response other than these five values, the loading dialog is
              // dismissed and no toast is shown.
              if (error == null) {

                SaveUserResponse response = (SaveUserResponse) data;

                if (response == SaveUserResponse.SAVE) {
                  AppUtils.showToast(FatherGameActivity.this, getString(R.string.msg_register_success));

                } else if (response == SaveUserResponse.UNSAVE) {
                  AppUtils.showToast(FatherGameActivity.this, getString(R.string.msg_unsave));

                } else if (response == SaveUserResponse.OVER20) {
                  AppUtils.showToast(FatherGameActivity.this, getString(R.string.msg_over_20));
                } else if (response == SaveUserResponse.BLOCK) {
                  AppUtils.showToast(FatherGameActivity.this, getString(R.string.msg_block));
                } else if (response == SaveUserResponse.NOTEXIST) {
                  AppUtils.showToast(FatherGameActivity.this, getString(R.string.msg_not_exist));
                }
              }
            }
          });
    }
  }


  /**
   * A GameFragment with isNoRoom true, or any GameFragment2, finishes at once. Any other
   * GameFragment is force-closed and left to end itself, and the delayed finish below covers that
   * case and an empty holder.
   */
  private void handleExit() {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    if (fragment instanceof GameFragment) {
      GameFragment gameFragment = (GameFragment) fragment;
      if (gameFragment.isNoRoom()) {
        finish();
        return;
      } else {
        gameFragment.forceClose();
      }
    } else if (fragment instanceof GameFragment2) {
      finish();
      return;
    }

    // Fallback: close the screen even if the game does not finish on its own
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        finish();
      }
    }, 15000);
  }

  /**
   * Forces left-to-right layout on the whole window whatever the device locale; onCreate calls it
   * before setContentView.
   */
  private void setLeftToRight() {
    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
  }

  private void showOnlineGameFragment() {
    GameFragment gameFragment = GameFragment.newInstance();
    // replace, not add, keeps exactly one game fragment in fragment_holder, which handleExit,
    // onClick and onActivityResult look up by id.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_holder, gameFragment)
        .commit();
  }

  private void showRobotGameFragment() {
    GameFragment2 robotGameFragment = GameFragment2.newInstance();
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_holder, robotGameFragment)
        .commit();
  }

  /**
   * Closes the chat drawer, stops swipe-opening it and disables the toggle button. chat_button
   * still reaches openDrawer through onClick.
   */
  public void lockDrawer() {
    drawerLayout.closeDrawer(Gravity.LEFT);
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    drawerToggleButton.setEnabled(false);
  }


  /**
   * Safe to call repeatedly or before any dialog exists; any exception from dismiss is printed and
   * not rethrown.
   */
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
   * Every message is added to the list, but the unread count grows only while the drawer is
   * closed; opening the drawer resets it.
   */
  public void onChatReceived(ReciveChatMessage message) {
    chatAdapter.addMessage(message);
    // Scrolls to the last index, for example position 4 when the adapter holds 5 messages.
    chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
    if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
      unreadCount++;
      updateBadge();
    }
  }

  public void markGameEnded() {
    this.isGameOver = true;
  }

  /**
   * Restores the header to zero scores and the generic "you" and "opponent" titles; opponentName
   * and the avatars are left unchanged.
   */
  public void resetScores() {
    userScore.setText("0");
    userName.setText(getString(R.string.title_you));
    opponentNameLabel.setText(getString(R.string.title_opponent));
    opponentScore.setText("0");
  }

  /**
   * mine goes to the user's score and theirs to the opponent's.
   */
  public void updateScoreFromCanvas(CanvasView.Score2 score) {
    userScore.setText(score.mine + "");
    opponentScore.setText(score.theirs + "");
  }

  /**
   * Splits each map by comparing keys to the logged-in username, then loads each avatar from the
   * profile image and avatar id, with a default drawable as fallback.
   */
  public void updateAvatars(Map<String, String> profileImages, Map<String, String> avatars) {
    // The report button appears as soon as this is called, even when no user is logged in.
    reportButton.setVisibility(View.VISIBLE);
    if (UserSession.isLoggedIn(this)) {
      String opponentProfileImage = null;
      String userProfileImage = null;
      String opponentAvatarId = null;
      String userAvatarId = null;

      User user = UserSession.getUser(this);
      if (profileImages != null) {
        // Every key other than the user's own is treated as the opponent, so with several such
        // keys the last one iterated wins.
        for (String key : profileImages.keySet()) {
          if (key.equals(user.getUsername())) {
            userProfileImage = profileImages.get(key);
          } else {
            opponentUsername = key;
            if (showAddFriend) {
              addFriendButton.setVisibility(View.VISIBLE);
            }
            opponentProfileImage = profileImages.get(key);
          }
        }
      }

      if (avatars != null) {
        for (String key : avatars.keySet()) {
          if (key.equals(user.getUsername())) {
            userAvatarId = avatars.get(key);
          } else {
            opponentAvatarId = avatars.get(key);
          }
        }
      }

      int defaultDrawable = R.drawable.user_circle_big;
      // Devices where the h480 boolean resource is true get the smaller placeholder circle.
      if (getResources().getBoolean(R.bool.h480)) {
        defaultDrawable = R.drawable.user_circle_small;
      }

      AppUtils.loadImage(this, userAvatar, userProfileImage, userAvatarId, defaultDrawable);
      AppUtils.loadImage(this, opponentAvatar, opponentProfileImage, opponentAvatarId, defaultDrawable);
      // The opponent's image is loaded into two views, the main avatar and the alternate one.
      AppUtils.loadImage(this, opponentAvatarAlt, opponentProfileImage, opponentAvatarId, defaultDrawable);
    }
  }

  /**
   * Each call builds a new transparent, title-less dialog and overwrites loadingDialog, so
   * dismissLoading only reaches the most recently shown one.
   */
  void showLoadingDialog() {
    View root = getLayoutInflater().inflate(R.layout.dialog_loading_lt, null, false);

    loadingDialog = new Dialog(this, R.style.TransparentDialog);
    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    loadingDialog.setContentView(root);
    loadingDialog.show();
  }

  /**
   * Each entry carries a display name and a score. The user's row is bolded through fromHtml, and
   * the opponent's name goes to both opponentName and opponentNameLabel.
   */
  public void updatePlayerScores(Map<String, Score> scoreMap) {
    if (UserSession.isLoggedIn(this)) {
      User user = UserSession.getUser(this);

      if (scoreMap != null) {
        for (String key : scoreMap.keySet()) {
          if (key.equals(user.getUsername())) {
            userName.setText(AppUtils.fromHtml("<b>" + scoreMap.get(key).getName() + "</b>"));
            userScore.setText(
                AppUtils.fromHtml("<b>" + String.valueOf(scoreMap.get(key).getScore()) + "</b>"));
          } else {
            opponentUsername = key;
            opponentName.setText(scoreMap.get(key).getName());
            opponentNameLabel.setText(scoreMap.get(key).getName());
            opponentScore.setText(
                AppUtils.fromHtml("<b>" + String.valueOf(scoreMap.get(key).getScore()) + "</b>"));
          }
        }
      }
    }
  }

  @Override
  public void onPrimary() {
    // Serialises the whole chat and reports opponentUsername, so before any score or avatar map
    // arrives the reported user is null.
    if (UserSession.isLoggedIn(this)) {
      User user = UserSession.getUser(this);

      List<ReciveChatMessage> chatMessageList = chatAdapter.getMessages();
      if (chatMessageList != null) {
        String chatText = "";
        String prefix = "";
        // Own messages are prefixed with "$", the opponent's with "#"
        for (ReciveChatMessage message : chatMessageList) {
          if (message.getUsername().equals(user.getUsername())) {
            prefix = "$";
          } else {
            prefix = "#";
          }
          // Each message ends with "|", so a user line "hi" followed by an opponent line "yo"
          // gives "$hi|#yo|".
          chatText += prefix + message.getChatText() + "|";
        }

        SendReportRequest request = new SendReportRequest();
        request.setUsername(user.getUsername());
        request.setPassword(user.getPassword());
        request.setChatText(chatText);
        request.setReportedUser(opponentUsername);

        ApiClient.sendReport(this, request, Boolean.class, new ApiClient.ResponseCallback() {
          @Override
          public void onResponse(ServerConfig.RequestHandle requestType, Object data, VolleyError error) {


            // The success toast depends only on error being null; the returned Boolean value is
            // not read.
            if (error == null) {
              AppUtils.showToast(FatherGameActivity.this, getString(R.string.msg_send_report_success));
            } else {
              AppUtils.showToast(FatherGameActivity.this, getString(R.string.msg_send_report_failed));

            }
          }
        });
      }
    }
  }

  @Override
  public void onSecondary() {
    // Opened for a result so that onActivityResult can apply the chat setting when the user
    // returns.
    Intent intent = new Intent(this, SettingActivity.class);
    startActivityForResult(intent, SettingActivity.REQUEST_CODE);
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // After settings close, a true "chatstate" preference disables chat in an online game. A false
    // value does nothing here, and robot games are untouched.
    if (requestCode == SettingActivity.REQUEST_CODE) {
      if (Preferences.getBoolean(this, "chatstate")) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        if (fragment instanceof GameFragment) {
          GameFragment gameFragment = (GameFragment) fragment;
          gameFragment.disableChat();
        }
      }
    }
  }
  boolean pendingFlag=false;
  @Override
  public void onBackPressed() {
    // Confirming runs handleExit; dismissing leaves the game running, so the system back action
    // never finishes the activity directly.
    PersistentConfirmDialog dialog = new PersistentConfirmDialog();
    String msgGameOver = getString(R.string.exit_confirm_message_gave_over);
    dialog
        .show(this, isGameOver ? msgGameOver : getString(R.string.msg_surrender),
            new PersistentConfirmDialog.PersistentConfirmListener() {
              @Override
              public void onConfirm() {
                handleExit();
              }
            });
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.btn_send) {

      // This check comes before the empty-input test, so the warning also appears on a first tap
      // with nothing typed.
      if (warningEnabled) {
        String msg = getString(R.string.msg_chat_warning);
        new MessageDialog().show(this, msg, false);
        warningEnabled = false;
        Preferences.putBoolean(this, "showWarning", warningEnabled);
      }

      // Only an exactly empty string is skipped; whitespace such as "  " is still sent.
      if (chatInput.getText().toString().equals("")) {
        return;
      }

      Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
      // In a robot game no chat is sent, yet the input is still cleared below.
      if (fragment instanceof GameFragment) {
        GameFragment gameFragment = (GameFragment) fragment;
        gameFragment.sendChat(chatInput.getText().toString());
      }

      chatInput.setText("");
    } else if (view.getId() == R.id.btn_back) {
      onBackPressed();
    } else if (view.getId() == R.id.btn_drawer_toggle || view.getId() == R.id.chat_button) {
      if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
        drawerLayout.closeDrawer(Gravity.LEFT);
      } else {
        drawerLayout.openDrawer(Gravity.LEFT);
      }
    } else if (view.getId() == R.id.close_drawer_btn) {
      if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
        drawerLayout.closeDrawer(Gravity.LEFT);
      }
    } else if (view.getId() == R.id.love_button) {
      // Disabled before the confirm dialog appears, and no code in this class enables it again, so
      // only one request per screen can be started.
      addFriendButton.setEnabled(false);
      new ConfirmDialog()
          .show(this,
              new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                  sendFriendRequest();
                }
              });
    } else if (view.getId() == R.id.img_report) {
      showReportDialog();
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLeftToRight();
    setContentView(R.layout.activity_game);


    userScore = findViewById(R.id.txt_user_score);
    userName = findViewById(R.id.txt_user_name);
    opponentNameLabel = findViewById(R.id.txt_opponent_name);
    opponentScore = findViewById(R.id.txt_opponent_score);
    opponentName = findViewById(R.id.txt_opponent2);

    userAvatar = findViewById(R.id.avatar_user);
    opponentAvatar = findViewById(R.id.avatar_opponent);
    opponentAvatarAlt = findViewById(R.id.avatar_opponent_alt);

    reportButton = findViewById(R.id.img_report);
    reportButton.setOnClickListener(this);

    // A missing "type" extra defaults to 1, so callers that omit it, such as
    // FriendsListActivity.onInvite, get an online game.
    if (getIntent().getIntExtra("type", 1) == 1) {
      showOnlineGameFragment();
      showAddFriend = true;
    } else {
      showRobotGameFragment();
    }

    unreadBadge = findViewById(R.id.txt_unread_badge);
    sendButton = findViewById(R.id.btn_send);
    chatInput = findViewById(R.id.edt_chat_input);
    sendButton.setOnClickListener(this);
    warningEnabled = Preferences.getBoolean(this, "showWarning");

    // The adapter receives the current user, presumably to tell own messages from the opponent's
    // when it lays them out.
    chatAdapter = new ChatAdapter(this, UserSession.getUser(this));
    chatList = findViewById(R.id.chat_recycler_view);
    chatList.setAdapter(chatAdapter);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    // stackFromEnd keeps the newest messages at the bottom of the visible area, even when the list
    // is short.
    linearLayoutManager.setStackFromEnd(true);
    chatList.setLayoutManager(linearLayoutManager);

    drawerLayout = findViewById(R.id.drawer_layout);
    backButton = findViewById(R.id.btn_back);
    backButton.setOnClickListener(this);

    // Used only as a drawer listener, since no toolbar is passed; both accessibility strings are
    // drawer_open.
    ActionBarDrawerToggle toggle =
        new ActionBarDrawerToggle(this, drawerLayout, null, R.string.drawer_open,
            R.string.drawer_open) {
          @Override
          public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            // Once open, the keyboard mode becomes ADJUST_RESIZE and the unread badge is cleared.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            unreadCount = 0;
            updateBadge();
          }

          @Override
          public void onDrawerClosed(View view) {
            super.onDrawerClosed(view);
          }
        };
    drawerLayout.addDrawerListener(toggle);

    chatButton = findViewById(R.id.chat_button);
    chatButton.setOnClickListener(this);

    drawerToggleButton = findViewById(R.id.btn_drawer_toggle);
    drawerToggleButton.setOnClickListener(this);

    drawerCloseButton = findViewById(R.id.close_drawer_btn);
    drawerCloseButton.setOnClickListener(this);

    addFriendButton = findViewById(R.id.love_button);
    addFriendButton.setOnClickListener(this);
  }

  @Override
  protected void onDestroy() {
    // Set before dismissLoading so that a callback arriving during teardown already sees it.
    destroyed = true;
    dismissLoading();
    super.onDestroy();
  }
}
