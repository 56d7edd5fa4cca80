/*
 * Wraps an expression editor that works on a query built over its own WAdminDataSource. Each table
 * is registered twice, as an object in the data source and by FQID in the query, so the editor can
 * refer to it. getSQLString returns the SQL the query currently produces.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.query.Query;
import com.ralnoro.query.QueryException;
import com.ralnoro.query.models.UnparsedExpression;
import com.ralnoro.query.visuals.ExpressionEditPanel;
import com.ralnoro.wadmin.model.WAdminDataSource;
import com.ralnoro.workspace.WAPanel;

public class WAExpressionBuilder
	extends WAPanel
{
	
	DataTable m_table = null;
	WAdminDataSource dsource;
	Query query;
	ExpressionEditPanel	editPanel;

	public WAExpressionBuilder(DataTable table) {
		super();
		try {
			
			dsource = new WAdminDataSource();
			//Create a query object on the data source
			query = new Query(dsource);
			
			// A null table is allowed; the editor then starts with no tables, and tables can be
			// added later with addTable.
			if (table != null) {
			
				m_table = table;
				dsource.addTable(m_table);
			 	query.addTable(m_table.getFQID());
			}
			
			//create the expression editor on an empty expression
			UnparsedExpression uexp = new UnparsedExpression();
			editPanel = new com.ralnoro.query.visuals.ExpressionEditPanel(uexp,query);
			
		} catch(QueryException qex) {
			qex.printStackTrace();
			// Rethrowing as an unchecked exception means construction never reaches main.add with
			// a null editPanel.
			throw new IllegalStateException("Could not create the expression editor", qex);
		} 
		WAPanel main = new WAPanel();
		main.add(editPanel);
		add(main);	
	}
	
	public void addTable(DataTable table) {
		if (table != null) {
			// The data source and the query are updated together so that both hold the same set of
			// tables.
			dsource.addTable(table);
		 	query.addTable(table.getFQID());
		}
	}

	public String getSQLString() {
		return query.getSql();
	
	}
	
	
	public boolean validateData() {
		return true;
	}
	
	public boolean doDataExchange(boolean editing) throws MdException {
		return true;
	}
	
	
    
	
	
	protected void layoutWidgets() {
	}

	
	protected void initialize() {
	}
}
