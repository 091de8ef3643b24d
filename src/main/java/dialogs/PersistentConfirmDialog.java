/*
 * Shows a caller-supplied message with OK and cancel buttons, in a dialog that touches outside it
 * cannot close. OK closes the dialog and then calls onConfirm. Cancel just closes it.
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

public class PersistentConfirmDialog {

    public interface PersistentConfirmListener {
        void onConfirm();
    }

    /**
     * Set by show() and read by dismissDialog(), so dismissDialog() must not run before the first
     * show().
     */
    private volatile Dialog dialog;

    public void dismissDialog() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(Activity activity, String message, PersistentConfirmListener listener) {
        LayoutInflater li = activity.getLayoutInflater();
        View dialog_layout = li.inflate(R.layout.dialog_persistent_confirm, null, false);
        dialog = new Dialog(activity, R.style.DialogTheme);
        // Unlike ConfirmDialog, touches outside are ignored, so the user must pick a button or
        // press back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView text_message = dialog_layout.findViewById(R.id.message);
        // The message text is set verbatim, and a null message shows an empty view.
        text_message.setText(message);
        dialog_layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onConfirm runs after dismissal, and only when a listener was given.
                dismissDialog();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog_layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        dialog.setContentView(dialog_layout);
        dialog.getWindow().getDecorView().setLayoutDirection(LayoutDirection.LTR);
        dialog.show();
    }

}
