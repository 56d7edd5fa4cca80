/*
 * Tree node for a Document that adds a View Data item to its popup menu. Choosing the item loads
 * the document into a separate object store, reads its URI and hands it to an external program
 * through displayURL. The menu action is created once per node and is turned on or off together
 * with the rest of the node's workspace UI.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Document;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDataTreeNode;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Represents a <code>Document</code> in the application's metadata repository.
 */

public class DocumentTreeNode extends WsDataTreeNode {
    /**
     * Hidable popup action whose only job is to call onViewData on the node that created it.
     */
    private static class cViewDataAction extends WsAbstractAction {
        private final DocumentTreeNode owner;

        public cViewDataAction(DocumentTreeNode owner) {
            super(DocumentTreeNode.bundle, "Tree.PopupMenu.ViewData");
            this.owner = owner;
            setMenuSupportId("viewdata");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent e) {
            owner.onViewData();
        }
    }

    private static WAdminResource bundle;
    private static final String WIN_ID = "Windows";
    private static final String WIN_PATH = "rundll32";
    private static final String WIN_FLAG = "url.dll,FileProtocolHandler";
    private static final String UNIX_PATH = "netscape";
    private static final String UNIX_FLAG = "-remote openURL";
    private WsAbstractAction m_actViewData;

    public DocumentTreeNode(CMetadata obj) {
        super(obj);
        m_actViewData = createViewDataAction();
    }

    public JPopupMenu getPopupMenu(WAdminResource bundle) {
        JPopupMenu menu = super.getPopupMenu(bundle);

        menu.add(new JMenuItem(m_actViewData));

        return menu;
    }

    public void updateWorkspaceUIComponents(boolean updateUI) {
        super.updateWorkspaceUIComponents(updateUI);

        // The View Data action is active exactly when updateUI is true.
        m_actViewData.setActive(updateUI);
    }

    /**
     * Invoked when the View Data menu action is performed.
     */
    public void onViewData() {
        // A fresh object store holds the copy, so it can be disposed on both the error path and
        // the success path without touching the tree's own object.
        MdObjectStore oStore = Workspace.getWorkspace().getMdObjectFactory()
                .createObjectStore();

        Document newDoc = (Document) MdObjectFactory.createComplexMetadataObject(oStore,
                getMetadata());

        try {
            // On failure the error is shown and the store is disposed before returning, so no URL
            // is opened.
            MetadataUtil.getMetadataAllDepths(newDoc, null, null, "", 264);
        } catch (MdException me) {
            MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
            oStore.dispose();
            return;
        }

        String docURL = newDoc.getURI();
        displayURL(docURL);
        oStore.dispose();
    }

    protected WsAbstractAction createViewDataAction() {
        return new cViewDataAction(this);
    }

    /**
     * Off Windows, UNIX_FLAG is split at its space into -remote and openURL, so doc.html gives the
     * arguments UNIX_PATH, -remote and openURL(doc.html). If exec fails, the IOException message
     * is shown in an error dialog.
     */
    public static void displayURL(String urlString) {
        boolean windows = isWindowsPlatform();

        String[] cmd;
        if (windows) {
            cmd = new String[] { WIN_PATH, WIN_FLAG, urlString };
        } else {
            int sep = UNIX_FLAG.indexOf(' ');
            cmd = new String[] { UNIX_PATH, UNIX_FLAG.substring(0, sep),
                    UNIX_FLAG.substring(sep + 1) + "(" + urlString + ")" };
        }

        try {
            Runtime.getRuntime().exec(cmd);
        } catch (java.io.IOException e) {
            MessageUtil.displayMessage(e.getMessage(), bundle
                    .getString("Tree.ViewDocument.FileError.title.txt"),
                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
        }
    }

    /**
     * Windows is detected by a prefix test on os.name; a missing property counts as not Windows.
     */
    public static boolean isWindowsPlatform() {
        String os = System.getProperty("os.name");
        if (os != null && os.startsWith(WIN_ID))
            return true;
        else
            return false;
    }

	/** Static Initializer */
	static {
		// bundle is set when the class is initialized, before any constructor builds a
		// cViewDataAction, which reads it.
		bundle = new WAdminResource(DocumentTreeNode.class);
	}
}
