package app.timing;

/**
 * A named job that may be switched off; getDelay tells the delay before its next run.
 */
public abstract class BaseJob {

    private final String name;

    private final boolean enabled;

    protected BaseJob(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public abstract long getDelay();
}
