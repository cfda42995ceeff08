/*
 * Publishes the table of node properties the plugin accepts, with their options, and turns one
 * node's Properties into a configured EvroZoImpl. getNodeMgmtInstance creates a new EvroZoImpl on
 * each call and loads the properties into it, but it does not connect it; the caller must call
 * connect. The EvroZoMgmt instance, the capabilities object and the property table are static and
 * shared by every caller. Server-level management is not offered.
 */
package evrozo;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.ServerMgmt;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.Option;
import com.intel.dcm.intf.plugin.helpers.OptionType;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.util.Properties;

/**
 * Plugin entry point: describes the properties a node entry takes and creates one EvroZoImpl
 * per node.
 */
public class EvroZoMgmt implements PluginMgmt  {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static EvroZoMgmt instance   = new EvroZoMgmt();
	public static EvroZoMgmt getInstance() { return instance;}

	/**
	 * Nothing is added to this object here, so the plugin-level capabilities stay empty. Per-node
	 * capabilities come from EvroZoImpl.getNodeCapabilities.
	 */
	private static NodeCapabilities capabilities = new NodeCapabilities();

	/**
     * Properties supported by this plugin.
     *
     *  PropertyEx.ACCESS_MODE: INTERNAL/WRITE_ONCE/READ_WRITE/READ_ONLY/WRITE_ONLY
     */
    private static PropertyEx[] SSHPluginProperties = {
                                new PropertyEx("INBAND_ADDRESS",
                                new Option[]{
                                    new Option(OptionType.MANDATORY, "True"),
                                    new Option(OptionType.UNIQUE, "True")
                                }),
                                new PropertyEx("INBAND_USERNAME",
                                new Option[]{
                                    new Option(OptionType.MANDATORY, "True")
                                }),
                                new PropertyEx("INBAND_PASSWORD",
                                new Option[]{
                                    new Option(OptionType.MANDATORY, "True"),
                                    new Option(OptionType.HIDDEN, "True"),
                                    new Option(OptionType.ACCESS_MODE, "WRITE_ONLY")
                                }),
                                new PropertyEx("INBAND_SSH_PORT",
                                new Option[]{
                                    new Option(OptionType.ACCESS_MODE, "READ_WRITE"),
                                    new Option(OptionType.DEFAULT, "22")
                                }),
                                new PropertyEx("AUTHENTICATE_ENTITY",
                                new Option[]{
                                    new Option(OptionType.DEFAULT, "False")
                                }),
                                new PropertyEx("PLATFORM_ID",
                                new Option[]{
                                    new Option(OptionType.ACCESS_MODE, "WRITE_ONCE"),
                                    new Option(OptionType.UNIQUE, "True")
                                }),
                                new PropertyEx("DEVICE_TYPE",
                                new Option[]{
                                    new Option(OptionType.ACCESS_MODE, "READ_ONLY"),
                                    new Option(OptionType.DEFAULT, "Server")
                                }),
                                new PropertyEx(EntityProperty.DEVICE_MODEL.toString(),
                                new Option[]{
                                    new Option(OptionType.ACCESS_MODE, "READ_ONLY"),
                                    new Option(OptionType.DEFAULT, "Unknown")
                                }),
                                new PropertyEx(EntityProperty.NODE_IDRAC_TYPE.toString(),
                                new Option[]{
                                    new Option(OptionType.ACCESS_MODE, "READ_ONLY")
                                }),
                                new PropertyEx(EntityProperty.BLADE_FORM_FACTOR.toString(),
                                new Option[]{
                                    new Option(OptionType.ACCESS_MODE, "READ_ONLY")
                                }),
                                new PropertyEx(EntityProperty.ASSET_TAG.toString(),
                                new Option[]{
                                    new Option(OptionType.ACCESS_MODE, "READ_ONLY")
                                }),
                                new PropertyEx(EntityProperty.MGMT_CONSOLE_URL.toString(),
                                new Option[]{
                                    new Option(OptionType.ACCESS_MODE, "READ_ONLY")
                                }),
                                new PropertyEx(EntityProperty.IDRAC_TAG.toString(),
                                new Option[]{
                                    new Option(OptionType.ACCESS_MODE, "READ_ONLY")
                                }),
                                new PropertyEx(EntityProperty.FIRMWARE_VERSION.toString(),
                                new Option[]{
                                    new Option(OptionType.ACCESS_MODE, "READ_ONLY")
                                }),
                                new PropertyEx(EntityProperty.MGMT_PROCESSOR_TYPE.toString(),
                                new Option[]{
                                    new Option(OptionType.ACCESS_MODE, "READ_ONLY")
                                }),
                                new PropertyEx(EntityProperty.BMC_GUID.toString(),
                                new Option[]{
                                    new Option(OptionType.ACCESS_MODE, "READ_ONLY")
                                })
	};

    /**
    * @return All Plugin supported properties, those are returned in discovery phase
    */
    public PropertyEx[] getPluginProperties() {
        // Returns the shared static array itself, so a caller that changes its elements affects
        // every later caller. INBAND_ADDRESS is mandatory and unique, and the password is
        // mandatory, hidden and write-only. The port defaults to "22" and AUTHENTICATE_ENTITY to
        // "False", which match the fallbacks EvroZoImpl.setNodeProperties uses when those keys are
        // absent.
        return SSHPluginProperties;
    }

    @Override
    public NodeCapabilities getPluginCapabilities() {
        return capabilities;
    }

    @Override
    public NodeMgmt getNodeMgmtInstance(Properties nodeProperties)
    		throws PluginIllegalArgumentException,PluginInitializationException {

        // A null map yields null rather than an exception. An empty map yields an instance whose
        // fields keep their defaults, because setNodeProperties returns false without throwing.
        if(nodeProperties == null){
	        return null;
     	}
        EvroZoImpl SSHMgmt = new EvroZoImpl();
        // The boolean result is ignored. A missing address or user still throws
        // PluginIllegalArgumentException out of this method, so no instance is returned in that
        // case.
        SSHMgmt.setNodeProperties(nodeProperties);
	    // Returned unconnected. Requests that delegate to the node answer with a not-connected
	    // error until the caller runs connect.
	    return SSHMgmt;
    }

    @Override
    public ServerMgmt getServerMgmtInstance(Properties serverProperties)
    		throws PluginIllegalArgumentException,PluginInitializationException {
        // No server-level management exists, so null is returned for any serverProperties.
        return null;
    }
}
