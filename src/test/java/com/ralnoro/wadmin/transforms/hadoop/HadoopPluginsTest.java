/*
 * Loads all TransformationVisualsFactoryPluginInterface plug-ins from the workspace's plug-in
 * loader and keeps those of the Hadoop, Pig, MapReduce and Hive packages. For each type a kept
 * plug-in offers, it creates a transform through the job model's object factory and checks several
 * things: the transform's type ID, that the diagram adapter comes from the plug-in's own package,
 * and that the plug-in accepts the type. Finally it checks the total number of types.
 */
package com.ralnoro.wadmin.transforms.hadoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.JobModelTransformPluginInterface;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.Workspace;

import java.util.List;

import org.junit.Test;

/**
 * The part's plug-ins as the job editor finds them: each transformation type it offers makes a
 * transform of the job model with its own diagram node adapter.
 */
public class HadoopPluginsTest extends HadoopTestSupport {

    @Test
    public void everyOfferedTypeMakesATransformWithItsAdapter() throws Exception {
        DesignTimeJobModel model = openNewJob();
        List plugins = Workspace.getWorkspace().getPluginLoader()
            .getPlugins(TransformationVisualsFactoryPluginInterface.class.getName());
        int nTypes = 0;
        for (Object plugin : plugins) {
            // This is a plain prefix match, so it also keeps packages such as hadoopfilereader and
            // hadoopfilewriter. The regular expression adds the pig, mapreduce and hive packages.
            if (!plugin.getClass().getName().startsWith("com.ralnoro.wadmin.transforms.hadoop")
                && !plugin.getClass().getName().matches("com\\.ralnoro\\.wadmin\\.transforms\\.(pig|mapreduce|hive)\\..*"))
                continue;
            assertTrue(plugin.getClass().getName(), plugin instanceof JobModelTransformPluginInterface);
            for (TransformationType type : ((TransformationVisualsFactoryPluginInterface) plugin).getTransformationTypes()) {
                nTypes++;
                // The new transform's parent is the job itself.
                ITransform transform = model.getObjectFactory().createNewTransform(type.getTypeID(), model.getJobID());
                assertNotNull("no transform for the type " + type.getTypeID(), transform);
                assertEquals(type.getTypeID(), transform.getType());
                IDiagramNodeAdapter adapter = DiagramNodeAdapterFactory.getInstance().createAdapter(transform);
                // This is a prefix test on the class name, so an adapter in a subpackage of the
                // plug-in's package also passes.
                assertTrue(adapter.getClass().getName(),
                    adapter.getClass().getName().startsWith(plugin.getClass().getPackage().getName()));
                assertTrue(type.getTypeID(),
                    ((JobModelTransformPluginInterface) plugin).isDataObjectSupported(type.getTypeID()));
            }
        }
        // The count covers every kept plug-in, so adding or removing any offered type changes it
        // from 8.
        assertEquals("Hadoop, transfer to/from, Pig, MapReduce, Hive, file reader and writer", 8, nTypes);
    }
}
