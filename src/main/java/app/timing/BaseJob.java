package app.timing;

/**
 * A named job that may be switched off; getDelay tells the delay before its next run.
 */
public abstract class BaseJob {

    protected BaseJob(String name, boolean enabled) {
    }

    public abstract long getDelay();
}
