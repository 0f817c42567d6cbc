/*
 * Defines the fixed strings for a download table that is reached through a content provider: a
 * sort order, column names, the provider's content URI and the SQL that creates the table. Every
 * value is produced by StringDecoder.decode while the class is being initialised, so all of them
 * exist once the class is first used. If any decode call throws, class initialisation fails and
 * every later access to the class fails with it.
 */
package app.download.data;

import android.net.Uri;

import app.core.common.StringDecoder;

public class DownloadContract {
    public static final String ORDER_BY =StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_URL =StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_SIZE =StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_STATUS =StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_PATH =StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_FILE_NAME =StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_TITLE =StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_DESCRIPTION =StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_PACKAGE_NAME =StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_EXTRA =StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_RESERVED_1=StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String COLUMN_RESERVED_2 =StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Built from a decoded scheme, authority and path; DownloadFileStore passes this URI to every
     * resolver call it makes: both queries, the delete and the bulk insert.
     */
    public static final Uri CONTENT_URI = new Uri.Builder()
            .scheme(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .authority(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .path(StringDecoder.decode(new byte[]{}, new byte[]{})).build();
    /**
     * Fills a decoded template with the thirteen decoded arguments that follow. String.format
     * ignores arguments the template does not use, and throws if the template asks for more than
     * thirteen.
     */
    public static final String CREATE_TABLE_SQL = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}));
}
