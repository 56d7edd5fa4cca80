package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Document;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Vector;

public class WAPFDDocumentNodeModel extends WAPFDNodeModel
{		
public WAPFDDocumentNodeModel(PFDPanel mainPanel, CMetadata node)
{
	super(mainPanel, node);
}
		
/**
 * The node starts at the origin. Its label and type icon come from the document.
 */
protected void makeViewNode(Document metadataObject)
{
	m_viewNode = new WAPFDDocumentNode(
		new Point(0, 0), 
		WAdminResource.getTypeIcon(metadataObject.getCMetadataType(), false),
		metadataObject.getName(), this, m_parentPanel);
}

public void handleLocation(MdObjectStore objectStore, PFDPrimitive targetObject, ArrayList objectState)
    throws MdException, PFDException
{
	// Nothing may be dropped onto a document, so every drop here fails with the invalid-location
	// message key.
	throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt"); 
}

// Show object's properties.
public void showProperties()
{
	// Properties are shown for a complex copy built in a newly created object store, not in the
	// job's store.
	CMetadata rootObj = getMetadataObject();
	CMetadata newObject = MdObjectFactory.createComplexMetadataObject(
		MdObjectFactory.createObjectStore(), null, rootObj);

	m_parentPanel.addChildFrame(WsViewFactory.showPropertyView(newObject, "com.ralnoro.wadmin.visuals.", "View").getFrame());
}

/**
* Add a new Document object to the PFDPanel.
* @param sameObjStore The object store in which the Document is created.
* @param newObject The new Document object to be added.
* @param pnlNodeModel The source node model from which is dragged a new Document object, when drop&drag.
*/
public void addNode(MdObjectStore sameObjStore, CMetadata newObject, WAPFDNodeModel pnlNodeModel)
    throws PFDException, MdException
{
	// Create Document and update the objectStore.
	Document document = null;
	// An existing Document is reused. Otherwise a Document is created in sameObjStore from the
	// source's name, type and FQID. The cast assumes the factory returns a Document for that type.
	if (newObject instanceof Document) {
		document = (Document)newObject;
	} else {
		document = (Document)MdObjectFactory.createComplexMetadataObject(
			sameObjStore, null, newObject.getName(),
			newObject.getCMetadataType(), newObject.getFQID(), null);
	}
	
	// Order matters: makeViewNode must run before addNode and before the link, because both use
	// m_viewNode. pnlNodeModel must be non-null for the link.
	updateObjectWithOMAView(document, m_parentPanel.getOwningView());

	// Save the cMetadata.
	m_objectID = document.getFQID();

	// Create viewNode and link.
	makeViewNode(document);

	m_viewNode.addNode();

	// Create Link( input -> output).
	WAPFDLink pnlLink = new WAPFDLink(pnlNodeModel.getViewNode(), getViewNode(), m_parentPanel);

}

/**
 * Add a new Document object to the PFDPanel.
 * @param doc The new Document object to be added.
 * @param pnlNodeModel The source node model from which is dragged a new Document object, when drop&drag.
 */
public void addNode(Document doc, WAPFDNodeModel pnlNodeModel)
	throws PFDException, MdException
{
	// Same sequence as the other addNode, for a Document that already exists.
	updateObjectWithOMAView(doc, m_parentPanel.getOwningView());

	// Save the cMetadata.
	m_objectID = doc.getFQID();

	// Create viewNode and link.
	makeViewNode(doc);

	m_viewNode.addNode();

	// Create Link( input -> output).
	WAPFDLink pnlLink = new WAPFDLink(pnlNodeModel.getViewNode(), getViewNode(), m_parentPanel);
}

/**
* Delete Model and Node of Document object on PFDPanel.
*/
public void delete(ArrayList objectState)
    throws MdException, PFDException
{
	// Get the input Link.
	Vector inputLinks = m_viewNode.getInputLinks();

	CMetadata dataTableCMetadata = this.getMetadataObject();

	// Remove the Document object from the objectStore.
	ArrayList listOfRemovedObjects = new ArrayList();
	// The metadata leaves the job's store first, then the link, then the view node.
	listOfRemovedObjects.add((Object)dataTableCMetadata);
	((MdObjectStore)m_activeJob.getObjectStore()).removeObjectsFromStore(listOfRemovedObjects);

	// Remove Link (inputLink->to Model).
	if (!inputLinks.isEmpty())
	{
		// Only the first input link is removed.
		WAPFDLink inputLink = (WAPFDLink)inputLinks.get(0);
		inputLink.doDeleteInputLink(objectState);
	}

	// Remove Model->ViewNode.
	m_viewNode.deleteNode();
}

/**
* Delete the Document node.
*/
public void deleteFromOtherNode(ArrayList objectState)
	throws MdException, PFDException
{
	// Only the view node is removed. Metadata and links are not touched here.
	m_viewNode.deleteNode();
}

} // end WAPFDDocumentNodeModel class
