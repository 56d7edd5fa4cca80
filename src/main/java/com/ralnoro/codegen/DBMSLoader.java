/*
 * Generates SAS code that loads mapped source rows into a target table, choosing among append, an
 * update matched by index or by key columns, empty-then-append, and full replacement. codegen
 * resolves the source, the target, their references and the column mappings, then hands off to
 * load, which also takes an externally built TableLoaderOptions. load decides once whether to drop
 * indexes, emits the chosen branch into the request, and recreates the indexes at the end only
 * when it dropped them. update and keyList supply the MODIFY logic and its BY columns, and
 * replaceOrOutput ends each MODIFY step.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.Index;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.UniqueKey;
import com.ralnoro.workspace.TableLoaderOptions;

import java.util.List;
import java.util.Vector;

/**
 * Code of a table loader: loads the source's rows, mapped to the target's columns, into the
 * target table by the loader's load technique (its {@link TableLoaderOptions}):
 * <ul>
 * <li>refresh: the target is replaced (drop) or emptied first and appended to (truncate);</li>
 * <li>append: the rows are added with PROC APPEND;</li>
 * <li>update: existing rows matched by the key columns (or the chosen index) are replaced and
 * new rows added, with a MODIFY statement.</li>
 * </ul>
 * When asked, the target's indexes are dropped before the load and created again after it,
 * unless the update matches rows by a named index.
 */
public class DBMSLoader
{
    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private DBMSLoader()
    {
    }

    /** Appends the loader's code for the classifier map. */
    public static void codegen(CodegenRequest request, ClassifierMap map) throws MdException
    {
        Object source = CodeGenUtil.requireSource(request, map);
        Object target = CodeGenUtil.requireTarget(request, map);
        // Only the source reference carries table options here; the target's options are added
        // later, and only in the replace branch.
        String sourceRef = CodeGenUtil.getTableRefWithOptions(request, source);
        String targetRef = CodeGenUtil.getTableRef(request, target);
        // Mappings are taken relative to the target, so the mapped rows have the target's column
        // names.
        List mappings = CodeGenUtil.getMappings(map, target);
        load(request, new TableLoaderOptions(map), sourceRef, target, targetRef, mappings);
    }

    /**
     * Loads rows into a target: shared by the table loader and the external table loader.
     */
    static void load(CodegenRequest request, TableLoaderOptions opts, String sourceRef, Object target,
                     String targetRef, List mappings)
    {
        // upper trims and upper-cases, and turns null into an empty string, so the indexOf tests
        // below never meet null.
        String loadType = upper(opts.getLoadType());
        String truncate = upper(opts.getTruncateValue());
        String targetOptions = CodeGenUtil.getOptionsString((com.ralnoro.metadata.CMetadata) target);
        // Mirrors the KEY= branch of update: an update or modify load without APPEND, an update
        // type containing KEY, and a non-blank index name. For example, load type "Update", update
        // type "Key" and index "custid" give true; with a blank index, update falls back to BY
        // keys instead.
        boolean keyedUpdate = loadType.indexOf("APPEND") < 0
            && (loadType.indexOf("UPDATE") >= 0 || loadType.indexOf("MODIFY") >= 0)
            && upper(opts.getUpdateType()).indexOf("KEY") >= 0
            && opts.getIndex() != null && opts.getIndex().trim().length() > 0;
        // Indexes are dropped only when the option is on, the target is a PhysicalTable with at
        // least one index, and the update is not matched through an index, since MODIFY KEY= needs
        // that index during the step.
        boolean dropIndexes = opts.getDropIndex() && target instanceof PhysicalTable
            && !((PhysicalTable) target).getIndexes().isEmpty() && !keyedUpdate;

        if (dropIndexes)
            dropIndexes(request, targetRef);

        // The tests run in order: APPEND wins over UPDATE or MODIFY, and the truncate value is
        // read only when the load type names neither, so an append load ignores it.
        if (loadType.indexOf("APPEND") >= 0)
        {
            request.addComment("Append the rows to " + targetRef);
            String data = MappingCode.mappedSource(request, mappings, sourceRef, "_ld");
            // FORCE lets PROC APPEND run even when the data set's variables differ from the base
            // table's.
            request.addLine("proc append base=" + targetRef + " data=" + data + " force;");
            request.addLine("run;");
        }
        else if (loadType.indexOf("UPDATE") >= 0 || loadType.indexOf("MODIFY") >= 0)
        {
            update(request, opts, sourceRef, target, targetRef, mappings);
        }
        else if (truncate.indexOf("TRUNC") >= 0 || truncate.indexOf("DELETE") >= 0)
        {
            request.addComment("Empty " + targetRef + ", then append the rows");
            String data = MappingCode.mappedSource(request, mappings, sourceRef, "_ld");
            // The macro name comes from the hex hash of the target reference, so different targets
            // get different macro names in one program. A negative hashCode prints as eight hex
            // digits in two's complement, so no minus sign enters the name.
            String macro = SasName.toValid("etls_truncate" + Integer.toHexString(targetRef.hashCode()));
            request.addLine("%macro " + macro + ";");
            // The delete runs only when the table exists; otherwise PROC APPEND below creates the
            // base table.
            request.addLine("   %if %sysfunc(exist(" + targetRef + ")) %then %do;");
            request.addLine("      proc sql;");
            request.addLine("         delete from " + targetRef + ";");
            request.addLine("      quit;");
            request.addLine("   %end;");
            request.addLine("%mend " + macro + ";");
            request.addLine("%" + macro + ";");
            request.addLine("proc append base=" + targetRef + " data=" + data + " force;");
            request.addLine("run;");
        }
        else
        {
            // This branch is reached when the load type names neither append nor update and the
            // truncate value names neither TRUNC nor DELETE. A DATA step then rewrites the whole
            // target, with the target's options applied.
            request.addComment("Replace " + targetRef);
            MappingCode code = MappingCode.build(mappings, "_ld", true);
            request.addLine("data " + code.withOptions(targetRef, targetOptions) + ";");
            request.addLine("   set " + sourceRef + ";");
            request.addCode(code.statements.toString());
            request.addLine("run;");
        }

        // The indexes are rebuilt after whichever branch ran, including a BY-matched update.
        if (dropIndexes)
            createIndexes(request, (PhysicalTable) target, targetRef);
    }

    /** Updates matching rows and adds the others with MODIFY, BY the keys or KEY= the index. */
    static void update(CodegenRequest request, TableLoaderOptions opts, String sourceRef, Object target,
                       String targetRef, List mappings)
    {
        String data = MappingCode.mappedSource(request, mappings, sourceRef, "_ld");
        String updateType = upper(opts.getUpdateType());
        // UPDATEMODE=NOMISSINGCHECK lets missing transaction values overwrite the master. It is
        // added only to the BY-matched MODIFY, not to the KEY= form.
        String mode = opts.getNoMissingCheck() ? " updatemode=nomissingcheck" : "";
        String index = opts.getIndex();
        request.addComment("Update " + targetRef + " from the loaded rows");
        // Index match: SET reads each mapped row and MODIFY KEY= looks up the master row through
        // the index. "/ unique" is added when the loader says the index values are unique, and
        // _dsenom is the not-found code for this form.
        if (updateType.indexOf("KEY") >= 0 && index != null && index.trim().length() > 0)
        {
            request.addLine("data " + targetRef + ";");
            request.addLine("   set " + data + ";");
            request.addLine("   modify " + targetRef + " key=" + index.trim() + (opts.getUnique() ? " / unique" : "") + ";");
            replaceOrOutput(request, "_dsenom");
            return;
        }
        String keys = keyList(opts, target);
        // Matching by BY needs at least one key column, so the request is failed when keyList
        // finds none.
        if (keys.length() == 0)
            request.fail("The loader into " + targetRef + " updates rows but names no key columns.");
        // The mapped rows are sorted by the keys into a temporary data set, which becomes the
        // transaction side of the BY-matched MODIFY; _dsenmr is its not-found code.
        String sorted = request.newTempName("upd");
        request.addLine("proc sort data=" + data + " out=" + sorted + ";");
        request.addLine("   by " + keys + ";");
        request.addLine("run;");
        request.addLine("data " + targetRef + ";");
        request.addLine("   modify " + targetRef + " " + sorted + mode + ";");
        request.addLine("   by " + keys + ";");
        replaceOrOutput(request, "_dsenmr");
    }

    /**
     * Ends a MODIFY step: a found row is replaced, a row not found (the return code notFound) is
     * added.
     */
    private static void replaceOrOutput(CodegenRequest request, String notFound)
    {
        // _IORC_ holds the return code of the last MODIFY and %SYSRC turns a mnemonic into that
        // code. A match is replaced; a miss is output as a new row, and _ERROR_ is reset so the
        // expected miss is not logged as an error. Any other code leaves the row alone.
        request.addLine("   select (_iorc_);");
        request.addLine("      when (%sysrc(_sok)) replace;");
        request.addLine("      when (%sysrc(" + notFound + ")) do;");
        request.addLine("         output;");
        request.addLine("         _error_ = 0;");
        request.addLine("      end;");
        request.addLine("      otherwise;");
        request.addLine("   end;");
        request.addLine("run;");
    }

    /** The key columns: those the loader names, else the target's primary key. */
    static String keyList(TableLoaderOptions opts, Object target)
    {
        // The loader's own key names are trimmed and blank entries skipped. For example, ["id", "
        // ", "region "] gives "id region".
        StringBuffer sb = new StringBuffer();
        Vector keys = opts.getKeyList();
        for (int i = 0; keys != null && i < keys.size(); i++)
        {
            String k = String.valueOf(keys.get(i)).trim();
            if (k.length() > 0)
                sb.append(sb.length() > 0 ? " " : "").append(k);
        }
        // Names set on the loader win. A target that is not a PhysicalTable has no keys to fall
        // back on, so the result may be empty.
        if (sb.length() > 0 || !(target instanceof PhysicalTable))
            return sb.toString();
        AssociationList uniqueKeys = ((PhysicalTable) target).getUniqueKeys();
        for (int i = 0; uniqueKeys != null && i < uniqueKeys.size(); i++)
        {
            UniqueKey key = (UniqueKey) uniqueKeys.get(i);
            // Only keys flagged primary (value 1) contribute; the columns of each such key are
            // appended in order.
            if (key.getIsPrimary() != 1)
                continue;
            AssociationList cols = key.getKeyedColumns();
            for (int c = 0; cols != null && c < cols.size(); c++)
                sb.append(sb.length() > 0 ? " " : "").append(CodeGenUtil.getColumnName((Column) cols.get(c)));
        }
        return sb.toString();
    }

    static void dropIndexes(CodegenRequest request, String targetRef)
    {
        // targetRef is read as library.member: the text before the first dot is the library and
        // the rest is the member. INDEX DELETE _ALL_ removes every index of that member.
        int dot = targetRef.indexOf('.');
        request.addComment("Drop the indexes of " + targetRef + " before the load");
        request.addLine("proc datasets lib=" + targetRef.substring(0, dot) + " nolist nowarn;");
        request.addLine("   modify " + targetRef.substring(dot + 1) + ";");
        request.addLine("   index delete _all_;");
        request.addLine("quit;");
    }

    /** Creates the target's indexes from its metadata. */
    static void createIndexes(CodegenRequest request, PhysicalTable target, String targetRef)
    {
        // The reference is split the same way as in dropIndexes, and each index of the metadata
        // becomes one INDEX CREATE statement.
        int dot = targetRef.indexOf('.');
        request.addComment("Create the indexes of " + targetRef + " again");
        request.addLine("proc datasets lib=" + targetRef.substring(0, dot) + " nolist;");
        request.addLine("   modify " + targetRef.substring(dot + 1) + ";");
        AssociationList indexes = target.getIndexes();
        for (int i = 0; i < indexes.size(); i++)
        {
            Index index = (Index) indexes.get(i);
            AssociationList cols = index.getColumns();
            StringBuffer names = new StringBuffer();
            for (int c = 0; cols != null && c < cols.size(); c++)
                names.append(c > 0 ? " " : "").append(CodeGenUtil.getColumnName((Column) cols.get(c)));
            // An index with no resolvable columns is skipped rather than written as an empty
            // definition.
            if (names.length() == 0)
                continue;
            String name = SasName.toValid(index.getName());
            StringBuffer line = new StringBuffer("   index create ");
            // A one-column index whose valid name equals its column name uses the simple form;
            // every other index uses the composite form. For example, index "custkey" on CUSTKEY
            // gives "index create CUSTKEY;", and a unique index "ix1" on a and b gives "index
            // create ix1=(a b) / unique;".
            if (cols.size() == 1 && name.equalsIgnoreCase(names.toString()))
                line.append(names);
            else
                line.append(name).append("=(").append(names).append(')');
            String flags = (index.getIsUnique() == 1 ? " unique" : "") + (index.getIsNoMiss() == 1 ? " nomiss" : "");
            if (flags.length() > 0)
                line.append(" /").append(flags);
            request.addLine(line.append(';').toString());
        }
        request.addLine("quit;");
    }

    private static String upper(String s)
    {
        // Null becomes "", so the callers can test substrings without null checks.
        return s == null ? "" : s.trim().toUpperCase();
    }
}
