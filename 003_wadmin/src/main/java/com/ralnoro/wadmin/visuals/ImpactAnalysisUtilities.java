/*
 * Static helpers that follow metadata associations around columns, transformation steps and OLAP
 * features for impact reports. Both public column queries first call populateStore to load one
 * column's feature maps and the objects reachable from them. getInvalidValuesValidation follows a
 * chain: Invalid feature map, Action property, Actions set with role TRUE, Invalid event, Lookup
 * feature map, lookup column. getWhereColumnUsedAsLookup walks the reverse path from the column's
 * Lookup feature maps to three-element job, step and column lists. Each private step returns null
 * when nothing matches, so a broken chain yields no entry instead of an error.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.Dimension;
import com.ralnoro.metadata.Event;
import com.ralnoro.metadata.Feature;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.Level;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Measure;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.OLAPProperty;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.TransformationActivity;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;

public class ImpactAnalysisUtilities
{

    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private ImpactAnalysisUtilities()
    {
        super();
    }

    /**
     * Names, roles and conditions are matched against these strings with equalsIgnoreCase, so
     * "invalid" and "INVALID" both match. TRUE is compared as a set role string, not parsed as a
     * boolean.
     */
    private static final String INVALID = "Invalid";
    private static final String ACTION = "Action";
    private static final String ACTIONS = "Actions";
    private static final String LOOKUP = "Lookup";
    private static final String TRUE = "TRUE";

    /**
     * These are the positions in each inner list returned by getWhereColumnUsedAsLookup: the job
     * is at 0, the transformation step at 1 and the output column at 2.
     */
    public static final int JOB_INDEX = 0;
    public static final int TRANSFORMATIONSTEP_INDEX = 1;
    public static final int COLUMN_INDEX = 2;
    
    

    private static WAdminResource bundle;
    static
    {
        bundle =
            new WAdminResource(ImpactAnalysisUtilities.class);
    }

    /**
     * Static initializers run in source order, so the bundle is already created by the static
     * block above when this icon is loaded.
     */
    protected static final Icon g_iconIMap = bundle.getImageIcon("ImpactAnalysisUtilities.IMap.image");

    /**
     * Returns the lookup columns that validate invalid values written into oColumn. Each match
     * adds one Column, and a column reached through several feature maps is added once per map.
     */
    public static List getInvalidValuesValidation(Column oColumn) throws MdException
    {
        List listTables = new ArrayList();

        // Columns of a PhysicalTable return the empty list before any metadata is fetched.
        if (isPhysicalTableColumn(oColumn))
        // not supported for physical columns
            return listTables;

        // This must run before getTargetFeatureMaps below, because the navigation that follows
        // reads the associations it loads.
        populateStore(oColumn);

        List listFeatureMaps = oColumn.getTargetFeatureMaps();
        for (int i = 0; i < listFeatureMaps.size(); i++)
        {
            FeatureMap oFM = (FeatureMap) listFeatureMaps.get(i);
            // Only feature maps whose transform role is Invalid are followed. A null at any later
            // step drops that feature map without adding anything.
            if (oFM.getTransformRole().equalsIgnoreCase(INVALID))
            {
                Property oProperty = getActionProperty(oFM);
                if (oProperty != null)
                {
                    PropertySet oActionSet = getAssociatedPropertySet(oProperty, TRUE);
                    if (oActionSet != null)
                    {
                        Event oEvent = getEvent(oActionSet, INVALID);
                        if (oEvent != null)
                        {
                            Column oLookupColumn = getLookupColumn(oEvent);
                            if (oLookupColumn != null)
                                listTables.add(oLookupColumn);
                        }
                    }
                }
            }
        }

        return listTables;
    }

    /**
     * Returns the transformation steps linked to Property objects, in the source object's
     * repository, whose DefaultValue equals strReportGroupName. The order is the order in which
     * the query returns the properties.
     */
    public static List getTransforms(CMetadata oSourceObject, String strReportGroupName) throws MdException
    {
        List listTransformationSteps = new ArrayList();

        // The template asks only for Name and DefaultValue, and XMLSelect filters on DefaultValue.
        // For example, a group named Sales produces Search="@DefaultValue='Sales'".
        String strProps = "<Templates><Property Name=\"\" DefaultValue=\"\"></Property></Templates>"
                    + "<XMLSelect Search=\"@DefaultValue=\'"
                    + strReportGroupName
                    + "\'\"/>";

        Vector vReturnProps = new Vector();

        String strOMRIdRoot = "A0000001" +"." + oSourceObject.getRepositoryID();
        
        List listProperties =
            MetadataUtil.getMetadataObjectsSubset(
                oSourceObject.getObjectStore(),
                strOMRIdRoot,
                "Property",
                16780,
                strProps);
                

        for (int i = 0; i < listProperties.size(); i++)
        {
            Property prop = (Property) listProperties.get(i);
            // Every matching property is expected to have a TransformationStep as its associated
            // object. Any other type throws ClassCastException.
            TransformationStep propGroup = (TransformationStep) prop.getAssociatedObject();
            listTransformationSteps.add(propGroup);
        }

        return listTransformationSteps;
    }

    /**
     * Takes the first activity of the step and the first job of that activity. Unlike getJobFor,
     * an empty list here throws from get(0) instead of returning null.
     */
    public static Job getJobForTransform(TransformationStep transform) throws MdException
    {
        List listTransformationActivities = transform.getActivities();
        TransformationActivity trans = (TransformationActivity) listTransformationActivities.get(0);
        List listJobs = trans.getJobs();
        return (Job) listJobs.get(0);
    }

    /**
     * Finds where oColumn serves as a lookup source and returns one list per match, in the form
     * [job, step, output column]. It goes from Lookup source feature maps, to Event sources, to
     * the first triggering ClassifierMap and its first step. The output column is reached through
     * the event's Actions/TRUE set, its Action property and that property's Invalid feature map.
     */
    public static List getWhereColumnUsedAsLookup(Column oColumn) throws MdException
    {
        List listJobOutputColumnTransformVector = new ArrayList();

        populateStore(oColumn);

        List listFeatureMaps = oColumn.getSourceFeatureMaps();
        for (int i = 0; i < listFeatureMaps.size(); i++)
        {
            FeatureMap oFM = (FeatureMap) listFeatureMaps.get(i);
            if (oFM.getTransformRole().equalsIgnoreCase(LOOKUP))
            {
                List listCMetadataObjects = oFM.getTransformationSources();
                for (int j = 0; j < listCMetadataObjects.size(); j++)
                {
                    // The type is checked by its metadata type string before the cast to Event.
                    if (((CMetadata) listCMetadataObjects.get(j)).getCMetadataType().equals("Event"))
                    {
                        Event oEvent = (Event) listCMetadataObjects.get(j);
                        List eventInvalid = oEvent.getTriggeringTransforms();
                        if (!eventInvalid.isEmpty())
                        {
                            // Only the first triggering transform and its first step are used, and
                            // any others are ignored.
                            ClassifierMap iMap = (ClassifierMap) eventInvalid.get(0);
                            List listTransformationSteps = iMap.getSteps();
                            
                            // A new list is made for each event, so entries added to the result
                            // never share storage.
                            List listItemOne = new ArrayList();
                            if (!listTransformationSteps.isEmpty())
                            {
                                TransformationStep oTransformStep = (TransformationStep) listTransformationSteps.get(0);
                                Job oJob = getJobFor(oTransformStep);
                                listItemOne.add(oJob); // [0] JOB 
                                listItemOne.add(oTransformStep);  // [1] TRANSFORMATIONSTEP
    
                                // get the InvalidValues property
                                PropertySet oPropSet = getPropertySet(oEvent, TRUE);
                                // getProperty, getFeatureMap and getTargetColumn each return null
                                // for null input, so this chain ends in a null column without
                                // throwing.
                                Property oProp = getProperty(oPropSet);
                                FeatureMap oFeatureMap = getFeatureMap(oProp, INVALID);
                                Column oOutColumn = getTargetColumn(oFeatureMap);
                                if (oOutColumn != null)
                                    listItemOne.add(oOutColumn); // [2] COLUMN                            
    
                                // The entry is kept only when all three values exist, so each
                                // returned list has exactly three elements that match the index
                                // constants.
                                if (oJob != null && oTransformStep != null && oOutColumn != null)
                                    listJobOutputColumnTransformVector.add(listItemOne);                                
                            }
                        }
                    }
                }
            }
        }

        return listJobOutputColumnTransformVector;
    }

    /**
     * Returns true only when the owning table's metadata type string is exactly PhysicalTable.
     */
    private static boolean isPhysicalTableColumn(Column oColumn) throws MdException
    {
        if (oColumn.getTable().getCMetadataType().equals("PhysicalTable"))
            return true;
        return false;
    }

    /**
     * Requests oColumn with its TargetFeatureMaps and SourceFeatureMaps roles. The template lists,
     * for each object type, which associations to load along the way. Together they cover every
     * association the navigation helpers below read.
     */
    private static void populateStore(Column oColumn) throws MdException
    {

        List listRoles = new ArrayList();
        StringBuffer sbMask = new StringBuffer(100);
        sbMask.append("<Templates>");
        listRoles.add("TargetFeatureMaps");
        listRoles.add("SourceFeatureMaps");
        sbMask.append("<Column><Table/></Column>");
        sbMask
            .append("<FeatureMap><TransformationTargets/><TransformationSources/><FeatureSources/><FeatureTargets/></FeatureMap>");
        sbMask.append("<Property><AssociatedPropertySet/><TargetTransformations/></Property>");
        sbMask.append("<PropertySet><OwningObject/><SetProperties/></PropertySet>");
        sbMask.append("<Event><SourceTransformations/><TriggeringTransforms/><PropertySets/></Event>");
        sbMask.append("<ClassifierMap><Steps/></ClassifierMap>");
        sbMask.append("<TransformationStep><Activities/></TransformationStep>");
        sbMask.append("<TransformationActivity><Jobs/></TransformationActivity>");
        sbMask.append("</Templates>");

        int flags = 8460;

        // this call populates the store with what we need
        MetadataUtil.getMetadataAllDepths(oColumn, null, listRoles, sbMask.toString(), flags);

    }

    /**
     * Returns the first transformation target named Action, or null. Each target is cast to
     * Property.
     */
    private static Property getActionProperty(FeatureMap oFM) throws MdException
    {
        List listTransformationTargets = oFM.getTransformationTargets();

        for (int i = 0; i < listTransformationTargets.size(); i++)
        {
            Property oTargetProperty = (Property) listTransformationTargets.get(i);
            if (oTargetProperty.getName().equalsIgnoreCase(ACTION))
            {
                return oTargetProperty;
            }
        }

        return null;
    }

    /**
     * Returns the first associated property set that is named Actions and has the given set role,
     * or null.
     */
    private static PropertySet getAssociatedPropertySet(Property oProp, String strSetRole) throws MdException
    {
        List listPropertySets = oProp.getAssociatedPropertySets();
        for (int k = 0; k < listPropertySets.size(); k++)
        {
            PropertySet oPropertySet = (PropertySet) listPropertySets.get(k);
            if (oPropertySet.getName().equalsIgnoreCase(ACTIONS)
                && oPropertySet.getSetRole().equalsIgnoreCase(strSetRole))
            {
                return oPropertySet;
            }
        }

        return null;
    }

    /**
     * The owning object of the set is cast to Event. It is returned only when its condition
     * matches, for example Invalid.
     */
    private static Event getEvent(PropertySet oPropSet, String strCondition) throws MdException
    {
        Event oEvent = (Event) oPropSet.getOwningObject();
        if (oEvent.getCondition().equalsIgnoreCase(strCondition))
            return oEvent;

        return null;
    }

    /**
     * Picks the first source transformation that is a FeatureMap with role Lookup and returns that
     * map's first feature source as a Column. It returns null when there are no sources, no Lookup
     * map or no feature sources.
     */
    private static Column getLookupColumn(Event oEvent) throws MdException
    {
        List listSourceCmetadata = oEvent.getSourceTransformations();
        if (listSourceCmetadata.isEmpty())
            return null;

        FeatureMap oLookupFeatureMap = null;
        for (int i = 0; i < listSourceCmetadata.size(); i++)
        {
            CMetadata oSourceTransform = (CMetadata) listSourceCmetadata.get(i);
            if (oSourceTransform != null
                && oSourceTransform instanceof FeatureMap
                && ((FeatureMap) oSourceTransform).getTransformRole().equalsIgnoreCase(LOOKUP))
            {
                oLookupFeatureMap = (FeatureMap) oSourceTransform;
                break;
            }
        }

        if (oLookupFeatureMap == null)
            return null;

        List listFeatureSources = oLookupFeatureMap.getFeatureSources();
        if (listFeatureSources.size() > 0)
        {
            return (Column) listFeatureSources.get(0);
        }

        return null;
    }

    /**
     * This variant returns null instead of throwing when the step has no activities or the first
     * activity has no jobs.
     */
    private static Job getJobFor(TransformationStep oTransformStep) throws MdException
    {
        List listTransformActivities = oTransformStep.getActivities();

        if (!listTransformActivities.isEmpty())
        {
            TransformationActivity oTransformActivity = (TransformationActivity) listTransformActivities.get(0);
            List listJobs = oTransformActivity.getJobs();

            if (!listJobs.isEmpty())
                return (Job) listJobs.get(0);
        }

        return null;
    }

    /**
     * Returns the first property in the set named Action, or null. A null set gives null, so it
     * can be chained after getPropertySet.
     */
    private static Property getProperty(PropertySet oPropSet) throws MdException
    {
        if (oPropSet == null)
            return null;

        AssociationList listSetProperties = oPropSet.getSetProperties();
        for (int i = 0; i < listSetProperties.size(); i++)
        {
            Property oProp = (Property) listSetProperties.get(i);
            if (oProp.getName().equalsIgnoreCase(ACTION))
            {
                return oProp;
            }
        }
        return null;
    }

    /**
     * Does the same search as getAssociatedPropertySet, but starts from an event's property sets
     * and accepts a null event.
     */
    private static PropertySet getPropertySet(Event oEvent, String strSetRole) throws MdException
    {
        if (oEvent == null)
            return null;

        AssociationList listPropertySets = oEvent.getPropertySets();
        for (int i = 0; i < listPropertySets.size(); i++)
        {
            PropertySet oPropSet = (PropertySet) listPropertySets.get(i);
            if (oPropSet.getName().equalsIgnoreCase(ACTIONS)
                && oPropSet.getSetRole().equalsIgnoreCase(strSetRole))
            {
                return oPropSet;
            }
        }

        return null;
    }

    /**
     * Returns the first target transformation that is a FeatureMap with the given transform role,
     * for example Invalid. Targets of other types are skipped.
     */
    private static FeatureMap getFeatureMap(Property oProp, String strTransformRule) throws MdException
    {
        if (oProp == null)
            return null;

        AssociationList listTransformations = oProp.getTargetTransformations();
        for (int i = 0; i < listTransformations.size(); i++)
        {
            CMetadata oTransform = (CMetadata) listTransformations.get(i);
            if (oTransform instanceof FeatureMap)
            {
                FeatureMap oFM = (FeatureMap) oTransform;
                if (oFM.getTransformRole().equalsIgnoreCase(strTransformRule))
                {
                    return oFM;
                }
            }
        }

        return null;
    }

    private static Column getTargetColumn(FeatureMap oFeatureMap) throws MdException
    {
        if (oFeatureMap == null)
            return null;

        AssociationList listFeatureTargets = oFeatureMap.getFeatureTargets();
        // Exactly one feature target is required. Zero or two or more targets give null, which
        // drops the entry in getWhereColumnUsedAsLookup.
        if (listFeatureTargets.size() == 1)
        {
            return (Column) listFeatureTargets.get(0);
        }
        else
            return null;
    }

    /**
     * Only the type string IMap has an icon, and any other value returns null. A null argument
     * throws NullPointerException from equals.
     */
    public static Icon getCubeTypeIcon(String strCubeType)
    {
        if (strCubeType.equals("IMap"))
        {
            return g_iconIMap;
        }
        return null;
    }

    /**
     * A Measure yields its own cubes. A Level yields its owning dimension's cubes, and an
     * OLAPProperty yields the cubes of its associated level's dimension. Any other feature type,
     * or a missing level or dimension, leaves the new empty list.
     */
    public static List getCubesForFeature(Feature oFeature) throws MdException
    {
        List listCubes = new ArrayList();
        if (oFeature instanceof Measure)
        {
            listCubes = ((Measure) oFeature).getCubes();
        }
        else if (oFeature instanceof Level)
        {
            Dimension oDimension = ((Level) oFeature).getOwningDimension();
            if (oDimension != null)
            {
                listCubes = oDimension.getCubes();
            }
        }
        else if (oFeature instanceof OLAPProperty)
        {
            Level oLevel = ((OLAPProperty) oFeature).getAssociatedLevel();
            if (oLevel != null)
            {
                Dimension oDimension = oLevel.getOwningDimension();
                if (oDimension != null)
                {
                    listCubes = oDimension.getCubes();
                }
            }
        }
        return listCubes;
    }
    
}
