/* Stand-in for the host's plug-in SDK: only what the plug-in and its host example use. */
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

/**
 * Error a plug-in call reports to the host.
 */
public class PluginOperationFailedException extends Exception {
    public PluginOperationFailedException() {
    }

    public PluginOperationFailedException(String message) {
        super(message);
    }
}
