/*
 * Sets up process-wide state when the app process starts and tracks whether any activity is in the
 * foreground. onCreate stores the application context, runs the two initializers, creates
 * notification channels on Android 8 and later, and registers the lifecycle callbacks. The
 * callbacks count started activities. When the count goes from 0 to 1 or from 1 to 0, they post a
 * VpnStatusEvent on the default EventBus and record the foreground flag in LocalCachePrefs, unless
 * the change comes from a configuration change.
 */
package soldevex.kafe

import org.greenrobot.eventbus.EventBus
import events.VpnStatusEvent
import startup.AppInitializer
import appcontext.ContextInitializer
import prefs.LocalCachePrefs

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.NotificationManager.IMPORTANCE_HIGH
import android.app.NotificationManager.IMPORTANCE_LOW
import android.app.NotificationManager.IMPORTANCE_MIN
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatDelegate

class SApplication : Application() {
    // Number of started activities; used to detect the app moving to or from the foreground
    private var activityCount = 0

    /**
     * Holds isChangingConfigurations of the last stopped activity. During a rotation the old
     * activity stops (count 1→0, flag true, no post) and then the new one starts (count 0→1, flag
     * still true, no post), so the app is never reported as leaving the foreground. The flag is
     * only reset by the next stop.
     */
    private var configChanging = false

    private val lifecycleCallbacks =

        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(
                activity: Activity,
                savedInstanceState: Bundle?,
            ) {}

            override fun onActivityDestroyed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle,
            ) {}

            // The first started activity marks the app as foreground, unless it replaces an
            // activity that was recreated for a configuration change.
            override fun onActivityStarted(activity: Activity) {
                activityCount++

                if (activityCount == 1 &&
                    !configChanging
                ) {
                    EventBus.getDefault().post(VpnStatusEvent(true))

                    LocalCachePrefs.setInFront(true)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // Read before the decrement so the check below sees why this activity stopped.
                configChanging = activity.isChangingConfigurations

                activityCount--

                if (activityCount == 0 &&
                    !configChanging
                ) {
                    EventBus.getDefault().post(VpnStatusEvent(false))

                    LocalCachePrefs.setInFront(false)
                }
            }
        }

    override fun onCreate() {
        super.onCreate()

        // ContextInitializer gets this field rather than this, so the assignment must come before
        // that call.
        appContext = this

        AppInitializer.init(this)

        ContextInitializer.init(appContext)

        // NotificationChannel only exists from API 26, which is why this guard and the
        // @RequiresApi on the method are needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels()
        }

        // No activity exists yet during Application.onCreate, so the count starts at 0 with no
        // missed starts.
        registerActivityLifecycleCallbacks(lifecycleCallbacks)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createNotificationChannels() {
        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var name: CharSequence = getString(R.string.channel_name_background)
        val mChannel = NotificationChannel("openvpn_bg", name, IMPORTANCE_MIN)
        var description = getString(R.string.channel_description_background)

        mChannel.setDescription(description)
        mChannel.enableLights(false)
        mChannel.setLightColor(Color.DKGRAY)
        mNotificationManager.createNotificationChannel(mChannel)

        name = getString(R.string.channel_name_status)
        val mChannel2 = NotificationChannel("openvpn_newstat", name, IMPORTANCE_LOW)
        description = getString(R.string.channel_description_status)

        mChannel2.setDescription(description)
        mChannel2.enableLights(true)
        mChannel2.setLightColor(Color.BLUE)
        mNotificationManager.createNotificationChannel(mChannel2)

        // Unlike the other two, this channel's name is a fixed string rather than a string
        // resource.
        mNotificationManager
            .createNotificationChannel(
                NotificationChannel("openvpn_userreq", "User interaction required", IMPORTANCE_HIGH)
                    .also {
                        it.enableVibration(true)
                        it.lightColor = Color.CYAN
                    },
            )
    }

    companion object {
        /**
         * Holds the Application itself; it is assigned only in onCreate and is read only when
         * passed to ContextInitializer.
         */
        private lateinit var appContext: Context
    }
}
