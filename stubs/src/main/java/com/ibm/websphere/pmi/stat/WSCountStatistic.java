/*
 * Stand-in for the WebSphere PMI count statistic (not IBM's code): the members that
 * this project calls; serializable, as it crosses JMX.
 */
package com.ibm.websphere.pmi.stat;

public class WSCountStatistic extends WSStatistic {
    private final long count;

    public WSCountStatistic(int id, String name, long count) {
        super(id, name);
        this.count = count;
    }

    public long getCount() {
        return count;
    }
}
