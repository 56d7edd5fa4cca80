/*
 * Keeps a process-flow panel and its metadata store in step with server-side changes. When a
 * change event carries a list of ids, each id is read again from the server through the store. An
 * id that still resolves gets its node label and dependent associations reloaded. An id that no
 * longer resolves is looked up in the owning store, so the object that held it can reload its
 * child list. The store's go-to-server flag is shared state that the handler turns on and off
 * around each reload and puts back at the end, after one modified event is fired for the whole
 * list.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.ForeignKey;
import com.ralnoro.metadata.Index;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.UniqueKey;
import com.ralnoro.metadata.WorkTable;
import com.ralnoro.workspace.MessageUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

public class PFDChangeListener implements VetoableChangeListener {
	/**
	 * The store reloads objects, and the panel supplies the nodes, the active job and the changed
	 * flag that the handler updates.
	 */
	private MdObjectStore store;
	private PFDPanel m_frame;
	
	public PFDChangeListener(MdObjectStore store, PFDPanel frame) {	
		super();
		this.store = store;
		m_frame=frame;
	}

	/**
	 * This is the event listener for the metadata update events.
	 */
	public void vetoableChange(PropertyChangeEvent evt)
			throws PropertyVetoException {
		boolean oldFlushStatus = false;

		// The caller's flag is saved here and put back when handling ends, before the veto; branches below
		// reset it to false, not to this saved value.
		oldFlushStatus = store.getIsGoToServerForMetadata();
		store.setIsGotToServerForMetadata(true); // Need to make sure we really get the object from server to get newly updated object.
		try {

		// Only a list value is handled; any other new value goes straight to restoring the flag
		// and the veto below.
		if (evt.getNewValue() instanceof ArrayList) {
			
			ArrayList list = (ArrayList) evt.getNewValue();
			
			for (Iterator iter=list.iterator(); iter.hasNext();) {
				// Each element is cast to String, so a list holding anything else throws a
				// ClassCastException, and the finally block still restores the flag.
				String fdiid = (String)iter.next();
				CMetadata mdobj = null;

				// With the flag on, passing true forces a fresh read; null here means the id is
				// gone on the server and sends it to the deleted path.
				mdobj = store.getObject(fdiid, true);
				if(mdobj != null) {

					// The copy cached in the owning store is passed to MdStoreUtil with the fresh
					// copy and its own attribute list; it is dereferenced without a null check, so
					// this path expects the id to be cached there.
					CMetadata oldObj = (CMetadata)store.getOwningStore().getObject(fdiid);
					MdStoreUtil.setMetaObjectAttributes(oldObj, mdobj, oldObj.getAttrs());
					// Only ids with a node on the panel get a label update, and the text is set
					// just when it differs from the fresh name.
					WAPFDNodeModel nodeModel = m_frame.getNodeModel(fdiid);
					if(nodeModel != null) {
						WAPFDNode node = (WAPFDNode)nodeModel.getViewNode();
						if( node.getLabel() != null && !node.getLabel().getText().equals(mdobj.getName()))
							node.getLabel().setText(mdobj.getName());
					}

					// The branches below are separate ifs, not an else chain, so an object that is
					// an instance of several of these types runs every matching refresh in order.
					if (mdobj instanceof Job) {
						// If the active job was saved, refresh the frame title.
						if (mdobj.getFQID().equals(m_frame.getActiveJob().getFQID()) )  {
							m_frame.getOwningView().updateFrameTitle();
						}
						else {
							m_frame.setDataChanged(true);
						}
					}
					
					if (mdobj instanceof ExternalTable) {
						// Each refresh turns the flag on for its own reads and then off, so after
						// any such branch the flag stays false until the finally block.
						store.setIsGotToServerForMetadata(true);
						try {
							// get columns if ExternalTable
							((ExternalTable)mdobj).getColumns(true);
							
						} catch (MdException e) {
							MessageUtil.displayMetadataExceptionMessage(e, "Reading");
						}
						store.setIsGotToServerForMetadata(false);
						m_frame.setDataChanged(true);
					}
					
					// Work tables are left out of this refresh even though they are data tables.
					if (mdobj instanceof DataTable && !(mdobj instanceof WorkTable)) {
						DataTable table = (DataTable)mdobj;
						store.setIsGotToServerForMetadata(true);
						try {
							// get required associations
							table.getTablePackages(true);
							// get columns and indexes for PhysicalTable
							if (table instanceof PhysicalTable) {
								((PhysicalTable)table).getIndexes(true);
								((PhysicalTable)table).getColumns(true);
							}

							// Foreign and unique keys are reloaded for every non-work data table,
							// physical or not.
							table.getForeignKeys(true);
							table.getUniqueKeys(true);
						} catch (MdException e) {
						}
						store.setIsGotToServerForMetadata(false);
						m_frame.setDataChanged(true);
					}
					// These reads do not set the flag themselves, so they run with whatever it
					// holds now: true from the start of the handler unless an earlier matching
					// branch turned it off.
					if (mdobj instanceof UniqueKey) {
						UniqueKey key = (UniqueKey)mdobj;
						try {
							key.getKeyedColumns(true);
							key.getForeignKeys(true);
						} catch (MdException e) {
							MessageUtil.displayMetadataExceptionMessage(e, "Reading");
						}
						m_frame.setDataChanged(true);
					}
					if (mdobj instanceof ForeignKey) {
						ForeignKey key = (ForeignKey)mdobj;
						try {
							key.getKeyedColumns(true);
							key.getTables(true);
							key.getKeyAssociations(true);
						} catch (MdException e) {
							MessageUtil.displayMetadataExceptionMessage(e, "Reading");
						}
						m_frame.setDataChanged(true);
					}
					// A schema refresh reloads its deployed components but does not mark the panel
					// changed.
					if (mdobj instanceof RelationalSchema) {
						RelationalSchema schema = (RelationalSchema)mdobj;
						store.setIsGotToServerForMetadata(true);
						try {
							schema.getDeployedComponents(true);
						} catch (MdException e) {
							MessageUtil.displayMetadataExceptionMessage(e, "Reading");
						}
						store.setIsGotToServerForMetadata(false);
					}
					if (mdobj instanceof Index) {
						store.setIsGotToServerForMetadata(true);
						try {
							((Index)mdobj).getColumns(true);
						} catch (MdException e) {
							MessageUtil.displayMetadataExceptionMessage(e, "Reading");
						}
						store.setIsGotToServerForMetadata(false);
						m_frame.setDataChanged(true);
					}
				}
				else {
					// This FDIID is already deleted.
					CMetadata deletedObj = (CMetadata)store.getOwningStore().getObject(fdiid);
					// The owning store still has the last copy, so its type tells which parent
					// must reload its child list; a null lookup matches no branch and the id is
					// skipped.
					if (deletedObj instanceof Column) {
						try {
							// get columns when column deleted
							CMetadata cmobj = ((Column)deletedObj).getTable();
							// The column's table is read again from the server; if that is gone
							// too, nothing reloads but the panel is still marked changed.
							CMetadata delObj =  store.getObject(cmobj.getFQID(),true);

							if(delObj != null) {
								store.setIsGotToServerForMetadata(true);
								((DataTable)delObj).getColumns(true);							
								store.setIsGotToServerForMetadata(false);
							}
						}
						catch (MdException e) {
							MessageUtil.displayMetadataExceptionMessage(e, "Reading");
						}
						m_frame.setDataChanged(true);
					}
					if (deletedObj instanceof Property) {
						try {
							// Only the first associated object is examined, and its type picks the
							// owner to reload: a table reloads its properties, a property set its
							// owner and itself, a parent property its sub-properties.
							AssociationList assolst = ((Property)deletedObj).getAssociatedObjects();
							if(!assolst.isEmpty()) {
								if (assolst.get(0) instanceof DataTable) {
									DataTable table = (DataTable)assolst.get(0);
									CMetadata delObj =  store.getObject(table.getFQID(),false);
									if(delObj != null) {
										store.setIsGotToServerForMetadata(true);
										((DataTable)delObj).getProperties(true);
										store.setIsGotToServerForMetadata(false);
									}
								}
								// To update properties for External Table
								if (assolst.get(0) instanceof ExternalTable) {
									ExternalTable table = (ExternalTable)assolst.get(0);
									CMetadata delobj = store.getObject(table.getFQID(),false);
									if(delobj != null) {
										store.setIsGotToServerForMetadata(true);
										((ExternalTable)delobj).getProperties(true);
										store.setIsGotToServerForMetadata(false);
									}
								}
								// A property set has two levels to refresh: its first owning table
								// or external table reloads its set list, then the set reloads its
								// own properties.
								if (assolst.get(0) instanceof PropertySet) {
									PropertySet pset = (PropertySet)assolst.get(0);
									AssociationList assoPropSets = pset.getOwningObjects(false);
									if (!assoPropSets.isEmpty() && assoPropSets.get(0) instanceof DataTable) {
										DataTable table = (DataTable)assoPropSets.get(0);

										CMetadata delObj =  store.getObject(table.getFQID(),false);
										if(delObj != null) {
											store.setIsGotToServerForMetadata(true);
											((DataTable)delObj).getPropertySets(true);
											store.setIsGotToServerForMetadata(false);
										}
									}
									if (!assoPropSets.isEmpty() && assoPropSets.get(0) instanceof ExternalTable) {
										ExternalTable table = (ExternalTable)assoPropSets.get(0);

										CMetadata delob = store.getObject(table.getFQID(),false);
										if(delob != null) {
											store.setIsGotToServerForMetadata(true);
											((ExternalTable)delob).getPropertySets(true);
											store.setIsGotToServerForMetadata(false);
										}
									}

									CMetadata deletObj =  store.getObject(pset.getFQID(),false);
									if(deletObj != null) {
										store.setIsGotToServerForMetadata(true);
										((PropertySet)deletObj).getProperties(true);
										store.setIsGotToServerForMetadata(false);
									}
								}
								if (assolst.get(0) instanceof Property) {
									Property prop = (Property)assolst.get(0);
									CMetadata delObj =  store.getObject(prop.getFQID(),false);
									if(delObj != null) {
										store.setIsGotToServerForMetadata(true);
										((Property)delObj).getProperties(true);
										store.setIsGotToServerForMetadata(false);
									}
									m_frame.setDataChanged(true);								
								}
							}
						}
						catch (MdException e) {
							MessageUtil.displayMetadataExceptionMessage(e, "Reading");
						}
						
						try {
							// This second, separate try runs even if the first failed, so the
							// first associated set reloads its set properties either way.
							AssociationList assolst = ((Property)deletedObj).getAssociatedPropertySets();
							if(!assolst.isEmpty()) {
								if (assolst.get(0) instanceof PropertySet) {
									PropertySet pset = (PropertySet)assolst.get(0);
									CMetadata delObj =  store.getObject(pset.getFQID(),false);
									if(delObj != null) {
										store.setIsGotToServerForMetadata(true);
										((PropertySet)delObj).getSetProperties(true);
										store.setIsGotToServerForMetadata(false);
									}
								}
							}							
						}
						catch (MdException e) {
							MessageUtil.displayMetadataExceptionMessage(e, "Reading");
						}
						// The panel is marked changed even when both passes failed.
						m_frame.setDataChanged(true);
					}
					// Only an owner that is a DataTable reloads its property sets here; other
					// owner types get no reload, only the changed mark.
					if (deletedObj instanceof PropertySet) {
						try {
							AssociationList assolst = ((PropertySet)deletedObj).getOwningObjects(false);
							if (!assolst.isEmpty() && assolst.get(0) instanceof DataTable) {
								DataTable table = (DataTable)assolst.get(0);

								CMetadata delObj =  store.getObject(table.getFQID(),false);
								if(delObj != null) {
									store.setIsGotToServerForMetadata(true);
									((DataTable)delObj).getPropertySets(true);							
									store.setIsGotToServerForMetadata(false);
								}
							}
						}
						catch (MdException e) {
							MessageUtil.displayMetadataExceptionMessage(e, "Reading");
						}
						m_frame.setDataChanged(true);
					}
				}
			}
			
			// One event covers the whole list, deleted ids included; for a list of "a" (still
			// present) and "b" (gone), listeners receive both ids.
			MdEvent e = new MdEvent(this, store);
			store.fireMdObjectsModified(e, list);
			
		}
		} finally {
			// Runs on every exit, including exceptions from the loop, so the caller's flag value
			// is back before the veto is thrown.
			store.setIsGotToServerForMetadata(oldFlushStatus);
		}
		// Reached on every normal return, whatever the event held, so each call of this listener
		// ends with a PropertyVetoException for the event it received.
		throw new PropertyVetoException("Changes rejected by user",evt);
	}
}
