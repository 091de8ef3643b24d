/*
 * Builds a fresh titleless dialog from dialog_message on every show(), puts the given text in its
 * message view, and stores the dialog for dismissDialog().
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
import android.widget.TextView;

import com.evvodor.dotgame_fa.R;

/**
 * Single-button message dialog; OK closes it and, when finishActivity is true, also finishes the
 * activity.
 */
public class MessageDialog {

    /**
     * Assigned only in show(), so dismissDialog() needs a prior show().
     */
    private volatile Dialog dialog;

    public void dismissDialog() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(Activity activity, String message, final boolean finishActivity) {
        LayoutInflater li = activity.getLayoutInflater();
        View dialog_layout = li.inflate(R.layout.dialog_message, null, false);
        dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView text_message = dialog_layout.findViewById(R.id.message);
        // The text is set as given, with no HTML parsing, unlike ChoiceDialog.
        text_message.setText(message);

        dialog_layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                // Because the dialog is dismissed first, its window is removed before the activity
                // that owns it finishes.
                if (finishActivity) {
                    activity.finish();
                }
            }
        });

        dialog.setContentView(dialog_layout);
        // Forces left-to-right layout on the dialog window whatever the locale's text direction.
        dialog.getWindow().getDecorView().setLayoutDirection(LayoutDirection.LTR);
        dialog.show();
    }

}
