/*
 * Stand-in for the PRDownloader library, which no registry here serves: a small working
 * replacement with only the members that the app calls. It really downloads a URL into a file on
 * a background thread, reports progress and the end on the main thread, and pauses and resumes
 * a download by its id.
 */
package com.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {

    private final String url;
    private final File file;
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;
    private OnDownloadListener downloadListener;
    volatile Status status = Status.UNKNOWN;
    /** Each start or resume is a new run; a paused run's thread stops once it sees a newer one. */
    private volatile int run;
    private long downloaded;

    DownloadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        downloadListener = listener;
        int id = PRDownloader.add(this);
        run();
        return id;
    }

    void run() {
        status = Status.RUNNING;
        final int thisRun = ++run;
        if (startListener != null) {
            PRDownloader.mainThread.post(startListener::onStartOrResume);
        }
        new Thread(() -> download(thisRun), "PRDownloader").start();
    }

    private synchronized void download(int thisRun) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (downloaded > 0) {
                connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                fail(new Error(true, false));
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                downloaded = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : downloaded + length;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, downloaded > 0)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (status != Status.RUNNING || run != thisRun) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    downloaded += n;
                    final Progress progress = new Progress(downloaded, total);
                    if (progressListener != null) {
                        PRDownloader.mainThread.post(() -> progressListener.onProgress(progress));
                    }
                }
            }
            status = Status.COMPLETED;
            PRDownloader.mainThread.post(downloadListener::onDownloadComplete);
        } catch (IOException e) {
            fail(new Error(false, true));
        }
    }

    private void fail(final Error error) {
        status = Status.FAILED;
        PRDownloader.mainThread.post(() -> downloadListener.onError(error));
    }
}
