/*
 * Builds a Swing toolbar of six icon buttons for column editing: insert, delete, copy, paste,
 * import and format. Icons and tooltips come from the class's bundle, loaded once at class
 * initialization. Owners take the bar from getToolbar and attach behaviour through the set…Action
 * methods, but only insert and delete can be enabled or disabled.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class TableColumnToolbar {
    static WAdminResource bundle;
    private JToolBar toolbar;
    private ImageIcon delIcon;
    private ImageIcon insertIcon;
    private ImageIcon copyIcon;
    private ImageIcon pasteIcon;
    private ImageIcon importIcon;
    private JButton insertButton;
    private JButton delButton;
    private JButton copyButton;
    private JButton pasteButton;
    private JButton importButton;
    private JButton formatButton;

    public TableColumnToolbar() {
        // These nulls are all replaced by the assignments below before the constructor returns.
        this.delIcon = null;
        this.insertIcon = null;
        this.copyIcon = null;
        this.pasteIcon = null;
        this.importIcon = null;
        this.insertButton = null;
        this.delButton = null;
        this.copyButton = null;
        this.pasteButton = null;
        this.importButton = null;
        this.formatButton = null;
        this.toolbar = new JToolBar();
        this.insertButton = new JButton();
        this.delButton = new JButton();
        this.copyButton = new JButton();
        this.pasteButton = new JButton();
        this.importButton = new JButton();
        this.delIcon = TableColumnToolbar.bundle.getImageIcon("Common.Delete.image");
        this.insertIcon = TableColumnToolbar.bundle.getImageIcon("Common.Insert.image");
        this.copyIcon = TableColumnToolbar.bundle.getImageIcon("Common.Copy.image");
        this.pasteIcon = TableColumnToolbar.bundle.getImageIcon("Common.Paste.image");
        this.importIcon = TableColumnToolbar.bundle.getImageIcon("Common.Import.image");
        this.insertButton.setIcon(this.insertIcon);
        this.insertButton.setToolTipText(TableColumnToolbar.bundle.getString("TableColumnToolbar.InsertColumn.txt"));
        // Insets of 3 above and below and 2 at the sides keep each button close around its icon.
        this.insertButton.setMargin(new Insets(3, 2, 3, 2));
        this.delButton.setIcon(this.delIcon);
        this.delButton.setToolTipText(TableColumnToolbar.bundle.getString("TableColumnToolbar.DeleteColumn.txt"));
        this.delButton.setMargin(new Insets(3, 2, 3, 2));
        this.copyButton.setIcon(this.copyIcon);
        this.copyButton.setToolTipText(TableColumnToolbar.bundle.getString("TableColumnToolbar.CopyColumn.txt"));
        this.copyButton.setMargin(new Insets(3, 2, 3, 2));
        this.pasteButton.setIcon(this.pasteIcon);
        this.pasteButton.setToolTipText(TableColumnToolbar.bundle.getString("TableColumnToolbar.PasteColumn.txt"));
        this.pasteButton.setMargin(new Insets(3, 2, 3, 2));
        this.importButton.setIcon(this.importIcon);
        this.importButton.setToolTipText(TableColumnToolbar.bundle.getString("TableColumnToolbar.ImportColumn.txt"));
        this.importButton.setMargin(new Insets(3, 2, 3, 2));
        // Buttons appear in the order added: insert, delete, copy, paste, import, then format.
        this.toolbar.add(this.insertButton);
        this.insertButton.setEnabled(true);
        this.delButton.setEnabled(true);
        this.toolbar.add(this.delButton);
        this.toolbar.add(this.copyButton);
        this.toolbar.add(this.pasteButton);
        this.toolbar.add(this.importButton);
        this.formatButton = new JButton();
        // The format button gets only an icon, with no tooltip or margin call, so it keeps
        // JButton's default margin.
        this.formatButton.setIcon(TableColumnToolbar.bundle.getImageIcon("TableColumnToolbar.Format.image"));
        this.toolbar.add(this.formatButton);
    }

    public JToolBar getToolbar() {
        return this.toolbar;
    }

    public void setInsertAction(final ActionListener al) {
        // addActionListener adds rather than replaces, as in every set…Action method here, so
        // calling it twice makes both listeners fire on each click.
        this.insertButton.addActionListener(al);
    }

    public void setInsertEnabled(final boolean newVal) {
        // A disabled button ignores clicks, so the insert listeners do not run until it is enabled
        // again.
        this.insertButton.setEnabled(newVal);
    }

    public void setDeleteAction(final ActionListener al) {
        this.delButton.addActionListener(al);
    }

    public void setDeleteEnabled(final boolean newVal) {
        this.delButton.setEnabled(newVal);
    }

    public void setCopyAction(final ActionListener al) {
        this.copyButton.addActionListener(al);
    }

    public void setPasteAction(final ActionListener al) {
        this.pasteButton.addActionListener(al);
    }

    public void setFormatAction(final ActionListener al) {
        this.formatButton.addActionListener(al);
    }

    public void setImportAction(final ActionListener al) {
        this.importButton.addActionListener(al);
    }

    static {
        // Runs when the class initializes, before any constructor, which reads icons and tooltips
        // from this bundle.
        TableColumnToolbar.bundle = new WAdminResource(TableColumnToolbar.class);
    }
}
