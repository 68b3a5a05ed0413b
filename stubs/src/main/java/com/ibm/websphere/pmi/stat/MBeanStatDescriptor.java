/*
 * Stand-in for the WebSphere PMI statistic path of an MBean (not IBM's code): the members that
 * this project calls; serializable, as it crosses JMX.
 */
package com.ibm.websphere.pmi.stat;

import java.io.Serializable;

import javax.management.ObjectName;

public class MBeanStatDescriptor implements Serializable {
    /**
     * This stub has no getter for it, unlike the real class's getObjectName().
     */
    private final ObjectName objectName;
    private final StatDescriptor statDescriptor;

    public MBeanStatDescriptor(ObjectName objectName, StatDescriptor statDescriptor) {
        this.objectName = objectName;
        this.statDescriptor = statDescriptor;
    }

    public StatDescriptor getStatDescriptor() {
        return statDescriptor;
    }
}
