/*
 * Shows a bold question taken from the invite_question string, with three buttons mapped to the
 * listener's onPositive, onNegative and onNeutral. Touches outside the dialog do not close it.
 * Each button first closes the dialog through dismissDialog() and then calls its listener method,
 * so a callback that opens another dialog runs after this one has been dismissed. The message is
 * wrapped in <b> tags and passed through AppUtils.fromHtml.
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

import app.utils.AppUtils;

public class ChoiceDialog {

    public interface ChoiceListener {
        void onNeutral();

        void onPositive();

        void onNegative();
    }

    /**
     * Replaced on each show(). dismissDialog() throws NullPointerException if it is called before
     * show().
     */
    private volatile Dialog dialog;

    public void dismissDialog() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(Activity activity, ChoiceListener listener) {
        LayoutInflater li = activity.getLayoutInflater();
        View dialog_layout = li.inflate(R.layout.dialog_choice, null, false);
        dialog = new Dialog(activity, R.style.DialogTheme);
        // A back press can still cancel the dialog, and then none of the three listener methods
        // runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_layout.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });
        dialog_layout.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });
        dialog_layout.findViewById(R.id.neutral).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (listener != null) {
                    listener.onNeutral();
                }
            }
        });
        TextView text_message = dialog_layout.findViewById(R.id.text_message);
        // The string sits inside the tags, so fromHtml also interprets any markup the string
        // itself contains.
        text_message.setText(AppUtils.fromHtml("<b>" + activity.getString(R.string.invite_question) + "</b>"));
        dialog.setContentView(dialog_layout);
        dialog.getWindow().getDecorView().setLayoutDirection(LayoutDirection.LTR);
        dialog.show();
    }

}
