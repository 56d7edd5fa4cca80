package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.INotifyListener;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * An object holding conditions: a join's ON, a WHERE clause.
 */
public interface IBooleanExpressionContainer
{
    IBooleanExpression[] getBooleanExpressions();

    boolean isComplete();

    List getReasonsIncomplete();

    boolean isChanged();

    void addNotifyListener(INotifyListener lsnr);

    void removeNotifyListener(INotifyListener lsnr);

    /** Source tables of the subqueries used in the conditions. */
    List getSubquerySourceTables();

    /** Makes the conditions use the columns of the new table instead of the old one's. */
    void replaceTableColumns(ITable oldTable, ITable newTable);

    ICodeSegment getGeneratedCode(ICodeSegment codeSegment, boolean bPassThru) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException;
}
