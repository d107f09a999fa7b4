/*
 * UsageTabController stores this and reads it to switch between the chart and the list.
 */
package types;

/**
 * The tab of the usage screen: the device graph or the list of apps.
 */
public enum StatsMode {
    GRAPH, APPS
}
