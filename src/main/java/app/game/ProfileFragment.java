/*
 * Shows the signed-in player's profile from the host activity and a horizontal list of recently
 * played opponents, and handles the screen's buttons: play modes, logout, profile editing, rating,
 * sharing and the friends list. The opponent list is kept in the lastPlayed field. onViewCreated
 * first fills it from a SharedPreferences JSON cache, then populateProfile replaces it with the
 * activity's profile data and writes it back to that cache. Profile edits come back through
 * onSubmit, which sends a change request, updates the activity's cached profile on success and
 * redraws through populateProfile. A win-rate check on a separate cached record decides whether a
 * rating prompt is shown.
 */
package app.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.activities.DotGameActivity;
import com.evvodor.dotgame_fa.activities.FriendsListActivity;
import com.evvodor.dotgame_fa.activities.LoginActivity;
import com.evvodor.dotgame_fa.common.data.User;
import com.evvodor.dotgame_fa.common.data.UserInformation;
import com.evvodor.dotgame_fa.common.model.ChangeNameRequset;
import com.evvodor.dotgame_fa.common.model.DotProfileResponse;
import com.evvodor.dotgame_fa.common.model.DotsRecords;

import de.hdodenhof.circleimageview.CircleImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import session.UserSession;
import app.utils.AppUtils;
import app.list.FriendAdapter;
import network.ApiClient;
import app.server.ServerConfig;
import dialogs.ProfileEditDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileFragment extends Fragment implements View.OnClickListener, ProfileEditDialog.ProfileEditListener {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView usernameView;
    private ImageButton logoutButton;
    private View firstGameButton;
    private View secondGameButton;
    private View rateButton;
    private View friendsButton;
    private RecyclerView lastPlayedList;
    private FriendAdapter lastPlayedAdapter;
    private View lastPlayedSection;
    /**
     * Raw list whose items are cast to UserInformation in saveLastPlayed. It is set by
     * populateProfile, by the preferences cache in onViewCreated, or by updateLastPlayed.
     */
    private List lastPlayed;
    /**
     * Created anew by each showLoadingDialog call and dismissed by dismissLoadingDialog when the
     * change request answers.
     */
    private Dialog loadingDialog;
    private View rootView;

    /**
     * Returns without changes unless the fragment is attached to a DotGameActivity that already
     * holds a profile. It needs the views and adapter from onViewCreated, so it must only run
     * after that.
     */
    private void populateProfile() {
        if (getActivity() == null)
            return;
        if (!(getActivity() instanceof DotGameActivity))
            return;
        DotProfileResponse profile = ((DotGameActivity) getActivity()).getProfile();
        if (profile == null)
            return;
        if (profile.getInfo() != null) {
            AppUtils.loadImage(getContext(), avatarView, profile.getInfo().getProfileimage(), profile.getInfo().getAvatar(), R.drawable.profile_default_avatar);
            // With name N and rate 12, this shows in bold "N-" followed by the rate label, then
            // ":12".
            nameView.setText(AppUtils.fromHtml("<b>" + profile.getInfo().getName() + "-" + getString(R.string.rate) + ":" + profile.getInfo().getRate() + "</b>"));
            usernameView.setText("username : " + profile.getInfo().getUsername());
        }
        lastPlayed = profile.getLastplayed();
        if (lastPlayed != null && lastPlayed.size() > 0) {
            lastPlayedSection.setVisibility(View.VISIBLE);
        } else {
            lastPlayedSection.setVisibility(View.GONE);
        }
        // Runs even when the list is null or empty, so the cache and the username suggestions
        // always follow the latest profile.
        saveLastPlayed(profile.getLastplayed());
        lastPlayedAdapter.setItems(lastPlayed);
    }

    /**
     * The cast assumes the host is a DotGameActivity. Nothing is shown until the profile has
     * loaded. Edits return through onSubmit.
     */
    private void showEditProfileDialog() {
        if (((DotGameActivity) getActivity()).getProfile() != null) {
            UserInformation info = ((DotGameActivity) getActivity()).getProfile().getInfo();
            ProfileEditDialog dialog = new ProfileEditDialog();
            dialog.setListener(this);
            dialog.show(getActivity(), info);
        }
    }

    private void showLogoutDialog() {
        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
        dialog.setTitle(getString(R.string.exit_app_title));
        dialog.setContentText(getString(R.string.logout_message));
        dialog.setConfirmText(getString(R.string.agree));
        dialog.setCancelText(getString(R.string.cancel));
        // The session is cleared before the login screen opens. Finishing the host keeps the back
        // button from returning to the signed-out profile.
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.dismiss();
                UserSession.clear(getContext());
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Arguments are an empty bundle; the fragment reads its data from the host activity, not from
     * its arguments.
     */
    public static ProfileFragment newInstance() {
        Bundle args = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setPackage limits the view intent to that store app. If the app is not installed,
     * startActivity throws, and the error is only logged.
     */
    private void rateOnBazaar() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("bazaar://details?id=com.example.crossgame"));
            intent.setPackage("com.farsitel.bazaar");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootView = view;

        lastPlayedSection = view.findViewById(R.id.last_played_section);
        avatarView = view.findViewById(R.id.profile_image);
        avatarView.setOnClickListener(this);
        nameView = view.findViewById(R.id.player_name);
        usernameView = view.findViewById(R.id.player_username);
        logoutButton = view.findViewById(R.id.logout);
        logoutButton.setOnClickListener(this);
        firstGameButton = view.findViewById(R.id.first_player_game);
        firstGameButton.setOnClickListener(this);
        secondGameButton = view.findViewById(R.id.second_player_game);
        secondGameButton.setOnClickListener(this);
        rateButton = view.findViewById(R.id.try_new_challenge);
        rateButton.setOnClickListener(this);
        lastPlayedList = view.findViewById(R.id.recycler_last_player);
        // The horizontal list does not take part in nested scrolling, so the enclosing layout
        // handles vertical scrolling.
        lastPlayedList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        lastPlayedList.setLayoutManager(linearLayoutManager);
        lastPlayedAdapter = new FriendAdapter(getContext());
        lastPlayedList.setAdapter(lastPlayedAdapter);
        // A list already delivered through updateLastPlayed before the view existed is kept. Only
        // when none is held does the preferences cache fill the list, so it shows before the
        // profile data arrives.
        if (lastPlayed == null || lastPlayed.size() == 0)
            lastPlayed = loadLastPlayedFromPrefs();
        lastPlayedAdapter.setItems(lastPlayed);
        if (lastPlayed != null && lastPlayed.size() > 0) {
            lastPlayedSection.setVisibility(View.VISIBLE);
        } else {
            lastPlayedSection.setVisibility(View.GONE);
        }

        // This runs after the adapter exists, because populateProfile calls setItems on it.
        populateProfile();
        setupRatingPrompt(view);

        view.findViewById(R.id.share_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp(ShareTarget.bazaar);
            }
        });

        friendsButton = view.findViewById(R.id.friend_list);
        friendsButton.setOnClickListener(this);
    }

    public void refreshProfile() {
        populateProfile();
    }

    enum ShareTarget {
        google, bazaar
    }

    /**
     * A missing key gives a null JSON string. Parsing it fails, as does a corrupt value, and both
     * end in an empty list. On success the list is fixed-size, as made by Arrays.asList.
     */
    public List loadLastPlayedFromPrefs() {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences("plLastDOT", Context.MODE_PRIVATE);
            String json = prefs.getString("plLastDOT", null);

            UserInformation[] list = AppUtils.fromJson(json, UserInformation[].class);
            return Arrays.asList(list);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    /**
     * Both the JSON cache and the username list are written. Only a JSON serialization failure is
     * caught. A null list still saves an empty username list.
     */
    public void saveLastPlayed(List players) {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences("plLastDOT", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("plLastDOT", AppUtils.toJson(players));
            // commit writes synchronously, so a later loadLastPlayedFromPrefs reads this value.
            editor.commit();
            // Their usernames are the add-friend dialog's suggestions.
            List<String> usernames = new ArrayList<>();
            if (players != null) {
                for (Object player : players) {
                    usernames.add(((UserInformation) player).getUsername());
                }
            }
            AppUtils.saveStringList(getActivity(), usernames);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    // Asks players who win often for a store rating.
    private void setupRatingPrompt(View v) {
        // The prompt stays hidden when no record is stored or the record cannot be parsed; any
        // such failure is only logged.
        SharedPreferences prefs = getActivity().getSharedPreferences("scoredot", Context.MODE_PRIVATE);
        String json = prefs.getString("scoredot", null);

        if (json != null)
            try {
                DotsRecords records = AppUtils.fromJson(json, DotsRecords.class);
                Integer lostdotcount = Integer.valueOf(records.getRecords().getLostdot());
                Integer windotcount = Integer.valueOf(records.getRecords().getWindot());

                // The prompt needs a win ratio above 0.6 and more than 20 wins. For example, 30
                // wins and 10 losses give 0.75 and show it. 20 wins and 0 losses give 1.0 but fail
                // the win count. With 0 and 0, the division gives NaN, so the comparison is false.
                if ((float) windotcount / (float) (lostdotcount + windotcount) > 0.6f && windotcount > 20) {
                    v.findViewById(R.id.ask_for_score_container).setVisibility(View.VISIBLE);
                    View marketButton = v.findViewById(R.id.start_market);
                    v.findViewById(R.id.ask_for_score).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // This button opens this app's own page in the store app set by
                            // setPackage. The second button does the same through the market
                            // scheme in the platform store app. A launch failure is ignored in
                            // both.
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setData(Uri.parse("bazaar://details?id=" + getActivity().getPackageName()));
                            intent.setPackage("com.farsitel.bazaar");
                            try {
                                startActivity(intent);
                            } catch (Exception anfe) {
                                anfe.getStackTrace();
                            }
                        }
                    });
                    marketButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                            goToMarket.setPackage("com.android.vending");
                            try {
                                startActivity(goToMarket);
                            } catch (Exception anfe) {
                                anfe.getStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void openFriendsList() {
        Intent intent = new Intent(getContext(), FriendsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Returns silently when no user is logged in. The shared text has three lines: the share
     * message, the store label, and the chosen URL prefix joined directly to this package name.
     * The google target uses the app_name_text string as that prefix.
     */
    private void shareApp(ProfileFragment.ShareTarget target) {
        if (!UserSession.isLoggedIn(getContext())) {
            return;
        }

        String url = this.getString(R.string.app_name_text);
        if (target == ShareTarget.bazaar)
            url = this.getString(R.string.bazaar_url_text);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.share) + "\n" +
                this.getString(R.string.bazzar) + "\n" +
                url + getContext().getPackageName());
        shareIntent.setType("text/plain");
        try {
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call when no dialog was ever shown or it has already been closed.
     */
    void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Called by ProfileEditDialog. The stored credentials are sent with the new name and avatar,
     * and a loading dialog covers the wait.
     */
    @Override
    public void onSubmit(String name, int avatar) {
        if (!UserSession.isLoggedIn(getContext()))
            return;

        User user = UserSession.getUser(getContext());
        showLoadingDialog();
        ChangeNameRequset changeNameRequset = new ChangeNameRequset();
        changeNameRequset.setName(name);
        changeNameRequset.setAvatar(avatar);
        changeNameRequset.setUsername(user.getUsername());
        changeNameRequset.setPassword(user.getPassword());

        ApiClient.send(getContext(), changeNameRequset, Boolean.class, new ApiClient.ResponseCallback<Boolean>() {
            @Override
            public void onResponse(ServerConfig.RequestHandle requestHandle, Boolean response, VolleyError error) {
                dismissLoadingDialog();
                // The dialog is dismissed before this check, so it closes even on failure. The
                // isAdded test stops work when the fragment has left its activity before the
                // reply.
                if (error != null || !response || !isAdded())
                    return;
                // A negative avatar leaves the displayed and cached avatar unchanged. The name and
                // avatar are written back to the cached profile and shown at once.
                ((DotGameActivity) getActivity()).getProfile().getInfo().setName(name);
                if (avatar >= 0) {
                    ((DotGameActivity) getActivity()).getProfile().getInfo().setAvatar("" + avatar);
                    AppUtils.loadImage(getContext(), avatarView, null, "" + avatar, R.drawable.default_avatar);
                }
                populateProfile();

                AppUtils.showToast(getContext(), getString(R.string.yourprofilehasbeencomplete));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both game buttons share one branch. The first opens mode 1 and the second opens mode 2.
        if (view.getId() == R.id.first_player_game || view.getId() == R.id.second_player_game) {
            int gameMode = 1;
            if (view.getId() == R.id.second_player_game)
                gameMode = 2;
            AppUtils.openGame(getActivity(), gameMode);
        } else if (view.getId() == R.id.logout)
            showLogoutDialog();
        else if (view.getId() == R.id.profile_image)
            showEditProfileDialog();
        else if (view.getId() == R.id.try_new_challenge)
        {
            rateOnBazaar();
        }
        else if(view.getId() == R.id.friend_list){
           openFriendsList();
        }
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    void showLoadingDialog() {
        // Casts the context to Activity to get its inflater, so the fragment must be attached to
        // an activity.
        View dialogview = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.layout_progress, null, false);
        loadingDialog = new Dialog(getContext(), R.style.Transparent);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(dialogview);
        loadingDialog.show();
    }

    /**
     * A null argument keeps the current list. Before the view exists, the list is only stored, and
     * onViewCreated shows it later. Once the view exists, the adapter is refreshed too.
     */
    public void updateLastPlayed(List lastPlayed) {
        if (lastPlayed != null)
            this.lastPlayed = lastPlayed;
        if (getView() == null)
            return;
        lastPlayedAdapter.setItems(this.lastPlayed);
    }

}
