/*
 * Declares an empty class with no fields or methods.
 */
package com.ralnoro.wadmin.visuals;

public class NotesEditorPopup {
}
