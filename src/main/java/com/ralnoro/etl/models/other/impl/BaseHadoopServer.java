/*
 * Represents a Hadoop server whose configuration map is loaded from the repository. It turns that
 * map into the code that writes a Hadoop configuration file. getGeneratedFileNameDSCode merges the
 * overrides into a copy of the map and renders it as XML. It then hands the result to CodeSegment
 * to wrap in a temporary file and a DATA step.
 */
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.impl.CodeSegment;
import com.ralnoro.etl.models.job.transforms.common.IExtendedAttributesPropertySet;
import com.ralnoro.etl.models.other.IExtendedAttribute;
import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;

/**
 * A Hadoop server: its configuration is the property set "HadoopConfiguration" of the server in
 * the repository.
 */
public class BaseHadoopServer extends BaseServer implements IHadoopServer
{
    /**
     * Replaced, not merged, on each loadFromOMR. getConfiguration hands out this live map.
     */
    private Map m_mapConfiguration = new LinkedHashMap();

    public BaseHadoopServer(String sID, IModel model)
    {
        super(sID, model);
    }

    public Map getConfiguration()
    {
        return m_mapConfiguration;
    }

    /**
     * A FILENAME statement and a DATA step that write the configuration (server values, then the
     * overrides) as a Hadoop configuration file: configuration/property/name and value.
     */
    public String getGeneratedFileNameDSCode(String sFileref, IExtendedAttributesPropertySet overrides)
        throws ConfigurationException
    {
        // Works on a copy, so overrides never change the server's own configuration.
        Map values = new LinkedHashMap(m_mapConfiguration);
        if (overrides != null)
        {
            IExtendedAttribute[] a = overrides.getExtendedAttributes();
            for (int i = 0; i < a.length; i++)
                values.put(a[i].getName(), a[i].getValue());
        }
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\"?>\n<configuration>\n");
        for (Iterator it = values.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            // A null or blank property name fails the whole generation instead of writing an empty
            // name element.
            if (e.getKey() == null || e.getKey().toString().trim().length() == 0)
                throw new ConfigurationException("A Hadoop configuration property has no name");
            xml.append("  <property>\n");
            xml.append("    <name>").append(escape(e.getKey().toString())).append("</name>\n");
            xml.append("    <value>").append(escape(e.getValue() == null ? "" : e.getValue().toString())).append("</value>\n");
            xml.append("  </property>\n");
        }
        xml.append("</configuration>\n");
        return CodeSegment.getTempFilenameAndDSCode(this, sFileref, xml.toString(), true);
    }

    private static String escape(String s)
    {
        // "&" is escaped first; otherwise the "&" of the other entities would be escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        // The map comes from the "HadoopConfiguration" property set, and the changed flag is then
        // cleared because the object now matches the repository.
        m_mapConfiguration = omr.getPropertyValues(omr.findPropertySet(mdo, "HadoopConfiguration"));
        setChanged(false);
    }
}
