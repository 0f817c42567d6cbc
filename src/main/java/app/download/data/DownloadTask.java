/*
 * Downloads one file over HTTP into a local file, resuming from the bytes already on disk and
 * reporting every stage to a DownloadListener. The constructor sets the task running and fires
 * onCreate; download() then checks the partial file, checks free storage, opens the connection and
 * streams 16 KB chunks to the file. The loop reads the shared state field on every chunk, so
 * pause() or cancel() from elsewhere stops the transfer. After an exception, download() may call
 * retryIfAllowed(), which calls download() again, so retries nest as recursive calls within one
 * time window.
 */
package app.download.data;

import android.content.Context;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import app.device.NetworkStatus;
import app.device.StorageInfo;
import app.core.common.StringDecoder;

public class DownloadTask extends BaseDownloadTask implements DownloadListener {

    private static final String TAG = DownloadTask.class.getSimpleName();
    /**
     * 智能重试
     */
    private static final int TIMEOUT_MS = 60000;
    /**
     * With a 60000 ms timeout, retries stop once more than 50000 ms have passed since the first
     * retry, and consecutive retries are spaced at least 10000 ms apart.
     */
    private static final int RETRY_INTERVAL_MS = 10000;
    /**
     * 下载任务的状态
     */
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_CANCELLED = 3;
    private static final int STATE_ERROR = 4;

    /**
     * Passed to StorageInfo to measure free space before each attempt.
     */
    public Context context;//用于获取可用存储空间
    public VSDownloadFileBean fileBean;//文件实体类
    /**
     * May be null; every callback below checks it before forwarding.
     */
    public DownloadListener listener;//下载接口
    /**
     * Zero means no retry has happened yet; it is set on the first retry and not reset, so the 50
     * s window covers the task's whole life.
     */
    private long startTime;
    private long lastRetryTime;
    /**
     * Public and written by pause() and cancel(); download() rereads it around every chunk.
     */
    public int state;

    public DownloadTask(Context context, VSDownloadFileBean fileBean, DownloadListener downloadListener) {
        this.context = context;
        this.fileBean = fileBean;
        this.listener = downloadListener;
        this.startTime = 0;
        this.state = STATE_RUNNING;
        // onCreate forwards to the listener, so the listener sees creation before any download
        // call.
        onCreate(fileBean);
    }

    /**
     * 判断网络重试
     */
    private boolean retryIfAllowed() throws Exception {
        // Retries only on a mobile connection; otherwise the caller falls through to onError.
        if (NetworkStatus.getInstance().isMobileConnected()) {
            long now = System.currentTimeMillis();
            if (startTime == 0) {
                startTime = now;
                lastRetryTime = now;
                // The first retry starts immediately and opens the window; for example, a failure
                // at 3000 ms after it sleeps 7000 ms, so the next retry starts at 10000 ms.
                return download();
            }
            // 首次重试起超过50秒不再重试
            long sinceFirstRetry = now - startTime;
            if (sinceFirstRetry > TIMEOUT_MS - RETRY_INTERVAL_MS) {
                return false;
            }
            // 两次重试至少间隔10秒钟
            long lastRetryDuration = now - lastRetryTime;
            if (lastRetryDuration < RETRY_INTERVAL_MS) {
                // Sleeps only the remainder of the 10 s gap, not a full interval.
                Thread.sleep(RETRY_INTERVAL_MS - lastRetryDuration);
            }
            lastRetryTime = System.currentTimeMillis();
            return download();
        }
        return false;
    }

    private boolean isRunning() {
        if (STATE_RUNNING == state) {
            return true;
        }
        return false;
    }

    public void pause() {
        state = STATE_PAUSED;
    }

    @Override
    public void onPause(VSDownloadFileBean downloadFileBean) {
        if (listener != null) {
            listener.onPause(downloadFileBean);
        }
    }

    @Override
    public boolean download() throws Exception {
        // A paused or cancelled task returns false at once without touching the file or listener.
        if (isRunning()) {
            onStart(fileBean);
        } else {
            return false;
        }
        try {
            // 在断点续传里先按大小判断一下是否是脏数据
            if (fileBean.totalBytes < fileBean.file.length()) {
                // 强制删除出现问题时下载的脏文件，保证下载尺寸不会超过总大小
                fileBean.file.delete();
            } else if (fileBean.totalBytes == fileBean.file.length()) {
                // 文件已完整下载
                onFinish(fileBean);
                return true;
            }
        } catch (Exception e) {
            // A failed size check is only logged; the download continues.
            e.printStackTrace();
        }
        InputStream inputStream = null;
        RandomAccessFile savedFile = null;
        HttpURLConnection connection = null;

        try {
            File downloadFile = fileBean.file;

            // 剩余存储空间不足以容纳未下载部分时直接报错
            long availableSpace = StorageInfo.getPreferredAvailableSpace(context);
            // Compares free space with the bytes still missing: with 100 MB total and 40 MB on
            // disk, more than 60 MB must be free.
            if (availableSpace <= fileBean.totalBytes - downloadFile.length()) {
                onError(fileBean, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return false;
            }
            // 处理url中的空格字符
            String urlString = fileBean.url;
            urlString = urlString.replaceAll(" ", StringDecoder.decode(new byte[]{}, new byte[]{}));
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            // This static setter changes redirect handling for every HttpURLConnection in the
            // process, not just this one.
            HttpURLConnection.setFollowRedirects(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(12000);
            connection.setRequestMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), fileBean.url);
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // This header carries the current file length, the offset the resumed transfer is
            // meant to start from.
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + fileBean.file.length() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            inputStream = connection.getInputStream();

            // onStart fires again here, so the listener gets it twice per attempt: once at entry
            // and once after the stream opens.
            onStart(fileBean);

            byte[] buffer = new byte[1024 * 16];
            int len = 0;
            savedFile = new RandomAccessFile(downloadFile, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Any status other than 206 Partial Content means the body starts at byte zero, so the
            // old partial data is truncated before writing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                // the server ignored the range and sends the whole file
                savedFile.setLength(0);
            }
            // Appends after the existing bytes; after truncation, length is zero and writing
            // starts at the beginning.
            savedFile.seek(fileBean.file.length());
            long lastProgressTime = System.currentTimeMillis();
            // isRunning is checked both before and after each read, so a chunk that arrives after
            // pause or cancel is dropped unwritten.
            while ((isRunning()) && ((len = inputStream.read(buffer, 0, buffer.length)) != -1 && isRunning())) {
                savedFile.write(buffer, 0, len);
                // 每750毫秒或下载完成时回调一次进度
                long currentTime = System.currentTimeMillis();
                // Throttles progress callbacks to one per 750 ms, except that once the file
                // reaches totalBytes each chunk reports progress.
                if (currentTime - lastProgressTime >= 750) {
                    lastProgressTime = currentTime;
                    onProgress(fileBean);
                } else if (fileBean.file.length() >= fileBean.totalBytes) {
                    lastProgressTime = currentTime;
                    onProgress(fileBean);
                }
            }

            if (!isRunning()) {
                savedFile.close();
                inputStream.close();
                connection.disconnect();
            }
            // Paused and cancelled runs return true after their callback and leave the partial
            // file in place for a later resume.
            if (STATE_PAUSED == state) {
                onPause(fileBean);
                return true;
            }
            if (STATE_CANCELLED == state) {
                onCancel(fileBean);
                return true;
            }
            // The stream ended while still running, so the file is treated as complete; onFinish
            // follows a 200 ms pause.
            if (STATE_RUNNING == state) {
                try {
                    savedFile.close();
                    inputStream.close();
                    connection.disconnect();
                    savedFile = null;
                    connection = null;
                    inputStream = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Thread.sleep(200);
                onFinish(fileBean);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (savedFile != null) {
                savedFile.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Thread.sleep(200);
        // A successful retry has already reported through its own nested download call, so
        // returning here avoids a second onError.
        if ((NetworkStatus.getInstance().isConnected()) && (retryIfAllowed()))
            return true;
        onError(fileBean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Returns true even after onError, so callers learn of failure only through the listener.
        return true;
    }

    @Override
    public void onProgress(VSDownloadFileBean downloadFileBean) {
        if (listener != null) {
            listener.onProgress(downloadFileBean);
        }
    }

    public void cancel() {
        state = STATE_CANCELLED;
    }

    public VSDownloadFileBean getFileBean() {
        return fileBean;
    }

    @Override
    public void onFinish(VSDownloadFileBean downloadFileBean) {
        if (listener != null) {
            listener.onFinish(downloadFileBean);
        }
    }

    @Override
    public void onCancel(VSDownloadFileBean downloadFileBean) {
        if (listener != null) {
            listener.onCancel(downloadFileBean);
        }
    }

    @Override
    public void onStart(VSDownloadFileBean downloadFileBean) {
        if (listener != null) {
            listener.onStart(downloadFileBean);
        }
    }

    @Override
    public void onError(VSDownloadFileBean downloadFileBean, String errMsg) {
        if (listener != null) {
            listener.onError(downloadFileBean, errMsg);
        }
    }

    @Override
    public void onCreate(VSDownloadFileBean downloadFileBean) {
        if (listener != null) {
            listener.onCreate(downloadFileBean);
        }
    }

    @Override
    public int getTaskType() {
        return 0;
    }
}
