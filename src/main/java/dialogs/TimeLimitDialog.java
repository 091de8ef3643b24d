/*
 * Shows a time-limit notice in a dialog that touches outside it cannot close. The remaining time
 * appears in minutes between two string resources. The listener comes from setListener and is read
 * when a button is clicked. OK dismisses the dialog, finishes the activity if asked, then calls
 * onConfirm. The back button dismisses it and calls onCancel.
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

public class TimeLimitDialog {

    public interface TimeLimitListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * May be null; both button handlers check it before calling it.
     */
    private TimeLimitListener listener;

    private volatile Dialog dialog;

    public void dismissDialog() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void setListener(TimeLimitListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, long remainTime, final boolean finishActivity) {
        LayoutInflater li = activity.getLayoutInflater();
        View dialog_layout = li.inflate(R.layout.dialog_time_limit, null, false);
        dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView message = dialog_layout.findViewById(R.id.message);
        // Rounded to whole minutes: 119999 ms gives 2.
        int minutes = (int) Math.round(remainTime / (60 * 1000.0));
        // Values below 30000 ms round to 0 minutes. For example, 90000 ms is 1.5 minutes, which
        // rounds to 2 and gives "<before> 2 <after>".
        message.setText(activity.getString(R.string.time_limit_before) + " " + minutes + " " + activity.getString(R.string.time_limit_after));

        dialog_layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before finish(), so the dialog window is gone before its
                // activity finishes.
                dismissDialog();
                // With finishActivity the activity finishes first, and onConfirm still runs
                // afterwards.
                if (finishActivity) {
                    activity.finish();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        dialog_layout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apart from OK, this is the only button that closes the dialog. The system back
                // key also closes it, but without calling onCancel.
                dismissDialog();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        dialog.setContentView(dialog_layout);
        dialog.getWindow().getDecorView().setLayoutDirection(LayoutDirection.LTR);
        dialog.show();
    }

}
