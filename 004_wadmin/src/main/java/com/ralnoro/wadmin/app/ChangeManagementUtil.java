/*
 * Drives the change-management commands: check out, check in, undo check out, clear project and
 * fetch, from the permission checks that decide whether a command is offered to the requests sent
 * to the metadata server. Each public command first refuses objects that WsLockManager reports as
 * locked and asks the user to confirm where needed. It then hands a WsAbstractOperation to an
 * OpRequestUI, which runs it behind a cancel dialog. The check-out, check-in, undo and clear
 * helpers build an XML request string, send it through the OMI utility's DoRequest, and pass the
 * response Document to CMListenerManager, which fills its maps and fires created, updated and
 * deleted events. Check-in keeps the change name and description from its wizard in static fields
 * that the check-in helpers read later, so checkIn must set them before its operation runs.
 */
package com.ralnoro.wadmin.app;

import com.ralnoro.metadata.Util;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.app.wizards.CheckInWizard;
import com.ralnoro.wadmin.visuals.ClearProjectDialog;
import com.ralnoro.wadmin.visuals.OperationUIAdapter;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractOperation;
import com.ralnoro.workspace.WsLockManager;
import com.ralnoro.workspace.changemanagement.CMEvent;
import com.ralnoro.workspace.changemanagement.CMListenerManager;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;

/**
 * All members are static and the private constructor blocks instantiation, so every command is
 * reached through the class itself.
 */
public class ChangeManagementUtil
{
	/**
	 * Message and title texts for every dialog and progress message come from this bundle;
	 * formatString fills the key's parameter with a name.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(ChangeManagementUtil.class);
	/**
	 * A run of blanks formatted into each operation's first progress message; run later replaces
	 * that message with the name of the object or project being processed.
	 */
	private static final String TEMPLATE_STRING_VALUE = "                                                            ";
	/**
	 * Copied from the check-in wizard by checkIn and read by checkInObject and checkInObjects
	 * while the operation runs. Being static, they are shared by all check-ins and hold the values
	 * from the last wizard that finished.
	 */
	private static String m_changeName;
	private static String m_changeDesc;
	
	private ChangeManagementUtil()
	{}
	
	/******************************************************
     *
     * Check Out implementation
     *
     ******************************************************/
	public static boolean isCheckOutAllowed(SimpleBrowseObject object)
	{
		// The gates apply in order: change management off, a change state beginning with CHECK, an
		// ID inside the Project repository, and finally the logical object's own rule. The first
		// gate that applies decides the answer.
		if (Workspace.getWorkspace().getChangeManagementState() == 
			Workspace.CHANGEMANAGEMENT_OFF)
		{
			// checkout option should never show up when
			// change management is off
			return false;
		}
		
		// toUpperCase makes the prefix test case-insensitive, so a state such as "Checkout: x"
		// gives false, as does any other state starting with "check". A null state passes on to
		// the next gate.
		String sChangeState = object.getChangeState();
		if (sChangeState != null && 
			sChangeState.toUpperCase().startsWith("CHECK"))
			return false;
		
		// The first eight characters of the object's ID are compared with the Project repository
		// ID. If that ID can't be read, the RemoteException is reported and the check falls
		// through to the logical object instead of refusing.
		try
		{
			// Do not allow checkouts off objects in the Project repository
			String sProjectReposID = Workspace.getWorkspace().getProjectRepositoryId();
			if (sProjectReposID != null && 
				sProjectReposID.equals(object.getID().substring(0, 8)))
				return false;
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		
		try
		{		
			// An object the converter can't map comes back null and is refused. Each conversion
			// error is shown to the user and also ends in false.
			LogicalObjectInterface lob = 
				ObjectConverter.getInstance().convertToLogicalObject(object);
			if (lob == null)
				return false;
			return lob.ischeckOutAllowed();
		}
		catch(LogicalTypeException ex)
		{
			MessageUtil.displayMessage(
				ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}		
		catch(MdException ex)
		{
		    MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
		
		return false;
	}
	
	public static void checkOut(SimpleObject[] aObjects)
	{
		// A single locked object stops the whole batch; isAnyObjectInUse has already shown the
		// warning naming it, so nothing more is reported here.
		if (isAnyObjectInUse(aObjects, 
			"ChangeManagementUtil.ObjectInUseNoCheckout.Text.fmt"))
			return;	

		OpRequestUI request = new OpRequestUI(Workspace.getWorkspace()); 
		// display cancel dialog immediately
		request.setDelayBeforeProgressCancelDialog(0); 
		// CheckOutOperation2 sends every object in a single request rather than one request per
		// object.
		request.executeWithCancel(new CheckOutOperation2(aObjects, request));
		Workspace.getLogger(ChangeManagementUtil.class.getName()).
			debug("Finished checking out");			
	}
	
	/**
	 * Per-object variant: cancellation is polled before each object, so an object whose request
	 * was already sent completes and only the later ones are skipped.
	 */
	private static class CheckOutOperation extends WsAbstractOperation
	{
    	private SimpleObject[] m_aObjects;
		private OpRequestUI m_opUI;
		
    	public CheckOutOperation(SimpleObject[] aObjects, OpRequestUI opUI)
    	{
    		super(opUI);
    		m_aObjects = aObjects;
    		m_opUI = opUI;
    		
    		opUI.setMessage(bundle.formatString(
    			"ChangeManagementUtil.CheckOut.Message.fmt", TEMPLATE_STRING_VALUE));
    		opUI.setTitle(bundle.getString(
				"ChangeManagementUtil.CheckOut.Title.txt"));
    	}
    	    	
		/**
		 * Main body of the operation.
		 */
		public void run()
		{
	 		// Cancellation is polled both through the operation itself and through an adapter over
	 		// the same OpRequestUI.
	 		OperationUserInteractionInterface op = new OperationUIAdapter(m_opUI);
			
	 		for (int iObject = 0; iObject < m_aObjects.length; iObject++)
	        	{
		        	if (isOperationCancelled() || 
		        		op.isOperationCancelled())
		        	{
		        		return;
		        	}
		        	// update message on progress dialog
		        	updateProgress(bundle.formatString(
		        		"ChangeManagementUtil.CheckOut.Message.fmt", m_aObjects[iObject].getName()
		        		));
					checkOutObject(m_aObjects[iObject]);
		        	Util.printLogln(m_aObjects[iObject].getName() + " checked out");
					Workspace.getDefaultLogger().debug(m_aObjects[iObject].getName() + 
						" checked out");			
	        	}
		}		
    }
	
	/**
	 * Batch variant: one progress message and one checkOutObjects call for the whole array, and
	 * run never polls for cancellation itself.
	 */
	private static class CheckOutOperation2 extends WsAbstractOperation
	{
    	private SimpleObject[] m_aObjects;
		private OpRequestUI m_opUI;
		
    	public CheckOutOperation2(SimpleObject[] aObjects, OpRequestUI opUI)
    	{
    		super(opUI);
    		m_aObjects = aObjects;
    		m_opUI = opUI;
    		
    		opUI.setMessage(bundle.formatString(
    			"ChangeManagementUtil.CheckOut.Message.fmt", TEMPLATE_STRING_VALUE));
    		opUI.setTitle(bundle.getString(
				"ChangeManagementUtil.CheckOut.Title.txt"));
    	}
    	    	
		/**
		 * Main body of the operation.
		 */
		public void run()
		{
	 		new OperationUIAdapter(m_opUI);
			
	 	   	updateProgress(bundle.getString("ChangeManagementUtil.CheckOutMultipleObjects.txt"));	
			checkOutObjects(m_aObjects);
		}		
    }
	
	private static void checkOutObject(SimpleObject aObject)
	{
		try
		{
			// Builds a request of the form <CheckoutLogical><Metadata><T
			// ID="id"/></Metadata><ProjectReposid>fqid</ProjectReposid><Ns>SAS</Ns><Flags>1032</Flags><Options/></CheckoutLogical>,
			// where T is the object's metadata type and fqid is the Project repository's FQID.
			StringBuffer sbXML = new StringBuffer();
			int flags = 1032;
	
			sbXML.append("<CheckoutLogical><Metadata>");
			sbXML.append("<").append(aObject.getMetadataType());
			sbXML.append(" ID=\"").append(aObject.getID()).append("\"/>");
			
			sbXML.append("</Metadata>");
			sbXML.append("<ProjectReposid>").append(Workspace.getWorkspace().
					getProjectRepository().getFQID()).append("</ProjectReposid>");
			sbXML.append("<Ns>SAS</Ns>");	
			sbXML.append("<Flags>").append(flags).append("</Flags>");			
			sbXML.append("<Options/></CheckoutLogical>");		
			
			Util.printLogln("Checkout XML: " + sbXML.toString());
			
			try
			{
				// DoRequest sends the XML to the metadata server and returns the response as a DOM
				// Document, which the listener manager reads next.
				Document ioutDoc =
							Workspace.getMdFactory().getOMIUtil().
								DoRequest(sbXML.toString(), false);
				
				// When no listener manager exists, the check-out still happens on the server but
				// no events are fired. Otherwise the maps are filled from the response before the
				// two events are built, because each event takes its object collection from the
				// manager's getters: project objects for created, primary objects for updated.
				CMListenerManager cmManager = CMListenerManager.getInstance();
				if (cmManager != null)
				{
					cmManager.populateCheckOutMaps(ioutDoc);
					cmManager.fireCMObjectsCreated(new CMEvent(ioutDoc, 
						null, 
						cmManager.getProjectObjectsCreated(),
			    		"CHECKOUT"));
					cmManager.fireCMObjectsUpdated(new CMEvent(ioutDoc, 
						cmManager.getPrimaryObjectsUpdated(),
						null, 
						"CHECKOUT"));
				}
			}
			catch (MdException e)
			{
			    MessageUtil.displayMetadataExceptionMessage(e, "Checkingout");
			}
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}
	
	private static void checkOutObjects(SimpleObject[] aObjects)
	{
		try
		{
			// Same request as checkOutObject with one element per object inside Metadata, so two
			// objects give <Metadata><T1 ID="a"/><T2 ID="b"/></Metadata> and a single server call.
			// An empty array sends an empty Metadata element.
			StringBuffer sbXML = new StringBuffer();
			int flags = 1032;

			sbXML.append("<CheckoutLogical><Metadata>");
			for (int iObject = 0; iObject < aObjects.length; iObject++)
			{
				SimpleObject object = aObjects[iObject];
				sbXML.append("<").append(object.getMetadataType());
				sbXML.append(" ID=\"").append(object.getID()).append("\"/>");
			}
			sbXML.append("</Metadata>");
			
			sbXML.append("<ProjectReposid>").append(Workspace.getWorkspace().
				getProjectRepository().getFQID()).append("</ProjectReposid>");
			sbXML.append("<Ns>SAS</Ns>");	
			sbXML.append("<Flags>").append(flags).append("</Flags>");			
			sbXML.append("<Options/></CheckoutLogical>");		
			
			Util.printLogln("Checkout XML: " + sbXML.toString());
			
			try
			{
				Document ioutDoc =
						Workspace.getMdFactory().getOMIUtil().
							DoRequest(sbXML.toString(), false);
				
				// The response covers every object in the batch, so the maps are filled and the
				// events fired once for the whole request.
				CMListenerManager cmManager = CMListenerManager.getInstance();
			
				if (cmManager != null)
				{
					cmManager.populateCheckOutMaps(ioutDoc);
					cmManager.fireCMObjectsCreated(new CMEvent(ioutDoc, 
						null, 
						cmManager.getProjectObjectsCreated(),
						"CHECKOUT"));
					cmManager.fireCMObjectsUpdated(new CMEvent(ioutDoc, 
						cmManager.getPrimaryObjectsUpdated(),
						null, 
						"CHECKOUT"));
				}
			}
			catch (MdException e)
			{
			    MessageUtil.displayMetadataExceptionMessage(e, "Checkingout");
			}
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}
	
	/******************************************************
     *
     * Fetch implementation
     *
     ******************************************************/
	public static boolean isFetchAllowed(SimpleObject object)
	{
		// Fetch is never offered: the answer is false for every object.
		return false;
	}
	
	public static void fetch(SimpleObject[] aObjects)
	{	
		// Unlike the other commands, fetch does not check locks before running.
		OpRequestUI request = new OpRequestUI(Workspace.getWorkspace()); 
		// display cancel dialog immediately
		request.setDelayBeforeProgressCancelDialog(0); 
		request.executeWithCancel(new FetchOperation(aObjects, request));
		Workspace.getLogger(ChangeManagementUtil.class.getName()).
			debug("Finished fetching");			
	}
	
	/**
	 * Walks the objects, updating the progress message and logging each name. No request is sent
	 * to the server.
	 */
	private static class FetchOperation extends WsAbstractOperation
	{
    	private SimpleObject[] m_aObjects;
		private OpRequestUI m_opUI;
		
    	public FetchOperation(SimpleObject[] aObjects, OpRequestUI opUI)
    	{
    		super(opUI);
    		m_aObjects = aObjects;
    		m_opUI = opUI;
    		
    		opUI.setMessage(bundle.formatString(
    			"ChangeManagementUtil.Fetch.Message.fmt", TEMPLATE_STRING_VALUE));
    		opUI.setTitle(bundle.getString(
				"ChangeManagementUtil.Fetch.Title.txt"));
    	}
    	    	
		/**
		 * Main body of the operation.
		 */
		public void run()
		{
	 		OperationUserInteractionInterface op = 
	 			new OperationUIAdapter(m_opUI);
			
	 		for (int iObject = 0; iObject < m_aObjects.length; iObject++)
	        	{
		        	if (isOperationCancelled() || 
		        		op.isOperationCancelled())
		        	{
		        		return;
		        	}
		        	
		        	// update message on progress dialog
		        	updateProgress(bundle.formatString(
		        		"ChangeManagementUtil.Fetch.Message.fmt", m_aObjects[iObject].getName()
		        		));
		        	Util.printLogln(m_aObjects[iObject].getName() + " fetched");	        		
	        	}
		}
	}
	
	
	
	/******************************************************
     *
     * Check In implementation
     *
     ******************************************************/
	public static boolean isCheckInAllowed(SimpleObject object)
	{
		// Unlike check out, a null Project repository ID or a failure to read it allows the
		// check-in. Only an object whose eight-character ID prefix names a different repository is
		// refused.
		if (Workspace.getWorkspace().getChangeManagementState() == 
			Workspace.CHANGEMANAGEMENT_OFF)
		{
			// checkin option should never show up when
			// change management is off
			return false;
		}
		
		try	
		{
			// Only objects in the Project repository can be checked in
			String sProjectReposID = Workspace.getWorkspace().getProjectRepositoryId();
			if (sProjectReposID == null || 
				sProjectReposID.equals(object.getID().substring(0, 8)))
				return true;
			else
				return false;
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		
		return true;
	}

	public static void checkIn(SimpleObject[] aObjects)
	{
		try
		{
			// Locks are screened twice: here on the selection, and again after the wizard on the
			// objects it finally chose, which can differ from aObjects.
			if (isAnyObjectInUse(aObjects, 
				"ChangeManagementUtil.ObjectInUseNoCheckin.Text.fmt"))
				return;	
			
			TypeInterface[] aSupportedTypes = 
				Factory.getInstance().getTypesSupported();
			LogicalObjectInterface[] aLogicalObjects = ObjectConverter.getInstance().
				convertToLogicalObjects(aObjects);

			// The wizard receives the logical forms of the selected objects and every supported
			// type, and later supplies the change name, the description and the final object set.
			CheckInWizard wizard = 
			new CheckInWizard(aLogicalObjects, aSupportedTypes, "");
			
			wizard.show();
			// A return value of 2 ends the check-in with nothing sent; the wizard is disposed on
			// both paths, and its data is read after dispose.
			if (wizard.getReturnValue() == WAStandardDialog.CANCEL)
			{
				wizard.dispose();
				return;
			}
			wizard.dispose();
			
			// Asks the Project repository for Root objects whose ChangeState matches Checkout. The
			// store exists only for this query and is disposed straight after.
			String sOptions = "<XMLSELECT Search=\"*[@ChangeState ? 'Checkout']\"/>";

			MdObjectStore store = Workspace.getMdFactory().
			createObjectStore(null, "ChangeManagementUtil: checkIn");

			List listObjects = Workspace.getMdFactory().
			getOMIUtil().getMetadataObjectsSubset(store,
					Workspace.getWorkspace().
				getProjectRepository().getFQID(), "Root", 408, sOptions);	

			store.dispose();
			List lExistingObjects = new ArrayList();
			
			// Each change state keeps what follows the colon and one more character: "Checkout:
			// ABC" gives "ABC", and a state without a colon keeps everything from index 1. The
			// list goes to the operation as lCheckOuts for populateCheckInMaps.
			for(int i = 0; i < listObjects.size() ; i++)
			{
				Root object = (Root)listObjects.get(i);
				String changeState = object.getChangeState();
				lExistingObjects.add(changeState.substring(changeState.indexOf(":") + 2));
			}
					
			// Stored statically so that the check-in helpers, run later by the operation, build
			// their request with these values.
			m_changeName = (String)wizard.getWizardData("CHANGENAME");
			m_changeDesc = (String)wizard.getWizardData("CHANGEDESC");
			
			// getCheckInObjectIDs maps each type key to a list of ExportItemInterface. They are
			// flattened into SimpleObjectImpl instances carrying name, ID, metadata type and
			// public type, in map iteration order.
			Map lObjects = wizard.getCheckInObjectIDs();
			Iterator iter = lObjects.keySet().iterator();
			ArrayList alObjects = new ArrayList();
			
			while(iter.hasNext())
			{
				String type = (String)iter.next();
				List items = (List)lObjects.get(type);
				for(int i=0; i<items.size(); i++)
				{
					ExportItemInterface item = (ExportItemInterface)items.get(i);
					SimpleObject so = new SimpleObjectImpl(
						item.getName(), item.getID(), 
						item.getTypeInterface().getMetadataType(), 
						item.getTypeInterface().getPublicType());
					alObjects.add(so);	
				}
			}
			SimpleObject[] aSimpleObjects = (SimpleObject[])alObjects.toArray(new SimpleObject[alObjects.size()]);
	
			if (isAnyObjectInUse(aSimpleObjects, 
			"ChangeManagementUtil.ObjectInUseNoCheckin.Text.fmt"))
			return;	
		
		
			OpRequestUI request = new OpRequestUI(Workspace.getWorkspace()); 
			// display cancel dialog immediately
			request.setDelayBeforeProgressCancelDialog(0); 
			// The operation receives the flattened wizard selection, not the original aObjects,
			// together with the labels of existing check-outs.
			request.executeWithCancel(new CheckInOperation2(aSimpleObjects, request, lExistingObjects));
			Workspace.getLogger(ChangeManagementUtil.class.getName()).
			debug("Finished checking in");	
		}
		catch(LogicalTypeException ex)
		{
			// Each failure in this method is reported here, and no operation is started.
			MessageUtil.displayMessage(
				ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}		
		catch(MdException ex)
		{
		    MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
	}
	
	/**
	 * Per-object variant: each object gets its own checkInObject call with the same lCheckOuts
	 * list, and cancellation is polled before each one.
	 */
	private static class CheckInOperation extends WsAbstractOperation
	{
    	private SimpleObject[] m_aObjects;
		private OpRequestUI m_opUI;
		private List m_lCheckOuts;
		
    	public CheckInOperation(
    		SimpleObject[] aObjects, OpRequestUI opUI, List lCheckOuts)
    	{
    		super(opUI);
    		m_aObjects = aObjects;
    		m_opUI = opUI;
    		m_lCheckOuts = lCheckOuts;
    		
    		opUI.setMessage(bundle.formatString(
    			"ChangeManagementUtil.CheckIn.Message.fmt", TEMPLATE_STRING_VALUE));
    		opUI.setTitle(bundle.getString(
				"ChangeManagementUtil.CheckIn.Title.txt"));
    	}
    	    	
		/**
		 * Main body of the operation.
		 */
		public void run()
		{
	 		OperationUserInteractionInterface op = 
	 			new OperationUIAdapter(m_opUI);
			
	 		for (int iObject = 0; iObject < m_aObjects.length; iObject++)
	        	{
		        	if (isOperationCancelled() || 
		        		op.isOperationCancelled())
		        	{
		        		return;
		        	}
		        	
		        	// update message on progress dialog
		        	updateProgress(bundle.formatString(
		        		"ChangeManagementUtil.CheckIn.Message.fmt", m_aObjects[iObject].getName()
		        		));
					checkInObject(m_aObjects[iObject], m_lCheckOuts);
		        	Util.printLogln(m_aObjects[iObject].getName() + " checked in");
	        	}
		}
	}
	
	/**
	 * Batch variant: one progress message and a single checkInObjects call that covers every
	 * object.
	 */
	private static class CheckInOperation2 extends WsAbstractOperation
	{
    	private SimpleObject[] m_aObjects;
		private OpRequestUI m_opUI;
		private List m_lCheckOuts;
		
    	public CheckInOperation2(
    		SimpleObject[] aObjects, OpRequestUI opUI, List lCheckOuts)
    	{
    		super(opUI);
    		m_aObjects = aObjects;
    		m_opUI = opUI;
    		m_lCheckOuts = lCheckOuts;
    		
    		opUI.setMessage(bundle.formatString(
    			"ChangeManagementUtil.CheckIn.Message.fmt", TEMPLATE_STRING_VALUE));
    		opUI.setTitle(bundle.getString(
				"ChangeManagementUtil.CheckIn.Title.txt"));
    	}
    	    	
		/**
		 * Main body of the operation.
		 */
		public void run()
		{
	 		new OperationUIAdapter(m_opUI);
	 		
            updateProgress(bundle.getString("ChangeManagementUtil.CheckInMultipleObjects.txt"));
			checkInObjects(m_aObjects, m_lCheckOuts);
	        	
		}
	}
	
	private static void checkInObject(
		SimpleObject aObject, List lCheckOuts)
	{
		try
		{
			// Need to make sure change state is set before checking in a new object
			boolean bSuccess = setChangeStateForNewObjects(aObject);
			// When the change state can't be set, an error dialog is shown and no check-in request
			// is sent for this object.
			if (!bSuccess)
			{
				MessageUtil.displayMessage(
					bundle.getString("ChangeManagementUtil.ChangeStateError.CannotSetChangeState.txt"),
					bundle.getString("ChangeManagementUtil.ChangeStateError.Title.txt"),
					JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Only the change name and description pass through cleanStringForXML before being
			// placed inside elements of the request.
			String strCleanChangeName = Workspace.getMdFactory().getOMIUtil().
				cleanStringForXML(m_changeName);
			String strCleanChangeDesc = Workspace.getMdFactory().getOMIUtil().
				cleanStringForXML(m_changeDesc);
						
			StringBuffer sbXML = new StringBuffer();
			int flags = 1032;
			
			sbXML.append("<CheckinLogical><Metadata>");
			sbXML.append("<").append(aObject.getMetadataType());
			sbXML.append(" ID=\"").append(aObject.getID()).append("\"/>");
			
			sbXML.append("</Metadata>");
			sbXML.append("<ProjectReposid>").append(Workspace.getWorkspace().
			 getProjectRepository().getFQID()).append("</ProjectReposid>");			
			sbXML.append("<ChangeName>").append(strCleanChangeName).
				append("</ChangeName>");
			sbXML.append("<ChangeDesc>").append(strCleanChangeDesc).
				append("</ChangeDesc>");
			sbXML.append("<Ns>SAS</Ns>");	
			sbXML.append("<Flags>").append(flags).append("</Flags>");			
			sbXML.append("<Options/></CheckinLogical>");		
			
			Util.printLogln("Checkin XML: " + sbXML.toString());					
					
			try
			{
				Document ioutDoc =
							Workspace.getMdFactory().getOMIUtil().
								DoRequest(sbXML.toString(), false);
				
				// Check-in fills the maps from the response, the list of existing check-outs and
				// this object's ID and type. It then fires created with primary objects, updated
				// with primary objects and deleted with project objects, in that order.
				CMListenerManager cmManager = CMListenerManager.getInstance();
				if (cmManager != null)
				{
					cmManager.populateCheckInMaps(ioutDoc, lCheckOuts, aObject.getID(),
						aObject.getMetadataType());
					cmManager.fireCMObjectsCreated(new CMEvent(ioutDoc, 
						cmManager.getPrimaryObjectsCreated(),
						null, 
						"CHECKIN"));					
					cmManager.fireCMObjectsUpdated(new CMEvent(ioutDoc, 
						cmManager.getPrimaryObjectsUpdated(),
						null, 
						"CHECKIN"));	
					cmManager.fireCMObjectsDeleted(new CMEvent(ioutDoc, 
						null,
						cmManager.getProjectObjectsDeleted(), 
						"CHECKIN"));						
				}
		    }
		    catch (MdException e)
		    {
		    	MessageUtil.displayMetadataExceptionMessage(e, "Checkingin");
		    }
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}	
	}
	
	private static void checkInObjects(SimpleObject[] aObjects, List lCheckOuts)
	{
		try
		{
			// Need to make sure change state is set before checking in a new object
			for (int iObject = 0; iObject < aObjects.length; iObject++)
			{
				SimpleObject aObject = aObjects[iObject];
				
				boolean bSuccess = setChangeStateForNewObjects(aObject);
				if (!bSuccess)
				{
					MessageUtil.displayMessage(
						bundle.getString("ChangeManagementUtil.ChangeStateError.CannotSetChangeState.txt"),
						bundle.getString("ChangeManagementUtil.ChangeStateError.Title.txt"),
						JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			String strCleanChangeName = Workspace.getMdFactory().getOMIUtil().
				cleanStringForXML(m_changeName);
			String strCleanChangeDesc = Workspace.getMdFactory().getOMIUtil().
				cleanStringForXML(m_changeDesc);
						
			StringBuffer sbXML = new StringBuffer();
			int flags = 1032;

			sbXML.append("<CheckinLogical><Metadata>");
			for (int iObject = 0; iObject < aObjects.length; iObject++)
			{
				SimpleObject aObject = aObjects[iObject];
				sbXML.append("<").append(aObject.getMetadataType());
				sbXML.append(" ID=\"").append(aObject.getID()).append("\"/>");
			}
			sbXML.append("</Metadata>");
			
			sbXML.append("<ProjectReposid>").append(Workspace.getWorkspace().
			 getProjectRepository().getFQID()).append("</ProjectReposid>");			
			sbXML.append("<ChangeName>").append(strCleanChangeName).
				append("</ChangeName>");
			sbXML.append("<ChangeDesc>").append(strCleanChangeDesc).
				append("</ChangeDesc>");
			sbXML.append("<Ns>SAS</Ns>");	
			sbXML.append("<Flags>").append(flags).append("</Flags>");			
			sbXML.append("<Options/></CheckinLogical>");		
			
			Util.printLogln("Checkin XML: " + sbXML.toString());					
						
			try
			{
				Document ioutDoc =
							Workspace.getMdFactory().getOMIUtil().
								DoRequest(sbXML.toString(), false);
				
				CMListenerManager cmManager = CMListenerManager.getInstance();
				if (cmManager != null)
				{
					// This overload takes the whole array instead of one ID and type, matching the
					// single batch response.
					cmManager.populateCheckInMaps(ioutDoc, lCheckOuts, aObjects);
					cmManager.fireCMObjectsCreated(new CMEvent(ioutDoc, 
						cmManager.getPrimaryObjectsCreated(),
						null, 
						"CHECKIN"));	
					cmManager.fireCMObjectsUpdated(new CMEvent(ioutDoc, 
						cmManager.getPrimaryObjectsUpdated(),
						null, 
						"CHECKIN"));	
					cmManager.fireCMObjectsDeleted(new CMEvent(ioutDoc, 
						null,
						cmManager.getProjectObjectsDeleted(), 
						"CHECKIN"));											
				}
		    }
		    catch (MdException e)
		    {
		    	MessageUtil.displayMetadataExceptionMessage(e, "Checkingin");
		    }
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}	
	}
	
	
	/******************************************************
     *
     * Clear Project implementation
     *
     ******************************************************/
	public static void clearProject(boolean bShowDialog)
	{
		try
		{
			List aRepositories = new ArrayList();
			
			// bShowDialog chooses between letting the user pick projects in ClearProjectDialog and
			// clearing only the current Project repository after a yes/no warning. Both paths end
			// with a list of rows for ClearProjectOperation.
			if (bShowDialog)
			{
				ClearProjectDialog clearDlg = new ClearProjectDialog();
				clearDlg.show();
				
				if (clearDlg.getReturnValue() == WAStandardDialog.CANCEL)
				{
					clearDlg.dispose();
					return;
				}
				
				clearDlg.dispose();
				// The selected projects are read after dispose. Each row must be laid out as
				// ClearProjectOperation.run reads it: name, ID, then a Boolean deleted flag.
				aRepositories = clearDlg.getSelectedProjects();
			}
			else
			{ 
				int eAnswer = MessageUtil.displayMessage(
					bundle.getString("ChangeManagementUtil.ClearProjectWarning.Message.txt"), 
					bundle.getString("ChangeManagementUtil.ClearProjectWarning.Title.txt"), 
					JOptionPane.WARNING_MESSAGE, 
					JOptionPane.YES_NO_OPTION);
				       
				// Only an explicit No stops the command here; any other answer goes on to the
				// clear.
				if (eAnswer == JOptionPane.NO_OPTION)
				{
					return;
				}
				
				WAdminTreeObject treeObject = (WAdminTreeObject)Workspace.getWorkspace().getTreeObject();
				ITreeNode rootNode = (ITreeNode)treeObject.getCheckoutsTree().getModel().getRoot();
				
				Enumeration logicalBrowseObjectTreeNodes = rootNode.children();
				
				// The array is sized by all children but filled only with
				// SimpleBrowseObjectTreeNode entries. Other children leave null slots at the end,
				// which isAnyObjectInUse skips.
				SimpleBrowseObject[] aObjects = new SimpleBrowseObject[rootNode.getChildCount()];
				int i = 0;
				
				while(logicalBrowseObjectTreeNodes.hasMoreElements())
				{
					ITreeNode nextChildNode = (ITreeNode)logicalBrowseObjectTreeNodes.nextElement();
				
					if (nextChildNode instanceof SimpleBrowseObjectTreeNode)
					{
						aObjects[i] = ((SimpleBrowseObjectTreeNode)nextChildNode).getSimpleBrowseObject();
						i++;
					}
				}
				
				if (isAnyObjectInUse(aObjects, 
					"ChangeManagementUtil.ObjectInUseNoClear.Text.fmt"))
					return;	
				
				// One row for the current Project repository: its name, its FQID, and FALSE, so
				// that clearProjectRepository takes the non-deleted branch.
				ArrayList alRow = new ArrayList();
				
				String sProjectName = Workspace.getWorkspace().getProjectRepository().getName();
				String sProjectID = Workspace.getWorkspace().getProjectRepository().getFQID();
				Boolean bDeletedRepos = Boolean.FALSE;
				
				alRow.add(sProjectName);
				alRow.add(sProjectID);
				alRow.add(bDeletedRepos);
				aRepositories.add(alRow);
			}
					
			OpRequestUI request = new OpRequestUI(Workspace.getWorkspace());

			// display cancel dialog immediately
			request.setDelayBeforeProgressCancelDialog(0); 
			request.executeWithCancel(new ClearProjectOperation(aRepositories, request));
			Workspace.getLogger(ChangeManagementUtil.class.getName()).
				debug("Finished clearing project");			
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}	
	}
	
	/**
	 * Rows are cleared one at a time, and cancellation is polled before each one, so repositories
	 * already cleared stay cleared.
	 */
	private static class ClearProjectOperation extends WsAbstractOperation
	{
    	private List m_lRepositories;
		private OpRequestUI m_opUI;

    	public ClearProjectOperation(List lRepositories, OpRequestUI opUI)
    	{
    		super(opUI);
    		m_lRepositories = lRepositories;
    		m_opUI = opUI;
    		
    		opUI.setMessage(bundle.formatString(
    			"ChangeManagementUtil.ClearingProject.Message.fmt", TEMPLATE_STRING_VALUE));
    		opUI.setTitle(bundle.getString(
				"ChangeManagementUtil.ClearingProject.Title.txt"));
    	}
    	    	
		/**
		 * Main body of the operation.
		 */
		public void run()
		{
	 		OperationUserInteractionInterface op = 
	 			new OperationUIAdapter(m_opUI);
	 		boolean bDeletedRepos = false;
	 		for (int iRepos = 0; iRepos < m_lRepositories.size(); iRepos++)
	        	{
		        	// The casts fix the row format: index 0 a String name, index 1 a String ID,
		        	// index 2 a Boolean; any other layout fails with a ClassCastException.
		        	List lRow = (List)m_lRepositories.get(iRepos);
		        	String sReposName = (String)lRow.get(0);
		        	String sReposID = (String)lRow.get(1);
		        	bDeletedRepos = ((Boolean)lRow.get(2)).booleanValue();
		        	
		        	if (isOperationCancelled() || 
		        		op.isOperationCancelled())
		        	{
		        		return;
		        	}
		        	
		        	// update message on progress dialog
		        	updateProgress(bundle.formatString(
		        		"ChangeManagementUtil.ClearingProject.Message.fmt", sReposName
		        		));
					clearProjectRepository(sReposName, sReposID, bDeletedRepos);
		        	Util.printLogln(sReposName + " cleared");
					Workspace.getDefaultLogger().debug(sReposName + " cleared");	        		
	        	}
		}
		
	}
	
	private static void clearProjectRepository(String sName, String sID, boolean bDeleted)
	{
		try
		{
			// The deleted flag selects the request. For a deleted repository, the undo names
			// PhysicalTable elements by ChangeState and is sent against the foundation repository.
			// Otherwise, an empty Metadata element is sent with the repository's own ID.
			if (bDeleted)
			{
				try
			    {
					// this is the deleted Project repository case	
					String sFoundationReposID = Workspace.getMdFactory().getOMIUtil().getFoundationReposID();
				
					StringBuffer sbXML = new StringBuffer();
					int flags = 1033;

					sbXML.append("<UndoCheckoutLogical><Metadata>");		
					// The ChangeState value is the repository ID with its first nine characters
					// dropped: "ABCDEFGH.XYZ" gives "XYZ". An ID shorter than nine characters
					// makes substring throw.
					sbXML.append("<PhysicalTable ChangeState=\"").append(sID.substring(9)).
						append("\"/></Metadata>");
					sbXML.append("<ProjectReposid>").append(sFoundationReposID).append("</ProjectReposid>");			
					sbXML.append("<Ns>SAS</Ns>");	
					sbXML.append("<Flags>").append(flags).append("</Flags>");			
					sbXML.append("<Options/></UndoCheckoutLogical>");		
					
					Util.printLogln("ClearProject XML: " + sbXML.toString());
														
					Document ioutDoc =
									Workspace.getMdFactory().getOMIUtil().
										DoRequest(sbXML.toString(), false);		
					
					// The deleted-repository branch fills its own maps and fires only an updated
					// event.
					CMListenerManager cmManager = CMListenerManager.getInstance();
					if (cmManager != null)
					{
						cmManager.populateClearDeletedProjectMaps(ioutDoc);
						cmManager.fireCMObjectsUpdated(new CMEvent(ioutDoc, 
							cmManager.getPrimaryObjectsUpdated(),
							null, 
							"CLEARPROJECT"));	
					}
				}
				catch (MdException e)
				{
				    MessageUtil.displayMetadataExceptionMessage(e, "ClearProject");
				}
			}
			else
			{
				StringBuffer sbXML = new StringBuffer();
				int flags = 1033;
	
				sbXML.append("<UndoCheckoutLogical><Metadata/>");		
				sbXML.append("<ProjectReposid>").append(sID).append("</ProjectReposid>");			
				sbXML.append("<Ns>SAS</Ns>");	
				sbXML.append("<Flags>").append(flags).append("</Flags>");			
				sbXML.append("<Options/></UndoCheckoutLogical>");		
				
				Util.printLogln("ClearProject XML: " + sbXML.toString());					
				
				try
				{
					Document ioutDoc =
								Workspace.getMdFactory().getOMIUtil().
									DoRequest(sbXML.toString(), false);								
					
					// Here the deleted event precedes the updated one, the reverse of the order
					// used by check-in.
					CMListenerManager cmManager = CMListenerManager.getInstance();
					if (cmManager != null)
					{
						cmManager.populateUndoCheckOutMaps(ioutDoc);
						cmManager.fireCMObjectsDeleted(new CMEvent(ioutDoc, 
							null, 
							cmManager.getProjectObjectsDeleted(),
							"CLEARPROJECT"));		
						cmManager.fireCMObjectsUpdated(new CMEvent(ioutDoc, 
							cmManager.getPrimaryObjectsUpdated(),
							null, 
							"CLEARPROJECT"));												
					}
			    }
			    catch (MdException e)
			    {
			    	MessageUtil.displayMetadataExceptionMessage(e, "ClearProject");
			    }
			}
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}	
	}
	
	/******************************************************
     *
     * Undo Check Out implementation
     *
     ******************************************************/
	public static boolean isUndoCheckOutAllowed(SimpleBrowseObject object)
	{
		if (Workspace.getWorkspace().getChangeManagementState() == 
			Workspace.CHANGEMANAGEMENT_OFF)
		{
			// undo checkout option should never show up when
			// change management is off
			return false;
		}

		// Only a change state starting with CHECKOUT, in any case, allows undo; a null state
		// refuses it.
		String sChangeState = object.getChangeState();
		if (sChangeState != null && 
			sChangeState.toUpperCase().startsWith("CHECKOUT"))
			return true;
		else
			return false;
	}
	
	public static void undoCheckOut(SimpleObject[] aObjects)
	{
		if (isAnyObjectInUse(aObjects, 
			"ChangeManagementUtil.ObjectInUseNoUndoCheckout.Text.fmt"))
			return;	
		
		// Null entries are left out of the confirmation list but stay in aObjects;
		// UndoCheckOutOperation skips them when it runs.
		List lUndoObjects = new ArrayList();
		for (int iObject = 0; iObject < aObjects.length; iObject++)
		{
			SimpleObject so = aObjects[iObject];
			if (so != null)
				lUndoObjects.add(so.getName());
		}
		
		// The text follows the count of named objects: one gives the single-object message and
		// more give the multiple-object message. With none, no dialog is shown and the operation
		// still runs over the array.
		String message = "";
		if (lUndoObjects.size() == 1)
			message = bundle.getString("ChangeManagementUtil.UndoCheckOutSingleObjectConfirmation.Message.txt");
		else if (lUndoObjects.size() > 1)
			message = bundle.getString("ChangeManagementUtil.UndoCheckOutMultipleObjectsConfirmation.Message.txt");
		  
		if (lUndoObjects.size() > 0)
		{
			int answer = MessageUtil.displayListMessage(message, 
				lUndoObjects,
				bundle.getString("ChangeManagementUtil.UndoCheckOutConfirmation.Title.txt"),
				JOptionPane.WARNING_MESSAGE,
				JOptionPane.YES_NO_OPTION);

			// Only an explicit No cancels; any other answer lets the undo go ahead.
			if (answer == JOptionPane.NO_OPTION)
			return;
		}	
		
		OpRequestUI request = new OpRequestUI(Workspace.getWorkspace()); 
		// display cancel dialog immediately
		request.setDelayBeforeProgressCancelDialog(0); 
		request.executeWithCancel(new UndoCheckOutOperation(aObjects, request));
		Workspace.getLogger(ChangeManagementUtil.class.getName()).
			debug("Finished undoing check out");			
	}
	
	private static class UndoCheckOutOperation extends WsAbstractOperation
	{
    	private SimpleObject[] m_aObjects;
		private OpRequestUI m_opUI;
		
    	public UndoCheckOutOperation(SimpleObject[] aObjects, OpRequestUI opUI)
    	{
    		super(opUI);
    		m_aObjects = aObjects;
    		m_opUI = opUI;
    		
    		opUI.setMessage(bundle.formatString(
    			"ChangeManagementUtil.UndoCheckOut.Message.fmt", TEMPLATE_STRING_VALUE));
    		opUI.setTitle(bundle.getString(
				"ChangeManagementUtil.UndoCheckOut.Title.txt"));
    	}
    	    	
		/**
		 * Main body of the operation.
		 */
		public void run()
		{
	 		OperationUserInteractionInterface op = 
	 			new OperationUIAdapter(m_opUI);
			
	 		// Cancellation is polled before the null check, so even a null slot can end the run.
	 		for (int iObject = 0; iObject < m_aObjects.length; iObject++)
	        	{
		        	if (isOperationCancelled() || 
		        		op.isOperationCancelled())
		        	{
		        		return;
		        	}
		        	
		        	if (m_aObjects[iObject] == null)
		        		continue;
		        	
		        	// update message on progress dialog
		        	updateProgress(bundle.formatString(
		        		"ChangeManagementUtil.UndoCheckOut.Message.fmt", m_aObjects[iObject].getName()
		        		));
					undoCheckOutObject(m_aObjects[iObject]);
		        	Util.printLogln(m_aObjects[iObject].getName() + " check out undone");
					Workspace.getDefaultLogger().debug(m_aObjects[iObject].getName() + " check out undone");
	        	}
		}
	}
	
	private static void undoCheckOutObject(SimpleObject aObject)
	{
		try
		{
			// Same request shape as checkOutObject, inside an UndoCheckoutLogical element and with
			// one object per request.
			StringBuffer sbXML = new StringBuffer();
			int flags = 1032;

			sbXML.append("<UndoCheckoutLogical><Metadata>");		
			sbXML.append("<").append(aObject.getMetadataType());
			sbXML.append(" ID=\"").append(aObject.getID()).append("\"/>");
			
			sbXML.append("</Metadata>");
			sbXML.append("<ProjectReposid>").append(Workspace.getWorkspace().
				getProjectRepository().getFQID()).append("</ProjectReposid>");			
			sbXML.append("<Ns>SAS</Ns>");	
			sbXML.append("<Flags>").append(flags).append("</Flags>");			
			sbXML.append("<Options/></UndoCheckoutLogical>");		
			
			Util.printLogln("UndoCheckout XML: " + sbXML.toString());				
			try
			{
				Document ioutDoc =
							Workspace.getMdFactory().getOMIUtil().
								DoRequest(sbXML.toString(), false);
				// Undo fills the maps from the response, then fires deleted with project objects,
				// followed by updated with primary objects.
				CMListenerManager cmManager = CMListenerManager.getInstance();
				if (cmManager != null)
				{
					cmManager.populateUndoCheckOutMaps(ioutDoc);
					cmManager.fireCMObjectsDeleted(new CMEvent(ioutDoc, 
						null, 
						cmManager.getProjectObjectsDeleted(),
						"UNDOCHECKOUT"));					
					cmManager.fireCMObjectsUpdated(new CMEvent(ioutDoc, 
						cmManager.getPrimaryObjectsUpdated(),
						null, 
						"UNDOCHECKOUT"));					
				}
			}
			catch (MdException e)
			{
			    MessageUtil.displayMetadataExceptionMessage(e, "UndoCheckOut");
			}
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}	
	}
	
	/******************************************************
     *
     * helper methods
     *
     ******************************************************/
	private static boolean setChangeStateForNewObjects(SimpleObject aObject)
	{
		// Reads the object into a temporary store. When its change state is empty or starts with
		// New, it writes "New:" plus the first eight characters of the FQID of the parent that
		// findCheckInRepository finds; for example, FQID "A1B2C3D4.B7000001" gives "New:A1B2C3D4".
		// Any other state is left unchanged and counts as success.
		try
		{		
			// Need to make sure to set change state for objects that get created in the project repo
			MdObjectStore store = Workspace.getMdFactory().
				createObjectStore(null, "ChangeManagementUtil: setChangeStateForNewObjects");
			
			try
			{
				String sFQID = aObject.getID();
				String sType = aObject.getMetadataType();
				
				Root oData = (Root)Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
					store, sType, sFQID, null, null, null, 8 );
					
				String sChangeState = oData.getChangeState();
				if (sChangeState.length() == 0 || sChangeState.startsWith("New"))
				{
					Root parentObject = findCheckInRepository(oData);
		
					// A null parent means no tree or software component outside the Project
					// repository was found, so the method logs the failure and returns false,
					// which stops the check-in.
					if (parentObject != null)
					{
						oData.setChangeState("New:" + parentObject.getFQID().substring(0,8));
					 	oData.updateMetadataAll();
						return true;
					}
					else
					{
						Workspace.getDefaultLogger().error("Could not set change state on: " + oData.getName());
						return false;
					}
				}
				else
				{
					return true;
				}
			}
			finally
			{
				// The store is disposed on every exit, including the returns above and thrown
				// exceptions, which then reach the outer catches and end in false.
				store.dispose();
			}
		}
		catch(MdException mde)
		{
		    MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		return false;
	}
	
	public static boolean isAnyObjectInUse(SimpleObject[] aObjects, String sMessageKey)
	{
		// Scans in array order and stops at the first locked object, showing sMessageKey formatted
		// with that object's name. Null slots are skipped, and an empty array gives false.
		int nObjects = aObjects.length;
		for (int iObject = 0; iObject < nObjects; iObject ++)
		{
			if (aObjects[iObject] != null)
			{
				SimpleObject object = aObjects[iObject];
				
				// SimpleObject.getID() may throw RemoteException; it is reported and the object counts as not locked.
				String sID = null;
				try { sID = object.getID(); } catch (RemoteException ex) { Workspace.handleRemoteException(ex); }
				if (WsLockManager.getInstance().isLocked(sID))
				{
					String message = bundle.formatString(sMessageKey, 
						object.getName());
					MessageUtil.displayMessage(message, JOptionPane.WARNING_MESSAGE);
					return true;
				}
			}
		}
		return false;
	}

	private static Root findCheckInRepository(Root oData)
	{			
		// Returns a tree or software component outside the Project repository.
		try
		{		
			// A tree walks up its parent chain until it meets a parent whose eight-character ID
			// prefix is not the Project repository ID. A top-level tree answers with its first
			// software component, or with null if it has none.
			if (oData.getCMetadataType().equals("Tree"))
			{
				Tree parentTree = ((Tree)oData).getParentTree();
				if (parentTree == null)
				{
					AssociationList alSC = ((Tree)oData).getSoftwareComponents();
					if (alSC.size() > 0)
					{
						return (SoftwareComponent)alSC.get(0);
					}
					else
					{
						return null;
					}
				}
				else
				{
					// With a null Project repository ID the test never succeeds, so the walk
					// always climbs to the top-level tree and returns its software component.
					String sProjectReposID = Workspace.getWorkspace().getProjectRepositoryId();
					if (sProjectReposID != null && 
						!sProjectReposID.equals(parentTree.getFQID().substring(0, 8)))
						return parentTree;
					else
						return findCheckInRepository(parentTree);	
				}
			}
			else
			{
				// not a tree, so traverse up through its first tree
				List lTrees = oData.getTrees();
				if (lTrees.size() < 1)
				{
					return null;
				}
				else
				{
					Tree oTree = (Tree)lTrees.get(0);				
					String sProjectReposID = Workspace.getWorkspace().getProjectRepositoryId();
					if (sProjectReposID != null && 
						!sProjectReposID.equals(oTree.getFQID().substring(0, 8)))
						return oTree;
					else
						return findCheckInRepository(oTree);	
				}
			}
		}
		catch(MdException mde)
		{
		    // Errors are reported and null is returned, which makes setChangeStateForNewObjects
		    // report a failure for this object.
		    MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		return null;
	}
}
