package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.job.transforms.common.IExtendedAttributesPropertySet;

import org.apache.commons.configuration.ConfigurationException;

/**
 * A Hadoop cluster: its configuration (name to value) is written as a Hadoop configuration file
 * for the code that runs on it.
 */
public interface IHadoopServer extends IServer
{
    /** The cluster's configuration. */
    java.util.Map getConfiguration();

    /**
     * Code that writes the configuration, with the overrides applied, into a temporary file under
     * the fileref.
     */
    String getGeneratedFileNameDSCode(String sFileref, IExtendedAttributesPropertySet overrides)
        throws ConfigurationException;
}
