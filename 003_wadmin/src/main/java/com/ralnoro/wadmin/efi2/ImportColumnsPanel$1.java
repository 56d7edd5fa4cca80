package com.ralnoro.wadmin.efi2;

/**
 * Holds no members and adds no behavior of its own.
 */
class ImportColumnsPanel$1 {
}
