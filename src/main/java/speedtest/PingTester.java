/*
 * Measures latency by making count GET requests one after another through SpeedTester.open, with a
 * 5-second read timeout. Each round trip is timed from just before the connection opens until its
 * body has been read to the end. measure runs on the SpeedTester thread and updates currentValue
 * after every answered request, so a poller sees a running average while the test goes on.
 */
package speedtest;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Sends count GET requests to url, one after another, and times each round trip in ms. The
 * current value is the average so far; the final value is the average of the answered requests,
 * or 0 when none was answered.
 */
public class PingTester extends SpeedTester {

    private final String url;
    private final int count;

    public PingTester(String url, int count) {
        this.url = url;
        this.count = count;
    }

    @Override
    double measure() {
        double total = 0;
        int answered = 0;
        byte[] buffer = new byte[1024];
        for (int i = 0; i < count; i++) {
            try {
                long begin = System.nanoTime();
                HttpURLConnection connection = open(url, 5000);
                // A non-200 answer or any exception skips this request: it adds no time and is not
                // counted.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = connection.getInputStream();
                    // The body is drained so that the timing covers the whole answer and not only
                    // its headers.
                    while (in.read(buffer) != -1) {
                    }
                    in.close();
                    // Elapsed nanoseconds divided by 1e6 give milliseconds; for example,
                    // 42,000,000 ns adds 42.0 to total.
                    total += (System.nanoTime() - begin) / 1e6;
                    answered++;
                    currentValue = total / answered;
                }
            } catch (Exception ignored) {
            }
        }
        // With no answered request this returns 0, which avoids a division by zero.
        return answered > 0 ? total / answered : 0;
    }
}
