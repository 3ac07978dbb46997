// Stand-in for PRDownloader (com.downloader), which no registry serves: told on the main thread when
// a download pauses (never, here: nothing pauses one).
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
