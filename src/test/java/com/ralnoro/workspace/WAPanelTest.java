/*
 * Tests how a WAPropertyTabGroup tracks changes and saves. The first test chains a text field to a
 * child WAPanel, and that panel to a tab, through listenForDataChangesTo. It expects loading the
 * tab, which makes the child set the field, to leave the group unchanged, while a later edit marks
 * the tab. The second test uses a tab whose moveDataToView throws MdException. It expects loadTab
 * to return false and saveData then not to call that tab's moveDataToStore.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextField;

import com.ralnoro.test.ModalDialogCloser;

import org.junit.Rule;
import org.junit.Test;

/**
 * A tab whose child panel is filled by code when the tab loads (as a generated transform's
 * General tab fills its general panel): the load marks nothing changed, an edit afterwards does.
 */
public class WAPanelTest
{
    @Rule
    public final ModalDialogCloser dialogs = new ModalDialogCloser();

    @Test
    public void anEditAfterTheLoadOfAChildPanelMarksTheTab()
    {
        final JTextField name = new JTextField();
        final WAPanel child = new WAPanel()
        {
            // Loading the child sets the field's text from code, the same kind of change an edit
            // makes.
            public void moveDataToView() { name.setText("loaded"); }
        };
        child.listenForDataChangesTo(name);
        WAPropertyTab tab = new WAPropertyTab()
        {
            public void moveDataToView() throws com.ralnoro.metadata.MdException, java.rmi.RemoteException
            {
                child.moveDataToView();
            }
        };
        // The child's changes are passed up to the tab, so an edit to the field reaches
        // tab.hasDataChanged.
        tab.listenForDataChangesTo(child);
        WAPropertyTabGroup group = new WAPropertyTabGroup();
        group.addTab("General", tab);

        group.loadTab(tab);
        // The text set while loading must not count as a change.
        assertFalse(group.hasDataChanged());
        name.setText("edited");
        assertTrue(tab.hasDataChanged());
    }

    @Test
    public void aTabWhoseLoadFailedIsNotSavedOverTheObject() throws Exception
    {
        // A one-element array lets the anonymous tab record the call, since the local must be
        // final.
        final boolean[] saved = { false };
        WAPropertyTab tab = new WAPropertyTab()
        {
            public void moveDataToView() throws com.ralnoro.metadata.MdException
            {
                throw new com.ralnoro.metadata.MdException("read failed");
            }

            public void moveDataToStore()
            {
                saved[0] = true;
            }
        };
        WAPropertyTabGroup group = new WAPropertyTabGroup();
        group.addTab("General", tab);

        // loadTab reports the failed load as false.
        assertFalse(group.loadTab(tab));
        group.saveData();
        assertFalse(saved[0]);
    }
}
