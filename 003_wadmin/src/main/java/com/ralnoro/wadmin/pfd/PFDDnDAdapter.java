/*
 * Connects a PFD panel to AWT drag and drop so that objects dropped on the panel become new
 * diagram nodes. drop pulls the first object from the transferred vector and picks the primitive
 * under the drop point. It then hands both to dropHelper, which validates the object and the job's
 * read-only state, fills m_newStore with the new node, and builds a node model for physical
 * tables, external tables, documents or transform plugins. dropComplete refreshes the panel,
 * flushes m_newStore to its parent store on success, and then clears it. m_newStore is shared
 * between these calls and is cleared only by dropComplete.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.Util;
import com.ralnoro.wadmin.plugins.TransformControlInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLoaderInterface;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.EFIDataModel;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.JOptionPane;

public
class PFDDnDAdapter
implements DropTargetListener,
		   DragSourceListener,
		   DragGestureListener
{
  /**
   * Panel that is both drop target and gesture source; nulled by dispose, after which drop and
   * dropHelper cannot be used.
   */
  protected PFDPanel m_parentPanel = null;
	protected DropTarget m_dropTarget = null;
	protected DragSource m_dragSource = null;
  /**
   * Child store for the drop in progress: set by dropHelper, read by onAfterDrop in drop, then
   * flushed, disposed and nulled by dropComplete.
   */
  protected MdObjectStore m_newStore = null;

  protected static EventListenerList	listenerList = new EventListenerList();

  /**
   * Supplies the status-bar and warning texts looked up by key in dropHelper.
   */
  static WAdminResource m_bundle = new WAdminResource(PFDDnDAdapter.class);

  public
  PFDDnDAdapter(PFDPanel panel)
  {
    m_parentPanel = panel;

  	m_dragSource = new DragSource();
  	// Gestures on the panel are reported to this adapter's dragGestureRecognized, for copy or move
  	// actions.
  	m_dragSource.createDefaultDragGestureRecognizer(m_parentPanel,
  		java.awt.dnd.DnDConstants.ACTION_COPY_OR_MOVE, PFDDnDAdapter.this);

  	// The panel accepts drops with this adapter as listener; both COPY and MOVE are allowed by
  	// default.
  	m_dropTarget = new DropTarget(m_parentPanel, PFDDnDAdapter.this);
	m_dropTarget.setActive(true);
    m_dropTarget.setDefaultActions(java.awt.dnd.DnDConstants.ACTION_COPY_OR_MOVE);
  }

  /**
   * Cleans up resources for garbage collection (GC).
   */
  public void dispose()
  {
	  // Detaching the component and removing this listener drops the target's references to the
	  // panel and adapter so both can be garbage collected.
	  if ( m_dropTarget != null )
	  {
		  m_dropTarget.setComponent(null);
		  m_dropTarget.removeDropTargetListener(this);
		  m_dropTarget = null;
	  }

	  m_parentPanel = null;
  }

  public
  void dropActionChanged(DropTargetDragEvent event)
  {
  }

  public
  void drop(DropTargetDropEvent event)
  {
	  //show wait cursor
	  Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	  // The finally block reads this flag and object, so each early return sets it false first and
	  // still ends in dropComplete(false, ...), which resets the cursor.
	  boolean locationSucceeded = true;
	  ArrayList newNodesAdded = new ArrayList();
	  Object object = null;

	  try {
		  Util.printOutputln("drop");

		  Transferable transferable = event.getTransferable();

		  if(transferable == null)
		  {
			  Util.printOutputln("No transferable");
			  event.dropComplete(false);
			  locationSucceeded = false;

			  Workspace.getWorkspace().setCursor(null);
			  return;
		  }

		  if (!transferable.isDataFlavorSupported(DNDObject.dndObjectDataFlavor))
		  {
			  Util.printOutputln("No transfer data obtained: wrong flavor");
			  event.dropComplete(false);
			  locationSucceeded = false;
			  Workspace.getWorkspace().setCursor(null);
			  return;
		  }

		  try
		  {
			  // The DNDObject flavor carries a Vector; a cast or read failure lands in the catch
			  // below and fails the drop.
			  Vector vect = ((Vector)transferable.getTransferData(DNDObject.dndObjectDataFlavor));

			  if ( vect.size() == 0 )
			  {
				Util.printOutputln("No object");
				event.dropComplete(false);
				locationSucceeded = false;
				Workspace.getWorkspace().setCursor(null);
				return;
		  	  }

			  // Only the first dragged object is dropped; any further elements are ignored.
			  object = vect.get(0);
		  }
		  catch (Exception exc)
		  {
			Util.printOutputln("No transfer data obtained: " + exc.getMessage());
			Util.printStackTrace(exc);
			event.dropComplete(false);
			locationSucceeded = false;
			Workspace.getWorkspace().setCursor(null);
			return;
		  }

      Point location = event.getLocation();

      // The primitive under the drop point becomes the target location for the new node.
      PFDPrimitive primitive = m_parentPanel.pickPrimitive(location.x, location.y);

	  locationSucceeded = dropHelper(primitive, object, newNodesAdded);

	  if(!locationSucceeded)
	  {
		  event.dropComplete(false);
		  Workspace.getWorkspace().setCursor(null);
		  // The return still runs the finally block, which calls dropComplete again with
		  // locationSucceeded false; m_newStore is already null by then, so only the cursor is
		  // reset.
		  dropComplete(false, newNodesAdded);
	      return;
      }
   	  event.dropComplete(locationSucceeded);
	}
	  catch (MdException mdExc)
	  {
		event.dropComplete(false);
	    // Metadata errors are shown to the user under a "Reading" heading, and the store is
	    // discarded in finally.
	    MessageUtil.displayMetadataExceptionMessage(mdExc, "Reading");
		locationSucceeded = false;
	  }
	  catch (PFDException pfdExc)
	  {
		event.dropComplete(false);
	    PFDPanel.displayPFDErrorMessage(pfdExc.getMessage());
		locationSucceeded = false;
	  }
      catch (Exception exc)
      {
	// Other failures are logged here and the drop event is completed as failed.
	event.dropComplete(false);
	Util.printStackTrace(exc);
	locationSucceeded = false;
      }
      finally
      {
		//transforms get a chance to react once the drop has completed
		if ( locationSucceeded && object instanceof TransformInterface )
	  	{
		  // onAfterDrop sees m_newStore before dropComplete flushes it, and its result decides
		  // whether the store is flushed or discarded.
		  locationSucceeded = ((TransformInterface)object).onAfterDrop(m_newStore);
      	}

		dropComplete(locationSucceeded, newNodesAdded);
      }
  }

  public
  void dropComplete(boolean dropSuccessfull, ArrayList newNodesAdded)
  {
    dropComplete(dropSuccessfull, newNodesAdded, false);
  }

  public
  void dropComplete(boolean dropSuccessfull, ArrayList newNodesAdded,
      boolean keepNewStore)
  {
	// On success the view is redrawn and the panel marked dirty; the add event fires only when
	// nodes were collected, with the list itself as the event source.
	if(dropSuccessfull)
	{
		m_parentPanel.updateView();
		m_parentPanel.setDataChanged(true);
		if(newNodesAdded.size() > 0)
			m_parentPanel.fireOnAddEvent(new ChangeEvent(newNodesAdded));
	}

    // The store is flushed only on success, disposed unless keepNewStore is true, and always
    // nulled, so the next drop starts a fresh store.
    if(m_newStore != null)
    {
      if(dropSuccessfull)
      {
      	m_newStore.flushUpdatesToParentStore();
      }

      if (!keepNewStore){
      	Util.printOutputln("disposing of pfd dnd store");
      	m_newStore.dispose();
      }
      m_newStore = null;
    }
    Workspace.getWorkspace().setCursor(null);
  }

  public
  boolean dropHelper(PFDPrimitive primitive, Object object, ArrayList newNodesAdded)
  		throws PFDException, MdException
  {
    return dropHelper(primitive, object, newNodesAdded, null, false, null);
  }

  public
  boolean dropHelper(PFDPrimitive primitive, Object object, ArrayList newNodesAdded,
			CMetadata location,
			boolean documentDropLocation, MdStore store) throws PFDException, MdException
  {
  	// Runs the checks first, then creates or adopts m_newStore, then builds the node; a false
  	// return or a thrown exception leaves cleanup to the caller's dropComplete.
  	CMetadata metadata = null;
    Job m_activeJob = (Job)m_parentPanel.getActiveJob();

	if (object instanceof CMetadata)
	{
    	metadata = (CMetadata)object;
    	// All three checks run even after one fails, so the status text shows the last failing
    	// message. For example, a table already on the diagram and outside the change-managed
    	// repository shows the change-management text.
    	boolean failValidation = false;

      //check incompatible attachments
  		if(!validateDropObject(metadata, documentDropLocation))
  		{
  			failValidation = true;
  			Workspace.getWorkspace().setStatusText(
					m_bundle.getString("PFDDNDADAPTER.OBJECTNOTALLOWED.txt"));
  		}


  		if(m_parentPanel.isNodeModelAlreadyAdded(metadata))
  		{
  			failValidation = true;
  			Workspace.getWorkspace().setStatusText(
					m_bundle.getString("PFDDNDADAPTER.OBJECTALREADYADDED.txt"));
  		}


  		if( !validateUnderChangeManagement(metadata) )
  		{
  			failValidation = true;
  			Workspace.getWorkspace().setStatusText(
					m_bundle.getString("PFDDNDADAPTER.CHANGEMANAGEDOBJECTONLY.txt"));
  		}

  		if( failValidation )
  		{
  			Workspace.getWorkspace().setCursor(null);
  			return false;
  		}
	}


  	// The read-only job checks apply to every object, transforms included, and run before any
  	// store is created.
  	if(m_parentPanel.isCMReadOnlyJob())
  	{
  		Workspace.getWorkspace().setStatusText(
  				m_bundle.getString("PFDDNDADAPTER.CHANGEMANAGEDOBJECTONLY.txt"));
  		Workspace.getWorkspace().setCursor(null);
  		return false;
  	}

    if(m_parentPanel.isJobPropertiesReadOnlyJob())
    {
    	Workspace.getWorkspace().setStatusText(
    			m_bundle.getString("PFDDNDADAPTER.NONMODIFIABLE.txt"));
    	Workspace.getWorkspace().setCursor(null);
    	return false;
    }

    Util.printOutputln("creating pfd dnd store");
	// With no store given, a child of the active job's object store is created and named after the
	// dropped object's class; otherwise the caller's store is cast and reused.
	if ( store == null )
    	m_newStore = MdObjectFactory.createObjectStore(m_activeJob.getObjectStore(),
      	  "PFDDnD Store: " + object.getClass());
	else
		m_newStore = (MdObjectStore)store;

    WAPFDNodeModel nodeModel = null;

    if (object instanceof CMetadata)
    //new object, requires building nodemodel
    {

      String cmetadataType = metadata.getCMetadataType();

      // compareTo(...) == 0 is an exact, case-sensitive string match, the same as equals.
      if(cmetadataType.compareTo("PhysicalTable") == 0)
      {
      	// The location check is skipped when the drop targets a document location.
      	if(!documentDropLocation)
        	WAPFDTableNode.isValidLocation(m_newStore, primitive);

		WAPFDTableNodeModel tableNode = new WAPFDTableNodeModel(m_parentPanel,
			(CMetadata) object);

        tableNode.addNode(m_newStore,(CMetadata)object);
	    tableNode.handleLocation(m_newStore, primitive,
	    	newNodesAdded, location);

      } else if(cmetadataType.compareTo("ExternalTable") == 0)
      {
		//legacy external tables cannot be dropped

		//need to associate with a dummy store
		MdObjectStore tempStore = MdObjectFactory.createObjectStore(null, "External Table PFD Temporary Store");
		// A throwaway store with no parent is used only to build the ExternalTable for the legacy
		// test, and it is disposed on both paths before the node is built in m_newStore.
		ExternalTable eTable = (ExternalTable)MdObjectFactory.createComplexMetadataObject(tempStore, null, metadata);
		if(EFIDataModel.isLegacyEFIObject(eTable))
		{
			tempStore.dispose();
		    throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPOLDSTYLEEFINODES.txt");
		}
		tempStore.dispose();

      	WAPFDExternalTableNode.isValidLocation(m_newStore, primitive);
		WAPFDExternalTableNodeModel externalTableNode = new
			WAPFDExternalTableNodeModel(m_parentPanel,
			(CMetadata) object);

        externalTableNode.addNode(m_newStore,(CMetadata)object);
	    externalTableNode.handleLocation(m_newStore,
    		primitive, newNodesAdded);

      } else if(cmetadataType.compareTo("Document") == 0) {
        //document treated specially
        WAPFDDocumentNodeModel docNode = new
            WAPFDDocumentNodeModel(m_parentPanel, (CMetadata) object);
      	// Documents attach to the node model of the primitive under the drop, so that primitive
      	// must be a WAPFDNode; no location handling runs and nothing is added to newNodesAdded.
      	docNode.addNode(m_newStore, (CMetadata) object,
			((WAPFDNode)primitive).getWAPFDNodeModel());
      }
    }
    else //TransformInterface object
    {
		// Any object that is not CMetadata is cast to TransformInterface; another type throws
		// ClassCastException, which drop catches as a failed drop.
		WAPFDTransformNode.isValidLocation(m_newStore, primitive, (TransformInterface)object);

		//perform customized tasks before transformation is dropped
		if(!((TransformInterface)object).onBeforeDrop(m_newStore))
		{
			// m_newStore already exists here; the caller's failure path disposes it.
			return false;
		}

		TransformInterface gpiTransform = (TransformInterface)object;
		// This check runs after onBeforeDrop, so the plugin's pre-drop step has already run when
		// the drop is refused.
		if(gpiTransform instanceof MacroPlugin && MacroPluginUtilities.isEditingGeneratedTransform())
		{
			MessageUtil.displayMessage(m_bundle.getString("NoDropWhenEditing.txt"),
			                           JOptionPane.WARNING_MESSAGE);
			throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPWHENEDITINGTRANSFORM.txt");
		}

		WAPFDTransformNodeModel node;
		// Order matters: an object implementing both control and loader interfaces gets the
		// compute node model.
		if(object instanceof TransformControlInterface)
		{
			node = new WAPFDTransformComputeNodeModel(m_parentPanel);
		} else
		if(object instanceof TransformLoaderInterface)
		{
			node = new WAPFDTransformLoaderNodeModel(m_parentPanel);
		} else {
			node = new WAPFDTransformNodeModel(m_parentPanel);
		}

		node.addNode(m_newStore,
			(TransformInterface)object);

		node.handleLocation(m_newStore, primitive,
			newNodesAdded);

		//register the node model under its metadata object
		node.addNodeModelToHashmap(
			node.getMetadataObject(m_newStore));

	}

    return true;
  }


  public
  void dragGestureRecognized(DragGestureEvent event)
  {
  }

  public
  void dragEnter(DropTargetDragEvent event)
  {
  }

  public
  void dragExit(DropTargetEvent event)
  {
  }

  public
  void dragOver(DropTargetDragEvent event)
  {
  }

  public
  void dropActionChanged(DropTargetEvent event)
  {
  }

  /**
  * allow only tables, or documents on a document drop location
  */
  public
  boolean validateDropObject(CMetadata object,
  	boolean documentDropLocation)
  {
    // A Document passes only on a document drop location; elsewhere it fails the table-only check,
    // while a PhysicalTable passes in both cases.
    String cmetadataType = object.getCMetadataType();

  	if(documentDropLocation &&
		cmetadataType.compareTo("Document") == 0)
		return true;
	else
		return validateDropObject(object);
  }

  public
  boolean validateDropObject(CMetadata object)
  {
  	//only physical or external tables are accepted

    String cmetadataType = object.getCMetadataType();
    // Only these two exact type names pass; every other type, including Document, returns false.
    if(cmetadataType.compareTo("PhysicalTable") == 0 ||
    	cmetadataType.compareTo("ExternalTable") == 0)
      return true;

    return false;
  }


  public
  void dragDropEnd(DragSourceDropEvent event)
  {
	  if(event.getDropSuccess())
	  {
	  }
  }

  public
  void dragEnter(DragSourceDragEvent event)
  {
	  Util.printOutputln(" dragEnter");
  }


  public
  void dragExit(DragSourceEvent event)
  {
  }

  public
  void dragOver(DragSourceDragEvent event)
  {
	  Util.printOutputln("dragExit");
  }

  public
  void dropActionChanged(DragSourceDragEvent event)
  {
  }

  public boolean validateUnderChangeManagement(CMetadata m)
  {
  	// With change management off every object passes; the repository check below runs only when it
  	// is on.
  	if(Workspace.getWorkspace().getChangeManagementState() ==
  			Workspace.CHANGEMANAGEMENT_OFF)
	  	return true;

    // Takes the eight characters at positions 9 to 16 of the project repository's FQID; an FQID
    // shorter than 17 characters throws StringIndexOutOfBoundsException.
    String myRepository = Workspace.getWorkspace().getProjectRepository().
  				getFQID().substring(9,17);

		// The object passes when that eight-character piece appears anywhere in its own FQID.
		String objectUri = m.getFQID();
		//only allowing under change-managed project repository
		if(objectUri.indexOf(myRepository) > -1)
			return true;

		return false;
	}
}
