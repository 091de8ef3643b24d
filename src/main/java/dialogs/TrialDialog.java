/*
 * Shows a dialog that ignores touches outside it, with a message, a count chosen from syncCounts,
 * and a single OK button. OK dismisses the dialog and, when disableSounds is true, finishes the
 * activity.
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

public class TrialDialog {

    public interface TrialCallback {
    }

    /**
     * Set by show(), so dismissDialog() needs a prior show().
     */
    private volatile Dialog dialog;

    public void dismissDialog() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(Activity activity, final long availableCount, int syncCounts, final boolean disableSounds) {
        LayoutInflater li = activity.getLayoutInflater();
        View dialog_layout = li.inflate(2131492925, null, false);
        dialog = new Dialog(activity, 2131951909);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Both views must exist in the inflated layout, or the setText calls below throw.
        TextView message = (TextView) dialog_layout.findViewById(R.id.message);
        TextView countleft = (TextView) dialog_layout.findViewById(R.id.countleft);
        // Up to five attempts are allowed; show how many remain
        if (syncCounts > 0 && syncCounts <= 5) {
            // For syncCounts from 1 to 5 the count shown is 5 minus syncCounts. For example, 2
            // shows 3 and 5 shows 0.
            message.setText(activity.getString(2131886368));
            countleft.setText(String.valueOf(5 - syncCounts));
        } else {
            // Zero, negative values and values above 5 all take this branch and show a count of 0.
            message.setText(activity.getString(2131886093));
            countleft.setText("0");
        }

        dialog_layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (disableSounds) {
                    activity.finish();
                }
            }
        });

        dialog.setContentView(dialog_layout);
        dialog.getWindow().getDecorView().setLayoutDirection(LayoutDirection.LTR);
        dialog.show();
    }

}
