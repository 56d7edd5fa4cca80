package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Document;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.WorkTable;
import com.ralnoro.wadmin.visuals.WAPFDEditorOMAView;
import com.ralnoro.workspace.WsViewFactory;

import java.util.ArrayList;
import java.util.List;

public class PFDUtil {
    /** Transformation roles of the information map and message queue nodes. */
    public static final String PFD_TRANSFORMROLE_IMAP = "InformationMap";
    public static final String PFD_TRANSFORMROLE_MQ = "MessageQueue";

   
   /**
    * Get the Job associated with this transformation step.
    */
   public static Job getJobForTransformationStep(
      TransformationStep step
   ) throws MdException {
      // Only the first activity of the step is consulted. A step without an activity yields null
      // here rather than an exception.
      TransformationActivity ta = getTransformationActivityForTransformationStep(step);
      if (ta != null) {
         List jobs = ta.getJobs(false);
         // Only the first job is returned. A null result means the activity has no jobs.
         if (!jobs.isEmpty()) return (Job)jobs.get(0);
      }
      return null;
   }
   
   /**
    * Get the TA associated with this transformation step.
    */
   public static TransformationActivity getTransformationActivityForTransformationStep(
      TransformationStep step
   ) throws MdException {
      // The step must be non-null. This returns the first activity, or null when the list is
      // empty.
      List tas = step.getActivities(false);
      if (!tas.isEmpty()) return (TransformationActivity)tas.get(0);
      return null;
   }
   
   /**
    *  Calls dropTargetObject(step, object, forceDrop, table) without a table.
    *  @param step - target Transformation Step
    *  @param object - source object that is being dropped
    *  @param forceDrop - when 'true' drop proceeds even if a previous input/output exists
    */  
   public static void dropTargetObject(
      TransformationStep step,
      CMetadata object,
      boolean forceDrop
   ) {
      // A null table routes the drop to the non-table branches of the full overload.
      dropTargetObject(step, object, forceDrop, null);
   } //  end method dropTargetObject(step, object, forceDrop)
  
   
   /**
    *  Retrieves the PFD editor view of the step's job and forwards the 
    *  drop request to its drag and drop adapter.
    *  @param step - target Transformation Step
    *  @param object - source object that is being dropped
    *  @param forceDrop - when 'true' drop proceeds even if a previous input/output exists
    *  @param table - work table used for the drop, or null
    */  
   public static void dropTargetObject(
      TransformationStep step,
      CMetadata object,
      boolean forceDrop,
      WorkTable table
   ) {
     try {
         // A null object returns at once, so dropComplete is never called for it.
         if (object  == null) return;
         
         AssociationList tmpAL = step.getPredecessorDependencies(false);
         // Without forceDrop, any existing predecessor dependency cancels the drop silently.
         if (forceDrop == false && tmpAL.size() > 0) return;
         
         Job job = PFDUtil.getJobForTransformationStep(step);
         // No job or no open editor view (below) ends the drop quietly, with no message.
         if (job == null) return;
         
         // get the view from the activeJob
         WAPFDEditorOMAView view = (WAPFDEditorOMAView)WsViewFactory.findExistingView(
            job, 
            WAPFDEditorOMAView.class
         .getName());
         
         if (view == null) return;
         
         PFDPanel pfdPanel = view.getPFDPanel();
         // Assumes the panel already holds a transform node model for this step's FQID. The casts
         // fail otherwise.
         WAPFDTransformNodeModel nm = (WAPFDTransformNodeModel)pfdPanel.getNodeModel(step.getFQID());
         WAPFDTransformNode tNode = (WAPFDTransformNode)nm.getViewNode();
         
         boolean badResult = false;
         ArrayList deleteInfo = new ArrayList();
         WAPFDTemplateNode templateNode = null;
         
         // The first output link that leads to a template node redirects the drop onto that
         // template. With none, the transform node itself is the target.
         if (tNode.getOutputLinks().size() > 0) {
            for (int i = 0; i < tNode.getOutputLinks().size(); i++) {
               WAPFDLink tLink = (WAPFDLink)tNode.getOutputLinks().get(i);
               if (tLink.getWAToNode() instanceof WAPFDTemplateNode) {
                  templateNode = (WAPFDTemplateNode)tLink.getWAToNode();
                  break;
               }
            }
         } 
         PFDPrimitive targetForDnD = (templateNode == null 
         ? tNode 
         : (PFDPrimitive) templateNode
         );
         PFDDnDAdapter dndAdapter = pfdPanel.getDNDAdapter();
         // Records which dropComplete overload the finally block must use. It stays false if
         // dropHelper throws before it is set.
         boolean UnobscureViewPreviouslyCalled = false;
         try {
            if(table != null) {
               badResult = dndAdapter.dropHelper(targetForDnD,
               object, deleteInfo, table, true, object.getObjectStore());
               UnobscureViewPreviouslyCalled = true;
            } else {
               // THIS IS THE MAIN DROP ROUTINE
               if(object instanceof Document) {
                  badResult = dndAdapter.dropHelper(targetForDnD, // target
                  object,                // source
                  deleteInfo,
                  null,                 // table object
                  true,                 // true to indicate we have already unobscured view
                  object.getObjectStore()
                  );
                  UnobscureViewPreviouslyCalled = true;
               } else {
                  // Non-Document objects use the short helper, which takes no table and no object
                  // store.
                  badResult = dndAdapter.dropHelper(targetForDnD, // target
                  object,                // source
                  deleteInfo
                  );
               }
            }
         }
         catch (PFDException e)  {
            PFDPanel.displayPFDErrorMessage(e.getMessage());
         }
         finally  {
            // dropComplete always runs, even after a PFDException. In that case badResult still
            // holds false.
            if(UnobscureViewPreviouslyCalled) {
               dndAdapter.dropComplete(badResult, deleteInfo, true);
            } else {
               dndAdapter.dropComplete(badResult, deleteInfo);
            }
         }
      } catch (com.ralnoro.metadata.MdException e) {
         // Metadata errors are only printed. The caller gets no return value or exception.
         com.ralnoro.metadata.Util.printOutputln(e.getMessage());
      }
      
   } //  end method dropTargetObject(step, object, forceDrop, table)
}
