/*
 * Times one fetch of url from before connecting, so connection time lowers the rate, and updates
 * currentValue after every chunk read.
 */
package speedtest;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads url once and measures the rate in Mbps while the body arrives. The final value is
 * the rate of the whole body, or 0 when the server gave nothing.
 */
public class DownloadTester extends SpeedTester {

    private final String url;

    public DownloadTester(String url) {
        this.url = url;
    }

    @Override
    double measure() {
        long bytes = 0;
        long begin = System.nanoTime();
        try {
            HttpURLConnection connection = open(url, 10000);
            // Only a 200 response is read; any other response leaves bytes at 0, so the result is
            // 0.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[65536];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes += n;
                    currentValue = mbps(bytes, begin);
                }
                in.close();
            }
        } catch (Exception e) {
            // Any failure, even partway through the body, discards the bytes counted, so the
            // result is 0 rather than a partial rate.
            bytes = 0;
        }
        return bytes > 0 ? mbps(bytes, begin) : 0;
    }
}
