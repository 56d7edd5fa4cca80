/*
 * Walks the delimited external-file wizard from the Source Designer's tree of wizards to a saved
 * ExternalTable, and separately checks OK in an external file's attributes dialog. The first test
 * writes a CSV whose quoted fields contain commas. Beforehand it saves a folder "Files" that
 * already holds an ExternalTable "people", so the finish page has a name to reject. Swing
 * components are read and changed only inside onEdt blocks, and values needed afterwards are
 * copied into final arrays. The saved table is then found by querying the default repository for
 * ExternalTables with the chosen name.
 */
package com.ralnoro.wadmin.efi2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Tree;
import com.ralnoro.test.ModalDialogCloser;
import com.ralnoro.wadmin.visuals.DesignerFixture;
import com.ralnoro.wadmin.visuals.GroupWizardTab;
import com.ralnoro.wadmin.visuals.SourceDesigner;
import com.ralnoro.wadmin.visuals.WAExternalFileAttributesDialog;
import com.ralnoro.wadmin.visuals.WAExternalFileAttributesPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTable;

import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/**
 * The delimited external-file wizard of the Source Designer registers a small CSV file with
 * a header row: its columns are guessed from the records and named from the header, the file tab
 * shows its lines and the data tab its rows as the columns read them, and the finish page refuses a
 * name already used in the folder.
 */
public class DelimitedExternalFileWizardGuiTest
{
    /**
     * Message boxes are closed and their texts kept for the assertion messages; the nested dialogs
     * listed here stay open for the test to answer.
     */
    @Rule
    public ModalDialogCloser dialogs = new ModalDialogCloser()
        .keep(AdvancedExternalFileParametersPanel.class).keep(AutoColumnsPanel.class).keep(ImportColumnsPanel.class)
        .keep(WAExternalFileAttributesPanel.class);

    /**
     * The keys of several wizard pages are all looked up in this one bundle through text().
     */
    private static final WAdminResource BUNDLE = new WAdminResource(ColumnDefinitionsPanel.class);

    private static String text(String key)
    {
        return BUNDLE.getString(key);
    }

    @Test
    public void registersACsvFileWithGuessedAndImportedColumns() throws Exception
    {
        // A header row and two records; the commas inside quotes make a naive split give four or
        // five fields instead of three.
        File csv = new File(DesignerFixture.DIR, "people.csv");
        Files.write(csv.toPath(), ("name,age,city\n"
            + "\"Smith, John\",42,\"New York, NY\"\n"
            + "\"Doe, Jane\",7,Oslo\n").getBytes(StandardCharsets.UTF_8));
        MdObjectStore setup = DesignerFixture.store();
        // A "Files" folder holding an ExternalTable named "people" is saved first, so that naming
        // the new file "people" in that folder is refused at finish.
        Tree folder = (Tree) DesignerFixture.create(setup, "Files", "Tree");
        ExternalTable taken = (ExternalTable) DesignerFixture.create(setup, "people", "ExternalTable");
        taken.getTrees().add(folder);
        taken.updateMetadataAll();

        final SourceDesigner[] designer = new SourceDesigner[1];
        // The designer is built on the event thread; the array carries it out of the block.
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                designer[0] = new SourceDesigner(Workspace.getWorkspace(), "Source Designer");
            }
        });
        final SourceDesigner sd = designer[0];
        DesignerFixture.open(sd);
        // The path is category, then wizard name, both taken from the bundle as the tree shows
        // them.
        DesignerFixture.select((JTree) DesignerFixture.find(sd.getRootPane(), JTree.class),
            new String[] {text("NewDelimitedExternalTableWizard.Category.txt"), text("NewDelimitedExternalTableWizard.Name.txt")});
        DesignerFixture.press(sd, "Next");

        // the file
        DesignerFixture.type(sd.getRootPane(), text("ExternalFileLocationPanel.Label.FileName.txt"), csv.getPath());
        DesignerFixture.press(sd, "Next");

        // comma-delimited, data from record 2 on
        final Container delimited = (Container) DesignerFixture.find(sd.getRootPane(), DelimitedExternalTablePanel.class);
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                ((JCheckBox) DesignerFixture.button(delimited, text("DelimitedExternalTablePanel.Checkbox.Comma.txt"))).setSelected(true);
            }
        });
        DesignerFixture.clickLater(DesignerFixture.button(delimited, text("DelimitedExternalTablePanel.Action.Advanced.txt")));
        JDialog advanced = DesignerFixture.waitForDialog(AdvancedExternalFileParametersPanel.class);
        // Data starts at record 2, so the header line is neither guessed as data nor read as a
        // row.
        DesignerFixture.type(advanced.getContentPane(), text("AdvancedExternalFileParametersPanel.Label.StartRecord.txt"), "2");
        DesignerFixture.pressOk(advanced);
        DesignerFixture.press(sd, "Next");

        // columns: guessed from the records, then named from the header
        Container columns = (Container) DesignerFixture.find(sd.getRootPane(), ColumnDefinitionsPanel.class);
        // Auto columns guesses three columns from the data records. The import that follows, with
        // Headings chosen, names them from the header line.
        DesignerFixture.clickLater(DesignerFixture.button(columns, text("ColumnDefinitionsPanel.Action.AutoColumns.txt")));
        DesignerFixture.pressOk(DesignerFixture.waitForDialog(AutoColumnsPanel.class));
        DesignerFixture.clickLater(DesignerFixture.button(columns, text("ColumnDefinitionsPanel.Action.Import.txt")));
        final JDialog importDialog = DesignerFixture.waitForDialog(ImportColumnsPanel.class);
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                ((JRadioButton) DesignerFixture.button(importDialog.getContentPane(), text("ImportColumnsPanel.RadioButton.Headings.txt")))
                    .setSelected(true);
            }
        });
        DesignerFixture.pressOk(importDialog);
        final WsTable table = (WsTable) DesignerFixture.find(columns, WsTable.class);
        final Object[][] cells = new Object[3][];
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                // The row count is read on the event thread; the collected dialog texts in the
                // message help explain a wrong count.
                assertEquals("columns; messages " + dialogs.getTexts(), 3, table.getModel().getRowCount());
                for (int i = 0; i < 3; i++)
                    cells[i] = new Object[] {table.getModel().getValueAt(i, 0), table.getModel().getValueAt(i, 2)};
            }
        });
        assertEquals("name", cells[0][0]);
        assertEquals("age", cells[1][0]);
        assertEquals("city", cells[2][0]);
        // 12 is the length of New York, NY without its quotes, the longest city value; Oslo has
        // only 4.
        assertEquals(12, ((Number) cells[2][1]).intValue());

        // the file's rows in the preview
        final RawDataPanel raw = (RawDataPanel) DesignerFixture.find(columns, RawDataPanel.class);
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                // Refresh fills the raw preview from the file before its text is read in a
                // separate block.
                DesignerFixture.button(raw, BUNDLE.getString("RawDataPanel.Action.Refresh.txt")).doClick();
            }
        });
        final String[] preview = new String[1];
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                preview[0] = ((TextArea) DesignerFixture.find(raw, TextArea.class)).getText();
            }
        });
        // The raw preview shows the line as stored in the file, quotes included.
        assertTrue(preview[0], preview[0].contains("\"Doe, Jane\",7,Oslo"));

        // the rows as the columns read them
        final ProcessedDataPanel data = (ProcessedDataPanel) DesignerFixture.find(columns, ProcessedDataPanel.class);
        DesignerFixture.onEdt(new DesignerFixture.Work()
        {
            public void run()
            {
                DesignerFixture.button(data, BUNDLE.getString("ProcessedDataPanel.Action.Refresh.txt")).doClick();
            }
        });
        final javax.swing.table.TableModel rows = ((javax.swing.JTable) DesignerFixture.find(data, javax.swing.JTable.class)).getModel();
        final Object[] second = new Object[3];
        // Polls up to 100 times at 100 ms until the processed table holds two rows, then copies
        // the second data row; the loop ends once its third cell is set.
        for (int n = 0; n < 100 && second[2] == null; n++)
        {
            Thread.sleep(100);
            DesignerFixture.onEdt(new DesignerFixture.Work()
            {
                public void run()
                {
                    if (rows.getRowCount() == 2)
                        for (int c = 0; c < 3; c++)
                            second[c] = rows.getValueAt(1, c);
                }
            });
        }
        // Parsing drops the quotes but keeps the comma inside the field, and age comes back as the
        // number 7.
        assertEquals("Doe, Jane", second[0]);
        assertEquals(7, ((Number) second[1]).intValue());
        assertEquals("Oslo", second[2]);
        DesignerFixture.press(sd, "Next");

        // the folder, then a name already used there
        DesignerFixture.select((JTree) DesignerFixture.find((Container) DesignerFixture.find(sd.getRootPane(),
            GroupWizardTab.class), JTree.class), new String[] {"Files"});
        DesignerFixture.press(sd, "Next");
        DesignerFixture.type(sd.getRootPane(), "Name:", "people");
        DesignerFixture.press(sd, "Next");
        DesignerFixture.press(sd, "Finish");
        // The designer still showing after Finish, together with the formatted duplicate-name
        // message, shows the name "people" was refused for "Files".
        assertTrue(sd.isVisible());
        String duplicate = BUNDLE.formatString("NewEFIWizard.Error.DuplicateName.txt", "people", "Files");
        assertTrue(String.valueOf(dialogs.getTexts()), String.valueOf(dialogs.getTexts()).contains(duplicate));

        // Back returns to the name page so a free name can be typed.
        DesignerFixture.press(sd, "Back");
        DesignerFixture.type(sd.getRootPane(), "Name:", "PEOPLE_CSV");
        DesignerFixture.press(sd, "Next");
        String summary = ((javax.swing.text.JTextComponent) DesignerFixture.find((Container) DesignerFixture.find(
            sd.getRootPane(), EFIWizardFinishTab.class), com.ralnoro.workspace.WATextArea.class)).getText();
        // The finish summary must mention the new name, the folder and a column named from the
        // header.
        assertTrue(summary, summary.contains("PEOPLE_CSV") && summary.contains("Files") && summary.contains("city"));
        DesignerFixture.press(sd, "Finish");

        // Other ExternalTables, such as "people", are also in the repository, so the result is
        // searched by name.
        List files = MetadataUtil.getMetadataObjectsSubset(DesignerFixture.store(),
            Workspace.getWorkspace().getDefaultRepository().getFQID(), "ExternalTable", 0, "");
        ExternalTable saved = null;
        for (int i = 0; i < files.size(); i++)
            if ("PEOPLE_CSV".equals(((CMetadata) files.get(i)).getName()))
                saved = (ExternalTable) files.get(i);
        assertNotNull("saved external file; messages " + dialogs.getTexts(), saved);
        assertEquals("Files", ((Tree) saved.getTrees().get(0)).getName());
        List cols = saved.getColumns();
        assertEquals(3, cols.size());
        // Columns keep the header's order: name, age, city; age was guessed numeric and city
        // character.
        assertEquals("age", ((Column) cols.get(1)).getSASColumnName());
        assertEquals("N", ((Column) cols.get(1)).getSASColumnType());
        assertEquals("C", ((Column) cols.get(2)).getSASColumnType());
    }

    /** OK in the advanced settings of an external file stores the numeric missing values typed there. */
    @Test
    public void advancedSettingsOkStoresTheMissingValues() throws Exception
    {
        MdObjectStore setup = DesignerFixture.store();
        final ExternalTable file = (ExternalTable) DesignerFixture.create(setup, "orders", "ExternalTable");
        // An NMissValue property with an empty default is attached before the dialog opens, giving
        // OK a property to write the typed values into.
        final Property missing = (Property) DesignerFixture.create(setup, "NMissValue", "Property");
        missing.setAttribute("PropertyName", "NMissValue");
        missing.setAttribute("DefaultValue", "");
        file.getProperties().add(missing);

        final WAExternalFileAttributesDialog[] dialog = new WAExternalFileAttributesDialog[1];
        // invokeLater leaves this thread free to wait for the dialog and answer it; the array
        // returns the created dialog for the checks after OK.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                dialog[0] = new WAExternalFileAttributesDialog(new JFrame(), file, true);
            }
        });
        JDialog shown = DesignerFixture.waitForDialog(WAExternalFileAttributesPanel.class);
        DesignerFixture.type(shown.getContentPane(),
            new WAdminResource(WAExternalFileAttributesPanel.class).getString("WAExternalFileAttributesDialog.Label.Numeric.txt"), "-1 99");
        DesignerFixture.pressOk(shown);
        assertTrue("accepted; messages " + dialogs.getTexts(), dialog[0].getExtAttDlgFlag());
        assertEquals("-1 99", missing.getDefaultValue());
    }
}
