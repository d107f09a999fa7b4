/*
 * Measures the upload rate with one fixed-length POST of SIZE zero-filled bytes, written in 64 KiB
 * chunks over a connection from SpeedTester.open with a 10-second read timeout. The clock starts
 * before the connection is opened, so connection setup counts toward the rate. After each chunk,
 * currentValue holds the rate for the bytes written so far. The final figure is taken only after
 * the response code has been read.
 */
package speedtest;

import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * POSTs SIZE bytes to url and measures the rate in Mbps while they are sent. The final value is
 * the rate of the whole body once the server has answered it, or 0 when it did not.
 */
public class UploadTester extends SpeedTester {

    private static final int SIZE = 2 * 1024 * 1024;

    private final String url;

    public UploadTester(String url) {
        this.url = url;
    }

    @Override
    double measure() {
        long begin = System.nanoTime();
        try {
            HttpURLConnection connection = open(url, 10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // Fixed-length streaming sends the body as it is written instead of buffering it all.
            // The loop must therefore write exactly SIZE bytes, which it does as 32 chunks of
            // 65536.
            connection.setFixedLengthStreamingMode(SIZE);
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[65536];
            for (int sent = 0; sent < SIZE; sent += buffer.length) {
                out.write(buffer);
                // For example, after the first chunk the rate is computed for 65,536 bytes.
                currentValue = mbps(sent + buffer.length, begin);
            }
            out.close();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return mbps(SIZE, begin);
            }
        } catch (Exception ignored) {
        }
        return 0;
    }
}
