/* Stand-in for the host's plug-in SDK: only what the plug-in and its host example use. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * The host's callback for a node call: its result, or the error that stopped it.
 */
public interface NodeCommEventHandler {
    void handleEvent(Object result, Exception error);
}
