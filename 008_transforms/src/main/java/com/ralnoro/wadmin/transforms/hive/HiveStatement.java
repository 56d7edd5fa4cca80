package com.ralnoro.wadmin.transforms.hive;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.dbmstypes.HADOOPType;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ITransformTableOptions;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.impl.BaseMapping;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Mapping that owns a HiveQL code container, an optional target table and a flag for creating that
 * table from the statement's results.
 */
public class HiveStatement extends BaseMapping
{
	private static final WAdminResource bundle = WAdminResource.getBundle(HiveStatement.class);

	/** HIVE type */
	public final static String HIVE_CODE_ROLE = "HiveQL"; //$NON-NLS-1$
	
	/** Default Hive Statement metadata name */
	public final static String DEFAULT_HIVE_METADATA_NAME = bundle.getString("Hive.DefaultHiveMetadataName.txt"); //$NON-NLS-1$
	
	/** Default Hive Statement metadata description */
	public final static String DEFAULT_HIVE_METADATA_DESC = bundle.getString("Hive.DefaultHiveMetadataDesc.txt"); //$NON-NLS-1$

	public static final String TARGET_TABLE_CHANGED = "targ_table_cd";
	public static final String DELETE_TARGET_TABLE_CHANGED = "delete_targ_table_cd";
	
	private IUserWrittenCodeContainer m_hiveCodeContainer;
	private IPhysicalTable m_target;
	private boolean m_bDeleteTargetTable = true;

	private static final String TARGET_TABLE = "Target_Table"; //$NON-NLS-1$
	private static final String DELETE_TARGET_TABLE = "Delete_Target_Table"; //$NON-NLS-1$

	public HiveStatement(String sID, IModel sModel)
	{
		super(sID, sModel);
		
		// The container is tied to this statement: it is saved, loaded, deleted, disposed and
		// ID-remapped alongside it.
		m_hiveCodeContainer = sModel.getObjectFactory().createUserWrittenHelper(this);
		m_hiveCodeContainer.setActiveFlagLocation(0);
		m_hiveCodeContainer.setContainerRole(HIVE_CODE_ROLE);
		m_hiveCodeContainer.setIsActive(true);
		m_hiveCodeContainer.setSourceAttributes(true);
		m_hiveCodeContainer.setTextType(HIVE_CODE_ROLE); 
		m_hiveCodeContainer.setName(DEFAULT_HIVE_METADATA_NAME);
		m_hiveCodeContainer.setDescription(DEFAULT_HIVE_METADATA_DESC);
		m_hiveCodeContainer.setContainerOMRType(getOMRType());
		m_hiveCodeContainer.setContainerId(sID);
	
		setType(HIVE_CODE_ROLE);
		setName(bundle.formatString("HiveStatement.DefaultName.txt", 1));
	}
	
	/**
	 * Gets the code containing the Hive Statement
	 * 
	 * @return the code containing the Hive Statement
	 */
	public IUserWrittenCodeContainer getCodeContainer()
	{
		return m_hiveCodeContainer;
	}

	/**
	 * Gets the Hive Statement text
	 * 
	 * @return the Hive Statement text
	 */
	public String getCode() throws ServerException
	{
		return m_hiveCodeContainer.getCode();
	}

	/**
	 * Sets the target physical table 
	 * 
	 */
	public void setTargetTable(IPhysicalTable target)
	{
		// Identity check, so reassigning the same table records no undo edit and fires no event;
		// an equal but distinct object still counts as a change.
		if (m_target == target)
		{
			return;
		}
		
		if (isUndoSupported())
		{
			// Recorded before the field changes so the edit holds the previous table.
			undoableEditHappened(new SetTargetUndoable(m_target, target));
		}

		m_target = target;
		fireModelChangedEvent(TARGET_TABLE_CHANGED, target);
	}

	/**
	 * Gets the target physical table 
	 */
	public IPhysicalTable getTargetTable()
	{
		return m_target;
	}

	/**
	 * Sets the flag to either delete the target table or not
	 * and create the table prior to executing the transform
	 */
	public void setDeleteTargetTable(boolean bDeleteTargetTable)
	{
		
		// Same value returns early, with no undo edit and no event.
		if (m_bDeleteTargetTable == bDeleteTargetTable)
		{
			return;
		}
		
		if (isUndoSupported())
		{
			undoableEditHappened(new SetDeleteTargetTableUndoable(m_bDeleteTargetTable, bDeleteTargetTable));
		}

		m_bDeleteTargetTable = bDeleteTargetTable;
		fireModelChangedEvent(DELETE_TARGET_TABLE_CHANGED, bDeleteTargetTable);
	}

	/**
	 * Gets the flag to either delete the target table or not
	 * 
	 * @return the deleteTargetTableFlag
	 */
	public boolean getDeleteTargetTable()
	{
		return m_bDeleteTargetTable;
	}
	
	
	public void dispose()
	{
		if (m_hiveCodeContainer != null)
		{
			m_hiveCodeContainer.dispose();
		}
	}

	// ---------------------------------------------------------------
	// IPersistableObject Methods
	// ---------------------------------------------------------------
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.etl.models.IPersistableObject#saveToOMR(com.ralnoro.etl.models.impl.OMRAdapter)
	 */
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
	{
		// isChanged also covers the code container, so edits to the HiveQL alone still cause a
		// save.
		if (!isChanged())
		{
			return;
		}
		
		super.saveToOMR(omr);

		for (int iObject = 0; iObject < getDeletedObjects().size(); ++iObject)
		{
			((IPersistableObject)getDeletedObjects().get(iObject)).deleteFromOMR(omr);
		}

		// Owner ID and OMR type are reset from this statement before each save, so the container
		// is stored against the current values.
		m_hiveCodeContainer.setContainerId(getID());
		m_hiveCodeContainer.setContainerOMRType(getOMRType());
		m_hiveCodeContainer.saveToOMR(omr);
	
		IPhysicalTable targetTable = this.getTargetTable();

		// The single target is stored as a list of zero or one element; loadFromOMR reads back
		// only the first.
		saveObjectListPropertyToOMR(omr, TARGET_TABLE, TARGET_TABLE, TARGET_TABLE,
				TARGET_TABLE,
				targetTable != null ? new IPhysicalTable[] { targetTable } : new IPhysicalTable[0], 2000, 0);
		
		saveBooleanOptionToOMR(omr, DELETE_TARGET_TABLE, DELETE_TARGET_TABLE, this.getDeleteTargetTable());
		// Cleared only after every write succeeds; an exception above leaves the object changed so
		// a later save retries.
		setChanged(false);
	}

	/**
	 * Generates the code that runs the Hive statement, creating the target
	 * table from its results when requested.
	 * 
	 * @param code the code segment to add to
	 * @param hadoopDBMS the Hadoop DBMS type
	 * @param connectedTable the table whose connection is used
	 * @param tcData the owning transform
	 * @return the code segment
	 */
	public ICodeSegment getGeneratedCode(ICodeSegment code, HADOOPType hadoopDBMS, IPhysicalTable connectedTable, HiveTransformModel tcData)
			throws CodegenException, MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException
	{
		IPhysicalTable hTargetTable = getTargetTable();
		
		// If the target table is not defined then just output the code
		if (hTargetTable == null)
		{
			// With no target, the statement runs inside the execute block and creates no table.
			hadoopDBMS.genExecuteBegin(code, connectedTable,"");
			code.addSourceCode(getCode()).addSourceCode("\n");
			hadoopDBMS.genExecuteEnd(code, connectedTable,"");
		}
		else
		{
			// Output has the form: create table name (options) as select columns from connection
			// to nick (HiveQL); a view target emits "create view" instead.
			if (getDeleteTargetTable()) // Must create the target table 
			{
				// Add code to create the table
				code.addSourceCode("create ");
				
				if (hTargetTable.isView())
				{
					code.addSourceCode("view ");
				}
				else
				{
					code.addSourceCode("table ");
				}
		
				// Add the table name with or without quotes 
				code.addSourceCode(hTargetTable.getFullNameQuotedAsNeeded(code, false));
		
				ITransformTableOptions targetTableOptions = tcData.getTableOptionObject(hTargetTable, false);
		
				// Add the table options for this table if any
				if (targetTableOptions != null )
				{
					String options = targetTableOptions.getTableOptions(false, code.getCurrentServer());
	
					// The parenthesised options block appears only for a non-empty options string.
					if (options != null && options.length() > 0)
					{
						code.addSourceCode("\n(").indent().addSourceCode("\n").addSourceCode(options).addSourceCode("\n").unIndent().addSourceCode(")\n");
					}
				}
		
				code.addSourceCode(" as select ").addSourceCode("\n").indent(); 
		
				// Get the target table columns and add them to the select clause
				IColumn[] tableColumns = hTargetTable.getColumns();
		
				// Passed through to the select list so column formats follow the transform's
				// setting.
				boolean enabled = tcData.isFormatGenerationEnabled();
		
				code.addSourceCode(code.getSelectResults(tableColumns, enabled));
				
				code.unIndent().addSourceCode("\nfrom connection to ").addSourceCode(hadoopDBMS.getNickName(code, connectedTable)).addSourceCode("\n(\n").indent().addSourceCode(getCode()).addSourceCode("\n").unIndent().addSourceCode(");\n");
			}
			else // retrieve the data but don't create table - user is responsible
			{
				// Same execute path as with no target, so the table must already exist.
				hadoopDBMS.genExecuteBegin(code, connectedTable,"");
				code.addSourceCode(getCode()).addSourceCode("\n");
				hadoopDBMS.genExecuteEnd(code, connectedTable,"");
			}
		}
		
		
		return code;
	}

	public boolean isChanged()
	{
 		return super.isChanged() || m_hiveCodeContainer.isChanged();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.etl.models.IPersistableObject#loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter)
	 */
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
	{

		super.loadFromOMR(omr);

		m_hiveCodeContainer.loadFromOMR(omr);

		// Load Target Table information
		IPersistableObject[] values = loadObjectListPropertyFromOMR(omr, omr.acquireOMRObject(this), TARGET_TABLE, TARGET_TABLE, 0);
		
		// Only the first loaded object is used; a null or empty list clears the target.
		this.setTargetTable(values != null && values.length > 0 ? (IPhysicalTable) values[0] : null);

		// Defaults to true when the option is absent, matching the field's initial value.
		setDeleteTargetTable(loadBooleanOptionFromOMR(omr, DELETE_TARGET_TABLE, DELETE_TARGET_TABLE, true));
	
		// The setters above fire change events and may record undo edits; clearing here makes
		// freshly loaded state count as unchanged.
		setChanged(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.etl.models.IPersistableObject#deleteFromOMR(com.ralnoro.etl.models.impl.OMRAdapter)
	 */
	public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException
	{
		// The container is deleted before the base object.
		m_hiveCodeContainer.deleteFromOMR(omr);

		super.deleteFromOMR(omr);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.etl.models.job.impl.BaseMapping#updateIDs(java.util.Map)
	 */
	public void updateIDs(Map mapIDs) {
		super.updateIDs(mapIDs);
		// The container's ID references are remapped with the same map as this mapping.
		m_hiveCodeContainer.updateIds(mapIDs);
	}

	// ---------------------------------------------------------------
	// Inner Classes to handle undo/redo
	// ---------------------------------------------------------------
	/**
	 * Class that handles the Undo/Redo of setting the target table for the hive node.
	 */
	private class SetTargetUndoable extends AbstractUndoableEdit
	{
		private IPhysicalTable m_sOldTable;

		private IPhysicalTable m_sNewTable;

		/**
		 * Constructor
		 * 
		 * @param sOldTable Old table
		 * @param sNewTable New table
		 */
		public SetTargetUndoable(IPhysicalTable sOldTable, IPhysicalTable sNewTable)
		{
			m_sOldTable = sOldTable;
			m_sNewTable = sNewTable;
		}

		/* (non-Javadoc)
		 * @see javax.swing.undo.AbstractUndoableEdit#undo()
		 */
		public void undo()
		{
			super.undo();
			// Undo goes through the setter so listeners get the change event again.
			HiveStatement.this.setTargetTable(m_sOldTable);
		}

		/* (non-Javadoc)
		 * @see javax.swing.undo.AbstractUndoableEdit#redo()
		 */
		public void redo()
		{
			super.redo();
			HiveStatement.this.setTargetTable(m_sNewTable);
		}
	}
	
	/**
	 * Class that handles the Undo/Redo of flagging the delete target field flag
	 */
	private class SetDeleteTargetTableUndoable extends AbstractUndoableEdit
	{
		private boolean m_bPreviousValue;
		private boolean m_bNewValue;
	
		/**
		 * Constructor
		 * 
		 * @param bOldValue
		 *            Old flag value
		 * @param bNewValue
		 *            New flag value
		 */
		public SetDeleteTargetTableUndoable(boolean bOldValue, boolean bNewValue)
		{
			m_bPreviousValue = bOldValue;
			m_bNewValue = bNewValue;
		}
	
		/* (non-Javadoc)
		 * @see javax.swing.undo.AbstractUndoableEdit#undo()
		 */
		public void undo()
		{
			super.undo();
			
			// Undo and redo go through the setter so listeners get the change event.
			setDeleteTargetTable(m_bPreviousValue);
		}
	
		/* (non-Javadoc)
		 * @see javax.swing.undo.AbstractUndoableEdit#redo()
		 */
		public void redo()
		{
			super.redo();
			setDeleteTargetTable(m_bNewValue);
		}
	}
		
}
