/*
 * Four fixed clause kinds, each holding the SQL keyword it writes. The constructor is private, so
 * no other instances exist, and Query can compare kinds by identity with == instead of equals.
 */
package com.ralnoro.etl.models.job.transforms.sql.impl;

/**
 * The kinds of query clauses.
 */
public final class ClauseType
{
    public static final ClauseType WHERE = new ClauseType("where");
    public static final ClauseType GROUP_BY = new ClauseType("group by");
    public static final ClauseType HAVING = new ClauseType("having");
    public static final ClauseType ORDER_BY = new ClauseType("order by");

    /**
     * Also returned by toString, so a kind prints as its keyword, for example "group by".
     */
    private String m_sKeyword;

    private ClauseType(String sKeyword)
    {
        m_sKeyword = sKeyword;
    }

    /** The clause's SQL keyword. */
    public String getKeyword()
    {
        return m_sKeyword;
    }

    public String toString()
    {
        return m_sKeyword;
    }
}
