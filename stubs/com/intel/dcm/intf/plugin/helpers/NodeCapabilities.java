/* Stand-in for the host's plug-in SDK: only what the plug-in and its host example use. */
package com.intel.dcm.intf.plugin.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The capabilities a plug-in or node reports.
 */
public class NodeCapabilities {
    private final List<NodeCapabilityType> capabilities = new ArrayList<>();

    public void addCapability(NodeCapabilityType capability) {
        capabilities.add(capability);
    }

    public List<NodeCapabilityType> getCapabilities() {
        return capabilities;
    }

    @Override
    public String toString() {
        return capabilities.toString();
    }
}
