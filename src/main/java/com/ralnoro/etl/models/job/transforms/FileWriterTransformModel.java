/*
 * Generates the DATA step for this step after checking that the first source is a table and the
 * first target is an external table. It uses the shared helpers of FileReaderTransformModel for
 * the file reference and for the source table name with its options. It then writes SET, FILE and
 * one PUT line per target column, closes the step, and sets the return code from &syserr. A
 * validation run writes to the log instead of the file.
 */
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * Writes a table (the source) to an external file (the target, an external table) with a DATA
 * step: SET the table, FILE with the file's delimiter, PUT the external table's columns (at their
 * positions for fixed-width records, with their formats). Files on a Hadoop server are written
 * through a FILENAME statement of the HADOOP access method.
 */
public class FileWriterTransformModel extends AbstractDataTransform
{
    public static final String TRANSFORMATION_CLASS = "FileWriter";
    public static final String TRANSFORMATION_ROLE = "FileWriter";

    public FileWriterTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

    public static String getTransformTypeID()
    {
        return TRANSFORMATION_CLASS;
    }

    protected String getTransformClass()
    {
        return TRANSFORMATION_CLASS;
    }

    protected String getTransformRole()
    {
        return TRANSFORMATION_ROLE;
    }

    public boolean isValidAsTargetTable(IDataObject target)
    {
        // Only external tables are accepted as targets, which matches the check in
        // getGeneratedCode.
        return target instanceof IExternalTable;
    }

    public ICodeSegment getGeneratedCode(ICodeSegment seg, boolean validate) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        super.getGeneratedCode(seg, validate);
        if (getDataSourcesCount() == 0 || !(getDataSources()[0] instanceof ITable))
            throw new CodegenException(getName() + ": no source table");
        if (getDataTargetsCount() == 0 || !(getDataTargets()[0] instanceof IExternalTable))
            throw new CodegenException(getName() + ": the target must be an external file");
        ITable source = (ITable)getDataSources()[0];
        IExternalTable target = (IExternalTable)getDataTargets()[0];
        IStructuredExternalFile file = target.getFile();
        // This runs before "data _null_" is written because it may add a FILENAME statement that
        // must come before the step. It also throws if the external table has no file.
        String sFile = FileReaderTransformModel.genFileReference(seg, target, getName());
        // true marks the table as a source when its options are read.
        String sSource = FileReaderTransformModel.getTableName(seg, source, this, true);
        seg.addSourceCode("data _null_;").newLine().indent();
        seg.addSourceCode("set " + sSource + ";").newLine();
        // A non-empty delimiter decides both the FILE options below and how each PUT item is
        // written.
        boolean bDelimited = file.getDelimiter() != null && file.getDelimiter().length() > 0;
        // In validation, FILE points at the log, but sFile has still been computed, so the file
        // check and any FILENAME statement still happen.
        seg.addSourceCode("file " + (validate ? "log" : sFile));
        if (bDelimited)
            seg.addSourceCode(" dlm = '" + file.getDelimiter().replace("'", "''") + "' dsd");
        seg.addSourceCode(" lrecl = 32767;").newLine();
        seg.addSourceCode("put").newLine().indent();
        // The PUT list comes from the target's columns, so each of these names is expected to
        // exist in the SET table.
        IColumn[] aCols = target.getColumns();
        for (int i = 0; i < aCols.length; i++)
        {
            IColumn col = aCols[i];
            String sLine = col.getColumnName(seg.isQuoting(), false);
            // Positions are used only for fixed-width files and only when the begin position is
            // positive. For example, begin 5 and name ID give "@5 ID".
            if (!bDelimited && col.getBeginPosition() > 0)
                sLine = "@" + col.getBeginPosition() + " " + sLine;
            // A format is appended when present. Otherwise, a delimited column gets " +(-1)", and
            // a fixed-width column gets nothing.
            if (col.getFormat() != null && col.getFormat().length() > 0)
                sLine += " " + col.getFormat();
            else if (bDelimited)
                sLine += " +(-1)";
            seg.addSourceCode(sLine).newLine();
        }
        // The first unIndent ends the PUT list with ";", and the second ends the DATA step.
        seg.unIndent().addSourceCode(";").newLine();
        seg.unIndent().addSourceCode("run;").newLine(2);
        seg.genRCSetCall("&syserr");
        return seg;
    }
}
