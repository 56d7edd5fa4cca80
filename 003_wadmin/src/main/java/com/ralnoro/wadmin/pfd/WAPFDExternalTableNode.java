/*
 * Represents an external table on the job flow canvas. It switches off output creation and job
 * viewing, and opens data and raw-file views through WsViewFactory. It also vets drops and
 * reconnects onto template nodes. Both checks walk the same metadata chain: from a template node's
 * association property to its first owning prototype, then to the first transformation step that
 * uses that prototype. They reject the move by throwing PFDException with a message key.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.SyncStep;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.visuals.SASLoader;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Point;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Canvas node for an external table. It never offers "make output" or "view job".
 */
public class WAPFDExternalTableNode extends WAPFDTableNode
{

  public WAPFDExternalTableNode(Point pt, ImageIcon node_icon, String label, WAPFDExternalTableNodeModel wAPFDTableNodeModel, PFDPanel panel)
  {
     super(pt,node_icon,label,wAPFDTableNodeModel,panel);

  }

  public boolean fCanMakeOutput() throws MdException,PFDException
  {
    return false;
  }

  public boolean fCanViewJob() throws MdException,PFDException
  {
    return false;
  }

  /**
   * Opens the data view for the node's metadata object; viewFile below does the same with the raw
   * data view.
   */
  public void viewData()
  {
    WsViewFactory.showView(m_nodeModel.getMetadataObject(),        com.ralnoro.wadmin.visuals.ViewDataView.class);
  }

    /**
     * Static check run before a drop: it returns normally when pRole1 is acceptable and throws
     * PFDException otherwise. A primitive that is not a node, link or template node passes without
     * any check.
     */
    public static void isValidLocation(MdObjectStore mdobjstore, PFDPrimitive pRole1) throws MdException, PFDException {
        if (pRole1 instanceof WAPFDNode)
            throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
        if (pRole1 instanceof WAPFDLink)
            throw new PFDException("PFDEXCEPTION.CANNOTDROPTABLEONTOLINK.txt");
        else if (pRole1 instanceof WAPFDTemplateNode) {
            WAPFDTemplateNode waTemplNode = (WAPFDTemplateNode)pRole1;
            AssociationProperty ap = (AssociationProperty)waTemplNode.getWAPFDNodeModel().getMetadataObject();
            // Only the first owning prototype and its first using step are read;
            // Vector.elementAt(0) throws ArrayIndexOutOfBoundsException when either vector is
            // empty.
            Vector owning_prototypes = ap.getOwningPrototypes(false);
            Prototype owning_prototype = (Prototype)owning_prototypes.elementAt(0);
            Vector transform_steps = owning_prototype.getUsedByPrototypes(false);
            TransformationStep used_by_prototype = (TransformationStep)transform_steps.elementAt(0);
            // A template with output links is rejected only when the step is a SyncStep. A
            // template with no output links but with input links is rejected only when the step's
            // plugin class name contains SCDType2.
            if ((((WAPFDTemplateNode)pRole1).getOutputLinks()).size() > 0) {
                if (used_by_prototype instanceof SyncStep)
                    throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTABLEONTOSYNCTEMPLATE.txt");
            } else if ((((WAPFDTemplateNode)pRole1).getInputLinks()).size() > 0) {
                String m_plugin = com.ralnoro.codegen.CodeGenUtil.getPluginClass(used_by_prototype);
                if (m_plugin.indexOf("SCDType2") > -1)
                    throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPEXTERNALTABLEONTOSCDTEMPLATE.txt");
            }
			// If the transform limits its table types, verify that external tables
			// are among the accepted limit types.
			WAPFDTransformNodeModel WANode = (WAPFDTransformNodeModel) ((WAPFDTemplateNodeModel)waTemplNode.getWAPFDNodeModel()).getAssociatedTransformNodeModel();
			TransformInterface transform = WANode.getTransformFromStep(used_by_prototype);
			if (transform instanceof TransformLimitTypeInterface)
			{

				String tableTypeForOutputTable = ap.getAssociationName();

				// For example, an association name containing ALL accepts any table type, a name
				// containing ExternalTable passes, and any other name throws.
				if (tableTypeForOutputTable.indexOf("ALL") == -1)
				{
					if (tableTypeForOutputTable.indexOf("ExternalTable") == -1)
						throw new PFDException( "PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEEXTERNALTABLE.txt");

				}
			}
        }
    }


    /**
     * Unlike isValidLocation, this rejects a SyncStep whatever its links. For a SASLoader
     * transform it refuses the reconnect when the template already has input links. Targets that
     * are not template nodes pass.
     */
    public void checkReconnectLocation(PFDPrimitive pRole1) throws MdException, PFDException {
        if (pRole1 instanceof WAPFDTemplateNode) {
            WAPFDTemplateNode waTemplNode = (WAPFDTemplateNode)pRole1;
            AssociationProperty ap = (AssociationProperty)waTemplNode.getWAPFDNodeModel().getMetadataObject();
			WAPFDTransformNodeModel WANode =(WAPFDTransformNodeModel)((WAPFDTemplateNodeModel)waTemplNode.getWAPFDNodeModel()).getAssociatedTransformNodeModel();
            Vector owning_prototypes = ap.getOwningPrototypes(false);
            Prototype owning_prototype = (Prototype)owning_prototypes.elementAt(0);
            Vector transform_steps = owning_prototype.getUsedByPrototypes(false);
            TransformationStep used_by_prototype = (TransformationStep)transform_steps.elementAt(0);

            if (used_by_prototype instanceof SyncStep)
                    throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTABLEONTOSYNCTEMPLATE.txt");
             TransformInterface transform = WANode.getTransformFromStep(used_by_prototype);
             if (transform instanceof SASLoader)
             {
                if (((WAPFDTemplateNode)pRole1).getInputLinks().size() > 0)
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt");
            }
		}
   }

  /**
   * True only when the metadata type string is exactly ExternalTable, so any other type gets no
   * file view.
   */
  public boolean fCanViewFile() throws MdException,PFDException
  {
    return m_nodeModel.getMetadataObject().getCMetadataType().equals("ExternalTable");
  }

  public void viewFile()
  {
     WsViewFactory.showView(m_nodeModel.getMetadataObject(),        com.ralnoro.wadmin.visuals.RawDataView.class);
  }
}
