package com.ralnoro.etl.models.impl;

import org.apache.log4j.Logger;

/**
 * The logger of the ETL model layer.
 */
public class ModelLogger
{
    private static final Logger s_logger = Logger.getLogger("com.ralnoro.etl.models");

    private ModelLogger()
    {
    }

    /** The logger model classes write their errors and traces to. */
    public static Logger getDefaultLogger()
    {
        return s_logger;
    }
}
