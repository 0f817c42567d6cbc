/*
 * Copies files and streams, deletes directory trees, saves bitmaps as JPEG, creates files together
 * with their directories, and turns byte counts into text. Each boolean-returning copy helper
 * reports failure as false rather than throwing. copyStream, copyFile and their buffer variants
 * all end in copyStreamFull, which does the buffered read and write loop. closeQuietly is the
 * shared cleanup step that the copy and save methods run in finally blocks.
 */
package app.device;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import app.core.common.StringDecoder;

/**
 * Description: Util for file
 */
public class FileUtils {
    /**
     * Copies the whole source with a single FileChannel.transferTo call, from position 0 for the
     * channel size at call time. FileOutputStream creates or truncates the target. An IOException
     * is printed and turns into a false result.
     */
    public static boolean copyFileChannel(File sourceFile, File targetFile) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(targetFile);
            inChannel = inputStream.getChannel();
            outChannel = outputStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // closeQuietly ignores nulls, so if the source fails to open, the resources that were
            // never created are skipped here.
            closeQuietly(inputStream);
            closeQuietly(inChannel);
            closeQuietly(outputStream);
            closeQuietly(outChannel);
        }
        return false;
    }

    /**
     * A null buffer gets a 4096-byte default. Catching Exception means a null stream's
     * NullPointerException also returns false.
     */
    public static boolean copyStreamFull(InputStream inputStream, OutputStream outputStream, byte[] buffer,
                                         boolean closeIn, boolean closeOut) {
        try {
            if (buffer == null) {
                buffer = new byte[4096];
            }
            int readBytes;
            // read returns -1 at end of stream, and a chunk can be shorter than the buffer, so
            // only readBytes bytes are written. For example, 10000 bytes with a 4096 buffer are
            // written as 4096, 4096 and 1808.
            while ((readBytes = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readBytes);
                outputStream.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally applies the caller's close flags on both success and failure.
            if (closeIn) {
                closeQuietly(inputStream);
            }
            if (closeOut) {
                closeQuietly(outputStream);
            }
        }
        return false;
    }

    /**
     * Deletes depth first, because File.delete only removes empty directories, so children must go
     * before their parent. If listFiles returns null, the children are skipped and the final
     * delete leaves a non-empty directory in place. Results of delete are not reported.
     */
    public static void deleteDir(File archiveDir) {
        if (!archiveDir.exists()) {
            return;
        }
        if (archiveDir.isDirectory()) {
            File[] files = archiveDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteDir(file);
                }
            }
        }
        archiveDir.delete();
    }

    /**
     * Always closes the output, and closes the input only when closeIn is set.
     */
    public static boolean copyStreamClosingOut(InputStream inputStream, OutputStream outputStream, byte[] buffer,
                                               boolean closeIn) {
        return copyStreamFull(inputStream, outputStream, buffer, closeIn, true);
    }

    /**
     * Sizes above 102400 bytes (100 KiB) are passed to the format as MiB and smaller ones as KiB.
     * For example, 204800 gives 0.1953125 and 2048 gives 2.0. The pattern is decoded on each call.
     */
    public static String formatSizeShort(long size) {
        if (size > 1024 * 100) {
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), size * 1.0f / (1024 * 1024));
        } else {
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), size * 1.0f / 1024);
        }
    }

    /**
     * Writes a JPEG at quality 100 through a buffered stream and returns false if compress reports
     * failure or an IOException occurs. The flush happens before the finally block closes both
     * streams.
     */
    public static boolean saveBitmap(String fileName, Bitmap bitmap) {
        BufferedOutputStream outputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileName);
            outputStream = new BufferedOutputStream(fileOutputStream);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                return false;
            }
            outputStream.flush();
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(outputStream);
            closeQuietly(fileOutputStream);
        }
        return true;
    }

    /**
     * Closes both streams through copyStreamWithBuffer and copyStreamClosingOut, using the default
     * 4096-byte buffer.
     */
    public static boolean copyStream(InputStream fis, OutputStream fos) {
        return copyStreamWithBuffer(fis, fos, null);
    }

    /**
     * Passing a null buffer makes copyStreamFull allocate its 4096-byte default.
     */
    public static boolean copyFile(File sourceFile, File targetFile) {
        return copyFileWithBuffer(sourceFile, targetFile, null);
    }

    public static boolean copyFileWithBuffer(File sourceFile, File targetFile, byte[] buffer) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            // Once both streams are open, copyStreamFull closes both of them. The catch only has
            // to close the input when opening the target throws.
            return copyStreamWithBuffer(inputStream, new FileOutputStream(targetFile), buffer);
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(inputStream);
        }
        return false;
    }

    public static boolean copyStreamWithBuffer(InputStream inputStream, OutputStream outputStream, byte[] buffer) {
        return copyStreamClosingOut(inputStream, outputStream, buffer, true);
    }

    /**
     * Creates the directories and the empty file only when they are absent, and ignores the
     * boolean results of mkdirs and createNewFile. After an IOException, the file is returned only
     * if it exists by then; otherwise the result is null.
     */
    public static File getOrCreateFile(String path, String filename) {
        final File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        final File finalFile = new File(path, filename);
        try {
            if (!finalFile.exists()) {
                finalFile.createNewFile();
            }
            return finalFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (finalFile.exists()) {
            return finalFile;
        } else {
            return null;
        }
    }

    /**
     * Does nothing for null. Any Exception from close is printed and swallowed, so cleanup never
     * throws.
     */
    public static void closeQuietly(Closeable resource) {
        try {
            if (resource != null) {
                resource.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thresholds are checked from largest down: at least 1073741824 bytes is shown in GiB, over
     * 102400 in MiB, over 1024 in KiB, and anything else as the plain byte count. For example,
     * 1048576 gives 1.0 in MiB, while exactly 1024 gives "1024". The int product 1024*1024*1024
     * fits without overflow.
     */
    public static String formatSize(long size) {
        if (size >= 1024 * 1024 * 1024) {
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), size * 1.0f / (1024 * 1024 * 1024));
        } else if (size > 1024 * 100) {
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), size * 1.0f / (1024 * 1024));
        } else if (size > 1024) {
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), size * 1.0f / 1024);
        } else {
            return String.valueOf(size);
        }
    }

}
