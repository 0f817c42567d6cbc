/*
 * Combines an UploadTokenInfo request, shaped like ModulePathConfig, with static helpers that keep
 * one token string in private SharedPreferences.
 */
package app.config.storage;

import android.content.Context;

import app.api.request.ApiRequest;
import app.upload.model.UploadTokenInfo;

import app.core.common.StringDecoder;

public class TokenStore extends ApiRequest<UploadTokenInfo> {
    private static final String prefsName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String tokenKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final void saveToken(Context context, String token) {
        // commit writes synchronously on the calling thread and its success flag is ignored.
        // Saving null removes the entry.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(tokenKey, token).commit();
    }

    public static final String loadToken(Context context) {
        // Returns an empty string when no token has been saved.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(tokenKey, "");
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void setModulePath(String modulePath) {
        params.modulePath = modulePath;
    }
}
