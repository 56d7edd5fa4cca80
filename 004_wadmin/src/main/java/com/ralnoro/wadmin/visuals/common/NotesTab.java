/*
 * Keeps one object's free-text notes in its user property, edited in a word-wrapping text area
 * under a label. moveDataToView fills the area from the property and moveDataToStore writes the
 * area back, so the two must run in that order around the user's editing. Typing in the area marks
 * the tab changed through the listener registered in the constructor.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * The Notes tab of an object of the job model: free text the user keeps with the object (its
 * user property {@value #NOTES_PROPERTY}).
 */
public class NotesTab extends WAPropertyTab {

    private static final WAdminResource bundle = WAdminResource.getBundle(NotesTab.class);

    /** The user property that holds the notes. */
    public static final String NOTES_PROPERTY = "Notes";

    private final IObject m_object;
    private final WATextArea m_txtNotes = new WATextArea();

    /**
     * @param obj the object
     */
    public NotesTab(IObject obj) {
        super(new BorderLayout(0, 5));
        m_object = obj;
        setName(bundle.getString("NotesTab.Title.txt"));
        setHelpProduct("wdb");
        setHelpTopic("notes_tab");
        m_txtNotes.setLineWrap(true);
        m_txtNotes.setWrapStyleWord(true);
        JLabel lbl = new JLabel(bundle.getString("NotesTab.Label.txt"));
        lbl.setLabelFor(m_txtNotes);
        add(lbl, BorderLayout.NORTH);
        add(new JScrollPane(m_txtNotes), BorderLayout.CENTER);
        listenForDataChangesTo(m_txtNotes);
    }

    public void moveDataToView() {
        // Listening is turned off while the area is filled, so that loading the stored notes is
        // not taken as a user edit; the finally block turns it back on even if reading the
        // property throws.
        setListeningForChanges(false);
        try {
            String sNotes = m_object.getUserProperty(NOTES_PROPERTY);
            // A missing property shows as an empty area.
            m_txtNotes.setText(sNotes == null ? "" : sNotes);
        } finally {
            setListeningForChanges(true);
        }
    }

    public void moveDataToStore() {
        String sNotes = m_txtNotes.getText();
        // Empty text removes the property instead of storing an empty value; text of only spaces
        // is not empty and is stored as typed.
        if (sNotes.length() == 0)
            m_object.removeUserProperty(NOTES_PROPERTY);
        else
            m_object.setUserProperty(NOTES_PROPERTY, sNotes);
    }

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_txtNotes.setEditable(bEditable);
    }
}
