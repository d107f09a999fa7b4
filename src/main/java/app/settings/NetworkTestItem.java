package app.settings;

import java.io.Serializable;

/**
 * One point of a speed-test run: x is the run's progress, value the measured ping or rate.
 */
public class NetworkTestItem implements Serializable {
    private int x;
    private float value;

    public NetworkTestItem(int x, float value) {
        this.x = x;
        this.value = value;
    }

    public int getX() {
        return x;
    }

    public float getValue() {
        return value;
    }
}
