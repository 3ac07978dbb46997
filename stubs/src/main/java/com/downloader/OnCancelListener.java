// Stand-in for PRDownloader (com.downloader), which no registry serves: told on the main thread when
// a download is cancelled (never, here: nothing cancels one).
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
