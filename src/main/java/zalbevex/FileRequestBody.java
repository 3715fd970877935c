/*
 * Streams a file as an HTTP request body and reports upload progress to a listener. When OkHttp
 * sends the request it calls writeTo, which copies the file in 2048-byte chunks and, before
 * writing each chunk, posts a WriteProgress to the main looper, so the listener always runs on the
 * main thread.
 */
package zalbevex;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import kotlin.io.CloseableKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public final class FileRequestBody extends RequestBody {
    public final File file;
    public final ProgressListener listener;
    public final String mediaType;


    public interface ProgressListener {
        void onProgress(int i);
    }

    // Reports upload progress as a percentage on the main thread
    public final class WriteProgress implements Runnable {
        public final long bytesWritten;
        public final long totalBytes;

        @Override
        public final void run() {
            // Integer division truncates: with 4096 of 5000 bytes sent, 409600 / 5000 gives 81.
            FileRequestBody.this.listener.onProgress((int) ((this.bytesWritten * 100L) / this.totalBytes));
        }

        public WriteProgress(long j, long j2) {
            this.bytesWritten = j;
            this.totalBytes = j2;
        }
    }

    @Override
    public final long contentLength() {
        // The file's current size becomes the Content-Length, so it must match the bytes writeTo
        // copies.
        return this.file.length();
    }

    @Override
    public final MediaType contentType() {
        return MediaType.parse(this.mediaType);
    }

    @Override
    public final void writeTo(BufferedSink bufferedSink) throws IOException {
        // Each report uses the bytes sent before the current chunk, so a 5000-byte file reports 0,
        // 40 and 81, and an empty file reports nothing.
        long length = this.file.length();
        byte[] buffer = new byte[2048];
        FileInputStream fileInputStream = new FileInputStream(this.file);
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            long sent = 0;
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read != -1) {
                    handler.post(new WriteProgress(sent, length));
                    sent += read;
                    bufferedSink.write(buffer, 0, read);
                } else {
                    break;
                }
            }
        } catch (Throwable th) {
            // The failure is rethrown while the finally block still closes the stream.
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(fileInputStream, th);
            }
        }
        CloseableKt.closeFinally(fileInputStream, null);
    }

    public FileRequestBody(File file2, ProgressListener progressListener) {
        super();
        this.file = file2;
        this.mediaType = "multipart/form-data";
        this.listener = progressListener;
    }

}
