/*
 * Uploads a list of file paths one after another through the Qiniu UploadManager after fetching an
 * upload token, and reports progress, counts and errors to an UploadListener. Paths that begin
 * with either of two decoded prefixes are not read from disk; each maps to itself. Progress is a
 * running byte total measured against the summed size of the local files. A CountDownTimer
 * simulates progress until the SDK reports real values. Each path's result lands in uploadedKeys
 * and rawKeys, and getUploadedKeys turns them into a list in input order.
 */
package app.files;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.device.DigestUtils;
import app.api.request.CallbackDispatcher;
import app.upload.model.UploadTokenInfo;
import app.net.response.bean.ResultBean;
import app.config.storage.TokenStore;
import app.core.common.StringDecoder;

import org.json.JSONObject;

/**
 * T is used only as the payload type passed through notifySuccess to the listener.
 */
public class MultiFileUploader<T> {

    public Context context;

    /**
     * When true, start reports start and finish without any upload, and getUploadedKeys returns
     * filePaths unchanged.
     */
    public boolean skipUpload;
    /**
     * Simulated progress for the current file; it is cancelled when real progress reaches 95, when
     * an upload completes, or when the next file starts.
     */
    private CountDownTimer progressTimer;
    /**
     * Last percent reported for the current file, shared by the timer and the SDK progress handler
     * so the reported value only rises.
     */
    private int currentPercent = 0;

    public String uploadedKey;
    /**
     * Maps each input path to its result: the remote key prefixed with remoteDir when that is set,
     * or the path itself for pass-through paths.
     */
    public HashMap<String, String> uploadedKeys = new HashMap<String, String>();
    /**
     * Same mapping as uploadedKeys but with the bare remote key and no remoteDir prefix.
     */
    public HashMap<String, String> rawKeys = new HashMap<String, String>();
    /**
     * Sum of the local file sizes, recomputed on each start and passed with every onProgress call.
     */
    private long totalBytes;

    /**
     * Last byte count reported; the next file reads it as the base for its own progress.
     */
    private long uploadedBytes;

    /**
     * Read by the SDK through UpCancellationSignal; cancel sets it and start clears it.
     */
    private boolean cancelled = false;

    public List<String> filePaths;

    public UploadListener<T> listener;

    /**
     * token, keyPrefix and remoteDir are filled from the token response before the first upload.
     */
    public String token;
    public String keyPrefix;
    public String remoteDir;

    private static final String EMPTY = "";

    /**
     * Clears all per-run state first, so calling start again does not mix results from an earlier
     * run.
     */
    public void start() {
        cancelled = false;
        uploadedBytes = 0;
        totalBytes = 0;
        uploadedKeys.clear();
        rawKeys.clear();

        if (skipUpload) {
            notifyStart();
            finish();
            return;
        }
        if (filePaths == null || filePaths.isEmpty()) {
            //no file
            notifyStart();
            finish();
            return;
        }

        // Sizes are summed before any upload so every progress report has its total.
        sumFileSizes();

        if (hasLocalFiles()) {
            // 有本地文件需要上传
            notifyPrepared();
            requestUploadToken();
        } else {
            // With no local file, each path is recorded as its own key and nothing goes over the
            // network.
            if (filePaths != null && !filePaths.isEmpty()) {
                for (String filePath : filePaths) {
                    uploadedKeys.put(filePath, filePath);
                    rawKeys.put(filePath, filePath);
                }
            }
            //直接返回
            notifyStart();
            finish();
        }
    }

    /**
     * File.length returns 0 for a path that does not exist, so such a path adds nothing to the
     * total.
     */
    private void sumFileSizes() {
        if (filePaths == null || filePaths.isEmpty()){
            return;
        }

        for (String path : filePaths) {
            // Paths with either decoded prefix are not local files and are left out of the total.
            if (path.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    || path.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                continue;
            }

            totalBytes += new File(path).length();
        }
    }

    /**
     * Returns true at the first path that lacks both prefixes.
     */
    private boolean hasLocalFiles() {
        if (filePaths == null || filePaths.isEmpty()) return false;

        for (String path : filePaths) {
            if (path.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) || path.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * On success the token fields are stored and the chain starts at index 0; on failure the
     * server message goes to notifyError and no file is uploaded.
     */
    private void requestUploadToken() {
        final TokenStore request = new TokenStore();
        request.setCallback(new CallbackDispatcher<UploadTokenInfo>() {
            @Override
            public void onSuccess(ResultBean<UploadTokenInfo> response) {
                token = response.data.uploadToken;
                keyPrefix = response.data.keyPrefix;
                remoteDir = response.data.domain;
                uploadAt(0);
            }

            @Override
            public void onFailure(ResultBean<UploadTokenInfo> response) {
                notifyError(response.message);
            }
        });
        request.execute();
    }

    /**
     * Drives the sequential chain: each success calls uploadAt(index + 1), so files never upload
     * in parallel, and passing the last index ends with notifyStart and finish.
     */
    private void uploadAt(final int index) {
        if (index >= filePaths.size()) {
            notifyStart();
            finish();
            return;
        }
        String filePath = filePaths.get(index);
        uploadFile(filePath, index);
    }

    private void uploadFile(final String filePath, final int index) {
        // A pass-through path is recorded as itself, counted, and skipped without network use.
        if (filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) || filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            uploadedKeys.put(filePath, filePath);
            rawKeys.put(filePath, filePath);
            notifyCount(uploadedKeys.size());
            uploadAt(index + 1);
            return;
        }
        try {
            // This file's progress is added to the bytes already reported. Example: with 1000
            // bytes reported before, a 500-byte file at 0.4 reports 1000 + 200 = 1200.
            final long previousBytes = uploadedBytes;
            final long currentSize = new File(filePath).length();
            currentPercent = 0;
            UploadOptions options = new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            // SDK percent is a fraction; 0.375 becomes 37.
                            int percentVal = (int) (percent * 100);
                            // At 95 the timer stops and currentPercent drops to 0, so this 95
                            // passes the check below even if the timer had already reached 95.
                            if (percentVal == 95) {
                                if (progressTimer != null) {
                                    progressTimer.cancel();
                                    progressTimer = null;
                                }
                                currentPercent = 0;
                            }
                            // Values not above the last one are dropped, so the timer and real
                            // progress never make the reported value go backward.
                            if (percentVal <= currentPercent) {
                                return;
                            }
                            currentPercent = percentVal;
                            long bytes = previousBytes + (long) (currentSize * percent);
                            notifyUploadProgress(filePath, bytes);
                        }
                    }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    return cancelled;
                }
            });
            // 设置断点续传文件 保存目录
            FileRecorder recorder = new FileRecorder(AppFilesPaths.getFilesPath(context));
            File uploadFile = new File(filePath);
            // The content MD5 names the resume record and forms the remote key.
            final String md5 = DigestUtils.getFileMd5(uploadFile);

            // Identical content always yields the same remote key: prefix "img/" and MD5 "abc"
            // give "img/abc".
            final String finalKeyPrefix = keyPrefix + md5;
            // 断点记录文件以文件 MD5 命名
            KeyGenerator keyGen = new KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    return md5;
                }
            };

            // 创建上传Manager
            Configuration config = new Configuration.Builder()
                    .recorder(recorder, keyGen)
                    .build();
            // A new manager is built for each file, carrying that file's recorder setup.
            UploadManager uploadManager = new UploadManager(config);

            uploadManager.put(uploadFile, finalKeyPrefix, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // Any completion stops the simulated progress before the result is
                            // handled.
                            if (progressTimer != null) {
                                progressTimer.cancel();
                                progressTimer = null;
                            }
                            if (info == null) {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                return;
                            }
                            int statusCode = info.statusCode;
                            // Each known failure code maps to its own decoded message, and a
                            // cancel reports an empty message. Every error branch stops the chain,
                            // so later files are not uploaded.
                            if (ResponseInfo.ZeroSizeFile == statusCode) {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else if (ResponseInfo.InvalidToken == statusCode) {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else if (ResponseInfo.InvalidArgument == statusCode) {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else if (ResponseInfo.InvalidFile == statusCode) {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else if (ResponseInfo.Cancelled == statusCode) {
                                notifyError(EMPTY);
                            } else if (info.isNetworkBroken()) {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else if (info.isServerError()) {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else if (info.isNotQiniu()) {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else if (info.isOK()) {
                                // On success both maps are filled and the count is reported before
                                // the next file starts.
                                uploadedKey = key;
                                rawKeys.put(filePath, key);


                                if (!TextUtils.isEmpty(remoteDir)) {
                                    uploadedKeys.put(filePath, remoteDir + key);
                                } else {
                                    uploadedKeys.put(filePath, key);
                                }

                                notifyCount(uploadedKeys.size());
                                uploadAt(index + 1);
                            } else {
                                notifyError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                        }
                    }, options
            );

            // Stops a timer left from an earlier file so only one ever ticks.
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            // Ticks every 100 ms for up to 60 s, adding one percent per tick. It stops itself at
            // 95 after about 9.5 s, so simulated progress alone never reaches 100.
            progressTimer = new CountDownTimer(60 * 1000, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    currentPercent++;
                    // Example: a base of 1000 bytes and a 500-byte file at 40 percent give 1000 +
                    // 200 = 1200.
                    long bytes = previousBytes + (long) ((currentPercent / 100.0) * currentSize);
                    notifyUploadProgress(filePath, bytes);
                    if (currentPercent == 95) {
                        if (progressTimer != null) {
                            progressTimer.cancel();
                            progressTimer = null;
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            progressTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(EMPTY);
        }
    }

    /**
     * The argument is the number of recorded paths, not a position; the total is the size of
     * filePaths.
     */
    private void notifyCount(int index) {

        if (listener != null) {
            int total = filePaths != null ? filePaths.size() : 0;
            listener.onCount(index, total);
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }


    public boolean isEnabled() {
        return true;
    }

    public void setListener(UploadListener<T> listener) {
        this.listener = listener;
    }

    public void setFilePaths(List<String> list) {
        filePaths = list;
    }

    /**
     * start clears the flag, so a cancel issued before start has no effect.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Also updates uploadedBytes, which the next file uses as its base, but only when a listener
     * is set.
     */
    private void notifyUploadProgress(String path, long progress) {
        if (listener == null) {
            return;
        }
        uploadedBytes = progress;
        listener.onProgress(totalBytes, progress);
    }


    /**
     * Public no-op called at every end point of start and of the upload chain, so an overriding
     * class can act there.
     */
    public void finish() {

    }

    /**
     * Returns null when filePaths is null. Paths with no entry are skipped, for example those
     * after an error stopped the chain. The remaining results keep input order.
     */
    public List<String> getUploadedKeys() {
        if (filePaths == null) {
            return null;
        }

        if (skipUpload) {
            return filePaths;
        }

        List<String> finalUploadedKeys = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {
            if (!uploadedKeys.containsKey(filePaths.get(i))) {
                continue;
            }

            String uploadedKey = uploadedKeys.get(filePaths.get(i));
            // Values with a decoded prefix keep only the text after a decoded marker; if the
            // marker is absent the value stays whole.
            if (uploadedKey.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    || uploadedKey.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                int index = uploadedKey.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (index != -1) {
                    uploadedKey = uploadedKey.substring(index + StringDecoder.decode(new byte[]{}, new byte[]{}).length());
                }
            } else {
                // Other values lose a leading remoteDir plus a decoded separator when both are
                // present, giving back the bare key.
                if (!TextUtils.isEmpty(remoteDir)) {
                    String remoteDirPrefix = remoteDir + StringDecoder.decode(new byte[]{}, new byte[]{});
                    if (uploadedKey.startsWith(remoteDirPrefix)) {
                        uploadedKey = uploadedKey.substring(remoteDirPrefix.length());
                    }
                }
            }
            finalUploadedKeys.add(uploadedKey);
        }
        return finalUploadedKeys;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Forwards the payload to the listener only when one is set.
     */
    public void notifySuccess(T t) {
        if (listener != null) {
            listener.onSuccess(t);
        }
    }

    public void notifyError(final String error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    public void notifyPrepared() {
        if (listener != null) {
            listener.onPrepared();
        }
    }
}
