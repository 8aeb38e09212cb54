/*
 * Wraps another request body without changing its type or length. In writeTo() every written chunk
 * passes through a forwarding sink that adds up the bytes and tells the listener the percentage
 * sent so far.
 */
package com.zentenex.okhttplib.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports how much of it has been written, as 0-100.
 */
public class CountingRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final UploadListener listener;

    public CountingRequestBody(RequestBody delegate, UploadListener listener) {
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
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;
            int lastProgress = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // The percentage is an integer: 500 of 2000 bytes gives 25. An unknown length (-1)
                // or an empty body reports 100.
                int progress = total > 0 ? (int) (written * 100 / total) : 100;
                // Only changed values reach the listener, so many small writes within the same
                // percent produce a single call.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    listener.onUploadProgress(progress);
                }
            }
        });
        delegate.writeTo(counting);
        // The counting sink is buffered. Flushing pushes the bytes it still holds through to the
        // real sink, so the end of the body is sent.
        counting.flush();
    }
}
