/*
 * Edits one "Duplicates" data validation row: the user moves table columns into a selected list
 * and picks a table and an action. The constructor keeps the handler and the row, then builds the
 * view through initialize. moveDataToView fills the components from the row, reading each value at
 * an index the handler supplies. validateData checks that a choice was made in each component.
 * getRow then writes the choices back into a new row, using those same handler indexes.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdException;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

/**
 * A panel implementing the properties editor
 * for data validation "Duplicates" metadata
 */
public class DataValidationDuplicatesEditPanel
    extends DataValidationEditPanel
{

    // Use message resource bundle
    static private WAdminResource bundle = new WAdminResource(DataValidationDuplicatesEditPanel.class);

    // View Components  
    protected JLabel m_lblColumns;
    /**
     * Panel field that is never assigned here; the selector itself is placed directly in the
     * layout.
     */
    protected WAPanel m_pnlColumns;
    /**
     * Moves columns between an available (source) list and a selected (target) list.
     */
    protected DualListSelector m_dulColumns;
    /**
     * Source model for columns still available. A new model is created on every moveDataToView
     * call.
     */
    protected DefaultListModel m_list1Model;
    /**
     * Target model for the selected columns. validateData and getRow read it, so moveDataToView
     * must have run before either is called.
     */
    protected DefaultListModel m_list2Model;
    /**
     * The selector's source JList, kept so callers can reach the available-columns list.
     */
    protected JList m_cmpColumns;
    
    protected JLabel m_lblTable;
    protected WAComboBox m_cmbTable;
    protected JLabel m_lblAction;
    protected WAComboBox m_cmbAction;

    // Controller references
    protected List m_rowValues;
    /**
     * Supplies the target table, the option lists and the slot index of every value in a row.
     */
    protected DataValidationMetadataHandler m_handler;  
    /**
     * The list given to the action combo, kept as loaded.
     */
    protected List m_actionList;
    protected List m_tableList;
    

    // Help topic
    final static String HELP_ID = "dup_values_win";
    
    /**
     * Constructor.
     */
    public DataValidationDuplicatesEditPanel
        ( 
            DataValidationMetadataHandler executeHandler,
            List rowValues
        )
    {
        // Both references must be set before initialize runs, because the later loading steps read
        // them.
        m_handler = executeHandler;
        m_rowValues = rowValues;

        // Initialize View
        initialize();
        setHelpTopic(HELP_ID);
    } 

    /**
     * Constructs the panel.
     */
    protected void initialize()
    {
        // The base panel is set up before the components below are added to it.
        super.initialize();

        // Create and layout visual components
        m_dulColumns = new DualListSelector();
        // The target controls are not used
        m_dulColumns.setTargetControlsVisible(false);        
        // Both button-style switches are turned off the same way, for single and for multiple
        // moves.
        m_dulColumns.setAlternatingSingleButtonStyle(false);
        m_dulColumns.setAlternatingMultipleButtonStyle(false);
        // Customize source and target labels and tooltip
        m_dulColumns.setSourceLabel(bundle.getString("DataValidationEditPanel.AvailableColumns.label.txt"));
        // Target label and tooltip come from the same bundle as the source label.
        m_dulColumns.setTargetLabel(bundle.getString("DataValidationEditPanel.SelectedColumns.label.txt"));
        m_dulColumns.setToolTipText(bundle.getString("DataValidationEditPanel.Duplicate.Columns.tooltip.txt"));
        // The source component of the selector is the list of available columns
        m_cmpColumns = (JList)m_dulColumns.getSourceComponent();
        
        // Table chooser. Its items are added later, in moveDataToView.
        m_cmbTable = new WAComboBox();
        m_cmbTable.setToolTipText(bundle.getString("DataValidationEditPanel.Table.tooltip.txt"));
        m_lblTable = new JLabel(bundle.getString("DataValidationEditPanel.Table.label.txt"));        
        m_lblTable.setLabelFor(m_cmbTable);
        // The mnemonic is the first character of the bundle entry.
        m_lblTable.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Table.mnem").charAt(0));

        m_cmbAction = new WAComboBox();
        m_cmbAction.setToolTipText(bundle.getString("DataValidationEditPanel.Duplicate.Action.tooltip.txt"));
        m_lblAction = new JLabel(bundle.getString("DataValidationEditPanel.Duplicate.Action.label.txt"));        
        m_lblAction.setLabelFor(m_cmbAction);
        m_lblAction.setDisplayedMnemonic(bundle.getString("DataValidationEditPanel.Duplicate.Action.mnem").charAt(0));
 
        // Use explicit layout
        setLayout(new GridBagLayout());
        // Row 0: the selector spans both grid columns and takes all horizontal stretch.
        add(
            m_dulColumns,
            new GridBagConstraints(
                0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));                
        // Rows 1 and 2 pair a fixed-width label in column 0 with a combo in column 1 that takes
        // the extra width.
        add(
            m_lblTable,
            new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));                
        add(
            m_cmbTable,
            new GridBagConstraints(
                1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));                
        add(
            m_lblAction,
            new GridBagConstraints(
                0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));                
        add(
            m_cmbAction,
            new GridBagConstraints(
                1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));                

        // The preferred width is the laid-out width plus 150 pixels; the height is left unchanged.
        // For example, 400x300 becomes 550x300.
        Dimension dim = getPreferredSize();
        dim.setSize(dim.getWidth()+150, dim.getHeight());
        setPreferredSize(dim);        
        
        // Manually re-initialize data changed flag
        setDataChanged(false);
    }    

    /**
     * Loads the row values into the view components.
     */
    public void moveDataToView()
        throws MdException
    {
        // Change listening is off while the components are filled and is switched back on at the
        // end.
        setListeningForChanges(false);

        // Create models and attach them to the list selector
        m_list1Model = new DefaultListModel();
        m_list2Model = new DefaultListModel();
        List allColumns = m_handler.makeColumnList(m_handler.getTargetTable());
        // This slot holds the column list that getRow stores, so a saved row reloads with the same
        // selection.
        List selectedColumns = (List)m_rowValues.get(m_handler.getColumnListIndex());
        
        // Each column of the target table goes into exactly one list. Columns found in the stored
        // selection, matched by indexOf (equals), go to the target list; all others go to the
        // source list. A null selection leaves every column available.
        for (int i = 0; i < allColumns.size(); i++)
        {
            Column col = (Column)allColumns.get(i);
            if (selectedColumns != null && 
                selectedColumns.indexOf(col) >= 0)
            {
                m_list2Model.addElement(col);
            }
            else
            {
                m_list1Model.addElement(col);
            }
        }

        // Both models are attached only after they are fully filled.
        m_dulColumns.setModel(m_list1Model);
        m_dulColumns.setTargetModel(m_list2Model);

        m_tableList = m_handler.getTableList();
        m_cmbTable.addItems(m_tableList);
        String table = (String)m_rowValues.get(m_handler.getTableIndex());
        // With no stored table, the first entry of the table list is selected.
        if (table == null)
        {
            m_cmbTable.setSelectedIndex(0);  
        }
        else
        {
            m_cmbTable.setSelectedItem(table);
        }

        m_actionList = m_handler.getActionList();
        m_cmbAction.addItems(m_actionList);
        // The action slot is handled the same way as the table: use the stored value if there is
        // one, otherwise the first entry.
        String action = (String)m_rowValues.get(m_handler.getActionIndex());
        if (action == null)
        {
            m_cmbAction.setSelectedIndex(0);  
        }
        else
        {
            m_cmbAction.setSelectedItem(action);
        }

        setListeningForChanges(true);
    }
    
    /**
     * A means of having one chance to validate the data in the fields
     * one more time before the dialog data is pulled back in by the
     * notebook.
     */
    public boolean validateData()
    {
        // Checks run in a fixed order: selected columns, then table, then action. Only the first
        // failure is reported, and focus moves to the component at fault.
        if (m_list2Model.size() <= 0)
        {
            MessageUtil.displayMessage(
                bundle.getString("DataValidationEditPanel.Duplicate.MissingColumn.Error.txt"),
                bundle.getString("DataValidationEditPanel.Duplicate.MissingColumn.Title.txt"), 
                JOptionPane.ERROR_MESSAGE);
            m_dulColumns.requestFocus();
            return false;
        }

        // An index below 0 means nothing is selected in the combo.
        if (m_cmbTable.getSelectedIndex() < 0)
        {
            MessageUtil.displayMessage(
                bundle.getString("DataValidationEditPanel.MissingTable.Error.txt"),
                bundle.getString("DataValidationEditPanel.MissingTable.Title.txt"), 
                JOptionPane.ERROR_MESSAGE);
            m_cmbTable.requestFocus();
            return false;
        }

        if (m_cmbAction.getSelectedIndex() < 0)
        {
            MessageUtil.displayMessage(
                bundle.getString("DataValidationEditPanel.MissingAction.Error.txt"),
                bundle.getString("DataValidationEditPanel.MissingAction.Title.txt"), 
                JOptionPane.ERROR_MESSAGE);
            m_cmbAction.requestFocus();
            return false;
        }
        
        return true;
    }
    
    /**
     * Builds a fresh row instead of changing m_rowValues.
     */
    public List getRow()
    {
        // initialize list with default elements        
        List newRow = new ArrayList(m_handler.getNumValues());
        // Every slot starts as null, so any index not set below stays null. For example, with
        // getNumValues returning 4 the list starts as [null, null, null, null].
        for (int i = 0; i < m_handler.getNumValues(); i++)
        {
            newRow.add(null);
        }        
        
        // Copies the selected columns in display order.
        List columns = new ArrayList();
        for (int i = 0; i < m_list2Model.size(); i++)
        {
            columns.add(i, m_list2Model.get(i));
        }
        // this shows the column named attribute
        String name = m_handler.getColumnNames(columns);
        // The visible column slot gets a single string that the handler builds from the columns.
        newRow.set(m_handler.getColumnIndex(), name);

        newRow.set(m_handler.getTableIndex(), m_cmbTable.getSelectedItem());            
        // The selected items are stored as they are; the selections were checked in validateData.
        newRow.set(m_handler.getActionIndex(), m_cmbAction.getSelectedItem());
        // we also want to save a reference of the actual column list
        newRow.set(m_handler.getColumnListIndex(), columns);
        
        // The returned row always has getNumValues elements.
        return newRow;
    }  
  
}
