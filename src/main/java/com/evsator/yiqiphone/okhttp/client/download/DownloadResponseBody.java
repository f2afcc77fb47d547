/*
 * Wraps the body of a download so that reading it reports progress: each read tells the
 * DownloadListener how much of the file is there, counting the startpoint bytes fetched before.
 */
package com.evsator.yiqiphone.okhttp.client.download;

import com.prirozo.okhttp.download.DownloadListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    /**
     * Bytes already fetched before this response; they are added to both the count and the total
     * that are reported.
     */
    private final long startpoint;
    private final DownloadListener downloadListener;
    /**
     * Made on the first source() call and reused after it, so every read goes through one counting
     * wrapper and the running total is never reset.
     */
    private BufferedSource bufferedSource;

    public DownloadResponseBody(Response response, long startpoint, DownloadListener downloadListener) {
        this.responseBody = response.body();
        this.startpoint = startpoint;
        this.downloadListener = downloadListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        // Length of this response alone, without the startpoint bytes.
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            private long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A return of -1 marks the end of the body, so it is neither counted nor reported.
                if (bytesRead != -1) {
                    totalBytesRead += bytesRead;
                    if (downloadListener != null) {
                        // With startpoint 1000 and a body of 4000 bytes, after 500 bytes have been
                        // read the listener gets loading(1500, 5000).
                        downloadListener.loading(startpoint + totalBytesRead, startpoint + responseBody.contentLength());
                    }
                }
                return bytesRead;
            }
        };
    }
}
