package com.ralnoro.wadmin.drill;

/**
 * A component from which the user can drill into another one; it tells its drill listeners which
 * component to show next.
 */
public interface DrillableComponent extends DrillComponent {

    /** @param lsnr listener told about each drill */
    void addDrillListener(DrillListener lsnr);
}
