/*
 * Unit checks, opening no window, of the record tokenizers and of column-width guessing when one
 * line holds several records. delimitedModel builds an ExternalTableDataModel for a new
 * comma-delimited ExternalTable in the default repository; GuessingRowsModel reads records through
 * that model.
 */
package com.ralnoro.wadmin.efi2;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.Workspace;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * Rules of the external-file wizards' record tokenizers and column guessing (the delimited wizard's
 * GUI test guesses the columns of a file).
 */
public class ExternalFileColumnsTest
{
    /** The temporary folder of the repository and the application home. */
    private static final File s_dir = com.ralnoro.wadmin.WadminFixture.DIR;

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
        // Both double and single quotes group a field and are dropped from it. The trailing comma
        // produces no empty token, so there are three tokens, not four.
        DelimitedRecordTokenizer delimited = new DelimitedRecordTokenizer(",", false);
        delimited.setRecord("\"Smith, John\",42,'a,b',");
        assertEquals(Arrays.asList("Smith, John", "42", "a,b"), delimited.splitRecord());

        // With true, a run of delimiters counts as one, so ",;," between a and b yields no empty
        // tokens.
        DelimitedRecordTokenizer consecutive = new DelimitedRecordTokenizer(",;", true);
        consecutive.setRecord("a,;,b;c");
        assertEquals(Arrays.asList("a", "b", "c"), consecutive.splitRecord());

        // Intervals are 1-based and inclusive: 1 to 3 gives ABC and 4 to 8 gives 12345. The
        // interval 9 to 20 runs past the 11-character record and gives no token.
        FixedWidthRecordTokenizer fixed = new FixedWidthRecordTokenizer(new FixedWidthRecordTokenizer.Interval[] {
            new FixedWidthRecordTokenizer.Interval(1, 3), new FixedWidthRecordTokenizer.Interval(4, 8),
            new FixedWidthRecordTokenizer.Interval(9, 20)});
        fixed.setRecord("ABC12345xyz");
        assertEquals(Arrays.asList("ABC", "12345"), fixed.splitRecord());
    }

    @Test
    public void keepsTheLastCompleteGroupOfSeveralRecordsPerLine()
    {
        // The file is never read; setRows supplies the line.
        ExternalTableDataModel model = delimitedModel(new File(s_dir, "unused.csv"));
        model.setMultiPerLine(true);
        model.setColumnsPerRecord(3);
        GuessingRowsModel rows = new GuessingRowsModel(model);
        // Six values at three per record form the groups 1,2,3 and 44,555,6666. The widths 2, 3
        // and 4 are those of the last group.
        rows.setRows(Arrays.asList("1,2,3,44,555,6666"));
        rows.splitRecords();
        assertEquals(2, rows.getMaxColumnWidth(0));
        assertEquals(3, rows.getMaxColumnWidth(1));
        assertEquals(4, rows.getMaxColumnWidth(2));
    }
}
