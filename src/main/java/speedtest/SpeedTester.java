/*
 * Base class for the speed-test stages. A subclass implements measure, and run calls it on this
 * thread; measure may publish progress through currentValue while it works. run then copies the
 * result into both values and sets finished last, so a poller that sees isFinished true reads the
 * final value. The static helpers open connections and turn a byte count and a start time into
 * Mbps.
 */
package speedtest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One stage of the speed test on its own thread: the value measured so far, and the final value
 * once the stage has finished.
 */
public abstract class SpeedTester extends Thread {
    /**
     * Written by measure in subclasses through package access, and by run; volatile so that a
     * thread polling getCurrentValue sees each update.
     */
    volatile double currentValue = 0;
    private volatile double finalValue = 0;
    private volatile boolean finished = false;

    /** Runs the stage and returns its final value. */
    abstract double measure();

    @Override
    public void run() {
        finalValue = measure();
        currentValue = finalValue;
        finished = true;
    }

    static HttpURLConnection open(String url, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The connect timeout is always 5 s; only the read timeout comes from the caller.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(readTimeout);
        return connection;
    }

    static double mbps(long bytes, long begin) {
        // Bits over elapsed seconds, in megabits. Elapsed time is at least 1 ns, so the division
        // never hits zero. For example, 2,097,152 bytes in 2 s gives about 8.39 Mbps.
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
