/*
 * Offers two choices plus a cancel button in a dialog that ignores touches outside it. The primary
 * and secondary buttons close the dialog, then call onPrimary or onSecondary. Cancel only closes
 * it, so the caller gets no callback for it, nor for a back-press cancel. Each show() replaces the
 * stored dialog.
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

public class PairChoiceDialog {

    public interface PairChoiceListener {
        void onPrimary();

        void onSecondary();
    }

    /**
     * Points only at the latest dialog, so after two show() calls dismissDialog() closes just the
     * second one.
     */
    private volatile Dialog dialog;

    public void dismissDialog() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(Activity activity, PairChoiceListener listener) {
        LayoutInflater li = activity.getLayoutInflater();
        View dialog_layout = li.inflate(R.layout.dialog_pair_choice, null, false);
        dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_layout.findViewById(R.id.primary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal runs before the null check, so the dialog closes even when there is no
                // listener.
                dismissDialog();
                if (listener != null) {
                    listener.onPrimary();
                }
            }
        });
        dialog_layout.findViewById(R.id.secondary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (listener != null) {
                    listener.onSecondary();
                }
            }
        });
        // The listener has no method for this button.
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
