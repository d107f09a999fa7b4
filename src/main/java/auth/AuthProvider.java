package auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

import token.TokenResult;

/**
 * Authentication Provider Interface
 * @Description Provide an interface to define the basic functions of Authentication.
 *
 * {@link AuthListener} Id Token Change Listener
 */
@KeepForSdk
public interface AuthProvider {
    /**
     * Get User Token
     *
     * @param forceRefreshToken Is it forced to refresh the token
     * @return {@link TokenResult} task
     *
     */
    @NonNull
    @KeepForSdk
    Task<TokenResult> getToken(boolean forceRefreshToken);

    /**
     * Get User UID
     *
     * @return String user UID
     *
     */
    @Nullable
    String getUid();


    /**
     * Add User Token Change Listener
     *
     * @param listener {@link AuthListener} listener
     *
     */
    @KeepForSdk
    void addIdTokenListener(@NonNull AuthListener listener);
}
