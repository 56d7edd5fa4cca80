/*
 * Draws a directed arrow between two canvas nodes and keeps the from and to node references that
 * the metadata operations use. The constructor attaches the link to its ports and adds it to the
 * panel model, and the side of each node it attaches to follows the panel's layout direction.
 * Permission methods refuse deletion or drops when an end is a template node, or when a transform
 * plugin vetoes changes to its input or output links. Removal goes through disconnectLink, which
 * takes the link off the model and then clears all references, so the object is unusable
 * afterwards.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformUpdateControlInterface;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JPopupMenu;

public class WAPFDLink extends com.ralnoro.graphics.components.pfd.PFDLink implements WAPFDPrimitiveInterface
{
  protected String m_ID = "";
  /**
   * Shared by every link and only ever incremented, so IDs keep rising across panels: the first
   * link gets LINK1, the second LINK2.
   */
  protected static int count = 0;
  protected WAPFDNodeInterface m_fromNode = null;
  protected WAPFDNodeInterface m_toNode = null;
  protected PFDPanel m_parentPanel = null;


   /**
     * Deletes this object from the metadata
     *
     * @param changedObjects list of changed objects
     * @throws MdException
     * @throws PFDException
     */
  public void delete(ArrayList changedObjects) throws MdException, PFDException
  {
    // The order matters here. The metadata association and node connection are undone while
    // m_fromNode, m_toNode and m_parentPanel are still set, and disconnectLink, which clears them,
    // runs last.
    m_parentPanel.setDataChanged(true);
    CMetadata obj = m_toNode.getWAPFDNodeModel().getMetadataObject();
    if (obj instanceof TransformationStep)
        MacroPluginUtilities.removeLinkToAssociationProperty((TransformationStep)obj, m_fromNode.getWAPFDNodeModel().getMetadataObject());
    m_toNode.disconnectFromNode(m_fromNode,   changedObjects);
    disconnectLink();
  }


   /**
    * Ports are chosen only after both ends are stored, because updateFromPort and updateToPort
    * read m_fromNode and m_toNode. The link is inserted at index 0 of the panel model's primitive
    * list.
    */
   public WAPFDLink(WAPFDNodeInterface from, WAPFDNodeInterface to, PFDPanel parent)
   {

    count++;
    m_ID = "LINK"+count;
    m_parentPanel = parent;
    m_parentPanel.forceFlowDirectionChange();


    m_fromNode = from;
    m_toNode = to;
    updateFromPort();
    updateToPort();
    setDraggable(false);
    setArrowShape(1);
    setArrowBase(8.0f);
    getPen().setColor(Color.black);
    setFromElbowLineWidth(5.0f);
    setSelectable(true);
    m_parentPanel.getModel().addPrimitive(0,this);
  }

   /**
     * Whether this link is a valid location for an item to be dropped.
     *
     * @return      whether or not the drop is valid
     * @throws MdException
     */
  public boolean isValidMetadataDropLocation() throws MdException
  {
    TransformInterface plugin;
    // A link leaving a template node is never a drop target. Otherwise the drop is refused only if
    // the target transform vetoes input link changes or the source transform vetoes output link
    // changes.
    if (m_fromNode instanceof WAPFDTemplateNode)
      return false;

    if (m_toNode instanceof WAPFDTransformNode)
    {
      WAPFDTransformNodeModel m_transformNodeModel = (WAPFDTransformNodeModel)m_toNode.getWAPFDNodeModel();
      plugin = m_transformNodeModel.getTransformFromStep((TransformationStep)m_transformNodeModel.getMetadataObject());
      if (plugin instanceof TransformUpdateControlInterface)
      {
        if (((TransformUpdateControlInterface)plugin).vetoInputLinkChanges())
          return false;
      }
    }

    if (m_fromNode instanceof WAPFDTransformNode)
    {
      WAPFDTransformNodeModel m_transformNodeModel = (WAPFDTransformNodeModel)m_fromNode.getWAPFDNodeModel();
      plugin = m_transformNodeModel.getTransformFromStep((TransformationStep)m_transformNodeModel.getMetadataObject());
      if (plugin instanceof TransformUpdateControlInterface)
      {
         if (((TransformUpdateControlInterface)plugin).vetoOutputLinkChanges())
           return false;
      }
    }

    return true;
  }
  /**
   * Deletes a template source node and returns null, or returns the existing source node; the link
   * itself is removed either way. doDeleteOutputLink mirrors this for the target node.
   */
  public WAPFDNode doDeleteInputLink(ArrayList changedObjects) throws PFDException, MdException
  {
   WAPFDNode top_node = null;
   if (m_fromNode instanceof WAPFDTemplateNode)
   {
     ((WAPFDTemplateNode)m_fromNode).delete(changedObjects);
     top_node = null;
   }
   else
   {
     top_node = (WAPFDNode)m_fromNode;
   }
   disconnectLink();
   return top_node ;
  }

    public WAPFDNode doDeleteOutputLink(ArrayList changedObjects) throws PFDException, MdException
  {
   WAPFDNode top_node = null;
   if (m_toNode instanceof WAPFDTemplateNode)
   {
     ((WAPFDTemplateNode)m_toNode).delete(changedObjects);
     top_node = null;
   }
   else
   {
     top_node = (WAPFDNode)m_toNode;
   }
   disconnectLink();
   return top_node ;
  }

    public void setFromNode(WAPFDNodeInterface o)
    {
      m_fromNode = o;
      updateFromPort();
    }


    public WAPFDNodeInterface getWAFromNode()
    {
      return m_fromNode;
    }

    public void setToNode(WAPFDNodeInterface o)
    {
      m_toNode = o;
      updateToPort();
    }

    public WAPFDNodeInterface getWAToNode()
    {
      return m_toNode;
    }



  public void disconnectLink()
  {
    m_parentPanel.getModel().removePrimitive(this);
    dispose();
  }

  protected void updateFromPort()
  {

    PFDPort port = null;
    // Pairs with updateToPort so the arrow leaves and enters on opposite sides: direction 1 gives
    // south to north, 2 gives west to east, 3 gives north to south, and any other value gives east
    // to west.
    switch (PFDPanel.getLayoutDirection())
	{
      case 1:
       	port = m_fromNode.getPort("south");
      break;

      case 2:
        port = m_fromNode.getPort("west");
        break;

      case 3:
		port = m_fromNode.getPort("north");
        break;

      default:
        port = m_fromNode.getPort("east");
        break;
    }
    port.setEndSegmentLength(10);
    setFromPort(port);
  }


  protected void updateToPort()
  {
    PFDPort port = null;
    switch (PFDPanel.getLayoutDirection())
	{
      case 1:
       	port = m_toNode.getPort("north");
      break;

      case 2:
        port = m_toNode.getPort("east");
        break;

      case 3:
		port = m_toNode.getPort("south");
        break;

      default:
        port = m_toNode.getPort("west");
        break;
    }
    port.setEndSegmentLength(10);
    setToPort(port);
  }


  /**
   * Prepare the object for
   * garbage collection.
   */
  protected void dispose()
  {
    setFromPort(null);
    setToPort(null);



    // After this the getters return null, and delete or disconnectLink would throw
    // NullPointerException on m_parentPanel, so callers must drop the link once it is
    // disconnected.
    m_fromNode = null;
    m_toNode = null;
    m_parentPanel = null;
  }

 /**
  * Among the capability queries, only fCanShowPopup is always true and only fCanDelete is
  * computed; all others return false. The matching action methods further down are empty, and
  * getMenuItems returns null.
  */
 public boolean fCanAddInputTemplate()
 {
   return false;
 }

 public boolean fCanAddOutputTemplate()
 {
   return false;
 }

 public boolean fCanShowPopup()
   throws MdException, PFDException
 {
   return true;
 }

 public boolean fCanViewStepCode() throws MdException, PFDException
 {
   return false;
 }

 public boolean fCanViewData() throws MdException,PFDException
 {
   return false;
 }

 public boolean fCanViewFile() throws MdException,PFDException
 {
   return false;
 }

 public boolean fCanShowImpact( ) throws MdException,PFDException
 {
   return false;
 }

 public boolean fCanShowReverseImpact() throws MdException,PFDException
 {
   return false;
 }

 public boolean fCanDelete() throws MdException,PFDException
 {
    // Links touching a template node or feeding a table node cannot be deleted. A link into a
    // transform is also kept when its step has no transformations, and the plugin at either end
    // can veto the deletion.
    if (m_fromNode instanceof WAPFDTemplateNode || m_toNode instanceof WAPFDTemplateNode  || m_toNode instanceof WAPFDTableNode)
      return false;
    else if (m_toNode instanceof WAPFDTransformNode)
    {
      WAPFDTransformNodeModel m_transformNodeModel = (WAPFDTransformNodeModel)m_toNode.getWAPFDNodeModel();
      TransformationStep base_step = (TransformationStep)m_transformNodeModel.getMetadataObject();
      if (base_step.getTransformations(false).size() == 0)
        return false;

       TransformInterface plugin = m_transformNodeModel.getTransformFromStep(base_step);
       if (plugin instanceof TransformUpdateControlInterface)
       {
          if (((TransformUpdateControlInterface)plugin).vetoInputLinkChanges())
            return false;
       }
     }
    if (m_fromNode instanceof WAPFDTransformNode)
    {
      WAPFDTransformNodeModel m_transformNodeModel = (WAPFDTransformNodeModel)m_fromNode.getWAPFDNodeModel();
      TransformInterface plugin = m_transformNodeModel.getTransformFromStep((TransformationStep)m_transformNodeModel.getMetadataObject());
      if (plugin instanceof TransformUpdateControlInterface)
      {
        if (((TransformUpdateControlInterface)plugin).vetoOutputLinkChanges())
          return false;
      }
    }
    return true;
 }


/**
   * Whether to show or hide props
   */
  public boolean fCanShowProperties() throws MdException,PFDException
  {
      return false;
  }

  /**
   * Whether this node can make an output for input nodes
   */
  public boolean fCanMakeOutput() throws MdException,PFDException
  {
    return false;
  }

  /**
   * Whether this node can view the job
   */
  public boolean fCanViewJob() throws MdException,PFDException
  {
    return false;
  }

  public JPopupMenu getMenuItems()
  {
    return null;
  }

   public void showProperties()
   {
   }

  public void viewData()
  {
  }

  public void viewFile()
  {
  }

  public void showImpactAnalysis(boolean flowsTo)
  {

  }

  public void showReverseImpactAnslysis(boolean flowsTo)
  {

  }



}
