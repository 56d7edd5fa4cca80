package com.ralnoro.codegen;

import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;

/**
 * Code of a data transfer step: a DATA step that copies the source table into the target
 * table with the target's mapped columns (the libraries on either side come from the
 * tables' metadata). The step's options go on the DATA statement's output.
 */
public class Transfer
{
    private Transfer()
    {
    }

    /** Appends the transfer's code for the classifier map. */
    public static void executeUtility(CodegenRequest request, ClassifierMap map) throws MdException
    {
        Object source = CodeGenUtil.requireSource(request, map);
        Object target = CodeGenUtil.requireTarget(request, map);
        String sourceRef = CodeGenUtil.getTableRefWithOptions(request, source);
        String targetRef = CodeGenUtil.getTableRef(request, target);
        String options = CodeGenUtil.getOptionsString((com.ralnoro.metadata.CMetadata) target);
        // the step's options are data set options of the target here
        String stepOptions = request.getCurrentStep() != null ? CodeGenUtil.getOptionsString(request.getCurrentStep()) : "";
        if (stepOptions.length() > 0)
            options = (options.length() > 0 ? options + " " : "") + stepOptions;
        MappingCode code = MappingCode.build(CodeGenUtil.getMappings(map, target), "_xfr", true);

        request.addComment("Transfer " + sourceRef + " to " + targetRef);
        request.addLine("data " + code.withOptions(targetRef, options) + ";");
        request.addLine("   set " + sourceRef + ";");
        request.addCode(code.statements.toString());
        request.addLine("run;");
    }
}
