/* Replaces the in-band library's factory, which can't be had here: see InbandCommand. */
package ni.inband;

import com.intel.dcm.intf.plugin.helpers.InbandOSType;

/**
 * Creates the in-band command object for one node.
 */
public class InbandCommandInstance {

    /**
     * Every OS type is reached the same way, by shell commands over SSH; XEN is the only one asked
     * for.
     */
    public static InbandCommand createInstance(InbandOSType osType, String address, String user, String password) {
        return new InbandCommand(address, user, password);
    }
}
