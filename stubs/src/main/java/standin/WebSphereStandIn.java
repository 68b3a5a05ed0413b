/*
 * Stand-in for a WebSphere Application Server (not IBM's code). It serves,
 * over JMX RMI on one port, the MBeans that this project's code calls: Perf,
 * Server, ConfigService and the MBeans listed in its data file, all answering
 * from that one plain-text file (format in README.md and stubs/sample-data.txt).
 *
 *   java -cp stubs/target/classes standin.WebSphereStandIn <data file> [port] [node] [server] [user password]
 */
package standin;

import com.ibm.websphere.pmi.stat.MBeanStatDescriptor;
import com.ibm.websphere.pmi.stat.StatDescriptor;
import com.ibm.websphere.pmi.stat.WSAverageStatistic;
import com.ibm.websphere.pmi.stat.WSCountStatistic;
import com.ibm.websphere.pmi.stat.WSRangeStatistic;
import com.ibm.websphere.pmi.stat.WSStatistic;
import com.ibm.websphere.pmi.stat.WSStats;
import com.ibm.websphere.pmi.stat.WSTimeStatistic;

import java.io.File;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.JMException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

public class WebSphereStandIn {
    private final MBeanServer mbeanServer = MBeanServerFactory.newMBeanServer();
    private final String node;
    private final String server;
    /** The stats tree: each node, its statistics and its sub-stats, by its path joined with " > ". */
    private final Map<String, WSStats> stats = new HashMap<String, WSStats>();
    private final Map<String, List<WSStatistic>> statisticsAt = new HashMap<String, List<WSStatistic>>();
    private final Map<String, List<WSStats>> subStatsAt = new HashMap<String, List<WSStats>>();
    /** The configuration objects by id, their scopes and their attributes. */
    private final Map<String, ObjectName> configObjects = new LinkedHashMap<String, ObjectName>();
    private final Map<ObjectName, ObjectName> configParents = new HashMap<ObjectName, ObjectName>();
    private final Map<ObjectName, Map<String, Object>> configAttributes = new HashMap<ObjectName, Map<String, Object>>();

    /**
     * 8880 is WebSphere's default SOAP connector port, but this server speaks JMX over RMI on it,
     * not SOAP.
     */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(arg(args, 1, "8880"));
        JMXConnectorServer connector = start(new File(args[0]), port, arg(args, 2, "node1"), arg(args, 3, "server1"),
                arg(args, 4, null), arg(args, 5, null));
        System.out.println("WebSphere stand-in serving " + connector.getAddress());
    }

    private static String arg(String[] args, int index, String otherwise) {
        return args.length > index ? args[index] : otherwise;
    }

    /** Serves the data file's MBeans; with a user, only to that user and password. */
    public static JMXConnectorServer start(File data, int port, String node, String server, final String user,
            final String password) throws Exception {
        WebSphereStandIn standIn = new WebSphereStandIn(node, server);
        standIn.load(data);
        Map<String, Object> environment = new HashMap<String, Object>();
        if (user != null) {
            environment.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
                public Subject authenticate(Object credentials) {
                    if (!(credentials instanceof String[])
                            || !Arrays.equals((String[]) credentials, new String[] {user, password})) {
                        throw new SecurityException("Invalid user name or password");
                    }
                    return new Subject();
                }
            });
        }
        LocateRegistry.createRegistry(port);
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://localhost:" + port
                + "/jndi/rmi://localhost:" + port + "/jmxrmi");
        JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(url, environment,
                standIn.mbeanServer);
        connector.start();
        return connector;
    }

    private WebSphereStandIn(String node, String server) throws JMException {
        this.node = node;
        this.server = server;
        node(new ArrayList<String>());
        // Both Perf operations read only params[0]. WebSphere's Perf MBean also takes a recursive
        // flag, but here it is ignored, and the answer is always the node with all its sub-stats.
        register("type=Perf", new Bean()
                .on("getStatsArray", params -> Arrays.stream((StatDescriptor[]) params[0]).map(this::stats)
                        .toArray(WSStats[]::new))
                .on("getStatsObject", params -> stats(((MBeanStatDescriptor) params[0]).getStatDescriptor())));
        // This Server MBean has no operations or attributes, so any call on it throws. WebSphere's
        // Server MBean has attributes such as state and operations such as stop.
        register("type=Server,name=" + server, new Bean());
        register("type=ConfigService", new Bean()
                .on("queryConfigObjects", params -> configObjects.values().stream()
                        .filter(name -> ((ObjectName) params[2]).apply(name) && isIn(name, (ObjectName) params[1]))
                        .toArray(ObjectName[]::new))
                .on("getAttribute", params -> configAttributes.get((ObjectName) params[1]).get((String) params[2])));
    }

    private void register(String keys, Bean bean) throws JMException {
        // Names here carry only type, name, node and process keys. WebSphere's MBean names also
        // carry keys such as cell and mbeanIdentifier.
        mbeanServer.registerMBean(bean, new ObjectName("WebSphere:" + keys + ",node=" + node + ",process=" + server));
    }

    /** The stats at the descriptor's path: the root for a null path, null for an unknown one. */
    private WSStats stats(StatDescriptor descriptor) {
        return descriptor.getPath() == null ? stats.get("") : stats.get(String.join(" > ", descriptor.getPath()));
    }

    /** The key of the stats node at the path, made with its parents where missing. */
    private String node(List<String> path) {
        String key = String.join(" > ", path);
        if (!stats.containsKey(key)) {
            statisticsAt.put(key, new ArrayList<WSStatistic>());
            subStatsAt.put(key, new ArrayList<WSStats>());
            WSStats node = new WSStats(path.isEmpty() ? server : path.get(path.size() - 1), statisticsAt.get(key),
                    subStatsAt.get(key));
            stats.put(key, node);
            if (!path.isEmpty()) {
                subStatsAt.get(node(path.subList(0, path.size() - 1))).add(node);
            }
        }
        return key;
    }

    private boolean isIn(ObjectName configObject, ObjectName scope) {
        for (ObjectName name = configObject; name != null; name = configParents.get(name)) {
            if (scope == null || name.equals(scope)) {
                return true;
            }
        }
        return false;
    }

    private void load(File data) throws Exception {
        for (String line : Files.readAllLines(data.toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String kind = line.split("\\s+")[0];
            String[] fields = line.substring(kind.length()).trim().split("\\s*\\|\\s*");
            if (kind.equals("stats")) {
                List<WSStatistic> statistics = statisticsAt.get(node(Arrays.asList(fields[0].split("\\s*>\\s*"))));
                for (int i = 1; i < fields.length; i++) {
                    statistics.add(statistic(fields[i].split("\\s+")));
                }
            } else if (kind.equals("mbean")) {
                final String answer = fields[2];
                final boolean number = fields[1].equals("getStatus");
                register(fields[0], new Bean().on(fields[1], params -> number ? (Object) Integer.valueOf(answer) : answer));
            } else if (kind.equals("config")) {
                // Configuration object names here carry an id key. WebSphere's carry keys such as
                // _Websphere_Config_Data_Id instead.
                ObjectName name = new ObjectName("WebSphere:type=" + fields[1] + ",name=" + fields[2] + ",id=" + fields[0]);
                configObjects.put(fields[0], name);
                configParents.put(name, fields.length > 3 ? configObjects.get(fields[3]) : null);
                configAttributes.put(name, new HashMap<String, Object>());
            } else if (kind.equals("attr")) {
                configAttributes.get(configObjects.get(fields[0])).put(fields[1], value(fields[2]));
            } else {
                throw new IllegalArgumentException("Unknown line in " + data + ": " + line);
            }
        }
    }

    private static WSStatistic statistic(String[] fields) {
        int id = Integer.parseInt(fields[0]);
        long value = Long.parseLong(fields[3]);
        switch (fields[2]) {
            case "count":
                return new WSCountStatistic(id, fields[1], value);
            case "range":
                return new WSRangeStatistic(id, fields[1], value);
            case "time":
                return new WSTimeStatistic(id, fields[1], value, Long.parseLong(fields[4]));
            case "average":
                return new WSAverageStatistic(id, fields[1], value, Long.parseLong(fields[4]));
            default:
                throw new IllegalArgumentException("Unknown statistic kind: " + fields[2]);
        }
    }

    /** An attribute value: text, {a=1; b=2}, [{a=1}, {a=2}] or [a=1; b=2]; @id names a configuration object. */
    private Object value(String text) {
        if (text.startsWith("[{")) {
            ArrayList<AttributeList> list = new ArrayList<AttributeList>();
            for (Matcher item = Pattern.compile("\\{([^}]*)\\}").matcher(text); item.find();) {
                list.add(attributes(item.group(1)));
            }
            return list;
        } else if (text.startsWith("[")) {
            return new ArrayList<Object>(attributes(text.substring(1, text.length() - 1)));
        } else if (text.startsWith("{")) {
            return attributes(text.substring(1, text.length() - 1));
        }
        return text;
    }

    private AttributeList attributes(String text) {
        AttributeList attributes = new AttributeList();
        for (String pair : text.split(";")) {
            String name = pair.substring(0, pair.indexOf('=')).trim();
            String value = pair.substring(pair.indexOf('=') + 1).trim();
            attributes.add(new Attribute(name, value.startsWith("@") ? configObjects.get(value.substring(1)) : value));
        }
        return attributes;
    }

    /** An MBean whose operations answer from the data file. */
    private static class Bean implements DynamicMBean {
        private final Map<String, Function<Object[], Object>> operations = new HashMap<String, Function<Object[], Object>>();

        Bean on(String operation, Function<Object[], Object> answer) {
            operations.put(operation, answer);
            return this;
        }

        /**
         * Operations are picked by name alone and the signature is ignored. Unlike a real MBean,
         * this means overloads are not told apart, and wrong parameter types fail only inside the
         * answer.
         */
        public Object invoke(String operation, Object[] params, String[] signature) throws ReflectionException {
            if (!operations.containsKey(operation)) {
                throw new ReflectionException(new NoSuchMethodException(operation));
            }
            return operations.get(operation).apply(params);
        }

        public Object getAttribute(String attribute) throws AttributeNotFoundException {
            throw new AttributeNotFoundException(attribute);
        }

        public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
            throw new AttributeNotFoundException(attribute.getName());
        }

        public AttributeList getAttributes(String[] attributes) {
            return new AttributeList();
        }

        public AttributeList setAttributes(AttributeList attributes) {
            return new AttributeList();
        }

        /**
         * This MBeanInfo lists no attributes, operations or notifications, whereas WebSphere's
         * MBeans describe theirs.
         */
        public MBeanInfo getMBeanInfo() {
            return new MBeanInfo(getClass().getName(), "WebSphere stand-in MBean", null, null, null, null);
        }
    }
}
