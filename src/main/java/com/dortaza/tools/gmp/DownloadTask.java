package com.dortaza.tools.gmp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file to download into a folder, run by DownloadThread. Status 3 is an error, 4 cancelled,
 * 5 finished, and 0 a file that was already complete.
 */
public class DownloadTask {
    static Logger LOG = new Logger(DownloadTask.class.getSimpleName());

    final String url;
    final String saveDir;
    final String fileName;
    String sdPath;
    String filePath;
    long fileSize;
    long downSize;
    volatile int status;
    int retryCount;
    int progress;

    /**
     * Set by start and cleared once the download has finished.
     */
    volatile boolean busy;

    public DownloadTask(String url, String saveDir, String fileName) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    /**
     * Starts the download in the background, unless it is already running.
     */
    public synchronized void start() {
        if (busy) {
            return;
        }
        busy = true;
        new DownloadThread(this).start();
    }

    public void cancel() {
        status = 4;
    }

    /**
     * Returns the size the server gives for url, or 0 when it gives none. A missing file throws
     * FileNotFoundException.
     */
    long fetchFileSize(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException(url);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + ": " + url);
            }
            return Math.max(connection.getContentLengthLong(), 0L);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Returns saveDir ending with a separator, or null when its disk has no room for the part of
     * the file not yet on it.
     */
    String getSdPath(String saveDir, String fileName, long fileSize) {
        File dir = new File(saveDir);
        long missing = fileSize - new File(dir, fileName).length();
        File disk = dir.getAbsoluteFile();
        while (!disk.exists()) {
            disk = disk.getParentFile();
        }
        if (disk.getUsableSpace() < missing) {
            return null;
        }
        return saveDir.endsWith(File.separator) ? saveDir : saveDir + File.separator;
    }

    int getProgress() {
        return (int) (downSize * 100 / fileSize);
    }

    void updateProgress(int progress) {
        this.progress = progress;
        LOG.info("progress:" + progress + " " + fileName);
    }

    /**
     * Clears busy on the main thread.
     */
    void notifyFinished() {
        LOG.info("finished:" + filePath);
        new Handler(Looper.getMainLooper()).post(new ResetFlagRunnable(this));
    }

    void cleanup() {
        retryCount = 0;
    }

    void restart() {
        new DownloadThread(this).start();
    }
}
