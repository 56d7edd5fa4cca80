package com.ralnoro.wadmin.plugins;

/**
 * A transform that refuses objects dropped on its node.
 */
public interface TransformRejectNodeDrops extends TransformInterface {
}
