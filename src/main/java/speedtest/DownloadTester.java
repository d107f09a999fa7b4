package speedtest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url once and measures the rate in Mbps while the body arrives. The final value is
 * the rate of the whole body, or 0 when the server gave nothing.
 */
public class DownloadTester extends Thread {

    private final String url;
    private volatile double currentValue = 0;
    private volatile double finalValue = 0;
    private volatile boolean finished = false;

    public DownloadTester(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        long bytes = 0;
        long begin = System.nanoTime();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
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
            bytes = 0;
        }
        finalValue = bytes > 0 ? mbps(bytes, begin) : 0;
        currentValue = finalValue;
        finished = true;
    }

    static double mbps(long bytes, long begin) {
        return bytes * 8 / 1e6 / (Math.max(System.nanoTime() - begin, 1) / 1e9);
    }

    public boolean isFinished() {
        return finished;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    public double getFinalValue() {
        return finalValue;
    }
}
