package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.wadmin.WadminFixture;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.DesignerFixture;
import com.ralnoro.wadmin.visuals.JobTreeNode;
import com.ralnoro.wadmin.visuals.TheAppWA;
import com.ralnoro.wadmin.visuals.WAPFDEditorOMAView;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * GUI test support for the process designer (runs under an X display, e.g. xvfb-run; the tests'
 * ModalDialogCloser answers message boxes): the repository, libraries, tables and jobs of
 * WadminFixture, the desktop started once as the application starts it, jobs opened the way the
 * job tree node opens them, and objects dropped on a diagram as a drag from the trees or the
 * Process Library delivers them.
 */
public final class PFDFixture extends WadminFixture
{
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

    private static boolean s_started;

    /** Starts the desktop once (repository in WadminFixture's temporary folder). */
    public static synchronized Workspace start() throws Exception
    {
        new PFDFixture();
        if (!s_started)
        {
            s_started = true;
            DesignerFixture.onEdt(new DesignerFixture.Work()
            {
                public void run()
                {
                    TheAppWA.start();
                }
            });
        }
        return Workspace.getWorkspace();
    }

    /** The transform the transform manager registers for the class. */
    public static TransformInterface transform(String sClass)
    {
        return ((WAdminTreeObject) Workspace.getWorkspace().getTreeObject()).getTransformManager().getTransform(sClass);
    }

    /** Opens the job as its tree node does, with the diagram tab shown; call on the event thread. */
    public static WAPFDEditorOMAView open(CMetadata job)
    {
        WAPFDEditorOMAView view = (WAPFDEditorOMAView) JobTreeNode.showProcessView(job);
        ((JTabbedPane) DesignerFixture.find(view.getFrame().getContentPane(), JTabbedPane.class)).setSelectedIndex(0);
        return view;
    }

    /** Closes the view's frame without asking; call on the event thread. */
    public static void close(WAPFDEditorOMAView view)
    {
        ((com.ralnoro.workspace.WAStandardInternalFrame) view.getFrame()).closeFrame(false);
    }

    /**
     * Drops the object on the primitive (null: on the empty canvas) as a drag from a tree or the
     * Process Library does: a DNDObject holding it, handed to the diagram's drop target.
     */
    public static void drop(PFDPanel panel, PFDPrimitive where, Object what)
    {
        Point at;
        if (where == null)
        {
            Rectangle all = panel.getModel().getBounds();
            at = all == null ? new Point(100, 100) : new Point(all.x + all.width + 150, all.y + all.height + 150);
        }
        else
        {
            at = pointOn(panel, where);
        }
        final DNDObject data = new DNDObject();
        data.add(what);
        DropTargetDropEvent event = new DropTargetDropEvent(panel.getDropTarget().getDropTargetContext(), at,
                                                            DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY)
        {
            public Transferable getTransferable()
            {
                return data;
            }

            public void dropComplete(boolean success)
            {
            }
        };
        panel.getDNDAdapter().drop(event);
    }

    /** A point of the diagram at which the primitive is the one picked (its center if none). */
    public static Point pointOn(PFDPanel panel, PFDPrimitive primitive)
    {
        Rectangle box = primitive.getBBox();
        double scale = panel.getViewScale();
        for (int y = box.y; y <= box.y + box.height; y++)
        {
            for (int x = box.x + box.width / 2, d = 0; d <= box.width; d++, x += (d % 2 == 0 ? d : -d))
            {
                Point p = new Point((int) Math.round(x * scale), (int) Math.round(y * scale));
                if (panel.pickPrimitive(p.x, p.y) == primitive)
                    return p;
            }
        }
        return new Point((int) ((box.x + box.width / 2) * scale), (int) ((box.y + box.height / 2) * scale));
    }

    /** The link from the node of the object with the name, or null. */
    public static WAPFDLink linkFrom(PFDPanel panel, String sName)
    {
        PFDPrimitive[] all = panel.getModel().getPrimitives();
        for (int i = 0; i < all.length; i++)
        {
            if (all[i] instanceof WAPFDLink && ((WAPFDLink) all[i]).getFromNode() instanceof WAPFDNode
                && sName.equals(((WAPFDNode) ((WAPFDLink) all[i]).getFromNode()).getMetadataObject().getName()))
                return (WAPFDLink) all[i];
        }
        return null;
    }

    /** A loader from the source table to the target, and a step of the class dropped on the source's link to it. */
    public static void dropOnLoaderLink(PFDPanel panel, CMetadata source, CMetadata target, String sClass)
    {
        drop(panel, null, transform("com.ralnoro.wadmin.visuals.SASLoader"));
        drop(panel, template(panel, "OUTPUT"), fromTree(target));
        drop(panel, template(panel, "INPUT"), fromTree(source));
        drop(panel, linkFrom(panel, source.getName()), transform(sClass));
    }

    /** A table object as the trees hand it out (in a store of its own). */
    public static CMetadata fromTree(CMetadata object)
    {
        return MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), object);
    }

    /** The first template node of the type ("INPUT" or "OUTPUT") on the diagram, or null. */
    public static PFDPrimitive template(PFDPanel panel, String sType)
    {
        PFDPrimitive[] all = panel.getModel().getPrimitives();
        for (int i = 0; i < all.length; i++)
        {
            if (!(all[i] instanceof WAPFDTemplateNode))
                continue;
            Object md = ((WAPFDTemplateNode) all[i]).getWAPFDNodeModel().getMetadataObject();
            if (md instanceof AssociationProperty && sType.equalsIgnoreCase(((AssociationProperty) md).getMetadataType()))
                return all[i];
        }
        return null;
    }

    /** The node of the object with the name, or null. */
    public static WAPFDNode node(PFDPanel panel, String sName)
    {
        PFDPrimitive[] all = panel.getModel().getPrimitives();
        for (int i = 0; i < all.length; i++)
        {
            if (all[i] instanceof WAPFDNode && ((WAPFDNode) all[i]).getMetadataObject() != null
                && sName.equals(((WAPFDNode) all[i]).getMetadataObject().getName()))
                return (WAPFDNode) all[i];
        }
        return null;
    }

    /** The names of the node objects on the diagram, sorted. */
    public static List nodeNames(PFDPanel panel)
    {
        List names = new ArrayList();
        PFDPrimitive[] all = panel.getModel().getPrimitives();
        for (int i = 0; i < all.length; i++)
        {
            if (all[i] instanceof WAPFDNode && ((WAPFDNode) all[i]).getMetadataObject() != null)
                names.add(((WAPFDNode) all[i]).getMetadataObject().getName());
        }
        Collections.sort(names);
        return names;
    }

    /** How many links the diagram has. */
    public static int links(PFDPanel panel)
    {
        int n = 0;
        PFDPrimitive[] all = panel.getModel().getPrimitives();
        for (int i = 0; i < all.length; i++)
        {
            if (all[i] instanceof WAPFDLink)
                n++;
        }
        return n;
    }

    /** Opens the properties of the node as its pop-up menu does; call on the event thread. */
    public static JInternalFrame properties(PFDPanel panel, PFDPrimitive node)
    {
        panel.clearSelections();
        panel.selectPrimitive(node, false);
        panel.handlePropertiesAction();
        return Workspace.getWorkspace().getDesktopWindowHandle().getSelectedFrame();
    }

    /** Shows every tab of the frame in turn (each loads its data), as clicks on them do. */
    public static List visitTabs(Container frame)
    {
        List titles = new ArrayList();
        JTabbedPane pane = (JTabbedPane) DesignerFixture.find(frame, JTabbedPane.class);
        for (int i = 0; pane != null && i < pane.getTabCount(); i++)
        {
            pane.setSelectedIndex(i);
            titles.add(pane.getTitleAt(i));
        }
        return titles;
    }

    /** Shows the tab holding the component, as a click on it does. */
    public static void showTab(Component tab)
    {
        JTabbedPane pane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, tab);
        Component page = tab;
        while (page.getParent() != pane)
            page = page.getParent();
        pane.setSelectedComponent(page);
    }

    /** The text of the first text component in the container. */
    public static String text(Container c)
    {
        JTextComponent t = (JTextComponent) DesignerFixture.find(c, JTextComponent.class);
        return t == null ? null : t.getText();
    }
}
