/* Stand-in for the host's plug-in SDK: only what the plug-in and its host example use. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * A node's power state.
 */
public enum SystemOnStatusData {
    ON, OFF
}
