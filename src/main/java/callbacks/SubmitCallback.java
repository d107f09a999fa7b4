/*
 * Callback with one method for a success and one for a failure.
 */
package callbacks;

/**
 * Outcome of a request sent to the backend (feedback).
 */
public interface SubmitCallback {
    void onSuccess();

    void onFail();
}
