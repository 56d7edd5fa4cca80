/*
 * Draws a table as a fixed-size node on the process flow diagram and answers the diagram's
 * capability queries from the wrapped table node model and its metadata object's type. Impact
 * analysis runs on an object built in a fresh object store and reuses an open view of the same
 * direction when one exists. Two validators guard drag and drop: the static isValidLocation checks
 * a drop target, and checkReconnectLocation checks a template before a link is reattached. Both
 * signal refusal by throwing PFDException with a message key.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Classifier;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.SyncStep;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.plugins.TransformRejectNodeDrops;
import com.ralnoro.wadmin.visuals.FileWriter;
import com.ralnoro.wadmin.visuals.ImpactAnalysisOMAView;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

import javax.swing.ImageIcon;

public class WAPFDTableNode extends WAPFDNode implements WAPFDPrimitiveInterface
{

   public WAPFDTableNode( Point location, ImageIcon image, String sID,
                          WAPFDTableNodeModel mdObjectWrapper, PFDPanel targetPanel )
   {
      // Every table node is 36 by 36 with a 3-point outline, and the pen and brush colours set
      // afterwards replace those the superclass drawable had.
      super( location, new Dimension( 36, 36 ), 5, image, sID, mdObjectWrapper, targetPanel );
      getDrawable().getPen().setLineWidth( 3.0F );
      getDrawable().getPen().setColor( new Color( 252, 181, 38 ) );
      getDrawable().getBrush().setColor( new Color( 254, 222, 158 ) );
   }

   public boolean fCanShowPopup()
         throws MdException, PFDException
   {
      return true;
   }

   public boolean fCanViewStepCode()
         throws MdException, PFDException
   {
      return false;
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

   /**
    * fCanMakeOutput and fCanViewJob give the same answer: true only for a table that is not
    * already an output table.
    */
   public boolean fCanMakeOutput()
         throws MdException, PFDException
   {
      if ( ( (WAPFDTableNodeModel) m_nodeModel ).isOutputTable() )
         return false;

      return true;
   }

   public boolean fCanViewJob()
         throws MdException, PFDException
   {
      if ( !( (WAPFDTableNodeModel) m_nodeModel ).isOutputTable() )
         return true;

      return false;
   }

   public void makeOutput()
         throws MdException, PFDException
   {
      ( (WAPFDTableNodeModel) m_nodeModel ).makeOutput();
      return;
   }

   public boolean fCanShowImpact()
         throws MdException, PFDException
   {
      CMetadata tempMetadataObject = m_nodeModel.getMetadataObject();
      // Accepts any PhysicalTable instance, including subclasses, or a type string of exactly Cube
      // or ExternalTable; fCanShowReverseImpact applies the same test.
      if ( ( tempMetadataObject instanceof PhysicalTable ) ||
           ( tempMetadataObject.getCMetadataType().equals( "Cube" ) ) ||
           ( tempMetadataObject.getCMetadataType().equals( "ExternalTable" ) ) )
         return true;
      else
         return false;
   }

   public boolean fCanShowReverseImpact()
         throws MdException, PFDException
   {
      CMetadata tempMetadataObject = m_nodeModel.getMetadataObject();
      return ( ( tempMetadataObject instanceof PhysicalTable ) ||
               ( tempMetadataObject.getCMetadataType().equals( "Cube" ) ) ||
               ( tempMetadataObject.getCMetadataType().equals( "ExternalTable" ) ) );
   }

   public boolean fCanViewData()
         throws MdException, PFDException
   {
      CMetadata tempMetadataObject = m_nodeModel.getMetadataObject();
      // Unlike the impact checks, this compares type strings only, so Cube objects, and
      // PhysicalTable subclasses reporting another type name, are not offered View Data.
      return ( ( tempMetadataObject.getCMetadataType().equals( "PhysicalTable" ) ) ||
               ( tempMetadataObject.getCMetadataType().equals( "ExternalTable" ) ) );
   }

   public void viewData()
   {
      WsViewFactory.showView( m_nodeModel.getMetadataObject(),
                              com.ralnoro.wadmin.visuals.ViewDataView.class );
   }

   public void viewJob()
   {}

   public void showImpactAnalysis( boolean bForward )
   {
      CMetadata base = m_nodeModel.getMetadataObject();
      // Builds a new metadata object from the node's object in a new store and gives it the same
      // name.
      MdObjectStore store = MdObjectFactory.createObjectStore();
      CMetadata tempObj = MdObjectFactory.createComplexMetadataObject( store, base );
      tempObj.setName( base.getName() );

      if ( tempObj instanceof PhysicalTable || tempObj.getCMetadataType().equals( "Cube" )
           || tempObj.getCMetadataType().equals( "ExternalTable" ) )
      {
         ImpactAnalysisOMAView view = findImpactAnalysisView( (Classifier) tempObj,
                                                              bForward );
         // An open view of the same direction is reused, so the newly built object's store is
         // disposed before that view is brought forward.
         if ( view != null )
         {
            store = tempObj.getObjectStore();
            store.dispose();
            store = null;
            WsViewFactory.showExistingView( view );
            return;
         }

         // Otherwise a new view for the requested direction is attached to a new frame, and the
         // store is left open.
         WsViewFactory.attachViewToFrame( tempObj,
                                          new ImpactAnalysisOMAView( (Classifier) tempObj,
                                                                     bForward ),
                                          new WASplittablePropertyFrame( tempObj, "" ) );
      }
      else
      {
         // Unsupported object types get no view, and the store is discarded.
         if ( store != null )
         {
            store.dispose();
            store = null;
         }
      }
   }

   /**
    * Returns the first view in the classifier's list whose class is exactly ImpactAnalysisOMAView,
    * so subclasses are skipped, and whose direction matches bForward, or null if none does.
    */
   private ImpactAnalysisOMAView findImpactAnalysisView( Classifier classifier,
                                                         boolean bForward )
   {
      List viewList = classifier.getViewList();
      int size = viewList.size();

      for ( int membIndex = 0; membIndex < size; ++membIndex )
      {
         if ( viewList.get( membIndex ).getClass().equals( ImpactAnalysisOMAView.class ) )
         {
            ImpactAnalysisOMAView iView = (ImpactAnalysisOMAView) viewList.get( membIndex );

            if ( iView.isForward() == bForward )
               return iView;
         }
      }
      return null;
   }

   /**
    * Returns normally when the drop is allowed. Targets that are not a node, a link or a template
    * node pass without checks, and store is the one from which the transform step and its free
    * space are read.
    */
   public static void isValidLocation( MdObjectStore store, PFDPrimitive location )
         throws MdException, PFDException
   {
      if ( location instanceof WAPFDNode )
      {
         // Among nodes only transform nodes can take a table; loader nodes are refused before the
         // transform check.
         if ( location instanceof WAPFDTableNode || location instanceof WAPFDTransformLoaderNode
              || !( location instanceof WAPFDTransformNode ) )
            throw new PFDException( "PFDEXCEPTION.INVALIDDROPLOCATION.txt" );

         // Only a WAPFDTransformNode reaches this point; other node subclasses are refused above.
         WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel) ( (WAPFDTransformNode) location ).getWAPFDNodeModel();
         TransformationStep step = (TransformationStep) nodeModel.getMetadataObject( store );
         // Rejection is decided by the object built from the step, not by the node class.
         Object stepNode = nodeModel.getTransformFromStep( step );

         if ( stepNode instanceof TransformRejectNodeDrops )
            throw new PFDException( "PFDEXCEPTION.PFDEXCEPTION_TRANFORMREJECTSNODEDROPS.txt" );

         // While templates show, the table must go onto a template: a multi-input node with input
         // space and input templates showing refuses, likewise side 1 for output, and a node that
         // is neither multi-input nor multi-output refuses whenever any template shows. For
         // example, a multi-output, not multi-input node showing only input templates passes this
         // block.
         if ( ( ( (WAPFDTransformNode) nodeModel.getViewNode() ).getShowingInputTemplates() > 0 ) || ( ( (WAPFDTransformNode) nodeModel.getViewNode() ).getShowingOutputTemplates() > 0 ) )
         {
            if ( nodeModel.isMultiInputNode() && nodeModel.fNodeHasSpace( store, 0 ) && ( ( (WAPFDTransformNode) nodeModel.getViewNode() ).getShowingInputTemplates() > 0 ) )
               throw new PFDException( "PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt" );

            if ( nodeModel.isMultiOutputNode() && nodeModel.fNodeHasSpace( store, 1 ) && ( ( (WAPFDTransformNode) nodeModel.getViewNode() ).getShowingOutputTemplates() > 0 ) )
               throw new PFDException( "PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt" );

            if ( !nodeModel.isMultiInputNode() && !nodeModel.isMultiOutputNode() )
               throw new PFDException( "PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt" );
         }

         // Sides 0 and 1 match input and output above; a node full on both sides cannot take a
         // table.
         if ( ( !nodeModel.fNodeHasSpace( store, 0 ) ) && ( !nodeModel.fNodeHasSpace( store, 1 ) ) )
            throw new PFDException( "PFDEXCEPTION.INVALIDDROPLOCATION.txt" );
      }
      else if ( location instanceof WAPFDLink )
      {
         throw new PFDException( "PFDEXCEPTION.CANNOTDROPTABLEONTOLINK.txt" );
      }
      else if ( location instanceof WAPFDTemplateNode )
      {
         WAPFDTemplateNode templateNode = (WAPFDTemplateNode) location;

         AssociationProperty templateTable = (AssociationProperty) templateNode.getWAPFDNodeModel().getMetadataObject();

         // Only the first owning prototype and the first step using it are consulted.
         Prototype thisProto = (Prototype) templateTable.getOwningPrototypes( false ).elementAt( 0 );
         TransformationStep step = (TransformationStep) thisProto.getUsedByPrototypes( false ).elementAt( 0 );

         // A table cannot be dropped onto an output template of a sync step
         if ( templateNode.getOutputLinks().size() > 0 && step instanceof SyncStep )
            throw new PFDException( "PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTABLEONTOSYNCTEMPLATE.txt" );

         // Check the limittype of the node being dropped on
         WAPFDTemplateNodeModel templateNodeModel = (WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel();
 			WAPFDTransformNodeModel associatedTransModel  = (WAPFDTransformNodeModel)templateNodeModel.getAssociatedTransformNodeModel();
 			
			Object transFormNode 	= associatedTransModel.getTransformFromStep(step);
			
			if (transFormNode instanceof TransformLimitTypeInterface) {

       	 String assocName = templateTable.getAssociationName();
        // The association name must contain, case-sensitively, one of ALL, PhysicalTable,
        // ClassifierSources or ClassifierTargets; a name containing none of them throws.
        if ((assocName.indexOf("ALL") == -1) && (assocName.indexOf("PhysicalTable") == -1) &&(assocName.indexOf("ClassifierSources") == -1) &&(assocName.indexOf("ClassifierTargets") == -1) )
			{			
				throw new PFDException( "PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt" );
			}			
		}
      }
   }


   /**
    * Only template targets are checked. Unlike isValidLocation, every sync-step template is
    * refused here, not only one with output links.
    */
   public void checkReconnectLocation( PFDPrimitive location )
         throws MdException, PFDException
   {
      if ( location instanceof WAPFDTemplateNode )
      {
         WAPFDTemplateNode templateNode = (WAPFDTemplateNode) location;

         AssociationProperty templateTable = (AssociationProperty) templateNode.getWAPFDNodeModel().getMetadataObject();
			WAPFDTransformNodeModel associatedTransModel  = (WAPFDTransformNodeModel)(((WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel()).getAssociatedTransformNodeModel());

         Prototype thisProto = (Prototype) templateTable.getOwningPrototypes( false ).elementAt( 0 );
         TransformationStep step = (TransformationStep) thisProto.getUsedByPrototypes( false ).elementAt( 0 );


         // A table cannot be reconnected to a template of a sync step
         if ( step instanceof SyncStep )
            throw new PFDException( "PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTABLEONTOSYNCTEMPLATE.txt" );

			// A FileReader role refuses a template with output links, and a FileWriter transform
			// refuses one with input links; both use the same message key.
			if (step.getTransformRole().indexOf("FileReader") > -1) {
				if (templateNode.getOutputLinks().size() > 0) {
	         	throw new PFDException( "PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt" );         			
			}
			}
			
			Object transFormNode 	= associatedTransModel.getTransformFromStep(step);
			
			if (transFormNode instanceof FileWriter) {
				if (templateNode.getInputLinks().size() > 0) {
	         	throw new PFDException( "PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt" );         			
				}
			}
      }
   }
}
