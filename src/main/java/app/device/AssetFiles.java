/*
 * Reads text from app assets, arbitrary input streams and files, returning either one String or a
 * list of lines. readStream is the shared reader: readAssetOrEmpty and readFile hand it an opened
 * stream, and readFileByPath goes through readFile, while readAssetText and readAssetLines run
 * their own reader loops. Every method catches exceptions internally and prints them, so callers
 * get an empty or partial result instead of an exception.
 */
package app.device;

import static app.core.common.StringDecoder.decode;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AssetFiles {
    /**
     * The file name is appended to a decoded prefix before opening, so fileName is relative to
     * that prefix and not to the asset root. If opening or reading fails, whatever was appended so
     * far is returned.
     */
    public static String readAssetText(Context context, String fileName) {
        StringBuffer sb = new StringBuffer();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                context.getResources().getAssets().open(decode(new byte[] {}, new byte[] {}) + fileName));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            // readLine strips \n, \r or \r\n and one "\n" is added back, so "a\r\nb" becomes
            // "a\nb\n" and a final line always ends with "\n".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            bufferedReader.close();
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The caller's stream is closed here after a full read. Bytes are decoded with the platform
     * default charset because no charset is passed to InputStreamReader.
     */
    public static String readStream(InputStream inputStream) {
        StringBuffer sb = new StringBuffer();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns "" only when opening the asset throws; a failure while reading still yields the
     * partial text from readStream.
     */
    public static String readAssetOrEmpty(Context context, String fileName) {
        try {
            return readStream(context.getResources().getAssets().open(fileName));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static ArrayList<String> readAssetLines(Context context, String fileName) {
        ArrayList<String> lineList = new ArrayList<String>();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                context.getResources().getAssets().open(fileName));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are trimmed but kept, so a whitespace-only line becomes an "" entry; an
                // empty or unopenable asset gives an empty list.
                lineList.add(line.trim());
            }
            bufferedReader.close();
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lineList;
    }

    /**
     * A missing or unreadable file makes the FileInputStream constructor throw, giving "";
     * otherwise readStream owns and closes the stream.
     */
    public static String readFile(File file) {
        try {
            final FileInputStream inputStream = new FileInputStream(file);
            return readStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String readFileByPath(String filePath) {
        return readFile(new File(filePath));
    }
}
