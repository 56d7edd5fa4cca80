/*
 * Swing panel for editing one Hadoop statement transform: its name and description in text fields,
 * and its input and output tables in two InputsOutputsDetailsPanel lists. setStatement binds a
 * transform: it fills the fields, offers only the container's tables the transform accepts as
 * source or target, marks the transform's current ones as selected, and subscribes to its model.
 * Edits go back through a focus listener on the text fields and a shared selection listener on
 * both table panels, which add, remove or reorder tables inside compound undoables. Model events
 * for the bound transform refresh the fields and selections, and the subscription is dropped on
 * rebinding or in saveSettingsAndCleanUp.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.wadmin.transforms.hadoop.HadoopTransformModel;
import com.ralnoro.wadmin.visuals.common.DisplayableItem;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class HadoopStatementDetailsPanel extends WAPanel
{
   /**
    * Resource bundle for the labels, tooltips and empty-name message, looked up through this
    * class.
    */
   private static final WAdminResource bundle = WAdminResource.getBundle( HadoopStatementDetailsPanel.class );

   /**
    * Statement being shown; null when none is bound, in which case setEditable keeps both text
    * fields read-only.
    */
   private IHadoopStatementTransform m_transform;

   private InputsOutputsDetailsPanel m_inputPanel;

   private InputsOutputsDetailsPanel m_outputPanel;

   /**
    * Container data sources that the bound transform accepts as sources, rebuilt by setStatement;
    * empty when no transform is bound.
    */
   private List<IExternalTable> m_sources;

   /**
    * Container data targets that the bound transform accepts as targets, rebuilt by setStatement;
    * empty when no transform is bound.
    */
   private List<IExternalTable> m_targets;

   /**
    * Job-level model that supplies the candidate source and target tables offered in the two
    * panels.
    */
   private HadoopTransformModel m_container;

   private int m_outputState;

   private WATextField m_txtName;

   private WATextField m_txtDescription;

   private IModelListener m_modelListener;

   private IExternalTableSelectionListener m_selectionListener;

   /**
    * Kept so setStatement can change the input panel's vertical weight and reapply it to the
    * layout.
    */
   private GridBagConstraints m_inputConstraints;
   
   public HadoopStatementDetailsPanel( HadoopTransformModel container, IHadoopStatementTransform transform )
   {
      m_container = container;
      // Starts null so that setStatement below sees a change; if the constructor is given null,
      // setStatement returns at once, so the lists stay empty and the text fields are not filled.
      m_transform = null;
      m_sources = new ArrayList<IExternalTable>();

      m_targets = new ArrayList<IExternalTable>();

      // Must exist before initialize, because both table panels register it while they are
      // created.
      m_selectionListener = new cExternalTableSelectionListener();

      initialize();
      // Created before setStatement, which attaches it to the bound transform's model.
      m_modelListener = new cModelListener();

      setStatement( transform );
   }

   protected void initialize()
   {
      // Row 0 holds the name and description with their labels across four columns; rows 1 and 2
      // hold the input and output panels, each spanning all four columns.
      setLayout( new GridBagLayout() );

      createInputPanel();

      createOutputPanel();

      m_txtName = new WATextField( 32 );

      // Caps typed input at 32 characters, matching the field's column width.
      m_txtName.setMaxCharacters( 32 );

      JLabel name =
         WsUIUtilities.createLabelAndToolTipForComponent( m_txtName, bundle, "HadoopStatementDetailsPanel.Name" );

      // Name edits reach the transform through this listener when the field loses focus.
      m_txtName.addFocusListener( new TextFieldFocusListener() );

      m_txtDescription = new WATextField( 55 );

      JLabel desc =
         WsUIUtilities.createLabelAndToolTipForComponent( m_txtDescription, bundle,
                                                          "HadoopStatementDetailsPanel.Description" );

      // Description edits are committed the same way on focus loss; this field has no length cap
      // here.
      m_txtDescription.addFocusListener( new TextFieldFocusListener() );

      // Label cells get weightx 0 and field cells 1.0, so any extra width goes to the two text
      // fields.
      add( name, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets( 0, 0, 0, 0 ), 0, 0 ) );

      add( m_txtName, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 0 ), 0, 0 ) );

      add( desc, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets( 0, 5, 0, 0 ), 0, 0 ) );

      add( m_txtDescription, new GridBagConstraints( 3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                     GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 0 ), 0, 0 ) );

      // Starts with weighty 1.0; setStatement lowers it to 0.0 unless the input panel is in
      // STATE_MULTIPLE, leaving the extra height to the output panel.
      m_inputConstraints = new GridBagConstraints( 0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.BOTH, new Insets( 10, 0, 0, 0 ), 0, 0 );
      add( m_inputPanel, m_inputConstraints );

      add( m_outputPanel, new GridBagConstraints( 0, 2, 4, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.BOTH, new Insets( 10, 0, 0, 0 ), 0, 0 ) );
   }

   private void createInputPanel()
   {
      // Both table panels report user actions to the shared m_selectionListener, which tells them
      // apart by event source.
      m_inputPanel = new InputsOutputsDetailsPanel( "HadoopStatementDetailsPanel.Input", bundle );

      m_inputPanel.addSelectionListener( m_selectionListener );
   }

   /**
    * Filters tables through the bound transform's isFileSupportedAsSource or
    * isFileSupportedAsTarget and keeps their order; for example, [A, B, C] with only B supported
    * as a source gives [B]. With no transform bound the result is empty, whatever is passed in.
    */
   private List<IExternalTable> getDataList( IExternalTable[] tables, boolean isSource )
   {
      List<IExternalTable> lst = new ArrayList<IExternalTable>();

      if( m_transform != null )
      {
         for( int i = 0; i < tables.length; i++ )
         {
            IExternalTable file = tables[i];

            if( isSource && m_transform.isFileSupportedAsSource( file ) )
            {
               lst.add( file );
            }
            else if( !isSource && m_transform.isFileSupportedAsTarget( file ) )
            {
               lst.add( file );
            }
         }
      }

      return lst;
   }

   /**
    * Finds the display item that wraps exactly this table, comparing by reference (==) rather than
    * equals; returns null when none matches.
    */
   private DisplayableItem<IExternalTable> getFileFromDisplayItems( List<DisplayableItem<IExternalTable>> tables,
                                                                    IExternalTable table )
   {
      for( DisplayableItem<IExternalTable> h: tables )
      {
         if( h.getObject() == table )
            return h;
      }

      return null;
   }

   private void createOutputPanel()
   {
      m_outputPanel = new InputsOutputsDetailsPanel( "HadoopStatementDetailsPanel.Output", bundle );

      m_outputPanel.addSelectionListener( m_selectionListener );

      m_outputPanel.setAddFiller( true );
   }

   /**
    * Shifts the selected tables one position within tables, changing that list in place, and moves
    * the row selection with them. eDir must be "movedup" or "moveddown", and selection[i] must be
    * the table at the i-th row returned by getSelectedRowsFromSelectedCells.
    */
   private void moveSelectedTables( WsTable wsTable, List tables, String eDir, IExternalTable[] selection )
   {
      if( !"movedup".equals( eDir ) && !"moveddown".equals( eDir ) )
         throw new IllegalArgumentException( "Direction must be UP or DOWN but is: " + eDir );

      // Clearing the selection, the list changes and the reselection form one undo step; finally
      // closes the compound even if a move throws.
      m_transform.getModel().startCompoundUndoable();

      try
      {
         int[] aRows = wsTable.getSelectedRowsFromSelectedCells();

         wsTable.clearSelection();

         // Records the selection as it was before the move; a second record after the move holds
         // the new rows.
         m_transform.getModel().undoableEditHappened( wsTable.createSelectRowsUndoable( aRows, true ) );

         List lTables = tables;

         // Moving down adds one to each row: rows [3, 4] are handled 4 first, then 3, giving [4,
         // 5]. Every selected row must lie above the last entry, because after the removal the
         // list is one shorter and the new index may not exceed its size.
         if( "moveddown".equals( eDir ) )
         {
            // walk from the bottom so earlier moves don't shift the rows still to be moved
            for( int iRow = aRows.length - 1; iRow >= 0; iRow-- )
            {
               IExternalTable table = selection[iRow];

               lTables.remove( table );
               aRows[iRow] += 1;
               lTables.add( aRows[iRow], table );
            }
         }
         else
         {
            // Moving up walks from the top: with rows [1, 2], the table at 1 goes to 0 and then
            // the table at 2 goes to 1, giving [0, 1]. Row 0 may not be selected, as its new index
            // would be -1.
            for( int iRow = 0; iRow < aRows.length; iRow++ )
            {
               IExternalTable table = selection[iRow];

               lTables.remove( table );
               aRows[iRow] -= 1;
               lTables.add( aRows[iRow], table );
            }
         }
         // Reselects the shifted rows so the same tables remain selected after the move.
         wsTable.selectRows( aRows );

         m_transform.getModel().undoableEditHappened( wsTable.createSelectRowsUndoable( aRows, true ) );
      }
      finally
      {
         m_transform.getModel().endCompoundUndoable();
      }
   }

   /**
    * Binds a transform, or null, to the panel and returns at once if it is already bound. The old
    * model listener is removed first, each panel gets its state and items before its selected
    * items, and the new listener is attached only at the end.
    */
   public void setStatement( IHadoopStatementTransform transform )
   {
      if( m_transform == transform )
         return;

      if( m_transform != null )
         m_transform.getModel().removeModelListener( m_modelListener );

      m_transform = transform;

      if( transform != null )
      {
         m_txtName.setText( transform.getName() );

         m_txtDescription.setText( transform.getDescription() );
      }
      else
      {
         m_txtName.setText( "" ); //$NON-NLS-1$
         m_txtDescription.setText( "" ); //$NON-NLS-1$
      }

      // Candidates are always recomputed from the container; with no transform bound, getDataList
      // turns them into empty lists.
      m_sources =
         getDataList( (IExternalTable[])m_container.getDataSourceList().toArray( new IExternalTable[m_container.getDataSourcesCount()] ),
                      true );

      m_targets =
         getDataList( (IExternalTable[])m_container.getDataTargetList().toArray( new IExternalTable[m_container.getDataTargetsCount()] ),
                      false );

      // The maximum source count decides the input panel's state; -1 is passed when no transform
      // is bound.
      int inputState = m_inputPanel.getState( ( m_transform != null ? m_transform.getMaxDataSourcesCount() : -1 ) );

      // GridBagLayout keeps its own copy of the constraints given to add, so a new weighty takes
      // effect only through setConstraints. STATE_MULTIPLE gives the input panel weight 1.0, any
      // other state 0.0.
      LayoutManager l = getLayout();
      if( inputState == InputsOutputsDetailsPanel.STATE_MULTIPLE )
         m_inputConstraints.weighty = 1.0;
      else
         m_inputConstraints.weighty = 0.0;

      ( (GridBagLayout)l ).setConstraints( m_inputPanel, m_inputConstraints );
      m_inputPanel.setState( inputState );

      m_inputPanel.setItems( m_sources );

      // Without a transform, setTransform and setSelectedItems are skipped, so the panels only get
      // the empty item lists.
      if( m_transform != null )
      {
         m_inputPanel.setTransform( m_transform );

         // Marks the transform's current sources as selected, in an array sized by
         // getDataSourcesCount.
         m_inputPanel.setSelectedItems( (IExternalTable[])m_transform.getDataSourceList().toArray( new IExternalTable[m_transform.getDataSourcesCount()] ) );
      }

      // The output state is derived the same way from the maximum target count, with -1 when no
      // transform is bound.
      m_outputPanel.setState( m_inputPanel.getState( ( m_transform != null ? m_transform.getMaxDataTargetsCount() : -1 ) ) );
      m_outputPanel.setItems( m_targets );

      if( m_transform != null )
      {
         m_outputPanel.setTransform( m_transform );

         m_outputPanel.setSelectedItems( (IExternalTable[])m_transform.getDataTargetList()
            .toArray( new IExternalTable[m_transform.getDataTargetsCount()] ) );
      }

      revalidate();
      repaint();

      // Reapplies the current editable flag, because the text fields' editability depends on
      // whether a transform is now bound.
      setEditable( isEditable() );
      updateActions();

      if( m_transform != null )
         m_transform.getModel().addModelListener( m_modelListener );
   }

   @Override
   public void setEditable( boolean bEditable )
   {
      super.setEditable( bEditable );

      // The text fields stay read-only while no transform is bound, even when bEditable is true;
      // the table panels follow bEditable alone.
      m_txtName.setEditable( bEditable && m_transform != null );
      m_txtDescription.setEditable( bEditable && m_transform != null );

      m_inputPanel.setEditable( bEditable );

      m_outputPanel.setEditable( bEditable );
   }

   @Override
   public void saveSettingsAndCleanUp()
   {
      // Detaches from the model so it stops calling back into this panel after cleanup.
      if( m_transform != null )
         m_transform.getModel().removeModelListener( m_modelListener );

      super.saveSettingsAndCleanUp();
   }

   private void updateActions()
   {

   }

   /**
    * Copies model changes of the bound transform into the text fields and the selected tables of
    * both panels.
    */
   private class cModelListener implements IModelListener
   {
      public void modelChanged( ModelEvent ev )
      {
         // Ignores events while the panel is not listening, as well as events about any other
         // model object.
         if( !isListeningForChanges() )
            return;

         if( ev.getModelObject() != m_transform )
            return;

         // Name and description take the event data as text, with null becoming ""; an added or
         // removed source or target reloads the whole selected list from the transform instead of
         // applying the single change.
         if( "Object:NameChanged".equals( ev.getType() ) )
            m_txtName.setText( ev.getData() != null ? ev.getData().toString() : "" ); //$NON-NLS-1$
         else if( "Object:DescriptionChanged".equals( ev.getType() ) )
            m_txtDescription.setText( ev.getData() != null ? ev.getData().toString() : "" ); //$NON-NLS-1$
         else if( "DataTransform.DataSourceAdded".equals( ev.getType() ) )
            m_inputPanel.setSelectedItems( (IExternalTable[])m_transform.getDataSourceList().toArray( new IExternalTable[m_transform.getDataSourcesCount()] ) );
         else if( "DataTransform.DataSourceRemoved".equals( ev.getType() ) )
            m_inputPanel.setSelectedItems( (IExternalTable[])m_transform.getDataSourceList().toArray( new IExternalTable[m_transform.getDataSourcesCount()] ) );
         else if( "DataTransform.DataTargetAdded".equals( ev.getType() ) )
            m_outputPanel.setSelectedItems( (IExternalTable[])m_transform.getDataTargetList().toArray( new IExternalTable[m_transform.getDataTargetsCount()] ) );
         else if( "DataTransform.DataTargetRemoved".equals( ev.getType() ) )
            m_outputPanel.setSelectedItems( (IExternalTable[])m_transform.getDataTargetList().toArray( new IExternalTable[m_transform.getDataTargetsCount()] ) );
      }
   }

   /**
    * Commits text field edits to the bound transform on focus loss; does nothing when no transform
    * is bound.
    */
   private class TextFieldFocusListener implements FocusListener
   {
      @Override
      public void focusGained( FocusEvent e )
      {
         // do nothing
      }

      @Override
      public void focusLost( FocusEvent e )
      {
         if( m_transform == null )
            return;

         if( e.getSource() == m_txtName )
         {
            String name = m_txtName.getText();
            // An empty name is refused: the user sees a message, and the field reverts to the
            // transform's current name and takes focus back.
            if( name.length() == 0 )
            {
               MessageUtil.displayMessage( bundle.getString("HadoopStatementDetailsPanel.EmptyName.txt") );  //$NON-NLS-1$
               m_txtName.setText( m_transform.getName() );
               m_txtName.requestFocus();
            }
            else
            {
               m_transform.setName( name );
            }
         }
         else if( e.getSource() == m_txtDescription )
         {
            // The description is stored as typed, including an empty string.
            m_transform.setDescription( m_txtDescription.getText() );
         }
      }
   }

   /**
    * Turns table panel actions into transform changes. The event source selects the input side
    * (data sources) or output side (data targets), and the type, "added", "removed", "movedup" or
    * "moveddown", selects the action. m_transform is used without a null check, so these events
    * must arrive only while a statement is bound.
    */
   private class cExternalTableSelectionListener implements IExternalTableSelectionListener
   {
      @Override
      public void selectionChanged( ExternalTableSelectionEvent event )
      {
         if( event.getSource() == m_inputPanel )
         {
            // Removal runs only when the transform has sources; null tables in the event means
            // clearing the whole list, otherwise each listed table is removed, all as one undo
            // step.
            if( "removed".equals( event.getType() ) && m_transform.getDataSourcesCount() > 0 )
            {
               m_transform.getModel().startCompoundUndoable();
               try
               {
                  if( event.getTables() == null )
                  {
                     m_transform.getDataSourceList().clear();
                  }
                  else
                  {
                     for( IExternalTable table: event.getTables() )
                        m_transform.removeDataSource( table );
                  }
               }
               finally
               {
                  m_transform.getModel().endCompoundUndoable();
               }
            }
            else if( "added".equals( event.getType() ) )
            {
               // A transform that takes at most one source gets replace semantics: its list is
               // cleared, then the non-null tables are added, so adding B while A is selected
               // leaves [B]. Any other transform appends the event's tables without clearing.
               if( m_transform.getMaxDataSourcesCount() == 1 )
               {
                  m_transform.getModel().startCompoundUndoable();
                  try
                  {
                     m_transform.getDataSourceList().clear();
                     if( event.getTables() != null )
                     {
                        for( IExternalTable table: event.getTables() )
                        {
                           if( table != null )
                              m_transform.addDataSource( table );
                        }
                     }
                  }
                  finally
                  {
                     m_transform.getModel().endCompoundUndoable();
                  }
               }
               else
               {
                  m_transform.getModel().startCompoundUndoable();
                  try
                  {
                     // Appends the tables in the event's order.
                     if( event.getTables() != null )
                     {
                        for( IExternalTable table: event.getTables() )
                           m_transform.addDataSource( table );
                     }
                  }
                  finally
                  {
                     m_transform.getModel().endCompoundUndoable();
                  }
               }
            }
            else if( "moveddown".equals( event.getType() )
                     || "movedup".equals( event.getType() ) )
            {
               // The WsTable comes from the event's additional data and the moved tables from
               // event.getTables(), in selected row order.
               moveSelectedTables( (WsTable)event.getAddtionalData(),
                                   m_transform.getDataSourceList(),
                                   event.getType(),
                                   event.getTables() );
            }
         }
         else if( event.getSource() == m_outputPanel )
         {
            // The output side repeats the input logic with the data target list,
            // getDataTargetsCount and getMaxDataTargetsCount.
            if( "removed".equals( event.getType() ) && m_transform.getDataTargetsCount() > 0 )
            {
               m_transform.getModel().startCompoundUndoable();
               try
               {
                  if( event.getTables() == null )
                  {
                     m_transform.getDataTargetList().clear();
                  }
                  else
                  {
                     for( IExternalTable table: event.getTables() )
                     {
                        m_transform.removeDataTarget( table );
                     }
                  }
               }
               finally
               {
                  m_transform.getModel().endCompoundUndoable();
               }
            }
            else if( "added".equals( event.getType() ) )
            {
               if( m_transform.getMaxDataTargetsCount() == 1 )
               {
                  m_transform.getModel().startCompoundUndoable();

                  try
                  {
                     m_transform.getDataTargetList().clear();

                     if( event.getTables() != null )
                     {
                        for( IExternalTable table: event.getTables() )
                        {
                           if( table != null )
                              m_transform.addDataTarget( table );
                        }
                     }
                  }
                  finally
                  {
                     m_transform.getModel().endCompoundUndoable();
                  }
               }
               else
               {
                  m_transform.getModel().startCompoundUndoable();
                  try
                  {
                     if( event.getTables() != null )
                     {
                        for( IExternalTable table: event.getTables() )
                           m_transform.addDataTarget( table );
                     }
                  }
                  finally
                  {
                     m_transform.getModel().endCompoundUndoable();
                  }
               }
            }
            else if( "moveddown".equals( event.getType() )
                     || "movedup".equals( event.getType() ) )
            {
               moveSelectedTables( (WsTable)event.getAddtionalData(),
                                   m_transform.getDataTargetList(),
                                   event.getType(),
                                   event.getTables() );
            }
         }
      }
   }

}
