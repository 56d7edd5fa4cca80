package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Classifier;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.StepPrecedence;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.visuals.FileReader;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Model for an external table on the process canvas. Unless the superclass handling is requested,
 * it reaches a job through a file reader step rather than directly.
 */
public class WAPFDExternalTableNodeModel extends WAPFDTableNodeModel
{
  public WAPFDExternalTableNodeModel(PFDPanel pf, CMetadata obj)
  {
     super(pf,obj);
  }

  protected void makeViewNode(Classifier obj)
  {
    // The view node starts at (0,0) and takes its icon from the metadata type, not from a real
    // icon.
    m_viewNode = new WAPFDExternalTableNode(new Point(0,0), WAdminResource.getTypeIcon(obj.getCMetadataType(),false),obj.getName(),this,m_parentPanel) ;
  }

  /**
   * Adds a table for input or output to the job.
   *
   * @param mdobjstore - mdobjstore where job exists
   * @param dt the table to add
   * @param change_obj tranformationstep associated to the node
   * @param replaceExisting whether to use the table node model's default handling
   * @return        the transform node model of a newly added reader, or null if none was added
   * @throws MdException
   */
  public WAPFDTransformNodeModel addTableToCanvas(MdObjectStore mdobjstore, DataTable dt, TransformationStep change_obj, boolean replaceExisting )
                   throws MdException, PFDException
  {
    // Delegates to the three-argument superclass version, which supplies the return value.
    if (replaceExisting)
       return super.addTableToCanvas(mdobjstore,dt,change_obj);

    // Uses the first activity of the active job. A job with no activities throws here, before
    // anything is linked.
    TransformationActivity func = (TransformationActivity)MdObjectFactory.createComplexMetadataObject(mdobjstore,(TransformationActivity)((Job)m_activeJob).getJobActivities(false).elementAt(0));
    WAPFDTransformNodeModel transformNodeModel = null;
    // an existing reader step is already linked to the template the caller puts this table in
    // place of; otherwise a file reader is added to the job
    if(change_obj == null ||  change_obj.getTransformRole().indexOf("Reader") == -1)
    {
      FileReader plugin = new FileReader();
      transformNodeModel = WAPFDTransformNodeModel.addReaderToJob(m_parentPanel,m_activeJob, mdobjstore, func, dt, plugin);
      new WAPFDLink(getViewNode(),transformNodeModel.getViewNode(), m_parentPanel);

    }
    // Null exactly when an existing reader step was reused.
    return transformNodeModel;
  }

  public void handleLocation(MdObjectStore metadataRoot, PFDPrimitive primitive, ArrayList changedObjects, CMetadata changeMD) throws com.ralnoro.metadata.MdException,PFDException
  {
    DataTable table = (DataTable)getMetadataObject(metadataRoot);
    WAPFDTransformNodeModel transformNodeModel = null;
    // Location code 0 is the only code that adds the table to the job on its own. Codes 1, 2 and
    // any unlisted code are refused. Code 4 expects primitive to be a WAPFDTemplateNode.
    switch (getintLogicalLocation(primitive))
    {
          case 0:
            if (isOutputTable())
            {
              // Removes the dropped node before rejecting, so a refused drop leaves no node on the
              // canvas.
              delete(new ArrayList()); // delete self
              throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_TABLEALREADYOUTPUT.txt");
            }

            // A null step always takes the new-reader branch. That branch returns a model, and
            // this call uses it straight away.
            transformNodeModel = addTableToCanvas(metadataRoot,table,null,false);
            transformNodeModel.updateTemplateVisual((TransformationStep)transformNodeModel.getMetadataObject(metadataRoot));
            break;

          case 1:
                throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");

          case 2:
          throw new PFDException("PFDEXCEPTION.CANNOTDROPTABLEONTOLINK.txt");

          case 4:
            WAPFDTemplateNode template = (WAPFDTemplateNode)primitive;
            WAPFDTemplateNodeModel template_model = (WAPFDTemplateNodeModel)template.getWAPFDNodeModel();
            TransformationStep step = template_model.getAssociatedStep(metadataRoot);

            // check for circular reference
            if (isOutputTable())
            {
              // Refuses the drop when the template's step is the very step that loads this table.
              TransformationStep tableLoader = getTableLoader((Job)m_activeJob, table);
              if (tableLoader != null && tableLoader.getFQID().equals(step.getFQID()))
              {
                m_parentPanel.updateView();
                throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
              }
            }

            int intTemplateType = template_model.getTemplateType(metadataRoot);
            // For type 1 an output table is refused outright. Otherwise the superclass handling
            // runs, and it may return no reader model. In that case the table node itself replaces
            // the template.
            if (intTemplateType == 1)
            {
              if (isOutputTable())
              {
                m_parentPanel.updateView();
                throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
              }
              transformNodeModel = addTableToCanvas(metadataRoot,table,template_model.getAssociatedStep(metadataRoot),true);

              if (transformNodeModel != null)
              {
                template_model.connectNodeMetadata(metadataRoot,transformNodeModel.getViewNode(), null, changedObjects);
                template.replaceTemplateNode((WAPFDNode)transformNodeModel.getViewNode());
                updateTableInputs(table, transformNodeModel, metadataRoot, (TransformationStep)transformNodeModel.getMetadataObject(metadataRoot));
              }
              else
              {
                template_model.connectNodeMetadata(metadataRoot,getViewNode(), null, changedObjects);
                template.replaceTemplateNode((WAPFDNode)getViewNode());
              }
            }
            else
            {
              // When the template's step is a reader, null comes back. The table node then
              // replaces the template, and updateTableOutputs is skipped.
              transformNodeModel = addTableToCanvas(metadataRoot,table, template_model.getAssociatedStep(metadataRoot),false);
              if (transformNodeModel != null)
              {
                template_model.connectNodeMetadata(metadataRoot,transformNodeModel.getViewNode(), null, changedObjects);
                template.replaceTemplateNode((WAPFDNode)transformNodeModel.getViewNode());
                updateTableOutputs(table, transformNodeModel, metadataRoot, (TransformationStep)transformNodeModel.getMetadataObject(metadataRoot));
              }
              else
              {
                template_model.connectNodeMetadata(metadataRoot,getViewNode(), null, changedObjects);
                template.replaceTemplateNode((WAPFDNode)getViewNode());
              }
            }
            // Runs for both template types once the template has been replaced.
            MappingUtil.doAutomaticMappings(table);
            break;
          default:
                throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
    }
  }

  /**
   * For each map that targets dt, hooks the first step of that map to transStep, unless its first
   * predecessor dependency already leads to transStep. Example: dt is mapped twice into step S,
   * which has two transformations. The first map hooks S up and records it, and the second map is
   * skipped. A step with zero or one transformation is handled every time it appears.
   */
  public void updateTableOutputs(DataTable dt, WAPFDTransformNodeModel transformNodeModel, MdObjectStore mdobjstore, TransformationStep transStep) throws MdException
  {

    HashMap deletedTransMap = new HashMap();
    if (dt.getTargetClassifierMaps(false).size() >0)
    {
      ClassifierMap map;
      for (int i=0;i<dt.getTargetClassifierMaps(false).size(); i++)
      {
        map = (ClassifierMap)dt.getTargetClassifierMaps(false).elementAt(i);
        // Each target map must have at least one step, or elementAt(0) throws.
        TransformationStep transform = (TransformationStep) map.getSteps(false).elementAt(0);
        if (transform.getTransformations(false).size() <= 1 || deletedTransMap.get(transform.getFQID())==null)
        {
          boolean hook_up_sp = true;
          // no hookup when the first predecessor dependency already leads to this step
          if (transform.getPredecessorDependencies(false).size() > 0)
          {
            StepPrecedence precedence = (StepPrecedence)transform.getPredecessorDependencies(false).elementAt(0);
            // With a null transStep the test fails, so the hookup always happens.
            if (precedence.getSuccessors().size() > 0 && transStep != null
                && ((CMetadata)precedence.getSuccessors().elementAt(0)).getFQID().equals(transStep.getFQID()))
              hook_up_sp = false;
          }

          if (hook_up_sp)
          transformNodeModel.hookupSP(mdobjstore, transform, transStep);

           //remember steps with two or more transformations from the same table
           //to prevent the input SP creation from adding extra SPs to the canvas
           // on consequent mappings.
           if (transform.getTransformations(false).size() > 1)
             deletedTransMap.put(transform.getFQID(),transform.getFQID());

        }


      }
    }
  }

}
