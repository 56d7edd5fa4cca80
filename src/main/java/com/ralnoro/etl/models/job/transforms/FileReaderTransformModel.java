package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * Reads an external file (the source, an external table) into a table (the target) with a DATA
 * step: INFILE with the file's delimiter, ATTRIB and INPUT from the external table's columns
 * (column positions for fixed-width records). Files on a Hadoop server are read through a
 * FILENAME statement of the HADOOP access method.
 */
public class FileReaderTransformModel extends AbstractDataTransform
{
    public static final String TRANSFORMATION_CLASS = "FileReader";
    public static final String TRANSFORMATION_ROLE = "FileReader";

    public FileReaderTransformModel(String sID, IModel model)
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

    public boolean isValidAsSourceTable(IDataObject source)
    {
        return source instanceof IExternalTable;
    }

    public ICodeSegment getGeneratedCode(ICodeSegment seg, boolean validate) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
    {
        super.getGeneratedCode(seg, validate);
        if (getDataSourcesCount() == 0 || !(getDataSources()[0] instanceof IExternalTable))
            throw new CodegenException(getName() + ": the source must be an external file");
        if (getDataTargetsCount() == 0 || !(getDataTargets()[0] instanceof ITable))
            throw new CodegenException(getName() + ": no target table");
        IExternalTable source = (IExternalTable)getDataSources()[0];
        ITable target = (ITable)getDataTargets()[0];
        IStructuredExternalFile file = source.getFile();
        String sInfile = genFileReference(seg, source, getName());
        String sTarget = getTableName(seg, target, this, false);
        if (validate)
            sTarget = "work." + seg.getUniqueWorkTableName();
        seg.addSourceCode("data " + sTarget + ";").newLine().indent();
        seg.addSourceCode("infile " + sInfile);
        boolean bDelimited = file.getDelimiter() != null && file.getDelimiter().length() > 0;
        if (bDelimited)
            seg.addSourceCode(" dlm = '" + file.getDelimiter().replace("'", "''") + "' dsd missover");
        seg.addSourceCode(" lrecl = 32767;").newLine();
        IColumn[] aCols = source.getColumns();
        for (int i = 0; i < aCols.length; i++)
        {
            IColumn col = aCols[i];
            seg.addSourceCode("attrib " + col.getColumnName(seg.isQuoting(), false) + " length = "
                + ((col.getType() == IColumn.CHARACTER) ? "$" : "") + col.getLength());
            if (col.getFormat() != null && col.getFormat().length() > 0)
                seg.addSourceCode(" format = " + col.getFormat());
            if (col.getInformat() != null && col.getInformat().length() > 0)
                seg.addSourceCode(" informat = " + col.getInformat());
            seg.addSourceCode(";").newLine();
        }
        seg.addSourceCode("input").newLine().indent();
        for (int i = 0; i < aCols.length; i++)
        {
            IColumn col = aCols[i];
            String sLine = col.getColumnName(seg.isQuoting(), false);
            if (!bDelimited && col.getBeginPosition() > 0)
            {
                sLine = "@" + col.getBeginPosition() + " " + sLine;
                if (col.getInformat() != null && col.getInformat().length() > 0)
                    sLine += " " + col.getInformat();
                else
                    sLine += ((col.getType() == IColumn.CHARACTER) ? " $" : " ") + (col.getEndPosition() - col.getBeginPosition() + 1) + ".";
            }
            else if ((col.getType() == IColumn.CHARACTER))
                sLine += " $";
            seg.addSourceCode(sLine).newLine();
        }
        seg.unIndent().addSourceCode(";").newLine();
        seg.unIndent().addSourceCode("run;").newLine(2);
        seg.genRCSetCall("&syserr");
        return seg;
    }

    /**
     * Checks that the external table has a file and returns how the DATA step names it: the quoted
     * file name, or for a file on a Hadoop server a fileref that a FILENAME statement (written
     * here) assigns through the HADOOP access method.
     */
    static String genFileReference(ICodeSegment seg, IExternalTable table, String sStepName) throws CodegenException
    {
        IStructuredExternalFile file = table.getFile();
        if (file == null || file.getFileName().length() == 0)
            throw new CodegenException(sStepName + ": the external table " + table.getName() + " has no file");

        String sFile = "'" + file.getFileName().replace("'", "''") + "'";
        if (file.getAccessServer() instanceof IHadoopServer)
        {
            String sRef = seg.getUniqueWorkTableName();
            if (sRef.length() > 8)
                sRef = sRef.substring(0, 8);
            seg.addSourceCode("filename " + sRef + " hadoop " + sFile + ";").newLine(2);
            sFile = sRef;
        }
        return sFile;
    }

    /**
     * The name a DATA step gives the table: the full, quoted-as-needed name of a physical table,
     * with the step's options of the table (its Table Options tab) in parentheses.
     */
    static String getTableName(ICodeSegment seg, ITable table, AbstractDataTransform step, boolean bSource)
    {
        if (!(table instanceof IPhysicalTable))
            return table.getName();
        String sOptions = step.getTableOptionObject((IPhysicalTable)table, false).getTableOptions(bSource, seg.getCurrentServer());
        return ((IPhysicalTable)table).getFullNameQuotedAsNeeded(seg) + (sOptions.length() > 0 ? "(" + sOptions + ")" : "");
    }
}
