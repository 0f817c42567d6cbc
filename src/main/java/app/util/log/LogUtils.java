/*
 * Gathers static logging helpers. Some render values as text: call stacks, timestamps, Bundle
 * contents and an object's fields. One appends timestamped entries to a file on external storage.
 * The text helpers build a fresh result on each call and keep no state. The file writer holds one
 * output stream in a static field, opened on first use and reused by later calls. Most fixed
 * labels and separators come from StringDecoder.decode.
 */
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
    /**
     * As a compile-time constant, any if-block guarded by it is left out of the compiled code.
     */
    public static final boolean DEBUG = false;
    public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    private LogUtils() {
    }

    /**
     * The Throwable is created here, so the first frame logged is logCallStack itself, then its
     * caller and so on outward; each frame becomes one info-level line of method name, separator
     * and class name.
     */
    public static final void logCallStack(final String tag) {
        for (final StackTraceElement stackTraceElement : new Throwable().getStackTrace()) {
            Log.i(tag, stackTraceElement.getMethodName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + stackTraceElement.getClassName());
        }
    }

    /**
     * Example: 1700000000 is below the threshold and becomes 1700000000000 ms, while a value
     * already in milliseconds passes through unchanged.
     */
    public static String formatTime(Long timestamp) {
        // values below 10^10 are taken as seconds
        if (timestamp < 10000000000L) {
            timestamp *= 1000L;
        }
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
        // between callers such as writeToFile.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return simpleDateFormat.format(new Date(timestamp));
    }

    /**
     * Produces one line per key, giving the key, a separator, the value's string form and a
     * newline; a null bundle returns a fixed decoded string.
     */
    public static final String bundleToString(final Bundle bundle) {
        if (bundle == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        final StringBuilder sb = new StringBuilder();
        try {
            final Iterator<String> iterator = bundle.keySet().iterator();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                sb.append(key);
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(bundle.get(key));
                sb.append("\n");
            }
        } catch (Exception ex) {
            // An exception part-way through still leaves the lines appended before it in the
            // returned text.
            logObjects(LogUtils.TAG, ex);
        }
        return sb.toString();
    }

    /**
     * Shared by every writeToFile call and not closed in this class, so once opened the file stays
     * open for the life of the process.
     */
    private static FileOutputStream logStream;

    // Appends a timestamped entry to a log file on external storage
    public static synchronized void writeToFile(final String message) {
        try {
            // Opened lazily in append mode, so earlier entries in the file survive; if opening
            // throws, the field stays null and the next call tries again.
            if (logStream == null) {
                synchronized (LogUtils.class) {
                    if (logStream == null) {
                        logStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), StringDecoder.decode(new byte[]{}, new byte[]{})), true);
                    }
                }
            }
            // Each entry is the formatted time with a decoded suffix, a newline, the message and a
            // final newline; flush pushes the bytes out before the method returns.
            logStream.write((formatTime(System.currentTimeMillis())+StringDecoder.decode(new byte[]{}, new byte[]{})).getBytes());
            logStream.write("\n".getBytes());
            logStream.write(message.getBytes());
            logStream.write("\n".getBytes());
            logStream.flush();
        } catch (Exception ex) {
            // Exceptions from opening or writing are printed and not rethrown to the caller.
            ex.printStackTrace();
        }
    }

    /**
     * This method's own frame also appears in the logged stack, between logCallStack and the
     * caller.
     */
    public static final void logCurrentCallStack() {
        logCallStack(LogUtils.TAG);
    }

    public static String stackTraceToString(final Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    // Lists the declared fields of the object with their values
    public static String objectToString(final Object object) {
        // A null object returns a fixed decoded string rather than a field list.
        if (object == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        final StringBuffer sb = new StringBuffer();
        try {

            // Only fields declared by the runtime class are listed, not inherited ones; static
            // fields are included too, since Field.get ignores the object for them.
            for (Field field:object.getClass().getDeclaredFields()) {
                {
                    // Lets private fields be read.
                    field.setAccessible( true );
                    Object value = field.get( object );
                    // Arrays, primitive ones included, are copied element by element through
                    // reflection into a List, so int[]{1, 2} prints as [1, 2] rather than an
                    // identity string.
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
        // An exception on any field ends the loop, and the fields listed before it are still
        // returned.
        return sb.toString();
    }

    public static final void logObjects(final Object... objects) {
    }

    public static final void logVerbose(final Object tag, final Object message) {
    }

    public static final void printVerbose(final Object message) {
    }

    public static final void logDebug(final Object tag, final Object message) {
    }

    public static final void setDebugEnabled(final boolean enabled) {

    }

    public static final void printDebug(final Object message) {
    }

    public static final void logInfo(final Object tag, final Object message) {
    }

    public static final void printInfo(final Object message) {
    }

    public static final void logWarning(final Object tag, final Object message, final Throwable throwable) {
    }

    public static final void printWarning(final Object message) {
    }

    public static final void logError(final Object tag, final Object message, final Throwable throwable) {
    }

    public static final void printError(final Object message) {
    }

    public static final void logWtf(final Object tag, final Object message) {
    }
}
