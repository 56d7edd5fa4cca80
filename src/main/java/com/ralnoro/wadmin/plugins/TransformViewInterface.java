package com.ralnoro.wadmin.plugins;

/**
 * A transform whose output is a view.
 */
public interface TransformViewInterface extends TransformInterface {
}
