/* Stand-in for the host's plug-in SDK: only what the plug-in and its host example use. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * What a node can be asked for.
 */
public enum NodeCapabilityType {
    MONITORING_SYSTEM_ON_STATUS, MONITORING_NODE_CPU_UTIL
}
