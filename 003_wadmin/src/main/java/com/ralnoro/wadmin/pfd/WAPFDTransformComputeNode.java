package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.Workspace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.ImageIcon;

/**
 * A compute transform node on the screen.
 */
public class WAPFDTransformComputeNode extends WAPFDTransformNode
{
  /**
   * Creates a new compute transform node.
   * 
   * @param location The location in the parent <code>PFDPanel</code>.
   * @param icon The icon to display.
   * @param label The label for the node.
   */
  public WAPFDTransformComputeNode(Point location, ImageIcon icon, String label,
      WAPFDTransformNodeModel nodeModel, PFDPanel parentPanel)
  {
    // Compute nodes get a fixed 40 by 36 size, whatever the label.
    super(location, new Dimension(40, 36), 6, icon, label,
        nodeModel, parentPanel);
    getDrawable().getPen().setLineWidth(3.0f);
    getDrawable().getPen().setColor(new Color(159, 98, 189));
    getDrawable().getBrush().setColor(new Color(221, 203, 231));
  }

  /**
   * Properties are shown on a copy held in a separate object store that is set not to go to the
   * server for metadata. Edits in the dialog therefore do not reach the panel's metadata object.
   */
  public void showProperties() throws MdException, PFDException
  {
    MdObjectStore tmpRepository = MdObjectFactory.createObjectStore(m_parentPanel.getActiveJob()
        .getObjectStore());
    tmpRepository.setIsGotToServerForMetadata(false);
    CMetadata lclMd = m_nodeModel.getMetadataObject();
    lclMd.getName();

    // get the object cloned to display the properties without affected the original
    lclMd = MdObjectFactory.createComplexMetadataObject(tmpRepository, null, lclMd);

    // The view class is looked up by name at runtime, so renaming it breaks this call without a
    // compile error.
    String transformersClassName = "com.ralnoro.wadmin.visuals.SASComputeStepView";
    TransformInterface trnsfrmrs = ((WAdminTreeObject) Workspace.getWorkspace().getTreeObject())
        .getTransformManager().getTransform(transformersClassName);
    m_parentPanel.addChildFrame(trnsfrmrs.displayProperties(lclMd));

  }

  /**
   * Gets whether the data associated with this node can be viewed. This is always false for a
   * compute node.
   * 
   * @return True if the data can viewed.
   */
  public boolean fCanViewData()
  {
    return false;
  }
}
