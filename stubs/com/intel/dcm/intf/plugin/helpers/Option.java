/* Stand-in for the host's plug-in SDK: only what the plug-in and its host example use. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * One option of a plug-in property, such as MANDATORY=True.
 */
public class Option {
    private final OptionType type;
    private final String value;

    public Option(OptionType type, String value) {
        this.type = type;
        this.value = value;
    }

    public OptionType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
