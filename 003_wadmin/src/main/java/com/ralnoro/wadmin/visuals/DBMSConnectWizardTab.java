/*
 * Wizard tab that hosts a connection panel and, on validation, checks that the chosen library can
 * be reached and holds tables. validateData reads "OBJECTSTORE" and "AppServer" from the wizard,
 * resolves the client library and the server that accesses it interactively, and makes sure a
 * libref is assigned. It then stores SELECTEDLIBRARY, RIOLIBREF, SCHEMA and the server back into
 * the wizard data and queries dictionary.tables. The open result set is passed on as MVARESULT.
 * Failures show a message or a dialog that offers the server log through the nested log dialog.
 * Once the wait cursor is set, every return path clears it.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.editor.LogListViewer;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.Util;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.rio.MVAResultSetMetaData;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.AppServerException;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;

/**
 * The parent class for all DBMS server and library connection panels
 *
 **/
public class DBMSConnectWizardTab
	extends WsDescriptionWizardTab {
	/******************************************************************
	 *   Member Variables
	 *******************************************************************/
	protected AbstractConnectPanel m_appPanel;
	protected String m_SpecChar;
	/**
	 * Starts as the constructor's engine, or "BASE" when that is empty; wizard "ENGINE" data takes
	 * precedence during validation.
	 */
	protected String m_engineType;
	/**
	 * These key names are static, so they are shared by all instances; they are set in each
	 * constructor and stay null until the first tab is built.
	 */
	static protected String LIBRARYPANEL_EDITABLE;
	static protected String HELP_PRODUCT;
	static protected String DEFAULTENGINE;
	/**
	 * Static but reassigned by every constructor.
	 */
	static WAdminResource bundle;

	/**************************************************************
	*   Constructors
	**************************************************************/

	/**
	*   default constructor
	*/
	public DBMSConnectWizardTab() {
		// An empty engine resolves to DEFAULTENGINE, "BASE".
		this("", "");
	}

	/**
	*   overloaded constructor
	*
	* @param    strDescription <code>String</code> the description of the object
	*/
	public DBMSConnectWizardTab(String strDescription) {
		this(strDescription, "");
	}

	/**
	*   overloaded constructor
	*
	* @param   strDescription <CODE>String</CODE> the description of the object
	* @param   engine <CODE>String</CODE> the engine type; BASE is used when empty
	*/
	public DBMSConnectWizardTab(String strDescription, String engine) {
		super(strDescription);
		LIBRARYPANEL_EDITABLE = "LibraryPanelEditable";
		HELP_PRODUCT = "HelpProduct";
		DEFAULTENGINE = "BASE";
		bundle =
			new WAdminResource(
				DBMSConnectWizardTab.class);
		// engine must be non-null because length() is called on it; for example, "" gives "BASE"
		// and "ODBCEXCEL" is kept as is.
		if (engine.length() > 0) {
			m_engineType = engine;
		} else {
			m_engineType = DEFAULTENGINE;
		}
	}

	/**
	*   moves data between the panel and the data of the control
	*/
	public boolean doDataExchange(boolean fValidate) throws MdException {
		// The panel's result is ignored and this always returns true; only an exception reports a
		// failure.
		m_appPanel.doDataExchange(fValidate);
		return true;
	}
	/**
	*   initialize persistent values
	*/
	public void _initialize() {
		// m_appPanel must be assigned before this runs; it fills grid cells 0–2, and subclasses
		// place further panels from row 3.
		setLayout(new GridBagLayout());

		add(
			m_appPanel,
			new GridBagConstraints(
				0,
				0,
				3,
				3,
				1.0,
				1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(6, 6, 6, 5),
				0,
				0));
	}

	public boolean validateData() {
		// The panel's own check runs first, before the wait cursor is shown.
		if (m_appPanel.validateData() == false) {
			return false;
		}

		WAWizardDialog wdlg =
			(WAWizardDialog) getTopLevelAncestor();
		wdlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		MdObjectStore mdOmr = null;
		mdOmr = (MdObjectStore) wdlg.getWizardData("OBJECTSTORE");
		boolean result = false;

		AppServer selectedServer = null;
		// Without an "AppServer" entry the tab fails without showing a message.
		if (null != wdlg.getWizardData("AppServer")) {
			selectedServer = (AppServer) wdlg.getWizardData("AppServer");
		} else {
			wdlg.setCursor(null);
			return false;
		}

		// server through which the library is accessed interactively
		AppServer curAppServer = null;
		// The objective in this part is to get a library reference where the library is assigned.
		String strLibref = "";
		Object myLibRefObject = null;
		// current library, client library...
		SASLibrary clientLibRef = null;
		try {
			// A null client library means the library could not be resolved for the selected
			// server; a message is shown.
			clientLibRef =
				LibraryUtil.getClientLibrary(
					m_appPanel.getLibrary(),
					selectedServer);
			if (null == clientLibRef) {
				MessageUtil.displayMessage(
					bundle.messageString(
						"DBMSConnectWizardTab.SASLibraryError.txt"),
					JOptionPane.ERROR_MESSAGE);
				wdlg.setCursor(null);
				return false;
			}
			// Stored before the libref check, so it stays in the wizard data even if later steps
			// fail.
			wdlg.addWizardData("SELECTEDLIBRARY", clientLibRef);
			curAppServer =
				LibraryUtil.interactiveAccessPath(
					clientLibRef,
					selectedServer);
			boolean assigned = curAppServer.isLibrefAssigned(clientLibRef);
			if (true == assigned) {
				strLibref = clientLibRef.getLibref();
			} else {
				// An unassigned libref reaches the generic handler below; because clientLibRef is
				// non-null there, the user gets the error dialog that offers the log.
				throw new Exception();
			}
			// if we connected via metaengine, the libref will be preassigned,
			// so reset the preassigned attribute to 0 to get a new libref assigned
			// and drop the library from the change list afterwards.
			if(true == curAppServer.isPreassignedMetaEngine(clientLibRef)) {			
				clientLibRef.setIsPreassigned(0);
				String templibref;
				// The finally block restores the preassigned flag and drops the library from the
				// change list even when assignLibref throws; the exception then reaches the
				// handlers below.
				try {
					templibref = curAppServer.assignLibref(clientLibRef);
				} finally {
					clientLibRef.setIsPreassigned(1);	
					mdOmr.removeElementFromChangeList(clientLibRef);
				}
				strLibref = templibref;
	    	}


			// Reference comparison: the interactive access server can differ from the one
			// selected, and it replaces the wizard's AppServer so later steps use it.
			if (curAppServer != wdlg.getWizardData("AppServer")) {
				wdlg.addWizardData("AppServer", curAppServer);
			}
		} catch (AppServerException e) {
			Util.printStackTrace(e);
			wdlg.setCursor(null);
			MessageUtil.displayMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (MdException mde) {
			Util.printStackTrace(mde);
			wdlg.setCursor(null);
			MessageUtil.displayMessage(mde.getMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (Exception e) {
			// A null client library here means getClientLibrary itself threw.
			if (null == clientLibRef) {
				wdlg.setCursor(null);
				MessageUtil.displayMessage(
					bundle.messageString(
						"DBMSConnectWizardTab.SASLibraryError.txt"),
					JOptionPane.ERROR_MESSAGE);
				return false;
			} else {
				Util.printStackTrace(e);
				wdlg.setCursor(null);
				showErrorDialog(wdlg, curAppServer);
				return false;
			}
		}
		MVAResultSet testTableRs = null;
		String engineType =
			((String) wdlg.getWizardData("ENGINE"));
		// Wizard "ENGINE" data overrides the engine given to the constructor.
		if (null == engineType) {
			engineType = m_engineType;
		}
		int colQty = -1;
		try {
			wdlg.addWizardData("RIOLIBREF", strLibref);
			// A getIsDBMSLibname value of 0 stores the library object itself as the schema.
			if (0 == clientLibRef.getIsDBMSLibname()) {
				//if 0 then we don't need schema
				wdlg.addWizardData("SCHEMA", clientLibRef);
			} else {
				// we check for ODBCEXCEL and ODBCACCESS
				if ((engineType.equals("ODBCEXCEL"))
					|| (engineType.equals("ODBCACCESS"))) {
					// For these engines getSchema2 must return a DatabaseSchema, or the cast
					// throws into the catch below.
					String strSchemaText =
						((DatabaseSchema) m_appPanel.getSchema2())
							.getSchemaName();
					int schemaLength = strSchemaText.length();
					if (schemaLength != 0) {
						//user selected something other than default
						wdlg.setCursor(null);
						MessageUtil.displayMessage(
							bundle.messageString(
								"DBMSConnectWizardTab.InvalidLibraryError.txt"),
							JOptionPane.ERROR_MESSAGE);
						return false;
					} else {
						// set the default one in
						wdlg.addWizardData(
							"SCHEMA",
							m_appPanel.getSchema2());
					}
				}
				wdlg.addWizardData(
					"SCHEMA",
					m_appPanel.getSchema2());
			}
			String strSpecialChar = "";
			strSpecialChar = (String) wdlg.getWizardData("SpecChar");
			// "Y" comes from the names panel through DBMSLibraryConnectWizardTab; the SAS option
			// VALIDVARNAME=ANY is set before querying so names with special characters can be
			// read.
			if (null != strSpecialChar && strSpecialChar.equals("Y")) {
				curAppServer.submitSrc("options VALIDVARNAME=ANY;");
			}

			// The libref is upper-cased to match how dictionary.tables stores library names; for
			// example, "mylib" gives libname="MYLIB".
			String test2 = "Select MEMNAME from dictionary.tables where libname=\""+strLibref.toUpperCase()+"\"";

			testTableRs = curAppServer.submitSQLStatement(test2);
			MVAResultSetMetaData mdTestRs = (MVAResultSetMetaData)testTableRs.getMetaData();

			colQty = mdTestRs.getColumnCount();

			// Advances once; a row number of 0 or less after this is taken to mean the library has
			// no tables.
			testTableRs.next();
            int rowQty = testTableRs.getRow();
            
			
			// The result set is closed and not stored when no rows or no columns come back.
			if(rowQty<=0 || colQty<=0){
			
				wdlg.setCursor(null);
				result = false;
				try {
					testTableRs.close();
				} catch (Exception ce) {
					Util.printStackTrace(ce);
				}
				showErrorDialog(wdlg, curAppServer);
				return result;
			}
			// Later wizard steps receive the open result set already positioned on its first row.
			wdlg.addWizardData("MVARESULT", (Object) testTableRs);


			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
			showErrorDialog(wdlg, curAppServer);
			wdlg.addWizardData("MVARESULT", (Object) testTableRs);
		}
		wdlg.setCursor(null);
		return result;
	}

	/**
	*   Sets the tab's properties (see <CODE>getTabProperty</CODE> for properties that can be get from the tab)
	* Property Currently supported are: <br>
	*
	* @param             :             <code>String</code> The property name<br>
	* @param             :             <code>Object</code> The newly set property value<br>
	*/
	public void setTabProperty(String propName, Object propValue) {
		// Property names are compared case-insensitively. LibraryPanelEditable expects a Boolean
		// and HelpProduct a String; other types fail the cast.
		super.setTabProperty(propName, propValue);

		if (propName.equalsIgnoreCase(LIBRARYPANEL_EDITABLE)) {
			boolean editable = ((Boolean) propValue).booleanValue();
			m_appPanel.setEditable(editable);
		}

		if (propName.equalsIgnoreCase(HELP_PRODUCT)) {
			this.setHelpProduct((String) propValue);
		}
	}

	// dialog for no tables or errors, ask user if they want to view log.
	protected void showErrorDialog(
		WAWizardDialog wdlg,
		AppServer interactiveServer) {

		// Two-line warning with Yes/No buttons offering to show the server log.
		Object[] paneText =
			new Object[] {
				new String(bundle.getString("DBMSConnectWizardTab.ErrorNoTables1.txt")),
				new String(bundle.getString("DBMSConnectWizardTab.ErrorNoTables2.txt"))};
		Object[] options =
			new Object[] {
				bundle.getString("Common.Yes.txt"),
				bundle.getString("Common.No.txt")};
		int n =
			JOptionPane.showOptionDialog(
				Workspace.getWorkspace(),
				paneText,
				bundle.getString("DBMSConnectErrorDialog.Title.txt"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				options,
				options[0]);
		// Closing the dialog without choosing counts as No.
		if (n == JOptionPane.YES_OPTION) {
			// Without an interactive server there is no log to read, so a warning is shown
			// instead.
			if (null != interactiveServer) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				cSASLogDialog db =
					new cSASLogDialog(
						this,
						wdlg,
						bundle.getString("DBMSConnectWizardTab.ShowLog.title.txt"),
						true,
						interactiveServer);
				db.show();
				// The dialog is released once show returns.
				db.dispose();
				setCursor(null);
			} else {
				MessageUtil.displayMessage(
					bundle.getString(
						"DBMSConnectWizardTab.cannotdisplaylog.txt"),
					JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Dialog that shows a server's log in a LogListViewer. Each constructor calls _initialize and
	 * then _layoutWidgets; _initialize reads the log holders from m_appServer, which only the
	 * five-argument constructors set beforehand.
	 */
	static class cSASLogDialog extends WAStandardDialog {
		WAPanel m_centerPanel;
		AppServer m_appServer = null;
		protected LogListViewer m_logView = null;

		public cSASLogDialog(
			DBMSConnectWizardTab outer,
			Dialog parent,
			String strTitle,
			boolean value) {
			super(parent, strTitle, value);
			_initialize();
			_layoutWidgets();
		}

		public cSASLogDialog(
			DBMSConnectWizardTab outer,
			Frame parent,
			String strTitle,
			boolean value) {
			super(parent, strTitle, value);
			_initialize();
			_layoutWidgets();
		}

		public cSASLogDialog(
			DBMSConnectWizardTab outer,
			Dialog parent,
			String strTitle,
			boolean value,
			AppServer appServer) {
			super(parent, strTitle, value);
			m_appServer = appServer;
			_initialize();
			_layoutWidgets();
		}

		public cSASLogDialog(
			DBMSConnectWizardTab outer,
			Frame parent,
			String strTitle,
			boolean value,
			AppServer appServer) {
			super(parent, strTitle, value);
			m_appServer = appServer;
			_initialize();
			_layoutWidgets();
		}

		protected void _initialize() {
			// The viewer is built from the server's three log holders.
			LogListHolder logList =
				new LogListHolder(
					m_appServer.getLogLinesHolder(),
					m_appServer.getLogCCHolder(),
					m_appServer.getLogTypeHolder());

			m_logView =
				new LogListViewer(
					Workspace.getWorkspace(),
					1,
					logList,
					Workspace.getWorkspace().getCodeEditorDefaults());
			m_centerPanel = new WAPanel();

			// The help product and topic are set before the parent initialization runs.
			setHelpProduct("texteditor");
			setHelpTopic("logspace");
			super.initialize();
		}

		/**
		*   lays out the widgets of the log dialog
		*/
		protected void _layoutWidgets() {
			super.layoutWidgets();
			m_centerPanel.setLayout(new GridBagLayout());
			GridBagLayout grid = new GridBagLayout();
			WAPanel main = new WAPanel();
			main.setLayout(grid);
			// The log viewer fills a new panel in both directions, and that panel becomes the
			// dialog's main panel.
			main.add(
				m_logView,
				new GridBagConstraints(
					0,
					0,
					4,
					4,
					1.0,
					1.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0),
					0,
					0));
			setMainPanel(main);
		}

		/**
		 * moves data between the panel and the data of the control
		 * @param            :            <code>boolean</code> validate
		 * @return           :            <code>boolean</code> true if there was no validation error
		 */
		public boolean doDataExchange(boolean validate) {
			// The log view is read-only, so there is nothing to exchange.
			return true;
		}

		//-------------------------------------------------------------------------------------
		/**
		 * validate panel data
		 * @return           :            <code>boolean</code> true if the validation was successful
		 */
		public boolean validateData() {
			// Always valid; nothing can be edited.
			boolean result = true;

			return result;
		}

	}
};
