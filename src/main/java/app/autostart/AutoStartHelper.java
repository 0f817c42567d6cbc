/*
 * Opens the device's auto-start settings page. It builds a list of candidate intents, each aimed
 * at an explicit component whose names come from StringDecoder.decode, and hands the list to
 * PermissionCompat, which returns the first one some activity can handle. Because the first
 * resolvable intent wins, the order of the candidates decides which page opens.
 * isAutoStartSupported only asks whether the running ROM is one that RomUtils recognises; it does
 * not check whether any candidate resolves.
 */
package app.autostart;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

import app.core.common.StringDecoder;
import app.core.common.device.rom.compat.PermissionCompat;

public class AutoStartHelper {


    /**
     * Builds the candidates in a fixed order and rebuilds the list on every call. Three of them
     * also carry this app's package name as an extra, read from the given context, under a key
     * from StringDecoder.
     */
    private static List<Intent> getAutoStartIntents(Context context) {

        ArrayList<Intent> result = new ArrayList<>();


        Intent one = new Intent();
        one.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}
        ), StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.add(one);

        Intent two = new Intent();
        two.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
        two.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.add(two);

        Intent three = new Intent();
        three.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}
        ), StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.add(three);

        Intent four = new Intent();
        four.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}
        ), StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.add(four);

        Intent five = new Intent();
        five.setClassName(StringDecoder.decode(new byte[]{},
                new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.add(five);

        Intent seven = new Intent();
        seven.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}
        ), StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.add(seven);

        Intent eight = new Intent();
        eight.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
        eight.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.add(eight);

        Intent nine = new Intent();
        nine.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName());
        nine.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.add(nine);

        Intent ten = new Intent();
        ten.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.add(ten);

        Intent eleven = new Intent();
        eleven.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.add(eleven);

        Intent twelve = new Intent();
        twelve.setClassName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        result.add(twelve);

        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isAutoStartSupported(Context context) {
        // Returns true on any ROM that PermissionCompat.isAllowed recognises; the context is
        // passed on, but isAllowed does not read it.
        return PermissionCompat.isAllowed(context);
    }

    /**
     * Starts the first resolvable candidate for a result, so the outcome arrives in the caller's
     * onActivityResult under requestCode. If no candidate resolves, nothing is started. Any
     * exception thrown while starting the intent is printed and not rethrown.
     */
    public static void openAutoStartSettings(Activity activity, int requestCode) throws ActivityNotFoundException {
        Intent intent = PermissionCompat.findResolvableIntent(activity, getAutoStartIntents(activity));
        if (intent != null) {
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports whether at least one activity matches the intent with MATCH_DEFAULT_ONLY, the same
     * test that PermissionCompat.findResolvableIntent applies to each candidate.
     */
    private static boolean canResolveIntent(Context context, Intent intent) {
        return (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)).size() > 0;
    }

}
