/*
 * Wraps the system input method manager in one shared instance so views and activities can show,
 * hide or toggle the soft keyboard. The manager is fetched once, in the private constructor,
 * through the application context. Every method catches and prints its exception instead of
 * passing it on, so a failed request leaves the keyboard as it was.
 */
package app.device;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Field;

import app.core.common.StringDecoder;

public class SoftKeyboard {
    /**
     * Created eagerly when the class loads, so App.getContext() must already return a context by
     * the first use of this class.
     */
    public static final SoftKeyboard instance = new SoftKeyboard();
    private InputMethodManager inputMethodManager = null;

    private SoftKeyboard() {
        inputMethodManager = (InputMethodManager) App.getContext().getSystemService( StringDecoder.decode(new byte[]{},  new byte[]{}));
    }

    public void showKeyboard(View view) {
        try {
            // SHOW_IMPLICIT marks the request as not coming directly from the user, so the system
            // may decline it, while forceShowKeyboard passes SHOW_FORCED instead.
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forceShowKeyboard(View view) {
        try {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeyboard(View view) {
        try {
            // Takes the token from the given view, so that view must be attached to the window
            // whose keyboard should close, and flag 0 sets no hide conditions.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleKeyboard(Activity activity) {
        try {
            inputMethodManager.toggleSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Nulls out internal fields of the input method manager through reflection.
    public void clearFieldReferences() {
        try {
            // All three fields are looked up before any is changed, so if one name is not declared
            // on the runtime class the lookup throws and none are cleared, and getDeclaredField
            // does not search superclasses.
            Field field = inputMethodManager.getClass().getDeclaredField( StringDecoder.decode(new byte[]{},  new byte[]{}));
            Field field2 = inputMethodManager.getClass().getDeclaredField( StringDecoder.decode(new byte[]{},  new byte[]{}));
            Field field3 = inputMethodManager.getClass().getDeclaredField( StringDecoder.decode(new byte[]{},  new byte[]{}));
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            if (field.get(inputMethodManager) != null) {
                field.set(inputMethodManager, null);
            }
            if (!field2.isAccessible()) {
                field2.setAccessible(true);
            }
            if (field2.get(inputMethodManager) != null) {
                field2.set(inputMethodManager, null);
            }
            if (!field3.isAccessible()) {
                field3.setAccessible(true);
            }
            if (field3.get(inputMethodManager) != null) {
                field3.set(inputMethodManager, null);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void hideKeyboardForActivity(Activity activity) {
        try {
            // Works like hideKeyboard but takes the token from the activity's decor view, so no
            // particular view is needed.
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
