package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.wadmin.WadminFixture;

/**
 * Test support for the desktop's other jobs: the repository of WadminFixture holding a library with
 * a source and a target table and a job whose one step reads the source into the target, saved as
 * the process designer saves it (job, activity, step, classifier map with sources and targets, feature maps of the
 * columns).
 */
public final class OtherJobsFixture extends WadminFixture
{
    /** Classes only ever loaded by name (the repository stand-in's metadata types). */
    static final Class[] LOADED_BY_NAME = { com.ralnoro.metadata.SASLibrary.class,
        com.ralnoro.metadata.impl.PhysicalTableImpl.class, com.ralnoro.metadata.Column.class,
        com.ralnoro.metadata.Index.class, com.ralnoro.metadata.TextStore.class,
        com.ralnoro.metadata.Document.class, com.ralnoro.metadata.ResponsibleParty.class,
        com.ralnoro.metadata.Person.class, com.ralnoro.metadata.remote.impl.TreeImpl.class,
        com.ralnoro.metadata.remote.impl.JobImpl.class, com.ralnoro.metadata.JFJob.class,
        com.ralnoro.metadata.TransformationActivity.class, com.ralnoro.metadata.TransformationStep.class,
        com.ralnoro.metadata.ClassifierMap.class, com.ralnoro.metadata.FeatureMap.class,
        com.ralnoro.metadata.WorkTable.class, com.ralnoro.metadata.PropertySet.class,
        com.ralnoro.metadata.Property.class, com.ralnoro.metadata.Transformation.class,
        com.ralnoro.metadata.StepPrecedence.class, com.ralnoro.metadata.Change.class,
        com.ralnoro.metadata.ServerContext.class, com.ralnoro.metadata.LogicalServer.class,
        com.ralnoro.metadata.Directory.class, com.ralnoro.metadata.File.class,
        com.ralnoro.metadata.UniqueKey.class, com.ralnoro.metadata.ForeignKey.class,
        com.ralnoro.metadata.Extension.class, com.ralnoro.metadata.Tree.class,
        com.ralnoro.wadmin.visuals.SASLoader.class };

    public final SASLibrary library;
    public final PhysicalTable source;
    public final PhysicalTable target;
    public final Job job;

    /** Saves a library, source and target tables (NAME, AMOUNT) and a job loading one into the other. */
    public OtherJobsFixture(String sPrefix)
    {
        library = library(sPrefix + " Library", "L" + sPrefix);
        source = table(library, sPrefix + "_SOURCE", "NAME:C", "AMOUNT:N");
        target = table(library, sPrefix + "_TARGET", "NAME:C", "AMOUNT:N");
        job = (Job) create(sPrefix + " load", "Job");
        Root activity = create(sPrefix + " load", "TransformationActivity");
        job.getAssociation("JobActivities").add(activity);
        Root step = create("Loader", "TransformationStep");
        activity.getAssociation("Steps").add(step);
        Root cls = create("Class", "Property");
        cls.setAttribute("PropertyName", "Class");
        cls.setAttribute("DefaultValue", "com.ralnoro.wadmin.visuals.SASLoader");
        step.getAssociation("Properties").add(cls);
        Root map = create("Loader", "ClassifierMap");
        step.getAssociation("Transformations").add(map);
        map.getAssociation("ClassifierSources").add(source);
        map.getAssociation("ClassifierTargets").add(target);
        for (int i = 0; i < source.getColumns().size(); i++)
        {
            Root fm = create("Map " + i, "FeatureMap");
            map.getAssociation("FeatureMaps").add(fm);
            fm.getAssociation("FeatureSources").add(source.getColumns().get(i));
            fm.getAssociation("FeatureTargets").add(target.getColumns().get(i));
        }
        save();
    }

    /** The object with the FQID read into a new store (as a window opened on it would). */
    public static CMetadata reread(String sFQID)
    {
        return MdObjectFactory.createObjectStore().getObject(sFQID);
    }
}
