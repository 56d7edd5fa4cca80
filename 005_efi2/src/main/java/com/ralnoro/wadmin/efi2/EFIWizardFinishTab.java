/*
 * Blocks finishing the external-table wizard unless the new table's name is unused in its folder.
 * The table is read from the wizard data under "MASTEROBJECT", and the folder is resolved from it.
 * The name is then checked against "ExternalFile" objects in that folder; a duplicate or a failed
 * lookup shows a message and keeps the wizard open.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public class EFIWizardFinishTab extends WizardFinishTab {

	private static final WAdminResource bundle = WAdminResource.getBundle(EFIWizardFinishTab.class);

	public EFIWizardFinishTab() {
		super();
	}

	public EFIWizardFinishTab(String strDescription) {
		super(strDescription);
	}

	/**
	 * Returns true only when the inherited checks pass and the name is unique; every failure path
	 * returns false.
	 */
	public boolean validateData() {
		if (!super.validateData()) {
			return false;
		}
		// Assumes the tab's top-level ancestor is a WAWizardDialog; any other container makes this
		// cast throw.
		WAWizardDialog dlgWizard = (WAWizardDialog) this.getTopLevelAncestor();
		ExternalTable table = (ExternalTable) dlgWizard.getWizardData("MASTEROBJECT");
		try {
			// Only the table's first folder is checked for a duplicate name
			// The group page stores the folder only on Finish; till then it is the wizard's GROUP
			Tree folder = table.getTrees().isEmpty() ? (Tree) dlgWizard.getWizardData("GROUP") : (Tree) table.getTrees().get(0);
			boolean bIsUniqueName = WsMetadataNameUtil.isNameUniqueInFolder(table.getName(), folder, "ExternalFile");
			if (bIsUniqueName) {
				return true;
			}
			MessageUtil.displayMessage(bundle.formatString("NewEFIWizard.Error.DuplicateName.txt", table.getName(), folder.getName()), JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (MdException ex) {
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			return false;
		} catch (RemoteException ex) {
			// Remote failures go to the workspace handler and then fall through to the final
			// false.
			Workspace.getWorkspace().handleRemoteException(ex);
		}
		return false;
	}
}
