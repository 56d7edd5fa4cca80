/* Stand-in for the maker's code editor library: the editor kit of the code editor; it keeps the
 * edits of its documents for undo and redo. */
package com.ralnoro.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;
import javax.swing.undo.UndoManager;

/**
 * An editor kit whose actions include "undo" and "redo" ({@link UndoAction}, {@link RedoAction}).
 */
public class CodeEditorKit extends StyledEditorKit {

    private static final long serialVersionUID = 1L;

    private final UndoManager m_undo = new UndoManager();

    public Document createDefaultDocument() {
        Document document = new CodeEditorDocument();
        document.addUndoableEditListener(m_undo);
        return document;
    }

    public Action[] getActions() {
        return TextAction.augmentList(super.getActions(), new Action[] {new UndoAction(), new RedoAction()});
    }

    /**
     * Whether there is an edit to undo.
     *
     * @return true when undo can run
     */
    public boolean canUndo() {
        return m_undo.canUndo();
    }

    /**
     * Whether there is an edit to redo.
     *
     * @return true when redo can run
     */
    public boolean canRedo() {
        return m_undo.canRedo();
    }

    /**
     * Forgets all edits (after the whole text was replaced).
     */
    public void discardAllEdits() {
        m_undo.discardAllEdits();
    }

    /**
     * Undoes the last edit.
     */
    public class UndoAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * Creates the action, named "undo".
         */
        public UndoAction() {
            super("undo");
        }

        public void actionPerformed(ActionEvent e) {
            if (m_undo.canUndo()) {
                m_undo.undo();
            }
        }
    }

    /**
     * Redoes the last undone edit.
     */
    public class RedoAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * Creates the action, named "redo".
         */
        public RedoAction() {
            super("redo");
        }

        public void actionPerformed(ActionEvent e) {
            if (m_undo.canRedo()) {
                m_undo.redo();
            }
        }
    }
}
