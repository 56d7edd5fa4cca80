/*
 * Shows a transformation step's loader options in a table, where each row's cell in the second
 * column is edited through a combo box offering the localized Yes and No choices. ChangeListeners
 * can register with the panel and be notified of changes. The constructor stores the metadata and
 * display flags, then calls initialize to build the model, the table and the per-row editors, and
 * then layoutWidgets to put the table in a scroll pane. That order is required because
 * layoutWidgets reads data_table. Validation and data exchange report success, hasDataChanged
 * reports false, and the listener callbacks do nothing.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectListener;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.TableCellEditorManager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

public class LoaderOptionsPanel extends WAPanel implements MdObjectListener, 
        TableModelListener {
    
    /**
     * The resource bundle is keyed on this class.
     */
    WAdminResource bundle = 
        new WAdminResource(LoaderOptionsPanel.class);;
    /**
     * Holds the table in its viewport and is itself placed inside panel.
     */
    JScrollPane spane = new JScrollPane();
    JPanel panel = new JPanel();
    /**
     * Built in initialize from m_metadata; the table shows and edits this model.
     */
    LoaderOptionsModel data_model;
    WATable data_table;
    CMetadata m_metadata = null;

    /**
     * These three flags only decide the border: layoutWidgets draws it only when the title and
     * border are viewable and the title is not in the border.
     */
    boolean titleViewable = true;
    boolean borderViewable = false;
    boolean titleInBorder = false;
    /**
     * doDataExchange sets this true and then false straight away, so it is false between calls.
     */
    private boolean inDDE = false;
    /**
     * Stores ChangeListener registrations as class/listener pairs, which fireStateChanged walks.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**  Creates a new instance of LoaderOptionsPanel
     * @param md meatadata object
     */
    public LoaderOptionsPanel(CMetadata md) {
        // With the title viewable and no border, layoutWidgets draws no border.
        this(md, true, false, false);
    }

    /**  Creates a new instance of LoaderOptionsPanel
     * @param md meatadata object
     * @param title is title viewable
     * @param titleInBorder is title in border
     * @param border is border viewable
     */
    public LoaderOptionsPanel(CMetadata md, boolean title, boolean titleInBorder,
                              boolean border) {
        super();

        // Any exception from initialize or layoutWidgets is printed and the constructor returns,
        // leaving the panel partly built.
        try {
            m_metadata = md;
            titleViewable = title;
            borderViewable = border;
            this.titleInBorder = titleInBorder;
            initialize();
            layoutWidgets();
        } catch (Exception ex) {
            ex.printStackTrace();

            return;
        }
    }

    protected void initialize() {
        try {
            // The metadata must be a TransformationStep; any other type throws ClassCastException,
            // which the catch below shows as an error dialog.
            data_model = new LoaderOptionsModel((TransformationStep)m_metadata);
            data_table = new WATable(data_model);

            TableCellEditorManager tem = new TableCellEditorManager(data_table);
            DefaultCellEditor[] editors = null;
            String[] view = null;

            // The manager supplies a separate editor for each row index, so rows can be edited
            // differently; here every row gets its own combo box with the same two choices.
            for(int i = 0;i < data_table.getRowCount();i++) {
                Vector vb = new Vector();

                vb.add(bundle.getString("Common.Yes.txt"));
                vb.add(bundle.getString("Common.No.txt"));

                if(vb.size() > 1) {
                    DefaultCellEditor dce = 
                        new DefaultCellEditor(new JComboBox(vb));

                    tem.setEditorAt(i, dce);
                }
            }

            TableColumn tc = null;
            // Editors apply only to the column at index 1, looked up through its header name.
            tc = 
                    data_table.getColumn(data_table.getColumnName(1));
            tc.setCellEditor(tem);
            // Together with cell selection, this lets only one cell be selected at a time.
            data_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            data_table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
            data_table.setCellSelectionEnabled(true);
            // The editor is set on the TableColumn object itself, so it moves with that column
            // when a user drags the column elsewhere.
            data_table.getTableHeader().setReorderingAllowed(true);
        } catch(Exception ex) {
            // The message is the bundle text followed by the exception's localized message.
            JOptionPane.showMessageDialog(LoaderOptionsPanel.this, (Object)bundle.
                                                                              getString("Common.ErrorAccessingMetadata.txt")
                                                                              + ex.getLocalizedMessage(), 
                                                                              bundle.getString("Common.Error.txt"), 
                                                                              JOptionPane.ERROR_MESSAGE);
        }
    }

    protected void layoutWidgets() {
        setLayout(new GridBagLayout());

        if(titleViewable) {
            if(borderViewable && !titleInBorder) {
                // The border uses a white highlight and a mid-gray shadow of (134, 134, 134).
                setBorder(BorderFactory.createEtchedBorder(Color.white,
                                                           new Color(134, 
                                                                     134, 
                                                                     134)));
            }

        }
        spane.getViewport().add(data_table);
        panel.setLayout(new GridBagLayout());
        // Weights of 1.0 in both directions with BOTH fill make the scroll pane take the whole
        // inner panel.
        panel.add(spane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                                                GridBagConstraints.NORTHWEST, 
                                                GridBagConstraints.BOTH, 
                                                new Insets(0, 0, 0, 0), 0, 0));

        this.setLayout(new GridBagLayout());
        // The inner panel spans two grid columns and fills all free space, because both weights
        // are 1.0.
        this.add(panel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, 
                                               GridBagConstraints.NORTHWEST, 
                                               GridBagConstraints.BOTH, 
                                               new Insets(0, 0, 0, 0), 0, 0));
        data_table.setVisible(true);
        spane.setVisible(true);
        panel.setVisible(true);
        data_table.repaint();
    }

    /**  Validate changed data for saving
     * @return boolean is validate successful
     */
    public boolean validateData() {
        // Always succeeds, because nothing is checked.
        return true;
    }

    /**  DDE panel data for saving
     * @throws MdException metadata exception
     * @param toStore are we going to store the data
     * @return boolean was the dde successful
     */
    public boolean doDataExchange(boolean toStore) throws MdException {
        // Returns true for both directions of toStore, and no values move between the table model
        // and the metadata.
        inDDE = true;
        inDDE = false;
        return true;
    }

    private void setValue(String name, String value) {
    }

    /** Has data been changed
     * @return always false
     */
    public boolean hasDataChanged() {
        return false;
    }

    // MdObjectListener implementation
    public void MdObjectModified(MdEvent mdEvent) {
    }

    public void stateChanged(ChangeEvent e) {
    }

    public void tableChanged(TableModelEvent tme) {
    }

    /**
     * Notifies all registered ChangeListeners.
     * @param e the change event
     */
    public void fireStateChanged(ChangeEvent e) {
        // The array alternates class and listener, so two registrations give [Class, l1, Class,
        // l2]. The loop visits indices 2 and then 0, so l2 is told before l1.
        Object[] listeners = listenerList.getListenerList();

        for(int i = listeners.length - 2;i >= 0;i -= 2) {
            if(listeners[i] == 
               ChangeListener.class) {
                ((ChangeListener)listeners[i + 1]).stateChanged(e);
            }
        }
    }

    /**
     * Adds a <code>ChangeListener</code>.
     * @param cl
     */
    public void addChangeListener(ChangeListener cl) {
        // The registration is keyed on ChangeListener.class so that the class test in
        // fireStateChanged matches it.
        listenerList.add(ChangeListener.class, 
                         cl);
    }

    /**
     * Removes a ChangeListener.
     * @param cl
     */
    public void removeChangeListener(ChangeListener cl) {
        listenerList.remove(ChangeListener.class, 
                            cl);
    }
}
