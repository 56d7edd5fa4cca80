/*
 * Diagram node for a Document, drawn as a 36 by 36 shape with a 3-wide outline and its own pen and
 * brush colors. Its flags allow viewing data, deleting, properties and a popup, but not viewing
 * step code, making outputs or viewing a job.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.Document;
import com.ralnoro.metadata.MdException;
import com.ralnoro.wadmin.visuals.DocumentTreeNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.ImageIcon;

public class WAPFDDocumentNode extends WAPFDNode
   implements WAPFDPrimitiveInterface
{
	
public WAPFDDocumentNode(Point startPoint, ImageIcon iconImage, String sName, WAPFDDocumentNodeModel node, PFDPanel parentPanel)
{
  super(startPoint, new Dimension(36,36), 5, iconImage, sName, (WAPFDNodeModel)node, parentPanel);
  this.getDrawable().getPen().setLineWidth(3);
  this.getDrawable().getPen().setColor(new Color(252,181,38));
  this.getDrawable().getBrush().setColor(new Color(254,222,158));
}

public boolean fCanViewStepCode()
    throws MdException, PFDException
{
	return false;
}

public boolean fCanViewData()
	 throws com.ralnoro.metadata.MdException, PFDException
{
	return true;
}

public boolean fCanDelete()
   throws MdException, PFDException
{
	return true;
}

public boolean fCanShowProperties()
    throws MdException, PFDException
{
	return true;
}

public boolean fCanMakeOutput()
    throws MdException, PFDException
{
	return false;
}

public boolean fCanViewJob()
    throws MdException, PFDException
{
	return false;
}

public boolean fCanShowPopup()
   throws MdException, PFDException
{
	return true;
}

public void viewData()
{
	// The cast assumes the model's metadata object is a Document; its URI is passed on to be
	// displayed.
	DocumentTreeNode.displayURL(((Document)getWAPFDNodeModel().getMetadataObject()).getURI());
}
}
