// Stand-in for PRDownloader (com.downloader), which no registry serves: bytes written so far and the
// whole size (-1 when the server does not say it).
package com.downloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
