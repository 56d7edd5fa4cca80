/*
 * Provides a rich-text note editor: an HTML text pane inside a scroll pane, with a label and a
 * toolbar above it and a right-click popup menu. Cut, copy, paste, bold, italic and underline each
 * wrap the text pane's own action. Each appears in the popup, on the toolbar and in the pane's
 * keymap. The wrappers fire only while the pane has focus: a focus listener activates them, and
 * cActiveAction remembers the requested enabled state while inactive. A caret listener keeps cut
 * and copy in step with the selection, and the style check marks in step with the character before
 * the caret. Contents go in and out as HTML strings through the editor kit.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WATextPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsFlatButton;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.basic.BasicSeparatorUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class WANotesPreviewPane
    extends JPanel
{
    /**
     * Shared resource bundle for every label, mnemonic, icon and tooltip, looked up with keys of
     * the form "WANotesPreviewPane.<key>.<suffix>".
     */
    private static WAdminResource bundle = new WAdminResource(WANotesPreviewPane.class);

    protected JLabel m_lblText;
    protected WATextPane m_pnlText;
    protected JScrollPane m_scrText;
    protected JPopupMenu m_menuPopup;
    protected JToolBar m_barTools;
    protected cActiveAction m_actCut;
    protected cActiveAction m_actCopy;
    protected cActiveAction m_actPaste;
    protected cCheckedAction m_actBold;
    protected cCheckedAction m_actItalic;
    protected cCheckedAction m_actUnderline;
    /**
     * Kept separately from the text pane so the enable rules can combine it with isEnabled; it
     * starts true.
     */
    protected boolean m_bEditable = true;
    protected UndoableEditListener m_lsnrUndoableEdit;
    protected DocumentListener m_lsnrDocument;
    /**
     * Current document; setContents replaces it, and the stored listeners below must be reattached
     * to each replacement.
     */
    protected StyledDocument m_mdlDocument;

    // PUBLIC INTERFACE

    public
    WANotesPreviewPane()
    {
        // initialize creates the toolbar and actions that layoutWidgets places, so it must come
        // first.
        initialize();
        layoutWidgets();
    }

    public WATextPane
    getTextPane()
    {
        return(m_pnlText);
    }

    public JLabel
    getTextLabel()
    {
        return(m_lblText);
    }

    public String
    getContents()
    {
        StringWriter sw = new StringWriter();
        StyledDocument sd = m_pnlText.getStyledDocument();

        try
        {
            // Serialises the whole document from offset 0 to its length through the pane's editor
            // kit, which initialize sets to an HTMLEditorKit, so the result is HTML. If writing
            // fails, the exception is printed and whatever was written so far is returned.
            m_pnlText.getEditorKit().write(sw, sd, 0, sd.getLength());
        }
        catch (BadLocationException ble)
        {
            ble.printStackTrace();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        return(sw.toString());
    }

    public void
    setContents(String str)
    {
        // Always starts from a fresh document, so nothing from earlier contents or earlier
        // listener registrations carries over. A null or empty string leaves the pane blank.
        m_mdlDocument = new HTMLDocument();
        m_pnlText.setStyledDocument(m_mdlDocument);

        if (str != null && str.length() != 0)
        {
            try
            {
                StringReader sr = new StringReader(str);
                // Tells the HTML reader to ignore a charset meta tag in the stored text instead of
                // stopping the read because of it.
                m_mdlDocument.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
                m_pnlText.getEditorKit().read(sr, m_mdlDocument, 0);
                // Puts the caret at offset 1 once the loaded HTML is in the document.
                m_pnlText.setCaretPosition(1);
            }
            catch (BadLocationException ble)
            {
                ble.printStackTrace();
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }

        // Listeners are attached only after the read, so loading text creates no undo edits and
        // sends no document events.
        if (m_lsnrUndoableEdit != null)
            m_mdlDocument.addUndoableEditListener(m_lsnrUndoableEdit);

        if (m_lsnrDocument != null)
            m_mdlDocument.addDocumentListener(m_lsnrDocument);
    }

    public void
    setEditable(boolean bEditable)
    {
        m_bEditable = bEditable;

        m_pnlText.setEditable(bEditable);
        // Cut needs editable, enabled and a current selection; paste and the style actions need
        // only editable and enabled. Copy is left to the enabled state and caret listener because
        // it does not depend on editability.
        m_actCut.setEnabled(bEditable && isEnabled() && m_pnlText.getSelectedText() != null);
        m_actPaste.setEnabled(bEditable && isEnabled());
        m_actBold.setEnabled(bEditable && isEnabled());
        m_actItalic.setEnabled(bEditable && isEnabled());
        m_actUnderline.setEnabled(bEditable && isEnabled());
    }

    public boolean
    isEditable()
    {
        return(m_bEditable);
    }

    public void
    setEnabled(boolean bEnabled)
    {
        super.setEnabled(bEnabled);
        m_pnlText.setEnabled(bEnabled);
        m_actCut.setEnabled(bEnabled && isEditable() && m_pnlText.getSelectedText() != null);
        m_actCopy.setEnabled(bEnabled && m_pnlText.getSelectedText() != null);
        m_actPaste.setEnabled(bEnabled && isEditable());
        m_actBold.setEnabled(bEnabled && isEditable());
        m_actItalic.setEnabled(bEnabled && isEditable());
        m_actUnderline.setEnabled(bEnabled && isEditable());
    }

    /**
     * Releases the actions; the checked ones drop their references to their menu item and toolbar
     * button.
     */
    public void
    dispose()
    {
        m_actCut.dispose();
        m_actCopy.dispose();
        m_actPaste.dispose();
        m_actBold.dispose();
        m_actItalic.dispose();
        m_actUnderline.dispose();
    }

    public void
    setUndoableEditListener(UndoableEditListener lsnrUndoableEdit)
    {
        m_lsnrUndoableEdit = lsnrUndoableEdit;
        // Stored for later calls to setContents, and added right away to the current document if
        // there is one.
        if (m_mdlDocument != null)
            m_mdlDocument.addUndoableEditListener(m_lsnrUndoableEdit);
    }

    public void
    setDocumentListener(DocumentListener lsnrDocument)
    {
        m_lsnrDocument = lsnrDocument;
        if (m_mdlDocument != null)
            m_mdlDocument.addDocumentListener(m_lsnrDocument);
    }

    protected void
    initialize()
    {
        // Order matters here: the text pane must exist before createActions reads its action map
        // and keymap, and the scroll pane wraps it afterwards.
        m_pnlText = new WATextPane();
        m_pnlText.setAutoSelect(false);
        m_pnlText.setSelectionColor(SystemColor.textHighlight);
        m_pnlText.setSelectedTextColor(SystemColor.textHighlightText);
        m_pnlText.setFont(new Font("dialog", Font.PLAIN, 12));
        m_mdlDocument = new HTMLDocument();
        // The HTML editor kit is set before the document, so the pane's editor kit is the HTML kit
        // that getContents and setContents use for writing and reading.
        m_pnlText.setEditorKit(new HTMLEditorKit());
        m_pnlText.setStyledDocument(m_mdlDocument);
        // Caret changes drive cut and copy enablement and the bold, italic and underline check
        // marks.
        m_pnlText.getCaret().addChangeListener(new cCaretMovedListener());
        m_pnlText.addMouseListener(new cPopupMenuListener(this));
        m_pnlText.addFocusListener(new cFocusListener());

        m_lblText = new JLabel(bundle.getString("WANotesPreviewPane.Label.txt"));
        // The mnemonic is the first character of the resource string; setLabelFor then gives the
        // text pane focus when the mnemonic is used.
        m_lblText.setDisplayedMnemonic(bundle.getString("WANotesPreviewPane.Label.mnem").charAt(0));
        m_lblText.setLabelFor(m_pnlText);

        m_scrText = new JScrollPane(m_pnlText);

        createActions();
    }

    protected void
    layoutWidgets()
    {
        setLayout(new GridBagLayout());

        // Row 0 has the label on the left, taking the spare width, and the toolbar pushed to the
        // right. Row 1 has the scroll pane spanning both columns and filling all remaining space.
        add(m_lblText,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(m_barTools,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(m_scrText,
            new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    protected void
    createActions()
    {
        m_menuPopup = new JPopupMenu();
        m_barTools  = new JToolBar();
        m_barTools.setBorder(BorderFactory.createEmptyBorder());

        // Cut, copy and paste wrap the default actions
        // from the WATextPane's actionmap.
        m_actCut = createAction(DefaultEditorKit.cutAction, "cut", KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
        m_actCopy = createAction(DefaultEditorKit.copyAction, "copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        m_actPaste = createAction(DefaultEditorKit.pasteAction, "paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));

        // Divides the clipboard items from the style items in the popup; on the toolbar, the
        // custom separator below does the same.
        m_menuPopup.addSeparator();

        // Custom separator based on a JSeparator
        JSeparator sep = new JSeparator(JSeparator.VERTICAL);
        sep.setUI(new cSeparatorUI());
        m_barTools.add(sep);

        // Create our CheckedActions (bold, italic, underline), which keep
        // the checked state of their menu items and toolbar buttons in sync.
        m_actBold = createCheckedAction("font-bold", "bold", KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
        m_actItalic = createCheckedAction("font-italic", "italic", KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
        m_actUnderline = createCheckedAction("font-underline", "underline", KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK));
    }

    protected cActiveAction
    createAction(String sRef, String sKey, KeyStroke keystroke)
    {
        // Looks up the pane's built-in action by its standard name. If there is no such entry,
        // this returns null and creates no menu item or button.
        Action action = m_pnlText.getActionMap().get(sRef);
        if (action == null)
            return(null);

        // Each wrapper starts disabled and inactive, so it stays unusable until the pane first
        // gains focus.
        cActiveAction actActive = new cActiveAction(action);

        JMenuItem menuitem = new JMenuItem(actActive);
        menuitem.setText(bundle.getString("WANotesPreviewPane." + sKey + ".txt"));
        menuitem.setMnemonic(bundle.getString("WANotesPreviewPane." + sKey + ".mnem").charAt(0));
        menuitem.setAccelerator(keystroke);

        m_menuPopup.add(menuitem);

        JButton button = new WsFlatButton();
        button.setAction(actActive);
        // Clearing the text leaves toolbar buttons icon-only; the tooltip carries the name plus
        // the shortcut.
        button.setText(null);
        button.setIcon(bundle.getImageIcon("WANotesPreviewPane." + sKey + ".image"));
        button.setToolTipText(bundle.getString("WANotesPreviewPane." + sKey + ".tooltip.txt") + getAcceleratorText(keystroke));

        m_barTools.add(button);

        // Binding the wrapper in the keymap routes the shortcut through the same active and
        // enabled gate as the menu and toolbar.
        m_pnlText.getKeymap().addActionForKeyStroke(keystroke, actActive);
        return(actActive);
    }

    protected cCheckedAction
    createCheckedAction(String sRef, String sKey, KeyStroke keystroke)
    {
        Action action = m_pnlText.getActionMap().get(sRef);
        if (action == null)
            return(null);

        JCheckBoxMenuItem menuitem = new JCheckBoxMenuItem();
        cCheckedFlatButton button = new cCheckedFlatButton(this);
        // One action shared by the check-box menu item and the toggle button, so it can keep both
        // check states equal.
        cCheckedAction actChecked = new cCheckedAction(action, menuitem, button);

        menuitem.setAction(actChecked);
        menuitem.setText(bundle.getString("WANotesPreviewPane." + sKey + ".txt"));
        menuitem.setMnemonic(bundle.getString("WANotesPreviewPane." + sKey + ".mnem").charAt(0));
        menuitem.setAccelerator(keystroke);

        m_menuPopup.add(menuitem);

        button.setAction(actChecked);
        button.setText(null);
        button.setIcon(bundle.getImageIcon("WANotesPreviewPane." + sKey + ".image"));
        button.setToolTipText(bundle.getString("WANotesPreviewPane." + sKey + ".tooltip.txt") + getAcceleratorText(keystroke));

        m_barTools.add(button);

        m_pnlText.getKeymap().addActionForKeyStroke(keystroke, actChecked);
        return(actChecked);
    }

    protected String
    getAcceleratorText(KeyStroke ks)
    {
        // Builds the tooltip suffix from the keystroke: a null keystroke gives an empty string. A
        // keystroke without modifiers gives " (key)". The Ctrl+X keystroke gives " (" plus the
        // modifier text, "+", the key text and ")", which reads as " (Ctrl+X)" on an English
        // system.
        StringBuffer sbText = new StringBuffer();

        if (ks != null)
        {
            sbText.append(" (");

            int nModifierCode = ks.getModifiers();
            if (nModifierCode > 0)
            {
                sbText.append(KeyEvent.getKeyModifiersText(nModifierCode));
                sbText.append("+");
            }

            sbText.append(KeyEvent.getKeyText(ks.getKeyCode()));
            sbText.append(")");
        }

        return(sbText.toString());
    }

    // INNER CLASSES

    public static
    class cSeparatorUI
        extends BasicSeparatorUI
    {
        public Dimension
        getPreferredSize(JComponent component)
        {
            // Fixed 4 by 16 pixels; minimum and maximum return the same size, so the toolbar
            // layout cannot stretch or squeeze it.
            return(new Dimension(4, 16));
        }

        public Dimension
        getMinimumSize(JComponent component)
        {
            return(getPreferredSize(component));
        }

        public Dimension
        getMaximumSize(JComponent component)
        {
            return(getPreferredSize(component));
        }

        public void
        paint(Graphics g, JComponent component)
        {
            // Draws a two-pixel groove at the horizontal centre. With a width of 4, i is 2, so the
            // foreground line is at x=2 and the background line at x=3.
            Dimension dim = component.getSize();
            int i = dim.width / 2;
            g.setColor(component.getForeground());
            g.drawLine(i, 0, i, dim.height);
            i++;
            g.setColor(component.getBackground());
            g.drawLine(i, 0, i, dim.height);
        }
    }

    /**
     * Toggle button used for the style actions. Its mousePressed flips the selected state on
     * press, only when the button is enabled, and its mouseReleased does nothing.
     */
    protected static
    class cCheckedFlatButton
        extends WsFlatButton
    {
    	private final WANotesPreviewPane pane;

    	protected
        cCheckedFlatButton(WANotesPreviewPane pane)
        {
        	this.pane = pane;
        }

        public void
        mousePressed(MouseEvent e)
        {
            if (isEnabled())
                setSelected(!super.isSelected());
        }
        public void
        mouseReleased(MouseEvent e)
        {
        }
    }

    protected static
    class cCheckedAction
        extends cActiveAction
    {
        protected JCheckBoxMenuItem m_mi;
        protected cCheckedFlatButton m_btn;
        protected String m_sName;

        public
        cCheckedAction(Action action, JCheckBoxMenuItem mi, cCheckedFlatButton btn)
        {
            super(action);
            m_mi = mi;
            m_btn = btn;

        }

        public void
        actionPerformed(ActionEvent e)
        {
            Object obj = e.getSource();

            // Toggle button unless the source has already done so.
            if (obj != m_mi)
                m_mi.setSelected(!m_mi.isSelected());
            if (obj != m_btn)
                m_btn.setSelected(!m_btn.isSelected());

            m_action.actionPerformed(e);
        }

        /**
         * Sets both check marks directly without running the style action; the caret listener uses
         * this to show the style at the caret.
         */
        public void
        setSelected(boolean bSelected)
        {
            m_btn.setSelected(bSelected);
            m_mi.setSelected(bSelected);
        }

        public void
        dispose()
        {
            super.dispose();
            m_mi = null;
            m_btn = null;
        }
    }

    protected static
    class cActiveAction
        extends AbstractAction
    {
        protected Action m_action;
        protected boolean m_bActive;
        /**
         * The enabled state requested while the action is inactive, restored when it becomes
         * active again.
         */
        protected boolean m_bReallyEnabled;

        public
        cActiveAction(Action action)
        {
            m_action = action;
            super.setEnabled(false);
        }

        public void
        setActive(boolean bActive)
        {
            // Repeating the current state does nothing. For example, setEnabled(true) while
            // inactive only records true; setActive(true) then enables the action.
            // setActive(false) saves true and disables it until the next activation.
            if (m_bActive != bActive)
            {
                m_bActive = bActive;
                if (m_bActive)
                    super.setEnabled(m_bReallyEnabled);
                else
                {
                    m_bReallyEnabled = isEnabled();
                    super.setEnabled(false);
                }
            }
        }

        public boolean
        isActive()
        {
            return(m_bActive);
        }

        public void
        setEnabled(boolean bEnabled)
        {
            if (m_bActive)
                super.setEnabled(bEnabled);
            else
                m_bReallyEnabled = bEnabled;
        }

        public void
        actionPerformed(ActionEvent e)
        {
            m_action.actionPerformed(e);
        }

        public void
        dispose()
        {
        }
    }

    protected
    class cFocusListener
        implements FocusListener
    {
        public void
        focusGained(FocusEvent e)
        {
            m_actCut.setActive(true);
            m_actCopy.setActive(true);
            m_actPaste.setActive(true);
            m_actBold.setActive(true);
            m_actItalic.setActive(true);
            m_actUnderline.setActive(true);
        }

        public void
        focusLost(FocusEvent e)
        {
            // Only deactivate if menu not open.
            if (!m_menuPopup.isShowing())
            {
                m_actCut.setActive(false);
                m_actCopy.setActive(false);
                m_actPaste.setActive(false);
                m_actBold.setActive(false);
                m_actItalic.setActive(false);
                m_actUnderline.setActive(false);
            }
        }
    }

    protected static
    class cPopupMenuListener
        extends MouseAdapter
    {
    	private final WANotesPreviewPane pane;

    	protected
        cPopupMenuListener(WANotesPreviewPane pane)
        {
        	this.pane = pane;
        }

        public void
        mousePressed(MouseEvent e)
        {
            // The popup check runs on both press and release because Swing platforms differ in
            // which of the two is the popup trigger.
            if (e.isPopupTrigger() && pane.m_pnlText.isEnabled())
                pane.m_menuPopup.show(pane.m_pnlText, e.getX(), e.getY());
        }

        public void
        mouseReleased(MouseEvent e)
        {
            if (e.isPopupTrigger() && pane.m_pnlText.isEnabled())
            {
                // With no selection, the caret moves to the clicked model position, so paste or a
                // style change from the menu applies where the user right-clicked.
                if (pane.m_pnlText.getSelectedText() == null)
                {
                    // No selection has been made -- set the caret to the right-click point.
                    int nCaretPosition = pane.m_pnlText.getUI().viewToModel(pane.m_pnlText, e.getPoint());
                    pane.m_pnlText.getCaret().setDot(nCaretPosition);
                }
                pane.m_menuPopup.show(pane.m_pnlText, e.getX(), e.getY());
            }
        }
    }

    protected
    class cCaretMovedListener
        implements ChangeListener
    {
        public void
        stateChanged(ChangeEvent e)
        {
            // With a selection, copy and cut are enabled only while the pane is enabled, and cut
            // also needs editability. A selection in a disabled pane leaves both unchanged.
            if (m_pnlText.getSelectedText() != null)
            {
                if (isEnabled())
                {
                    m_actCopy.setEnabled(true);
                    m_actCut.setEnabled(isEditable());
                }
            }
            else
            {
                m_actCopy.setEnabled(false);
                m_actCut.setEnabled(false);

                // Update the selection checked-state.
                Caret c = (Caret)e.getSource();
                // Reads the character just before the caret, clamped at 0. With the caret at 5,
                // the element at offset 4 decides the bold, italic and underline check marks; with
                // the caret at 0, offset 0 is used.
                int nDot = Math.max(c.getDot() - 1, 0);
                StyledDocument sd = (StyledDocument)m_pnlText.getDocument();
                Element elem = sd.getCharacterElement(nDot);
                AttributeSet asSet = elem.getAttributes();
                m_actBold.setSelected(isAttribute(asSet, StyleConstants.Bold));
                m_actItalic.setSelected(isAttribute(asSet, StyleConstants.Italic));
                m_actUnderline.setSelected(isAttribute(asSet, StyleConstants.Underline));
            }
        }

        protected boolean
        isAttribute(AttributeSet asSet, Object attribute)
        {
            // A missing attribute counts as false; only a stored Boolean true counts as set.
            Boolean B = (Boolean)asSet.getAttribute(attribute);
            return(B != null && B.booleanValue());
        }
    }

}
