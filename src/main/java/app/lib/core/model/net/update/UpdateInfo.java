/*
 * Plain data for a newer app version; HomeFragment copies its url, md5 and description into a
 * download record.
 */
package app.lib.core.model.net.update;

import app.core.common.model.BaseModel;

/**
 * 新版本信息：更新提示和安装包下载
 */
public class UpdateInfo extends BaseModel {
    public int versionCode;

    public String versionName;

    public String url;

    public String packageName;

    public String md5;

    public String description;
}
