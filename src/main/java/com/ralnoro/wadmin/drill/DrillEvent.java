package com.ralnoro.wadmin.drill;

import java.util.EventObject;

/**
 * The user drilled from a component into another one.
 */
public class DrillEvent extends EventObject {

    private final DrillComponent m_target;

    /**
     * @param source the component drilled from
     * @param target the component to show
     */
    public DrillEvent(DrillableComponent source, DrillComponent target) {
        super(source);
        m_target = target;
    }

    /** @return the component to show */
    public DrillComponent getDrillComponent() {
        return m_target;
    }
}
