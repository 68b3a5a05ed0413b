/*
 * Stand-in for the WebSphere admin client (not IBM's code): the members that
 * this project calls, over a standard JMX remote connection.
 */
package com.ibm.websphere.management;

import java.io.IOException;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.QueryExp;

public class AdminClient {
    private final MBeanServerConnection connection;

    AdminClient(MBeanServerConnection connection) {
        this.connection = connection;
    }

    public Set queryNames(ObjectName name, QueryExp query) throws IOException {
        return connection.queryNames(name, query);
    }

    public Object invoke(ObjectName name, String operation, Object[] params, String[] signature)
            throws JMException, IOException {
        return connection.invoke(name, operation, params, signature);
    }

    /** The Server MBean of the process that this client is connected to. */
    public ObjectName getServerMBean() throws JMException, IOException {
        return (ObjectName) queryNames(new ObjectName("WebSphere:type=Server,*"), null).iterator().next();
    }
}
