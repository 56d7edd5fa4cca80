package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Util;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.sql.Types;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;

public class SASUserExit implements TransformInterface, ClassifierMapUtilityInterface {
    private static WAdminResource bundle = new WAdminResource(
            SASUserExit.class);

    /**
     * Static fields initialize in textual order, so bundle must stay declared above these four
     * fields. Placed below them, it would still be null when they are read.
     */
    protected static ImageIcon m_icon = bundle.getImageIcon("SASUserExit.StepOut.image");
    
    protected static String m_tooltip = bundle.getString("SASUserExit.ToolTip.txt");
    
    protected static String m_category = bundle.getString("SASUserExit.Category.txt");

    protected static String m_name = bundle.getString("SASUserExit.Name.txt");
    
    public SASUserExit() {
    }
    
    /**
     * 
     * Initialize Plug In
     */
    public void initPlugin() {
        
    }

    
    /**
     * 
     * #OVERRIDE
     */
    public void dispose() {
        
    }
    
    /**
     * 
     * #OVERRIDE
     * 
     * Get name of plugin.
     */
    public String getName() {
        return m_name;
    }

    
    /**
     * 
     * #OVERRIDE
     * 
     * Get an array list of names.
     * @return ArrayList
     */
    public ArrayList getNames() {
        // A new single-element list is built on each call, so callers may modify it.
        ArrayList al = new ArrayList();
        al.add(m_name);
        return al;
    }


    /**
     * 
     * #OVERRIDE
     * 
     * Get the icon.
     */
    public Icon getIcon() {
        return m_icon;
    }


    /**
     * 
     * #OVERRIDE
     * 
     * Return the tool tip text.
     */
    public String getToolTip() {
        return m_tooltip;
    }



    /**
     * 
     * #OVERRIDE
     * 
     * Get the category.
     */
    public String getCategory() {
        return m_category;
    }

    /**
     * 
     * #OVERRIDE
     * 
     * Returns the XML of a user exit.
     */
    public String getXML() {
        // One source and one target (Minimum and Maximum both 1), with a single user-defined
        // classifier map writing one work table. The map name reuses SASUserExit.Name.txt. Bundle
        // text is appended without escaping, so it must be legal inside an XML attribute.
        StringBuffer bfr = new StringBuffer();
        bfr.append("<TransformationStep");
        bfr.append(" Name=\"").append(bundle.getString("SASUserExit.TSName.txt")).append("\"");
        bfr.append(" TransformRole=\"SASUserExit\">");
        
        // define prototype for ClassifierSources
        bfr.append("<UsingPrototype>");
        bfr.append("<Prototype Name=\"PFDTEMPLATE\" >");
        bfr.append("<PrototypeProperties>");
        bfr.append("<AssociationProperty Name=\"");
        bfr.append(bundle.getString("SASLoader.TemplateName.txt"));
        bfr.append("\" MetadataType=\"INPUT\"");
        bfr.append(" Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt")).append("\"");
        bfr.append(" AssociationName=\"ClassifierSources\" Maximum=\"1\"");
        bfr.append(" Minimum=\"1\" IsVisible=\"1\"/>"); 

        bfr.append("<AssociationProperty Name=\"");
        bfr.append(bundle.getString("SASLoader.TemplateName.txt"));
        bfr.append("\" MetadataType=\"OUTPUT\"");
        bfr.append(" Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt")).append("\"");
        bfr.append(" AssociationName=\"ClassifierTargets\"");
        // The target count is capped at one, unlike the splitter's open-ended targets.
        bfr.append(" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>");
        bfr.append("</PrototypeProperties>");
        bfr.append("</Prototype>");
        bfr.append("</UsingPrototype>");
    
        bfr.append("<Properties>");
        bfr.append("<Property Name=\"Class\"");
        bfr.append(" PropertyName=\"Class\"");
        // Must stay equal to the name returned by getTransformClass.
        bfr.append(" DefaultValue=\"com.ralnoro.wadmin.visuals.SASUserExit\">");
        bfr.append("<OwningType>");
        bfr.append("<PropertyType Name=\"String\" ");
        // Types.VARCHAR is written as its JDBC integer code.
        bfr.append("SQLType=\"").append(Types.VARCHAR).append("\" />");
        bfr.append("</OwningType>");
        bfr.append("</Property>");	
        bfr.append("</Properties>");	
    
        // Transformation (Classifier Map)
        bfr.append("<Transformations>");
        bfr.append("<ClassifierMap");
        bfr.append(" Name=\"").append(bundle.getString("SASUserExit.Name.txt")).append("\"");
        bfr.append(" IsActive=\"1\" IsUserDefined=\"1\">");
        bfr.append("<ClassifierTargets>");
        bfr.append("<WorkTable Name=\"").append(bundle.getString("SASUserExit.WorkTableName.txt")).append("\" >");
        bfr.append("</WorkTable>");
        bfr.append("</ClassifierTargets>");
        bfr.append("</ClassifierMap>");
        bfr.append("</Transformations>");
        bfr.append("</TransformationStep>");
        return bfr.toString();
    }
    
    /**
     * 
     * #OVERRIDE
     * 
     * Return metadata xml specifying what subelements must be deleted
     * and which properies must be nulled when user edits the transformation.
     * @return String
     */
    public String getRemoveXML() {
    	
    	StringBuffer bfr = new StringBuffer();
    	bfr.append("<TransformationStep>");
    		bfr.append("<Extensions/>"); 
    		bfr.append("<UsingPrototype>");
    			bfr.append("<Prototype>");
    				bfr.append("<PrototypeProperties/>");
    			bfr.append("</Prototype>");
    		bfr.append("</UsingPrototype>");
    		bfr.append("<SourceCode/>"); 
    		bfr.append("<SuccessorDependencies/>");
    		bfr.append("<PredecessorDependencies/>");
    		bfr.append("<Properties/>");
    		bfr.append("<PropertySets>");
    			bfr.append("<PropertySet>");
    				bfr.append("<Properties/>");
    			bfr.append("</PropertySet>");
    		bfr.append("</PropertySets>");
    		bfr.append("<Transformations>");
    			bfr.append("<ClassifierMap>");
    				bfr.append("<FeatureMaps>");
        				bfr.append("<FeatureMap>"); 
    						// Feature map source code is among the removed subelements.
    						bfr.append("<SourceCode/>"); 
        					bfr.append("<SubstitutionVariables/>"); 
    					bfr.append("</FeatureMap>");
    				bfr.append("</FeatureMaps>");
    				bfr.append("<ClassifierTargets>"); 
    					bfr.append("<WorkTable>");
    						bfr.append("<Columns>");
    							bfr.append("<Column>");
    								bfr.append("<SourceFeatureMaps/>");
    							bfr.append("</Column>");
    						bfr.append("</Columns>");
    					bfr.append("</WorkTable>");
   					bfr.append("</ClassifierTargets>");		
    			bfr.append("</ClassifierMap>");
    		bfr.append("</Transformations>");
    	bfr.append("</TransformationStep>");

    	return bfr.toString();
    }

    /**
     * 
     * #OVERRIDE
     * 
     * Returns metadata xml specifying what known subelements should be copied to the user's command stack
     * when copy is executed.
     * @return String
     */
    public String getCopyXML() {
    	StringBuffer bfr = new StringBuffer();
    	bfr.append("<TransformationStep>");
    		bfr.append("<UsingPrototype>");
    			bfr.append("<Prototype>");
    				bfr.append("<PrototypeProperties>");
    					bfr.append("<AssociationProperty/>");
    				bfr.append("</PrototypeProperties>");
    			bfr.append("</Prototype>");
    		bfr.append("</UsingPrototype>");
    		
    		// Extensions are copied as well. For each classifier map, only the target work table
    		// is carried over.
    		bfr.append("<Extensions>");
    			bfr.append("<Extension/>");
    		bfr.append("</Extensions>");
    		
    		bfr.append("<Notes/>");
    		
    		bfr.append("<Documents/>");
    		
    		bfr.append("<ComputeLocations/>");
    		
    		bfr.append("<PrimaryPropertyGroup>");
    			bfr.append("<PropertyGroup>");
    				bfr.append("<Properties>");
    					bfr.append("<Property/>");
    				bfr.append("</Properties>");
    			bfr.append("</PropertyGroup>");
    		bfr.append("</PrimaryPropertyGroup>");
    		
    		bfr.append("<SourceCode>");
    			bfr.append("<TextStore/>");
    		bfr.append("</SourceCode>");
    		
    		bfr.append("<Properties>");
    			bfr.append("<Property>");
    				bfr.append("<OwningType>");
    					bfr.append("<PropertyType/>");
    				bfr.append("</OwningType>");
    			bfr.append("</Property>");
    		bfr.append("</Properties>");
    		
    		bfr.append("<Transformations>");
    			bfr.append("<ClassifierMap>");
    				bfr.append("<ClassifierTargets>");
    					bfr.append("<WorkTable/>");
    				bfr.append("</ClassifierTargets>");
    			bfr.append("</ClassifierMap>");
    		bfr.append("</Transformations>");
    	bfr.append("</TransformationStep>");
    	
    	return bfr.toString();
    }
    
    /**
     * Always true, so a copy is never blocked here.
     */
    public boolean onBeforeCopy(MdObjectStore mdos) {
    	return true;
    }
    
    /**
     * Always true; nothing is adjusted after a copy.
     */
    public boolean onAfterCopy(MdObjectStore mdos) {
    	return true;
    }
    
    /**
     * 
     * #OVERRIDE
     * 
     * Called before mdos is dropped.  Always returns true, so the drop
     * proceeds.
     * @return boolean
     */
    public boolean onBeforeDrop(MdObjectStore mdos) {
        return true;
    }
    

    /**
     * 
     * #OVERRIDE
     * 
     * Called after mdos is dropped.  Always returns true.
     * @param mdos
     * @return boolean
     */
    public boolean onAfterDrop(MdObjectStore mdos) {
        return true;
    }
    
    
    /**
     * 
     * #OVERRIDE
     * 
     * Get an array list of valid targets for instances of this plugin.
     * @return ArrayList
     */
    public ArrayList getValidDropTargets() {
        ArrayList al = new ArrayList(1);

        al.add(TransformInterface.LINK);
        al.add(TransformInterface.CANVAS);
        al.add(TransformInterface.TEMPLATE);

        return al;
    }
    
    /**
     * 
     * #OVERRIDE
     * 
     * Display the properties of this transformation step.
     * @param cm
     * @return JInternalFrame
     */
    public JInternalFrame displayProperties(CMetadata cm) {
        return (JInternalFrame) WsViewFactory.showPropertyView(
    		    cm, "com.ralnoro.wadmin.visuals.SASUserExitTransformationStepView", getClass().getClassLoader()).getFrame();
    }
      
    /**
     * 
     * #OVERRIDE
     * 
     * Get the name of the class that handles the generation of code associated with this plugin.
     */
    public String getTransformClass() {
        return "com.ralnoro.wadmin.visuals.SASUserExit";
    }


    /**
     * 
     * #OVERRIDE
     * 
     * Return the shape of the plugin.
     * @return int
     */
    public int getShape() {
        return 3;
    }

    
    /**
     * 
     * #OVERRIDE 
     * 
     * Return xml that specifies the popup menu.
     * @return String
     */
    public String getXMLPopupMenu() {
        return null;
    }
    
    
    
    /**
     * 
     * #OVERRIDE 
     * 
     * executeUtility from ClassifierMapUtilityInterface
     */
	public void executeUtility(CodegenRequest codeGenReq, ClassifierMap cm) {
		  
	}
	
	/**
	 * Logs the command of the event.
	 */
	public void processCommand(XMLCommandEvent evt) {
		
		String command = evt.getCommand();
		Util.printLogln("Command is " + command);
	}

    
    /**
     * 
     * #OVERRIDE 
     * 
     * Get description of plugin.
     */
    public String getDescription() {
        return bundle.getString("SASUserExit.description.txt");
    }
    
	/**
	 * isRunnable (from TransformInterface)
	 * @param cm
	 * @return always true
	 */
	public boolean isRunnable(CMetadata cm) {
		 // No condition is checked; every step of this kind counts as runnable.
		 return true;
	}
    
    /**
     * 
     * #OVERRIDE
     * 
     * Does nothing.
     */
    public void onDelete(ChangeEvent e, CMetadata cm) {
		        
    }
    /**
    * onTemplateEvent (TransformInterface)
    * @param evt
    * @param cm
    */ 
    public void onTemplateEvent(ChangeEvent evt, CMetadata cm) {
    }
    
   /**
    * stateChanged (ChangeListener)
    * @param evt
    */
    public void stateChanged(ChangeEvent evt) {
    }
}
