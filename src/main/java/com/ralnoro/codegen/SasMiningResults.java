package com.ralnoro.codegen;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MiningResult;

/**
 * Code of a mining results step: a DATA step that reads the source, runs the score code of the
 * chosen mining result on each row and writes the target's mapped columns (source columns and
 * the columns the score code makes).
 */
public class SasMiningResults
{
    private SasMiningResults()
    {
    }

    /** Appends the scoring code for the classifier map. */
    public static void executeUtility(CodegenRequest request, ClassifierMap map) throws MdException
    {
        Object source = CodeGenUtil.requireSource(request, map);
        Object target = CodeGenUtil.requireTarget(request, map);
        MiningResult result = findMiningResult(map);
        if (result == null)
            request.fail("The mining results step " + map.getName() + " has no mining result.");
        String score = CodeGenUtil.getCodeText(result.getSourceCode());
        if (score == null || score.trim().length() == 0)
            request.fail("The mining result " + result.getName() + " has no score code.");
        String sourceRef = CodeGenUtil.getTableRefWithOptions(request, source);
        String targetRef = CodeGenUtil.getTableRef(request, target);
        String targetOptions = CodeGenUtil.getOptionsString((com.ralnoro.metadata.CMetadata) target);
        MappingCode code = MappingCode.build(CodeGenUtil.getMappings(map, target), "_mr", true);

        request.addComment("Score " + sourceRef + " with the mining result " + result.getName());
        request.addLine("data " + code.withOptions(targetRef, targetOptions) + ";");
        request.addLine("   set " + sourceRef + ";");
        request.addCodeLines(score);
        request.addCode(code.statements.toString());
        request.addLine("run;");
    }

    /** The mining result among the map's source specifications, or null. */
    static MiningResult findMiningResult(ClassifierMap map)
    {
        AssociationList specs = map.getSourceSpecifications();
        for (int i = 0; specs != null && i < specs.size(); i++)
        {
            if (specs.get(i) instanceof MiningResult)
                return (MiningResult) specs.get(i);
        }
        return null;
    }
}
