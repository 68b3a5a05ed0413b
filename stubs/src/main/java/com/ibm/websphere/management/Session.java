/*
 * Stand-in for the WebSphere configuration session (not IBM's code): handed
 * to each configuration service call.
 */
package com.ibm.websphere.management;

import java.io.Serializable;

/**
 * Holds no state in this stub; the real Session carries a session id.
 */
public class Session implements Serializable {
}
