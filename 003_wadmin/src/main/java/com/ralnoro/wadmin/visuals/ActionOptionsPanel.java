/*
 * Shows the parameter properties of a metadata object as an editable two-column table inside a
 * scroll pane, and tracks whether the user changed anything. The constructor builds the table
 * model first, then initialize wires a table to it and layoutWidgets places that table, so the
 * table exists before it is laid out. moveDataToView loads rows from the object, validateData
 * commits a pending cell edit, and moveDataToStore writes the rows back through the model. Model
 * events mark the panel as changed only while change listening is on.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ActionOptionsPanel extends WAPanel {
	private static WAdminResource bundle = new WAdminResource(ActionOptionsPanel.class);

	protected ActionOptionsTableModel m_mdlActionOptions;
	protected MdObjectStore m_objectStore;
	protected CMetadata m_Metadata;
	protected WsTable m_tblActionOptions;

	protected JScrollPane m_scrActionOptions;

	/**
	 * The action code is handed to the model, which uses it as the value of a "Message" parameter
	 * whose default value is empty.
	 */
	public ActionOptionsPanel(Property in,String actionCode) {
		m_Metadata = in;
		m_mdlActionOptions = new ActionOptionsTableModel(in, actionCode);

		initialize();
		layoutWidgets();
	}

	protected void initialize() {
		m_tblActionOptions = new WsTable(m_mdlActionOptions);
		m_tblActionOptions.setToolTipText(bundle.getString("ActionOptionsPanel.Table.ToolTip.txt"));
		m_tblActionOptions.setRowsReorderable(false);
		m_tblActionOptions.setPopupMenuEnabled(false);

		m_tblActionOptions.setRowHoldingEnabled(false);
		m_tblActionOptions.setRowHeaderVisible(false);

		m_tblActionOptions.setColumnHoldingEnabled(false);
		m_tblActionOptions.setColumnsReorderable(false);
		m_tblActionOptions.setColumnHeaderVisible(true);
		m_tblActionOptions.setColumnHeaderPopupMenuEnabled(false);
		m_tblActionOptions.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		m_tblActionOptions.setNonEditableCellBackground(UIManager.
				getColor("TextField.inactiveBackground"));

		m_tblActionOptions.setUndoManager(waum);

		m_mdlActionOptions.addTableModelListener(createTableModelListener());
		
		this.setPreferredSize(new Dimension(510, 300));

	}

	protected void layoutWidgets() {
		m_scrActionOptions = new JScrollPane(m_tblActionOptions);
		

		this.setLayout(new BorderLayout());
		this.add(m_scrActionOptions,BorderLayout.CENTER);

	}

	/**
	 * Ends any cell edit in progress so its value reaches the model before it is written back; the
	 * result is false if the editor could not stop.
	 */
	public boolean validateData() {
		return m_tblActionOptions.stopCellEditing();
	}

	public void populateStore() throws MdException {
		m_mdlActionOptions.populateStore();
	}

	public void moveDataToView() throws MdException {
		// Listening is turned off while rows are reloaded, so the delete and insert events fired
		// by the model do not mark the panel as changed; the finally block turns it back on even
		// if loading throws.
		setListeningForChanges(false);
		try {
			m_mdlActionOptions.moveDataToModel();
			// With no parameter rows there is no cell to select, so selection is skipped.
			if (m_mdlActionOptions.getRowCount() > 0)
				m_tblActionOptions.selectCell(0, 0);
		} finally {
			setListeningForChanges(true);
		}
	}

	public void moveDataToStore() throws MdException {
		m_mdlActionOptions.moveDataToStore();
	}

	public Property getProperty() { 
		return m_mdlActionOptions.getProperty();
	}
	public void setStore(MdObjectStore store) {
		m_objectStore = store;
	}

	protected TableModelListener createTableModelListener() {
		return new cTableModelListener();
	}

	protected class cTableModelListener implements TableModelListener {
		public void tableChanged(final TableModelEvent e) {
		    // Every model change made while listening is on, such as a user edit, flags the panel
		    // as changed.
		    if (isListeningForChanges() == true) 
		    	setDataChanged(true);
		}

	}
}
