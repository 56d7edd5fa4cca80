package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Util;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformInterface;

import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;

/**
 * Default behavior for loader transforms. The getters below return these fields as they are, so
 * each is null until assigned.
 */
public abstract class AbstractLoader extends AbstractTransform {
    
    // Instance Data
    ImageIcon m_icon;
    String m_tooltip;
    String m_category;
    String m_name;
     
    /**
     * Initialize the plugin
     *
     */
   public void  initPlugin(){ 
   }
   
    /**
     * Deactivate the plugin
     *
     **/
    public void dispose(){
    }

    public String getName() {        
        return(m_name);
    }
    /**
     * Returns a new one-element list on every call, and that element may be null.
     */
    public ArrayList getNames() {        
        ArrayList nameList = new ArrayList();
        nameList.add(m_name);
        return(nameList);
    }
    public Icon getIcon() {
        return(this.m_icon);
    }
    public String getToolTip() {
        return(m_tooltip);
    }
    public String getCategory() {
        return(m_category);
    }         
    public String getXML() {
        return("");
    }
    /**
     * Loaders can be dropped on nodes, output-only template slots and links. This replaces
     * AbstractTransform's default of link, canvas and template. The capacity of 1 simply grows to
     * 3.
     */
    public ArrayList getValidDropTargets() {
        ArrayList dropZones = new ArrayList(1);
        dropZones.add(TransformInterface.NODE);
        dropZones.add(TransformInterface.TEMPLATE_OUTPUT_ONLY);
        dropZones.add(TransformInterface.LINK);
        return(dropZones);
    }
           
     /**
     * Displays the property pane of the transform.
     *
     * @param  step          the step metadata
     * @return               null; loaders have no property pane
     *
     **/
    public JInternalFrame  displayProperties(CMetadata step)  { 
        // Overrides the base property view, so loaders open no property frame.
        return (null);           
    }    
        
    public ArrayList  getAttributeNameList()  { 
        ArrayList nameList = new ArrayList();
        nameList.add("SomeAttr"); 
        return(nameList);
    }
    
    public  String getTransformClass() {
        return("");
    }
    public String  getAttrSomeAttr()  { 
        return("this is a some data");           
    }
    public int getShape() { 
        
        return(7);
    }
    
    public String  getXMLPopupMenu()  { 
        URL menuUrl = AbstractLoader.class.getResource("res/LoaderMenu.xml");
        return(menuUrl == null ? null : menuUrl.toString()); 
    }
    /**
     * Only logs the command name. No command changes any state.
     */
    public void processCommand(XMLCommandEvent xmlce) { 
        String command = xmlce.getCommand();
        Util.printLogln("Command is " + command);
    }   
    
    public  String getDescription() { return(""); }

    /**
     * Perform codegen for the specified transformation.
     *
     * @param  cgrequest     codegen request.
     * @param  classMap      classifier map for which codegen has to be done
     **/
    public void executeUtility(CodegenRequest cgrequest, ClassifierMap classMap)  throws MdException { }

    /**
     * Is called after a new transform is dropped onto the canvas but before its metadata has been created.
     *
     * @param  metadata        object containing the metadata that will be used to create the new transform.
     *
     * @return true means ok to proceed, false means cancel 
     **/
    public boolean onBeforeDrop(MdObjectStore metadata) { return(true); }


    /**
     * Is called after a new transform is dropped onto the canvas and after its metadata has been created.
     *
     * @param  metadata        object containing the metadata for the new transform object
     *
     * @return true means ok to proceed, false means cancel 
     **/
    public boolean onAfterDrop(MdObjectStore metadata){  return(true);}

    /**
     * Event fired when target transform is deleted
     *
     * @param  metadata        transform to receive the event
     **/
    public void onDelete(ChangeEvent e, CMetadata metadata){ }

    /**
     * Handles a template event
     *
     * @param  metadata        transform to receive the event
     **/
    public void onTemplateEvent(ChangeEvent e, CMetadata metadata){ }

    /**
    * Event fired in the canvas when the state of the canvas changes
    **/
    public void stateChanged(ChangeEvent e){ }
    
    /**
    * Returns the xml which is used in building the delete command 
    **/
    public String getRemoveXML() {        
            // Fixed XML skeleton of the step's nested associations, used to build the delete
            // command. It carries structure only, no values.
            return new String("<TransformationStep><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/></PropertySet></PropertySets><Transformations><ClassifierMap><FeatureMaps/></ClassifierMap></Transformations><PropertySets/></TransformationStep>"); 
    }
   
   /**
    * Returns whether the transform is enabled or not in the run to menu
    **/
    public boolean isRunnable(CMetadata metadata) {        
        return (true); 
    }
    /**
   * 
   * Returns the xml which is used in building the transform copy
   * 
   **/
    public String getCopyXML() {
        // Copy skeleton. Compared with the remove skeleton it also names extensions, notes,
        // documents, compute locations, the primary property group and the source text store.
        return new String("<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><Extensions><Extension/></Extensions><Notes/><Documents/><ComputeLocations/><PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup><SourceCode><TextStore/></SourceCode><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties><Transformations><ClassifierMap><ClassifierTargets/></ClassifierMap></Transformations></TransformationStep>");
    }

    public void hideTransform()
    {
    }

}
