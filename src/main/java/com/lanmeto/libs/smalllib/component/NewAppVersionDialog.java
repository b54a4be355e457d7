/*
 * Borderless dialog offering to update the host app. The update button passes the activity's own
 * package name to Utils.runAppOrOpenCHPlay, and the later button closes the dialog. show and
 * dismiss are both guarded by the activity's lifecycle.
 */
package com.lanmeto.libs.smalllib.component;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.lanmeto.libs.smalllib.R;
import com.lanmeto.libs.smalllib.utils.Utils;

import kotlin.jvm.internal.Intrinsics;

public final class NewAppVersionDialog extends Dialog {

    /**
     * Host activity, used both for the lifecycle checks and as the context for the update call.
     */
    private final Activity activity;

    public NewAppVersionDialog(Activity activity) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    @Override
    public void show() {
        // A finishing activity gets no new dialog window.
        if (!activity.isFinishing()) super.show();
    }

    @Override
    public void dismiss() {
        // Also while the activity finishes, so the window goes with it; not once it is destroyed.
        if (!activity.isDestroyed()) super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Transparent
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Content
        setContentView(R.layout.new_app_version_dialog_layout);

        ((Button) findViewById(R.id.btnUpdateNow)).setOnClickListener((v) -> {
            // The dialog stays open after this call.
            Utils.INSTANCE.runAppOrOpenCHPlay(activity, activity.getPackageName(), false);
        });

        ((Button) findViewById(R.id.btnUpdateLater)).setOnClickListener((v) -> {
            // Goes through the overridden dismiss, so a destroyed activity is left alone.
            dismiss();
        });
    }
}
