package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Reads associations of repository objects for the job documentation: the objects an
 * association holds, and the jobs whose steps read or write a table.
 */
final class Associations {

    private Associations() {
    }

    /** The objects (CMetadata) of the association; empty when it has none. */
    static List objects(CMetadata cm, String sAssociation) {
        List out = new ArrayList();
        AssociationList list = (cm == null) ? null : cm.getAssociation(sAssociation);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i) instanceof CMetadata)
                out.add(list.get(i));
        }
        return out;
    }

    /** The ids of the objects in the collection (CMetadata). */
    static String[] ids(Collection objects) {
        List out = new ArrayList();
        for (java.util.Iterator it = objects.iterator(); it.hasNext();)
            out.add(((CMetadata) it.next()).getFQID());
        return (String[]) out.toArray(new String[out.size()]);
    }

    /**
     * The jobs whose steps read (bTargets false) or write (bTargets true) the table: through the
     * classifier maps and transformations the table is a source or target of, their steps, the
     * steps' activities and the activities' jobs.
     */
    static Collection jobsOf(CMetadata table, boolean bTargets) {
        Collection steps = new LinkedHashSet();
        List maps = objects(table, bTargets ? "TargetClassifierMaps" : "SourceClassifierMaps");
        for (int i = 0; i < maps.size(); i++)
            steps.addAll(objects((CMetadata) maps.get(i), "Steps"));
        List transformations = objects(table, bTargets ? "TargetTransformations" : "SourceTransformations");
        for (int i = 0; i < transformations.size(); i++) {
            CMetadata t = (CMetadata) transformations.get(i);
            if ("TransformationStep".equals(t.getCMetadataType()))
                steps.add(t);
            else
                steps.addAll(objects(t, "Steps"));
        }
        Collection jobs = new LinkedHashSet();
        for (java.util.Iterator it = steps.iterator(); it.hasNext();) {
            List activities = objects((CMetadata) it.next(), "Activities");
            for (int i = 0; i < activities.size(); i++)
                jobs.addAll(objects((CMetadata) activities.get(i), "Jobs"));
        }
        return jobs;
    }

    /** The objects of the run with the ids (the ones it has not read are left out). */
    static ArrayList locateAll(Class type, String[] ids) {
        ArrayList out = new ArrayList();
        for (int i = 0; ids != null && i < ids.length; i++) {
            BaseMetadata bm = ETLObjects.instance().locate(type, ids[i]);
            if (bm != null)
                out.add(bm);
        }
        return out;
    }
}
