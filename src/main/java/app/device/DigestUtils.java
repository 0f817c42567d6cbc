/*
 * Computes MD5 digests of a string or a file and renders each one as 32 lowercase hex characters
 * through the shared toHex helper.
 */
package app.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（小写十六进制）
 */
public class DigestUtils {

    public static String getMd5(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getFileMd5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // Streams the file in 8 KB blocks so the whole file is never held in memory.
        // Try-with-resources closes the stream even when a read throws.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte into the range 0 to 255 before formatting,
            // so the byte 0xAB prints as ab. The %02x pattern pads 0x05 to 05.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
