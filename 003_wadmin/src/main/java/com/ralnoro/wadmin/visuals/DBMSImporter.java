/*
 * Registers a set of database-source catalog nodes and runs a wizard that moves from an
 * application-server tab, through a connect tab and a define-tables tab chosen per engine, to a
 * group tab and a finish tab. initPlugin loads the resource bundle and fills four index-parallel
 * lists (names, tooltips, icons, descriptions) that the getters hand out. createLibraryTab and
 * createTablesTab add the per-engine tabs to m_wizardDialog under fixed string ids.
 * updateEngineName turns the selected node into an engine code that getInitialTabName and
 * getTransitions route on. getTabNameForConstant and setTabProperty map tab constants 0 to 4 using
 * the ENGINETYPE wizard value.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.plugins.MultipleNodeInterface;

import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * Importer that launches a Connect/Define Tables wizard for a selected
 * database type.
 */
public class DBMSImporter extends SASImporter implements MultipleNodeInterface {
	/**
	 * Static, so every instance shares one bundle; initPlugin creates it, every other method here
	 * reads it, and a later initPlugin on any instance replaces it for all of them.
	 */
	private static WAdminResource bundleDBMS;
	/**
	 * Connect tabs, one per engine family, that createLibraryTab builds and registers with the
	 * wizard; setTabProperty forwards tab constant 1 to the one whose engine matches ENGINETYPE.
	 */
	protected DBMSLibraryConnectWizardTab m_ODBCLibTab;
	protected DBMSLibraryConnectWizardTab m_DB2OS390LibTab;
	protected DBMSLibraryConnectWizardTab m_DB2UNXPCLibTab;
	protected DBMSLibraryConnectWizardTab m_SQLSVRLibTab;
	protected DBMSLibraryConnectWizardTab m_SYBASELibTab;
	protected DBMSLibraryConnectWizardTab m_TERADATALibTab;
	protected DBMSLibraryConnectWizardTab m_EXCELLibTab;
    protected DBMSLibraryConnectWizardTab m_ACCESSLibTab;
	protected DBMSLibraryConnectWizardTab m_SASSPDSLibTab;
	protected DBMSLibraryConnectWizardTab m_INFORMIXLibTab;
    protected DBMSLibraryConnectWizardTab m_MYSQLLibTab;
	protected DBMSLibraryConnectWizardTab m_OLEDBLibTab;

	/**
	 * Define-tables tabs, one per engine family, built in createTablesTab; the SASSPDS field has
	 * its own declared type because that engine gets the SAS variant of the tab.
	 */
	protected DefineTablesWizardTab m_ODBCTablesTab;
	protected DefineTablesWizardTab m_DB2OS390TablesTab;
	protected DefineTablesWizardTab m_DB2UNXPCTablesTab;
	protected DefineTablesWizardTab m_SQLSVRTablesTab;
	protected DefineTablesWizardTab m_SYBASETablesTab;
	protected DefineTablesWizardTab m_TERADATATablesTab;
	protected DefineTablesWizardTab m_EXCELTablesTab;
    protected DefineTablesWizardTab m_ACCESSTablesTab;
	protected DefineTablesWizardSASTab m_SASSPDSTablesTab;
	protected DefineTablesWizardTab m_INFORMIXTablesTab;
    protected DefineTablesWizardTab m_MYSQLTablesTab;
	protected DefineTablesWizardTab m_OLEDBTablesTab;

	/**
	 * Raw lists filled by the build methods and handed out unchanged by the getters; the names,
	 * tooltips and icons lists are kept in one node order so that index k in each describes the
	 * same node.
	 */
	private ArrayList m_DBMSNameList;
	private ArrayList m_ToolTipList;
	private ArrayList m_DescriptionsList;
	private ArrayList m_ImageIconList;

	/**
	 * Must run before any other method here, because the static bundle every method reads is
	 * created on this call; it also sets the inherited name, icon and tooltip before the lists are
	 * built.
	 */
	public void initPlugin() {
		bundleDBMS = new WAdminResource(DBMSImporter.class);
		m_name = bundleDBMS.getString("DBMSImporter.pluginname.txt");
		m_icon = bundleDBMS.getImageIcon("StepOut");
		m_tooltip = (bundleDBMS.getString("DBMSImporter.ToolTip.txt"));
		// The three fixed tab ids are read through the APP_TAB, GROUP_TAB and FINISH_TAB fields by
		// getTransitions, getInitialTabName and getTabNameForConstant, so changing a value here
		// reroutes all of them at once; the per-engine ids, by contrast, are literals repeated in
		// each method.
		APP_TAB = "DBMSImportertab1";

		GROUP_TAB = "DBMSImportertab40";
		FINISH_TAB = "DBMSImportertab5";

		// The four builders each append in their own fixed order; a new node has to be added at
		// the same position in the name, tooltip and icon builders or later indexes pair a name
		// with another node's tooltip and icon.
		buildNameList();
		buildTooltipList();
		buildIconList();
		buildDescriptionList();
	}

	/**
	 * for each node we manage, there are handlers in the following locations: 1
	 * name, 1 tooltip, 1 icon, 1 description. This method sets up a list of the
	 * names of the engines we support in this wizard.
	 */
	public void buildNameList() {
		// Resets the list, so a second call rebuilds it instead of appending duplicates; the
		// result holds 8 native entries, then 10 ODBC entries, then 10 OLE DB entries, then
		// SASSPDS at index 28.
		m_DBMSNameList = new ArrayList();
		StringBuffer nodeName;
		// Folder text taken from the bundle; only the 8 native-engine entries use it as their
		// prefix.
		String dbSources = bundleDBMS
				.getString("DBMSImporter.FolderName.DatabaseSources.txt");

		// A fresh StringBuffer per entry keeps one node's text from running into the next; with
		// folder text F and a DB2OS390 name N this first entry comes out as "F.N".
		nodeName = new StringBuffer();
		nodeName.append(dbSources).append(".").append(
				bundleDBMS.getString("DBMSImporter.Name.DB2OS390.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName.append(dbSources).append(".").append(
				bundleDBMS.getString("DBMSImporter.Name.DB2UNXPC.notrans"));
		m_DBMSNameList.add(nodeName.toString());
        nodeName = new StringBuffer();
        nodeName.append(dbSources).append(".").append(
                bundleDBMS.getString("DBMSImporter.Name.INFORMIX.notrans"));
        m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName.append(dbSources).append(".").append(
				bundleDBMS.getString("DBMSImporter.Name.EXCEL.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName.append(dbSources).append(".").append(
				bundleDBMS.getString("DBMSImporter.Name.SQLSVR.notrans"));
		m_DBMSNameList.add(nodeName.toString());
        nodeName = new StringBuffer();
        nodeName.append(dbSources).append(".").append(
                bundleDBMS.getString("DBMSImporter.Name.MYSQL.notrans"));
        m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName.append(dbSources).append(".").append(
				bundleDBMS.getString("DBMSImporter.Name.SYBASE.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName.append(dbSources).append(".").append(
				bundleDBMS.getString("DBMSImporter.Name.TERADATA.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		// From here the prefix is a literal rather than bundle text, so every ODBC entry starts
		// with "ODBC Sources." whatever the bundle holds; this block fills indexes 8 to 17.
		nodeName.append("ODBC Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.ODBCDB2OS390.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName.append("ODBC Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.ODBCDB2UNXPC.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName.append("ODBC Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.ODBCINFORMIX.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName.append("ODBC Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.ODBCACCESS.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName.append("ODBC Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.ODBCEXCEL.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName.append("ODBC Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.ODBCSQLSVRPC.notrans"));
		m_DBMSNameList.add(nodeName.toString());
        nodeName = new StringBuffer();
        nodeName.append("ODBC Sources.").append(
                        bundleDBMS
                                .getString("DBMSImporter.Name.ODBCORACLE.notrans"));
        m_DBMSNameList.add(nodeName.toString());
        nodeName = new StringBuffer();
        nodeName.append("ODBC Sources.").append(
                        bundleDBMS
                                .getString("DBMSImporter.Name.ODBCOTHER.notrans"));
        m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName.append("ODBC Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.ODBCSYBASE.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName.append("ODBC Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.ODBCTERADATA.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		// OLE DB entries use the same pattern with the literal "OLE DB Sources." prefix and fill
		// indexes 18 to 27.
		nodeName
				.append("OLE DB Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.OLEDBDB2OS390.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName
				.append("OLE DB Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.OLEDBDB2UNXPC.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName
				.append("OLE DB Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.OLEDBINFORMIX.notrans"));
		m_DBMSNameList.add(nodeName.toString());
        nodeName = new StringBuffer();
        nodeName
                .append("OLE DB Sources.").append(
                        bundleDBMS
                                .getString("DBMSImporter.Name.OLEDBACCESS.notrans"));
        m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName
				.append("OLE DB Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.OLEDBEXCEL.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName
				.append("OLE DB Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.OLEDBSQLSVRPC.notrans"));
		m_DBMSNameList.add(nodeName.toString());
        nodeName = new StringBuffer();
        nodeName
                .append("OLE DB Sources.").append(
                        bundleDBMS
                                .getString("DBMSImporter.Name.OLEDBORACLE.notrans"));
        m_DBMSNameList.add(nodeName.toString());
        nodeName = new StringBuffer();
        nodeName
                .append("OLE DB Sources.").append(
                        bundleDBMS
                                .getString("DBMSImporter.Name.OLEDBOTHER.notrans"));
        m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName
				.append("OLE DB Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.OLEDBSYBASE.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		nodeName = new StringBuffer();
		nodeName
				.append("OLE DB Sources.").append(
						bundleDBMS
								.getString("DBMSImporter.Name.OLEDBTERADATA.notrans"));
		m_DBMSNameList.add(nodeName.toString());
		// SASSPDS is appended last, as the bare bundle name with no folder prefix and no dot.
		m_DBMSNameList.add(bundleDBMS.getString("DBMSImporter.Name.SASSPDS.notrans"));
	}

	/**
	 * this method builds a list for the tool tips for all of the engines we
	 * support. The order needs to be consistent with all of the other builder
	 * methods!
	 */
	public void buildTooltipList() {
		// Resets the list and appends one tooltip per node in the same order as buildNameList,
		// native engines first at indexes 0 to 7.
		m_ToolTipList = new ArrayList();
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.DB2OS390.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.DB2UNXPC.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.INFORMIX.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.EXCEL.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.SQLSVR.notrans"));
        m_ToolTipList.add(bundleDBMS
                .getString("DBMSImporter.ToolTip.MYSQL.notrans"));
        m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.SYBASE.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.TERADATA.notrans"));

		// ODBC tooltips start at index 8, matching the first "ODBC Sources." name.
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.ODBCDB2OS390.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.ODBCDB2UNXPC.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.ODBCINFORMIX.notrans"));
        m_ToolTipList.add(bundleDBMS
                .getString("DBMSImporter.ToolTip.ODBCACCESS.notrans"));
        m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.ODBCEXCEL.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.ODBCSQLSVRPC.notrans"));
        m_ToolTipList.add(bundleDBMS
                .getString("DBMSImporter.ToolTip.ODBCORACLE.notrans"));
        m_ToolTipList.add(bundleDBMS
                .getString("DBMSImporter.ToolTip.ODBCOTHER.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.ODBCSYBASE.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.ODBCTERADATA.notrans"));

		// OLE DB tooltips start at index 18, matching the first "OLE DB Sources." name.
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.OLEDBDB2OS390.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.OLEDBDB2UNXPC.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.OLEDBINFORMIX.notrans"));
        m_ToolTipList.add(bundleDBMS
                .getString("DBMSImporter.ToolTip.OLEDBACCESS.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.OLEDBEXCEL.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.OLEDBSQLSVRPC.notrans"));
        m_ToolTipList.add(bundleDBMS
                .getString("DBMSImporter.ToolTip.OLEDBORACLE.notrans"));
        m_ToolTipList.add(bundleDBMS
                .getString("DBMSImporter.ToolTip.OLEDBOTHER.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.OLEDBSYBASE.notrans"));
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.OLEDBTERADATA.notrans"));

		// Index 28, paired with the unprefixed SASSPDS name.
		m_ToolTipList.add(bundleDBMS
				.getString("DBMSImporter.ToolTip.SASSPDS.notrans"));
	}

	/**
	 * This method builds a list for the icons shown in the catalog for all of
	 * the engines we support. The order needs to be consistent with all of the
	 * other builder methods!
	 */
	public void buildIconList() {
		// Resets the list and appends one icon per node in the same order as the name and tooltip
		// lists; the keys follow the pattern "DBMSImporter.<node>.image".
		m_ImageIconList = new ArrayList();
		m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.DB2OS390.image"));
		m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.DB2UNXPC.image"));
		m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.INFORMIX.image"));
		m_ImageIconList
				.add(bundleDBMS.getImageIcon("DBMSImporter.EXCEL.image"));
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.SQLSVR.image"));
        m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.MYSQL.image"));
        m_ImageIconList
				.add(bundleDBMS.getImageIcon("DBMSImporter.SYBASE.image"));
		m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.TERADATA.image"));

		// ODBC icons occupy indexes 8 to 17.
		m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.ODBCDB2OS390.image"));
		m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.ODBCDB2UNXPC.image"));
		m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.ODBCINFORMIX.image"));
        m_ImageIconList
                .add(bundleDBMS.getImageIcon("DBMSImporter.ODBCACCESS.image"));
        m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.ODBCEXCEL.image"));
		m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.ODBCSQLSVRPC.image"));
        m_ImageIconList.add(bundleDBMS
                .getImageIcon("DBMSImporter.ODBCORACLE.image"));
        m_ImageIconList.add(bundleDBMS
                .getImageIcon("DBMSImporter.ODBCOTHER.image"));
		m_ImageIconList
				.add(bundleDBMS.getImageIcon("DBMSImporter.ODBCSYBASE.image"));
		m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.ODBCTERADATA.image"));

		// OLE DB icons occupy indexes 18 to 27.
		m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.OLEDBDB2OS390.image"));
		m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.OLEDBDB2UNXPC.image"));
		m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.OLEDBINFORMIX.image"));
        m_ImageIconList.add(bundleDBMS
                .getImageIcon("DBMSImporter.OLEDBACCESS.image"));
        m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.OLEDBEXCEL.image"));
		m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.OLEDBSQLSVRPC.image"));
        m_ImageIconList.add(bundleDBMS
                .getImageIcon("DBMSImporter.OLEDBORACLE.image"));
        m_ImageIconList.add(bundleDBMS
                .getImageIcon("DBMSImporter.OLEDBOTHER.image"));
		m_ImageIconList
				.add(bundleDBMS.getImageIcon("DBMSImporter.OLEDBSYBASE.image"));
		m_ImageIconList.add(bundleDBMS
				.getImageIcon("DBMSImporter.OLEDBTERADATA.image"));

		// SASSPDS icon, index 28, closing the list in step with the other two builders.
		m_ImageIconList.add(bundleDBMS.getImageIcon("DBMSImporter.SASSPDS.image"));
	}

	/**
	 * This method builds the list of description text for the properties on all
	 * of the nodes. All the nodes are the same so we just create a collection
	 * with the bundle text.
	 */
	public void buildDescriptionList() {
		// Unlike the other three lists, every entry here is the same string, so the index a caller
		// reads does not change the text it gets.
		m_DescriptionsList = new ArrayList();
		// Fixed count of 30 copies, not derived from the size of any other list.
		for (int i = 0; i < 30; i++) {
			m_DescriptionsList.add(bundleDBMS
					.getString("DBMSImporter.description.txt"));
		}
	}

	/**
	 * This method returns the description for the wizard
	 */
	public String getDescription() {
		// Reads the same bundle key as every entry of the descriptions list, so the wizard text
		// and the node text match.
		return bundleDBMS.getString("DBMSImporter.description.txt");
	}

	/**
	 * creates a tab to connect to database engines if needed for the selected
	 * LIBENGINE value
	 */
	protected void createLibraryTab() {
		// One large icon shared by every connect tab; each addTab passes title, tab id, tab, small
		// icon file, large icon and false, and the ids from DBMSImportertab21 onward are the ones
		// getInitialTabName, getTransitions and getTabNameForConstant route to.
		ImageIcon large = bundleDBMS
				.getImageIcon("SourceDesigner.ConnectInfo.image");

		// this is based on the particular engine type. We are creating all of
		// the tabs, then at getInitialTabName, we will return the appropriate
		// connect tab based on the engine name.

		// Tab ODBC
		m_ODBCLibTab = new DBMSLibraryConnectWizardTab("ODBC", bundleDBMS
				.getString("ODBCConnectWizardTab.Description.txt"));
		// Each connect tab gets its own help topic; the engine string passed to the constructor
		// here is "ODBC", which getInitialTabName reaches for any engine code it does not match
		// otherwise.
		m_ODBCLibTab.setHelpTopic("odbc_win");
		m_wizardDialog.addTab(bundleDBMS
				.getString("ODBCConnectWizardTab.Title.txt"), "DBMSImportertab21",
				m_ODBCLibTab, "wa_source_connectInfo.gif", large, false);

		// Tab DB2OS390
		m_DB2OS390LibTab = new DBMSLibraryConnectWizardTab("DB2OS390",
				bundleDBMS.getString("DB2OS390ConnectWizardTab.Description.txt"));
		// Id DBMSImportertab22 is the target for engine code DB2OS390 in both getInitialTabName
		// and the default transition table.
		m_DB2OS390LibTab.setHelpTopic("db2_os390_win");
		m_wizardDialog.addTab(bundleDBMS
				.getString("DB2OS390ConnectWizardTab.Title.txt"),
				"DBMSImportertab22", m_DB2OS390LibTab, "wa_source_connectInfo.gif", large,
				false);

		// Tab DB2UNXPC
		m_DB2UNXPCLibTab = new DBMSLibraryConnectWizardTab("DB2UNXPC",
				bundleDBMS.getString("DB2UNXPCConnectWizardTab.Description.txt"));
		// Id DBMSImportertab23 serves DB2UNXPC; getTabNameForConstant picks it for any ENGINETYPE
		// starting with "DB2UNXPC".
		m_DB2UNXPCLibTab.setHelpTopic("db2_unix_pc_win");
		m_wizardDialog.addTab(bundleDBMS
				.getString("DB2UNXPCConnectWizardTab.Title.txt"),
				"DBMSImportertab23", m_DB2UNXPCLibTab, "wa_source_connectInfo.gif", large,
				false);

		// Tab SQLSVR
		m_SQLSVRLibTab = new DBMSLibraryConnectWizardTab("SQLSVR",
				bundleDBMS.getString("SQLSVRConnectWizardTab.Description.txt"));
		// Id DBMSImportertab24 serves engine code SQLSVR.
		m_SQLSVRLibTab.setHelpTopic("ms_sql_unix_win");
		m_wizardDialog.addTab(bundleDBMS
				.getString("SQLSVRConnectWizardTab.Title.txt"), "DBMSImportertab24",
				m_SQLSVRLibTab, "wa_source_connectInfo.gif", large, false);

		// Tab SYBASE
		m_SYBASELibTab = new DBMSLibraryConnectWizardTab("SYBASE", bundleDBMS
				.getString("SYBASEConnectWizardTab.Description.txt"));
		// Id DBMSImportertab25 serves engine code SYBASE.
		m_SYBASELibTab.setHelpTopic("sybase_win");
		m_wizardDialog.addTab(bundleDBMS
				.getString("SYBASEConnectWizardTab.Title.txt"), "DBMSImportertab25",
				m_SYBASELibTab, "wa_source_connectInfo.gif", large, false);

		// Tab TERADATA
		m_TERADATALibTab = new DBMSLibraryConnectWizardTab("TERADATA",
				bundleDBMS.getString("TERADATAConnectWizardTab.Description.txt"));
		// Id DBMSImportertab26 serves engine code TERADATA.
		m_TERADATALibTab.setHelpTopic("teradata_win");
		m_wizardDialog.addTab(bundleDBMS
				.getString("TERADATAConnectWizardTab.Title.txt"),
				"DBMSImportertab26", m_TERADATALibTab, "wa_source_connectInfo.gif", large,
				false);

		// Tab EXCEL
		m_EXCELLibTab = new DBMSLibraryConnectWizardTab("EXCEL", bundleDBMS
				.getString("EXCELConnectWizardTab.Description.txt"));
		// Id DBMSImportertab27 serves engine code EXCEL.
		m_EXCELLibTab.setHelpTopic("ms_excel_win");
		m_wizardDialog.addTab(
				bundleDBMS.getString("EXCELConnectWizardTab.Title.txt"),
				"DBMSImportertab27", m_EXCELLibTab, "wa_source_connectInfo.gif",
				large, false);

		// Tab SASSPDS
		m_SASSPDSLibTab = new DBMSLibraryConnectWizardTab("SASSPDS",
				bundleDBMS.getString("SASSPDSConnectWizardTab.Description.txt"));
		// Id DBMSImportertab29 serves SASSPDS, which routes through a connect tab the same way the
		// other engines do.
		m_SASSPDSLibTab.setHelpTopic("spds_win");
		m_wizardDialog.addTab(bundleDBMS
				.getString("SASSPDSConnectWizardTab.Title.txt"), "DBMSImportertab29",
				m_SASSPDSLibTab, "wa_source_connectInfo.gif", large, false);

		// Tab INFORMIX
		m_INFORMIXLibTab = new DBMSLibraryConnectWizardTab("INFORMIX",
				bundleDBMS.getString("INFORMIXConnectWizardTab.Description.txt"));
		// Ids past 29 continue in hex-style letters, so INFORMIX is DBMSImportertab2A.
		m_INFORMIXLibTab.setHelpTopic("informix_win");
		m_wizardDialog.addTab(bundleDBMS
				.getString("INFORMIXConnectWizardTab.Title.txt"),
				"DBMSImportertab2A", m_INFORMIXLibTab, "wa_source_connectInfo.gif", large,
				false);

        // Tab MYSQL
        m_MYSQLLibTab = new DBMSLibraryConnectWizardTab("MYSQL",
                bundleDBMS.getString("MYSQLConnectWizardTab.Description.txt"));
        // Id DBMSImportertab2B serves engine code MYSQL.
        m_MYSQLLibTab.setHelpTopic("mysql_win");
        m_wizardDialog.addTab(bundleDBMS
                .getString("MYSQLConnectWizardTab.Title.txt"),
                "DBMSImportertab2B", m_MYSQLLibTab, "wa_source_connectInfo.gif", large,
                false);

        // Tab OLEDB
		m_OLEDBLibTab = new DBMSLibraryConnectWizardTab("OLEDB", bundleDBMS
				.getString("OLEDBConnectWizardTab.Description.txt"));
		// Id DBMSImportertab2C is shared by every engine code that starts with "OLEDB", for
		// example OLEDBORACLE and OLEDBTERADATA.
		m_OLEDBLibTab.setHelpTopic("ole_db_win");
		m_wizardDialog.addTab(bundleDBMS
				.getString("OLEDBConnectWizardTab.Title.txt"), "DBMSImportertab2C",
				m_OLEDBLibTab, "wa_source_connectInfo.gif", large, false);

	}

	/**
	 * create the define tables tabs for the supported engines
	 */
	protected void createTablesTab() {
		// One large icon and one title serve every define-tables tab; ids DBMSImportertab31 to 3C
		// pair with connect ids 21 to 2C, and the default transitions move from 2x to 3x on NEXT.
		ImageIcon large = bundleDBMS
				.getImageIcon("SourceDesigner.SelectTable.image");

		// Tab ODBC
		m_ODBCTablesTab = new DefineTablesWizardTab();
		// The tab is told its engine after construction, unlike the connect tabs, which take the
		// engine in their constructor.
		m_ODBCTablesTab.setEngine("ODBC");
		m_wizardDialog.addTab(bundleDBMS
				.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab31",
				m_ODBCTablesTab, "gen_select_table.gif", large, false);

		// Tab DB2OS390
		m_DB2OS390TablesTab = new DefineTablesWizardTab();
		// Reached from DBMSImportertab22 on NEXT.
		m_DB2OS390TablesTab.setEngine("DB2OS390");
		m_wizardDialog.addTab(bundleDBMS
				.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab32",
				m_DB2OS390TablesTab, "gen_select_table.gif", large, false);

		// Tab DB2UNXPC
		m_DB2UNXPCTablesTab = new DefineTablesWizardTab();
		m_DB2UNXPCTablesTab.setEngine("DB2UNXPC");
		m_wizardDialog.addTab(bundleDBMS
				.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab33",
				m_DB2UNXPCTablesTab, "gen_select_table.gif", large, false);

		// Tab SQLSVR
		m_SQLSVRTablesTab = new DefineTablesWizardTab();
		m_SQLSVRTablesTab.setEngine("SQLSVR");
		m_wizardDialog.addTab(bundleDBMS
				.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab34",
				m_SQLSVRTablesTab, "gen_select_table.gif", large, false);

		// Tab SYBASE
		m_SYBASETablesTab = new DefineTablesWizardTab();
		m_SYBASETablesTab.setEngine("SYBASE");
		m_wizardDialog.addTab(bundleDBMS
				.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab35",
				m_SYBASETablesTab, "gen_select_table.gif", large, false);

		// Tab TERADATA
		m_TERADATATablesTab = new DefineTablesWizardTab();
		m_TERADATATablesTab.setEngine("TERADATA");
		m_wizardDialog.addTab(bundleDBMS
				.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab36",
				m_TERADATATablesTab, "gen_select_table.gif", large, false);

		// Tab EXCEL
		m_EXCELTablesTab = new DefineTablesWizardTab();
		m_EXCELTablesTab.setEngine("EXCEL");
		m_wizardDialog.addTab(bundleDBMS
				.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab37",
				m_EXCELTablesTab, "gen_select_table.gif", large, false);

        // Tab ACCESS
        m_ACCESSTablesTab = new DefineTablesWizardTab();
        // The ACCESS tables tab carries id DBMSImportertab38, the target of NEXT from
        // DBMSImportertab28 in the default transition table.
        m_ACCESSTablesTab.setEngine("ACCESS");
        m_wizardDialog.addTab(bundleDBMS
                .getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab38",
                m_ACCESSTablesTab, "gen_select_table.gif", large, false);

		// Tab SASSPDS: uses the SAS define tables tab instead of the DBMS one
		m_SASSPDSTablesTab = new DefineTablesWizardSASTab();
		// Declared as the SAS tab type, so setTabProperty calls reach that class's setTabProperty.
		m_SASSPDSTablesTab.setEngine("SASSPDS");
		m_wizardDialog.addTab(bundleDBMS
				.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab39",
				m_SASSPDSTablesTab, "gen_select_table.gif", large, false);

		// Tab INFORMIX
		m_INFORMIXTablesTab = new DefineTablesWizardTab();
		m_INFORMIXTablesTab.setEngine("INFORMIX");
		m_wizardDialog.addTab(bundleDBMS
				.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab3A",
				m_INFORMIXTablesTab, "gen_select_table.gif", large, false);

        // Tab MYSQL
        m_MYSQLTablesTab = new DefineTablesWizardTab();
        m_MYSQLTablesTab.setEngine("MYSQL");
        m_wizardDialog.addTab(bundleDBMS
                .getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab3B",
                m_MYSQLTablesTab, "gen_select_table.gif", large, false);

        // Tab OLEDB
		m_OLEDBTablesTab = new DefineTablesWizardTab();
		// Shared by every OLEDB-prefixed engine code, just as DBMSImportertab2C is for the connect
		// step.
		m_OLEDBTablesTab.setEngine("OLEDB");
		m_wizardDialog.addTab(bundleDBMS
				.getString("DefineTablesWizardTab.Title.txt"), "DBMSImportertab3C",
				m_OLEDBTablesTab, "gen_select_table.gif", large, false);

	}

	/**
	 * Returns the name of the first tab to show, based on the first tab
	 * constant if one is set, otherwise on the selected engine.
	 * 
	 * @return String - this name of the first tab.
	 */
	public String getInitialTabName() {
		// Starts from APP_TAB so the app-server tab is the answer whenever neither a preset
		// constant nor a valid default server leads elsewhere.
		String firstTab = APP_TAB;

		// A preset first-tab constant wins outright: the engine name is not refreshed on this
		// path, so setConditionState receives whatever m_strEngine last held, and a constant
		// outside 0 to 4 maps to null, which would throw at equalsIgnoreCase.
		if (m_firstTab > -1) {
			firstTab = getTabNameForConstant(m_firstTab);
			if (firstTab.equalsIgnoreCase(APP_TAB)) {
				m_appServerTab.setConditionState(m_strEngine);
			}
			return firstTab;
		}

		// reset
		updateEngineName(m_wizardDialog);

		// The engine refresh just above must come first, so that both this fallback and the
		// routing below see the engine of the current selection; an invalid default server sends
		// the user to the app-server tab instead of a connect tab.
		if (!m_appServerTab.validateDefaultServer()) {
			firstTab = APP_TAB;
			m_appServerTab.setConditionState(m_strEngine);
			return firstTab;
		}

		// pick the library connect tab for the engine
		if (m_strEngine.equalsIgnoreCase("DB2OS390")) {
			// Native engine codes compare ignoring case, so "db2os390" and "DB2OS390" both open
			// DBMSImportertab22.
			firstTab = "DBMSImportertab22";
		} else if (m_strEngine.equalsIgnoreCase("DB2UNXPC")) {
			firstTab = "DBMSImportertab23";
		} else if (m_strEngine.equalsIgnoreCase("SQLSVR")) {
			firstTab = "DBMSImportertab24";
		} else if (m_strEngine.equalsIgnoreCase("SYBASE")) {
			firstTab = "DBMSImportertab25";
		} else if (m_strEngine.equalsIgnoreCase("TERADATA")) {
			firstTab = "DBMSImportertab26";
		} else if (m_strEngine.equalsIgnoreCase("EXCEL")) {
			firstTab = "DBMSImportertab27";
		} else if (m_strEngine.equalsIgnoreCase("ACCESS")) {
			// DBMSImportertab28 is returned for ACCESS here, matching the ACCESS row in the
			// default transition table.
			firstTab = "DBMSImportertab28";
		} else if (m_strEngine.equalsIgnoreCase("SASSPDS")) {
			firstTab = "DBMSImportertab29";
		} else if (m_strEngine.equalsIgnoreCase("INFORMIX")) {
			firstTab = "DBMSImportertab2A";
        } else if (m_strEngine.equalsIgnoreCase("MYSQL")) {
            firstTab = "DBMSImportertab2B";
        } else if (m_strEngine.startsWith("OLEDB")) {
			// This test is a case-sensitive prefix check, so every OLE DB node code such as
			// "OLEDBORACLE" or "OLEDBOTHER" opens the one shared OLE DB connect tab.
			firstTab = "DBMSImportertab2C";
		} else {
			// Everything left falls here: all ODBC codes such as "ODBCOTHER", and also "BASE", the
			// code updateEngineName sets when no node name matched.
			firstTab = "DBMSImportertab21"; // ODBC
		}

		// The app server is set up only on this routed path; neither early return above calls it.
		m_appServerTab.wizardSetupAppServer();
		return firstTab;
	}

	/**
	 * The getters return the lists themselves, not copies, so a caller that edits one changes what
	 * this importer holds; each is null until initPlugin has run.
	 */
	public ArrayList getNames() {
		return m_DBMSNameList;
	}

	public ArrayList getToolTips() {
		return m_ToolTipList;
	}

	public ArrayList getIcons() {
		return m_ImageIconList;
	}

	public ArrayList getDescriptions() {
		return m_DescriptionsList;
	}

	/**
	 * used by getInitialTabName to reinitialize the engine name from the
	 * selected catalog node. The engine name is stored in the wizard dialog
	 * under ENGINE.
	 * 
	 * @param wd
	 *            WAWizardDialog
	 */
	public void updateEngineName(WAWizardDialog wd) {
		// The selected node must be a non-null String; a null value throws at the first
		// compareToIgnoreCase below.
		String selectedEng = (String) wd.getWizardData("SELECTEDNODE");

		// Compares against the bare bundle names, without the folder prefixes that getNames
		// entries carry, ignoring case; the first match in this chain sets the code.
		if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.DB2OS390.notrans")) == 0) {
			m_strEngine = "DB2OS390";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.DB2UNXPC.notrans")) == 0) {
			m_strEngine = "DB2UNXPC";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.SQLSVR.notrans")) == 0) {
			m_strEngine = "SQLSVR";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.SYBASE.notrans")) == 0) {
			m_strEngine = "SYBASE";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.TERADATA.notrans")) == 0) {
			m_strEngine = "TERADATA";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.ODBCOTHER.notrans")) == 0) {
			// ODBC and OLE DB node names map to codes that keep their "ODBC" or "OLEDB" prefix,
			// which is what the prefix tests in the routing methods rely on.
			m_strEngine = "ODBCOTHER";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.ODBCACCESS.notrans")) == 0) {
            m_strEngine = "ODBCACCESS";
        } else if (selectedEng.compareToIgnoreCase(bundleDBMS
                .getString("DBMSImporter.Name.ODBCDB2OS390.notrans")) == 0) {
            m_strEngine = "ODBCDB2OS390";
        } else if (selectedEng.compareToIgnoreCase(bundleDBMS
                .getString("DBMSImporter.Name.ODBCDB2UNXPC.notrans")) == 0) {
            m_strEngine = "ODBCDB2UNXPC";
        } else if (selectedEng.compareToIgnoreCase(bundleDBMS
                .getString("DBMSImporter.Name.ODBCEXCEL.notrans")) == 0) {
            m_strEngine = "ODBCEXCEL";
        } else if (selectedEng.compareToIgnoreCase(bundleDBMS
                .getString("DBMSImporter.Name.ODBCINFORMIX.notrans")) == 0) {
            m_strEngine = "ODBCINFORMIX";
        } else if (selectedEng.compareToIgnoreCase(bundleDBMS
                .getString("DBMSImporter.Name.ODBCORACLE.notrans")) == 0) {
            m_strEngine = "ODBCORACLE";
        } else if (selectedEng.compareToIgnoreCase(bundleDBMS
                .getString("DBMSImporter.Name.ODBCSQLSVR.notrans")) == 0) {
            // ODBCSQLSVR is a code of its own that isEngineSupported rejects, distinct from
            // ODBCSQLSVRPC below.
            m_strEngine = "ODBCSQLSVR";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.ODBCSQLSVRPC.notrans")) == 0) {
			m_strEngine = "ODBCSQLSVRPC";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.ODBCSYBASE.notrans")) == 0) {
			m_strEngine = "ODBCSYBASE";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.ODBCTERADATA.notrans")) == 0) {
			m_strEngine = "ODBCTERADATA";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.EXCEL.notrans")) == 0) {
			m_strEngine = "EXCEL";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.ACCESS.notrans")) == 0) {
			m_strEngine = "ACCESS";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.SASSPDS.notrans")) == 0) {
			m_strEngine = "SASSPDS";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.INFORMIX.notrans")) == 0) {
			m_strEngine = "INFORMIX";
        } else if (selectedEng.compareToIgnoreCase(bundleDBMS
                .getString("DBMSImporter.Name.MYSQL.notrans")) == 0) {
            m_strEngine = "MYSQL";
        } else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.OLEDBOTHER.notrans")) == 0) {
			m_strEngine = "OLEDBOTHER";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.OLEDBACCESS.notrans")) == 0) {
            m_strEngine = "OLEDBACCESS";
        } else if (selectedEng.compareToIgnoreCase(bundleDBMS
                .getString("DBMSImporter.Name.OLEDBDB2OS390.notrans")) == 0) {
            m_strEngine = "OLEDBDB2OS390";
        } else if (selectedEng.compareToIgnoreCase(bundleDBMS
                .getString("DBMSImporter.Name.OLEDBDB2UNXPC.notrans")) == 0) {
            m_strEngine = "OLEDBDB2UNXPC";
        } else if (selectedEng.compareToIgnoreCase(bundleDBMS
                .getString("DBMSImporter.Name.OLEDBEXCEL.notrans")) == 0) {
            m_strEngine = "OLEDBEXCEL";
        } else if (selectedEng.compareToIgnoreCase(bundleDBMS
                .getString("DBMSImporter.Name.OLEDBINFORMIX.notrans")) == 0) {
            m_strEngine = "OLEDBINFORMIX";
        } else if (selectedEng.compareToIgnoreCase(bundleDBMS
                .getString("DBMSImporter.Name.OLEDBORACLE.notrans")) == 0) {
            m_strEngine = "OLEDBORACLE";
        } else if (selectedEng.compareToIgnoreCase(bundleDBMS
                .getString("DBMSImporter.Name.OLEDBSQLSVRPC.notrans")) == 0) {
            m_strEngine = "OLEDBSQLSVRPC";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.OLEDBSYBASE.notrans")) == 0) {
			m_strEngine = "OLEDBSYBASE";
		} else if (selectedEng.compareToIgnoreCase(bundleDBMS
				.getString("DBMSImporter.Name.OLEDBTERADATA.notrans")) == 0) {
			m_strEngine = "OLEDBTERADATA";
		} else {
			// No match gives "BASE", which getInitialTabName routes to the ODBC connect tab and
			// isEngineSupported reports as unsupported.
			m_strEngine = "BASE";
        }

		// put the name into the wizardDialog for access later...
		wd.addWizardData("ENGINE", m_strEngine);
	}

	/**
	 * Utility method to check whether the named engine is supported by this
	 * wizard.
	 * 
	 * @param engineName
	 *            String
	 * @return boolean
	 */
	public boolean isEngineSupported(String engineName) {
		// Checked before the prefix test below, which would otherwise accept this code because it
		// starts with "ODBC".
		if (engineName.equalsIgnoreCase("ODBCSQLSVR")) {
			return false;
		}
		// Prefix tests are case-sensitive while the named tests ignore case: "ODBCOTHER" and
		// "DB2XYZ" return true, "sybase" returns true, but "odbcother" returns false, and a null
		// name throws.
		if (engineName.startsWith("ODBC") || engineName.startsWith("DB2")
				|| engineName.startsWith("OLEDB")
				|| engineName.equalsIgnoreCase("SYBASE")
				|| engineName.equalsIgnoreCase("SASSPDS")
				|| engineName.equalsIgnoreCase("SQLSVR")
				|| engineName.equalsIgnoreCase("EXCEL")
				|| engineName.equalsIgnoreCase("INFORMIX")
                || engineName.equalsIgnoreCase("MYSQL")
                || engineName.equalsIgnoreCase("TERADATA")) {
			return true;
		}

		// Anything else, including "ACCESS" and "BASE", is unsupported here.
		return false;
	}

	/**
	 * This constructs the transitions for all of the tabs needed on the import
	 * wizard, either the full default set or one built from the tab order.
	 */
	public String[][] getTransitions() {

		// With no tab order, returns a fixed table of {from tab, event, to tab} rows: from APP_TAB
		// the event is the engine code, so "ODBCORACLE" goes to DBMSImportertab21 and
		// "OLEDBSYBASE" to 2C; each connect tab goes on NEXT to its tables tab, every tables tab
		// to GROUP_TAB, and GROUP_TAB to FINISH_TAB.
		if (m_tabOrder == null) {
			// Add the Library Engine Group connection
			return new String[][] {
					{ APP_TAB, "ODBC", "DBMSImportertab21" },
					{ APP_TAB, "ODBCDB2UNXPC", "DBMSImportertab21" },
					{ APP_TAB, "ODBCDB2OS390", "DBMSImportertab21" },
					{ APP_TAB, "ODBCINFORMIX", "DBMSImportertab21" },
                    { APP_TAB, "ODBCACCESS", "DBMSImportertab21" },
                    { APP_TAB, "ODBCEXCEL", "DBMSImportertab21" },
					{ APP_TAB, "ODBCSQLSVRPC", "DBMSImportertab21" },
                    { APP_TAB, "ODBCORACLE", "DBMSImportertab21" },
					{ APP_TAB, "ODBCSYBASE", "DBMSImportertab21" },
					{ APP_TAB, "ODBCTERADATA", "DBMSImportertab21" },
                    { APP_TAB, "ODBCOTHER", "DBMSImportertab21" },
					{ APP_TAB, "DB2OS390", "DBMSImportertab22" },
					{ APP_TAB, "DB2UNXPC", "DBMSImportertab23" },
					{ APP_TAB, "SQLSVR", "DBMSImportertab24" },
					{ APP_TAB, "SYBASE", "DBMSImportertab25" },
					{ APP_TAB, "TERADATA", "DBMSImportertab26" },
					{ APP_TAB, "EXCEL", "DBMSImportertab27" },
					{ APP_TAB, "ACCESS", "DBMSImportertab28" },

					// SASSPDS uses the DBMSLibraryConnectWizardTab in the same
					// way that the other library engines use it
					{ APP_TAB, "SASSPDS", "DBMSImportertab29" },
					{ APP_TAB, "INFORMIX", "DBMSImportertab2A" },
                    { APP_TAB, "MYSQL", "DBMSImportertab2B" },
					{ APP_TAB, "OLEDB", "DBMSImportertab2C" },
                    { APP_TAB, "OLEDBDB2UNXPC", "DBMSImportertab2C" },
                    { APP_TAB, "OLEDBDB2OS390", "DBMSImportertab2C" },
                    { APP_TAB, "OLEDBINFORMIX", "DBMSImportertab2C" },
                    { APP_TAB, "OLEDBACCESS", "DBMSImportertab2C" },
                    { APP_TAB, "OLEDBEXCEL", "DBMSImportertab2C" },
                    { APP_TAB, "OLEDBSQLSVRPC", "DBMSImportertab2C" },
                    { APP_TAB, "OLEDBORACLE", "DBMSImportertab2C" },
                    { APP_TAB, "OLEDBSYBASE", "DBMSImportertab2C" },
					{ APP_TAB, "OLEDBTERADATA", "DBMSImportertab2C" },
                    { APP_TAB, "OLEDBOTHER", "DBMSImportertab2C" },

					{ "DBMSImportertab21", "NEXT", "DBMSImportertab31" }, // ODBC
					{ "DBMSImportertab22", "NEXT", "DBMSImportertab32" }, // DB2
					{ "DBMSImportertab23", "NEXT", "DBMSImportertab33" }, // DB2
					{ "DBMSImportertab24", "NEXT", "DBMSImportertab34" }, // SQLSVR
					{ "DBMSImportertab25", "NEXT", "DBMSImportertab35" }, // SYBASE
					{ "DBMSImportertab26", "NEXT", "DBMSImportertab36" }, // TERADATA
					{ "DBMSImportertab27", "NEXT", "DBMSImportertab37" }, // MS EXCEL
					{ "DBMSImportertab28", "NEXT", "DBMSImportertab38" }, // MS ACCESS
					{ "DBMSImportertab29", "NEXT", "DBMSImportertab39" }, // SASSPDS
					// Server/connection

					{ "DBMSImportertab2A", "NEXT", "DBMSImportertab3A" }, // informix
					{ "DBMSImportertab2B", "NEXT", "DBMSImportertab3B" }, // mysql
					{ "DBMSImportertab2C", "NEXT", "DBMSImportertab3C" }, // OLEDB

					{ "DBMSImportertab31", "NEXT", GROUP_TAB }, // library tables
															// ODBC
					{ "DBMSImportertab32", "NEXT", GROUP_TAB }, // library tables
					{ "DBMSImportertab33", "NEXT", GROUP_TAB }, // library tables
					{ "DBMSImportertab34", "NEXT", GROUP_TAB }, // library tables
					{ "DBMSImportertab35", "NEXT", GROUP_TAB }, // library tables
					{ "DBMSImportertab36", "NEXT", GROUP_TAB }, // library tables
					{ "DBMSImportertab37", "NEXT", GROUP_TAB }, // library tables
					{ "DBMSImportertab38", "NEXT", GROUP_TAB }, // library tables
					{ "DBMSImportertab39", "NEXT", GROUP_TAB }, // library tables
					{ "DBMSImportertab3A", "NEXT", GROUP_TAB }, // library tables
					{ "DBMSImportertab3B", "NEXT", GROUP_TAB }, // library tables
					{ "DBMSImportertab3C", "NEXT", GROUP_TAB }, // library tables
					{ GROUP_TAB, "NEXT", FINISH_TAB }, };

		} else { // use the tab order
		        	// Declared outside the loop because the loop body itself advances it.
		        	int i=0;
					// Holds at most 10 rows, so a tab order of up to 10 constants fits; with 11 or
					// more, writing row 10 throws ArrayIndexOutOfBoundsException.
					String[][] tran = new String[10][3]; // make room for
																// more
																// changes
					if (m_tabOrder.length < 2) {
						// A single constant has no next tab to lead to, so no table is built and
						// null is returned.
						return null;
					}

					// The loop header has no update; i moves only through the pre-increment when
					// nextTab is read, and stops once i reaches the last constant.
					for (; i < (m_tabOrder.length - 1);) {
						String thisTab  ;
						String transition = "NEXT" ;
						String nextTab  ;

						// The tab name for each constant depends on ENGINETYPE, while the
						// transition on the app-server tab uses m_strEngine.
						thisTab = getTabNameForConstant(m_tabOrder[i]);

						// Constant 0 is the app-server tab, which the wizard leaves on the engine
						// code instead of NEXT, as in the default table.
						if (m_tabOrder[i] == 0) {
							// the app server tab transitions on the engine name
							transition = m_strEngine;
						}

						// Pre-increment, so i already points at the next constant when the row is
						// stored below.
						nextTab = getTabNameForConstant(m_tabOrder[++i]);

						// entry is stored at the index of the next tab
						tran[i] = new String[] { thisTab, transition, nextTab };
					}
				
				// Row 0 is always left null; for order {0,1,2,3,4} with ENGINETYPE and m_strEngine
				// "SYBASE", rows 1 to 4 are {APP_TAB, SYBASE, tab25}, {tab25, NEXT, tab35},
				// {tab35, NEXT, GROUP_TAB}, {GROUP_TAB, NEXT, FINISH_TAB}, and rows 5 to 9 stay
				// null.
				return tran;
		}
	}

	/**
	 * This Utility method is used in the constructing the transitions for this
	 * wizard. It maps a tab constant to the tab name for the current engine
	 * type.
	 * 
	 * @param constant
	 *            int
	 * @return String
	 */
	public String getTabNameForConstant(int constant) {
		// Returns null when no case or engine test matches; callers such as getInitialTabName
		// dereference the result, so a null here surfaces there.
		String tabName  ;
		// Read on every call, but dereferenced only for constants 1 and 2, so constants 0, 3 and 4
		// work even when ENGINETYPE is unset.
		String enginetype = (String) m_wizardDialog.getWizardData("ENGINETYPE");

		tabName = null;

		switch (constant) {
		case 0: // app server
			tabName = APP_TAB;
			break;
		case 1: // library connect
			// Prefix tests are case-sensitive and the named ones ignore case; "ODBCORACLE" gives
			// DBMSImportertab21 and any code starting with "DB2OS390" gives 22.
			if (enginetype.startsWith("ODBC")) {
				tabName = "DBMSImportertab21";
			} else if (enginetype.startsWith("DB2OS390")) {
				tabName = "DBMSImportertab22";
			} else if (enginetype.startsWith("DB2UNXPC")) {
				tabName = "DBMSImportertab23";
			} else if (enginetype.equalsIgnoreCase("SQLSVR")) {
				tabName = "DBMSImportertab24";
			} else if (enginetype.equalsIgnoreCase("SYBASE")) {
				tabName = "DBMSImportertab25";
			} else if (enginetype.equalsIgnoreCase("TERADATA")) {
				tabName = "DBMSImportertab26";
			} else if (enginetype.equalsIgnoreCase("EXCEL")) {
				tabName = "DBMSImportertab27";
			} else if (enginetype.equalsIgnoreCase("ACCESS")) {
				tabName = "DBMSImportertab28";
			} else if (enginetype.equalsIgnoreCase("SASSPDS")) {
				tabName = "DBMSImportertab29";
			} else if (enginetype.equalsIgnoreCase("INFORMIX")) {
				tabName = "DBMSImportertab2A";
            } else if (enginetype.equalsIgnoreCase("MYSQL")) {
                tabName = "DBMSImportertab2B";
            } else if (enginetype.startsWith("OLEDB")) {
				tabName = "DBMSImportertab2C";
			}
			break;
		// Unlike case 1, the DB2 codes must match exactly here: "DB2OS390X" gets connect tab 22
		// from case 1 but null from this case.
		case 2: // select library tables
			if (enginetype.startsWith("ODBC")) {
				tabName = "DBMSImportertab31";
			} else if (enginetype.equalsIgnoreCase("DB2OS390")) {
				tabName = "DBMSImportertab32";
			} else if (enginetype.equalsIgnoreCase("DB2UNXPC")) {
				tabName = "DBMSImportertab33";
			} else if (enginetype.equalsIgnoreCase("SQLSVR")) {
				tabName = "DBMSImportertab34";
			} else if (enginetype.equalsIgnoreCase("SYBASE")) {
				tabName = "DBMSImportertab35";
			} else if (enginetype.equalsIgnoreCase("TERADATA")) {
				tabName = "DBMSImportertab36";
			} else if (enginetype.equalsIgnoreCase("EXCEL")) {
				tabName = "DBMSImportertab37";
			} else if (enginetype.equalsIgnoreCase("ACCESS")) {
				tabName = "DBMSImportertab38";
			} else if (enginetype.equalsIgnoreCase("SASSPDS")) {
				tabName = "DBMSImportertab39";
			} else if (enginetype.equalsIgnoreCase("INFORMIX")) {
				tabName = "DBMSImportertab3A";
            } else if (enginetype.equalsIgnoreCase("MYSQL")) {
                tabName = "DBMSImportertab3B";
            } else if (enginetype.startsWith("OLEDB")) {
				// Same OLEDB prefix test as case 1, so the whole family shares DBMSImportertab3C.
				tabName = "DBMSImportertab3C";
			}

			break;
		case 3: // engine group
			tabName = GROUP_TAB;
			break;
		case 4: // final page
			tabName = FINISH_TAB;
			break;
		// Any constant outside 0 to 4 leaves tabName null.
		default:
			break;

		}
		return tabName;

	}

	/**
	 * The wizard dialog calls this method to set tab properties on the
	 * specified tab for enabled and accessible.
	 * 
	 * @param tabConstant
	 *            int
	 * @param prop
	 *            String
	 * @param value
	 *            Object
	 */
	public void setTabProperty(int tabConstant, String prop, Object value) {
		// based on engintype set the accessibility or the enabled propety on
		// tab
		String enginetype = (String) m_wizardDialog.getWizardData("ENGINETYPE");

		// Uses the same constants as getTabNameForConstant, but forwards the property to the tab
		// object itself instead of naming it; the per-engine fields used for 1 and 2 are set by
		// createLibraryTab and createTablesTab, so this relies on those having run.
		switch (tabConstant) {
		case 0: // app server
			m_appServerTab.setTabProperty(prop, value);
			break;
		case 1: // library connect
			// ODBC and OLEDB prefixes are tested first, case-sensitively; the named engines after
			// them ignore case.
			if (enginetype.startsWith("ODBC")) {
				m_ODBCLibTab.setTabProperty(prop, value);
			} else if (enginetype.startsWith("OLEDB")) {
				m_OLEDBLibTab.setTabProperty(prop, value);
			} else if (enginetype.equalsIgnoreCase("DB2OS390")) {
				m_DB2OS390LibTab.setTabProperty(prop, value);
			} else if (enginetype.equalsIgnoreCase("DB2UNXPC")) {
				m_DB2UNXPCLibTab.setTabProperty(prop, value);
			} else if (enginetype.equalsIgnoreCase("SQLSVR")) {
				m_SQLSVRLibTab.setTabProperty(prop, value);
			} else if (enginetype.equalsIgnoreCase("SYBASE")) {
				m_SYBASELibTab.setTabProperty(prop, value);
			} else if (enginetype.equalsIgnoreCase("TERADATA")) {
				m_TERADATALibTab.setTabProperty(prop, value);
            } else if (enginetype.equalsIgnoreCase("ACCESS")) {
                m_ACCESSLibTab.setTabProperty(prop, value);
            } else if (enginetype.equalsIgnoreCase("SASSPDS")) {
				m_SASSPDSLibTab.setTabProperty(prop, value);
			} else if (enginetype.equalsIgnoreCase("EXCEL")) {
				m_EXCELLibTab.setTabProperty(prop, value);
			} else if (enginetype.equalsIgnoreCase("INFORMIX")) {
				m_INFORMIXLibTab.setTabProperty(prop, value);
            } else if (enginetype.equalsIgnoreCase("MYSQL")) {
                m_MYSQLLibTab.setTabProperty(prop, value);
            }
			// An ENGINETYPE matching none of the tests sets nothing, with no error.
			break;
		case 2: // select library tables
			if (enginetype.startsWith("ODBC")) {
				m_ODBCTablesTab.setTabProperty(prop, value);
			} else if (enginetype.startsWith("OLEDB")) {
				m_OLEDBTablesTab.setTabProperty(prop, value);
			} else if (enginetype.equalsIgnoreCase("DB2OS390")) {
				m_DB2OS390TablesTab.setTabProperty(prop, value);
			} else if (enginetype.equalsIgnoreCase("DB2UNXPC")) {
				m_DB2UNXPCTablesTab.setTabProperty(prop, value);
			} else if (enginetype.equalsIgnoreCase("SQLSVR")) {
				m_SQLSVRTablesTab.setTabProperty(prop, value);
			} else if (enginetype.equalsIgnoreCase("SYBASE")) {
				m_SYBASETablesTab.setTabProperty(prop, value);
			} else if (enginetype.equalsIgnoreCase("TERADATA")) {
				m_TERADATATablesTab.setTabProperty(prop, value);
            } else if (enginetype.equalsIgnoreCase("ACCESS")) {
                m_ACCESSTablesTab.setTabProperty(prop, value);
            } else if (enginetype.equalsIgnoreCase("SASSPDS")) {
				m_SASSPDSTablesTab.setTabProperty(prop, value);
			} else if (enginetype.equalsIgnoreCase("EXCEL")) {
				m_EXCELTablesTab.setTabProperty(prop, value);
			} else if (enginetype.equalsIgnoreCase("INFORMIX")) {
				m_INFORMIXTablesTab.setTabProperty(prop, value);
            } else if (enginetype.equalsIgnoreCase("MYSQL")) {
                m_MYSQLTablesTab.setTabProperty(prop, value);
            }
			// Constants 3 and 4 go to the inherited group and finish tabs regardless of engine.
			break;
		case 3: // engine group
			m_groupTab.setTabProperty(prop, value);
			break;
		case 4: // final page
			m_finishTab.setTabProperty(prop, value);
			break;
		// Unknown constants are ignored.
		default:
			break;

		}
	}

}
