/*
 * Follows the same flow as ConfirmDialog on the same dialog_confirm layout, but first writes a
 * caller-supplied message into the layout's message view. OK dismisses the dialog and then calls
 * onConfirm. Cancel only dismisses it.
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

public class TextConfirmDialog {

    /**
     * This interface is a separate type from ConfirmDialog.ConfirmListener, so a listener written
     * for one cannot be passed to the other.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Overwritten by each show(). Calling dismissDialog() before any show() throws
     * NullPointerException.
     */
    private volatile Dialog dialog;

    public void dismissDialog() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(Activity activity, String message, ConfirmListener listener) {
        LayoutInflater li = activity.getLayoutInflater();
        View dialog_layout = li.inflate(R.layout.dialog_confirm, null, false);
        dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Depends on dialog_confirm having a view with id message. Otherwise findViewById returns
        // null and setText throws.
        TextView text_message = dialog_layout.findViewById(R.id.message);
        text_message.setText(message);
        dialog_layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
