package com.ralnoro.wadmin.visuals;

/**
 * Empty class with no members or behavior.
 */
class ColumnsPanel$1 {}
