package com.ralnoro.wadmin.efi2;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.metadata.MdException;
import com.ralnoro.wadmin.visuals.JDBCTableModel;
import com.ralnoro.wadmin.visuals.ViewDataPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.WsEditorPropertyTab;
import com.ralnoro.workspace.visuals.WsLogPropertyTab;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ProcessedDataPanel extends WAPropertyTab
{   
	private static final WAdminResource bundle;

	private WsAbstractAction m_actRefresh;
	
	private JLabel m_lblStartLine;
	private WAIntTextField m_txtStartLine;
		
	private JLabel m_lblNumberOfLines;
	private WAIntTextField m_txtNumberOfLines;
	
	private JButton m_btnRefresh;

	private ViewDataPanel m_pnlViewData;	
	
	private WsEditorPropertyTab m_sourceTab;
	private WsLogPropertyTab 	m_logTab;

	private ExternalTableDataModel 	m_mdlTable;	
	private ColumnDefinitionsPanel 	m_cdf;

	private int m_modelNumberOfRecords;
	private int m_modelStartLine;
	private boolean m_bCreateView = true;
	
	// constructor
	public ProcessedDataPanel(ExternalTableDataModel tableModel, 
	                          ColumnDefinitionsPanel cdfStore)
	{
		super();

		// those references are used to move data in and out from the models
	 	m_mdlTable = tableModel;
	 	m_cdf      = cdfStore;
	 	
		// This runs after both model references are set, because initialize reads m_mdlTable.
		initialize();
	}

	// initialize the panel
	protected void initialize()
	{
		// create (but do not add yet) the controls
		m_actRefresh = new cRefreshAction(this);
		m_btnRefresh = new JButton(m_actRefresh);
		
		m_txtStartLine = new WAIntTextField();
		m_txtNumberOfLines = new WAIntTextField();
		
		m_txtStartLine.setColumns(4);
		m_txtNumberOfLines.setColumns(4);
		// The minimum size is pinned to the 4-column preferred size. Without it, GridBagLayout can
		// shrink the fields when space is short.
		m_txtStartLine.setMinimumSize(m_txtStartLine.getPreferredSize());
		m_txtNumberOfLines.setMinimumSize(m_txtNumberOfLines.getPreferredSize());
		
		// Both fields fire the same refresh action as the button.
		m_txtStartLine.setAction(m_actRefresh);
		m_txtNumberOfLines.setAction(m_actRefresh);

		m_lblStartLine = WsUIUtilities.createLabelAndToolTipForComponent(m_txtStartLine, 
		                                                            bundle, 
		                                                            "ProcessedDataPanel.Label.StartLine");
																	
		m_lblNumberOfLines = WsUIUtilities.createLabelAndToolTipForComponent(m_txtNumberOfLines, 
																			bundle, 
																			"ProcessedDataPanel.Label.NumberOfLines");
		
		// create the ViewDataPanel that shows the query results
		m_pnlViewData = new ViewDataPanel(m_mdlTable.getExternalTable(), true);
		m_pnlViewData.getViewDataTable().setSortingEnabled(true);
		m_pnlViewData.setPreferredSize(m_pnlViewData.getPreferredSize());
        m_pnlViewData.getJDBCTableModel().addDataFetchListener(new DataFetchListener());
		
		// lay out components
		this.setLayout(new GridBagLayout());
		 	
		// put the controls in the panel
		this.add(m_lblStartLine,
				new GridBagConstraints(0, 0, 1, 1,
									   0.0, 0.0, 
									   GridBagConstraints.WEST, 
									   GridBagConstraints.NONE,
									   new Insets(0,5,0,0), 
									   0, 0));
		
		this.add(m_txtStartLine, 
				new GridBagConstraints(1, 0, 1, 1,
									   0.0, 0.0, 
									   GridBagConstraints.WEST,
									   GridBagConstraints.NONE,
									   new Insets(0,5,0,0), 
									   0, 0));
		
		this.add(m_lblNumberOfLines, 
				new GridBagConstraints(2, 0, 1, 1,
									   0.0, 0.0, 
									   GridBagConstraints.WEST, 
									   GridBagConstraints.NONE,
									   new Insets(0,10,0,0), 
									   0, 0));

		this.add(m_txtNumberOfLines, new GridBagConstraints(3, 0, 1, 1,
																0.0, 0.0, 
																GridBagConstraints.WEST,
																GridBagConstraints.NONE,
																new Insets(0,5,0,0), 
																0, 0));
		
		this.add(m_btnRefresh, new GridBagConstraints(4, 0, 1, 1,
														0.0, 0.0, 
														GridBagConstraints.WEST,
														GridBagConstraints.NONE,
														new Insets(0,10,0,0), 
														0, 0));
		
		// put the view data panel in its position
		this.add(m_pnlViewData, 
				new GridBagConstraints(0, 1, 6, 1, 
				                       1.0, 1.0, 
				                       GridBagConstraints.WEST, 
				                       GridBagConstraints.BOTH,
				                       new Insets(5,0,0,0), 
				                       0, 0));
	}
	
	// set a reference to the log tab to copy to
	public void setLogTab(WsLogPropertyTab logTab)
	{
		m_logTab = logTab;	
	}
	
	// set a reference to the source tab to populate
	public void setSourceTab(WsEditorPropertyTab sourceTab)
	{	
		m_sourceTab = sourceTab;
	}

	// populate the table data model
	public void populateStore() throws MdException
	{
		m_mdlTable.populateStore();
	}
	
	// move data from the databean to the dialog fields
	public void moveDataToView() throws MdException
	{	
		// since you don't want to trigger change events when you do this...
		setListeningForChanges(false);
		
		updateComponents();
		
		// and allow state change events again
		setListeningForChanges(true);
	}	
	
	// enable/disable different parts of the dialog as a whole
	public void setEditable(boolean bEditable)
	{	
		// set editable flag at some dialog level
		super.setEditable(bEditable);
		
		updateComponents();
	}
	
	// update different parts of the dialog
	protected void updateComponents()
	{		
		// The row window cannot be edited while the infile is overridden.
		m_txtNumberOfLines.setEnabled(!m_mdlTable.isInfileOverriden());
		m_txtStartLine.setEnabled(!m_mdlTable.isInfileOverriden());
		m_txtStartLine.setValue(m_mdlTable.getStartRecord());
		
		int numObs = m_mdlTable.getNumberObservations();
		if (numObs != 0) 
		{
			// The count is capped at 10, so 25 observations show 10 and 4 show 4. A count of 0 is
			// treated as unset and defaults to 10.
			m_txtNumberOfLines.setValue(Math.min(numObs, 10));
		}
		else
		{
			m_txtNumberOfLines.setValue(10);
		}
	}	
	
	////////////////////////////////////////////////////////////////////////////
    
	// cleanup
	public void saveSettingsAndCleanUp()
	{
		m_pnlViewData.saveSettingsAndCleanUp();
	}
	
	// clean up the view data panel
	public void clear()
	{
		m_pnlViewData.clear();
	}
	
	// ask the view data panel whether it can close
	public boolean canClose()
	{
		return m_pnlViewData.canClose();
	}
	
	////////////////////////////////////////////////////////////////////////////

	// listener for data fetch 
	protected class DataFetchListener implements JDBCTableModel.JDBCDataFetchListener
	{
		// The ViewDataPanel fired an event that a fetch completed successfully
	    public void fetchSuccessful()
	    {
	    	// restore data model to original state
	    	try
	    	{
	    		// Put back the values saved by the refresh action, so the preview settings never
	    		// stay in the model. Before the first refresh these fields hold 0, 0 and true.
	    		m_mdlTable.setStartRecord(m_modelStartLine);
	    		m_mdlTable.setNumberObservations(m_modelNumberOfRecords);
	    		m_mdlTable.setCreateView(m_bCreateView);
									    
				// clear old log tab text and get new log text
	    		m_logTab.clear();
					
	    		LogListHolder logListHolder = null;
					
	    		logListHolder = ((JDBCTableModel)m_pnlViewData.getViewDataTable().getModel()).getAppServer().getLog();
					
				// getLog may return null. In that case the log tab is left empty after the clear.
				if (logListHolder != null)
					m_logTab.appendText(logListHolder);
	    	}
	    	catch (WsAppServerFailException e)
	    	{
	    		MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);	
	    	}
	    	catch (MdException e)
	    	{
	    		MessageUtil.displayMetadataExceptionMessage(e, "Accessing");	
	    	}
	    	finally
	    	{
	    		// The refresh action sets the wait cursor and leaves it on when it succeeds. It is
	    		// reset here, whether the fetch succeeds or fails.
	    		setCursor(Cursor.getDefaultCursor());	
	    	}
	    }

		// The ViewDataPanel fired an event that a fetch failed
	    public void fetchError(String errorClassName, JDBCTableModel.JDBCTableModelException ex)
	    {
	    	// restore data model to original state
	    	try
	    	{
	    		m_mdlTable.setStartRecord(m_modelStartLine);
	    		m_mdlTable.setNumberObservations(m_modelNumberOfRecords);
	    		m_mdlTable.setCreateView(m_bCreateView);
									    
				// clear old log tab text and get new log text
	    		m_logTab.clear();
					
	    		LogListHolder logListHolder = null;
					
	    		logListHolder = ((JDBCTableModel)m_pnlViewData.getViewDataTable().getModel()).getAppServer().getLog();
					
				if (logListHolder != null)
				{
					m_logTab.appendText(logListHolder);
				}
	    	}
	    	catch (WsAppServerFailException e)
	    	{
	    		MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);	
	    	}
	    	catch (MdException e)
	    	{
	    		MessageUtil.displayMetadataExceptionMessage(e, "Accessing");	
	    	}
	    	finally
	    	{
	    		setCursor(Cursor.getDefaultCursor());	
	    	}	    	
	    }		
	}	
		    		
	/**
	 * This is a static nested class, so it reaches the panel's fields only through the reference
	 * passed to the constructor.
	 */
	private static class cRefreshAction extends WsAbstractAction
	{	
		private final ProcessedDataPanel panel;
	    public cRefreshAction(ProcessedDataPanel theDialog)
		{  
	    	super(bundle, "ProcessedDataPanel.Action.Refresh", false, false);
	        panel = theDialog;
		}
	    
	    public void actionPerformed(ActionEvent event)
	    {   
	    	// make sure start line to view is a valid value
	    	int startLine = panel.m_txtStartLine.getValue();
	    	// Only positive values are accepted, so the first row is 1.
	    	if (startLine <= 0)
	    	{
	    		MessageUtil.displayMessage(
	    				bundle.getString("ProcessedDataPanel.Error.InvalidStartRowValue.txt"), 
						JOptionPane.ERROR_MESSAGE);
	    		panel.m_txtStartLine.requestFocus();
	    		return;	
	    	}
	    	
	    	// make sure number of lines to view is valid value
	    	int numLines = panel.m_txtNumberOfLines.getValue();
	    	if (numLines <= 0)
	    	{
	    		MessageUtil.displayMessage(
	    				bundle.getString("ProcessedDataPanel.Error.InvalidNumRowValue.txt"), 
						JOptionPane.ERROR_MESSAGE);
	    		panel.m_txtNumberOfLines.requestFocus();
	    		return;	
	    	}
	    	
	    	try
	    	{
	    		// display busy cursor
	    		panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    		
	    		// save original values for datamodel
	    		panel.m_modelStartLine = panel.m_mdlTable.getStartRecord();
	    		panel.m_modelNumberOfRecords = panel.m_mdlTable.getNumberObservations();
	    		panel.m_bCreateView = panel.m_mdlTable.isCreateView();
	    		
	    		// populate the column definitions panel/model so we have a fresh list of columns to view
				panel.m_cdf.setStorePopulated(false);
				panel.m_cdf.populateStore();
	    		
	    		// validate the columns in the columndefinitions panel and ensure we have at least one column
				if (panel.m_cdf.getColumnCount() == 0)
				{
					MessageUtil.displayMessage(
							bundle.getString("ProcessedDataPanel.Error.NoColumns.txt"), 
							JOptionPane.ERROR_MESSAGE);
					// This return happens before the model is changed, so nothing needs restoring.
					// Only the cursor has to be reset, because no fetch event will follow.
					panel.setCursor(Cursor.getDefaultCursor());
					return;	
				}
				else
				{
					if (!panel.m_cdf.validateData())
					{
						panel.setCursor(Cursor.getDefaultCursor());
						return;
					}
				}

				// set number of lines to view to view model
	    		panel.m_mdlTable.setStartRecord(startLine);
	    		panel.m_mdlTable.setNumberObservations(numLines);
	    		// The preview runs with create-view off. The saved flag is restored once the fetch
	    		// finishes or fails.
	    		panel.m_mdlTable.setCreateView(false);
	    		
				// transfer the column definitions information into the table model
				panel.m_cdf.moveDataToStore();
	    		
				// populate the sourcetab with the created datastep
	    		panel.m_sourceTab.clear();
	    		// This must run after moveDataToStore and the three setters above. The generated
	    		// data step then reflects the current column definitions and the requested row
	    		// window.
	    		panel.m_sourceTab.setText(panel.m_mdlTable.getDataStep("").toString());
				
				// update the model and the view
				panel.m_pnlViewData.populateStore();
				panel.m_pnlViewData.moveDataToView();
	    	}
	        catch(MdException e)
	        {         
	            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
	            
	            // This nested try means a failure while writing the saved values back is reported
	            // on its own. The cursor is still reset after it.
	            try
	            {
		            // reset values of data model
		            panel.m_mdlTable.setStartRecord(panel.m_modelStartLine);
		            panel.m_mdlTable.setNumberObservations(panel.m_modelNumberOfRecords);
		            panel.m_mdlTable.setCreateView(panel.m_bCreateView);
		            
		     }
	            catch (MdException ex)
	            {
	            	MessageUtil.displayMetadataExceptionMessage(ex, "Writing");
	            }
	            
	            panel.setCursor(Cursor.getDefaultCursor());
	        }	
	    }	
	}
	
	static {
		
		// The bundle is built once, when the class is loaded.
		bundle = new WAdminResource(ProcessedDataPanel.class);
	
	}


}
