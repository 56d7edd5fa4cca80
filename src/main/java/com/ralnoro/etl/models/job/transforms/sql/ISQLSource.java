package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * What a query reads from: a table, a join or a subquery.
 */
public interface ISQLSource
{
    /** Writes the source as it stands in a FROM clause. */
    ICodeSegment getGeneratedCode(ICodeSegment codeSegment, boolean bPassThru) throws CodegenException, MdException,
        RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException;
}
