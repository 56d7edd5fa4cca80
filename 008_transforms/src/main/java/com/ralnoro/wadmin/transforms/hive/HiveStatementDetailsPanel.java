/*
 * Shows one Hive statement of a Hive transform for viewing and editing: a name and description
 * field, an output-table combo box, a delete-before-execution check box and a Hive code editor.
 * setStatement swaps the statement shown, filling the combo from the transform's physical tables
 * and copying the statement's values into the controls. User edits go back to the statement on
 * focus loss, check-box action or combo selection. A model listener writes the statement's later
 * changes back into the controls, with the combo listener gated so that these programmatic
 * selections are not echoed to the statement.
 */
package com.ralnoro.wadmin.transforms.hive;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopCodePane;
import com.ralnoro.wadmin.transforms.hadoop.common.HadoopCodePanel;
import com.ralnoro.wadmin.visuals.common.DisplayableItem;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * This panel supports viewing/editing HiveStatement.
 * 
 *
 */
public class HiveStatementDetailsPanel extends WAPanel 
{
    private static final  WAdminResource   bundle      = WAdminResource.getBundle(HiveStatementDetailsPanel.class);
    /**
     * Label of the first combo entry, which holds no table and stands for "no output table".
     */
    private static final  String           NONE        = bundle.getString("HiveStatementDetailsPanel.None.txt");

    /**
     * Statement currently shown; null means an empty, read-only panel.
     */
    private HiveStatement                  m_statement;
    private WATextField                    m_txtName;
    private WATextField                    m_txtDescription;
    private JCheckBox                      m_chkDeleteOutputsBeforeExecution;
    private IModelListener                 m_modelListener;
    private HadoopCodePanel                 m_hadoopCodePanel;
    private HiveTransformModel             m_transform;
    private WAComboBox                     m_cmbOutput; 
    private DataItemListener               m_itemListener;
    /**
     * Entries currently in the output combo, in the same order; setSelectedItem searches this list
     * to find the entry for a table.
     */
    private List<DisplayableItem<IPhysicalTable>> m_targets;

    
    public HiveStatementDetailsPanel(HiveTransformModel transform, HiveStatement statement) 
    {
        m_transform = transform;
        // Starting from null lets the first setStatement call see a change and fill the controls.
        m_statement = null;
        m_targets   = new ArrayList<DisplayableItem<IPhysicalTable>>();
        initialize();
        // The listeners are created after initialize but before setStatement, because setStatement
        // reads m_itemListener through setSelectedItem and registers m_modelListener.
        m_modelListener = new cModelListener();
        m_itemListener = new DataItemListener();
        setStatement(statement);
    }

    /**
     * Initialize the UI
     */
    protected void initialize()
    {
        setLayout(new GridBagLayout());
        m_hadoopCodePanel = new HadoopCodePanel(null, HadoopCodePane.EditorType.HIVE);
        
        m_txtName = new WATextField(32);
        // Limits the name to 32 characters, matching the 32-column width given above.
        m_txtName.setMaxCharacters(32);
        JLabel name = WsUIUtilities.createLabelForComponent( m_txtName, bundle.getString("HiveStatementDetailsPanel.Name.txt"));
        name.setToolTipText(bundle.getString("HiveStatementDetailsPanel.Name.ToolTip.txt"));
        m_txtName.addFocusListener(new TextFieldFocusListener());

        m_txtDescription = new WATextField(55);
        JLabel desc = WsUIUtilities.createLabelForComponent( m_txtDescription, bundle.getString("HiveStatementDetailsPanel.Description.txt"));
        desc.setToolTipText(bundle.getString("HiveStatementDetailsPanel.Description.ToolTip.txt"));
        m_txtDescription.addFocusListener(new TextFieldFocusListener());

        m_chkDeleteOutputsBeforeExecution = WsUIUtilities.createCheckBox(new cDeleteOutputs());
        m_chkDeleteOutputsBeforeExecution.addActionListener(new DeleteTargetTableListener()); 
        m_cmbOutput = new WAComboBox(false);
        m_cmbOutput.setRenderer(new ComboBoxRenderer());
        JLabel outputlbl = WsUIUtilities.createLabelForComponent( m_cmbOutput, bundle.getString("HiveStatementDetails.Output.txt"));
        outputlbl.setToolTipText(bundle.getString("HiveStatementDetails.Output.ToolTip.txt"));
        // The combo's width comes from this fixed sample string rather than from its longest
        // entry.
        m_cmbOutput.setPrototypeDisplayValue("01234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ");;
        
        
        add(name, new GridBagConstraints( 0, 0, 1,1,0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,0) );
        add(m_txtName, new GridBagConstraints( 1, 0, 2,1,1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0,0) );

        add(desc, new GridBagConstraints( 3, 0, 1,1,0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0,0) );
        add(m_txtDescription, new GridBagConstraints( 4, 0, 1,1,1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0,0) );

        add(outputlbl, new GridBagConstraints( 0, 1, 1,1,0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0,0) );
        add(m_cmbOutput, new GridBagConstraints( 1, 1, 1,1,1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0,0) );
        add(outputlbl, new GridBagConstraints( 0, 1, 1,1,0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0,0) );
        add(m_cmbOutput, new GridBagConstraints( 1, 1, 1,1,1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0,0) );
        add(m_chkDeleteOutputsBeforeExecution, new GridBagConstraints( 3, 1, 1,1,0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0,0) );
        JLabel codelbl = WsUIUtilities.createLabelForComponent( m_hadoopCodePanel, bundle.getString("HiveCodePropertyTab.HiveCode.Label.txt"));
        codelbl.setToolTipText(bundle.getString("HiveCodePropertyTab.HiveCode.Label.ToolTip.txt"));

        add(codelbl, new GridBagConstraints( 0, 2, 2,1,0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0,0) );
        add(m_hadoopCodePanel, new GridBagConstraints( 0, 3, 5,1,1.0,1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0,0) );
    }

    /**
     * Set the data
     * @param statement
     */
    public void setStatement(HiveStatement statement)
    {
        // Skips the reload only when the same statement is already loaded and the combo is filled.
        // A new panel given null still gets the "None" entry, because its combo starts empty.
        if( m_statement == statement && m_cmbOutput.getItemCount() > 0 )
            return;

        // The old statement is detached and its code saved before the code panel moves to the new
        // source, so pending edits are not lost.
        if( m_statement != null )
        {
            m_statement.getModel().removeModelListener(m_modelListener);
            m_hadoopCodePanel.saveCode();
        }

        m_statement = statement;
        m_hadoopCodePanel.setCodeSource(m_statement != null ? m_statement.getCodeContainer() : null);
        
        // The table list is rebuilt on every switch, so tables added to the transform since the
        // last call appear.
        m_targets = getItems(m_transform.getAllPhysicalTables());
        
        // Refilling the combo fires selection events; with the listener removed, those events do
        // not overwrite the statement's target table.
        m_cmbOutput.removeItemListener(m_itemListener);

        m_cmbOutput.removeAllItems();
        for( DisplayableItem<IPhysicalTable> item : m_targets )
        {
            m_cmbOutput.addItem(item);
        }   
        // A null target selects the "None" entry, because that entry's object is also null.
        setSelectedItem(m_statement != null ? m_statement.getTargetTable() : null);
        
        if( statement != null )
        {
            m_txtName.setText(statement.getName());
            m_txtDescription.setText(statement.getDescription());
            m_chkDeleteOutputsBeforeExecution.setSelected(statement.getDeleteTargetTable());
        }
        else
        {
            m_txtName.setText("");
            m_txtDescription.setText("");
            m_chkDeleteOutputsBeforeExecution.setSelected(false);
        }

        // Reapplies the current editability, since whether a statement is loaded may have changed.
        setEditable(isEditable());
        updateActions();
        // Listeners are attached again only after every control holds the new values, so these
        // programmatic updates are not sent back to the model.
        m_cmbOutput.addItemListener(m_itemListener);
        if( m_statement != null )
            m_statement.getModel().addModelListener(m_modelListener);
    }

    /**
     * We have to have on object in the model for the combo box. This
     * method takes a list of tables and creates a list of DisplayableItems
     * from them, preceded by an item with no table to represent "None".
     * 
     * @param tableArray The tables to be added to the list.
     * 
     * @return The list of display items
     */
    private List<DisplayableItem<IPhysicalTable>> getItems(IPhysicalTable[] tableArray)
    {
        // For example, tables A and B give the list [None, A, B]. A null array gives only [None].
        List<DisplayableItem<IPhysicalTable>> items = new ArrayList<DisplayableItem<IPhysicalTable>>();

        DisplayableItem<IPhysicalTable> none = new DisplayableItem<IPhysicalTable>(NONE, null);
        items.add(none);
        
        if( tableArray != null )
        {
            for( IPhysicalTable table : tableArray )
            {
                DisplayableItem<IPhysicalTable> item = new DisplayableItem<IPhysicalTable>(table.getName(), table);
                items.add(item);
            }
        }
        
        return items;
    }
    
    /*
     * @see com.ralnoro.workspace.WAPanel#setEditable(boolean)
     */
    @Override
    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);

        // Each control is editable only when the panel is editable and a statement is loaded.
        m_txtName.setEditable(bEditable && m_statement != null);
        m_txtDescription.setEditable(bEditable && m_statement != null);
        m_hadoopCodePanel.setEditable(bEditable && m_statement != null);
        m_cmbOutput.setEnabled(bEditable && m_statement != null);
        m_chkDeleteOutputsBeforeExecution.setEnabled(bEditable && m_statement != null);
    }

    
    /* 
     * @see com.ralnoro.workspace.WAPanel#saveSettingsAndCleanUp()
     */
    @Override
    public void saveSettingsAndCleanUp()
    {
        if( m_statement != null )
            m_statement.getModel().removeModelListener(m_modelListener);

        // Only the model listener on the current statement is removed here; the code panel then
        // does its own cleanup before the superclass does.
        m_hadoopCodePanel.saveSettingsAndCleanUp();
        super.saveSettingsAndCleanUp();
    }

    /*
     * Update the actions
     */
    private void updateActions()
    {
    }

    /*
     * Validate the entered data
     */
    @Override
    public boolean validateData()
    {
        // The && skips the code panel's validation when the superclass check already fails.
        return super.validateData() && m_hadoopCodePanel.validateData();
    }
    
    private DisplayableItem<IPhysicalTable> getTableFromDisplayItems( List<DisplayableItem<IPhysicalTable>> tables, IPhysicalTable table )
    {
        for( DisplayableItem<IPhysicalTable> h: tables )
        {
            // Compares by identity and returns the first match, or null when the table is not in
            // the list. A null table matches the "None" entry.
            if( h.getObject() == table )
                return h;
        }
        return null;
    }
    /**
     * Listens for changes to the model and updates UI components accordingly
     *  
     *
     */
    private class cModelListener implements IModelListener 
    {
        public void modelChanged(ModelEvent ev) 
        {
            // Ignores events while the panel is not listening, and events about objects other than
            // the shown statement.
            if( !isListeningForChanges() )
                return;

            if( ev.getModelObject() != m_statement )
                return;

            if("Object:NameChanged".equals(ev.getType()) )
            {
                // A null name or description in the event clears the field.
                m_txtName.setText( ev.getData() != null ? ev.getData().toString() : "");
            }
            else if("Object:DescriptionChanged".equals(ev.getType()) )
            {
                m_txtDescription.setText( ev.getData() != null ? ev.getData().toString() : "");
            }
            else if("targ_table_cd".equals(ev.getType())) 
            {
                // Goes through setSelectedItem, so the selection made here is not written back to
                // the statement.
                setSelectedItem((IPhysicalTable)ev.getData());
            } 
            else if("delete_targ_table_cd".equals(ev.getType())) 
            {
                // A null flag in the event is shown as unchecked.
                m_chkDeleteOutputsBeforeExecution.setSelected(ev.getData() != null ? ((Boolean)ev.getData()).booleanValue() : false);
            } 
        }
    }

    /**
     * Class to handle FocusListener in text fields
     * 
     * 
     */
    private class TextFieldFocusListener implements FocusListener
    {
        public void focusGained(FocusEvent e)
        {
            // Currently do nothing on focus gain
        }
        
        /**
         * Name and description reach the statement only when the field loses focus, not on each
         * keystroke. Each field has its own listener instance, so the event source tells which
         * property to set.
         */
        public void focusLost(FocusEvent e)
        {
            if( m_statement != null )
            {
                if( e.getSource() == m_txtName )
                    m_statement.setName( m_txtName.getText() );
                else if( e.getSource() == m_txtDescription )
                    m_statement.setDescription( m_txtDescription.getText() );
            }
        }
    }

    /**
     * Class to handle ActionListener events on the delete property
     * checkbox
     * 
     * 
     */
    private class DeleteTargetTableListener implements ActionListener 
    {
        @Override
        public void actionPerformed(ActionEvent e) 
        {
            // Copies the check box's new state into the statement's delete-target flag.
            m_statement.setDeleteTargetTable(((JCheckBox) e.getSource()).isSelected());
        }
    }
    
    /**
     * Class that listens for selection changes in the output
     * combo box.
     * 
     * 
     */
    private class DataItemListener implements ItemListener
    {
        /**
         * Starts true; setSelectedItem turns it off for the length of a programmatic selection.
         */
        private boolean m_bIsListening = true;

        /**
         * Turns listening for events on or off, so that selections
         * made by the panel itself are not passed on to the statement.
         * 
         * @param listen The value to set
         */
        public void setListening(boolean listen)
        {
            m_bIsListening = listen;
        }

        /**
         * Are we listening for events
         * 
         * @return True to listen, false otherwise
         */
        public boolean isListening()
        {
            return m_bIsListening;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void itemStateChanged(ItemEvent e)
        {

            if( !isListening())
                return;

            // A selection change fires a DESELECTED event for the old entry and a SELECTED event
            // for the new one; only the latter is acted on.
            if( e.getStateChange() != ItemEvent.SELECTED )
                return;

            if( e.getSource() == m_cmbOutput )            
            {
                // When the selected value is not a DisplayableItem, the statement's target is
                // cleared. Otherwise the chosen entry's table is stored, which is null for "None".
                if( !( m_cmbOutput.getSelectedItem() instanceof DisplayableItem ) )
                    m_statement.setTargetTable( null ); 
                else
                {
                    DisplayableItem<IPhysicalTable> item = (DisplayableItem<IPhysicalTable>)e.getItem();
                    m_statement.setTargetTable(item.getObject());
                }

            }

        }
    }

    /**
     * Sets the selected item in the combo box ensuring that listeners do not
     * get invoked
     * 
     * @param item The new selected item
     */
    public void setSelectedItem(IPhysicalTable item)
    {
        // The previous flag is restored in finally rather than simply set back to true, so an
        // exception or a nested call leaves the gate as it was.
        boolean isListening = m_itemListener.isListening();
        m_itemListener.setListening(false);
        try
        {
            // When the table is not in m_targets, the lookup gives null and the combo selection is
            // cleared.
            m_cmbOutput.setSelectedItem(getTableFromDisplayItems(m_targets, item));
        }
        finally
        {
            m_itemListener.setListening(isListening);
        }
    }

    /**
     * Handles "Delete before execution check box"
     * 
     * 
     */
    private class cDeleteOutputs extends WsAbstractToggleAction 
    {
        public cDeleteOutputs() 
        {
            super(bundle, "HiveStatementDetails.DeleteTargetTable", 0);
        }

        public void actionPerformed(ActionEvent e) 
        {
            // Sets the panel's check box to the selected state of the check box that fired the
            // event.
            m_chkDeleteOutputsBeforeExecution.setSelected(((JCheckBox) e.getSource()).isSelected());
        }
    };
    

    /**
     * Class to handle rendering of the items in the combo box of tables
     * 
     * 
     */
    private class ComboBoxRenderer extends DefaultListCellRenderer 
    {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) 
        {
             // The default renderer sets up colours and selection highlighting first; text and
             // icon are then replaced.
             JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
             label.setIcon(null);
             // Any value that is not a DisplayableItem, such as an empty selection, is drawn as
             // blank text with no icon.
             label.setText("                                          ");
             if( value instanceof DisplayableItem )
             {
                DisplayableItem<IPhysicalTable> table = (DisplayableItem<IPhysicalTable>)value;
                label.setText(table.toString());
                 // Work tables get the work-table icon and are tested first, because they also
                 // pass the physical-table test below; other physical tables get their own object
                 // icon, and "None" gets no icon.
                 if( table.getObject() instanceof IWorkTable)
                    label.setIcon(AppIconFactory.getInstance().getIconForPrivateType("Type:WorkTable", 16));
                else if( table.getObject() instanceof IPhysicalTable)
                    label.setIcon(AppIconFactory.getInstance().getIconForSimpleObject((SimpleObject) table.getObject()));
             }
             // Returns the renderer, the same label that was just configured.
             return this;
        }  
    }
}
