/* Stand-in for the maker's code editor library: the options panel of the code editor settings
 * (font size, tab size, read-only, file extension and colors of each kind of text). */
package com.ralnoro.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Edits {@link CodeEditorDefaults}; the values reach the settings on {@link #OnApply()}.
 */
public class CodeEditorGeneralPane extends JPanel {

    private static final long serialVersionUID = 1L;

    private final Component m_owner;
    private final CodeEditorDefaults m_defaults;
    private final JSpinner m_fontSize;
    private final JSpinner m_tabSize;
    private final JCheckBox m_readOnly;
    private final JPanel m_fileTypes = new JPanel(new GridBagLayout());
    private final JComboBox m_appearanceTypes = new JComboBox();
    private final JButton m_foreground = new JButton("Text color...");
    private final JButton m_background = new JButton("Background color...");
    private final Map m_extensionFields = new HashMap();
    private final Map m_foregrounds = new HashMap();
    private final Map m_backgrounds = new HashMap();

    /**
     * Creates the panel.
     *
     * @param owner          the window the panel is shown in (owns the color choosers)
     * @param defaults       the settings edited
     * @param showFileTypes  true to offer the file extensions
     * @param showAppearance true to offer the colors
     */
    public CodeEditorGeneralPane(Component owner, CodeEditorDefaults defaults, boolean showFileTypes,
            boolean showAppearance) {
        super(new GridBagLayout());
        m_owner = owner;
        m_defaults = defaults;
        m_fontSize = new JSpinner(new SpinnerNumberModel(defaults.getFont().getSize(), 6, 72, 1));
        m_tabSize = new JSpinner(new SpinnerNumberModel(defaults.getTabSize(), 1, 16, 1));
        m_readOnly = new JCheckBox("Open files read-only", defaults.isReadOnly());

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        add(new JLabel("Font size:"), c);
        c.gridx = 1;
        add(m_fontSize, c);
        c.gridx = 0;
        c.gridy = 1;
        add(new JLabel("Tab size:"), c);
        c.gridx = 1;
        add(m_tabSize, c);
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        add(m_readOnly, c);
        c.gridy = 3;
        m_fileTypes.setVisible(showFileTypes);
        add(m_fileTypes, c);
        JPanel appearance = new JPanel();
        appearance.add(m_appearanceTypes);
        appearance.add(m_foreground);
        appearance.add(m_background);
        appearance.setVisible(showAppearance);
        c.gridy = 4;
        c.weightx = 1;
        c.weighty = 1;
        add(appearance, c);

        m_foreground.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseColor(m_foregrounds, true);
            }
        });
        m_background.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseColor(m_backgrounds, false);
            }
        });
        customizeFileTypes(new CodeLanguage[] {CodeLanguage.SAS, CodeLanguage.LOG, CodeLanguage.LIST});
        customizeAppearanceFileTypes(new CodeLanguage[] {CodeLanguage.SAS, CodeLanguage.LOG, CodeLanguage.LIST});
    }

    private void chooseColor(Map colors, boolean foreground) {
        CodeLanguage language = (CodeLanguage) m_appearanceTypes.getSelectedItem();
        if (language == null) {
            return;
        }
        Color current = (Color) colors.get(language);
        if (current == null) {
            current = foreground ? m_defaults.getForeground(language) : m_defaults.getBackground(language);
        }
        Color chosen = JColorChooser.showDialog(m_owner != null ? m_owner : this, language.getName(), current);
        if (chosen != null) {
            colors.put(language, chosen);
        }
    }

    /**
     * Shows or hides the read-only check box.
     *
     * @param show true to show it
     */
    public void showReadOnlyCheckbox(boolean show) {
        m_readOnly.setVisible(show);
    }

    /**
     * Offers the file extensions of these kinds of text.
     *
     * @param languages the kinds
     */
    public void customizeFileTypes(CodeLanguage[] languages) {
        m_fileTypes.removeAll();
        m_extensionFields.clear();
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 2, 2, 2);
        for (int i = 0; i < languages.length; i++) {
            JTextField field = new JTextField(m_defaults.getFileExtension(languages[i]), 8);
            m_extensionFields.put(languages[i], field);
            c.gridy = i;
            c.gridx = 0;
            m_fileTypes.add(new JLabel(languages[i].getName() + " file extension:"), c);
            c.gridx = 1;
            m_fileTypes.add(field, c);
        }
        m_fileTypes.revalidate();
    }

    /**
     * Offers the colors of these kinds of text.
     *
     * @param languages the kinds
     */
    public void customizeAppearanceFileTypes(CodeLanguage[] languages) {
        m_appearanceTypes.removeAllItems();
        for (int i = 0; i < languages.length; i++) {
            m_appearanceTypes.addItem(languages[i]);
        }
    }

    /**
     * Puts the panel's values into the settings.
     */
    public void OnApply() {
        Font font = m_defaults.getFont();
        m_defaults.setFont(font.deriveFont(((Number) m_fontSize.getValue()).floatValue()));
        m_defaults.setTabSize(((Number) m_tabSize.getValue()).intValue());
        if (m_readOnly.isVisible()) {
            m_defaults.setReadOnly(m_readOnly.isSelected());
        }
        for (java.util.Iterator it = m_extensionFields.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String extension = ((JTextField) e.getValue()).getText().trim();
            if (extension.startsWith(".")) {
                extension = extension.substring(1);
            }
            if (extension.length() > 0) {
                m_defaults.setFileExtension((CodeLanguage) e.getKey(), extension);
            }
        }
        for (java.util.Iterator it = m_foregrounds.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            m_defaults.setForeground((CodeLanguage) e.getKey(), (Color) e.getValue());
        }
        for (java.util.Iterator it = m_backgrounds.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            m_defaults.setBackground((CodeLanguage) e.getKey(), (Color) e.getValue());
        }
    }
}
