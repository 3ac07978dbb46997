// Stand-in for PRDownloader (com.downloader), which no registry serves: why a download failed, either an
// HTTP answer other than 2xx (a server error, with its status line) or an I/O failure.
package com.downloader;

public class Error {
    private final boolean serverError;
    private final boolean connectionError;
    private final String serverErrorMessage;

    public Error(boolean serverError, boolean connectionError, String serverErrorMessage) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.serverErrorMessage = serverErrorMessage;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    /**
     * The HTTP status and message of a server error; null for a connection error.
     */
    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
