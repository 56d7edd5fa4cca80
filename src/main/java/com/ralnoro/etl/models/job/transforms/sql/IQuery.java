/*
 * Describes a SELECT as a tree of parts. The query reads from one ISQLSource, which may itself be
 * a join or a subquery, and keeps its select list, clauses and target table. It links back to the
 * transform that owns it and to an enclosing query, and its clauses are looked up, added and
 * removed by ClauseType.
 */
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IBooleanExpressionContainer;
import com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType;
import com.ralnoro.etl.models.other.IServer;

import java.util.List;

/**
 * A SELECT: its source (FROM), select list, clauses and target table.
 */
public interface IQuery extends ISQLSource
{
    ISQLTransform getTransformModel();

    void setTransformModel(ISQLTransform transform);

    IQuery getParentQuery();

    void setParentQuery(IQuery query);

    /**
     * The FROM source can be any ISQLSource, so nesting a join or subquery here builds the query
     * tree.
     */
    ISQLSource getSourceOfFrom();

    void setSourceOfFrom(ISQLSource source);

    ISelectResultsContainer getSelectResults();

    ITable getTargetTable();

    void setTargetTable(ITable table);

    IBooleanExpressionContainer getWhere();

    ISortClause getGroupBy();

    ISortClause getOrderBy();

    IClause[] getClauses();

    IClause getClause(ClauseType type);

    IClause addClause(ClauseType type);

    void removeClause(IClause clause);

    /** Options the query adds to its target table. */
    StringBuffer getTargetTableOptions();

    /** The query's text. */
    String getText(IServer server, boolean bQuote, boolean bPassThru);

    boolean isComplete();

    List getReasonsIncomplete();
}
