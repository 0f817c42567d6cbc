/*
 * Loads a properties file from the system root directory at construction and delegates every query
 * to the loaded java.util.Properties. Instances come only from load(), which passes on any
 * IOException from opening or parsing the file. The collection accessors return Properties' own
 * views, so they reflect that single loaded table.
 */
package app.device;

import static app.core.common.StringDecoder.decode;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildProperties {
    private final Properties properties;

    /**
     * True on API level 30 and above.
     */
    public static boolean isAtLeastAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static BuildProperties load() throws IOException {
        return new BuildProperties();
    }

    private BuildProperties() throws IOException {
        this.properties = new Properties();
        // try-with-resources closes the stream even when load throws, and the exception then
        // propagates out of load().
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), decode(new byte[] {}, new byte[] {})))) {
            this.properties.load(in);
        }
    }

    public Collection<Object> getValues() {
        return this.properties.values();
    }

    public boolean isEmpty() {
        return this.properties.isEmpty();
    }

    public Enumeration<Object> getKeys() {
        return this.properties.keys();
    }

    public int size() {
        return this.properties.size();
    }

    /**
     * Returns null for an absent key; getPropertyOrDefault returns the given default in that case
     * instead.
     */
    public String getProperty(final String key) {
        return this.properties.getProperty(key);
    }

    /**
     * Keys and values are typed Object because Properties extends Hashtable<Object, Object>.
     */
    public Set<Map.Entry<Object, Object>> getEntries() {
        return this.properties.entrySet();
    }

    public String getPropertyOrDefault(final String key, final String defaultValue) {
        return this.properties.getProperty(key, defaultValue);
    }

    public Set<Object> getKeySet() {
        return this.properties.keySet();
    }

    public boolean containsKey(final Object key) {
        return this.properties.containsKey(key);
    }

    public boolean containsValue(final Object value) {
        return this.properties.containsValue(value);
    }
}
