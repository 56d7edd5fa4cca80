package com.ralnoro.wadmin.transforms.sql.merge.model;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.impl.Subquery;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * Subquery used inside the merge SQL. It renders itself as a parenthesised query with an optional
 * alias, and passes its transform model down to what it selects from.
 */
public class MergeSubquery extends Subquery {

	public static final String MERGE_SUBQUERY_ROLE = "Subquery";

	public MergeSubquery(String sID, IModel source) {
		super(sID, source);
		setControlDataSourceModelEvents(true);
	}

	/**
	 * Generates the subquery wrapped in parentheses, followed by its alias if
	 * one is set.
	 */
	@Override
	public ICodeSegment getGeneratedCode(ICodeSegment parentCodeSegment,
			boolean bPassThru) throws CodegenException, MdException, RemoteException,
			BadServerDefinitionException, BadLibraryDefinitionException,
			ServerException {

		// For alias t, the output is an opening parenthesis, the indented inner query, a closing
		// parenthesis, then the DBMS alias keyword and t. An alias flag with a null or empty name
		// adds nothing after the parenthesis.
		ICodeSegment cs = parentCodeSegment.createNewCodeSegment(this);

		cs.addSourceCode("(\n").indent();

		// do the inner query
		super.getGeneratedQuery(cs, bPassThru);

		cs.unIndent().addSourceCode(")");

		// do the alias if requested to
		if (isAliased()) {
			String sAlias = this.getAliasName();
			if (sAlias != null && sAlias.length() > 0) {
				cs.addSourceCode(getParentQuery().getTransformModel().getDBMSType()
						.getTableAliasKeyword(bPassThru))
						.addSourceCode(sAlias);
			}
		}

		return (cs);
	}

	/**
	 * Sets the transform model on this subquery and on the queries it selects
	 * from, including both sides of a join.
	 * 
	 * @param transformModel
	 */
	@Override
	public void setTransformModel(ISQLTransform transformModel) {

		// Only one level is set here: a query source, or the query sides of a join. Join sides
		// that are not queries are left untouched.
		super.setTransformModel(transformModel);

		// rewire down the logical query structure
		if (getSourceOfFrom() instanceof IQuery) {
			((IQuery) getSourceOfFrom()).setTransformModel(transformModel);
		}

		else if (getSourceOfFrom() instanceof IJoin) {
			IJoin joinSource = (IJoin) getSourceOfFrom();
			if (joinSource.getLeftSide() instanceof IQuery) {
				((IQuery) joinSource.getLeftSide()).setTransformModel(transformModel);
			}
			if (joinSource.getRightSide() instanceof IQuery) {
				((IQuery) joinSource.getRightSide()).setTransformModel(transformModel);
			}
		}

	}
}
