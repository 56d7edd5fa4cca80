package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

/**
 *   This panel contains a graphical and textual representation of data in a
 *   naturally read model.
 *
 */

public class ViewDataPanel extends WAPropertyTab {

  /** Handles properties. */
  private static WAdminResource bundle =
    new WAdminResource(ViewDataPanel.class);
  private PageScrollPane m_pageScrollPane;
  private ViewDataTable m_viewDataTable;
  private JDBCTableModel m_PagedModel;
  private DataTable m_oTable;
  private RefreshAction m_RefreshAction;
  private boolean m_fetchedCols  = false;

  /**
   * Same as the two-argument form with writeDataDescription false.
   */
  public ViewDataPanel(DataTable oTable) {
    m_oTable = oTable;
    initialize();
  }

  public ViewDataPanel(DataTable oTable, boolean writeDataDescription) {
	m_oTable = oTable;
	initialize(writeDataDescription);
  }

  protected void initialize() {
	this.initialize(false); 
  }
  protected void initialize(boolean writeDataDescription) {
    
	// Set up the model of the table's data
	
	setLayout(new BorderLayout());
	// The refresh action is bound to this panel and re-runs moveDataToView.
	m_RefreshAction = new RefreshAction(this);

	// Check for the type of metadata performing read
	if (m_oTable.getCMetadataType().equals("PhysicalTable")) {
	  // Only PhysicalTable and ExternalTable get a model. For any other type m_PagedModel stays
	  // null and is passed to ViewDataTable as is.
	  m_PagedModel =
		new JDBCPhysicalTableTableModel((PhysicalTable)m_oTable,
                                            writeDataDescription);
	}
	// ExternalTable 
	else if (m_oTable.getCMetadataType().equals("ExternalTable")) {
	  m_PagedModel =
		new JDBCExternalTableTableModel((ExternalTable)m_oTable,
                                                writeDataDescription);
	}
	m_viewDataTable=new ViewDataTable(m_PagedModel);  
	//Rows in table are can't reorder
	m_viewDataTable.setRowsReorderable(false);
	
	m_pageScrollPane = new PageScrollPane(m_viewDataTable);

	add(m_pageScrollPane,BorderLayout.CENTER);

	// Set the help id for this dialog
	setHelpProduct("wdb");
	setHelpTopic("view_data");
  }

  public void populateStore() throws MdException {
    m_PagedModel.populateStore();  
  }

  public JDBCTableModel getJDBCTableModel() {
    return m_PagedModel;
  }
  /*
   * 
   * Clears the table and starts fetching data.
   * 
   */
  public void moveDataToView() {
    try {
      //First remove the existing model and prepare tableColumnModel once again from the store.
      m_viewDataTable.reconstructModel();
      // Set before fetching so an empty column model is titled "no columns" rather than "loading".
      // It is cleared again on failure.
      m_fetchedCols=true;
      if(m_viewDataTable.fetchData()) { //get Data to fill the table
          // Runs only when fetchData reports true.
          m_viewDataTable.getColumnHeader().setCellsToSizeCount(0);
      }
    } catch (JDBCTableModel.JDBCTableModelException ex) {
      m_fetchedCols=false;
      // Unwrap the JDBCTableModelException and display its cause
      Throwable cause = ex.getCause();
      // Metadata errors get the metadata dialog. Other causes show their message, and a null cause
      // shows nothing.
      if (cause instanceof MdException) {
        MessageUtil.displayMetadataExceptionMessage((MdException) cause, "Accessing");
      } else if (cause != null) {
        MessageUtil.displayMessage(cause.getMessage(), JOptionPane.ERROR_MESSAGE);
      }
      //set the title of the tab.      
      m_viewDataTable.firePageNumberChange();
    }
  }

  public ViewDataTable getViewDataTable() {
    return m_viewDataTable;
  }

  public boolean canClose() {
    // Closing is refused while a fetch is still running.
    if( m_PagedModel.isFetchDataRunning() ) {
      MessageUtil.displayMessage(
        bundle.getString("ViewDataPanel.Warning.CantClose.txt") );
      return false;
    }
    return true;
  }

  public void clear() {
    m_viewDataTable.clear();
  }

  // Overridden to also close the paged model.
  public void saveSettingsAndCleanUp() {
    super.saveSettingsAndCleanUp();
    // The paged model is closed only after the superclass has saved its settings.
    m_PagedModel.close();
  }

  public void updateWorkspaceUIComponents(boolean activeTab) {
    super.updateWorkspaceUIComponents(activeTab);
    // Refresh is enabled only while this tab is the active one.
    m_RefreshAction.setActive(activeTab);
  }
  
  public String getDisplayTitle() {
    String tableName = m_PagedModel.getTableDisplayName();
    String returnString;
    int[] rowRange = m_PagedModel.getRowRange();
    boolean hasErrors = m_viewDataTable.hasErrors();
    // Errors take precedence over any row range.
    if ( hasErrors ) {
      returnString = bundle.messageString("ViewDataPanel.Title.Error.fmt.txt", tableName);
    } else if( rowRange[0] == 0 || rowRange[0] == -1 ) {
      if( rowRange[0] == 0 ) {
        returnString = bundle.messageString("ViewDataPanel.Title.NoRows.fmt.txt", tableName);
      } else {
        if( m_fetchedCols && m_viewDataTable.getModel().getColumnCount() == 0 ) {
          returnString = bundle.messageString("ViewDataPanel.Title.NoColumns.fmt.txt", tableName);
        } else {
          returnString = bundle.messageString("ViewDataPanel.Title.Loading.fmt.txt", tableName);
        }
      }
    } else {
      // For example, a range of {1, 50} titles the tab with rows 1 to 50.
      returnString = bundle.messageString("ViewDataPanel.Title.Rows.fmt.txt", tableName,
        new Integer(rowRange[0]), new Integer(rowRange[1]));
    }
    return returnString;
  }

  //******************************************************************************
  // Our helper classes
  //******************************************************************************

  /**
   *  This action class refreshes the panel by fetching the data again.
   */
  protected static class RefreshAction extends WsAbstractAction {
    private final ViewDataPanel viewDataPanel;

    public RefreshAction(ViewDataPanel viewDataPanel) {
      this.viewDataPanel = viewDataPanel;
      setMenuSupportId("refresh");
    }
  
    public void actionPerformed(ActionEvent ev) {
      viewDataPanel.moveDataToView();
    }
  }
}
