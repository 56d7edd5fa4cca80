package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.CustomLayoutFocusTraversalPolicy;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Description of the class InventoryOptionsPropertyTab.
 * 
 */
public class InventoryOptionsPropertyTab extends WAPropertyTab
{

	/**
	 * The selected resource list viewport.
	 */
	protected InventoryOptionsScrollPane m_selectedScrollPane;

	/**
	 * The unselected resource list viewport.
	 */
	protected InventoryOptionsScrollPane m_unselectedScrollPane;

	/**
	 * The workspace instance.
	 */
	protected Workspace m_workspace;

	/**
	 * The workspace apps defaults file.
	 */
	protected WorkspaceFile m_appDefaultsFile;

	/**
	 * The selected resource list.
	 */
	protected JList m_selectedList;

	/**
	 * The unselected resource list.
	 */
	protected JList m_unselectedList;

	/**
	 * The default types.
	 */
	Vector m_vecOfTypes;

	/**
	 * Contains the values of the resources that are in the selected list.
	 */
	Vector m_selectedTypes;

	/**
	 * Contains the values of the resources that are in the unselected list.
	 */
	Vector m_unselectedTypes;

	/**
	 * <code>JLabel</code> for the selected resource <code>JList</code>.
	 */
	JLabel m_selectedLabel;

	/**
	 * <code>JLabel</code> for the unselected resource <code>JList</code>.
	 */
	JLabel m_unselectedLabel;

	/**
	 * The string of selected resources
	 */
	String m_selectedString;

	/**
	 * The string of unselected resources
	 */
	String m_unselectedString;

	/**
	 * <code>JButton</code> for adding a selected item from the unselected list.
	 */
	JButton m_addItemButton;

	/**
	 * <code>JButton</code> for adding all items from the unselected list.
	 */
	JButton m_addAllButton;

	/**
	 * <code>JButton</code> for removing a selected item from the selected list.
	 */
	JButton m_removeItemButton;

	/**
	 * <code>JButton</code> for removing all items from the selected list.
	 */
	JButton m_removeAllButton;

	/**
	 * <code>KeyStroke</code> applied to selected resource list.
	 */
	KeyStroke m_selectedKeyStroke;

	/**
	 * <code>KeyStroke</code> applied to unselected resource list.
	 */
	KeyStroke m_unselectedKeyStroke;

	/**
	 * Used to sort the selected and unselected list.
	 */
	CaseInsensitiveComparator m_comparator;

	final int UNSELECTED_COLUMN = 0;
	final int BUTTONS_COLUMN = 1;
	final int SELECTED_COLUMN = 2;

	final int OUTER_BORDER_MARGIN = 10;
	final int INNER_BORDER_MARGIN = 5;

	final int SCROLL_PANE_WIDTH = 165;
	final int SCROLL_PANE_HEIGHT = 315;

	final int BUTTON_WIDTH = 50;
	final int BUTTON_HEIGHT = 24;

	/** Resource bundle for internationalized strings */
	static WAdminResource bundle;

	static {
		bundle = new WAdminResource(
				InventoryOptionsPropertyTab.class);
	}

	/**
	 * Default constructor
	 */
	public InventoryOptionsPropertyTab()
	{
		m_workspace = Workspace.getWorkspace();
		m_appDefaultsFile = m_workspace.getAppDefaultsFile();

		// store strings
		m_selectedString = bundle.getString("InventoryOptionsPropertyTab.LabelDisplayed"); //$NON-NLS-1$
		m_unselectedString = bundle.getString("InventoryOptionsPropertyTab.LabelAvailable"); //$NON-NLS-1$
		m_selectedLabel = new JLabel(m_selectedString);
		m_unselectedLabel = new JLabel(m_unselectedString);

		// add buttons
		m_addItemButton = new JButton();
		m_addAllButton = new JButton();
		m_removeItemButton = new JButton();
		m_removeAllButton = new JButton();

		// create Jlist
		m_selectedList = new JList();
		m_unselectedList = new JList();

		m_selectedScrollPane = new InventoryOptionsScrollPane(InventoryOptionsPropertyTab.this);
		m_unselectedScrollPane = new InventoryOptionsScrollPane(InventoryOptionsPropertyTab.this);

		// create space for resource objects
		m_selectedTypes = new Vector();
		m_unselectedTypes = new Vector();

		m_comparator = new CaseInsensitiveComparator();

		// Must run after every field above is created, since initialize and the layout use them
		// all.
		initialize();

		setHelpTopic("options_metadatatree_tab");
	}

	/**
	 * Initialize the main layout.
	 */
	protected void initialize()
	{
		// set selected scroll pane size
		m_selectedScrollPane.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH, SCROLL_PANE_HEIGHT));

		// set unselected scroll pane size
		m_unselectedScrollPane.setPreferredSize(new Dimension(SCROLL_PANE_WIDTH, SCROLL_PANE_HEIGHT));

		m_addItemButton.addActionListener(new AddItemButtonListener());
		m_addItemButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
		// One point larger than the button's default font, e.g. 12 to 13.
		m_addItemButton.setFont(
				new Font(m_addItemButton.getFont().getName(), m_addItemButton.getFont().getStyle(), m_addItemButton.getFont().getSize() + 1));
		m_addItemButton.setText(">"); //$NON-NLS-1$
		// Enabled only once a list gains focus.
		m_addItemButton.setEnabled(false);

		m_addAllButton.addActionListener(new AddAllButtonListener());
		m_addAllButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
		m_addAllButton.setFont(
				new Font(m_addAllButton.getFont().getName(), m_addAllButton.getFont().getStyle(), m_addAllButton.getFont().getSize() + 1));
		m_addAllButton.setText(">>"); //$NON-NLS-1$

		m_removeItemButton.addActionListener(new RemoveItemButtonListener());
		m_removeItemButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
		m_removeItemButton.setFont(new Font(m_removeItemButton.getFont().getName(), m_removeItemButton.getFont().getStyle(),
				m_removeItemButton.getFont().getSize() + 1));
		m_removeItemButton.setText("<"); //$NON-NLS-1$
		m_removeItemButton.setEnabled(false);

		m_removeAllButton.addActionListener(new RemoveAllButtonListener());
		m_removeAllButton.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
		m_removeAllButton.setFont(new Font(m_removeAllButton.getFont().getName(), m_removeAllButton.getFont().getStyle(),
				m_removeAllButton.getFont().getSize() + 1));
		m_removeAllButton.setText("<<"); //$NON-NLS-1$

		// set label tool tips
		m_selectedLabel.setToolTipText(bundle.getString("InventoryOptionsPropertyTab.LabelDisplayedToolTip")); //$NON-NLS-1$
		m_unselectedLabel.setToolTipText(bundle.getString("InventoryOptionsPropertyTab.LabelAvailableToolTip")); //$NON-NLS-1$

		// set button tool tips
		m_addItemButton.setToolTipText(bundle.getString("InventoryOptionsPropertyTab.ButtonAddItemToolTip")); //$NON-NLS-1$
		m_addAllButton.setToolTipText(bundle.getString("InventoryOptionsPropertyTab.ButtonAddAllToolTip")); //$NON-NLS-1$
		m_removeItemButton.setToolTipText(bundle.getString("InventoryOptionsPropertyTab.ButtonRemoveItemToolTip")); //$NON-NLS-1$
		m_removeAllButton.setToolTipText(bundle.getString("InventoryOptionsPropertyTab.ButtonRemoveAllToolTip")); //$NON-NLS-1$

		// configure selected label
		m_selectedLabel.setLabelFor(m_selectedList);
		// The mnemonic resource must be a non-empty string, or charAt(0) throws.
		m_selectedLabel.setDisplayedMnemonic(bundle.getString("InventoryOptionsPropertyTab.LabelDisplayed.mnem").charAt(0)); //$NON-NLS-1$

		// configure unselected label
		m_unselectedLabel.setLabelFor(m_unselectedList);
		m_unselectedLabel.setDisplayedMnemonic(bundle.getString("InventoryOptionsPropertyTab.LabelAvailable.mnem").charAt(0)); //$NON-NLS-1$

		// configure list tool tips and listeners
		m_selectedList.setToolTipText(bundle.getString("InventoryOptionsPropertyTab.LabelDisplayedToolTip")); //$NON-NLS-1$
		m_selectedList.addMouseListener(new ListMouseListener(InventoryOptionsPropertyTab.this));
		m_selectedList.addFocusListener(new ListFocusListener(InventoryOptionsPropertyTab.this));

		m_unselectedList.setToolTipText(bundle.getString("InventoryOptionsPropertyTab.LabelAvailableToolTip")); //$NON-NLS-1$
		m_unselectedList.addMouseListener(new ListMouseListener(InventoryOptionsPropertyTab.this));
		m_unselectedList.addFocusListener(new ListFocusListener(InventoryOptionsPropertyTab.this));

		// set focus traversal
		CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(m_unselectedList, m_addItemButton);

		CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(m_removeAllButton, m_selectedList);

		_layoutWidgets();
	}

	/**
	 * Do the layout of the widgets
	 */
	protected void _layoutWidgets()
	{
		// create main layout
		GridBagLayout layout1 = new GridBagLayout();
		setLayout(layout1);
		GridBagConstraints gbc;

		// add unselected label
		gbc = new GridBagConstraints();
		gbc.gridx = UNSELECTED_COLUMN;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(OUTER_BORDER_MARGIN, OUTER_BORDER_MARGIN, 0, 0);
		layout1.setConstraints(m_unselectedLabel, gbc);
		add(m_unselectedLabel);

		// add selected label
		gbc = new GridBagConstraints();
		gbc.gridx = SELECTED_COLUMN;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(OUTER_BORDER_MARGIN, 0, 0, OUTER_BORDER_MARGIN);
		layout1.setConstraints(m_selectedLabel, gbc);
		add(m_selectedLabel);

		// add add button
		gbc = new GridBagConstraints();
		gbc.gridx = BUTTONS_COLUMN;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		final int BUTTON_SPACE_LEFT_RIGHT = 25;
		// All four buttons share row 1 with anchor NORTH, so only the top inset places each one.
		// 92 to 126 and 172 to 206 are 34 apart (24 button height plus 10). 126 to 172 is 46,
		// leaving an extra 12 between the add pair and the remove pair.
		gbc.insets = new Insets(92, BUTTON_SPACE_LEFT_RIGHT, INNER_BORDER_MARGIN, BUTTON_SPACE_LEFT_RIGHT);
		layout1.setConstraints(m_addItemButton, gbc);
		add(m_addItemButton);

		// add add all button
		gbc = new GridBagConstraints();
		gbc.gridx = BUTTONS_COLUMN;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(126, BUTTON_SPACE_LEFT_RIGHT, INNER_BORDER_MARGIN, BUTTON_SPACE_LEFT_RIGHT);
		layout1.setConstraints(m_addAllButton, gbc);
		add(m_addAllButton);

		// add remove button
		gbc = new GridBagConstraints();
		gbc.gridx = BUTTONS_COLUMN;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(172, BUTTON_SPACE_LEFT_RIGHT, INNER_BORDER_MARGIN, BUTTON_SPACE_LEFT_RIGHT);
		layout1.setConstraints(m_removeItemButton, gbc);
		add(m_removeItemButton);

		// add remove all button
		gbc = new GridBagConstraints();
		gbc.gridx = BUTTONS_COLUMN;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(206, BUTTON_SPACE_LEFT_RIGHT, INNER_BORDER_MARGIN, BUTTON_SPACE_LEFT_RIGHT);
		layout1.setConstraints(m_removeAllButton, gbc);
		add(m_removeAllButton);

		// add unselected scrollpane
		gbc = new GridBagConstraints();
		gbc.gridx = UNSELECTED_COLUMN;
		// RELATIVE puts the pane just below the last component in its column, i.e. row 1 under the
		// label at row 0.
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(3, OUTER_BORDER_MARGIN, 0, 0);
		layout1.setConstraints(m_unselectedScrollPane, gbc);
		add(m_unselectedScrollPane);

		// add selected scrollpane
		gbc = new GridBagConstraints();
		gbc.gridx = SELECTED_COLUMN;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(3, 0, 0, OUTER_BORDER_MARGIN);
		layout1.setConstraints(m_selectedScrollPane, gbc);
		add(m_selectedScrollPane);

		// The view must be set before initialize(), because initialize attaches the drag
		// recognizer and drop target to whatever the viewport shows at that moment.
		m_selectedScrollPane.getViewport().setView(m_selectedList);
		m_selectedScrollPane.initialize();

		m_unselectedScrollPane.getViewport().setView(m_unselectedList);
		m_unselectedScrollPane.initialize();

		new JPanel().setLayout(new GridBagLayout());

		// filler panel takes up the remaining space
		JPanel filler = new JPanel();
		// Row 2 spans every column with weight 1.0 both ways and absorbs all surplus space. This
		// keeps the lists and buttons at their preferred sizes in the top-left.
		gbc = new GridBagConstraints();
		gbc.gridx = UNSELECTED_COLUMN;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		layout1.setConstraints(filler, gbc);
		add(filler);
	}

	/**
	 * The focus chain runs from the unselected list through the four buttons to the selected list.
	 * This sets where focus goes after the selected list.
	 */
	public void setNextFocusableComponentOnLastFocusableComponent(Component c)
	{
		CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(m_selectedList, c);
	}

	/**
	 * Answer the exchange of data between the dialog and host object
	 *
	 * @param in
	 *            boolean indicating the direction of data flow; <code>true</code> indicates data flow from dialog to host, <code>false</code> indicates data flow into the dialog from host.
	 * @return <code>true</code> if the operation was successful.
	 * @exception MdException
	 *                indicates an error occured updating or accessing the repository.
	 */
	public boolean doDataExchange(boolean in) throws MdException
	{
		// true means data flows from the dialog to the host tree object; false loads the host's
		// types into the lists.
		if (in)
		{
			// Sorting before handing over means the saved order is case-insensitive.
			Collections.sort(m_selectedTypes, m_comparator);

			int size = m_selectedTypes.size();
			// Hands the tree object a separate Vector, so later edits to m_selectedTypes in this
			// tab are not made through the same object.
			Vector vResteredSelectedTypes = new Vector(size);
			for (int i = 0; i < size; i++)
			{
				vResteredSelectedTypes.add(m_selectedTypes.elementAt(i));
			}

			WAdminTreeObject treeobject = (WAdminTreeObject)m_workspace.getTreeObject();
			treeobject.setVectorOfViewableTypes(vResteredSelectedTypes);

			return true;
		}

		WAdminTreeObject treeobject = (WAdminTreeObject)m_workspace.getTreeObject();

		// get a list of all types, without Login
		Vector vTreeTypes = treeobject.getVectorOfTypes();
		// The full type list must contain Login; otherwise indexOf gives -1 and removeElementAt
		// throws.
		int loginIndex = vTreeTypes.indexOf("Login");
		vTreeTypes.removeElementAt(loginIndex);

		// get a list of user set Types
		Vector vUserViewableTypes = treeobject.getVectorOfViewableTypes();
		// remove Login type if present
		int loginIndex2 = vUserViewableTypes.indexOf("Login");
		// Unlike the full list, the user's viewable list may lack Login, so removal here is
		// conditional.
		if (loginIndex2 > -1)
		{
			vUserViewableTypes.removeElementAt(loginIndex2);
		}

		int size = vTreeTypes.size();
		for (int i = 0; i < size; i++)
		{
			Object type = vTreeTypes.elementAt(i);

			String bug = (String)type;

			// Each type from the full list lands in exactly one of the two vectors. Viewable types
			// missing from the full list are dropped. Entries are appended to whatever the vectors
			// already hold.
			if (vUserViewableTypes.contains(type))
			{
				m_selectedTypes.add(type);
			}
			else
			{
				m_unselectedTypes.add(type);
			}
		}

		Collections.sort(m_selectedTypes, m_comparator);
		Collections.sort(m_unselectedTypes, m_comparator);

		// set JList data
		m_selectedList.setListData(m_selectedTypes);
		m_unselectedList.setListData(m_unselectedTypes);

		// set JScrollPanel to show View components
		m_selectedScrollPane.getViewport().setView(m_selectedList);
		m_unselectedScrollPane.getViewport().setView(m_unselectedList);

		// The single-item buttons start disabled in initialize; only the move-all buttons depend
		// on the loaded contents.
		if (m_selectedTypes.size() == 0)
		{
			m_removeAllButton.setEnabled(false);
		}

		if (m_unselectedTypes.size() == 0)
		{
			m_addAllButton.setEnabled(false);
		}

		return true;
	}

	/**
	 * Handles the verification necessary to see if the user has made a complete Inventory Folder Options selection. Ensures that a resource has been selected in the Inventory Folder Options pane.
	 * 
	 * @return flag indicating validation of the correct choices.
	 */
	public boolean validateData()
	{
		// At least one type must stay displayed; otherwise an error dialog is shown and the page
		// is rejected.
		if (m_selectedTypes.isEmpty())
		{

			JOptionPane.showMessageDialog(Workspace.getWorkspace(),
					bundle.getString("InventoryOptionsPropertyTab.error.noselection.msg.txt"), //$NON-NLS-1$
					bundle.getString("InventoryOptionsPropertyTab.error.noselection.title.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ 

			return false;
		}

		return true;
	}

	/**
	 * Remove the selected items from the unselected resource <code>JList</code> and add the items to the selected resource <code>JList</code>.
	 */
	public void addItemsToDisplay()
	{
		Object[] items = m_unselectedList.getSelectedValues();
		Object object;

		for (int i = 0; i < items.length; i++)
		{
			object = items[i];
			// Vector.remove(Object) drops the first equal entry and keeps the rest in order, so
			// only the vector that gained items needs re-sorting.
			m_unselectedTypes.remove(object);
			m_selectedTypes.add(object);
		}

		Collections.sort(m_selectedTypes, m_comparator);

		m_selectedList.setListData(m_selectedTypes);
		m_unselectedList.setListData(m_unselectedTypes);

		// transfer focus away from both lists
		m_unselectedList.transferFocus();
		m_selectedList.transferFocus();

		m_selectedList.clearSelection();
		m_unselectedList.clearSelection();

		m_addItemButton.setEnabled(false);
		m_removeItemButton.setEnabled(false);

		// Set unconditionally, even when nothing was selected to move.
		m_removeAllButton.setEnabled(true);

		if (m_unselectedTypes.size() == 0)
			m_addAllButton.setEnabled(false);
	}

	/**
	 * Remove the selected items from the selected resource <code>JList</code> and add the items to the unselected resource <code>JList</code>.
	 */
	public void removeItemsFromDisplay()
	{
		Object[] items = m_selectedList.getSelectedValues();
		Object object;

		for (int i = 0; i < items.length; i++)
		{
			object = items[i];
			m_selectedTypes.remove(object);
			m_unselectedTypes.add(object);
		}

		Collections.sort(m_unselectedTypes, m_comparator);

		m_selectedList.setListData(m_selectedTypes);
		m_unselectedList.setListData(m_unselectedTypes);

		// transfer focus away from both lists
		m_unselectedList.transferFocus();
		m_selectedList.transferFocus();

		m_selectedList.clearSelection();
		m_unselectedList.clearSelection();

		m_addItemButton.setEnabled(false);
		m_removeItemButton.setEnabled(false);

		m_addAllButton.setEnabled(true);

		if (m_selectedTypes.size() == 0)
			m_removeAllButton.setEnabled(false);
	}

	/**
	 * Inner class used to sort resources in the selected/unselected lists
	 */
	class CaseInsensitiveComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			// Compares toString() values ignoring case, e.g. "alpha", "Beta", "gamma" rather than
			// the natural order "Beta", "alpha", "gamma". A null element would throw.
			return o1.toString().compareToIgnoreCase(o2.toString());
		}

		public boolean equals(Object obj)
		{
			return super.equals(obj);
		}
	}

	/**
	 * Inner class used to define the action for the remove all button.
	 */
	class RemoveAllButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Selects every row, e.g. 0 to 3 for four rows, then reuses the single-item move. The
			// button is disabled whenever the list is empty.
			m_selectedList.setSelectionInterval(0, m_selectedList.getModel().getSize() - 1);

			removeItemsFromDisplay();
		}
	}

	/**
	 * Inner class used to define the action for the remove button.
	 */
	class RemoveItemButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			removeItemsFromDisplay();
		}
	}

	/**
	 * Inner class used to define the action for the add all button.
	 */
	class AddAllButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Selects every row, e.g. 0 to 3 for four rows, then reuses the single-item move. The
			// button is disabled whenever the list is empty.
			m_unselectedList.setSelectionInterval(0, m_unselectedList.getModel().getSize() - 1);

			addItemsToDisplay();
		}
	}

	/**
	 * Inner class used to define the action for the Add button.
	 */
	class AddItemButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			addItemsToDisplay();
		}
	}

	/* inner class used for drag and drop */
	/**
	 * Scroll pane instance used to install a drag gesture and drop target listener.
	 *
	 */
	static class InventoryOptionsScrollPane extends JScrollPane implements DragGestureListener, DragSourceListener, DropTargetListener
	{
		DragSource m_dragSource;
		DropTarget m_dropTarget;
		private final InventoryOptionsPropertyTab owner;

		public InventoryOptionsScrollPane(InventoryOptionsPropertyTab owner)
		{
			this.owner = owner;
		}

		public void initialize()
		{
			m_dragSource = new DragSource();
			m_dragSource.createDefaultDragGestureRecognizer(getViewport().getView(), DnDConstants.ACTION_MOVE, this);
			m_dropTarget = new DropTarget(getViewport().getView(), DnDConstants.ACTION_MOVE, this, true);
		}

		// DragGestureListener implementation
		public void dragGestureRecognized(DragGestureEvent dge)
		{
			// make sure we only drag 1 item
			if ((owner.m_selectedList.getSelectedIndices().length + owner.m_unselectedList.getSelectedIndices().length) == 1)
			{

				DNDObject dndObject = new DNDObject();
				m_dragSource.startDrag(dge, DragSource.DefaultMoveDrop, dndObject, this);
			}
		}

		// DragSourceListener implementation
		public void dragDropEnd(DragSourceDropEvent dsde)
		{}

		public void dragEnter(DragSourceDragEvent dsde)
		{}

		public void dragExit(DragSourceEvent dse)
		{}

		public void dragOver(DragSourceDragEvent dsde)
		{}

		public void dropActionChanged(DragSourceDragEvent dsde)
		{}

		// DropTargetListener implementation
		public void dragEnter(DropTargetDragEvent dtde)
		{}

		public void dragExit(DropTargetEvent dte)
		{}

		public void dragOver(DropTargetDragEvent dtde)
		{}

		public void drop(DropTargetDropEvent dtde)
		{
			// The dropped data is never read; the move uses the lists' current selections. A drag
			// needs exactly one selected row in total, so dropping onto the list the row came from
			// moves nothing and only resets the buttons.
			if (dtde.getDropTargetContext().getComponent() == owner.m_selectedList)
			{
				owner.addItemsToDisplay();
			}
			else if (dtde.getDropTargetContext().getComponent() == owner.m_unselectedList)
			{
				owner.removeItemsFromDisplay();
			}
		}

		public void dropActionChanged(DropTargetDragEvent dtde)
		{}

	}

	/**
	 * Inner class used update the button state when a listbox changes focus.
	 */
	static class ListFocusListener extends FocusAdapter
	{
		private final InventoryOptionsPropertyTab owner;

		ListFocusListener(InventoryOptionsPropertyTab owner)
		{
			this.owner = owner;
		}

		public void focusGained(FocusEvent fe)
		{
			JList tempList = (JList)fe.getComponent();

			if (tempList.getSelectedIndex() == -1)
			{
				// A list focused with no selection gets its first visible row selected, so the
				// move button enabled below has a row to act on. On an empty list the index is -1.
				tempList.setSelectedIndex(tempList.getFirstVisibleIndex());
			}

			// Only one list holds a selection at a time, and only the button leading out of the
			// focused list is enabled.
			if (tempList == owner.m_selectedList)
			{
				owner.m_unselectedList.clearSelection();
				owner.m_removeItemButton.setEnabled(true);
				owner.m_addItemButton.setEnabled(false);
			}
			else
			{
				owner.m_selectedList.clearSelection();
				owner.m_removeItemButton.setEnabled(false);
				owner.m_addItemButton.setEnabled(true);
			}
		}
	}

	/**
	 * Inner class use to process double click event
	 */
	static class ListMouseListener extends MouseAdapter
	{
		private final InventoryOptionsPropertyTab owner;

		ListMouseListener(InventoryOptionsPropertyTab owner)
		{
			this.owner = owner;
		}

		public void mouseClicked(MouseEvent e)
		{
			// A double-click moves the current selection out of the clicked list.
			if (e.getClickCount() == 2)
			{
				if (owner.m_selectedList == e.getSource())
				{
					owner.removeItemsFromDisplay();
				}
				else
				{
					owner.addItemsToDisplay();
				}
			}
		}
	}
}
