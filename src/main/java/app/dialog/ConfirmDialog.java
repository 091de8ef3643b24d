package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvodor.dotgame_fa.R;

/**
 * An alert with a title, a message and up to two buttons. The type is the alert's kind (3: a
 * warning), which colours the title. The positive button calls the listener, or closes the
 * alert when there is none; the negative one shows only when it has a text, and closes it.
 */
public class ConfirmDialog extends Dialog {

    public static final int WARNING_TYPE = 3;

    public interface ConfirmListener {
        void onConfirm(ConfirmDialog dialog);
    }

    private final TextView title;
    private final TextView message;
    private final TextView positive;
    private final TextView negative;
    private ConfirmListener listener;

    public ConfirmDialog(Context context, int type) {
        super(context, R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.alert_confirm);
        title = findViewById(R.id.alert_title);
        message = findViewById(R.id.message);
        positive = findViewById(R.id.ok);
        negative = findViewById(R.id.cancel);
        if (type == WARNING_TYPE) {
            title.setTextColor(getContext().getResources().getColor(R.color.accent));
        }
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm(ConfirmDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    public void setPositiveText(String text) {
        positive.setText(text);
    }

    public void setNegativeText(String text) {
        negative.setText(text);
        negative.setVisibility(View.VISIBLE);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
