package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.Workspace;

import java.io.File;
import java.nio.file.Files;

/**
 * Test support for the desktop's other jobs: a repository and application home in a temporary
 * folder (set before the repository is first used) holding a library with a source and a target
 * table and a job whose one step reads the source into the target, saved as the process designer
 * saves it (job, activity, step, classifier map with sources and targets, feature maps of the
 * columns).
 */
public final class OtherJobsFixture
{
    /** The temporary folder of the repository file and the application home. */
    public static final File DIR;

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

    static
    {
        try
        {
            DIR = Files.createTempDirectory("w12-jobs").toFile();
            DIR.deleteOnExit();
            System.setProperty("wadmin.repository", new File(DIR, "repository.xml").getPath());
            System.setProperty("wadmin.home", DIR.getPath());
        }
        catch (java.io.IOException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public final MdObjectStore store = MdObjectFactory.createObjectStore();
    public final Root library;
    public final PhysicalTable source;
    public final PhysicalTable target;
    public final Job job;

    /** Saves a library, source and target tables (NAME, AMOUNT) and a job loading one into the other. */
    public OtherJobsFixture(String sPrefix)
    {
        library = create(sPrefix + " Library", "SASLibrary");
        library.setAttribute("Libref", "L" + sPrefix);
        library.setAttribute("Engine", "BASE");
        source = table(sPrefix + "_SOURCE");
        target = table(sPrefix + "_TARGET");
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

    /** The 8-character id of the default repository. */
    public static String repositoryId()
    {
        return Workspace.getWorkspace().getDefaultRepository().getFQID().substring(9, 17);
    }

    /** A new object of the type in the default repository, in this fixture's store. */
    public Root create(String sName, String sType)
    {
        return (Root) MdObjectFactory.createComplexMetadataObject(store, sName, sType, repositoryId());
    }

    /** A table of the library with columns NAME (character) and AMOUNT (numeric). */
    public PhysicalTable table(String sName)
    {
        PhysicalTable t = (PhysicalTable) create(sName, "PhysicalTable");
        t.setAttribute("SASTableName", sName);
        t.getAssociation("TablePackage").add(library);
        String[][] cols = { { "NAME", "C", "20" }, { "AMOUNT", "N", "8" } };
        for (int i = 0; i < cols.length; i++)
        {
            Column c = (Column) create(cols[i][0], "Column");
            c.setAttribute("SASColumnName", cols[i][0]);
            c.setAttribute("SASColumnType", cols[i][1]);
            c.setAttribute("SASColumnLength", cols[i][2]);
            t.getAssociation("Columns").add(c);
        }
        return t;
    }

    /** Writes the new and changed objects of the store to the repository. */
    public void save()
    {
        store.updatedMetadataAll();
    }

    /** The first component of the type under a container, or null. */
    public static java.awt.Component find(java.awt.Container c, Class type)
    {
        for (int i = 0; i < c.getComponentCount(); i++)
        {
            java.awt.Component child = c.getComponent(i);
            if (type.isInstance(child))
                return child;
            if (child instanceof java.awt.Container)
            {
                java.awt.Component found = find((java.awt.Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The first tree under a container. */
    public static javax.swing.JTree findTree(java.awt.Container c)
    {
        return (javax.swing.JTree) find(c, javax.swing.JTree.class);
    }

    /** The object with the FQID read into a new store (as a window opened on it would). */
    public static CMetadata reread(String sFQID)
    {
        return MdObjectFactory.createObjectStore().getObject(sFQID);
    }
}
