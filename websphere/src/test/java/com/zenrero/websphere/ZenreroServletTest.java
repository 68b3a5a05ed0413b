/*
 * Starts three JMX connector servers with WebSphereStandIn: the shared sample data with no login,
 * SIB data that needs wasadmin/secret, and an empty file. It then deploys src/main/webapp in an
 * embedded Jetty on a random port. Each test requests /zenrero with a server's connector port and
 * query parameters, then compares the trimmed response body. The tests cover each module's output
 * lines, SIB reads from the StatGroup tree, encoded and wrong passwords, a missing module, and the
 * two debug flags.
 */
package com.zenrero.websphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.management.remote.JMXConnectorServer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.WebSphereStandIn;

/** The servlet deployed by its web.xml in Jetty, against stand-in WebSphere servers. */
public class ZenreroServletTest {
    /**
     * As a class rule the folder exists before start() makes the empty data file, and it is
     * deleted after the class.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static JMXConnectorServer sample;
    private static JMXConnectorServer secured;
    private static JMXConnectorServer empty;
    private static Server jetty;

    @BeforeClass
    public static void start() throws Exception {
        // Null user and password: requests to this server pass no credentials.
        sample = WebSphereStandIn.start(new File("../stubs/sample-data.txt"), freePort(), "node1", "server1", null, null);
        secured = WebSphereStandIn.start(new File("src/test/resources/sib-fallback.txt"), freePort(), "node2",
                "server2", "wasadmin", "secret");
        empty = WebSphereStandIn.start(folder.newFile("empty.txt"), freePort(), "node3", "server3", null, null);
        // Port 0 binds any free port; get reads the real one from the first connector.
        jetty = new Server(0);
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        // Makes the webapp's class loader ask the test class path first, so the servlet uses the
        // same classes the tests load.
        webapp.setParentLoaderPriority(true);
        jetty.setHandler(webapp);
        jetty.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Jetty stops before the servers its servlet reads from.
        jetty.stop();
        sample.stop();
        secured.stop();
        empty.stop();
    }

    @Test
    public void everyModulePrintsItsLinesFromTheData() throws Exception {
        // Each row holds a module parameter and the exact expected body. Modules with several
        // entries put one per line. Odd spacing, as in "Summary :" and the j2cModule values, is
        // compared character for character.
        String[][] expected = {
            {"beanModule", "DefaultApplication_Increment:12.0,480.0,4.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,10.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0"},
            {"cacheModule", "Object Cache:40.0,-5.0,6.0,-5.0,-5.0,25.0,-5.0,-5.0,-5.0,-5.0"},
            {"connectionPoolModule", "Derby JDBC Provider_jdbc/DefaultDS:7.0,-5.0,-5.0,-5.0,-5.0,-5.0,10.0,35.0,-5.0"},
            {"jvmRuntimeModule", "262144.0,100000.0,162144.0,9.0,120.0,500.0,-5.0,-5.0,30.0,12.0,3.0,45.0"},
            {"objectPoolModule", "pool1:5.0,-5.0,-5.0,2.0"},
            {"orbPerfModule", "Summary:15.0,20.0,1.0,60.0\nSecurityInterceptor:-5.0,-5.0,-5.0,25.0"},
            {"webAppModule", "Summary :3.0,-5.0,50.0,-5.0,-5.0,400.0\n"
                + "DefaultApplication#DefaultWebApplication.war_Snoop:-5.0,-5.0,30.0,-5.0,1.0,-5.0"},
            {"threadPoolModule", "Summary:4.0,-5.0,-5.0,20.0,-5.0,-5.0\nWebContainer:3.0,10.0,-5.0,-5.0,-5.0,15.0"},
            {"transactionModule", "Global:2.0,100.0,-5.0,-5.0,-5.0,100.0,900.0\nLocal:1.0,-5.0,-5.0,-5.0,-5.0,40.0,80.0"},
            {"webServicesModule", "Summary:2.0,-5.0,-5.0,8.0,8.0,64.0,-5.0,-5.0,-5.0,-5.0\n"
                + "StockApp_StockQuote:-5.0,5.0,-5.0,-5.0,-5.0,-5.0,5.0,20.0,-5.0,-5.0"},
            {"wsgwModule", "gateway1:2.0,-5.0,6.0,-5.0"},
            {"servletSessionsModule", "Summary:-5.0,3.0,-5.0,12.0,-5.0,4.0,-5.0,-5.0\n"
                + "DefaultApplication#DefaultWebApplication.war:-5.0,-5.0,-5.0,12.0,-5.0,-5.0,-5.0,2.0"},
            {"j2cModule", "SIB JMS Resource Adapter_jms/QCF : 9.0,-5.0, -5.0, -5.0,2.0,-5.0,-5.0,-5.0,-5.0,-5.0,45.0,-5.0,-5.0,-5.0"},
            {"SIBQueue", "node1.server1-bus1/queue1:5.0,-5.0,-5.0,-5.0,-5.0,-5.0,40.0,-5.0,-5.0,7.0,-5.0\n"
                + "node1.server1-bus1/queue2:1.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0"},
            {"SIBTopic", "node1.server1-bus1/Default.Topic.Space:1.0,-5.0,-5.0,-5.0,-5.0,12.0,-5.0,-5.0,-5.0,-5.0\n"
                + "node1.server1-bus1/Empty.Topic.Space:0.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0"},
            {"SIBDurableSubscription", "node1.server1-bus1/Default.Topic.Space:2.0,-5.0,-5.0,600.0"},
            {"SIBMessagingEngine", "node1.server1-bus1:Started"},
            {"ActiveSpec", "OrderMDB:jms/OrderAS$1"},
            {"StatusCache", "node1/server1 STARTED<BR>"},
        };
        for (String[] module : expected) {
            // The module name is the failure message, so a mismatch names its module.
            assertEquals(module[0], module[1], get(sample, "module=" + module[0] + "&nodename=node1&server=server1"));
        }
    }

    @Test
    public void sibModulesFallBackToTheStatGroupTree() throws Exception {
        String credentials = "&user=wasadmin&password=secret";
        // Two topics come back, one per line, from the SIB data of the server that needs the
        // login.
        assertEquals("ME1/t1:2.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0\nME1/t2:5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0",
                get(secured, "module=SIBTopic" + credentials));
        assertEquals("ME1/t1:4.0,-5.0,6.0,-5.0", get(secured, "module=SIBDurableSubscription" + credentials));
        // With no data the servlet still answers, with this text rather than an error status.
        assertEquals("<br> could not get the module :SIBTopic details", get(empty, "module=SIBTopic"));
    }

    @Test
    public void aSecuredServerTakesTheEncodedPasswordOnly() throws Exception {
        // decrypt is called on a new instance, without any request.
        zenrero servlet = new zenrero();
        String encoded = "23:35:19:31:26:9";
        // The test fixes this encoded string as the form of "secret". A single character, or a
        // list with a non-number element, comes back unchanged.
        assertEquals("secret", servlet.decrypt(encoded));
        assertEquals("s", servlet.decrypt("s"));
        assertEquals("23:x:9", servlet.decrypt("23:x:9"));

        // The encoded password is accepted by the server that needs the login.
        assertEquals("ME1/q1:3.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,-5.0,70.0",
                get(secured, "module=SIBQueue&user=wasadmin&password=" + encoded));
        // Changing one element of the encoded form yields a wrong password, and the
        // SecurityException text is written into the body.
        assertTrue(get(secured, "module=SIBMessagingEngine&user=wasadmin&password=23:35:19:31:26:8")
                .startsWith("java.lang.SecurityException: Invalid user name or password"));
        // The "none" user with no password is also rejected by this server.
        assertTrue(get(secured, "module=SIBMessagingEngine&user=none")
                .startsWith("java.lang.SecurityException: Invalid user name or password"));
        // Without a module parameter the body is only this message, even with a valid login.
        assertEquals("[eG:zenrero: doGet] :Module is null  !", get(secured, "user=wasadmin&password=" + encoded));
    }

    @Test
    public void debugAndServerDebugAddTheirTraceLines() throws Exception {
        String debug = get(sample, "module=objectPoolModule&nodename=node1&server=server1&debug=true");
        // debug=true adds trace lines, including the AdminClient and Perf object ones. The
        // module's data line still comes last.
        assertTrue(debug.contains("[ DEBUG ] : [eG : WebSphere zenrero ear] : >> [eG:zenrero: doGet] :Going to call getWebsphereStats  !"));
        assertTrue(debug.contains("AdminClient object created.. <BR>\n"));
        assertTrue(debug.contains("Key Properties of Perf object : {type=Perf, node=node1, process=server1}<BR>\n"));
        assertTrue(debug.endsWith("\npool1:5.0,-5.0,-5.0,2.0"));

        // serverdebug=true adds the doGet trace but not the AdminClient lines.
        String serverDebug = get(sample, "module=objectPoolModule&nodename=node1&server=server1&serverdebug=true");
        assertTrue(serverDebug.contains("[ DEBUG ] : [eG : WebSphere zenrero ear] : >> [eG:zenrero: doGet] :Going to call getWebsphereStats  !"));
        assertFalse(serverDebug.contains("AdminClient object created"));
        assertTrue(serverDebug.endsWith("\npool1:5.0,-5.0,-5.0,2.0"));
    }

    private static String get(JMXConnectorServer websphere, String query) throws IOException {
        // The JMX server's own port becomes the servlet's connectorport parameter.
        int port = websphere.getAddress().getPort();
        String address = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
        try (InputStream in = new URL(address + "/zenrero?connectorport=" + port + "&" + query).openStream()) {
            // Trimming drops the trailing newline, so expected bodies end without one.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    private static int freePort() throws IOException {
        // Port 0 lets the system choose, and the socket closes so a server can take the port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
