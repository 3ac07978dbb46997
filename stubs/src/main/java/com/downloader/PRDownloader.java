// Stand-in for PRDownloader (com.downloader), which no registry serves: downloads a URL into a file over
// OkHttp, see com.downloader.request.DownloadRequest.
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    private PRDownloader() {}

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
