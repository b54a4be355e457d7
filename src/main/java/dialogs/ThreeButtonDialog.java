/*
 * Shows a title, a message and up to three buttons, each described by an optional button model
 * supplied at construction. onCreate hides every button whose model is null and labels the rest.
 * The first two buttons get a click action only when their model has one, while the third falls
 * back to closing the dialog. Showing is skipped once the activity is finishing.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanmeto.app.model.MyDialogButton;
import com.lanmeto.app.truyensongngu.R;


public final class ThreeButtonDialog extends Dialog {
    private final Activity activity;
    private final String title;
    private final String message;
    private final MyDialogButton firstButton;
    private final MyDialogButton secondButton;
    private final MyDialogButton thirdButton;

    public ThreeButtonDialog(final Activity activity,
                             final String title,
                             final String msg,
                             final MyDialogButton firstButton,
                             final MyDialogButton secondButton,
                             final MyDialogButton thirdButton) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.message = msg;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.three_button_dialog_layout);

        // A null model removes the button with GONE, so the remaining buttons take its space in
        // the layout.
        if (firstButton == null) {
            Button btn = findViewById(R.id.firstButton);
            btn.setVisibility(View.GONE);
        } else {
            Button btn = findViewById(R.id.firstButton);
            btn.setText(firstButton.getName());
            // Without a listener, the first and second buttons get no click action, so tapping
            // them neither runs code nor closes the dialog.
            if (firstButton.getOnClickListener() != null) {
                btn.setOnClickListener(firstButton.getOnClickListener());
            }
        }

        if (secondButton == null) {
            Button btn = findViewById(R.id.secondButton);
            btn.setVisibility(View.GONE);
        } else {
            Button btn = findViewById(R.id.secondButton);
            btn.setText(secondButton.getName());
            if (secondButton.getOnClickListener() != null) {
                btn.setOnClickListener(secondButton.getOnClickListener());
            }
        }

        if (thirdButton == null) {
            Button btn = findViewById(R.id.thirdButton);
            btn.setVisibility(View.GONE);
        } else {
            Button btn = findViewById(R.id.thirdButton);
            btn.setText(thirdButton.getName());
            // The third button is the only one with a default: with no listener it dismisses the
            // dialog.
            btn.setOnClickListener(thirdButton.getOnClickListener() != null ? thirdButton.getOnClickListener() : v -> ThreeButtonDialog.this.dismiss());
        }

        TextView titleText = findViewById(R.id.titleText);
        titleText.setText(title);
        TextView messageText = findViewById(R.id.messageText);
        messageText.setText(message);
    }

    @Override
    public void show() {
        // Only show is guarded here; dismiss is the inherited one and runs even while the activity
        // is finishing.
        if (!this.activity.isFinishing()) {
            super.show();
        }
    }
}
