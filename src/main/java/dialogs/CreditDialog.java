/*
 * An about dialog that can be closed by touching outside it. It fills version labels from the
 * package manager and from AdPolicy.getDataVersion, and routes the feedback and share buttons to
 * ShareUtils. Three provider text views get a link movement method so that links inside their text
 * respond to taps.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.lanmeto.app.truyensongngu.R;

import app.share.ShareUtils;

import app.settings.AdPolicy;


public final class CreditDialog extends Dialog {

    private final Activity activity;

    public CreditDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**Attempt to show this dialog.*/
    @Override
    public void show() {
        // Does nothing when the activity is finishing, so no window is added for an activity that
        // is going away.
        if (!activity.isFinishing()) super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.credit_layout);
        // Unlike ContactDialog, a touch outside this dialog cancels it.
        setCanceledOnTouchOutside(true);

        findViewById(R.id.feedback).setOnClickListener(v -> {
            ShareUtils.INSTANCE.sendFeedback(activity);
        });
        findViewById(R.id.share).setOnClickListener(v -> {
            // Passes the app's own package name together with a false flag.
            ShareUtils.INSTANCE.openAppOrStore(activity, activity.getPackageName(), false);
        });

        try {
            // Looks up this app's own package with flags 0, which returns the basic info that
            // includes versionName.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            ((TextView)findViewById(R.id.version)).setText(activity.getResources().getString(R.string.app_version, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException ex) {
            // NameNotFoundException is checked, and onCreate cannot declare it. sneakyThrow
            // rethrows the same exception object unwrapped, and the leading throw tells the
            // compiler this branch ends here.
            throw sneakyThrow(ex);
        }
        ((TextView)findViewById(R.id.dataVersion)).setText(activity.getResources().getString(R.string.app_data_version, AdPolicy.INSTANCE.getDataVersion()));
        ((TextView)findViewById(R.id.provider)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView)findViewById(R.id.provider2)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView)findViewById(R.id.provider3)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**Rethrows a checked exception unchanged, without wrapping it.*/
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // as is. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)"; the method never returns.
        throw (T) thrown;
    }
}
