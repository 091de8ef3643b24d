/*
 * Asks for confirmation in a titleless dialog built from dialog_confirm, whose text comes from the
 * layout itself. OK closes the dialog and then calls onConfirm. The cancel button and a back press
 * only close it, with no callback.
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

import com.evvodor.dotgame_fa.R;

public class ConfirmDialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Set by show(). Calling dismissDialog() before that dereferences null.
     */
    private volatile Dialog dialog;

    public void dismissDialog() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(Activity activity, ConfirmListener listener) {
        LayoutInflater li = activity.getLayoutInflater();
        View dialog_layout = li.inflate(R.layout.dialog_confirm, null, false);
        dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the callback runs, so onConfirm may open a new dialog
                // without this one still on screen.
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
