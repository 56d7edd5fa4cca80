package com.ralnoro.wadmin.efi2;

/**
 * Declares no fields, constructors or methods.
 */
class ExternalFileLocationPanel$1 { }
