/*
 * Attaches two notes to different tables, Zed rules and Alpha rules, saves them, rereads the job
 * and opens the Attach dialog on the event thread. The Zed rules row is found by its shown text
 * and not by its position, so the sorted order of the rows does not matter. After validateData,
 * the dialog's first selection must be the Zed rules note, which shows that the picked view row
 * maps to the matching stored note.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.workspace.WATable;

import org.junit.Test;

/**
 * The Notes tab's Attach dialog, which lists the repository's notes sorted by name and needs a
 * display: the note picked in that list is the one attached.
 */
public class NotesGuiTest
{
    @Test
    public void theNotePickedInTheSortedAttachListIsTheOneAttached() throws Exception
    {
        OtherJobsFixture fx = new OtherJobsFixture("NOA");
        fx.note(fx.source, "Zed rules", "<html><body>z</body></html>").setAttribute("TextRole", "Note");
        fx.note(fx.target, "Alpha rules", "<html><body>a</body></html>").setAttribute("TextRole", "Note");
        fx.save();
        final CMetadata job = OtherJobsFixture.reread(fx.job.getFQID());
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run() throws Exception
            {
                WANoteSelectionDialog dialog = new WANoteSelectionDialog(job, "");
                dialog.m_pnlNotes.doDataExchange(false);
                WATable list = dialog.m_pnlNotes.m_table;
                for (int i = 0; i < list.getRowCount(); i++)
                    if ("Zed rules".equals(list.getValueAt(i, 0)))
                        list.setRowSelectionInterval(i, i);
                dialog.m_pnlNotes.validateData();
                dialog.dispose();
                assertEquals("Zed rules", ((TextStore) dialog.getSelections().get(0)).getName());
            }
        });
    }
}
