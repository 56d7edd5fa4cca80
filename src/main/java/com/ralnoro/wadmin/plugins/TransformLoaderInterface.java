package com.ralnoro.wadmin.plugins;

/**
 * A transform that loads a target table; the designer lets it be dropped on table nodes.
 */
public interface TransformLoaderInterface extends TransformInterface {
}
