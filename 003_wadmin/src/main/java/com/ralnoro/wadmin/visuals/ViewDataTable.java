package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsDefaultTableColumnHeader;
import com.ralnoro.workspace.WsDefaultTableRowModel;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.visuals.WsLogPropertyTab;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.undo.UndoableEdit;
import javax.swing.JOptionPane;

/**
 * Table viewer for the "View Data" functionality.
 * Data is retrieved page by page through a JDBCTableModel.
 */
public class ViewDataTable extends WsTable implements Pageable
{
	/**
	 * Also the table's data model (passed to super), so paging and display always act on the same
	 * object.
	 */
	private JDBCTableModel m_PagedModel;

	/**
	 * The property for property change listeners 
	 */
	public static final String PAGE_NUMBER_PROPERTY = "PageNumber";
	
	//Flag to determine if there errors in the paging process
	private boolean m_hasErrors;
	
	// Fields holding SAS resources:
	private static WAdminResource bundle = new WAdminResource( ViewDataTable.class);
	
	/**
	 * Construct a table with the given paged model containing the data
	 */
	public ViewDataTable( JDBCTableModel pagedModel )
	{
		super( pagedModel);
		setEditable( false);
		setColumnAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
		m_PagedModel = pagedModel;
		// The listener is registered only after m_PagedModel is set, because its callbacks read
		// that field.
		m_PagedModel.addDataFetchListener( new DataFetchListener());
	} // end of Constructor
	
	/**
	 * Create the JTableHeader. Each JTableHeader communicates to the Table
	 * from what TableColumnModel it should observe to paint the cell.
	 *
	 * @see javax.swing.JTable#JTable(TableModel, TableColumnModel, ListSelectionModel)
	 */
	protected JTableHeader createDefaultTableHeader()
	{
		// The header is built on this table's column model, so the type icons follow columns as
		// they are moved.
		return new cTableColumnHeader( getColumnModel());
	} // end of createDefaultTableHeader

	/**
	 * Reconstruct table data model.  Sets the flag for errors if the model
	 * could not be reconstructed.
	 * throws JDBCTableModelException
	 */
	public void reconstructModel() throws JDBCTableModel.JDBCTableModelException
	{
		try
		{
			m_PagedModel.reconstructModel();
		}
		catch( JDBCTableModel.JDBCTableModelException e)
		{
			// This method sets the error flag but never clears it, so a failure here stays visible
			// until the next fetch or page move.
			m_hasErrors = true;
			throw e;
		}
	} // end of reconstructModel

	/**
	 * Fetch all data from the Query 
	 * @see JDBCTableModel#fetchData
	 */
	public boolean fetchData()
	{
		// Cleared first so hasErrors() describes only this fetch.
		m_hasErrors = false;
		try
		{
			m_PagedModel.fetchData();
		}
		catch( JDBCTableModel.JDBCTableModelException e)
		{
			// A wrapped failure is reported by its cause; with no cause, the exception itself is
			// shown.
			Throwable cause = e.getCause();
			if ( cause == null)
			{
				cause = e;
			}
			if ( cause instanceof MdException)
			{
				MessageUtil.displayMetadataExceptionMessage( (MdException)cause, "Reading");
			}
			else
			{
				MessageUtil.displayMessage( cause.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			m_hasErrors = true;

			// Fired on failure too, so page listeners (such as the frame title) refresh after an
			// error.
			firePageNumberChange();
			return false;
			
		}
		return true;
	} // end of fetchData

	/**
	 * Move forward one page in the results using the Pager
	 * Displays an error message if the page could not be loaded because a fetch or 
	 * data retrieval error occurred.
	 * @see JDBCTableModel#loadNextPage
	 */
	public void nextPage()
	{
		// Each page move resets the flag, so hasErrors() reflects only the latest move.
		m_hasErrors = false;
		try
		{
			// A false return means the page was not loaded: a generic message is shown and no page
			// event is fired.
			if( !m_PagedModel.loadNextPage())			 //if cannot load next page
			{
				m_hasErrors = true;
				MessageUtil.displayMessage ( bundle.messageString( "ViewDataTable.TableLoadError.txt"),
								JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				firePageNumberChange();
			}
		} catch( JDBCTableModel.JDBCTableModelException e)
		{
			m_hasErrors = true;					
			MessageUtil.displayMessage ( e.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
	} // end of nextPage

	/**
	 * Move back one page in the results using the Pager
	 * Displays an error message if the page could not be loaded because a fetch or 
	 * data retrieval error occurred.
	 * @see JDBCTableModel#loadPreviousPage
	 */
	public void previousPage()
	{
		m_hasErrors = false;
		try
		{
			if( !m_PagedModel.loadPreviousPage())
			{
				m_hasErrors = true;										
				MessageUtil.displayMessage ( bundle.messageString( "ViewDataTable.TableLoadError.txt"),
								JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				firePageNumberChange();
			}
		} catch( JDBCTableModel.JDBCTableModelException e)
		{
			m_hasErrors = true;					
			MessageUtil.displayMessage ( e.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
	} // end of previousPage

	/**
	 * Move to first page in the results using the Pager
	 * Displays an error message if the page could not be loaded because a fetch or 
	 * data retrieval error occurred.
	 * @see JDBCTableModel#loadFirstPage
	 */
	public void firstPage()
	{
		m_hasErrors = false;
		try
		{
			if ( !m_PagedModel.loadFirstPage())
			{
				m_hasErrors = true;										
				MessageUtil.displayMessage ( bundle.messageString( "ViewDataTable.TableLoadError.txt"),
								JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				firePageNumberChange();
			}
		} catch( JDBCTableModel.JDBCTableModelException e)
		{
			m_hasErrors = true;					
			MessageUtil.displayMessage ( e.getMessage(), JOptionPane.ERROR_MESSAGE);
		}		
	} // end of firstPage

	/**
	 * Move to last page in the results using the Pager
	 * Displays an error message if the page could not be loaded because a fetch or 
	 * data retrieval error occurred.
	 * @see JDBCTableModel#loadLastPage
	 */
	public void lastPage()
	{
		m_hasErrors = false;
		try
		{
			if( !m_PagedModel.loadLastPage())
			{
				m_hasErrors = true;									
				MessageUtil.displayMessage ( bundle.messageString( "ViewDataTable.TableLoadError.txt"),
								JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				firePageNumberChange();
			}
		} catch( JDBCTableModel.JDBCTableModelException e)
		{
			m_hasErrors = true;					
			MessageUtil.displayMessage ( e.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Moves to the given page in the data via the Pager
	 * @param pageNumber
	 * @see JDBCTableModel#loadPage
	 */
	public void gotoPage(int pageNumber)
	{
		m_hasErrors = false;
		try
		{
			// Whether pageNumber is in range is left to the model; a false return is handled like
			// the other page moves.
			if( !m_PagedModel.loadPage(pageNumber))
			{
				m_hasErrors = true;				
				MessageUtil.displayMessage ( bundle.messageString( "ViewDataTable.TableLoadError.txt"),
								JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				firePageNumberChange();
			}
		} catch( JDBCTableModel.JDBCTableModelException e)
		{
			m_hasErrors = true;					
			MessageUtil.displayMessage ( e.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Gets the value indicating what page the pager is currently on
	 * @return int Page Number
	 * @see JDBCTableModel#getCurrentPageNumber
	 */
	public int getCurrentPageNumber() 
	{
		return m_PagedModel.getCurrentPageNumber();
	}

	/**
	 *Returns true if the human readable page number is currently the last page.
	 *@see JDBCTableModel#isAtLastPage
	 */
	public boolean isAtLastPage()
	{
		return m_PagedModel.isAtLastPage();
	}
	
	/**
	 * Returns true if the human readable page number is currently the first page..
	 * @see JDBCTableModel#isAtFirstPage
	 */
	public boolean isAtFirstPage()
	{
		return m_PagedModel.isAtFirstPage();
	}
	
	/**
	 * Returns true if an error occurred on the last database access.
	 */
	public boolean hasErrors()
	{
		return m_hasErrors;
	}
	
	/**
	 * Adds a listener for changes to the page number.  Including when page numbers are set
	 * from the model on finalization of the fetch.
	 */
	public void addPageChangeListener( PropertyChangeListener handler)
	{
		addPropertyChangeListener( PAGE_NUMBER_PROPERTY, handler);
	}
	
	/**
	 * Removes a listener for changes to the page number.  Including when page numbers are set
	 * from the model on finalization of the fetch.
	 */
	public void removePageChangeListener( PropertyChangeListener handler)
	{
		removePropertyChangeListener( PAGE_NUMBER_PROPERTY, handler);
	}
	
	/**
	 * Clear the data in the model.
	 */
	public void clear()
	{
		m_PagedModel.clear();
	} // end of clear

    /**
     * Sort table data by the specified columns. The sort is applied to the model's
     * query and the data is fetched again.
     *
     * @param   iColumns        view indexes of the columns to perform sort on
     * @param   iDirections     sort directions of the columns
     */
    public void sort(int[] iColumns, int[] iDirections)
    {
        // Undo needs the row mappings of a WsDefaultTableRowModel (cast below), so other row
        // models are not sorted.
        if ( !(getRowModel() instanceof WsDefaultTableRowModel) )
        {
            return;
        }

        int[] aiSortedCols = null;

        // A sort during a running fetch is ignored, and this happens before the wait cursor is
        // set.
        if(m_PagedModel.isFetchDataRunning()){
        	return;
        }
        
	    // Create an undoable edit and add it to the undo manager
        UndoableEdit undoableEdit;

        // Show the wait cursor.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow().setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The wait cursor goes on the window, header, table and workspace; setDefaultCursor
        // restores all four after a successful fetch.
        getTableHeader().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Any open cell edit must end before the data is replaced.
        if (!stopCellEditing())
        {
            return;
        }

        if (iColumns != null)
        {
            // View indexes become model indexes because the query orders by model column. If model
            // column 3 is dragged to view position 0, {0} becomes {3}.
            int numCols = iColumns.length;
            aiSortedCols = new int[numCols];

            for (int i = 0; i < numCols; i++)
            {
                // Convert the view index to model index
                aiSortedCols[i] = convertColumnIndexToModel(iColumns[i]);
            }

            m_aSortColumns = aiSortedCols;
            m_aSortDirections = iDirections;
			m_PagedModel.setSortedColumns(m_aSortColumns, m_aSortDirections);
        }
        else
        {
            // Null columns remove the ordering altogether, and the stored sort state becomes null.
            m_aSortColumns = iColumns;
            m_aSortDirections = iDirections;
			m_PagedModel.removeOrderByClauses();
        }

        // Fetch the sorted data and record the sort for undo.
        if ( fetchData() )
        {
			if( m_mgrUndo != null )
			{   		        
		        // aiSortedCols is null here when the sort was removed.
		        undoableEdit = createSortUndoable(((WsDefaultTableRowModel)getRowModel()).getRowMappings(), aiSortedCols, iDirections);
		        m_mgrUndo.addEdit(undoableEdit);
			}
        }
        else
        {
            new DataFetchListener().setDefaultCursor();
        }

    } // end sort
    
	/**
	 * Fire a property change for page number changes
	 */
	public void firePageNumberChange()
	{
		// Old and new values are both null, so the event is always delivered; listeners must ask
		// getCurrentPageNumber() for the value.
		firePropertyChange( PAGE_NUMBER_PROPERTY, null, null);
	}
	
	
	///////////////////////////////////////////////////
    ///
	/// Inner Listener class for data fetching
    ///
    ///////////////////////////////////////////////////
	protected class DataFetchListener implements JDBCTableModel.JDBCDataFetchListener
	{
	    /**
	     * Invoked when the JDBCTableModel successfully fetches the data from a query
	     * Populate the cache and page the first page of data.
	     */
		public void fetchSuccessful()
		{
	        // This may be called off the event dispatch thread. Swing work must run on that
	        // thread, so it runs directly there and is queued otherwise.
	        Runnable invoke = new Runnable(){
	            public void run()
	            {  
	                firstPage();
					// Set the cursor back.
					setDefaultCursor();
					repaint();					
				}
			};
			// Execute this method on the event dispatch thread.
			if ( SwingUtilities.isEventDispatchThread() )
			{
				invoke.run();
			}
			else
			{
			    SwingUtilities.invokeLater( invoke);
			}
			
		}
		
	    /**
	     * Invoked when the JDBCTableModel encountered an error fetching the data
	     * 
	     * @param   msg			string message to display to the user in a MessageBox
	     * @param   e			thrown JDBCTableModelException
	     */
		public void fetchError( String msg, JDBCTableModel.JDBCTableModelException e)
		{
			// The flag and event come before any dialog, so listeners see the error state while
			// the message is up.
			m_hasErrors = true;
			firePageNumberChange();
			// Set the cursor back on the event dispatch thread.
			SwingUtilities.invokeLater( new Runnable(){
				public void run()
				{
					setDefaultCursor();
				}
			});
		    
		    Throwable t = e.getCause();
			if ( t == null)
			{
				t = e;
			}
			else if ( t instanceof MdException)
			{
				//show a different dialog for these errors
				MessageUtil.displayMetadataExceptionMessage( (MdException)t, "Accessing"); 

				return;
			} 
			else if (t instanceof WsAppServerCodeException)
			{
				// display the error with the log
				displayErrorWithSASLog( (WsAppServerCodeException)t);
				
				return;
			}
			//MessageBox with the error message
			MessageUtil.displayMessage ( t.getMessage(), JOptionPane.ERROR_MESSAGE);
			
		}
		
	    /////////////////////////////////////////////////// 
	    ///
	    /// Private methods
	    ///
	    ///////////////////////////////////////////////////
		/**
	     * Display the model error with the SAS log in a dialog
		 * @param e
		 */
		private void displayErrorWithSASLog( WsAppServerCodeException e)
		{
			// The log comes from the model's application server. If it cannot be read, a plain
			// message with the failure text is shown instead.
			WsLogPropertyTab detailsPanel = new WsLogPropertyTab( 1);
			try
			{
				detailsPanel.appendText( m_PagedModel.getAppServer().getLog());
				detailsPanel.scrollToTop();
				MessageUtil.displayDetailsMessage( e.getLocalizedMessage(),
											JOptionPane.ERROR_MESSAGE,
											detailsPanel);
			} catch( WsAppServerFailException ex)
			{
				MessageUtil.displayMessage( bundle.messageString( "ViewDataTable.CodeSubmitLogNotAvailable.txt", ex.getLocalizedMessage()),
									   JOptionPane.ERROR_MESSAGE);
			}
		}

	    /**
	     * Reset the wait cursor back to the default cursor.
	     */
	    private void setDefaultCursor()
	    {
	        // The table's own cursor is the marker: when it is already default, the other three
	        // are left as they are.
	        if ( getCursor() != Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR))
	        {
		        KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow().
		            setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
		        getTableHeader().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
		        setCursor( Cursor.getDefaultCursor());
		        Workspace.getWorkspace().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
	        }
	    }		
	}
	

	/**
	 * Table column header whose renderer is overridden in order to show an icon based on data type.
	 */
	protected static class cTableColumnHeader extends WsDefaultTableColumnHeader
	{
		public cTableColumnHeader( TableColumnModel model)
		{
			super( model);
		} // end cTableColumnHeader

		protected TableCellRenderer createDefaultRenderer()
		{
			return new cExtendedColumnHeaderRenderer();
		} // end createDefaultRenderer

		/**
		 * Renderer for table column headers. Displays an icon in the table based on the column data type.
		 */
		protected static class cExtendedColumnHeaderRenderer extends WsDefaultTableColumnHeader.cColumnHeaderRenderer
		{
			/**
			 * Set on every getTableCellRendererComponent call and read by getPreferredSize and
			 * paintComponent, because one renderer draws every header cell.
			 */
			private Icon m_iconType;
			/* (non-Javadoc)
			 * @see javax.swing.JLabel#getPreferredSize()
			 */
			public Dimension getPreferredSize()
			{
				Dimension d = super.getPreferredSize();
				if (m_iconType != null)
				{
					// Extra width for the type icon and its gap, so the header is not truncated. A
					// 16-pixel icon with a 4-pixel gap adds 20.
					d.width += m_iconType.getIconWidth() + getIconTextGap();
				}
				return d;
			} // end getPreferredSize

			/**
			 * Overidden method to determine the cell renderer.
			 */
			public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				// This assumes the table's model is a JDBCTableModel. With no columns there is no
				// type to show, so no icon.
				JDBCTableModel model = (JDBCTableModel)table.getModel();
				if( model.getColumnCount() < 1)
				{
					m_iconType = null;
				}
				else
				{
					// The model index is used because the column type is stored by model position.
					m_iconType = WsColumnMetadataUtil.getColumnTypeIcon( model.getColumnType( table.convertColumnIndexToModel( column)));
				}
				return super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column);
			} // end getTableCellRendererComponent

			protected void paintComponent( Graphics g)
			{
				// This replaces the label's own painting. The order is type icon, then text, then
				// the label's own icon.
				g.setColor( getBackground());
				g.fillRect( 0, 0, getWidth(), getHeight());

				g.setColor( getForeground());
				g.setFont( getFont());

				Insets insets = getInsets();
				int availableWidth = getWidth() - insets.left - insets.right;

				// At this point, both m_iconType and icon can draw themselves. Find out how
				// much space they will take up.
				Icon icon = getIcon();
				int neededWidth = 0;
				if ( m_iconType != null)
				{
					neededWidth += m_iconType.getIconWidth() + getIconTextGap();
				}
				if ( icon != null)
				{
					neededWidth += icon.getIconWidth() + getIconTextGap();
				}

				// Shorten the text with an ellipsis until it fits
				FontMetrics fm = g.getFontMetrics();
				String text = getText();
				int textWidth = SwingUtilities.computeStringWidth( fm, text);
				int finalAvailableWidth = availableWidth - neededWidth;
				// One character is dropped per pass and "..." appended, stopping once len reaches
				// 2. For example "CUSTOMER" becomes "CUSTOME...", then "CUSTOM...", and so on.
				if (finalAvailableWidth < textWidth && text.length() > 0) {
					int len = text.length();
					do {
						len -= 1;
						text = text.substring(0,len) + "...";
						textWidth = fm.stringWidth(text);
					} while (finalAvailableWidth < textWidth && len > 2);
				}

				// center horizontally in cell
				int centerText = insets.left + (availableWidth - neededWidth - textWidth) / 2;
				int centerIcon = centerText;

				if ( m_iconType != null)
				{
					int y = ( getHeight() - m_iconType.getIconHeight()) / 2;
					m_iconType.paintIcon( this, g, centerIcon, y);
					centerText += m_iconType.getIconWidth() + getIconTextGap();
				}

				// center text vertically
				int y = ( getHeight() - fm.getHeight()) / 2;
				// drawString takes a baseline, so the ascent is added to the top of the centered
				// text box.
				g.drawString( text, centerText, y + fm.getAscent());

				if ( icon != null)
				{
					// The label's own icon sits after the text, one gap to the right.
					centerIcon = centerText + textWidth + getIconTextGap();
					y = ( getHeight() - icon.getIconHeight()) / 2;
					icon.paintIcon(this, g, centerIcon, y);
				}
			} // end paintComponent
		}
	}


}
