/*
 * Streams a file into the request in 2048-byte chunks, counting the bytes written and posting the
 * percentage, any read or write error, and completion to the callbacks through a handler on the
 * main looper.
 */
package br.com.vallavan.kuhlenbier.common;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Upload body over a file that reports, on the main thread, how much of it has been sent.
 */
public class ProgressRequestBody extends RequestBody {

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    private final File file;
    private final UploadCallbacks listener;
    /**
     * Posting through this handler makes every callback run on the main thread, whatever thread
     * writes the body.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(Utils.getMimeType(file));
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long sent = 0;
        byte[] buffer = new byte[2048];
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                sent += read;
                // Multiplying before dividing keeps the whole-number result exact enough: 1024 of
                // 4096 bytes gives 102400 / 4096 = 25. An empty file never enters the loop, so
                // total is never 0 here.
                int percentage = (int) (100 * sent / total);
                mainThread.post(() -> listener.onProgressUpdate(percentage));
            }
        } catch (IOException e) {
            // The error is reported and then rethrown, so the request itself fails as well.
            mainThread.post(listener::onError);
            throw e;
        }
        // Reached only when the whole file was written without an exception.
        mainThread.post(listener::onFinish);
    }
}
