package com.ralnoro.wadmin.visuals;

/**
 * Declares no fields or methods and carries no state or behaviour.
 */
class PropagateModelColumnsPanel$1 {}
