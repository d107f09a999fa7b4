/*
 * Reads byte counts from the platform network statistics service, for the whole device or for one
 * app's uid, split by mobile versus Wi-Fi and received versus sent. Each low-level getter runs one
 * query and returns 0 below Android M or when the query throws. Sum methods add those getters'
 * results, so every total reruns all of its queries. The set and update methods write the per-uid
 * counts into an AppNetUsage and then derive its combined fields from the stored values. The entry
 * builders cut a time range into fixed slices and turn each slice's count into a chart Entry
 * indexed from 0; everything is static and no state is kept between calls.
 */
package app.netusage;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

import soldevex.kafe.model.AppNetUsage;

/**
 * Compute network usage statistics for apps and for the whole device.
 */

public class NetUsageStats {

    /**
     * Splits [fromTime, toTime] into slices of intervalMillis and charts mobile rx+tx per slice,
     * with x counting slices from 0. For example, from 0 to 250 with interval 100 gives x=0 for
     * [0,100], x=1 for [100,200] and x=2 for the short remainder [200,250]. intervalMillis must be
     * positive: with zero, time never advances, so the loop does not end while fromTime < toTime.
     */
    public static ArrayList<Entry> getMobileTotalEntries( Context context, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        // The strict comparison means a range that is an exact multiple ends on a full slice, not
        // an empty one. For example, 0 to 200 with interval 100 loops once (0+100 < 200), then
        // stops at 100 because 200 < 200 is false, and the final entry is x=1 for [100,200].
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getMobileTotalBytes( context, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        // This is always added, so a range no longer than one interval, or even an inverted one,
        // still yields exactly one entry.
        entries.add(new Entry( x, getMobileTotalBytes( context, time, toTime )));
        return entries;
    }

    /**
     * Mobile bytes received by the whole device in the window, taken from a single summary bucket.
     * A result of 0 can mean no traffic, an API level below M, or a failed query.
     */
    public static long getMobileRxBytes( Context context, long fromTime, long toTime ) {
        NetworkStatsManager networkStatsManager = null;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService( Context.NETWORK_STATS_SERVICE );
            NetworkStats.Bucket bucket;
            try {
                // The device-wide summary passes an empty subscriber id, unlike the per-app mobile
                // queries, which pass getMobileSubscriberId.
                bucket = networkStatsManager.querySummaryForDevice( ConnectivityManager.TYPE_MOBILE,
                        "",
                        fromTime,
                        toTime );
            } catch ( Exception e ) {
                // Any exception from the query is swallowed and reported as 0 bytes, so callers
                // cannot tell a failure from an idle window.
                return 0;
            }
            return bucket.getRxBytes();
        } else {
            // NetworkStatsManager queries exist only from Android M on, so older releases always
            // report 0.
            return 0;
        }
    }

    /**
     * Same summary query as getMobileRxBytes, reading the sent count instead; each call queries
     * the service again.
     */
    public static long getMobileTxBytes( Context context, long fromTime, long toTime ) {
        NetworkStatsManager networkStatsManager = null;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService( Context.NETWORK_STATS_SERVICE );
            NetworkStats.Bucket bucket;
            try {
                bucket = networkStatsManager.querySummaryForDevice( ConnectivityManager.TYPE_MOBILE,
                        "",
                        fromTime,
                        toTime );
            } catch ( Exception e ) {
                return 0;
            }
            return bucket.getTxBytes();
        } else {
            return 0;
        }
    }

    /**
     * Two separate summary queries, one for rx and one for tx; if either fails, it adds 0.
     */
    public static long getMobileTotalBytes( Context context, long fromTime, long toTime ) {
        return getMobileRxBytes( context, fromTime, toTime ) + getMobileTxBytes( context,  fromTime, toTime );
    }

    /**
     * Wi-Fi counterpart of getMobileRxBytes, with the same empty subscriber id and the same 0 on
     * failure or below M.
     */
    public static long getWifiRxBytes( Context context, long fromTime, long toTime ) {
        NetworkStatsManager networkStatsManager = null;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService( Context.NETWORK_STATS_SERVICE );
            NetworkStats.Bucket bucket;
            try {
                bucket = networkStatsManager.querySummaryForDevice( ConnectivityManager.TYPE_WIFI,
                        "",
                        fromTime,
                        toTime );
            } catch ( Exception e ) {
                return 0;
            }
            return bucket.getRxBytes();
        } else {
            return 0;
        }
    }

    /**
     * Device-wide received bytes over both transports; this takes two independent queries.
     */
    public static long getTotalRxBytes( Context context, long fromTime, long toTime ) {
        return getWifiRxBytes( context, fromTime, toTime ) + getMobileRxBytes( context, fromTime, toTime );
    }

    /**
     * Wi-Fi sent bytes for the whole device, with the same fallback to 0 as the other summary
     * getters.
     */
    public static long getWifiTxBytes( Context context, long fromTime, long toTime ) {
        NetworkStatsManager networkStatsManager = null;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService( Context.NETWORK_STATS_SERVICE );
            NetworkStats.Bucket bucket;
            try {
                bucket = networkStatsManager.querySummaryForDevice( ConnectivityManager.TYPE_WIFI,
                        "",
                        fromTime,
                        toTime );
            } catch ( Exception e ) {
                return 0;
            }
            return bucket.getTxBytes();
        } else {
            return 0;
        }
    }

    /**
     * Wi-Fi rx plus tx for the device, using two queries.
     */
    public static long getWifiTotalBytes( Context context, long fromTime, long toTime ) {
        return getWifiRxBytes( context, fromTime, toTime ) + getWifiTxBytes( context,  fromTime, toTime );
    }

    /**
     * Sums the mobile bytes received by the app's uid across every bucket that queryDetailsForUid
     * returns for the window. The mobile query needs the subscriber id from getMobileSubscriberId,
     * which may be empty or null.
     */
    public static long getAppMobileRxBytes( Context context, AppNetUsage app, long fromTime, long toTime ) {
        NetworkStatsManager networkStatsManager;
        long rxBytes = 0;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService( Context.NETWORK_STATS_SERVICE );
            try {
                NetworkStats networkStats = networkStatsManager.queryDetailsForUid( ConnectivityManager.TYPE_MOBILE,
                        getMobileSubscriberId(context, ConnectivityManager.TYPE_MOBILE),
                        fromTime,
                        toTime,
                        app.getUid());

                // One Bucket is reused; getNextBucket overwrites its fields on each pass, so each
                // value must be added before the next call.
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                while ( networkStats.hasNextBucket() ) {
                    networkStats.getNextBucket(bucket);
                    rxBytes += bucket.getRxBytes();
                }
                // Reached only when the whole iteration succeeds; an exception jumps straight to
                // the catch block.
                networkStats.close();
            } catch ( Exception e ) {
                // NOP
            }
        }
        // Returns 0 below M or when the query fails; if an exception hits mid-loop, it returns the
        // sum reached so far.
        return rxBytes;
    }

    /**
     * Same per-uid mobile query as getAppMobileRxBytes, summing sent bytes instead.
     */
    public static long getAppMobileTxBytes( Context context, AppNetUsage app, long fromTime, long toTime ) {
        NetworkStatsManager networkStatsManager;
        long txBytes = 0;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService( Context.NETWORK_STATS_SERVICE );
            try {
                NetworkStats networkStats = networkStatsManager.queryDetailsForUid( ConnectivityManager.TYPE_MOBILE,
                        getMobileSubscriberId(context, ConnectivityManager.TYPE_MOBILE),
                        fromTime,
                        toTime,
                        app.getUid());

                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                while ( networkStats.hasNextBucket() ) {
                    networkStats.getNextBucket( bucket );
                    txBytes += bucket.getTxBytes();
                }
                networkStats.close();
            } catch ( Exception e ) {
                // NOP
            }
        }
        return txBytes;
    }

    /**
     * Two full per-uid queries, each doing its own subscriber id lookup.
     */
    public static long getAppMobileTotalBytes( Context context, AppNetUsage app, long fromTime, long toTime ) {
        return getAppMobileRxBytes( context, app, fromTime, toTime ) + getAppMobileTxBytes( context, app, fromTime, toTime );
    }


    /**
     * Per-uid Wi-Fi received bytes. Wi-Fi queries pass an empty subscriber id instead of calling
     * getMobileSubscriberId.
     */
    public static long getAppWifiRxBytes( Context context, AppNetUsage app, long fromTime, long toTime ) {
        NetworkStatsManager networkStatsManager;
        long rxBytes = 0;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService( Context.NETWORK_STATS_SERVICE );
            try {
                NetworkStats networkStats = networkStatsManager.queryDetailsForUid( ConnectivityManager.TYPE_WIFI,
                        "",
                        fromTime,
                        toTime,
                        app.getUid());

                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                while ( networkStats.hasNextBucket() ) {
                    networkStats.getNextBucket(bucket);
                    rxBytes += bucket.getRxBytes();
                }
                networkStats.close();
            } catch ( Exception e ) {
                // NOP
            }
        }
        return rxBytes;
    }

    /**
     * Per-uid Wi-Fi sent bytes, summed over buckets with the same reuse and failure handling as
     * the rx version.
     */
    public static long getAppWifiTxBytes( Context context, AppNetUsage app, long fromTime, long toTime ) {
        NetworkStatsManager networkStatsManager;
        long txBytes = 0;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService( Context.NETWORK_STATS_SERVICE );
            try {
                NetworkStats networkStats = networkStatsManager.queryDetailsForUid( ConnectivityManager.TYPE_WIFI,
                        "",
                        fromTime,
                        toTime,
                        app.getUid());

                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                while ( networkStats.hasNextBucket() ) {
                    networkStats.getNextBucket( bucket );
                    txBytes += bucket.getTxBytes();
                }
                networkStats.close();
            } catch ( Exception e ) {
                // NOP
            }
        }
        return txBytes;
    }

    /**
     * Wi-Fi rx plus tx for one app, using two queries.
     */
    public static long getAppWifiTotalBytes( Context context, AppNetUsage app, long fromTime, long toTime ) {
        return getAppWifiRxBytes( context, app, fromTime, toTime ) + getAppWifiTxBytes( context, app, fromTime, toTime );
    }


    /**
     * Runs the same query as getAppMobileRxBytes but stores the result on the app instead of
     * returning it.
     */
    public static void setAppMobileRxBytes( Context context, AppNetUsage app, long fromTime, long toTime ) {
        NetworkStatsManager networkStatsManager;
        long rxBytes = 0;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService( Context.NETWORK_STATS_SERVICE );
            try {
                NetworkStats networkStats = networkStatsManager.queryDetailsForUid( ConnectivityManager.TYPE_MOBILE,
                        getMobileSubscriberId(context, ConnectivityManager.TYPE_MOBILE),
                        fromTime,
                        toTime,
                        app.getUid());
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                while ( networkStats.hasNextBucket() ) {
                    networkStats.getNextBucket(bucket);
                    rxBytes += bucket.getRxBytes();
                }
                networkStats.close();
            } catch ( Exception e ) {
                // NOP
            }
        }
        // Always written, so a failed or pre-M query overwrites any earlier value with 0.
        app.setMobileReceived(rxBytes);
    }

    /**
     * Stores the app's mobile sent bytes. This is the same query as getAppMobileTxBytes, and it
     * also writes 0 on failure.
     */
    public static void setAppMobileTxBytes( Context context, AppNetUsage app, long fromTime, long toTime ) {
        NetworkStatsManager networkStatsManager;
        long txBytes = 0;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService( Context.NETWORK_STATS_SERVICE );
            try {
                NetworkStats networkStats = networkStatsManager.queryDetailsForUid( ConnectivityManager.TYPE_MOBILE,
                        getMobileSubscriberId(context, ConnectivityManager.TYPE_MOBILE),
                        fromTime,
                        toTime,
                        app.getUid());

                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                while ( networkStats.hasNextBucket() ) {
                    networkStats.getNextBucket( bucket );
                    txBytes += bucket.getTxBytes();
                }
                networkStats.close();
            } catch ( Exception e ) {
                // NOP
            }
        }
        app.setMobileSent(txBytes);
    }

    /**
     * Stores the app's Wi-Fi received bytes using the empty subscriber id.
     */
    public static void setAppWifiRxBytes( Context context, AppNetUsage app, long fromTime, long toTime ) {
        NetworkStatsManager networkStatsManager;
        long rxBytes = 0;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService( Context.NETWORK_STATS_SERVICE );
            try {
                NetworkStats networkStats = networkStatsManager.queryDetailsForUid( ConnectivityManager.TYPE_WIFI,
                        "",
                        fromTime,
                        toTime,
                        app.getUid());

                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                while ( networkStats.hasNextBucket() ) {
                    networkStats.getNextBucket(bucket);
                    rxBytes += bucket.getRxBytes();
                }
                networkStats.close();
            } catch ( Exception e ) {
                // NOP
            }
        }
        // Overwrites the field even when the query failed.
        app.setWifiReceived(rxBytes);
    }

    /**
     * Stores the app's Wi-Fi sent bytes, summing per-uid buckets as getAppWifiTxBytes does.
     */
    public static void setAppWifiTxBytes( Context context, AppNetUsage app, long fromTime, long toTime ) {
        NetworkStatsManager networkStatsManager;
        long txBytes = 0;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService( Context.NETWORK_STATS_SERVICE );
            try {
                NetworkStats networkStats = networkStatsManager.queryDetailsForUid( ConnectivityManager.TYPE_WIFI,
                        "",
                        fromTime,
                        toTime,
                        app.getUid());

                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                while ( networkStats.hasNextBucket() ) {
                    networkStats.getNextBucket( bucket );
                    txBytes += bucket.getTxBytes();
                }
                networkStats.close();
            } catch ( Exception e ) {
                // NOP
            }
        }
        app.setWifiSent(txBytes);
    }

    /**
     * The setters must run first, because the total is built from the fields they have just
     * written. Otherwise totalReceived would combine stale values.
     */
    public static void updateRxTotals( Context context, AppNetUsage app, long fromTime, long toTime ) {
        setAppWifiRxBytes( context, app, fromTime, toTime );
        setAppMobileRxBytes( context, app, fromTime, toTime );
        app.setTotalReceived(app.getWifiReceived() + app.getMobileReceived());
    }

    /**
     * Refreshes both sent fields, then derives totalSent from them; this takes two queries.
     */
    public static void updateTxTotals( Context context, AppNetUsage app, long fromTime, long toTime ) {
        setAppWifiTxBytes( context, app, fromTime, toTime );
        setAppMobileTxBytes( context, app, fromTime, toTime );
        app.setTotalSent(app.getWifiSent() + app.getMobileSent());
    }

    /**
     * Refreshes mobile received and sent, then sets mobileAll to their sum.
     */
    public static void updateMobileTotals( Context context, AppNetUsage app, long fromTime, long toTime ) {
        setAppMobileRxBytes( context, app, fromTime, toTime );
        setAppMobileTxBytes( context, app, fromTime, toTime );
        app.setMobileAll(app.getMobileReceived() + app.getMobileSent());
    }

    /**
     * Refreshes Wi-Fi received and sent, then sets wifiAll to their sum.
     */
    public static void updateWifiTotals( Context context, AppNetUsage app, long fromTime, long toTime ) {
        setAppWifiRxBytes( context, app, fromTime, toTime );
        setAppWifiTxBytes( context, app, fromTime, toTime );
        app.setWifiAll(app.getWifiReceived() + app.getWifiSent());
    }

    /**
     * Four per-uid queries fill the wifi and mobile received and sent fields, wifiAll and
     * mobileAll. It leaves totalReceived and totalSent as they were.
     */
    public static void updateAllTotals( Context context, AppNetUsage app, long fromTime, long toTime ) {
        updateWifiTotals( context, app, fromTime, toTime );
        updateMobileTotals( context, app, fromTime, toTime );
        // Reads the two sums just written by the update calls above, so this line must come after
        // them.
        app.setTotalAll(app.getWifiAll() + app.getMobileAll());
    }

/*************************************************************************/

    public static ArrayList<Entry> getAppMobileRxEntries( Context context, AppNetUsage app, long fromTime, long toTime, long intervalMillis ) {
        // Per-slice mobile received bytes for one app, using the slicing shown in
        // getMobileTotalEntries; each slice runs its own uid query.
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getAppMobileRxBytes( context, app, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        entries.add(new Entry( x, getAppMobileRxBytes( context, app, time, toTime )));
        return entries;
    }

    /**
     * Per-slice device mobile received bytes, with one summary query per slice.
     */
    public static ArrayList<Entry> getMobileRxEntries( Context context, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getMobileRxBytes( context, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        entries.add(new Entry( x, getMobileRxBytes( context, time, toTime )));
        return entries;
    }
    /**
     * Per-slice device mobile sent bytes; a slice whose query fails is charted as 0.
     */
    public static ArrayList<Entry> getMobileTxEntries( Context context, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getMobileTxBytes( context, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        entries.add(new Entry( x, getMobileTxBytes( context, time, toTime )));
        return entries;
    }

    /**
     * Per-slice mobile sent bytes for one app.
     */
    public static ArrayList<Entry> getAppMobileTxEntries( Context context, AppNetUsage app, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getAppMobileTxBytes( context, app, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        entries.add(new Entry( x, getAppMobileTxBytes( context, app, time, toTime )));
        return entries;
    }
    /**
     * Per-slice mobile rx+tx for one app, costing two uid queries for every slice.
     */
    public static ArrayList<Entry> getAppMobileTotalEntries( Context context, AppNetUsage app, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getAppMobileTotalBytes( context, app, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        entries.add(new Entry( x, getAppMobileTotalBytes( context, app, time, toTime )));
        return entries;
    }

/*************************************************************************/

    public static ArrayList<Entry> getAppWifiRxEntries( Context context, AppNetUsage app, long fromTime, long toTime, long intervalMillis ) {
        // Per-slice Wi-Fi received bytes for one app.
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getAppWifiRxBytes( context, app, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        entries.add(new Entry( x, getAppWifiRxBytes( context, app, time, toTime )));
        return entries;
    }

    /**
     * Per-slice device Wi-Fi received bytes.
     */
    public static ArrayList<Entry> getWifiRxEntries( Context context, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getWifiRxBytes( context, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        entries.add(new Entry( x, getWifiRxBytes( context, time, toTime )));
        return entries;
    }
    /**
     * Per-slice device Wi-Fi sent bytes.
     */
    public static ArrayList<Entry> getWifiTxEntries( Context context, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getWifiTxBytes( context, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        entries.add(new Entry( x, getWifiTxBytes( context, time, toTime )));
        return entries;
    }

    /**
     * Per-slice Wi-Fi sent bytes for one app.
     */
    public static ArrayList<Entry> getAppWifiTxEntries( Context context, AppNetUsage app, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getAppWifiTxBytes( context, app, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        entries.add(new Entry( x, getAppWifiTxBytes( context, app, time, toTime )));
        return entries;
    }
    /**
     * Per-slice Wi-Fi rx+tx for one app.
     */
    public static ArrayList<Entry> getAppWifiTotalEntries( Context context, AppNetUsage app, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getAppWifiTotalBytes( context, app, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        entries.add(new Entry( x, getAppWifiTotalBytes( context, app, time, toTime )));
        return entries;
    }

    /**
     * Per-slice device Wi-Fi rx+tx, with two summary queries per slice.
     */
    public static ArrayList<Entry> getWifiTotalEntries( Context context, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getWifiTotalBytes( context, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        entries.add(new Entry( x, getWifiTotalBytes( context, time, toTime )));
        return entries;
    }

/*************************************************************************/

    public static ArrayList<Entry> getAppTotalEntries( Context context, AppNetUsage app, long fromTime, long toTime, long intervalMillis ) {
        // Per-slice total for one app over both transports and directions, costing four uid
        // queries per slice.
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getAppTotalBytes( context, app, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        // fromTime + x*intervalMillis equals time here, because time advanced by intervalMillis
        // exactly x times, so the last slice again runs from time to toTime.
        entries.add(new Entry( x, getAppTotalBytes( context, app, fromTime + (x*intervalMillis), toTime )));
        return entries;
    }
    /**
     * Per-slice received bytes for one app over Wi-Fi and mobile.
     */
    public static ArrayList<Entry> getAppRxEntries( Context context, AppNetUsage app, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getAppRxBytes( context, app, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        // The start of the last slice is computed from x and matches time.
        entries.add(new Entry( x, getAppRxBytes( context, app, fromTime + (x*intervalMillis), toTime )));
        return entries;
    }
    /**
     * Per-slice sent bytes for one app over Wi-Fi and mobile.
     */
    public static ArrayList<Entry> getAppTotalTxEntries( Context context, AppNetUsage app, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getAppTotalTxBytes( context, app, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        entries.add(new Entry( x, getAppTotalTxBytes( context, app, fromTime + (x*intervalMillis), toTime )));
        return entries;
    }

/*************************************************************************/

    public static long getAppTotalBytes( Context context, AppNetUsage app, long fromTime, long toTime ) {
         // Adds the app's Wi-Fi and mobile totals, which takes four uid queries in all.
         return getAppWifiTotalBytes(context, app, fromTime, toTime) + getAppMobileTotalBytes(context, app, fromTime, toTime);
    }

    /**
     * Adds the app's sent bytes over Wi-Fi and mobile.
     */
    public static long getAppTotalTxBytes( Context context, AppNetUsage app, long fromTime, long toTime ) {
        return getAppWifiTxBytes(context, app, fromTime, toTime) + getAppMobileTxBytes(context, app, fromTime, toTime);
    }

    /**
     * Per-slice device total over both transports and directions.
     */
    public static ArrayList<Entry> getTotalEntries( Context context, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getTotalBytes( context, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        // The remainder slice starts at fromTime + x*intervalMillis, the same value the loop left
        // in time.
        entries.add(new Entry( x, getTotalBytes( context, fromTime + (x*intervalMillis), toTime )));
        return entries;
    }
    /**
     * Per-slice device received bytes over Wi-Fi and mobile.
     */
    public static ArrayList<Entry> getTotalRxEntries( Context context, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getTotalRxBytes( context, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        entries.add(new Entry( x, getTotalRxBytes( context, fromTime + (x*intervalMillis), toTime )));
        return entries;
    }
    /**
     * Per-slice device sent bytes over Wi-Fi and mobile.
     */
    public static ArrayList<Entry> getTotalTxEntries( Context context, long fromTime, long toTime, long intervalMillis ) {
        ArrayList<Entry> entries = new ArrayList<>();
        long time = fromTime;
        long x = 0;
        while ( (time + intervalMillis) < toTime ) {
            entries.add(new Entry( x, getTotalTxBytes( context, time, time + intervalMillis )));
            time += (intervalMillis);
            x++;
        }
        entries.add(new Entry( x, getTotalTxBytes( context, fromTime + (x*intervalMillis), toTime )));
        return entries;
    }

/*************************************************************************/

    public static long getTotalBytes( Context context, long fromTime, long toTime ) {
        // Four summary queries; the result equals getTotalRxBytes plus getTotalTxBytes for the
        // same window.
        return getWifiRxBytes(context, fromTime, toTime) + getMobileRxBytes(context, fromTime, toTime)
                + getWifiTxBytes(context, fromTime, toTime) + getMobileTxBytes(context, fromTime, toTime);
    }

    /**
     * Adds the app's received bytes over Wi-Fi and mobile.
     */
    public static long getAppRxBytes( Context context, AppNetUsage app, long fromTime, long toTime ) {
        return getAppWifiRxBytes(context, app, fromTime, toTime) + getAppMobileRxBytes(context, app, fromTime, toTime);
    }

    /**
     * Adds device sent bytes over Wi-Fi and mobile.
     */
    public static long getTotalTxBytes( Context context, long fromTime, long toTime ) {
        return getWifiTxBytes(context, fromTime, toTime) + getMobileTxBytes(context, fromTime, toTime);
    }

    // Subscriber ID for querying mobile stats; empty for other network types
    private static String getMobileSubscriberId(Context context, int networkType ) {
        String subscriberId = "";
        // Any network type other than mobile returns the empty string unchanged.
        if ( networkType == ConnectivityManager.TYPE_MOBILE ) {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without a TelephonyManager, the empty subscriber id is kept. Where reading the id is
            // refused (newer platforms), null queries every mobile network.
            if ( telephonyManager != null ) {
                try {
                    subscriberId = telephonyManager.getSubscriberId();
                } catch ( SecurityException e ) {
                    // A refused read becomes null instead of propagating, so the per-uid mobile
                    // queries still run.
                    subscriberId = null;
                }
            }
        }
        return subscriberId;
    }

}
