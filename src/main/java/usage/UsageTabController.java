/*
 * Makes the tab bar visible and wires both tabs to this listener. The constructor then shows
 * whichever tab UsageGraphState already holds, so the screen reopens on the last tab used. A click
 * stores the tab, updates the views through show, and only then posts a TrafficEvent, so
 * subscribers read the new mode. release detaches the click listeners.
 */
package usage;

import android.app.Activity;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import app.netusage.UsageGraphState;
import events.TrafficEvent;
import soldevex.kafe.R;
import types.StatsMode;

/**
 * The Graph and Apps tabs of the device usage screen: a tap stores the tab in UsageGraphState,
 * shows the chart or the app list, and posts a TrafficEvent so the screen loads it.
 */
public class UsageTabController implements View.OnClickListener {
    private final View graphTab;
    private final View appsTab;
    private final View chart;
    private final View appList;

    public UsageTabController(Activity activity) {
        graphTab = activity.findViewById(R.id.tab_graph);
        appsTab = activity.findViewById(R.id.tab_apps);
        chart = activity.findViewById(R.id.chart);
        appList = activity.findViewById(R.id.recycler_view);
        activity.findViewById(R.id.usage_tabs).setVisibility(View.VISIBLE);
        graphTab.setOnClickListener(this);
        appsTab.setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View view) {
        // Any clicked view other than the Apps tab counts as Graph.
        UsageGraphState.setStatsMode(view == appsTab ? StatsMode.APPS : StatsMode.GRAPH);
        show();
        EventBus.getDefault().post(new TrafficEvent());
    }

    private void show() {
        // Selection state and visibility both come only from the stored mode, so the constructor
        // and onClick always agree.
        boolean apps = UsageGraphState.getStatsMode() == StatsMode.APPS;
        graphTab.setSelected(!apps);
        appsTab.setSelected(apps);
        // GONE rather than INVISIBLE, so the hidden view takes up no layout space.
        chart.setVisibility(apps ? View.GONE : View.VISIBLE);
        appList.setVisibility(apps ? View.VISIBLE : View.GONE);
    }

    public void release() {
        graphTab.setOnClickListener(null);
        appsTab.setOnClickListener(null);
    }
}
