package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdObjectStore;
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

/**
 * Transformation plugin for a SAS compute step.
 * 
 */
public class SASComputeStep implements TransformInterface, ClassifierMapUtilityInterface
{

    /**
     * Supplies the labels, the icon and the names written into the XML. It is loaded once, when
     * the class loads.
     */
    private static WAdminResource bundle = new WAdminResource(SASComputeStep.class);

    /**
     * Icon, tooltip, category and name are resolved once and shared by every instance.
     */
    protected static ImageIcon m_icon = bundle.getImageIcon("SASComputeStep.StepOut.image");

    protected static String m_tooltip = bundle.getString("SASComputeStep.ToolTip.txt");

    protected static String m_category = bundle.getString("SASComputeStep.Category.txt");

    protected static String m_name = bundle.getString("SASComputeStep.Name.txt");

    public SASComputeStep() {

    }

    /**
     * initialize the plugin
     * 
     */
    public void initPlugin()
    {

    }

    /**
     * cleanup the plugin
     * 
     */
    public void dispose()
    {
    }

    /**
     * Return the name of the plugin
     * 
     * @return the plugin's name
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Return the names of the plugin.
     * 
     * @return a list holding the plugin's name
     */

    public ArrayList getNames()
    {
        // A new list is created on each call, so callers can modify it without affecting the
        // plugin.
        ArrayList names = new ArrayList();
        names.add(m_name);
        return names;
    }

    /**
     * Return the icon to be displayed in the Design Canvas
     * 
     * @return the plugin's icon
     */
    public Icon getIcon()
    {
        return m_icon;
    }

    /**
     * Return the tooltip-text to describe this operation
     * 
     * @return the plugin's tooltip text
     */
    public String getToolTip()
    {
        return m_tooltip;
    }

    /**
     * Return the name of the group to which this plugin belongs.
     * 
     * @return the plugin's group name
     */
    public String getCategory()
    {
        return m_category;
    }

    /**
     * Returns the xml representation of the Node object.
     * 
     * @return String
     */
    public String getXML()
    {

        // Builds the definition of a new step. It has a prototype with one input and one output
        // association, plus a Class property naming this plugin.
        StringBuffer returnString = new StringBuffer();

        returnString.append("<TransformationStep Name=\"");
        returnString.append(bundle.getString("SASComputeStep.TSName.txt"));
        returnString.append("\" TransformRole=\"SASComputeStep\" IsActive=\"1\" IsUserDefined=\"1\">");
        returnString.append("<UsingPrototype>");
        returnString.append("<Prototype Name=\"PFDTEMPLATE\" >");
        returnString.append("<PrototypeProperties>");
        returnString.append("<AssociationProperty Name=\"");
        returnString.append(bundle.getString("SASLoader.TemplateName.txt"));
        returnString.append("\" MetadataType=\"INPUT\" Desc=\"");
        returnString.append(bundle.getString("SASComputeStep.TemplateDesc.txt"));
        // Minimum="1" on both associations means the step needs at least one source and at least
        // one target.
        returnString.append("\" AssociationName=\"TransformationSources\" Minimum=\"1\"");
        returnString.append(" IsVisible=\"0\"/>");
        returnString.append("<AssociationProperty Name=\"");
        returnString.append(bundle.getString("SASLoader.TemplateName.txt"));
        returnString.append("\" MetadataType=\"OUTPUT\" Desc=\"");
        returnString.append(bundle.getString("SASComputeStep.TemplateDesc.txt"));
        returnString.append("\" AssociationName=\"TransformationTargets\" Minimum=\"1\"");
        returnString.append(" IsVisible=\"0\"/>");
        returnString.append("</PrototypeProperties>");
        returnString.append("</Prototype>");
        returnString.append("</UsingPrototype>");
        returnString.append("<Properties>");

        // DefaultValue is the same class name that getTransformClass returns, so keep the two in
        // step.
        returnString.append("<Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"com.ralnoro.wadmin.visuals.SASComputeStep\">");
        returnString.append("<OwningType>");
        returnString.append("<PropertyType Name=\"String\" SQLType=\"");
        // Appends the numeric JDBC code for VARCHAR, not the word.
        returnString.append(Types.VARCHAR);
        returnString.append("\" />");
        returnString.append("</OwningType>");
        returnString.append("</Property>");

        returnString.append("</Properties>");

        returnString.append("</TransformationStep>");

        return new String(returnString);
    }

    /**
     * This method is called before a template is dropped onto a transformation
     * 
     * @return FALSE if template should not be dropped
     */

    public boolean onBeforeDrop(MdObjectStore mos)
    {
        // Never blocks a drop.
        return true;
    }

    /**
     * This method is called after a template is dropped onto a transformation
     * 
     * @return false if unable to do actions
     */
    public boolean onAfterDrop(MdObjectStore mos)
    {
        // Always reports success. No actions are taken after a drop.
        return true;
    }

    /**
     * @return an ArrayList of strings with the valid drop targets.
     * @see com.ralnoro.wadmin.plugins.TransformInterface#getValidDropTargets()
     */
    public ArrayList getValidDropTargets()
    {
        // Capacity 1 is only the initial size, and the list grows to hold all three. The step can
        // be dropped on a link, the canvas or a template.
        ArrayList list = new ArrayList(1);
        list.add(TransformInterface.LINK);
        list.add(TransformInterface.CANVAS);
        list.add(TransformInterface.TEMPLATE);
        return list;
    }

    /**
     * Shows the property view of the given metadata object and returns its frame.
     * 
     * @param inputMetaQuery the metadata object to display
     * @return The plugin's properties frame.
     */

    public JInternalFrame displayProperties(CMetadata inputMetaQuery)
    {
        // The view class is named by a string and loaded through this plugin's class loader.
        // Renaming SASComputeStepTransformationStepView means updating this string too.
        return WsViewFactory.showPropertyView(inputMetaQuery,
                        "com.ralnoro.wadmin.visuals.SASComputeStepTransformationStepView", this.getClass().getClassLoader()).getFrame();
    }

    /**
     * @return the java class implementing this transformation
     * @see com.ralnoro.wadmin.plugins.TransformInterface#getTransformClass()
     */
    public String getTransformClass()
    {
        // Must match the Class property default written in getXML.
        return ("com.ralnoro.wadmin.visuals.SASComputeStep");
    }

    /**
     * @return int Shape of the Plug-in Icon on the diagram
     * @see com.ralnoro.wadmin.plugins.TransformInterface#getShape()
     */
    public int getShape()
    {
        return 3;
    }

    /**
     * @return the XML definition of a popup menu on the Plug-in Icon on the diagram
     * @see com.ralnoro.wadmin.plugins.TransformInterface#getXMLPopupMenu()
     */
    public String getXMLPopupMenu()
    {
        // Null means no popup menu is defined for this step.
        return null;
    }

    /**
     * No utility action is performed.
     * 
     * @see com.ralnoro.codegen.ClassifierMapUtilityInterface#executeUtility(com.ralnoro.codegen.CodegenRequest,
     *      com.ralnoro.metadata.ClassifierMap)
     */
    public void executeUtility(CodegenRequest request, ClassifierMap map)
    {

    }

    /**
     * Processes the specified command by printing it.
     * 
     * @param event the command event
     */
    public void processCommand(XMLCommandEvent event)
    {
        String command = event.getCommand();
        // Only echoes the command to standard output. No other action is taken.
        System.out.println("Command is " + command);
    }

    /**
     * Return the description of the plugin
     * 
     * @return String
     */
    public String getDescription()
    {
        return (bundle.getString("SASComputeStep.description.txt"));
    }

    /**
     * method to perform whatever actions are necessary once a meta object is deleted.
     * 
     * @param e The change event sent by the registry.
     * @param metadata The metadata object that we are trapping delete on.
     */
    public void onDelete(ChangeEvent e, CMetadata metadata)
    {
    }

    /**
     * Called on a template event for a CMetadata object.
     * 
     * @param e The change event.
     * @param metadata The metadata object the event concerns.
     */
    public void onTemplateEvent(ChangeEvent e, CMetadata metadata)
    {
    }

    /**
     * Called anytime a visual diagram event is fired when this class implements
     * ChangeListener
     * 
     * @param ce The change event.
     */
    public void stateChanged(ChangeEvent ce)
    {
    }

    public String getRemoveXML()
    {
        // An empty skeleton of the step, with each part named but given no content.
        return new String("<TransformationStep><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><Properties/><PropertySets><PropertySet><Properties/></PropertySet></PropertySets><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/></TransformationStep>");
    }

    public boolean isRunnable(CMetadata transToRun)
    {
        // Every step of this kind is reported runnable, whatever its inputs.
        return true;
    }

    /**
     * for copy and paste
     * 
     * @return null
     */
    public String getCopyXML()
    {
        // Null means no copy XML is supplied for this step.
        return null;
    }

}
