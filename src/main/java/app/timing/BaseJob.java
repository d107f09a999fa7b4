/*
 * Abstract base for scheduled jobs: a subclass does its work in runOnce and returns the delay
 * until it should run again.
 */
package app.timing;

/**
 * A named job that may be switched off; runOnce runs it and tells the delay before its next run.
 */
public abstract class BaseJob {

    protected BaseJob(String name, boolean enabled) {
    }

    public abstract long runOnce();
}
