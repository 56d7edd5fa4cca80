package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

/**
 * Base of the property tabs that edit code in a text component ({@link #getTextComponent()}):
 * it gives them Cut, Copy and Paste actions working on that component.
 */
public abstract class WsAbstractEditorPropertyTab extends WAPropertyTab
{
    private static WAdminResource bundle = new WAdminResource(WsAbstractEditorPropertyTab.class);

    /** The text component the code is edited in. */
    protected abstract JTextComponent getTextComponent();

    /** Cuts the selected text to the clipboard. */
    protected class cCutAction extends WsAbstractAction
    {
        public cCutAction()
        {
            super(bundle, "WsAbstractEditorPropertyTab.Cut", true);
            setMenuSupportId("cut");
        }

        public void actionPerformed(ActionEvent e)
        {
            JTextComponent text = getTextComponent();
            if (text != null && text.isEditable())
                text.cut();
        }
    }

    /** Copies the selected text to the clipboard. */
    protected class cCopyAction extends WsAbstractAction
    {
        public cCopyAction()
        {
            super(bundle, "WsAbstractEditorPropertyTab.Copy", true);
            setMenuSupportId("copy");
        }

        public void actionPerformed(ActionEvent e)
        {
            JTextComponent text = getTextComponent();
            if (text != null)
                text.copy();
        }
    }

    /** Pastes the clipboard's text at the caret. */
    protected class cPasteAction extends WsAbstractAction
    {
        public cPasteAction()
        {
            super(bundle, "WsAbstractEditorPropertyTab.Paste", true);
            setMenuSupportId("paste");
        }

        public void actionPerformed(ActionEvent e)
        {
            JTextComponent text = getTextComponent();
            if (text != null && text.isEditable())
                text.paste();
        }
    }
}
