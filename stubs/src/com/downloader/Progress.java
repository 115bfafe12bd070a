/*
 * Stand-in for the PRDownloader library, which no registry here serves: a small working
 * replacement with only the members that the app calls. It really downloads a URL into a file on
 * a background thread, reports progress and the end on the main thread, and pauses and resumes
 * a download by its id.
 */
package com.downloader;

public class Progress {

    public long currentBytes;
    public long totalBytes;

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
