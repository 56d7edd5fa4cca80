/*
 * Builds the property tabs of a SAS library contents step and lets the user edit the step's one
 * input library. createView adds the tabs in the order they appear, each built over the viewed
 * metadata object. The nested LibraryTab fills a combo box with the default repository's
 * libraries, led by an entry with no library that stands for all libraries. On store it swaps the
 * step's current library among its transformation sources for the chosen one. On read and on write
 * it finds the step's library the same way: the first SASLibrary among the transformation sources.
 */
package com.ralnoro.wadmin.transforms.contentreaders;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.visuals.ProcessSourcePropertyTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.wadmin.visuals.WANotesPropertyTab;
import com.ralnoro.wadmin.visuals.common.DisplayableItem;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;

/**
 * Property view of a library contents step, opened by {@link SASLibraryContents#displayProperties}:
 * General, the library whose members the step lists, Process, Notes and the advanced tabs.
 */
public class SASLibraryContentsTransformationStepView extends WorkspaceOMAView
{
    private static WAdminResource bundle = new WAdminResource(SASLibraryContentsTransformationStepView.class);

    public WAPropertyTabGroup createView()
    {
        super.createView();
        WAPropertyTabGroup tabGroup = new WAPropertyTabGroup();
        tabGroup.addTab(bundle.getString("SASLibraryContentsTransformationStepView.General.Title.txt"), new WAGeneralPropertyTab(m_metadata));
        // The cast assumes the viewed object is a TransformationStep, because the library tab
        // reads and writes that step's transformation sources.
        tabGroup.addTab(bundle.getString("SASLibraryContentsTransformationStepView.Library.Title.txt"), new LibraryTab((TransformationStep)m_metadata));
        tabGroup.addTab(bundle.getString("SASLibraryContentsTransformationStepView.Process.Title.txt"), new ProcessSourcePropertyTab(m_metadata, true));
        tabGroup.addTab(bundle.getString("SASLibraryContentsTransformationStepView.Notes.Title.txt"), new WANotesPropertyTab(m_metadata));
        tabGroup.addTab(bundle.getString("SASLibraryContentsTransformationStepView.ExtendedAttributes.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
        tabGroup.addTab(bundle.getString("SASLibraryContentsTransformationStepView.Advanced.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
        return tabGroup;
    }

    /**
     * The step's input: one library of the repository, kept among the step's transformation
     * sources, where the code generator looks for it; without one the code lists every library.
     */
    static class LibraryTab extends WAPropertyTab
    {
        private final TransformationStep m_step;
        private final WAComboBox m_cmbLibrary = new WAComboBox();

        LibraryTab(TransformationStep step)
        {
            super(new GridBagLayout());
            m_step = step;
            JLabel label = new JLabel(bundle.getString("SASLibraryContentsTransformationStepView.Library.txt"));
            label.setLabelFor(m_cmbLibrary);
            add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 5), 0, 0));
            add(m_cmbLibrary, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            // Registers the combo box with the tab's change tracking, so a new selection is
            // noticed as an edit of the tab.
            listenForDataChangesTo(m_cmbLibrary);
        }

        /** Lists the repository's libraries and selects the step's. */
        public void moveDataToView() throws MdException
        {
            // The list is rebuilt on every read, so reading again does not pile up duplicate
            // entries.
            m_cmbLibrary.removeAllItems();
            // Index 0 carries a null library; choosing it later leaves the step with no library in
            // its sources.
            m_cmbLibrary.addItem(new DisplayableItem<SASLibrary>(bundle.getString("SASLibraryContentsTransformationStepView.AllLibraries.txt"), null));
            SASLibrary current = getLibrary();
            // Libraries come from the workspace's default repository, not from wherever the step
            // itself is stored.
            List libraries = MetadataUtil.getMetadataObjectsSubset(m_step.getObjectStore(),
                Workspace.getWorkspace().getDefaultRepository().getFQID(), "SASLibrary", 0, null);
            for (int i = 0; i < libraries.size(); i++)
            {
                SASLibrary library = (SASLibrary)libraries.get(i);
                m_cmbLibrary.addItem(new DisplayableItem<SASLibrary>(library.getName(), library));
                // FQIDs are compared because the stored library and the listed one need not be the
                // same instance. The index is shifted by one for the leading entry: the third
                // library listed (i = 2) sits at combo index 3.
                if (current != null && current.getFQID().equals(library.getFQID()))
                    m_cmbLibrary.setSelectedIndex(i + 1);
            }
        }

        /** Puts the chosen library in place of the step's library. */
        public void moveDataToStore() throws MdException
        {
            AssociationList sources = m_step.getTransformationSources();
            SASLibrary current = getLibrary();
            // Only the library that getLibrary found is removed, so choosing another replaces it
            // rather than adding a second one.
            if (current != null)
                sources.remove(current);
            // The leading entry yields null here, so nothing is added and the step is left with no
            // library.
            SASLibrary chosen = (SASLibrary)((DisplayableItem)m_cmbLibrary.getSelectedItem()).getObject();
            if (chosen != null)
                sources.add(chosen);
        }

        /**
         * Scans the sources in order and returns the first SASLibrary, or null when there is none;
         * both moveDataToView and moveDataToStore depend on this.
         */
        private SASLibrary getLibrary() throws MdException
        {
            AssociationList sources = m_step.getTransformationSources();
            for (int i = 0; i < sources.size(); i++)
                if (sources.get(i) instanceof SASLibrary)
                    return (SASLibrary)sources.get(i);
            return null;
        }
    }
}
