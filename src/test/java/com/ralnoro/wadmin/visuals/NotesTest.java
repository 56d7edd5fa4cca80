/*
 * Exercises the Notes property tab and the note detail tab against tables built by
 * OtherJobsFixture. In the property-tab tests, edits go through the tab's panes,
 * doDataExchange(true) writes them back and updatedMetadataAll is called on the table's object
 * store. The results are then checked on a fresh reread in a new tab loaded with
 * doDataExchange(false). The detail-tab tests use a new TextStore that is never attached and only
 * check its text and the editor's state, and the last test checks which thread the mouse handler
 * opens the name editor on.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Document;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;

import org.junit.Test;

/**
 * Notes of a table in its properties' Notes tab: a note made there (New) is saved with the table,
 * under the name typed for it, and listed when the tab is opened again.
 */
public class NotesTest
{
    @Test
    public void noteAttachedToATableShowsInItsNotesTab() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("NOT");
        CMetadata table = OtherJobsFixture.reread(fx.source.getFQID());
        WANotesPropertyTab tab = new WANotesPropertyTab(table);
        tab.doDataExchange(false);
        // The editor component of the notes list is cast to a text field next, so doNew must leave
        // the new row's name cell being edited; the typed text reaches the model only when
        // stopCellEditing commits it.
        tab.m_pnlNotes.doNew();
        ((javax.swing.JTextField) tab.m_pnlNotes.m_tblNotesList.getEditorComponent()).setText("Load rules");
        tab.m_pnlNotes.m_tblNotesList.getCellEditor().stopCellEditing();
        tab.doDataExchange(true);
        // The note is checked on a fresh reread in a new tab and not on this one, so whatever is
        // found must have come through the store and not just the open tab.
        table.getObjectStore().updatedMetadataAll();

        CMetadata again = OtherJobsFixture.reread(fx.source.getFQID());
        WANotesPropertyTab reopened = new WANotesPropertyTab(again);
        reopened.doDataExchange(false);
        // Exactly one row must be listed: the new note, with the Note role and the typed name.
        // Column 1 of the model holds the TextStore itself.
        assertEquals(1, reopened.m_pnlNotes.m_mdlNotes.getRowCount());
        TextStore note = (TextStore) reopened.m_pnlNotes.m_mdlNotes.getValueAt(0, 1);
        assertEquals("Note", note.getTextRole());
        assertEquals("the typed name", "Load rules", note.getName());
    }

    @Test
    public void aNoteWithACharsetDirectiveKeepsItsTextWhenSaved() throws Exception
    {
        // Only the fixture's constructor runs here; the note below is a new TextStore that is
        // never attached or saved.
        new OtherJobsFixture("NOC");
        TextStore note = new TextStore();
        // The stored HTML declares a charset in a meta tag, and after one load and one write
        // through the tab the body text must still be there.
        note.setStoredText("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"
            + "</head><body>Load rules</body></html>");
        WANotesDetailTab tab = new WANotesDetailTab(note);
        tab.doDataExchange(false);
        tab.doDataExchange(true);
        assertTrue(note.getStoredText(), note.getStoredText().contains("Load rules"));
    }

    @Test
    public void aNoteLoadedReadOnlyCanBeEditedOnceEditable() throws Exception
    {
        new OtherJobsFixture("NOE");
        TextStore note = new TextStore();
        note.setStoredText("<html><body>Load rules</body></html>");
        WANotesDetailTab tab = new WANotesDetailTab(note);
        // The order matters: the tab is set read-only before the load and editable only after it,
        // so the check is that setEditable(true) re-enables the text pane after a read-only load.
        tab.setEditable(false);
        tab.doDataExchange(false);
        tab.setEditable(true);
        assertTrue(tab.m_pnlNotes.m_txtNote.getTextPane().isEnabled());
    }

    @Test
    public void aDeletedNoteBroughtBackByUndoIsKept() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("NOU");
        fx.note(fx.source, "Load rules", "<html><body>Check totals</body></html>");
        fx.save();
        CMetadata table = OtherJobsFixture.reread(fx.source.getFQID());
        WANotesPropertyTab tab = new WANotesPropertyTab(table);
        tab.doDataExchange(false);
        // changeSelection on row 0, with column -1, selects the row that doDelete acts on; the
        // tab's undo manager then brings it back before the write.
        tab.m_pnlNotes.m_tblNotesList.changeSelection(0, -1, false, false);
        tab.m_pnlNotes.doDelete();
        tab.getWAUndoManager().undo();
        tab.doDataExchange(true);
        table.getObjectStore().updatedMetadataAll();

        WANotesPropertyTab reopened = new WANotesPropertyTab(OtherJobsFixture.reread(fx.source.getFQID()));
        reopened.doDataExchange(false);
        // One row after the reread means that the undo restored the note and that the write did
        // not also keep the delete.
        assertEquals(1, reopened.m_pnlNotes.m_mdlNotes.getRowCount());
        assertEquals("Load rules", ((TextStore) reopened.m_pnlNotes.m_mdlNotes.getValueAt(0, 1)).getName());
    }

    @Test
    public void aDeletedDocumentBroughtBackByUndoIsKept() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("DOU");
        Root doc = fx.create("Load spec", "Document");
        doc.setAttribute("URI", "http://example.org/spec.html");
        fx.source.getDocuments().add(doc);
        fx.save();
        CMetadata table = OtherJobsFixture.reread(fx.source.getFQID());
        WANotesPropertyTab tab = new WANotesPropertyTab(table);
        tab.doDataExchange(false);
        // Same steps as the note case, but for a Document added to the source table's Documents.
        // Column 2 of the documents model holds the Document itself.
        tab.m_pnlDocuments.m_tblDocuments.changeSelection(0, 0, false, false);
        tab.m_pnlDocuments.doDelete();
        tab.getWAUndoManager().undo();
        tab.doDataExchange(true);
        table.getObjectStore().updatedMetadataAll();

        WANotesPropertyTab reopened = new WANotesPropertyTab(OtherJobsFixture.reread(fx.source.getFQID()));
        reopened.doDataExchange(false);
        assertEquals(1, reopened.m_pnlDocuments.m_mdlDocuments.getRowCount());
        assertEquals("Load spec", ((Document) reopened.m_pnlDocuments.m_mdlDocuments.getValueAt(0, 2)).getName());
    }

    @Test
    public void aClickOnTheSelectedNoteOpensItsNameEditorOnTheEventThread() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("NOK");
        fx.note(fx.source, "Load rules", "<html><body>Check totals</body></html>");
        fx.save();
        WANotesPropertyTab tab = new WANotesPropertyTab(OtherJobsFixture.reread(fx.source.getFQID()));
        tab.doDataExchange(false);
        final javax.swing.JTable list = tab.m_pnlNotes.m_tblNotesList;
        list.changeSelection(0, -1, false, false);
        // A queue with room for one value carries whether the editor was installed on the event
        // dispatch thread; offer drops any later values.
        final java.util.concurrent.ArrayBlockingQueue<Boolean> onEventThread = new java.util.concurrent.ArrayBlockingQueue<Boolean>(1);
        // JTable fires tableCellEditor both when an editor is installed and when it is removed,
        // and only the install, with a non-null new value, is recorded.
        list.addPropertyChangeListener("tableCellEditor", e -> {
            if (e.getNewValue() != null)
                onEventThread.offer(javax.swing.SwingUtilities.isEventDispatchThread());
        });
        // Only the list's own MouseInputHandlerTable gets the press, through invokeAndWait. The
        // event is a single left-button press at x 5 and half a row height down, so it falls
        // inside row 0, which is already selected.
        for (final java.awt.event.MouseListener l : list.getMouseListeners())
            if (l instanceof WANotesPane.NotesListUI.MouseInputHandlerTable)
                javax.swing.SwingUtilities.invokeAndWait(() -> l.mousePressed(new java.awt.event.MouseEvent(list,
                    java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    java.awt.event.InputEvent.BUTTON1_DOWN_MASK, 5, list.getRowHeight() / 2, 1, false,
                    java.awt.event.MouseEvent.BUTTON1)));
        // poll waits up to five seconds: null means no editor opened, and false means it opened
        // off the event thread.
        assertEquals("the name editor opened on the event thread", Boolean.TRUE,
            onEventThread.poll(5, java.util.concurrent.TimeUnit.SECONDS));
    }
}
