/*
 * Tests each plug-in operation end to end, driving EvroZoMgmt through the SDK interfaces against
 * one SSH server started on the local machine for the whole class. Each node call answers through
 * a Recorder, and the assertions read it right after the call returns, so they hold only if the
 * plug-in answers before returning. The helpers layer so that each test starts from the shared
 * connection properties and overrides only what it probes. connectedNode is the usual entry point.
 * Tests that need a live session go through it, and tests of disconnected behaviour disconnect
 * first or use node() alone.
 */
package evrozo;

import static org.junit.jupiter.api.Assertions.*;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.OSMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;
import com.intel.dcm.intf.plugin.helpers.SamplingPeriod;
import com.intel.dcm.intf.plugin.helpers.SystemOnStatusData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.XenNode;

/**
 * One test for each operation of the plug-in, joined as the host joins it: EvroZoMgmt, then the SDK
 * interfaces, against the stand-in Xen node on 127.0.0.1.
 */
class EvroZoTest {

    /**
     * Started once in startNode and shared by every test. The port the plug-in must use is read
     * back from it in nodeProperties.
     */
    private static SshServer xenNode;

    /** Keeps the last answer a call gave. */
    static class Recorder implements NodeCommEventHandler {
        /**
         * Each handleEvent call overwrites both fields, so a success clears an earlier error and
         * the reverse.
         */
        Object result;
        Exception error;

        @Override
        public void handleEvent(Object result, Exception error) {
            this.result = result;
            this.error = error;
        }
    }

    /**
     * JUnit Jupiter makes a new test instance for each test method by default, so each test starts
     * with a null result and error.
     */
    private final Recorder recorder = new Recorder();

    @BeforeAll
    static void startNode() throws Exception {
        // The user name and password here must match the ones nodeProperties sets, or every
        // connect in the tests fails.
        xenNode = XenNode.start(0, "admin", "secret");
    }

    @AfterAll
    static void stopNode() throws Exception {
        xenNode.stop();
    }

    /** The stand-in node's properties, with the given name-value pairs set over them. */
    private static Properties nodeProperties(String... changes) {
        // Pairs are applied in order, so a later pair wins. nodeProperties("INBAND_PASSWORD",
        // "wrong") keeps the other three settings and replaces only the password. An odd number of
        // arguments throws ArrayIndexOutOfBoundsException at changes[i + 1].
        Properties properties = new Properties();
        properties.setProperty("INBAND_ADDRESS", "127.0.0.1");
        properties.setProperty("INBAND_USERNAME", "admin");
        properties.setProperty("INBAND_PASSWORD", "secret");
        properties.setProperty("INBAND_SSH_PORT", Integer.toString(xenNode.getPort()));
        for (int i = 0; i < changes.length; i += 2) {
            properties.setProperty(changes[i], changes[i + 1]);
        }
        return properties;
    }

    private static NodeMgmt node(String... changes) throws Exception {
        return EvroZoMgmt.getInstance().getNodeMgmtInstance(nodeProperties(changes));
    }

    private NodeMgmt connectedNode() throws Exception {
        NodeMgmt node = node();
        node.connect(recorder);
        // assertEquals(Object, Object) boxes true, so the result must be the Boolean TRUE. A
        // String "true" would fail.
        assertEquals(true, recorder.result);
        return node;
    }

    @Test
    void pluginDiscovery() throws Exception {
        EvroZoMgmt plugin = EvroZoMgmt.getInstance();
        PropertyEx[] properties = plugin.getPluginProperties();
        assertEquals(16, properties.length);
        assertEquals("INBAND_ADDRESS", properties[0].getName());
        // options renders the options as "[TYPE=value, ...]" in array order, so these strings also
        // fix the order in which the plug-in lists them.
        assertEquals("[MANDATORY=True, UNIQUE=True]", options(properties[0]));
        assertEquals("INBAND_PASSWORD", properties[2].getName());
        assertEquals("[MANDATORY=True, HIDDEN=True, ACCESS_MODE=WRITE_ONLY]", options(properties[2]));
        assertTrue(plugin.getPluginCapabilities().getCapabilities().isEmpty());
        assertNull(plugin.getServerMgmtInstance(new Properties()));
    }

    private static String options(PropertyEx property) {
        return Arrays.toString(Arrays.stream(property.getOptions())
                .map(option -> option.getType() + "=" + option.getValue()).toArray());
    }

    @Test
    void nodeCreation() throws Exception {
        EvroZoMgmt plugin = EvroZoMgmt.getInstance();
        // Null properties are expected to give null, not an exception. A missing address or user
        // name must throw instead.
        assertNull(plugin.getNodeMgmtInstance(null));
        for (String required : List.of("INBAND_ADDRESS", "INBAND_USERNAME")) {
            Properties properties = nodeProperties();
            properties.remove(required);
            assertThrows(PluginIllegalArgumentException.class, () -> plugin.getNodeMgmtInstance(properties));
        }
    }

    @Test
    void settings() throws Exception {
        NodeMgmt node = node();
        // Identical properties must report no change. In the next line, the new port alone must
        // report true.
        assertFalse(node.setNodeProperties(nodeProperties()));
        assertTrue(node.setNodeProperties(nodeProperties("INBAND_SSH_PORT", "2200")));
        assertTrue(node.setNodeProperties(nodeProperties("INBAND_SSH_PORT", "2200", "INBAND_PASSWORD", "other")));
        // The port change to 2201 already makes true the expected answer. This line shows only
        // that a non-numeric REQUESTED_TIMEOUT is accepted without an exception.
        assertTrue(node.setNodeProperties(nodeProperties("INBAND_SSH_PORT", "2201", "REQUESTED_TIMEOUT", "soon")));
    }

    @Test
    void connectAndDisconnect() throws Exception {
        connectedNode().disconnect(recorder);
        assertEquals(true, recorder.result);

        // A wrong password is expected to come back through the handler as false with a
        // PluginCommunicationException, not as a thrown exception.
        node("INBAND_PASSWORD", "wrong").connect(recorder);
        assertEquals(false, recorder.result);
        assertInstanceOf(PluginCommunicationException.class, recorder.error);
        node("INBAND_ADDRESS", "").connect(recorder);
        assertEquals(false, recorder.result);
        assertInstanceOf(PluginIllegalArgumentException.class, recorder.error);
        // With host-key checking asked for, this server's key is not expected in the user's
        // known_hosts, so connect must fail. Only the false result is checked, not the kind of
        // error.
        node("AUTHENTICATE_ENTITY", "true").connect(recorder);
        assertEquals(false, recorder.result);
    }

    @Test
    void systemInfo() throws Exception {
        connectedNode().getNodeSysInfo(recorder);
        Properties info = (Properties) recorder.result;
        assertEquals(Files.readString(Path.of("/proc/sys/kernel/hostname")).trim(), info.getProperty("HOST_NAME"));
        assertTrue(Integer.parseInt(info.getProperty("CPU_COUNT")) > 0);
    }

    @Test
    void powerState() throws Exception {
        NodeMgmt node = connectedNode();
        ((NodeMonitoring) node).getNodePowerOnOffState(recorder);
        assertEquals(SystemOnStatusData.ON, recorder.result);
        node.disconnect(recorder);
        ((NodeMonitoring) node).getNodePowerOnOffState(recorder);
        // A disconnected node must report OFF as a result rather than an error.
        assertEquals(SystemOnStatusData.OFF, recorder.result);
    }

    /** Every core is kept busy while the node measures, so the figure must be high. */
    @Test
    void cpuUtilization() throws Exception {
        NodeMgmt node = connectedNode();
        // AtomicBoolean makes the set(false) in the finally block visible to the spinning threads,
        // so they stop. Without it they could spin on forever.
        AtomicBoolean busy = new AtomicBoolean(true);
        // One spinning thread per processor fills every core for the whole one-second measurement.
        // With 400 jiffies elapsed and 40 idle, the figure is round(100 * 360 / 400) = 90, above
        // the 50 asserted.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            new Thread(() -> { while (busy.get()) { } }).start();
        }
        try {
            ((OSMgmt) node).getUtilizationData(recorder);
        } finally {
            // Runs even if the call throws, so the busy threads never outlive the test.
            busy.set(false);
        }
        int utilization = (Integer) recorder.result;
        assertTrue(utilization > 50 && utilization <= 100, "utilization " + utilization);

        node.disconnect(recorder);
        ((OSMgmt) node).getUtilizationData(recorder);
        assertInstanceOf(PluginCommunicationException.class, recorder.error);
        // The message of the "not connected" IOException is passed on unchanged inside the
        // PluginCommunicationException.
        assertEquals("Node is not connected!", recorder.error.getMessage());
    }

    @Test
    void diskIO() throws Exception {
        ((OSMgmt) connectedNode()).getDiskIOData(recorder);
        Properties io = (Properties) recorder.result;
        for (String counter : List.of("READS", "SECTORS_READ", "WRITES", "SECTORS_WRITTEN")) {
            assertTrue(Long.parseLong(io.getProperty(counter)) >= 0, counter);
        }
    }

    @Test
    void performanceData() throws Exception {
        ((OSMgmt) connectedNode()).getPerformanceData(recorder);
        Properties performance = (Properties) recorder.result;
        assertTrue(Double.parseDouble(performance.getProperty("LOAD_AVERAGE_1MIN")) >= 0);
        long total = Long.parseLong(performance.getProperty("MEM_TOTAL_KB"));
        long available = Long.parseLong(performance.getProperty("MEM_AVAILABLE_KB"));
        assertTrue(available > 0 && available <= total);

        ((OSMgmt) node()).getPerformanceData(recorder);
        assertInstanceOf(PluginOperationFailedException.class, recorder.error);
    }

    @Test
    void estimationData() throws Exception {
        ((OSMgmt) connectedNode()).getEstimationData(recorder);
        Properties estimation = (Properties) recorder.result;
        int utilization = Integer.parseInt(estimation.getProperty("CPU_UTILIZATION"));
        assertTrue(utilization >= 0 && utilization <= 100);
        assertTrue(Integer.parseInt(estimation.getProperty("CPU_COUNT")) > 0);
    }

    @Test
    void nodeCapabilities() throws Exception {
        // Capabilities are asked of a node that was never connected, so they must not need a
        // session. The string fixes their order.
        node().getNodeCapabilities(recorder);
        assertEquals("[MONITORING_SYSTEM_ON_STATUS, MONITORING_NODE_CPU_UTIL]",
                ((NodeCapabilities) recorder.result).getCapabilities().toString());
    }

    @Test
    void powerSamplingPeriods() throws Exception {
        NodeMonitoring node = (NodeMonitoring) node();
        node.getAvailablePowerSamplingPeriods(recorder);
        SamplingPeriod[] periods = (SamplingPeriod[]) recorder.result;
        assertEquals(1, periods.length);
        assertEquals(1, periods[0].minVal);
        assertEquals(3600, periods[0].maxVal);
        // 60 lies inside the 1 to 3600 range just reported.
        node.setPowerSamplingPeriod(recorder, 60);
        assertEquals(true, recorder.result);
        node.removePowerSamplingPeriod(recorder);
        assertEquals(true, recorder.result);
    }

    @Test
    void unsupportedCalls() throws Exception {
        NodeMonitoring node = (NodeMonitoring) node();
        node.getNodePowerMeasurement(recorder);
        // An unsupported call answers through the handler with a null result and the error. A null
        // handler is instead thrown at once as an illegal argument.
        assertNull(recorder.result);
        assertInstanceOf(PluginUnsupportedOperationException.class, recorder.error);
        assertThrows(PluginIllegalArgumentException.class, () -> node.getNodePowerMeasurement(null));
    }
}
