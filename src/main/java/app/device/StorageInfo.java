/*
 * Reports total and free bytes for the data partition, external storage and the download cache as
 * StatFs block size times block count, and formats byte counts with 1024-based units. The external
 * queries return -1 unless isExternalStorageMounted finds the storage state equal to a decoded
 * value. isSpaceAvailable and getPreferredAvailableSpace build on that same check.
 */
package app.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

import app.core.common.StringDecoder;

public class StorageInfo {
    public static long getDataTotalSpace() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are widened to long before multiplying, since 4096-byte blocks times
        // 1,000,000 blocks is 4,096,000,000, more than an int can hold.
        return ((long) statFs.getBlockSize()) * ((long) statFs.getBlockCount());
    }

    public static String formatSize(long size) {
        if (size <= 0) {
            // Zero and negative sizes, including the -1 from the external queries, return this
            // fixed string instead of reaching the logarithm, which would be undefined for them.
            return  StringDecoder.decode(new byte[]{},  new byte[]{});
        }
        String[] units = {StringDecoder.decode(new byte[]{},  new byte[]{}), StringDecoder.decode(new byte[]{},  new byte[]{}), StringDecoder.decode(new byte[]{},  new byte[]{}), StringDecoder.decode(new byte[]{},  new byte[]{}), StringDecoder.decode(new byte[]{},  new byte[]{})};
        // The integer part of the base-1024 logarithm picks the unit: for 1536 the logarithm is
        // about 1.06, so the index is 1 and the number formatted is 1536 / 1024 = 1.5.
        int unitIndex = (int) (Math.log10(size) / Math.log10(1024.0d));
        return new DecimalFormat( StringDecoder.decode(new byte[]{},  new byte[]{})).format(size / Math.pow(1024.0d, unitIndex)) + units[unitIndex];
    }

    public static long getDataAvailableSpace() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return ((long) statFs.getBlockSize()) * ((long) statFs.getAvailableBlocks());
    }

    public static long getExternalAvailableSpace() {
        if (!isExternalStorageMounted()) {
            return -1;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return ((long) statFs.getBlockSize()) * ((long) statFs.getAvailableBlocks());
    }

    public static boolean isExternalStorageMounted() {
        return  StringDecoder.decode(new byte[]{},  new byte[]{}).equals(Environment.getExternalStorageState());
    }

    public static long getExternalTotalSpace() {
        if (!isExternalStorageMounted()) {
            return -1;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return ((long) statFs.getBlockSize()) * ((long) statFs.getBlockCount());
    }

    public static boolean isSpaceAvailable(long size) {
        long externalAvailableSpace = getExternalAvailableSpace();
        // Gives false when external storage is unmounted (-1) or has no free bytes (0), and a
        // request exactly equal to the free space is also refused.
        return externalAvailableSpace > 0 && size < externalAvailableSpace;
    }

    public static long getDownloadCacheAvailableSpace() {
        StatFs statFs = new StatFs(Environment.getDownloadCacheDirectory().getPath());
        return ((long) statFs.getBlockSize()) * ((long) statFs.getAvailableBlocks());
    }

    public static long getPreferredAvailableSpace(Context context) {
        if (isExternalStorageMounted()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            StatFs statFs = new StatFs(path);
            return ((long) statFs.getBlockSize()) * ((long) statFs.getAvailableBlocks());
        }
        // Falls back to the data partition's free space when external storage is not mounted.
        return getDataFreeSpace();
    }

    public static long getDataFreeSpace() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return ((long) statFs.getBlockSize()) * ((long) statFs.getAvailableBlocks());
    }
}
