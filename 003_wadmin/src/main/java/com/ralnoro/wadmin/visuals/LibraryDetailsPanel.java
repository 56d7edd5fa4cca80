/*
 * Shows, read-only, the values of up to three named connection properties of a library, plus an
 * optional schema name. The constructor stores the DBMS type and property names, then initialize
 * builds one label and field per row, hiding any row whose property name is empty. layoutWidgets
 * then places all four rows in a grid. doDataExchange(false) first calls validateLibraryMetadata,
 * which loads the library's connection into conn. It then clears the fields and fills them from
 * that connection's properties and the library's first using package.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class LibraryDetailsPanel extends AbstractConnectPanel {

    //For LOCALIZATION
    static WAdminResource bundle;
    protected WATextField m_textField1;
    protected WATextField m_textField2;
    protected WATextField m_textField3;
    protected WATextField m_schemaField;
    protected JLabel m_labelText1;
    protected JLabel m_labelText2;
    protected JLabel m_labelText3;
    protected JLabel m_schemaLabel;
    /**
     * Prefix for every resource key this panel reads, so a type "X" reads keys such as
     * "XConnectPanel.Label.textField1.txt".
     */
    private String m_dbmsType;
    /**
     * Property names, stored uppercased, that rows 1 to 3 display; an empty name hides its row and
     * needs no lookup.
     */
    private String m_property1;
    private String m_property2;
    private String m_property3;
    /**
     * Set by validateLibraryMetadata and read by doDataExchange, so it is only current after a
     * validation has run.
     */
    private SASClientConnection conn;
    private boolean m_showSchema = false;


    protected LibraryDetailsPanel(String dbmsType, String aProperty1, String aProperty2, String aProperty3, boolean showSchema) {
        super();

        m_dbmsType = dbmsType;
        // Each name must be non-null, since toUpperCase is called on it; pass "" to omit a row.
        // Matching later ignores case, so uppercasing does not change which property is found.
        m_property1 = aProperty1.toUpperCase();
        m_property2 = aProperty2.toUpperCase();
        m_property3 = aProperty3.toUpperCase();
        m_showSchema = showSchema;

        // layoutWidgets adds the components that initialize creates, so initialize must run first.
        initialize();
        layoutWidgets();
    }

    public void initialize() {

        // The bundle is static, so each new panel replaces it for every instance.
        bundle = new WAdminResource(
                LibraryDetailsPanel.class);
        m_textField1 = new WATextField();
        m_textField2 = new WATextField();
        m_textField3 = new WATextField();
        m_schemaField = new WATextField();

        m_labelText1 = new JLabel();
        m_labelText2 = new JLabel();
        m_labelText3 = new JLabel();
        m_schemaLabel = new JLabel();

        // Keys for each row are this prefix plus a row-specific suffix, giving the label text, its
        // mnemonic and the field tooltip.
        String base = m_dbmsType + "ConnectPanel.";

        if (m_property1.length() > 0) {
            m_labelText1.setText(bundle.getString(base + "Label.textField1.txt"));
            // Only the first character of the mnemonic resource is used.
            m_labelText1.setDisplayedMnemonic(bundle.getString(base + "Label.textField1.mnem").charAt(0));
            m_labelText1.setLabelFor(m_textField1);

            m_textField1.setToolTipText(bundle.getString(base + "textField1.Tooltip.txt"));
            // Fields are display-only; doDataExchange never reads them back.
            m_textField1.setEditable(false);
        }
        else {
            // GridBagLayout skips invisible components, so an unused row takes no space.
            m_labelText1.setVisible(false);
            m_textField1.setVisible(false);
        }

        if (m_property2.length() > 0) {
            m_labelText2.setText(bundle.getString(base + "Label.textField2.txt"));
            m_labelText2.setDisplayedMnemonic(bundle.getString(base + "Label.textField2.mnem").charAt(0));
            m_labelText2.setLabelFor(m_textField2);

            m_textField2.setToolTipText(bundle.getString(base + "textField2.Tooltip.txt"));
            m_textField2.setEditable(false);
        }
        else {
            m_labelText2.setVisible(false);
            m_textField2.setVisible(false);
        }

        if (m_property3.length() > 0) {
            m_labelText3.setText(bundle.getString(base + "Label.textField3.txt"));
            m_labelText3.setDisplayedMnemonic(bundle.getString(base + "Label.textField3.mnem").charAt(0));
            m_labelText3.setLabelFor(m_textField3);

            m_textField3.setToolTipText(bundle.getString(base + "textField3.Tooltip.txt"));
            m_textField3.setEditable(false);
        }
        else {
            m_labelText3.setVisible(false);
            m_textField3.setVisible(false);
        }

        // The schema row depends only on the constructor flag, not on whether the library has a
        // schema.
        if (m_showSchema) {
            m_schemaLabel.setText(bundle.getString(base + "Label.Schema.txt"));
            m_schemaLabel.setDisplayedMnemonic(bundle.getString(base + "Label.Schema.mnem").charAt(0));
            m_schemaLabel.setLabelFor(m_schemaField);

            m_schemaField.setToolTipText(bundle.getString(base + "SchemaTooltip.txt"));
            m_schemaField.setEditable(false);
        } else {
            m_schemaLabel.setVisible(false);
            m_schemaField.setVisible(false);
        }

    }

    protected void layoutWidgets() {

        this.setLayout(new GridBagLayout());
        GridBagConstraints constraints;

        // Labels in column 0, fields spanning columns 1 and 2
        constraints = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0);
        this.add(m_labelText1, constraints);
        // Fields span columns 1 and 2 and carry all the weight, so extra width goes to them and
        // the labels keep their preferred size.
        constraints = new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 10), 0, 0);
        this.add(m_textField1, constraints);
        constraints = new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0);
        this.add(m_labelText2, constraints);
        constraints = new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 10), 0, 0);
        this.add(m_textField2, constraints);
        constraints = new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0);
        this.add(m_labelText3, constraints);
        constraints = new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 10), 0, 0);
        this.add(m_textField3, constraints);
        constraints = new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0);
        this.add(m_schemaLabel, constraints);
        constraints = new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 10), 0, 0);
        this.add(m_schemaField, constraints);

    }

    /**
     * Only the toControls == false direction does any work; the other direction returns true
     * without touching the widgets.
     */
    public boolean doDataExchange(boolean toControls) throws MdException {
        // transfer from metadata object to the UI widgets
        if (toControls == false) {
            if (!validateLibraryMetadata()) {
                return false;
            }

            // Each flag marks a row as done; rows with an empty property name start as done, so
            // the scan can stop early.
            boolean foundValue1 = false;
            boolean foundValue2 = false;
            boolean foundValue3 = false;

            // Clearing first ensures a property missing from the connection leaves an empty field
            // rather than a value from an earlier exchange.
            clearAllFields();
            if (m_property1.length() < 1)
                foundValue1 = true;
            if (m_property2.length() < 1)
                foundValue2 = true;
            if (m_property3.length() < 1)
                foundValue3 = true;

            try {
                // Properties are scanned in connection order and the first name match fills a row.
                // The else-if chain means one property fills at most one row. For example, if rows
                // 1 and 2 both name "HOST", only row 1 is filled.
                for (int i = 0; i < conn.getProperties().size(); i++) {
                    String name = ((Property) conn.getProperties().elementAt(i)).getPropertyName();
                    // The field shows the property's default value.
                    String value = ((Property) conn.getProperties().elementAt(i)).getDefaultValue();

                    if (!foundValue1 && name.compareToIgnoreCase(m_property1) == 0) {
                        m_textField1.setText(value);
                        foundValue1 = true;
                    }
                    else if (!foundValue2 && name.compareToIgnoreCase(m_property2) == 0) {
                        m_textField2.setText(value);
                        foundValue2 = true;
                    }
                    else if (!foundValue3 && name.compareToIgnoreCase(m_property3) == 0) {
                        m_textField3.setText(value);
                        foundValue3 = true;
                    }

                    // Stop once every row is filled or was never needed.
                    if (foundValue1 && foundValue2 && foundValue3)
                        break;
                }
                if (m_showSchema) {
                    // The schema name comes from element 0 of the library's using packages. An
                    // empty list or an element of another type throws, which the catch below
                    // reports.
                    m_schemaField.setText(((DatabaseSchema) m_library.getUsingPackages().get(0)).getSchemaName());
                }
                return true;
            }
            catch (Exception e) {
                MessageUtil.displayMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return true;
    }

    /**
     * Stores the library's connection in conn for doDataExchange. It returns false with an error
     * dialog when there is no connection or fetching it throws MdException. It also returns false,
     * with no dialog, when the connection has no property list.
     */
    protected boolean validateLibraryMetadata() {
        try {
            conn = m_library.getLibraryConnection();

            if (conn == null) {
                MessageUtil.displayMessage("ERROR: Library is required to have a Connection.", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (conn.getProperties() == null)
                return false;
            return true;
        } catch (MdException e) {
            MessageUtil.displayMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    protected void clearAllFields() {
        m_textField1.setText("");
        m_textField2.setText("");
        m_textField3.setText("");
        m_schemaField.setText("");

    }

}
