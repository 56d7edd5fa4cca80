package com.ralnoro.wadmin.drill;

import java.util.EventListener;

/**
 * Told when the user drills from one component into another.
 */
public interface DrillListener extends EventListener {

    /** @param ev the source component and the component to show */
    void drilled(DrillEvent ev);
}
