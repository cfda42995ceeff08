/* Stand-in for the host's plug-in SDK: only what the plug-in and its host example use. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Kinds of option a plug-in property carries.
 */
public enum OptionType {
    MANDATORY, UNIQUE, HIDDEN, ACCESS_MODE, DEFAULT
}
