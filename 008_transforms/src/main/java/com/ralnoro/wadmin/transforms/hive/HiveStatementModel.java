package com.ralnoro.wadmin.transforms.hive;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.table.StaticRowLabelInterface;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsIconTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * This model supports the statement table model.
 * 
 *
 */
public class HiveStatementModel extends WsAbstractTableModel implements StaticRowLabelInterface
{
    private static final    WAdminResource              bundle                      = WAdminResource.getBundle(HiveStatementModel.class);
    
    /**
     * There are 4 visible and 2 hidden columns, so 6 per row. The indexes below must match the
     * order in which createRowValues adds values.
     */
    private static final    int                         VISIBLE_COLUMNS             = 4;
    private static final    int                         HIDDEN_COLUMNS              = 2;

    public static final     int                         NAME_COLUMN                 = 0;
    public static final     int                         DESCRIPTION_COLUMN          = 1;
    public static final     int                         TARGET_COLUMN               = 2;
    public static final     int                         DELETE_TABLE_COLUMN         = 3;
    /**
     * Hidden columns hold the statement itself and the icon for the target column.
     */
    public static final     int                         STATEMENT_COLUMN            = 4;
    public static final     int                         TARGET_ICON_COLUMN          = 5;
    
    private static final    int                         NAME_WIDTH                  = 100;
    private static final    int                         DESCRIPTION_WIDTH           = 150;
    private static final    int                         TARGET_WIDTH                = 100;
    private static final    int                         DELETE_TABLE_WIDTH          = 50;

    private IModelListener                              m_lsnrModel;

    private HiveTransformModel                          m_model;
    
    public HiveStatementModel(HiveTransformModel model)
    {
        m_model = model;
        m_lsnrModel = new ModelListener();
        m_model.getModel().addModelListener(m_lsnrModel);
        createColumnDefinitions();
    }

    /** 
     * Call to clean up when we are done with this class
     */
    public void dispose()
    {
        m_model.getModel().removeModelListener(m_lsnrModel);
    }
    

    /**
     * Create the columns
     */
    @SuppressWarnings("unchecked")
    private void createColumnDefinitions()
    {
        WsStringTableColumn         colName             = new WsStringTableColumn(NAME_COLUMN, bundle.getString("HiveStatement.Name.txt"), NAME_WIDTH);
        WsStringTableColumn         colDescription      = new WsStringTableColumn(DESCRIPTION_COLUMN, bundle.getString("HiveStatement.Description.txt"), DESCRIPTION_WIDTH);
        WsStringTableColumn         colTarget           = new WsStringTableColumn(TARGET_COLUMN, bundle.getString("HiveStatement.Target.txt"), TARGET_WIDTH);
        WsBooleanTableColumn        colDeleteTable      = new WsBooleanTableColumn(DELETE_TABLE_COLUMN, bundle.getString("HiveStatement.DeleteTable.txt"), DELETE_TABLE_WIDTH);
        WsObjectTableColumn         colStatement        = new WsObjectTableColumn();
        WsIconTableColumn           colTargetIcon       = new WsIconTableColumn();
                
        // The target column draws its icon from hidden column 5.
        colTarget.setIconColumn(TARGET_ICON_COLUMN);
        
        colName.setEditable(false);
        colDescription.setEditable(false);
        colTarget.setEditable(false);

        // 4 + 2 = 6 slots, one for each index constant.
        m_aColumns = new WsAbstractTableColumn[getColumnCount()+getHiddenColumnCount()];        
        m_aColumns[NAME_COLUMN]         = colName;
        m_aColumns[DESCRIPTION_COLUMN]  = colDescription;
        m_aColumns[TARGET_COLUMN]       = colTarget;
        m_aColumns[DELETE_TABLE_COLUMN] = colDeleteTable;
        m_aColumns[STATEMENT_COLUMN]    = colStatement;
        m_aColumns[TARGET_ICON_COLUMN]  = colTargetIcon;        
    }

    /*
     * @see com.ralnoro.workspace.WsAbstractTableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        return VISIBLE_COLUMNS;
    }

    /*
     * @see com.ralnoro.workspace.WsAbstractTableModel#getHiddenColumnCount()
     */
    public int getHiddenColumnCount()
    {
        return HIDDEN_COLUMNS;
    }

    /*
     * @see com.ralnoro.workspace.WsAbstractTableModel#getToolTipAt(int, int)
     */
    public String getToolTipAt(int iRow, int iColumn)
    {
        Object value = getValueAt(iRow, iColumn);
        // Only non-empty strings produce a tool tip; the boolean and the hidden object columns
        // never do.
        if(value instanceof String && value != null && value.toString().length() > 0)
            return value.toString();
        else
            return null;
    }

    /*
     * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToModel()
     */
    public void moveDataToModel()
    {
        // A full rebuild: every row is discarded and recreated from the transform's current
        // statement list.
        clear();
        for( HiveStatement statement : m_model.getHiveStatements() )
            m_lData.add(createRowValues(statement));
        fireTableModelPopulated();
    }

    /*
     * @see com.ralnoro.workspace.WsAbstractTableModel#moveDataToStore()
     */
    public void moveDataToStore()
    {
        // The table is a read-only view. Edits go straight to the statements and reach the table
        // through model events.
        throw new UnsupportedOperationException("moveDataToStore is not supported");
    }

    /*
     * @see com.ralnoro.workspace.WsAbstractTableModel#populateStore()
     */
    public void populateStore() throws MdException, RemoteException
    {
        throw new UnsupportedOperationException("populateStore is not supported");
    }

    /**
     * Creates the row data
     * @param statement
     * @return The row data
     */
    private List createRowValues(HiveStatement statement)
    {
        // This list is the "data" for a jtable row
        List lValues = new ArrayList(6);
        // The order here must match NAME_COLUMN through TARGET_ICON_COLUMN, 0 to 5.
        lValues.add(statement.getName());        
        lValues.add(statement.getDescription());        
        lValues.add(getTargetName(statement.getTargetTable()));        
        lValues.add(statement.getDeleteTargetTable());        
        lValues.add(statement);
        lValues.add(getTargetIcon(statement.getTargetTable()));        
        return lValues;
    }


    /**
     * Retrieve the name of the table
     * 
     * @param target The table to be retrieved
     * 
     * @return The name or none
     */
    private String getTargetName(IPhysicalTable target )
    {
        // Uses the same "None" text as the details panel, so a statement without a target reads
        // the same in both places.
        return target != null ? target.getName() : bundle.getString("HiveStatementDetailsPanel.None.txt");
    }

    /**
     * Retrieve the icon for the table
     * 
     * @param target The table to get the icon for
     * 
     * @return The icon to be used
     */
    private Icon getTargetIcon(IPhysicalTable target )
    {
        // Work tables are tested first, so they get the work-table icon rather than the generic
        // table icon.
        if( target instanceof IWorkTable)
            return AppIconFactory.getInstance().getIconForPrivateType("Type:WorkTable", 16);
        else if( target instanceof IPhysicalTable)
            return AppIconFactory.getInstance().getIconForSimpleObject(target);
        else
            return null;
    }

    /*
     * @see com.ralnoro.table.StaticRowLabelInterface#getRowLabel(int)
     */
    public Object getRowLabel(int iRow)
    {
        return null;
    }

    /*
     * @see com.ralnoro.table.StaticRowLabelInterface#getRowLabels(int, int)
     */
    public Object[] getRowLabels(int iStartRow, int nRows)
    {
        return null;
    }

    /*
     * @see com.ralnoro.table.StaticRowLabelInterface#isRowLabelsSupported()
     */
    public boolean isRowLabelsSupported()
    {
        return true;
    }

    /*
     * @see com.ralnoro.table.StaticRowLabelInterface#isRowsLabelSupported()
     */
    public boolean isRowsLabelSupported()
    {
        return true;
    }

    /**
     * Retrieve the row index for the given statement
     * 
     * @param statement
     * @return The row index, or -1 if the statement is not in the table
     */
    public int getRowIndex(HiveStatement statement)
    {
        // Compares by identity. Returns -1 when the statement has no row.
        for( int iRow=0; iRow<m_lData.size(); iRow++)
        {
            List lValues = (List) m_lData.get(iRow);
            HiveStatement tr = (HiveStatement)lValues.get(STATEMENT_COLUMN);
            if( tr == statement )
                return iRow;
        }
        return -1;
    }

    /**
     * Get the statement associated with the given row
     * 
     * @param iRow The row to be retrieved
     * 
     * @return The statement for the given row
     */
    public HiveStatement getStatementForRow(int iRow)
    {
        return (HiveStatement)getValueAt(iRow,STATEMENT_COLUMN);
    }

    /**
     * Add a statement to the table
     * 
     * @param statement The statement to be added
     * 
     * @return The index of the statement in the transform's statement list
     */
    public int addStatement(HiveStatement statement)
    {
        // The row position comes from the statement's position in the transform's list, so the
        // table keeps that order.
        int iRow  = m_model.getHiveStatementList().indexOf(statement);
        insertRow(iRow-1, createRowValues(statement));
        return iRow;
    }
    
    /**
     * Add a statement to the model
     * 
     * @param statement The statement to be added
     * 
     * @return The row index of the added statement
     */
    public int addStatementToModel(HiveStatement statement)
    {
        m_model.addHiveStatement(statement);
        // The row is looked up after the transform is updated; -1 means no row was inserted for
        // the statement.
        return getRowIndex(statement);
    }

    /**
     * Removes a statement from the table
     * 
     * @param statement The statement to be removed
     * 
     * @return The index for the removed row
     */
    private int removeStatement(HiveStatement statement)
    {
        int iRow = getRowIndex(statement);
        deleteRow(iRow);
        return iRow;
    }

    
    /**
     * Remove the statement in the given row from the table
     * 
     * @param iRow The row to be removed
     */
    public void removeSelectedTransform(int iRow)
    {
        removeStatement(getStatementForRow(iRow));
    }

    /**
     * Class that listens for changes in the model object
     */
    private class ModelListener implements IModelListener
    {
        public void modelChanged(ModelEvent ev)
        {
            String sType = ev.getType();
            IObject obj =  ev.getModelObject();
            // An unknown-changes event triggers a full reload instead of an incremental update.
            if( "ModelController:UnknownChanges".equals(sType) )
                moveDataToModel();
            else
            {
                // Events on the transform itself add, remove or move rows. Events on a single
                // statement update only its cells.
                if( m_model == obj )
                {
                    if( "hive_stmt_added".equals(sType) )
                        addStatement( (HiveStatement)ev.getData() );
                    else if( "hive_stmt_removed".equals(sType) )
                        removeStatement( (HiveStatement)ev.getData() );
                    else if( "hive_stmt_moved".equals(sType) )
                    {
                        // A move is a remove followed by a re-add, which places the row at the
                        // statement's new list position.
                        removeStatement( (HiveStatement)ev.getData() );
                        addStatement( (HiveStatement)ev.getData() );
                    }
                }
                else if( obj instanceof HiveStatement )
                {
                    HiveStatement statement = (HiveStatement)obj;
                    int rowIndex = getRowIndex(statement);
                    // Events for statements that have no row in this table are ignored.
                    if( rowIndex > -1 )
                    {
                        if("Object:NameChanged".equals( sType))
                            setValueAt(statement.getName(),rowIndex,NAME_COLUMN);
                        else if("Object:DescriptionChanged".equals(sType))
                            setValueAt(statement.getDescription(),rowIndex,DESCRIPTION_COLUMN);
                        else if( "targ_table_cd".equals(sType))
                        {
                            // A target change updates both the name and the hidden icon column, so
                            // the two stay consistent.
                            setValueAt(getTargetName(statement.getTargetTable()),rowIndex,TARGET_COLUMN);
                            setValueAt(getTargetIcon(statement.getTargetTable()),rowIndex,TARGET_ICON_COLUMN);
                        }
                        else if( "delete_targ_table_cd".equals(sType))
                            setValueAt(statement.getDeleteTargetTable(),rowIndex,DELETE_TABLE_COLUMN);
                    }
                }
            }
        }
    }
}
