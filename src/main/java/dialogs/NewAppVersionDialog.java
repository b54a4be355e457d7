/*
 * Asks the user to update the app. The update button passes the activity's own package name to a
 * store-opening helper, and the later button closes the dialog. Both show and dismiss are skipped
 * once the owning activity is finishing.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.libs.smalllib.utils.Utils;


public final class NewAppVersionDialog extends Dialog {
    private final Activity activity;

    public NewAppVersionDialog(final Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void show() {
        // Showing on a finishing activity is skipped. dismiss uses the same check, so the later
        // button does nothing once the activity starts finishing.
        if (!this.activity.isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (!this.activity.isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(R.layout.new_app_version_dialog_layout);

        Button confirmBtn = findViewById(R.id.btnUpdateNow);
        confirmBtn.setOnClickListener(v -> Utils.INSTANCE.runAppOrOpenCHPlay(this.activity, this.activity.getPackageName(), false));
        Button abortBtn = findViewById(R.id.btnUpdateLater);
        abortBtn.setOnClickListener(v -> dismiss());
    }
}
