package com.ralnoro.wadmin.validate;

/**
 * A validation of a job from the job editor. While a job diagram shows one, its step nodes show
 * whether the steps are complete and what they warn about.
 */
public class ValidateModel {

    /** A new validation. */
    public ValidateModel() {
    }
}
