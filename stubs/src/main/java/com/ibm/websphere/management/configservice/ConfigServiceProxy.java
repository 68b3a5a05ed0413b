/*
 * Stand-in for the WebSphere configuration service proxy (not IBM's code):
 * forwards each call through the admin client to the server's configuration
 * service MBean.
 */
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.Session;

import java.io.IOException;

import javax.management.JMException;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * Forwards each call through the admin client to the first ConfigService MBean that the connection
 * lists.
 */
public class ConfigServiceProxy implements ConfigService {
    private final AdminClient client;
    private final ObjectName configService;

    public ConfigServiceProxy(AdminClient client) throws JMException, IOException {
        this.client = client;
        configService = (ObjectName) client.queryNames(new ObjectName("WebSphere:type=ConfigService,*"), null)
                .iterator().next();
    }

    public ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query)
            throws JMException, IOException {
        return (ObjectName[]) client.invoke(configService, "queryConfigObjects",
                new Object[] {session, scope, pattern, query}, new String[] {Session.class.getName(),
                    ObjectName.class.getName(), ObjectName.class.getName(), QueryExp.class.getName()});
    }

    public Object getAttribute(Session session, ObjectName configObject, String attribute)
            throws JMException, IOException {
        return client.invoke(configService, "getAttribute", new Object[] {session, configObject, attribute},
                new String[] {Session.class.getName(), ObjectName.class.getName(), String.class.getName()});
    }
}
