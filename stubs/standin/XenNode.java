/*
 * Stand-in for a managed Xen node, a device that can't be had here: an SSH server on 127.0.0.1
 * (Apache MINA sshd-core) that runs each command it is sent with this machine's shell.
 */
package standin;

import java.io.IOException;
import java.nio.file.Paths;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;

/**
 * Start with the port (0 takes a free one), the user and the password it accepts.
 */
public class XenNode {

    /**
     * Starts the node and returns its server; the host key is generated once into
     * target/xen-node-hostkey.ser and kept across runs.
     */
    public static SshServer start(int port, String user, String password) throws IOException {
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(port);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Paths.get("target", "xen-node-hostkey.ser")));
        server.setPasswordAuthenticator((name, secret, session) -> user.equals(name) && password.equals(secret));
        server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        SshServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Xen node stand-in listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
