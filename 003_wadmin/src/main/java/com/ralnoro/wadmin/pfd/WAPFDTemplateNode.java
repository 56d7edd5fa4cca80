/*
 * Draws a process-flow node for a template slot of a transformation step and registers it with its
 * panel's model as soon as it is built. Its node model supplies the metadata object and the
 * associated step. Deleting the node asks that step's transform model to clean up outputs. Which
 * ports carry input and output links depends on the panel's static layout direction. Replacing the
 * node moves every link on its flow ports to the new node and then disposes this one, which nulls
 * its panel, model and job fields.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.graphics.components.pfd.PFDShapeNode;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.TransformationStep;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JPopupMenu;

public class WAPFDTemplateNode extends PFDShapeNode implements WAPFDNodeInterface,
  WAPFDPrimitiveInterface
{
  PFDPanel m_parentPanel = null;

  WAPFDNodeModel m_nodeModel = null;

  /**
   * Copied from the panel when the node is built and cleared in dispose.
   */
  CMetadata m_activeJob = null;

  /**
   * parentPanel must be non-null, because it is used at once for the active job and the model. The
   * four compass ports are assumed to exist after super, and each is made non-selectable.
   * Registering with the panel model comes last, once styling is done.
   */
  public WAPFDTemplateNode(Point location, Dimension dim, String label, WAPFDTemplateNodeModel nodeModel, PFDPanel parentPanel)
  {
    super(location, dim, label);
    m_nodeModel = nodeModel;

    m_parentPanel = parentPanel;
    m_activeJob = m_parentPanel.getActiveJob();

    this.getDrawable().getBrush().setStyle(0);
    this.getDrawable().getPen().setStyle(2);

    if (getLabel() != null)
      getLabel().setMultiline(true);

    PFDPort port = getPort("east");
    port.setSelectable(false);

    port = getPort("west");
    port.setSelectable(false);

    port = getPort("north");
    port.setSelectable(false);

    port = getPort("south");
    port.setSelectable(false);

    m_parentPanel.getModel().addPrimitive(this);
  }

  public void addNode()
  {

  }

  public WAPFDNodeModel getWAPFDNodeModel()
  {
    return m_nodeModel;
  }

  public com.ralnoro.metadata.CMetadata getMetadataObject()
  {
    return m_nodeModel.getMetadataObject();
  }

  /**
   * Order matters: the step is looked up through the node model before dispose, because dispose
   * nulls that model. The transform model is found by the step's FQID, so that step's node must
   * already be on the panel. removeList is not used here.
   */
  public void delete(ArrayList removeList) throws com.ralnoro.metadata.MdException, PFDException
  {
    m_parentPanel.removeNode(this);
    m_parentPanel.getModel().removePrimitive(this);

    // need to remove existing flows.. if its an output input is expected to update
    TransformationStep step = ((WAPFDTemplateNodeModel) getWAPFDNodeModel()).getAssociatedStep();
    if (step != null)
    {
      WAPFDTransformNodeModel transformModel = (WAPFDTransformNodeModel) m_parentPanel
          .getNodeModel(step.getFQID());
      transformModel.cleanupThisEntityNodeOutputs(step);

    }
    this.dispose();
  }

  /**
   * Does the same panel and model removal as delete, but does no step cleanup.
   */
  public void deleteNode()
  {
    m_parentPanel.removeNode(this);
    m_parentPanel.getModel().removePrimitive(this);
    this.dispose();
  }

  public PFDPort getPort(String key)
  {
    return (PFDPort) super.getPort(key);
  }

  /**
   * Both the to-links and from-links of each flow port are moved to the same-named port on
   * wapfdNode. For layout 0, east to-links get wapfdNode's east port as their to-port. This node
   * is then removed by FQID and disposed.
   */
  public void replaceTemplateNode(WAPFDNode wapfdNode)
  {
    Vector linkList = null;
    Vector otherLinkList = null;

    PFDPort port1 = null;
    PFDPort port2 = null;

    m_parentPanel.forceFlowDirectionChange();

    // layout directions 2 and 0 are horizontal flows
    if ((PFDPanel.getLayoutDirection() == 2)
        || (PFDPanel.getLayoutDirection() == 0))
    {
      // Get the links
      linkList = getPort("east").getToLinks();
      otherLinkList = getPort("east").getFromLinks();

      Vector<Object> toLinks = getPort("west").getToLinks();
      Vector<Object> fromLinks = getPort("west").getFromLinks();

      // Redirect the links to the replacing node
      redirectLinks(linkList, wapfdNode.getPort("east"), true, wapfdNode);
      redirectLinks(otherLinkList, wapfdNode.getPort("east"), false, wapfdNode);
      redirectLinks(toLinks, wapfdNode.getPort("west"), true, wapfdNode);
      redirectLinks(fromLinks, wapfdNode.getPort("west"), false, wapfdNode);
    }
    else
    {
      // Get the links
      linkList = getPort("north").getToLinks();
      otherLinkList = getPort("north").getFromLinks();
      Vector<Object> linkList2 = getPort("south").getToLinks();
      Vector<Object> otherLinkList2 = getPort("south").getFromLinks();

      // Redirect the links to the replacing node
      redirectLinks(linkList, wapfdNode.getPort("north"), true, wapfdNode);
      redirectLinks(otherLinkList, wapfdNode.getPort("north"), false, wapfdNode);
      redirectLinks(linkList2, wapfdNode.getPort("south"), true, wapfdNode);
      redirectLinks(otherLinkList2, wapfdNode.getPort("south"), false, wapfdNode);
    }

    // deselect the nodes that are already hilighted
    this.m_parentPanel.clearSelections();
    m_parentPanel.removeNode(getMetadataObject().getFQID());

    this.dispose();
  }

  /**
   * After this runs, m_parentPanel and m_nodeModel are null, so any later call that reaches them
   * throws NullPointerException. The node model's metadata is read before the model field is
   * cleared.
   */
  public void dispose()
  {
    m_parentPanel.getModel().removePrimitive(this);
    if (m_nodeModel != null)
    {
      m_nodeModel.removeNode();
      CMetadata md = m_nodeModel.getMetadataObject();
      if (md != null)
        m_parentPanel.removeNode(md.getFQID());
    }
    m_nodeModel = null;
    m_parentPanel = null;
    m_activeJob = null;
    removeAllPrimitives();

  }

  /**
   * Each element must be a WAPFDLink, or the cast throws. The to flag chooses which end, port and
   * node, is rewritten. Every moved link gets pen style 1. An empty list changes nothing.
   */
  protected void redirectLinks(Vector linkList, PFDPort port, boolean to, WAPFDNode node)
  {
    for (int count = 0; count < linkList.size(); count++)
    {
      PFDLink link = (PFDLink) linkList.elementAt(count);
      if (to)
      {
        link.setToPort(port);
        WAPFDLink plink = (WAPFDLink) link;
        plink.setToNode(node);
      }
      else
      {
        link.setFromPort(port);
        WAPFDLink plink = (WAPFDLink) link;
        plink.setFromNode(node);
      }
      link.getPen().setStyle(1);
    }
  }

  /**
   * Appends to the caller's vectors rather than replacing them. Layouts 0 and 2 give west
   * from-links and east to-links. Layout 3 and any other value give south from-links and north
   * to-links.
   */
  public void getPortsFromNode(Vector linkList, Vector otherLinkList)
  {
    if (PFDPanel.getLayoutDirection() == 2)
    {
      linkList.addAll(getPort("west").getFromLinks());
      otherLinkList.addAll(getPort("east").getToLinks());
    }
    else if (PFDPanel.getLayoutDirection() == 0)
    {
      linkList.addAll(getPort("west").getFromLinks());
      otherLinkList.addAll(getPort("east").getToLinks());
    }
    else if (PFDPanel.getLayoutDirection() == 3)
    {
      linkList.addAll(getPort("south").getFromLinks());
      otherLinkList.addAll(getPort("north").getToLinks());
    }
    else
    {
      linkList.addAll(getPort("south").getFromLinks());
      otherLinkList.addAll(getPort("north").getToLinks());
    }
  }

  /**
   * A template counts as an input template when it has at least one output link. Input and output
   * links are found by getOutputLinks and getInputLinks, which follow the layout direction.
   */
  public boolean fIsInputTemplate()
  {
    Vector links = getOutputLinks();
    if (links.size() > 0)
      return true;
    else
      return false;
  }

  public boolean fIsOutputTemplate()
  {
    Vector links = getInputLinks();
    if (links.size() > 0)
      return true;
    else
      return false;
  }

  public boolean fCanShowPopup()
  {
    return false;
  }

  public JPopupMenu getMenuItems()
  {
    return null;
  }

  public boolean fCanViewJob()
  {
    return false;
  }

  public void showProperties() throws MdException
  {

  }

  public boolean fCanViewData()
  {
    return false;
  }

  public void viewData()
  {

  }

  public boolean fCanShowProperties()
  {
    return false;
  }

  public boolean fCanAddInputTemplate()
  {
    return false;
  }

  public boolean fCanAddOutputTemplate()
  {
    return false;
  }

  public boolean fCanViewFile()
  {
    return false;
  }

  public boolean fCanMakeOutput()
  {
    return false;
  }

  public boolean fCanViewStepCode()
  {
    return false;
  }

  /**
   * A node with no output links, including one with no links at all, is judged by the
   * output-template rule.
   */
  public boolean fCanDelete() throws com.ralnoro.metadata.MdException
  {
    boolean result;

    if (fIsInputTemplate())
    {
      if (((WAPFDTemplateNodeModel) getWAPFDNodeModel()).fCanDeleteInputTemplate())
        result = true;
      else
        result = false;
    }
    else
    {
      if (((WAPFDTemplateNodeModel) getWAPFDNodeModel()).fCanDeleteOutputTemplate())
        result = true;
      else
        result = false;
    }
    return result;
  }

  /**
   * Picks the from-links of one port by layout. Layout 2 uses west, 0 uses east, 3 uses north, and
   * any other value uses south.
   */
  public Vector getOutputLinks()
  {
    Vector linkList = null;

    if (PFDPanel.getLayoutDirection() == 2)
      linkList = getPort("west").getFromLinks();
    else if (PFDPanel.getLayoutDirection() == 0)
      linkList = getPort("east").getFromLinks();
    else if (PFDPanel.getLayoutDirection() == 3)
      linkList = getPort("north").getFromLinks();
    else
      linkList = getPort("south").getFromLinks();

    return linkList;
  }

  /**
   * Mirrors getOutputLinks with to-links. Layout 2 uses east, 0 uses west, 3 uses south, and any
   * other value uses north.
   */
  public Vector getInputLinks()
  {
    Vector linkList = null;

    if (PFDPanel.getLayoutDirection() == 2)
      linkList = getPort("east").getToLinks();
    else if (PFDPanel.getLayoutDirection() == 0)
      linkList = getPort("west").getToLinks();
    else if (PFDPanel.getLayoutDirection() == 3)
      linkList = getPort("south").getToLinks();
    else
      linkList = getPort("north").getToLinks();

    return linkList;
  }

  public boolean fCanShowImpact() throws com.ralnoro.metadata.MdException, PFDException
  {
    return false;
  }

  public boolean fCanShowReverseImpact() throws com.ralnoro.metadata.MdException, PFDException
  {
    return false;
  }

  public void viewFile()
  {

  }

  public void showImpactAnalysis(boolean flg)
  {

  }
  
  public void showReverseImpactAnslysis(boolean flg)
  {

  }
  
  public void disconnectFromNode(WAPFDNodeInterface node, ArrayList removeList)
      throws MdException, PFDException
  {

  }
}
