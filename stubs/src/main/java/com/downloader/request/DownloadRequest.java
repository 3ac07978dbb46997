// Stand-in for PRDownloader (com.downloader), which no registry serves: one download, done for real
// over OkHttp on OkHttp's own threads into a temporary file that then takes the file's name, with
// every listener called on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /**
     * Progress is told at most this often while bytes come in, and once more at the end.
     */
    private static final long PROGRESS_INTERVAL_NANOS = TimeUnit.MILLISECONDS.toNanos(100);

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /**
     * Nothing pauses a download here, so this listener is never called.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /**
     * Nothing cancels a download here, so this listener is never called.
     */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Starts the download and returns its id at once. An answer other than 2xx ends in a server
     * error; a bad URL or an I/O failure, in a connection error.
     */
    public int start(final OnDownloadListener listener) {
        // Ids here count up from 1 in each process, while PRDownloader derives a download's id
        // from its URL, folder and file name.
        int id = NEXT_ID.getAndIncrement();
        final OnStartOrResumeListener startListener = onStartOrResumeListener;
        if (startListener != null) {
            mainHandler.post(startListener::onStartOrResume);
        }

        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            fail(listener, new Error(false, true, null));
            return id;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, new Error(false, true, null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        fail(listener, new Error(true, false, r.code() + " " + r.message()));
                        return;
                    }
                    save(r.body());
                    mainHandler.post(listener::onDownloadComplete);
                } catch (IOException e) {
                    fail(listener, new Error(false, true, null));
                }
            }
        });
        return id;
    }

    private void fail(final OnDownloadListener listener, final Error error) {
        mainHandler.post(() -> listener.onError(error));
    }

    private void save(ResponseBody body) throws IOException {
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot make " + dir);
        }
        File file = new File(dir, fileName);
        File temp = new File(dir, fileName + ".part");
        long total = body.contentLength();
        long written = 0;
        boolean told = false;
        long toldAt = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                written += n;
                long now = System.nanoTime();
                if (!told || now - toldAt >= PROGRESS_INTERVAL_NANOS) {
                    tellProgress(written, total);
                    told = true;
                    toldAt = now;
                }
            }
        } catch (IOException e) {
            // The partial file is deleted on failure, so a later start begins from zero;
            // PRDownloader keeps it to resume.
            temp.delete();
            throw e;
        }
        tellProgress(written, total);
        if ((file.exists() && !file.delete()) || !temp.renameTo(file)) {
            temp.delete();
            throw new IOException("Cannot move " + temp + " to " + file);
        }
    }

    private void tellProgress(long currentBytes, long totalBytes) {
        final OnProgressListener listener = onProgressListener;
        if (listener != null) {
            final Progress progress = new Progress(currentBytes, totalBytes);
            mainHandler.post(() -> listener.onProgress(progress));
        }
    }
}
