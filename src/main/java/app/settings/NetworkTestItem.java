/*
 * Holds one measured value of a speed-test run for the graphs, read back through getValue.
 */
package app.settings;

import java.io.Serializable;

/**
 * One point of a speed-test run: the measured ping or rate. The graphs draw the points in order,
 * so x (the run's progress) is not kept.
 */
public class NetworkTestItem implements Serializable {
    private float value;

    public NetworkTestItem(int x, float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
