package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.ProjectUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 *	Implements the new project (checkout) wizard.
 *  
 */
public class	NewProjectWizard extends WAWizardDialog
{
	private static WAdminResource bundle = new WAdminResource(NewProjectWizard.class);

	protected CMetadata m_selectedProjectRepository = null;
	protected Group m_topGroup = null;
	protected Vector  m_objectArray = new Vector();
	protected MdObjectStore  m_store = null;

/*
*	Constructor
*/	
public NewProjectWizard(Frame frame, String title)
{
	super(frame, title, true);
	
	/* Add all the wizard tab to the wizard.  */
	Object   deriveInfo = null;
	// Seeds the FINISHINFO entry before any tab is added.
	addWizardData("FINISHINFO", new String(""));

	ImageIcon zIcon = bundle.getImageIcon("SourceDesigner.FirstTab.image");

	addTab(bundle.getString("NewProjectWizard.Checkout.Title"), "NewProjectWizardtab1", 
		new cCheckoutTab(this, bundle.getString("NewProjectWizard.Checkout.Desc.txt"), "NewProjectWizardtab1"),"warehouse_w1.gif", zIcon, false);
	/**
     * Finish tab. The last tab of the wizard, where the user presses the
     * Finish button.
	 */
	WAPropertyTab fe = new WizardFinishTab(bundle.getString("NewProjectWizard.finishtabtitle.txt"));
	fe.setHelpProduct("shared");
	fe.setHelpTopic("wiz_finish_win");
	
	addTab(bundle.getString("FinishTab.Title.txt"), "NewProjectWizardtab2",fe,
	"warehouse_w1.gif",	zIcon, true);
}

/* 
*	Tab 1
*/	
protected static class	cCheckoutTab  extends WsDescriptionWizardTab
{
	protected String	m_initialTab;
	protected WAdminTree_Warehouse 	m_selTree;
	// The wizard that owns this tab.
	private final NewProjectWizard	m_wizard;
	
	public cCheckoutTab(NewProjectWizard dlg, String dlgDesc, String initialTab)
	{
		super(dlgDesc);
		m_wizard = dlg;
		m_initialTab = initialTab;
		_initialize(); // Build the UI.
		
		setHelpProduct("wdb");
		setHelpTopic("cmwiz_select");
	}
	
	/*
	*	Override doDataExchange from the WsWizardTab
	*/
	public boolean doDataExchange(boolean setFlag) throws MdException
	{
		// Loading direction: the tree is reloaded and made selection-only. The previous top group
		// and collected objects are cleared, so re-entering the tab does not check out objects
		// twice.
		if (!setFlag)
		{
			m_selTree.initialize(); // load the tree.
			m_selTree.setListenForChanges(false);
			m_selTree.setPopupMenusEnabled(false);
			m_selTree.setEditable(false);
			
			m_wizard.m_topGroup = null;
			m_wizard.m_objectArray.clear();	
		} else
		{
			// Start data exchange functionality from dialog to the data.
			try{
				String msg = bundle.getString("CheckoutMetadataProgressIndicator.Msg.Message");
				String title = bundle.getString("CheckoutMetadataProgressIndicator.Msg.Title");
				String cancelText = bundle.getString("CheckoutMetadataProgressIndicator.Msg.Cancel");

				/**
				* 	Note: OpRequestUI.exec will display a dialog that
				*	can be used as a progress dialog.
				*/
				OpRequestUI	progressInd = new OpRequestUI(Workspace.getWorkspace(), msg, title, cancelText);

				/*
				*	Set a 200ms delay to prevent the progress cancel dialog from 
				*	showing up for quick operations.
				*/
				progressInd.setDelayBeforeProgressCancelDialog(200);

				// The method is named by string, so doThreadedCheckout must keep this name and its
				// public, no-argument signature.
				progressInd.exec(this, "doThreadedCheckout");
				Util.printOutputln("Finished waiting on checkout");
		
			} catch(Exception e){
				Util.printOutputln("Error encountered while checking out data" + e.getMessage());
				return false;
			}		
		}
		return true;
	}
	
	/**
	 * Builds one dependent object per selected node, then checks them all out in a single call.
	 * The object store is disposed afterwards.
	 */
	public void doThreadedCheckout()
	{
		Util.printOutputln("Starting checkout");

		TreePath[] selPaths = m_selTree.getSelectionPaths();
		Vector dataItems = new Vector();

		for (int i=0;i< selPaths.length;i++)
		{
			WsTreeNode wn = (WsTreeNode) selPaths[i].getLastPathComponent();
			CMetadata sourceObj = wn.getMetadata();
			// The store is read from the OBJECTSTORE wizard entry. It is the same store that is
			// disposed after the checkout.
			m_wizard.m_store = (MdObjectStore) m_wizard.getWizardData("OBJECTSTORE");
	
			/*
			*	Create the metadata object which will be checked out.
			*/
			CMetadata dependentObj = MdObjectFactory.createComplexMetadataObject(m_wizard.m_store,null, sourceObj);
			m_wizard.m_objectArray.add(dependentObj);
		}

		try{
			/*
			*	Check the objects out into the project repository.
			*/
			CMetadata projRep = Workspace.getWorkspace().getProjectRepository();
			// All collected objects go to the project repository together. An MdException is shown
			// to the user, not rethrown.
			ProjectUtil.checkOut(m_wizard.m_objectArray, projRep);
			
		}catch (MdException mde){
			MessageUtil.displayMetadataExceptionMessage(mde, "Checkingout");
		}

		// Runs whether or not checkout raised an MdException. Other exceptions skip it.
		if (m_wizard.m_store != null)
		{
			m_wizard.m_store.dispose();
		}
		Util.printOutputln("Finished checkout");
	}
	
	
/*
*	Method to create the UI for the upper portion of this tab.
*/
public void _initialize()
{
	setLayout(new GridBagLayout());
	
	m_selTree = new WAdminTree_Warehouse();
	// Several nodes may be selected; each becomes its own checked-out object.
	m_selTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

	int  hPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
	int  vPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
	JScrollPane sp = new JScrollPane(m_selTree, vPolicy, hPolicy);

	sp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
	sp.setToolTipText(bundle.getString("NewProjectWizard.CheckoutTab.Label.Tooltip.txt"));
	
	// Preferred size
	int preferredWidth = 200;
	int preferredHeight = 150;
	sp.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
	
	// Cell (0,0), spanning 3 columns and 2 rows. Weights of 1.0 and BOTH fill make the tree take
	// all spare space, with a 5-pixel top inset.
	this.add(sp, new GridBagConstraints(0,0,3,2,1.0,1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,0,0,0),0,0));
	
}



/*
*	Override validateData from the wizard tab
*/
public boolean validateData ()
{
	TreePath[] selPaths = m_selTree.getSelectionPaths();
	Vector dataItems = new Vector();

	boolean objectCheckedOut = false;

	if (selPaths == null)
	{
		MessageUtil.displayMessage(bundle.getString("NewProjectWizard.InvalidSelection.txt"),JOptionPane.WARNING_MESSAGE);
		return false;
	}

	for (int i=0;i< selPaths.length;i++)
	{
		WsTreeNode wn = (WsTreeNode)selPaths[i].getLastPathComponent();
		CMetadata sourceObj = wn.getMetadata();
		
		
		// Null metadata must be rejected before getCMetadataType is called on it.
		if (sourceObj == null)
		{
			MessageUtil.displayMessage(bundle.getString("NewProjectWizard.InvalidSelection.txt"),JOptionPane.WARNING_MESSAGE);
			return false;
		}

		/* Check the metadata type. The environment cannot be selected. */
		if (sourceObj.getCMetadataType().compareToIgnoreCase("Environment") == 0)
		{
			MessageUtil.displayMessage(bundle.getString("NewProjectWizard.InvalidSelection.txt"),JOptionPane.WARNING_MESSAGE);
			return false;
		}

		/* Cubes cannot be checked out. */
		if (sourceObj.getCMetadataType().compareToIgnoreCase("Cube") == 0)
		{
			String msg = bundle.messageString("NewProjectWizard.NoCubeCheckout.Text.fmt", sourceObj.getName());
			MessageUtil.displayMessage(msg, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// Overwritten on every pass. It can only be true after the loop through the break, so it
		// names the first object already checked out.
		objectCheckedOut = sourceObj.isCheckedOut();
		
		if (objectCheckedOut)
		{
			String msg = bundle.messageString("NewProjectWizard.ObjectIsCheckedOut.Text.fmt", sourceObj.getName());
			MessageUtil.displayMessage(msg, JOptionPane.WARNING_MESSAGE);
			break;
		}
	}
	if (objectCheckedOut)
		return false;
		
	return true;
}

/**
 * Builds a summary of the selected objects, one name per line, for the
 * final tab of the wizard.
 */
public String createFinishString() {
        String summary = new String();
        
		CMetadata repository = Workspace.getWorkspace().getProjectRepository();
		String repID  = repository.getFQID();
		
		TreePath[] selPaths = m_selTree.getSelectionPaths();

		for (int i=0;i< selPaths.length;i++){

			WsTreeNode wn = (WsTreeNode)selPaths[i].getLastPathComponent();
			CMetadata sourceObj = wn.getMetadata();
			// Each name is followed by a newline, e.g. objects A and B give "A\nB\n".
			summary = summary + sourceObj.getName()+"\n";
		}

        return summary;
}

}	/* End of cCheckoutTab */

}	/* End of NewProjectWizard */
