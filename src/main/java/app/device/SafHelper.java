/*
 * Maps between file-system paths and document URIs for a storage provider, asks the user to grant
 * access to a document tree, and checks which URI grants the app has persisted. The fixed URIs and
 * path prefixes are built once, in static fields, from decoded strings. The path helpers work by
 * swapping or stripping these prefixes and then URL-decoding the rest. A lazily created singleton
 * keeps a map from URI string to DocumentFile, so the download and document roots are built only
 * once.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import androidx.documentfile.provider.DocumentFile;

import com.ralrivia.cctool.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import app.core.common.StringDecoder;

public class SafHelper {


    private static final String TAG = SafHelper.class.getSimpleName();
    public static final String authority = StringDecoder.decode(new byte[0], new byte[0]);
    public static final String documentsPath = StringDecoder.decode(new byte[0], new byte[0]);
    /**
     * The path helpers use this as the text that stands in for a URI prefix. pathToUri strips it,
     * and treeUriToPath and androidDataUriToPath put it in place of a prefix.
     */
    public static String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder.decode(new byte[0], new byte[0]);
    /**
     * treeUriToPath replaces the string form of this URI with sdcardRoot.
     */
    public static final Uri treeUri = new Uri.Builder()
            .scheme(StringDecoder.decode(new byte[0], new byte[0]))
            .authority(StringDecoder.decode(new byte[0], new byte[0]))
            .appendPath(StringDecoder.decode(new byte[0], new byte[0]))
            .appendPath(StringDecoder.decode(new byte[0], new byte[0])).build();
    public static final String treeUriString = treeUri.toString();
    /**
     * requestDocumentAccess opens the picker at this URI, and getDocumentDirectory builds its
     * cached root from it.
     */
    public static final Uri documentUri = new Uri.Builder()
            .scheme(StringDecoder.decode(new byte[0], new byte[0]))
            .authority(StringDecoder.decode(new byte[0], new byte[0]))
            .appendPath(StringDecoder.decode(new byte[0], new byte[0]))
            .appendPath(StringDecoder.decode(new byte[0], new byte[0])).build();
    public static final String documentUriString = documentUri.toString();
    public static final Uri downloadUri = new Uri.Builder()
            .scheme(StringDecoder.decode(new byte[0], new byte[0]))
            .authority(StringDecoder.decode(new byte[0], new byte[0]))
            .appendPath(StringDecoder.decode(new byte[0], new byte[0]))
            .appendPath(StringDecoder.decode(new byte[0], new byte[0])).build();
    public static final String downloadUriString = downloadUri.toString();
    /**
     * The length of this URI's string is the prefix that documentFileExists, getDocumentPath and
     * documentFileToAbsolutePath cut off. Those methods expect every DocumentFile they get to have
     * a URI that starts with this text.
     */
    public static final Uri androidDataUri = new Uri.Builder()
            .scheme(StringDecoder.decode(new byte[0], new byte[0]))
            .authority(StringDecoder.decode(new byte[0], new byte[0]))
            .appendPath(StringDecoder.decode(new byte[0], new byte[0]))
            .appendPath(StringDecoder.decode(new byte[0], new byte[0]))
            .appendPath(StringDecoder.decode(new byte[0], new byte[0]))
            .appendPath(StringDecoder.decode(new byte[0], new byte[0])).build();
    public static final String androidDataUriString = androidDataUri.toString();
    /**
     * Formatted once at class load, so it keeps the value sdcardRoot had at that moment.
     */
    public static final String rootUriFormat =  String.format(StringDecoder.decode(new byte[0], new byte[0]), sdcardRoot, StringDecoder.decode(new byte[0], new byte[0]));

    /**
     * Volatile, so the double-checked read in getInstance cannot see an instance that is only
     * partly built.
     */
    private static volatile SafHelper instance;
    /**
     * Keys are URI strings, such as downloadUriString and documentUriString.
     */
    public HashMap<String, DocumentFile> cache = new HashMap<>();

    private SafHelper() {
    }

    /**
     * Checks through java.io.File rather than the provider. It cuts the androidDataUri prefix,
     * URL-decodes the rest and resolves it under external storage. For example, a prefix followed
     * by "a%2Fb" decodes to "a/b" and is checked as <external>/a/b. A URI shorter than the prefix
     * makes substring throw.
     */
    public static boolean documentFileExists(final DocumentFile documentFile) {
        final String path = URLDecoder.decode(documentFile.getUri().toString().substring(SafHelper.androidDataUriString.length()));
        final File file = new File(Environment.getExternalStorageDirectory(), path);
        return file.exists();
    }

    public static OutputStream openOutputStream(DocumentFile documentFile) throws Exception {
        // The open mode comes from a decoded string. The stream writes to the raw descriptor that
        // the provider returns.
        ParcelFileDescriptor parcelFileDescriptor = App.getContext().getContentResolver().openFileDescriptor(documentFile.getUri(), StringDecoder.decode(new byte[0], new byte[0]));
        return new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
    }

    /**
     * The instance is created only after a second null check inside the class lock, so two threads
     * racing here still share one instance.
     */
    public static final SafHelper getInstance() {
        if (SafHelper.instance == null) {
            synchronized (SafHelper.class) {
                if (SafHelper.instance == null) {
                    SafHelper.instance = new SafHelper();
                }
            }
        }
        return SafHelper.instance;
    }

    public static void requestTreeAccess(final Activity activity, final int requestCode, final Uri uri) {
        // The action string is decoded. The flags ask for read, write, persistable and prefix URI
        // grants on the tree that is picked.
        final Intent intent = new Intent(StringDecoder.decode(new byte[0], new byte[0]));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // The initial-location extra is added only on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), uri);
        }
        // The outcome comes back to the activity's result callback, tagged with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getDocumentPath(final DocumentFile documentFile) {
        // This is the same relative path that documentFileExists resolves, but it is not joined to
        // a root.
        return URLDecoder.decode(documentFile.getUri().toString().substring(SafHelper.androidDataUriString.length()));
    }

    public static void requestDocumentAccess(final Activity activity, int requestCode) {
        requestTreeAccess(activity, requestCode, SafHelper.documentUri);
    }

    /**
     * Only grants that include read count, and the persisted URI's string must equal uriString
     * exactly. An empty grant list returns false.
     */
    public static boolean hasPersistedPermission(final Context context, final String uriString) {
        final List<UriPermission> persistedPermissions = context.getContentResolver().getPersistedUriPermissions();
        for (UriPermission persistedPermission : persistedPermissions) {
            if (persistedPermission.isReadPermission() && persistedPermission.getUri().toString().equals(uriString)) {
                return true;
            }
        }
        return false;
    }

    public static String treeUriToPath(final Uri uri) {
        final String uriString = uri.toString();
        // Every match is replaced, not only a leading one. A URI without the tree prefix comes
        // back only URL-decoded.
        final String path = uriString.replace(SafHelper.treeUriString, SafHelper.sdcardRoot);
        return URLDecoder.decode(path);
    }

    public static String androidDataUriToPath(final Uri uri) {
        final String uriString = uri.toString();
        // This works the same way as treeUriToPath, but with the androidDataUri prefix.
        return URLDecoder.decode(uriString.replace(SafHelper.androidDataUriString, SafHelper.sdcardRoot));
    }

    public static String documentFileToAbsolutePath(final DocumentFile documentFile) {
        final String path = URLDecoder.decode(documentFile.getUri().toString().substring(SafHelper.androidDataUriString.length()));
        final File file = new File(Environment.getExternalStorageDirectory(), path);
        return file.getAbsolutePath();
    }

    public static Uri fileToUri(final File file) {
        return pathToUri(file.getAbsolutePath());
    }

    public static String getFileName(Uri uri) {
        // The URI is decoded first, so an encoded separator still splits the name.
        String path = URLDecoder.decode(uri.toString());
        int position = path.lastIndexOf(StringDecoder.decode(new byte[0], new byte[0]));
        // If no separator is found, lastIndexOf gives -1, so substring(0) returns the whole
        // decoded string.
        return path.substring(position + 1);
    }

    public static Uri pathToUri(String absolutePath) {
        String parsedPath;
        // Strips sdcardRoot wherever it occurs. One leading character is dropped only when the
        // result starts with the decoded text.
        String path = absolutePath.replace(SafHelper.sdcardRoot, "");
        if (path.startsWith(StringDecoder.decode(new byte[0], new byte[0]))) {
            parsedPath = path.substring(1);
        } else {
            parsedPath = path;
        }
        // The relative path is formatted into a single last segment. appendPath encodes that
        // segment, so any separators inside it become part of the encoded segment.
        return new Uri.Builder()
                .scheme(StringDecoder.decode(new byte[0], new byte[0]))
                .authority(SafHelper.authority)
                .appendPath(StringDecoder.decode(new byte[0], new byte[0]))
                .appendPath(String.format(StringDecoder.decode(new byte[0], new byte[0]), parsedPath)).build();
    }

    public void putCache(final String path, final DocumentFile documentFile) {
        // A second put with the same path replaces the earlier entry.
        this.cache.put(path, documentFile);
    }

    public DocumentFile getDownloadDocument() {
        String path = SafHelper.downloadUriString;
        // On a miss, the root is built from downloadUri and cached. If fromTreeUri returns null,
        // the null is stored, but the lookup still reads null, so the next call builds the root
        // again.
        DocumentFile downloadDocument = SafHelper.getInstance().getCached(path);
        if (downloadDocument == null) {
            downloadDocument = DocumentFile.fromTreeUri(App.getContext(), SafHelper.downloadUri);
            putCache(path, downloadDocument);
        }
        return downloadDocument;
    }

    public DocumentFile getDocumentDirectory() {
        String path = SafHelper.documentUriString;
        // This uses the same cache-on-miss steps as getDownloadDocument, keyed by
        // documentUriString.
        DocumentFile documentDirectory = SafHelper.getInstance().getCached(path);
        if (documentDirectory == null) {
            documentDirectory = DocumentFile.fromTreeUri(App.getContext(), SafHelper.documentUri);
            putCache(path, documentDirectory);
        }
        return documentDirectory;
    }

    public DocumentFile getCached(final String path) {
        return this.cache.get(path);
    }
}
