package com.ralnoro.codegen;

import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.TableLoaderOptions;

/**
 * Code of an external table loader: reads the source external file (as the file reader does)
 * and loads its rows into the target table by the loader's load technique (as the table loader
 * does).
 */
public class ExternalTableLoaderCG
{
    private ExternalTableLoaderCG()
    {
    }

    /** Appends the external table loader's code for the classifier map. */
    public static void codegen(CodegenRequest request, ClassifierMap map) throws MdException
    {
        Object source = CodeGenUtil.requireSource(request, map);
        Object target = CodeGenUtil.requireTarget(request, map);
        if (!(source instanceof ExternalTable))
            request.fail("The loader " + map.getName() + " reads no external file.");
        String targetRef = CodeGenUtil.getTableRef(request, target);
        request.addComment("Load the external file " + ((ExternalTable) source).getName() + " into " + targetRef);
        String rows = FileReaderCodegen.readExternalFile(request, (ExternalTable) source);
        DBMSLoader.load(request, new TableLoaderOptions(map), rows, target, targetRef,
                        CodeGenUtil.getMappings(map, target));
    }
}
