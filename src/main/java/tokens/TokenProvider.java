/*
 * Hands out tokens as a Task, optionally forcing a refresh, and registers listeners.
 */
package tokens;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import token.TokenResult;

public interface TokenProvider {

    @NonNull
    Task<TokenResult> getToken(boolean forceRefresh);

    void addTokenListener(@NonNull TokenListener listener);
}
