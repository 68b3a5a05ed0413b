package com.eg;

/** The configuration of one eG component, such as the "agent". */
public class EgConfigInfo {
    private final String component;

    public EgConfigInfo(String aComponent) {
        component = aComponent;
    }
}
