package com.ralnoro.codegen;

import com.ralnoro.metadata.Column;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The code that turns rows of a source into rows of a target by the target's column mappings.
 * Columns copied under their own name are kept; columns copied under another name are renamed;
 * expressions, unmapped columns and second copies of a column are computed into temporary
 * variables (named with the given prefix) that are renamed to the target names on output.
 * <p>
 * The statements (LENGTH, FORMAT and assignments) belong in a DATA step that reads the source;
 * the KEEP= and RENAME= options go on the output data set (or, when nothing is computed, on the
 * source as input options).
 */
class MappingCode
{
    /** Statements that compute the temporary variables. */
    StringBuffer statements = new StringBuffer();
    /** Variables of the program data vector written to the target. */
    List keep = new ArrayList();
    /** Renames old=new applied when the target is written. */
    List renames = new ArrayList();
    /** Whether anything is computed, so a DATA step is needed. */
    boolean computed = false;
    /** Whether the target defines no columns, so every source column passes. */
    boolean passAll = false;

    /**
     * Builds the code for the mappings of one target.
     *
     * @param mappings the {@link CodeGenUtil.Mapping}s of the target's columns
     * @param prefix prefix of the temporary variables, unique within the step
     * @param withFormats whether FORMAT statements for the target columns are wanted
     */
    static MappingCode build(List mappings, String prefix, boolean withFormats)
    {
        MappingCode code = new MappingCode();
        if (mappings.isEmpty())
        {
            code.passAll = true;
            return code;
        }
        Set usedSources = new HashSet();
        int temp = 0;
        for (int i = 0; i < mappings.size(); i++)
        {
            CodeGenUtil.Mapping m = (CodeGenUtil.Mapping) mappings.get(i);
            String target = m.getTargetName();
            Column direct = m.getDirectSource();
            String pdvName;
            if (direct != null && !usedSources.contains(CodeGenUtil.getColumnName(direct).toUpperCase()))
            {
                String source = CodeGenUtil.getColumnName(direct);
                usedSources.add(source.toUpperCase());
                code.keep.add(source);
                if (!source.equalsIgnoreCase(target))
                    code.renames.add(source + "=" + target);
                pdvName = source;
            }
            else
            {
                temp++;
                pdvName = prefix + temp;
                code.computed = true;
                code.statements.append("   length ").append(CodeGenUtil.getLengthSpec(pdvName, m.target)).append(";\n");
                code.statements.append("   ").append(pdvName).append(" = ").append(m.getValueExpression()).append(";\n");
                code.keep.add(pdvName);
                code.renames.add(pdvName + "=" + target);
            }
            String format = CodeGenUtil.getFormatName(m.target.getSASFormat());
            if (withFormats && format != null)
                code.statements.append("   format ").append(pdvName).append(' ').append(format).append(";\n");
        }
        if (withFormats && code.statements.length() > 0)
            code.computed = true;
        return code;
    }

    /** "keep=... rename=(...)" or "" when every column passes. */
    String getKeepRename()
    {
        if (passAll)
            return "";
        StringBuffer sb = new StringBuffer("keep=");
        for (int i = 0; i < keep.size(); i++)
            sb.append(i > 0 ? " " : "").append(keep.get(i));
        if (!renames.isEmpty())
        {
            sb.append(" rename=(");
            for (int i = 0; i < renames.size(); i++)
                sb.append(i > 0 ? " " : "").append(renames.get(i));
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * A data set reference with the keep and rename options and any further options.
     */
    String withOptions(String ref, String moreOptions)
    {
        String opts = getKeepRename();
        if (moreOptions != null && moreOptions.trim().length() > 0)
            opts = (opts.length() > 0 ? opts + " " : "") + moreOptions.trim();
        return opts.length() > 0 ? ref + " (" + opts + ")" : ref;
    }

    /**
     * Writes a DATA step view of the source whose columns are the target's, and answers its
     * name; when nothing is computed no view is needed and the source with input options is
     * answered instead.
     */
    static String mappedSource(CodegenRequest request, List mappings, String sourceRef, String prefix)
    {
        MappingCode code = build(mappings, prefix, false);
        if (!code.computed)
            return code.withOptions(sourceRef, null);
        String view = request.newTempName("mapped");
        request.addLine("data " + code.withOptions(view, null) + " / view=" + view + ";");
        request.addLine("   set " + sourceRef + ";");
        request.addCode(code.statements.toString());
        request.addLine("run;");
        request.addBlankLine();
        return view;
    }
}
