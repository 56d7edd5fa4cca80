package com.ralnoro.codegen;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.metadata.EFIDataModel;

import java.util.List;

/**
 * Code of a file writer: a DATA _NULL_ step that writes the source's rows, mapped to the target
 * external table's columns, to the external file: delimited files with the file's delimiters,
 * fixed-width files at each column's begin position, each value in its column's format.
 */
public class FileWriterCodegen
{
    private FileWriterCodegen()
    {
    }

    /** Appends the file writer's code for the classifier map. */
    public static void codegen(CodegenRequest request, ClassifierMap map) throws MdException
    {
        Object source = CodeGenUtil.requireSource(request, map);
        ExternalTable file = findExternalTarget(map);
        if (file == null)
            request.fail("The file writer " + map.getName() + " has no external file to write.");
        String sourceRef = CodeGenUtil.getTableRefWithOptions(request, source);

        EFIDataModel model = new EFIDataModel();
        model.setExternalTable(file);
        model.populateStore();
        String path = model.getFilename();
        if (path == null || path.trim().length() == 0)
            request.fail("The external file " + file.getName() + " names no file.");

        List mappings = CodeGenUtil.getMappings(map, file);
        request.addComment("Write " + sourceRef + " to the file " + path.trim());
        String data = MappingCode.mappedSource(request, mappings, sourceRef, "_fwr");

        StringBuffer fileStmt = new StringBuffer("   file ").append(CodeGenUtil.quote(path.trim()));
        if (model.isDelimited())
            fileStmt.append(" dlm=").append(delimiterLiteral(model.getDelimiterValue())).append(" dsd");
        if (model.getLogicalRecordLength() > 0)
            fileStmt.append(" lrecl=").append(model.getLogicalRecordLength());

        request.addLine("data _null_;");
        request.addLine("   set " + data + ";");
        request.addLine(fileStmt.append(';').toString());
        request.addLine("   put " + putList(CodeGenUtil.getColumns(file), model.isFixedWidth()) + ";");
        request.addLine("run;");
    }

    /** The external table among the map's targets (or transformation targets), or null. */
    static ExternalTable findExternalTarget(ClassifierMap map)
    {
        AssociationList targets = map.getClassifierTargets(false);
        for (int i = 0; targets != null && i < targets.size(); i++)
        {
            if (targets.get(i) instanceof ExternalTable)
                return (ExternalTable) targets.get(i);
        }
        targets = map.getTransformationTargets();
        for (int i = 0; targets != null && i < targets.size(); i++)
        {
            if (targets.get(i) instanceof ExternalTable)
                return (ExternalTable) targets.get(i);
        }
        return null;
    }

    /** The PUT list: each column with its format, at its begin position for fixed width. */
    static String putList(List columns, boolean fixedWidth)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < columns.size(); i++)
        {
            Column col = (Column) columns.get(i);
            if (sb.length() > 0)
                sb.append(' ');
            Integer begin = col.getBeginPosition();
            if (fixedWidth && begin != null && begin.intValue() > 0)
                sb.append('@').append(begin).append(' ');
            sb.append(CodeGenUtil.getColumnName(col));
            String format = CodeGenUtil.getFormatName(col.getSASFormat());
            if (format != null)
                sb.append(fixedWidth ? " " : " :").append(format);
        }
        return sb.toString();
    }

    /** The delimiters as a SAS literal; a tab becomes '09'x. */
    static String delimiterLiteral(String delimiters)
    {
        if (delimiters == null || delimiters.length() == 0)
            return "','";
        if (delimiters.indexOf('\t') >= 0)
        {
            String rest = delimiters.replaceAll("\t", "");
            if (rest.length() == 0)
                return "'09'x";
            StringBuffer hex = new StringBuffer("'");
            for (int i = 0; i < delimiters.length(); i++)
                hex.append(Integer.toHexString(0x100 | delimiters.charAt(i)).substring(1));
            return hex.append("'x").toString();
        }
        return "'" + delimiters.replaceAll("'", "''").replaceAll("\t", "") + "'";
    }
}
