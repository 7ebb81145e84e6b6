package io.bluemoon.common.network;

/** Callbacks of one request: OnThreadStart on the caller's thread, the rest on the main thread. */
public abstract class RequestDataListener {
    public void OnThreadStart() {
    }

    public void OnThreadEnd() {
    }

    /** The server could not be reached. */
    public void OnFail() {
    }

    public abstract void OnDownloadComplete(String result, String rawJson);
}
