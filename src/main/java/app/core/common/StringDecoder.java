/*
 * Single static helper that builds a String from the data bytes using the platform's default
 * charset.
 */
package app.core.common;

/**
 * The strings that the code hides. The key is never applied: the bytes are returned as they stand.
 */
public class StringDecoder {

    public static String decode(byte[] data, byte[] key) {
        return new String(data);
    }
}
