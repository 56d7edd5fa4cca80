package com.ralnoro.wadmin.transforms.contentreaders;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.TransformationStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Code of a SAS library contents step: the members of the step's input library (all libraries when
 * it has none), as the SAS dictionary lists them, into the step's target, a view unless the target
 * is a table.
 */
final class SASLibraryContentsCodeGen {

    private SASLibraryContentsCodeGen() {
    }

    /** Appends the step's code for the classifier map. */
    static void executeUtility(CodegenRequest request, ClassifierMap map) {
        Object target = CodeGenUtil.requireTarget(request, map);
        String sTarget = CodeGenUtil.getTableRef(request, target);
        String sMemberType = (target instanceof com.ralnoro.metadata.CMetadata)
            ? ((com.ralnoro.metadata.CMetadata) target).getAttribute("MemberType") : null;
        boolean bTable = "DATA".equalsIgnoreCase(sMemberType) || "TABLE".equalsIgnoreCase(sMemberType);
        SASLibrary lib = findLibrary(request, map);
        String sLibref = (lib == null || lib.getLibref() == null) ? null : lib.getLibref().trim().toUpperCase();

        request.addComment("Contents of " + (sLibref == null ? "all libraries" : "the library " + sLibref) + " into " + sTarget);
        if (lib != null)
            request.useLibrary(lib);
        request.addLine("proc sql;");
        request.addLine("   create " + (bTable ? "table " : "view ") + sTarget + " as");
        request.addLine("   select * from dictionary.tables"
                        + (sLibref == null ? ";" : ""));
        if (sLibref != null)
            request.addLine("   where libname = " + CodeGenUtil.quote(sLibref) + ";");
        request.addLine("quit;");
    }

    /** The library among the map's sources or the step's transformation sources, or null. */
    private static SASLibrary findLibrary(CodegenRequest request, ClassifierMap map) {
        List candidates = new ArrayList(map.getClassifierSources(false));
        TransformationStep step = request.getCurrentStep();
        AssociationList stepSources = (step == null) ? null : step.getTransformationSources(false);
        if (stepSources != null)
            candidates.addAll(stepSources);
        for (int i = 0; i < candidates.size(); i++) {
            if (candidates.get(i) instanceof SASLibrary)
                return (SASLibrary) candidates.get(i);
        }
        return null;
    }
}
