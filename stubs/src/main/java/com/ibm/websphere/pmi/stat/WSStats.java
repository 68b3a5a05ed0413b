/*
 * Stand-in for the WebSphere PMI stats tree node (not IBM's code): the members that
 * this project calls; serializable, as it crosses JMX.
 */
package com.ibm.websphere.pmi.stat;

import java.io.Serializable;
import java.util.List;

public class WSStats implements Serializable {
    private final String name;
    private final List<WSStatistic> statistics;
    private final List<WSStats> subStats;

    /** A node of the stats tree; the lists must be serializable. */
    public WSStats(String name, List<WSStatistic> statistics, List<WSStats> subStats) {
        this.name = name;
        this.statistics = statistics;
        this.subStats = subStats;
    }

    public String getName() {
        return name;
    }

    /** The sub-stats of that name, or null. */
    public WSStats getStats(String name) {
        for (WSStats stats : subStats) {
            if (stats.getName().equals(name)) {
                return stats;
            }
        }
        return null;
    }

    public WSStats[] getSubStats() {
        return subStats.toArray(new WSStats[0]);
    }

    /** The statistic with that id, or null. */
    public WSStatistic getStatistic(int id) {
        for (WSStatistic statistic : statistics) {
            if (statistic.getId() == id) {
                return statistic;
            }
        }
        return null;
    }

    /** The statistic with that name, or null. */
    public WSStatistic getStatistic(String name) {
        for (WSStatistic statistic : statistics) {
            if (statistic.getName().equals(name)) {
                return statistic;
            }
        }
        return null;
    }
}
