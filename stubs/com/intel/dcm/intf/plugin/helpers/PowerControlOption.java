/* Stand-in for the host's plug-in SDK: only what the plug-in and its host example use. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Parameter type of host calls that this plug-in does not support; nothing here reads it.
 */
public class PowerControlOption {
}
