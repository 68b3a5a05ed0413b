/*
 * Stand-in for the WebSphere PMI average statistic (not IBM's code): the members that
 * this project calls; serializable, as it crosses JMX.
 */
package com.ibm.websphere.pmi.stat;

public class WSAverageStatistic extends WSStatistic {
    private final long count;
    private final long max;

    public WSAverageStatistic(int id, String name, long count, long max) {
        super(id, name);
        this.count = count;
        this.max = max;
    }

    public long getCount() {
        return count;
    }

    public long getMax() {
        return max;
    }
}
