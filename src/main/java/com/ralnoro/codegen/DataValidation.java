/*
 * Generates SAS code for a data validation step that routes the mapped source rows to the target,
 * error and exception tables. executeUtility reads the four check types through
 * DataValidationMetadataHandler. It first emits a sort-and-flag pass for each duplicate check on
 * source rows, then builds one DATA step: its body of IF blocks comes from the checks, and a
 * first-row block declares the hash lookups. One counter, lookups, numbers every hash object
 * across invalid, target-duplicate and translation checks, so each gets a distinct name. The
 * per-row variables etls_error, etls_exception, etls_drop and etls_message carry each row's
 * verdict to the OUTPUT statements at the end.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PhysicalTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Code of a data validation step. The source rows, mapped to the target's columns, pass the
 * step's checks (see {@link DataValidationMetadataHandler}) in one DATA step:
 * <ul>
 * <li>missing: a missing value of the column;</li>
 * <li>invalid: a value not found in the lookup column (blanks count as valid when so set);</li>
 * <li>duplicate: a row whose key columns repeat an earlier source row, or a row of the target
 * table;</li>
 * <li>custom: a condition, with value assignments (expressions or translations through a table),
 * exception flag and action for each outcome.</li>
 * </ul>
 * A failed check runs its action: move the row to the error table, write it to the exception
 * table, change the value, abort, or write a message. Rows not moved go to the target. The
 * error and exception tables are the classifier map's transformation targets (first and second)
 * or WORK tables named after the target.
 */
public class DataValidation
{
    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private DataValidation()
    {
    }

    /** Appends the data validation code for the classifier map. */
    public static void executeUtility(CodegenRequest request, ClassifierMap map) throws MdException
    {
        Object source = CodeGenUtil.requireSource(request, map);
        Object target = CodeGenUtil.requireTarget(request, map);
        String sourceRef = CodeGenUtil.getTableRefWithOptions(request, source);
        String targetRef = CodeGenUtil.getTableRef(request, target);
        // The error table is the first physical transformation target and the exception table the
        // second; a missing one falls back to a WORK name.
        String errorRef = validationTable(request, map, 0, targetRef, "err");
        String exceptionRef = validationTable(request, map, 1, targetRef, "exc");
        List targetColumns = CodeGenUtil.getColumns(target);

        request.addComment("Validate " + sourceRef + " into " + targetRef);
        // data names the mapped rows; the duplicate passes below may replace it with their
        // flagged, sorted copies.
        String data = MappingCode.mappedSource(request, CodeGenUtil.getMappings(map, target), sourceRef, "_dv");

        DataValidationMetadataHandler missingH = handler(map, DataValidationMetadataHandler.MISSING);
        DataValidationMetadataHandler invalidH = handler(map, DataValidationMetadataHandler.INVALID);
        DataValidationMetadataHandler dupH = handler(map, DataValidationMetadataHandler.DUPLICATE);
        DataValidationMetadataHandler customH = handler(map, DataValidationMetadataHandler.CUSTOM);
        List missing = missingH.getMetadataValues();
        List invalid = invalidH.getMetadataValues();
        List duplicate = dupH.getMetadataValues();
        List custom = customH.getMetadataValues();

        // duplicates among the source rows are flagged in a sorted pass each
        List dupFlags = new ArrayList();
        // Each duplicate check on source rows gets its own sort. data is chained so the next pass
        // reads the previous flagged set, and the final DATA step sees every flag.
        for (int i = 0; i < duplicate.size(); i++)
        {
            List row = (List) duplicate.get(i);
            String keys = columnList((List) row.get(dupH.getColumnListIndex()));
            // Checks against the target table are skipped here; they are handled below with a hash
            // lookup.
            if (keys.length() == 0 || DataValidationMetadataHandler.TABLE_TARGET.equals(row.get(dupH.getTableIndex())))
                continue;
            // The flag takes the check's position, not a count of flags, so skipped checks leave
            // gaps, such as etls_dup1 and etls_dup3.
            String flag = "etls_dup" + (i + 1);
            String sorted = request.newTempName("dvdup");
            String[] k = keys.split(" ");
            request.addLine("proc sort data=" + data + " out=" + sorted + ";");
            request.addLine("   by " + keys + ";");
            request.addLine("run;");
            request.addLine("data " + sorted + ";");
            request.addLine("   set " + sorted + ";");
            request.addLine("   by " + keys + ";");
            // After sorting by all the keys, FIRST. of the last key is true on the first row of
            // each full key combination. For example, with keys "a b", the rows (1,x), (1,x) and
            // (1,y) get flags 0, 1 and 0.
            request.addLine("   " + flag + " = not first." + k[k.length - 1] + ";");
            request.addLine("run;");
            data = sorted;
            dupFlags.add(flag);
        }

        String keep = columnList(targetColumns);
        // The target's columns are kept. With none listed, the etls_ working variables are dropped
        // instead. The error and exception tables also keep etls_message.
        String keepOpt = keep.length() > 0 ? "keep=" + keep : "drop=etls_:";
        request.addLine("data " + targetRef + " (" + keepOpt + ")");
        request.addLine("     " + errorRef + " (" + keepOpt + (keep.length() > 0 ? " etls_message" : "") + ")");
        request.addLine("     " + exceptionRef + " (" + keepOpt + (keep.length() > 0 ? " etls_message" : "") + ");");
        // The LENGTH comes before SET, so etls_message is a 200-byte character variable.
        request.addLine("   length etls_message $ 200;");
        StringBuffer body = new StringBuffer();
        StringBuffer init = new StringBuffer();
        int lookups = 0;

        for (int i = 0; i < missing.size(); i++)
        {
            List row = (List) missing.get(i);
            Column col = (Column) row.get(missingH.getColumnIndex());
            if (col == null)
                continue;
            String name = CodeGenUtil.getColumnName(col);
            body.append("   if missing(").append(name).append(") then do;\n");
            body.append(action((String) row.get(missingH.getActionIndex()), name,
                               (String) row.get(missingH.getExpressionIndex()), "Missing value in " + name));
            body.append("   end;\n");
        }

        for (int i = 0; i < invalid.size(); i++)
        {
            List row = (List) invalid.get(i);
            Column col = (Column) row.get(invalidH.getColumnIndex());
            Column lookupCol = (Column) row.get(invalidH.getLookupColumnIndex());
            Object lookupTable = row.get(invalidH.getLookupTableIndex());
            // An invalid check missing its column, its lookup column or its lookup table produces
            // no code.
            if (col == null || lookupCol == null || lookupTable == null)
                continue;
            lookups++;
            String name = CodeGenUtil.getColumnName(col);
            String hash = "etls_lk" + lookups;
            String lookupRef = CodeGenUtil.getTableRef(request, lookupTable);
            String lookupName = CodeGenUtil.getColumnName(lookupCol);
            // The hash is loaded from the lookup table with only the lookup column, renamed to the
            // checked column's name, so defineKey and check() use the row's current value. For
            // example, lookup column CODE and checked column STATUS give keep=CODE
            // rename=(CODE=STATUS).
            init.append("      declare hash ").append(hash).append("(dataset: \"").append(lookupRef)
                .append("(keep=").append(lookupName);
            if (!lookupName.equalsIgnoreCase(name))
                init.append(" rename=(").append(lookupName).append('=').append(name).append(')');
            init.append(")\");\n");
            init.append("      ").append(hash).append(".defineKey(\"").append(name).append("\");\n");
            init.append("      ").append(hash).append(".defineDone();\n");
            // When blanks count as valid, a missing value skips the lookup and so never fails the
            // check.
            boolean blanksValid = "Yes".equalsIgnoreCase((String) row.get(invalidH.getBlanksIndex()));
            body.append("   if ").append(blanksValid ? "not missing(" + name + ") and " : "")
                .append(hash).append(".check() ne 0 then do;\n");
            body.append(action((String) row.get(invalidH.getActionIndex()), name,
                               (String) row.get(invalidH.getExpressionIndex()), "Invalid value in " + name));
            body.append("   end;\n");
        }

        // flag walks dupFlags in the order the first loop filled it. Both loops skip empty key
        // lists and send target-table checks elsewhere, so each source-row check meets its own
        // flag.
        int flag = 0;
        for (int i = 0; i < duplicate.size(); i++)
        {
            List row = (List) duplicate.get(i);
            String keys = columnList((List) row.get(dupH.getColumnListIndex()));
            if (keys.length() == 0)
                continue;
            String condition;
            if (DataValidationMetadataHandler.TABLE_TARGET.equals(row.get(dupH.getTableIndex())))
            {
                lookups++;
                String hash = "etls_lk" + lookups;
                init.append("      declare hash ").append(hash).append("(dataset: \"").append(targetRef)
                    .append("(keep=").append(keys).append(")\");\n");
                // The space-separated keys become a quoted argument list: "a b" gives
                // defineKey("a", "b"). check() returns 0 when the row's keys already exist in the
                // target.
                init.append("      ").append(hash).append(".defineKey(\"").append(keys.replaceAll(" ", "\", \""))
                    .append("\");\n");
                init.append("      ").append(hash).append(".defineDone();\n");
                condition = hash + ".check() = 0";
            }
            else
            {
                condition = (String) dupFlags.get(flag++);
            }
            String act = (String) row.get(dupH.getActionIndex());
            body.append("   if ").append(condition).append(" then do;\n");
            // Removing duplicates only sets etls_drop, so the row leaves before any OUTPUT. Other
            // actions get no column, so a change-value action writes only the message.
            if (DataValidationMetadataHandler.ACTION_REMOVE_DUPLICATES.equals(act))
                body.append("      etls_drop = 1;\n");
            else
                body.append(action(act, null, null, "Duplicate key " + keys));
            body.append("   end;\n");
        }

        for (int i = 0; i < custom.size(); i++)
        {
            List row = (List) custom.get(i);
            String condition = (String) row.get(customH.getConditionIndex());
            // A custom check with a blank condition produces no code.
            if (condition == null || condition.trim().length() == 0)
                continue;
            String name = (String) row.get(customH.getNameIndex());
            // The condition is inserted as written. The true outcome (side 1) goes in the THEN
            // block and the false outcome (side 0) in the ELSE block.
            body.append("   if (").append(condition.trim()).append(") then do;\n");
            lookups = outcome(request, body, init, customH, row, 1, name, lookups);
            body.append("   end;\n   else do;\n");
            lookups = outcome(request, body, init, customH, row, 0, name, lookups);
            body.append("   end;\n");
        }

        // The block runs once, on the first iteration before SET reads a row, so each hash is
        // declared and loaded once. It is emitted only when some check declared a hash.
        if (init.length() > 0)
        {
            request.addLine("   if _n_ = 1 then do;");
            request.addCode(init.toString());
            request.addLine("   end;");
        }
        request.addLine("   set " + data + ";");
        // Each row starts with zero flags and a blank message, which the checks can only set.
        request.addLine("   etls_error = 0;");
        request.addLine("   etls_exception = 0;");
        request.addLine("   etls_drop = 0;");
        request.addLine("   etls_message = ' ';");
        request.addCode(body.toString());
        // Dropped rows are written nowhere. Error rows go to the error table instead of the
        // target. Exception rows are written to the exception table as well as to the target or
        // error table.
        request.addLine("   if etls_drop then return;");
        request.addLine("   if etls_error then output " + errorRef + ";");
        request.addLine("   else output " + targetRef + ";");
        request.addLine("   if etls_exception then output " + exceptionRef + ";");
        request.addLine("run;");
    }

    /** The code of one outcome (1 true, 0 false) of a custom check. */
    private static int outcome(CodegenRequest request, StringBuffer body, StringBuffer init,
                               DataValidationMetadataHandler h, List row, int side, String name, int lookups)
    {
        // side selects from the [false, true] index pairs. The updated counter is returned so the
        // caller keeps numbering hashes.
        List assigns = (List) row.get(h.getAssignIndex()[side]);
        for (int a = 0; assigns != null && a < assigns.size(); a++)
        {
            List as = (List) assigns.get(a);
            Column col = (Column) as.get(h.getColumnIndex());
            if (col == null)
                continue;
            String colName = CodeGenUtil.getColumnName(col);
            // For a translation, the hash is keyed on the renamed from-column and returns the
            // renamed to-column. The compiled-only IF 0 THEN SET defines those renamed variables
            // in the step without reading any rows.
            if (DataValidationMetadataHandler.META_TRANSLATION.equals(as.get(h.getMetaTypeIndex())))
            {
                Object table = as.get(h.getTransTableIndex());
                Column from = (Column) as.get(h.getTransFromIndex());
                Column to = (Column) as.get(h.getTransToIndex());
                if (table == null || from == null || to == null)
                    continue;
                lookups++;
                String hash = "etls_lk" + lookups;
                String tableRef = CodeGenUtil.getTableRef(request, table);
                String fromName = CodeGenUtil.getColumnName(from);
                String toName = CodeGenUtil.getColumnName(to);
                String options = "(keep=" + fromName + " " + toName + " rename=(" + fromName + "=" + hash + "_from "
                    + toName + "=" + hash + "_to))";
                init.append("      if 0 then set ").append(tableRef).append(options).append(";\n");
                init.append("      declare hash ").append(hash).append("(dataset: \"").append(tableRef)
                    .append(options).append("\");\n");
                init.append("      ").append(hash).append(".defineKey(\"").append(hash).append("_from\");\n");
                init.append("      ").append(hash).append(".defineData(\"").append(hash).append("_to\");\n");
                init.append("      ").append(hash).append(".defineDone();\n");
                // The column's value is copied into the key variable, and a found entry replaces
                // the column with its translation. A miss can set a default value, raise the
                // exception flag, or both.
                body.append("      ").append(hash).append("_from = ").append(colName).append(";\n");
                body.append("      if ").append(hash).append(".find() = 0 then ").append(colName).append(" = ")
                    .append(hash).append("_to;\n");
                // Boolean.TRUE.equals treats null or any non-Boolean value as false.
                boolean setValue = Boolean.TRUE.equals(as.get(h.getTransSetValueToFlagIndex()));
                boolean exception = Boolean.TRUE.equals(as.get(h.getTransExceptionIndex()));
                if (setValue || exception)
                {
                    body.append("      else do;\n");
                    if (setValue)
                        body.append("         ").append(colName).append(" = ")
                            .append(literal((String) as.get(h.getTransSetValueToIndex()), col)).append(";\n");
                    if (exception)
                        body.append("         etls_exception = 1;\n");
                    body.append("      end;\n");
                }
            }
            else
            {
                // An expression assignment becomes "column = expression"; a blank expression is
                // skipped.
                String expr = (String) as.get(h.getExpressionIndex());
                if (expr != null && expr.trim().length() > 0)
                    body.append("      ").append(colName).append(" = ").append(expr.trim()).append(";\n");
            }
        }
        if (Boolean.TRUE.equals(row.get(h.getExceptionIndex()[side])))
            body.append("      etls_exception = 1;\n");
        String act = (String) row.get(h.getCustomActionIndex()[side]);
        // A null action or "No action" adds nothing beyond the assignments and the exception flag.
        if (act != null && !DataValidationMetadataHandler.ACTION_NONE.equals(act))
            body.append(action(act, null, null, "Custom validation " + name + (side == 1 ? " true" : " false")));
        return lookups;
    }

    /** The statements of an action. */
    private static String action(String action, String column, String expression, String message)
    {
        StringBuffer sb = new StringBuffer();
        // The message is set before any action statement, so the error and exception rows carry
        // it.
        sb.append("      etls_message = ").append(CodeGenUtil.quote(message)).append(";\n");
        // Actions are matched by exact text. An unknown action, or change-value without a column
        // or a non-blank expression, yields only the message line.
        if (DataValidationMetadataHandler.ACTION_ERROR_TABLE.equals(action))
            sb.append("      etls_error = 1;\n");
        else if (DataValidationMetadataHandler.ACTION_EXCEPTION_TABLE.equals(action))
            sb.append("      etls_exception = 1;\n");
        else if (DataValidationMetadataHandler.ACTION_CHANGE_VALUE.equals(action) && column != null
                 && expression != null && expression.trim().length() > 0)
            sb.append("      ").append(column).append(" = ").append(expression.trim()).append(";\n");
        else if (DataValidationMetadataHandler.ACTION_ABORT.equals(action))
            sb.append("      put \"ERROR: \" etls_message;\n      abort;\n");
        else if (DataValidationMetadataHandler.ACTION_LOG.equals(action))
            sb.append("      put \"WARNING: \" etls_message _n_=;\n");
        return sb.toString();
    }

    private static String literal(String value, Column col)
    {
        // A null value becomes the column's missing value. Character columns get a quoted literal;
        // other values are trimmed and inserted raw.
        if (value == null)
            return CodeGenUtil.getMissingValue(col);
        return CodeGenUtil.isCharacter(col) ? CodeGenUtil.quote(value) : value.trim();
    }

    private static String columnList(List columns)
    {
        // Entries that are not Columns are ignored; the names are joined with single spaces.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; columns != null && i < columns.size(); i++)
        {
            if (columns.get(i) instanceof Column)
                sb.append(sb.length() > 0 ? " " : "").append(CodeGenUtil.getColumnName((Column) columns.get(i)));
        }
        return sb.toString();
    }

    private static DataValidationMetadataHandler handler(ClassifierMap map, String type)
    {
        // Each handler reads only its own validation type from this map.
        DataValidationMetadataHandler h = new DataValidationMetadataHandler(type);
        h.setClassifierMap(map);
        return h;
    }

    /** The error (0) or exception (1) table: a transformation target of the map, else WORK. */
    private static String validationTable(CodegenRequest request, ClassifierMap map, int which, String targetRef,
                                          String suffix)
    {
        AssociationList tables = map.getTransformationTargets();
        List physical = new ArrayList();
        for (int i = 0; tables != null && i < tables.size(); i++)
        {
            // Only physical tables count, so index 0 and index 1 refer to the first and second
            // physical targets.
            if (tables.get(i) instanceof PhysicalTable)
                physical.add(tables.get(i));
        }
        if (which < physical.size())
            return CodeGenUtil.getTableRef(request, physical.get(which));
        String member = targetRef.substring(targetRef.indexOf('.') + 1);
        // The member is cut to 27 characters before adding "_" and the three-letter suffix. For
        // example, a 30-character member gives 27 + 1 + 3 = 31 characters, within SAS's
        // 32-character limit.
        return CodeGenUtil.WORK + "." + SasName.toValid(member.length() > 27 ? member.substring(0, 27) : member)
            + "_" + suffix;
    }
}
