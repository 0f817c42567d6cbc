/*
 * Parcelable record of one download, passed between components in intents. Callers fill its public
 * fields directly. extraJson holds a JSON object as text: getExtraJson replaces an empty value
 * with a default, isStatusDone reads a status key from it and setDownloadForm writes a key into
 * it. Parceling carries only some fields, and writeToParcel and the Parcel constructor must keep
 * the same order.
 */
package com.ralrivia.cctool.helper.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

import app.core.common.StringDecoder;

import org.json.JSONObject;

public class VSDownloadFileBean implements Parcelable {
    public static final String STATUS_DONE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String STATUS_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Binary units: MB is 1048576 and GB is 1073741824.
     */
    public static final float KB = 1024.0f;
    public static final float MB = KB * 1024.0f;
    public static final float GB = MB * 1024.0f;
    public String md5;
    public String packageName;
    public String name;
    public String title;
    public String url;
    public String iconUrl;
    public File file;
    public String extraJson;
    public String taskId = "";
    public int status;
    public long totalBytes = 0L;
    public String path;
    public String description;
    public String errorMsg;

    public VSDownloadFileBean() {
    }

    /**
     * Values below 1024 are returned as the bare number. Larger values are divided by KB or MB
     * before formatting, so 1536 is formatted from 1.5 and 3145728 from 3.0. Values of a GB or
     * more still use MB, so 2 GB is formatted from 2048.
     */
    public static String formatSize(long size) {
        float value;
        if ((value = (float) size) < KB) {
            return String.valueOf(size);
        } else if (value < MB) {
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), value / KB);
        }
        return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), value / MB);
    }

    public boolean isStatusDone() {
        try {
            // Invalid JSON is logged and gives false; a missing key makes optString return an
            // empty string, which only matches if STATUS_DONE is also empty.
            JSONObject object = new JSONObject(getExtraJson());
            String status = object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return STATUS_DONE.equals(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public long getFileLength() {
        // Throws if file is null. File.length returns 0 when the file does not exist.
        return file.length();
    }

    public void setDownloadForm(String form) {
        // Null or empty forms leave extraJson unchanged, and so does a parse failure, which is
        // only logged.
        if (!TextUtils.isEmpty(form)) {
            JSONObject object;
            try {
                object = new JSONObject(getExtraJson());
                object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), form);
                extraJson = object.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getExtraJson() {
        if (TextUtils.isEmpty(extraJson)) {
            // The default is stored back into extraJson, so later calls and parceling see it
            // instead of null or an empty string.
            extraJson = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return extraJson;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads. path, description and errorMsg
        // are not written and come back null. file must be non-null here, and extraJson is written
        // as stored, which may be null if getExtraJson was never called.
        dest.writeString(this.taskId);
        dest.writeInt(this.status);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.iconUrl);
        dest.writeLong(this.totalBytes);
        dest.writeString(this.packageName);
        dest.writeString(this.md5);
        dest.writeString(this.file.getAbsolutePath());
        dest.writeString(this.extraJson);
    }

    public VSDownloadFileBean(Parcel in) {
        this.taskId = in.readString();
        this.status = in.readInt();
        this.url = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.iconUrl = in.readString();
        this.totalBytes = in.readLong();
        this.packageName = in.readString();
        this.md5 = in.readString();
        // The File is rebuilt from the absolute path string written by writeToParcel.
        this.file = new File(in.readString());
        this.extraJson = in.readString();
    }

    public static final Parcelable.Creator<VSDownloadFileBean> CREATOR = new Parcelable.Creator<VSDownloadFileBean>() {
        public VSDownloadFileBean createFromParcel(Parcel in) {
            return new VSDownloadFileBean(in);
        }

        public VSDownloadFileBean[] newArray(int size) {
            return new VSDownloadFileBean[size];
        }
    };
}
