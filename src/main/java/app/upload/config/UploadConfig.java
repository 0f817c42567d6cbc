/*
 * Holds upload endpoint strings as static fields decoded once at class load. currentDomain and
 * baseHost get the same decoded value from one chained assignment. The URL getters build on
 * getDomain, so assigning a new currentDomain changes every URL they return from then on.
 */
package app.upload.config;

import app.core.common.StringDecoder;

public class UploadConfig {
	public static final String UPLOAD_PATH_SUFFIX = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String DOMAIN_SEPARATOR = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String PROTOCOL_PREFIX = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String SCHEME_SUFFIX = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String PORT_SUFFIX = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static String baseHost;
	public static String currentDomain = baseHost = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static String uploadHost= StringDecoder.decode(new byte[]{}, new byte[]{});
	public static  String uploadPath = StringDecoder.decode(new byte[]{}, new byte[]{});


	public static final String getDomain() {
		return currentDomain;
	}


	/**
	 * Appends a fixed decoded suffix to the current domain; getFullUploadUrl appends a second one
	 * to this result.
	 */
	public static final String getUploadUrl() {
		return getDomain()+ StringDecoder.decode(new byte[]{}, new byte[]{});
	}

	public static final String getFullUploadUrl() {
		return getUploadUrl()+ StringDecoder.decode(new byte[]{}, new byte[]{});
	}
}
