package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectListener;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Util;
import com.ralnoro.metadata.WorkTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceMenuSupport;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.AssignLibraryView;
import com.ralnoro.workspace.visuals.DBMSLibnamePropertyView;
import com.ralnoro.workspace.visuals.DBMSNamesPropertiesPanel;
import com.ralnoro.workspace.visuals.DBSchema;
import com.ralnoro.workspace.visuals.Library;
import com.ralnoro.workspace.visuals.LibraryPropertyView;
import com.ralnoro.workspace.visuals.LibraryWizard;
import com.ralnoro.workspace.visuals.OptionsPanel;
import com.ralnoro.workspace.visuals.SchemaPropertyView;
import com.ralnoro.workspace.visuals.SchemaWizard;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Subclass of WAPropertyTab that is a component in
 * the WAPropertyDialog that is used by WADMin to display information
 * about metadata objects.
 * This pane supports transformations and tables
 */

public class PhysicalStoragePane extends WAPropertyTab implements MdObjectListener
{

    /** Maximum length of a Table Name */
    final static int MAX_TABLE_NAME_L = 32;

    /** Initialize package resource */
    static WAdminResource bundle;

    protected JLabel m_LibraryLabel;
    protected JLabel m_SchemaLabel;
    protected JLabel m_NameLabel;
    protected JLabel m_DBMSLabel;

    protected JButton m_OptionsButton;
    protected JButton m_btnNewLibrary;
    protected JButton m_btnEditLibrary;
    protected JButton m_btnNewSchema;
    protected JButton m_btnEditSchema;

    protected WAComboBox m_DBMSComboBox;
    protected WAComboBox m_LibraryComboBox;
    protected WAComboBox m_SchemaComboBox;
    protected WATextField m_NameField;

    protected CMetadata m_metadata;

    /**
     * These two vectors run parallel to the DBMS combo entries. Index i gives the DBMS key used in
     * comparisons (m_vctEngines) and the engine name passed to the library wizard
     * (m_vctEngineNames). Any insert must touch the combo and both vectors at the same position.
     */
    protected Vector m_vctEngines;
    protected Vector m_vctEngineNames;

    protected boolean m_SASonly;
    protected boolean m_showButtons;

    protected boolean m_bDataObtained = false;
    protected boolean fGoToServer = true;

    protected WorkspaceOMAView libraryOMAview;

    protected String m_origDBMS;
    protected String m_strCurrentDBMS;
    protected String m_origName;
    protected SASLibrary m_origLibrary;
    protected SASLibrary m_currentLibrary;
    protected SASLibrary m_selectedLibrary;
    protected SASLibrary m_previousLibrary;
    protected DatabaseSchema m_origSchema;
    protected DatabaseSchema m_currentSchema;
    protected PhysicalTable useTable;

    protected String m_strNoLib;
    protected String m_strPrevDBMS;
    protected int m_iPrevSchema;

    protected String m_SASengine;
    protected String engine;
    protected MdObjectStore m_myStore;
    protected DBMSNamesPropertiesPanel m_DBMSNamesPanel;

    protected ComboItemListener m_cmbLibraryListener;
    protected ComboItemListener m_cmbSchemaListener;

    protected List m_metaQuery;
    protected List m_metaQueryAll; // including checked-out objects

    /**
     *  This constructor creates PhysicalStoragePane, an instance of WAPropertyTab, and adds the components that will be used to display information about Table and Transformation metadata.
     *  @param metadata  metadata object that is displayed by the pane.
     *  @param SASonly flag indicating if the metadata is in a SAS format
     *  @param showButtons flag indicating if new and edit buttons show be enabled for libraries and schemas
     */
    public PhysicalStoragePane(CMetadata metadata, boolean SASonly, boolean showButtons)
    {
        // The bundle is static, so each new pane replaces the one shared by all instances.
        bundle = new WAdminResource(PhysicalStoragePane.class);

        m_SASonly = SASonly;
        m_showButtons = showButtons;
        m_metadata = metadata;
        // initialize creates the widgets that layoutWidgets adds, so this order is required.
        initialize();
        layoutWidgets();

        if ( showButtons )
        {
            setHelpProduct("shared");
            setHelpTopic("physical_storage_tab");
        }
        else
        {
            setHelpProduct("wdb");
            setHelpTopic("data_location_win");
        }
    }

    /**
     *  This constructor creates PhysicalStoragePane, an instance of WAPropertyTab, and adds the components that will be used to display information about Table and Transformation metadata.
     *  @param metadata  metadata object that is displayed by the pane.
     *  @param SASonly flag indicating if the metadata is in a SAS format
     */
    public PhysicalStoragePane(CMetadata metadata, boolean SASonly)
    {
        this(metadata, SASonly, true);
    }

    /**
     *  This constructor creates PhysicalStoragePane, an instance of WAPropertyTab, and adds the components that will be used to display information about Table and Transformation metadata.
     *  @param metadata  metadata object that is displayed by the pane.
     */
    public PhysicalStoragePane(CMetadata metadata)
    {
        this(metadata, false, true);
    }

    public void initialize()
    {
        m_LibraryLabel = new JLabel(bundle.getString("PhysicalStoragePane.LibraryLabel.txt"));
        m_SchemaLabel = new JLabel(bundle.getString("PhysicalStoragePane.SchemaLabel.txt"));
        m_DBMSLabel = new JLabel(bundle.getString("PhysicalStoragePane.DBMSLabel.txt"));
        m_NameLabel = new JLabel(bundle.getString("PhysicalStoragePane.NameLabel.txt"));

        m_btnNewLibrary = new JButton(bundle.getString("Common.New3.txt"));
        m_btnEditLibrary = new JButton(bundle.getString("Common.Edit2.txt"));
        m_btnNewSchema = new JButton(bundle.getString("Common.New2.txt"));
        m_btnEditSchema = new JButton(bundle.getString("Common.Edit3.txt"));
        m_OptionsButton = new JButton(bundle.getString("PhysicalStoragePane.OptionsButton.txt"));

        m_DBMSComboBox = new WAComboBox();
        m_LibraryComboBox = new WAComboBox(true);
        m_SchemaComboBox = new WAComboBox(true);
        m_NameField = new WATextField();
        // Table names are capped at MAX_TABLE_NAME_L, 32 characters.
        m_NameField.setMaxCharacters(MAX_TABLE_NAME_L);

        // Name edits both mark the pane dirty and feed the undo manager.
        listenForDataChangesTo(m_NameField);
        m_NameField.getDocument().addUndoableEditListener(new WAGUndoableEditListener());

        m_strNoLib = bundle.getString("PhysicalStoragePane.Library.none.txt");

        // The metadata object must be a Root for the names panel.
        m_DBMSNamesPanel = new DBMSNamesPropertiesPanel((Root)m_metadata);
        listenForDataChangesTo(m_DBMSNamesPanel);

        m_DBMSComboBox.setToolTipText(bundle.getString("PhysicalStoragePane.DBMSTootip"));
        m_LibraryComboBox.setToolTipText(bundle.getString("PhysicalStoragePane.LibraryTooltip"));
        m_SchemaComboBox.setToolTipText(bundle.getString("PhysicalStoragePane.SchemaTooltip"));
        m_btnNewLibrary.setToolTipText(bundle.getString("PhysicalStoragePane.NewLibraryButtonTooltip"));
        m_btnEditLibrary.setToolTipText(bundle.getString("PhysicalStoragePane.EditLibraryButtonTooltip"));
        m_btnNewSchema.setToolTipText(bundle.getString("PhysicalStoragePane.NewSchemaButtonTooltip"));
        m_btnEditSchema.setToolTipText(bundle.getString("PhysicalStoragePane.EditSchemaButtonTooltip"));
        m_OptionsButton.setToolTipText(bundle.getString("PhysicalStoragePane.OptionsButtonTooltip"));
        m_NameField.setToolTipText(bundle.getString("PhysicalStoragePane.NameTooltip"));

        setMnemonics();
        // The combo is filled before any item listener is attached (see below). Filling it
        // therefore cannot trigger dbmsListenerGuts before a table and library list exist.
        populateDBMSComboBox(m_SASonly);

        // toggle schema display in blank pane if is a SAS sourced object
        setSchemaDisplay(m_SASonly);
        m_DBMSNamesPanel.setVisible(true);

        m_cmbLibraryListener = new ComboItemListener();
        m_cmbSchemaListener = new ComboItemListener();

        m_LibraryComboBox.addItemListener(m_cmbLibraryListener);
        m_SchemaComboBox.addItemListener(m_cmbSchemaListener);

        // The DBMS listener is never removed or replaced, unlike the library and schema listeners.
        m_DBMSComboBox.addItemListener(new ComboItemListener());

        m_OptionsButton.addActionListener(new cOptionsButtonListener());

        // The new and edit buttons get handlers only when shown; otherwise they are hidden.
        if ( m_showButtons )
        {
            m_btnNewLibrary.addActionListener(new cNewLibButtonListener());
            m_btnNewSchema.addActionListener(new cNewSchemaButtonListener());
            m_btnEditLibrary.addActionListener(new cEditLibButtonListener());
            m_btnEditSchema.addActionListener(new cEditSchemaButtonListener());
        }
        else
        {
            m_btnNewLibrary.setVisible(false);
            m_btnEditLibrary.setVisible(false);
            m_btnNewSchema.setVisible(false);
            m_btnEditSchema.setVisible(false);
        }
    }

    public void layoutWidgets()
    {
        setLayout(new GridBagLayout());

        //1. DBMS
        add(m_DBMSLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(m_DBMSComboBox, new GridBagConstraints(1, 0, 2, 1, 0.7, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
        //2. Library
        add(m_LibraryLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(m_LibraryComboBox, new GridBagConstraints(1, 1, 2, 1, 0.7, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
        add(m_btnNewLibrary, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
        add(m_btnEditLibrary, new GridBagConstraints(4, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
        //3. Name
        add(m_NameLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(m_NameField, new GridBagConstraints(1, 2, 2, 1, 0.7, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
        //4. Schema
        add(m_SchemaLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(m_SchemaComboBox, new GridBagConstraints(1, 3, 2, 1, 0.7, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
        add(m_btnNewSchema, new GridBagConstraints(3, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
        add(m_btnEditSchema, new GridBagConstraints(4, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));

        //5. Options button
        add(m_OptionsButton, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

        add(m_DBMSNamesPanel, new GridBagConstraints(1, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    }

    /**
     * Called whenever the pane needs to exchange data between the various visual components and the displayed metadata object.
     * @exception com.ralnoro.metadata.MdException Thrown whenever an MdException is captured but cannot be handled.
     */
    public boolean doDataExchange(boolean bSaveToModel) throws com.ralnoro.metadata.MdException
    {
        try
        {
            // This runs for both load and save, ahead of the cached early return. On save, the
            // SAS/SPDE and DBMS branches below exchange the names panel a second time; the REMOTE
            // branch does not.
            m_DBMSNamesPanel.doDataExchange(bSaveToModel);

            if (!bSaveToModel)
            {
                // The store must be set before queryMetadata, which reads and toggles it.
                m_myStore = (MdObjectStore)m_metadata.getObjectStore();

                // Once queryMetadata has succeeded, later loads reuse the widgets as they stand.
                // Only the names panel above is refreshed, and the finally block still clears the
                // dirty flag.
                if (m_bDataObtained)
                {
                    // the dirty bit is cleared and edits discarded in the finally block
                    return true;
                }

                // The library list must exist before the DBMS selection below, which filters it.
                queryMetadata();//populate arraylist of libraries available

                // If this is an output table
                if ( m_metadata instanceof PhysicalTable )
                {
                    useTable = (PhysicalTable)m_metadata;
                    m_DBMSNamesPanel.setMetadataObject((Root)m_metadata);

                }
                // Else if step object, use the first target of its first classifier map
                else if ( m_metadata instanceof TransformationStep)
                {
                    String strErrorMsg = "PROCESS.NoClassifierMaps.msg.txt";

                    // A step without a classifier map, or whose first map has no target, is
                    // reported with the prepared message.
                    try
                    {
                        ClassifierMap cm = (ClassifierMap) ((TransformationStep) m_metadata).getTransformations().get(0);

                        strErrorMsg = "PROCESS.NoClassifierTargets.msg.txt";

                        useTable = (PhysicalTable) (cm.getClassifierTargets().get(0));
                    }
                    catch (IndexOutOfBoundsException ioobe)
                    {
                        MessageUtil.displayMessage(bundle.getString(strErrorMsg), JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }

                // Get the name of the table
                m_origName = useTable.getSASTableName();
                if (m_origName == null)
                    m_origName = "";
                m_NameField.setText(m_origName);

                //set up tablePanel with Name/Type
                m_DBMSNamesPanel.setSASTable(false);

                //Get original DBMS name, where the spde is allowed to be set as an engine of the library
                //instead of a table property.  But what should show up on the combo box is "SPDE" and
                //not "SAS"
                m_origDBMS = TransformUtil.getDBMSProductName(useTable);

                // A non-SAS product name is upper-cased to match the keys in m_vctEngines, for
                // example "oracle" becomes "ORACLE". A SAS table whose library engine is SPDE is
                // shown as "SPDE", and a missing product name defaults to "SAS".
                if( m_origDBMS != null && !m_origDBMS.equalsIgnoreCase("SAS") )
                {
                    m_origDBMS = m_origDBMS.toUpperCase();
                }
                else if ( m_origDBMS != null )
                {
                    // check to see if the engine (SPDE) is set as a library property
                    SASLibrary origLibTmp = (SASLibrary)useTable.getTablePackage();
                    m_SASengine = origLibTmp.getEngine();
                    if ( m_SASengine.equalsIgnoreCase("SPDE") )
                    {
                        m_origDBMS = "SPDE";
                    }
                }
                else
                    m_origDBMS = "SAS";

                // m_strPrevDBMS is the key looked up in m_vctEngines to pick the initial combo
                // entry. SAS-only mode, and a product that is no entry (the engine of a library
                // that is no DBMS libname, such as ACCESS), use "SAS".
                if (m_origDBMS == null || !m_vctEngines.contains(m_origDBMS) || m_SASonly)
                    m_strPrevDBMS = "SAS";
                else
                    m_strPrevDBMS = m_origDBMS;

                // In SAS-only mode the combo, key vector and engine-name vector each receive one
                // matching entry, keeping index 0 aligned across all three.
                if (m_SASonly)
                {
                    m_vctEngines.addElement("SAS");
                    m_DBMSComboBox.addItem("SAS");
                    m_vctEngineNames.addElement("BASE");
                }
                else
                {
                    // The selection change fires the DBMS item listener, which runs
                    // dbmsListenerGuts. When the wanted entry is already selected, no SELECTED
                    // event would fire, so dbmsListenerGuts is called directly. Either way the
                    // library list and current library are set up exactly once here.
                    int ndx = m_vctEngines.indexOf(m_strPrevDBMS);

                    // description of DBMS
                    if (m_DBMSComboBox.getSelectedIndex() != ndx)
                        m_DBMSComboBox.setSelectedIndex(ndx);
                    else
                        dbmsListenerGuts();
                }

                // remember original library and schema
                m_origLibrary = m_currentLibrary;
                m_origSchema = m_currentSchema;
            }

            // Saving values to the model
            else
            {
                if (m_selectedLibrary != null)
                    m_selectedLibrary.getViewList().remove(libraryOMAview);

                // Saving branches on the DBMS key. SAS and SPDE attach the library itself, REMOTE
                // resolves through the library's using package, and every other key attaches the
                // selected schema.
                if ((m_strCurrentDBMS.compareToIgnoreCase("SAS") == 0)
                        || (m_strCurrentDBMS.compareToIgnoreCase("SPDE") == 0))
                {
                    // If using a new SAS library, update the table package in the table
                    if (m_selectedLibrary != null)
                    {
                        // If not same as original change it on table
                        if (!( m_selectedLibrary.equals(m_origLibrary) ))
                        {
                            useTable.setTablePackage(m_selectedLibrary);
                        }
                    }
                    else
                    {
                        // If had an original library, remove it from table
                        if (m_origLibrary != null)
                        {
                            // Choosing "none" removes every table package; this is done only if
                            // the table had a library when loaded.
                            useTable.getTablePackages(false).removeAllElements();
                        }
                    }

                    // Update table name and dbms type
                    m_DBMSNamesPanel.doDataExchange(bSaveToModel);
                }
                // SAS/SHARE library
                else if ((m_strCurrentDBMS.compareToIgnoreCase("REMOTE")) == 0)
                {
                    if (m_selectedLibrary != null)
                    {
                        if ( !m_selectedLibrary.equals(m_origLibrary) )
                        {
                            // For a REMOTE library, the library's first using package is taken as
                            // the real library. If that one is a DBMS libname with a using
                            // package, the table is placed in its first schema when that schema is
                            // a DatabaseSchema.
                            SASLibrary lib = (SASLibrary) (m_selectedLibrary.getUsingPackages().get(0));

                            if (lib.getIsDBMSLibname() > 0 && lib.getUsingPackages().size() > 0)
                            {
                                RelationalSchema schm = (RelationalSchema) (lib.getUsingPackages().get(0));

                                if (schm instanceof DatabaseSchema)
                                    useTable.setTablePackage(schm);
                            }
                            else
                                useTable.setTablePackage(lib);
                        }
                    }
                    else if (m_origLibrary != null)
                        useTable.getTablePackages(false).removeAllElements();
                }
                // If not SAS, SPDE or SAS/SHARE, then should have a Schema
                else
                {
                    // If have a schema selected, update table
                    if (m_SchemaComboBox.getSelectedItem() instanceof DatabaseSchema)
                    {
                        m_currentSchema = (DatabaseSchema) (m_SchemaComboBox.getSelectedItem());
                        // As with libraries, the schema is set on the table only when it differs
                        // from the one seen at load.
                        if (!( m_currentSchema.equals(m_origSchema) ))
                            useTable.setTablePackage(m_currentSchema);
                    }
                    // If don't have a schema, then make sure don't have one on table
                    else
                        useTable.getTablePackages(false).removeAllElements();

                    // update table name and DBMS type
                    m_DBMSNamesPanel.setSASTable(false);
                    m_DBMSNamesPanel.doDataExchange(bSaveToModel);
                }

                String str = m_NameField.getText();

                if (str == null)
                    str = "";
                // The comparison ignores case, so a rename that only changes case (for example
                // "Sales" to "SALES") is not written to the table.
                if (m_origName.compareToIgnoreCase(str) != 0)
                    useTable.setSASTableName(str);
            }
            return true;
        }
        catch (NullPointerException npe)
        {
            // Any NullPointerException in the exchange is logged with the direction; a failed
            // save is reported as a failure.
            Util.printLogln("NullPointerException in PhysicalStoragePane.doDataExchange: " + npe);
            Util.printLogln("bSaveToModel arg= "+bSaveToModel);
            return !bSaveToModel;
        }
        finally
        {
            // clear the dirty bit and set no edits pending
            setDataChanged(false);
            waum.discardAllEdits();
        }
    }

    /**
     *  @return false if the table name is blank, true otherwise
     */
    public boolean validateData()
    {
        boolean valid = true;

        // Work tables skip the blank-name check.
        if (m_metadata instanceof WorkTable)
            return valid;

        // The name is trimmed, so a name of only spaces counts as blank.
        if ((getNameField()).length() < 1)
        {

            MessageUtil.displayMessage(
                    bundle.getString("PhysicalStoragePane.BlankNameError.txt"),
                    JOptionPane.ERROR_MESSAGE);

            m_NameField.requestFocus();
            return false;
        }
        else
            return valid;
    }

    /**
     *  @param m_metadata
     */
    public void setMetadataObject(CMetadata m_metadata)
    {
        this.m_metadata = m_metadata;
    }

    /**
     * Refills the library combo box with the queried libraries that match the selected DBMS.
     */
    protected void subsetLibraries(String dbmsSelected)
    {
        // The listener is detached while the list is rebuilt so that clearing and refilling do not
        // reach the library handler. That handler would mark the pane dirty and rebuild the schema
        // list. A new listener is stored in the field so the next rebuild can remove it.
        m_LibraryComboBox.removeItemListener(m_cmbLibraryListener);

        if (m_LibraryComboBox.hasItems())//clear old list
            m_LibraryComboBox.removeAllItems();

        // reset current library list pulled from metadata
        for (int i = 0; i < m_metaQuery.size(); i++)
        {
            SASLibrary theLib = (SASLibrary)m_metaQuery.get(i);

            // An engine-library flag below 1 marks a base-engine library. SPDE libraries are
            // listed only under "SPDE", and all other base libraries only under "SAS". A compare
            // result of 0 means the engine is SPDE.
            if (theLib.getIsDBMSLibname() < 1)
            {
                m_SASengine = theLib.getEngine();
                int spdeCompare = m_SASengine.compareToIgnoreCase("SPDE");

                // if a SAS target
                if (dbmsSelected.compareToIgnoreCase("SAS") == 0)
                {
                    if (spdeCompare != 0)
                        m_LibraryComboBox.addItem(theLib);
                }
                else if ((dbmsSelected.compareToIgnoreCase("SPDE") == 0)
                         && (spdeCompare == 0))
                    m_LibraryComboBox.addItem(theLib);
            }
            // if is a libname engine, check dbms product name in the associated component
            else if (dbmsSelected.compareToIgnoreCase("SAS") != 0)
            {
                if (theLib.getIsDBMSLibname() > 0)
                {
                    engine = getProductName(theLib);

                    if (engine.compareToIgnoreCase(dbmsSelected) == 0)
                        m_LibraryComboBox.addItem(theLib);
                }
            }
        }
        // The "none" placeholder is always appended last, after the filtered libraries.
        m_LibraryComboBox.addItem(m_strNoLib);
        m_cmbLibraryListener = new ComboItemListener();
        m_LibraryComboBox.addItemListener(m_cmbLibraryListener);
    }

    /**
     * Find library associated with this schema
     * @param schema The Database Schema that we are trying to find the library for
     * @return The SAS Library object associated with this Database Schema
     */
    protected SASLibrary matchSchemaToLibrary(DatabaseSchema schema)
    {
        SASLibrary curLib = null;
        // Cache the id of the schema we are looking to match to a library
        String schemaID = schema.getFQID();

        // Loop through the libraries until a DBMS Libname is found that
        // uses the current Schema.  If no library is found, curLib remains null
        for (int i = 0; i < m_metaQuery.size(); i++)
        {
            SASLibrary tempLib = (SASLibrary) m_metaQuery.get(i);
            // Only use DBMS Libnames
            if (tempLib.getIsDBMSLibname() > 0)
            {
                try
                {
                    // There should be only one usingpackage
                    AssociationList aList = tempLib.getUsingPackages();

                    if (aList.size() > 0)
                    {
                        // Get the schema associated with the DBMS Libname
                        DeployedDataPackage sch = (DeployedDataPackage) aList.get(0);
                        if ( sch instanceof DatabaseSchema )
                        {

                            String id = ((DatabaseSchema) sch).getFQID();

                            // If the schemas are the same
                            if (schemaID.equalsIgnoreCase(id))
                            {
                                // current library is found and we are done
                                curLib = tempLib;
                                break;
                            }
                        }
                    }
                }
                catch (MdException e)
                {
                    // A failure reading one library is reported and the search continues with the
                    // next one.
                    MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
                }
            }
        }

        return curLib;
    }

    /**
     * Refills the schema combo box with the schemas of the selected library and
     * updates the DBMS names panel for the current DBMS.
     */
    protected void getCurrentLibrarySchemas()
    {
        try
        {
            // Same detach pattern as subsetLibraries: rebuilding the schema list must not fire the
            // schema handler or change m_iPrevSchema.
            m_SchemaComboBox.removeItemListener(m_cmbSchemaListener);

            // Remove the old Schemas from the combo box
            if (m_SchemaComboBox.hasItems())
                m_SchemaComboBox.removeAllItems();

            // A schema list is built only for DBMS keys other than SAS, SPDE and REMOTE.
            if ((m_strCurrentDBMS.compareToIgnoreCase("SAS") != 0 &&
                    (m_strCurrentDBMS.compareToIgnoreCase("SPDE") != 0 ))&&
                    (m_strCurrentDBMS.compareToIgnoreCase("REMOTE") != 0 )
               )
            {
                // If have a library
                if ( m_selectedLibrary != null )
                {
                    SASLibrary curLib = m_selectedLibrary;
                    setSchemaEnabled(m_bEditable);

                    // get schemas associated with that library and add it to the Schema combos
                    AssociationList aList = curLib.getUsingPackages();

                    for (int i = 0; i < aList.size(); i++)
                    {
                        RelationalSchema currentSchema = (RelationalSchema) aList.get(i);
                        // Only DatabaseSchema packages are offered, so other relational schemas in
                        // the list are skipped.
                        if ( currentSchema instanceof DatabaseSchema )
                        {
                            m_SchemaComboBox.addItem((DatabaseSchema)currentSchema);
                        }
                    }
                }
                // "none" is appended last here too; setSchemaCurrent selects the last index to
                // mean no schema.
                m_SchemaComboBox.addItem(m_strNoLib);

                setSchemaEnabled(m_bEditable);

                // resets view store; copy values to view from modelStore
                m_DBMSNamesPanel.setStorePopulated(false);
                m_DBMSNamesPanel.setSASTable(false);
                m_DBMSNamesPanel.populateStore();
                m_DBMSNamesPanel.moveDataToView();
                m_DBMSNamesPanel.setEditable(m_bEditable);
            }
            else  // is a SAS engine, SPDE or a SAS share
            {
                setSchemaEnabled(false);

                // SPDE and REMOTE clear the names panel and lock it, while SAS reloads it from the
                // model.
                if (m_strCurrentDBMS.compareToIgnoreCase("SAS") != 0)
                {
                    m_DBMSNamesPanel.setPanelClear(true);
                    m_DBMSNamesPanel.setEditable(false);
                }
                else
                {
                    // resets view store
                    m_DBMSNamesPanel.setStorePopulated(false);
                    m_DBMSNamesPanel.setSASTable(false);
                    m_DBMSNamesPanel.populateStore();
                    m_DBMSNamesPanel.moveDataToView();
                    m_DBMSNamesPanel.setEditable(m_bEditable);
                }
            }

            m_cmbSchemaListener = new ComboItemListener();

            m_SchemaComboBox.addItemListener(m_cmbSchemaListener);
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }

    }

    /**
     * setMnemonics:
     */
    protected void setMnemonics()
    {
        m_DBMSLabel.setLabelFor(m_DBMSComboBox);
        // Each mnemonic is the first character of its resource string, so those strings must not
        // be empty.
        m_DBMSLabel.setDisplayedMnemonic(bundle.getString("PhysicalStoragePane.DBMS.mnem").charAt(0));
        m_SchemaLabel.setLabelFor(m_SchemaComboBox);
        m_SchemaLabel.setDisplayedMnemonic(bundle.getString("PhysicalStoragePane.Schema.mnem").charAt(0));
        m_NameLabel.setLabelFor(m_NameField);
        m_NameLabel.setDisplayedMnemonic(bundle.getString("PhysicalStoragePane.Name.mnem").charAt(0));
        m_LibraryLabel.setLabelFor(m_LibraryComboBox);
        m_LibraryLabel.setDisplayedMnemonic(bundle.getString("PhysicalStoragePane.Library.mnem").charAt(0));

        m_OptionsButton.setMnemonic(bundle.getString("PhysicalStoragePane.OptionsButton.mnem").charAt(0));
        m_btnNewLibrary.setMnemonic(bundle.getString("PhysicalStoragePane.NewLibrary.mnem").charAt(0));
        m_btnEditLibrary.setMnemonic(bundle.getString("PhysicalStoragePane.EditLibrary.mnem").charAt(0));
        m_btnNewSchema.setMnemonic(bundle.getString("PhysicalStoragePane.NewSchema.mnem").charAt(0));
        m_btnEditSchema.setMnemonic(bundle.getString("PhysicalStoragePane.EditSchema.mnem").charAt(0));
    }

    /**
     * populateDBMSComboBox:
     */
    protected void populateDBMSComboBox(boolean m_SASonly)
    {
        // fill array with database names.
        m_vctEngines = new Vector();
        m_vctEngineNames = new Vector();

        if (!m_SASonly)
        {
            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.DB2UNXPC.notrans"));

            m_vctEngines.addElement("DB2UNXPC");
            m_vctEngineNames.addElement("DB2UNXPC");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.DB2OS390.notrans"));

            m_vctEngines.addElement("DB2OS390");
            m_vctEngineNames.addElement("DB2OS390");

            m_DBMSComboBox.addItem(
                bundle.getString("PhysicalStoragePane.Informix.notrans"));

            m_vctEngines.addElement("INFORMIX");
            m_vctEngineNames.addElement("INFORMIX");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.EXCEL.notrans"));

            m_vctEngines.addElement("EXCEL");
            m_vctEngineNames.addElement("EXCEL");

            // Microsoft SQL
            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.SQLSVR.notrans"));
            m_vctEngines.addElement("SQLSVR");
            m_vctEngineNames.addElement("SQLSVR");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.MYSQL.notrans"));
            m_vctEngines.addElement("MYSQL");
            m_vctEngineNames.addElement("MYSQL");

            // ODBC
            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.ODBCDB2UNXPC.notrans"));
            m_vctEngines.addElement("ODBCDB2UNXPC");
            m_vctEngineNames.addElement("ODBC");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.ODBCDB2OS390.notrans"));
            m_vctEngines.addElement("ODBCDB2OS390");
            m_vctEngineNames.addElement("ODBC");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.ODBCINFORMIX.notrans"));
            m_vctEngines.addElement("ODBCINFORMIX");
            m_vctEngineNames.addElement("ODBC");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.ODBCACCESS.notrans"));
            m_vctEngines.addElement("ODBCACCESS");
            m_vctEngineNames.addElement("ODBC");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.ODBCEXCEL.notrans"));
            m_vctEngines.addElement("ODBCEXCEL");
            m_vctEngineNames.addElement("ODBC");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.ODBCSQLSVRPC.notrans"));
            m_vctEngines.addElement("ODBCSQLSVRPC");
            m_vctEngineNames.addElement("ODBC");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.ODBCORACLE.notrans"));
            m_vctEngines.addElement("ODBCORACLE");
            m_vctEngineNames.addElement("ODBC");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.ODBCOTHER.notrans"));
            m_vctEngines.addElement("ODBCOTHER");
            m_vctEngineNames.addElement("ODBC");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.ODBCSYBASE.notrans"));
            m_vctEngines.addElement("ODBCSYBASE");
            m_vctEngineNames.addElement("ODBC");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.ODBCTERADATA.notrans"));
            m_vctEngines.addElement("ODBCTERADATA");
            m_vctEngineNames.addElement("ODBC");

            // OleDB
            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.OLEDBDB2UNXPC.notrans"));
            m_vctEngines.addElement("OLEDBDB2UNXPC");
            m_vctEngineNames.addElement("OLEDB");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.OLEDBDB2OS390.notrans"));
            m_vctEngines.addElement("OLEDBDB2OS390");
            m_vctEngineNames.addElement("OLEDB");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.OLEDBINFORMIX.notrans"));
            m_vctEngines.addElement("OLEDBINFORMIX");
            m_vctEngineNames.addElement("OLEDB");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.OLEDBACCESS.notrans"));
            m_vctEngines.addElement("OLEDBACCESS");
            m_vctEngineNames.addElement("OLEDB");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.OLEDBEXCEL.notrans"));
            m_vctEngines.addElement("OLEDBEXCEL");
            m_vctEngineNames.addElement("OLEDB");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.OLEDBSQLSVRPC.notrans"));
            m_vctEngines.addElement("OLEDBSQLSVRPC");
            m_vctEngineNames.addElement("OLEDB");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.OLEDBORACLE.notrans"));
            m_vctEngines.addElement("OLEDBORACLE");
            m_vctEngineNames.addElement("OLEDB");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.OLEDBOTHER.notrans"));
            m_vctEngines.addElement("OLEDBOTHER");
            m_vctEngineNames.addElement("OLEDB");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.OLEDBSYBASE.notrans"));
            m_vctEngines.addElement("OLEDBSYBASE");
            m_vctEngineNames.addElement("OLEDB");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.OLEDBTERADATA.notrans"));
            m_vctEngines.addElement("OLEDBTERADATA");
            m_vctEngineNames.addElement("OLEDB");

            m_DBMSComboBox.addItem(
                bundle.getString("PhysicalStoragePane.Oracle.notrans"));

            m_vctEngines.addElement("ORACLE");
            m_vctEngineNames.addElement("ORACLE");

            m_DBMSComboBox.addItem(
                bundle.getString("PhysicalStoragePane.SAP.notrans"));

            m_vctEngines.addElement("SAPR3");
            m_vctEngineNames.addElement("SAPR3");

            // The SAS entry uses the literal text "SAS" instead of a resource string. The options
            // button compares the displayed text with "SAS" to pick the SAS table template.
            m_DBMSComboBox.addItem("SAS");
            m_vctEngines.addElement("SAS");
            m_vctEngineNames.addElement("BASE");

            m_DBMSComboBox.addItem(
                bundle.getString("PhysicalStoragePane.SASShare.notrans"));

            m_vctEngines.addElement("REMOTE");
            m_vctEngineNames.addElement("REMOTE");

            m_DBMSComboBox.addItem(bundle.getString("SPDEImporter.Name.SPDE.notrans"));

            m_vctEngines.addElement("SPDE");
            m_vctEngineNames.addElement("SPDE");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.SASSPDS.notrans"));
            m_vctEngines.addElement("SASSPDS");
            m_vctEngineNames.addElement("SASSPDS");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.SYBASE.notrans"));
            m_vctEngines.addElement("SYBASE");
            m_vctEngineNames.addElement("SYBASE");

            m_DBMSComboBox.addItem(
                bundle.getString("DBMSImporter.Name.TERADATA.notrans"));
            m_vctEngines.addElement("TERADATA");
            m_vctEngineNames.addElement("TERADATA");
        }
    }

    /**
     * setSchemaDisplay:
     */
    protected void setSchemaDisplay(boolean m_SASonly)
    {
        if (m_SASonly)
        {
            //blank out Schema Label and ComboBox
            m_SchemaComboBox.setVisible(false);
            m_SchemaLabel.setVisible(false);
            m_btnNewSchema.setVisible(false);
            m_btnEditSchema.setVisible(false);
        }
        else
        {
            m_SchemaComboBox.setVisible(true);
            m_SchemaLabel.setVisible(true);
            m_btnNewSchema.setVisible(true);
            m_btnEditSchema.setVisible(true);
        }
    }

    /**
     * setSchemaEnabled:
     */
    protected void setSchemaEnabled(boolean bEnable)
    {
        m_SchemaComboBox.setEnabled(bEnable);
        m_SchemaLabel.setEnabled(bEnable);
        if ( m_showButtons )
        {
            m_btnNewSchema.setEnabled(bEnable);
            m_btnEditSchema.setEnabled(bEnable);
        }
    }

    /**
     * The template asks for each library's deployed components and using packages, plus each
     * schema's deployed components. subsetLibraries and matchSchemaToLibrary read those
     * associations.
     */
    protected void queryMetadata()
    {
        boolean fGoToServer = true;
        try
        {
            String template = "<Templates><SASLibrary Id=\"\"><DeployedComponents/>"
                              +"<UsingPackages/></SASLibrary>"
                              +"<DatabaseSchema Id=\"\"><DeployedComponents/></DatabaseSchema></Templates>";

            String repFQID = Workspace.getWorkspace().getDefaultRepository().getFQID();

            // remove the table object from the listener, may get calls on SASLibraries and
            // schemas that may not be applicable to itself.
            m_metadata.removeMdObjectListener((MdObjectListener) this);

            // Force a GoToServer for the query
            fGoToServer = m_myStore.getIsGoToServerForMetadata();
            if (!fGoToServer)
                m_myStore.setIsGotToServerForMetadata(true);

            // this type of query supposedly will retrieve all DBMS and BASE engine libraries
            m_metaQueryAll = MetadataUtil.getMetadataObjectsSubset(m_myStore, repFQID, "SASLibrary", 0x210C, template);

            // m_metaQueryAll keeps checked-out objects, and m_metaQuery is the list actually
            // offered. An empty result is shared by both.
            if ( m_metaQueryAll.size() > 0 )
                m_metaQuery = Workspace.removeCheckouts(m_metaQueryAll);
            else
                m_metaQuery = m_metaQueryAll;

            // If the query throws, this flag stays false, so the next DBMS change queries again.
            m_bDataObtained = true;
        }
        catch (MdException mde)
        {
            MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
        }
        finally
        {
            // Reset the goToServer flag after the utility call
            if (!fGoToServer)
                m_myStore.setIsGotToServerForMetadata(false);

            // listen for model changes again
            if (m_metadata != null)
                m_metadata.addMdObjectListener((MdObjectListener) this);
        }
    }

    /**
     *  @param flag whether table packages are read from the server
     */
    public void setfGoToServer(boolean flag)
    {
        fGoToServer = flag;
    }

    /**
     *  Change the libraries that are viewable depending on the engine type that was changed.
     */
    public void dbmsListenerGuts()
    {
        // Now update the list of libraries to display for this selected dbms.
        m_strCurrentDBMS = (String) m_vctEngines.get(m_DBMSComboBox.getSelectedIndex());

        if (!m_bDataObtained)
            queryMetadata();//populate arraylist of libraries available

        subsetLibraries(m_strCurrentDBMS);

        // The current library must be set after subsetLibraries, since it is looked up in the
        // freshly rebuilt combo.
        setLibraryCurrent();
    }

    /**
     * Enables or disables the controls.
     * @param b true to make editable
     */
    public void setEditable(boolean b)
    {
        // The edit buttons are left alone here; selection handlers enable them only when a real
        // library or schema is chosen.
        super.setEditable(b);

        m_DBMSComboBox.setEnabled(b);
        m_btnNewLibrary.setEnabled(b);
        m_LibraryComboBox.setEnabled(b);
        m_NameField.setEnabled(b);

        m_OptionsButton.setEnabled(b);

        m_SchemaComboBox.setEnabled(b);
        m_btnNewSchema.setEnabled(b);

        m_DBMSNamesPanel.setEnabled(b);
    }

    protected void setLibraryCurrent()
    {
        // Get library and open
        getLibraryCurrent(useTable);

        // The table's library is selected only if it survived the DBMS filter; otherwise "none" is
        // shown and editing is disabled.
        if (m_currentLibrary != null && m_LibraryComboBox.getIndexOf(m_currentLibrary) > -1)
        {
            m_LibraryComboBox.setSelectedItem(m_currentLibrary);
            m_btnEditLibrary.setEnabled(true);
        }
        else
        {
            m_LibraryComboBox.setSelectedItem(m_strNoLib);
            m_btnEditLibrary.setEnabled(false);
        }
    }

    protected void getLibraryCurrent(PhysicalTable workTable)
    {
        try
        {
            m_currentLibrary = null;
            RelationalSchema currentLibOrSchema = null;

            // Whether table packages are fetched from the server is controlled by fGoToServer (see
            // setfGoToServer). Only the first package is used.
            AssociationList output_list = workTable.getTablePackages(fGoToServer);

            if (output_list.size() > 0)
                currentLibOrSchema = (RelationalSchema) output_list.get(0);

            if (currentLibOrSchema != null)
            {
                if (currentLibOrSchema instanceof SASLibrary)
                {
                    m_currentLibrary = (SASLibrary) (currentLibOrSchema);
                }
                else if (currentLibOrSchema instanceof DatabaseSchema)
                {
                    // m_currentSchema is assigned only when the table's package is a schema; it is
                    // not cleared in the other cases.
                    m_currentSchema = (DatabaseSchema) (currentLibOrSchema);

                    AssociationList curUPs = m_currentSchema.getUsedByPackages(true);

                    // A schema is preferably mapped to its first using library. If it has none,
                    // the queried library list is searched for a DBMS libname pointing to it.
                    if (curUPs.size() > 0)//must be a schema assigned to a library
                    {
                        RelationalSchema curUP =
                            (RelationalSchema) curUPs.get(0);

                        if (curUP instanceof SASLibrary)
                            m_currentLibrary = (SASLibrary) curUP;
                    }
                    else
                        m_currentLibrary = matchSchemaToLibrary(m_currentSchema);
                }
            }
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        }
    }

    protected void setSchemaCurrent()
    {
        try
        {
            // if the schema does not exist on the this table expression then set the
            // schema combobox for this table expression to the value of "none"
            // where "none" is located in the last position in the combobox.
            if (!(useTable.getTablePackage() instanceof DatabaseSchema))
            {
                m_SchemaComboBox.setSelectedIndex(
                    m_SchemaComboBox.getItemCount() - 1);
                m_currentSchema = null;
            }
            // else we have a schema
            else
            {
                m_currentSchema = (DatabaseSchema) useTable.getTablePackage();

                if (m_currentSchema != null)
                {
                    // A schema not present in the rebuilt list also falls back to the last entry.
                    if (m_SchemaComboBox.getIndexOf(m_currentSchema) > -1)
                        m_SchemaComboBox.setSelectedItem(m_currentSchema);
                    else
                        m_SchemaComboBox.setSelectedIndex(m_SchemaComboBox.getItemCount() - 1);
                }
                else
                    m_SchemaComboBox.setSelectedItem(m_strNoLib);
            }
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        }
    }

    /**
     *  From MdObjectListener
     *  @param e
     */
    public void MdObjectModified(MdEvent e)
    {
        try
        {
            // Any change reported on the table triggers a refresh.
            refresh();
        }
        catch (MdException e2)
        {
            // display a dialog with an error message
            MessageUtil.displayMetadataExceptionMessage(e2, "Reading");
        }
    }

    /**
     * This method is called when the selected tab changes. This implementation provides support for the Menu items.
     * @param menusOnly
     * @see WAPropertyTab
     */
    public void updateWorkspaceUIComponents(boolean menusOnly)
    {
        WorkspaceMenuSupport.getWorkspaceMenuSupport();
    }

    /**
     *  @return String version of comboitem
     */
    public String getDBMS()
    {
        return (String)m_DBMSComboBox.getSelectedItem();
    }

    /**
     *  @return String the engine type
     */
    public String getDBMSType()
    {
        // The DBMS key, not the display text; an empty selection gives index -1, which Vector.get
        // rejects.
        return (String) m_vctEngines.get(m_DBMSComboBox.getSelectedIndex());
    }

    /**
     *  @return CMetadata object version of comboitem
     */
    public CMetadata getLibrary()
    {
        return m_selectedLibrary;
    }

    /**
     *  @return String version of comboitem
     */
    public String getNameField()
    {
        return (m_NameField.getText()).trim();
    }

    /**
     * @return comboitem that is castable to CMetadata
     */
    public CMetadata getSchema()
    {
        Object obj = m_SchemaComboBox.getSelectedItem();

        if ( obj instanceof DatabaseSchema )
            return (DatabaseSchema)obj;
        else
            return null;
    }

    /**
     * @return the product name of the deployed component of the library's schema, or an empty string
     */
    public String getProductName(SASLibrary library)
    {
        // Shared field, also read by subsetLibraries; it is reset on every call and stays empty
        // when the library has no schema or component.
        engine = "";

        try
        {
            AssociationList usingPackages = library.getUsingPackages(false);

            // DBMS Libname only has one schema
            if ( usingPackages.size() > 0 )
            {
                RelationalSchema schema = (RelationalSchema)usingPackages.get(0);
                AssociationList deployedComponents  =  schema.getDeployedComponents(true);//update DC

                // DBMSLibname has only one deployed component - the DBMS type
                if ( deployedComponents.size() > 0 )
                {
                    DeployedComponent component = (DeployedComponent)deployedComponents.get(0);
                    engine = component.getProductName();
                }
            }
        }
        catch ( MdException e )
        {
            MessageUtil.displayMetadataExceptionMessage( e, "Accessing" );
        }

        return engine;
    }

    /**
     * ComboItemListener: Listener for the comboboxes to set the dataChanged variable if any selection changes.
     */
    class ComboItemListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                // One listener class serves all three combos and dispatches on the event source.
                // Only SELECTED events are handled, so the DESELECTED half of each change is
                // ignored.
                if (e.getSource() == m_DBMSComboBox)
                {
                    dbmsListenerGuts();
                }
                else if (e.getSource() == m_LibraryComboBox)
                {
                    setDataChanged(true);

                    if (m_LibraryComboBox.getSelectedItem() instanceof SASLibrary )
                    {
                        m_selectedLibrary  = (SASLibrary)m_LibraryComboBox.getSelectedItem();
                    }
                    else   // has to be a placeholder, unassigned value in the dropdown
                    {
                        m_selectedLibrary = null;
                    }

                    getCurrentLibrarySchemas();

                    // Under "SAS" there is no schema, so the current schema is dropped instead of
                    // matched.
                    if (m_strCurrentDBMS.compareToIgnoreCase("SAS") != 0)
                    {
                        setSchemaCurrent();
                    }
                    else
                        m_currentSchema = null;

                    // remove the OMAView from the list that was being listened to for
                    // model changes
                    if (m_previousLibrary != null)
                    {
                        // delete the listener
                        // set document
                        m_previousLibrary.getViewList().remove(libraryOMAview);
                        libraryOMAview.setDocument(null);
                    }

                    // The previous library is recorded before attaching, so the next selection
                    // knows which library to detach from, including null for "none".
                    m_previousLibrary = m_selectedLibrary;

                    // If a real library
                    if ( m_selectedLibrary != null )
                    {
                        m_btnEditLibrary.setEnabled(true);

                        // create a workspace view
                        try
                        {
                            // Create the view and set the document
                            if (libraryOMAview == null)
                            {
                                // Created once and reused for every later library selection.
                                libraryOMAview = new RootView();
                            }

                            libraryOMAview.setDocument(m_selectedLibrary);

                            // add the view to the document so when there is an update to the model
                            // we will know this view is viewing that document.
                            m_selectedLibrary.getViewList().add(libraryOMAview);
                        }
                        catch (Exception ex)
                        {
                            Util.printLogln("Problem creating Library workspace OMA view:" + ex);
                        }
                    }
                    else
                    {
                        m_btnEditLibrary.setEnabled(false);
                    }
                }
                else if (e.getSource() == m_SchemaComboBox)
                {
                    int temp = m_SchemaComboBox.getSelectedIndex();

                    // The pane is marked dirty only when the index actually changes. m_iPrevSchema
                    // starts at 0.
                    if (temp != m_iPrevSchema)
                    {
                        setDataChanged(true);
                        m_iPrevSchema = temp;
                    }

                    if ( m_SchemaComboBox.getSelectedItem() instanceof DatabaseSchema )
                    {
                        m_btnEditSchema.setEnabled(true);
                    }
                    else
                    {
                        m_btnEditSchema.setEnabled(false);
                    }
                    PhysicalStoragePane.this.repaint();
                }
            }
        }
    }

    /**
     * Forwards undoable edits of the name field to the undo manager.
     */
    class WAGUndoableEditListener implements UndoableEditListener
    {
        public void undoableEditHappened(UndoableEditEvent e)
        {
            getWAUndoManager().addEdit(e.getEdit());
        }
    }

    /**
     * cOptionsButtonListener:
     */
    class cOptionsButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            // Options are edited on a copy of the table built in a new store derived from
            // m_myStore. Only the dirty flag carries back to this pane.
            CMetadata shallowTable = MdObjectFactory.createComplexMetadataObject(
                                         MdObjectFactory.createObjectStore(m_myStore),
                                         m_myStore, m_metadata);

            try
            {
                ((Root)m_metadata).getProperties();

                String strDBMS = m_DBMSComboBox.getSelectedItem().toString();

                if ( strDBMS == null && strDBMS.length() <= 0 )
                    return;

                // get the table option template and xml key - set to sas defaults initially
                String xmlKey = "SASTable";
                String strTemplate = "Options_SASTable_Template.xml";
                String strHelpTopic = "table_options_sas_win";

                // The selected display text chooses the template, so every entry other than the
                // literal "SAS", including SPDE, uses the DBMS table options.
                if ( !strDBMS.equalsIgnoreCase( "SAS" ) )
                {
                    xmlKey = "DBMSTable";
                    strTemplate = "Options_DBMSTable_Template.xml";
                    strHelpTopic = "table_options_win";
                }

                OptionsPanel optPanel = new OptionsPanel( xmlKey, strTemplate, shallowTable,
                                                          strHelpTopic );

                optPanel.setUsePropertySet( false );
                String optDLGTitle = bundle.getString("OptionsDialog.title.txt");
                WAPropertyDialog optDlg = new WAPropertyDialog(Workspace.getWorkspace(), optDLGTitle, true);

                optDlg.setObjectStore(m_myStore);
                optDlg.setMetadataObject(shallowTable);
                optDlg.setMainPanel(optPanel);
                optDlg.setHelpTopic("table_options_sas_win");
                optDlg.setHelpProduct("shared");

                // show the dialog
                optDlg.show();

                // set the dataChanged variable if there were changes made to the options panel
                if ( optDlg.hasDataChanged() )
                    setDataChanged(true);
            }

            catch ( MdException e )
            {
                MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
            }
        }
    }

    /**
     * cNewLibButtonListener:
     */
    class cNewLibButtonListener implements ActionListener
    {
        /**
         * Runs the new library wizard and adds the resulting library to the library list.
         */
        public void actionPerformed(ActionEvent ev)
        {
            LibraryWizard wizard = null;
            Library newLib = null;
            MdObjectStore outputObjectStore = MdObjectFactory.createObjectStore();

            try
            {
                Workspace workspace = Workspace.getWorkspace();

                // The wizard receives the engine name, not the key; all ODBC and OLEDB variants
                // pass just "ODBC" or "OLEDB".
                String strDBMS = (String)m_vctEngineNames.get(m_DBMSComboBox.getSelectedIndex());

                wizard = new LibraryWizard (workspace,
                                            workspace.getDefaultRepository().getFQID(),
                                            bundle.getString("NewLibraryWizard.Title.txt"),
                                            strDBMS,
                                            outputObjectStore);
                wizard.show();

                // Only a return value of 1 leads to adding a library.
                if (wizard.getReturnValue() == 1)
                {
                    newLib = (Library) wizard.getWizardData("Library");
                    if (newLib != null)
                    {
                        // Only libraries that already exist as stored objects are added to the
                        // list.
                        if (!newLib.getDeployedDataPackage().isNewObject())
                        {
                            SASLibrary lib;

                            DeployedDataPackage obj =
                                newLib.getDeployedDataPackage();

                            if ( obj instanceof SASLibrary )
                            {
                                lib = (SASLibrary) MdObjectFactory.createComplexMetadataObject(
                                          (MdObjectStore)m_metadata.getObjectStore(), (SASLibrary)obj );

                                MetadataUtil.getMetadataAllDepths(lib, null, null, "", 8);
                            }
                            else
                            {
                                // When the wizard produced a schema instead of a library, its
                                // first using library is taken; with none, nothing is added.
                                AssociationList pkg_list =
                                    obj.getUsedByPackages();

                                if ( !pkg_list.isEmpty() )
                                {
                                    lib = (SASLibrary)MdObjectFactory.createComplexMetadataObject(
                                              (MdObjectStore)m_metadata.getObjectStore(),
                                              (SASLibrary) pkg_list.get(0));

                                    MetadataUtil.getMetadataAllDepths(lib, null, null, "", 8);
                                }
                                else
                                    lib = null;
                            }

                            if ( lib != null )
                            {
                                // The new library goes into m_metaQuery only, then the list is
                                // rebuilt for the current DBMS so the filter decides whether it
                                // appears.
                                m_metaQuery.add( lib );

                                subsetLibraries( m_strCurrentDBMS );

                                m_LibraryComboBox.setSelectedItem( lib );

                                setDataChanged( true ); // Create using objects won't flag this change
                            }
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // Shouldn't hit this oft
                Util.printStackTrace(ex);
            }

            // The wizard's store is disposed even when an exception was logged above.
            outputObjectStore.dispose();
        }
    }

    /**
     * class cNewSchemaButtonListener:
     */
    class cNewSchemaButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            SchemaWizard wizard = null;
            DBSchema newSchema;
            MdObjectStore outputObjectStore = MdObjectFactory.createObjectStore();
            try
            {
                Workspace workspace = Workspace.getWorkspace();

                wizard = new SchemaWizard(workspace, workspace.getDefaultRepository().getFQID(),
                                          bundle.getString("NewSchemaWizard.Title.txt"),
                                          outputObjectStore);
            }
            catch (Exception ex)
            {
                // Shouldn't hit this oft
                Util.printStackTrace(ex);
                outputObjectStore.dispose();
                return;
            }

            wizard.show();

            if (wizard.getReturnValue() == 1)
            {
                newSchema = (DBSchema) wizard.getWizardData("Schema");

                if ( newSchema != null )
                {
                    DatabaseSchema schm;

                    schm = (DatabaseSchema)
                           MdObjectFactory.createComplexMetadataObject(
                               (MdObjectStore)m_metadata.getObjectStore(), newSchema.getSchema());
                    try
                    {
                        // associate the new schema with the selected library
                        if ( m_selectedLibrary != null )
                        {
                            MetadataUtil.getMetadataAllDepths(schm, null, null, "", 8);

                            // The new schema is linked to the selected library only when one is
                            // selected. A failure here is reported, and the schema is then not
                            // added to the combo.
                            schm.getUsedByPackages().add( m_selectedLibrary );
                        }
                    }

                    catch (MdException e)
                    {
                        MessageUtil.displayMetadataExceptionMessage(e, "Reading");
                        outputObjectStore.dispose();
                        return;
                    }

                    // set to newly added item in combo
                    m_SchemaComboBox.addItem(schm);
                    m_SchemaComboBox.setSelectedItem(schm);
                }

            }

            // free the output store
            outputObjectStore.dispose();
        }
    }

    /**EditLibButtonListener:
     */
    class cEditLibButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            // The library is edited as a fresh complex object in its own store, separate from
            // m_myStore.
            MdObjectStore editLibObjectStore = MdObjectFactory.createObjectStore();
            // must be editing a real library

            SASLibrary theLib = m_selectedLibrary;

            // Return a complex object.
            SASLibrary lib = (SASLibrary) (MdObjectFactory.createComplexMetadataObject(
                                               editLibObjectStore, (DeployedDataPackage) null, theLib.getName(),
                                               theLib.getCMetadataType(), theLib.getId(), null));

            WAPropertyDialog libDialog = new WAPropertyDialog(
                Workspace.getWorkspace(),
                theLib.getName()+" "+bundle.getString("Common.Properties.txt"), true);

            Library libProps = new Library(Workspace.getWorkspace().getDefaultRepository().getFQID(), lib,
                                           (MdObjectStore)lib.getObjectStore());

            libDialog.setMetadataObject(lib);

            libDialog.addTab(
                bundle.getString("WAGeneralPropertyTab.Title.txt"),
                new WAGeneralPropertyTab(lib, null, false, false, true, true));//createtypeable combo, readOnly, istypeable

            libDialog.addTab(
                bundle.getString("LibraryPropertyView.Title.txt"),
                new LibraryPropertyView(libProps, 1));

            // The DBMS libname tab is added only when the flag equals 1.
            if ( theLib.getIsDBMSLibname() == 1 )
            {
                libDialog.addTab(
                    bundle.getString("DBMSLibnamePropertyView.Title.txt"),
                    new DBMSLibnamePropertyView(libProps, 1));

            }

            libDialog.addTab(
                bundle.getString("AssignLibraryView.Title.txt"),
                new AssignLibraryView(libProps, 1));

            libDialog.addTab(
                bundle.getString("WANotesPropertyTab.Title.txt"),
                new WANotesPropertyTab(lib));

            libDialog.addTab(
                bundle.getString("WAExtAttrPropertyTab.Title.txt"),
                new WAExtAttrPropertyTab(lib));

            libDialog.addTab(
                bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
                new WsGenericGeneralPropertyTab(lib));

            libDialog.show();
            editLibObjectStore.dispose();

            // reselect this library
            int temp = m_LibraryComboBox.getSelectedIndex();
            m_LibraryComboBox.setSelectedIndex(temp);
        }
    }

    /**EditSchemaButtonListener:
     */
    class cEditSchemaButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            // must be editing a real schema
            MdObjectStore editSchemaObjectStore = MdObjectFactory.createObjectStore();
            DatabaseSchema selectedSchema = (DatabaseSchema) m_SchemaComboBox.getSelectedItem();
            DatabaseSchema schema;

            // This requires the selected item to be a DatabaseSchema; the edit button is enabled
            // only in that case.
            schema = (DatabaseSchema) MdObjectFactory.createComplexMetadataObject(
                         editSchemaObjectStore, (DeployedDataPackage) null, selectedSchema.getName(),
                         selectedSchema.getCMetadataType(), selectedSchema.getId(),
                         null);

            WAPropertyDialog schemaDialog = new WAPropertyDialog(
                Workspace.getWorkspace(), selectedSchema.getName()+" "+bundle.getString("Common.Properties.txt"), true);

            DBSchema schemaProps = new DBSchema(Workspace.getWorkspace().getDefaultRepository().getFQID(), schema, editSchemaObjectStore);

            schemaDialog.setMetadataObject(schema);

            schemaDialog.addTab(
                bundle.getString("WAGeneralPropertyTab.Title.txt"),
                new WAGeneralPropertyTab(schema, null, false, false, true, true));//createtypeable combo, readOnly, istypeable

            schemaDialog.addTab(
                bundle.getString("SchemaPropertyView.Title.txt"),
                new SchemaPropertyView(schemaProps, 1));

            schemaDialog.addTab(
                bundle.getString("WANotesPropertyTab.Title.txt"),
                new WANotesPropertyTab(schema));

            schemaDialog.addTab(
                bundle.getString("WAExtAttrPropertyTab.Title.txt"),
                new WAExtAttrPropertyTab(schema));

            schemaDialog.addTab(
                bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
                new WsGenericGeneralPropertyTab(schema));

            schemaDialog.show();
            editSchemaObjectStore.dispose();

            int temp = m_SchemaComboBox.getSelectedIndex();
            m_SchemaComboBox.setSelectedIndex(temp);
        }
    }

}
