package com.ralnoro.wadmin.visuals;

import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.ForeignKey;
import com.ralnoro.metadata.Index;
import com.ralnoro.metadata.KeyAssociation;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdModelUtil;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.Tree;
import com.ralnoro.metadata.UniqueKey;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.AppServerException;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsMessagesWindow;
import com.ralnoro.workspace.visuals.SASLogDialog;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

/**
 * The DefineTablesWizardTab is the tab which displays the tables a user can
 * register from the currently-selected library. It extends the
 * WsDescriptionWizardTab so that it can be added to a wizard.
 *
 *
 * @see          com.ralnoro.workspace.WsDescriptionWizardTab
 */
public class DefineTablesWizardTab extends WsDescriptionWizardTab {

  /** Utility used to manage resource bundles */
  protected static WAdminResource bundle =
          new WAdminResource(DefineTablesWizardTab.class);

  /** The help product **/
  protected static String HELP_PRODUCT = "HelpProduct";

  /** Holds the log lines */
  protected StringSeqHolder m_logLinesHolder;

  /** The engine associated with the library */
  protected String m_strEngine = "BASE";

  /** The panel holding the selectable list */
  protected TablePanel m_appPanel;

  /** AppServer to create library, get tables and columns */
  protected AppServer myAppServer;

  /** Flag for DB2MVS engine */
  protected boolean m_DB2MVS = false;

  /** Set if we get an AppServerException from the netframe */
  protected boolean m_AppServerException = false;

  /** Set if there was a non SAS error (MDException/SQLException/Exception) */
  protected boolean m_nonSASerror = false;

  /** Flag to know when there are tables with columns */
  protected boolean hasColumns;

  /** Set to true if there was an error adding the primary key */
  protected boolean m_PrimaryKeyError;

  /** Set to true if there was an error adding a foreign key */
  protected boolean m_ForeignKeyError;

  /** Set to true if there was an error adding a column */
  protected boolean m_ColumnsError = false;

  /** Set to true if there was an error adding an index */
  protected boolean m_IndexError;

  /** SQL Query */
  protected String sqlString;

  /** strLibRef */
  protected String strLibRef;

  /** Name of the engine from the wizard data, such as BASE or ODBC */
  protected String productName = "";

  /** Lib/member name */
  protected String tableTrimName;

  /** Loop bool */
  protected boolean fDone;

  /** Metadata Repository id */
  protected String strID;

  /** Connection Options */
  protected String strConnectionOptions;

  /** SAS login username/pw */
  protected String strBestLogin;

  /** Schema name */
  protected String strSchema;

  /** Metadata Repository Objectstore */
  protected MdObjectStore store;

  /** Table being added */
  protected PhysicalTable newTable;

  /** List of column names for table being added */
  protected ArrayList newColumnNames;

  /** List of PhysicalTables found in the selected libref */
  protected ArrayList newTables;

  /** List of physical table names */
  protected ArrayList newTablesNames;

  /** Reference to messages window */
  protected WsMessagesWindow msgWindow;

  /**
   * Consructor - handles initial wizard tab properties
   */
  public DefineTablesWizardTab() {
    super();
    setDescription(bundle.getString("DefineTablesWizardTab.Description.txt"));
    init();
  }

  /**
   * Initialize layout
   */
  public void init() {

    // HELP_PRODUCT is static, so this reset applies to every instance. The key and index flags are
    // not reset here; their create methods reset them.
    HELP_PRODUCT = "HelpProduct";
    m_strEngine = "BASE";
    productName = "";
    m_DB2MVS = false;
    m_AppServerException = false;
    m_nonSASerror = false;
    m_ColumnsError = false;

    m_appPanel = new TablePanel(true);
    msgWindow = Workspace.getWorkspace().getMessagesWindow();

    this.setHelpProduct("wdb");
    this.setHelpTopic("select_tables_win");

    setLayout(new GridBagLayout());
    add(m_appPanel,
        new GridBagConstraints(0, 0, 3, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                               0, 0));
  }
  
  /**
   * Actions taken as a result of advancing or returning from this tab
   *
   * @param pBln <B>TRUE</B> to collect the data<br>
   *             <B>FALSE</B>to set the data in the UI fields
   * @return boolean
   * @exception MdException
   * @see com.ralnoro.metadata.CMetadata
   */
  public boolean doDataExchange(boolean pBln)
          throws MdException {

    // if reading data in from dialog....
    if (!pBln) {

      // Fills the list when data is pushed to the UI; the branch below registers tables when data
      // is collected.
      handleRead();

    } // if pBln was false
    else {

      // get the list of tables to be registered and add them to the metadata
      // registry
      m_appPanel.doDataExchange(pBln);

      OpRequestUI oTmp = new OpRequestUI(bundle.getString(
              "WriteMetadataProgressIndicator.Msg.Message.txt"));

      oTmp.setTitle(bundle.getString(
              "WriteMetadataProgressIndicator.Msg.Title"));

      // registerTables, run through cRunnableMethod, sets the error flags checked below.
      oTmp.execute(new cRunnableMethod());

      // If there was an AppServer exception during the background thread
      // execution, prompt the user to view the SAS log
      if (m_AppServerException) {
        showSASLog("Errors occurred during SAS execution. Do you want to view the SAS log?");
      }
      
      // Gives the user a pop up message if there were any non-AppServerException errors
      if (m_nonSASerror || m_PrimaryKeyError ||
          m_ForeignKeyError || m_ColumnsError || m_IndexError) {
        MessageUtil.displayMessage("Errors occurred during table registration. View the Message window for details.",
                                   JOptionPane.ERROR_MESSAGE);
      }
    }

    return true;
  }

  /**
   * Validate before leaving tab: at least one table must be selected
   *
   * @return boolean
   */
  public boolean validateData() {

    if (m_appPanel.getSelectedList().length < 1) {
      MessageUtil.displayMessage(bundle.getString("TablePanel.SelectTable.Error.txt"), JOptionPane.ERROR_MESSAGE);

      return false;
    }

    return true;

  }

  /**
   * handler for the next button
   */
  public void onNext() {
  	//before we do anything here we need to make we have selected a table.
  	if (!validateData()) { //if no table is selected returns false.
			return;
		}
  	else{
	    try {
	      // Pushes the panel's selection into the wizard data before the wizard advances.
	      m_appPanel.doDataExchange(true);
	      super.onNext();
	    }
	    catch (Exception exception) {
	      msgWindow.addMessage("ERROR: exception occurred in onNext() method, DefineTablesWizardTab:");
	      msgWindow.addMessage(exception.getMessage() + "\n");
	      m_nonSASerror = true;
	    }
  	}
  }

  /**
   * Returns the messages to be displayed in the finish tab
   *
   * @return String - the message to be displayed to the user
   */
  public String createFinishString() {

    // Requires this tab to sit inside a WAWizardDialog whose REPOSITORY data is set.
    WAWizardDialog dialog =
            ((WAWizardDialog) this.getTopLevelAncestor());

    CMetadata masterObject =
            (CMetadata) dialog.getWizardData("REPOSITORY");
    String strRepository =
            masterObject.getName();

    String strBase = bundle.messageString("DefineTablesWizardTab.finishinfo.txt",
                   strRepository);

		Tree trGroup = (Tree) dialog.getWizardData("GROUP");
		if (trGroup!=null) {
			String strFolder = trGroup.getName();
			strBase += bundle.messageString("DefineTablesWizardTab.finishGroupInfo.txt",strFolder);
		}
    
  	strBase += bundle.messageString("DefineTablesWizardTab.coloninfo.txt"); //$NON-NLS-1$
    strBase += "\n";
    strBase += "\n";
    
    // Lists every table in the panel's table list, not only the selected entries.
    Object[] tablesArray = m_appPanel.getTableList();

    for (int i = 0; i < tablesArray.length; i++) {
      String manip = (String) tablesArray[i];
      manip = stripTableName(manip);

      // No separator follows the last name. With an empty list, only the heading and the two
      // newlines are returned.
      if (i == tablesArray.length - 1) {
        strBase = strBase + manip;
      }
      else {
        strBase = strBase + manip + ", ";
      }
    }

    return strBase;
  }

/*
  Takes an input string, determines how many trailing whitespaces are on the
  string, and then removes them from the string, and returns that string.  The
  list boxes put trailing whitespaces on their selections.
*/
  protected String stripTableName(String str) {

  int len = str.length();
  String last = null;

  // Only trailing blanks are removed: "ORDERS   " becomes "ORDERS", an all-blank string becomes
  // "", and leading blanks stay.
  while (len > 0 && String.valueOf(str.charAt(len - 1)).equals(" ")) {
    len--;
    } // while
    str = str.substring(0, len);
    return str;
  } // stripTableName

  /**
   * Returns the value as a single-quoted SAS string literal.
   */
  private static String singleQuoted(String value) {
    // Every single quote is doubled, so a'b becomes 'a''b'. String.valueOf turns null into "null".
    return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
  }

  /**
   * Returns the value as a double-quoted SAS string literal.
   */
  private static String doubleQuoted(String value) {
    // Every double quote is doubled, so a"b becomes "a""b". Null becomes "null".
    return "\"" + String.valueOf(value).replaceAll("\"", "\"\"") + "\"";
  }


  /**
   * Fills the table list from the result set passed to the wizard and
   * lets the Table panel do its data exchange.
   */
  protected void handleRead() {

    WAWizardDialog dialog = (WAWizardDialog) this.getTopLevelAncestor();
    dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // get the list that is displayed to the user, and clear it
    DefaultListModel lMod = m_appPanel.getListModel();
    lMod.clear();

    // get the MVA passed to the wizard framework when the wizard was launched
    MVAResultSet mvaResult = (MVAResultSet) dialog.getWizardData("MVARESULT");

    // getString(1) is read before the first next(), so the result set must already be on its first
    // row. At least one element is always added.
    String strTest = "";
    fDone = true;

    // loop through the data store in the result set and
    // pass the tables found back to the Table panel
    while (fDone) {

      try {
        lMod.addElement(mvaResult.getString(1));
        fDone = mvaResult.next();
      } // try
      catch (SQLException se) {
        fDone = false;
        msgWindow.addMessage("ERROR: SQLException occurred in handleRead() method, table " +
                             tableTrimName);
        msgWindow.addMessage(se.getMessage() + "\n");
        m_nonSASerror = true;

        return;
      }
    } // while

    // Send the table list back to the Table panel, have it do a data exchange
    try {
      m_appPanel.doDataExchange(false);
    } // try
    catch (MdException ex) {
      msgWindow.addMessage("ERROR: MdException occurred when handleRead() method called doDataExchange(false), table " +
                           tableTrimName);
      msgWindow.addMessage(ex.getMessage() + "\n");
      m_nonSASerror = true;
      return;
    }

    dialog.setCursor(null);
  }

  /**
   * Set Engine
   *
   * @param pstrEngine
   */
  public void setEngine(String pstrEngine) {
    m_strEngine = pstrEngine;
  }

  /**
   * Get LogLinesHolder
   *
   * @return StringSeqHolder m_logLinesHolder
   */
  public StringSeqHolder getLogLinesHolder() {
    return m_logLinesHolder;
  }

  /**
   * Returns the primary unique key of the table, or null if it has none.
   *
   * @param table the table whose unique keys are searched
   */
  public static UniqueKey getPrimaryKey(PhysicalTable table) throws MdException
  {
    UniqueKey key = null;
    // Returns the first key with IsPrimary equal to 1. Returns null when the table has no unique
    // key list or no key is primary.
    AssociationList uKeyList = table.getUniqueKeys();
    if (uKeyList == null)
	return key;

    for (int i = 0; i < uKeyList.size(); i++)
    {
      UniqueKey uKey = (UniqueKey)uKeyList.get(i);
      int isPrimary = uKey.getIsPrimary();
      if (isPrimary == 1)
      {
	return uKey;
      }
    }
    return key;

  }

  public static Column getColumn(PhysicalTable table,
				 String columnName) throws MdException
  {
    Column theColumn = null;
    AssociationList columnList = table.getColumns();
    if (columnList == null)
      return theColumn;

    for (int i = 0; i < columnList.size(); i++)
    {
      Column col = (Column)columnList.get(i);
      // Exact, case-sensitive match on the column name. Returns null when no column matches.
      if (col.getName().equals(columnName))
      {
	return col;
      }
    }
    return theColumn;
  }

  public void registerTables() {

    Object[] tablesArray = m_appPanel.getTableList();
    WAWizardDialog dialog = (WAWizardDialog) this.getTopLevelAncestor();

    // For all engines, including ACCESS, we need the sas library
    // so we must change the method used to retrieve the library name.
    strLibRef = (String) dialog.getWizardData("RIOLIBREF");

    myAppServer = (AppServer) dialog.getWizardData("AppServer");
    // Set before any query of this run is submitted. showSASLog later opens the log of this same
    // AppServer.
    myAppServer.setCloseOnError(false);

    try {
      SASLibrary sasLib = (SASLibrary) dialog.getWizardData("SELECTEDLIBRARY");
      DatabaseSchema databaseSchema = (DatabaseSchema) dialog.getWizardData("SCHEMA");

      strConnectionOptions = (String) MdModelUtil.getConnectionOptions(sasLib);
      strBestLogin = "";

      // Decided from the engine name before the loop below rewrites m_strEngine to "DB2", so this
      // check must stay ahead of that rewrite. For DB2OS engines strBestLogin stays empty, so the
      // key queries, which always append it, pass no login.
      if (!m_strEngine.startsWith("DB2OS")) {
        strBestLogin = (String) MdModelUtil.getBestLoginString(
          MdModelUtil.getBestLogin(sasLib),
          Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(
          "Workspace.EncodePasswords", true));
      }
      
      strSchema = (String) databaseSchema.getSchemaName();
      // Keeps the 8 characters at positions 9 to 16 of the repository FQID, so the FQID must be at
      // least 17 characters long. A shorter one throws StringIndexOutOfBoundsException, which the
      // MdException handler does not catch.
      strID = (((CMetadata) dialog.getWizardData("REPOSITORY")).
              getFQID()).substring(9, 17);
      
      Tree group = null;
      if (dialog.getWizardData("GROUP") != null) {
      	group = (Tree) dialog.getWizardData("GROUP");
      }
      
      store = (MdObjectStore) dialog.getWizardData("OBJECTSTORE");
      
      newTables = new ArrayList();
      newTablesNames = new ArrayList();      
      
      productName = (String) dialog.getWizardData("ENGINE");
      
      // productName decides which engines skip the index, primary key and foreign key steps. EXCEL
      // and MYSQL match anywhere in the name, INFORMIX only as the whole name.
      if (productName == null) {
          productName = m_strEngine;
      }
      for (int i = 0; i < tablesArray.length; i++) {

        tableTrimName = (String) tablesArray[i];
        tableTrimName = stripTableName(tableTrimName);
      	newTable = (PhysicalTable) MdObjectFactory.createComplexMetadataObject(
              store, tableTrimName, "PhysicalTable", strID);
        // Each table becomes the dialog's master object in turn; after the loop the last table
        // remains the master object.
        dialog.setMasterObject(newTable);
        SourceDesigner.addSourceRole(newTable);

        newTable.setIsCompressed(0);
        newTable.setIsEncrypted(0);
        
        // Normalize the engine name used in the pass-through queries;
        // DB2OS engines are flagged as DB2 on z/OS.

        if (m_strEngine.startsWith("DB2")){
          if (m_strEngine.startsWith("DB2OS")) {
            m_DB2MVS = true;
          }
          m_strEngine = "DB2";
        }
        else if (m_strEngine.startsWith("ODBC")) {
	       m_strEngine = "ODBC";
		   }
        
        
        newTable.setSASTableName(tableTrimName);
        newTable.setTableName(tableTrimName);
        
        // set 'name' to same as SAS Table Name and DBMS name
        newTable.setName(tableTrimName);

        newTable.setNumRows(-1);
              
      	if (group != null) {
      		newTable.getTrees().add(group);
      	}
      	
				newTable.setMemberType("DATA");
				
        newTable.getTablePackages().add((Object)dialog.getWizardData("SCHEMA"));
 
        DBMSNamesPropertyHandler.createDBMSNamesPropertySet(
              newTable,(String)dialog.getWizardData("Case"),
                              (String)dialog.getWizardData("SpecChar"));

        // get & create column metadata
        createColumnMetadata();

        // Only tables with at least one column are kept in newTables and newTablesNames, so only
        // they get indexes, a primary key or foreign key links.
        if (hasColumns) {

          newTables.add(newTable);
          newTablesNames.add(tableTrimName);

          // Both need newColumnNames as filled by createColumnMetadata for this same table. They
          // must run after it and before the next table's column query replaces the list.
          createIndexMetadata();
          createPrimaryKeyMetadata();

        }
        else {
          m_ColumnsError = true;
          msgWindow.addMessage("Warning: No rows returned by columns query for table " + tableTrimName +
                               ", no columns registered.");
        }
        
        // Update the metadata registry with this table if it is not
        // the last table in the list.
      	if (i != (tablesArray.length - 1)) {
          try {
	          	newTable.updateMetadataAll();
	          }
          catch(MdException mde) {
            msgWindow.addMessage("ERROR: " + "MdException occurred in updateMetadataAll() from " +
                                 "background thread, registerTables() in DefineTablesWizardTab:");
            msgWindow.addMessage(mde.getMessage() + "\n");
            m_nonSASerror = true;
          }
         }
      }
      
      // Create the foreign keys between the registered tables
      if (!newTables.isEmpty()) {
        createForeignKeyMetadata();
      }
      
    }
    catch (MdException ex) {

      msgWindow.addMessage("ERROR: Exception occurred while registering tables on the " +
                           "background thread, table " + tableTrimName);
      msgWindow.addMessage(ex.getMessage() + "\n");
      m_nonSASerror = true;
    }
  }

  /**
   * Creates the requested columns on metadata objects. This method is called on
   * a background thread.
   */

  protected void createColumnMetadata() {

    MVAResultSet resultSet = null;

    Column newColumn;
    String newColumnName = "";

    // Stays false when the column query throws AppServerException, so that table is skipped and
    // reported as having no columns.
    hasColumns = false;

    sqlString = "Select NAME, TYPE, LENGTH, " +
                "FORMAT, INFORMAT, LABEL, NOTNULL " +
                "from dictionary.columns " +
                "where libname=" + singleQuoted(strLibRef.toUpperCase()) + " " +
                "and memname=" + singleQuoted(tableTrimName);

    // submit SQL query to get all columns in the table
    try {
            resultSet = myAppServer.submitSQLStatement(sqlString);
    }
    catch (AppServerException ase) {
      m_AppServerException = true;
      return;
    }

    newColumnNames = new ArrayList();

    fDone = true;

    try {

      // loop through the columns returned and add metadata for each column
      // this loop is executed once for each column

      while (resultSet.next()) {

        hasColumns = true;

        // add the newly created column to the list of columns for this table
        newColumnName = (resultSet.getString(1).trim());

        newColumn = (Column) MdObjectFactory.
                createComplexMetadataObject(store, null, newColumnName, "Column",
                                           strID);

        newColumn.setSASColumnName(newColumnName);
        newColumn.setColumnName(newColumnName);

        // Any type other than char, in any letter case, is registered as numeric.
        if (resultSet.getString(2).trim().equalsIgnoreCase("char")) {
          newColumn.setSASColumnType("C");
        } // if char
        else {
          newColumn.setSASColumnType("N");
        } // else num

        // LENGTH arrives as a double and is truncated, so 8.0 becomes 8.
        int length = (int) (resultSet.getDouble(3));
        newColumn.setSASColumnLength(length);

        // set the format
        newColumn.setSASFormat((resultSet.getString(4)).trim());

        // set the informat
        newColumn.setSASInformat((resultSet.getString(5)).trim());

        // set the label
        String spropLab = (resultSet.getString(6)).trim();
        newColumn.setDesc(spropLab);

        // set whether or not nullable
        if ((resultSet.getString(7)).trim().equalsIgnoreCase("NO")) {
          newColumn.setIsNullable(1); // true
        } // if not null
        else {
          newColumn.setIsNullable(0); // false
        } // else null allowed

        // The Column and its name are appended in the same step. So a name's position in
        // newColumnNames is its Column's position in newTable.getColumns(), which the index and
        // primary key code rely on when calling elementAt(colIndex).
        newTable.getColumns().addElement(newColumn);
        newColumnNames.add(newColumnName);

      } // while resultSet.next()
    } // try
    catch (Exception ex) {
      msgWindow.addMessage("ERROR: Exception occurred creating column metadata for table " +
                           tableTrimName);
      msgWindow.addMessage(ex.getMessage() + "\n");
      m_nonSASerror = true;
      m_ColumnsError = true;

    }

    try {
      resultSet.close();
    } // try
    catch (SQLException ex) {
      msgWindow.addMessage("ERROR: SQLException occurred closing column result set, table " +
                           tableTrimName);
      msgWindow.addMessage(ex.getMessage() + "\n");
      m_nonSASerror = true;
    }
  }

  /**
   * Creates the requested indexes on metadata objects. This method is called on
   * a background thread.
   */

  protected void createIndexMetadata() {

    MVAResultSet indexResultSet = null;

    Index index; 
    Column column;

    // Reset for each table, so the summary in doDataExchange sees only the index outcome of the
    // last table processed.
    m_IndexError = false;

    // EXCEL and INFORMIX engines are skipped
    if ((productName.indexOf("EXCEL") > -1) ||
        (productName.equalsIgnoreCase("INFORMIX")) ||
        (productName.equalsIgnoreCase("OLEDBINFORMIX"))) {
      return;
    }

    try {
      // submit SQL query to get all indexes on the current table
      StringBuffer sqlStringBuff = new StringBuffer();
      // The engine, login and connection options form the CONNECT clause. The results go to
      // WORK._Indexes, which getTable reads below.
      if (!m_DB2MVS) {
        sqlStringBuff.append("PROC SQL; CONNECT TO ").append(m_strEngine).
                append("(").append(strBestLogin).append(strConnectionOptions).
                append("); \n").
                append("  CREATE TABLE _Indexes AS \n");
        sqlStringBuff.append("  SELECT COLUMN_NAME, INDEX_NAME, SEQ_IN_INDEX, UNIQUE\n").
              append("      FROM CONNECTION TO ").append(m_strEngine).
              append("(DBMS::Indexes(\"\",").append(doubleQuoted(strSchema)).append(",").
              append(doubleQuoted(tableTrimName)).append("))\n");
        sqlStringBuff.append("QUIT; \n");

      } else {

      // For DB2 on z/OS, no login is passed and the schema name is
      // given as both the first and the second argument.
        sqlStringBuff.append("PROC SQL; CONNECT TO ").append(m_strEngine).
                append("(").append(strConnectionOptions).append("); \n").
                append("  CREATE TABLE _Indexes AS \n");
        sqlStringBuff.append("  SELECT COLUMN_NAME, INDEX_NAME, SEQ_IN_INDEX, UNIQUE\n").
              append("      FROM CONNECTION TO ").append(m_strEngine).
              append("(DBMS::Indexes(").append(doubleQuoted(strSchema)).append(",").
              append(doubleQuoted(strSchema)).append(",").
              append(doubleQuoted(tableTrimName)).append("))\n");
        sqlStringBuff.append("QUIT; \n");
      }

      myAppServer.submitSrc(sqlStringBuff.toString());
      indexResultSet =  myAppServer.getTable("WORK", "_Indexes", null, null, null);

    }
    catch (AppServerException ase) {
      m_AppServerException = true;
      m_IndexError = true;
      msgWindow.addMessage("ERROR: AppServerException occurred executing index " +
                           "metadata query for table " + tableTrimName);
      msgWindow.addMessage(ase.getMessage() + "\n");
      return;
    }
 
    int colIndex = -1;

    String indexName;
    String columnName;

    ArrayList indexNames = new ArrayList();
    fDone = true;
    String indexTest = new String("");

    try {

      // loop through the indexes returned and add metadata for each index
      // this loop is executed once for each index

      while (indexResultSet.next()) {

        // get the column on which the index is built
        columnName = (indexResultSet.getString(1)).trim();

        // Blank names, and names not among this table's columns, skip the row but mark the index
        // step as failed.
        if (columnName.length() < 1) {
          m_IndexError = true;
          msgWindow.addMessage("Warning: Blank column name returned by index query for " +
                               "table " + tableTrimName);
          continue;
        }

        indexName = (indexResultSet.getString(2)).trim();

        if (indexName.length() < 1) {
          m_IndexError = true;
          msgWindow.addMessage("Warning: Blank index name returned by index query for " +
                               "table " + tableTrimName);
          continue;
        }

        colIndex = -1;

          colIndex = newColumnNames.indexOf(columnName);

          if (colIndex < 0) {
            m_IndexError = true;
            msgWindow.addMessage("Warning: Bad column name returned by index query for " +
                                 "table " + tableTrimName);
            continue;
          }

        // Rows of one index must arrive one after another, because indexTest holds only the name
        // of the index created last. Rows (A, IX1), (B, IX1), (C, IX2) build IX1 on A and B, then
        // IX2 on C. A name seen earlier but not on the row just before starts a second Index
        // object.
        if ((indexTest != null) && (indexName.trim().equals(indexTest))) {
          int in_idx = indexNames.indexOf(indexName);
          if (in_idx < 0) {
            m_IndexError = true;
            msgWindow.addMessage("Warning: Bad index name returned by index query for " +
                                 "table " + tableTrimName);
            continue;
          }

          // in_idx is a position in indexNames and is used here as a position in
          // newTable.getIndexes(), so both lists must hold the same indexes in the same order.
          index = (Index) newTable.getIndexes().elementAt(in_idx);

        } // if
        else {

          index = (Index) MdObjectFactory.createComplexMetadataObject(
                  store, null, (indexName), "Index", strID);

          index.setOwningPhysicalTable(newTable);

          index.setIndexName(indexName);
          index.setIsUnique(indexResultSet.getInt(4));

          indexTest = indexName;

        } // else

        column = (Column) newTable.getColumns().elementAt(colIndex);
        index.getColumns().add(column);

        if (!indexNames.contains(indexName)) {
                  indexNames.add(indexName);
        }
      } // while
    } // try
    catch (Exception ex) {
      msgWindow.addMessage("ERROR: Exception occurred creating index " +
                           "metadata for table " + tableTrimName);
      msgWindow.addMessage(ex.getMessage() + "\n");
      m_nonSASerror = true;
      fDone = false;
      m_IndexError = true;
    }

    try {
      indexResultSet.close();
    } // try
    catch (SQLException ex) {
      msgWindow.addMessage("ERROR: SQLException occurred closing index result set " +
                           "for table " + tableTrimName);
      msgWindow.addMessage(ex.getMessage() + "\n");
      m_nonSASerror = true;
    }
  }

  /**
   * Creates the primary keys as metadata on the passed physical table object.
   * This method is called on a background thread.
   */
  protected void createPrimaryKeyMetadata() {

    MVAResultSet keyResultSet = null;
    UniqueKey key;
    Column column;
    String columnName = null;
    String newKeyName;
    int colIndex = -1;

    // Reset for each table, like m_IndexError, so only the last table's primary key outcome
    // reaches the summary in doDataExchange.
    m_PrimaryKeyError = false;

    // EXCEL engines are skipped
    if (productName.indexOf("EXCEL") > -1) {
      return;
    }

    // retrieve from database engine a list of primary key columns
    sqlString = "PROC SQL; \n" +
                      "  CONNECT TO " + m_strEngine + "(" + strBestLogin + strConnectionOptions + "); \n" +
                      "  CREATE TABLE _PrimaryKeys AS \n";
    sqlString += "  SELECT COLUMN_NAME FROM CONNECTION TO " + m_strEngine + "(DBMS::PrimaryKeys(" + "\"\"," +
              doubleQuoted(strSchema) + "," + doubleQuoted(tableTrimName) +
              "))\n";
    sqlString += "QUIT; \n";

    try {

      myAppServer.submitSrc(sqlString);
      keyResultSet =  myAppServer.getTable("WORK", "_PrimaryKeys", null, null, null);

    }
    catch (AppServerException ase) {
      m_AppServerException = true;
      m_IndexError = true;
      msgWindow.addMessage("ERROR: AppServerException occurred executing primary " +
                           "key metadata query for table " + tableTrimName);
      msgWindow.addMessage(ase.getMessage() + "\n");
      return;
    }

    ArrayList primaryKeyColNames = new ArrayList();
    fDone = true;
    String keyColumnTest = new String("");

    try {

      // loop through the primary key columns returned and add metadata for each key column
      // this loop is executed once for each primary key column

      while (keyResultSet.next()) {

        // get all primary key columns for the physical table
        columnName = keyResultSet.getString(1).trim();

        if (columnName.length() < 1) {
          m_PrimaryKeyError = true;
          msgWindow.addMessage("Warning: Blank column name returned by primary " +
                               "key query for table " + tableTrimName);
          continue;
        }

        colIndex = -1;

        colIndex = newColumnNames.indexOf(columnName);

        if (colIndex < 0) {
          m_PrimaryKeyError = true;
          msgWindow.addMessage("Warning: Bad column name returned by primary key " +
                               "query for table " + tableTrimName);
          continue;
        }

        newKeyName = tableTrimName + "." + bundle.getString("Common.DefaultPrimaryKey.txt");
        key = null;

        // newKeyName is the same for every row of this table, so only the first valid row creates
        // the UniqueKey and later rows add their column to it. Primary key columns ID and LINE
        // give one key with two keyed columns.
        if (!newKeyName.trim().equals((keyColumnTest))) {

          key = (UniqueKey) MdObjectFactory.createComplexMetadataObject(
                  store,
                  null,
                  newKeyName,
                  "UniqueKey",
                  strID);

          key.setName(newKeyName);
          key.setIsPrimary(1);

          keyColumnTest = newKeyName;
          newTable.getUniqueKeys().addElement(key);

        } // if
        else {
          // The new table's unique key list holds only the key added above, so element 0 is that
          // key.
          key = (UniqueKey) newTable.getUniqueKeys().elementAt(0);

        } // else

        column = (Column) newTable.getColumns().elementAt(colIndex);

        key.getKeyedColumns().add(column);

        primaryKeyColNames.add(newKeyName);
      }  // while

    }
    catch (Exception ex) {
      msgWindow.addMessage("ERROR: Exception occurred creating primary key " +
                           "metadata for table " + tableTrimName);
      msgWindow.addMessage(ex.getMessage() + "\n");
      m_nonSASerror = true;
      m_PrimaryKeyError = true;
      fDone = false;
    }

    try {
      keyResultSet.close();
    } // try
    catch (SQLException ex) {
      msgWindow.addMessage("ERROR: SQLException occurred closing primary key " +
                           "result set for table " + tableTrimName);
      msgWindow.addMessage(ex.getMessage() + "\n");
      m_nonSASerror = true;
    }
  }

  /**
   * Creates the foreign keys as metadata on the passed physical table object.
   * This method is called on a background thread.
   */

  protected void createForeignKeyMetadata() {

    MVAResultSet keyResultSet = null;
    ForeignKey key;
    String newKeyName;
    KeyAssociation keyAssoc;
    UniqueKey primaryKey;
    // Reset once per run, before any table, so a failure on any table stays set.
    m_ForeignKeyError = false;

    // EXCEL & MYSQL engines are skipped
    if ((productName.indexOf("EXCEL") > -1) ||
        (productName.indexOf("MYSQL") > -1)) {
      return;
    }

    // Loop through each table, and create the query, and execute it on the AS.
    // The query is submitted once for each table.
    for (int i = 0; i < newTables.size(); i++) {

      PhysicalTable physTabletemp = (PhysicalTable) newTables.get(i);
      String physTableName = physTabletemp.getName();

      // retrieve from database engine a list of foreign key columns
      sqlString = "PROC SQL; \n" +
                        "  CONNECT TO " + m_strEngine + "(" + strBestLogin + strConnectionOptions +  "); \n" +
                        "  CREATE TABLE _ForeignKeys AS \n";

      sqlString += "  SELECT PKCOLUMN_NAME, FKTABLE_NAME, FKCOLUMN_NAME " +
                      "\n";
      // The registered table is passed as the primary-key table and the foreign side is left
      // empty. Each row then names a column of this table and a column of a table that refers to
      // it.
      sqlString += "  FROM CONNECTION TO " + m_strEngine + "(DBMS::ForeignKeys(" + "\"\"," +
              doubleQuoted(strSchema) + "," + doubleQuoted(physTableName) +
              ", \"\", \"\", \"\"))\n";
      sqlString += "QUIT; \n";

      try {

        int status = myAppServer.determineStatus();

        // A non-zero status stops foreign keys for all remaining tables, while an
        // AppServerException below skips only the current one.
        if (status != 0) {
          m_ForeignKeyError = true;
          msgWindow.addMessage("ERROR: Bad Appserver status: " + status +
                               ". Cannot submit foreign key query for table " +
                               physTableName);
          return;
        }

        myAppServer.submitSrc(sqlString);
      }
      catch (AppServerException ase) {
        m_AppServerException = true;
        m_ForeignKeyError = true;
        msgWindow.addMessage(
          "ERROR: AppServerException occurred executing foreign key " +
          "metadata query for table " + physTableName);
        msgWindow.addMessage(ase.getMessage() + "\n");
        continue;
      }
      keyResultSet = myAppServer.getTable("WORK", "_ForeignKeys", null, null,
                                          null);

      String localTableName; // we store the primary key table here
      String localColumnName;
      String foreignTableName;
      String foreignColumnName; // we store the primary key column here

      PhysicalTable localTable;
      PhysicalTable foreignTable;

      Column localColumn;
      Column foreignColumn;

      fDone = true;
      String foreignKeyColumnTest = new String("");
      ForeignKey lastForeignKey = null;

      try {

        // loop through the foreign key columns returned and add metadata for each foreign key
        // column this loop is executed once for each foreign key column

        while (keyResultSet.next()) {

          localColumnName = keyResultSet.getString(1).trim();
          foreignTableName = keyResultSet.getString(2).trim();
          foreignColumnName = keyResultSet.getString(3).trim();

          if (localColumnName.length() < 1) {
            m_ForeignKeyError = true;
            msgWindow.addMessage(
              "ERROR: No primary column name returned by foreign key query on table " +
              physTableName);
            continue;
          }

          if (foreignColumnName.length() < 1) {
            m_ForeignKeyError = true;
            msgWindow.addMessage(
              "ERROR: No foreign column name returned by foreign key query on table " +
              physTableName);
            continue;
          }

          if (foreignTableName.length() < 1) {
            m_ForeignKeyError = true;
            msgWindow.addMessage(
              "ERROR: No foreign table name returned by foreign key query on table " +
              physTableName);
            continue;
          }

          // localIndex is the position of the table being queried. foreignIndex is -1 for
          // referring tables not registered in this run.
          int localIndex = newTablesNames.indexOf(physTableName);
          int foreignIndex = newTablesNames.indexOf(foreignTableName);

          // Only tables registered in this run are linked by foreign keys.

          if (foreignIndex > -1 && localIndex > -1) {

            localTable = null;
            foreignTable = null;

            localTable = (PhysicalTable) newTables.get(localIndex);
            foreignTable = (PhysicalTable) newTables.get(foreignIndex);

            foreignColumn = getColumn(foreignTable, foreignColumnName);
            localColumn = getColumn(localTable, localColumnName);

            // Rows whose columns are not found on the registered tables are dropped without
            // setting an error flag.
            if (foreignColumn == null || localColumn == null) {
              continue;
            }

            // One ForeignKey per referring table, named primary-key table then referring table.
            // For ORDERS referred to by ITEMS the name is "ORDERS.ITEMS", and the key is set on
            // ITEMS.
            newKeyName = physTableName + "." + foreignTableName;
            key = null;

            if (!newKeyName.trim().equals((foreignKeyColumnTest))) {

              key = (ForeignKey) MdObjectFactory.createComplexMetadataObject(
                      store,
                      null,
                      newKeyName,
                      "ForeignKey",
                      strID);

              key.setTable(foreignTable);
              // getPrimaryKey returns null when the primary-key table got no primary key, and that
              // null becomes the partner key.
              primaryKey = getPrimaryKey(localTable);
              key.setPartnerUniqueKey(primaryKey);

              foreignKeyColumnTest = newKeyName;
              lastForeignKey = key;
            } // if
            else {
              // Consecutive rows for the same referring table add their column to the foreign
              // key created for this pair of tables instead of creating another.
              key = lastForeignKey;

              // else
            }

            key.getKeyedColumns().add(foreignColumn);

            // One KeyAssociation per column pair, named primary column then foreign column, such
            // as "ID.ORDER_ID".
            newKeyName = localColumnName + "." + foreignColumnName;
            keyAssoc = null;

            keyAssoc = (KeyAssociation) MdObjectFactory.
                    createComplexMetadataObject(store,
                                                null,
                                                newKeyName,
                                                "KeyAssociation",
                                                strID);

            keyAssoc.setForeignKeyColumn(foreignColumn);
            keyAssoc.setUniqueKeyColumn(localColumn);
            // Set the foreignKey that this association belongs to.
            keyAssoc.setOwningForeignKey(key);
          }
        } // while
      } // try
      catch (Exception ex) {
        fDone = false;
        m_ForeignKeyError = true;
        msgWindow.addMessage("ERROR: Exception occurred creating foreign key " +
                             "metadata for table " + physTableName);
        msgWindow.addMessage(ex.getMessage() + "\n");
        m_nonSASerror = true;
        try {
          keyResultSet.close();
        }
        catch (SQLException sqle) {
          msgWindow.addMessage(sqle.getMessage() + "\n");
        }
        continue;
      }

      try {
        keyResultSet.close();
      } // try
      catch (SQLException ex) {
        msgWindow.addMessage(
          "ERROR: SQLException occurred closing foreign key result set " +
          "for table " + physTableName);
        msgWindow.addMessage(ex.getMessage() + "\n");
        m_nonSASerror = true;
      }
    } // for
  }

  /**
   * Display a message dialog with the SAS log.
   *
   * @param message       Message displayed to user indicating errors
   *                      occurred and prompting the user to view the SAS log.
   */
  public void showSASLog(String message) {

    int opt = MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);
    // Only Yes opens the log dialog.
    if (opt == JOptionPane.YES_OPTION) {
      SASLogDialog dlg =
              new SASLogDialog(Workspace.getWorkspace(), "Log", true,
                               myAppServer);
      dlg.show();
    }
  }

  /**
   * Called by the wizard framework to set various properties of the wizard. The
   * properties are set as follows: helproduct = the product ID to set when
   * calling the online help engine. Always call the super class method, as it
   * does common settings.
   *
   * @param pstrName  name of the property
   * @param pobjValue the value of the property, usually a string
   */
  public void setTabProperty(String pstrName, Object pobjValue) {

    super.setTabProperty(pstrName, pobjValue);

    // Matches the property name against HELP_PRODUCT without regard to case.
    if (pstrName.equalsIgnoreCase(HELP_PRODUCT)) {
      setHelpProduct((String) pobjValue);
    } // if help
  }

  /**
   * Runnable instance - create tables specified by the user from the list.
   *
   * @see         Runnable
   */
  protected class cRunnableMethod implements Runnable {

    /**
     * Implements Runnable.run()
     */
    public void run() {
      registerTables();
    }
  }
}
