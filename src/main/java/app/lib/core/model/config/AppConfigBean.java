/*
 * Plain data holder for the app config, with a nested UpdateInfo that describes a newer version.
 */
package app.lib.core.model.config;

import app.core.common.model.BaseModel;
import app.lib.core.model.net.update.UpdateInfo;

/**
 * 应用配置：提示信息、链接、可下载次数和新版本信息
 */
public class AppConfigBean extends BaseModel {
    public String message;

    public String url;

    public int maxCount;

    public UpdateInfo updateInfo;
}
