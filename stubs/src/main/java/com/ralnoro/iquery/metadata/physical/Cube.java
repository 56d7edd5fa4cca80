/* Stand-in for the query engine's OLAP metadata: one cube, its measures and hierarchies, read
 * from a small text file instead of an OLAP server. The file is the system property
 * "iquery.cube" when set, else the definition that ships beside this class (cube.txt). */
package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A cube as the query engine describes it. Definition lines: "cube;NAME", then
 * "measure;NAME;description" or "hierarchy;DIMENSION;NAME;description"; "#" starts a comment.
 */
public class Cube {

    /** Setting naming the cube definition file. */
    public static final String PROP_CUBE_FILE = "iquery.cube";

    private static final String MEASURES = "Measures";

    private final String m_name;
    private final List m_items;

    private Cube(String name, List items) {
        m_name = name;
        m_items = Collections.unmodifiableList(items);
    }

    /** Reads the cube the setting names (or the shipped one). */
    public static Cube open() throws MetadataException {
        String file = System.getProperty(PROP_CUBE_FILE);
        try {
            InputStream in = file != null ? new FileInputStream(file) : Cube.class.getResourceAsStream("cube.txt");
            if (in == null) {
                throw new MetadataException("No cube definition");
            }
            try {
                return read(new BufferedReader(new InputStreamReader(in, "UTF-8")));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new MetadataException("Cannot read the cube definition " + (file != null ? file : "cube.txt"), e);
        }
    }

    private static Cube read(BufferedReader reader) throws IOException, MetadataException {
        String name = null;
        List items = new ArrayList();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(";", -1);
            if (f[0].equals("cube") && f.length >= 2) {
                name = f[1];
            } else if (f[0].equals("measure") && f.length >= 3) {
                items.add(new CubeMeasure(f[1], f[2]));
            } else if (f[0].equals("hierarchy") && f.length >= 4) {
                items.add(new CubeHierarchy(f[1], f[2], f[3]));
            } else {
                throw new MetadataException("Bad cube definition line: " + line);
            }
        }
        if (name == null) {
            throw new MetadataException("The cube definition has no cube line");
        }
        return new Cube(name, items);
    }

    public String getName() {
        return m_name;
    }

    /** The cube's measures and hierarchies (OlapItem, also PhysicalResource), in file order. */
    public List getItems() {
        return m_items;
    }

    /** A measure or hierarchy. */
    private abstract static class CubeItem implements OlapItem, PhysicalResource {
        private final String m_dimension;
        private final String m_label;
        private final String m_description;

        CubeItem(String dimension, String label, String description) {
            m_dimension = dimension;
            m_label = label;
            m_description = description;
        }

        public String getLabel() {
            return m_label;
        }

        public String getDescription() {
            return m_description;
        }

        public boolean isInMeasureDimension() {
            return MEASURES.equals(m_dimension);
        }

        public String getDimensionName() {
            return m_dimension;
        }

        public String getUniqueName() {
            return "[" + m_dimension + "].[" + m_label + "]";
        }
    }

    private static class CubeMeasure extends CubeItem implements Measure {
        CubeMeasure(String label, String description) {
            super(MEASURES, label, description);
        }

        public String getMeasureCaption() {
            return getLabel();
        }
    }

    private static class CubeHierarchy extends CubeItem implements Hierarchy {
        CubeHierarchy(String dimension, String label, String description) {
            super(dimension, label, description);
        }

        public String getHierarchyCaption() {
            return getLabel();
        }
    }
}
