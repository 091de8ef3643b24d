/*
 * Shows a titleless dialog with a transparent background and a text field whose suggestions come
 * from a PrefixAdapter over AppUtils.loadStringList(activity). Each call to show() builds a new
 * Dialog and stores it in the shared dialog field. Both buttons close the dialog through
 * dismissDialog(). Only the confirm button passes the typed text to the listener before closing,
 * and that text is untrimmed and may be empty.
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

import com.evvodor.dotgame_fa.R;
import com.evvodor.dotgame_fa.common.controls.HAutoCompleteTextView;

import app.list.PrefixAdapter;
import app.utils.AppUtils;

public class AutoCompleteDialog {

    public interface AutoCompleteListener {
        void onTextEntered(String text);
    }

    /**
     * Holds the dialog from the latest show(). dismissDialog() dereferences it without a null
     * check, so show() must run first.
     */
    private volatile Dialog dialog;

    public void dismissDialog() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void show(final Activity activity, final AutoCompleteListener listener) {
        LayoutInflater li = activity.getLayoutInflater();
        View dialog_layout = li.inflate(R.layout.dialog_auto_complete, null, false);
        dialog = new Dialog(activity, R.style.DialogTheme);
        // Android requires requestWindowFeature to run before setContentView, which is called
        // further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final HAutoCompleteTextView input = dialog_layout.findViewById(R.id.input);
        PrefixAdapter prefixAdapter = new PrefixAdapter(activity, R.layout.item_prefix, AppUtils.loadStringList(activity));
        input.setAdapter(prefixAdapter);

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
                // A null listener is allowed, and the dialog still closes.
                if (listener != null) {
                    listener.onTextEntered(input.getText().toString());
                }
                dismissDialog();
            }
        });

        dialog.setContentView(dialog_layout);
        dialog.getWindow().getDecorView().setLayoutDirection(LayoutDirection.LTR);
        dialog.show();
    }

}
