/* Stand-in for the host's plug-in SDK: only what the plug-in and its host example use. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * A range of sampling periods, in seconds.
 */
public class SamplingPeriod {
    public int minVal;
    public int maxVal;

    @Override
    public String toString() {
        return minVal + "-" + maxVal;
    }
}
