/*
 * Starts one local JMX connector server with WebSphereStandIn on a free port, from the shared
 * sample data for node1/server1 with the wasadmin/secret login. All tests share it, and it is
 * stopped after the last one. One test runs EgWASConfigExample.main with standard output captured
 * and compares every printed line. Others check how a rejected login and an unreachable port show
 * up. The rest call EgWASConfigBase directly for null lookups, the "-" value, classpath joining
 * and arrangeString output.
 */
package com.zenrero.websphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.websphere.management.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Arrays;

import javax.management.Attribute;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.WebSphereStandIn;

/** The configuration readers against a stand-in WebSphere server. */
public class EgWASConfigTest {
    private static JMXConnectorServer websphere;
    /**
     * Kept as text because the example's arguments and EgWASConfigThread take the port as a
     * string.
     */
    private static String port;

    @BeforeClass
    public static void start() throws Exception {
        port = String.valueOf(freePort());
        // The data path is relative, so the tests must run with the module directory as the
        // working directory.
        websphere = WebSphereStandIn.start(new File("../stubs/sample-data.txt"), Integer.parseInt(port), "node1",
                "server1", "wasadmin", "secret");
    }

    @AfterClass
    public static void stop() throws Exception {
        websphere.stop();
    }

    @Test
    public void theExampleReadsEachShapeOfValue() throws Exception {
        // Order matters: lines are compared as one joined string. The description the server can't
        // supply prints as "-".
        assertEquals(String.join("\n",
                "Node WebSphere:type=Node,name=localhost,id=node1",
                "Server WebSphere:type=Server,name=server1,id=server1",
                "DataSource WebSphere:type=DataSource,name=DefaultDS,id=ds1",
                "Server under the node WebSphere:type=Server,name=server1,id=server1",
                "developmentMode, description [eGMeasure]false",
                "developmentMode, description [eGMeasure]-",
                "developmentMode [eGMeasure]false",
                "monitoringPolicy [eGMeasure]3",
                "monitoringPolicy [eGMeasure]true",
                "properties [eGMeasure]com.ibm.ws.tuning",
                "properties [eGMeasure]on",
                "properties [eGMeasure]trace",
                "properties [eGMeasure]off",
                "settings [eGMeasure]256",
                "settings [eGMeasure]1024",
                "endPoints node [eGMeasure]Node",
                "endPoints node [eGMeasure]localhost"),
                runExample("localhost", port, "server1", "wasadmin", "secret"));
    }

    @Test
    public void aFailedConnectionLeavesNoServiceAndItsReason() throws Exception {
        EgWASConfigThread thread = new EgWASConfigThread("localhost", port, "wasadmin", "wrong");
        thread.join();
        // A rejected login still leaves status true; only the null service and client, plus the
        // message, show the failure.
        assertTrue(thread.status);
        assertNull(thread.conService);
        assertNull(thread.client);
        assertEquals("java.lang.SecurityException: Invalid user name or password", thread.exceptionMsg);

        String closedPort = String.valueOf(freePort());
        // Nothing listens on a port just released by freePort, so the connection fails with an
        // IOException. main prints its reason and returns.
        assertTrue(runExample("localhost", closedPort).startsWith("Could not connect: java.io.IOException"));
    }

    @Test
    public void valuesThatCantBeReadGiveADash() throws Exception {
        EgWASConfigThread thread = new EgWASConfigThread("localhost", port, "wasadmin", "secret");
        thread.join();
        EgWASConfigBase base = new EgWASConfigBase();
        Session session = new Session();
        // An unknown host gives null rather than throwing.
        assertNull(base.getNodeObject(thread.conService, session, "otherhost"));
        ObjectName node = base.getNodeObject(thread.conService, session, "localhost");
        assertNull(base.getServerObject(thread.conService, session, node, "server9"));
        assertEquals("[eGMeasure]-", base.getSingleAttributeValue(thread.conService, node, session, "missing"));
        // Gives one entry per requested name, in request order, and an unreadable one becomes "-".
        assertEquals(Arrays.asList("[eGMeasure]localhost", "[eGMeasure]-"),
                base.getAttributeValues(thread.conService, node, session, new String[] {"hostName", "monitoringPolicy"}));
        // A null object name gives an empty list, not a dash per name.
        assertEquals(Arrays.asList(), base.getAttributeValues(thread.conService, null, session, new String[] {"hostName"}));
    }

    @Test
    public void attributeMeasuresJoinPathsAndFormatValues() {
        EgWASConfigBase base = new EgWASConfigBase();
        Attribute classpath = new Attribute("classpath", "/opt/lib/a.jar");
        // The name matches regardless of case. With an empty current value the result has no
        // comma. With "C:\b.jar" the new value is appended after a comma, giving
        // "C:\b.jar,/opt/lib/a.jar".
        assertEquals("/opt/lib/a.jar", base.getAttributeMeasure(classpath, "classpath", ""));
        assertEquals("C:\\b.jar,/opt/lib/a.jar", base.getAttributeMeasure(classpath, "CLASSPATH", "C:\\b.jar"));
        // A value of "none", or a name that doesn't match, leaves the current value as it is.
        assertEquals("C:\\b.jar", base.getAttributeMeasure(new Attribute("classpath", "none"), "classpath", "C:\\b.jar"));
        assertEquals("C:\\b.jar", base.getAttributeMeasure(classpath, "libpath", "C:\\b.jar"));
        // Only the requested name that matches the attribute, regardless of case, adds an entry.
        assertEquals(Arrays.asList("[eGMeasure]/opt/lib/a.jar"),
                base.getAttributeMeasure(classpath, new String[] {"name", "classPath"}));

        // "[WebSphere:[" markers, brackets and spaces are removed and entries stay
        // comma-separated. Here "[WebSphere:[alpha, WebSphere:[beta]" becomes "alpha,beta"; an
        // empty input gives the bare prefix.
        assertEquals("[eGMeasure]alpha,beta", base.arrangeString("[WebSphere:[alpha, WebSphere:[beta]"));
        assertEquals("[eGMeasure]alpha", base.arrangeString("[WebSphere:[alpha ]"));
        assertEquals("[eGMeasure]", base.arrangeString(""));
    }

    private static String runExample(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush and UTF-8 match the decoding below, so every printed line is captured.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            EgWASConfigExample.main(args);
        } finally {
            // Restored in finally so that a throwing main does not leave later output captured.
            System.setOut(out);
        }
        return printed.toString("UTF-8").trim();
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system choose. The socket closes on return so the server can bind that
        // port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
