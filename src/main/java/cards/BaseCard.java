/*
 * Base class for screen sections. The constructor binds views and optionally registers on the
 * default EventBus, and destroy unregisters.
 */
package cards;

import android.app.Activity;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

/**
 * One part of a screen: it binds its views in the activity's layout when built and, if it says
 * so, listens on the event bus until destroy().
 */
public abstract class BaseCard {
    protected Activity activity;

    public BaseCard(Activity activity) {
        this.activity = activity;
        // bindViews and registersEventBus run inside this constructor, before the subclass's own
        // field initializers. They therefore cannot rely on values those initializers set.
        bindViews();
        if (registersEventBus()) EventBus.getDefault().register(this);
    }

    protected abstract boolean registersEventBus();

    protected abstract void bindViews();

    protected <T extends View> T findView(int id) {
        return activity.findViewById(id);
    }

    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public void destroy() {
        // The check makes destroy harmless for cards that never registered and for repeated calls.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
