package com.ralnoro.codegen;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;

import java.util.ArrayList;
import java.util.List;

/**
 * Code of an append step: the rows of every source, one after the other, written to the target.
 * Each source's columns are matched to the target's columns by the mappings whose source columns
 * belong to that source; target columns a source does not feed stay missing for its rows.
 */
public class Append
{
    private Append()
    {
    }

    /** Appends the append's code for the classifier map. */
    public static void executeUtility(CodegenRequest request, ClassifierMap map) throws MdException
    {
        AssociationList sources = map.getClassifierSources(false);
        if (sources == null || sources.isEmpty())
            request.fail(map.getName() + " has no source tables.");
        Object target = CodeGenUtil.requireTarget(request, map);
        String targetRef = CodeGenUtil.getTableRef(request, target);
        String targetOptions = CodeGenUtil.getOptionsString((com.ralnoro.metadata.CMetadata) target);

        request.addComment("Append " + sources.size() + " tables into " + targetRef);
        List inputs = new ArrayList();
        for (int i = 0; i < sources.size(); i++)
        {
            Object source = sources.get(i);
            String sourceRef = CodeGenUtil.getTableRefWithOptions(request, source);
            List mappings = CodeGenUtil.getMappings(map, target, source);
            inputs.add(MappingCode.mappedSource(request, mappings, sourceRef, "_app"));
        }
        StringBuffer set = new StringBuffer("   set");
        for (int i = 0; i < inputs.size(); i++)
            set.append("\n      ").append(inputs.get(i));
        request.addLine("data " + targetRef + (targetOptions.length() > 0 ? " (" + targetOptions + ")" : "") + ";");
        request.addLine(set.append(';').toString());
        request.addLine("run;");
    }
}
