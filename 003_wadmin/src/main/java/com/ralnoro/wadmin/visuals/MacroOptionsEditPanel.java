/*
 * Edits one option of a transform, held in an AttributeDescriptor: its label, SAS name,
 * description, modifiable and required flags, type, default value and per-type constraints. The
 * default is shown in a CardLayout whose card follows the type combo box. A button opens a modal
 * cConstraintsDialog around one of six constraint panels, which are built once and reused. Those
 * panels read and rebuild the shared configuration XML, kept both as the string m_strConfigXML and
 * as the parsed m_docConfig. For a new option, populateStore must create the descriptor before
 * moveDataToStore writes the widgets and that XML back.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeType;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WADecimalTextField;
import com.ralnoro.workspace.WADecimalTextField.IllegalDecimalException;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAIntTextField.IllegalIntegerException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Types;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 *  The sas code generator transform options panel.
 *  Used by both edit and create methods from the 
 *  transform dialog.
 */
public class MacroOptionsEditPanel extends WAPropertyTab {

    /**
     * Static so that the static nested panels, actions and combo model can fetch labels, tool tips
     * and messages without a reference to an outer instance.
     */
    private static WAdminResource bundle = new WAdminResource(MacroOptionsEditPanel.class);
    /**
     * Length limits applied in initialize through setMaxCharacters: 32 characters for the label
     * and the SAS name, 256 for the description and 128 for a free-text String default.
     * MAX_DIGITS_FOR_INTEGER caps the default integer, the integer range bounds, the decimal-place
     * count and the observation-limit field at ten characters.
     */
    public static final int MAX_CHARS_FOR_LABEL = 32;
    public static final int MAX_CHARS_FOR_SASNAME = 32;
    private static final int MAX_CHARS_FOR_DESC = 256;
    private static final int MAX_CHARS_FOR_DEFAULT_STRING = 128;
    public static final int MAX_DIGITS_FOR_INTEGER = 10;
    /**
     * Number of visible rows of the description area; the scroll pane around it shows the rest.
     */
    private static final int TEXT_ROWS_DISPLAYED = 3;

    /**
     * Preferred size of the whole panel in pixels, set at the top of initialize before any child
     * is added.
     */
    private static final int DEFAULT_WIDTH = 475;
    private static final int DEFAULT_HEIGHT = 475;

    /**
     * Type names play three roles. They are the values held by m_typeModel, they are the name of
     * the AttributeType saved with the option and compared with getType().getName() when loading,
     * and they are the card names under which the default-value components are added. Renaming one
     * changes what is saved. A stored option carrying the old name then matches no entry, so
     * setSelectedValue leaves the selection alone and moveTypeInfoToView falls through to its log
     * message.
     */
    public static final String TYPE_STRING = "String";
    /**
     * A card name only: it is never added to the type model, so it is never saved as a type. A
     * String option switches to this card when its configuration holds enumerated values, as
     * setStringValueList decides.
     */
    public static final String TYPE_STRING_LIST = "STRING_LIST";
    public static final String TYPE_LOOKUP = "Lookup";
    public static final String TYPE_TRUE_FALSE = "Boolean True/False";
    public static final String TYPE_YES_NO = "Boolean Yes/No";
    public static final String TYPE_COLUMN = "Column";
    public static final String TYPE_FLOAT = "Float";
    public static final String TYPE_INTEGER = "Integer";
    public static final String TYPE_LIBRARY = "Library";
    public static final String TYPE_FILE = "File";
    public static final String TYPE_TABLE = "Table";

    /**
     * Items of the two boolean combo boxes. Because those combos are not editable, the default
     * saved for a Yes/No or True/False option is one of these strings, and moveTypeInfoToView
     * selects by matching the stored default against them.
     */
    public static final String YES = "Yes";
    public static final String NO = "No";
    public static final String TRUE = "True";
    public static final String FALSE = "False";


    /**
     * Sorted model behind m_cmbType. Each entry pairs a type constant (its value) with display
     * text from the bundle, and getSelectedValue returns the constant that every type switch in
     * this class compares against.
     */
    private NameValueComboBoxModel m_typeModel;


    public static final int ATTRIBUTE_OPTION_COLUMN_TYPE_NUMERIC = 1;
    public static final int ATTRIBUTE_OPTION_COLUMN_TYPE_CHARACTER = 2;
    public static final int ATTRIBUTE_OPTION_COLUMN_TYPE_ALLTYPES = 0;
    public static final int ATTRIBUTE_OPTION_COLUMN_SELECTIONFROMSOURCE = 0;
    public static final int ATTRIBUTE_OPTION_COLUMN_SELECTIONFROMTARGET = 1;
    public static final int ATTRIBUTE_OPTION_COLUMN_NOEMITSQL = 0;
    public static final int ATTRIBUTE_OPTION_COLUMN_EMITSQL = 1; 
    public static final int ATTRIBUTE_OPTION_COLUMN_NOLIMITCOLUMNS = 0;
    public static final int ATTRIBUTE_OPTION_COLUMN_LIMITCOLUMNS = 1;
    public static final int ATTRIBUTE_OPTION_COLUMN_NOLIMIT = -1;

    /**
     * Text put into both the SAS-name field and the label field when a new option is first shown.
     */
    private String m_sInitialName;
    /**
     * True when the constructor received no descriptor. It decides whether populateStore creates
     * one, and whether moveDataToView and the boolean panel show starting values or stored ones.
     */
    private boolean m_bOptionNew;
    /**
     * Null for a new option until populateStore runs; moveDataToStore and the boolean panel's
     * moveDataToStore then write into it, so neither may run earlier.
     */
    private AttributeDescriptorInterface m_oAttributeDescriptor;
    /**
     * Read only by the lookup constraint panel, which hands the transform's object store to its
     * column chooser.
     */
    private Prototype m_oTransform;

    private WATextField m_txtLabelName;
    private WATextField m_txtSASName;
    private JScrollPane m_scrDesc;
    private WATextArea m_txtDesc;
    private cBooleanPropertiesPanel m_pnlBooleanProperties;
    private WAComboBox m_cmbType;
    /**
     * Holds one default-value component per type, keyed by the type constants, so only the card
     * for the current type is visible at a time.
     */
    private WAPanel m_pnlDefaultValue;
    private CardLayout m_crdDefaultValueLayout;
    private WATextField m_txtDefaultString;
    private WAComboBox m_cmbDefaultStringList;
    private MacroOptionsBrowsableTextField m_txtDefaultLibrary;
    private WATextField m_txtDefaultColumn;
    /**
     * Read-only. It is filled from the LookupColumn entry of the configuration on load and from
     * the lookup panel's full column name when that panel stores. validateData requires it to be
     * non-empty for a Lookup option.
     */
    private WATextField m_txtDefaultLookup;
    private WAComboBox m_cmbDefaultYesNo;
    private WAComboBox m_cmbDefaultTrueFalse;
    private WAIntTextField m_itxDefaultInteger;
    private WADecimalTextField m_dtxDefaultFloat;
    /**
     * Read-only here. The file constraint panel copies it into its own browsable field on load and
     * copies that field back when it stores.
     */
    private WATextField m_txtDefaultFile;
    private MacroOptionsBrowsableTextField m_txtDefaultTable;
    /**
     * Configuration XML text saved to the descriptor by moveTypeInfoToStore. Each constraint panel
     * overwrites it in its moveDataToStore, and the types without constraints reset it to empty,
     * so its value is whatever the last writer left. It starts as an empty string in initialize.
     */
    private String m_strConfigXML;
    /**
     * Parsed form of m_strConfigXML, or null when a loaded option has no configuration; it also
     * stays null for a new option until a constraint panel stores. Every constraint panel's
     * moveDataToView reads from it, and getEnumeratedValues scans it for the String value list.
     * Each panel that stores re-parses its new XML into it, so later reads in the same session see
     * the change.
     */
    private Document m_docConfig;

    private JButton m_btnConstraints;
    /**
     * Built once in initialize and kept for the life of the panel. Each cConstraintsDialog borrows
     * one of them, so values entered in a dialog persist into its next opening and into
     * moveTypeInfoToStore.
     */
    private cConstraintsStringPanel m_pnlConstraintsString;
    private cConstraintsIntegerPanel m_pnlConstraintsInteger;
    private cConstraintsFloatPanel m_pnlConstraintsFloat;
    private cConstraintsLookupPanel m_pnlConstraintsLookup;
    private cConstraintsColumnPanel m_pnlConstraintsColumn;
    private cConstraintsFilePanel m_pnlConstraintsFile;

    private JLabel m_lblLabelName;
    private JLabel m_lblSASName;
    private JLabel m_lblDesc;
    private JLabel m_lblType;
    private JLabel m_lblDefaultValue;
    /**
     * Action behind the constraints button. The type listener enables it only for types that have
     * a constraints panel.
     */
    private WsAbstractAction m_actConstraints;
    /**
     *  Constructor for the MacroOptionsEditPanel object
     *
     *@param  transform                      The transform that owns the option.
     *@param  sInitialName                   Name to use for a new
     * 											option (ie. New Option).
     *@param  oAttributeDescriptor           The attribute descriptor, or null
     * 											for a new option.
     */
    public MacroOptionsEditPanel(Prototype transform, String sInitialName, AttributeDescriptor oAttributeDescriptor) {

    	// The help settings and the new-or-existing decision come first. initialize then builds
    	// every widget at once, so the panel is complete before populateStore or moveDataToView is
    	// called.
    	this.setHelpProduct("wdb");
        this.setHelpTopic("trans_gen_sascode_create");
        m_oTransform = transform;
        m_sInitialName = sInitialName;
        m_oAttributeDescriptor = oAttributeDescriptor;
        m_bOptionNew = (m_oAttributeDescriptor == null);

        initialize();
    }


    /**
     *  Set up the panel for initial viewing.
     *
     */
    public void initialize() {  

        // Builds all components and the layout. Nothing is read from the descriptor here; for an
        // existing option the widgets keep their starting values until moveDataToView runs.
        this.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));

        // The true argument makes addItem keep the entries sorted by display text, so the order of
        // the addItem calls below does not decide the order shown.
        m_typeModel = new NameValueComboBoxModel(this, "MacroOptionsEditPanel.Types", true);
        m_txtLabelName = new WATextField();
        m_txtLabelName.setMaxCharacters(MAX_CHARS_FOR_LABEL);
        m_lblLabelName = WsUIUtilities.createLabelAndToolTipForComponent(m_txtLabelName, bundle, "MacroOptionsEditPanel.Label");
        // Each widget registered this way feeds the changed flag that moveDataToStore tests
        // through hasDataChanged before it writes anything.
        listenForDataChangesTo(m_txtLabelName);
        m_txtSASName = new WATextField();
        m_txtSASName.setMaxCharacters(MAX_CHARS_FOR_SASNAME);
        m_lblSASName = WsUIUtilities.createLabelAndToolTipForComponent(m_txtSASName, bundle, "MacroOptionsEditPanel.SASName");
        listenForDataChangesTo(m_txtSASName);
        m_txtDesc = new WATextArea();
        m_txtDesc.setMaxCharacters(MAX_CHARS_FOR_DESC);
        m_txtDesc.setRows(TEXT_ROWS_DISPLAYED);
        // The scroll pane, not the text area, goes into the layout; the area itself gets the
        // label, the tool tip and the change listener.
        m_scrDesc = new JScrollPane(m_txtDesc);
        WsUIUtilities.adjustScrollPanePreferredSize(m_scrDesc);
        m_lblDesc = WsUIUtilities.createLabelAndToolTipForComponent(m_txtDesc, bundle, "MacroOptionsEditPanel.Desc");
        listenForDataChangesTo(m_txtDesc);
        // The boolean flags live in their own nested tab, which reads and writes the same
        // descriptor through its reference to this panel.
        m_pnlBooleanProperties = new cBooleanPropertiesPanel(this);
        m_pnlBooleanProperties.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("MacroOptionsEditPanel.cBooleanPropertiesPanel.title.txt")));
        listenForDataChangesTo(m_pnlBooleanProperties);
        m_cmbType = new WAComboBox(true);
        // The listener is attached here, before the model is set near the end of this method.
        // Selecting the initial String type therefore already runs it, which shows the default
        // card and sets the constraints action.
        m_cmbType.addActionListener(createDefaultValueActionListener());
        m_lblType = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbType, bundle, "MacroOptionsEditPanel.Type");
        listenForDataChangesTo(m_cmbType);

        // set up panel to hold the default value
        m_pnlDefaultValue = new WAPanel();
        // Card layout whose card names are the type constants plus TYPE_STRING_LIST; the visible
        // default component changes by calling show with one of those names.
        m_crdDefaultValueLayout = new CardLayout();
        m_pnlDefaultValue.setLayout(m_crdDefaultValueLayout);
        m_lblDefaultValue = WsUIUtilities.createLabelAndToolTipForComponent(m_pnlDefaultValue, bundle, "MacroOptionsEditPanel.Default");

        listenForDataChangesTo(m_pnlDefaultValue);

        m_txtDefaultString = new WATextField();
        m_txtDefaultString.setMaxCharacters(MAX_CHARS_FOR_DEFAULT_STRING);

        m_cmbDefaultStringList = new WAComboBox();

        listenForDataChangesTo(m_cmbDefaultStringList);
        listenForDataChangesTo(m_txtDefaultString);

        m_txtDefaultLibrary = new MacroOptionsBrowsableTextField("SASLibrary", false); 

        // The browsable fields are composites, so change tracking is attached to their inner text
        // field rather than to the wrapper.
        listenForDataChangesTo(m_txtDefaultLibrary.getTextField());

        m_txtDefaultTable = new MacroOptionsBrowsableTextField("PhysicalTable", false); 

        listenForDataChangesTo(m_txtDefaultTable.getTextField());

        m_txtDefaultFile = new WATextField();
        // Not typed into: the value arrives from the file constraint panel's moveDataToStore, or
        // from the stored default on load.
        m_txtDefaultFile.setEditable(false);

        listenForDataChangesTo(m_txtDefaultFile);

        m_txtDefaultLookup = new WATextField();
        m_txtDefaultLookup.setText("");
        // Not typed into: a Lookup option's default is the full column name written by the lookup
        // panel or read from LookupColumn on load.
        m_txtDefaultLookup.setEditable(false);

        listenForDataChangesTo(m_txtDefaultLookup);

        m_txtDefaultColumn = new WATextField();
        m_txtDefaultColumn.setText("");
        // Not typed into by the user. moveTypeInfoToView puts the stored default here for a Column
        // option, and moveTypeInfoToStore saves it back unchanged.
        m_txtDefaultColumn.setEditable(false);

        listenForDataChangesTo(m_txtDefaultColumn);

        m_cmbDefaultYesNo = new WAComboBox();
        m_cmbDefaultYesNo.addItem(YES);
        m_cmbDefaultYesNo.addItem(NO);
        // Not editable, so the default saved for a Yes/No option is always one of the two items
        // added above.
        m_cmbDefaultYesNo.setEditable(false);

        listenForDataChangesTo(m_cmbDefaultYesNo);

        m_cmbDefaultTrueFalse = new WAComboBox();
        m_cmbDefaultTrueFalse.addItem(TRUE);
        m_cmbDefaultTrueFalse.addItem(FALSE);
        m_cmbDefaultTrueFalse.setEditable(false);

        listenForDataChangesTo(m_cmbDefaultTrueFalse);

        m_itxDefaultInteger = new WAIntTextField(true);
        m_itxDefaultInteger.setMaxCharacters(MAX_DIGITS_FOR_INTEGER);
        // Starts at 0 so that a new Integer option has a default. The integer constraint panel's
        // validateDefaultValue rejects an empty default, and 0 passes while both range bounds are
        // blank.
        m_itxDefaultInteger.setValue(0);

        listenForDataChangesTo(m_itxDefaultInteger);

        m_dtxDefaultFloat = new WADecimalTextField(true);
        // Starts at 0.0 for the same reason: the float constraint panel rejects an empty default.
        m_dtxDefaultFloat.setValue(0.0);

        listenForDataChangesTo(m_dtxDefaultFloat);

        // Card names must equal the strings that the type listener and moveTypeInfoToView pass to
        // show. Eleven cards serve ten types, and TYPE_STRING_LIST is the only card name that is
        // not a type value.
        m_pnlDefaultValue.add(m_txtDefaultString, TYPE_STRING);
        m_pnlDefaultValue.add(m_cmbDefaultStringList, TYPE_STRING_LIST);
        m_pnlDefaultValue.add(m_txtDefaultLibrary, TYPE_LIBRARY);
        m_pnlDefaultValue.add(m_txtDefaultLookup, TYPE_LOOKUP);
        m_pnlDefaultValue.add(m_txtDefaultColumn, TYPE_COLUMN);
        m_pnlDefaultValue.add(m_cmbDefaultYesNo, TYPE_YES_NO);
        m_pnlDefaultValue.add(m_cmbDefaultTrueFalse, TYPE_TRUE_FALSE);
        m_pnlDefaultValue.add(m_itxDefaultInteger, TYPE_INTEGER);
        m_pnlDefaultValue.add(m_dtxDefaultFloat, TYPE_FLOAT);
        m_pnlDefaultValue.add(m_txtDefaultFile, TYPE_FILE);
        m_pnlDefaultValue.add(m_txtDefaultTable, TYPE_TABLE);

        // Starts empty, not null. A Column option saved before its constraints panel has stored
        // anything is saved with this empty configuration.
        m_strConfigXML = "";

        // set up the button that brings up the correct constraints dialog
        m_actConstraints = createConstraintsAction();
        // The action must exist before the type is first selected near the end of this method,
        // because the type listener that runs then enables or disables it.
        m_btnConstraints = WsUIUtilities.createTextButton(m_actConstraints);

        // set up each of the constraints panels
        m_pnlConstraintsString = new cConstraintsStringPanel(this);
        // The lookup panel already reads m_oTransform while it is being built, which the
        // constructor set before calling initialize. The other panels reach into this panel's
        // fields (m_docConfig, m_strConfigXML and the default widgets) only later, when they load,
        // store or validate.
        m_pnlConstraintsInteger = new cConstraintsIntegerPanel(this);
        m_pnlConstraintsFloat = new cConstraintsFloatPanel(this);
        m_pnlConstraintsLookup = new cConstraintsLookupPanel(this);
        m_pnlConstraintsColumn = new cConstraintsColumnPanel(this);
        m_pnlConstraintsFile = new cConstraintsFilePanel(this);

        listenForDataChangesTo(m_pnlConstraintsString);
        listenForDataChangesTo(m_pnlConstraintsInteger);
        listenForDataChangesTo(m_pnlConstraintsFloat);
        listenForDataChangesTo(m_pnlConstraintsLookup);
        listenForDataChangesTo(m_pnlConstraintsColumn);
        listenForDataChangesTo(m_pnlConstraintsFile);


        // Each call pairs a type constant with a bundle key suffix. For example, the second call
        // reads the text under MacroOptionsEditPanel.Types.Lookup.txt; if that text is missing or
        // equals the constant, the entry displays Lookup itself.
        m_typeModel.addItem(TYPE_STRING, "String");
        m_typeModel.addItem(TYPE_LOOKUP, "Lookup");
        m_typeModel.addItem(TYPE_TRUE_FALSE, "BooleanTF");
        m_typeModel.addItem(TYPE_YES_NO, "BooleanYN");
        m_typeModel.addItem(TYPE_COLUMN, "Column");
        m_typeModel.addItem(TYPE_FLOAT, "Float");
        m_typeModel.addItem(TYPE_INTEGER, "Integer");
        m_typeModel.addItem(TYPE_LIBRARY, "MetadataLibrary");
        m_typeModel.addItem(TYPE_TABLE, "Table");
        m_typeModel.addItem(TYPE_FILE, "File");
        m_cmbType.setModel(m_typeModel);
        // Selecting through the model makes the combo box fire an action event. That runs
        // cDefaultValueActionListener, which shows the String card and enables the constraints
        // action. A new option keeps this selection, and moveTypeInfoToView later selects a stored
        // option's own type.
        m_typeModel.setSelectedValue(TYPE_STRING);
        // Column 0 holds the labels and columns 1 and 2 the inputs. The description spans rows 2
        // to 4 with vertical weight, and row 6 is left empty. The filler in row 9 shares the spare
        // height with the description, which keeps the constraints button at the bottom right, in
        // column 2 of row 10.
        this.setLayout(new GridBagLayout());
        this.add(m_lblLabelName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        this.add(m_txtLabelName, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

        this.add(m_lblSASName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        this.add(m_txtSASName, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

        this.add(m_lblDesc, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        this.add(m_scrDesc, new GridBagConstraints(1, 2, 2, 3, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));

        this.add(m_pnlBooleanProperties, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));


        this.add(m_lblType, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        this.add(m_cmbType, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));


        this.add(m_lblDefaultValue, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        this.add(m_pnlDefaultValue, new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));


        this.add(new JPanel(), new GridBagConstraints(0, 9, 12, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_btnConstraints, new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
                GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

    } // initialize

    /**
     *  Create a new attribute descriptor if the option is new. Otherwise
     *  do nothing.
     *
     *@exception  MdException  Error accessing metadata.
     */
    public void populateStore()
        throws MdException {
        // Guarded by the store-populated flag, so repeated calls create at most one descriptor.
        if (isStorePopulated() == true) {
            return;
        }            

        setStorePopulated(true);

        // An existing option keeps the descriptor passed to the constructor. Only a new option
        // gets a fresh AttributeDescriptor, which moveDataToStore then fills.
        if (m_bOptionNew) {
            m_oAttributeDescriptor = new AttributeDescriptor();
        }

    } // populateStore

    public void moveDataToView()
    	throws MdException {

        // Change tracking is paused while the widgets are filled so that loading does not count as
        // an edit; it resumes at the end of this method.
        setListeningForChanges(false);
        if (m_bOptionNew) {
            // A new option shows the initial name in both fields and the String card; the type
            // stays at the String selection made in initialize.
            m_txtSASName.setText(m_sInitialName); 
            m_txtLabelName.setText(m_sInitialName); 
            m_crdDefaultValueLayout.show(m_pnlDefaultValue, TYPE_STRING);
        }
        else {
            // Strips the prefix that moveDataToStore adds, so a stored name must start with
            // OPTION.; for example, OPTION.inlib is shown as inlib.
            m_txtSASName.setText(m_oAttributeDescriptor.getName().substring("OPTION.".length())); 

            // The label and description are read for the JVM's default locale, the same locale
            // moveDataToStore writes to.
            m_txtLabelName.setText(m_oAttributeDescriptor.getLabel(Locale.getDefault())); 

            m_txtDesc.setText(m_oAttributeDescriptor.getDescription(Locale.getDefault())); 
            moveTypeInfoToView();
        }

        // Runs for both new and existing options; the boolean panel makes its own choice between
        // starting values and stored flags.
        m_pnlBooleanProperties.moveDataToView();
        setListeningForChanges(true);
    } // moveDataToView


    /**
     * Decides whether a String option offers a drop-down list. When m_docConfig has enumerated
     * values, it refills m_cmbDefaultStringList and returns true; otherwise it leaves the combo
     * untouched and returns false. Callers switch to the TYPE_STRING_LIST card on true. For
     * example, values a, b and c with EntryEditable 1 give an editable combo of three items.
     */
    private boolean setStringValueList()
    {
        List aList = getEnumeratedValues();
        if (!aList.isEmpty()) {
            Node n = MacroPluginUtilities.getNodeForTag(m_docConfig, "EntryEditable");
            m_cmbDefaultStringList.setEditable(MacroPluginUtilities.getValueForNode(n).equals("1"));
            // The current selection is saved before the items are replaced so that it can be
            // selected again in the refilled list. When nothing was selected yet, the first
            // enumerated value is chosen.
            Object selectedObj = m_cmbDefaultStringList.getSelectedItem();

            m_cmbDefaultStringList.removeAllItems();
            m_cmbDefaultStringList.addItems(aList);

            if (selectedObj == null) {
                selectedObj = aList.get(0);
            }

            m_cmbDefaultStringList.setSelectedItem(selectedObj);
        }

        return (!aList.isEmpty());
    } // setStringValueList

    /**
     * Reads the EnumeratedValues text of m_docConfig as one value per line. It returns an empty
     * list when there is no configuration, no such element or empty text, and every caller treats
     * an empty list as a plain String option.
     */
    private List getEnumeratedValues()
    {
        List aList = new ArrayList();
        if (m_docConfig != null) {
            Node n = MacroPluginUtilities.getNodeForTag(m_docConfig, "EnumeratedValues");
            if (n != null) {
                String list = MacroPluginUtilities.getValueForNode(n);
                if (list.length() > 0) {
                    // The pattern matches a line feed, and each piece is then trimmed, which also
                    // drops a carriage return left by CRLF text. split discards trailing empty
                    // pieces but keeps inner ones. So the text a, then b with spaces around it,
                    // then an empty line, then c followed by a line feed, gives a, b, an empty
                    // string and c.
                    String[] values = list.split("\\n");
                    for (int i = 0; i < values.length; i++) {
                        aList.add(values[i].trim());
                    }
                    return aList;
                }
            }
        }

        return aList;
    } // getEnumeratedValues



    /**
     *  Initialize the type combo box and display the 
     *  correct type information.
     *
     */
    private void moveTypeInfoToView()
    	throws MdException {

        // Fills the type combo and the default widget for an existing option. The stored default
        // must be non-null, since toString is called on it. m_docConfig is rebuilt from the
        // descriptor's configuration XML before any constraint panel reads it.
        String strDefault = m_oAttributeDescriptor.getDefault().toString();
        String strType = m_oAttributeDescriptor.getType().getName();

        m_strConfigXML = m_oAttributeDescriptor.getConfigurationXML();

        // A null or empty configuration leaves m_docConfig null, and each reader of m_docConfig in
        // this class tests for null first.
        if ((m_strConfigXML != null) && (m_strConfigXML.length() > 0))
        {
            m_docConfig = MetadataUtil.parseXML(m_strConfigXML);
        }
        else
        {
            m_docConfig = null;
        }
        // now initialize the type combo box
        m_typeModel.setSelectedValue(strType);

        // Changing the model's selection to another type fires the type listener, which shows that
        // type's card. When the combo already shows String, as it does after initialize, no event
        // fires, so the String branch must choose between the free-text and list cards and show
        // the card itself.
        if (strType.equals(TYPE_STRING)) {
            m_txtDefaultString.setText(strDefault);
            // The string constraints are loaded first from the configuration just parsed;
            // setStringValueList then reads the same configuration for the enumerated values.
            m_pnlConstraintsString.moveDataToView();
            if (setStringValueList()) {
                strType = TYPE_STRING_LIST;
            }
            m_crdDefaultValueLayout.show(m_pnlDefaultValue, strType);
        }
        else if (strType.equals(TYPE_LOOKUP)) {
            // A Lookup option's default field shows the LookupColumn text from the configuration,
            // not the descriptor's default, which moveTypeInfoToStore leaves empty for this type.
            String defaultLookup = "";

            if (m_docConfig != null)
            {
                Node n = MacroPluginUtilities.getNodeForTag(m_docConfig, "LookupColumn");
                defaultLookup = MacroPluginUtilities.getValueForNode(n);
            }
            m_txtDefaultLookup.setText(defaultLookup);
        }
        else if (strType.equals(TYPE_TRUE_FALSE)) {
            m_cmbDefaultTrueFalse.setSelectedItem(strDefault);        
        }
        else if (strType.equals(TYPE_YES_NO)) {
            m_cmbDefaultYesNo.setSelectedItem(strDefault);        
        }
        else if (strType.equals(TYPE_COLUMN)) {
            m_txtDefaultColumn.setText(strDefault);        
        }
        else if (strType.equals(TYPE_FLOAT)) {
            m_dtxDefaultFloat.setText(strDefault);        
            // Here the String, Float, Integer and File constraint panels are loaded from the
            // configuration. The Column panel is loaded by the boolean panel's validation when a
            // required Column option is checked.
            m_pnlConstraintsFloat.moveDataToView();
        }
        else if (strType.equals(TYPE_INTEGER)) {
            m_itxDefaultInteger.setText(strDefault);        
            m_pnlConstraintsInteger.moveDataToView();
        }
        else if (strType.equals(TYPE_LIBRARY)) {
            m_txtDefaultLibrary.setText(strDefault);        
        }
        else if (strType.equals(TYPE_FILE)) {
            m_txtDefaultFile.setText(strDefault);        
            m_pnlConstraintsFile.moveDataToView();
        }
        else if (strType.equals(TYPE_TABLE)) {
            m_txtDefaultTable.setText(strDefault);        
        }
        else {
            // Any other type name leaves the widgets as they were and only writes a line through
            // Util.printOutputln.
            Util.printOutputln("MacroOptionsEditPanel: " +
                                   "unable to load option type");
        }
    } // moveTypeInfoToView



    /**
     *  Move the view information to the attribute descriptor.
     *
     *@exception  MdException  Error accessing metadata.
     */
    public void moveDataToStore()
        throws MdException {

        // Writes nothing unless a registered widget changed since the last store, and clears the
        // flag afterwards, so a second call with no edit in between writes nothing.
        if (hasDataChanged() == false) {
            return;
        }

        // The inverse of moveDataToView: inlib is saved as OPTION.inlib.
        m_oAttributeDescriptor.setName("OPTION." + m_txtSASName.getText());

        m_oAttributeDescriptor.setLabel(Locale.getDefault(), m_txtLabelName.getText());
        m_oAttributeDescriptor.setDescription(Locale.getDefault(), m_txtDesc.getText());
        // Type information is written before the boolean flags; both go into the same descriptor.
        moveTypeInfoToStore();
        m_pnlBooleanProperties.moveDataToStore();

        setDataChanged(false);
    } // moveDataToStore


    /**
     *  Move the data from the view to the attribute descriptor.
     *  Only one component of the Default panel is visible. Get
     *  the data from the visible component.
     *
     *@exception  MdException  Error accessing metadata.
     */
    private void moveTypeInfoToStore()
        throws MdException {

        // Saves the type, the default and the configuration XML. The default starts empty and
        // stays empty for Lookup, whose value is kept in the configuration's LookupColumn instead.
        String strDefault = "";
        String strType = m_typeModel.getSelectedValue();

        // Every type is saved with java.sql.Types.VARCHAR as its SQL type; only the name
        // distinguishes the types.
        m_oAttributeDescriptor.setType(new AttributeType(strType,Types.VARCHAR));

        if (strType.equals(TYPE_STRING)) {
            // A String option saves from whichever widget its card shows: the free-text field when
            // no enumerated values exist, otherwise the list's selected item, which must then be
            // non-null.
            if (getEnumeratedValues().isEmpty()) {
                strDefault = m_txtDefaultString.getText();
            }
            else {
                strDefault = m_cmbDefaultStringList.getSelectedItem().toString();
            }
            // The String panel rebuilds the configuration on every save, even if its dialog was
            // never opened. A fresh String option is therefore saved with the panel's starting
            // range of 0 to 32, EntryEditable 0 and no enumerated values.
            m_pnlConstraintsString.moveDataToStore();
        }
        else if (strType.equals(TYPE_LOOKUP)) {
            // No default text is taken for Lookup. The panel's store writes the column name into
            // the default field and the configuration, and leaves both unchanged when no column is
            // chosen.
            m_pnlConstraintsLookup.moveDataToStore();
        }
        else if (strType.equals(TYPE_TRUE_FALSE)) {
            strDefault = m_cmbDefaultTrueFalse.getSelectedItem().toString();
            // Types without a constraints panel clear any configuration left from an earlier type,
            // so switching an option from Integer to Yes/No does not keep an IntegerRange.
            m_strConfigXML = "";
        }
        else if (strType.equals(TYPE_YES_NO)) {
            strDefault = m_cmbDefaultYesNo.getSelectedItem().toString();
            m_strConfigXML = "";
        }
        else if (strType.equals(TYPE_COLUMN)) {
            // No constraint panel stores here for Column. m_strConfigXML is saved as it stands,
            // which is whatever the column panel or the last load left in it.
            strDefault = m_txtDefaultColumn.getText(); 
        }
        else if (strType.equals(TYPE_FLOAT)) {
            strDefault = m_dtxDefaultFloat.getText(); 
            m_pnlConstraintsFloat.moveDataToStore();
        }
        else if (strType.equals(TYPE_INTEGER)) {
            strDefault = m_itxDefaultInteger.getText();        
            m_pnlConstraintsInteger.moveDataToStore();
        }
        else if (strType.equals(TYPE_LIBRARY)) {
            strDefault = m_txtDefaultLibrary.getText();        
            m_strConfigXML = "";
        }
        else if (strType.equals(TYPE_FILE)) {
            strDefault = m_txtDefaultFile.getText();        
            m_pnlConstraintsFile.moveDataToStore();
        }
        else if (strType.equals(TYPE_TABLE)) {
            strDefault = m_txtDefaultTable.getText();        
            m_strConfigXML = "";
        }
        else {
            // Reached only when the model's value matches none of the ten constants; the option is
            // then saved with an empty default and an empty configuration.
            Util.printOutputln("MacroOptionsEditPanel: " +
                     "unable to save option type");
            m_strConfigXML = "";
        }

        m_oAttributeDescriptor.setDefault(strDefault);
        m_oAttributeDescriptor.setConfigurationXML(m_strConfigXML);
    } // moveTypeInfoToStore

    /**
     *  Validate the information in the options panel.
     *
     *@return    True if the data is valid.
     */
    public boolean validateData() {
    	
    	// Checks run in a fixed order and stop at the first failure, each showing its own message.
    	// The order is: boolean flags, blank label, blank SAS name, no type, a Lookup with no
    	// column, then the default value against the constraints of a String, Float or Integer
    	// option. Other types skip the default check.
    	if (!m_pnlBooleanProperties.validateData())
    		return false;

        // The label name must not be blank.
        if (m_txtLabelName.getText().trim().length() == 0) {
            MessageUtil.displayMessage(bundle.getString("MacroOptionsEditPanel.Error.BlankLabel.txt"),
                                       bundle.getString("MacroOptionsEditPanel.Error.BlankLabel.title"), 
                                       JOptionPane.ERROR_MESSAGE);
            m_txtLabelName.requestFocus();
            return false;
        }

        // The sas name must not be blank.
        if (m_txtSASName.getText().trim().length() == 0) {
            MessageUtil.displayMessage(bundle.getString("MacroOptionsEditPanel.Error.BlankSASName.txt"),
                                       bundle.getString("MacroOptionsEditPanel.Error.BlankSASName.title"), 
                                       JOptionPane.ERROR_MESSAGE);
            m_txtSASName.requestFocus();
            return false;
        }

        // The option type must not be blank.
        if (m_cmbType.getSelectedItem() == null) {
            MessageUtil.displayMessage(bundle.getString("MacroOptionsEditPanel.Error.BlankOptionType.txt"),
                                       bundle.getString("MacroOptionsEditPanel.Error.BlankOptionType.title"), 
                                       JOptionPane.ERROR_MESSAGE);
            m_cmbType.requestFocus();
            return false;
        }

        // A lookup must be specified.
        if ((m_typeModel.getSelectedValue()).equals(TYPE_LOOKUP) &&
            m_txtDefaultLookup.getText().length() == 0)
        {
            // The lookup column is checked through the read-only default field, which is filled
            // from the configuration on load or by the lookup panel's store. Focus therefore goes
            // to the constraints button that opens that panel.
            MessageUtil.displayMessage(bundle.getString("MacroOptionsEditPanel.Error.NoLookupTableColumn.txt"),
                                       bundle.getString("MacroOptionsEditPanel.Error.NoLookupTableColumn.title"), 
                                       JOptionPane.ERROR_MESSAGE);
            m_btnConstraints.requestFocus();
            return false;
        }

        // make sure the default value matches the constraints
        boolean bDefaultOK = true;
        // The generic constraint-violation message is prepared first. It is replaced only when a
        // Float or Integer default does not parse at all, so one message box at the end covers
        // both cases.
        String strWarningMessage = bundle.getString("MacroOptionsEditPanel.DefaultViolatesConstraints.txt");
        String strWarningTitle = bundle.getString("MacroOptionsEditPanel.DefaultViolatesConstraints.title");
        String strType = m_typeModel.getSelectedValue();

        if (strType.equals(TYPE_STRING)) {
            // Checks the free-text default field against the String panel's length bounds.
            bDefaultOK = m_pnlConstraintsString.validateDefaultValue();
        }
        else if (strType.equals(TYPE_FLOAT)) {

            try {
                // getValue is called only to see whether the text parses, and its result is
                // discarded. Parsing comes first so that the panel's range check is reached only
                // with a default that parsed.
                m_dtxDefaultFloat.getValue();
            }
            catch (IllegalDecimalException e) {
                bDefaultOK = false;
                strWarningMessage = 
                    bundle.messageString("MacroOptionsEditPanel.DecimalException.Error.msg.txt",
                                         m_dtxDefaultFloat.getText());
                strWarningTitle = 
                    bundle.getString("MacroOptionsEditPanel.DecimalException.Error.title.txt");
            }

            if (bDefaultOK)
                bDefaultOK = m_pnlConstraintsFloat.validateDefaultValue();
        }
        else if (strType.equals(TYPE_INTEGER)) {

            try {
                // getValue2 is used here only for its exception; an unparsable default skips the
                // range check and reports the offending text instead.
                m_itxDefaultInteger.getValue2();
            }
            catch (IllegalIntegerException e) {
                bDefaultOK = false;
                strWarningMessage = 
                    bundle.messageString("MacroOptionsEditPanel.IntegerException.Error.msg.txt",
                                         m_itxDefaultInteger.getText());
                strWarningTitle = 
                    bundle.getString("MacroOptionsEditPanel.IntegerException.Error.title.txt");
            }

            if (bDefaultOK)
                bDefaultOK = m_pnlConstraintsInteger.validateDefaultValue();
        }

        if (!bDefaultOK) {
            MessageUtil.displayMessage(strWarningMessage,
                                       strWarningTitle,
                                       JOptionPane.ERROR_MESSAGE);
        }
        
        return bDefaultOK;
    } // validateData


    /** 
     *  Set whether the options view is editable or not.
     *
     *@param  bEditable  	Whether it is editable (true) 
     *             			or not (false).
     */       
     public void setEditable(boolean bEditable) {

		// Toggles this panel's own inputs and the boolean panel. The constraint panels are not set
		// here; the constraints action passes isEditable to each new dialog instead.
		super.setEditable(bEditable);

		m_txtLabelName.setEditable(bEditable);
		m_txtSASName.setEditable(bEditable);
		m_txtDesc.setEditable(bEditable);
		m_pnlBooleanProperties.setEditable(bEditable);
		m_cmbType.setEnabled(bEditable);
		m_txtDefaultString.setEditable(bEditable);
		m_cmbDefaultYesNo.setEnabled(bEditable);
		m_cmbDefaultTrueFalse.setEnabled(bEditable);
		m_itxDefaultInteger.setEditable(bEditable);
		m_dtxDefaultFloat.setEditable(bEditable);

    } // setEditable
    
    
	/**
	 * Create the Constraints item.
	 * 
	 * @return WsAbstractAction
	 */
	private WsAbstractAction createConstraintsAction() {
		// Builds a new action per call; initialize calls it once and keeps the result in
		// m_actConstraints.
		return new cConstraintsAction(this);
	} // createConstraintsAction
    
	/**
	 * Static nested action that reaches the panel through editPanel. Each press builds a fresh
	 * modal dialog for the currently selected type.
	 */
	protected static class cConstraintsAction
		extends WsAbstractAction {

		private final MacroOptionsEditPanel editPanel;
		
		public cConstraintsAction(MacroOptionsEditPanel panel) {
			super(bundle, "MacroOptionsEditPanel.Constraints", false);
			editPanel = panel;
		}

		/**
		 * @see com.ralnoro.workspace.WsAbstractAction#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent arg0) {
			// The type is read at press time, so the dialog always matches the current combo
			// selection.
			String strType = editPanel.m_typeModel.getSelectedValue();
	        WAStandardDialog dialog = editPanel.createConstraintsDialog(strType);
	        dialog.setEditable(editPanel.isEditable());
	        // A dialog without a main panel means the type has none of the six constraint panels
	        // (True/False, Yes/No, Library or Table), and the error message is shown instead. The
	        // type listener also disables this action for those four types.
	        if (dialog.getMainPanel()!= null) {
	            // The dialog is built modal, so show returns only after it closes, and the code
	            // below sees whatever the dialog left in m_docConfig.
	            dialog.show();
	            // After a String dialog the enumerated values in m_docConfig may have appeared,
	            // changed or gone, so the card is chosen again: the list card when values exist,
	            // the free-text card otherwise.
	            if (strType.equals(TYPE_STRING)) {
	                if (editPanel.setStringValueList()) {
	                    strType = TYPE_STRING_LIST;
	                }
	                
	                editPanel.m_crdDefaultValueLayout.show(editPanel.m_pnlDefaultValue, strType);
	            }
	        }
	        else {
	            com.ralnoro.workspace.MessageUtil.displayMessage(bundle.getString("MacroOptionsEditPanel.cConstraintsDialog.Error.IllegalType.txt"),
	                                                         bundle.getString("MacroOptionsEditPanel.cConstraintsDialog.Error.IllegalType.title"),
	                                                         JOptionPane.ERROR_MESSAGE);
	        }
		} // actionPerformed
	} // cConstraintsAction
    
    /**
     *  Return the attribute descriptor associated with this option.
     *
     *@return    The AttributeDescriptorInterface Object.
     */
    public AttributeDescriptorInterface getAttributeDescriptor() {
        return m_oAttributeDescriptor;
    } // getAttributeDescriptor


    /**
     *  Create the constraints dialog for the given option type.
     *
     *@param  strType  The option type.
     *@return          The constraints dialog.
     */
    private WAStandardDialog createConstraintsDialog(String strType) {
        // A new dialog per call; the panel inside it is the shared one for the type, or none.
        return new cConstraintsDialog(this, strType);
    } // createConstraintsDialog


    /**
     *  Create the listener that switches the default value component
     *  when the option type changes.
     *
     *@return    The ActionListener.
     */
    private ActionListener createDefaultValueActionListener() {
        return new cDefaultValueActionListener();
    } // createDefaultValueActionListener



    //-----------------------------------------------------------------------------------
    //
    // Extra classes.
    //
    //-----------------------------------------------------------------------------------

    /**
     *  Class to hold attribute name/Value pairs in the ComboBox
     *  This model optionally orders objects alphabetically.
     *
     *
     */
    public static class NameValueComboBoxModel extends DefaultComboBoxModel {

        /**
         * Prefix for bundle lookups in addItem; the full key is the prefix, a dot, the item key,
         * then .txt.
         */
        private String m_bundleKey;
        private boolean m_bSorted = false;

        private final MacroOptionsEditPanel thePanel;
        /**
         * Constructor for the NameValueComboBoxModel object.
         */
        public NameValueComboBoxModel(MacroOptionsEditPanel panel, String bundleKey, boolean bSorted) {
        	thePanel = panel;
            m_bSorted = false;
            m_bundleKey = bundleKey;
            m_bSorted = bSorted;  // Keep track of whether contents is to be sorted.
        } // NameValueComboBoxModel

        /**
         * Add in order.
         *
         */
        public NameValueComboBoxModel addItem(String name, String key) {
            // Example: prefix MacroOptionsEditPanel.Types and key Float read
            // MacroOptionsEditPanel.Types.Float.txt. A null result becomes empty, so the entry
            // falls back to showing its value.
            String strValue = MacroOptionsEditPanel.bundle.getRawString(m_bundleKey + "." + key + ".txt");

            if (strValue == null) {
                strValue = "";
            }

            NameValueObject obj = new NameValueObject(name, strValue);
            // if this list is to be sorted, then place the item in the list such that
            // alphabetical ordering is maintained. Otherwise, just add the item to
            // the bottom of the list.
            if (m_bSorted == true) {
                // Linear search for the first existing entry whose display text sorts after the
                // new one, ignoring case. Inserting there keeps the list ordered, and an equal
                // text goes after its equals. Example: with Column and String present, Float
                // compares above Column and below String, so it lands at index 1.
                int i = 0;
                String target = obj.toString();
                int size = this.getSize(); 

                for (; i < size ; i++) {
                    if (target.compareToIgnoreCase(this.getElementAt(i).toString()) < 0) {
                        break;
                    }
                }

                // insertElementAt, unlike addElement, never selects anything, so a sorted model
                // starts with no selection until setSelectedValue is called.
                super.insertElementAt(obj, i);
            }
            else {
                super.addElement(obj);
            }

            // Returns the model itself so that calls can be chained.
            return this;
        } // addItem

        /**
         * Returns the type constant behind the selection rather than the shown text. A selection
         * that is not a NameValueObject is returned as its string, and a null selection throws a
         * NullPointerException at toString.
         */
        public String getSelectedValue() {
            Object obj = this.getSelectedItem();

            if (obj instanceof NameValueObject) {
                return ((NameValueObject) (this.getSelectedItem())).getValue();
            }
            else {
                return obj.toString();
            }
        }


        /**
         * Set this as the selected value based on the value
         */
        public void setSelectedValue(Object value) {
            // Matches against values, not display text, so callers pass a type constant; when no
            // entry matches, the selection is left as it was. Every element must be a
            // NameValueObject, which holds as long as items are added only through addItem.
            String name = value.toString();

            for (int i = 0; i < this.getSize(); i++) {
                NameValueObject obj = (NameValueObject) this.getElementAt(i);

                if (name.equals(obj.getValue())) {
                    super.setSelectedItem(obj);
                    return;
                }
            }
        }

        /**
         * Return a list of the values
         */
        public List getValueList() {
            // Values in display order, which for a sorted model is alphabetical by shown text.
            List aList = new ArrayList();

            for (int i = 0; i < this.getSize(); i++) {
                NameValueObject obj = (NameValueObject) this.getElementAt(i);
                aList.add(obj.getValue());
            }

            return aList;
        }

        public String getBundleKey() {
            return m_bundleKey;
        }

        public void setBundleKey(String key) {
            m_bundleKey = key;
        }

        /**
         *  Inner class to hold the name and value.
         */
        private class NameValueObject {

            private String m_name;
            private String m_value;

            /**
             * Constructor for the NameValueObject.
             */
            public NameValueObject(String name, String value) {
                // The first argument becomes the value; the second, from the bundle, becomes the
                // display text only when it is non-empty and differs. So (Float, Decimal) shows
                // Decimal and returns Float, while (Float, empty) shows and returns Float. Both
                // arguments must be non-null, which addItem guarantees for the second.
                if ((name.equals(value) == false) && (value.length() > 0)) {
                    m_name = value;
                }
                else {
                    m_name = name;
                }

                m_value = name;
            } // NameValueObject

            /**
             * String to display
             *
             */
            public String toString() {
                // The combo box renders this text, and addItem sorts on it.
                return m_name;
            } // toString

            public String getName() {
                return m_name;
            } // getName

            public String getValue() {
                return m_value;
            } // getValue
        } // NameValueObject

    } // NameValueComboBoxModel

    /**
     *  Panel for boolean properties to be set on the attribute
     */
    protected static class cBooleanPropertiesPanel 
        extends WAPropertyTab {
    	/**
    	 * Owning panel, through which this tab reads m_bOptionNew, the descriptor, the selected
    	 * type and the column constraint panel.
    	 */
    	private final MacroOptionsEditPanel editPanel;
    	
        public cBooleanPropertiesPanel(MacroOptionsEditPanel panel) {
            editPanel = panel;
            initialize();
        }

        // CONSTANTS
        private static final boolean DEFAULT_MODIFIABLE = true;
        /**
         * Starting values for a new option: modifiable, visible and not required.
         */
        private static final boolean DEFAULT_VISIBLE = true;
        private static final boolean DEFAULT_REQUIRED = false;


        private JCheckBox m_ckbModifiable;
        private JCheckBox m_ckbVisible;
        private JCheckBox m_ckbRequired;

        public void initialize()  {

            m_ckbModifiable = 
                WsUIUtilities.createCheckBox(bundle, 
                                             "MacroOptionsEditPanel.cBooleanPropertiesPanel.Modifiable");

            m_ckbVisible = 
                WsUIUtilities.createCheckBox(bundle, 
                                             "MacroOptionsEditPanel.cBooleanPropertiesPanel.Visible");

            m_ckbRequired = 
                WsUIUtilities.createCheckBox(bundle, 
                                             "MacroOptionsEditPanel.cBooleanPropertiesPanel.Required");

            // the visible checkbox is not shown
            m_ckbVisible.setVisible(false);

            this.setLayout(new GridBagLayout());

            listenForDataChangesTo(m_ckbModifiable);
            // The hidden checkbox still takes part in change tracking, loading and storing, so a
            // stored invisible flag survives an edit of the option.
            listenForDataChangesTo(m_ckbVisible);
            listenForDataChangesTo(m_ckbRequired);

            this.add(m_ckbModifiable, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                         GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));

            this.add(m_ckbVisible, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                         GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));                                    
            this.add(m_ckbRequired, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                         GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));                                    
        } // initialize


        /**
         * Has the user specified that a value is required
		 *
		 *@return    			true, if the required checkbox is checked
		 */
		public boolean getRequired() {
		  // Read by the column constraint panel's validation, which then demands a column limit
		  // with a minimum of at least one.
		  return m_ckbRequired.isSelected();
		}
                /**
                 * Nothing to prepare: this tab writes into the descriptor that the owning panel
                 * creates in its own populateStore.
                 */
                public void populateStore() throws MdException {}
        /**
         *  Move the values to the view for properties tab.
         *
         */
        public void moveDataToView()
        	throws MdException {

            setListeningForChanges(false);

            // A new option may not have a descriptor yet, so fixed starting values are shown
            // instead of reading one.
            if (editPanel.m_bOptionNew) {
                this.m_ckbModifiable.setSelected(DEFAULT_MODIFIABLE);
                this.m_ckbVisible.setSelected(DEFAULT_VISIBLE);
                this.m_ckbRequired.setSelected(DEFAULT_REQUIRED);
            }
            else {
                this.m_ckbModifiable.setSelected(editPanel.m_oAttributeDescriptor.isModifiable());
                this.m_ckbVisible.setSelected(editPanel.m_oAttributeDescriptor.isVisible());
                this.m_ckbRequired.setSelected(editPanel.m_oAttributeDescriptor.isRequired());
            }

            setListeningForChanges(true);
        } // moveDataToView


        /**
         *  Move the data from the view to the attribute descriptor.
         *
         *@exception  MdException  Error accessing metadata.
         */
        public void moveDataToStore()
            throws MdException {

            // Called from the owning panel's moveDataToStore, after the descriptor exists; all
            // three flags are written whichever of them changed.
            editPanel.m_oAttributeDescriptor.setModifiable(m_ckbModifiable.isSelected());
            editPanel.m_oAttributeDescriptor.setVisible(m_ckbVisible.isSelected());
            editPanel.m_oAttributeDescriptor.setRequired(m_ckbRequired.isSelected());

            setDataChanged(false);
        } // moveDataToStore


        /** 
         *  Validate the combination of boolean properties.
         *
         *@return    Was the data valid or not.
         */
        public boolean validateData() {
        	
        	
            // The visible checkbox is hidden and cannot be clicked, so this prompt can appear only
            // for a stored option that is invisible and is also marked required.
            if (!m_ckbVisible.isSelected() && m_ckbRequired.isSelected()) {
            	int iResult = 
					MessageUtil.displayMessage(bundle.getString("MacroOptionsEditPanel.cBooleanPropertiesPanel.Warning.InvisibleAndRequired.txt"),
											   bundle.getString("MacroOptionsEditPanel.cBooleanPropertiesPanel.Warning.InvisibleAndRequired.title"),
											   JOptionPane.WARNING_MESSAGE,
											   JOptionPane.YES_NO_OPTION);
				
				// JOptionPane.OK_OPTION and YES_OPTION are both 0, so answering Yes keeps the
				// invisible, required option and No rejects it. After Yes the checks below still
				// run.
				if (iResult != JOptionPane.OK_OPTION)
					return false;
            }

            // A required option that cannot be modified is rejected outright, with focus sent to
            // the modifiable checkbox.
            if (!m_ckbModifiable.isSelected() && m_ckbRequired.isSelected()) {

                MessageUtil.displayMessage(
                    bundle.getString("MacroOptionsEditPanel.cBooleanPropertiesPanel.Warning.NotModifiableAndRequired.txt"),
                    JOptionPane.ERROR_MESSAGE);
                m_ckbModifiable.requestFocusInWindow();
                return false;
            }
            // A required Column option must allow at least one column. The column panel is first
            // reloaded from m_docConfig so that the check sees the current configuration. A
            // metadata error there is reported, and the check then goes on with whatever the panel
            // held.
            if (m_ckbRequired.isSelected()
                && (editPanel.m_typeModel.getSelectedValue().toString().equals(TYPE_COLUMN))){
                // need to retrieve values
                try {
                    editPanel.m_pnlConstraintsColumn.moveDataToView();
                }
                catch (MdException mdE) {
                    MessageUtil.displayMetadataExceptionMessage(mdE, "Accessing");
                }
                // Fails when the limit is off, the minimum is blank or the minimum is below 1; for
                // example, a limit with minimum 0 fails and one with minimum 1 passes. The blank
                // test comes first, so getValue is never reached with empty text.
                if (!editPanel.m_pnlConstraintsColumn.m_ckbLimitNumberSelectable.isSelected()
                    || editPanel.m_pnlConstraintsColumn.m_txtMinSelectable.getText().length() == 0
                    || editPanel.m_pnlConstraintsColumn.m_txtMinSelectable.getValue() < 1){
                    MessageUtil.displayMessage(
                        bundle.getString("MacroOptionsEditPanel.cConstraintsColumnPanel.Error.MinimumRequired.Error.txt"),
                        JOptionPane.ERROR_MESSAGE);
                    m_ckbRequired.requestFocusInWindow();
                    return false;
                }
            }

            return true;
        } // validateData



        /** 
         *  Set whether the component is editable or not.
         *
         *@param  bEditable  Whether it is editable (true)
         */       
         public void setEditable(boolean bEditable) {
            super.setEditable(bEditable);

            m_ckbModifiable.setEnabled(bEditable);
            m_ckbVisible.setEnabled(bEditable);
           	m_ckbRequired.setEnabled(bEditable);
       }    // setEditable               
    } // cBooleanPropertiesPanel



    /**
     * Non-static inner class so that it can use the outer panel's fields directly. It is
     * registered on m_cmbType and runs whenever that selection changes, including the first
     * selection in initialize.
     */
    protected class cDefaultValueActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Example: picking Boolean Yes/No shows the Yes/No combo card, keeps the default label
            // enabled and disables the constraints action. Picking String with enumerated values
            // in m_docConfig shows the list card instead of the text field.
            String strType = m_typeModel.getSelectedValue();

            if (strType.equals(TYPE_STRING)) {
                if (setStringValueList())
                    strType = TYPE_STRING_LIST;
            }
            m_crdDefaultValueLayout.show(m_pnlDefaultValue, strType);

            // the column, lookup and file types disable the default value label
            m_lblDefaultValue.setEnabled(!(strType.equals(TYPE_COLUMN) ||
                                           strType.equals(TYPE_LOOKUP) ||
                                           strType.equals(TYPE_FILE)));

            // this button is disabled for types that do not have constraints
            m_actConstraints.setEnabled(!((strType.equals(TYPE_TRUE_FALSE) ||
                                           strType.equals(TYPE_YES_NO) ||
                                           strType.equals(TYPE_LIBRARY) ||
                                           strType.equals(TYPE_TABLE))));
        }
    } // cDefaultValueActionListener


    /**
     *  Class to hold on to the Constraints popup panel
     *  for the option types that have constraints
     *
     *
     */
    protected static class cConstraintsDialog
        extends WAStandardDialog {
    	private final MacroOptionsEditPanel editPanel;
    	
        public cConstraintsDialog(MacroOptionsEditPanel panel, String strType) {

            super(Workspace.getWorkspace(), // Workspace parent
                  bundle.getString("MacroOptionsEditPanel.cConstraintsDialog.title"), // title
                  true);  // modal
            
            editPanel = panel;
            WAPanel constraintsPanel = null;

            // Picks the shared panel for the type. The four types without constraints leave it
            // null, and the action tests getMainPanel for that case.
            if (strType.equals(TYPE_STRING)) {
                constraintsPanel = editPanel.m_pnlConstraintsString;
            }
            else if (strType.equals(TYPE_INTEGER)) {
                constraintsPanel = editPanel.m_pnlConstraintsInteger;
            }
            else if (strType.equals(TYPE_FLOAT)) {
                constraintsPanel = editPanel.m_pnlConstraintsFloat;
            }
            else if (strType.equals(TYPE_LOOKUP)) {
                constraintsPanel = editPanel.m_pnlConstraintsLookup;
            }
            else if (strType.equals(TYPE_COLUMN)) {
                constraintsPanel = editPanel.m_pnlConstraintsColumn;
            }
            else if (strType.equals(TYPE_FILE)) {
                constraintsPanel = editPanel.m_pnlConstraintsFile;
            }

            this.setMainPanel(constraintsPanel);
        } // cConstraintsDialog

        /**
         * Restore the border of the main panel if necessary
		 * 
		 * @see com.ralnoro.workspace.WAStandardDialog#dispose()
		 */
		public void dispose() {
		    // The border of the borrowed panel is restored before the base dispose runs; the null
		    // check covers a dialog built for a type with no constraints panel.
		    if (getMainPanel() != null) {
		      restoreMainPanelBorder();
		    }	

		    super.dispose();
		}
    } // cConstraintsDialog



    
    /**
     *  Panel for String constraints
     *
     */
    protected static class cConstraintsStringPanel
        extends WAPanel {
    	private final MacroOptionsEditPanel editPanel;
    	
        public cConstraintsStringPanel(MacroOptionsEditPanel panel) {
            editPanel = panel;
            initialize();
            this.setHelpProduct("wdb");
            this.setHelpTopic("trans_gen_sascode_strings");
        }

        // CONSTANTS
        private static final int MINIMUM_STRING_LENGTH = 0;
        /**
         * Starting length range for a String option. These values are written into
         * StringLengthRange when the option is saved without a String configuration having been
         * loaded.
         */
        private static final int MAXIMUM_STRING_LENGTH = 32;

        // Enumerations fields
        private JScrollPane m_scrEnumeratedValues;
        /**
         * One enumerated value per line, saved as the EnumeratedValues text that
         * getEnumeratedValues reads back.
         */
        private WATextArea m_txtEnumeratedValues;
        private JLabel m_lblEnumeratedValues;
        private WAPanel m_pnlEnumerationOptions;
        /**
         * None stores EntryEditable 0 and Editable stores 1; setStringValueList makes the main
         * panel's value list editable only for 1.
         */
        private JRadioButton m_rbnNone;
        private JRadioButton m_rbnEditable;
        private ButtonGroup m_bgpEnumerationOptions;
        private WAPanel m_pnlEnumerationFiller;

        // String length fields
        private WAPanel m_pnlStringLength;
        private WAIntTextField m_txtMinimum;
        private WAIntTextField m_txtMaximum;
        private JLabel m_lblMinimum;
        private JLabel m_lblMaximum;

        protected void initialize() {

            this.setPreferredSize(new Dimension(200, 300));

            m_txtEnumeratedValues = new WATextArea();
            m_scrEnumeratedValues = new JScrollPane(m_txtEnumeratedValues);

            m_lblEnumeratedValues = WsUIUtilities.createLabelAndToolTipForComponent(m_txtEnumeratedValues,bundle,
                                        "MacroOptionsEditPanel.cConstraintsStringPanel.EnumeratedValues");

            listenForDataChangesTo(m_txtEnumeratedValues);


            m_pnlEnumerationOptions = new WAPanel();
            m_pnlEnumerationOptions.setBorder(
                WsUIUtilities.createTitledBorder(bundle.getString("MacroOptionsEditPanel.cConstraintsStringPanel.EnumerationsOptionsPanel.title")));

            m_rbnNone = WsUIUtilities.createRadioButton(bundle, "MacroOptionsEditPanel.cConstraintsStringPanel.EnumerationsNone");
            m_rbnEditable = WsUIUtilities.createRadioButton(bundle, "MacroOptionsEditPanel.cConstraintsStringPanel.EnumerationsEditable");

            // None is selected first, so a String option saved without a loaded configuration
            // stores EntryEditable 0.
            m_rbnNone.setSelected(true);

            m_bgpEnumerationOptions = new ButtonGroup();
            m_bgpEnumerationOptions.add(m_rbnNone);
            m_bgpEnumerationOptions.add(m_rbnEditable);

            listenForDataChangesTo(m_rbnNone);
            listenForDataChangesTo(m_rbnEditable);

            m_pnlEnumerationFiller = new WAPanel();

            m_pnlStringLength = new WAPanel();
            m_pnlStringLength.setBorder(
                WsUIUtilities.createTitledBorder(bundle.getString("MacroOptionsEditPanel.cConstraintsStringPanel.StringLengthPanel.title")));

            m_txtMinimum = new WAIntTextField();
            m_txtMaximum = new WAIntTextField();


            m_lblMinimum = WsUIUtilities.createLabelAndToolTipForComponent(m_txtMinimum, bundle, 
                                                                           "MacroOptionsEditPanel.cConstraintsStringPanel.LengthMinimum");

            m_lblMaximum = WsUIUtilities.createLabelAndToolTipForComponent(m_txtMaximum, bundle,
                "MacroOptionsEditPanel.cConstraintsStringPanel.LengthMaximum");


            m_txtMinimum.setValue(MINIMUM_STRING_LENGTH);
            m_txtMaximum.setValue(MAXIMUM_STRING_LENGTH);
            listenForDataChangesTo(m_txtMinimum);
            listenForDataChangesTo(m_txtMaximum);

            m_pnlEnumerationOptions.setLayout(new GridBagLayout());
            m_pnlEnumerationOptions.add(m_rbnNone, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));                                    
            m_pnlEnumerationOptions.add(m_rbnEditable, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            m_pnlEnumerationOptions.add(m_pnlEnumerationFiller, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            m_pnlStringLength.setLayout(new GridBagLayout());
            m_pnlStringLength.add(m_lblMinimum, 
                                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
            m_pnlStringLength.add(m_txtMinimum, 
                                  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            m_pnlStringLength.add(m_lblMaximum, 
                                  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
            m_pnlStringLength.add(m_txtMaximum, 
                                  new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));


            this.setLayout(new GridBagLayout());
            this.add(m_lblEnumeratedValues, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));                                             
            // Vertical weights of 5.0, 2.5 and 1.0 share spare height among the value list, the
            // option radios and the length range in that ratio.
            this.add(m_scrEnumeratedValues, new GridBagConstraints(0, 1, 1, 3, 1.0, 5.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));                                             
            this.add(m_pnlEnumerationOptions, new GridBagConstraints(0, 4, 1, 3, 1.0, 2.5, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));                                             
            this.add(m_pnlStringLength, new GridBagConstraints(0, 7, 1, 2, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));                                             

        } // initialize

        public void populateStore() throws MdException {}

        
        /**
         *  Move the values to the view for string constraint.
         *
         */
        public void moveDataToView()
        	throws MdException {

            // Loads only when m_docConfig exists and contains a String element. Configuration
            // written for another type is ignored, and the widgets keep their earlier values.
            setListeningForChanges(false);
            
            if (!(editPanel.m_docConfig == null) && (editPanel.m_docConfig.getElementsByTagName("String").getLength() != 0))
            {
                Node n = MacroPluginUtilities.getNodeForTag(editPanel.m_docConfig, "EnumeratedValues");
                m_txtEnumeratedValues.setText(MacroPluginUtilities.getValueForNode(n));

                n = MacroPluginUtilities.getNodeForTag(editPanel.m_docConfig, "EntryEditable");
                if (MacroPluginUtilities.getValueForNode(n).equals("1"))
                {
                    m_rbnEditable.setSelected(true);
                }
                else
                {
                    m_rbnNone.setSelected(true);
                }

                // The StringLengthRange element and its min and max attributes must exist whenever
                // a String element does; the XML that moveDataToStore writes always contains them.
                n = MacroPluginUtilities.getNodeForTag(editPanel.m_docConfig, "StringLengthRange");
                NamedNodeMap nnm = n.getAttributes();
                m_txtMinimum.setText(nnm.getNamedItem("min").getNodeValue());
                m_txtMaximum.setText(nnm.getNamedItem("max").getNodeValue());
            }
            
            setListeningForChanges(true);
        } // moveDataToView


        /**
         *  Move the data from the view to the attribute descriptor.
         *
         *@exception  MdException  Error accessing metadata.
         */
        public void moveDataToStore()
            throws MdException {

            // Rebuilds the whole String configuration from the widgets, then sets both the owner's
            // text form and its parsed form. Example: values a and b, Editable selected and a
            // range of 0 to 32 give a String element, EnumeratedValues holding a and b on two
            // lines, EntryEditable 1 and StringLengthRange with min 0 and max 32.
            StringBuffer sbConfig = new StringBuffer();
            
            sbConfig.append("<Configuration version=\"2.0\">\n");
            sbConfig.append("   <String/>\n");
        
            sbConfig.append("   <EnumeratedValues>");
            // The values are written as XML-escaped text, one per line, and getEnumeratedValues
            // splits them again on line feeds.
            sbConfig.append(MetadataUtil.cleanStringForXML(m_txtEnumeratedValues.getText()));
            sbConfig.append("</EnumeratedValues>\n");
            
            sbConfig.append("   <EntryEditable>");
            if (m_rbnEditable.isSelected())
            {
                sbConfig.append("1");
            }
            else
            {
                sbConfig.append("0");
            }
            sbConfig.append("</EntryEditable>\n");
            
            sbConfig.append("   <StringLengthRange min=\"");
            // The minimum and maximum text go in as typed, so blank fields produce empty min and
            // max attributes. After a reload those become blank fields, which validateData and
            // validateDefaultValue treat as no limit.
            sbConfig.append(m_txtMinimum.getText());
            sbConfig.append("\" max=\"");
            sbConfig.append(m_txtMaximum.getText());
            sbConfig.append("\"/>\n");
            
            sbConfig.append("</Configuration>\n");
            
            editPanel.m_strConfigXML = sbConfig.toString();
            // Parsed at once so that setStringValueList, which the constraints action calls after
            // the dialog closes, finds the new values.
            editPanel.m_docConfig = MetadataUtil.parseXML(editPanel.m_strConfigXML);
            
            setDataChanged(false);
        } // moveDataToStore


        /**
         *  Validate the data from the view.
         *
         *@return    Was the data valid or not.
         */
        public boolean validateData() {

        	// A blank bound means no limit, so there is nothing to compare.
        	if ((m_txtMinimum.getText().length() == 0) ||
            (m_txtMaximum.getText().length() == 0))
        	{
        		return true;
        	}

           	// Example: minimum 5 and maximum 3 fail, with focus on the maximum; equal bounds pass.
           	if (m_txtMinimum.getValue() > m_txtMaximum.getValue())
           	{
                MessageUtil.displayMessage(bundle.getString("MacroOptionsEditPanel.cConstraintsStringPanel.Error.MaxBelowMin.txt"), 
                		bundle.getString("MacroOptionsEditPanel.cConstraintsStringPanel.Error.MaxBelowMin.title"), 
                		JOptionPane.ERROR_MESSAGE);
                m_txtMaximum.requestFocus();
                return false;
            }

            return true;
        } // validateData


        /**
         *  Validate the Default Value
         *
         *@return    Was the default value valid or not.
         */
        public boolean validateDefaultValue() {

		    // no need to validate if there is no default value
		    if (editPanel.m_txtDefaultString.getText().length() == 0) return true;

            // Example: a range of 2 to 4 accepts abc and rejects a and abcde; a blank bound skips
            // its side of the check.
            String strDefault = editPanel.m_txtDefaultString.getText();

            // validate the length
            if ((m_txtMinimum.getText().length() > 0) &&
                (strDefault.length() < m_txtMinimum.getValue())) {
                return false;
            }
            
            if ((m_txtMaximum.getText().length() > 0) &&
                (strDefault.length() > m_txtMaximum.getValue())) {
                return false;
            }

            return true;
        } // validateDefaultValue

        
        /** 
         *  Set whether the options view is editable or not.
         *
         *@param  bEditable  	Whether it is editable (true) 
         *             			or not (false).
         */       
         public void setEditable(boolean bEditable) {
            super.setEditable(bEditable);
            
            m_txtEnumeratedValues.setEditable(bEditable);
            m_rbnNone.setEnabled(bEditable);
            m_rbnEditable.setEnabled(bEditable);
            m_txtMinimum.setEditable(bEditable);
            m_txtMaximum.setEditable(bEditable);

        } // setEditable
    } // cConstraintsStringPanel






    /**
     * Holds an optional value range for an Integer option, stored as an IntegerRange element.
     */
    protected static class cConstraintsIntegerPanel
        extends WAPanel {
    	private final MacroOptionsEditPanel editPanel;
    	
        public cConstraintsIntegerPanel(MacroOptionsEditPanel panel) {
            editPanel = panel;
            initialize();
            this.setHelpProduct("wdb");
            this.setHelpTopic("trans_gen_sascode_integers");
        }

        // CONSTANTS
        private static final int COLUMNS_DISPLAYED = 6;        

        private WAIntTextField m_txtMinimum;
        private WAIntTextField m_txtMaximum;
        private JLabel m_lblMinimum;
        private JLabel m_lblMaximum;
        

        protected void initialize() {

            m_txtMinimum = new WAIntTextField(true);
            m_txtMinimum.setColumns(COLUMNS_DISPLAYED);
            m_txtMinimum.setMaxCharacters(MAX_DIGITS_FOR_INTEGER);

            m_txtMaximum = new WAIntTextField(true);
            m_txtMaximum.setColumns(COLUMNS_DISPLAYED);
            m_txtMaximum.setMaxCharacters(MAX_DIGITS_FOR_INTEGER);

            listenForDataChangesTo(m_txtMinimum);
            listenForDataChangesTo(m_txtMaximum);

            m_lblMinimum = 
                WsUIUtilities.createLabelAndToolTipForComponent(m_txtMinimum, 
                                                                bundle,
                                                                "MacroOptionsEditPanel.cConstraintsIntegerPanel.ValueMinimum");

            m_lblMaximum = 
                WsUIUtilities.createLabelAndToolTipForComponent(m_txtMaximum, 
                                                                bundle, 
                                                                "MacroOptionsEditPanel.cConstraintsIntegerPanel.ValueMaximum");

            
            this.setLayout(new GridBagLayout());
            this.add(m_lblMinimum, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                              GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            this.add(m_txtMinimum, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                              GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            this.add(m_lblMaximum, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                              GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            this.add(m_txtMaximum, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                              GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                        
        } // initialize

        public void populateStore() throws MdException {}
    
        /**
         *  Move the values to the view for integer constraint.
         *
         */
        public void moveDataToView()
        	throws MdException {

            setListeningForChanges(false);
            if ((editPanel.m_docConfig != null) && (editPanel.m_docConfig.getElementsByTagName("Integer").getLength() != 0))
            {
                // Takes the first IntegerRange element directly. That element and its min and max
                // attributes must exist whenever an Integer element does, and moveDataToStore
                // always writes them.
                Node n = editPanel.m_docConfig.getElementsByTagName("IntegerRange").item(0);
                NamedNodeMap nnm = n.getAttributes();
                m_txtMinimum.setText(nnm.getNamedItem("min").getNodeValue());
                m_txtMaximum.setText(nnm.getNamedItem("max").getNodeValue());
            }

            setListeningForChanges(true);
        } // moveDataToView


        /**
         *  Move the data from the view to the attribute descriptor.
         *
         *@exception  MdException  Error accessing metadata.
         */
        public void moveDataToStore()
            throws MdException {
            
            // Example: a range of 1 to 10 gives an Integer element followed by IntegerRange with
            // min 1 and max 10; blank fields give empty attributes.
            StringBuffer sbConfig = new StringBuffer();
            
            sbConfig.append("<Configuration version=\"2.0\">\n");
            sbConfig.append("   <Integer/>\n");
        
            sbConfig.append("   <IntegerRange ");
            sbConfig.append("min=\"");
            sbConfig.append(m_txtMinimum.getText());
            sbConfig.append("\" ");
            sbConfig.append("max=\"");
            sbConfig.append(m_txtMaximum.getText());
            sbConfig.append("\"");
            sbConfig.append("/>\n");
            
            sbConfig.append("</Configuration>\n");
            
            editPanel.m_strConfigXML = sbConfig.toString();
            editPanel.m_docConfig = MetadataUtil.parseXML(editPanel.m_strConfigXML);

            setDataChanged(false);
        } // moveDataToStore


        /**
         *  Validate the data from the view.
         *
         *@return    Was the data valid or not.
         */
        public boolean validateData() {

            int iMin, iMax;

            // A blank minimum or maximum leaves that end of the range open.
            if (m_txtMinimum.getText().length() > 0) {
                try {
                    // getValue2 throws on text that is not a valid integer, and the offending text
                    // is shown in the message.
                    iMin = m_txtMinimum.getValue2();
                }
                catch (IllegalIntegerException e) {
                    MessageUtil.displayMessage(
                        bundle.messageString("MacroOptionsEditPanel.IntegerException.Error.msg.txt",
                                             m_txtMinimum.getText()),
                        bundle.getString("MacroOptionsEditPanel.IntegerException.Error.title.txt"),
                        JOptionPane.ERROR_MESSAGE);

                    return false;
                }
            }
            else {
                iMin = Integer.MIN_VALUE;
            }

            if (m_txtMaximum.getText().length() > 0) {
                try {
                    iMax = m_txtMaximum.getValue2();
                }
                catch (IllegalIntegerException e) {
                    MessageUtil.displayMessage(
                        bundle.messageString("MacroOptionsEditPanel.IntegerException.Error.msg.txt",
                                             m_txtMaximum.getText()),
                        bundle.getString("MacroOptionsEditPanel.IntegerException.Error.title.txt"),
                        JOptionPane.ERROR_MESSAGE);

                    return false;
                }
            }
            else {
                iMax = Integer.MAX_VALUE;
            }


            // Example: a blank minimum with maximum 10 compares Integer.MIN_VALUE with 10 and
            // passes; minimum 20 with maximum 10 fails, with focus on the maximum.
            if (iMax < iMin) {

                MessageUtil.displayMessage(
                                           bundle.getString("MacroOptionsEditPanel.cConstraintsIntegerPanel.Error.MaxBelowMin.txt"), 
                                           bundle.getString("MacroOptionsEditPanel.cConstraintsIntegerPanel.Error.MaxBelowMin.title"), 
                                           JOptionPane.ERROR_MESSAGE);
                m_txtMaximum.requestFocus();
                return false;
            }


            return true;
        } // validateData


        /**
         *  Validate the default value
         *
         *@return    Was the data valid or not.
         */
        public boolean validateDefaultValue() {

		    // an empty default value is not valid
		    if (editPanel.m_itxDefaultInteger.getText().length() == 0) return false;
		    
		    int iDefault;
            // Example: with a range of 1 to 10, default 7 passes and 0 fails the lower bound; a
            // blank bound skips its side.
            iDefault = editPanel.m_itxDefaultInteger.getValue();

            // validate the range
            if ((m_txtMinimum.getText().length() > 0) &&
                (iDefault < m_txtMinimum.getValue())) {
                return false;
            }
            
            if ((m_txtMaximum.getText().length() > 0) &&
                (iDefault > m_txtMaximum.getValue())) {
                return false;
            }

            return true;
        } // validateDefaultValue
        

        /** 
         *  Set whether the options view is editable or not.
         *
         *@param  bEditable  	Whether it is editable (true) 
         *             			or not (false).
         */       
        public void setEditable(boolean bEditable) {
            super.setEditable(bEditable);
            
            m_txtMinimum.setEditable(bEditable);
            m_txtMaximum.setEditable(bEditable);

        } // setEditable
    } // cConstraintsIntegerPanel





    protected static class cConstraintsFloatPanel
        extends WAPanel {
    	private final MacroOptionsEditPanel editPanel;
    	
        public cConstraintsFloatPanel(MacroOptionsEditPanel panel) {
            editPanel = panel;
            initialize();
            this.setHelpProduct("wdb");
            this.setHelpTopic("trans_gen_sascode_floats");
        }

        // CONSTANTS
        private static final int COLUMNS_DISPLAYED = 6;
        /**
         * A Float option starts without a decimal-place limit; 2 places are prefilled for when the
         * box is checked.
         */
        private static final boolean DEFAULT_LIMIT_DECIMAL_PLACES = false;
        private static final int DEFAULT_DECIMAL_PLACES = 2;

        private WADecimalTextField m_txtMinimum;
        private WADecimalTextField m_txtMaximum;
        private JLabel m_lblMinimum;
        private JLabel m_lblMaximum;
        JCheckBox m_ckbLimitDecimalPlaces;
        WAIntTextField m_txtMaxDecimalPlaces;
        JLabel m_lblMaxDecimalPlaces;

        protected void initialize() {

            m_txtMinimum = new WADecimalTextField(true);
            m_txtMinimum.setColumns(COLUMNS_DISPLAYED);
            m_txtMaximum = new WADecimalTextField(true);
            m_txtMaximum.setColumns(COLUMNS_DISPLAYED);

            m_ckbLimitDecimalPlaces =
                WsUIUtilities.createCheckBox(bundle,
                                             "MacroOptionsEditPanel.cConstraintsFloatPanel.LimitDecimalPlaces");

            m_txtMaxDecimalPlaces = new WAIntTextField();
            m_txtMaxDecimalPlaces.setValue(DEFAULT_DECIMAL_PLACES);

            m_lblMaxDecimalPlaces = 
                WsUIUtilities.createLabelAndToolTipForComponent(m_txtMaxDecimalPlaces,
                                                                bundle,
                                                                "MacroOptionsEditPanel.cConstraintsFloatPanel.MaxDecimalPlaces");

            m_lblMinimum = 
                WsUIUtilities.createLabelAndToolTipForComponent(m_txtMinimum, 
                                                                bundle,
                                                                "MacroOptionsEditPanel.cConstraintsIntegerPanel.ValueMinimum");

            m_lblMaximum = 
                WsUIUtilities.createLabelAndToolTipForComponent(m_txtMaximum, 
                                                                bundle, 
                                                                "MacroOptionsEditPanel.cConstraintsIntegerPanel.ValueMaximum");


            m_txtMinimum.setColumns(COLUMNS_DISPLAYED);
            m_txtMaximum.setColumns(COLUMNS_DISPLAYED);

            m_txtMaxDecimalPlaces.setColumns(COLUMNS_DISPLAYED);
            m_txtMaxDecimalPlaces.setMaxCharacters(MAX_DIGITS_FOR_INTEGER);

            // Keeps the places label and field in step with the box on each click. setSelected
            // does not fire action events, so moveDataToView syncs them itself.
            m_ckbLimitDecimalPlaces.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent av) {
					m_lblMaxDecimalPlaces.setEnabled(m_ckbLimitDecimalPlaces.isSelected());
					m_txtMaxDecimalPlaces.setEditable(m_ckbLimitDecimalPlaces.isSelected());
				}
            });

			m_ckbLimitDecimalPlaces.setSelected(DEFAULT_LIMIT_DECIMAL_PLACES);

			listenForDataChangesTo(m_txtMinimum);
			listenForDataChangesTo(m_txtMaximum);
			listenForDataChangesTo(m_ckbLimitDecimalPlaces);
			listenForDataChangesTo(m_txtMaxDecimalPlaces);

            this.setLayout(new GridBagLayout());
            this.add(m_lblMinimum, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            this.add(m_txtMinimum, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            this.add(m_lblMaximum, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            this.add(m_txtMaximum, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            this.add(m_ckbLimitDecimalPlaces, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                                     GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            this.add(m_lblMaxDecimalPlaces, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            this.add(m_txtMaxDecimalPlaces, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        } // initialize

        public void populateStore() throws MdException {}

        
        /**
         *  Move the values to the view for float constraint.
         *
         */
        public void moveDataToView()
        	throws MdException {

            setListeningForChanges(false);
            if ((editPanel.m_docConfig != null) && (editPanel.m_docConfig.getElementsByTagName("Float").getLength() != 0))
            {
                // The mere presence of the LimitDecimalPlaces element means the box is checked,
                // and its first child text node holds the count. The NumericRange element and its
                // attributes must also exist.
                Node n = editPanel.m_docConfig.getElementsByTagName("LimitDecimalPlaces").item(0);
                boolean bHasValue = (n != null);

                m_ckbLimitDecimalPlaces.setSelected(bHasValue);
                m_lblMaxDecimalPlaces.setEnabled(bHasValue);
                m_txtMaxDecimalPlaces.setEditable(bHasValue);
                
                if (bHasValue)
                {
                    n = n.getChildNodes().item(0);
                    m_txtMaxDecimalPlaces.setText(n.getNodeValue());
                }
            
                n = editPanel.m_docConfig.getElementsByTagName("NumericRange").item(0);
                NamedNodeMap nnm = n.getAttributes();
                m_txtMinimum.setText(nnm.getNamedItem("min").getNodeValue());
                m_txtMaximum.setText(nnm.getNamedItem("max").getNodeValue());
            }
            else
            {
                // Without a Float configuration the box keeps its state, and only the label and
                // field are synced to it.
                m_txtMaxDecimalPlaces.setEditable(m_ckbLimitDecimalPlaces.isSelected());
                m_lblMaxDecimalPlaces.setEnabled(m_ckbLimitDecimalPlaces.isSelected());
            }
            setListeningForChanges(true);
        } // moveDataToView


        /**
         *  Move the data from the view to the attribute descriptor.
         *
         *@exception  MdException  Error accessing metadata.
         */
        public void moveDataToStore()
            throws MdException {
            
            // Example output: a Float element, then LimitDecimalPlaces 2 only when the box is
            // checked, then NumericRange with min and max.
            StringBuffer sbConfig = new StringBuffer();
            
            sbConfig.append("<Configuration version=\"2.0\">\n");
            sbConfig.append("   <Float/>\n");
            
            if (m_ckbLimitDecimalPlaces.isSelected())
            {
                sbConfig.append("   <LimitDecimalPlaces>");
                sbConfig.append(m_txtMaxDecimalPlaces.getText());
                sbConfig.append("</LimitDecimalPlaces>\n");
            }
            
            sbConfig.append("   <NumericRange ");
            // Bounds that parse are rewritten in Double.toString form, so 5 is stored as 5.0;
            // unparsable or blank text is stored as typed.
            String minVal = m_txtMinimum.getText();
            if (minVal.length() > 0)
                try {minVal = Double.toString((double)m_txtMinimum.getValue());} catch (IllegalDecimalException e) {}
            String maxVal = m_txtMaximum.getText();
            if (maxVal.length() > 0)
                try {maxVal = Double.toString((double)m_txtMaximum.getValue());} catch (IllegalDecimalException e) {}
            sbConfig.append("min=\"");
            sbConfig.append(minVal);
            sbConfig.append("\" ");
            sbConfig.append("max=\"");
            sbConfig.append(maxVal);
            sbConfig.append("\"");
            sbConfig.append("/>\n");
            
            sbConfig.append("</Configuration>\n");
            
            editPanel.m_strConfigXML = sbConfig.toString();
            editPanel.m_docConfig = MetadataUtil.parseXML(editPanel.m_strConfigXML);
            
            setDataChanged(false);
        } // moveDataToStore


        /**
         *  Validate the data from the view.
         *
         *@return    Was the data valid or not.
         */
        public boolean validateData() {

            double dblMin, dblMax;

            // A blank minimum or maximum leaves that end of the range open.
            if (m_txtMinimum.getText().length() > 0) {
                try {
                    dblMin = (double)m_txtMinimum.getValue();
                }
                catch (IllegalDecimalException e) {
                    MessageUtil.displayMessage(
                        bundle.messageString("MacroOptionsEditPanel.DecimalException.Error.msg.txt",
                                             m_txtMinimum.getText()),
                        bundle.getString("MacroOptionsEditPanel.DecimalException.Error.title.txt"),
                        JOptionPane.ERROR_MESSAGE);

                    return false;
                }
            }
            else {
                // -Double.MAX_VALUE is the most negative finite double, so any parsed maximum
                // passes against a blank minimum.
                dblMin = -Double.MAX_VALUE;
            }

            if (m_txtMaximum.getText().length() > 0) {
                try {
                    dblMax = (double)m_txtMaximum.getValue();
                }
                catch (IllegalDecimalException e) {
                    MessageUtil.displayMessage(
                        bundle.messageString("MacroOptionsEditPanel.DecimalException.Error.msg.txt",
                                             m_txtMaximum.getText()),
                        bundle.getString("MacroOptionsEditPanel.DecimalException.Error.title.txt"),
                        JOptionPane.ERROR_MESSAGE);

                    return false;
                }
            }
            else {
                dblMax = Double.MAX_VALUE;
            }

            // The place count is checked only when the limit is on, and then only for parsing as
            // an integer.
            if (m_ckbLimitDecimalPlaces.isSelected())
            {
                try {
                    m_txtMaxDecimalPlaces.getValue2();
                }
                catch (IllegalIntegerException e) {
                    MessageUtil.displayMessage(
                                               bundle.messageString("MacroOptionsEditPanel.IntegerException.Error.msg.txt",
                            m_txtMaxDecimalPlaces.getText()),
                        bundle.getString("MacroOptionsEditPanel.IntegerException.Error.title.txt"),
                        JOptionPane.ERROR_MESSAGE);

                    return false;
                }
            }

            // Example: minimum 2.5 with maximum 1.0 fails, with focus on the maximum.
            if (dblMax < dblMin) {

                MessageUtil.displayMessage(
                                           bundle.getString("MacroOptionsEditPanel.cConstraintsFloatPanel.Error.MaxBelowMin.txt"),
                                           bundle.getString("MacroOptionsEditPanel.cConstraintsFloatPanel.Error.MaxBelowMin.title"),
                                           JOptionPane.ERROR_MESSAGE);
                m_txtMaximum.requestFocus();
                return false;
            }


            return true;
        } // validateData


        /**
         *  Validate the default value
         *
         *@return    Was the data valid or not.
         */
        public boolean validateDefaultValue() {

		    // an empty default value is not valid
		    if (editPanel.m_dtxDefaultFloat.getText().length() == 0) return false;
		    
		    double dblMin, dblMax, dblDefault = 0;
            // A parse failure leaves the default at 0 and a bound at 0.0. In the main validateData
            // this method runs only after the default has parsed, and a bound's 0.0 is used only
            // when its text is non-blank.
            try {dblDefault = (double)editPanel.m_dtxDefaultFloat.getValue();} catch (IllegalDecimalException e) {}

            dblMin = dblMax = 0.0;
            try {dblMin = (double)m_txtMinimum.getValue();} catch (IllegalDecimalException e) {}
            try {dblMax = (double)m_txtMaximum.getValue();} catch (IllegalDecimalException e) {}

            // validate the range
            if ((m_txtMinimum.getText().length() > 0) &&
                (dblDefault < dblMin)) {
                return false;
            }
            
            if ((m_txtMaximum.getText().length() > 0) &&
                (dblDefault > dblMax)) {
                return false;
            }

            if (m_ckbLimitDecimalPlaces.isSelected())
            {
                // The decimal separator comes from the default locale. With a comma locale, 3,14
                // is examined, while 3.14 contains no separator and is not limited.
                String defaultStr = editPanel.m_dtxDefaultFloat.getText();
                DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                char decIndicator = dfs.getDecimalSeparator();
                if (defaultStr.indexOf(decIndicator) != -1)
                {
                    // Example with a limit of 2: 3.14159 leaves .14159, six characters against 3,
                    // and fails; 3.14 leaves .14 and passes; 3 has no separator and passes.
                    int i = defaultStr.indexOf(decIndicator); // start of dec. places
                    defaultStr = defaultStr.substring(i); 
                    int maxPlaces = m_txtMaxDecimalPlaces.getValue() + 1; // the separator itself counts as one character

                    if (defaultStr.length() > maxPlaces)
                    {
                        return false;
                    }
                }
            }

            return true;
        } // validateDefaultValue
        

        /** 
         *  Set whether this panel is editable or not.
         *
         *@param  bEditable  	Whether it is editable (true) 
         *             			or not (false).
         */       
        public void setEditable(boolean bEditable) {
            super.setEditable(bEditable);
            
            m_txtMinimum.setEditable(bEditable);
            m_txtMaximum.setEditable(bEditable);

            m_ckbLimitDecimalPlaces.setEnabled(bEditable);
            m_txtMaxDecimalPlaces.setEditable(bEditable);
            
        } // setEditable
    } // cConstraintsFloatPanel

    /**
     * Chooses a lookup table column and an optional observation limit, stored as the LookupColumn
     * and LimitObservations elements.
     */
    protected static class cConstraintsLookupPanel extends WAPanel {
    	private final MacroOptionsEditPanel editPanel;
    	
        public cConstraintsLookupPanel(MacroOptionsEditPanel panel) {
            editPanel = panel;
            initialize();
            this.setHelpProduct("wdb");
            this.setHelpTopic("trans_gen_sascode_lookup");
        }

        private SelectedColumnPanel m_pnlSelectedColumn;

        // CONSTANTS
        private static final boolean DEFAULT_LIMIT_OBSERVATIONS = false;
        private static final int COLUMNS_DISPLAYED = 2;        

        JCheckBox m_ckbLimitObservations;
        WAIntTextField m_txtNumberObservations;
        JLabel m_lblNumberObservations;

        protected void initialize() {
            m_pnlSelectedColumn = new SelectedColumnPanel();
            // The column chooser browses the transform's object store, which must be an
            // MdObjectStore for the cast to succeed.
            m_pnlSelectedColumn.setStore((MdObjectStore)editPanel.m_oTransform.getObjectStore());
            m_pnlSelectedColumn.setTableLabel(bundle.getString("MacroOptionsEditPanel.cConstraintsLookupPanel.LookupTable.txt"),
                                              bundle.getString("MacroOptionsEditPanel.cConstraintsLookupPanel.LookupTable.mnem").charAt(0));
            m_pnlSelectedColumn.setColumnLabel(bundle.getString("MacroOptionsEditPanel.cConstraintsLookupPanel.LookupColumn.txt"),
                                               bundle.getString("MacroOptionsEditPanel.cConstraintsLookupPanel.LookupColumn.mnem").charAt(0));
            m_pnlSelectedColumn.setSelectButtonToolTip(
                  bundle.getString("MacroOptionsEditPanel.cConstraintsLookupPanel.LaunchSelector.ToolTip.txt"));
            m_pnlSelectedColumn.setColumnSelectorDialogTitle(
                  bundle.getString("MacroOptionsEditPanel.cConstraintsLookupPanel.SelectorPanel.title"));
            // Column choices mark the panel as changed through this ChangeListener rather than
            // through listenForDataChangesTo.
            m_pnlSelectedColumn.addChangeListener(new cLookupChangeListener());
            
            m_ckbLimitObservations =
                WsUIUtilities.createCheckBox(bundle,
                                             "MacroOptionsEditPanel.cConstraintsLookupPanel.LimitObservations");

            m_txtNumberObservations = new WAIntTextField();
            m_txtNumberObservations.setColumns(COLUMNS_DISPLAYED);
			m_txtNumberObservations.setMaxCharacters(MAX_DIGITS_FOR_INTEGER);

            m_lblNumberObservations = 
                WsUIUtilities.createLabelAndToolTipForComponent(m_txtNumberObservations,
                                                                bundle,
                                                                "MacroOptionsEditPanel.cConstraintsLookupPanel.NumberObservations");

            m_ckbLimitObservations.setSelected(DEFAULT_LIMIT_OBSERVATIONS);

            listenForDataChangesTo(m_ckbLimitObservations);
            listenForDataChangesTo(m_txtNumberObservations);

            // Keeps the count label and field in step with the box on each click; loads sync them
            // directly, since setSelected fires no action event.
            m_ckbLimitObservations.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent av) {
					m_lblNumberObservations.setEnabled(m_ckbLimitObservations.isSelected());
					m_txtNumberObservations.setEditable(m_ckbLimitObservations.isSelected());
				}
            });
				
            this.setLayout(new GridBagLayout());
            this.add(m_pnlSelectedColumn, new GridBagConstraints(0, 0, 2, 2, 1.0, 0.0, GridBagConstraints.WEST,
                                                          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            this.add(m_ckbLimitObservations, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
            this.add(m_lblNumberObservations, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            this.add(m_txtNumberObservations, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        } // initialize

        public void populateStore() throws MdException {
        }
            
        
        /**
         *  Move the values to the view for lookup constraint.
         *
         */
        public void moveDataToView()
            throws MdException {

            setListeningForChanges(false);

            // Loads only from a configuration that contains a Lookup element; otherwise only the
            // label and field are synced to the box.
            if ((editPanel.m_docConfig != null) && (editPanel.m_docConfig.getElementsByTagName("Lookup").getLength() != 0))
            {
                Node n = MacroPluginUtilities.getNodeForTag(editPanel.m_docConfig, "LookupColumn");
                String strNodeValue = MacroPluginUtilities.getValueForNode(n);

                // LookupColumn holds a dot-separated name such as MYLIB.ORDERS.ID. The parts are
                // passed, together with a newly created object store, to
                // MacroPluginUtilities.findColumn, and the result is shown in the chooser.
                String []temp = strNodeValue.split("\\.");

                if (temp.length > 0)
                {
                    MdObjectStore store = MdObjectFactory.createObjectStore();
                    Column column = MacroPluginUtilities.findColumn(temp, store);
                    m_pnlSelectedColumn.setColumn(column);
                }
                
                n = MacroPluginUtilities.getNodeForTag(editPanel.m_docConfig, "LimitObservations");
                // The presence of LimitObservations checks the box, and its text is the count.
                boolean bHasValue = (n != null);
                m_ckbLimitObservations.setSelected(bHasValue);
                m_lblNumberObservations.setEnabled(bHasValue);
                m_txtNumberObservations.setEditable(bHasValue);
                
                if (bHasValue)
                {
                    m_txtNumberObservations.setText(MacroPluginUtilities.getValueForNode(n));
                }


                MacroPluginUtilities.getNodeForTag(editPanel.m_docConfig, "SelectDistinct");
            }
            else
            {
                m_lblNumberObservations.setEnabled(m_ckbLimitObservations.isSelected());
                m_txtNumberObservations.setEditable(m_ckbLimitObservations.isSelected());
            }

            setListeningForChanges(true);
        } // moveDataToView
        
        /**
         *  Move the data from the view to the attribute descriptor.
         *
         *@exception  MdException  Error accessing metadata.
         */
        public void moveDataToStore()
            throws MdException {

            // Builds libref[.schema].table.column for the chosen column, shows it in the main
            // default field and writes a Lookup configuration. With no column chosen, nothing is
            // changed.
            Column theColumn = m_pnlSelectedColumn.getColumn();
            if (null == theColumn) {
                return;
            }
            PhysicalTable theTable = (PhysicalTable)theColumn.getTable();
            String colName = theColumn.getSASColumnName();
            
		    RelationalSchema tablePackage = theTable.getTablePackage();
		    String schemaName = null;
		    String libRef = null;
		    SASLibrary library = null;
			DatabaseSchema schema;

			// For a table in a database schema, the libref comes from the schema's first used-by
			// package, cast to SASLibrary, and the schema name becomes an extra part; otherwise
			// the table package itself must be the SASLibrary.
			if (tablePackage instanceof DatabaseSchema){
				schema = (DatabaseSchema)tablePackage;
				schemaName = schema.getSchemaName();
				library = (SASLibrary)schema.getUsedByPackages().get(0);
				libRef = library.getLibref();
			}else {
				library = (SASLibrary)tablePackage;
				libRef = library.getLibref();
			}
            
			// Example: libref MYLIB, table ORDERS and column ID give MYLIB.ORDERS.ID, and in
			// schema S1 they give MYLIB.S1.ORDERS.ID. Each part is trimmed first.
			StringBuffer fullName = new StringBuffer();
			fullName.append(libRef.trim());
			fullName.append('.');
			if (schemaName != null) {
				fullName.append(schemaName.trim());
				fullName.append('.');
			}
			fullName.append(theTable.getSASTableName().trim());
			fullName.append('.');
			fullName.append(colName.trim());
			
	        
            editPanel.m_txtDefaultLookup.setText(fullName.toString());
                    
            // set the configuration XML document, too
            StringBuffer sbConfig = new StringBuffer();
            
            sbConfig.append("<Configuration version=\"2.0\">\n");
            sbConfig.append("   <Lookup/>\n");
        
            sbConfig.append("   <LookupColumn>");
            sbConfig.append(fullName.toString().trim());
            sbConfig.append("   </LookupColumn>");
            
            if (m_ckbLimitObservations.isSelected())
            {
                sbConfig.append("   <LimitObservations>");
                sbConfig.append(m_txtNumberObservations.getText());
                sbConfig.append("</LimitObservations>\n");
            }
            
            sbConfig.append("</Configuration>\n");
            
            editPanel.m_strConfigXML = sbConfig.toString();
            // Parsed at once so that the owner's m_docConfig matches the text that
            // moveTypeInfoToStore will save.
            editPanel.m_docConfig = MetadataUtil.parseXML(editPanel.m_strConfigXML);

            setDataChanged(false);
        } // moveDataToStore


        /**
         *  Validate the data from the view.
         *
         *@return    Was the data valid or not.
         */
        public boolean validateData() {

            // A column is required. When the limit is checked, the count must also be non-blank
            // and parse as an integer, with focus sent to the count field.
            if (m_pnlSelectedColumn.getColumn() == null) {
                MessageUtil.displayMessage(
                                           bundle.getString("MacroOptionsEditPanel.cConstraintsLookupPanel.Error.NoColumnSelected.txt"),
                                           bundle.getString("MacroOptionsEditPanel.cConstraintsLookupPanel.Error.NoColumnSelected.title"),
                                           JOptionPane.ERROR_MESSAGE);
                return false;
            }

            if (m_ckbLimitObservations.isSelected() && 
                (m_txtNumberObservations.getText().length()==0)) {
                MessageUtil.displayMessage(
                                           bundle.getString("MacroOptionsEditPanel.cConstraintsLookupPanel.Error.NoObservationsLimit.txt"),
                                           bundle.getString("MacroOptionsEditPanel.cConstraintsLookupPanel.Error.NoObservationsLimit.title"),
                                           JOptionPane.ERROR_MESSAGE);
                m_txtNumberObservations.requestFocus();
                return false;
            }
            if (m_ckbLimitObservations.isSelected()) {
				try {
					m_txtNumberObservations.getValue2();
				}
				catch (IllegalIntegerException e) {
					MessageUtil.displayMessage(
						bundle.messageString("MacroOptionsEditPanel.IntegerException.Error.msg.txt",
						m_txtNumberObservations.getText()),
						bundle.getString("MacroOptionsEditPanel.DecimalException.Error.title.txt"), 
						JOptionPane.ERROR_MESSAGE);
					m_txtNumberObservations.requestFocus();
					return false;
				}

            }
            return true;
        } // validateData


        /** 
         *  Set whether the options view is editable or not.
         *
         *@param  bEditable  	Whether it is editable (true) 
         *             			or not (false).
         */       
        public void setEditable(boolean bEditable) {
            super.setEditable(bEditable);
            
            m_pnlSelectedColumn.setEnabled(bEditable);
            m_ckbLimitObservations.setEnabled(bEditable);
            m_txtNumberObservations.setEditable(bEditable);

        } // setEditable
        
        private class cLookupChangeListener implements ChangeListener {
            public void stateChanged(ChangeEvent e) {
                // Changes made while the panel is loading, with listening off, are not counted.
                if (isListeningForChanges()) {
                    setDataChanged(true);
                }
            }
        }
    } // cConstraintsLookupPanel
    /**
     * Constraints for a Column option: whether columns come from source or target, which column
     * types are allowed, an optional minimum and maximum count, and whether to emit SQL syntax.
     */
    protected static class cConstraintsColumnPanel extends WAPanel
    {
    	private final MacroOptionsEditPanel editPanel;
    	
        public cConstraintsColumnPanel(MacroOptionsEditPanel panel) {
            editPanel = panel;
            initialize();
            this.setHelpProduct("wdb");
            this.setHelpTopic("trans_gen_sascode_columns");
        }

        private WAPanel m_pnlSelectColumnsFrom;
        private JRadioButton m_rbnSelectFromSource;
        private JRadioButton m_rbnSelectFromTarget;
        private ButtonGroup m_bgpSelectColumnsFrom;
        private WAPanel m_pnlSelectColumnTypes;
        private JRadioButton m_rbnAllTypes;
        private JRadioButton m_rbnNumericOnly;
        private JRadioButton m_rbnCharacterOnly;
        private ButtonGroup m_bgpSelectColumnTypes;
        private JCheckBox m_ckbLimitNumberSelectable;
        private WAIntTextField m_txtMinSelectable;
        private WAIntTextField m_txtMaxSelectable;
        private JLabel m_lblMinSelectable;
        private JLabel m_lblMaxSelectable;
        private JCheckBox m_ckbEmitSQLSyntax;
        // CONSTANTS
        private static final boolean DEFAULT_LIMIT_SELECTABLE = false;
        private static final boolean DEFAULT_EMIT_SQL_SYNTAX = false;
        private static final int COLUMNS_DISPLAYED = 6;        
        private static final int DEFAULT_MINIMUM_COLUMNS = 0;
        protected void initialize() {
            m_pnlSelectColumnsFrom = new WAPanel();
            m_pnlSelectColumnsFrom.setBorder(
                  WsUIUtilities.createTitledBorder(bundle.getString("MacroOptionsEditPanel.cConstraintsColumnPanel.SelectFrom.title")));
            m_rbnSelectFromSource =
                  WsUIUtilities.createRadioButton(bundle,"MacroOptionsEditPanel.cConstraintsColumnPanel.SelectFromSource");
            m_rbnSelectFromSource.setSelected(true); 
            m_rbnSelectFromTarget =
                  WsUIUtilities.createRadioButton(bundle,"MacroOptionsEditPanel.cConstraintsColumnPanel.SelectFromTarget");
            m_bgpSelectColumnsFrom = new ButtonGroup();
            m_bgpSelectColumnsFrom.add(m_rbnSelectFromSource);
            m_bgpSelectColumnsFrom.add(m_rbnSelectFromTarget);
            listenForDataChangesTo(m_rbnSelectFromSource);
            listenForDataChangesTo(m_rbnSelectFromTarget);
            m_pnlSelectColumnTypes = new WAPanel();
            m_pnlSelectColumnTypes.setBorder(
                  WsUIUtilities.createTitledBorder(bundle.getString("MacroOptionsEditPanel.cConstraintsColumnPanel.ColumnTypes.title")));
            m_rbnAllTypes =
            WsUIUtilities.createRadioButton(bundle,"MacroOptionsEditPanel.cConstraintsColumnPanel.AllTypes");
            m_rbnAllTypes.setSelected(true); 
            m_rbnNumericOnly =
			WsUIUtilities.createRadioButton(bundle,"MacroOptionsEditPanel.cConstraintsColumnPanel.NumericOnly");
            m_rbnCharacterOnly =
            WsUIUtilities.createRadioButton(bundle,"MacroOptionsEditPanel.cConstraintsColumnPanel.CharacterOnly");
            m_bgpSelectColumnTypes = new ButtonGroup();
            m_bgpSelectColumnTypes.add(m_rbnAllTypes);
            m_bgpSelectColumnTypes.add(m_rbnNumericOnly);
            m_bgpSelectColumnTypes.add(m_rbnCharacterOnly);
            listenForDataChangesTo(m_rbnAllTypes);
            listenForDataChangesTo(m_rbnNumericOnly);
            listenForDataChangesTo(m_rbnCharacterOnly);
            m_ckbLimitNumberSelectable =
            WsUIUtilities.createCheckBox(bundle,"MacroOptionsEditPanel.cConstraintsColumnPanel.LimitSelectable");
            m_ckbLimitNumberSelectable.setSelected(DEFAULT_LIMIT_SELECTABLE);
            m_txtMinSelectable = new WAIntTextField();
            m_txtMinSelectable.setColumns(COLUMNS_DISPLAYED);
            m_txtMaxSelectable = new WAIntTextField();
            m_txtMaxSelectable.setColumns(COLUMNS_DISPLAYED);
            // The minimum starts at 0; the maximum starts blank, which validateData treats as no
            // upper bound.
            m_txtMinSelectable.setValue(DEFAULT_MINIMUM_COLUMNS);
            m_lblMinSelectable = 
                WsUIUtilities.createLabelAndToolTipForComponent(m_txtMinSelectable, 
                                                                bundle,
                                                                "MacroOptionsEditPanel.cConstraintsColumnPanel.MinimumSelectable");
            m_lblMaxSelectable = 
            WsUIUtilities.createLabelAndToolTipForComponent(m_txtMaxSelectable, 
                 bundle,
                 "MacroOptionsEditPanel.cConstraintsColumnPanel.MaximumSelectable");
            m_ckbEmitSQLSyntax =
            WsUIUtilities.createCheckBox(bundle,"MacroOptionsEditPanel.cConstraintsColumnPanel.EmitSQLSyntax");
            m_ckbEmitSQLSyntax.setSelected(DEFAULT_EMIT_SQL_SYNTAX);
			listenForDataChangesTo(m_txtMinSelectable);
			listenForDataChangesTo(m_txtMaxSelectable);
			listenForDataChangesTo(m_ckbEmitSQLSyntax);
			listenForDataChangesTo(m_ckbLimitNumberSelectable);
            m_ckbLimitNumberSelectable.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent av) {
					setLimitComponents();
				}
            });
            m_pnlSelectColumnsFrom.setLayout(new GridBagLayout()); 
            m_pnlSelectColumnsFrom.add(m_rbnSelectFromSource, 
                                       new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                                             GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 5, 0), 0, 0));                                    
            m_pnlSelectColumnsFrom.add(m_rbnSelectFromTarget, 
                                       new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                                             GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0));                                    
            m_pnlSelectColumnTypes.setLayout(new GridBagLayout());
            m_pnlSelectColumnTypes.add(m_rbnAllTypes, 
                                       new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                                             GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 5, 0), 0, 0));                                    
            m_pnlSelectColumnTypes.add(m_rbnNumericOnly, 
                                       new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                                             GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 5, 0), 0, 0));                                    
            m_pnlSelectColumnTypes.add(m_rbnCharacterOnly, 
                                       new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
                                             GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0));                                    
            this.setLayout(new GridBagLayout());
            this.add(m_pnlSelectColumnsFrom, new GridBagConstraints(0, 0, 4, 3, 0.0, 0.0, GridBagConstraints.WEST, 
                                                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            this.add(m_pnlSelectColumnTypes, new GridBagConstraints(0, 3, 4, 4, 0.0, 0.0, GridBagConstraints.WEST, 
                                                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            this.add(m_ckbLimitNumberSelectable, new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                                                                        GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
            this.add(m_lblMinSelectable, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                                                                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
            this.add(m_txtMinSelectable, new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                                                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
            this.add(m_lblMaxSelectable, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                                                                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
            this.add(m_txtMaxSelectable, new GridBagConstraints(3, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                                                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            this.add(m_ckbEmitSQLSyntax, new GridBagConstraints(0, 9, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                                                                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        } // initialize
        /**
         *  Set limit components based on checkbox.
         *
         */
        public void setLimitComponents() {
            // disable components when not selected
            m_lblMinSelectable.setEnabled(m_ckbLimitNumberSelectable.isSelected());
            // Both labels and both fields follow the checkbox. This runs on each click and at the
            // end of every load, because setSelected fires no action event.
            m_txtMinSelectable.setEditable(m_ckbLimitNumberSelectable.isSelected());
            m_lblMaxSelectable.setEnabled(m_ckbLimitNumberSelectable.isSelected());
            m_txtMaxSelectable.setEditable(m_ckbLimitNumberSelectable.isSelected());
        }
        public void populateStore() throws MdException {
        
        }    
    
        /**
         *  Move the values to the view for column constraint.
         *
         */
        public void moveDataToView()
            throws MdException {

            setListeningForChanges(false);
            // Only a configuration with a Column element is read; otherwise the radios and limits
            // keep their current values.
            if (!(editPanel.m_docConfig == null) && (editPanel.m_docConfig.getElementsByTagName("Column").getLength() != 0))
            {
                // Presence tags decide the radios. SelectFromTarget means target and its absence
                // means source; SelectCharacter wins over SelectNumeric, and neither tag means all
                // types.
                Node n = MacroPluginUtilities.getNodeForTag(editPanel.m_docConfig, "SelectFromTarget");
                if (n != null)
                {
                    m_rbnSelectFromTarget.setSelected(true);
                }
                else
                {
                    m_rbnSelectFromSource.setSelected(true);
                }

                n = MacroPluginUtilities.getNodeForTag(editPanel.m_docConfig, "SelectCharacter");
                if (n != null)
                {
                    m_rbnCharacterOnly.setSelected(true);
                }
                else
                {
                    n = MacroPluginUtilities.getNodeForTag(editPanel.m_docConfig, "SelectNumeric");
                    if (n != null)
                    {
                        m_rbnNumericOnly.setSelected(true);
                    }
                    else
                    {
                        m_rbnAllTypes.setSelected(true);
                    }
                }

                // The presence of ColumnsLimit checks the limit box, and its min and max
                // attributes fill the two fields; without it, the fields keep their text.
                Node nodeLimitColumns = MacroPluginUtilities.getNodeForTag(editPanel.m_docConfig, "ColumnsLimit");
                boolean bHasValue = (nodeLimitColumns != null);
                m_ckbLimitNumberSelectable.setSelected(bHasValue);


                if (bHasValue)
                {
                        NamedNodeMap nnm = nodeLimitColumns.getAttributes();
                    m_txtMinSelectable.setText(nnm.getNamedItem("min").getNodeValue());
                    m_txtMaxSelectable.setText(nnm.getNamedItem("max").getNodeValue());
                }
                n = MacroPluginUtilities.getNodeForTag(editPanel.m_docConfig, "EmitSQL");
                m_ckbEmitSQLSyntax.setSelected(n != null);
            }
            // Runs even without a Column configuration, so the label and field state matches the
            // box after every load.
            setLimitComponents();
            setListeningForChanges(true);
        } // moveDataToView


        /**
         *  Move the data from the view to the attribute descriptor.
         *
         *@exception  MdException  Error accessing metadata.
         */
        public void moveDataToStore()
            throws MdException {

            // Writes one element per choice, including the SelectFromSource and SelectAll defaults
            // that moveDataToView does not look for. Example with target, numeric, a limit of 1 to
            // 3 and SQL selected: Column, SelectFromTarget, SelectNumeric, ColumnsLimit with min 1
            // and max 3, then EmitSQL.
            StringBuffer sbConfig = new StringBuffer();
            
            sbConfig.append("<Configuration version=\"2.0\">\n");
            sbConfig.append("   <Column/>\n");


            if (m_rbnSelectFromTarget.isSelected())
            {
                sbConfig.append("   <SelectFromTarget/>\n");
            }
            else
            {
                sbConfig.append("   <SelectFromSource/>\n");
            }
        
            if (m_rbnCharacterOnly.isSelected())
            {
                sbConfig.append("   <SelectCharacter/>\n");
            }
            else if (m_rbnNumericOnly.isSelected())
            {
                sbConfig.append("   <SelectNumeric/>\n");
            }
            else
            {
                sbConfig.append("   <SelectAll/>\n");
            }

            if (m_ckbLimitNumberSelectable.isSelected())
            {            
                sbConfig.append("   <ColumnsLimit min=\"");
                sbConfig.append(m_txtMinSelectable.getText());
                sbConfig.append("\" max=\"");
                sbConfig.append(m_txtMaxSelectable.getText());
                sbConfig.append("\"/>\n");
            }

            if (m_ckbEmitSQLSyntax.isSelected())
            {
                sbConfig.append("   <EmitSQL/>\n");
            }
            
            sbConfig.append("</Configuration>\n");
            
            editPanel.m_strConfigXML = sbConfig.toString();
            editPanel.m_docConfig = MetadataUtil.parseXML(editPanel.m_strConfigXML);
            
            setDataChanged(false);
        } // moveDataToStore


        /**
         *  Validate the data from the view.
         *
         *@return    Was the data valid or not.
         */
        public boolean validateData() {

            // The minimum must not be blank when the number of columns is limited.
            if (m_ckbLimitNumberSelectable.isSelected() && 
                m_txtMinSelectable.getText().length() == 0 )
            {
                MessageUtil.displayMessage(
                     bundle.getString("MacroOptionsEditPanel.cConstraintsColumnPanel.Error.NoMinimum.txt"),
                     bundle.getString("MacroOptionsEditPanel.cConstraintsColumnPanel.Error.NoMinimum.title"), 
                     JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // With a limit, a non-blank maximum below the minimum fails, for example minimum 3 and
            // maximum 1. This comparison runs before the integer checks below.
            if (m_ckbLimitNumberSelectable.isSelected() && m_txtMaxSelectable.getText().length() != 0 &&
                m_txtMaxSelectable.getValue() < m_txtMinSelectable.getValue() )
            {
                MessageUtil.displayMessage(
                     bundle.getString("MacroOptionsEditPanel.cConstraintsColumnPanel.Error.MaxBelowMin.txt"),
                     bundle.getString("MacroOptionsEditPanel.cConstraintsColumnPanel.Error.MaxBelowMin.title"), 
                     JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (m_ckbLimitNumberSelectable.isSelected()) {
                try{
                    m_txtMinSelectable.getValue2();
                }
                catch (IllegalIntegerException e){
					MessageUtil.displayMessage(
						bundle.messageString("MacroOptionsEditPanel.IntegerException.Error.msg.txt",
						m_txtMinSelectable.getText()),
						bundle.getString("MacroOptionsEditPanel.IntegerException.Error.title.txt"), 
						JOptionPane.ERROR_MESSAGE);	
					return false;
                }
                // A blank maximum is allowed and means no upper bound; only a non-blank maximum
                // must parse.
                if (m_txtMaxSelectable.getText().length() > 0) {
					try{
						m_txtMaxSelectable.getValue2();
					}
					catch (IllegalIntegerException e){
						MessageUtil.displayMessage(
							bundle.messageString("MacroOptionsEditPanel.IntegerException.Error.msg.txt",
							m_txtMaxSelectable.getText()),
							bundle.getString("MacroOptionsEditPanel.IntegerException.Error.title.txt"), 
							JOptionPane.ERROR_MESSAGE);	
						return false;
					}
				}

            }

            // The same rule as the boolean panel's check: a required Column option needs the limit
            // turned on with a minimum of at least 1.
            if (editPanel.m_pnlBooleanProperties.getRequired() &&
                (!m_ckbLimitNumberSelectable.isSelected() || (m_txtMinSelectable.getValue() < 1)))
            {
                MessageUtil.displayMessage(
                          bundle.getString("MacroOptionsEditPanel.cConstraintsColumnPanel.Error.MinimumRequired.Error.txt"), 
                          JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            return true;
        } // validateData


        /** 
         *  Set whether the options view is editable or not.
         *
         *@param  bEditable  	Whether it is editable (true) 
         *             			or not (false).
         */       
        public void setEditable(boolean bEditable) {
            super.setEditable(bEditable);
            
            m_rbnSelectFromSource.setEnabled(bEditable);
            m_rbnSelectFromTarget.setEnabled(bEditable);
            m_rbnAllTypes.setEnabled(bEditable);
            m_rbnNumericOnly.setEnabled(bEditable);
            m_rbnCharacterOnly.setEnabled(bEditable);
            m_ckbLimitNumberSelectable.setEnabled(bEditable);
            m_txtMinSelectable.setEditable(bEditable);
            m_txtMaxSelectable.setEditable(bEditable);
            m_lblMinSelectable.setEnabled(bEditable);
            m_lblMaxSelectable.setEnabled(bEditable);
            m_ckbEmitSQLSyntax.setEnabled(bEditable);
        } // setEditable
    } // cConstraintsColumnPanel



    /**
     * Chooses whether a File option names a file or a directory and lets the default be browsed.
     * It writes IsDirectory into the configuration and copies the default back into the main
     * panel.
     */
    protected static class cConstraintsFilePanel
        extends WAPanel {
    	private final MacroOptionsEditPanel editPanel;
    	
        public cConstraintsFilePanel(MacroOptionsEditPanel panel) {
            editPanel = panel;
            initialize();
            this.setHelpProduct("wdb");
            this.setHelpTopic("trans_gen_sascode_files");
        }

        private WAPanel m_pnlFileType;
        private JRadioButton m_rbnFile;
        private JRadioButton m_rbnDirectory;
        private ButtonGroup m_btnGrpFileType;
        private JLabel m_lblDefault;
        private MacroOptionsBrowsableTextField m_txtDefault;


        protected void initialize() {
            m_pnlFileType = new WAPanel();
            m_pnlFileType.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("MacroOptionsEditPanel.cConstraintsFilePanel.FileType.title")));

            m_rbnFile = WsUIUtilities.createRadioButton(bundle, "MacroOptionsEditPanel.cConstraintsFilePanel.File");
            m_rbnDirectory = WsUIUtilities.createRadioButton(bundle, "MacroOptionsEditPanel.cConstraintsFilePanel.Directory");

            // Both radios get an action of the same kind, so each click resets the browse mode
            // from whichever radio is now selected.
            m_rbnDirectory.addActionListener(new cFileTypeAction(this));
            m_rbnFile.addActionListener(new cFileTypeAction(this));

            // This browsable default is separate from the main panel's read-only m_txtDefaultFile;
            // moveDataToView copies in one direction and moveDataToStore in the other.
            m_txtDefault = new MacroOptionsBrowsableTextField(TYPE_FILE);
            m_rbnFile.setSelected(true);


            listenForDataChangesTo(m_rbnFile);
            listenForDataChangesTo(m_rbnDirectory);
            m_txtDefault.setMetadataType(TYPE_FILE);
            m_txtDefault.setBrowseDirectories((m_rbnDirectory.isSelected()));
            m_lblDefault = WsUIUtilities.createLabelAndToolTipForComponent(m_txtDefault, bundle, "MacroOptionsEditPanel.Default");
            listenForDataChangesTo(m_txtDefault.getTextField());

            m_btnGrpFileType = new ButtonGroup();
            m_btnGrpFileType.add(m_rbnFile);
            m_btnGrpFileType.add(m_rbnDirectory);

            this.setLayout(new GridBagLayout());
            m_pnlFileType.setLayout(new GridBagLayout());
            m_pnlFileType.add(m_rbnFile, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));                                    
            m_pnlFileType.add(m_rbnDirectory, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));                                    
            this.add(m_pnlFileType, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                           GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            this.add(m_lblDefault, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            this.add(m_txtDefault, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

        } // initialize

        public void populateStore() throws MdException {}

        /**
         *  Move the values to the view for File constraint.
         *
         */
        public void moveDataToView()
        	throws MdException {

            setListeningForChanges(false);

            // IsDirectory 1 selects the directory radio and any other value the file radio.
            // Without a File configuration the radios keep their state.
            if ((editPanel.m_docConfig != null) && (editPanel.m_docConfig.getElementsByTagName("File").getLength() != 0))
            {
                Node n = MacroPluginUtilities.getNodeForTag(editPanel.m_docConfig, "IsDirectory");
                if (MacroPluginUtilities.getValueForNode(n).equals("1"))
                {
                    m_rbnDirectory.setSelected(true);
                }
                else
                {
                    m_rbnFile.setSelected(true);
                }
            }

            // set default file name properly
            m_txtDefault.setText(editPanel.m_txtDefaultFile.getText());
            // setSelected on the radios fires no action, so the browse mode is set here
            // explicitly.
            m_txtDefault.setBrowseDirectories((m_rbnDirectory.isSelected()));

            setListeningForChanges(true);
        } // moveDataToView


        /**
         *  Move the data from the view to the attribute descriptor.
         *
         *@exception  MdException  Error accessing metadata.
         */
        public void moveDataToStore()
            throws MdException {
            // keep the main panel's default file in sync with this panel
            editPanel.m_txtDefaultFile.setText(m_txtDefault.getText());
            
            
            // Example output for a directory: a File element, then IsDirectory 1.
            StringBuffer sbConfig = new StringBuffer();
            
            sbConfig.append("<Configuration version=\"2.0\">\n");
            sbConfig.append("   <File/>\n");
        
            sbConfig.append("   <IsDirectory>");
            if (m_rbnDirectory.isSelected())
            {
                sbConfig.append("1");
            }
            else
            {
                sbConfig.append("0");
            }
            sbConfig.append("</IsDirectory>\n");
            
            sbConfig.append("</Configuration>\n");
            
            editPanel.m_strConfigXML = sbConfig.toString();
            editPanel.m_docConfig = MetadataUtil.parseXML(editPanel.m_strConfigXML);

            setDataChanged(false);
        } // moveDataToStore


        /**
         *  Validate the data from the view.
         *
         *@return    Was the data valid or not.
         */
        public boolean validateData() {
            // Nothing to check: the radio group always holds one choice and the default may be
            // blank.
            return true;
        } // validateData


        public boolean validateDefaultValue() {
            return true;
        } // validateDefaultValue
        

        /** 
         *  Set whether this panel is editable or not.
         *
         *@param  bEditable  	Whether it is editable (true) 
         *             			or not (false).
         */       
        public void setEditable(boolean bEditable) {
            super.setEditable(bEditable);
            
            m_rbnFile.setEnabled(bEditable);
            m_rbnDirectory.setEnabled(bEditable);
            m_txtDefault.setEditable(bEditable);
            
        } // setEditable


        /**
         * Static nested action holding its panel; it reads that panel's private fields, which Java
         * allows within the same enclosing class.
         */
        public static class cFileTypeAction extends AbstractAction {

        	private final cConstraintsFilePanel filePanel;

            public cFileTypeAction(cConstraintsFilePanel panel) {
                filePanel = panel;
            } // cFileTypeAction


            public void actionPerformed(ActionEvent e) {
                filePanel.m_txtDefault.setBrowseDirectories((filePanel.m_rbnDirectory.isSelected()));
            } // actionPerformed
        } // cFileTypeAction
    } // cConstraintsFilePanel

} // MacroOptionsEditPanel
