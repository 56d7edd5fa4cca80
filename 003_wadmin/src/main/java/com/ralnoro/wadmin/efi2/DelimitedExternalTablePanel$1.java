package com.ralnoro.wadmin.efi2;

/**
 * Holds no members or behavior.
 */
class DelimitedExternalTablePanel$1 {
}
