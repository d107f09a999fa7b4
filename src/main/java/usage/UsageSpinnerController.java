/*
 * Binds three spinners to UsageGraphState. The constructor fills each spinner from a string array,
 * shows the stored choices, then posts a first UsageUpdateEvent. onItemSelected maps a position
 * straight to the enum constant with the same ordinal, so each array must list its items in the
 * enum's declaration order. A selection equal to the stored choice is ignored, which also covers
 * the callback a spinner fires for the selection that refresh set. release detaches the listener
 * so that a closed screen posts nothing.
 */
package usage;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.greenrobot.eventbus.EventBus;

import app.netusage.UsageGraphState;
import events.AppsUpdateEvent;
import events.StatsUpdateEvent;
import events.UsageUpdateEvent;
import soldevex.kafe.R;
import types.DataDirection;
import types.DateRange;
import types.GraphMode;
import types.NetworkFilter;

/**
 * The network, direction and period spinners of a usage screen. A new choice goes into
 * UsageGraphState and is announced: network as StatsUpdateEvent, direction as AppsUpdateEvent,
 * period as UsageUpdateEvent. A choice made on an app's screen flags the device screen for a reload.
 */
public class UsageSpinnerController implements AdapterView.OnItemSelectedListener {
    private final Spinner filterSpinner;
    private final Spinner directionSpinner;
    private final Spinner rangeSpinner;

    public UsageSpinnerController(Activity activity) {
        filterSpinner = setUp(activity, R.id.spinner_filter, R.array.usage_filters);
        directionSpinner = setUp(activity, R.id.spinner_direction, R.array.usage_directions);
        rangeSpinner = setUp(activity, R.id.spinner_range, R.array.usage_ranges);
        // refresh runs only after all three spinners exist, because it sets each of them.
        refresh();
        // The screen's first load, once the screen has registered for events
        rangeSpinner.post(() -> EventBus.getDefault().post(new UsageUpdateEvent()));
    }

    private Spinner setUp(Activity activity, int id, int entries) {
        Spinner spinner = activity.findViewById(id);
        // The array supplies the items; its length must match the enum's number of constants so
        // that every position indexes values() within range.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, entries,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        return spinner;
    }

    /** Shows the choices UsageGraphState holds now and clears its refresh flag. */
    public void refresh() {
        // The false argument selects without animation. Any listener callback this triggers meets
        // the equality check in onItemSelected and returns.
        filterSpinner.setSelection(UsageGraphState.getNetworkFilter().ordinal(), false);
        directionSpinner.setSelection(UsageGraphState.getDataDirection().ordinal(), false);
        rangeSpinner.setSelection(UsageGraphState.getRange().ordinal(), false);
        // Once the stored choices are on screen, the device screen no longer counts as stale.
        UsageGraphState.setRefreshNeeded(false);
    }

    public void release() {
        // Without listeners, selections made during teardown change no state and post no events.
        filterSpinner.setOnItemSelectedListener(null);
        directionSpinner.setOnItemSelectedListener(null);
        rangeSpinner.setOnItemSelectedListener(null);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object event;
        // Spinners are told apart by identity; anything other than the filter or direction spinner
        // is handled as the range spinner.
        if (parent == filterSpinner) {
            // For example, with WIFI stored (ordinal 1) and position 1 chosen, nothing is stored
            // or posted.
            if (UsageGraphState.getNetworkFilter().ordinal() == position) return;
            UsageGraphState.setNetworkFilter(NetworkFilter.values()[position]);
            event = new StatsUpdateEvent();
        } else if (parent == directionSpinner) {
            if (UsageGraphState.getDataDirection().ordinal() == position) return;
            UsageGraphState.setDataDirection(DataDirection.values()[position]);
            event = new AppsUpdateEvent();
        } else {
            if (UsageGraphState.getRange().ordinal() == position) return;
            UsageGraphState.setRange(DateRange.values()[position]);
            event = new UsageUpdateEvent();
        }
        // The flag is set before the event is posted, so subscribers handling the event already
        // see it.
        if (UsageGraphState.getMode() == GraphMode.DETAIL) {
            UsageGraphState.setRefreshNeeded(true);
        }
        EventBus.getDefault().post(event);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
