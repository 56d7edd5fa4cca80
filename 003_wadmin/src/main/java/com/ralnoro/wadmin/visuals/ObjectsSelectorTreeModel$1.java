package com.ralnoro.wadmin.visuals;

/**
 * Declares no fields or methods, so it holds no state or behavior.
 */
class ObjectsSelectorTreeModel$1 {
}
