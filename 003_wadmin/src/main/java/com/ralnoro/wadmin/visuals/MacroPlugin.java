/*
 * Wraps one transformation prototype as a transform plugin. The constructor takes the prototype,
 * its XML and a category, and cuts a GUID out of the XML that getTransformClass later reports.
 * Most interface callbacks give fixed answers. The metadata methods each build a complex Prototype
 * from m_prototypeSimple in an MdObjectStore and read it at full depth. getEntity turns the
 * prototype's entity container property into an Entity, the version methods read and write the
 * VERSION-role property, and getPrototypeSourceCode and executeUtility parse the
 * TransformationStep XML stored in the prototype's first property to reach the source text held by
 * its ClassifierMap.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.Macro;
import com.ralnoro.codegen.Macro2;
import com.ralnoro.entities.Entity;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.Util;
import com.ralnoro.metadata.entities.MdOMAEntityUtility;
import com.ralnoro.wadmin.pfd.PFDMetadataParsing;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformRejectNodeDrops;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Node;

public class MacroPlugin 
    implements TransformInterface
    , ClassifierMapUtilityInterface
    , TransformRejectNodeDrops
{

    /**
     * Static, so the bundle is made once before any instance exists.
     */
    static private WAdminResource bundle = new WAdminResource(MacroPlugin.class);

    /**
     * Loaded from the shared bundle for each instance; the constructor copies it into m_icon, and
     * nothing else in the class sets m_icon.
     */
    private ImageIcon m_defaultIcon = bundle.getImageIcon("SASUserExit.StepOut.image");
    private ImageIcon m_icon;
    
    private String m_strToolTip;
    private String m_strDesc;
    private String m_strName;
    private String m_strCategory;
    /**
     * Replaced by every getEntity call, which also returns it, so it holds only the most recently
     * built Entity.
     */
    private Entity m_oEntity;
    
    public CMetadata m_prototypeSimple;
    /**
     * Cut from the XML by the constructor and returned by getTransformClass; it is the value a
     * transform is matched to this plugin by.
     */
    private String m_strGUID;
    
    protected String pluginGetPrototypeFromServerTemplate = new String(
        "<Prototype Id=\"\"><Properties/></Prototype>" +
        "<Property Id=\"\"><StoredConfiguration/></Property>" +
        "<StoredConfiguration Id=\"\"><TextStore/></StoredConfiguration>");
    
    /**
     * Set by the constructor and by setGetXML, but only the constructor parses it, so replacing it
     * later leaves m_strGUID unchanged.
     */
    protected String m_strGetXML;
    
    /**
     * Static, so every instance and the static getRemoveXMLString return the same template string.
     */
    protected static String m_strRemoveXML = new String(
"<TransformationStep>"+
"<Extensions/>"+
"<UsingPrototype>"+
"<Prototype>"+
"<Properties/>"+
"<PropertySets>"+
"<Properties/>"+
"</PropertySets>"+
"<PrototypeProperties/>"+
"</Prototype>"+
"</UsingPrototype>"+
"<SourceCode/>"+
"<SuccessorDependencies/>"+
"<PredecessorDependencies/>"+
"<Properties/>"+
"<PropertySets>"+
"<PropertySet>"+
"<Properties>"+
"<Property>"+
"<SpecTargetTransformations>"+
"<Transformation/>"+
"</SpecTargetTransformations>"+
"</Property>"+
"</Properties>"+
"<SetProperties>"+
"<Properties/>"+
"</SetProperties>"+
"</PropertySet>"+
"</PropertySets>"+
"<Transformations>"+
"<ClassifierMap>"+
"<Properties/>"+
"<FeatureMaps/>"+
"<PropertySets>"+
"<PropertySet>"+
"<Properties>"+
"<Property>"+
"<SpecTargetTransformations/>"+
"<StoredConfiguration/>"+
"</Property>"+
"</Properties>"+
"<SetProperties>"+
"<Properties/>"+
"</SetProperties>"+
"</PropertySet>"+
"</PropertySets>"+
"<ClassifierTargets>"+
"<WorkTable>"+
"<Columns>"+
"<Column>"+
"<SourceFeatureMaps/>"+
"</Column>"+
"</Columns>"+
"</WorkTable>"+
"</ClassifierTargets>"+
"<UsingPrototype>"+
"<PropertySets>"+
"<PropertySet/>"+
"</PropertySets>"+
"</UsingPrototype>"+
"</ClassifierMap>"+
"</Transformations>"+
"</TransformationStep>");
    
    /**
     * Template handed out by getCopyXML; unlike the remove template it is held per instance.
     */
    protected String m_strCopyXML = new String(
"<TransformationStep>"+
"<UsingPrototype>"+
"<Prototype>"+
"<PrototypeProperties>"+
"<AssociationProperty/>"+
"</PrototypeProperties>"+
"</Prototype>"+
"</UsingPrototype>"+
"<Extensions><Extension/></Extensions>"+
"<Notes/>"+
"<Documents/>"+
"<ComputeLocations/>"+
"<PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup>"+
"<SourceCode>"+
"<TextStore/>"+
"</SourceCode>"+
"<Properties>"+
"<Property>"+
"<OwningType>"+
"<PropertyType/>"+
"</OwningType>"+
"</Property>"+
"</Properties>"+
"<Transformations>"+
"<ClassifierMap>"+
"<ClassifierTargets>"+
"<WorkTable/>"+
"</ClassifierTargets>"+
"</ClassifierMap>"+
"</Transformations>"+
"</TransformationStep>");
    
    /**
     * Filled once by the constructor with LINK, CANVAS and TEMPLATE and returned as is by
     * getValidDropTargets, so a caller that changes the list changes the answer for every later
     * caller of this instance.
     */
    protected ArrayList m_al = new ArrayList(3);
    /**
     * The tooltip is the prototype's description, and the icon is always the default one.
     */
    public MacroPlugin(CMetadata prototypeSimple, String strGetXML, String strCategory) {
        m_prototypeSimple = prototypeSimple;
        m_strName  = prototypeSimple.getName();
        m_strDesc  = prototypeSimple.getDesc();
        m_strCategory = strCategory;
        m_strToolTip = m_strDesc;
        m_icon = m_defaultIcon;
        m_al.add(TransformInterface.LINK);
        m_al.add(TransformInterface.CANVAS);
        m_al.add(TransformInterface.TEMPLATE);

        String strClass="PropertyName=\"Class\"";
        // The GUID is found by position: the first PropertyName="Class" attribute, then the next
        // DefaultValue after it, then the next PropertyRole="ESMACRO" after that, so the XML must
        // keep those three in this order.
        int x = strGetXML.indexOf(strClass);
        int y = strGetXML.indexOf("DefaultValue",x);
        
        String strSearch = "PropertyRole=\"ESMACRO\"";
        int z = strGetXML.indexOf(strSearch,y)-2;
        // y+14 skips the 14 characters of DefaultValue=" and z stops 2 before PropertyRole,
        // dropping the closing quote and the space. For DefaultValue="abc" PropertyRole="ESMACRO",
        // with D at y, z is y+17 and the substring is abc.
        String strGUID=strGetXML.substring(y+14,z);
        
        // An empty value is only reported; the empty GUID is still stored and used.
        if (strGUID.length()==0) Util.printOutputln("SHOULD NEVER HAPPEN!!! OLD TRANSFORM WITHOUT GUID");
        
        // GUID = (ClassifierMap,ESMACRO)
        m_strGUID=strGUID;
        this.m_strGetXML=strGetXML;
        Util.printOutputln("GUID is "+m_strGUID);
    }
    
    public void initPlugin() {
        
    }
    public void dispose() {
    }
    
    public String getName() {
        return m_strName;
    }
    public javax.swing.Icon getIcon() {
        return m_icon;
    }
    
    public String getToolTip() {
        return m_strToolTip;
    }
    
    public String getCategory() {
        return m_strCategory;
    }
    
    public String getXML() {
        return m_strGetXML;
    }
    public void setGetXML(String strGetXML) {
        m_strGetXML=strGetXML;
    }
    
    public String getRemoveXML() {
        return m_strRemoveXML;
    }
    
    public String getCopyXML() {
        return m_strCopyXML;
    }
    
    /**
     * The copy and drop hooks and isRunnable never refuse; each returns true without looking at
     * its argument.
     */
    public boolean onBeforeCopy(MdObjectStore CS) {
        return true;
    }
    public boolean onAfterCopy(MdObjectStore CS) {
        return true;
    }
    public boolean onBeforeDrop(MdObjectStore CS) {
        return true;
    }
    public boolean isRunnable(CMetadata transform) {
        return true;
    }
    public boolean onAfterDrop(MdObjectStore CS) {
        return true;
    }
    
    public ArrayList getValidDropTargets() {
        return m_al;
    }
    public javax.swing.JInternalFrame displayProperties(CMetadata metadata) {
        // The property view class is named by a string and loaded through this plugin's own class
        // loader, so the class has to be reachable from there.
        return WsViewFactory.showPropertyView(metadata,"com.ralnoro.wadmin.visuals.MacroPluginTransformationStepView",this.getClass().getClassLoader()).getFrame();
    }
    
    public String getTransformClass() {
        return m_strGUID;
    }
    
    public int getShape() {
        return 3;
    }
    
    /**
     * Returning null gives this transform no XML-defined popup menu.
     */
    public String getXMLPopupMenu() {
        return null;
    }
    
    /**
     * Builds a complex Prototype from the simple one in the caller's store, fetches it at full
     * depth, and finds its entity container through Macro2. If there is none the result is null
     * and m_oEntity keeps its earlier value.
     */
    public Entity getEntity(MdObjectStore CS) throws MdException {

        Prototype prSimple = (Prototype) MdObjectFactory.createComplexMetadataObject(CS, m_prototypeSimple);
        Prototype prComplete = (Prototype) MetadataUtil.getMetadataAllDepths(prSimple, new Vector(),
            new Vector(), null, 264);
        Property macro = Macro2.getEntityContainerFromPrototype(prComplete);

        if(macro==null) return null;

        // Refetches the container property with a template that names each association to load, so
        // populateEntityFromOMRProperty sees its stored configuration, properties and related
        // objects.
        Property macroComplete = (Property) MetadataUtil.getMetadataAllDepths(macro, null, null,
            "<TEMPLATES>" +
            "   <Property Id=\"\" Name=\"\">" +
            "      <ExternalIdentities/>" +
            "      <UsingPrototype/>" +
            "      <Customizers/>" +
            "      <PrimaryPropertyGroup/>" +
            "      <OwningType/>" +
            "      <Properties/>" +
            "      <LocalizedAttributes/>" +
            "      <StoredConfiguration/>" +
            "      <Editors/>" +
            "      <Resources/>" +
            "      <Properties/>" +
            "   </Property>" +
            "</TEMPLATES>",
            268, true);

        // A new Entity is made on each call, so entities returned earlier are not changed by later
        // calls.
        m_oEntity = new Entity();
        
        MdOMAEntityUtility.populateEntityFromOMRProperty(m_oEntity,macroComplete);

        return m_oEntity;
    }
    
    /**
     * Reads the version from the prototype held by this plugin, not from the step; the step is
     * only the source of the store. The first property whose role matches VERSION, in any case,
     * decides, and -1 means no such property. Integer.valueOf throws NumberFormatException if that
     * default value is not a decimal integer.
     */
    public int getPrototypeVersion(TransformationStep pfd) throws MdException {
        MdObjectStore CS = (MdObjectStore) pfd.getObjectStore();
        Prototype prSimple = (Prototype) MdObjectFactory.createComplexMetadataObject(CS, m_prototypeSimple);
        Prototype prComplete = (Prototype) MetadataUtil.getMetadataAllDepths(prSimple, new Vector(),
            new Vector(), null, 264);
        String strValue=null;
        int version=-1;
        for (int i = 0; i < prComplete.getProperties().size(); i++) {
            Property property = (Property)prComplete.getProperties().get(i);
            if (property.getPropertyRole().equalsIgnoreCase("VERSION")) {
                strValue = property.getDefaultValue();
                version = Integer.valueOf(strValue).intValue();
                break;
            }
        }
        return version;
    }
    
    /**
     * Returns true only when both the prototype and the step carry a VERSION property with equal
     * values; for example, prototype 3 and step 3 give true, and prototype 3 with no VERSION
     * property on the step gives -1 against 3 and so false.
     */
    public boolean fIsVersionSame(TransformationStep pfd) throws MdException {
        MdObjectStore CS = (MdObjectStore) pfd.getObjectStore();
        Prototype prSimple = (Prototype) MdObjectFactory.createComplexMetadataObject(CS, m_prototypeSimple);
        Prototype prComplete = (Prototype) MetadataUtil.getMetadataAllDepths(prSimple, new Vector(),
            new Vector(), null, 264);
        String strValue=null;
        int version=-1;
        for (int i = 0; i < prComplete.getProperties().size(); i++) {
            Property property = (Property)prComplete.getProperties().get(i);
            if (property.getPropertyRole().equalsIgnoreCase("VERSION")) {
                strValue = property.getDefaultValue();
                version = Integer.valueOf(strValue).intValue();
                break;
            }
        }
        // prComplete value to version.  Make sure that it is the same as the PFD.
        if (version!=-1) {
            int prototypeVersion = version;
            strValue=null;
            version=-1;
            for (int i = 0; i < pfd.getProperties().size(); i++) {
                Property property = (Property)pfd.getProperties().get(i);
                if (property.getPropertyRole().equalsIgnoreCase("VERSION")) {
                    strValue = property.getDefaultValue();
                    version = Integer.valueOf(strValue).intValue();
                    break;
                }
            }
            // A prototype whose VERSION value is -1 never reaches this comparison, since -1 is
            // also the not-found marker.
            if (version==prototypeVersion) {
                // These are the same!
                return true;
            } else {
                // These are different!
                return false;
            }
        }
            
        
        // Reached when the prototype has no VERSION property.
        return false;
    }
    
    /**
     * Same search as getPrototypeVersion but on the step's own properties; -1 when the step has
     * none.
     */
    public int getTransformVersion(TransformationStep pfd) throws MdException {
        String strValue=null;
        int version=-1;
        for (int i = 0; i < pfd.getProperties().size(); i++) {
            Property property = (Property)pfd.getProperties().get(i);
            if (property.getPropertyRole().equalsIgnoreCase("VERSION")) {
                strValue = property.getDefaultValue();
                version = Integer.valueOf(strValue).intValue();
                break;
            }
        }
        return version;
    }
    
    /**
     * Only the first VERSION-role property is rewritten. If the step has none, nothing is added
     * and the call quietly does nothing.
     */
    public void updateTransformVersion(TransformationStep pfd,int version) throws MdException {
        String strValue=null;
        for (int i = 0; i < pfd.getProperties().size(); i++) {
            Property property = (Property)pfd.getProperties().get(i);
            if (property.getPropertyRole().equalsIgnoreCase("VERSION")) {
                strValue = Integer.toString(version);
                property.setDefaultValue(strValue);
                break;
            }
        }
    }
    
    /**
     * Works in a private store made here and disposed before returning, so the returned buffer is
     * a copy of the text and keeps nothing in the store alive.
     */
    public StringBuffer getPrototypeSourceCode() throws com.ralnoro.metadata.MdException {
        
        MdObjectStore CS = MdObjectFactory.createObjectStore(null, "MacroPlugin: GetPrototypeFromSourceCode Store");
        
        Prototype prSimple = (Prototype) MdObjectFactory.createComplexMetadataObject(CS, null, m_prototypeSimple);
        
        Vector OMABEs1 = new Vector();
        
        StringBuffer strServerTemplate = new StringBuffer();
        
        strServerTemplate.append("<TEMPLATES>");
        strServerTemplate.append("<Prototype Id=\"\"><Properties/><PropertySets/><Extensions/></Prototype>");
        strServerTemplate.append("<Property Id=\"\"><StoredConfiguration/></Property>");
        strServerTemplate.append("<StoredConfiguration Id=\"\"><StoredText/></StoredConfiguration>");
        strServerTemplate.append("</TEMPLATES>");
        
        // The template limits the fetch to the prototype's properties, each property's stored
        // configuration and that configuration's stored text, which is all the steps below read.
        MetadataUtil.getMetadataAllDepths(prSimple, null, OMABEs1,
        strServerTemplate.toString(), 12);
        
        // The first property of the prototype has to hold, as a TextStore, the XML of a whole
        // TransformationStep.
        Property SC1 = (Property) prSimple.getProperties().elementAt(0);
        
        Node xmlSC = (Node) MetadataUtil.parseXML(((TextStore) SC1.getStoredConfiguration()).getStoredText());
        
        // The parsed result's first child is the step element itself, whose attributes and
        // children drive populateNewObjects.
        xmlSC = xmlSC.getFirstChild();
        
        String strParentId = prSimple.getRepositoryID();
        
        TransformationStep pfd = (TransformationStep) MdObjectFactory.createComplexMetadataObject(
        CS, null, "Name", "TransformationStep", prSimple.getRepositoryID());
        
        ArrayList createdElements = new ArrayList();
        ArrayList removedElements = new ArrayList();
        pfd = (TransformationStep) PFDMetadataParsing.populateNewObjects(
            pfd,xmlSC.getAttributes(), 
            xmlSC.getChildNodes(),
            strParentId,createdElements, removedElements);
        
        // The source text sits in the first property of the using prototype of the step's first
        // transformation, which has to be a ClassifierMap.
        ClassifierMap cm = (ClassifierMap)pfd.getTransformations().elementAt(0);
        Prototype proto = (Prototype)cm.getUsingPrototype();
        Property prop = (Property)proto.getProperties().get(0);
        TextStore sc2 = (TextStore) prop.getStoredConfiguration();
        
        StringBuffer sb = new StringBuffer(sc2.getStoredText());
        
        // Prevent Memory Leak
        if (CS!=null) CS.dispose();
        
        return sb;
    }
    
    /**
     * Whether the map's first step is an entity-type transform picks the generator: Macro2 for
     * entity transforms, Macro otherwise.
     */
    public void executeUtility(CodegenRequest codegenRequest, ClassifierMap map) throws MdException {
        MdObjectStore CS = MdObjectFactory.createObjectStore(null, "MacroPlugin");
        Prototype prSimple = (Prototype) MdObjectFactory.createComplexMetadataObject(CS, null, m_prototypeSimple);
        boolean entity = MacroPluginUtilities.isEntityTypeTransform((TransformationStep)map.getSteps().get(0));
        
        // For non-entity transforms the map's stored text is overwritten with the prototype's
        // source text before Macro runs, so code generation always uses the prototype's current
        // text, not the text saved with the step.
        if (!entity) {
            ////////////////////////////////////////
            // Go through and rebuild with simple map
            ////////////////////////////////////////
            
            StringBuffer strServerTemplate = new StringBuffer();
            
            strServerTemplate.append("<TEMPLATES>");
            strServerTemplate.append("<Prototype Id=\"\"><Properties/><PropertySets/><Extensions/></Prototype>");
            strServerTemplate.append("<Property Id=\"\"><StoredConfiguration/></Property>");
            strServerTemplate.append("<StoredConfiguration Id=\"\"><StoredText/></StoredConfiguration>");
            strServerTemplate.append("</TEMPLATES>");
            
            Vector OMABEs1 = new Vector();
            
            MetadataUtil.getMetadataAllDepths(prSimple, null, OMABEs1,
                strServerTemplate.toString(), 12);
            
                String strSourceCodeBuffer=null;
                
                
                // Same path as getPrototypeSourceCode, but inside this method's own store.
                Property SC1 = (Property) prSimple.getProperties().elementAt(0);
                
                Node xmlSC = (Node) MetadataUtil.parseXML(((TextStore) SC1.getStoredConfiguration()).getStoredText());
                
                xmlSC = xmlSC.getFirstChild();
                
                String strParentId = prSimple.getRepositoryID();
                
                TransformationStep pfd = (TransformationStep) MdObjectFactory.createComplexMetadataObject(
                CS, null, "Name", "TransformationStep", prSimple.getRepositoryID());
                
                
                ArrayList createdElements = new ArrayList();
                ArrayList removedElements = new ArrayList();
                pfd = (TransformationStep) PFDMetadataParsing.populateNewObjects(pfd,
                xmlSC.getAttributes(), xmlSC.getChildNodes(), strParentId,
                createdElements, removedElements);
                
                ClassifierMap cm = (ClassifierMap)pfd.getTransformations().elementAt(0);
                Prototype proto = (Prototype)cm.getUsingPrototype();
                Property prop = (Property)proto.getProperties().get(0);
                TextStore sc2 = (TextStore) prop.getStoredConfiguration();
                
                strSourceCodeBuffer = sc2.getStoredText();
                
                Util.printOutputln("SourceCodeBuffer= "+strSourceCodeBuffer);
                
                // The map passed in is changed in place: its using prototype's first property must
                // hold a TextStore, whose text is replaced.
                ClassifierMap cmReal = map;
                Prototype pReal = (Prototype)cmReal.getUsingPrototype();
                Property pcConfig = (Property)pReal.getProperties().get(0);
                TextStore tConfig = (TextStore) pcConfig.getStoredConfiguration();
                tConfig.setStoredText(strSourceCodeBuffer);
        }
        
        // The defaults of the options are read from this transformation's own entity,
        // taken before the store goes away.
        Property container = entity ? Macro2.getEntityContainerFromPrototype((Prototype) MetadataUtil.getMetadataAllDepths(prSimple, new Vector(), new Vector(), null, 264)) : null;
        if (container != null)
            container.getProperties().size();

        // The store holds the entity container, so it is disposed only after code generation.
        // getPrototypeSourceCode opens and disposes a store of its own.
        try {
            // getPrototypeSourceCode here runs its own fetch of the same prototype in a second,
            // short-lived store.
            if (entity) Macro2.executeUtility(codegenRequest, map,this.getPrototypeSourceCode(), container);
            else Macro.executeUtility(codegenRequest, map);
        } finally {
            // Disposed in finally, so the store is closed even if a generator throws; the source
            // text has already been copied out by then.
            CS.dispose();
        }
    }

    public void processCommand(com.ralnoro.visuals.util.XMLCommandEvent event) {
    }
    
    public String getDescription() {
        return m_strDesc;
    }
    
    public CMetadata getPrototype() {
        return m_prototypeSimple;
    }
    
    public void onDelete(javax.swing.event.ChangeEvent e, CMetadata parent) {
        return;
    }
    
    public void onTemplateEvent(javax.swing.event.ChangeEvent e, CMetadata parent) {
        return;
    }
    
    public CMetadata getMetadata() {
        return m_prototypeSimple;
    }
    
    /**
     * getRemoveXMLString returns the shared remove XML template.
     * 
     * @return java.lang.String
     */
    public static String getRemoveXMLString() {
        // Static access to the remove template, so it can be read without a MacroPlugin instance.
        return m_strRemoveXML;
    }
    public void stateChanged(javax.swing.event.ChangeEvent e) {

    }
} // end class MacroPlugin
