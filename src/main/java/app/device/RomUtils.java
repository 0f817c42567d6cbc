/*
 * Works out which vendor ROM the device runs and its version string by reading system properties
 * through a shell command, falling back to Build fields. isRomType does the detection once and
 * caches romType and romVersion in static fields. Every vendor check and both getters go through
 * it, the getters passing an empty string only to trigger detection. Property reads go through
 * getSystemProperty, which runs a command via execCommand. The key fields below are decoded at
 * class initialization, before any method uses them.
 */
package app.device;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.core.common.StringDecoder;

public class RomUtils {

    /**
     * Both caches stay null until the first isRomType call; romVersion holds whatever the last
     * probe returned.
     */
    private static String romVersion;
    private static String romType;

    public static boolean isOppoRom() {
        return isRomType(oppoRomKey);
    }

    /**
     * Each call replaces the whole flag set: dark adds LIGHT_STATUS_BAR with LAYOUT_FULLSCREEN,
     * otherwise LAYOUT_STABLE replaces the light flag.
     */
    private static void setStatusBarDark(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        if (dark) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static boolean isEmuiRom(){
        return isRomType(emuiRomKey);
    }

    public static boolean isFuntouchRom(){
        return isRomType(funtouchRomKey);
    }

    /**
     * Requires Build.DISPLAY to contain a decoded marker, then splits it on single spaces and
     * tests each token against a decoded regex; String.matches must match the whole token.
     */
    private static boolean matchesDisplayVersion() {
        String display = Build.DISPLAY;
        if (!TextUtils.isEmpty(display) && display.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            String[] displays = display.split(" ");
            for (String part : displays) {
                if (part.matches(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMiuiRom() {
        // isRomType never assigns miuiRomKey itself, so these matches rely on the upper-cased
        // manufacturer fallback or on a key sharing the same value.
        return isRomType(miuiRomKey) || isRomType(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isHarmonyRom(){
        return isRomType(harmonyRomKey);
    }

    public static boolean isSmartisanRom(){
        return isRomType(smartisanRomKey);
    }

    public static String getSystemProperty(String propName) {
        // The property name is appended directly to the decoded prefix; Runtime.exec then splits
        // the combined string on whitespace.
        return execCommand(StringDecoder.decode(new byte[]{}, new byte[]{}) + propName);
    }

    public static String getRomType() {
        if (romType == null) {
            isRomType("");
        }
        return romType;
    }

    /**
     * If romType is already set, isRomType returns at once, so a null romVersion is not recomputed
     * here.
     */
    public static String getRomVersion(){
        if (romVersion == null) {
            isRomType("");
        }
        return romVersion;
    }

    public static boolean isColorOsRom(){
        return isRomType(colorOsRomKey);
    }

    // Detects the ROM once by probing system properties in order, then Build.DISPLAY,
    // then falls back to the manufacturer; the result is cached.
    public static boolean isRomType(String rom) {
        if (romType != null) {
            // After the first call, every check is a plain string comparison against the cached
            // type; a null argument gives false.
            return romType.equals(rom);
        }
        // Probes run in this order and the first non-empty value wins, so a device reporting
        // several properties is classed by the earliest one. A null or empty command result counts
        // as absent.
        if (!TextUtils.isEmpty(romVersion = getSystemProperty(harmonyPropKey))) {
            romType = harmonyRomKey;
        }
        else if(!TextUtils.isEmpty(romVersion = getSystemProperty(emuiPropKey))) {
            romType = emuiRomKey;
        }
        else if (!TextUtils.isEmpty(romVersion = getSystemProperty(colorOsPropKey))) {
            // The ColorOS property sets oppoRomKey, while a Build.DISPLAY match sets
            // colorOsRomKey, so isOppoRom and isColorOsRom tell the two sources apart.
            romType = oppoRomKey;
        }
        else if(!TextUtils.isEmpty(romVersion = getSystemProperty(funtouchPropKey))) {
            romType = funtouchRomKey;
        }
        else if(!TextUtils.isEmpty(romVersion = getSystemProperty(smartisanPropKey))) {
            romType = smartisanRomKey;
        }
        else if (Build.DISPLAY.toUpperCase().contains(colorOsRomKey)) {
            romVersion = Build.DISPLAY;
            romType = colorOsRomKey;
        }
        else {
            // Stored in upper case, so a mixed-case manufacturer is matched only by an all-caps
            // key.
            romType = Build.MANUFACTURER.toUpperCase();
            romVersion = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return romType.equals(rom);
    }

    public static boolean isManufacturerMatch(){
        boolean isMatch = false;
        String manufacturer = Build.MANUFACTURER;
        // equalsIgnoreCase returns false for a null manufacturer, so the result is then false.
        if(StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(manufacturer) || StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(manufacturer)){
            isMatch = true;
        }
        return isMatch;
    }

    // Runs the command and returns its output, or null if it could not be run or read.
    public static String execCommand(String command) {
        StringBuffer sb = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec(command);
            // Waits for the process to exit before reading any of its output.
            process.waitFor();
            bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()), 8192);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Each line gets a trailing newline, so a single-line value "x" comes back as
                // "x\n".
                sb.append(line).append("\n");
            }
            bufferedReader.close();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure returns null, while an interrupt keeps the buffer, returning whatever
            // was read, often an empty string.
            sb = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader again on every path; closing an already closed BufferedReader has
            // no effect.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return (sb == null ? null : sb.toString());
    }

    private final static String romProbeKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    public final static String harmonyRomKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String emuiRomKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String colorOsRomKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String oppoRomKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String smartisanRomKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String funtouchRomKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public final static String miuiRomKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * System property names read by isRomType, one per vendor probe.
     */
    private final static String harmonyPropKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final static String emuiPropKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final static String colorOsPropKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final static String smartisanPropKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final static String funtouchPropKey = StringDecoder.decode(new byte[]{}, new byte[]{});
}
