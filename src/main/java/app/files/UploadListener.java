/*
 * Callbacks an upload reports through: start, prepared, a file count against the total, byte
 * progress, and then either a typed success value or an error message.
 */
package app.files;

/**
 * 文件上传进度与结果回调
 */
public interface UploadListener<T> {

    void onStart();

    void onPrepared();

    void onCount(int count, int total);

    void onProgress(long totalBytes, long uploadedBytes);

    void onSuccess(T t);

    void onError(String error);
}
