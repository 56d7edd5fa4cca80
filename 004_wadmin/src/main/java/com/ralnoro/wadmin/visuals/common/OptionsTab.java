package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.prompts.definitions.BooleanDefinition;
import com.ralnoro.prompts.definitions.ChoiceDefinition;
import com.ralnoro.prompts.definitions.NumericDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JOptionPane;

/**
 * The Options tab of a step: one field for each option of the step's option model, grouped as the
 * model's prompt groups are. A yes/no option is a check box, an option with a list of values a
 * combo box, any other a text field. Options the model hides are not shown. The user's edits go to
 * the model as user edits, which the model passes on to the step.
 */
public class OptionsTab extends WAPropertyTab {

    private static final WAdminResource bundle = WAdminResource.getBundle(OptionsTab.class);

    private final IPromptModel m_mdlOptions;
    private final boolean m_bShowRequired;
    /** The shown options: their definitions and fields, in the same order. */
    private final List m_lDefinitions = new ArrayList();
    private final List m_lFields = new ArrayList();

    /**
     * @param mdlOptions the step's option model
     * @param sHelpID the help topic of the tab
     * @param bShowRequired true to mark required options and refuse them empty
     */
    public OptionsTab(IPromptModel mdlOptions, String sHelpID, boolean bShowRequired) {
        this(mdlOptions, sHelpID, bShowRequired, bundle.getString("OptionsTab.Title.txt"));
    }

    /**
     * @param mdlOptions the step's option model
     * @param sHelpID the help topic of the tab
     * @param bShowRequired true to mark required options and refuse them empty
     * @param sTitle the tab's title
     */
    public OptionsTab(IPromptModel mdlOptions, String sHelpID, boolean bShowRequired, String sTitle) {
        super(new BorderLayout());
        m_mdlOptions = mdlOptions;
        m_bShowRequired = bShowRequired;
        setName(sTitle);
        setHelpProduct("wdb");
        if (sHelpID != null && sHelpID.length() > 0)
            setHelpTopic(sHelpID);

        JPanel pnlOptions = new JPanel(new GridBagLayout());
        int iRow = 0;
        PromptGroupInterface group = mdlOptions.getPromptGroupInterface();
        if (group != null) {
            iRow = addDefinitions(pnlOptions, group.getPromptDefinitions(), iRow);
            List lGroups = group.getPromptGroups();
            for (int i = 0; lGroups != null && i < lGroups.size(); i++)
                iRow = addGroup(pnlOptions, (PromptGroupInterface) lGroups.get(i), iRow);
        }
        pnlOptions.add(new JLabel(), new GridBagConstraints(0, iRow, 2, 1, 1, 1, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        JScrollPane scroll = new JScrollPane(pnlOptions);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        add(scroll, BorderLayout.CENTER);
    }

    /** A titled section for a group, with its options and those of its groups. */
    private int addGroup(JPanel pnlOptions, PromptGroupInterface group, int iRow) {
        JPanel pnlGroup = new JPanel(new GridBagLayout());
        pnlGroup.setBorder(BorderFactory.createTitledBorder(
            group.getDisplayName() != null ? group.getDisplayName() : group.getName()));
        int iGroupRow = addDefinitions(pnlGroup, group.getPromptDefinitions(), 0);
        List lGroups = group.getPromptGroups();
        for (int i = 0; lGroups != null && i < lGroups.size(); i++)
            iGroupRow = addGroup(pnlGroup, (PromptGroupInterface) lGroups.get(i), iGroupRow);
        if (iGroupRow == 0)
            return iRow;
        pnlOptions.add(pnlGroup, new GridBagConstraints(0, iRow, 2, 1, 1, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        return iRow + 1;
    }

    private int addDefinitions(JPanel pnl, List lDefinitions, int iRow) {
        for (int i = 0; lDefinitions != null && i < lDefinitions.size(); i++) {
            PromptDefinitionInterface def = (PromptDefinitionInterface) lDefinitions.get(i);
            if (def.isHidden())
                continue;
            JComponent field = createField(def);
            String sLabel = (def.getDisplayName() != null) ? def.getDisplayName() : def.getPromptName();
            if (m_bShowRequired && def.isRequired())
                sLabel = "* " + sLabel;
            if (def.getDescription() != null)
                field.setToolTipText(def.getDescription());
            if (field instanceof JCheckBox) {
                ((JCheckBox) field).setText(sLabel);
                pnl.add(field, new GridBagConstraints(0, iRow, 2, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
            } else {
                JLabel lbl = new JLabel(sLabel + ":");
                lbl.setLabelFor(field);
                pnl.add(lbl, new GridBagConstraints(0, iRow, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
                pnl.add(field, new GridBagConstraints(1, iRow, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0));
            }
            m_lDefinitions.add(def);
            m_lFields.add(field);
            iRow++;
        }
        return iRow;
    }

    private JComponent createField(PromptDefinitionInterface def) {
        if (def instanceof BooleanDefinition) {
            JCheckBox chk = new JCheckBox();
            listenForDataChangesTo(chk);
            return chk;
        }
        if (def instanceof ChoiceDefinition) {
            JComboBox cmb = new JComboBox(((ChoiceDefinition) def).getValues().toArray());
            listenForDataChangesTo(cmb);
            return cmb;
        }
        JTextField txt = new JTextField(20);
        listenForDataChangesTo(txt);
        return txt;
    }

    /** Shows the option values of the model. */
    public void moveDataToView() {
        setListeningForChanges(false);
        try {
            for (int i = 0; i < m_lDefinitions.size(); i++) {
                PromptDefinitionInterface def = (PromptDefinitionInterface) m_lDefinitions.get(i);
                Object value = m_mdlOptions.getOptionValue(def.getPromptName());
                JComponent field = (JComponent) m_lFields.get(i);
                if (field instanceof JCheckBox)
                    ((JCheckBox) field).setSelected("YES".equalsIgnoreCase(String.valueOf(value))
                        || Boolean.TRUE.equals(value));
                else if (field instanceof JComboBox)
                    ((JComboBox) field).setSelectedItem(value == null ? null : value.toString());
                else
                    ((JTextField) field).setText(value == null ? "" : value.toString());
            }
        } finally {
            setListeningForChanges(true);
        }
    }

    /** Required options must be filled and numeric ones must be numbers. */
    public boolean validateData() {
        for (int i = 0; i < m_lDefinitions.size(); i++) {
            PromptDefinitionInterface def = (PromptDefinitionInterface) m_lDefinitions.get(i);
            Object value = getFieldValue(i);
            String sLabel = (def.getDisplayName() != null) ? def.getDisplayName() : def.getPromptName();
            if (m_bShowRequired && def.isRequired() && (value == null || value.toString().length() == 0)) {
                MessageUtil.displayMessage(bundle.formatString("OptionsTab.Required.fmt", sLabel), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (def instanceof NumericDefinition && value != null && value.toString().length() > 0) {
                try {
                    Double.parseDouble(value.toString());
                } catch (NumberFormatException ex) {
                    MessageUtil.displayMessage(bundle.formatString("OptionsTab.NotANumber.fmt", sLabel), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    /** Passes the changed values to the model as the user's edits. */
    public void moveDataToStore() {
        for (int i = 0; i < m_lDefinitions.size(); i++) {
            String sName = ((PromptDefinitionInterface) m_lDefinitions.get(i)).getPromptName();
            Object value = getFieldValue(i);
            Object old = m_mdlOptions.getOptionValue(sName);
            String sValue = (value == null) ? "" : String.valueOf(value);
            String sOld = (old == null) ? "" : String.valueOf(old);
            if (!sValue.equals(sOld))
                m_mdlOptions.changeOptionValue(sName, value);
        }
    }

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        for (int i = 0; i < m_lFields.size(); i++)
            ((JComponent) m_lFields.get(i)).setEnabled(bEditable);
    }

    /**
     * The value of a field as the model keeps it: "YES"/"NO" for check boxes; for a numeric option
     * an Integer for a whole number, a Double for another number, null when empty.
     */
    private Object getFieldValue(int i) {
        JComponent field = (JComponent) m_lFields.get(i);
        if (field instanceof JCheckBox)
            return ((JCheckBox) field).isSelected() ? "YES" : "NO";
        if (field instanceof JComboBox)
            return ((JComboBox) field).getSelectedItem();
        String sText = ((JTextField) field).getText().trim();
        if (!(m_lDefinitions.get(i) instanceof NumericDefinition))
            return ((JTextField) field).getText();
        if (sText.length() == 0)
            return null;
        try {
            return Integer.valueOf(sText);
        } catch (NumberFormatException ex) {
            try {
                return Double.valueOf(sText);
            } catch (NumberFormatException ex2) {
                return sText;
            }
        }
    }
}
