/*
 * Lets the user edit a display name and pick an avatar from a horizontal RecyclerView backed by
 * ImageAdapter, unless the user already has a web profile image. show() pre-fills the trimmed
 * name, hides the avatar section when the profile image starts with http, and preselects and
 * scrolls to the stored avatar. On confirm it validates the input and converts the adapter
 * position back to a 1-based avatar id. It then passes the name and id to the listener set through
 * setListener and closes the dialog.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.LayoutDirection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.ImageAdapter;
import app.utils.AppUtils;

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.data.UserInformation;

public class ProfileEditDialog {

    public interface ProfileEditListener {
        void onSubmit(String name, int chosenAvatar);
    }

    /**
     * Read at confirm time, so setListener works whether it is called before or after show(), as
     * long as it runs before the tap.
     */
    private ProfileEditListener listener;

    /**
     * show() sets this to true when a web image exists. Nothing here sets it back to false, so it
     * stays true for later show() calls on the same instance.
     */
    private boolean hasProfileImage = false;

    private volatile Dialog dialog;

    public void dismissDialog() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void setListener(ProfileEditListener listener) {
        this.listener = listener;
    }

    public void show(final Activity activity, UserInformation userInformation) {
        LayoutInflater li = activity.getLayoutInflater();
        View dialog_layout = li.inflate(R.layout.dialog_profile_edit, null, false);
        dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText nameInput = dialog_layout.findViewById(R.id.input);
        nameInput.setText(userInformation.getName().trim());
        // The check trims and lowercases the value first, so a value like " HTTP..." with leading
        // spaces also counts.
        if (userInformation.getProfileimage() != null && userInformation.getProfileimage().trim().toLowerCase().startsWith("http")) {
            dialog_layout.findViewById(R.id.avatars).setVisibility(View.GONE);
            hasProfileImage = true;
        }

        RecyclerView imagesContainer = dialog_layout.findViewById(R.id.imagesContainer);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imagesContainer.setLayoutManager(layoutManager);
        final ImageAdapter imageAdapter = new ImageAdapter(activity);
        imagesContainer.setAdapter(imageAdapter);
        if (userInformation.getAvatar() != null) {
            try {
                // Avatar ids are 1-based, adapter positions 0-based
                int avatarId = Integer.parseInt(userInformation.getAvatar());
                // An id of zero or less leaves nothing selected. For example, avatar "3" selects
                // position 2.
                if (avatarId > 0) {
                    imageAdapter.setSelected(avatarId - 1);
                    final int selected = avatarId - 1;
                    // post queues the scroll to run on the UI thread after this method, including
                    // dialog.show(), has finished, when the list can be laid out.
                    imagesContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            layoutManager.scrollToPositionWithOffset(selected, 0);
                        }
                    });
                }
            } catch (NumberFormatException e) {
                // A non-numeric avatar is only logged, and the dialog still opens with nothing
                // preselected.
                e.printStackTrace();
            }
        }

        Button ok = dialog_layout.findViewById(R.id.confirm);
        Button cancel = dialog_layout.findViewById(R.id.close);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nameInput.getText().toString().trim().equals("")) {
                    AppUtils.showToast(activity, activity.getString(R.string.name_blank));
                    return;
                }
                // With a web profile image the avatar check is skipped, because the picker was
                // hidden.
                if (!hasProfileImage && imageAdapter.getSelected() < 0) {
                    AppUtils.showToast(activity, activity.getString(R.string.avatar_not_selected));
                    return;
                }
                // The value -1 is sent when a profile image exists. Otherwise, for example,
                // position 2 becomes avatar id 3.
                int chosenAvatar = -1;
                if (!hasProfileImage) {
                    chosenAvatar = imageAdapter.getSelected() + 1;
                }
                if (listener != null) {
                    // The name is trimmed again here, so surrounding spaces never reach the
                    // listener.
                    listener.onSubmit(nameInput.getText().toString().trim(), chosenAvatar);
                }
                dismissDialog();
            }
        });

        dialog.setContentView(dialog_layout);
        dialog.getWindow().getDecorView().setLayoutDirection(LayoutDirection.LTR);
        dialog.show();
    }

}
