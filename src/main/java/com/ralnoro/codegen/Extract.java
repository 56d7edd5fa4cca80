package com.ralnoro.codegen;

import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdException;

import java.util.List;

/**
 * Code of an extract step: a PROC SQL query that creates the target from the source with the
 * target's columns (copied, renamed or computed by their mappings) and the rows the row
 * selector's WHERE condition selects. The step's options go on the PROC SQL statement.
 */
public class Extract
{
    private Extract()
    {
    }

    /** Appends the extract's code for the classifier map. */
    public static void executeUtility(CodegenRequest request, ClassifierMap map) throws MdException
    {
        Object source = CodeGenUtil.requireSource(request, map);
        Object target = CodeGenUtil.requireTarget(request, map);
        String sourceRef = CodeGenUtil.getTableRefWithOptions(request, source);
        String targetRef = CodeGenUtil.getTableRefWithOptions(request, target);
        List mappings = CodeGenUtil.getMappings(map, target);
        String where = CodeGenUtil.getWhereClause(map);
        String options = CodeGenUtil.getStepOptions(request);

        request.addComment("Extract " + map.getName() + ": " + sourceRef + " to " + targetRef);
        request.addLine("proc sql" + (options.length() > 0 ? " " + options : "") + ";");
        request.addLine("   create table " + targetRef + " as");
        request.addLine("   select " + selectList(mappings));
        request.addLine("   from " + sourceRef);
        if (where != null)
            request.addLine("   where " + where);
        request.addLine("   ;");
        request.addLine("quit;");
    }

    /** The SELECT list of the target's columns ("*" when the target defines none). */
    static String selectList(List mappings)
    {
        if (mappings.isEmpty())
            return "*";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mappings.size(); i++)
        {
            CodeGenUtil.Mapping m = (CodeGenUtil.Mapping) mappings.get(i);
            if (i > 0)
                sb.append(",\n          ");
            sb.append(selectItem(m));
        }
        return sb.toString();
    }

    /** One SELECT item: the column, its source or its expression, named as the target column. */
    static String selectItem(CodeGenUtil.Mapping m)
    {
        String target = m.getTargetName();
        Column direct = m.getDirectSource();
        StringBuffer item = new StringBuffer();
        if (direct != null)
        {
            String source = CodeGenUtil.getColumnName(direct);
            item.append(source);
            if (!source.equalsIgnoreCase(target))
                item.append(" as ").append(target);
        }
        else
        {
            item.append(m.expression != null ? "(" + m.expression + ")" : CodeGenUtil.getMissingValue(m.target));
            item.append(" as ").append(target);
            if (CodeGenUtil.isCharacter(m.target) && m.target.getSASColumnLength() > 0)
                item.append(" length=").append(m.target.getSASColumnLength());
        }
        String format = CodeGenUtil.getFormatName(m.target.getSASFormat());
        if (format != null)
            item.append(" format=").append(format);
        return item.toString();
    }
}
