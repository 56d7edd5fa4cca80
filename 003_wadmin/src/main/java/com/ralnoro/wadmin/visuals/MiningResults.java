package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.SasMiningResults;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.wadmin.pfd.ProcessDetailEventListener;
import com.ralnoro.wadmin.pfd.ProcessEventListener;
import com.ralnoro.wadmin.plugins.StopAutomaticMappingInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.JOptionPane;

/**
 * Plugin for the Mining Results transformation. It builds the step's metadata XML and remembers
 * the job of a deleted step so that the job's editor can offer to remap its outputs afterwards.
 */
public class MiningResults implements TransformInterface, ClassifierMapUtilityInterface, ProcessDetailEventListener, ProcessEventListener, StopAutomaticMappingInterface {
	/**
	 * Mining Results classifier based transformation proxy
	 */
	public MiningResults() {
	}
	
	//  Dispose of this plugin instance
    //
    public void dispose()
    {
    }
	
	/** Initializes the plugin if needed.
	 */
	public void initPlugin() {
	}

	/**
	 * Returns the name of the transformation to be dropped on the data flow, will be
	 * displayed in the tool tip.
	 *
	 * @return The name.
	 */
	public String getName() {
		return ( m_name );
	}
	
	/**
	 * Returns the icon to be displayed on the button located in the transformation category
	 * panel, as well as the tool tip.
	 *
	 * @return The image icon.
	 */
	public Icon getIcon() {
		return ( m_icon );
	}
	
	/**
	 * Returns the tool tip for button that your transformation will display.
	 *
	 * @return The tool tip
	 */
	public String getToolTip() {
		return ( m_tooltip );
	}
	
	/** Indicates the category in which the icon associated with this
	 *  transformation will appear.
	 * @see <code>TransformInterface#getCategory()</code>.
	 */
	public String getCategory() {
		return ( m_category );
	}
	
    /** Returns a String that contains the XML for the TransformationStep. No
     *  id value is specified in the TransformationStep tag. 
     */
	public String getXML() {
        StringBuffer xml = new StringBuffer(); 
        // Both associations set Maximum and Minimum to 1, so the step takes exactly one input and
        // one output. The step TransformRole and the Class property default must equal
        // getTransformClass().
        xml.append("<TransformationStep Name=\"")
           .append( bundle.getString( "MiningResults.TSName.txt" ) )
           .append("\" TransformRole=\"com.ralnoro.wadmin.visuals.MiningResults\">")
           .append("<UsingPrototype>")
           .append("<Prototype Name=\"PFDTEMPLATE\" >")
           .append("<PrototypeProperties>")
           .append("<AssociationProperty Name=\"")
           .append( bundle.getString( "MiningResults.TemplateName.txt" ) )
           .append("\" MetadataType=\"INPUT\" Desc=\"")
           .append( bundle.getString( "SASLoader.TemplateDesc.txt" ) )
           .append("\" AssociationName=\"ClassifierSources\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>")
		   .append("<AssociationProperty Name=\"")
		   .append( bundle.getString( "MiningResults.TemplateName.txt" ) )
		   .append("\" MetadataType=\"OUTPUT\" Desc=\"")
		   .append( bundle.getString( "SASLoader.TemplateDesc.txt" ) )
		   .append("\" AssociationName=\"ClassifierTargets\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>")
           .append("</PrototypeProperties>")
           .append("</Prototype>")
           .append("</UsingPrototype>")
           .append( "<Transformations>" )
           .append( "<ClassifierMap Name=\"" )
           .append( bundle.getString( "MiningResults.Name.txt" ) )
           .append( "\" TransformRole=\"MININGRESULT\" IsActive=\"1\">" )
		   .append( "<ClassifierTargets>" )
		   .append( "<WorkTable Name=\"" )
		   .append( bundle.getString( "MiningResults.WorkTableName.txt" ) )
		   .append( "\" />" )
		   .append( "</ClassifierTargets>" )
           .append( "</ClassifierMap>" )
           .append( "</Transformations>" )
           .append( "<Properties>" )
           .append( "<Property Name=\"Class\" PropertyName=\"Class\" " )
           .append( "DefaultValue=\"com.ralnoro.wadmin.visuals.MiningResults\">" )
           .append( "<OwningType>" )
           .append( "<PropertyType Name=\"String\" SQLType=\"" )
           .append( Types.VARCHAR )
           .append( "\" />" )
           .append( "</OwningType>" )
           .append( "</Property>" )
           .append( "</Properties>" )
           .append( "</TransformationStep>" );
        
        return xml.toString();
	}

	/** 
	 * Processes XML commands delivered to this object. No command is acted on.
	 *
	 * @param xmlce the XMLCommandEvent delivered to the visual component.
	 */		
	public void processCommand( XMLCommandEvent xmlce ) {
		// The command is read but never acted on.
		xmlce.getCommand();
	}

	/**
	 * Returns the description of this transformation.
	 */
	public String getDescription() {
		return bundle.getString("MiningResults.description.txt");
	}

	/** Returns an ArrayList of Strings indicating into what TransformationStep 
	 * this object can be dropped. 
	 * The only valid drop targets are <code>TransformInterface.CANVAS</code> and  <code>TransformInterface.TEMPLATE</code>
	  */
	public ArrayList getValidDropTargets() {
		ArrayList dropTargets = new ArrayList(2);
		dropTargets.add(TransformInterface.CANVAS); // classifierbased transformation step
		dropTargets.add(TransformInterface.TEMPLATE); // template used with PFDCreator
		return dropTargets;
	}

	/** 
	 * Launch a properties dialog to configure the transformation step.
	 * @param metadata is the TransformationStep metadata to use when initializing the properties.
	 * @returns a JInternalFrame that represents the view.
	 */
	public JInternalFrame displayProperties(CMetadata metadata) {
		final String viewName = "com.ralnoro.wadmin.visuals.MiningResultsTransformationStepView";
		// The view is loaded by name through this class's loader. The string must match the class
		// name of MiningResultsTransformationStepView.
		return WsViewFactory.showPropertyView( metadata, viewName, this.getClass().getClassLoader() ).getFrame();
	}

	/** 
	 * Returns the fully qualified class name of the Java class used to implement 
	 * the transformation. This is the value of the Class property.
	 */
	public String getTransformClass() {
		// Builds "com.ralnoro.wadmin.visuals.MiningResults" from the package name. This is the same
		// literal that getXML writes as TransformRole and Class, so renaming the class or package
		// needs all three kept in step.
		return this.getClass().getPackage().getName() + ".MiningResults";
	}
	
	/**
	 * Indicates the shape of the visual display of your transformation.
	 * @return The transformationStepShape that should be represented.
	 */
	public int getShape() {
		return(3);
	}
	
	/** 
	 * Returns XML that can be added to the drop target's popup menu.
	 * This transformation has no custom menu.
	 */
	public String getXMLPopupMenu() {
		return null;
	}

	/**
	* Remembers the job of a Mining Results transformation step that is about to be deleted.
	*/
	public void onBeforeDelete(ChangeEvent event) {
		// Only an ArrayList source is examined. Any other source leaves m_object and
		// m_miningResult unchanged.
		Object obj = event.getSource();
		// multi delete uses an ArrayList
		if (obj instanceof ArrayList) {
			ArrayList arr = (ArrayList)obj;
			Iterator itr = arr.iterator();
			while (itr.hasNext()) {
				// Each element is cast to CMetadata, so a list holding anything else throws
				// ClassCastException.
				CMetadata ob = ((CMetadata)itr.next());
				// Elements that are not a TransformationStep are skipped, and later
				// elements are still examined.
				if (! (ob instanceof TransformationStep)) {
					// don't process other types of objects
					continue;
				}
				TransformationStep ts = (TransformationStep)ob;
				String role = ts.getTransformRole();
				// The match is a case-sensitive substring test. The step role
				// "com.ralnoro.wadmin.visuals.MiningResults" from getXML matches, but the
				// ClassifierMap role "MININGRESULT" would not.
				if (role.indexOf("MiningRes") == -1) {
					// not a Mining Results transformation step
					continue;
				}
				try {
					// When several Mining Results steps are deleted together, only the job of the
					// last one examined is kept. getJobFor returns null when the step has no
					// activity or no job.
					m_object = getJobFor(ts);
					m_miningResult = true;
				} catch (MdException mde) {
					mde.printStackTrace();
				}
			}
		} 
	}
	
	/**
	* After a Mining Results step was deleted, offers to remap all outputs of the job's editor.
	*/
	public void onDelete(ChangeEvent event, CMetadata removedFrom) {
		// This only acts after onBeforeDelete has recorded a Mining Results step.
		if (m_miningResult) {
			WAPFDEditorOMAView view = (WAPFDEditorOMAView) WsViewFactory.findExistingView(m_object, WAPFDEditorOMAView.class.getName());
			int ASK_USER = 0;
			ArrayList targetColumns = new ArrayList();
			if (view != null) {
				PFDPanel pfdPanel = view.getPFDPanel();
				// Remapping happens only when the prompt returns 0. Any other answer leaves the
				// mappings as they are.
				if (MessageUtil.displayMessage(bundle.getString("MiningResultsPropagateMessage.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ) {
					// remapping all outputs keeps mappings consistent after the step was deleted
					pfdPanel.setDataChanged(true);
					pfdPanel.mapAllOutputs();
					MessageUtil.displayMessage(bundle.getString("MiningResultsPropagateMessage.Complete.txt"), JOptionPane.INFORMATION_MESSAGE);							 
				}
			}
			// The flag is cleared even when no editor view is open, so a later unrelated delete
			// does not reuse the stale job.
			m_miningResult = false;
		}
	}
    
	public void onAdd(ChangeEvent event) {
	}
	
	public void onTemplateEvent(ChangeEvent event, CMetadata addedTo) {
	}
	
	/* Fired right before the transformation will be dropped. return false to cancel the drop */
	public boolean onBeforeDrop(MdObjectStore obj) {
		return true;
	}
	
	/* fired after the drop is completed, return false to undo the drop */
	public boolean onAfterDrop(MdObjectStore obj) {
		return true;
	}
	
	/*  Delegates the utility code generation for the classifier map to SasMiningResults.
	 *  @param codegenRequest the code generation request
	 *	@param clsMap the classifier map
	 */
	public void executeUtility(CodegenRequest codegenRequest, ClassifierMap clsMap)
				throws MdException {
		// Code generation is delegated entirely. Any MdException it raises reaches the caller.
		SasMiningResults.executeUtility(codegenRequest, clsMap); 
	  }

	public void stateChanged(ChangeEvent changeEvent) {
	}
	public String getRemoveXML() {
        return 	"<TransformationStep>" +
          				"<Extensions/>" +
          				"<UsingPrototype>" +
            				"<Prototype>" +
              				"<PrototypeProperties/>" +
            				"</Prototype>" +
          				"</UsingPrototype>" +
          				"<SourceCode/>" +
          				"<SuccessorDependencies/>" +
          				"<PredecessorDependencies/>" +
          				"<Properties/>" +
          				"<PropertySets>" +
            			"<PropertySet>" +
            			  "<Properties/>" +
                		"</PropertySet>" +
          				"</PropertySets>" +
          				"<Transformations>" +
            			"<ClassifierMap>" +
              				"<ClassifierTargets>" +
                				"<WorkTable>" +
                				  "<Columns>" +
                    				"<Column>" +
                    					"<SourceFeatureMaps/>" +
                    				"</Column>" +
                				  "</Columns>" +
                				"</WorkTable>" +
              				"</ClassifierTargets>" +
            			"</ClassifierMap>" +
          				"</Transformations>" +
          				"<PropertySets/>" +
          				"<SourceSpecifications/>" +
        			"</TransformationStep>";
	  }
	public boolean isRunnable(CMetadata object) {
	    return (true);
	  }
	public String getCopyXML() {
	    String xml = 	"<TransformationStep>" +
    						"<UsingPrototype>" +
    							"<Prototype>" +
    								"<PrototypeProperties>" +
    									"<AssociationProperty/>" +
    								"</PrototypeProperties>" +
    							"</Prototype>" +
    						"</UsingPrototype>" +
    						"<Extensions>" +
    							"<Extension/>" +
    						"</Extensions>" +
    						"<Notes/>" +
    						"<Documents/>" +
    						"<ComputeLocations/>" +
    						"<PrimaryPropertyGroup>" +
    							"<PropertyGroup>" +
    								"<Properties>" +
    									"<Property/>" +
    								"</Properties>" +
    							"</PropertyGroup>" +
    						"</PrimaryPropertyGroup>" +
    						"<SourceCode>" +
    							"<TextStore/>" +
    						"</SourceCode>" +
    						"<Properties>" +
    							"<Property>" +
    								"<OwningType>" +
    									"<PropertyType/>" +
    								"</OwningType>" +
    							"</Property>" +
    						"</Properties>" +
    						"<Transformations>" +
    							"<ClassifierMap>" +
    								"<ClassifierTargets>" +
    									"<WorkTable/>" +
    								"</ClassifierTargets>" +
    								"<OrderByForSelect>" +
    									"<OrderByClause/>" +
    								"</OrderByForSelect>" +
    							"</ClassifierMap>" +
    						"</Transformations>" +
    						"<SourceSpecifications/>" +
    					"</TransformationStep>";
	    return (xml);
	  }	
	
	private boolean m_miningResult; 
	private CMetadata m_object;

	/**
	 * The bundle is static, so it exists before the instance field initializers below read from
	 * it.
	 */
	private static com.ralnoro.workspace.WAdminResource bundle = new com.ralnoro.workspace.WAdminResource(MiningResults.class);
	private ImageIcon m_icon = bundle.getImageIcon("MiningResults.Insert.image"); //$NON-NLS-1$
	private String m_tooltip = bundle.getString("MiningResults.ToolTip.txt"); //$NON-NLS-1$
	private String m_category = bundle.getString("MiningResults.Category.txt"); //$NON-NLS-1$
	private String m_name = bundle.getString("MiningResults.Name.txt"); //$NON-NLS-1$

  /*
   * Given a data transformation, return a job for it.
   */
  private static Job getJobFor(TransformationStep trans) 
    throws MdException
  {
  	// Only the first activity, and its first job, are used. An empty list at either level yields
  	// null.
  	List activityVector = trans.getActivities();
    
    if (activityVector.size() > 0) {
      TransformationActivity activity = (TransformationActivity) activityVector.get(0);
      List jobVector = activity.getJobs();
      if (jobVector.size() > 0) {
        return (Job) jobVector.get(0);
      }
    }
    return null;
  }		
}
