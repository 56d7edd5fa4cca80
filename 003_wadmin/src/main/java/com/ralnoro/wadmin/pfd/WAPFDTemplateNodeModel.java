package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Classifier;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.SyncStep;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Model for a template node. Its metadata object is an AssociationProperty on a prototype that a
 * transformation step uses.
 */
public class WAPFDTemplateNodeModel extends WAPFDNodeModel
{

  /**
   * Values returned by getTemplateType and passed to fCanDeleteTemplate.
   */
  public static final int PFDTEMPLATETYPE_INPUT = 0;

  public static final int PFDTEMPLATETYPE_OUTPUT = 1;

  public WAPFDTemplateNodeModel(PFDPanel parentPanel, CMetadata mdObject)
  {
    super(parentPanel, mdObject);
  }

  /**
   * The view is created at the origin, 150 by 40, labelled with the metadata name. It registers
   * itself with the panel's model in its constructor.
   */
  public void addNode(CMetadata mdObject) throws PFDException, com.ralnoro.metadata.MdException
  {
    m_viewNode = new WAPFDTemplateNode(new Point(0, 0), new Dimension(150, 40), mdObject.getName(),
        this, m_parentPanel);
    m_viewNode.addNode();
  }

  /**
   * Any metadata type containing "INPUT" (matched case-sensitively) is an input template. Every
   * other type is treated as an output template.
   */
  public int getTemplateType(MdObjectStore os)
  {
    AssociationProperty aprop = (AssociationProperty) this.getMetadataObject(os);
    String type = aprop.getMetadataType();
    int tmpType = 0;
    if (type.indexOf("INPUT") > -1)
    {
      tmpType = WAPFDTemplateNodeModel.PFDTEMPLATETYPE_INPUT;
    }
    else
    {
      tmpType = WAPFDTemplateNodeModel.PFDTEMPLATETYPE_OUTPUT;
    }
    return tmpType;
  }

  /**
   * The step is the first prototype that uses the owning prototype. An empty list makes elementAt
   * throw ArrayIndexOutOfBoundsException.
   */
  public TransformationStep getAssociatedStep(MdObjectStore os) throws MdException
  {
    AssociationProperty tmpAP = (AssociationProperty) getMetadataObject(os);
    Prototype pt = (Prototype) tmpAP.getOwningPrototype();
    Vector v = pt.getUsedByPrototypes(false);
    return (TransformationStep) v.elementAt(0);
  }

  /**
   * Returns null when the template has no metadata object.
   */
  public TransformationStep getAssociatedStep() throws MdException
  {
    AssociationProperty tmpAP = (AssociationProperty) getMetadataObject();
    if (tmpAP == null)
      return null;
    Prototype pt = (Prototype) tmpAP.getOwningPrototype();
    Vector v = pt.getUsedByPrototypes(false);
    return (TransformationStep) v.elementAt(0);
  }

  public WAPFDNodeModel getAssociatedTransformNodeModel() throws MdException
  {
    TransformationStep tstep = getAssociatedStep();
    if (tstep == null)
      return null;
    return m_parentPanel.getNodeModel(tstep.getFQID());
  }

  /**
   * When no transform node model is found, deletion is allowed.
   */
  public boolean fCanDeleteInputTemplate() throws MdException
  {
    WAPFDTransformNodeModel tmpModel = (WAPFDTransformNodeModel) getAssociatedTransformNodeModel();
    if (tmpModel == null)
      return true;
    else
    {
      return tmpModel.fCanDeleteTemplate(getAssociatedStep(),
          WAPFDTemplateNodeModel.PFDTEMPLATETYPE_INPUT, (AssociationProperty) getMetadataObject());
    }
  }

  public boolean fCanDeleteOutputTemplate() throws MdException
  {
    WAPFDTransformNodeModel tmpModel = (WAPFDTransformNodeModel) getAssociatedTransformNodeModel();
    if (tmpModel == null)
      return true;
    else
    {
      return tmpModel.fCanDeleteTemplate(getAssociatedStep(),
          WAPFDTemplateNodeModel.PFDTEMPLATETYPE_OUTPUT, (AssociationProperty) getMetadataObject());
    }
  }

  /**
   * Wires the metadata when a node is dropped onto this template. For an input template, the
   * dropped source becomes a classifier source of the base step's maps. For an output template,
   * the base step's output is mapped into the dropped node.
   */
  public void connectNodeMetadata(MdObjectStore lclObjectStore, WAPFDNodeInterface sourcePFDNode,
      WAPFDNodeInterface targetPFDNode, ArrayList ownershipNodes) throws MdException,
      PFDException
  {
    AssociationProperty thisTemplateProperty = (AssociationProperty) getMetadataObject(lclObjectStore);

    Prototype ownerPrototype = (Prototype) thisTemplateProperty.getOwningPrototypes(false)
        .elementAt(0);

    TransformationStep baseTransformStep = (TransformationStep) ownerPrototype
        .getUsedByPrototypes(false).elementAt(0);

    WAPFDNodeModel sourceNodeModel = m_parentPanel.getNodeModel(baseTransformStep.getFQID());

    WAPFDNodeModel dropSourceNodeModel = ((WAPFDNode) sourcePFDNode).getWAPFDNodeModel();
    CMetadata dropSourceMetacm = dropSourceNodeModel.getMetadataObject(lclObjectStore);

    // The base step is recorded before any mapping, so it is already listed if a later check
    // throws.
    ownershipNodes.add(baseTransformStep);

    if (thisTemplateProperty.getMetadataType().indexOf("INPUT") > -1)
    {
      Classifier inCML = null;

      // transform to transform - data dropped to input template
      if (dropSourceMetacm instanceof TransformationStep)
      {
        TransformationStep fromStep = (TransformationStep) dropSourceMetacm;
        WAPFDTransformNodeModel transformsourceNodeModel = (WAPFDTransformNodeModel) sourceNodeModel;

        // base step to input template - creating logging outputs and templates
        transformsourceNodeModel.hookupSP(lclObjectStore, fromStep, baseTransformStep);

        if (sourceNodeModel instanceof WAPFDTransformComputeNodeModel)
        {
          // no special mapping order for compute steps
        }

        // set the mapping from input template to the output from source transform input from
        // previous step
        inCML = transformsourceNodeModel.findOutputClassifierOnThisStepToMapTo(lclObjectStore,
            fromStep);

      }
      // table to transform - table dropped to input template
      else
      {
        // Anything that is not a TransformationStep is cast to Classifier. Other metadata types
        // throw ClassCastException here.
        Classifier dropTable = (Classifier) dropSourceMetacm;

        // If the table is an output of the active job, its loader step is hooked up to the base
        // step as the upstream step, the same way a dropped transformation step is.
        if (WAPFDTableNodeModel.isOutputTable((Job) m_activeJob, dropTable))
        {
          // get the table loader into the context
          TransformationStep tableLoaderStep = WAPFDTableNodeModel.getTableLoader(
              (Job) m_activeJob, dropTable);

          WAPFDTransformNodeModel transformsourceNodeModel = (WAPFDTransformNodeModel) sourceNodeModel;
          transformsourceNodeModel.hookupSP(lclObjectStore, tableLoaderStep, baseTransformStep);

        }
        inCML = dropTable;
      }

      // a sync step maps its inputs onto the next data step, unless a sync step was dropped
      if (baseTransformStep instanceof SyncStep && !(dropSourceMetacm instanceof SyncStep))
      {
        WAPFDTransformNodeModel baseTransformStepModel = (WAPFDTransformNodeModel) sourceNodeModel;
        // retrieve the tied data step
        TransformationStep dataStep = baseTransformStepModel.findNextDataStep(baseTransformStep);
        if (dataStep != null)
        {
          // map the entitytype properties appropriately to map from the input templates
          for (int tCount = 0; tCount < dataStep.getTransformations(false).size(); tCount++)
          {
            ClassifierMap cm = (ClassifierMap) dataStep.getTransformations().elementAt(tCount);
            Vector cmss = cm.getClassifierSources(false);
            cmss.add(inCML);
          }
        }

      }
      else
      {
        // map the entitytype properties appropriately to map from the input templates
        for (int tCount = 0; tCount < baseTransformStep.getTransformations(false).size(); tCount++)
        {
          ClassifierMap cm = (ClassifierMap) baseTransformStep.getTransformations().elementAt(tCount);
          Vector cmss = cm.getClassifierSources(false);
          cmss.add(inCML);
        }
      }
    }
    else
    {
      // table dropped on an output template - only loaders accept it
      if (dropSourceMetacm instanceof Classifier)
      {
        // The role is matched case-sensitively on "Loader". Any other role rejects the drop before
        // the output mapping changes.
        if(baseTransformStep.getTransformRole().indexOf("Loader")==-1){
          throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
        }
        // Only the first classifier map receives the table as a target.
        ClassifierMap cm = (ClassifierMap) baseTransformStep.getTransformations().elementAt(0);
        Vector targetT = cm.getClassifierTargets(false);
        targetT.add(dropSourceMetacm);
      }
      else
      {
        // transformation step to transformation step case
        TransformationStep dropStep = (TransformationStep) dropSourceMetacm;
        WAPFDTransformNodeModel tnModel = (WAPFDTransformNodeModel) dropSourceNodeModel;

        // base step to input template - creating logging outputs and templates
        tnModel.hookupSP(lclObjectStore, baseTransformStep, dropStep);
        if (sourceNodeModel instanceof WAPFDTransformComputeNodeModel)
        {
          // no special mapping order for compute steps
        }
        // LCML which has the drop's input LCMs
        ArrayList arrPtrLCMs = tnModel.findInputCMsOnThisStepToMapTo(dropStep);
        Classifier srcCMLOnBaseStep = null;

        // Handling parameter passing now
        // There is no actual CML, the base step could be transform template or library step or
        // macro step.. input has no actual CML on this transform - that can be obtained after
        // the drop action is completed. What arrives is a AP which connects to this metadata.
        // If the metadata is from metadatatemplate obtainer of library code, we
        // should not be maping, otherwise map the parameters
        if (MacroPluginUtilities.isEntityTypeTransform(baseTransformStep))
        {
          // let the next finding code handle the defaults, also check if the port has no prototypes
          // we would lead to null pointer exception
          if (!MacroPluginUtilities.isTemplateDefault(thisTemplateProperty)
              && thisTemplateProperty.getUsingPrototypes().size() > 0)
            srcCMLOnBaseStep = (Classifier) thisTemplateProperty.getUsingPrototypes().get(0);
        }
        // handles the default output template logging cases and its equivalent
        if (srcCMLOnBaseStep == null)
          srcCMLOnBaseStep = ((WAPFDTransformNodeModel) sourceNodeModel)
              .findOutputClassifierOnThisStepToMapTo(lclObjectStore, baseTransformStep);

        // When no source classifier is found, nothing is mapped, but the link to the property is
        // still created below.
        if (srcCMLOnBaseStep != null)
        {
          for (int lcmCnt = 0; lcmCnt < arrPtrLCMs.size(); lcmCnt++)
          {
            Object lcml = arrPtrLCMs.get(lcmCnt);
            srcCMLOnBaseStep
                .getSourceClassifierMaps(false).add(lcml);
          }

          // a dropped library or macro code step takes the output as the parameter on its
          // next available input template
          if (MacroPluginUtilities.isEntityTypeTransform(dropStep))
          {
            // check if incoming template a default ?
            AssociationProperty ptStep = (AssociationProperty) MacroPluginUtilities.getNextAvailableObjectToConnectTo(
                lclObjectStore, dropStep, "INPUT");
            if (!MacroPluginUtilities.isTemplateDefault(ptStep))
            {
              // now map the output from srcCMLOnBaseStep to the firstparameter on dropStep
              ptStep.getUsingPrototypes().add(srcCMLOnBaseStep);
            }
          }

        }

      }

    }

    // This runs for both the input and the output paths, after all mapping is done.
    MacroPluginUtilities.createLinkToAssociationProperty(baseTransformStep,
        thisTemplateProperty, dropSourceMetacm);

    // complete the mapping
  }

  /**
   * Only the first output link and the first input link are deleted, output first. deleteNode is
   * used instead of the view's delete, so the step's outputs are not cleaned up a second time.
   */
  public void delete(ArrayList removeList) throws MdException, PFDException
  {
    // create deletes without removing as we are handling a listener
    // it there are exceptions while deleting j objects will get deleted but Node
    // will continue to remain
    Vector inLinks = m_viewNode.getInputLinks();
    Vector outLinks = m_viewNode.getOutputLinks();
    if (outLinks.size() > 0)
    {
      WAPFDLink pfdLink = (WAPFDLink) outLinks.elementAt(0);
      pfdLink.doDeleteOutputLink(removeList);
    }

    if (inLinks.size() > 0)
    {
      WAPFDLink pfdLink = (WAPFDLink) inLinks.elementAt(0);
      pfdLink.doDeleteInputLink(removeList);
    }
    // the above step will cleanup the template links and templates
    // remove the node
    m_viewNode.deleteNode();
  }

}
