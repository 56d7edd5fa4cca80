package com.ralnoro.wadmin.jobeditor.diagram.shapes;

/**
 * A note the user sticks on the job diagram. A collapsed note shows only its icon.
 */
public interface IDiagramStickyNote {

    /** @return the note's text */
    String getText();

    /** @param sText the note's text */
    void setText(String sText);

    /** @return the note's colour style: "NoteStyleYellow", "NoteStyleBlue" or "NoteStylePink" */
    String getNoteStyleContext();

    /** @param sStyle the note's colour style */
    void setNoteStyleContext(String sStyle);

    /** @return true if the note shows only its icon */
    boolean isCollapsed();

    /** Show the note's text. */
    void expand();

    /** Show only the note's icon. */
    void collapse();
}
