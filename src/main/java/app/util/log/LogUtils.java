package app.util.log;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import app.core.common.StringDecoder;

public final class LogUtils {
    public static final boolean DEBUG = false;
    public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    private LogUtils() {
    }

    public static final void logCallStack(final String tag) {
        final StackTraceElement[] stackTrace;
        for (int length = (stackTrace = new Throwable().getStackTrace()).length, i = 0; i < length; ++i) {
            final StackTraceElement stackTraceElement = stackTrace[i];
            Log.i(tag, stackTraceElement.getMethodName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + stackTraceElement.getClassName());
        }
    }

    public static String formatTime(Long valueOf) {
        // values below 10^10 are taken as seconds
        if (valueOf < 10000000000L) {
            valueOf *= 1000L;
        }
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return simpleDateFormat.format(new Date(valueOf));
    }

    public static final String bundleToString(final Bundle bundle) {
        if (bundle == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        final StringBuilder sb = new StringBuilder();
        try {
            final Iterator<String> iterator = bundle.keySet().iterator();
            while (iterator.hasNext()) {
                final String s = iterator.next();
                sb.append(s);
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(bundle.get(s));
                sb.append("\n");
            }
        } catch (Exception ex) {
            logObjects(LogUtils.TAG, ex);
        }
        return sb.toString();
    }

    private static FileOutputStream logStream;

    // Appends a timestamped entry to a log file on external storage
    public static synchronized void writeToFile(final String s) {
        try {
            if (logStream == null) {
                synchronized (LogUtils.class) {
                    if (logStream == null) {
                        logStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), StringDecoder.decode(new byte[]{}, new byte[]{})), true);
                    }
                }
            }
            logStream.write(String.valueOf(formatTime(System.currentTimeMillis())+StringDecoder.decode(new byte[]{}, new byte[]{})).getBytes());
            logStream.write("\n".getBytes());
            logStream.write(s.getBytes());
            logStream.write("\n".getBytes());
            logStream.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static final void logCurrentCallStack() {
        logCallStack(LogUtils.TAG);
    }

    public static String stackTraceToString(final Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    // Lists the declared fields of the object with their values
    public static String objectToString(final Object o) {
        if (o == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        final StringBuffer sb = new StringBuffer();
        try {

            for (Field field:o.getClass().getDeclaredFields()) {
                {
                    field.setAccessible( true );
                    Object value = field.get( o );
                    if ( value != null && value.getClass().isArray() ){
                        Object[] items = new Object[Array.getLength( value )];
                        for (int i = 0; i < items.length; i++) {
                            items[i] = Array.get( value, i );
                        }
                        value = Arrays.asList( items );
                    }
                    sb.append(field.getName());
                    sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    sb.append(value);
                    sb.append("\n");
                }
            }
        } catch (Exception ex) {
        }
        return sb.toString();
    }

    public static final void logObjects(final Object... array) {
    }

    public static final void logVerbose(final Object o, final Object o2) {
    }

    public static final void printVerbose(final Object o) {
    }

    public static final void logDebug(final Object o, final Object o2) {
    }

    public static final void setDebugEnabled(final boolean b) {

    }

    public static final void printDebug(final Object o) {
    }

    public static final void logInfo(final Object o, final Object o2) {
    }

    public static final void printInfo(final Object o) {
    }

    public static final void logWarning(final Object o, final Object o2, final Throwable t) {
    }

    public static final void printWarning(final Object o) {
    }

    public static final void logError(final Object o, final Object o2, final Throwable t) {
    }

    public static final void printError(final Object o) {
    }

    public static final void logWtf(final Object o, final Object o2) {
    }
}
