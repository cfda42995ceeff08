/* Stand-in for the host's plug-in SDK: only what the plug-in and its host example use. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Operating systems an in-band connection can manage.
 */
public enum InbandOSType {
    XEN
}
