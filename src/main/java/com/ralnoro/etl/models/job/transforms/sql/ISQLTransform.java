/*
 * Describes a PROC SQL step. It exposes the query that the step's code comes from, clause
 * operations that mirror those of IQuery, and the pass-through switches for sources and target.
 * PROC SQL and SPD Server options are given as strings.
 */
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType;

/**
 * A step whose code is PROC SQL.
 */
public interface ISQLTransform extends IDataTransform
{
    IQuery getQuery();

    IQuery getParentQuery();

    IDataObject getDataTarget();

    IClause[] getClauses();

    IClause getClause(ClauseType type);

    IClause addClause(ClauseType type);

    void removeClause(IClause clause);

    /** The DBMS the step's SQL runs in (the SAS type when not in pass-through). */
    IDBMSType getDBMSType();

    /**
     * In AbstractSQLTransform, updateDBMSType takes the sources' DBMS only when isPassThru and
     * isPassThruEnabled are both true, so a user choice alone does not switch the DBMS.
     */
    boolean isPassThru();

    void setPassThru(boolean bPassThru);

    boolean isPassThruEnabled();

    boolean isTargetPassThru();

    boolean isTargetPassThruEnabled();

    boolean isSPDSQuery();

    boolean isDebug();

    String getSQLOptions();

    String getSPDSOptions();

    String getSPDSParallelJoin();

    String getThreads();

    String getMaxInputRows();

    String getMaxOutputRows();

    String getBufferSize();

    String getPreTargetPassThruAction();

    ISourceTable[] getAllQuerySourceTables();

    void removeQuerySourceTable(IDataObject source);
}
