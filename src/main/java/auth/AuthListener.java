package auth;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Id Token Change Listener
 * @Description A listener registered through
 * {@link AuthProvider#addIdTokenListener(AuthListener)}.
 */
@KeepForSdk
public interface AuthListener {}
