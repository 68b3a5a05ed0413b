/*
 * Stand-in for the WebSphere PMI statistic path (not IBM's code): the members that
 * this project calls; serializable, as it crosses JMX.
 */
package com.ibm.websphere.pmi.stat;

import java.io.Serializable;

public class StatDescriptor implements Serializable {
    private final String[] path;

    /** The path of names down the server's stats tree; null names its root. */
    public StatDescriptor(String[] path) {
        this.path = path;
    }

    public String[] getPath() {
        return path;
    }
}
