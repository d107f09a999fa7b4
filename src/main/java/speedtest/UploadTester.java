package speedtest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs SIZE bytes to url and measures the rate in Mbps while they are sent. The final value is
 * the rate of the whole body once the server has answered it, or 0 when it did not.
 */
public class UploadTester extends Thread {

    private static final int SIZE = 2 * 1024 * 1024;

    private final String url;
    private volatile double currentValue = 0;
    private volatile double finalValue = 0;
    private volatile boolean finished = false;

    public UploadTester(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        long begin = System.nanoTime();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(SIZE);
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[65536];
            for (int sent = 0; sent < SIZE; sent += buffer.length) {
                out.write(buffer);
                currentValue = DownloadTester.mbps(sent + buffer.length, begin);
            }
            out.close();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                finalValue = DownloadTester.mbps(SIZE, begin);
            }
        } catch (Exception ignored) {
        }
        currentValue = finalValue;
        finished = true;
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
