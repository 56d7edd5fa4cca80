package com.ralnoro.wadmin.efi2;

/**
 * Declares no fields, constructors or methods of its own.
 */
class AdvancedExternalFileParametersPanel$1 {
}
