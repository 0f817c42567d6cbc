/*
 * Gives Android platform checks as static values and methods. The paired SDK flags are computed
 * once at class load from Build.VERSION.SDK_INT, so in each pair exactly one of the "at least"
 * flag and its "_LESS" partner is true. The vendor checks draw on Build fields, a JVM system
 * property and lookups through MethodCache, whose get and getInt helpers take a key string, plus a
 * default for getInt. None of the methods cache a result, so each call repeats its lookup.
 */
package app.reflect;

import android.os.Build;
import android.text.TextUtils;

import app.core.common.StringDecoder;
import app.reflect.method.MethodCache;

public final class DeviceCompat {

	/**
	 * For example, on API 21 the flags from SDK_14_ICE through SDK_21_LOLLIPOP are true and
	 * SDK_21_LOLLIPOP_LESS is false, while SDK_22_LOLLIPOP_MR1 is false and
	 * SDK_22_LOLLIPOP_MR1_LESS is true.
	 */
	public static final boolean SDK_14_ICE = Build.VERSION.SDK_INT >= 14;
    public static final boolean SDK_14_ICE_LESS = Build.VERSION.SDK_INT < 14;

	public static final boolean SDK_15_ICE_MR1 = Build.VERSION.SDK_INT >= 15;
    public static final boolean SDK_15_ICE_MR1_LESS = Build.VERSION.SDK_INT < 15;

    public static final boolean SDK_16_JELLY_BEAN = Build.VERSION.SDK_INT >= 16;
    public static final boolean SDK_16_JELLY_BEAN_LESS = Build.VERSION.SDK_INT < 16;

    public static final boolean SDK_17_JELLY_BEAN_MR1 = Build.VERSION.SDK_INT >= 17;
    public static final boolean SDK_17_JELLY_BEAN_MR1_LESS = Build.VERSION.SDK_INT < 17;

	public static final boolean SDK_18_JELLY_BEAN_MR2 = Build.VERSION.SDK_INT >= 18;
    public static final boolean SDK_18_JELLY_BEAN_MR2_LESS = Build.VERSION.SDK_INT < 18;

	public static final boolean SDK_19_KITKAT = Build.VERSION.SDK_INT >= 19;
    public static final boolean SDK_19_KITKAT_LESS = Build.VERSION.SDK_INT < 19;

    public static final boolean SDK_20_KITKAT_WATCH = Build.VERSION.SDK_INT >= 20;
    public static final boolean SDK_20_KITKAT_WATCH_LESS = Build.VERSION.SDK_INT < 20;

    public static final boolean SDK_21_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
	public static final boolean SDK_21_LOLLIPOP_LESS = Build.VERSION.SDK_INT < 21;

    public static final boolean SDK_22_LOLLIPOP_MR1 = Build.VERSION.SDK_INT >= 22;
    public static final boolean SDK_22_LOLLIPOP_MR1_LESS = Build.VERSION.SDK_INT < 22;

	public static final boolean SDK_23_M = Build.VERSION.SDK_INT >= 23;
	public static final boolean SDK_23_M_LESS = Build.VERSION.SDK_INT < 23;

	public static final boolean SDK_24_N = Build.VERSION.SDK_INT >= 24;
	public static final boolean SDK_24_N_LESS = Build.VERSION.SDK_INT < 24;

	public static final boolean SDK_25_N_MR1 = Build.VERSION.SDK_INT >= 25;
	public static final boolean SDK_25_N_MR1_LESS = Build.VERSION.SDK_INT < 25;

	public static final boolean SDK_26_O = Build.VERSION.SDK_INT >= 26;
	public static final boolean SDK_26_O_LESS = Build.VERSION.SDK_INT < 26;

	public static final boolean SDK_27_O_MR1 = Build.VERSION.SDK_INT >= 27;
	public static final boolean SDK_27_O_MR1_LESS = Build.VERSION.SDK_INT < 27;

	public static final boolean SDK_28_P = Build.VERSION.SDK_INT >= 28;
	public static final boolean SDK_28_P_LESS = Build.VERSION.SDK_INT < 28;

	public static final boolean SDK_29_Q = Build.VERSION.SDK_INT >= 29;
	public static final boolean SDK_29_Q_LESS = Build.VERSION.SDK_INT < 29;

	/**
	 * Reads Build.VERSION.PREVIEW_SDK_INT only on API 23 or higher, where the field exists; below
	 * that level, or if the read throws, the result stays 0.
	 */
	public static final int getPreviewSDKInt() {
		int sdkPreviewInt = 0;
		if(SDK_23_M) {
			try {
				sdkPreviewInt = Build.VERSION.PREVIEW_SDK_INT;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return sdkPreviewInt;
	}

	/**
	 * Checks whether a named system property starts with a given prefix, reading the property anew
	 * on each call.
	 */
	public static final boolean isArt() {
		return System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})).startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}));
	}

	/**
	 * Tests Build.DISPLAY, upper-cased, against a prefix first and returns true at once on a
	 * match; only otherwise does it read a property through MethodCache.get.
	 */
	public static final boolean isEMUI() {
		if(Build.DISPLAY.toUpperCase().startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})))
			return true;

		String propertyValue = MethodCache.get.invoke(StringDecoder.decode(new byte[]{}, new byte[]{}));

		// A null or empty value cannot hold the marker, so the result is false.
		if(TextUtils.isEmpty(propertyValue)) {
			return false;
		}
		if(propertyValue.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
			return true;
		}

		return false;
	}


	/**
	 * Reads an integer property through MethodCache.getInt with a default of 0; a null result or
	 * any value of 0 or below gives false, and only a positive value gives true.
	 */
	public static final boolean isMIUI() {
		Integer result =  MethodCache.getInt.invoke(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
		return null!=result && result>0;
	}
}
