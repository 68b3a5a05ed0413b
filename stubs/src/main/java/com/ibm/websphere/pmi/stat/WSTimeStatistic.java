/*
 * Stand-in for the WebSphere PMI time statistic (not IBM's code): the members that
 * this project calls; serializable, as it crosses JMX.
 */
package com.ibm.websphere.pmi.stat;

public class WSTimeStatistic extends WSStatistic {
    private final long count;
    private final long totalTime;

    public WSTimeStatistic(int id, String name, long count, long totalTime) {
        super(id, name);
        this.count = count;
        this.totalTime = totalTime;
    }

    public long getCount() {
        return count;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
