/*
 * Lets an OkHttp upload report how many bytes of its body have gone out. withProgress wraps a body
 * in ProgressRequestBody, which passes the content type, length and one-shot setting through
 * unchanged. When OkHttp writes the body, the delegate's output goes through a counting sink that
 * calls the listener after each chunk.
 */
package com.welnonex.royalkids.coreprogress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** Wraps OkHttp request bodies so that writing them reports progress to a ProgressUIListener. */
public final class ProgressHelper {

    private ProgressHelper() {
    }

    public static RequestBody withProgress(RequestBody body, ProgressUIListener listener) {
        return new ProgressRequestBody(body, listener);
    }

    /** Delegates to the wrapped body and counts the bytes it writes. */
    private static final class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressUIListener listener;

        ProgressRequestBody(RequestBody delegate, ProgressUIListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public boolean isOneShot() {
            return delegate.isOneShot();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total comes from the delegate and can be -1 when the length is unknown; the
            // listener receives it as it is.
            long total = contentLength();
            // An initial call with 0 lets the listener reset before any bytes are counted.
            listener.onProgress(0, total);
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // Counts only after the write to the real sink returns, so the figure covers
                    // bytes already handed on.
                    written += byteCount;
                    listener.onProgress(written, total);
                }
            });
            delegate.writeTo(counting);
            // Flushes the counting buffer into the real sink without closing it.
            counting.flush();
        }
    }
}
