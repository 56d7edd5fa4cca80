package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/** The wizard tab where the user selects the columns that will appear
 *  in the new target table.
 *
 * TDColumnsTab
 */
public class TDColumnsTab
    extends WsDescriptionWizardTab {

  /** The resource bundle for the target designer. */
  static private WAdminResource m_bundle = new WAdminResource(
      TDColumnsTab.class);

  /** The panel containing the selector panel. */
  private ObjectsSelectorPanel m_objectsSelector;

  /** The wizard dialog this tab is on. */
  private WAWizardDialog m_parent = null;

  /** The new table user is creating. */
  private PhysicalTable m_table     = null;

  /** Creates the panel that from which the user can select the columns. */
  public TDColumnsTab() {
    // The bundle is a static field, so it is already available before super is called.
    super(m_bundle.getString("TDColumnsTab.Top.txt"));
    setHelpTopic("tgtdesign_table_source_cols");
    _initialize();
  }

  /** Method that saves off any settings, etc.. and cleans up used resources
   *  for this tab (removing listeners, etc..) before the panel is closed.
   */
  public void saveSettingsAndCleanUp() {
    m_objectsSelector.saveSettingsAndCleanUp();
  }

  /** Performs data exchange between the model and the field being edited.
   *
   * @param      pullData  true if setting UI from model,
   *                     false if setting model from UI
   * @return whether the data exchange was successful
   * @throws MdException
   */
  public boolean doDataExchange(boolean pullData) throws MdException {
    boolean ok = true;
    if (m_parent == null) {
      // Resolved lazily because the top-level dialog exists only after the tab has been added to
      // it. onNext and onBack depend on this having run.
      m_parent = (WAWizardDialog) getTopLevelAncestor();
    }

    if (!pullData) {
      // The table whose columns onNext replaces.
      m_table = (PhysicalTable) m_parent.getWizardData("TDNEWTABLE");

      //set the object store for the selector
      MdObjectStore outStore = (MdObjectStore) m_parent.getWizardData(
          "OBJECTSTORE");
      // The store must be set before the selector pushes its own data.
      m_objectsSelector.setReturnedObjectsStore(outStore);

      m_objectsSelector.doDataExchange(false);
    }
    return ok;
  }

  /**
   * Validates the data inputed on this tab.
   *
   * @return boolean <code>true</code> if all required data has been
   *         specified otherwise, <code>false</code>
   */
  public boolean validateData() {
    boolean isOk           = true;
    isOk = m_objectsSelector.validateData();

    if (isOk) {
      try {
        // A failure here is reported and fails the validation.
        m_objectsSelector.moveDataToStore();
      }
      catch (MdException mde) {
        MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
        return false;
      }

      //populate tab-specific fields
      String fmt = "TDColumnsTab.Missing.SASColumnNameAttribute.fmt";
      String title = "TDColumnsTab.Missing.SASColumnNameAttribute.Title.txt";

      ArrayList theChosenOnes = (ArrayList) m_objectsSelector.getSelectedObjects();

      Column element = null;
      // Each column is checked for name, length and type, and each missing attribute prompts the
      // user. Declining sets isOk to false but the loop continues, so a column with an empty name
      // and a length of 0 produces two prompts.
      for (int ii = 0; ii < theChosenOnes.size(); ii++) {

        element = (Column) theChosenOnes.get(ii);
        fmt = "TDColumnsTab.Missing.SASColumnNameAttribute.fmt";
        title = "TDColumnsTab.Missing.SASColumnNameAttribute.Title.txt";
        if(element.getSASColumnName().length() > 0 ||
           MessageUtil.OkToContinue(m_bundle.messageString(fmt, element),
                                    m_bundle.getString(title))){
          //OK to continue.
        }
        else{
          isOk = false;
        }

        fmt = "TDColumnsTab.Missing.SASColumnLengthAttribute.fmt";
        title = "TDColumnsTab.Missing.SASColumnLengthAttribute.Title.txt";
        // Only a positive length passes; zero or a negative value prompts.
        if(element.getSASColumnLength() > 0 ||
           MessageUtil.OkToContinue(m_bundle.messageString(fmt, element),
                                    m_bundle.getString(title))){
          //OK to continue.
        }
        else{
          isOk = false;
        }

        fmt = "TDColumnsTab.Missing.SASColumnTypeAttribute.fmt";
        title = "TDColumnsTab.Missing.SASColumnTypeAttribute.Title.txt";

        // Only character or numeric types pass without a prompt.
        boolean valid = WsColumnMetadataUtil.isColumnTypeCharacter(element) ||
                        WsColumnMetadataUtil.isColumnTypeNumeric(element);

        if(valid || MessageUtil.OkToContinue(m_bundle.messageString(fmt, element),
                                             m_bundle.getString(title))){
          //OK to continue.
        }
        else{
          isOk = false;
        }
      }
    }

    return isOk;
  }

  /** Method called when the next button is pressed.
   *
   */
  public void onNext() {
    // The wait cursor is reset at the end; every metadata failure in between is only reported, so
    // the method always reaches that reset.
    m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    super.onNext();

    //store the selected columns in the wizardData
    ArrayList theChosenOnes = (ArrayList) m_objectsSelector.getSelectedObjects();

    //wipe any columns that may already be in the new table
    try{
      // Clearing first keeps columns from an earlier pass through this tab from piling up.
      m_table.getColumns().removeAllElements();
    }
    catch (MdException mde) {
      MessageUtil.displayMetadataExceptionMessage(mde, "Deleting");
    }

    //add new columns
    try{
      m_table.getColumns().addAll(theChosenOnes);
    }
    catch (MdException mde) {
      MessageUtil.displayMetadataExceptionMessage(mde, "Creating");
    }

    // The same list object backs both the table's columns and this wizard entry.
    m_parent.addWizardData("TDNEWTABLECOLUMNS", theChosenOnes);

    //get all the table parents of the columns selected
    m_parent.addWizardData("TDSOURCETABLES",getSourceTables(theChosenOnes));
    m_parent.setCursor(null);
  }

  /** Method called when the back button is pressed.
   *
   */
  public void onBack() {
    m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    super.onBack();

    //get rid of any columns previously chosen
    m_parent.removeWizardData("TDNEWTABLECOLUMNS");
    m_parent.removeWizardData("TDSOURCETABLES");
    m_parent.setCursor(null);
  }

  /** Creates the selector panel and adds it to this tab.
   */
  private void _initialize() {
    m_objectsSelector = new ObjectsSelectorPanel("Column");
    m_objectsSelector.setExpandRepositoryNodes(true);
    m_objectsSelector.setErrorMessagePluralType(m_bundle.getString("TDColumnsTab.Columns.txt"));
    m_objectsSelector.setTypesToShow(
        new String[]{"ExternalTable", "PhysicalTable", "Column"});

    String[] labels = {m_bundle.getString("TDColumnsTab.AllTables.Title.txt"),
                      m_bundle.getString("TDColumnsTab.AllExternalTables.Title.txt")};
    // Index-matched with labels; both arrays must have the same length.
    String[] types = {"PhysicalTable", "ExternalTable"};

    m_objectsSelector.addInventoryNodes(labels, types);

    m_objectsSelector.setReturnExistingObjects(false);

    m_objectsSelector.setTreeLabel(m_bundle.getString("TDColumnsTab.AvailableTables.txt"), ' ');

    setLayout(new GridBagLayout());

    add(m_objectsSelector, new GridBagConstraints(0, 0, 3, 3, 1, 1,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
  }

  /** Returns the parent tables of the associated columns.
   *  Columns whose table cannot be read are skipped.
   *
   * @return  List of tables associated with the columns
   * */
  public List getSourceTables( ArrayList columns ){

    // Capacity 10 is only an initial size; the list grows as needed.
    ArrayList tableList = new ArrayList(10);

    for (int i = 0; i < columns.size(); i++) {
      try {
        // A column whose table cannot be read is skipped silently, so the result can be shorter
        // than the input.
        Object table = ((Column) columns.get(i)).getTable();
        if (!tableList.contains(table)) {
          tableList.add(table);
        }
      }
      catch(MdException e){}
    }

    return tableList;
  }

}
