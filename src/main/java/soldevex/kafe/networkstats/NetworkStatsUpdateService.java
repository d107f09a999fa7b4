/*
 * Runs three background requests one at a time on the IntentService worker thread: a device-wide
 * usage graph, a refresh and sort of an app list, and a single app's graph. Each request first
 * calls refreshRange to copy the time window and billing cycle day from UsageGraphState into
 * instance fields. It then reads the current network filter and data direction and picks the
 * matching NetUsageStats call. Every result is sent back in a broadcast whose action and extra
 * name pair with the request action, and an unrecognised action produces no broadcast.
 */
package soldevex.kafe.networkstats;

import types.DataDirection;
import types.DateRange;
import types.NetworkFilter;

import android.app.IntentService;
import android.content.Intent;
import android.text.format.DateUtils;

import app.netusage.NetUsageStats;
import app.netusage.UsageGraphState;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Collections;

import soldevex.kafe.model.AppNetUsage;

public class NetworkStatsUpdateService extends IntentService {
    /**
     * Set by refreshRange and read by the load and update methods, so they only hold the current
     * request's window after refreshRange has run for it.
     */
    long startTime, endTime;
    long cycleDay;

    public NetworkStatsUpdateService() {
        super("NetworkStatsUpdateService");
    }

    /**
     * Returns chart entries for the whole device. The nine-way branch mirrors
     * AppNetUsage.usageForSelection: a filter other than ALL or WIFI means mobile, and a direction
     * other than ALL or Received means sent bytes.
     */
    private ArrayList<Entry> loadGraph() {
        refreshRange();

        NetworkFilter filter = UsageGraphState.getNetworkFilter();
        DataDirection direction = UsageGraphState.getDataDirection();
        ArrayList<Entry> graphList = new ArrayList<>();

        if (filter == NetworkFilter.ALL) {
            if (direction == DataDirection.ALL)
                graphList = NetUsageStats.getTotalEntries(this, startTime, endTime, cycleDay);
            else if (direction == DataDirection.Received)
                graphList = NetUsageStats.getTotalRxEntries(this, startTime, endTime, cycleDay);
            else
                graphList = NetUsageStats.getTotalTxEntries(this, startTime, endTime, cycleDay);
        } else if (filter == NetworkFilter.WIFI) {
            if (direction == DataDirection.ALL)
                graphList = NetUsageStats.getWifiTotalEntries(this, startTime, endTime, cycleDay);
            else if (direction == DataDirection.Received)
                graphList = NetUsageStats.getWifiRxEntries(this, startTime, endTime, cycleDay);
            else
                graphList = NetUsageStats.getWifiTxEntries(this, startTime, endTime, cycleDay);
        } else {
            if (direction == DataDirection.ALL)
                graphList = NetUsageStats.getMobileTotalEntries(this, startTime, endTime, cycleDay);
            else if (direction == DataDirection.Received)
                graphList = NetUsageStats.getMobileRxEntries(this, startTime, endTime, cycleDay);
            else
                graphList = NetUsageStats.getMobileTxEntries(this, startTime, endTime, cycleDay);
        }
        // If no branch replaces it, the empty list created above is returned.
        return graphList;
    }

    /**
     * Same selection as loadGraph, but every call is scoped to the given app, so a graph of one
     * app's data follows the same filter and direction as the overall graph.
     */
    private ArrayList<Entry> loadOneAppGraph(AppNetUsage selectedApp) {
        refreshRange();

        NetworkFilter filter = UsageGraphState.getNetworkFilter();
        DataDirection direction = UsageGraphState.getDataDirection();

        ArrayList<Entry> graphList = new ArrayList<>();

        if (filter == NetworkFilter.ALL) {
            if (direction == DataDirection.ALL)
                graphList = NetUsageStats.getAppTotalEntries(this, selectedApp, startTime, endTime, cycleDay);
            else if (direction == DataDirection.Received)
                graphList = NetUsageStats.getAppRxEntries(this, selectedApp, startTime, endTime, cycleDay);
            else
                graphList = NetUsageStats.getAppTotalTxEntries(this, selectedApp, startTime, endTime, cycleDay);
        } else if (filter == NetworkFilter.WIFI) {
            if (direction == DataDirection.ALL)
                graphList = NetUsageStats.getAppWifiTotalEntries(this, selectedApp, startTime, endTime, cycleDay);
            else if (direction == DataDirection.Received)
                graphList = NetUsageStats.getAppWifiRxEntries(this, selectedApp, startTime, endTime, cycleDay);
            else
                graphList = NetUsageStats.getAppWifiTxEntries(this, selectedApp, startTime, endTime, cycleDay);
        } else {
            if (direction == DataDirection.ALL)
                graphList = NetUsageStats.getAppMobileTotalEntries(this, selectedApp, startTime, endTime, cycleDay);
            else if (direction == DataDirection.Received)
                graphList = NetUsageStats.getAppMobileRxEntries(this, selectedApp, startTime, endTime, cycleDay);
            else
                graphList = NetUsageStats.getAppMobileTxEntries(this, selectedApp, startTime, endTime, cycleDay);
        }
        return graphList;
    }

    /**
     * Builds the query window from the stored start time up to now. For the YESTERDAY range the
     * end is capped at exactly one day after the start: a start of T gives an end of T +
     * 86,400,000 ms.
     */
    private void refreshRange() {
        // Refresh lai gia tri start time
        startTime = UsageGraphState.getStartTime();
        endTime = System.currentTimeMillis();

        if (UsageGraphState.getRange() == DateRange.YESTERDAY) {
            endTime = startTime + DateUtils.DAY_IN_MILLIS;
        }
        // The cycle day is passed only to the graph queries; the per-app total updates use only
        // the start and end times.
        cycleDay = UsageGraphState.getCycleDay();
    }

    /**
     * Reads the window, filter and direction once, then updates each app object in place. The
     * later sort goes through AppNetUsage.compareTo, which reads the same UsageGraphState
     * selection, so it compares the counters refreshed here as long as that state has not changed
     * in between.
     */
    private void updateAppUsages(ArrayList<AppNetUsage> list) {
        refreshRange();

        NetworkFilter filter = UsageGraphState.getNetworkFilter();
        DataDirection direction = UsageGraphState.getDataDirection();

        for (int i = 0; i < list.size(); i++) {
            updateAppUsage(list.get(i), filter, direction);
        }
    }

    /**
     * Cap nhat so lieu theo tat ca direction
     **/
    private void updateAppUsage(AppNetUsage usage, NetworkFilter filter, DataDirection direction) {
        // Only the NetUsageStats call for the chosen filter and direction runs, so counters that
        // call does not write keep the values that arrived in the parcel.
        if (filter == NetworkFilter.ALL) {
            if (direction == DataDirection.ALL) {
                NetUsageStats.updateAllTotals(this, usage, startTime, endTime);
            } else if (direction == DataDirection.Received) {
                NetUsageStats.updateRxTotals(this, usage, startTime, endTime);
            } else {
                NetUsageStats.updateTxTotals(this, usage, startTime, endTime);
            }
        } else if (filter == NetworkFilter.WIFI) {
            if (direction == DataDirection.ALL) {
                NetUsageStats.updateWifiTotals(this, usage, startTime, endTime);
            } else if (direction == DataDirection.Received) {
                NetUsageStats.setAppWifiRxBytes(this, usage, startTime, endTime);
            } else {
                NetUsageStats.setAppWifiTxBytes(this, usage, startTime, endTime);
            }
        } else {
            if (direction == DataDirection.ALL) {
                NetUsageStats.updateMobileTotals(this, usage, startTime, endTime);
            } else if (direction == DataDirection.Received) {
                NetUsageStats.setAppMobileRxBytes(this, usage, startTime, endTime);
            } else {
                NetUsageStats.setAppMobileTxBytes(this, usage, startTime, endTime);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Returns without sending anything when there is no intent.
        if (intent == null) return;

        final String action = intent.getAction();

        if ("ACTION_START_GRAPH".equals(action)) {
            ArrayList<Entry> graphList = loadGraph();

            Intent localIntent = new Intent("ACTION_UPDATE_GRAPH");
            localIntent.putParcelableArrayListExtra("PARAM_GRAPH_LIST", graphList);
            sendBroadcast(localIntent);
        } else if ("ACTION_START_APPS".equals(action)) {
            // The same list objects are updated, sorted in place with the largest selected usage
            // first, and then sent back, so the reply carries the request's own entries in a new
            // order.
            ArrayList parcelableList = intent.getParcelableArrayListExtra("PARAM_START_APPS_LIST");
            updateAppUsages(parcelableList);

            Collections.sort(parcelableList);

            Intent localIntent = new Intent("ACTION_UPDATE_APPS");
            localIntent.putParcelableArrayListExtra("PARAM_UPDATE_APPS_LIST", parcelableList);
            sendBroadcast(localIntent);
        } else if ("ACTION_START_ONE_APP_GRAPH".equals(action)) {
            // The app is unparcelled from the request and passed straight to the per-app graph
            // query.
            AppNetUsage usage = intent.getParcelableExtra("PARAM_ONE_APP");
            ArrayList<Entry> graphList = loadOneAppGraph(usage);

            Intent localIntent = new Intent("ACTION_UPDATE_ONE_APP_GRAPH");
            localIntent.putParcelableArrayListExtra("PARAM_GRAPH_LIST_ONE_APP", graphList);
            sendBroadcast(localIntent);
        }
    }
}
