package com.ralnoro.wadmin;

import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;

import java.io.File;
import java.nio.file.Files;

/**
 * Test support shared by the desktop and part 004 tests: a repository file and application home in
 * a temporary folder (the wadmin.repository and wadmin.home settings point there before the
 * repository is first used; the other fixtures take DIR from here), and libraries, tables and jobs
 * made in it the way the process designer saves them (a job's activity holds steps whose
 * classifier map reads source tables and writes target tables).
 */
public class WadminFixture
{
    /** The temporary folder of the repository file and application home. */
    public static final File DIR;

    /**
     * Classes only ever loaded by name (the repository stand-in's metadata types): named here so
     * that a build of just what the tests reach has them.
     */
    static final Class[] LOADED_BY_NAME = { com.ralnoro.metadata.SASLibrary.class,
        com.ralnoro.metadata.impl.PhysicalTableImpl.class, com.ralnoro.metadata.Column.class,
        com.ralnoro.metadata.Index.class, com.ralnoro.metadata.TextStore.class,
        com.ralnoro.metadata.ResponsibleParty.class, com.ralnoro.metadata.Person.class,
        com.ralnoro.metadata.remote.impl.TreeImpl.class, com.ralnoro.metadata.remote.impl.JobImpl.class,
        com.ralnoro.metadata.TransformationActivity.class, com.ralnoro.metadata.TransformationStep.class,
        com.ralnoro.metadata.ClassifierMap.class, com.ralnoro.metadata.FeatureMap.class,
        com.ralnoro.metadata.WorkTable.class, com.ralnoro.metadata.PropertySet.class,
        com.ralnoro.metadata.Property.class, com.ralnoro.metadata.PropertyType.class,
        com.ralnoro.metadata.Transformation.class, com.ralnoro.metadata.StepPrecedence.class,
        com.ralnoro.metadata.Change.class };

    static
    {
        try
        {
            DIR = Files.createTempDirectory("w13-wadmin").toFile();
            DIR.deleteOnExit();
            System.setProperty("wadmin.repository", new File(DIR, "repository.xml").getPath());
            System.setProperty("wadmin.home", DIR.getPath());
        }
        catch (java.io.IOException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public final MdFactory factory = new MdFactoryImpl();
    public final MdObjectStore store = MdObjectFactory.createObjectStore();
    /** The id of the first repository (the Foundation repository of a new repository file). */
    public final String repository;

    public WadminFixture()
    {
        String sFQID = ((com.ralnoro.metadata.CMetadata) MetadataUtil.getRepositories().get(0)).getFQID();
        repository = sFQID.substring(sFQID.indexOf('.') + 1);
    }

    /** A new object of the type in the repository (saved by save()). */
    public Root create(String sName, String sType)
    {
        return (Root) MdObjectFactory.createComplexMetadataObject(store, sName, sType, repository);
    }

    /** A library with the libref (BASE engine). */
    public SASLibrary library(String sName, String sLibref)
    {
        return library(sName, sLibref, "BASE");
    }

    /** A library with the libref and engine (BASE, ORACLE, SASSPDS ...). */
    public SASLibrary library(String sName, String sLibref, String sEngine)
    {
        SASLibrary lib = (SASLibrary) create(sName, "SASLibrary");
        lib.setAttribute("Libref", sLibref);
        lib.setAttribute("Engine", sEngine);
        return lib;
    }

    /** A physical table of the library; each column "NAME:C" (character) or "NAME:N" (numeric). */
    public PhysicalTable table(com.ralnoro.metadata.remote.Root lib, String sName, String... aColumns)
    {
        PhysicalTable table = (PhysicalTable) create(sName, "PhysicalTable");
        table.setAttribute("SASTableName", sName);
        table.setAttribute("TableName", sName);
        table.getAssociation("TablePackage").add(lib);
        for (int i = 0; i < aColumns.length; i++)
        {
            String[] a = aColumns[i].split(":");
            Root col = create(a[0], "Column");
            col.setAttribute("SASColumnName", a[0]);
            col.setAttribute("SASColumnType", a[1]);
            col.setAttribute("SASColumnLength", "C".equals(a[1]) ? "20" : "8");
            table.getAssociation("Columns").add(col);
        }
        return table;
    }

    /** A job with one step that reads the sources and writes the target. */
    public Root job(String sName, com.ralnoro.metadata.remote.Root[] aSources, com.ralnoro.metadata.remote.Root target)
    {
        Root job = create(sName, "Job");
        Root activity = create(sName, "TransformationActivity");
        job.getAssociation("JobActivities").add(activity);
        Root step = create("Step of " + sName, "TransformationStep");
        activity.getAssociation("Steps").add(step);
        Root map = create("Step of " + sName, "ClassifierMap");
        step.getAssociation("Transformations").add(map);
        for (int i = 0; i < aSources.length; i++)
            map.getAssociation("ClassifierSources").add(aSources[i]);
        map.getAssociation("ClassifierTargets").add(target);
        return job;
    }

    /** A note with the text, attached to the object. */
    public Root note(com.ralnoro.metadata.remote.Root object, String sName, String sText)
    {
        Root note = create(sName, "TextStore");
        note.setAttribute("StoredText", sText);
        ((Root) object).getAssociation("Notes").add(note);
        return note;
    }

    /** Writes what was made to the repository file. */
    public void save()
    {
        store.updatedMetadataAll();
    }
}
