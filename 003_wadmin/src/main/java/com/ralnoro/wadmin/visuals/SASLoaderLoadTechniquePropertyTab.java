package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.Index;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectListener;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.UniqueKey;
import com.ralnoro.metadata.Util;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.TableLoaderOptions;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceMenuSupport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This class creates the property pane for the SAS Data Loader transform load technique options.
 *
 * This screen looks at the metadata of the table being loaded as well as the option structures, comparing
 * values and selects things to be modified.
 *
 * Truncate and Drop are mutually exclusive.
 * Drop indexes is affected by the truncate/drop value.
 *
 * There are three load types:  refresh, update, append
 *
 * Truncate and Drop Table are only active when the load type is refresh.
 * Keys are active when the load type is update.
 * The Dual list box is loaded up with table columns.
 */
public class SASLoaderLoadTechniquePropertyTab extends WAPropertyTab implements MdObjectListener,
        AncestorListener {
    /**
     * This must stay the first instance field. The option strings below read from it during
     * construction.
     */
    private WAdminResource bundle = new WAdminResource(
            SASLoaderLoadTechniquePropertyTab.class);

    // Transformation load technique settings.
    public String REFRESH_VALUE = bundle.getString(
            "SASLoaderLoadTechniquePropertyTab.LoadTechnique.Refresh.meta.option.notrans");

    public String APPEND_VALUE = bundle.getString(
            "SASLoaderLoadTechniquePropertyTab.LoadTechnique.Append.meta.option.notrans");

    public String UPDATE_VALUE = bundle.getString(
            "SASLoaderLoadTechniquePropertyTab.LoadTechnique.Update.meta.option.notrans");

    public String DROP_VALUE = bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Drop.meta.option.notrans");

    /**
     * m_lstDeleteMeta reads TRUNCATE_VALUE and DROP_VALUE during construction, so these must stay
     * declared above it. Index 0 is truncate and index 1 is drop in every delete array.
     */
    public String TRUNCATE_VALUE = bundle.getString(
            "SASLoaderLoadTechniquePropertyTab.Delete.Truncate.meta.option.notrans");

    public String PASSTHRU_VALUE = bundle.getString(
            "SASLoaderLoadTechniquePropertyTab.UpdateType.Passthru.meta.option.notrans");

    public String IMPLICIT_VALUE = bundle.getString(
            "SASLoaderLoadTechniquePropertyTab.UpdateType.Implicit.meta.option.notrans");

    public String BY_VALUE = bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.By.meta.option.notrans");

    public String KEY_VALUE = bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.Key.meta.option.notrans");

    // Top level panel
    /**
     * main panel for tab.
     */
    protected WAPanel m_panel;

    /**
     * Panel for load type area
     */
    protected WAPanel m_pnlLoadType;

    /**
     * The label for loading type control.
     */
    protected JLabel m_lblLoadType;

    /**
     * Combobox for loading type.
     */
    protected WAComboBox m_cmbLoadType;

    /**
     * Array of load types displayed in the combo box.
     */
    protected String[] m_lstLoadTypeText;

    /**
     * Array of load types. These are stored in the meta-data.
     */
    protected String[] m_lstLoadTypeMeta;

    /**
     * Array of combo items filled with text and meta.
     */
    protected ComboArray m_caLoadType;

    /**
     * Panel for dropping the table
     */
    protected WAPanel m_pnlDelete;

    /**
     * Button group to link drop table and truncate table buttons.
     */
    protected ButtonGroup m_bgpDelete;

    /**
     * Delete options.
     * 
     */
    protected JRadioButton m_rdoDelete[] = new JRadioButton[2];

    /**
     * Array of delete values with the names visible in this context.
     * 
     */
    protected String m_lstDeleteText[] = { bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Truncate.display.option.txt"),
            bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Drop.display.option.txt")
    };

    /**
     * Array of delete values with the names visible in the metadata.
     * 
     */
    protected String m_lstDeleteMeta[] = { TRUNCATE_VALUE, DROP_VALUE };

    /**
     * Mnemonic for radio buttons
     * 
     */
    protected String m_lstDeleteMnem[] = { bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Truncate.mnem"),
            bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Drop.mnem") };

    /**
     * Tooltips for radio buttons
     * 
     */
    protected String m_lstDeleteTT[] = { bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Truncate.Tooltip.txt"),
            bundle.getString("SASLoaderLoadTechniquePropertyTab.Delete.Drop.Tooltip.txt") };

    /**
     * Checkbox for Dropping indexes
     * 
     */
    protected JCheckBox m_chkDropIndex;

    /**
     * Panel for Updates
     * 
     */
    protected WAPanel m_pnlUpdate;

    /**
     * Label for Update combo
     * 
     */
    protected JLabel m_lblUpdateType;

    /**
     * Combo box for update options.
     * 
     */
    protected WAComboBox m_cmbUpdateType;

    /**
     * Array of update types with the names visible in this context.
     * 
     */
    protected String[] m_lstUpdateTypeText;

    /**
     * Array of update types with the names visible in the metadata.
     */
    protected String[] m_lstUpdateTypeMeta;

    /**
     * Array of combo items for the update types.
     */
    protected ComboArray m_caUpdateType;

    /**
     * Panel for update keys.
     * 
     */
    protected JPanel m_pnlKeys;

    /**
     * List boxes for Update keys.
     * 
     */
    protected DualListSelector m_dulKeys;

    // list models
    /**
     * Model for the left side list, that contains the available options.
     * 
     */
    protected DefaultListModel m_list1Model;

    /**
     * Model for the right side list, that contains the selected options.
     */
    protected DefaultListModel m_list2Model;

    /**
     * Source component for m_dulKeys.
     * 
     */
    protected JList m_cmpKeys;

    /**
     * Label for m_cmbIndex.
     * 
     */
    protected JLabel m_lblIndex;

    /**
     * Combo box for indexes if key setting is used.
     * 
     */
    protected WAComboBox m_cmbIndex;

    /**
     * Array of indexes.
     */
    protected String[] m_lstIndex;

    /**
     * Checkbox for unique index option.
     * 
     */
    protected JCheckBox m_chkUnique;

    /**
     * Check box for no missing key fields. Hidden for teradata.
     * 
     */
    protected JCheckBox m_chkNoMiss;

    /**
     * table loader metadata.
     * 
     */
    protected ClassifierMap m_metadata;

    /**
     * Listener list.
     */
    protected EventListenerList m_listenerList = new EventListenerList();

    /**
     * DBMS product name of the target table.
     * 
     */
    protected String m_DBMSName = "SAS";

    /**
     * Foreign key flag for warning.
     * 
     */
    protected boolean m_hasForeignKeys = false;

    /**
     * Update data flag to turn off update options.
     * 
     */
    protected boolean m_updateFlag = true;

    /**
     * SASLoaderLoadTechniquePropertyTab.
     * 
     * @param metadata
     *            metadata object.
     */
    public SASLoaderLoadTechniquePropertyTab(CMetadata metadata) {
        try {
            if (metadata.getCMetadataType().compareTo("TransformationStep") == 0) {
                // For a transformation step, the options are read from its first transformation,
                // which must be a ClassifierMap.
                m_metadata = (ClassifierMap) ((TransformationStep) metadata).getTransformations().get(0);
            } else {
                m_metadata = (ClassifierMap) metadata;
            }
        } catch (Exception exc) {
            Util.printOutputln(exc.toString());
        }

        initialize();
        layoutWidgets();
        m_metadata.addMdObjectListener(this);

        // Activate the help topic
        setHelpTopic("load_technique_tab");

        // The key list starts disabled. Only loadTypeChange and updateChange turn it on, for the
        // update types that use keys.
        m_dulKeys.setEnabled(false);

    }

    /**
     * Initialize the tab.
     * 
     */
    public void initialize() {
        try {
            // Cut, copy and paste are turned off for this tab.
            WorkspaceMenuSupport.getWorkspaceMenuSupport().setItemsState("cut", false);
            WorkspaceMenuSupport.getWorkspaceMenuSupport().setItemsState("copy", false);
            WorkspaceMenuSupport.getWorkspaceMenuSupport().setItemsState("paste", false);

            // /////////////////////loading type panel//////////////////////////////
            // The load type panel contains:
            // Load type combo box
            m_pnlLoadType = new WAPanel();

            m_lblLoadType = new JLabel(
                    bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.label.txt"));
            // Mnemonic resources must be non-empty, because charAt(0) is taken.
            m_lblLoadType.setDisplayedMnemonic(bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.mnem").charAt(0));

            m_cmbLoadType = new WAComboBox();
            m_cmbLoadType.setToolTipText(
                    bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Tooltip.txt"));
            m_lblLoadType.setLabelFor(m_cmbLoadType);
            m_cmbLoadType.addItem(
                    bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Refresh.display.option.txt"));

            m_cmbLoadType.addItem(bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Append.display.option.txt"));

            m_cmbLoadType.addItem(bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Update.display.option.txt"));
            Dimension d = m_cmbLoadType.getPreferredSize();
            d.width += 2; // the extra adds a comfort factor of two pixels.
            m_cmbLoadType.setMinimumSize(d);
            m_cmbLoadType.setPreferredSize(d);
            m_cmbLoadType.addActionListener(new LoadTypeListener());

            // ////////////////////////Truncate/Drop table panel///////////////////////////
            // The Truncate/Drop panel contains:
            // Truncate
            // Drop
            // Drop indexes
            m_pnlDelete = new WAPanel();
            m_pnlDelete.setBorder(new TitledBorder(
                    bundle.getString("SASLoaderLoadTechniquePropertyTab.DropTruncate.label.txt")));

            // A button group is used to ensure that only one delete option is
            // selected.
            m_bgpDelete = new ButtonGroup();

            // Index i ties the display text, tooltip, mnemonic and meta arrays to m_rdoDelete[i].
            // All of them must have length 2, matching the two buttons laid out below.
            for (int i = 0; i < m_lstDeleteText.length; i++) {
                // Build the array of widgets based on the lists specified above.
                m_rdoDelete[i] = new JRadioButton(m_lstDeleteText[i]);
                m_rdoDelete[i].setToolTipText(m_lstDeleteTT[i]);
                m_rdoDelete[i].setMnemonic(m_lstDeleteMnem[i].charAt(0));
                m_rdoDelete[i].addActionListener(new DropTableListener());
                m_bgpDelete.add(m_rdoDelete[i]);
            }

            m_chkDropIndex = new JCheckBox(
                    bundle.getString("SASLoaderLoadTechniquePropertyTab.DropIndexes.label.txt"));
            m_chkDropIndex.setToolTipText(bundle.getString("SASLoaderLoadTechniquePropertyTab.DropIndexes.Tooltip.txt"));
            m_chkDropIndex.setMnemonic(bundle.getString("SASLoaderLoadTechniquePropertyTab.DropIndexes.mnem").charAt(0));
            listenForDataChangesTo(m_chkDropIndex);

            // ////////////////////////////Update Panel//////////////////////////////
            // The Update panel contains:
            // Update type
            // Update keys
            // Unique
            // Keys
            m_pnlUpdate = new WAPanel();
            m_pnlUpdate.setBorder(new TitledBorder(
                    bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdatePanel.label.txt")));

            m_lblUpdateType = new JLabel(bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.label.txt"));
            m_lblUpdateType.setDisplayedMnemonic(bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.mnem").charAt(0));
            m_cmbUpdateType = new WAComboBox();
            m_cmbUpdateType.addActionListener(new UpdateListener());
            m_cmbUpdateType.setToolTipText(
                    bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.Tooltip.txt"));
            m_lblUpdateType.setLabelFor(m_cmbUpdateType);

            // The keys section uses a dual list selector widget.
            m_dulKeys = new DualListSelector();
            m_dulKeys.setTargetControlsVisible(false);
            m_dulKeys.setAlternatingSingleButtonStyle(false);
            m_dulKeys.setAlternatingMultipleButtonStyle(false);
            m_dulKeys.setSourceLabel(bundle.getString("SASLoaderLoadTechniquePropertyTab.AvailableColumns.label.txt"));
            m_dulKeys.setTargetLabel(bundle.getString("SASLoaderLoadTechniquePropertyTab.SelectedKeys.label.txt"));
            m_dulKeys.setPreferredSize(new Dimension(100, 110));
            m_dulKeys.setToolTipText(
                    bundle.getString("SASLoaderLoadTechniquePropertyTab.Keys.Tooltip.txt"));
            m_cmpKeys = (JList) m_dulKeys.getSourceComponent();
            listenForDataChangesTo(m_cmpKeys);

            m_lblIndex = new JLabel(bundle.getString("SASLoaderLoadTechniquePropertyTab.Index.label.txt"));
            m_lblIndex.setDisplayedMnemonic(bundle.getString("SASLoaderLoadTechniquePropertyTab.Index.mnem").charAt(0));

            m_cmbIndex = new WAComboBox();
            m_cmbIndex.setToolTipText(
                    bundle.getString("SASLoaderLoadTechniquePropertyTab.Index.Tooltip.txt"));
            m_lblIndex.setLabelFor(m_cmbIndex);
            listenForDataChangesTo(m_cmbIndex);

            Dimension idx = m_cmbIndex.getPreferredSize();
            // The width is fixed at 125 so the index combo does not size itself to its longest
            // name.
            idx.width = 125;
            m_cmbIndex.setPreferredSize(idx);
            m_cmbIndex.setMinimumSize(idx);

            m_chkUnique = new JCheckBox(
                    bundle.getString("SASLoaderLoadTechniquePropertyTab.UniqueOption.label.txt"));
            m_chkUnique.setMnemonic(bundle.getString("SASLoaderLoadTechniquePropertyTab.UniqueOption.mnem").charAt(0));
            m_chkUnique.setToolTipText(bundle.getString("SASLoaderLoadTechniquePropertyTab.UniqueOption.Tooltip.txt"));
            listenForDataChangesTo(m_chkUnique);

            m_chkNoMiss = new JCheckBox(
                    bundle.getString("SASLoaderLoadTechniquePropertyTab.NoMissingCheck.label.txt"));
            m_chkNoMiss.setMnemonic(bundle.getString("SASLoaderLoadTechniquePropertyTab.NoMissingCheck.mnem").charAt(0));
            m_chkNoMiss.setToolTipText(bundle.getString("SASLoaderLoadTechniquePropertyTab.NoMissingCheck.Tooltip.txt"));
            listenForDataChangesTo(m_chkNoMiss);
        } catch (Exception exc) {
            // Any failure is reported in a dialog and initialization stops at that point.
            JOptionPane.showMessageDialog(this, exc.toString(), "", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Layout for the widgets. The load type, truncate/drop and update panels are stacked on this tab.
     */
    protected void layoutWidgets() {
        // ///////////////////////////Main panel layout////////////////////////////////
        setLayout(new GridBagLayout());
        // /////////////////////////Load type panel layout//////////////////////////////
        setLayout(new GridBagLayout());
        m_pnlLoadType.setLayout(new GridBagLayout());
        m_pnlLoadType.add(m_lblLoadType, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
        m_pnlLoadType.add(m_cmbLoadType, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        // //////////////////////Truncate/Drop table panel layout///////////////////////
        // The Truncate/Drop panel contains the radio buttons and the drop indexes check box:
        m_pnlDelete.setLayout(new GridBagLayout());
        // Truncate sits above drop in column 0, and drop indexes sits beside truncate in column 1.
        m_pnlDelete.add(m_rdoDelete[0], new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlDelete.add(m_rdoDelete[1], new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlDelete.add(m_chkDropIndex, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // ///////////////////////////Update panel layout//////////////////////////////
        // The Update panel contains:
        // Keys section
        // Dual List Selector panel layout
        m_pnlKeys = new JPanel();
        m_pnlKeys.setLayout(new GridBagLayout());
        m_pnlKeys.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
        m_pnlKeys.add(m_dulKeys, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));

        m_pnlUpdate.setLayout(new GridBagLayout());
        m_pnlUpdate.add(m_lblUpdateType, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        m_pnlUpdate.add(m_cmbUpdateType, new GridBagConstraints(1, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 5, 0, 5), 0, 0));
        m_pnlUpdate.add(m_pnlKeys, new GridBagConstraints(0, 1, 3, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(10, 2, 5, 5), 0, 0));
        m_pnlUpdate.add(m_chkNoMiss, new GridBagConstraints(0, 2, 3, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
        m_pnlUpdate.add(m_lblIndex, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        m_pnlUpdate.add(m_cmbIndex, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
        m_pnlUpdate.add(m_chkUnique, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 10, 0, 0), 0, 0));
        add(m_pnlLoadType, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        add(m_pnlDelete, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        add(m_pnlUpdate, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
    }

    /**
     * Enables or disables components based on the setting.
     * 
     * @param editable
     *            <code>true</code> if the components should be enabled and <code>false</code> if they should be disabled.
     */
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        // This enables every control without looking at the load type. The per-type enabled states
        // are applied by loadTypeChange.
        m_cmbLoadType.setEnabled(editable);
        m_rdoDelete[0].setEnabled(editable);
        m_rdoDelete[1].setEnabled(editable);
        m_chkDropIndex.setEnabled(editable);
        m_cmbUpdateType.setEnabled(editable);
        m_dulKeys.setEnabled(editable);
        m_cmbIndex.setEnabled(editable);
        m_chkUnique.setEnabled(editable);
        m_chkNoMiss.setEnabled(editable);
    }

    /**
     * Validates that the settings on this tab work with each other.
     * 
     */
    public boolean validateData() {
        try {
            // With no target table, or if the targets cannot be read, there is nothing to check
            // against, so the settings are accepted.
            if (m_metadata.getClassifierTargets().size() == 0) {
                return true;
            }
        } catch (MdException exc) {
            return true;
        }

        // Warn before refreshing a table with foreign keys.
        String load = ((ComboItem) m_cmbLoadType.getSelectedItem()).getMeta();
        // Each warning returns immediately, so the user sees at most one dialog. Answering Yes
        // accepts the settings and No rejects them. The foreign key warning applies to refresh
        // only.
        if ((m_hasForeignKeys) && (load.compareToIgnoreCase(REFRESH_VALUE) == 0)) {
            int chosen = JOptionPane.showConfirmDialog(this,

            new StringBuffer().append(bundle.getString("SASLoaderLoadTechniquePropertyTab.ForeignKeyWarning.msg.txt"))
                    .append("\n\n")
                    .append(bundle.getString("SASLoaderLoadTechniquePropertyTab.ForeignKeyWarning2.msg.txt"))
                    .toString(),

            bundle.getString("SASLoaderLoadTechniquePropertyTab.Caution.title.txt"), // Caution
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

            if (chosen == JOptionPane.YES_OPTION) {
                return true;
            }

            return false;
        }

        if (m_updateFlag == true) {
            if (!(m_DBMSName.compareTo("SAS") == 0)) {
                // Check for the use of keys.
                String keys = ((ComboItem) m_cmbUpdateType.getSelectedItem()).getMeta();
                // This warning applies only to non-SAS targets that support update, and only for
                // the Key and By update types.
                if ((load.compareToIgnoreCase(UPDATE_VALUE) == 0)
                        && ((keys.compareToIgnoreCase(KEY_VALUE) == 0) || (keys.compareToIgnoreCase(BY_VALUE) == 0))) {
                    int chosen = JOptionPane.showConfirmDialog(
                            this,
                            new StringBuffer().append(bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateModifyWarning.msg.txt"))
                                    .append("\n\n")
                                    .append(bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateModifyWarning2.msg.txt"))
                                    .toString(), bundle.getString("SASLoaderLoadTechniquePropertyTab.Caution.title.txt"), // Caution
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                    if (chosen == JOptionPane.YES_OPTION) {
                        return true;
                    }

                    return false;
                }
            }
        }

        // Check for missing keys.
        if (load.equalsIgnoreCase(UPDATE_VALUE)) {
            String keys = ((ComboItem) m_cmbUpdateType.getSelectedItem()).getMeta();
            boolean isAllEmpty = true;

            // Check to see if the target list of keys is empty.
            for (int i = 0; i < m_list2Model.size(); i++) {
                String tmp = ((String) m_list2Model.getElementAt(i)).trim();
                if (tmp.compareTo("") != 0) {
                    isAllEmpty = false;
                    break;
                }
            }

            // Warn if an update type that uses key columns has no keys selected.
            if ((keys.equalsIgnoreCase(PASSTHRU_VALUE)) || (keys.equalsIgnoreCase(IMPLICIT_VALUE))
                    || (keys.equalsIgnoreCase(BY_VALUE))) {
                if (isAllEmpty == true) {
                    int chosen = JOptionPane
                            .showConfirmDialog(
                                    this,
                                    new StringBuffer().append(
                                            bundle.getString("SASLoaderLoadTechniquePropertyTab.MissingKeyWarning.msg.txt"))
                                            .append("\n\n")
                                            .append(bundle.getString("SASLoaderLoadTechniquePropertyTab.MissingKeyWarning2.msg.txt"))
                                            .toString(), bundle.getString("SASLoaderLoadTechniquePropertyTab.Caution.title.txt"), // Caution
                                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                    if (chosen == JOptionPane.YES_OPTION) {
                        return true;
                    }

                    return false;

                }
            }
        }

        return true;
    }

    // -------------------------Basic Tab methods-------------------------
    /**
     * Gets the values stored within the WAdmin metadata warehouse and populates the GUI with this data.
     * 
     * @throws MdException
     *             if an exception occurs while processing the data.
     */
    public void populateStore() throws MdException {
        // Nothing to do if the store has already been populated.
        if (isStorePopulated()) {
            return;
        }

        // Check to see if we have full metadata or only default data.
        // If not Get the DOI.
        if ((m_metadata.getFQID().indexOf('$') == -1)) {
            // Only metadata whose FQID has no '$' is fetched in full here. The flag set below
            // prevents a second fetch.
            MetadataUtil.getMetadataAllDepths(m_metadata, null, null, "", 8);
        }

        setStorePopulated(true);
    }

    /**
     * Reads from the WAdmin metadata warehouse and puts the data into the GUI.
     */
    public void moveDataToView() throws MdException {
        // Listening is off while widgets are filled so the programmatic changes are not reported
        // as user edits.
        setListeningForChanges(false);
        AssociationList targets = m_metadata.getClassifierTargets();
        PhysicalTable target = null;
        if (targets.size() > 0) {
            target = (PhysicalTable) targets.get(0);
        }

        // Without a target table there is nothing to configure, so the tab is made read-only and
        // the rest of the view stays unloaded.
        if (target == null) {
            setEditable(false);
            return;
        }

        // Get the DBMS product name
        m_DBMSName = TransformUtil.getClientDBMSProductName(target);
        // Missing names and SASSPDS are normalized to "SAS". That value decides whether the Key
        // update type is offered and whether the non-SAS update warning in validateData applies.
        // EXCEL and OLEDBDB2 match as case-sensitive substrings; the other names match whole and
        // ignore case.
        if ((m_DBMSName == null) || (m_DBMSName.trim().compareTo("") == 0) || (m_DBMSName.equalsIgnoreCase("SASSPDS"))) {
            // Treat missing names and SPDS as native SAS.
            m_DBMSName = "SAS";
        } else if ((m_DBMSName.compareToIgnoreCase("SYBASE") == 0)
                || (m_DBMSName.compareToIgnoreCase("OLEDBSYBASE") == 0) || (m_DBMSName.indexOf("EXCEL") > -1)
                || (m_DBMSName.indexOf("OLEDBDB2") > -1) || (m_DBMSName.compareToIgnoreCase("ODBCTERADATA") == 0)
                || (m_DBMSName.compareToIgnoreCase("OLEDBTERADATA") == 0) || (m_DBMSName.compareToIgnoreCase("ODBCINFORMIX") == 0)
                || (m_DBMSName.compareToIgnoreCase("OLEDBINFORMIX") == 0)) {

            // For these products the update load type and every update control are hidden, and
            // moveDataToStore leaves the stored update options untouched.
            m_updateFlag = false;
        }

        TableLoaderOptions opts = new TableLoaderOptions(m_metadata);

        // Turn off update if it is not supported.
        m_lstLoadTypeText = new String[3];
        m_lstLoadTypeMeta = new String[3];
        m_lstLoadTypeText[0] = bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Refresh.display.option.txt");
        m_lstLoadTypeMeta[0] = REFRESH_VALUE;
        m_lstLoadTypeText[1] = bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Append.display.option.txt");
        m_lstLoadTypeMeta[1] = APPEND_VALUE;
        if (m_updateFlag == true) {
            m_lstLoadTypeText[2] = bundle.getString("SASLoaderLoadTechniquePropertyTab.LoadTechnique.Update.display.option.txt");
            m_lstLoadTypeMeta[2] = UPDATE_VALUE;
        } else {
            m_pnlUpdate.setBorder(null);
            m_lblUpdateType.setVisible(false);
            m_cmbUpdateType.setVisible(false);
            m_pnlKeys.setVisible(false);
            m_lblIndex.setVisible(false);
            m_cmbIndex.setVisible(false);
            m_chkNoMiss.setVisible(false);
            m_chkUnique.setVisible(false);
        }

        // Load Type Value
        m_caLoadType = new ComboArray(m_lstLoadTypeText, m_lstLoadTypeMeta);
        int pos = 0;
        String load = opts.getLoadType();
        m_cmbLoadType.removeAllItems();
        for (int i = 0; i < m_caLoadType.size(); i++) {
            m_cmbLoadType.insertItemAt(m_caLoadType.getItemAt(i), i);
            // A missing or unmatched stored load type leaves pos at 0, so the first entry,
            // Refresh, is selected. Matching ignores case.
            if ((load != null) && (load.compareToIgnoreCase("") != 0)) {
                if (m_caLoadType.getMetaValue(i).compareToIgnoreCase(load) == 0) {
                    pos = i;
                }
            }
        }

        m_cmbLoadType.setSelectedIndex(pos);

        // delete value
        String deleteVal = opts.getTruncateValue();
        // A non-empty stored value that matches neither meta value selects no radio button.
        // moveDataToStore then writes no truncate setting.
        if ((deleteVal != null) && (deleteVal.compareTo("") != 0)) {
            for (int i = 0; i < m_lstDeleteMeta.length; i++) {
                if (deleteVal.compareToIgnoreCase(m_lstDeleteMeta[i]) == 0) {
                    m_rdoDelete[i].setSelected(true);
                    break;
                }
            }
        } else {
            // Make the default selection Truncate Table.
            m_rdoDelete[0].setSelected(true);
        }

        // Drop Indexes Option
        m_chkDropIndex.setSelected(opts.getDropIndex());

        // Update Options
        if (m_updateFlag == true) {
            boolean isSep = false;
            // The refresh warning fires if the table has its own foreign keys or if any of its
            // unique keys is referenced by a foreign key. This flag is only set inside the update
            // branch, so it stays false when update is turned off.
            if (target.getForeignKeys().size() > 0) {
                m_hasForeignKeys = true;
            } else {
                AssociationList uniqueKeys = target.getUniqueKeys();
                if (uniqueKeys.size() > 0) {
                    for (int i = 0; i < uniqueKeys.size(); i++) {
                        UniqueKey unq = (UniqueKey) uniqueKeys.get(i);
                        if (unq.getForeignKeys().size() > 0) {
                            m_hasForeignKeys = true;
                            break;
                        }
                    }
                }
            }

            // Update Type
            AssociationList idcs = target.getIndexes();
            // Four slots are allocated and filled from the front. Unused trailing slots stay null
            // and ComboArray drops them. For example, native SAS with indexes gives Implicit, By,
            // Key (3 items), while TERADATA gives Implicit only.
            m_lstUpdateTypeText = new String[4];
            m_lstUpdateTypeMeta = new String[4];
            pos = 0;

            // Implicit is not offered for Sybase.
            if (!(m_DBMSName.compareToIgnoreCase("SYBASE") == 0)) {
                m_lstUpdateTypeText[pos] = bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.Implicit.display.option.txt");
                m_lstUpdateTypeMeta[pos++] = IMPLICIT_VALUE;
            }

            if (!(m_DBMSName.compareToIgnoreCase("TERADATA") == 0)) {
                // By is not offered for Teradata.
                m_lstUpdateTypeText[pos] = bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.By.display.option.txt");
                m_lstUpdateTypeMeta[pos++] = BY_VALUE;

                // Indexes are only supported in SAS native data.
                if ((idcs.size() > 0) && (m_DBMSName.compareTo("SAS") == 0)) {
                    m_lstUpdateTypeText[pos] = bundle.getString("SASLoaderLoadTechniquePropertyTab.UpdateType.Key.display.option.txt");
                    m_lstUpdateTypeMeta[pos++] = KEY_VALUE;
                    isSep = true;
                }
            } else {
                m_chkNoMiss.setVisible(false);
            }

            m_caUpdateType = new ComboArray(m_lstUpdateTypeText, m_lstUpdateTypeMeta);
            pos = 0;
            String type = opts.getUpdateType();
            m_cmbUpdateType.removeAllItems();
            // As with the load type, an unmatched or empty stored update type falls back to the
            // first entry offered, e.g. Implicit unless the DBMS is SYBASE.
            for (int i = 0; i < m_caUpdateType.size(); i++) {
                m_cmbUpdateType.insertItemAt(m_caUpdateType.getItemAt(i), i);
                if ((type != null) && (type.compareToIgnoreCase("") != 0)) {
                    if (m_caUpdateType.getMetaValue(i).compareToIgnoreCase(type) == 0) {
                        pos = i;
                    }
                }
            }

            m_cmbUpdateType.setSelectedIndex(pos);

            // Keys List
            // populate the model before a listener is added.
            m_list1Model = new DefaultListModel();

            AssociationList cols = target.getColumns();
            for (int i = 0; i < cols.size(); i++) {
                String str = ((Column) cols.get(i)).getSASColumnName();
                m_list1Model.addElement(str);
            }

            // The target table.
            m_list2Model = new DefaultListModel();
            Vector keyList = opts.getKeyList();
            for (int i = 0; i < keyList.size(); i++) {
                String str = (String) keyList.get(i);
                // A stored key is taken out of the available columns so it does not appear on both
                // sides. A stored key that is not among the table's columns is still listed as
                // selected.
                int sourceIndex = m_list1Model.indexOf(str);
                if (sourceIndex > -1) {
                    m_list1Model.removeElementAt(sourceIndex);
                }

                m_list2Model.addElement(str);
            }

            m_dulKeys.setModel(m_list1Model);
            m_dulKeys.setTargetModel(m_list2Model);

            // Add list data listeners to both lists.
            m_list2Model.addListDataListener(new KeysListener());
            m_list1Model.addListDataListener(new KeysListener());

            // Index
            if (isSep == true) {
                // Populate the index drop down.
                if (idcs.size() > 0) {
                    m_lstIndex = new String[idcs.size()];
                    for (int i = 0; i < idcs.size(); i++) {
                        String index = ((Index) idcs.get(i)).getName();
                        m_lstIndex[i] = index;
                        m_cmbIndex.insertItemAt(index, i);
                    }

                    // Find the selected value.
                    pos = 0;
                    String index = opts.getIndex();
                    if ((index != null) && (index.compareToIgnoreCase("") != 0)) {
                        for (int i = 0; i < m_lstIndex.length; i++) {
                            // The stored index name is matched ignoring case. No match selects the
                            // first index.
                            if (m_lstIndex[i].compareToIgnoreCase(index) == 0) {
                                pos = i;
                                break;
                            }
                        }
                    }
                    m_cmbIndex.setSelectedIndex(pos);
                } else {
                    m_lstIndex = new String[0];
                }
            } else {
                m_cmbIndex.setVisible(false);
                m_lblIndex.setVisible(false);
                m_chkUnique.setVisible(false);
            }

            // Unique Option
            m_chkUnique.setSelected(opts.getUnique());

            // No Missing Key Fields
            m_chkNoMiss.setSelected(opts.getNoMissingCheck());
        }

        setListeningForChanges(true);
        loadTypeChange();
        // The setSelectedIndex calls above fire the action listeners, which mark the tab changed
        // even though listening was off. Clearing the flag last makes a freshly loaded view count
        // as unchanged.
        setDataChanged(false);
    }

    /**
     * Takes the data from the GUI and places it in the WAdmin metadata warehouse.
     * 
     * @throws MdException
     *             if an exception occurs while processing the data.
     */
    public void moveDataToStore() throws MdException {
        // Nothing is written unless a change was flagged, so opening and closing the tab leaves
        // the stored options as they were.
        if ((hasDataChanged() == false)) {
            return;
        }

        TableLoaderOptions opts = new TableLoaderOptions(m_metadata);
        opts.setLoadType(((ComboItem) m_cmbLoadType.getSelectedItem()).getMeta());

        // Delete Options
        for (int i = 0; i < m_rdoDelete.length; i++) {
            // The ButtonGroup allows at most one selection, so the first selected button is the
            // one saved. If none is selected, no truncate value is written.
            if (m_rdoDelete[i].isSelected() == true) {
                opts.setTruncate(m_lstDeleteMeta[i]);
                break;
            }
        }

        // Drop Indexes
        opts.setDropIndex(m_chkDropIndex.isSelected());

        // Update Options
        if (m_updateFlag == true) {
            opts.setUpdateType(((ComboItem) m_cmbUpdateType.getSelectedItem()).getMeta());

            Vector keys = new Vector();
            for (int i = 0; i < m_list2Model.size(); i++) {
                String str = (String) m_list2Model.getElementAt(i);
                // Blank entries are skipped so that only real key column names are saved.
                if (str.trim().compareTo("") != 0) {
                    keys.addElement(str);
                }
            }

            opts.setKeyList(keys);

            // The index combo is empty when Key is not offered, so an empty string is stored
            // instead of null.
            String index = (String) m_cmbIndex.getSelectedItem();
            if (index == null) {
                index = "";
            }

            opts.setIndex(index);
            opts.setUnique(m_chkUnique.isSelected());
            opts.setNoMissingCheck(m_chkNoMiss.isSelected());
        }

        setDataChanged(false);
    }

    /**
     * Makes appropriate adjustments to the view based on the load type.
     */
    public void loadTypeChange() {
        boolean isDel = false;
        int cselect = m_cmbLoadType.getSelectedIndex();

        // The truncate/drop choice applies only to refresh. dropTableChange runs here so drop
        // indexes follows the new load type.
        if (m_caLoadType.getMetaValue(cselect).compareToIgnoreCase(REFRESH_VALUE) == 0) {
            isDel = true;
        }

        for (int i = 0; i < m_rdoDelete.length; i++) {
            m_rdoDelete[i].setEnabled(isDel);
        }

        dropTableChange();

        // Controls inside the update panel depend on the update type, so updateChange picks which
        // of them to re-enable.
        if (m_caLoadType.getMetaValue(cselect).compareToIgnoreCase(UPDATE_VALUE) == 0) {
            m_cmbUpdateType.setEnabled(true);
            m_lblUpdateType.setEnabled(true);
            updateChange();
        } else {
            m_cmbUpdateType.setEnabled(false);
            m_lblUpdateType.setEnabled(false);
            m_dulKeys.setEnabled(false);
            m_lblIndex.setEnabled(false);
            m_cmbIndex.setEnabled(false);
            m_chkUnique.setEnabled(false);
            m_chkNoMiss.setEnabled(false);
        }
    }

    /**
     * Makes appropriate adjustments to the view based on the update type.
     */
    public void updateChange() {
        // Turn off all the fields that may be off based on this setting.
        m_dulKeys.setEnabled(false);
        m_lblIndex.setEnabled(false);
        m_cmbIndex.setEnabled(false);
        m_chkUnique.setEnabled(false);
        m_chkNoMiss.setEnabled(false);

        m_cmbLoadType.getSelectedIndex();
        int selected = m_cmbUpdateType.getSelectedIndex();
        // Besides a cleared combo, this also covers the first fill in moveDataToView. There,
        // selecting a stored update load type fires loadTypeChange before the update combo has
        // items or m_caUpdateType is assigned, so returning here keeps that null array from being
        // read.
        if (selected < 0) {
            return;
        }

        String updateType = m_caUpdateType.getMetaValue(selected);

        // The key list is enabled for Passthru, Implicit and By. The no-missing check is enabled
        // for By only, and the index and unique controls for Key only.
        if ((updateType.compareToIgnoreCase(PASSTHRU_VALUE) == 0) || (updateType.compareToIgnoreCase(IMPLICIT_VALUE) == 0)) {
            // Passthru and Implicit need key columns.
            m_dulKeys.setEnabled(true);
        } else if (updateType.compareToIgnoreCase(BY_VALUE) == 0) {
            // By requires key field selection.
            m_dulKeys.setEnabled(true);
            m_chkNoMiss.setEnabled(true);
        } else if (updateType.compareToIgnoreCase(KEY_VALUE) == 0) {
            // Key requires an index.
            m_lblIndex.setEnabled(true);
            m_cmbIndex.setEnabled(true);
            m_chkUnique.setEnabled(true);
        }
    }

    /**
     * Makes appropriate adjustments to the view based on the drop table type.
     */
    public void dropTableChange() {
        boolean isDrop = false;
        int selected = m_cmbLoadType.getSelectedIndex();

        // Drop indexes is enabled for refresh with truncate and for append. It is disabled for
        // refresh with drop and for update.
        if (m_caLoadType.getMetaValue(selected).compareToIgnoreCase(REFRESH_VALUE) == 0) {
            // Check the values of delete and drop type
            for (int i = 0; i < m_rdoDelete.length; i++) {
                if (m_rdoDelete[i].isSelected() == true) {
                    if (m_lstDeleteMeta[i].compareToIgnoreCase(TRUNCATE_VALUE) == 0) {
                        isDrop = true;
                    }
                }
            }
        } else if (m_caLoadType.getMetaValue(selected).compareToIgnoreCase(APPEND_VALUE) == 0) {
            // Turn on drop index.
            isDrop = true;
        }

        m_chkDropIndex.setEnabled(isDrop);
    }

    /**
     * Metadata.
     * 
     * @return the metadata.
     */
    public CMetadata getMetadata() {
        return m_metadata;
    }

    /**
     * Add change listener.
     * 
     * @param listener
     *            change listener.
     */
    public void addChangeListener(ChangeListener listener) {
        // The listener is registered under the ChangeListener class, so removeChangeListener must
        // use the same key.
        m_listenerList.add(
                ChangeListener.class, listener);
    }

    /**
     * Remove change listener.
     * 
     * @param listener
     *            the listener to be removed.
     */
    public void removeChangeListener(ChangeListener listener) {
        m_listenerList.remove(
                ChangeListener.class, listener);
    }

    // state changed
    public void stateChanged(ChangeEvent event) {
        // Changes are recorded only while the tab is editable.
        setDataChanged(isEditable());
    }

    // MdObjectListener Functions
    // Function objectsChanged
    public void objectsChanged(ChangeEvent ce, Vector v) {
    }

    // Function objectsAdded
    public void objectsAdded(ChangeEvent ce, Vector v) {
    }

    // Function objectsRemoved
    public void objectsRemoved(ChangeEvent ce, Vector v) {
    }

    // Function objectsCreated
    public void objectsCreated(ChangeEvent ce, Vector v) {
    }

    // Function objectsDeleted
    public void objectsDeleted(ChangeEvent ce, Vector v) {
    }

    // ancestorAdded
    public void ancestorAdded(AncestorEvent event) {
    }

    // ancestorMoved
    public void ancestorMoved(AncestorEvent event) {
    }

    // ancestorRemoved
    public void ancestorRemoved(AncestorEvent event) {
    }

    // MdObjectModified
    public void MdObjectModified(MdEvent event) {
    }

    // ////////////////////////Combo Box Classes//////////////////////////
    class ComboArray {
        ComboItem[] m_comboArray;

        /**
         * Entries whose display text is null or empty are dropped and the rest are packed to the
         * front, keeping each text paired with the meta value at the same source index. For
         * example, {Refresh, Append, null} gives size 2. This is how update is left out of the
         * load types when m_updateFlag is false.
         */
        public ComboArray(String[] values, String[] metaValues) {
            int size = 0;
            for (int i = 0; i < values.length; i++) {
                if ((values[i] != null) && (values[i].compareTo("") != 0)) {
                    ++size;
                }
            }

            // The array will only contain a slot for non-empty strings.
            m_comboArray = new ComboItem[size];

            int id = -1;
            for (int i = 0; i < values.length; i++) {
                if ((values[i] != null) && (values[i].compareTo("") != 0)) {
                    ComboItem cb = new ComboItem(values[i], metaValues[i]);
                    m_comboArray[++id] = cb;
                }
            }
        }

        public ComboItem[] getComboArray() {
            return m_comboArray;
        }

        public int size() {
            return m_comboArray.length;
        }

        /**
         * Out-of-range indexes, including -1 for no selection, return "" instead of throwing.
         */
        public String getMetaValue(int i) {
            if ((i >= m_comboArray.length) || (i < 0)) {
                return "";
            }

            return m_comboArray[i].getMeta();
        }

        public String getTextValue(int i) {
            if ((i >= m_comboArray.length) || (i < 0)) {
                return "";
            }

            return m_comboArray[i].toString();
        }

        public ComboItem getItemAt(int i) {
            if ((i >= m_comboArray.length) || (i < 0)) {
                return null;
            }

            return m_comboArray[i];
        }
    }

    // ////////////////////////Combo Box Classes//////////////////////////
    class ComboItem {
        String m_text;
        String m_meta;

        public ComboItem(String text, String meta) {
            m_text = text;
            m_meta = meta;
        }

        public String toString() {
            return m_text;
        }

        public String getMeta() {
            return m_meta;
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // ////////////////////////List Box Special Listener//////////////////////
    // /////////////////////////////////////////////////////////////////////////
    // -------------------------List Box Listener---------------------------
    /**
     * Detects when a list has been updated.
     * 
     */
    class KeysListener implements ListDataListener {
        /**
         * Anything that detectes a change here is going to represent a change in the data set because in this widget
         * manipulation of the lists is all that is supported.
         */
        public void contentsChanged(ListDataEvent lde) {
            setDataChanged(true);
        }

        // Unwanted methods////////////////////////
        public void intervalAdded(ListDataEvent lde) {
            setDataChanged(true);
        }

        public void intervalRemoved(ListDataEvent lde) {
            setDataChanged(true);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // ////////////////////////ACTION LISTENERS///////////////////////////////
    // /////////////////////////////////////////////////////////////////////////
    /**
     * Action listener for the update type combo box.
     * 
     */
    class UpdateListener implements ActionListener {

        /**
         * Implementation of ActionListener.
         * 
         * @param actionEvent
         *            the ActionEvent that occurred.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            // Programmatic selections also reach this listener and mark the tab changed, which
            // moveDataToView clears when it finishes.
            updateChange();
            setDataChanged(true);
        }
    }

    /**
     * Action listener for the truncate/drop radio buttons.
     * 
     */
    class DropTableListener implements ActionListener {

        /**
         * Implementation of ActionListener.
         * 
         * @param actionEvent
         *            the ActionEvent that occurred.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            dropTableChange();
            setDataChanged(true);
        }
    }

    /**
     * Action listener for the load type combo box.
     * 
     */
    class LoadTypeListener implements ActionListener {

        /**
         * Implementation of ActionListener.
         * 
         * @param actionEvent
         *            the ActionEvent that occurred.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            System.out.println(actionEvent.getActionCommand());
            loadTypeChange();
            // loadTypeChange runs first so dependent controls are updated before the change is
            // flagged.
            setDataChanged(true);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // ////////////////////////ACTION LISTENERS END///////////////////////////
    // /////////////////////////////////////////////////////////////////////////
}
