package com.ralnoro.wadmin.jobeditor.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.wadmin.WadminFixture;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.visuals.common.CodeGenerationController;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/**
 * The newer job editor (run with a display): a job opened in its diagram tab, a transform of the newer model added from
 * the canvas menu (New Transformation, from the plug-ins), its node, property tabs and code, and
 * the job saved and opened again.
 */
public class DiagramTabGuiTest
{
    /** Message boxes are closed. */
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser();

    static final Class[] LOADED_BY_NAME = { com.ralnoro.wadmin.transforms.sql.createTable.CreateTableTransformPlugin.class };

    @Test
    public void addsATransformOfTheNewerModelToAJobOpenedInTheDiagramTab() throws Exception
    {
        WadminFixture fx = new WadminFixture();
        Root lib = fx.library("Staging", "stage");
        Root customers = fx.table(lib, "CUSTOMERS", "CUST_ID:N", "CUST_NAME:C");
        Root job = fx.create("Copy customers", "Job");
        fx.save();

        // as the desktop opens a job: a window with the job's diagram tab
        DiagramTab tab = AppViewFactory.getInstance().showJobEditor(job.getFQID());
        assertNotNull(tab);
        JPopupMenu menu = tab.createCanvasPopupMenu();
        JMenuItem item = findItem(menu, "Create Table");
        assertNotNull("New Transformation offers the SQL Create Table of the plug-ins", item);
        item.getAction().actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));

        ITransform[] aSteps = tab.getDiagramPanel().getJobModel().getJob().getTransforms();
        assertEquals(1, aSteps.length);
        IDataTransform step = (IDataTransform)aSteps[0];
        ITable source = (ITable)tab.getDiagramPanel().getJobModel().getOMRAdapter().acquireObjectUsingTemplate(customers);
        step.addDataSource(source);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });

        IDiagramNode[] aNodes = tab.getDiagramPanel().findNodes(step);
        assertEquals("the step has its node on the diagram", 1, aNodes.length);
        assertEquals("the source table too", 1, tab.getDiagramPanel().findNodes(source).length);
        IDiagramNodeAdapter adapter = aNodes[0].getAdapter();
        assertTrue("the adapter gives the step its ports", adapter.getInputPortDescriptions().length > 0 && adapter.getOutputPortDescriptions().length > 0);
        assertNotNull("and its details tab", adapter.getNodeDetailsPanel());

        String sCode = new CodeGenerationController(tab.getDiagramPanel().getJobModel().getJob()).getCompleteCode();
        assertTrue(sCode, sCode.toLowerCase().contains("stage.customers"));

        assertTrue("an edit marks the tab changed, so closing asks to save", tab.hasDataChanged());
        assertTrue(tab.save());
        assertTrue("saved, it is unchanged", !tab.hasDataChanged());
        DiagramTab reopened = new DiagramTab(job.getFQID());
        assertTrue(reopened.load());
        assertEquals(1, reopened.getDiagramPanel().getJobModel().getJob().getTransforms().length);
    }

    /** The first menu item (at any depth) whose text contains the text. */
    static JMenuItem findItem(MenuElement menu, String sText)
    {
        MenuElement[] aItems = menu.getSubElements();
        for (int i = 0; i < aItems.length; i++)
        {
            Component c = aItems[i].getComponent();
            if (c instanceof JMenuItem && !(c instanceof JMenu) && ((JMenuItem)c).getText() != null
                && ((JMenuItem)c).getText().contains(sText))
                return (JMenuItem)c;
            JMenuItem found = findItem(aItems[i], sText);
            if (found != null)
                return found;
        }
        return null;
    }
}
