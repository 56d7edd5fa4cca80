package com.ralnoro.wadmin.transforms.hadoop.visuals;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.graphics.components.pfd.PFDStatus;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.table.StaticRowLabelInterface;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DataTransformNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramNodeFactory;
import com.ralnoro.wadmin.transforms.hadoop.HadoopTransformModel;
import com.ralnoro.wadmin.transforms.hadoop.common.IHadoopStatementTransform;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsIconTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Read-only table listing the steps of a Hadoop transform model, one row per step, with three
 * hidden columns holding the transform, its icon and its diagram node.
 */
public class HadoopFlowModel extends WsAbstractTableModel
   implements StaticRowLabelInterface
{
   private static final WAdminResource bundle = WAdminResource
      .getBundle(HadoopFlowModel.class);

   // -- Number of columns to display in main area of table
   private static final int            VISIBLE_COLUMNS    = 4;
   private static final int            HIDDEN_COLUMNS     = 3;

   // -- Columns to display in main area of table
   public static final int             STATUS_COLUMN      = 0;
   public static final int             NAME_COLUMN        = 1;
   public static final int             TYPE_COLUMN        = 2;
   public static final int             DESCRIPTION_COLUMN = 3;

   // -- Hidden columns in backing table, not displayed directly
   public static final int             TRANSFORMATION_COLUMN= 4;
   private static final int            ICON_COLUMN        = 5;
   private static final int            DIAGRAM_NODE_COLUMN = 6;

   /** Initial width of table columns in pixels */
   private static final int            STATUS_WIDTH       = 18;
   private static final int            NAME_WIDTH         = 100;
   private static final int            TYPE_WIDTH         = 75;
   private static final int            DESCRIPTION_WIDTH  = 150;

   /** Listener to modal diagram model */
   private IModelListener              m_lsnrModel;

   /** Backing Hadoop model we are display as a flow */
   private HadoopTransformModel       m_hadoopModel;

   public HadoopFlowModel(HadoopTransformModel model)
   {
      super();

      m_hadoopModel   = model;
      m_lsnrModel    = new ModelListener();

      // -- Listen for changes to model that provides data for table
      m_hadoopModel.getModel().addModelListener(m_lsnrModel);

      // -- Configure / layout this table
      createColumnDefinitions();
   }

   /**
    * Sever any communication with external model that might prevent
    * clean garbage collection
    */
   public void dispose()
   {
      // The listener is an inner class that holds this table model, so the backing model keeps it
      // alive until this runs.
      m_hadoopModel.getModel().removeModelListener(m_lsnrModel);
   }

   /**
    * Create the column definitions of the table.
    */
   private void createColumnDefinitions()
   {
      // -- Construct columns for backing table model with correct
      //    data types, visibility, and other characteristics
      WsIconTableColumn     colWarning = new WsIconTableColumn(STATUS_COLUMN, " ",
         STATUS_WIDTH);
      WsStringTableColumn   colName = new WsStringTableColumn(NAME_COLUMN,
         bundle.getString("HadoopFlowModel.Name.txt"), NAME_WIDTH);
      WsStringTableColumn   colType = new WsStringTableColumn(TYPE_COLUMN,
         bundle.getString("HadoopFlowModel.Type.txt"), TYPE_WIDTH);
      WsStringTableColumn   colDescription = new WsStringTableColumn(
         DESCRIPTION_COLUMN, bundle.getString("HadoopFlowModel.Description.txt"),
         DESCRIPTION_WIDTH);
      WsObjectTableColumn colTransformation = new WsObjectTableColumn();
      WsObjectTableColumn  colIcon = new WsObjectTableColumn();
      WsObjectTableColumn  diagramNode = new WsObjectTableColumn();

      // -- set column rules
      colName.setIconColumn(ICON_COLUMN);

      // -- Properties are non-editable in this table
      colName.setEditable(false);
      colType.setEditable(false);
      colDescription.setEditable(false);

      // -- Put them altogether
      m_aColumns              = new WsAbstractTableColumn[getColumnCount()
         + getHiddenColumnCount()];
      // Each column goes at the index of its constant, and rows from createRowValues use the same
      // order.
      m_aColumns[STATUS_COLUMN] = colWarning;
      m_aColumns[NAME_COLUMN] = colName;
      m_aColumns[TYPE_COLUMN] = colType;
      m_aColumns[DESCRIPTION_COLUMN] = colDescription;
      m_aColumns[TRANSFORMATION_COLUMN] = colTransformation;
      m_aColumns[ICON_COLUMN] = colIcon;
      m_aColumns[DIAGRAM_NODE_COLUMN] = diagramNode;
   }

   public int getColumnCount()
   {
    return VISIBLE_COLUMNS;
   }

   /**
    * Number of columns hidden from direct display
    */
   public int getHiddenColumnCount()
   {
    return HIDDEN_COLUMNS;
   }

   /**
    * Only the status column has a tooltip, taken from the row's diagram node status; every other
    * column returns null.
    */
   public String getToolTipAt(int iRow, int iColumn)
   {
    switch (iColumn)
    {
       case STATUS_COLUMN:
          // The node comes from the hidden column, so the tooltip reads the same node whose status
          // drives the icon in this row.
          DataTransformNode node = (DataTransformNode)getValueAt(iRow,
             DIAGRAM_NODE_COLUMN);
          PFDStatus pStatus = getStatus(node);
          String sToolTip = getStatusMessage(pStatus);

          if ((sToolTip != null) && (sToolTip.length() > 0))
          {
             // Swing renders tooltip text that starts with <html> as HTML.
             return "<html>" + sToolTip + "</html>";
          }
       // An empty or missing message falls through to return null, which shows no tooltip.
       default:
    }
    return null;
   }

   /**
    * Get PFD node for transform
    */
   private DataTransformNode getPFDNode(ITransform transform)
   {
    // A new node is built on each call; the row keeps it in its hidden column so later status
    // refreshes reuse it.
    DataTransformNode node = (DataTransformNode)DiagramNodeFactory
       .getInstance().createNode(DiagramNodeAdapterFactory.getInstance().
       createAdapter(transform));

    return node;
   }

   /**
    * Get PFD status object for transform diagram node
    */
   private PFDStatus getStatus(DataTransformNode node)
   {
    if (node == null)
    {
       return null;
    }

    PFDStatus status = node.getStatusObject();

    return status;
   }

   /**
    * Get icon to display for current status
    * @return null if no icon to display
    */
   private Icon getStatusIcon(PFDStatus pStatus)
   {
    if (pStatus == null)
    {
       return null;
    }

    return (Icon)pStatus.getValue("SmallIcon");
   }

   /**
    * Get message to display in tooltip for current status
    * @return null if no message to display
    */
   private String getStatusMessage(PFDStatus pStatus)
   {
    if (pStatus == null)
    {
       return null;
    }

    Object ob = pStatus.getValue("MessgeContent");
    return (ob != null) ? ob.toString() : null;
   }

   /**
    * Rebuilds every row from the backing model's current steps.
    */
   public void moveDataToModel()
   {
    // Clear first so a full rebuild replaces the rows instead of appending duplicates.
    clear();

    // Rows are built in the order of the backing model's steps, one row per step.
    for (int iTransform = 0; iTransform < m_hadoopModel.getHadoopSteps().length;
       iTransform++)
    {
       IHadoopStatementTransform trans;
       trans = m_hadoopModel.getHadoopSteps()[iTransform];
       m_lData.add(createRowValues(trans));
    }


    fireTableModelPopulated();
   }

   /**
    * data flows into model for flow display, not out back to model
    */
   public void moveDataToStore()
   {
    // Data only flows from the backing model into this table, so writing back is refused.
    throw new UnsupportedOperationException("moveDataToStore is not supported");
   }

   public void populateStore()
      throws MdException, RemoteException
   {
    // This table never writes to the store.
    throw new UnsupportedOperationException("populateStore is not supported");
   }

   /**
    * @return a list with proper column values when 1-1 relationship
    */
   private List createRowValues(ITransform xfm)
   {
    Icon            iconTransform  = null;
    DataTransformNode node            = null;
    List            lValues        = null;

    // -- Get column values for row in flow table
    iconTransform = AppIconFactory.getAppInstance().getIconForTransformation(
       xfm.getType());
    node = getPFDNode(xfm);
    // Refresh the new node before reading its status so the first icon shows the transform's
    // current state.
    node.refresh();

    // -- Now set column values, hidden objects shield us from other changes
    lValues = new ArrayList(HIDDEN_COLUMNS + getColumnCount());
    // Values are added in column index order 0 to 6; reordering these adds without changing the
    // column constants shifts every cell.
    lValues.add(getStatusIcon(getStatus(node)));
    lValues.add(xfm.getName());
    lValues.add(xfm.getDisplayType());
    lValues.add(xfm.getDescription());
    lValues.add(xfm); // TRANSFORMATION_COLUMN
    lValues.add(iconTransform);
    lValues.add(node);

    return lValues;
   }

   public Object getRowLabel(int iRow)
   {
    return null;
   }

   public Object[] getRowLabels(int iStartRow, int nRows)
   {
    return null;
   }

   public boolean isRowLabelsSupported()
   {
      return true;
   }

   public boolean isRowsLabelSupported()
   {
      return true;
   }

   /**
    * Get row index for specified transform
    * @return -1 if doesn't exist
    */
   public int getRowIndex(ITransform xfm)
   {
    for (int iRow = 0; iRow < m_lData.size(); iRow++)
    {
       List    lValues = (List)m_lData.get(iRow);
       ITransform  tr      = (ITransform)lValues.get(TRANSFORMATION_COLUMN);

       // Rows match by identity, not equals(), so a distinct but equal transform is not found and
       // gives -1.
       if (tr == xfm)
       {
          return iRow;
       }
    }

    return -1;
   }

   public IHadoopStatementTransform getTransformForRow(int iRow)
   {
      return (IHadoopStatementTransform)getValueAt(iRow, TRANSFORMATION_COLUMN);
   }


   /**
    * @return index of added steps, even if it is not currently visible
    */
   public int addTransform(IHadoopStatementTransform xfm)
   {
       // The row position follows the step's position in the backing step list, so the table keeps
       // the model's order.
       int iRow = m_hadoopModel.getHadoopStepList().indexOf(xfm);
       insertRow(iRow - 1, createRowValues(xfm));
       return iRow;
   }

   /**
    * @return index of added steps, even if it is not currently visible
    */
   public int addTransformToModel(IHadoopStatementTransform xfm)
   {
       m_hadoopModel.addHadoopStep(xfm);
       // Returns -1 unless a row for xfm exists by the time addHadoopStep returns.
       return this.getRowIndex(xfm);
   }

   /**
    * @param xfm
    * @return index of removed step, even if it is not currently visible
    */
   private int removeTransform(IHadoopStatementTransform xfm)
   {
       int iRow = getRowIndex(xfm);
       deleteRow(iRow);
       return iRow;
   }

   /**
    * Remove step at given row from the display table
    * @param iRow
    */
   public void removeSelectedTransform(int iRow)
   {
       // get the model object
       IHadoopStatementTransform xfm = getTransformForRow(iRow);
       // This removes the row from the display table only; nothing in this method changes the
       // backing model.
       removeTransform(xfm);
   }

   /**
    * Listen for changes to backing model, including changes to transforms that
    * might warrant updating the view
    */
   private class ModelListener
      implements IModelListener
   {

      public void modelChanged(ModelEvent ev)
      {
         String  sType = ev.getType();
         IObject obj   = ev.getModelObject();

         // -- Handle all significant re-initialization events first
         if (sType == "ModelController:UnknownChanges")
         {
            // Any unknown change discards all rows and rebuilds them from the backing model.
            moveDataToModel();
         }
         // -- Handle changes to the model itself that affect display
         else if (m_hadoopModel == obj)
         {
            if ("HadoopTransformModel:StepAdded".equals(sType))
            {
               addTransform((IHadoopStatementTransform)ev.getData());
            }
            else if ("HadoopTransformModel:StepRemoved".equals(sType))
            {
               removeTransform((IHadoopStatementTransform)ev.getData());
            }
            else if ("HadoopTransformModel:StepUpdated".equals(sType))
            {
               // -- Update can be done through delete/add in this model
               //    because a row is a single object in display, whereas
               //    transform model contains a hierarcy
               removeTransform((IHadoopStatementTransform)ev.getData());
               addTransform((IHadoopStatementTransform)ev.getData());
            }
         }
         // -- Handle changes to individual transforms that affect display
         else if (obj instanceof IHadoopStatementTransform)
         {
            IHadoopStatementTransform transform = (IHadoopStatementTransform)obj;
            int nRow = getRowIndex(transform);

            // -- Don't care about events out of transform in row otherwise
            if (nRow > -1)
            {
               // -- Check for name changes that are only subset of properties
               if ("Object:NameChanged".equals(sType))
               {
                  // Only the name cell changes; the icon and type cells stay as they are.
                  setValueAt(transform.getName(), nRow, NAME_COLUMN);
               }
               else if ("Object:DescriptionChanged".equals(sType))
               {
                  setValueAt(transform.getDescription(), nRow, DESCRIPTION_COLUMN);
               }
               // -- All other changes, force diagram node status to refresh
               //    because that is all that is directly tracked
               else
               {
                  DataTransformNode node = (DataTransformNode)getValueAt(nRow,
                     DIAGRAM_NODE_COLUMN);

                  // A row whose hidden node is null gets no status refresh.
                  if (node != null)
                  {
                     node.refresh();
                     // Only the status cell is rewritten; the other cells keep their values until
                     // a name or description event.
                     setValueAt(getStatusIcon(getStatus(node)), nRow, STATUS_COLUMN);
                  }
               }
            }
         }
      }
   }
}
