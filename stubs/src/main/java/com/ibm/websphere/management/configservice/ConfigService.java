/*
 * Stand-in for the WebSphere configuration service (not IBM's code): the
 * members that this project calls.
 */
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.Session;

import java.io.IOException;

import javax.management.JMException;
import javax.management.ObjectName;
import javax.management.QueryExp;

public interface ConfigService {

    /** The configuration objects under the scope (all, when null) whose names match the pattern. */
    ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query)
            throws JMException, IOException;

    Object getAttribute(Session session, ObjectName configObject, String attribute) throws JMException, IOException;
}
