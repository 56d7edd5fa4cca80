package com.ralnoro.wadmin.plugins;

/**
 * A transform whose templates accept only some kinds of objects; the designer checks drops against it.
 */
public interface TransformLimitTypeInterface extends TransformInterface {
}
