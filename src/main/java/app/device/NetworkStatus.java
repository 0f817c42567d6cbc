/*
 * Reports the device's network state by querying Android's connectivity, Wi-Fi and telephony
 * services, and reads a few APN constants by reflection. Static helpers take a Context or class
 * and field names; instance methods go through one lazily built singleton that caches the system
 * services and the default SharedPreferences of the application object. updateNetworkType derives
 * a value from isConnected and stores it with saveNetworkType under PREF_KEY_NETWORK_TYPE, where
 * listeners added through registerPreferenceListener see it change. getCurrentApnId queries APN
 * rows using the URI and column names that the reflection helpers return.
 */
package app.device;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

import app.core.common.StringDecoder;

public class NetworkStatus {

    /**
     * Return codes of getConnectionState. A connected or connecting Wi-Fi both yield
     * STATE_CONNECTED, and STATE_CONNECTING carries the same value 1.
     */
    static public final int STATE_NONE          = 0;
    static public final int STATE_CONNECTING    = 1;
    static public final int STATE_CONNECTED     = 1;
    static public final int STATE_DISCONNECTED  = 2;

    /**
     * 上次网络类型，存于SharedPreferences
     */
    static public final String PREF_KEY_NETWORK_TYPE = StringDecoder.decode(new byte[]{}, new byte[]{});

    //////////静态函数取枚举值//////////////////////


    public static Object getStaticFieldValue(String clsName, String fieldName)
            throws SecurityException, NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException, ClassNotFoundException, InstantiationException {
        // getDeclaredField looks only at the named class, not its superclasses, and reading with a
        // null receiver works only for a static field. No setAccessible call is made, so a field
        // that isn't accessible here throws IllegalAccessException to the caller.
        Class<?> cls = Class.forName(clsName);

        Field field = cls.getDeclaredField(fieldName);
        return field.get(null);

    }



    /**
     * Returns true only when an interface is up, has at least one address and its name equals one
     * of two decoded names. A null enumeration or any Throwable gives false.
     */
    public static boolean isLocalNetworkInterfaceUp(){

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return false;
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                //must have one ready interface with one of the expected names
                if (!networkInterface.isUp() || networkInterface.getInterfaceAddresses().size() == 0)
                    continue;
                // The first interface that passes both checks ends the loop at once.
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(networkInterface.getName()) ||
                        StringDecoder.decode(new byte[]{}, new byte[]{}).equals(networkInterface.getName())) {
                    return true;
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * volatile lets getInstance's unlocked first check see a fully constructed object published by
     * another thread.
     */
    private volatile static NetworkStatus instance = null;

    private ConnectivityManager connectivityManager = null;

    private TelephonyManager telephonyManager = null;

    private Application application;
    private SharedPreferences preferences;

    /**
     * App.getInstance() must already be set when the first getInstance call arrives, because every
     * cached service and the preferences come from it.
     */
    private NetworkStatus(){

        application = App.getInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
        connectivityManager = (ConnectivityManager) application.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        telephonyManager = (TelephonyManager) application.getSystemService(
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static NetworkStatus getInstance(){
        if (instance == null) {
            synchronized (NetworkStatus.class) {
                if (instance == null) {
                    instance = new NetworkStatus();
                }
            }
        }
        return instance;
    }


    /**
     * The class and field names are decoded at call time and any reflection failure propagates;
     * getCurrentApnId catches these and moves to its fallback query.
     */
    static public Uri getPreferredApnUri()
            throws ClassNotFoundException, SecurityException, IllegalArgumentException,
            NoSuchFieldException, IllegalAccessException, InstantiationException {

         return (Uri) getStaticFieldValue(
                 StringDecoder.decode(new byte[]{}, new byte[]{}),
                 StringDecoder.decode(new byte[]{}, new byte[]{}));

    }

    static public String getApnNameColumn()
            throws SecurityException, IllegalArgumentException,
            NoSuchFieldException, IllegalAccessException,
            ClassNotFoundException, InstantiationException {

        return (String) getStaticFieldValue(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));

    }

    static public String getApnIdColumn()
            throws SecurityException, IllegalArgumentException,
            NoSuchFieldException, IllegalAccessException,
            ClassNotFoundException, InstantiationException {

        return  (String) getStaticFieldValue(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));

    }


    /**
     * Gives the Wi-Fi IPv4 address as the int that WifiInfo reports, or 0 when the service lookup,
     * the connection info or anything else throws.
     */
    static public int getWifiIpAddress(Context context) {
        int address = 0;

        try
        {
            WifiManager wifiManager = (WifiManager)context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            address = wifiInfo.getIpAddress();
        }
        catch (Exception e)
        {
            return address;
        }
        return address;

    }






    //判断当前网络状态：无可用网络、WiFi已连接或连接中、其他网络
    static public int getConnectionState (Context context) {

        // Returns STATE_NONE when the service is missing or there is no available active network.
        // Otherwise the Wi-Fi state decides: on mobile data with Wi-Fi DISCONNECTED, the active
        // check passes, Wi-Fi fails, and the result is STATE_DISCONNECTED, meaning some network is
        // up but not Wi-Fi.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (connManager == null)
            return STATE_NONE;

        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null){
           return STATE_NONE;
        }else{
            if (!networkInfo.isAvailable()){
               return STATE_NONE;
            }
        }

        networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {

            NetworkInfo.State s = networkInfo.getState();
            if (s != null) {
                if (s == NetworkInfo.State.CONNECTED || s == NetworkInfo.State.CONNECTING) {
                    return STATE_CONNECTED;
                }
            }
        }

        return STATE_DISCONNECTED;
    }


    public int checkApnExtraInfo(){

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {

            String extraInfo = activeNetInfo.getExtraInfo();
            if (extraInfo != null){

                if (!extraInfo.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    if (!extraInfo.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) &&
                            !extraInfo.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                           if (!extraInfo.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                   && !extraInfo.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                              if (extraInfo.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))){

                              }

                           }
                    }
                }
            }

        }

        return -1;
    }



    /**
     * The retry follows immediately with no delay, so it only helps when the first read races a
     * state change.
     */
    public boolean isConnectedWithRetry() {
        boolean isConnected = isConnected();
        if (!isConnected) { //retry one more time
            isConnected = isConnected();
        }
        return isConnected;
    }


    /**
     * Android keeps these listeners weakly, so the caller must hold a strong reference or
     * callbacks stop. Changes to any key fire, not only PREF_KEY_NETWORK_TYPE.
     */
    public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {

        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Returns a ConnectivityManager TYPE_* value such as TYPE_WIFI or TYPE_MOBILE, or -1 when
     * there is no active network or it is neither connected nor connecting.
     */
    public int getNetworkType(){
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            return activeNetInfo.getType();
        }
        else
            return -1;
    }

    /**
     * 判断网络是否有代理设置
     */
    public boolean isProxyEnabled(Context ctx) {
        // From ICS onward the proxy comes from system properties. A missing port property is
        // replaced by a decoded default before parsing, and a non-numeric value throws
        // NumberFormatException out of this method. Either path reports a proxy only when the host
        // is non-empty and the port isn't -1.
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        String proxyAddress;
        int proxyPort;

        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String portStr = System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
            proxyPort = Integer.parseInt((portStr != null ? portStr : StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
        else {
            proxyAddress = Proxy.getHost(ctx);
            proxyPort = Proxy.getPort(ctx);
        }
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }


    public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * 查找名称与当前网络附加信息相符的APN的Id，找不到时取备用查询的第一条
     */
    public String getCurrentApnId() {

        // Each APN name and the active network's extra info are uppercased and compared with
        // contains. For example, extra "internet" matches a row named "My Internet". With no
        // active network the search is skipped and only the fallback query runs.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            Cursor apnCursor = null;
            try {
                String extra = info.getExtraInfo();
                if (extra != null) {

                    apnCursor = application.getContentResolver().query(getPreferredApnUri(), null, null, null, null);
                    // A null cursor throws here; the catch swallows it and control reaches the
                    // fallback query.
                    if (apnCursor.moveToFirst()) {
                        final int nameIndex = apnCursor.getColumnIndex(getApnNameColumn());
                        final int idIndex = apnCursor.getColumnIndex(getApnIdColumn());

                        do {
                            final String name = apnCursor.getString(nameIndex).toUpperCase();
                            final String id = apnCursor.getString(idIndex);

                            if (name.contains(extra.toUpperCase())) {
                                // Returning from inside try still runs finally, so the cursor is
                                // closed before the id goes back.
                                return id;
                            }

                        } while (apnCursor.moveToNext());
                    }
                }
            }
            catch (Exception e) {
                // falls back to the first row of the query below
            }
            finally {
                if (apnCursor != null) {
                    apnCursor.close();
                }
            }
        }

        // The fallback reads the id column of the first row from a second, decoded URI. A failed
        // column read gives null, and finally closes the cursor on both the success and the
        // failure path.
        Cursor apnCursor = application.getContentResolver().query(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})), null, null, null, null);
        if (apnCursor != null && apnCursor.moveToFirst()) {
            try{
                return apnCursor.getString(apnCursor.getColumnIndex(getApnIdColumn()));
            }
            catch (Exception e) {
                return null;
            }
            finally {
                apnCursor.close();
            }
        }
        // Reached when the fallback cursor exists but has no rows; it is closed before returning
        // null.
        if (apnCursor != null) {
            apnCursor.close();
        }
        return null;
    }


    public boolean isMobileConnected() {
        if (connectivityManager != null) {
            // Matches networks by type name against a decoded string rather than by type constant,
            // and returns true on the first connected match.
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++){
                    if (networkInfos[i].getTypeName().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        if (networkInfos[i].isConnected()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }



    /**
     * apply updates the in-memory value and notifies registered listeners at once, while the disk
     * write happens asynchronously.
     */
    public void saveNetworkType(int networkType) {
        preferences.edit().putInt(PREF_KEY_NETWORK_TYPE, networkType).apply();
    }

    public boolean isHighSpeedCellular() {
        // Without the decoded permission the method returns false instead of calling
        // getNetworkType on the telephony service.
        if (ContextCompat.checkSelfPermission(App.getInstance(), StringDecoder.decode(new byte[]{}, new byte[]{})) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        // Only the listed radio types count as high speed; any type not listed, such as GPRS or
        // EDGE, gives false.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return networkType
     */
    public int updateNetworkType() {
        // A connected device gives 1 and a disconnected one gives 0. The value is saved to
        // preferences before it is returned, so listeners hear of the change first.
        boolean connected = isConnected();
        int networkType = 1;
        if (connected) {
            if (getNetworkType() == ConnectivityManager.TYPE_WIFI) {}
            else if (getNetworkType() == ConnectivityManager.TYPE_MOBILE) {
                isHighSpeedCellular();
            }
        } else {
            networkType = 0;
        }
        saveNetworkType(networkType);
        return networkType;
    }


    public String getActiveExtraInfo() {
        // NetworkInfo.getExtraInfo can itself return null, so callers must handle null as well as
        // the decoded fallback returned when no network is connected or connecting.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            return info.getExtraInfo();
        }
        return  StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public boolean isConnected() {
        // Stricter than the isConnectedOrConnecting checks elsewhere in this class: a network that
        // is still connecting counts as not connected here.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }



}
