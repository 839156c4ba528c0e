/*
 * Throttles upload progress reported by the body-writing thread and passes each kept update to the
 * subclass on the main thread. The first call, with zero bytes, sets the start time, so the
 * average speed is measured from it. startTime and lastReport carry over between calls, so one
 * listener follows one body at a time.
 */
package com.welnonex.royalkids.coreprogress;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Receives upload progress on the main thread. Updates are sent at most every 100 ms, plus one
 * when the last byte is written.
 */
public abstract class ProgressUIListener {

    private static final long MIN_INTERVAL_MS = 100;
    private final Handler main = new Handler(Looper.getMainLooper());

    private long startTime;
    private long lastReport;

    /**
     * @param numBytes   bytes written so far
     * @param totalBytes bytes in the whole body, or -1 if unknown
     * @param percent    numBytes / totalBytes, from 0 to 1 (0 while the total is unknown)
     * @param speed      average speed since the start, in bytes per millisecond
     */
    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    /** Called from the writing thread as the body is written; posts the update to the main thread. */
    void onProgress(long numBytes, long totalBytes) {
        long now = SystemClock.elapsedRealtime();
        boolean first = numBytes == 0;
        if (first) {
            startTime = now;
        }
        // An unknown total (-1) never counts as finished, so for bodies of unknown length only the
        // throttle decides which updates go out.
        boolean finished = totalBytes > 0 && numBytes >= totalBytes;
        if (!first && !finished && now - lastReport < MIN_INTERVAL_MS) {
            return;
        }
        lastReport = now;
        float percent = totalBytes > 0 ? Math.min(1f, (float) numBytes / totalBytes) : 0f;
        // Dividing by at least 1 ms avoids a zero divisor when an update falls in the same
        // millisecond as the start; e.g. 5000 bytes after 250 ms gives 20 bytes per ms.
        float speed = (float) numBytes / Math.max(1, now - startTime);
        main.post(() -> onUIProgressChanged(numBytes, totalBytes, percent, speed));
    }
}
