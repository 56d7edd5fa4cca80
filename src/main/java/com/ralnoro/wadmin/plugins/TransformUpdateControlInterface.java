package com.ralnoro.wadmin.plugins;

/**
 * A transform that decides itself whether the links of its node may be changed.
 */
public interface TransformUpdateControlInterface extends TransformInterface {

    /** @return true if changes to the input links are refused */
    boolean vetoInputLinkChanges();

    /** @return true if changes to the output links are refused */
    boolean vetoOutputLinkChanges();
}
