/*
 * Wraps a request body so that every chunk written to the network passes through a counting sink.
 * That sink reports the bytes sent so far and the total to an UploadListener. Content type and
 * length come from the wrapped body.
 */
package com.prirozo.okhttp.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装请求体, 写出时把进度报给 UploadListener
 */
public class ExRequestBody extends RequestBody {

    private RequestBody requestBody;
    private UploadListener uploadListener;

    public ExRequestBody(RequestBody requestBody, UploadListener uploadListener) {
        this.requestBody = requestBody;
        this.uploadListener = uploadListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Computed once per write; a body of unknown length reports -1, so progress then has no
        // usable total.
        final long total = contentLength();
        Sink countingSink = new ForwardingSink(sink) {
            // Starts at 0 on each writeTo call, so a retried write reports progress from zero
            // again.
            private long current = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                current += byteCount;
                if (uploadListener != null) {
                    uploadListener.onProgress(current, total);
                }
            }
        };
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        // Without this flush, bytes left in the intermediate buffer would not reach the real sink,
        // and the last progress report would be missing.
        bufferedSink.flush();
    }
}
