package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.MetadataUtil;

import java.io.File;
import java.nio.file.Files;

/**
 * Test support for the process designer: a repository file and application home in a temporary
 * folder (set before the repository is first used), and libraries, tables and jobs made in it
 * through the metadata client's local API.
 */
public final class PFDFixture
{
    /** The temporary folder of the repository file and application home. */
    public static final File DIR;

    /**
     * Classes only ever loaded by name (metadata types, property views, plug-ins): named so that a
     * build of just what the tests reach has them.
     */
    static final Class[] LOADED_BY_NAME = {
        com.ralnoro.metadata.impl.PhysicalTableImpl.class, com.ralnoro.metadata.impl.ExternalTableImpl.class,
        com.ralnoro.metadata.remote.impl.TreeImpl.class, com.ralnoro.metadata.remote.impl.JobImpl.class,
        com.ralnoro.metadata.AbstractTransformation.class, com.ralnoro.metadata.AnalyticColumn.class,
        com.ralnoro.metadata.AssociationProperty.class, com.ralnoro.metadata.AttributeProperty.class,
        com.ralnoro.metadata.Change.class, com.ralnoro.metadata.Classifier.class,
        com.ralnoro.metadata.ClassifierMap.class, com.ralnoro.metadata.Column.class,
        com.ralnoro.metadata.Cube.class, com.ralnoro.metadata.DataTable.class,
        com.ralnoro.metadata.DatabaseSchema.class, com.ralnoro.metadata.DeployedComponent.class,
        com.ralnoro.metadata.DeployedDataPackage.class, com.ralnoro.metadata.Dimension.class,
        com.ralnoro.metadata.Directory.class, com.ralnoro.metadata.Document.class,
        com.ralnoro.metadata.Event.class, com.ralnoro.metadata.Extension.class,
        com.ralnoro.metadata.ExternalTable.class, com.ralnoro.metadata.Feature.class,
        com.ralnoro.metadata.FeatureMap.class, com.ralnoro.metadata.File.class,
        com.ralnoro.metadata.ForeignKey.class, com.ralnoro.metadata.Group.class,
        com.ralnoro.metadata.GroupByClause.class, com.ralnoro.metadata.Identity.class,
        com.ralnoro.metadata.Index.class, com.ralnoro.metadata.JFJob.class, com.ralnoro.metadata.Job.class,
        com.ralnoro.metadata.Join.class, com.ralnoro.metadata.Key.class,
        com.ralnoro.metadata.KeyAssociation.class, com.ralnoro.metadata.Level.class,
        com.ralnoro.metadata.LogicalServer.class, com.ralnoro.metadata.Measure.class,
        com.ralnoro.metadata.MiningResult.class, com.ralnoro.metadata.OLAPProperty.class,
        com.ralnoro.metadata.OrderByClause.class, com.ralnoro.metadata.Person.class,
        com.ralnoro.metadata.PhysicalTable.class, com.ralnoro.metadata.Property.class,
        com.ralnoro.metadata.PropertySet.class, com.ralnoro.metadata.PropertyType.class,
        com.ralnoro.metadata.Prototype.class, com.ralnoro.metadata.PrototypeProperty.class,
        com.ralnoro.metadata.RelationalSchema.class, com.ralnoro.metadata.RelationalTable.class,
        com.ralnoro.metadata.Report.class, com.ralnoro.metadata.ResponsibleParty.class,
        com.ralnoro.metadata.Role.class, com.ralnoro.metadata.Root.class,
        com.ralnoro.metadata.RowSelector.class, com.ralnoro.metadata.SASCatalog.class,
        com.ralnoro.metadata.SASCatalogEntry.class, com.ralnoro.metadata.SASClientConnection.class,
        com.ralnoro.metadata.SASLibrary.class, com.ralnoro.metadata.Select.class,
        com.ralnoro.metadata.ServerComponent.class, com.ralnoro.metadata.ServerContext.class,
        com.ralnoro.metadata.ServiceComponent.class, com.ralnoro.metadata.ServiceType.class,
        com.ralnoro.metadata.SoftwareComponent.class, com.ralnoro.metadata.StepPrecedence.class,
        com.ralnoro.metadata.SyncStep.class, com.ralnoro.metadata.TCPIPConnection.class,
        com.ralnoro.metadata.Text.class, com.ralnoro.metadata.TextStore.class,
        com.ralnoro.metadata.Transformation.class, com.ralnoro.metadata.TransformationActivity.class,
        com.ralnoro.metadata.TransformationStep.class, com.ralnoro.metadata.Tree.class,
        com.ralnoro.metadata.UniqueKey.class, com.ralnoro.metadata.Variable.class,
        com.ralnoro.metadata.WorkTable.class, com.ralnoro.wadmin.visuals.AppendTransformationStepView.class,
        com.ralnoro.wadmin.visuals.CMetadataView.class,
        com.ralnoro.wadmin.visuals.DataValidationTransformationStepView.class,
        com.ralnoro.wadmin.visuals.DocumentView.class,
        com.ralnoro.wadmin.visuals.ExternalTableLoaderTransformationStepView.class,
        com.ralnoro.wadmin.visuals.ExternalTableTransformationStepView.class,
        com.ralnoro.wadmin.visuals.FileReaderTransformationStepView.class,
        com.ralnoro.wadmin.visuals.FileWriterTransformationStepView.class,
        com.ralnoro.wadmin.visuals.JobStatusView.class, com.ralnoro.wadmin.visuals.JobView.class,
        com.ralnoro.wadmin.visuals.MacroPluginPropertiesView.class,
        com.ralnoro.wadmin.visuals.MacroPluginTransformationStepView.class,
        com.ralnoro.wadmin.visuals.MiningResultsTransformationStepView.class,
        com.ralnoro.wadmin.visuals.PhysicalTableView.class,
        com.ralnoro.wadmin.visuals.SASComputeStepTransformationStepView.class,
        com.ralnoro.wadmin.visuals.SASDataTransferTransformationStepView.class,
        com.ralnoro.wadmin.visuals.SASExtractTransformationStepView.class,
        com.ralnoro.wadmin.visuals.SASLoaderTransformationStepView.class,
        com.ralnoro.wadmin.visuals.SASReturnCodeCheckView.class,
        com.ralnoro.wadmin.visuals.SASSortTransformationStepView.class,
        com.ralnoro.wadmin.visuals.SASSplitterTransformationStepView.class,
        com.ralnoro.wadmin.visuals.SASUserExitTransformationStepView.class,
        com.ralnoro.wadmin.visuals.SelectView.class, com.ralnoro.wadmin.visuals.TableLoaderView.class,
        com.ralnoro.wadmin.visuals.TransformationStepView.class,
        com.ralnoro.wadmin.visuals.TransformationView.class,
        com.ralnoro.wadmin.visuals.ExternalTableLoader.class,
        com.ralnoro.wadmin.visuals.SASComputeStep.class, com.ralnoro.wadmin.visuals.MacroLoader.class };

    static
    {
        try
        {
            DIR = Files.createTempDirectory("w11-pfd").toFile();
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
    public final String repository;

    public PFDFixture()
    {
        CMetadata repos = (CMetadata) MetadataUtil.getRepositories().get(0);
        repository = repos.getFQID().substring(repos.getFQID().indexOf('.') + 1);
    }

    /** A new object of the type (saved by save()). */
    public CMetadata create(String sName, String sType)
    {
        return MdObjectFactory.createComplexMetadataObject(store, sName, sType, repository);
    }

    /** A BASE library with the libref. */
    public SASLibrary library(String sName, String sLibref)
    {
        SASLibrary lib = (SASLibrary) create(sName, "SASLibrary");
        lib.setAttribute("Libref", sLibref);
        lib.setAttribute("Engine", "BASE");
        return lib;
    }

    /** A table of the library; each column "NAME:C" (character) or "NAME:N" (numeric). */
    public PhysicalTable table(SASLibrary lib, String sName, String... aColumns)
    {
        PhysicalTable table = (PhysicalTable) create(sName, "PhysicalTable");
        table.setAttribute("SASTableName", sName);
        table.setAttribute("TableName", sName);
        table.getAssociation("TablePackage").add(lib);
        for (int i = 0; i < aColumns.length; i++)
        {
            String[] a = aColumns[i].split(":");
            Column col = (Column) create(a[0], "Column");
            col.setAttribute("SASColumnName", a[0]);
            col.setAttribute("SASColumnType", a[1]);
            col.setAttribute("SASColumnLength", "C".equals(a[1]) ? "20" : "8");
            table.getAssociation("Columns").add(col);
        }
        return table;
    }

    /** Writes what was made to the repository file. */
    public void save()
    {
        store.updatedMetadataAll();
    }
}
