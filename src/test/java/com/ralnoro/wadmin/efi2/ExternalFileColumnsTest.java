package com.ralnoro.wadmin.efi2;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.Workspace;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * The external-file wizards' record tokenizers and column guessing, on a small file with quoted
 * fields read through the application server.
 */
public class ExternalFileColumnsTest
{
    /** The temporary folder of the repository, the application home and the files read. */
    private static final File s_dir = com.ralnoro.wadmin.visuals.DesignerFixture.DIR;

    /** A delimited model of a new external table reading the file. */
    private static ExternalTableDataModel delimitedModel(File file)
    {
        MdObjectStore store = MdObjectFactory.createObjectStore();
        String reposId = Workspace.getWorkspace().getDefaultRepository().getFQID().substring(9, 17);
        ExternalTable table = (ExternalTable) MdObjectFactory.createComplexMetadataObject(store, "", "ExternalTable", reposId);
        ExternalTableDataModel model = new ExternalTableDataModel();
        model.setCreateNewTable(true);
        model.setExternalTable(table);
        model.setDelimited(true);
        model.setDelimiterValue(",");
        model.setFileName(file.getPath());
        return model;
    }

    @Test
    public void tokenizersSplitQuotedAndFixedWidthRecords()
    {
        DelimitedRecordTokenizer delimited = new DelimitedRecordTokenizer(",", false);
        delimited.setRecord("\"Smith, John\",42,'a,b',");
        assertEquals(Arrays.asList("Smith, John", "42", "a,b"), delimited.splitRecord());

        DelimitedRecordTokenizer consecutive = new DelimitedRecordTokenizer(",;", true);
        consecutive.setRecord("a,;,b;c");
        assertEquals(Arrays.asList("a", "b", "c"), consecutive.splitRecord());

        FixedWidthRecordTokenizer fixed = new FixedWidthRecordTokenizer(new FixedWidthRecordTokenizer.Interval[] {
            new FixedWidthRecordTokenizer.Interval(1, 3), new FixedWidthRecordTokenizer.Interval(4, 8),
            new FixedWidthRecordTokenizer.Interval(9, 20)});
        fixed.setRecord("ABC12345xyz");
        assertEquals(Arrays.asList("ABC", "12345"), fixed.splitRecord());
    }

    @Test
    public void guessesColumnsOfAFileWithQuotedFields() throws Exception
    {
        File csv = new File(s_dir, "people.csv");
        Files.write(csv.toPath(), ("name,age,city\n"
            + "\"Smith, John\",42,\"New York, NY\"\n"
            + "\"Doe, Jane\",7,Oslo\n").getBytes(StandardCharsets.UTF_8));
        ExternalTableDataModel model = delimitedModel(csv);
        model.updateAppServer(null);

        GuessingRowsModel rows = new GuessingRowsModel(model);
        rows.loadRows(2, 200);
        GuessingColumnModel columns = rows.getColumns();

        assertEquals(3, columns.getColumnCount());
        GuessingColumnModel.GuessingColumn name = columns.getColumn(0);
        GuessingColumnModel.GuessingColumn age = columns.getColumn(1);
        GuessingColumnModel.GuessingColumn city = columns.getColumn(2);
        assertEquals("C", name.getSASType());
        assertEquals(11, name.getLength());
        assertEquals("N", age.getSASType());
        assertEquals(8, age.getLength());
        assertEquals("C", city.getSASType());
        assertEquals(12, city.getLength());
    }

    @Test
    public void keepsTheLastCompleteGroupOfSeveralRecordsPerLine()
    {
        ExternalTableDataModel model = delimitedModel(new File(s_dir, "unused.csv"));
        model.setMultiPerLine(true);
        model.setColumnsPerRecord(3);
        GuessingRowsModel rows = new GuessingRowsModel(model);
        rows.setRows(Arrays.asList("1,2,3,44,555,6666"));
        rows.splitRecords();
        assertEquals(2, rows.getMaxColumnWidth(0));
        assertEquals(3, rows.getMaxColumnWidth(1));
        assertEquals(4, rows.getMaxColumnWidth(2));
    }
}
