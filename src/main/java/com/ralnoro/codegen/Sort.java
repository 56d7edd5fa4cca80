package com.ralnoro.codegen;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.OrderByClause;
import com.ralnoro.metadata.Select;

import java.util.List;

/**
 * Code of a sort step: PROC SORT of the source into the target, BY the columns of the select's
 * ORDER BY clause (a column whose sort order starts with "D" sorts descending). The target's
 * columns come from their mappings: copied and renamed columns through KEEP= and RENAME=, and
 * computed columns through a DATA step view that is sorted instead of the source. The step's
 * options go on the PROC SORT statement.
 */
public class Sort
{
    private Sort()
    {
    }

    /** Appends the sort's code for the classifier map. */
    public static void executeUtility(CodegenRequest request, ClassifierMap map) throws MdException
    {
        Object source = CodeGenUtil.requireSource(request, map);
        Object target = CodeGenUtil.requireTarget(request, map);
        String sourceRef = CodeGenUtil.getTableRefWithOptions(request, source);
        String targetRef = CodeGenUtil.getTableRef(request, target);
        String targetOptions = CodeGenUtil.getOptionsString((com.ralnoro.metadata.CMetadata) target);
        List mappings = CodeGenUtil.getMappings(map, target);
        String by = byList(map);
        if (by.length() == 0)
            request.fail("The sort " + map.getName() + " has no sort columns.");
        String options = CodeGenUtil.getStepOptions(request);

        request.addComment("Sort " + sourceRef + " into " + targetRef + " by " + by);
        MappingCode code = MappingCode.build(mappings, "_srt", false);
        String data = sourceRef;
        if (code.computed)
        {
            // computed columns are made in a view that keeps the source columns for BY
            data = request.newTempName("sortv");
            request.addLine("data " + data + " / view=" + data + ";");
            request.addLine("   set " + sourceRef + ";");
            request.addCode(code.statements.toString());
            request.addLine("run;");
            request.addBlankLine();
        }
        request.addLine("proc sort data=" + data + " out=" + code.withOptions(targetRef, targetOptions)
                        + (options.length() > 0 ? " " + options : "") + ";");
        request.addLine("   by " + by + ";");
        request.addLine("run;");
    }

    /** The BY list from the first ORDER BY clause of the select. */
    static String byList(ClassifierMap map)
    {
        StringBuffer sb = new StringBuffer();
        if (!(map instanceof Select))
            return "";
        AssociationList clauses = ((Select) map).getOrderByForSelects(false);
        if (clauses == null || clauses.isEmpty() || !(clauses.get(0) instanceof OrderByClause))
            return "";
        AssociationList columns = ((OrderByClause) clauses.get(0)).getColumns(false);
        // the Sort By tab keeps each column's order, in sequence, in the clause's SortOrders
        String orders = ((OrderByClause) clauses.get(0)).getAttribute("SortOrders");
        String[] clauseOrders = orders == null || orders.trim().length() == 0 ? new String[0] : orders.trim().split("\\s+");
        for (int i = 0; columns != null && i < columns.size(); i++)
        {
            if (!(columns.get(i) instanceof Column))
                continue;
            Column col = (Column) columns.get(i);
            String order = i < clauseOrders.length ? clauseOrders[i] : col.getSortOrder();
            if (sb.length() > 0)
                sb.append(' ');
            if (order != null && order.trim().toUpperCase().startsWith("D"))
                sb.append("descending ");
            sb.append(CodeGenUtil.getColumnName(col));
        }
        return sb.toString();
    }
}
