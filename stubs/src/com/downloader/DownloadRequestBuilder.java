/*
 * Stand-in for the PRDownloader library, which no registry here serves: a small working
 * replacement with only the members that the app calls. It really downloads a URL into a file on
 * a background thread, reports progress and the end on the main thread, and pauses and resumes
 * a download by its id.
 */
package com.downloader;

import java.io.File;

public class DownloadRequestBuilder {

    private final String url;
    private final File file;

    DownloadRequestBuilder(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, file);
    }
}
