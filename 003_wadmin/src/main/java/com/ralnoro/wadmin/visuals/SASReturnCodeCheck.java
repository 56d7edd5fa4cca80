/*
 * Describes a return code check sync step to the workspace. Its labels and icon come from the
 * class's resource bundle. getXML gives a SyncStep with exactly one TransformationSources
 * association and exactly one TransformationTargets association, a Class property and an empty
 * property set. displayProperties opens SASReturnCodeCheckView, and executeUtility casts the step
 * to SyncStep and hands it to ReturnCodeCheck. Several members return null, so callers must handle
 * null attribute lists, attribute values and popup menus.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.ReturnCodeCheck;
import com.ralnoro.codegen.TransformUtilityInterface;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.SyncStep;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformControlInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;

public class SASReturnCodeCheck implements TransformControlInterface, TransformUtilityInterface {

    /**
     * Built at class load, before the instance fields below read it.
     */
    static WAdminResource bundle = new WAdminResource(SASReturnCodeCheck.class);
    /**
     * These fields are read from the bundle once per instance, so every key must exist in the
     * class's resources.
     */
    private ImageIcon m_icon = bundle.getImageIcon("SASReturnCodeCheck.Insert.image");
    private String m_tooltip = bundle.getString("SASReturnCodeCheck.ToolTip.txt");
    private String m_category = bundle.getString("SASReturnCodeCheck.Category.txt");
    private String m_name = bundle.getString("SASReturnCodeCheck.Name.txt");

    public void initPlugin() {
    }

    public void dispose() {
    }

    public String getName() {
        return m_name;
    }

    public ArrayList getNames() {
        ArrayList tmp = new ArrayList();
        tmp.add(m_name);
        return tmp;
    }

    public Icon getIcon() {
        return m_icon;
    }

    public String getToolTip() {
        return m_tooltip;
    }

    public String getCategory() {
        return m_category;
    }

    /**
     * Resource strings go into attribute values without escaping, so a translated value must not
     * contain double quotes, ampersands or less-than signs. Minimum and Maximum of 1 require
     * exactly one source and exactly one target. SQLType is the int value of
     * java.sql.Types.VARCHAR, which is 12.
     */
    public String getXML() {
        String ls_xml = "<SyncStep Name=\"" + bundle.getString("SASReturnCodeCheck.TSName.txt") + "\" TransformRole=\"SASReturnCodeCheck\">"
                + "<UsingPrototype>"
                + "<Prototype Name=\"PFDTEMPLATE\" >"
                + "<PrototypeProperties>"
                + "<AssociationProperty Name=\"" + bundle.getString("SASReturnCodeCheck.TemplateName.txt") + "\" MetadataType=\"INPUT\" Desc=\""
                + bundle.getString("SASReturnCodeCheck.TemplateDesc.txt") + "\"" + " AssociationName=\"TransformationSources\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>"
                + "<AssociationProperty Name=\"" + bundle.getString("SASReturnCodeCheck.TargetTemplateName.txt") + "\" MetadataType=\"OUTPUT\" Desc=\""
                + bundle.getString("SASReturnCodeCheck.TargetTemplateDesc.txt") + "\"" + " AssociationName=\"TransformationTargets\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>"
                + "</PrototypeProperties>"
                + "</Prototype>"
                + "</UsingPrototype>"
                + "<Properties>"
                + "<Property Name=\"Class\" PropertyName=\"Class\" "
                + "DefaultValue=\"com.ralnoro.wadmin.visuals.SASReturnCodeCheck\">"
                + "<OwningType>"
                + "<PropertyType Name=\"String\" SQLType=\"" + java.sql.Types.VARCHAR + "\" />"
                + "</OwningType>"
                + "</Property>"
                + "</Properties>"
                + "<PropertySets>"
                + "<PropertySet>"
                + "<SetProperties/>"
                + "</PropertySet>"
                + "</PropertySets>"
                + "</SyncStep>";
        return new String(ls_xml);
    }

    /**
     * Unlike SASLoader, this step can be dropped on the canvas and on any template, as well as on
     * a link.
     */
    public ArrayList getValidDropTargets() {
        ArrayList ll_returnList = new ArrayList(1);
        ll_returnList.add(TransformInterface.LINK);
        ll_returnList.add(TransformInterface.CANVAS);
        ll_returnList.add(TransformInterface.TEMPLATE);
        return ll_returnList;
    }

    /**
     * The view class is loaded by its name through this class's loader, so renaming
     * SASReturnCodeCheckView means changing this literal too.
     */
    public JInternalFrame displayProperties(CMetadata p_transform) {
        return (WsViewFactory.showPropertyView(p_transform, "com.ralnoro.wadmin.visuals.SASReturnCodeCheckView", getClass().getClassLoader()).getFrame());
    }

    /**
     * Returns null rather than an empty list, so callers must check for null.
     */
    public ArrayList getAttributeNameList() {
        return null;
    }

    public String getTransformClass() {
        String ls_package = getClass().getPackage().getName();
        // Matches the Class default value in getXML only while this class stays in the
        // com.ralnoro.wadmin.visuals package.
        return (ls_package + ".SASReturnCodeCheck");
    }

    public String getAttrSomeAttr() {
        return null;
    }

    /**
     * The shape code is fixed at 3; SASLoader returns 7.
     */
    public int getShape() {
        return 3;
    }

    /**
     * Returns null for the popup menu, the same result SASLoader gives when its menu resource is
     * missing.
     */
    public String getXMLPopupMenu() {
        return null;
    }

    /**
     * Reads the command and discards it, so no command has any effect.
     */
    public void processCommand(XMLCommandEvent xce) {
        xce.getCommand();
    }

    public String getDescription() {
        return bundle.getString("SASReturnCodeCheck.description.txt");
    }

    /**
     * Generates the return code check code for the given sync step.
     */
    public void executeUtility(CodegenRequest generator, CMetadata transform) throws MdException {
        // A transform that is not a SyncStep throws ClassCastException here, before any code is
        // generated.
        ReturnCodeCheck.executeUtility(generator, (SyncStep) transform);
    }

    public void onDelete(ChangeEvent ce, CMetadata node) {
    }

    public void onTemplateEvent(ChangeEvent ce, CMetadata source) {
    }

    /**
     * Always returns true, so drops are never vetoed, either here or in onAfterDrop.
     */
    public boolean onBeforeDrop(MdObjectStore mdos) {
        return true;
    }

    public boolean onAfterDrop(MdObjectStore mdos) {
        return true;
    }

    /**
     * The node is always enabled.
     */
    public boolean isRunnable(CMetadata trans) {
        return true;
    }

    public void stateChanged(ChangeEvent ce) {
    }

    /**
     * The remove template includes Extensions and Transformations, an Event holding two empty
     * property sets, and a trailing empty PropertySets element.
     */
    public String getRemoveXML() {
        return new String("<SyncStep><Extensions/><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><SetProperties/></PropertySet></PropertySets><Transformations/><TriggeredEvents><Event><PropertySets><PropertySet><SetProperties/></PropertySet><PropertySet><SetProperties/></PropertySet></PropertySets></Event></TriggeredEvents><PropertySets/></SyncStep>");
    }

    /**
     * Identical to the remove template except that Extensions and Transformations are left out.
     */
    public String getCopyXML() {
        return new String("<SyncStep><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><SetProperties/></PropertySet></PropertySets><TriggeredEvents><Event><PropertySets><PropertySet><SetProperties/></PropertySet><PropertySet><SetProperties/></PropertySet></PropertySets></Event></TriggeredEvents><PropertySets/></SyncStep>");
    }
}
