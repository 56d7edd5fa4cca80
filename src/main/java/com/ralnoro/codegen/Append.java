package com.ralnoro.codegen;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Text;
import com.ralnoro.metadata.TextStore;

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
            List mappings = getMappingsFor(map, target, source);
            inputs.add(MappingCode.mappedSource(request, mappings, sourceRef, "_app"));
        }
        StringBuffer set = new StringBuffer("   set");
        for (int i = 0; i < inputs.size(); i++)
            set.append("\n      ").append(inputs.get(i));
        request.addLine("data " + targetRef + (targetOptions.length() > 0 ? " (" + targetOptions + ")" : "") + ";");
        request.addLine(set.append(';').toString());
        request.addLine("run;");
    }

    /**
     * The mappings of the target's columns as seen from one source: a target column takes the
     * feature map whose source columns all belong to the source.
     */
    static List getMappingsFor(ClassifierMap map, Object target, Object source)
    {
        List result = new ArrayList();
        List targetColumns = CodeGenUtil.getColumns(target);
        AssociationList featureMaps = map.getFeatureMaps(false);
        for (int i = 0; i < targetColumns.size(); i++)
        {
            Column col = (Column) targetColumns.get(i);
            CodeGenUtil.Mapping m = new CodeGenUtil.Mapping(col);
            for (int f = 0; featureMaps != null && f < featureMaps.size(); f++)
            {
                if (!(featureMaps.get(f) instanceof FeatureMap))
                    continue;
                FeatureMap fm = (FeatureMap) featureMaps.get(f);
                if (!CodeGenUtil.containsMetadata(fm.getFeatureTargets(false), col))
                    continue;
                List fromSource = new ArrayList();
                boolean foreign = false;
                AssociationList fmSources = fm.getFeatureSources(false);
                for (int s = 0; fmSources != null && s < fmSources.size(); s++)
                {
                    if (!(fmSources.get(s) instanceof Column))
                        continue;
                    Column sc = (Column) fmSources.get(s);
                    if (CodeGenUtil.sameObject(sc.getTable(), source))
                        fromSource.add(sc);
                    else
                        foreign = true;
                }
                if (fromSource.isEmpty())
                    continue;
                Text text = fm.getSourceCode();
                if (!foreign && text instanceof TextStore && ((TextStore) text).getStoredText() != null
                    && ((TextStore) text).getStoredText().trim().length() > 0)
                    m.expression = CodeGenUtil.detokenize(((TextStore) text).getStoredText(), fm).trim();
                m.featureMap = fm;
                m.sources.addAll(fromSource);
                break;
            }
            result.add(m);
        }
        return result;
    }
}
