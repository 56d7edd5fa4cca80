/*
 * Tests two plug-in transforms from drop to code. Each test makes library metadata with
 * WadminFixture and saves a job with one activity. It then drops the registered plug-in on that
 * job in a new object store, edits the step through its property tab and generates the job's code
 * with a CodegenRequest. The InfoMap test fills the map name, folder and one filter row, then
 * checks the PROC INFOMAPS lines. The library contents test checks the dictionary query before and
 * after a library is chosen. code reads the job from a new store, so edits must be saved with
 * updatedMetadataAll before it is called.
 */
package com.ralnoro.wadmin.transforms.infomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.WadminFixture;
import com.ralnoro.wadmin.pfd.TransformDropSupport;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.transforms.contentreaders.SASLibraryContents;
import com.ralnoro.wadmin.transforms.contentreaders.SASLibraryContentsTransformationStepView;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The InfoMap and SAS library contents transforms: listed for the Process Library, dropped on a
 * job, set up (InfoMap: name, folder and a filter in its Options tab; library contents: its library
 * on the Library tab) and their code generated.
 */
public class InfoMapTest
{
    @Test
    public void infoMapDroppedOnAJobGeneratesTheInformationMap() throws Exception
    {
        WadminFixture fx = new WadminFixture();
        Root lib = fx.library("Sales Data", "sales");
        Root table = fx.table(lib, "ORDERS", "ORDER_ID:N", "REGION:C");
        Job job = job(fx, "Publish orders map");

        MdObjectStore store = MdObjectFactory.createObjectStore();
        // The drop and the tab's edits work on the job as held in this store; updatedMetadataAll
        // below saves them.
        job = (Job)MdObjectFactory.createComplexMetadataObject(store, job);
        TransformationStep step = TransformDropSupport.drop(job, store, (TransformInterface)registered(InfoMap.class));
        // the table dropped on the step's input
        ((ClassifierMap)step.getTransformations(false).get(0)).getClassifierSources(false)
            .add(MdObjectFactory.createComplexMetadataObject(store, (com.ralnoro.metadata.CMetadata)table));

        // populateStore and then moveDataToView fill the tab's components, so components can find
        // the text fields and the filter table.
        InfoMapOptionsPropertyTab tab = new InfoMapOptionsPropertyTab(step);
        tab.populateStore();
        tab.moveDataToView();
        // The fields come in the depth-first order that components returns. The test takes the
        // first as the map name and the second as the folder, as the expected new infomap "Orders"
        // and mappath lines show.
        List fields = components(tab, WATextField.class);
        ((WATextField)fields.get(0)).setText("Orders");
        ((WATextField)fields.get(1)).setText("/Shared Data/Maps");
        WsTable filters = (WsTable)components(tab, WsTable.class).get(0);
        // The test fills row 0 right after this insert, so it expects the new row at that index.
        filters.undoableInsertNewRowAfterLastSelectedRow();
        filters.getModel().setValueAt("EastOnly", 0, InfoMapFiltersTableModel.NAME_COLUMN);
        filters.getModel().setValueAt("REGION = 'EAST'", 0, InfoMapFiltersTableModel.VALUE_COLUMN);
        // validateData must pass before moveDataToStore writes the tab's values to the step.
        assertTrue(tab.validateData());
        tab.moveDataToStore();
        // code reads the job back from a new store, so without this save the generated code would
        // not hold the edits.
        store.updatedMetadataAll();

        String code = code(job);
        assertTrue(code, code.contains("proc infomaps mappath=\"/Shared Data/Maps\";"));
        assertTrue(code, code.contains("new infomap \"Orders\" auto_replace=yes;"));
        assertTrue(code, code.contains("table=\"Sales Data\".ORDERS _all_;"));
        assertTrue(code, code.contains("insert filter \"EastOnly\" condition=\"REGION = 'EAST'\";"));
    }

    @Test
    public void libraryContentsDroppedOnAJobGeneratesTheDictionaryQuery() throws Exception
    {
        WadminFixture fx = new WadminFixture();
        fx.library("Sales Data", "sales");
        Job job = job(fx, "List library members");

        MdObjectStore store = MdObjectFactory.createObjectStore();
        job = (Job)MdObjectFactory.createComplexMetadataObject(store, job);
        // No table is dropped on this step, so its code is checked with its defaults.
        TransformationStep step = TransformDropSupport.drop(job, store, (TransformInterface)registered(SASLibraryContents.class));
        store.updatedMetadataAll();

        String code = code(job);
        // With no library chosen, the expected code is a view of all of dictionary.tables with no
        // where clause. \w+ accepts whatever work view name the step makes.
        assertTrue(code, code.matches("(?s).*proc sql;\\s+create view work\\.\\w+ as\\s+select \\* from dictionary\\.tables;\\s+quit;.*"));
        // The drop leaves exactly one transformation on the step.
        assertEquals(1, step.getTransformations(false).size());

        // the library chosen on the Library tab of the step's properties
        SASLibraryContentsTransformationStepView view = new SASLibraryContentsTransformationStepView();
        view.setMetadataObject(step);
        // getTab(1) is the view's second tab, which the test uses as the Library tab.
        WAPropertyTab tab = view.createView().getTab(1);
        // false fills the tab from the step; the call with true after the selection writes the
        // choice back to the step.
        tab.doDataExchange(false);
        ((WAComboBox)components(tab, WAComboBox.class).get(0)).setSelectedIndex(1);
        // The test expects index 1 to pick the library made above, whose libref sales then appears
        // upper-cased in the where clause.
        tab.doDataExchange(true);
        store.updatedMetadataAll();
        assertTrue(code(job).contains("where libname = \"SALES\";"));
    }

    /** The transform of the class among the Process Library's plug-ins (as TransformManager takes them). */
    static Object registered(Class cls)
    {
        // Plug-ins are looked up by the interface's class name, and the first one that is an
        // instance of cls is returned.
        List plugins = Workspace.getWorkspace().getPluginLoader().getPlugins(TransformInterface.class.getName());
        for (int i = 0; i < plugins.size(); i++)
        {
            if (cls.isInstance(plugins.get(i)))
                return plugins.get(i);
        }
        // assertNotNull on null always fails, so this reports that no listed plug-in is of the
        // class. The return after it only satisfies the method's signature.
        assertNotNull(cls.getName() + " is listed as a transform plug-in", null);
        return null;
    }

    /** A saved job with its activity. */
    static Job job(WadminFixture fx, String sName) throws Exception
    {
        // The job gets one TransformationActivity under JobActivities before the fixture saves it.
        Root job = fx.create(sName, "Job");
        job.getAssociation("JobActivities").add(fx.create(sName, "TransformationActivity"));
        fx.save();
        // The job is returned as read back by its FQID from MdObjectFactory's store, not as the
        // Root the fixture created.
        return (Job)MdObjectFactory.getStore().getObject(job.getFQID());
    }

    /** The job's code, as View Code generates it. */
    static String code(Job job)
    {
        // A new store is made on each call, so the job is read as saved and not with changes still
        // unsaved in the caller's store.
        Job saved = (Job)MdObjectFactory.createObjectStore().getObject(job.getFQID());
        CodegenRequest request = new CodegenRequest(saved, null, CodegenRequest.SCOPE_JOB, true);
        request.doCodegen();
        // A nonzero return code fails the test, with the request's error message as the text.
        assertEquals(request.getErrorMessage(), 0, request.getRC());
        return request.getSource();
    }

    /**
     * Walks the component tree depth first, each parent before its children. A match that is
     * itself a Container is both added and searched, so matches nested in it follow it in the
     * list.
     */
    static List components(Container c, Class type)
    {
        List out = new ArrayList();
        Component[] a = c.getComponents();
        for (int i = 0; i < a.length; i++)
        {
            if (type.isInstance(a[i]))
                out.add(a[i]);
            if (a[i] instanceof Container)
                out.addAll(components((Container)a[i], type));
        }
        return out;
    }
}
