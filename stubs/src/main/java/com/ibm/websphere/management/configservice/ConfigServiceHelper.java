/*
 * Stand-in for the WebSphere configuration service helper (not IBM's code):
 * makes the name patterns that queryConfigObjects matches.
 */
package com.ibm.websphere.management.configservice;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ConfigServiceHelper {

    public static ObjectName createObjectName(ObjectName base, String type) throws MalformedObjectNameException {
        return createObjectName(base, type, null);
    }

    public static ObjectName createObjectName(ObjectName base, String type, String name)
            throws MalformedObjectNameException {
        String domain = base == null ? "WebSphere" : base.getDomain();
        return new ObjectName(domain + ":type=" + type + (name == null ? "" : ",name=" + name) + ",*");
    }
}
