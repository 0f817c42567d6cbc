/*
 * ApiRequest for UploadTokenInfo that sends the module path from setModulePath as
 * params.modulePath under a fixed decoded action name.
 */
package app.config.storage;

import app.api.request.ApiRequest;
import app.upload.model.UploadTokenInfo;

import app.core.common.StringDecoder;

public class ModulePathConfig extends ApiRequest<UploadTokenInfo> {


    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void setModulePath(String modulePath) {
        params.modulePath = modulePath;
    }
}
