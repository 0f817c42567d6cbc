/*
 * Helpers for setting text spans and for checking whether a context can still be used for UI work.
 */
package app.util.log;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.Spannable;
import android.text.Spanned;

public final class SpanUtils {

    private SpanUtils() {
    }

    public static void setSpan(Spannable text, Object span, int start, int end) {
        // Exclusive at both ends, so text typed at either edge of the span stays outside it.
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // false when the context is null or belongs to an activity that is finishing or destroyed
    public static boolean isContextValid(Context context) {
        // Unwraps wrappers, such as a ContextThemeWrapper around an activity, until an Activity is
        // found. The base == context check stops on a wrapper that returns itself.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        // Reached for a null input, or when a wrapper's base context is null.
        if (context == null) {
            return false;
        }
        // Any context that is not an Activity, such as the application, counts as valid.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            // isDestroyed exists only from API 17 on, so older devices rely on isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }
}
