package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Factories of the standard widgets of the workspace. Widgets made from a bundle read their
 * text from <code>&lt;key&gt;.txt</code>, their mnemonic from <code>&lt;key&gt;.mnem</code> and
 * their tool tip from <code>&lt;key&gt;.tooltip.txt</code>; buttons made from an action take its
 * text, icon, tool tip and mnemonic.
 */
public class WsUIUtilities
{
    private static WAdminResource bundle = new WAdminResource(WsUIUtilities.class);

    private WsUIUtilities()
    {
    }

    private static String optional(WAdminResource res, String sKey)
    {
        String s = res.getString(sKey);
        return (s == null || s.length() == 0 || s.equals(sKey)) ? null : s;
    }

    private static void setTextAndMnemonic(AbstractButton b, WAdminResource res, String sKey)
    {
        b.setText(res.getString(sKey + ".txt"));
        String mnem = optional(res, sKey + ".mnem");
        if (mnem != null)
            b.setMnemonic(mnem.charAt(0));
        String tip = optional(res, sKey + ".tooltip.txt");
        if (tip != null)
            b.setToolTipText(tip);
    }

    // ------------------------------------------------------------------
    // labels
    // ------------------------------------------------------------------

    /** A label for the component with text, mnemonic and tool tip (also given to the component). */
    public static JLabel createLabelAndToolTipForComponent(JComponent component, WAdminResource res, String sKey)
    {
        JLabel label = createLabelForComponent(component, res, sKey);
        String tip = optional(res, sKey + ".tooltip.txt");
        if (tip != null)
        {
            label.setToolTipText(tip);
            component.setToolTipText(tip);
        }
        return label;
    }

    /** A label for the component with the text and mnemonic of the key. */
    public static JLabel createLabelForComponent(JComponent component, WAdminResource res, String sKey)
    {
        JLabel label = new JLabel(res.getString(sKey + ".txt"));
        String mnem = optional(res, sKey + ".mnem");
        if (mnem != null)
            label.setDisplayedMnemonic(mnem.charAt(0));
        label.setLabelFor(component);
        return label;
    }

    /**
     * A label for the component with the text; an ampersand in the text marks the mnemonic
     * ("&amp;Name").
     */
    public static JLabel createLabelForComponent(JComponent component, String sText)
    {
        String text = sText == null ? "" : sText;
        int amp = text.indexOf('&');
        JLabel label;
        if (amp >= 0 && amp + 1 < text.length())
        {
            label = new JLabel(text.substring(0, amp) + text.substring(amp + 1));
            label.setDisplayedMnemonic(text.charAt(amp + 1));
            label.setDisplayedMnemonicIndex(amp);
        }
        else
            label = new JLabel(text);
        label.setLabelFor(component);
        return label;
    }

    /** A titled border with some space inside. */
    public static Border createTitledBorder(String sTitle)
    {
        return BorderFactory.createCompoundBorder(new TitledBorder(sTitle), BorderFactory.createEmptyBorder(2, 5, 5, 5));
    }

    // ------------------------------------------------------------------
    // check boxes and radio buttons
    // ------------------------------------------------------------------

    public static JCheckBox createCheckBox(WAdminResource res, String sKey)
    {
        JCheckBox box = new JCheckBox();
        setTextAndMnemonic(box, res, sKey);
        return box;
    }

    /** A check box whose text is <code>iGap</code> pixels from the box. */
    public static JCheckBox createCheckBox(WAdminResource res, String sKey, int iGap)
    {
        JCheckBox box = createCheckBox(res, sKey);
        box.setIconTextGap(iGap);
        return box;
    }

    /** A check box driven by the action (a toggle action keeps its selection in step). */
    public static JCheckBox createCheckBox(Action action)
    {
        JCheckBox box = new JCheckBox(action);
        if (action instanceof WsAbstractToggleAction)
            box.setSelected(((WsAbstractToggleAction) action).isSelected());
        return box;
    }

    public static JRadioButton createRadioButton(WAdminResource res, String sKey)
    {
        JRadioButton button = new JRadioButton();
        setTextAndMnemonic(button, res, sKey);
        return button;
    }

    // ------------------------------------------------------------------
    // buttons and menu items
    // ------------------------------------------------------------------

    /** A button with the text and mnemonic of the key, pressing which calls the listener. */
    public static JButton createButton(WAdminResource res, String sKey, ActionListener l)
    {
        JButton button = new JButton();
        setTextAndMnemonic(button, res, sKey);
        button.addActionListener(l);
        return button;
    }

    /** A button showing the action's text only. */
    public static JButton createTextButton(Action action)
    {
        JButton button = new JButton(action);
        button.setIcon(null);
        return button;
    }

    /** A tool bar button showing the action's icon only. */
    public static JButton createToolButton(Action action)
    {
        JButton button = new JButton(action);
        if (button.getIcon() != null)
            button.setText(null);
        button.setMargin(new Insets(2, 2, 2, 2));
        button.setFocusable(false);
        return button;
    }

    /** A flat tool bar button showing the action's icon only. */
    public static JButton createFlatToolButton(Action action)
    {
        WsFlatButton button = new WsFlatButton(action);
        if (button.getIcon() != null)
            button.setText(null);
        button.setFocusable(false);
        return button;
    }

    /** A flat button showing the action's icon and text. */
    public static JButton createFlatTextIconButton(Action action)
    {
        WsFlatButton button = new WsFlatButton(action);
        button.setFocusable(false);
        return button;
    }

    /** A small "..." button that opens a browse dialog. */
    public static JButton createBrowseButton()
    {
        JButton button = new JButton(bundle.getString("WsUIUtilities.Browse.txt"));
        button.setMargin(new Insets(0, 4, 0, 4));
        button.setToolTipText(optional(bundle, "WsUIUtilities.Browse.tooltip.txt"));
        return button;
    }

    /** A flat button that shows the action's menu below itself when pressed. */
    public static JButton createDropMenuButton(final WsDropMenuAction action)
    {
        final WsFlatButton button = new WsFlatButton(action);
        button.setFocusable(false);
        button.removeActionListener(button.getAction());
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JPopupMenu menu = action.getDropMenu();
                if (menu != null)
                    menu.show(button, 0, button.getHeight());
            }
        });
        return button;
    }

    public static JMenuItem createMenuItem(Action action)
    {
        return new JMenuItem(action);
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem(WsAbstractToggleAction action)
    {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
        item.setSelected(action.isSelected());
        return item;
    }

    public static JRadioButtonMenuItem createRadioButtonMenuItem(WsAbstractToggleAction action)
    {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
        item.setSelected(action.isSelected());
        return item;
    }

    /** A tool bar that cannot be dragged off. */
    public static JToolBar createToolBar()
    {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.setRollover(true);
        return bar;
    }

    /**
     * Gives the items of the menu without an icon a blank one as wide as the widest icon, so
     * all texts line up.
     */
    public static void addSpaceIconToPopupMenu(JPopupMenu menu)
    {
        int w = 0;
        int h = 0;
        for (int i = 0; i < menu.getComponentCount(); i++)
        {
            Component c = menu.getComponent(i);
            if (c instanceof JMenuItem && ((JMenuItem) c).getIcon() != null)
            {
                Icon icon = ((JMenuItem) c).getIcon();
                w = Math.max(w, icon.getIconWidth());
                h = Math.max(h, icon.getIconHeight());
            }
        }
        if (w == 0)
            w = h = 16;
        ImageIcon blank = new ImageIcon(new BufferedImage(w, Math.max(h, 1), BufferedImage.TYPE_INT_ARGB));
        for (int i = 0; i < menu.getComponentCount(); i++)
        {
            Component c = menu.getComponent(i);
            if (c instanceof JMenuItem && ((JMenuItem) c).getIcon() == null)
                ((JMenuItem) c).setIcon(blank);
        }
    }

    // ------------------------------------------------------------------
    // sizes and scrolling
    // ------------------------------------------------------------------

    /** Makes the scroll pane as large as its view wants plus its scroll bars and border. */
    public static void adjustScrollPanePreferredSize(JScrollPane scroll)
    {
        Component view = scroll.getViewport().getView();
        if (view == null)
            return;
        Dimension d = new Dimension(view.getPreferredSize());
        Insets in = scroll.getInsets();
        d.width += in.left + in.right + scroll.getVerticalScrollBar().getPreferredSize().width;
        d.height += in.top + in.bottom + scroll.getHorizontalScrollBar().getPreferredSize().height;
        if (scroll.getColumnHeader() != null && scroll.getColumnHeader().getView() != null)
            d.height += scroll.getColumnHeader().getView().getPreferredSize().height;
        scroll.setPreferredSize(d);
    }

    /** Makes the table's scrollable viewport as high as the given number of rows. */
    public static void adjustPreferredScrollableViewportSize(JTable table, int iRows)
    {
        Dimension d = table.getPreferredScrollableViewportSize();
        table.setPreferredScrollableViewportSize(new Dimension(d.width, iRows * table.getRowHeight()));
    }

    /** Scrolls the component under a drag when the mouse nears the edge of its viewport. */
    public static void autoscrollForDragEvent(DropTargetDragEvent event)
    {
        Component c = event.getDropTargetContext().getComponent();
        if (!(c instanceof JComponent) || !(c.getParent() instanceof JViewport))
            return;
        JComponent comp = (JComponent) c;
        Rectangle visible = comp.getVisibleRect();
        Point p = event.getLocation();
        int margin = 16;
        Rectangle r = new Rectangle(p.x - margin, p.y - margin, 2 * margin, 2 * margin);
        if (!visible.contains(r))
            comp.scrollRectToVisible(r);
    }
}
