package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.model.OptionsTableModel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.BaseTableMenu;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The WAOptionsPanel class shows an editable table of options with New and
 * Delete buttons.
 */

public class WAOptionsPanel extends WAPanel {
	/**
	 * Define the recource object
	 */
	static WAdminResource bundle = new WAdminResource(com.ralnoro.wadmin.visuals.WAOptionsPanel.class);

	WATable optionsTable = null;
	OptionsTableModel optionsModel = null;
	OptionPopup oPmu = null;
	JScrollPane optionsPane = null;
	JButton newOpt = null;
	JButton delOpt = null;
	ArrayList options = null;

	// Constructor
	public WAOptionsPanel(ArrayList options) {

		this.options = options;
		initialize();
		layoutWidgets();
	}

	public void initialize() {
		optionsModel = new OptionsTableModel();

		optionsTable = new WATable(optionsModel);
		optionsTable.setCellSelectionEnabled(true);

		// hide the third column
		optionsTable.hideColumn(2);
		oPmu = new OptionPopup(this, optionsTable);
		optionsTable.addMouseListener(oPmu);

		// options must not be null, because size() is called on it. An empty list leaves the model
		// with its initial contents.
		if (options.size() > 0) {
			optionsModel.updateModel(options);
		}

	} //end of intializtion code

	public void layoutWidgets() {

		// table lives in scroll pane
		optionsPane = new JScrollPane(optionsTable);
		optionsPane.addMouseListener(oPmu);
		optionsPane.setPreferredSize(new Dimension(400, 150));

		// create the new button
		newOpt = new JButton(bundle.getString("Common.New.txt"));
		newOpt.setMnemonic(bundle.getString("Common.New.txt").charAt(0));

		// force reasonable margins
		Insets insetsLarge = UIManager.getInsets("Button.margin");
		// New gets 14-pixel side margins and Delete gets 8, while both keep the look-and-feel's
		// top and bottom margins.
		newOpt.setMargin(new Insets(insetsLarge.top, 14, insetsLarge.bottom, 14));
		newOpt.addActionListener(new newOptionAction());

		// create the delete button
		delOpt = new JButton(bundle.getString("Common.Delete.txt"));
		delOpt.setMnemonic(bundle.getString("Common.Delete.txt").charAt(0));
		delOpt.setMargin(new Insets(insetsLarge.top, 8, insetsLarge.bottom, 8));

		// disable the delete button
		delOpt.setEnabled(false);

		// add a list selection listener
		optionsTable.getSelectionModel().addListSelectionListener(new OptTableListener(delOpt));

		//create the delete row listner
		delOpt.addActionListener(new delOptionAction());

		Box main = new Box(BoxLayout.X_AXIS);

		//create a box for the buttons
		Box right = new Box(BoxLayout.Y_AXIS);

		// set up the right hand side, and format the button size, and add the buttons.
		right.add(newOpt);
		right.add(Box.createVerticalStrut(5));
		right.add(delOpt);
		// The glue pushes both buttons to the top of the column, 5 pixels apart.
		right.add(Box.createVerticalGlue());

		// tie it all together
		main.add(optionsPane);
		main.add(Box.createHorizontalStrut(5));
		main.add(right);

		// we are just a box
		this.add(main);

	}

	class delOptionAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			delOpt();

		}
	}

	public void delOpt() {
		if (optionsModel != null && optionsTable != null) {
			int row = optionsTable.getSelectedRow();
			// For example, deleting row 3 selects row 2. Deleting row 0 leaves no row selected.
			optionsModel.deleteRow(row);
			// Keep a row selected after the delete.
			if (row > 0)
				optionsTable.setRowSelectionInterval(row - 1, row - 1);
		}
	}
	class newOptionAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			newOpt();
		}
	}

	public void newOpt() {
		if (optionsModel != null && optionsTable != null) {
			optionsModel.appendBlankRow();
			// Clearing the selection fires OptTableListener with no rows, which disables Delete
			// while the new row is edited.
			optionsTable.clearSelection();
			// The blank row is appended last, so its index is getRowCount() - 1. For example, with
			// 4 rows before the append, editing starts at row 4, column 0.
			optionsTable.editCellAt(optionsModel.getRowCount() - 1, 0);
		}
	}

	public ArrayList getOptions() {
		//stop editing the current row
		CellEditor ce = (CellEditor) optionsTable.getCellEditor();
		if (ce != null)
			ce.stopCellEditing();

		//declare an array list to store the data
		ArrayList optionsArray = new ArrayList();

		//loop through each row and get the value out
		for (int i = 0; i < optionsModel.getRowCount(); i++) {
			// Each row value must be an ArrayList, or this cast fails.
			optionsArray.add((ArrayList) optionsModel.getRowValue(i));
		}
		return optionsArray;

	}

	/**
	 * Popup menu for the options table.
	 */
	static class OptionPopup extends BaseTableMenu {
		private final WAOptionsPanel panel;
		/**
		 * Basic Constructor
		 */
		public OptionPopup(WAOptionsPanel panel, WATable pScr) {
			super(pScr);
			this.panel = panel;
		}

		public void actionPerformed(ActionEvent ae) {
			// Only the "delRow" and "new" commands are handled; any other command is ignored.
			if (ae.getActionCommand().equals("delRow")) {
				panel.delOpt();
			} else if (ae.getActionCommand().equals("new")) {
				panel.newOpt();
			}
		}

		public void postPopup(int xp, int yp) {
			int xCoord = 0;
			int yCoord = 0;

			// fix edit state
			CellEditor ce = (CellEditor) parent.getCellEditor();
			if (ce != null)
				ce.stopCellEditing();

			// get row if it is selected
			int rowAt = parent.rowAtPoint(new Point(xp, yp));

			// A right-click on a row selects that whole row across every column and enables the
			// menu item at index 1. A click outside any row disables that item.
			if (rowAt != -1) {
				parent.clearSelection();
				parent.setRowSelectionInterval(rowAt, rowAt);
				parent.setColumnSelectionInterval(0, parent.getColumnCount() - 1);
				pMenu.getComponent(1).setEnabled(true);
			} else {
				pMenu.getComponent(1).setEnabled(false);
			}
			currentPoint = new Point(xp, yp);

			//we want to post the popup menu at our current X and Y mouse
			//position in the viewport. If our view was instantiated with
			//a JScrollPane as a parent, then the JTable will sometimes be
			//placed inside a JViewport, which provides scroll bar capabilites.
			//we parented our popup menu to the JViewport, thus we MUST
			//acquire viewport coordinates to assure proper placement.
			Container par = parent.getParent();
			// The menu is parented to the viewport when the table is scrolled, so the point is
			// taken relative to the viewport's view position. The menu is shown 3 pixels right of
			// that point.
			if (par instanceof JViewport) {
				Point start = ((JViewport) par).getViewPosition();
				Point dest = ((JViewport) par).toViewCoordinates(currentPoint);

				xCoord = Math.abs(dest.x - start.x);
				yCoord = Math.abs(dest.y - start.y);
				pMenu.show(par, xCoord + 3, yCoord);
			} else {
				pMenu.show(parent, xp + 3, yp);
			}

		}
	}

	class OptTableListener implements ListSelectionListener {

		JButton db = null;

		public OptTableListener(JButton d) {
			db = d;
		}

		public void valueChanged(ListSelectionEvent lse) {
			//Activate the button if something is selected.
			int[] rows = optionsTable.getSelectedRows();
			if (rows.length > 0)
				db.setEnabled(true);
			else
				db.setEnabled(false);
		}

	}

}
