/*
 * Stand-in for the host program, its part and no more: loads the plug-in, reads its properties
 * and capabilities, and drives one node through the SDK interfaces, printing every answer.
 */
package standin;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.OSMgmt;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.Option;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;

import java.util.Arrays;
import java.util.Properties;

import evrozo.EvroZoMgmt;

/**
 * Arguments: address, SSH port, user, password and, optionally, whether to authenticate the
 * node's host key (true or false).
 */
public class HostExample {

    public static void main(String[] args) throws Exception {
        EvroZoMgmt plugin = EvroZoMgmt.getInstance();
        for (PropertyEx property : plugin.getPluginProperties()) {
            StringBuilder line = new StringBuilder("property ").append(property.getName());
            for (Option option : property.getOptions()) {
                line.append(' ').append(option.getType()).append('=').append(option.getValue());
            }
            System.out.println(line);
        }
        System.out.println("plugin capabilities: " + plugin.getPluginCapabilities());

        Properties properties = new Properties();
        properties.setProperty(EntityProperty.INBAND_ADDRESS.toString(), args[0]);
        properties.setProperty(EntityProperty.INBAND_SSH_PORT.toString(), args[1]);
        properties.setProperty(EntityProperty.INBAND_USERNAME.toString(), args[2]);
        properties.setProperty(EntityProperty.INBAND_PASSWORD.toString(), args[3]);
        properties.setProperty(EntityProperty.AUTHENTICATE_ENTITY.toString(), args.length > 4 ? args[4] : "false");
        NodeMgmt node = plugin.getNodeMgmtInstance(properties);
        NodeMonitoring monitoring = (NodeMonitoring) node;
        OSMgmt os = (OSMgmt) node;

        node.connect(printer("connect"));
        node.getNodeCapabilities(printer("getNodeCapabilities"));
        node.getNodeSysInfo(printer("getNodeSysInfo"));
        node.getNodeSysInfoBottomHalf(printer("getNodeSysInfoBottomHalf"));
        monitoring.getNodePowerOnOffState(printer("getNodePowerOnOffState"));
        os.getUtilizationData(printer("getUtilizationData"));
        os.getDiskIOData(printer("getDiskIOData"));
        os.getPerformanceData(printer("getPerformanceData"));
        os.getEstimationData(printer("getEstimationData"));
        monitoring.getAvailablePowerSamplingPeriods(printer("getAvailablePowerSamplingPeriods"));
        monitoring.setPowerSamplingPeriod(printer("setPowerSamplingPeriod"), 60);
        monitoring.getNodePowerMeasurement(printer("getNodePowerMeasurement"));
        node.disconnect(printer("disconnect"));
        monitoring.getNodePowerOnOffState(printer("getNodePowerOnOffState"));
    }

    /** The host's handler for one call: prints the call's name, its result and its error. */
    private static NodeCommEventHandler printer(String call) {
        return (result, error) -> System.out.println(call + ": "
                + (result instanceof Object[] ? Arrays.toString((Object[]) result) : result)
                + (error == null ? "" : ", error: " + error));
    }
}
