/* Stand-in for the host's plug-in SDK: only what the plug-in and its host example use. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * A property that a plug-in's node entry takes, with its options.
 */
public class PropertyEx {
    private final String name;
    private final Option[] options;

    public PropertyEx(String name, Option[] options) {
        this.name = name;
        this.options = options;
    }

    public String getName() {
        return name;
    }

    public Option[] getOptions() {
        return options;
    }
}
