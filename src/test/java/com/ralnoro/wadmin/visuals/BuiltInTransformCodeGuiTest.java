/*
 * Runs three tests for each row of a parameter table; a row holds a transform id, a wiring and the
 * code fragments the job must contain. For each test, the fixture creates the metadata and saves
 * it, and all work on the job editor then runs inside DesignerFixture.onEdt. That work opens the
 * job, drops the transform, lets the wiring place tables and edit properties, applies the changes
 * and shows the editor tab. A Tables object is filled before wiring and read by it. One-element
 * arrays carry tab names and the open view out of the anonymous work. A JUnit rule collects dialog
 * texts for the failure messages and checks.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.wadmin.pfd.PFDFixture;
import com.ralnoro.wadmin.pfd.PFDPanel;

import java.util.Arrays;

import javax.swing.JInternalFrame;
import java.util.Collection;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * The code of a one-step job of each built-in transform the transform manager registers (GUI; run
 * under xvfb-run): the transform dropped from the Process Library on a new job, its tables dropped
 * from the trees on its templates, the job saved and its code generated in the source editor.
 * The sort and generated transforms have their own tests.
 */
@RunWith(Parameterized.class)
public class BuiltInTransformCodeGuiTest
{
    /** How a case connects its tables to the dropped step. */
    interface Wiring
    {
        /**
         * Called inside onEdt with the job already open. For any wiring that is not a SelfDrop,
         * the transform has already been dropped, so the wiring only adds tables or edits the
         * step.
         */
        void wire(PFDPanel panel, Tables t) throws Exception;
    }

    /** The objects of a case: tables A and C (sources), B (target), external file table E, mining result M. */
    static class Tables
    {
        /**
         * Physical tables in library stage, named with the transform id as suffix, e.g.
         * A_SASLoader, so the expected fragments can name them.
         */
        PhysicalTable a, b, c;
        /**
         * Kept as CMetadata because these are an external table and a mining result, not physical
         * tables.
         */
        CMetadata e, m;
    }

    /** Opens the properties of the step, lets the work change them and presses OK. */
    static void editStep(PFDPanel panel, String sStep, Edit edit) throws Exception
    {
        // Finds the diagram node by its shown name and opens its properties frame. The edit runs
        // before OK is pressed, so its changes are applied by OK.
        JInternalFrame frame = PFDFixture.properties(panel, PFDFixture.node(panel, sStep));
        edit.edit(frame);
        DesignerFixture.button(frame, "OK").doClick();
    }

    /** A wiring that drops the case's transform itself. */
    interface SelfDrop extends Wiring
    {
    }

    /**
     * A change made inside an open properties frame, before editStep presses OK.
     */
    interface Edit
    {
        void edit(JInternalFrame frame) throws Exception;
    }

    /**
     * {0} names each run after the transform id in the row's first entry.
     */
    @Parameters(name = "{0}")
    public static Collection cases()
    {
        // Drops table A on the step's INPUT template and B on its OUTPUT template.
        Wiring oneToOne = new Wiring()
        {
            public void wire(PFDPanel panel, Tables t)
            {
                PFDFixture.drop(panel, PFDFixture.template(panel, "INPUT"), PFDFixture.fromTree(t.a));
                PFDFixture.drop(panel, PFDFixture.template(panel, "OUTPUT"), PFDFixture.fromTree(t.b));
            }
        };
        // Drops two tables on INPUT templates, A and then C, so Append gets two sources; its
        // expected fragments name both with a keep list.
        Wiring twoToOne = new Wiring()
        {
            public void wire(PFDPanel panel, Tables t)
            {
                PFDFixture.drop(panel, PFDFixture.template(panel, "INPUT"), PFDFixture.fromTree(t.a));
                PFDFixture.drop(panel, PFDFixture.template(panel, "INPUT"), PFDFixture.fromTree(t.c));
                PFDFixture.drop(panel, PFDFixture.template(panel, "OUTPUT"), PFDFixture.fromTree(t.b));
            }
        };
        // Writes user code that reads &_INPUT and writes &_OUTPUT. The SASUserExit row expects
        // this exact text, and the SASComputeStep row expects its where clause.
        final Edit writeCode = new Edit()
        {
            public void edit(JInternalFrame frame)
            {
                // The process tab is shown before its SourceCodePanel is looked up, and the panel
                // fields are set directly.
                ProcessSourcePropertyTab process = (ProcessSourcePropertyTab) DesignerFixture.find(frame, ProcessSourcePropertyTab.class);
                PFDFixture.showTab(process);
                SourceCodePanel source = (SourceCodePanel) DesignerFixture.find(process, SourceCodePanel.class);
                source.m_cmbType.setSelectedIndex(1);
                source.m_strSourceCode = "data &_OUTPUT; set &_INPUT; where ID > 0; run;";
                source.m_pnlMetaType.m_tfName.setText("Positive IDs");
                // The fields were assigned directly rather than typed, so the panel is marked as
                // changed by hand.
                source.setDataChanged(true);
            }
        };
        // Serves both the SASUserExit and SASComputeStep rows. Their dropped node is named
        // differently, so the step to edit is chosen by which name the diagram holds.
        Wiring userCode = new Wiring()
        {
            public void wire(PFDPanel panel, Tables t) throws Exception
            {
                PFDFixture.drop(panel, PFDFixture.template(panel, "INPUT"), PFDFixture.fromTree(t.a));
                PFDFixture.drop(panel, PFDFixture.template(panel, "OUTPUT"), PFDFixture.fromTree(t.b));
                editStep(panel, PFDFixture.node(panel, "User Written Code") != null ? "User Written Code" : "Compute Step", writeCode);
            }
        };
        // A SelfDrop: the row's Return Code Check is not dropped alone. An Extract step is dropped
        // and linked from A to B, and the check is then dropped on the link leaving Extract. That
        // is why the row expects both proc sql; and the Return Code Check text.
        Wiring onLink = new SelfDrop()
        {
            public void wire(PFDPanel panel, Tables t) throws Exception
            {
                PFDFixture.drop(panel, null, PFDFixture.transform("com.ralnoro.wadmin.visuals.SASExtract"));
                PFDFixture.drop(panel, PFDFixture.template(panel, "INPUT"), PFDFixture.fromTree(t.a));
                PFDFixture.drop(panel, PFDFixture.template(panel, "OUTPUT"), PFDFixture.fromTree(t.b));
                PFDFixture.drop(panel, PFDFixture.linkFrom(panel, "Extract"),
                                     PFDFixture.transform("com.ralnoro.wadmin.visuals.SASReturnCodeCheck"));
                editStep(panel, "Return Code Check", new Edit()
                {
                    public void edit(JInternalFrame frame)
                    {
                        // Adds one code condition row: condition Errors in column 0, then the
                        // action Abort chosen in the combo editor of column 1. The row's expected
                        // %abort cancel fragment comes from that action.
                        CodeConditionPropertyTab tab = (CodeConditionPropertyTab) DesignerFixture.find(frame, CodeConditionPropertyTab.class);
                        PFDFixture.showTab(tab);
                        tab.m_actNew.actionPerformed(null);
                        tab.m_tblCodeConditions.setValueAt("Errors", 0, 0);
                        tab.m_tblCodeConditions.editCellAt(0, 1);
                        ((javax.swing.JComboBox) tab.m_tblCodeConditions.getEditorComponent()).setSelectedItem("Abort");
                    }
                });
            }
        };
        // The external table E is the source, so the FileReader code must name E_FileReader.csv,
        // the file made by externalTable.
        Wiring fileIn = new Wiring()
        {
            public void wire(PFDPanel panel, Tables t)
            {
                PFDFixture.drop(panel, PFDFixture.template(panel, "INPUT"), PFDFixture.fromTree(t.e));
                PFDFixture.drop(panel, PFDFixture.template(panel, "OUTPUT"), PFDFixture.fromTree(t.b));
            }
        };
        // The external table E is the target, which gives the file statement and E_FileWriter.csv.
        Wiring fileOut = new Wiring()
        {
            public void wire(PFDPanel panel, Tables t)
            {
                PFDFixture.drop(panel, PFDFixture.template(panel, "INPUT"), PFDFixture.fromTree(t.a));
                PFDFixture.drop(panel, PFDFixture.template(panel, "OUTPUT"), PFDFixture.fromTree(t.e));
            }
        };
        // Besides placing A and B, selects mining result M in the Mining Results tab. M's node is
        // found in the selector model and its path from the root is selected, so the step uses M's
        // score code.
        Wiring scored = new Wiring()
        {
            public void wire(PFDPanel panel, final Tables t) throws Exception
            {
                PFDFixture.drop(panel, PFDFixture.template(panel, "INPUT"), PFDFixture.fromTree(t.a));
                PFDFixture.drop(panel, PFDFixture.template(panel, "OUTPUT"), PFDFixture.fromTree(t.b));
                editStep(panel, "Mining Results", new Edit()
                {
                    public void edit(JInternalFrame frame)
                    {
                        MiningResultsPropertyTab tab = (MiningResultsPropertyTab) DesignerFixture.find(frame, MiningResultsPropertyTab.class);
                        PFDFixture.showTab(tab);
                        javax.swing.tree.TreeNode node = tab.m_mdlMRSelector.find((com.ralnoro.metadata.Root) t.m, true);
                        tab.m_treeMRSelector.setSelectionPath(new javax.swing.tree.TreePath(tab.m_mdlMRSelector.getPathToRoot(node)));
                    }
                });
            }
        };
        // Each row gives the transform id, which is appended to com.ralnoro.wadmin.visuals., then
        // the wiring, then the fragments. Example: SASLoader with oneToOne expects data
        // stage.B_SASLoader and set stage.A_SASLoader;, built from libref stage and the A_/B_
        // table names.
        return Arrays.asList(new Object[][] {
            {"SASUserExit", userCode, new String[] {"data &_OUTPUT; set &_INPUT; where ID > 0; run;", "data stage.B_SASUserExit"}},
            {"SASReturnCodeCheck", onLink, new String[] {"Return Code Check", "proc sql;", "data stage.B_SASReturnCodeCheck", "%if (&trans_rc ge 5) %then %do;\n      %abort cancel;"}},
            {"FileReader", fileIn, new String[] {"infile", "E_FileReader.csv", "data stage.B_FileReader"}},
            {"FileWriter", fileOut, new String[] {"file ", "E_FileWriter.csv", "set stage.A_FileWriter"}},
            {"MiningResults", scored, new String[] {"P_SCORE = ID * 2;", "set stage.A_MiningResults", "data stage.B_MiningResults"}},
            {"SASDataTransfer", oneToOne, new String[] {"set stage.A_SASDataTransfer;", "data stage.B_SASDataTransfer"}},
            {"SASExtract", oneToOne, new String[] {"proc sql;", "from stage.A_SASExtract"}},
            {"SASLoader", oneToOne, new String[] {"data stage.B_SASLoader", "set stage.A_SASLoader;"}},
            {"SASSplitter", oneToOne, new String[] {"Splitter output", "set stage.A_SASSplitter;", "data stage.B_SASSplitter"}},
            {"Append", twoToOne, new String[] {"stage.A_Append (keep=ID NAME)", "stage.C_Append (keep=ID NAME)"}},
            {"DataValidation", oneToOne, new String[] {"set stage.A_DataValidation", "data stage.B_DataValidation"}},
            {"SASComputeStep", userCode, new String[] {"Compute Step", "where ID > 0", "data stage.B_SASComputeStep"}},
        });
    }

    /** An external table of a comma-delimited file with the columns ID and NAME. */
    static CMetadata externalTable(PFDFixture fx, String sName)
    {
        // Table and file share the name; the file points to sName.csv in PFDFixture.DIR with a
        // comma delimiter and is linked through OwningFile.
        CMetadata table = fx.create(sName, "ExternalTable");
        CMetadata file = fx.create(sName, "File");
        file.setAttribute("FileName", new java.io.File(PFDFixture.DIR, sName + ".csv").getPath());
        file.setAttribute("Delimiter", ",");
        table.getAssociation("OwningFile").add(file);
        String[] cols = {"ID:N", "NAME:C"};
        for (int i = 0; i < cols.length; i++)
        {
            // Each entry is name:type; e.g. NAME:C gives column NAME of type C with length 20,
            // while ID:N gets length 8.
            String[] c = cols[i].split(":");
            CMetadata col = fx.create(c[0], "Column");
            col.setAttribute("SASColumnName", c[0]);
            col.setAttribute("SASColumnType", c[1]);
            col.setAttribute("SASColumnLength", "C".equals(c[1]) ? "20" : "8");
            table.getAssociation("Columns").add(col);
        }
        return table;
    }

    /** A mining result whose score code computes P_SCORE. */
    static CMetadata miningResult(PFDFixture fx, String sName)
    {
        // The score code is kept as the stored text of a TextStore linked through SourceCode. The
        // MiningResults row expects this text verbatim.
        CMetadata result = fx.create(sName, "MiningResult");
        CMetadata code = fx.create(sName, "TextStore");
        code.setAttribute("StoredText", "P_SCORE = ID * 2;");
        result.getAssociation("SourceCode").add(code);
        return result;
    }

    /**
     * Its getTexts gives the texts of dialogs seen during a test; they appear in failure messages,
     * and the tabs test requires there to be none.
     */
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser();

    private final String m_sTransform;
    private final Wiring m_wiring;
    private final String[] m_aExpected;

    /**
     * Parameterized passes each row's three entries in this order.
     */
    public BuiltInTransformCodeGuiTest(String sTransform, Wiring wiring, String[] aExpected)
    {
        m_sTransform = sTransform;
        m_wiring = wiring;
        m_aExpected = aExpected;
    }

    /**
     * The desktop is started once for all runs of this class.
     */
    @BeforeClass
    public static void startDesktop() throws Exception
    {
        PFDFixture.start();
    }

    @Test
    public void theStepsPropertiesShowEveryTab() throws Exception
    {
        // Skips rows whose wiring drops the transform itself (here only SASReturnCodeCheck, which
        // is dropped on a link); their tabs are not visited.
        if (m_wiring instanceof SelfDrop)
            return;
                PFDFixture fx = new PFDFixture();
        final CMetadata job = fx.create("Tabs of " + m_sTransform, "Job");
        fx.save();
        // One-element array so the anonymous work can hand the tab names back; it is read only
        // after settle.
        final java.util.List[] tabs = new java.util.List[1];
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run() throws Exception
            {
                WAPFDEditorOMAView view = PFDFixture.open(job);
                PFDPanel panel = view.getPFDPanel();
                // The transform is dropped without a template, and its node is found by the
                // transform's shown name.
                PFDFixture.drop(panel, null, PFDFixture.transform("com.ralnoro.wadmin.visuals." + m_sTransform));
                String name = PFDFixture.transform("com.ralnoro.wadmin.visuals." + m_sTransform).getName();
                JInternalFrame frame = PFDFixture.properties(panel, PFDFixture.node(panel, name));
                tabs[0] = PFDFixture.visitTabs(frame);
                DesignerFixture.button(frame, "Cancel").doClick();
                PFDFixture.close(view);
            }
        });
        DesignerFixture.settle();
        // Passes with more than three tabs including General, and only if no dialog texts were
        // collected while the tabs were visited.
        assertTrue(m_sTransform + " tabs " + tabs[0], tabs[0].size() > 3 && tabs[0].contains("General"));
        assertTrue(m_sTransform + " tabs loaded without messages: " + dialogs.getTexts(), dialogs.getTexts().isEmpty());
    }

    @Test
    public void theEventOptionsOfABrokerWithoutEventsSaveNoEvent() throws Exception
    {
        // the event options belong to the return code check's code conditions; the others skip
        Assume.assumeTrue("SASReturnCodeCheck".equals(m_sTransform));
        // Builds one software component with an event services tree holding one broker, whose
        // service type names the event broker interface; the broker has no events.
        PFDFixture fx = new PFDFixture();
        CMetadata component = fx.create("Event Broker", "SoftwareComponent");
        component.setAttribute("ClassIdentifier", "ABC1234567890");
        CMetadata services = fx.create("Event Services", "Tree");
        component.getAssociation("SoftwareTrees").add(services);
        CMetadata broker = fx.create("Broker", "ServiceComponent");
        services.getAssociation("Members").add(broker);
        CMetadata type = fx.create("Event Broker Service", "ServiceType");
        type.setAttribute("InterfaceName", "com.ralnoro.services.events.broker.EventBrokerServiceInterface");
        broker.getAssociation("ServiceTypes").add(type);
        // The action is a Property with no sub-properties, and it is saved so that it can be
        // reread by its FQID.
        CMetadata saved = fx.create("Event", "Property");
        fx.save();
        final String sAction = saved.getFQID();
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run() throws Exception
            {
                com.ralnoro.metadata.Property action = (com.ralnoro.metadata.Property) OtherJobsFixture.reread(sAction);
                EventOptionsPanel panel = new EventOptionsPanel(action);
                // Store to view and back again. The only broker must be selected, and writing back
                // must add no property to the action.
                panel.populateStore();
                panel.moveDataToView();
                assertEquals("Broker", ((CMetadata) panel.m_cmbService.getSelectedItem()).getName());
                panel.moveDataToStore();
                assertEquals(0, action.getProperties().size());
            }
        });
    }

    @Test
    public void theJobOfOneStepHasTheTransformsCode() throws Exception
    {
                PFDFixture fx = new PFDFixture();
        // Library stage with the transform id in its name, and tables whose names carry the id,
        // keep the rows' objects apart in the shared repository.
        SASLibrary lib = fx.library("Stage " + m_sTransform, "stage");
        final Tables t = new Tables();
        t.a = fx.table(lib, "A_" + m_sTransform, "ID:N", "NAME:C");
        t.b = fx.table(lib, "B_" + m_sTransform, "ID:N", "NAME:C");
        t.c = fx.table(lib, "C_" + m_sTransform, "ID:N", "NAME:C");
        t.e = externalTable(fx, "E_" + m_sTransform);
        t.m = miningResult(fx, "M_" + m_sTransform);
        final CMetadata job = fx.create("Job of " + m_sTransform, "Job");
        fx.save();
        // Holds the view so that later EDT work and the text read can reach it.
        final WAPFDEditorOMAView[] view = new WAPFDEditorOMAView[1];
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run() throws Exception
            {
                view[0] = PFDFixture.open(job);
                PFDPanel panel = view[0].getPFDPanel();
                // A SelfDrop wiring places its transform itself.
                if (!(m_wiring instanceof SelfDrop))
                    PFDFixture.drop(panel, null, PFDFixture.transform("com.ralnoro.wadmin.visuals." + m_sTransform));
                m_wiring.wire(panel, t);
                // Collects each link's pair of end nodes; a set holds duplicates once, so its size
                // equals the link count only when no two links share both ends.
                java.util.Set pairs = new java.util.HashSet();
                com.ralnoro.graphics.components.pfd.PFDPrimitive[] all = panel.getModel().getPrimitives();
                for (int i = 0; i < all.length; i++)
                {
                    if (all[i] instanceof com.ralnoro.wadmin.pfd.WAPFDLink)
                        pairs.add(Arrays.asList(new Object[] {((com.ralnoro.wadmin.pfd.WAPFDLink) all[i]).getFromNode(),
                                                              ((com.ralnoro.wadmin.pfd.WAPFDLink) all[i]).getToNode()}));
                }
                assertEquals("no two links join the same nodes", PFDFixture.links(panel), pairs.size());
                // applyChanges must return true, saving the job before the code is shown.
                assertTrue(view[0].applyChanges());
                view[0].showEditorTab();
            }
        });
        DesignerFixture.settle();
        // The code is read from the editor tab after settle, then the view is closed on the EDT.
        String code = PFDFixture.text(view[0].getEditorTab());
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                PFDFixture.close(view[0]);
            }
        });
        // Every fragment must appear in the code; a failure message shows the whole code and any
        // dialog texts.
        for (int i = 0; i < m_aExpected.length; i++)
            assertTrue(m_sTransform + " code lacks " + m_aExpected[i] + ":\n" + code + "\nmessages: " + dialogs.getTexts(),
                       code.contains(m_aExpected[i]));
    }
}
