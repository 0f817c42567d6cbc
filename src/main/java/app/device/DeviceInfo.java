/*
 * Collects device, build, screen, network and app-version facts into public fields of one lazily
 * created shared instance. It also offers on-demand lookups for telephony identifiers, cell
 * location, MAC address, storage space and URL encoding. Construction calls init with the
 * application object, which stores the context, sets the network type, version and CPU fields,
 * reads the screen size and finally runs loadBuildInfo. Many lookups swallow failures and return a
 * fallback such as 0, -1, an empty string or null instead of throwing.
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ralrivia.cctool.app.App;

import java.io.File;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.core.common.StringDecoder;
import sdk.common.base.system.permission.PermissionHelper;

public class DeviceInfo {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Holds the first non-empty telephony id found by getDeviceId; it stays empty until then, so
     * later calls try again.
     */
    private String cachedDeviceId = "";
    public String deviceIdentifier = "";

    public String manufacturer = "";

    public String model = "";

    public String device = "";

    //sdk版本号
    public int sdkVersion = 3;

    //系统版本
    public String osVersion;

    /**
     * A default that holds only if loadBuildInfo fails before it assigns densityDpi; sdkVersion
     * above works the same way.
     */
    public int screenDensity = 160;

    /**
     * Set by init from NetworkStatus: one constant label for Wi-Fi and another for every other
     * network type.
     */
    public String networkType = "";

    public String appVersion;

    /**
     * Assigned first in init; getScreenSize, loadBuildInfo and the telephony lookups all read it,
     * so they need init to have run.
     */
    public Context appContext;

    private static final String cpuAbiKeyword = StringDecoder.decode(new byte[]{}, new byte[]{});

    public String deviceName;

    public String hardware = StringDecoder.decode(new byte[]{}, new byte[]{});

    public String displayBuild = StringDecoder.decode(new byte[]{}, new byte[]{});

    public String osRelease = StringDecoder.decode(new byte[]{}, new byte[]{});

    public String board = StringDecoder.decode(new byte[]{}, new byte[]{});

    public String screenSize = "";

    public int versionCode = 0;

    /**
     * True when cpuAbi contains cpuAbiKeyword; computed once in init.
     */
    public boolean isX86Cpu;
    public String cpuAbi = "";

    /**
     * Compares the current external storage state with a fixed state string;
     * getExternalAvailableBytes depends on this check.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Replaces null or empty input with a fixed placeholder, so the build and version fields get
     * that placeholder instead of a blank value.
     */
    private String orUnknown(String s) {
        if (TextUtils.isEmpty(s)) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return s;
    }

    /**
     * Runs last in init. Any exception is printed and ends the sequence, so fields after the
     * failing line keep their earlier values; osRelease is copied from osVersion rather than read
     * again.
     */
    private void loadBuildInfo() {
        try {
            screenDensity = appContext.getResources()
                    .getDisplayMetrics()
                    .densityDpi;
            sdkVersion = Build.VERSION.SDK_INT;
            osVersion = Build.VERSION.RELEASE;
            manufacturer = orUnknown(Build.MANUFACTURER);
            model = orUnknown(Build.MODEL);
            device = orUnknown(Build.DEVICE);
            hardware = orUnknown(Build.HARDWARE);
            displayBuild = orUnknown(Build.DISPLAY);
            osRelease = orUnknown(osVersion);
            board = orUnknown(Build.BOARD);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the default display's metrics through the window service and joins height before width
     * with a separator, e.g. 1920 and 1080 give 1920, the separator, then 1080.
     */
    private String getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.heightPixels + StringDecoder.decode(new byte[]{}, new byte[]{}) + dm.widthPixels;
    }

    /**
     * Creates the shared instance on first call; that construction runs init against the
     * application object.
     */
    public static DeviceInfo getInstance() {
        if (DeviceInfo.instance == null) {
            DeviceInfo.instance = new DeviceInfo();
        }
        return DeviceInfo.instance;
    }

    public DeviceInfo() {
        init(App.getInstance());
    }

    @SuppressLint({"MissingPermission"})
    private String readTelephonyId() {
        // Tries the device id first and falls back to the SIM serial when it is empty. An
        // exception such as a missing permission keeps whatever was read so far, which may be
        // empty or null.
        String id = "";
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            id = tm.getDeviceId();
            if (TextUtils.isEmpty(id)) {
                id = tm.getSimSerialNumber();
            }
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Scans network interfaces for the one whose name matches a fixed name, ignoring case, and
     * formats its hardware address byte by byte.
     */
    private String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName()
                        .equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), b));
                }

                // Drops the last character appended by the final format call.
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception ex) {
        }
        // Reached when no interface name matches or listing fails; this gives null, unlike the
        // empty string returned for a missing hardware address.
        return null;
    }

    /**
     * Prefers DeviceUuid's value and substitutes a fresh random UUID on any exception, so each
     * failing call yields a different id.
     */
    private String getUniqueId() {
        try {
            return DeviceUuid.getUuid();
        } catch (Exception e) {
            return UUID.randomUUID().toString();
        }
    }

    public int getPhoneType() {
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return tm.getPhoneType();
        } catch (Exception e) {

        }
        // -1 signals that the telephony service could not be queried.
        return -1;
    }

    @SuppressLint({"MissingPermission"})
    public JSONObject getCellInfo(Context context) {
        // Returns null when the permission check fails or the current cell location is not GSM;
        // otherwise it returns a JSON object with four integer entries.
        JSONObject data = new JSONObject();

        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (PermissionHelper.checkPermissions(context, new String[]{})) {
            GsmCellLocation loc = null;
            if (tm.getCellLocation() instanceof GsmCellLocation) {
                loc = (GsmCellLocation) tm.getCellLocation();
            }
            if (loc == null) {
                return null;
            }
            int mcc = 0;
            int mnc = 0;
            int lac = 0;
            int cid = 0;
            String operator = tm.getNetworkOperator();

            // The operator string holds MCC then MNC, so "46000" gives mcc 460 and mnc 0. With no
            // operator, all four values stay 0 even though a location exists.
            if (operator != null && !operator.equals("")) {
                mcc = Integer.parseInt(operator.substring(0, 3));
                mnc = Integer.parseInt(operator.substring(3));
                cid = loc.getCid();
                lac = loc.getLac();
            }

            try {
                data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mcc);
                data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mnc);
                data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), lac);
                data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), cid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }


        return null;
    }

    /**
     * Returns 0 when the package info cannot be read.
     */
    public int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int code;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (Exception e) {
            code = 0;
        }
        return code;
    }

    public int getBuildCode(Context context) {
        // Returns a fixed build number whatever the context.
        return 2019011510;
    }

    public String urlEncode(String str) {
        // Null or empty input yields an empty string without encoding.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            // Encodes with a named charset; if that throws, it falls back to the single-argument
            // form, which uses the platform default encoding.
            return URLEncoder.encode(str,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));

        } catch (Exception e) {
            return URLEncoder.encode(str);
        }
    }

    public String getDeviceId() {
        // A cached non-empty id short-circuits any further telephony reads.
        if (!TextUtils.isEmpty(this.cachedDeviceId)) {
            return this.cachedDeviceId;
        }
        String id = readTelephonyId();
        if (TextUtils.isEmpty(id)) {
            // The fallback constant is returned but not cached, so the next call reads telephony
            // again.
            id = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            this.cachedDeviceId = id;
        }
        return id;
    }

    public long getExternalAvailableBytes() {
        // Returns -1 when external storage is not mounted.
        if (isExternalStorageMounted()) {
            File dataRoot = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(dataRoot.getPath());
            long blockSize = stat.getBlockSize();
            // Multiplies available blocks by block size, e.g. 1000 blocks of 4096 bytes give
            // 4,096,000; blockSize is a long, so the product is computed in long.
            return stat.getAvailableBlocks() * blockSize;
        }
        return -1;
    }

    /**
     * Uses the same calculation for the internal data partition, without any mounted check.
     */
    public long getDataAvailableBytes() {
        File dataRoot = Environment.getDataDirectory();
        StatFs stat = new StatFs(dataRoot.getPath());
        long blockSize = stat.getBlockSize();

        return stat.getAvailableBlocks() * blockSize;
    }

    @SuppressLint({"MissingPermission"})
    public String getSubscriberId() {
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // An empty read and an exception both end in an empty string.
            String subscriberId = tm.getSubscriberId();
            if (!TextUtils.isEmpty(subscriberId)) {
                return subscriberId;
            }
        } catch (Exception e) {

        }
        return "";

    }

    /**
     * If the model already starts with the manufacturer, e.g. maker "abc" and model "abc 5", only
     * the model is capitalized. Otherwise the capitalized manufacturer, a space and the model are
     * joined.
     */
    public String getDeviceModelName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return StringUtils.capitalize(model);
        } else {
            return StringUtils.capitalize(manufacturer) + " " + model;
        }
    }

    public String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (Exception e) {
            // Empty on failure; init then turns this into the orUnknown placeholder.
            name = "";
        }
        return name;
    }

    public String extraInfo = "";

    public boolean hasSensor(Context context) {
        SensorManager sm = (SensorManager) context
                .getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Reports only that the sensor service lookup returned non-null, not which sensors exist.
        return sm != null;
    }

    public void init(Application app) {
        // Must come first, because getScreenSize and loadBuildInfo read appContext.
        appContext = app;

        //设置用户网络信息
        if (NetworkStatus.getInstance()
                .getNetworkType() == ConnectivityManager.TYPE_WIFI) {
            networkType = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            networkType = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        versionCode = getVersionCode(app);
        appVersion = orUnknown(this.getVersionName(app));
        cpuAbi = Build.CPU_ABI;
        cpuAbi = orUnknown(cpuAbi);
        isX86Cpu = cpuAbi.contains(cpuAbiKeyword);
        screenSize = orUnknown(this.getScreenSize());

        // Called after the screen size is read, so the density and build fields are filled last.
        loadBuildInfo();
    }

    /**
     * Shared instance for getInstance; null until first use.
     */
    private static DeviceInfo instance = null;
}
