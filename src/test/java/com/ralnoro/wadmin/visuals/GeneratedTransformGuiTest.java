/*
 * Drives the transformation generator wizard, its option editor, the export and import dialogs and
 * a job's process flow editor end to end, then checks the code the job generates. Smaller tests
 * check option deletion, hiding a template and finding an option's row. Modal dialogs are opened
 * through showModal, which posts their creation to the event thread and polls from the test
 * thread, so the test can keep driving an open dialog with DesignerFixture.onEdt. In the main test
 * the steps depend on each other: the wizard makes "Greeter", the exporter writes it to
 * greeter.xml, and the importer reads it back as "Greeter 1". A job then uses both
 * transformations.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.wadmin.pfd.PFDFixture;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.Workspace;

import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/**
 * Generated transformations (GUI; run under xvfb-run): one made with the transformation
 * generator (Tools, Transformation Generator), listed in the Process Library, exported to a file
 * and imported from it under another name, and a step of the import generating the code written
 * in the generator.
 */
public class GeneratedTransformGuiTest
{
    /** Message boxes are answered; the generator, its option editor, export and import are driven here. */
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser().keep(com.ralnoro.workspace.WAWizardDialog.WizardPanel.class)
        .keep(MacroOptionsEditPanel.class).keep(TransformExporterDialog.TransformExporterTab.class)
        .keep(TransformImporterTab.class);

    /**
     * Started once and shared by all tests of the class.
     */
    @BeforeClass
    public static void startDesktop() throws Exception
    {
        PFDFixture.start();
    }

    @Test
    public void aGeneratedTransformIsMadeExportedImportedUnderAnotherNameAndUsed() throws Exception
    {
        // Typed into the generator's code page; it must come back verbatim on the finish page and
        // in the job's generated source.
        final String code = "data work.hello;\n   greeting = 'hello';\nrun;\n";
        // Returns once the wizard is showing; setVisible on a modal dialog blocks only the posted
        // runnable, so later onEdt work still runs while the dialog is open.
        final JDialog wizard = (JDialog) showModal(new Maker()
        {
            public JDialog make()
            {
                return new MacroPluginWizard(Workspace.getWorkspace());
            }
        });
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                ((JTextComponent) DesignerFixture.find(wizard.getContentPane(), WATextField.class)).setText("Greeter");
                // The first page takes the name and the second the code, so each Next click must
                // follow filling its page.
                DesignerFixture.button(wizard, "Next >").doClick();
                ((JTextComponent) DesignerFixture.find(wizard.getContentPane(), com.ralnoro.editor.CodeEditorPane.class)).setText(code);
                DesignerFixture.button(wizard, "Next >").doClick();
            }
        });
        // an option, made with the options tab's New button
        final MacroOptionsPanel options = (MacroOptionsPanel) DesignerFixture.find(wizard.getContentPane(), MacroOptionsPanel.class);
        // Opened in its own step because New shows a modal editor; it is filled in the next onEdt
        // call once showModal has found it.
        final MacroOptionsPanel.cEditOptionDialog option = newOption(options);
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run() throws Exception
            {
                // Private fields reached by reflection through field(). The m_txtSASName value
                // greeting_word is the variable in the %let lines asserted at the end, and the
                // default hello is what a step that sets no value gets.
                field(option.m_pnlMain, "m_txtSASName").setText("greeting_word");
                field(option.m_pnlMain, "m_txtLabelName").setText("Greeting word");
                field(option.m_pnlMain, "m_txtDefaultString").setText("hello");
                DesignerFixture.button(option, "OK").doClick();
            }
        });
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                // Two more pages lead to the finish page.
                DesignerFixture.button(wizard, "Next >").doClick();
                DesignerFixture.button(wizard, "Next >").doClick();
                // the finish page shows the code written in the generator
                Container finish = (Container) DesignerFixture.find(wizard.getContentPane(), com.ralnoro.workspace.visuals.WizardFinishTab.class);
                String summary = ((JTextComponent) DesignerFixture.find(finish, JTextComponent.class)).getText();
                // The summary must hold "Code:" followed by the exact text typed on the code page,
                // line breaks included.
                assertTrue(summary, summary.contains("Code:\n" + code));
                DesignerFixture.button(wizard, "Finish").doClick();
            }
        });
        // Called before reading the Process Library so the work started by Finish has run.
        DesignerFixture.settle();
        MacroPlugin made = generated("Greeter");
        assertNotNull("the Process Library lists the new transformation " + dialogs.getTexts(), made);

        final File file = new File(PFDFixture.DIR, "greeter.xml");
        // Builds the Prototype from the plugin's prototype value in a fresh object store, because
        // the exporter dialog takes a Prototype.
        final Prototype prototype = (Prototype) MdObjectFactory.createComplexMetadataObject(
            MdObjectFactory.createObjectStore(), made.getPrototype());
        final JDialog exporter = (JDialog) showModal(new Maker()
        {
            public JDialog make()
            {
                return new TransformExporterDialog(prototype);
            }
        });
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                ((JTextComponent) DesignerFixture.find(exporter.getContentPane(), WATextField.class)).setText(file.getPath());
                // OK exports to the path typed into the dialog's text field just before.
                DesignerFixture.button(exporter, "OK").doClick();
            }
        });
        String exported = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Both the transformation's name and its option appear in the written file.
        assertTrue(exported.contains("Greeter") && exported.contains("greeting"));

        final JDialog importer = (JDialog) showModal(new Maker()
        {
            public JDialog make()
            {
                return new TransformImporterDialog();
            }
        });
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                TransformImporterTab tab = (TransformImporterTab) DesignerFixture.find(importer.getContentPane(), TransformImporterTab.class);
                // The file is put straight into the importer's list data and list, and the tab is
                // marked changed so that OK imports it; no file chooser is used.
                tab.m_dataList.add(file.getPath());
                tab.m_cmpList.setListData(tab.m_dataList);
                tab.setDataChanged(true);
                DesignerFixture.button(importer, "OK").doClick();
            }
        });
        DesignerFixture.settle();
        // "Greeter" already exists, so the import must take a free name, here "Greeter 1"; on
        // failure the message lists every generated name.
        MacroPlugin imported = generated("Greeter 1");
        assertNotNull("the import comes in under a free name " + names(), imported);
        // The import sits beside the original and has a transform class of its own.
        assertTrue("beside the original, with a class of its own", generated("Greeter") != null
                   && !imported.getTransformClass().equals(made.getTransformClass()));

        PFDFixture fx = new PFDFixture();
        // The job is created and saved before it is opened in the editor.
        final CMetadata job = fx.create("Greet", "Job");
        fx.save();
        final TransformInterface step = imported;
        final TransformInterface original = made;
        // One-element array that carries the opened view out of the event-thread block for the
        // steps after it.
        final WAPFDEditorOMAView[] view = new WAPFDEditorOMAView[1];
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                view[0] = PFDFixture.open(job);
                PFDFixture.drop(view[0].getPFDPanel(), null, step);
                // Opens the properties of the node the dropped step made, found by its name
                // "Greeter 1".
                javax.swing.JInternalFrame props = PFDFixture.properties(view[0].getPFDPanel(),
                    PFDFixture.node(view[0].getPFDPanel(), "Greeter 1"));
                MacroUserOptionsPanel values = (MacroUserOptionsPanel) DesignerFixture.find(props, MacroUserOptionsPanel.class);
                PFDFixture.showTab(values);
                javax.swing.JTable table = (javax.swing.JTable) DesignerFixture.find(values, javax.swing.JTable.class);
                // Row 0 of the options table holds the option's label and current value; it is
                // then changed to bonjour for this step only.
                assertEquals("Greeting word", table.getValueAt(0, 0));
                assertEquals("the option starts at its default", "hello", table.getValueAt(0, 1));
                table.setValueAt("bonjour", 0, 1);
                DesignerFixture.button(props, "OK").doClick();
                // The original is dropped with no value set, so its code must fall back to the
                // default hello.
                PFDFixture.drop(view[0].getPFDPanel(), null, original);
                // Changes must apply before the editor tab can show the job's code.
                assertTrue(view[0].applyChanges());
                view[0].showEditorTab();
            }
        });
        DesignerFixture.settle();
        // Read on the test thread after settle, so the editor tab holds the generated source.
        String source = PFDFixture.text(view[0].getEditorTab());
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                // Closed before the assertions, so a failing assertion does not leave the editor
                // open.
                PFDFixture.close(view[0]);
            }
        });
        // Expected in the source: the code from the generator, a header naming Greeter 1, bonjour
        // from the edited step and the default hello from the untouched original.
        assertTrue(source, source.contains("greeting = 'hello';"));
        assertTrue(source, source.contains("Generated transform Greeter 1"));
        assertTrue("the step's option value reaches the code: " + source, source.contains("%let greeting_word = bonjour;"));
        assertTrue("a step that sets no value gets the default: " + source, source.contains("%let greeting_word = hello;"));
    }

    @Test
    public void anOptionMadeOnTheOptionsTabCanBeDeleted() throws Exception
    {
        // Same wizard with the name "Trimmed"; the two Next clicks pass the code page with no code
        // typed, reaching the options tab.
        final JDialog wizard = (JDialog) showModal(new Maker()
        {
            public JDialog make()
            {
                return new MacroPluginWizard(Workspace.getWorkspace());
            }
        });
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                ((JTextComponent) DesignerFixture.find(wizard.getContentPane(), WATextField.class)).setText("Trimmed");
                DesignerFixture.button(wizard, "Next >").doClick();
                DesignerFixture.button(wizard, "Next >").doClick();
            }
        });
        final MacroOptionsPanel options = (MacroOptionsPanel) DesignerFixture.find(wizard.getContentPane(), MacroOptionsPanel.class);
        // An option with no default, only so there is one row to delete.
        final MacroOptionsPanel.cEditOptionDialog option = newOption(options);
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run() throws Exception
            {
                field(option.m_pnlMain, "m_txtSASName").setText("spare");
                field(option.m_pnlMain, "m_txtLabelName").setText("Spare");
                DesignerFixture.button(option, "OK").doClick();
            }
        });
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                // Exactly the one new row exists; it is selected and the delete action is run
                // directly, with a null event, then Cancel drops the wizard without making
                // anything.
                assertEquals(1, options.m_mdlProperties.getRowCount());
                options.m_tblProperties.selectRow(0);
                options.m_actDelete.actionPerformed(null);
                assertEquals("the option is deleted " + dialogs.getTexts(), 0, options.m_mdlProperties.getRowCount());
                DesignerFixture.button(wizard, "Cancel").doClick();
            }
        });
    }

    @Test
    public void aDisplayedTemplateCanBeHidden()
    {
        // A template whose partner name ends in ":DISPLAY"; turning display off must report a
        // change and leave the macro name as the part before the colon, "_INPUT0:DISPLAY" giving
        // "_INPUT0".
        com.ralnoro.metadata.AssociationProperty template = (com.ralnoro.metadata.AssociationProperty)
            MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), "Source table", "AssociationProperty", null);
        template.setPartnerName("_INPUT0:DISPLAY");
        assertTrue(MacroPluginUtilities.changeDisplayedAttribute(template, MacroPluginUtilities.TURNOFFDISPLAY));
        assertFalse("hidden: " + template.getPartnerName(), MacroPluginUtilities.isTemplateDisplayed(template));
        assertEquals("_INPUT0", MacroPluginUtilities.getMacroNameFromProperty(template));
    }

    @Test
    public void theRowOfAnOptionIsFoundByItsProperty() throws Exception
    {
        ArrayList options = new ArrayList();
        // Two descriptors in order: OPTION.lib at row 0 and OPTION.greeting_word at row 1.
        for (int i = 0; i < 2; i++)
        {
            com.ralnoro.entities.AttributeDescriptor option = new com.ralnoro.entities.AttributeDescriptor();
            option.setName(i == 0 ? "OPTION.lib" : "OPTION.greeting_word");
            option.setLabel(java.util.Locale.getDefault(), "Option " + i);
            options.add(option);
        }
        MacroOptionsModel model = new MacroOptionsModel();
        model.setAttributeDescriptorsList(options);
        model.moveDataToModel();
        // A property named like the second descriptor, so findColumnRow must match by that name
        // and return row 1.
        com.ralnoro.metadata.Property property = (com.ralnoro.metadata.Property)
            MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), "OPTION.greeting_word", "Property", null);
        property.setPropertyName("OPTION.greeting_word");
        assertEquals(1, model.findColumnRow(property));
    }

    /** The option editor that the options tab's New button opens. */
    static MacroOptionsPanel.cEditOptionDialog newOption(final MacroOptionsPanel options) throws Exception
    {
        // This maker returns null and instead posts the New action, which opens the editor itself;
        // the overload that takes a class finds the editor among the open windows.
        return (MacroOptionsPanel.cEditOptionDialog) showModal(new Maker()
        {
            public JDialog make()
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        options.m_actNew.actionPerformed(null);
                    }
                });
                return null;
            }
        }, MacroOptionsPanel.cEditOptionDialog.class);
    }

    /** A text field of the option editor (its fields are private). */
    static JTextComponent field(Object panel, String sName) throws Exception
    {
        // Looked up on MacroOptionsEditPanel itself, so the name must be declared there, or
        // NoSuchFieldException is thrown, and panel must be an instance of that class.
        java.lang.reflect.Field f = MacroOptionsEditPanel.class.getDeclaredField(sName);
        f.setAccessible(true);
        return (JTextComponent) f.get(panel);
    }

    interface Maker
    {
        /**
         * Called on the event thread by showModal to build the dialog, or to trigger one and
         * return null.
         */
        JDialog make();
    }

    /**
     * Lets the maker open a modal dialog (or show one itself, returning null) without waiting for
     * it to close; returns the dialog of the class once it shows.
     */
    static Object showModal(final Maker maker, Class type) throws Exception
    {
        // Polls 100 times at 50 ms, about 5 seconds, for the first showing window of the type;
        // null if none appears in time.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                maker.make();
            }
        });
        for (int i = 0; i < 100; i++)
        {
            Thread.sleep(50);
            java.awt.Window[] windows = java.awt.Window.getWindows();
            for (int j = 0; j < windows.length; j++)
            {
                if (type.isInstance(windows[j]) && windows[j].isShowing())
                {
                    DesignerFixture.settle();
                    return windows[j];
                }
            }
        }
        return null;
    }

    /** Shows a modal dialog without waiting for it to close; returns it once it shows. */
    static Object showModal(final Maker maker) throws Exception
    {
        // Set on the event thread and read by the polling loop on the test thread.
        final JDialog[] dialog = new JDialog[1];
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                dialog[0] = maker.make();
                dialog[0].setVisible(true);
            }
        });
        // Stops once the dialog shows or after 100 waits of 50 ms; on timeout the result may be
        // null or a dialog not yet showing.
        for (int i = 0; i < 100 && (dialog[0] == null || !dialog[0].isShowing()); i++)
            Thread.sleep(50);
        DesignerFixture.settle();
        return dialog[0];
    }

    /** The generated transformation of the Process Library with the name, or null. */
    static MacroPlugin generated(String sName)
    {
        // Linear search by exact name; the first match wins.
        List all = all();
        for (int i = 0; i < all.size(); i++)
        {
            if (sName.equals(((MacroPlugin) all.get(i)).getName()))
                return (MacroPlugin) all.get(i);
        }
        return null;
    }

    /**
     * Names of all generated transformations, used in failure messages.
     */
    static List names()
    {
        List names = new ArrayList();
        for (Iterator it = all().iterator(); it.hasNext();)
            names.add(((MacroPlugin) it.next()).getName());
        return names;
    }

    private static List all()
    {
        List out = new ArrayList();
        // Reads the transform manager's map directly and keeps only the MacroPlugin entries, the
        // generated transformations.
        TransformManager manager = ((WAdminTreeObject) Workspace.getWorkspace().getTreeObject()).getTransformManager();
        for (Iterator it = manager.m_transforms.values().iterator(); it.hasNext();)
        {
            Object t = it.next();
            if (t instanceof MacroPlugin)
                out.add(t);
        }
        return out;
    }
}
