/*
 * Stand-in for the WebSphere PMI statistic (not IBM's code): the members that
 * this project calls; serializable, as it crosses JMX.
 */
package com.ibm.websphere.pmi.stat;

import java.io.Serializable;

public abstract class WSStatistic implements Serializable {
    private final int id;
    private final String name;

    protected WSStatistic(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
