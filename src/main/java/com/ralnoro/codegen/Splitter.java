package com.ralnoro.codegen;

import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.RowSelector;

import java.util.List;

/**
 * Code of one output of a splitter step: a DATA step that writes the rows of the source that
 * its row selector chooses into the output's target, with the target's mapped columns. The row
 * selector chooses all rows, the rows meeting its condition, or runs its user-defined
 * statements.
 */
public class Splitter
{
    private Splitter()
    {
    }

    /** Appends the code of the splitter output the classifier map describes. */
    public static void executeUtility(CodegenRequest request, ClassifierMap map) throws MdException
    {
        Object source = CodeGenUtil.requireSource(request, map);
        Object target = CodeGenUtil.requireTarget(request, map);
        String sourceRef = CodeGenUtil.getTableRefWithOptions(request, source);
        String targetRef = CodeGenUtil.getTableRef(request, target);
        String targetOptions = CodeGenUtil.getOptionsString((com.ralnoro.metadata.CMetadata) target);
        MappingCode code = MappingCode.build(CodeGenUtil.getMappings(map, target), "_spl", true);

        RowSelector selector = CodeGenUtil.getRowSelector(map);
        String kind = selector != null && selector.getRowsSelected() != null
            ? selector.getRowsSelected().trim().toUpperCase() : "A";
        String text = CodeGenUtil.getRowSelectorText(selector, map);

        request.addComment("Splitter output " + map.getName() + ": " + sourceRef + " to " + targetRef);
        request.addLine("data " + code.withOptions(targetRef, targetOptions) + ";");
        request.addLine("   set " + sourceRef + ";");
        request.addCode(code.statements.toString());
        if (text != null && kind.startsWith("U"))
        {
            request.addCode(indent(text));
        }
        else if (text != null && (kind.startsWith("R") || kind.startsWith("1")))
        {
            request.addLine("   if " + text + ";");
        }
        request.addLine("run;");
    }

    static String indent(String text)
    {
        StringBuffer sb = new StringBuffer();
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < lines.length; i++)
            sb.append("   ").append(lines[i]).append('\n');
        return sb.toString();
    }
}
