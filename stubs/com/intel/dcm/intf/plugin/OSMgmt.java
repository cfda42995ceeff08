/* Stand-in for the host's plug-in SDK: only what the plug-in and its host example use. */
package com.intel.dcm.intf.plugin;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;

/**
 * Figures read from the node's operating system.
 */
public interface OSMgmt {
    void getUtilizationData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getDiskIOData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getPerformanceData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    void getEstimationData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
}
