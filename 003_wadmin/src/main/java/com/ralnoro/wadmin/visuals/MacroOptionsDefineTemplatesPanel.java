/*
 * Shows an editable two-column table of macro names and prompts for either the input or the output
 * templates of a macro prototype. The nested table model fills its rows from the panel's name and
 * prompt lists when those hold entries; otherwise it uses the association properties that
 * populateStore loaded. The expected order is populateStore, then moveDataToView, and later
 * validateData before moveDataToStore, which copies the table rows back into the two lists and
 * nothing else. The New and Delete actions, the popup menu and the Delete key all act on the same
 * table, and updateActions enables them from the table's editability and current selection.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for defining the input or output templates of a macro.
 */
public class MacroOptionsDefineTemplatesPanel extends WAPanel
{
    private static WAdminResource bundle = 
            new WAdminResource(MacroOptionsDefineTemplatesPanel.class);

   //Controls
   private WsTable                   m_tblTemplates;
   /**
    * Each row holds four values: the visible name and prompt, plus hidden copies of both as they
    * were first loaded.
    */
   private WsAbstractTableModel      m_mdlTemplates;
   private JScrollPane               m_scrTemplates;

   private WAPanel					 m_pnlButtons;
   private JButton					 m_btnNew;
   private JButton					 m_btnDelete;
   private WsAbstractAction			m_actNew;
   private WsAbstractAction			m_actDelete;

	//arrays
	private ArrayList m_listOfMacroNames = new ArrayList();
	/**
	 * Parallel to m_listOfMacroNames by index; moveDataToModel reads prompts.get(i) for every name
	 * index, so this list must be at least as long as the names list.
	 */
	private ArrayList m_listOfMacroPrompts = new ArrayList();
	/**
	 * Stays null until populateStore runs; if it is still null and the names list is empty,
	 * moveDataToModel adds no rows.
	 */
	private List m_listOfAssociationProperties = null;
	private Prototype m_prototype;
	
	//objects
	private MdObjectStore m_childStore;
	
	/**
	 * One of these two patterns goes to the name column's setFormatString, depending on
	 * m_bIsInputType.
	 */
	private static final String DEFAULT_INPUT_FMT = "_INPUT{0}";  //$NON-NLS-1$
	private static final String DEFAULT_OUTPUT_FMT = "_OUTPUT{0}"; //$NON-NLS-1$

   /** True when the panel manages input templates, false for output templates */
   private boolean m_bIsInputType;

	/*constructor*/
	public MacroOptionsDefineTemplatesPanel(MdObjectStore childStore, boolean bIsInputType, Prototype prototype) 
	{
		super();
		setHelpTopic("sas_code_template_inputs"); //$NON-NLS-1$
		m_bIsInputType = bIsInputType;
		m_prototype = prototype;
		m_childStore = childStore;
		// Must run after the fields above are set, because the model built here reads
		// m_bIsInputType through its owner while it creates its columns.
		initialize();
	
	}
	
	protected void  initialize() 
	{  

		m_mdlTemplates  = new   cTemplateTableModel(this);
		m_tblTemplates = new WsTable(m_mdlTemplates);
		m_tblTemplates.setToolTipText(bundle.getString("MacroOptionsDefineTemplatesPanel.TemplateTable.ToolTip.txt"));
	       m_tblTemplates.setColumnHidingEnabled(false);
	       m_tblTemplates.setRowSelectionAllowed( true );
			m_tblTemplates.setSortingEnabled(false);
	       m_tblTemplates.setRowsReorderable(false);
	       m_tblTemplates.setRowHoldingEnabled(false);
	       m_tblTemplates.setColumnHoldingEnabled(false);
	       m_tblTemplates.setColumnHeaderVisible(true);
	       m_tblTemplates.setColumnHeaderPopupMenuEnabled(false);
	       m_tblTemplates.setColumnsReorderable(false);
	       m_tblTemplates.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		m_tblTemplates.setUndoManager(waum);
		m_scrTemplates = new JScrollPane(m_tblTemplates);
		// Any change in the selection re-evaluates whether Delete may be enabled.
		m_tblTemplates.getSelectionModel().addListSelectionListener(
				new cTableSelectionListener());
		// The same listener is installed for the rows and for the empty viewport, so New stays
		// reachable from the popup menu even when the table has no rows.
		m_tblTemplates.setTablePopupMenuRequestListener(
				new cTablePopupMenuRequestListener());
		m_tblTemplates.setViewportPopupMenuRequestListener(
				new cTablePopupMenuRequestListener());
		//Buttons
		m_actNew = new cNewAction(this);
		m_btnNew = WsUIUtilities.createTextButton(m_actNew);

		m_actDelete = new cDeleteAction(this);
			
		m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);
		m_pnlButtons = new WAPanel();
		
		m_pnlButtons.setLayout(new WsButtonsLayout());
		m_pnlButtons.add(m_btnNew);
		m_pnlButtons.add(m_btnDelete);	
		
		//
		//Layout
		setLayout(new GridBagLayout());
		
		this.add(
			m_scrTemplates,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 0),
				0,
				0));
				
				
	
		this.add(
			m_pnlButtons,
				 new GridBagConstraints(0,1,1,1,0,0,
					GridBagConstraints.EAST,
					GridBagConstraints.NONE,
					new Insets(0,0,10,0),0,0));
		
		// The action object serves as its own action-map key, and the Delete key is bound to it so
		// that pressing Delete in the table runs the same undoable delete as the button.
		m_tblTemplates.getActionMap().put(m_actDelete, m_actDelete);
		m_tblTemplates.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0),m_actDelete);
		
	}  
 
	/**
	 * Loads the association properties of the prototype for the input or output templates.
	 */
	public void populateStore() throws MdException{
		// Only fetches the properties; the rows are not built until moveDataToView.
		m_listOfAssociationProperties = MacroPluginUtilities.getAssociationProperties(m_childStore, m_bIsInputType, m_prototype);
	}
 
	/**
	 * Set the Table Model from the sas macro propeties.
	 */
	public void moveDataToView() throws MdException {
		// Listening is switched off while rows load, so filling the table does not mark the panel
		// as changed; it is switched back on at the end.
		setListeningForChanges(false);
		// the base model's moveDataToModel declares RemoteException, which this table never throws
		try { m_mdlTemplates.moveDataToModel(); } catch (java.rmi.RemoteException e) { throw new MdException(e); }
		// Selecting the first cell makes Delete usable right away when the table is editable.
		if (m_mdlTemplates.getRowCount() > 0)
			m_tblTemplates.selectCell(0, 0);
		updateActions();
		setListeningForChanges(true);
	}
 
	/* Update local variables from the table model
	 */
	public void moveDataToStore() throws MdException {
		try { m_mdlTemplates.moveDataToStore(); } catch (java.rmi.RemoteException e) { throw new MdException(e); }
		// The change flag is cleared only after the rows have been copied without an exception.
		setDataChanged(false);
	}
	/**
	 * When leaving the panel, allow the table to put the editor, if there is one, back on the model.
	 */
	public boolean validateData() {
		// stopCellEditing fails when the open editor's value is rejected, for example a blank
		// prompt refused by cPromptStringColumn, and the panel then reports itself as not valid.
		if(! m_tblTemplates.stopCellEditing())
		{
			 return false;	
			 }
			 return true;
	}
	
 public void		setEditable(boolean bEditable)
   {
      super.setEditable(bEditable);
      m_actDelete.setEnabled(bEditable);
      m_actNew.setEnabled(bEditable);
      m_tblTemplates.setEditable(bEditable);

   } 
	
	/**
	 * Returns list of macro names that we are managing
	 * 
	 * @return macro names
	 */
	public List getMacroNamesList() {
		return m_listOfMacroNames;
	}

	/**
	 * @param list
	 */
	public void setMacroNamesList(ArrayList list) {
		m_listOfMacroNames = list;
	}

	/**
	 * Returns list of prompts that we are managing
	 * 
	 * @return macro templates
	 */
	public List getMacroPromptsList() {
		return m_listOfMacroPrompts;
	}

	/**
	 * @param list
	 */
	public void setMacroPromptsList(ArrayList list) {
		m_listOfMacroPrompts = list;
	}
	
	/**
	 * Set the template with the given name to the given text
	 * @param templateName
	 * @param templateText
	 */
	public void setValue(String templateName, String templateText) {
		// An unknown template name leaves the table unchanged, with no error.
		int row = findRow(templateName);
		if (row >= 0)
			m_mdlTemplates.setValueAt(templateText, row, cTemplateTableModel.PROMPT_COL);
	}
	
	/**
	 * Get the valued specified by the given template name
	 * @param templateName
	 * @return String containing text of named template
	 */
	public String getValue(String templateName) {
		// Returns an empty string, not null, when no row has the given name.
		int row = findRow(templateName);
		String returnValue = ""; //$NON-NLS-1$
		if (row >= 0)
			returnValue = (String) m_mdlTemplates.getValueAt(row, cTemplateTableModel.PROMPT_COL);
		return returnValue;
	}
	
	/**
	 * Get the row number of the named table
	 * @param templateName
	 * @return Integer row number
	 *		   -1 if the named table was not found
	 */
	public int findRow(String templateName) {
		int row = -1;
		// Linear scan that ignores case and returns the first match, so "_input1" finds a row
		// named "_INPUT1".
		for (int i=0;i<m_mdlTemplates.getRowCount();i++) {
			if (((String)m_mdlTemplates.getValueAt(i,cTemplateTableModel.MACRO_NAME_COL)).equalsIgnoreCase(templateName)) {
				row = i;
				break;
			}
		}
		return row;
	}
	
 protected  void updateActions(){
  // New depends only on editability; Delete also needs at least one row reached through the
  // selected cells.
  m_actNew.setEnabled(m_tblTemplates.isEditable());
  m_actDelete.setEnabled(m_tblTemplates.isEditable() && 
    m_tblTemplates.getSelectedRowsFromSelectedCells().length > 0);
 }

 public class cTablePopupMenuRequestListener implements
   WsPopupMenuRequestListener {
  public void popupMenuRequested(MouseEvent me) {
   JPopupMenu menu = new JPopupMenu();
   menu.add(new JMenuItem(m_actNew));
   menu.add(new JMenuItem(m_actDelete));
   menu.show((Component) me.getSource(), me.getX(), me
     .getY());
  }
 }

 protected class cTableSelectionListener implements
   ListSelectionListener {
  public void valueChanged(ListSelectionEvent lse) {
   updateActions();
  }
 }

 /**
  * Static nested actions reach the panel's private table through the owner reference passed in.
  */
 static protected class cDeleteAction extends WsAbstractAction {
  private final MacroOptionsDefineTemplatesPanel owner;

  public cDeleteAction(MacroOptionsDefineTemplatesPanel owner) {
   super(
     bundle,
     "MacroOptionsDefineTemplatesPanel.Delete", //$NON-NLS-1$
     true);

   this.owner = owner;
  }
  public void actionPerformed(ActionEvent ae) {
   owner.m_tblTemplates.undoableDeleteSelectedRows();
  }
 }

 static protected class cNewAction extends WsAbstractAction {
  private final MacroOptionsDefineTemplatesPanel owner;
  public cNewAction(MacroOptionsDefineTemplatesPanel owner) {
   super(
     bundle,
     "MacroOptionsDefineTemplatesPanel.New", //$NON-NLS-1$
     true);
   this.owner = owner;
  }

  public void actionPerformed(ActionEvent ae) {
   // The new row takes its values from createDefaultRowValues; the prompt column's default is set
   // from the bundle in the model's initialize.
   owner.m_tblTemplates
     .undoableInsertRowAfterLastSelectedRow(owner.m_mdlTemplates
       .createDefaultRowValues());
  }
 }
 ///////////////// models ///////////////////////////////

 static protected class cTemplateTableModel extends WsAbstractTableModel {
  /**
   * Preferred pixel widths for the two visible columns.
   */
  private static final int W_MACRO_NAME_COL = 100;
	private static final int W_PROMPT_COL = 300;

  /**
   * Indices 0 and 1 are shown; 2 and 3 are hidden and keep the values each row had when loaded.
   */
  private static final int MACRO_NAME_COL = 0;
  private static final int PROMPT_COL = 1;
  private static final int ORIGINAL_MACRO_NAME_COL = 2;
  private static final int ORIGINAL_PROMPT_COL = 3;
  private static final int TOTAL_VISIBLE_COLS = 2;
  private static final int TOTAL_HIDDEN_COLS = 2;
  /**
   * Passed to cPromptStringColumn as its default width in characters.
   */
  private static final int MAX_PROMPT_LENGTH = 128;
  private final MacroOptionsDefineTemplatesPanel owner;

  public cTemplateTableModel(MacroOptionsDefineTemplatesPanel owner) {
   super();
   this.owner = owner;
   initialize();
  }

  protected void initialize() {
   // Column array sized visible plus hidden, that is 2 + 2 = 4 slots, filled by index below.
   m_aColumns = new WsAbstractTableColumn[getColumnCount()
     + getHiddenColumnCount()];
   WsUniqueNameTableColumn nameCol = new WsUniqueNameTableColumn(
     this,
     MACRO_NAME_COL,
     bundle.getString(
       "MacroOptionsDefineTemplatesPanel.cTemplateTableModel.MacroNameColumn.title"),//$NON-NLS-1$
     W_MACRO_NAME_COL,
     32);
   // The name column's format pattern depends on whether the panel manages input or output
   // templates.
   if (owner.m_bIsInputType)
    nameCol.setFormatString(DEFAULT_INPUT_FMT);
   else
    nameCol.setFormatString(DEFAULT_OUTPUT_FMT);

   m_aColumns[MACRO_NAME_COL] = nameCol;
   WsStringTableColumn col = new cPromptStringColumn(
     owner,
     PROMPT_COL,
     bundle.getString(
       "MacroOptionsDefineTemplatesPanel.cTemplateTableModel.PromptColumn.title"),//$NON-NLS-1$
     W_PROMPT_COL,
     MAX_PROMPT_LENGTH);

   col
     .setDefaultValue(bundle.getString("MacroOptionsDefineTemplatesPanel.DefaultTemplate.txt"));//$NON-NLS-1$
   m_aColumns[PROMPT_COL] = col;
   m_aColumns[ORIGINAL_MACRO_NAME_COL] = new WsStringTableColumn(
     ORIGINAL_MACRO_NAME_COL);
   m_aColumns[ORIGINAL_PROMPT_COL] = new WsStringTableColumn(
     ORIGINAL_PROMPT_COL);
  }
  public int getColumnCount() {
   return TOTAL_VISIBLE_COLS;
  }

  public int getHiddenColumnCount() {
   return TOTAL_HIDDEN_COLS;
  }

  public void populateStore() throws MdException {
  }

  public void moveDataToModel() throws MdException {

// Rows load only when at least one source is present; a non-empty names list wins over the
// association properties.
if (owner.m_listOfAssociationProperties != null || owner.m_listOfMacroNames.size() != 0){
  if (owner.m_listOfMacroNames.size() > 0){
	// rows come from the locally held macro names and prompts
	for (int i=0; i<owner.m_listOfMacroNames.size();i++){
	 ArrayList aRow = new ArrayList();
	 aRow.add(MACRO_NAME_COL,owner.m_listOfMacroNames.get(i));
	 aRow.add(PROMPT_COL,owner.m_listOfMacroPrompts.get(i));
	 aRow.add(ORIGINAL_MACRO_NAME_COL,owner.m_listOfMacroNames.get(i));
	 aRow.add(ORIGINAL_PROMPT_COL,owner.m_listOfMacroPrompts.get(i));
	 m_lData.add(aRow);
	}
  }
  else{ 
   for (int i=0; i<owner.m_listOfAssociationProperties.size(); i++){
	ArrayList aRow = new ArrayList();
	AssociationProperty property = (AssociationProperty)owner.m_listOfAssociationProperties.get(i);
	// Properties the utilities judge to be the default template get no row, so only user-defined
	// templates are listed.
	if(!MacroPluginUtilities.isTemplateDefault(property)){
	 // The macro name is derived from the property, while the prompt is the property's own name;
	 // both are also copied into the hidden original columns.
	 String macroName = MacroPluginUtilities.getMacroNameFromProperty(property);
	 aRow.add(MACRO_NAME_COL,macroName);
	 aRow.add(PROMPT_COL, property.getName());
	 aRow.add(ORIGINAL_MACRO_NAME_COL,macroName);
	 aRow.add(ORIGINAL_PROMPT_COL, property.getName());
	 m_lData.add(aRow);
	}
   }
  }
// A single insert event covers every row added; with three rows it fires rows 0 to 2, and with
// none it fires nothing.
int rows = m_lData.size();
if (rows > 0)
 fireTableRowsInserted(0, rows - 1);
}
  }

  public void moveDataToStore() throws MdException 
  {
   //Only the macro name and prompt lists are updated here;
   //the association properties are not persisted.
   owner.m_listOfMacroNames.clear();
   owner.m_listOfMacroPrompts.clear();
   for (int i=0; i<getRowCount(); i++) {
    owner.m_listOfMacroNames.add((String)getValueAt(i,MACRO_NAME_COL));
    owner.m_listOfMacroPrompts.add((String)getValueAt(i,PROMPT_COL));
   }
  }
 }

 static protected class cPromptStringColumn extends
   WsStringTableColumn {
  private final MacroOptionsDefineTemplatesPanel owner;
  public cPromptStringColumn(MacroOptionsDefineTemplatesPanel owner, int modelIndex,
    String sColumnName, int nDefPreferredWidth,
    int nDefWidthChars) {
   super(modelIndex, sColumnName, nDefPreferredWidth
     ,nDefWidthChars);
   this.owner = owner;
  }
  public boolean validateValue(Object oValue,
    WsAbstractTableModel model, int nRow) {
   String sPrompt = (String) oValue;
   // The value is trimmed first, so a prompt made only of spaces is rejected like an empty one.
   if (sPrompt.trim().length() == 0) {
    MessageUtil.displayMessage(bundle
      .messageString(
       "MacroOptionsDefineTemplatesPanel.cPromptStringColumn.BlankError.fmt",//$NON-NLS-1$
       getName()), JOptionPane.ERROR_MESSAGE);
    // Returning false keeps the edit from being accepted after the error message is shown.
    return false;
   }
   return true;
  }
 }
}
