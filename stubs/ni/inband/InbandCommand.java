/*
 * Replaces the in-band library, which can't be had here: a working SSH client of one node, built
 * on Apache MINA sshd-core. Every figure is parsed from what the node's own commands print.
 */
package ni.inband;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.SystemOnStatusData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.config.hosts.KnownHostEntry;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.keyverifier.KnownHostsServerKeyVerifier;
import org.apache.sshd.client.keyverifier.RejectAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;

/**
 * One node reached in-band: an SSH session to it, and the data calls, each run as one shell
 * command on the node. Every call answers through the handler it is given.
 */
public class InbandCommand {

    /** A reading of the node that may fail on the way. */
    private interface Reading {
        Object read() throws IOException;
    }

    private final String address;
    private final String user;
    private final String password;
    private String port = "22";
    private boolean auth = false;
    private int timeout = 30;
    private SshClient client;
    private ClientSession session;

    InbandCommand(String address, String user, String password) {
        this.address = address;
        this.user = user;
        this.password = password;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * With auth true the node's host key must already stand in the user's ~/.ssh/known_hosts;
     * otherwise any host key is taken.
     */
    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    /** Seconds that connecting, logging in and each command may take. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Opens the SSH session and logs in with the password; the handler, when notify is set, gets
     * true, or false with the reason.
     */
    public void connect(NodeCommEventHandler nceh, boolean notify) {
        client = SshClient.setUpDefaultClient();
        client.setServerKeyVerifier(auth
                ? new KnownHostsServerKeyVerifier(RejectAllServerKeyVerifier.INSTANCE,
                        KnownHostEntry.getDefaultKnownHostsFile())
                : AcceptAllServerKeyVerifier.INSTANCE);
        client.start();
        Exception error = null;
        try {
            session = client.connect(user, address, Integer.parseInt(port))
                    .verify(timeout, TimeUnit.SECONDS).getSession();
            session.addPasswordIdentity(password);
            session.auth().verify(timeout, TimeUnit.SECONDS);
        } catch (IOException | RuntimeException e) {
            close();
            error = new PluginCommunicationException(e.getMessage());
        }
        if (notify) {
            nceh.handleEvent(error == null, error);
        }
    }

    public void disconnect(NodeCommEventHandler nceh, boolean notify) {
        close();
        if (notify) {
            nceh.handleEvent(true, null);
        }
    }

    public boolean getConnected() {
        return session != null && session.isOpen() && session.isAuthenticated();
    }

    /** Host name, OS, CPU count and total memory in kB. */
    public void getNodeSysInfo(NodeCommEventHandler nceh) {
        answer(nceh, () -> {
            List<String> lines = run("uname -n; uname -sr; nproc; grep '^MemTotal:' /proc/meminfo");
            Properties info = new Properties();
            info.setProperty("HOST_NAME", lines.get(0));
            info.setProperty("OS", lines.get(1));
            info.setProperty("CPU_COUNT", lines.get(2));
            info.setProperty("MEM_TOTAL_KB", kiloBytes(lines.get(3)));
            return info;
        });
    }

    /** ON when the node answers a command, else OFF; never an error. */
    public void getNodePowerOnOffState(NodeCommEventHandler nceh) {
        SystemOnStatusData state = SystemOnStatusData.ON;
        try {
            run("true");
        } catch (IOException | RuntimeException e) {
            state = SystemOnStatusData.OFF;
        }
        nceh.handleEvent(state, null);
    }

    /** CPU utilisation in percent, an Integer from 0 to 100. */
    public void getUtilizationData(NodeCommEventHandler nceh) {
        answer(nceh, this::cpuUtilization);
    }

    /** Reads, sectors read, writes and sectors written, summed over the node's disks. */
    public void getDiskIOData(NodeCommEventHandler nceh) {
        answer(nceh, () -> {
            List<String> disks = run("ls /sys/block");
            long[] sums = new long[4];
            for (String line : run("cat /proc/diskstats")) {
                String[] fields = line.split("\\s+");
                if (disks.contains(fields[2])) {
                    sums[0] += Long.parseLong(fields[3]);
                    sums[1] += Long.parseLong(fields[5]);
                    sums[2] += Long.parseLong(fields[7]);
                    sums[3] += Long.parseLong(fields[9]);
                }
            }
            Properties io = new Properties();
            io.setProperty("READS", Long.toString(sums[0]));
            io.setProperty("SECTORS_READ", Long.toString(sums[1]));
            io.setProperty("WRITES", Long.toString(sums[2]));
            io.setProperty("SECTORS_WRITTEN", Long.toString(sums[3]));
            return io;
        });
    }

    /** The 1-minute load average, and total and available memory in kB. */
    public void getPerformanceData(NodeCommEventHandler nceh) {
        answer(nceh, () -> {
            List<String> lines = run("cat /proc/loadavg; grep -E '^(MemTotal|MemAvailable):' /proc/meminfo");
            Properties performance = new Properties();
            performance.setProperty("LOAD_AVERAGE_1MIN", lines.get(0).split(" ")[0]);
            performance.setProperty("MEM_TOTAL_KB", kiloBytes(lines.get(1)));
            performance.setProperty("MEM_AVAILABLE_KB", kiloBytes(lines.get(2)));
            return performance;
        });
    }

    /** CPU utilisation and CPU count, what the host estimates the node's power from. */
    public void getEstimationData(NodeCommEventHandler nceh) {
        answer(nceh, () -> {
            Properties estimation = new Properties();
            estimation.setProperty("CPU_UTILIZATION", cpuUtilization().toString());
            estimation.setProperty("CPU_COUNT", run("nproc").get(0));
            return estimation;
        });
    }

    /**
     * Two samples of the cpu line of /proc/stat one second apart: the share of the time between
     * them that was neither idle nor waiting on IO.
     */
    private Integer cpuUtilization() throws IOException {
        List<String> samples = run("head -1 /proc/stat; sleep 1; head -1 /proc/stat");
        long[] first = cpuTimes(samples.get(0));
        long[] second = cpuTimes(samples.get(1));
        long total = second[0] - first[0];
        long idle = second[1] - first[1];
        return total <= 0 ? 0 : (int) Math.round(100.0 * (total - idle) / total);
    }

    /** Total and idle-plus-iowait jiffies of a cpu line: user nice system idle iowait irq softirq steal. */
    private static long[] cpuTimes(String cpuLine) {
        String[] fields = cpuLine.split("\\s+");
        long total = 0;
        for (int i = 1; i <= 8 && i < fields.length; i++) {
            total += Long.parseLong(fields[i]);
        }
        return new long[]{total, Long.parseLong(fields[4]) + Long.parseLong(fields[5])};
    }

    /** The number of a /proc/meminfo line such as "MemTotal:  16318412 kB". */
    private static String kiloBytes(String memInfoLine) {
        return memInfoLine.replaceAll("\\D", "");
    }

    /** Runs one command on the node and returns its output's lines, trimmed. */
    private List<String> run(String command) throws IOException {
        if (!getConnected()) {
            throw new IOException("Node is not connected!");
        }
        String output = session.executeRemoteCommand(command, Duration.ofSeconds(timeout));
        return Arrays.asList(output.trim().split("\\s*\\n\\s*"));
    }

    private void answer(NodeCommEventHandler nceh, Reading reading) {
        Object result;
        try {
            result = reading.read();
        } catch (IOException | RuntimeException e) {
            nceh.handleEvent(null, new PluginCommunicationException(e.getMessage()));
            return;
        }
        nceh.handleEvent(result, null);
    }

    private void close() {
        if (client != null) {
            client.stop();
        }
        session = null;
        client = null;
    }
}
