/*
 * Holds the job, the default server and the quoting and statistics flags for one code-generation
 * run, and hands out work table names and code segments bound to the run. Each instance draws a
 * four-character random run prefix when it is built. getUniqueWorkTableName combines that prefix
 * with a per-instance counter, while the static createWorkTableName builds a random name without
 * keeping any state.
 */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.other.IServer;

import java.util.Random;

/**
 * The environment of one code generation run.
 */
public class CodeGenerationEnvironment implements ICodeGenerationEnvironment
{
    /**
     * One generator is shared by all instances, and randomChars is synchronized on the class
     * because of that.
     */
    private static final Random s_random = new Random();

    private IJob m_job;
    private IServer m_server;
    private boolean m_bQuoting;
    private boolean m_bDisableStatistics;
    private int m_nWorkTables;
    private String m_sRunPrefix;

    public CodeGenerationEnvironment(IJob job, IServer server)
    {
        m_job = job;
        m_server = server;
        m_sRunPrefix = randomChars(4);
    }

    /**
     * A new name of 8 characters fit for a work table or a fileref: "W", six random characters
     * and the index's character.
     */
    public static String createWorkTableName(int iIndex)
    {
        // The last character is the index modulo 36 as an upper-case base-36 digit: index 10 gives
        // "A" and index 37 gives "1", for 8 characters in all.
        return "W" + randomChars(6) + Character.toUpperCase(Character.forDigit(Math.abs(iIndex) % 36, 36));
    }

    private static synchronized String randomChars(int n)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; i++)
            sb.append(Character.toUpperCase(Character.forDigit(s_random.nextInt(36), 36)));
        return sb.toString();
    }

    public IJob getJob()
    {
        return m_job;
    }

    public IServer getDefaultServer()
    {
        return m_server;
    }

    public boolean isQuoting()
    {
        return m_bQuoting;
    }

    public void setQuoting(boolean bQuoting)
    {
        m_bQuoting = bQuoting;
    }

    public boolean isDisablePerformanceStatistics()
    {
        return m_bDisableStatistics;
    }

    public void setDisablePerformanceStatistics(boolean bDisable)
    {
        m_bDisableStatistics = bDisable;
    }

    /** W, this run's prefix and a counter: unique within the run. */
    public synchronized String getUniqueWorkTableName()
    {
        // Synchronized, so concurrent callers get distinct counter values.
        m_nWorkTables++;
        // Base 36, padded to three digits: 1 gives "001" and 36 gives "010", so names have 8
        // characters until the counter passes 46655 and becomes "1000".
        String s = Integer.toString(m_nWorkTables, 36).toUpperCase();
        while (s.length() < 3)
            s = "0" + s;
        return "W" + m_sRunPrefix + s;
    }

    public ICodeSegment createCodeSegment(Object owner)
    {
        return new CodeSegment(this, owner);
    }
}
