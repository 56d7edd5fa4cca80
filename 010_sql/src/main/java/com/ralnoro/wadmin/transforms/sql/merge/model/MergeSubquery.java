/*
 * Produces the SQL for a subquery inside a merge. A new code segment is created under the caller's
 * segment, and the inherited query body is written between indented parentheses. An aliased
 * subquery then gets the table-alias keyword of the DBMS, followed by its alias name.
 */
package com.ralnoro.wadmin.transforms.sql.merge.model;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.impl.Subquery;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

public class MergeSubquery extends Subquery {

	public static final String MERGE_SUBQUERY_ROLE = "Subquery";
	

	public MergeSubquery(String sID, IModel model) {
		super(sID, model);
		setControlDataSourceModelEvents(true);		
	}

	@Override
	public ICodeSegment getGeneratedCode(ICodeSegment parentSegment, boolean isPassThru) 
	     throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
	{
		ICodeSegment codeSegment = parentSegment.createNewCodeSegment(this);
		codeSegment.addSourceCode("(\n").indent();
		super.getGeneratedQuery(codeSegment, isPassThru);
		codeSegment.unIndent().addSourceCode(")");
		if (isAliased()) {      			
	      	String alias = getAliasName();
	      	// An aliased subquery whose alias is null or empty gets no keyword, so its text ends
	      	// at the closing parenthesis. The keyword comes from the DBMS type of the parent
	      	// query's transform and depends on pass-through.
	      	if (alias != null && alias.length() > 0)
	      		codeSegment.addSourceCode(getParentQuery().getTransformModel().getDBMSType().getTableAliasKeyword(isPassThru)).addSourceCode(alias);
	    }
		return codeSegment;
	}

}
