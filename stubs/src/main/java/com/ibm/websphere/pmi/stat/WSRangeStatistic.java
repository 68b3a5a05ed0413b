/*
 * Stand-in for the WebSphere PMI range statistic (not IBM's code): the members that
 * this project calls; serializable, as it crosses JMX.
 */
package com.ibm.websphere.pmi.stat;

public class WSRangeStatistic extends WSStatistic {
    private final long current;

    public WSRangeStatistic(int id, String name, long current) {
        super(id, name);
        this.current = current;
    }

    public long getCurrent() {
        return current;
    }
}
