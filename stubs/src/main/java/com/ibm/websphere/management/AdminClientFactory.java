/*
 * Stand-in for the WebSphere admin client factory (not IBM's code): connects
 * with standard JMX remote over RMI to the "host" and "port" given, with the
 * "username" and "password" when "securityEnabled" is "true".
 */
package com.ibm.websphere.management;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class AdminClientFactory {

    public static AdminClient createAdminClient(Properties properties) throws IOException {
        String address = properties.getProperty("host") + ":" + properties.getProperty("port");
        Map<String, Object> environment = new HashMap<String, Object>();
        if ("true".equals(properties.getProperty("securityEnabled"))) {
            environment.put(JMXConnector.CREDENTIALS,
                    new String[] {properties.getProperty("username"), properties.getProperty("password")});
        }
        // Always JMX RMI in this stub; the real factory picks the connector by the "type"
        // property.
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + address + "/jmxrmi");
        return new AdminClient(JMXConnectorFactory.connect(url, environment).getMBeanServerConnection());
    }
}
