/*
 * Holds one global, mutable switch that other code reads to turn on debug behaviour.
 */
package config;

public class DebugFlags {
    /**
     * Debug builds: placeholder ad ids, all features on, timing logs.
     */
    public static boolean debug = false;
}
