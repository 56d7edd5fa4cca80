package com.ralnoro.wadmin.reports.jobdoc.md;

import com.ralnoro.metadata.Cube;

/**
 * A cube built from a documented table, with the directory of its files.
 */
public class CubeMetadata extends BaseMetadata {

    private String m_sPath;

    /**
     * @param cube the repository's cube
     */
    public CubeMetadata(Cube cube) {
        super(cube.getRepositoryID(), cube.getName(), cube.getFQID(), cube.getDesc(), cube.getMetadataCreated(), cube.getMetadataUpdated());
    }

    public String getPath() {
        return m_sPath;
    }

    public void setPath(String s) {
        m_sPath = s;
    }
}
