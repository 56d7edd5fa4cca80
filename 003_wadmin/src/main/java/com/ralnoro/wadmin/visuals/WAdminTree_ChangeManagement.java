/*
 * A Swing workspace tree that adds change-management commands (check out, undo check-out, fetch,
 * check in, copy to the default repository, history and regrouping) and enables each one from the
 * current selection. Most handlers on the UI side collect the selected objects into m_objectArray,
 * usually as copies built in a new object store held in m_store. They then give OpRequestUI the
 * name of a doThreaded method, which runs ProjectUtil against the project repository and disposes
 * m_store. Handler and worker communicate only through these fields, plus m_projectRepository and
 * the check-in name and description. cSelectionListener recomputes every action's enabled state on
 * each selection change, and the nested action classes just forward to the handlers.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SoftwareComponent;
import com.ralnoro.metadata.Tree;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.ProjectUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.metadata.WsMetadataCopyUtil;
import com.ralnoro.workspace.visuals.GroupSelectorDialog;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.JOptionPane;

/**
 * Builds on WorkspaceTree, whose createActions, popup menu and inherited fields (m_actCopy,
 * m_actPaste, m_actRename, m_actDelete, m_nodeActive, m_bActive) this class extends and drives
 * from its selection listener.
 */
public class WAdminTree_ChangeManagement extends WorkspaceTree {

	/**
	 * Resource bundle
	 */
	private static WAdminResource bundle = new WAdminResource(WAdminTree_ChangeManagement.class);

	/**
	 * Actions
	 */
    protected WsAbstractAction m_actCopyObject;	
    /**
     * Parent action of the change-management submenu; it has no behaviour of its own and is
     * enabled whenever change management is not off.
     */
    protected WsAbstractAction m_actChangeManagement;
    protected WsAbstractAction m_actCheckout;
    protected WsAbstractAction m_actUndoCheckout;
    protected WsAbstractAction m_actFetch;
    protected WsAbstractAction m_actHistory;
    protected WsAbstractAction m_actGroup;
    /** Check in. */
    protected WsAbstractAction m_actCheckin;
	
	protected Group m_topGroup;
	/**
	 * Work list shared between an on* handler and its doThreaded worker; each handler clears or
	 * replaces it before filling it, so only the latest request's objects are ever in it.
	 */
	protected Vector m_objectArray = new Vector();
	/**
	 * Loaded lazily from the workspace the first time any operation or the selection listener
	 * needs it, then cached for all later calls.
	 */
	protected CMetadata m_projectRepository;
	/**
	 * Store that owns the temporary object copies of the current request; the worker disposes it
	 * after the repository call, and handlers reset it to null first so an earlier store is not
	 * the one disposed.
	 */
	protected MdObjectStore m_store;


    /**
     * Constructor
     */
    public WAdminTree_ChangeManagement() {
       super();
        // Checked once at construction, so the checkout display is switched on only if change
        // management was already on when the tree was built.
        if (Workspace.getWorkspace().getChangeManagementState() == Workspace.CHANGEMANAGEMENT_ON) {
			setShowCheckout(true);
        }
	}

	/**
	 * Add the group item and the change management menu
	 */
	protected void addPopupMenuItems(JPopupMenu popupMenu, WsTreeNode[] selectedNodes) {
		// The base items are added first because the insert positions below are counted back from
		// the end of the menu the superclass built.
		super.addPopupMenuItems(popupMenu, selectedNodes);
	
		// exit now, if no nodes are selected
		if (selectedNodes.length == 0)
			return;
		// add the actions on groups
		int index = popupMenu.getComponentCount() - 2;
		popupMenu.add(new JMenuItem(m_actGroup), index);
	
		// create the change management popup menu
		JMenu aclMenu = createChangeManagementMenu();
	
		// get the position to add the new menu (change management actions)
		index = popupMenu.getComponentCount() - 2;
	
		// insert a separator above the new actions
		if (index > 0) {
			// The post-increment puts the submenu directly below the separator; with 9 components
			// the separator goes to 7 and the submenu to 8.
			popupMenu.add(new JSeparator(), index++);
		} else {
			// Covers menus with two or fewer components, where index would be 0 or negative; the
			// submenu then goes to the top with no separator.
			index = 0;
		}
	
		// insert the new menu into the popup menu
		popupMenu.add(aclMenu, index);
	}


	/**
	 * Creates the change management menu
	 */
	protected JMenu createChangeManagementMenu() {
		// The submenu takes its label from the parent action and lists checkout, check-in, fetch
		// and history in that order.
		JMenu changemgtmenu = new JMenu(m_actChangeManagement);
		changemgtmenu.add(new JMenuItem(m_actCheckout));
		changemgtmenu.add(new JMenuItem(m_actCheckin));
		changemgtmenu.add(new JMenuItem(m_actFetch));
		changemgtmenu.add(new JMenuItem(m_actHistory));
		return changemgtmenu;
	}

    
    /**
     * Activates or deactivates the change management actions
     */
    public void updateWorkspaceUIComponents(boolean bActive) {
		// Needs createActions to have run first, since every action field is dereferenced here
		// without a null check.
		super.updateWorkspaceUIComponents(bActive);
		m_actCopyObject.setActive(bActive);
		m_actCheckout.setActive(bActive);
		m_actUndoCheckout.setActive(bActive);
		m_actFetch.setActive(bActive);
		m_actHistory.setActive(bActive);
		m_actGroup.setActive(bActive);
		m_actCheckin.setActive(bActive);
    }
        
    /**
     * Does nothing.
     */
    public void doThreadedUnlock() {
    }


// Checkout methods
	protected void onCheckout() {
		// Cleared before the empty-selection return so a store from an earlier run is not left
		// referenced.
		m_store = null;
		Vector exportVector = new Vector(); 
		TreePath[] paths = getSelectionPaths();
		if (paths.length == 0) return;

		m_store = MdObjectFactory.createObjectStore();
		for (int i=0; i<paths.length; i++) {
			CMetadata meta = ((WsTreeNode) paths[i].getLastPathComponent()).getMetadata();
			// Each selected object is rebuilt in the new store from its name, type and FQID, so
			// the checkout works on these copies rather than on the tree's own metadata objects.
			exportVector.add(MdObjectFactory.createComplexMetadataObject(m_store,
						null,
						meta.getName(),
						meta.getCMetadataType(),
						meta.getFQID(),
						null));
		}
		checkoutItems(exportVector);
		// Runs after exec returns, whether or not the checkout reported an error.
		clearSelection();
	}


	/**
	 * Public entry point, so callers can pass their own vector of objects; that vector becomes
	 * m_objectArray itself, while the previous list is emptied first.
	 */
	public void checkoutItems(Vector checkoutArray) {
		m_objectArray.clear();
		m_objectArray = checkoutArray;
		try {
			String msgMessage = bundle.getString("CheckoutMetadataProgressIndicator.Msg.Message");
			String msgTitle = bundle.getString("CheckoutMetadataProgressIndicator.Msg.Title");
			String msgCancel = bundle.getString("CheckoutMetadataProgressIndicator.Msg.Cancel");
			// exec receives this tree and the worker's method name as a string, so the string must
			// stay in step with doThreadedCheckout.
			OpRequestUI myOpReq = new OpRequestUI(Workspace.getWorkspace(), msgMessage, msgTitle, msgCancel);
			// The progress dialog with its cancel button appears only after this delay, so short
			// operations finish without it flashing up.
			myOpReq.setDelayBeforeProgressCancelDialog(200);
			myOpReq.exec(this, "doThreadedCheckout");
			Util.printOutputln("Finished waiting on checkout");
		} catch (Exception ex) {
			// Only exceptions from building or running the request reach this dialog; checkout
			// failures raised as MdException are reported inside the worker.
			MessageUtil.displayMessage(bundle.getString("WarehouseTree.CheckoutError.txt") + " " + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}


	public void doThreadedCheckout() {
		if (m_projectRepository == null) {
			m_projectRepository = Workspace.getWorkspace().getProjectRepository();
		}
		try {
			// Only MdException is caught, and it is reported, so the store is still disposed below
			// after a failed checkout.
			ProjectUtil.checkOut(m_objectArray, m_projectRepository);
		} catch (MdException me) {
			MessageUtil.displayMetadataExceptionMessage(me, "Checkingout");
		}
		Util.printOutputln("disposing of store");
		if (m_store != null) m_store.dispose();
		Util.printOutputln("Finished checkout");
	}


	// UndoCheckout methods
	public void onUndoCheckout() {
		m_objectArray.clear();
		m_store = null;
		CMetadata meta;
		CMetadata tempMeta;
		TreePath[] paths = getSelectionPaths();
		if (paths.length == 0) return;
		// The store is created only after the empty-selection check, so a store is never left
		// waiting for a worker that does not run.
		m_store = MdObjectFactory.createObjectStore();
		for (int i=0; i<paths.length; i++) {
			meta = ((WsTreeNode) paths[i].getLastPathComponent()).getMetadata();
			// Uses the overload that copies the whole metadata object into the store, unlike
			// onCheckout, which rebuilds it from name, type and FQID.
			tempMeta = MdObjectFactory.createComplexMetadataObject(m_store, null, meta);
			m_objectArray.add(tempMeta);

		} 
		try {
			String msgMessage = bundle.getString("UndoCheckoutMetadataProgressIndicator.Msg.Message");
			String msgTitle = bundle.getString("UndoCheckoutMetadataProgressIndicator.Msg.Title");
			String msgCancel = bundle.getString("UndoCheckoutMetadataProgressIndicator.Msg.Cancel");
			OpRequestUI myOpReq = new OpRequestUI(Workspace.getWorkspace(), msgMessage, msgTitle, msgCancel);
			myOpReq.setDelayBeforeProgressCancelDialog(200);
			myOpReq.exec(this, "doThreadedUndoCheckout");
			Util.printOutputln("Finished waiting on Undocheckout");
		} catch (Exception ex) {
			MessageUtil.displayMessage(bundle.getString("WarehouseTree.UndoCheckoutError.txt") + " " + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}


	public void doThreadedUndoCheckout() {
		if (m_projectRepository == null) {
			m_projectRepository = Workspace.getWorkspace().getProjectRepository();
		}
		try {
			// Shares its lazy repository load and store disposal pattern with doThreadedCheckout;
			// only the ProjectUtil call differs.
			ProjectUtil.undoCheckout(m_objectArray, m_projectRepository);
		} catch (MdException me) {
			MessageUtil.displayMetadataExceptionMessage(me, "Checkingout");
		}
		Util.printOutputln("disposing of store");
		if (m_store != null) m_store.dispose();
		Util.printOutputln("Finished checkout");
	}

	// CopyObject methods
	public void onCopyObject() {
		// The object list is built the same way as in onUndoCheckout, but a new store is created
		// for each selected path.
		m_objectArray.clear();
		m_store = null;
		CMetadata meta;
		CMetadata tempMeta;
		TreePath[] paths = getSelectionPaths();
		if (paths.length == 0) return;

		for (int i=0; i<paths.length; i++) {
			meta = ((WsTreeNode) paths[i].getLastPathComponent()).getMetadata();
			m_store = MdObjectFactory.createObjectStore();
			tempMeta = MdObjectFactory.createComplexMetadataObject(m_store, null, meta);
			m_objectArray.add(tempMeta);
		}
		if (m_projectRepository == null) {
			m_projectRepository = Workspace.getWorkspace().getProjectRepository();
		}
		try {
			String msgMessage = bundle.getString("CopyMetadataProgressIndicator.Msg.Message");
			String msgTitle = bundle.getString("CopyMetadataProgressIndicator.Msg.Title");
			String msgCancel = bundle.getString("CopyMetadataProgressIndicator.Msg.Cancel");
			OpRequestUI myOpReq = new OpRequestUI(Workspace.getWorkspace(), msgMessage, msgTitle, msgCancel);
			// delay before the progress dialog is shown
			myOpReq.setDelayBeforeProgressCancelDialog(200);
			myOpReq.exec(this, "doThreadedCopyObject");
			Util.printOutputln("Finished waiting on Copy");
		} catch (Exception ex) {
			// Unlike checkout and undo check-out, a failure here is only written to the output log
			// and the user sees no dialog.
			Util.printOutputln("Error encountered while Copying out data " + ex.getMessage());
		}
	}

	public void doThreadedCopyObject() {
		try {
			// The copies go to the workspace's default repository, not to the cached project
			// repository.
			ProjectUtil.copyObjects(m_objectArray, Workspace.getWorkspace().getDefaultRepository());
		} catch (MdException me) {
			MessageUtil.displayMetadataExceptionMessage(me, "Reading");
		}
		Util.printOutputln("disposing of store");
		if (m_store != null) m_store.dispose();
		Util.printOutputln("Finished copy");
	}



	// Fetch methods
	public void onFetch() {
		CMetadata meta;
		try {
			m_objectArray.clear();
			m_store = null;
			TreePath[] paths = getSelectionPaths();
			if (m_projectRepository == null) {
				m_projectRepository = Workspace.getWorkspace().getProjectRepository();
			}
			// An empty selection returns inside the try, so the finally block still runs, with
			// m_store already null.
			if (paths.length == 0) return;
			m_store = MdObjectFactory.createObjectStore();
			Vector isCheckedOutVec = new Vector();
			CMetadata tempMeta;
			for (int i=0; i<paths.length; i++) {
				meta = ((WsTreeNode) paths[i].getLastPathComponent()).getMetadata();
				String metaType = meta.getCMetadataType();
				String metaId = meta.getFQID();
				// Matches objects whose ChangeState attribute contains both this object's FQID and
				// the word Fetch; any match means it has already been fetched.
				String metaPropertyTag = "<XMLSELECT search=\"*[@ChangeState contains '" + metaId + "' AND @ChangeState contains 'Fetch']\"/>";
				// Searches the project repository for objects of the same type as the selected
				// one.
				Vector changeStateVec = MetadataUtil.getMetadataObjectsSubset(MdObjectFactory.getStore(), m_projectRepository.getFQID(), metaType, 392, metaPropertyTag);
				if (changeStateVec.size() > 0) {
					String errorMessage = bundle.messageString("WAdminTree_ChangeManagement.ObjectAlreadyFetched.Text.fmt", meta.getName());
					MessageUtil.displayMessage(errorMessage, JOptionPane.WARNING_MESSAGE);
					// One already-fetched object cancels the whole request: with three selected
					// and the second matching, nothing is fetched, and the first object's copy is
					// dropped from the list.
					m_objectArray.clear();
					return;
				}
				// create object graph
				tempMeta = MdObjectFactory.createComplexMetadataObject(m_store, null, meta);

				m_objectArray.add(tempMeta);
			}
			if (m_projectRepository == null) {
				m_projectRepository = Workspace.getWorkspace().getProjectRepository();
			}
			String msgMessage = bundle.getString("FetchMetadataProgressIndicator.Msg.Message");
			String msgTitle = bundle.getString("FetchMetadataProgressIndicator.Msg.Title");
			String msgCancel = bundle.getString("FetchMetadataProgressIndicator.Msg.Cancel");
			OpRequestUI myOpReq = new OpRequestUI(Workspace.getWorkspace(), msgMessage, msgTitle, msgCancel);
			// delay before the progress dialog is shown
			myOpReq.setDelayBeforeProgressCancelDialog(200);
			myOpReq.exec(this, "doThreadedFetch");
			Util.printOutputln("Finished waiting on fetch");
		} catch (Exception ex) {
			Util.printOutputln("Error encountered while fetching out data" +  ex.getMessage());
		} finally {
			// Runs on every exit, including the early returns and the exception path.
			if (m_store != null) m_store.dispose();
		}

	}


	public void doThreadedFetch() {
		if (m_projectRepository == null) {
			m_projectRepository = Workspace.getWorkspace().getProjectRepository();
		}
		try {
			// Uses the same catch, report and dispose sequence as the checkout worker, with
			// Fetching as the operation label.
			ProjectUtil.fetch(m_objectArray, m_projectRepository);
		} catch (MdException me) {
			MessageUtil.displayMetadataExceptionMessage(me, "Fetching");
		}
		Util.printOutputln("disposing of store");
		if (m_store != null) m_store.dispose();
		Util.printOutputln("Finished fetch");
	}

	/** Change name and description the check-in worker reads. */
	protected String m_strChangeName;
	/**
	 * Written on the UI side before exec and read by doThreadedCheckin, so both must be set before
	 * the worker starts.
	 */
	protected String m_strChangeDesc;

	/**
	 * Checks the selected project objects in: asks for the change name and description
	 * (CheckInDialog), then checks them in on a worker.
	 */
	public void onCheckin() {
		// Works from the selected nodes instead of selection paths; an empty selection or a
		// cancelled dialog ends the method before any work.
		WsTreeNode[] nodes = getSelectedNodes();
		if (nodes.length == 0) return;
		CheckInDialog dlg = new CheckInDialog(Workspace.getWorkspace(), bundle.getString("CheckInDialog.Title.txt"));
		dlg.show();
		if (dlg.getReturnValue() != CheckInDialog.OK) return;
		m_strChangeName = dlg.getChangeName();
		m_strChangeDesc = dlg.getChangeDesc();
		// A new vector holding the tree's own metadata objects, not store copies, so this path
		// creates no store and the check-in worker disposes nothing.
		m_objectArray = new Vector();
		for (int i = 0; i < nodes.length; i++)
			m_objectArray.add(nodes[i].getMetadata());
		try {
			OpRequestUI myOpReq = new OpRequestUI(Workspace.getWorkspace(), bundle.getString("CheckinMetadataProgressIndicator.Msg.Message"),
				bundle.getString("CheckinMetadataProgressIndicator.Msg.Title"), bundle.getString("CheckinMetadataProgressIndicator.Msg.Cancel"));
			myOpReq.setDelayBeforeProgressCancelDialog(200);
			myOpReq.exec(this, "doThreadedCheckin");
		} catch (Exception ex) {
			MessageUtil.displayMessage(bundle.getString("WarehouseTree.CheckinError.txt") + " " + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
		// The selection is cleared even when the request failed with an error dialog.
		clearSelection();
	}

	public void doThreadedCheckin() {
		if (m_projectRepository == null) {
			m_projectRepository = Workspace.getWorkspace().getProjectRepository();
		}
		try {
			// The check-in takes the change name and description captured from the dialog along
			// with the object list.
			ProjectUtil.checkIn(m_objectArray, m_projectRepository, m_strChangeName, m_strChangeDesc);
		} catch (MdException me) {
			MessageUtil.displayMetadataExceptionMessage(me, "Checkingin");
		}
	}

	// onHistory
	public void onHistory() {
		WsTreeNode selectedNode = getSelectedNode();
		// Reads the single selected node; history is only enabled by the listener when exactly one
		// node is selected.
		CMetadata meta = selectedNode.getMetadata();
		
		Workspace.getWorkspace().getMdObjectFactory();
		MdObjectStore store = MdObjectFactory.createObjectStore();	
		
		// The copy is built from the object's Id rather than its FQID, which the other handlers
		// use.
		CMetadata tempMeta = MdObjectFactory.createComplexMetadataObject(store, null, meta.getName(), meta.getCMetadataType(), meta.getId());
		new ObjectHistoryDialog(tempMeta).show();
		// Disposed after show returns.
		if (store != null) store.dispose();

	}
	
	// group methods
	public void onGroup() {
		Workspace.getWorkspace().getMdObjectFactory();
		MdObjectStore store = MdObjectFactory.createObjectStore();
		CMetadata meta;
		WsTreeNode[] nodes = getSelectedNodes();
		// create and show the dialog
		GroupSelectorDialog dlg = new GroupSelectorDialog(nodes);

		// The repository offered in the dialog comes from the first selected node; objects living
		// in the project repository are grouped against the check-in repository instead.
		String repositoryId = nodes[0].getMetadata().getRepositoryID();
		if (repositoryId.equals(Workspace.getWorkspace().getProjectRepositoryId()))
		{
			repositoryId = Workspace.getWorkspace().getCheckinRepositoryId();
		}
		dlg.setRepository(repositoryId);
		dlg.setStore(store);
		dlg.show();
		// A return value of 1 means the user confirmed a destination tree; any other value skips
		// straight to disposing the store.
		if (dlg.getReturnValue() == 1) {
			Tree destinationTree = dlg.getSelectedTree();
			try {
				Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				for (int j=0; j < nodes.length; j++) {
					meta = nodes[j].getMetadata();
					CMetadata tempMeta = MdObjectFactory.createComplexMetadataObject(store, null, meta.getName(), meta.getCMetadataType(), meta.getFQID());
					Root realMeta = (Root) tempMeta;
					// Folders (type Tree) are re-parented under the destination. Other objects are
					// moved by dropping the tree found by getWarehouseTree, if any, and adding the
					// destination, so their other tree memberships stay.
					if (realMeta.getCMetadataType().equals("Tree")) {
						((Tree) realMeta).setParentTree(destinationTree);
					} else {
						Tree groupedTree = getWarehouseTree(realMeta);
						if (groupedTree != null) {
							realMeta.getTrees().remove(groupedTree);
						}
						realMeta.getTrees().add(destinationTree);
					}
				}
 				// One call saves every change made in the store during the loop.
 				store.updatedMetadataAll();
			} catch (MdException me) {
				MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
			}

			// Restored after both success and MdException, since the catch does not leave the
			// method.
			Workspace.getWorkspace().setCursor(null);		

		}
		// Disposed whether or not the user confirmed the dialog.
		if (store != null) store.dispose();
	}
	
	// returns the tree of the object that belongs to the warehouse application
	public static Tree getWarehouseTree(Root meta) {
		// objects whose FQID contains '$' are skipped
		if (meta.getFQID().indexOf('$') != -1)
			return null;
		// The template names the associations to load: a tree's Groups and each group's
		// SoftwareComponents, requested through the object's Trees property.
		try {
			StringBuffer treeTag = new StringBuffer("<Templates>");
			treeTag.append("<Tree><Groups/></Tree>");
			treeTag.append("<Group><SoftwareComponents/></Group>");
			treeTag.append("</Templates>");
			Vector properties = new Vector();
			properties.add("Trees");
			MetadataUtil.getMetadataAllDepths(meta, null, properties, treeTag.toString(), 268);
			AssociationList trees = meta.getTrees();
			int treeCount = trees.size();
			// Searches tree by tree, then group by group, then component by component, and returns
			// the first tree holding any component whose class identifier equals the literal
			// below.
			for (int j=0; j<treeCount; j++) {
				AssociationList groups = ((Tree) trees.get(j)).getGroups();
				int groupCount = groups.size();
				for (int k=0; k<groupCount; k++) {
					AssociationList softComponents = ((Group) groups.get(k)).getSoftwareComponents();
					int componentCount = softComponents.size();
					for (int l=0; l<componentCount; l++) {
						if (((SoftwareComponent) softComponents.get(l)).getClassIdentifier().equals("com.ralnoro.wadmin.visuals.TheAppWA")) {
							return (Tree) trees.get(j);
						}
					}
				}
			}
			// No tree matched, including when the object has no trees or its groups have no
			// components.
			return null;
		} catch (MdException me) {
			// A lookup failure is shown to the user and the method then returns null, like a
			// missed match.
			MessageUtil.displayMetadataExceptionMessage(me, "Reading");
		}
		return null;
	}
    
    /**
     * This method initializes the Actions for this Tree.
     */
    protected void createActions() {
        // The superclass actions are created first; the protected factory methods below let a
        // subclass swap in its own action types.
        super.createActions();

        m_actCopyObject = createCopyObjectAction();
        m_actChangeManagement = createChangeManagementAction();	
        m_actCheckout = createCheckoutAction();
        m_actUndoCheckout = createUndoCheckoutAction();
        m_actFetch = createFetchAction();
        m_actHistory = createHistoryAction();
        m_actGroup = createGroupAction();
        // Check-in is built directly rather than through an overridable factory method.
        m_actCheckin = new cCheckinAction(this);
    }


    /**
     * Creates CopyObject action.
     */
    protected WsAbstractAction createCopyObjectAction() {
        return new cCopyObjectAction(this);
    }	

    /**
     * Creates ChangeManagement action.
     */
    protected WsAbstractAction createChangeManagementAction() {
        return new cChangeManagementAction(this);
    }	

	/**
	 * Creates Checkout action.
	 */
	protected WsAbstractAction createCheckoutAction() {
		return new cCheckoutAction(this);
	}   

	/**
	 * Creates Undo checkout action.
	 */
	protected WsAbstractAction createUndoCheckoutAction() {
		return new cUndoCheckoutAction(this);
	}  

	/**
	 * Creates Fetch action.
	 */
	protected WsAbstractAction createFetchAction() {
		return new cFetchAction(this);
	}

	/**
	 * Creates History action.
	 */
	protected WsAbstractAction createHistoryAction() {
		return new cHistoryAction(this);
	}   

	/**
	 * Creates Group action.
	 */
	protected WsAbstractAction createGroupAction() {
		return new cGroupAction(this);
	}   

	/**
	 * Resolves an id to a display name: first as a Person, then, if that lookup throws, as an
	 * Identity; null if both fail.
	 */
	protected String getUserNameOfPersonWhoOwnsObject(String id)
	{		
		CMetadata personMeta = MdObjectFactory.createComplexMetadataObjectServerStoreOnly("none", "Person", id);
		CMetadata identityMeta = MdObjectFactory.createComplexMetadataObjectServerStoreOnly("none", "Identity", id);
		StringBuffer personBuff = new StringBuffer();
		// Builds a template such as <Person Id="X" Name="" /> from the object's type and FQID, so
		// the query fills in the Name attribute.
		personBuff.append("<"); 
		personBuff.append(personMeta.getCMetadataType());
		personBuff.append(" Id=\"");
		personBuff.append(personMeta.getFQID());
		personBuff.append("\" Name=\"\" />");
		try 
		{
			// Only the server store is queried; the name is read afterwards from personMeta, which
			// the query is expected to populate.
			MetadataUtil.getMetadataObjects(MdObjectFactory.getStore(), personBuff.toString(), "", 256);
			return personMeta.getName();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			StringBuffer identBuff = new StringBuffer();
			identBuff.append("<"); 
			identBuff.append(identityMeta.getCMetadataType());
			identBuff.append(" Id=\"");
			identBuff.append(identityMeta.getFQID());
			identBuff.append("\" Name=\"\" />");
			try 
			{
				MetadataUtil.getMetadataObjects(MdObjectFactory.getStore(), identBuff.toString(), "", 256);
				return identityMeta.getName();
			}
			catch (MdException mdex)
			{
				return null;
			}
		}
	}



    /**
     * Creates the Selection Listener for this tree.
     *
     * @return TreeSelectionListener
     */
    protected TreeSelectionListener createSelectionListener() {
        // Called by the superclass to obtain the listener that keeps the action states in step
        // with the selection.
        return new cSelectionListener();
    }   

	/**
	 * The Selection Listener for this tree. This method is executed
	 * every time the tree selection changes.
	 */
	public class cSelectionListener implements TreeSelectionListener {
		/**
		 * Called whenever the value of the selection changes.
		 * @param e the event that characterizes the change.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			// Cleared first so a checkout owner shown for a previous selection does not stay on
			// the status bar.
			Workspace.getWorkspace().setStatusText(" ");
			
			int cmMode = Workspace.getWorkspace().getChangeManagementState();
			
			// Each flag starts permissive and is narrowed by the node loop; checkout and check-in
			// flags start true only when change management is on.
			boolean isCheckedOutReachable = (cmMode == Workspace.CHANGEMANAGEMENT_ON);
			boolean isCheckedInReachable = isCheckedOutReachable;
			boolean isFolder = false;
			boolean isCopyReachable = true;
			boolean isPasteReachable = false;
			boolean isRenameReachable = false;
			String repository = null;
			boolean isDeleteable = true;
			boolean isHistoryReachable = true;
			boolean isGroupable = true;
			boolean iscubeReachable = true;
			boolean isCubeFetchable = true;
			boolean isolapschemaReachable = true;
			// check-in and undo check-out need project objects that are checked out (or new)
			boolean isProjectCopy = cmMode == Workspace.CHANGEMANAGEMENT_ON;
			WsTreeNode[] nodes = getSelectedNodes();
			int nodeCount = nodes.length;

			// load the project repository if needed
			if (m_projectRepository  == null && cmMode == Workspace.CHANGEMANAGEMENT_ON)
			{
				m_projectRepository = Workspace.getWorkspace().getProjectRepository();
			}
			
			for (int i=0; i<nodeCount; i++) {

				CMetadata metaTmp = nodes[i].getMetadata();

				// if any Environment object is selected
				if (metaTmp == null || metaTmp.getCMetadataType().equals("Environment")) {
					isCopyReachable = false;	
					break;
				}

				// if any folder is selected
				if (metaTmp == null || metaTmp.getCMetadataType().equals("Tree")) {
					isFolder = true;
				}

				// if cube is selected
				if (metaTmp == null || metaTmp.getCMetadataType().equals("Cube")) {
					iscubeReachable = false;
				}

				// if olapschema is selected
				if (metaTmp == null || metaTmp.getCMetadataType().equals("OLAPSchema")) {
					isolapschemaReachable = false;
				}

				// if multiple object are selected from different repositories
				if (repository == null) {
					repository = metaTmp.getRepositoryID();
				} else if (!repository.equals(metaTmp.getRepositoryID())) {
					isGroupable = false;
				}
				
				if (cmMode == Workspace.CHANGEMANAGEMENT_ON)
				{
					// A checked-out node blocks checkout. Its Checkout ChangeState query can also
					// block fetch, and after fetch is blocked no further queries run. A node that
					// is not checked out clears isCheckedOutReachable instead.
					if (nodes[i].getMetadata().isCheckedOut()) 
					{
						isCheckedInReachable = false;
						Vector isCheckedOutVec = new Vector();
						try {
							if ((Workspace.getWorkspace().getMyIdentityID()).compareToIgnoreCase(((Root) nodes[i].getMetadata()).getLockedBy()) != 0) {
								boolean isOwnLock = false;
							}
							if (isCubeFetchable == true) {
								String metaType = metaTmp.getCMetadataType();
								String metaId = metaTmp.getFQID();
								String metaPropertyTag = "<XMLSELECT search=\"*[@ChangeState contains '" + metaId + "' AND @ChangeState contains 'Checkout']\"/>";
								Vector changeStateVec = MetadataUtil.getMetadataObjectsSubset(MdObjectFactory.getStore(), m_projectRepository.getFQID(), metaType, 392, metaPropertyTag);
								if (changeStateVec.size() > 0) isCubeFetchable = false;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					} else {
						isCheckedOutReachable = false;
					}
				}
				
				
				// Every node must live in the project repository with a ChangeState starting with
				// Checkout or New; a null state, say, turns check-in and undo check-out off.
				String state = metaTmp.getAttribute("ChangeState");
				if (!metaTmp.getRepositoryID().equals(Workspace.getWorkspace().getProjectRepositoryId())
					|| state == null || !(state.startsWith("Checkout") || state.startsWith("New")))
					isProjectCopy = false;

				// check if every object is deleteable
				if (!nodes[i].isDeleteable()) isDeleteable = false;
			}


			// check whether the selection is empty
			if (nodeCount == 0) {
				// With nothing selected every action gated on isCopyReachable is disabled.
				isCopyReachable = false;
			}

			// deactivate the previously active node
			if (m_nodeActive != null && m_bActive) {
				// The previously active node gives back its UI components before a new active node
				// is chosen.
				m_nodeActive.updateWorkspaceUIComponents(false);
			}

			// if only one node is selected
			if (nodeCount == 1) {
				// make the selected node the active one
				m_nodeActive = nodes[0];
				if (m_bActive) {
					m_nodeActive.updateWorkspaceUIComponents(true);
				}

				// state of rename and paste item depend on selected node
				isRenameReachable = m_nodeActive.isRenameable();
				// Paste is only considered for a single selection; the final paste rule also needs
				// a folder or a blocked copy and available clipboard content.
				isPasteReachable = true;

				// show who has checked out the selected object
				if (isCopyReachable && isCheckedOutReachable) {
					// Reached only when change management is on and the object is checked out; the
					// owner's name is looked up from the lock holder's id.
					String lockedBy = ((Root) m_nodeActive.getMetadata()).getLockedBy();
					String ownerName = getUserNameOfPersonWhoOwnsObject(lockedBy);
					if (ownerName != null) {
						String statusText = bundle.messageString("WAdminTree_ChangeManagement.UserCheckout.txt", ownerName);
						Workspace.getWorkspace().setStatusText(statusText);
					}
				}

				// unselect the current active node
			} else {
				// With zero or several nodes selected no node is active.
				m_nodeActive = null;
			}

			// set visibility of the items
			m_actCopy.setEnabled(isCopyReachable && WsMetadataCopyUtil.isCopySupported(nodes));
			m_actPaste.setEnabled((!isCopyReachable || isFolder) && isPasteReachable && WsMetadataCopyUtil.isPasteAvailable());
			m_actRename.setEnabled(isCopyReachable && cmMode == Workspace.CHANGEMANAGEMENT_OFF && nodeCount == 1 && isRenameReachable);
			m_actDelete.setEnabled(isCopyReachable && cmMode == Workspace.CHANGEMANAGEMENT_OFF && isDeleteable);
			m_actChangeManagement.setEnabled(cmMode != Workspace.CHANGEMANAGEMENT_OFF);
			m_actCheckout.setEnabled(isCopyReachable && iscubeReachable && isolapschemaReachable && cmMode == Workspace.CHANGEMANAGEMENT_ON && isCheckedInReachable);	
			m_actFetch.setEnabled(isCopyReachable && iscubeReachable && isolapschemaReachable && cmMode == Workspace.CHANGEMANAGEMENT_ON && isCubeFetchable);	
			m_actHistory.setEnabled(isCopyReachable && cmMode != Workspace.CHANGEMANAGEMENT_OFF && nodeCount == 1);
			// Check-in and undo check-out share one rule: every selected object is a checked-out
			// or new project copy.
			m_actCheckin.setEnabled(isCopyReachable && isProjectCopy);
			m_actUndoCheckout.setEnabled(isCopyReachable && isProjectCopy);
			m_actGroup.setEnabled(isCopyReachable && cmMode == Workspace.CHANGEMANAGEMENT_OFF && isGroupable);
			
		}

	}



	/**
	 * The Copy Object action.
	 */
	protected static class cCopyObjectAction extends WsAbstractAction {

		private final WAdminTree_ChangeManagement tree;
		/**
		 * Constructor.
		 */
		public cCopyObjectAction(WAdminTree_ChangeManagement tree) {
			// Takes its label resources from WAdminTree_Warehouse.bundle, not this class's bundle,
			// and starts disabled until the selection listener enables it.
			super(WAdminTree_Warehouse.bundle, "Tree.ChangeManagement.CopyObject");

			this.tree = tree;
			setMenuSupportId("copyobject");
			setEnabled(false);
		}

		/**
		 * This method is called when the action is activated.  It calls the onCopyObject method
		 * of the tree.
		 * @see#onCopyObject()
		 */
		public void actionPerformed(ActionEvent e) {
			tree.onCopyObject();
		}

	}
	
	/**
	 * Change Management parent action.
	 */
	protected static class cChangeManagementAction extends WsAbstractAction {

		private final WAdminTree_ChangeManagement tree;
		/**
		 * Constructor.
		 */
		public cChangeManagementAction(WAdminTree_ChangeManagement tree) {
			// No menu support id is set because this action only heads the submenu.
			super(bundle, "Tree.ChangeManagement");

			this.tree = tree;
		}

		/**
		 * Does nothing; this action only provides the change management menu.
		 */
		public void actionPerformed(ActionEvent e) {
		}

	}
	
	/**
	 * The Checkout action.
	 */
	protected static class cCheckoutAction extends WsAbstractAction {

		private final WAdminTree_ChangeManagement tree;
		/**
		 * Constructor.
		 */
		public cCheckoutAction(WAdminTree_ChangeManagement tree) {
			// Unlike copy, undo check-out and check-in, it is not disabled here; the selection
			// listener sets its state on the first selection change.
			super(bundle, "Tree.ChangeManagement.Checkout", true);

			this.tree = tree;
			setMenuSupportId("checkout");
		}

		/**
		 * This method is called when the action is activated.  It calls the onCheckout method
		 * of the tree.
		 * @see#onCheckout()
		 */
		public void actionPerformed(ActionEvent e) {
			tree.onCheckout();
		}

	}
	   
	/**
	 * The Undo Checkout action.
	 */
	protected static class cUndoCheckoutAction extends WsAbstractAction {

		private final WAdminTree_ChangeManagement tree;
		/**
		 * Constructor.
		 */
		public cUndoCheckoutAction(WAdminTree_ChangeManagement tree) {
			super(bundle, "Tree.ChangeManagement.UndoCheckout", true);

			this.tree = tree;
			setMenuSupportId("undocheckout");
			// Starts disabled; only the selection listener's project-copy rule enables it.
			setEnabled(false);
		}

		/**
		 * This method is called when the action is activated.  It calls the onUndoCheckout method
		 * of the tree.
		 * @see#onUndoCheckout()
		 */
		public void actionPerformed(ActionEvent e) {
			tree.onUndoCheckout();
		}

	}

	/**
	 * The Fetch action.
	 */
	protected static class cFetchAction extends WsAbstractAction {

		private final WAdminTree_ChangeManagement tree;
		/**
		 * Constructor.
		 */
		public cFetchAction(WAdminTree_ChangeManagement tree) {
			// Stays enabled until the first selection change lets the listener apply the fetch
			// rule.
			super(bundle, "Tree.ChangeManagement.Fetch", true);

			this.tree = tree;
			setMenuSupportId("fetch");
		}

		/**
		 * This method is called when the action is activated.  It calls the onFetch method
		 * of the tree.
		 * @see#onFetch()
		 */
		public void actionPerformed(ActionEvent e) {
			tree.onFetch();
		}

	}

	/**
	 * The History action.
	 */
	protected static class cHistoryAction extends WsAbstractAction {

		private final WAdminTree_ChangeManagement tree;
		/**
		 * Constructor.
		 */
		public cHistoryAction(WAdminTree_ChangeManagement tree) {
			// Stays enabled until the first selection change; the listener then allows it only for
			// a single selected node.
			super(bundle, "Tree.ChangeManagement.History");

			this.tree = tree;
			setMenuSupportId("history");
		}

		/**
		 * This method is called when the action is activated.  It calls the onHistory method
		 * of the tree.
		 * @see#onHistory()
		 */
		public void actionPerformed(ActionEvent e) {
			tree.onHistory();
		}

	}


	/**
	 * The Check In action.
	 */
	protected static class cCheckinAction extends WsAbstractAction {

		private final WAdminTree_ChangeManagement tree;

		public cCheckinAction(WAdminTree_ChangeManagement tree) {
			super(bundle, "Tree.ChangeManagement.Checkin", true);
			this.tree = tree;
			setMenuSupportId("checkin");
			// Starts disabled, like undo check-out, since both use the same project-copy rule.
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			tree.onCheckin();
		}
	}

	/**
	 * The group action.
	 */
	protected static class cGroupAction extends WsAbstractAction {

		private final WAdminTree_ChangeManagement tree;
		/**
		 * Constructor.
		 */
		public cGroupAction(WAdminTree_ChangeManagement tree) {
			// Stays enabled until the first selection change; the listener then allows it only
			// with change management off and a single-repository selection.
			super(bundle, "Tree.ChangeManagement.Group");

			this.tree = tree;
			setMenuSupportId("group");
		}

		/**
		 * This method is called when the action is activated.  It calls the onGroup method
		 * of the tree.
		 * @see#onGroup()
		 */
		public void actionPerformed(ActionEvent e) {
			tree.onGroup();
		}

	}

	
}
