package com.ralnoro.codegen;

import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.metadata.EFIDataModel;

/**
 * Code of a file reader: the DATA step that reads the external file the source external table
 * describes (its file, record layout and informats, as the external file's data model builds
 * it; user-written access code as written), then the target gets the file's columns by its
 * mappings.
 */
public class FileReaderCodegen
{
    private FileReaderCodegen()
    {
    }

    /** Appends the file reader's code for the classifier map. */
    public static void executeUtility(CodegenRequest request, ClassifierMap map) throws MdException
    {
        Object source = CodeGenUtil.requireSource(request, map);
        Object target = CodeGenUtil.requireTarget(request, map);
        if (!(source instanceof ExternalTable))
            request.fail("The file reader " + map.getName() + " reads no external file.");
        String targetRef = CodeGenUtil.getTableRef(request, target);
        String targetOptions = CodeGenUtil.getOptionsString((com.ralnoro.metadata.CMetadata) target);

        request.addComment("Read the external file " + ((ExternalTable) source).getName() + " into " + targetRef);
        String rows = readExternalFile(request, (ExternalTable) source);
        MappingCode code = MappingCode.build(CodeGenUtil.getMappings(map, target), "_frd", true);
        request.addLine("data " + code.withOptions(targetRef, targetOptions) + ";");
        request.addLine("   set " + rows + ";");
        request.addCode(code.statements.toString());
        request.addLine("run;");
    }

    /**
     * Appends the code that reads an external file and answers the data set holding its rows.
     */
    static String readExternalFile(CodegenRequest request, ExternalTable table)
    {
        EFIDataModel model = new EFIDataModel();
        model.setExternalTable(table);
        model.populateStore();
        String rows = request.newTempName("file");
        if (model.isUserWritten())
        {
            request.addCodeLines(model.getDataStep("").toString());
            request.addLine("data " + rows + " / view=" + rows + ";");
            request.addLine("   set &syslast;");
            request.addLine("run;");
            return rows;
        }
        request.addCodeLines(model.getDataStep(rows).toString());
        return rows;
    }
}
