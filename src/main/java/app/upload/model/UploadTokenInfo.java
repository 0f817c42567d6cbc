/*
 * Carries an upload token response that fastjson fills from JSON, and adds two helpers: one strips
 * tokenValue up to a marker, and the other reports whether existedKey is set.
 */
package app.upload.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.core.common.StringDecoder;

public class UploadTokenInfo {
    @JSONField(name = "domain")
    public String domain;

    @JSONField(name = "uploadToken")
    public String uploadToken;

    @JSONField(name = "existedKey")
    public String existedKey;

    @JSONField(name = "keyPrefix")
    public String keyPrefix;

    @JSONField(name = "")
    public String tokenValue;

    /**
     * Only the first marker found counts: for tokenValue "A" + marker + "B" the result is "B".
     * Without a marker the whole tokenValue comes back, and a null or empty value gives "".
     */
    public String getTokenPayload() {
        if (!TextUtils.isEmpty(tokenValue)) {
            int index = tokenValue.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return index != - 1 ? tokenValue.substring(index + StringDecoder.decode(new byte[]{}, new byte[]{}).length()) : tokenValue;
        } else {
            return "";
        }
    }

    /**
     * True for any non-empty existedKey; null and "" both give false.
     */
    public boolean hasExistedKey() {
        return !TextUtils.isEmpty(existedKey);
    }

}
