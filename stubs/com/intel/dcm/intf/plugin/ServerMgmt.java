/* Stand-in for the host's plug-in SDK: only what the plug-in and its host example use. */
package com.intel.dcm.intf.plugin;

/**
 * Manager of a server entry; this plug-in offers none.
 */
public interface ServerMgmt {
}
