package toast;

import android.content.Context;
import android.widget.Toast;

/** Thin wrapper over Toast.makeText; the caller shows the returned Toast. */
public final class SafeToast {
    private SafeToast() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
