/*
 * View node for a loader transform on the process flow diagram; it never offers data viewing and
 * allows deletion only when the step's plugin is not hidden.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Util;
import com.ralnoro.wadmin.plugins.TransformHiddenInterface;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.awt.Point;

import javax.swing.ImageIcon;

/**
 * The node for a loader transform.
 */
public class WAPFDTransformLoaderNode extends WAPFDTransformNode implements WAPFDPrimitiveInterface
{

//*****************************************************************************
// GENERAL ROUTINES
//*****************************************************************************

public WAPFDTransformLoaderNode(Point p, ImageIcon n, String Name, WAPFDTransformLoaderNodeModel model, PFDPanel parentPanel)
{
	super(p, n, Name, model, parentPanel);
}

public boolean fCanDelete()
{
	// Stays false unless the lookup succeeds, so a metadata read failure blocks deletion after
	// reporting the error.
	boolean fCanDelete = false;
	try
	{
		TransformationStep step = (TransformationStep) m_nodeModel.getMetadataObject();
		String className = WAPFDNodeModel.getClassName(step);
		WAdminTreeObject treeObject = (WAdminTreeObject)Workspace.getWorkspace().getTreeObject();
		// A null lookup result is not a TransformHiddenInterface, so a step with no registered
		// plugin counts as deletable.
		Object transform = treeObject.getTransformManager().getTransform(className);
		if (!(transform instanceof TransformHiddenInterface))
			fCanDelete = true;
	}
	catch (MdException ex1)
	{
		MessageUtil.displayMetadataExceptionMessage(ex1, "Reading");
		Util.printStackTrace(ex1);
	}
	return fCanDelete;
}

public boolean fCanViewData()
{
	return false;
}

}
