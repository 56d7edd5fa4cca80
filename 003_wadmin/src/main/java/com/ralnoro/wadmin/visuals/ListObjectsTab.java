package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JOptionPane;

/**
 * Wizard tab that lists entity types to pick from. The picked entry is handed to the wizard under
 * the key "ELEMENT".
 */
public class ListObjectsTab extends WAPropertyTab {

    // Declare our UI elements
    JScrollPane m_newItemsScrollPane;

    JLabel m_labelTop;
    JSeparator m_separator;
    JLabel m_labelMid;

    JList m_newItemsList;
    DefaultListModel m_newItemsModel;

    WAPanel m_centerPanel;
    WAWizardDialog m_wizardDialog;

    // types of entities to list
    String[] newTypesArray = { "Tree"};

    /**
     * Static, so it is built once when the class loads, before any constructor runs.
     */
    static WAdminResource bundle = new WAdminResource(
            ListObjectsTab.class);

    // Constructor: calls superclass, initializes member variables, and lays out the UI widgets on this panel
    public ListObjectsTab(WAWizardDialog parent) {
        super();

        m_wizardDialog = parent;
        initialize();
        layoutWidgets();
    }

    /**
     * With this constructor m_wizardDialog is null, and onNext dereferences it.
     */
    public ListObjectsTab() {
        this((WAWizardDialog) null);
    }

    public void initialize() {

        super.initialize();
        m_centerPanel = new WAPanel();

        // Heading labels, separator
        m_labelTop = new JLabel(bundle.getString("ListObjectsTab.LabelTop.txt"));
        m_separator = new JSeparator();
        m_labelMid = new JLabel(bundle.getString("ListObjectsTab.LabelMid.txt"));

        // Create the list with a model
        m_newItemsModel = new DefaultListModel();
        m_newItemsList = new JList(m_newItemsModel);
        // The model is still empty here, and JList ignores an index beyond the model size, so
        // nothing is selected until the user picks an entry.
        m_newItemsList.setSelectedIndex(0);

        m_newItemsScrollPane = new JScrollPane();
    }

    public void layoutWidgets() {

        // Call this first, before adding our panel
        super.layoutWidgets();

        // Custom renderer for the list entries
        m_newItemsList.setCellRenderer(new MyCellRenderer());

        // Add the list to a scroll pane
        m_newItemsScrollPane.getViewport().add(m_newItemsList, null);

        // Dimensions of the new list
        m_newItemsScrollPane.setPreferredSize(new Dimension(350, 225));
        m_newItemsScrollPane.setMinimumSize(new Dimension(350, 225));

        // Set up the center panel and fill the list model with the entity types
        m_centerPanel.setLayout(new GridBagLayout());
        // The model is filled here rather than in initialize, so each call to layoutWidgets
        // appends the types again.
        int max = newTypesArray.length;
        for (int i = 0; i < max; i++) {
            m_newItemsModel.addElement(newTypesArray[i]);
        }

        // Create a panel to hold the various labels and the list
        JPanel listPanel = new JPanel();
        listPanel.setLayout(new GridBagLayout());
        listPanel.add(m_labelTop, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(-5, 0, 0, 0), 0, 0));
        listPanel.add(m_separator, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        listPanel.add(m_labelMid, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        listPanel.add(m_newItemsScrollPane, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        m_centerPanel.add(listPanel);
        add(m_centerPanel, java.awt.BorderLayout.CENTER);
    }

    // Validate the user entry
    public boolean validateData() {
        // A selection is required before the wizard may proceed.
        if (m_newItemsList.getSelectedValue() != null) {
            return true;
        }
        MessageUtil.displayMessage(bundle.getString("ListObjectsTab.Validate.error"), JOptionPane.ERROR_MESSAGE);
        return false;
    }

    // Data transfer between UI and wizard
    public boolean doDataExchange(boolean toControls) throws MdException {
        if (toControls == false) {
            return false;
        } else
            return true;
    }

    // When moving on, store the selection in the wizard data
    public void onNext() {
        Object o = m_newItemsList.getSelectedValue();
        // Stores the selected entry, which is a String from newTypesArray, or null if nothing is
        // selected.
        m_wizardDialog.replaceWizardData("ELEMENT", o);

    }

}
