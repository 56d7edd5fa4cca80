/*
 * Builds a JToolBar of seven icon buttons for creating, deleting, moving up, moving down, cutting,
 * copying and pasting, with icons and tooltips taken from the class's resource bundle. The class
 * has no behavior of its own: callers attach listeners through the set*Action methods and switch
 * buttons on and off through the set*Enabled methods. getToolbar hands out the component so it can
 * be placed in a window. The buttons appear in the order the constructor adds them.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class IndexToolbar {
    static WAdminResource bundle = new WAdminResource(IndexToolbar.class);
    private JToolBar toolbar;
    private ImageIcon delIcon = null;
    private ImageIcon newIcon = null;
    private ImageIcon upIcon = null;
    private ImageIcon downIcon = null;
    private ImageIcon cutIcon = null;
    private ImageIcon copyIcon = null;
    private ImageIcon pasteIcon = null;

    private JButton newButton = null;
    private JButton delButton = null;
    private JButton upButton = null;
    private JButton downButton = null;
    private JButton cutButton = null;
    private JButton copyButton = null;
    private JButton pasteButton = null;

    public IndexToolbar() {
        // Icons are loaded before the buttons that show them are created; the cut, copy and paste
        // entries use keys without the Common or IndexToolbar prefix.
        toolbar = new JToolBar();
        delIcon = bundle.getImageIcon("Common.Delete.image");
        newIcon = bundle.getImageIcon("Common.NewProject.image");
        upIcon = bundle.getImageIcon("IndexToolbar.arrowup.image");
        downIcon = bundle.getImageIcon("IndexToolbar.arrowdn.image");
        cutIcon = bundle.getImageIcon("cutImage");
        copyIcon = bundle.getImageIcon("copyImage");
        pasteIcon = bundle.getImageIcon("pasteImage");
        newButton = new JButton(newIcon);
        delButton = new JButton(delIcon);
        upButton = new JButton(upIcon);
        downButton = new JButton(downIcon);
        cutButton = new JButton(cutIcon);
        copyButton = new JButton(copyIcon);
        pasteButton = new JButton(pasteIcon);

        newButton.setToolTipText(bundle.getString("IndexToolbar.newidx.txt"));
        // The new, delete, cut, copy and paste buttons get 3 pixels of margin above and below and
        // 2 at the sides, while the two arrow buttons get no margin.
        newButton.setMargin(new Insets(3,2,3,2));
        delButton.setToolTipText(bundle.getString("IndexToolbar.delidx.txt"));
        delButton.setMargin(new Insets(3,2,3,2));
        upButton.setToolTipText(bundle.getString("IndexToolbar.moveup.txt"));
        upButton.setMargin(new Insets(0,0,0,0));
        downButton.setToolTipText(bundle.getString("IndexToolbar.movedn.txt"));
        downButton.setMargin(new Insets(0,0,0,0));
		cutButton.setToolTipText(bundle.getString("cutLabel"));
        cutButton.setMargin(new Insets(3,2,3,2));
        copyButton.setToolTipText(bundle.getString("copyLabel"));
        copyButton.setMargin(new Insets(3,2,3,2));
        pasteButton.setToolTipText(bundle.getString("pasteLabel"));
        pasteButton.setMargin(new Insets(3,2,3,2));

        // The order of these adds sets the order of the buttons in the toolbar: new, delete, up,
        // down, cut, copy, paste.
        toolbar.add(newButton);
        toolbar.add(delButton);
        toolbar.add(upButton);
        toolbar.add(downButton);
		toolbar.add(cutButton);
		toolbar.add(copyButton);
		toolbar.add(pasteButton);
    }

    /**
     * Returns the same toolbar instance on every call, so the buttons configured here are the ones
     * that are shown.
     */
    public JToolBar getToolbar() {
        return toolbar;
    }

    /**
     * Each set*Action call adds a listener rather than replacing one, so calling it twice makes
     * both listeners fire on one click.
     */
    public void setNewAction(ActionListener n) {
        this.newButton.addActionListener(n);
    }

    public void setDeleteAction(ActionListener d) {
        this.delButton.addActionListener(d);
    }

    public void setDeleteEnabled(boolean e) {
        this.delButton.setEnabled(e);

    }

    public void setCutEnabled(boolean e) {
		cutButton.setEnabled(e);
	}

	public void setCopyEnabled(boolean e) {
		copyButton.setEnabled(e);
	}

	public void setPasteEnabled(boolean e) {
		pasteButton.setEnabled(e);
	}

	/**
	 * Toggles both arrows at once, and the single-arrow setters below can then override one of
	 * them; setUpDownEnabled(true) followed by setUpEnabled(false) leaves only the down button
	 * enabled.
	 */
	public void setUpDownEnabled(boolean enabled) {
        upButton.setEnabled(enabled);
        downButton.setEnabled(enabled);
    }

    public void setDownEnabled(boolean enabled) {
        downButton.setEnabled(enabled);
    }

    public void setUpEnabled(boolean enabled) {
        upButton.setEnabled(enabled);
    }

    public void setUpAction(ActionListener u) {
        this.upButton.addActionListener(u);
    }

    public void setDownAction(ActionListener d) {
        this.downButton.addActionListener(d);
    }

	public void setCutAction(ActionListener al) {
		this.cutButton.addActionListener(al);
	}

	public void setCopyAction(ActionListener al) {
		this.copyButton.addActionListener(al);
	}

	public void setPasteAction(ActionListener al) {
		this.pasteButton.addActionListener(al);
	}
}
