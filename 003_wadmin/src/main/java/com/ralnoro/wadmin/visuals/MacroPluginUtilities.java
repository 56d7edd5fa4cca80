package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.Macro2;
import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.Entity;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.WorkTable;
import com.ralnoro.wadmin.pfd.PFDMetadataParsing;
import com.ralnoro.wadmin.pfd.WAPFDTransformNodeModel;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.WAInternalFrame;
import com.ralnoro.workspace.WAPropertyFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsOMAView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Static helpers that build template XML for macro plugins, link association properties to tables,
 * and compare and update prototype versions.
 */
public class MacroPluginUtilities {
    
    private static WAdminResource bundle = new WAdminResource(MacroPluginUtilities.class);
    
    public static final String DEFAULT = "DEFAULT";
    
    public static final String DISPLAY = "DISPLAY";
    
    public static final int TURNONDISPLAY = 0;
    
    public static final int TURNOFFDISPLAY = 1;
    
    public static final String INPUT = "INPUT";
    
    public static final String OUTPUT = "OUTPUT";
    
    public static final String VERSION_PROPERTY_NAME = "VERSION";
    
    // Only static methods.
    private MacroPluginUtilities() {
    }
    
    public static StringBuffer populateWorkTableNames(Prototype prototype, MacroOptionsTemplatesPanel optionPanel) {
		StringBuffer workTableXML = new StringBuffer();
		// One WorkTable element is written per minimum output, all with the prototype's name. A
		// minimum of 0 or -1 writes nothing.
		for(int i = 0; i < optionPanel.getMinOutputs(); i++) {
		    workTableXML.append("<WorkTable Name=\"" + MetadataUtil.cleanStringForXML(prototype.getName()) + "\" />");
		}
		
		return workTableXML;
    }
    
    /**
     * Finds the AssociationProperty or WorkTable to make a connection to.
     */
    public static CMetadata getNextAvailableObjectToConnectTo(MdObjectStore objectStore, TransformationStep step,
            String matchRole)
            throws MdException {
        // don't make connection until we have instantiated a prototype
        if (step.getUsingPrototypes().isEmpty())
            return null;
        Prototype prototype = (Prototype) step.getUsingPrototypes().get(0);
        AssociationList properties = prototype.getPrototypeProperties();
        // Any role other than INPUT, compared case-insensitively, takes the output path.
        if (matchRole.equalsIgnoreCase(MacroPluginUtilities.INPUT)) {
            for (int i = 0; i < properties.size(); i++) {
                AssociationProperty property = (AssociationProperty) properties.get(i);
                if (property.getMetadataType().equalsIgnoreCase(MacroPluginUtilities.INPUT)) {
                    // The scan stops at the first default template, even if an unlinked input
                    // follows it.
                    if (MacroPluginUtilities.isTemplateDefault(property))
                        // default templates are not connected automatically
                        return null;
                    if (property.getUsingPrototypes(false).size() == 0) {
                        return property;
                    }
                }
            }
            return null;
        } else {
            // match output assoc properties to the target workTables of the classifier map
            ClassifierMap map = (ClassifierMap) step.getTransformations().get(0);
            for (int i = 0; i < map.getClassifierTargets(false).size(); i++) {
                WorkTable workTable = (WorkTable) map.getClassifierTargets(false).get(i);
                if (workTable.getSourceClassifierMaps(false).size() == 0) {
                    return workTable;
                }
            }
            return null;
        }
    }
    
    
    public static StringBuffer populateAssociationProperties(Prototype prototype,
            MacroOptionsTemplatesPanel optionPanel) {
        StringBuffer associationPropertiesXML = new StringBuffer();
        boolean isEmptyTemplate = true;
        int count = 0;

        // add the extra input and output properties
        final int minInputs = optionPanel.getMinInputs();
        final int maxInputs = optionPanel.getMaxInputs();
        final int minOutputs = optionPanel.getMinOutputs();
        final int maxOutputs = optionPanel.getMaxOutputs();
        
        //names for use in the XML
        final List inputNames = optionPanel.getListOfMacroNames(true);
        final List inputPrompts = optionPanel.getListOfMacroPrompts(true);
        final List outputNames = optionPanel.getListOfMacroNames(false);
        final List outputPrompts = optionPanel.getListOfMacroPrompts(false);
        // Both indexes start at 0 and stay there when the prompt list is null, so in that case the
        // default property is built with index 0.
        int lastInputIndex = count;
        int lastOutputIndex = count;

        // The wrapper elements are opened only when some input or output count is declared. The
        // closing tags at the end test the same flag, so the tags stay balanced.
        if (minInputs > 0 || maxInputs > 0 || minOutputs > 0
                || maxOutputs > 0 || maxInputs == -1 || maxOutputs == -1) {
            isEmptyTemplate = false;
            associationPropertiesXML.append("<UsingPrototype>");
            associationPropertiesXML.append("<Prototype Name=\"PFDTEMPLATE\">");
            associationPropertiesXML.append("<PrototypeProperties>");
        }
        
        // This is the unlimited case, either min is -1 or min is 0 with max -1. One property per
        // prompt is emitted, then the default with index 0; with no prompts only the default is
        // written.
        if (minInputs == -1 || (minInputs == 0 && maxInputs == -1)) {
            //find out how many have been added. there could be names with no prompt. 
            int mInputPrompts;
            if(inputPrompts == null) {
                mInputPrompts = 0;
            } else {
                mInputPrompts = inputPrompts.size();
            }
            //for the names which have prompts
            for (int i = 0; i < mInputPrompts; i++) {
                associationPropertiesXML.append(
                        getNextInputProperty(inputPrompts, inputNames, i, minInputs, maxInputs, false));
            }
            //add the default
            associationPropertiesXML.append(
                    getNextInputProperty(inputPrompts, inputNames, 0, minInputs, maxInputs, true));
        } else if (minInputs > 0 || maxInputs > 0) {
            int mInputPrompts;
            if(inputPrompts == null) {
                mInputPrompts = minInputs;
                //lastInputIndex stays at count
            } else {
                // Emits max(minInputs, number of prompts) properties. With minInputs 2 and three
                // prompts that is three, all named from prompts; with minInputs 4 and three
                // prompts it is four, and the fourth gets the fallback name "_INPUT3".
                mInputPrompts = minInputs < inputPrompts.size() ? inputPrompts.size() : minInputs;
                // The default property then takes the next free index, e.g. 3 after three
                // properties, so its position follows the real ones.
                lastInputIndex = mInputPrompts;
            }
            
            //add all of the existing input partnerables
            for (int i = 0; i < mInputPrompts; i++) {
                associationPropertiesXML.append(
                        getNextInputProperty(inputPrompts, inputNames, i, minInputs, maxInputs, false));
            }
            //add the default when more inputs are allowed than there are prompts, or the inputs are unlimited
            if ((inputPrompts == null && (maxInputs > 0 || maxInputs == -1))
                    || (inputPrompts != null && (maxInputs > inputPrompts.size() || maxInputs == -1))) {
                associationPropertiesXML.append(getNextInputProperty(inputPrompts, inputNames,
                        lastInputIndex, minInputs, maxInputs, true));
            }
        }
        
        if (minOutputs == -1 || (minOutputs == 0 && maxOutputs == -1)) {
            int mOutputPrompts;
            if(outputPrompts == null) {
                mOutputPrompts = 0;
            } else {
                mOutputPrompts = outputPrompts.size();
            }
            for (int i = 0; i < mOutputPrompts; i++) {
                associationPropertiesXML.append(
                        getNextOutputProperty(outputPrompts, outputNames, i, minOutputs, maxOutputs, false));
            }
            associationPropertiesXML.append(
                    getNextOutputProperty(outputPrompts, outputNames, 0, minOutputs, maxOutputs, true));
        } else if (minOutputs > 0 || maxOutputs > 0) {
            int mOutputPrompts;
            if(outputPrompts == null) {
                mOutputPrompts = minOutputs;
                //lastOutputIndex stays at count
            } else {
                mOutputPrompts = minOutputs < outputPrompts.size() ? outputPrompts.size(): minOutputs;
                lastOutputIndex = mOutputPrompts;
            }
            //add all of the existing output partnerables
            for (int i = 0; i < mOutputPrompts; i++) {
                associationPropertiesXML.append(
                        getNextOutputProperty(outputPrompts, outputNames, i, minOutputs, maxOutputs, false));
            }
            //add the default when more outputs are allowed than there are prompts, or the outputs are unlimited
            if ((outputPrompts == null && (maxOutputs > 0 || maxOutputs == -1))
                    || (outputPrompts != null && (maxOutputs > outputPrompts.size() || maxOutputs == -1))) {
                associationPropertiesXML.append(getNextOutputProperty(outputPrompts, outputNames, 
                        lastOutputIndex, minOutputs, maxOutputs, true));
            }
        }  
        
        
        // This closes exactly what was opened above, keyed on the same flag.
        if (!isEmptyTemplate) {
            associationPropertiesXML.append("</PrototypeProperties></Prototype></UsingPrototype>");
        }
        return associationPropertiesXML;
    }
    
    public static StringBuffer getNextInputProperty(List prompts, List names, int index, int min, int max,
            boolean addDefault) {
        StringBuffer inputOptionXML = new StringBuffer();
        inputOptionXML.append("<AssociationProperty Name=\"");
        
        if (addDefault) {
            //The name is a prompt for default template.
            inputOptionXML.append(MetadataUtil.cleanStringForXML(
                            bundle.getString("MacroOptionsDefineTemplatesPanel.DefaultTemplate.txt")) + "\"");
            //The PartnerName gets set to DEFAULT to signify that this is the default template.
            inputOptionXML.append(" PartnerName= \"DEFAULT\"");
        } else { 
            String name;
            String partnerName;
            if(prompts != null && prompts.size() > index) {
                name = (String) prompts.get(index);
                partnerName = (String) names.get(index);
            } else {
                //the prompt is this so it gets displayed
                name = bundle.getString("MacroOptionsDefineTemplatesPanel.DefaultTemplate.txt");
                //set the macro name to be _INPUT(index)
                partnerName = "_INPUT" 
                         + Integer.toString(index);
            }
            inputOptionXML.append(MetadataUtil.cleanStringForXML(name) + "\"");
            // The trailing ':' separates the macro name from suffixes such as DISPLAY that
            // changeDisplayedAttribute appends; getMacroNameFromProperty cuts at it.
            inputOptionXML.append(" PartnerName= \"" + 
               MetadataUtil.cleanStringForXML(partnerName) + 
               ":\"");
        }

        inputOptionXML.append(" MetadataType=\"INPUT\" AssociationName=\"ClassifierSources\" ");
        inputOptionXML.append(" Minimum=\"");
        // -1 is written out as 0 for both Minimum and Maximum, so an unlimited count never reaches
        // the XML as a negative number.
        inputOptionXML.append(Integer.toString((min == -1 ? 0 : min)));
        inputOptionXML.append("\" Maximum=\"");
        inputOptionXML.append(Integer.toString((max == -1 ? 0 : max)));
        inputOptionXML.append("\" ");
        // Only the first min entries are marked required. With min 2, indexes 0 and 1 get
        // IsRequired and index 2 does not. The default entry and a min of -1 never get it.
        if (min > -1 && index < min && !addDefault) {
            inputOptionXML.append(" IsRequired=\"1\"");
        }
        inputOptionXML.append(" IsVisible=\"1\"/>");
        return inputOptionXML;
    }

    public static StringBuffer getNextOutputProperty(List prompts, List names, int index, int min, int max,
            boolean addDefault) {
        StringBuffer outputOptionXML = new StringBuffer();
        outputOptionXML.append("<AssociationProperty Name=\"");
        
        if (addDefault) {
            outputOptionXML.append(MetadataUtil.cleanStringForXML(
                    bundle.getString("MacroOptionsDefineTemplatesPanel.DefaultTemplate.txt")) + "\"");
            // The output default's PartnerName is "DEFAULT:", which includes the colon, unlike the
            // input default.
            outputOptionXML.append(" PartnerName= \"DEFAULT:\"");
        } else { 
            String name;
            String partnerName;
            if(prompts != null && prompts.size() > index) {
                name = (String) prompts.get(index);
                partnerName = (String) names.get(index);
            } else {
                //the prompt is this so it gets displayed
                name = bundle.getString("MacroOptionsDefineTemplatesPanel.DefaultTemplate.txt");
                //set the macro name to be _OUTPUT(index)
                partnerName = "_OUTPUT" + 
                         Integer.toString(index);
            }
            outputOptionXML.append(MetadataUtil.cleanStringForXML(name) + "\"");
            outputOptionXML.append(" PartnerName= \"" + 
                    MetadataUtil.cleanStringForXML(partnerName) + 
                    ":\"");
        }
        
        outputOptionXML.append(" MetadataType=\"OUTPUT\" AssociationName=\"ClassifierSources\" ");
        outputOptionXML.append(" Minimum=\"");
        outputOptionXML.append(Integer.toString((min == -1 ? 0 : min)));
        outputOptionXML.append("\" Maximum=\"");
        outputOptionXML.append(Integer.toString((max == -1 ? 0 : max)));
        outputOptionXML.append("\" ");
        // This follows the same rule as for inputs: only the first min non-default entries are
        // required.
        if (min > -1 && index < min && !addDefault) {
            outputOptionXML.append(" IsRequired=\"1\"");
        }
        outputOptionXML.append(" IsVisible=\"1\"/>");
        return outputOptionXML;
    }
    
    /**
     * Reads the prototype of the plugin into a separate object store and
     * compares its Version value to the one on the TransformationStep.
     * 
     * @param step TransformationStep
     * @param plugin metadata of the plugin's prototype
     * @return true if the version number on the plugins prototype and the one stored in the property of the
     *      TransformationStep are equal
     * @throws MdException
     *             could not generate prototype.
     */
    public static boolean isVersionEqual(TransformationStep step, CMetadata plugin, MdObjectStore objectStore)
            throws MdException {
        final int alldepths = 12;
        //If we get the prototype by full metadata query, we will end
        //up with duplicates with what we already received.  So create an objectstore
        //to hold the duplicates so they don't end up in the main one.
        MdObjectStore newStore = MdObjectFactory.createObjectStore();
        try {
        Prototype tempPrototype = (Prototype) MdObjectFactory.createComplexMetadataObject(newStore,
                null, plugin);
        // querying for timeStamps
        StringBuffer templates = new StringBuffer();
        templates.append("<TEMPLATES>");
        templates.append("<Prototype Id=\"\">");
        templates.append("<TimeStamps/>");
        templates.append("</Prototype>");
        templates.append("</TEMPLATES>");
        MetadataUtil.getMetadataAllDepths(tempPrototype, null, null, templates.toString(), alldepths);
        // The comparison runs on the copy in the temporary store, before that store is disposed.
        return isVersionEqual(step, tempPrototype);
        } finally {
            newStore.dispose();
        }
    }

    /**
     * Compare the Version value on the TransformationStep versus the one on the prototype.
     * 
     * @param step TransformationStep
     * @param prototype Prototype
     * @return true if the version number on the plugins prototype and the one stored in the property of the
     *      TransformationStep are equal
     * @throws MdException
     *             could not generate prototype.
     */
    public static boolean isVersionEqual(TransformationStep step, Prototype prototype) throws MdException {
        int prototypeVersion = -1;
        Property verProp = null;
		for(int i = 0; i < prototype.getProperties().size(); i++) {
			Property property = (Property) prototype.getProperties().get(i);
			if(property.getPropertyRole().equalsIgnoreCase(MacroPluginUtilities.VERSION_PROPERTY_NAME)) {
				verProp = property;
				// The first property with role VERSION is used, matched case-insensitively. A
				// non-numeric default value throws NumberFormatException.
				prototypeVersion = Integer.valueOf(verProp.getDefaultValue()).intValue();
				break;
			}
		}

		// -1 means the prototype has no VERSION property, and the result is then false. A step
		// without a VERSION property also gives false.
		if (prototypeVersion != -1) {
            int stepVersion = -1;
			for(int i = 0; i < step.getProperties().size(); i++) {
				Property property = (Property) step.getProperties().get(i);
				if(property.getPropertyRole().equalsIgnoreCase(MacroPluginUtilities.VERSION_PROPERTY_NAME)) {
                    stepVersion = Integer.valueOf(property.getDefaultValue()).intValue();
					// Only the step's first VERSION property is compared.
					if (stepVersion == prototypeVersion) {
                        return true;
                    }
                    return false;
                }
            }
		}
        return false;
    }

    /**
     * Create a copy of a PrototypeProperty.
     * For use in updating macro versions.
     * @param property to copy
     * @param objectStore to put the copy in
     * @param repositoryId of the metadata object store
     * @param replaceProperty existing property to update, or null to create a new one
     * @return copy of the property
     */
    public static AssociationProperty createOrUpdateMetadataAssociationPropertyCopy(
            AssociationProperty property, MdObjectStore objectStore, String repositoryId, AssociationProperty replaceProperty) {
        AssociationProperty newProperty = null;
        // With no property to replace, a new AssociationProperty is created in the given store
        // under the source's name. Otherwise the given one is overwritten field by field.
        if(replaceProperty == null) {
            newProperty = (AssociationProperty) MdObjectFactory.createComplexMetadataObject(objectStore,
                    property.getName(), "AssociationProperty", repositoryId);
        } else {
            newProperty = replaceProperty;
        }
        
        newProperty.setName(property.getName());
        newProperty.setDesc(property.getDesc());
        newProperty.setAssociationName(property.getAssociationName());
        newProperty.setIsExpert(property.getIsExpert());
        newProperty.setIsLinked(property.getIsLinked());
        newProperty.setIsRequired(property.getIsRequired());
        newProperty.setIsUpdateable(property.getIsUpdateable());
        newProperty.setIsVisible(property.getIsVisible());
        newProperty.setMaximum(property.getMaximum());
        newProperty.setMetadataType(property.getMetadataType());
        newProperty.setMinimum(property.getMinimum());
        // Only the attributes above are copied. Associations such as the owning prototype are left
        // to the caller.
        newProperty.setPartnerName(property.getPartnerName());
        
        return newProperty;
    }
    
    /**
     * Makes a new Prototype named PFDTEMPLATE
     * for the contained PrototypeProperties.
     * @param step TransformationStep to use the Prototype
     * @param objectStore to use for the Prototype
     * @return Prototype new Prototype used by the step
     * @throws MdException could not create business objects
     */
    public static Prototype makeNewStepPrototype(TransformationStep step, 
            MdObjectStore objectStore, String repositoryID) 
        throws MdException {
        Prototype prototype = (Prototype) MdObjectFactory.createComplexMetadataObject(objectStore,
                "PFDTEMPLATE", "Prototype", repositoryID);
        // The new prototype is linked to the step here, so callers need not add it.
        prototype.getUsedByPrototypes().add(step);
        return prototype;
    }
    
    
    /**
     * Reads the first property on the passed in prototype and returns its input or output template properties
     *
     * @param objectStore
     *            store for the temporary objects
     * @param isInput
     *         true for the input association properties, false for the output ones
     * @param prototype
     *            prototype to read
     * @return List of the properties with the specified type
     */
    public static List getAssociationProperties(MdObjectStore objectStore, boolean isInput, Prototype prototype)
            throws MdException {  
        // null is returned when there is no prototype or it has no properties. An empty list is
        // returned when the parsed template has no matching properties.
        if(prototype == null) {
            return null;
        }
        AssociationList properties = prototype.getProperties();
        if (properties.size() == 0) {
            return null;
        }
        // Only the first Property's stored configuration is used. Its text is XML whose first
        // child describes a step, and parsing it leaves a temporary TransformationStep in
        // objectStore.
        TextStore textStore = (TextStore) ((Property) properties.elementAt(0)).getStoredConfiguration();
        Node root = MetadataUtil.parseXML(textStore.getStoredText()).getFirstChild();
        String repositoryID = prototype.getRepositoryID();
        TransformationStep tempStep = (TransformationStep) MdObjectFactory.createComplexMetadataObject(
                objectStore, null, "Name", "TransformationStep", prototype.getRepositoryID());
        final ArrayList newObjectsTracker = new ArrayList();
        final ArrayList parentMap = new ArrayList();
        tempStep = (TransformationStep) PFDMetadataParsing.populateNewObjects(tempStep,
                root.getAttributes(), root.getChildNodes(), repositoryID, newObjectsTracker, parentMap);
        Prototype newPrototype = (Prototype) tempStep.getUsingPrototype();
        int numProperties;
        if(newPrototype != null) {
            numProperties = newPrototype.getPrototypeProperties().size();
        } else {
            numProperties = 0;
        }
        
        ArrayList returnProps = new ArrayList();
                
        if(newPrototype != null) {
            for (int i = 0; i < numProperties; i++) {
                AssociationProperty property = ((AssociationProperty) newPrototype.getPrototypeProperties().get(i));
                // The type is matched by substring, so any MetadataType containing INPUT or OUTPUT
                // is counted.
                if (isInput && property.getMetadataType().indexOf(INPUT) > -1) {
                    returnProps.add(property);
                } else if (!isInput && property.getMetadataType().indexOf(OUTPUT) > -1){
                    returnProps.add(property);
                }
            }
        }
        
        return returnProps;
    }
    
    /**
     * 
     * Gets all of the association properties and puts them into passed in lists.
     * 
     * @param objectStore
     * @param prototype
     * @param inputProperties list in which to store the input AssociationProperties
     * @param outputProperties list in which to store the output AssociationProperties
     */
    public static void getAllAssociationProperties(MdObjectStore objectStore, Prototype prototype,
            List inputProperties, List outputProperties)
            throws MdException {
        AssociationList properties = prototype.getProperties();
        if (properties.size() == 0) {
            return;
        }
        TextStore textStore = (TextStore) ((Property) properties.elementAt(0)).getStoredConfiguration();
        Node root = MetadataUtil.parseXML(textStore.getStoredText()).getFirstChild();
        String repositoryID = prototype.getRepositoryID();
        TransformationStep tempStep = (TransformationStep) MdObjectFactory.createComplexMetadataObject(
                objectStore, null, "Name", "TransformationStep", prototype.getRepositoryID());
        final ArrayList newObjectsTracker = new ArrayList();
        final ArrayList parentMap = new ArrayList();
        tempStep = (TransformationStep) PFDMetadataParsing.populateNewObjects(tempStep,
                root.getAttributes(), root.getChildNodes(), repositoryID, newObjectsTracker, parentMap);
        Prototype newPrototype = (Prototype) tempStep.getUsingPrototype();
        int numProperties;
        if(newPrototype != null) {
            numProperties = newPrototype.getPrototypeProperties().size();
        } else {
            numProperties = 0;
        }
        
        if(newPrototype != null) {
            for (int i = 0; i < numProperties; i++) {
                AssociationProperty property = ((AssociationProperty) newPrototype.getPrototypeProperties().get(i));
                // Inputs are tested first, so a type containing both words lands only in
                // inputProperties.
                if (property.getMetadataType().indexOf(INPUT) > -1){
                    inputProperties.add(property);
                } else if (property.getMetadataType().indexOf(OUTPUT) > -1) {
                    outputProperties.add(property);
                }
            }
        }
    }
    
    public static MacroPlugin getPluginFromStep(TransformationStep step) throws MdException {
        
        String tformClass = null;
        
        AssociationList properties = step.getProperties();
        for (int i = 0; i < properties.size(); i++) {
            final Property property = (Property) properties.get(i);
            if (property.getPropertyName().equals("Class")) {
                tformClass = property.getDefaultValue();
                break;
            }
        }
        
        // When the step has no "Class" property, null is passed as the class name. Anything that
        // is not a MacroPlugin yields null.
        TransformInterface transform = ((WAdminTreeObject) Workspace.getWorkspace().getTreeObject()).getTransformManager().getTransform(tformClass);
        
        if(transform != null && transform instanceof MacroPlugin) {
            return (MacroPlugin) transform;
        }
        return null;
    }
    
    /**
     * Updates the Association properties of the passed in {@link TransformationStep} from the prototype of its plugin.
     * 
     * 
     * @param step
     */
    public static void updateTemplates(TransformationStep step)
        throws MdException {
        MacroPlugin plugin = getPluginFromStep(step);
        ArrayList propertiesToLink = new ArrayList();
        
        //If we get the prototype by full metadata query, we will end
        //up with duplicates with what we already received.  So create an objectstore
        //to hold the duplicates so they don't end up in the main one.
        MdObjectStore tempObjectStore = MdObjectFactory.createObjectStore();
        try {
        // The step must name a MacroPlugin in its "Class" property. Otherwise plugin is null and
        // this call throws NullPointerException.
        Prototype tempPrototype = (Prototype) MdObjectFactory.createComplexMetadataObject(tempObjectStore, null, plugin.getPrototype());
        List results = new Vector();
        StringBuffer templates = new StringBuffer();
        templates.append("<TEMPLATES>");
        templates.append("<Prototype Id=\"\">");
        templates.append("<Properties/>");
        templates.append("<PropertySets/>");
        templates.append("<Extensions/>");
        templates.append("</Prototype>");
        templates.append("<Property Id=\"\">");
        templates.append("<StoredConfiguration/>");
        templates.append("</Property>");
        templates.append("<StoredConfiguration Id=\"\">");
        templates.append("<StoredText/>");
        templates.append("</StoredConfiguration>");
        templates.append("</TEMPLATES>");
        final int alldepths = 12;
        MetadataUtil.getMetadataAllDepths(tempPrototype, null, results, templates.toString(), alldepths);
        
        // Only the first property's stored configuration is read, and the fetched prototype must
        // have at least one property, or elementAt(0) throws.
        TextStore textStore = (TextStore) ((Property) (tempPrototype.getProperties()).elementAt(0)).getStoredConfiguration();
        Node root = MetadataUtil.parseXML(textStore.getStoredText()).getFirstChild();
        String repositoryID = tempPrototype.getRepositoryID();
        TransformationStep tempStep = (TransformationStep) MdObjectFactory.createComplexMetadataObject(
                tempObjectStore, null, "Name", "TransformationStep", tempPrototype.getRepositoryID());
        final ArrayList newObjectsTracker = new ArrayList();
        final ArrayList parentMap = new ArrayList();
        tempStep = (TransformationStep) PFDMetadataParsing.populateNewObjects(tempStep,
                root.getAttributes(), root.getChildNodes(), repositoryID, newObjectsTracker, parentMap);
        
        Prototype templatePrototype = (Prototype) tempStep.getUsingPrototype();
        
        ArrayList deleteList = new ArrayList();
        Prototype stepPrototype = (Prototype) step.getUsingPrototype();
        if(stepPrototype != null) {
            for(int i = 0; i < stepPrototype.getPrototypeProperties().size(); i++) {
            }
        }
        int newNumProperties;
        if(templatePrototype != null) {
            newNumProperties = templatePrototype.getPrototypeProperties().size();
        } else {
            newNumProperties = 0;
        }
        // A step prototype is created only when the template actually has properties to copy into
        // it.
        if(stepPrototype == null && newNumProperties > 0) {
            stepPrototype = MacroPluginUtilities.makeNewStepPrototype(step, (MdObjectStore) step.getObjectStore(), step.getRepositoryID());
        }
        
        if(templatePrototype != null) {
	        List origInputs = new ArrayList();
	        List origOthers = new ArrayList();
	        //trying to get all the property connections made in order. first all inputs then others.
	        for(int i = 0; i < templatePrototype.getPrototypeProperties().size(); i++) {
	            AssociationProperty ap = (AssociationProperty) templatePrototype.getPrototypeProperties().get(i);
                if(ap.getMetadataType().equals(INPUT)) {
	                origInputs.add(ap);
	            } else {
	                origOthers.add(ap);
	            }
	        }
	        
	        List newInputs = new ArrayList();
	        List newOthers = new ArrayList();
	        for(int i = 0; i < stepPrototype.getPrototypeProperties().size(); i++) {
	            AssociationProperty ap = (AssociationProperty) stepPrototype.getPrototypeProperties().get(i);
                if(ap.getMetadataType().equals(INPUT)) {
	                newInputs.add(ap);
	            } else {
	                newOthers.add(ap);
	            }
	        }
	        
	        // Update the old property so it is a copy of the new property.
	        updateAssociationList(step, origInputs, newInputs, propertiesToLink);
	        updateAssociationList(step, origOthers, newOthers, propertiesToLink);
        }
        
        if(deleteList.size() > 0) {
            ((MdObjectStore) step.getObjectStore()).removeObjectsFromStore(deleteList);
        }
        
        // Link each collected property to the step's prototype as its owning prototype.
        for(int i = 0; i < propertiesToLink.size(); i++) {
            ((AssociationProperty) propertiesToLink.get(i)).setOwningPrototype(stepPrototype);
        }
        
        } finally {
        // The temporary store holds the template objects read above. It is disposed only after
        // their values have been copied into the step's store.
        if(tempObjectStore != null) {
            tempObjectStore.dispose();
        }
        }
    }
    
    /**
     * Updates the old list with the new information.
     * 
     * @param step
     * @param origList
     * @param newList
     * @param propertiesToPartner
     *            collects the updated or created properties
     */
    private static void updateAssociationList(TransformationStep step, List origList, List newList,
            List propertiesToPartner) {
        // Pairing is by position. If the template has three inputs and the step two, the first two
        // are overwritten in place and a third is created. Step properties beyond the template's
        // count are left untouched.
        for(int i = 0; i < origList.size(); i++) {
            AssociationProperty origProp = (AssociationProperty) origList.get(i);
            AssociationProperty newProp = null;
            if(newList.size() > i) {
                newProp = (AssociationProperty) newList.get(i);
            }
            propertiesToPartner.add(createOrUpdateMetadataAssociationPropertyCopy(origProp,
                    (MdObjectStore) step.getObjectStore(), step.getRepositoryID(), newProp));
        }
    }
    
    /**
     * Returns the macro name from the prototype property that is passed in. The macro name is embedded in the
     * partnername.
     *
     * @param property
     * @return String
     */
    public static String getMacroNameFromProperty(AssociationProperty property) {
        // PartnerName must contain ':'. Without one, indexOf gives -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException. For "_OUTPUT2:DISPLAY" the result is "_OUTPUT2".
        int index = property.getPartnerName().indexOf(":");

        return property.getPartnerName().substring(0, index);
    }

    /**
     * Determines if the passed in AssociationProperty is meant to be displayed or not. The partnername will contain
     * the 'display' attribute
     *
     * @param property
     * @return boolean
     */
    public static boolean isTemplateDisplayed(AssociationProperty property) {

        // The match is a substring test, so DISPLAY anywhere in the PartnerName counts, including
        // inside the macro name.
        if (property.getPartnerName().indexOf(DISPLAY) > -1) {
            return true;
        }

        return false;

    }

    /**
     * Determines if the passed in AssociationProperty represents a Default template
     *
     * @param property
     * @return boolean
     */
    public static boolean isTemplateDefault(AssociationProperty property) {
        // The match is a substring test, so it catches both "DEFAULT" and "DEFAULT:", and any name
        // containing DEFAULT.
        if (property.getPartnerName().indexOf(DEFAULT) > -1) {
            return true;
        }

        return false;
    }

    /**
     * Change whether the passed AssociationProperty is displayed or hidden. If 0 is passed in, the displayed attribute
     * will be turned on, if 1 is passed in, it gets turned off.
     *
     * @param property
     * @param turnOnOffDisplay
     * @return false if the property is already displayed
     */
    public static boolean changeDisplayedAttribute(AssociationProperty property, int turnOnOffDisplay) {
        String name = property.getPartnerName();

        // Turning on a PartnerName that already contains DISPLAY returns false unchanged.
        if (turnOnOffDisplay == TURNONDISPLAY && isTemplateDisplayed(property)) {
            return false;
        }

        // PartnerName could have contents in the format: PFDMACROINPUT0:DISPLAY.
        // Everything before the ':' is the macro name.
        int index = property.getPartnerName().indexOf(":");

        // Turning on appends DISPLAY directly, so "_INPUT0:" becomes "_INPUT0:DISPLAY". Default
        // templates are left as they are, but true is still returned.
        if (turnOnOffDisplay == TURNONDISPLAY) {
            if (name.indexOf(DEFAULT) == -1) {
                property.setPartnerName(name.concat(DISPLAY));
            }
        } else {
            // Turning off cuts after the first ':', so "_INPUT0:DISPLAY" becomes "_INPUT0:". With
            // no colon nothing changes, and true is still returned.
            if (index >= 0) {
                property.setPartnerName(name.substring(0, index + 1));
            }
        }

        return true;
    }

    /**
     * Determines if the passed in transform is meant to be entity type or file type.
     *
     * @param transform
     * @return boolean
     */
    public static boolean isEntityTypeTransform(TransformationStep transform) {

        if (transform == null) {
            return false;
        }

        // An entity transform is recognised by "Entity" anywhere in the TransformRole.
        if (transform.getTransformRole().indexOf("Entity") > -1) {
            return true;
        }
        
        return false;

    }
    
    /**
     * Returns true if it is an Entity Type Transform.
     * @param prototype to check
     * @return true if it is an Entity Transform
     */
    public static boolean isEntityTypeTransform(Prototype prototype) {
        try {
            // A prototype is an entity transform when Macro2 finds an entity container for it. A
            // read error is shown to the user and counted as not an entity transform.
            if(Macro2.getEntityContainerFromPrototype(prototype) == null) {
                return false;
            }
        } catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            return false;
        }
        return true;
    }

    /**
     * Appends the macro name of the property to the desc of the WorkTable, unless the property is a default template.
     *
     * @param property
     * @param workTable
     */
    public static void setWorkTableMacroVariable(AssociationProperty property, WorkTable workTable) {
        String macroName = getMacroNameFromProperty(property);

        // Default templates leave the Desc unchanged.
        if (macroName.indexOf(DEFAULT) > -1) {
            return;
        }
        String wtMacroName = workTable.getDesc();

        // The macro name is appended with no separator, so a Desc of "abc" plus "_OUTPUT1" becomes
        // "abc_OUTPUT1".
        wtMacroName = wtMacroName.concat(macroName);

        workTable.setDesc(wtMacroName);
    }

    /**
     * Get the macro variable associated the workTable.
     *
     * @param workTable
     * @return String
     */
    public static String getWorkTableMacroVariable(WorkTable workTable) {
        String macroName = workTable.getDesc();

        if (macroName.length() > 0) {
            // The returned text starts at the ':' itself. A non-empty Desc with no ':' makes
            // substring(-1) throw. An empty Desc gives null.
            return macroName.substring(macroName.indexOf(":"));
        } else {
            return null;
        }

    }
    
    /**
	 * Returns the Node associated with the tag x from the XML representation of the Transformation
	 * @return Node 
	 */
	public static Node getNodeForTag(Document doc, String x) {
		if (doc == null){
			return null;
		}
		else if(doc.getElementsByTagName(x) == null) {
			return null;
		}
		else if (doc.getElementsByTagName(x).getLength() > 0) {
			// The first element with the tag in document order is returned, and null when there is
			// none.
			return doc.getElementsByTagName(x).item(0); 
		}
		else {
			return null;
		}
	}
	
	public static String getValueForNode(Node n) {
		// Only the first child's value is read. n must not be null, and a node with no children
		// gives "".
		Node v = n.getChildNodes().item(0);
		if (v != null) {
			return v.getNodeValue();
		}
		else {
			return "";
		}
	}
    
    /**
     * Inventories the OPTION properties of the entity.
     * Each one is matched to the property of the same
     * name on the property set of the transform, or to
     * null when there is none.
     * 
     * @param entity to match up the properties
     * @param propertyHash containing properties
     * @param keyList of properties in current order
     * @param transform of the entity
     * @throws MdException to access metadata
     */
    public static void setupPropertyHash(Entity entity, HashMap propertyHash,
            ArrayList keyList, TransformationStep transform)
            throws MdException {
        AttributeDescriptorInterface[] descriptors = entity.getAttributeDescriptors();
        AssociationList propertySetProperties = getDefinedPropertiesFromTransform(transform);
        
        // Without a property set nothing is added, not even to keyList.
        if(propertySetProperties == null) {
            return;
        }
        
        for(int i = 0; i < descriptors.length; i++) {
		    // Only descriptors whose name starts with "OPTION." are used. keyList keeps their
		    // order, and every one becomes a key in propertyHash.
		    if(descriptors[i].getName().indexOf("OPTION.") == 0) {
		        
				AttributeDescriptor descriptor = (AttributeDescriptor) descriptors[i];
                keyList.add(descriptor);
		        
		        String propertyName = descriptor.getName();
                boolean setTheProp = false;
                if(propertySetProperties != null) {
                    for(int j = 0; j < propertySetProperties.size(); j++) {
                        Property tempProp = (Property) propertySetProperties.get(j);
                        // This matches the property's Name, which createProperty sets to the full
                        // descriptor name, e.g. "OPTION.title".
                        if(tempProp.getName().equalsIgnoreCase(propertyName)) {
                            propertyHash.put(descriptor, tempProp);
                            setTheProp = true;
                            break;
                        }
                    }
                }
                if(!setTheProp) {
                    // A null value marks an OPTION descriptor that has no stored property yet.
                    propertyHash.put(descriptor, null);
                }
		    }
		}
    }
    
    /*
     * Removes the Properties of the Plugin PropertySet that no longer
     * have a matching OPTION descriptor on the entity.
     */
    public static void updateProperties(TransformationStep transform) throws MdException {
        updateProperties(transform, true);
    }
    
    /*
     * Collects the Properties of the Plugin PropertySet that no longer
     * have a matching OPTION descriptor on the entity, and removes them
     * from the store when asked.
     * Returns a list of the properties found.
     */
    public static List updateProperties(TransformationStep transform, boolean removeFromStore) throws MdException {
        
		final Entity oldEntity = getEntityFromTransform(transform);
		AttributeDescriptorInterface[] descriptors = oldEntity.getAttributeDescriptors();
		List removedProperties = new ArrayList();
		AssociationList propertySetProperties = getDefinedPropertiesFromTransform(transform);
        if(propertySetProperties == null || propertySetProperties.isEmpty()) {
            return removedProperties;
        }
		
        // Properties are scanned from last to first, so the returned list is in reverse of the
        // set's order.
        for(int i = propertySetProperties.size()-1; i >= 0; i--) {
            Property tempProp = (Property) propertySetProperties.get(i);
		    boolean foundMatchingDesc = false;
            
		    for(int j = 0; j < descriptors.length; j++) {
                AttributeDescriptor descriptor = (AttributeDescriptor) descriptors[j];
			    if(descriptor.getName().indexOf("OPTION.") ==  0) {
                    String descName = descriptor.getName().substring("OPTION.".length());
					// This matches the PropertyName, which is the descriptor name without its
					// prefix: "OPTION.title" matches "title".
					if(tempProp.getPropertyName().equalsIgnoreCase(descName)) {
                        foundMatchingDesc = true;
                        break;
                    }
                }
            }
		    
		    // If we can't find a matching description for the property set current property then collect it.
			if(foundMatchingDesc == false) { 
				removedProperties.add(tempProp);
			}
        }
		// Removal from the store happens only on request. The list is returned either way so the
		// caller can remove the properties later.
		if(removeFromStore && ! removedProperties.isEmpty()) {
			((MdObjectStore) transform.getObjectStore()).removeObjectsFromStore(removedProperties);
		}
        return removedProperties;
    }
    
    public static AssociationList getDefinedPropertiesFromTransform(TransformationStep transform) throws MdException {
		PropertySet propSet = getPropertySetFromTransform(transform);
        if(propSet == null) {
            return null;
        }
		return propSet.getProperties();
    }
    
    /**
     * Returns the Entity object associated with the tformation.
     * @param transform
     * @return Entity
     */
    public static Entity getEntityFromTransform(TransformationStep transform) throws MdException {
		// The step's interface class must be a MacroPlugin, or the cast throws ClassCastException.
		MacroPlugin plugin = (MacroPlugin) WAPFDTransformNodeModel.getInterfaceClass(transform);
		return plugin.getEntity((MdObjectStore) transform.getObjectStore());
	}
    
    public static PropertySet getPropertySetFromTransform(TransformationStep transform)
            throws MdException {
        
        // The option properties live in the property set handled under "MACROOPTIONS".
        PropertyHandler propHandler = new PropertyHandler(transform, "MACROOPTIONS");
        return propHandler.getPropertySet();
    }
    
    /**
     * Check to see if there is an open job in the UI with an entity type transform.
     *
     * @return boolean true if an entity transform is used in a job, false otherwise.
     *
     */
    public static boolean isEntityUsedInJobs() {

        try {
            final JInternalFrame[] panels = Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames();

            for (int i = 0; i < panels.length; i++) {
                final JInternalFrame frame = panels[i];

                if (frame instanceof WAInternalFrame) {
                    final WsOMAView view = ((WAInternalFrame) frame).getOMAView();

                    // The transform is in a job
                    if (view instanceof WAPFDEditorOMAView) {
                        final CMetadata activeJob = ((WAPFDEditorOMAView) view).getPFDPanel().getActiveJob();
                        if (activeJob instanceof Job) {
                            // Only the first activity of each open job is checked, and a metadata
                            // error is shown to the user and treated as false.
                            if (((Job) activeJob).getJobActivities().size() > 0) {
                                final AssociationList activities = ((TransformationActivity) ((Job) activeJob)
                                        .getJobActivities().get(0)).getSteps();
                                for (int j = 0; j < activities.size(); j++) {
                                    //If we find an entity type transform, then we found a job running with an entity.
                                    if (isEntityTypeTransform((TransformationStep) activities.get(j))) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        }
        return false;
    }
    
    /**
     * Checks to see if a Transform in a PFD is in the midst of getting edited.
     *
     * @return boolean
     */
    public static boolean isEditingGeneratedTransform() {
        final JInternalFrame[] panels = Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames();

        for (int i = 0; i < panels.length; i++) {
            final JInternalFrame frame = panels[i];
            // Going through Object lets the check and cast compile even when WAPropertyFrame is
            // not a JInternalFrame subtype.
            if ((Object) frame instanceof WAPropertyFrame) {
                final CMetadata metadataObject = ((WAPropertyFrame) (Object) frame)
                        .getMetadataObject();
                
                if (metadataObject instanceof Prototype) {
                    // The transform is being updated in a PFD Panel
                    if (((WAPropertyFrame) (Object) frame).getOMAView() instanceof MacroPluginPropertiesView && 
                            MacroPluginUtilities.isEntityTypeTransform((Prototype) metadataObject)) {
                        return true;
                        
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the MetadataObject that the property is pointing at.
     * @param property
     * @return Root
     */
    public static Root getMetadataPropertyValue(Property property) throws MdException {
        Root column = null;
        // The value is the first source specification of the first spec-target Transformation, and
        // null when either is missing.
        if(!property.getSpecTargetTransformations().isEmpty()) {
            Transformation transform = (Transformation) property.getSpecTargetTransformations().get(0);
            if(!transform.getSourceSpecifications().isEmpty()) {
                column = (Root) transform.getSourceSpecifications().get(0);
                return column;
            } else {
                return column;
            }
        }
        
        return column;
    }
    
    /**
     * Creates Property off PropertySet using PropertyType and stores
     * the value (default value or via Transormation connection).
     * 
     * Sets the Role to be "<tt>OPTION</tt>".
     * @param descriptor to set up Property
     * @param set of PropertySet to attach Property
     * @param value to put into property
     * @param transform of TransformationStep
     * @param propertyType of the Property
     * @return new Property with value
     */
    public static Property createProperty(AttributeDescriptor descriptor, PropertySet set, Object value,
            TransformationStep transform, PropertyType propertyType) throws MdException {

        return createProperty(descriptor, set, value, transform, propertyType, "OPTION");
    }
    
    /**
     * Creates Property off PropertySet using PropertyType and stores
     * the value (default value or via Transormation connection).
     * @param descriptor to set up Property
     * @param set of PropertySet to attach Property
     * @param value to put into property
     * @param transform of TransformationStep
     * @param type of the Property
     * @param role of the Property
     * @return new Property with value
     */
    public static Property createProperty(AttributeDescriptor descriptor, PropertySet set, Object value,
            TransformationStep transform, PropertyType type, String role) throws MdException {
        Property newProperty = (Property) MdObjectFactory.createComplexMetadataObject(
                (MdObjectStore) transform.getObjectStore(), null, descriptor.getName(),
                "Property", transform.getRepositoryID(), null);
        
        if(type == null) {
            // Without a given type, a new PropertyType named "String" is created in the
            // transform's store.
            type = (PropertyType) MdObjectFactory.createComplexMetadataObject(
                    (MdObjectStore) transform.getObjectStore(), null, "String",
                    "PropertyType", transform.getRepositoryID(), null);
        }

        // Only Strings are stored as the default value. Any other value, null included, goes
        // through a Transformation via setDefaultObject.
        if(value instanceof String) {
            newProperty.setDefaultValue(value.toString());
        } else {
            setDefaultObject(newProperty, value);
        }
	    // The descriptor name must start with "OPTION.", whose 7 characters are cut off, so
	    // "OPTION.title" becomes "title".
	    newProperty.setPropertyName(descriptor.getName().substring("OPTION.".length()));
        newProperty.setPropertyRole(role);
        set.getProperties().add(newProperty);
        newProperty.setOwningType(type);
        newProperty.setUseValueOnly(0);
        newProperty.setDelimiter("=");
        
        return newProperty;
    }
    
    /**
     * Used to set/unset a default Mbo thing.
     * @param property to set value to default object
     * @param value to set as default object, should be null to unset the default
     */
    public static void setDefaultObject(Property property, Object value) throws MdException {
        Transformation transform = null;
        if(!property.getSpecTargetTransformations().isEmpty()) {
            transform = (Transformation) property.getSpecTargetTransformations().get(0);
        } else {
            transform = createTransform(property);
        }
        
        // All sources are cleared first, so passing null unsets the value. A value that is not a
        // Root is dropped as well. The Transformation remains, created if missing.
        transform.getSourceSpecifications().removeAllElements();
        if(value != null && value instanceof Root) {
            transform.getSourceSpecifications().add(value);
        }
    }
    
    /**
     * Links the passed in AssociationProperty to the table found from the passed in metadata.
     * @param step to connect to
     * @param property to connect to
     * @param metadata to connect to
     */
    public static void createLinkToAssociationProperty(TransformationStep step, AssociationProperty property,
            CMetadata metadata) throws MdException {
        
        if(isEntityTypeTransform(step)) {
            DataTable output = null;
            
            if(property == null) {
                return;
            }
            
            if(metadata instanceof TransformationStep) {
                TransformationStep partnerStep = (TransformationStep) metadata;
                
                if(partnerStep.getTransformations().size() != 0) {
                    // This step's own first classifier map is the one partner tables are matched
                    // against.
                    ClassifierMap classMap = (ClassifierMap) step.getTransformations().get(0);
                    for(int j = 0; j < partnerStep.getTransformations().size(); j++) {
                        ClassifierMap ptClassMap = (ClassifierMap) partnerStep.getTransformations().get(j);
                        // For an input, a partner target is chosen that feeds nothing yet or
                        // already feeds this step's map. For an output, a partner source is chosen
                        // whose first target map has the same FQID as this step's map.
                        if(property.getMetadataType().equalsIgnoreCase("INPUT")) {
                            for(int d = 0; d < ptClassMap.getClassifierTargets().size(); d++) {
                                DataTable dt = (DataTable) ptClassMap.getClassifierTargets().get(d);
                                if(dt.getSourceClassifierMaps().isEmpty() || classMap == dt.getSourceClassifierMaps().get(0)) {
                                    output = dt;
                                    // Only the inner loop ends here, so a match in a later partner
                                    // map overwrites this one.
                                    break;
                                }
                            }        
                        } else {
                            for(int d = 0; d < ptClassMap.getClassifierSources().size(); d++) {
                                DataTable dt = (DataTable) ptClassMap.getClassifierSources().get(d);
                                if (dt.getTargetClassifierMaps().size() > 0) {
                                    if (classMap.getFQID().equalsIgnoreCase(((CMetadata) dt.getTargetClassifierMaps().get(0)).getFQID())) { 
                                        output = dt;
                                        break;
                                    }
                                }
                            }        
                        }
                    }
                } else {
                    // A partner step without transformations is linked as the step object itself,
                    // and only when the property is not linked yet.
                    if(property.getUsingPrototype() == null) {
                        property.setUsingPrototype((Root) metadata);
                    }
                }
            } else if(metadata instanceof DataTable) {
                output = (DataTable) metadata;
            } else if (metadata instanceof ExternalTable) {
                output = (ExternalTable) metadata;
            }
            
            // An existing link is never replaced, and default templates are never linked.
            if(output != null && property != null && property.getUsingPrototype() == null && !MacroPluginUtilities.isTemplateDefault(property)) {
                property.setUsingPrototype(output);
            }
        }
    }
    
    /**
     * Links the target WorkTables of the step's classifier map to the step's output AssociationProperties, in order.
     * @param step to connect
     */
    public static void createAllDefaultLinksToAssociationProperties(TransformationStep step) throws MdException {
        if(isEntityTypeTransform(step)) {
            
            // The step must have a ClassifierMap as its first transformation, because this runs
            // before the prototype check.
            ClassifierMap classMap = (ClassifierMap) step.getTransformations().get(0);
            ArrayList output = new ArrayList();
            
            if(step.getUsingPrototypes().size() == 0) {
                return;
            }
            
            for(int i = 0; i < ((Prototype) step.getUsingPrototype()).getPrototypeProperties().size(); i++) {
                AssociationProperty property = (AssociationProperty) ((Prototype) step.getUsingPrototype())
                .getPrototypeProperties().get(i);
                if(property.getMetadataType().equalsIgnoreCase("OUTPUT")) {
                    output.add(property);
                }
            }
            
            for(int i = 0; i < classMap.getClassifierTargets().size(); i++) {
                WorkTable dt = (WorkTable) classMap.getClassifierTargets().get(i);
                
                // Target i is paired with output property i. There must be at least as many OUTPUT
                // properties as target tables, or get(i) throws IndexOutOfBoundsException.
                AssociationProperty property = (AssociationProperty) output.get(i);
                
                // A default template still uses up its position but gets no table.
                if(!MacroPluginUtilities.isTemplateDefault(property)) {
                    property.getUsingPrototypes().add(dt);
                }
                
            }
        }
    }
    
    /**
     * Removes the link between the passed in metadata and any AssociationProperty of the step using it,
     * and drops the column references of the removed table from the step's properties.
     * @param step to remove from
     * @param removedMetadata to remove from
     * @return the AssociationProperty that was unlinked, or null
     */
    public static AssociationProperty removeLinkToAssociationProperty(TransformationStep step, CMetadata removedMetadata) throws MdException {
        AssociationProperty property = null;
        if(isEntityTypeTransform(step)) {
            DataTable table = null;
            if(removedMetadata instanceof TransformationStep) {
                TransformationStep partnerStep = (TransformationStep) removedMetadata;
                
                for(int i = 0; i < partnerStep.getTransformations().size(); i++) {
                    ClassifierMap classMap = (ClassifierMap) partnerStep.getTransformations().get(i);
                    for(int j = 0; j < classMap.getClassifierTargets().size(); j++) {
                        // Each target table of the partner is tried through the DataTable path of
                        // this same method. The break leaves only the inner loop, so a match in a
                        // later classifier map replaces an earlier one.
                        AssociationProperty tempProperty = MacroPluginUtilities.removeLinkToAssociationProperty(step, (DataTable) classMap.getClassifierTargets().get(j));
                        if(tempProperty != null) {
                            property = tempProperty;
                            table = (DataTable) classMap.getClassifierTargets().get(j);
                            break;
                        }
                    }
                }
            } else {
                if(step.getUsingPrototypes().isEmpty()) {
                    return null;
                }
                
                AssociationList properties =  ((Prototype) step.getUsingPrototype()).getPrototypeProperties();
                for(int i = 0; i < properties.size(); i++) {
                    AssociationProperty tempProperty = (AssociationProperty) properties.get(i);
                    // The comparison is by identity. Every UsingPrototype of a matching property
                    // is cleared, and the scan continues, so the last match is the one returned.
                    if(tempProperty.getUsingPrototype() == removedMetadata) {
                        tempProperty.getUsingPrototypes().clear();
                        property = tempProperty;
                        if(removedMetadata instanceof DataTable) {
                            table = (DataTable) removedMetadata;
                        }
                    }
                }
            }
            
			PropertySet propSet = getPropertySetFromTransform(step);
            if(table != null && propSet != null) {
                AssociationList tableColumns = table.getColumns();
				for(int i = 0; i < propSet.getProperties().size(); i++) {
					Property cur = (Property) propSet.getProperties().get(i);
					// Only properties whose role contains COLUMNS are touched. The removed table's
					// columns are dropped from their sources, and when no source is left the
					// Transformation and the Property are both removed from the store.
					if(cur.getPropertyRole().indexOf("COLUMNS") > -1) {
						if(!cur.getSpecTargetTransformations().isEmpty()) {
                            Transformation tForm = (Transformation) cur.getSpecTargetTransformations().elementAt(0);
							AssociationList sourceObjs = tForm.getSourceSpecifications();
                            sourceObjs.removeAll(tableColumns);
                            if(sourceObjs.isEmpty()) {
                                List objectsToRemove = new ArrayList();
                                objectsToRemove.add(tForm);
                                objectsToRemove.add(cur);
                                ((MdObjectStore) step.getObjectStore()).removeObjectsFromStore(objectsToRemove);
                            }
                        }
                    }
                }
            }
        }
        return property;
    }

    public static void deleteProperty(Property property, MdObjectStore objectStore) throws MdException {
        List objectsToRemove = new ArrayList();
        
        if(!property.getSpecTargetTransformations().isEmpty()) {
            for(int i = 0; i < property.getSpecTargetTransformations().size(); i++) {
                objectsToRemove.add((Transformation) property.getSpecTargetTransformations().get(i));
            }
        }
        
        objectsToRemove.add(property);
        
        objectStore.removeObjectsFromStore(objectsToRemove);
    }
    
    /**
     * Creates Transformation off Property.
     * @param property to connect Transformation
     * @return new Transformation
     */
    public static Transformation createTransform(Property property) throws MdException {
        // The Transformation is created in the property's own store and repository, under the
        // property's name.
        Transformation tForm = (Transformation) MdObjectFactory.createComplexMetadataObject((MdObjectStore) property.getObjectStore(),
                null, property.getName(), "Transformation", property.getRepositoryID(), null);
        
        property.getSpecTargetTransformations().add(tForm);

        return tForm;
    }
    
    public static Column findColumn(String[] tableAndColumnName, MdObjectStore objectStore) throws MdException {
        StringBuffer sb = new StringBuffer(100);
        String libraryName = tableAndColumnName[0];
        String engine = null;
        String tableName = tableAndColumnName[tableAndColumnName.length - 2];
        String columnName = tableAndColumnName[tableAndColumnName.length - 1];
        // Accepted forms are library.table.column or library.engine.table.column. For "L.E.T.C"
        // the engine is "E"; with three parts the engine is null.
        if(tableAndColumnName.length == 4) {
            engine = tableAndColumnName[1];
        }
        sb.append("<XMLSelect search=\"");
        generateXMLColumnSelect(libraryName, engine, tableName, columnName, sb);
        sb.append("\"/>");
        sb.append("<Templates>");
        sb.append("<Column SASColumnName=\"\"></Column>");
        sb.append("</Templates>");
        final String xml_stmt = sb.toString();
        final int templ = 8596;
        final String type = "Column";
        final boolean wasGoingToServer = objectStore.getIsGoToServerForMetadata();
        // The server flag is forced on for this query and restored afterwards, so the store's
        // setting is unchanged for later calls.
        objectStore.setIsGotToServerForMetadata(true);
        List columns;
        try {
            columns = MetadataUtil.getMetadataObjectsSubset(objectStore,
                    Workspace.getWorkspace().getDefaultRepository().getFQID(), type, templ, xml_stmt);
        } finally {
            objectStore.setIsGotToServerForMetadata(wasGoingToServer);
        }
        if(!columns.isEmpty()) {
            return (Column) columns.get(0);
        }
        return null;
    }

    /**
     * Appends an XMLSelect search for a Column with the given SASColumnName
     * in the table selected by the library, engine and table names.
     *
     * @param libraryName library of the table
     * @param engineName engine of the table, may be null
     * @param tableName name of the table
     * @param columnName name of the column
     * @param sb The StringBuffer which will contain the search.
     * @throws MdException
     */
    public static void generateXMLColumnSelect(String libraryName, String engineName, String tableName, String columnName,
            StringBuffer sb) throws MdException {
        sb.append("Column");
        sb.append("[@SASColumnName='");
        sb.append(MetadataUtil.cleanStringForXML(columnName));
        sb.append("']");
        sb.append("[Table/");
        Macro2.generateXMLTableSelect(libraryName, engineName, tableName, sb);
        sb.append("]");
    }
    
    /**
     * Increments the version number on the prototype.
     */
    public static void updatePrototypeVersion(Prototype prototype) throws MdException {
        for(int i = 0; i < prototype.getProperties().size(); i++) {
			Property property = (Property) prototype.getProperties().get(i);
			// Only the first VERSION property whose DefaultValueState is 2 is changed; "3" becomes
			// "4". A non-numeric value throws NumberFormatException.
			if(property.getDefaultValueState() == 2 && property.getPropertyRole().equalsIgnoreCase(MacroPluginUtilities.VERSION_PROPERTY_NAME)) {
				int version = Integer.valueOf(property.getDefaultValue()).intValue();
                property.setDefaultValue(Integer.toString(version + 1));
				break;
            }
		}
    }
    
    /**
     * Gets up the default metadata object.
     * <p>
     * For a table or library handler the default is looked up on the metadata server;
     * if it cannot be found and prompting is on, the user is told.
     * For a decimal handler the default is parsed into a Double.
     * @param entityHandler of object that we wish to handle
     * @param metadata of entity
     * @param prompt users when object not found
     * @return default
     * @throws MdException to go against metadata server
     */
    public static Object getEntityDefaultValueObject(EntityObjectHandler entityHandler, CMetadata metadata,
            boolean prompt) throws MdException {
        // The result is "" when the handler has no usable default or a lookup fails.
        Object defaultObject = "";
        
        String defObjectName = entityHandler.getDefaultValue();
        if(defObjectName != null && defObjectName.length() > 0 && entityHandler instanceof MacroUserOptionsPanel.cMetadataHandler) {
            Object obj = null;
            String objType = null;
            MacroUserOptionsPanel.cMetadataHandler metaHandler = (MacroUserOptionsPanel.cMetadataHandler) entityHandler;
            if(metaHandler.getMetadataType().equals("PhysicalTable")) {
                // The split pattern is the regex "\.", a literal dot, so "LIB.TAB" becomes ["LIB",
                // "TAB"].
                String[] objectName = defObjectName.split("\\" + ".");
                obj = Macro2.findTable(objectName, (MdObjectStore) metadata.getObjectStore());
                objType = "Table";
            } else if(metaHandler.getMetadataType().equals("SASLibrary")) {
                obj = Macro2.findLibrary(defObjectName, (MdObjectStore) metadata.getObjectStore());
                objType = "Library";
            }
            
            // When prompting and the object is not found, the user is told and the empty-string
            // default is returned.
            if(prompt && obj == null) {
                MessageUtil.displayMessage(MacroPluginUtilities.bundle.messageString(
                "MacroUserOptionsTable.DefaultObjectNotFound.msg.txt", 
                objType, defObjectName, entityHandler.getAttributeDescriptor().getLabel(Locale.getDefault())), 
                JOptionPane.ERROR_MESSAGE);
            } else if (obj != null){
                defaultObject = obj;
            }
            
        } else if(defObjectName != null && defObjectName.length() > 0 && entityHandler instanceof MacroUserOptionsPanel.cDecimalHandler) {
            try {
                // NumberFormat parses a leading number in the default locale and ignores trailing
                // text. When nothing can be parsed the empty-string default remains.
                defaultObject = new Double(NumberFormat.getNumberInstance().parse(defObjectName).doubleValue());
            } catch (ParseException pe) {
            }
        } else if(defObjectName != null) {
            defaultObject = defObjectName;
        }
        return defaultObject;
    }
    
    /**
     * Updates all of the TransformationSteps in the passed in List to use the latest version of a plugin.
     * @param tformSteps List of all the steps to update.
     * @throws MdException problem in accessing metadata.
     */
    public static void updateJobTransformationSteps(List tformSteps) throws MdException {
        if(tformSteps.size() > 0) {
            for(int i = 0; i < tformSteps.size(); i++) {
                
                final TransformationStep step = (TransformationStep) tformSteps.get(i);
                String pluginName = null;
                
                AssociationList properties = step.getProperties();
                for(int j = 0; j < properties.size(); j++) {
                    final Property descriptor = (Property) properties.get(j);
                    if(descriptor.getPropertyName().equals("Class")) {
                        pluginName = descriptor.getDefaultValue();
                        break;
                    }
                }
                
                final TransformInterface intrface = ((WAdminTreeObject) Workspace.getWorkspace()
                        .getTreeObject()).getTransformManager().getTransform(pluginName);
                
                // Stale option properties are removed before the templates are refreshed, and the
                // new version is recorded last. The plugin must be a MacroPlugin or the casts
                // below throw.
                MacroPluginUtilities.updateProperties(step);
                MacroPluginUtilities.updateTemplates(step);
                int version = ((MacroPlugin) intrface).getPrototypeVersion(step);
                ((MacroPlugin) intrface).updateTransformVersion(step, version);
            }
        }
    }
    
    /**
     * Retrieves a list of TransformationSteps that contains steps
     * that are using an old version of a macro plugin.
     * @param job
     * @return List
     * @throws MdException 
     */
    public static List getOldTransformationStepVersions(Job job)
            throws MdException {
        List oldVersionSteps = new ArrayList();
        
        AssociationList activities = job.getJobActivities();
        for(int i = 0; i < activities.size(); i++) {
            AssociationList steps = ((TransformationActivity) activities.get(i)).getSteps();
            for(int j = 0; j < steps.size(); j++) {
                TransformationStep step = (TransformationStep) steps.get(j);
                MacroPlugin plugin = MacroPluginUtilities.getPluginFromStep(step);
                // The instanceof test also excludes a null plugin. A step counts as old when the
                // prototype version is greater than the one recorded on the step.
                if(plugin instanceof MacroPlugin && MacroPluginUtilities.isEntityTypeTransform(step)) {
                    if(plugin.getPrototypeVersion(step) > plugin.getTransformVersion(step)) {
                        oldVersionSteps.add(step);
                    }
                }
            }
        }
        return oldVersionSteps;
    }
}
