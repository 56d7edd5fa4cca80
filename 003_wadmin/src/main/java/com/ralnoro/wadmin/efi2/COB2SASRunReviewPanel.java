/*
 * Shows the results of a COB2SAS run in a four-column table and lets the user pick a SAS log file
 * name, either by typing into an editable combo box that keeps a history or by using a file
 * browser. Row data enters as a list through setCOB2SASReviewValues, and the table model holds
 * that list. moveDataToView loads the combo history and turns each list entry into a table row.
 * moveDataToStore saves the history and rebuilds the list from the table. A model listener marks
 * the panel changed only while listening is on, and moveDataToView switches listening off while it
 * loads.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.workspace.AppServerException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Class for the review and save of the SASLog and .csv files
 * used with all of the tools of the COB2SAS function.
 *
 */
public class COB2SASRunReviewPanel
  extends WAPanel

{
    /**
     * Shared by the panel, the browse action and the table model for titles, labels and messages;
     * it is static so the static nested classes can reach it.
     */
    private static WAdminResource bundle = new WAdminResource(
                                   COB2SASRunReviewPanel.class );

    protected WsTable m_tblCOB2SASReview;
    /**
     * Holds both the list of result structures and the table rows built from it; see its
     * moveDataToModel and moveDataToStore.
     */
    protected cCOB2SASReviewTableModel m_mdlCOB2SASReview;

    String m_logFileName;
    WAPanel m_pnlSaveLogFile;

    private JLabel          m_lblSASLog;
    private WAComboBox      m_cbSASLogFile;
    private JButton         m_btnBrowseFile;

    private WsAbstractAction m_actSASLogFile;

    /**
     * The key and the limit are handed to loadItems and saveItems, so the combo box history is
     * stored under this key with at most 10 log file names.
     */
    private static final String SAS_LOGFILES_KEY = "COB2SASRunReviewPanel.Filenames";
    private static final int SAS_LOGFILES_MAX = 10;

/**
 * COB2SASRunReviewPanel - Constructor
 *
 */
public COB2SASRunReviewPanel()
  {

  super();
  initialize();

  }
/**
 * initialize - UI driver for COB2SASRunReviewPanel.  UI components are
 *              the m_tblCOB2SASReview, m_mdlCOB2SASReview, where the
 *              generated CSV files are reviewed; and m_pnlSaveLogFile, where
 *              label and browse for the SAS log filename is located.
 *
 */
protected void initialize()
  {
  setHelpProduct(          "wdb" );
  setHelpTopic(  "import_column_win" );

  m_mdlCOB2SASReview = new cCOB2SASReviewTableModel( this );
  m_mdlCOB2SASReview.addTableModelListener( new cCOB2SASReviewTableModelListener() );
  m_tblCOB2SASReview = new WsTable( m_mdlCOB2SASReview );

  m_tblCOB2SASReview.setRowsReorderable( false );
  m_tblCOB2SASReview.setRowHoldingEnabled( false );
  m_tblCOB2SASReview.setColumnHoldingEnabled( false );
  m_tblCOB2SASReview.setColumnsReorderable( false );
  m_tblCOB2SASReview.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
  // Read-only cells get the inactive text field colour, so the one editable column, the CSV file
  // name, stands out.
  m_tblCOB2SASReview.setNonEditableCellBackground( UIManager.getColor( "TextField.inactiveBackground" ) );

  m_pnlSaveLogFile = new WAPanel();
  m_pnlSaveLogFile.setBorder( WsUIUtilities.createTitledBorder(
                              bundle.getString( "COB2SASRunReviewPanel.TitledBorder.SaveSASLog.txt" ) ) );
  m_pnlSaveLogFile.setLayout( new GridBagLayout() );

  m_cbSASLogFile = new WAComboBox();
  // Editable, so the user can type a log file path as well as pick one from the history or the
  // browse button; getSASLogFile then returns the typed text.
  m_cbSASLogFile.setEditable( true );
  m_lblSASLog = WsUIUtilities.createLabelAndToolTipForComponent( m_cbSASLogFile, bundle, "COB2SASRunReviewPanel.Label.SASLogFile" );

  m_actSASLogFile = new cSASLogFileBrowseAction( this );
  m_btnBrowseFile = WsUIUtilities.createTextButton( m_actSASLogFile );

  // Three cells share one row: the label at column 0, the combo box spanning columns 1 to 3, and
  // the browse button at column 4; each step moves gridx past the previous cell's width.
  int gridx = 0;
  int gridy = 0;
  int gridwidth = 1;
  int gridheight = 1;
  double weightx = 0.0;
  double weighty = 0.0;
  int anchor = GridBagConstraints.WEST;
  int fill = GridBagConstraints.NONE;
  Insets insets = new Insets( 10, 0, 10, 0 );
  int ipadx = 0;
  int ipady = 0;
  m_pnlSaveLogFile.add( m_lblSASLog,
         new GridBagConstraints( gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady ) );

  gridx = gridx +gridwidth;
  gridwidth = 3;
  // Only the combo box gets horizontal weight, so it alone takes the extra width when the panel
  // widens.
  weightx = 1.0;
  fill = GridBagConstraints.HORIZONTAL;
  insets = new Insets( 10, 10, 10, 0 );
  m_pnlSaveLogFile.add( m_cbSASLogFile,
         new GridBagConstraints( gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady ) );
  gridx = gridx +gridwidth;
  gridwidth = 1;
  weightx = 0.0;
  fill = GridBagConstraints.NONE;
  m_pnlSaveLogFile.add( m_btnBrowseFile,
         new GridBagConstraints( gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady ) );


  // The table fills the centre and grows with the 800 by 600 panel, while the log file row sits
  // along the bottom.
  JScrollPane scpTable = new JScrollPane( m_tblCOB2SASReview );
  setPreferredSize( new Dimension( 800, 600) );
  setLayout( new BorderLayout() );
  add( scpTable, BorderLayout.CENTER );
  add( m_pnlSaveLogFile, BorderLayout.SOUTH );

  }

public boolean validateData()
  {
  // Commits any cell still being edited, in practice the CSV file name, so moveDataToStore reads
  // the typed value; an edit the editor refuses keeps the panel from validating.
  if ( ! m_tblCOB2SASReview.stopCellEditing() ) {
     return false;
     }
  return true;
  }

public void populateStore()
  {
  }

public void moveDataToView()
  {
  // Listening is off while the history and rows load, so the model listener does not record the
  // load as a user change.
  setListeningForChanges( false );

  m_cbSASLogFile.loadItems( SAS_LOGFILES_KEY, SAS_LOGFILES_MAX );

  // Rows come from whatever list setCOB2SASReviewValues last supplied; with no list set, the table
  // is empty.
  moveDataToModel();

  setListeningForChanges( true );
  }

public void moveDataToStore()
  {
  try
    {
    setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    // The history is saved before the rows are rebuilt; the finally block restores the cursor even
    // if either step throws.
    m_cbSASLogFile.saveItems( SAS_LOGFILES_KEY, SAS_LOGFILES_MAX );
    m_mdlCOB2SASReview.moveDataToStore();
    }
  finally
    {
    setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }
  }

public void moveDataToModel()
  {
  try
    {
    setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    m_mdlCOB2SASReview.moveDataToModel();
    }
  finally
    {
    setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }
  }

/**
 * getCOB2SASReviewValues - Returns the row values held by the
 *                   review table model.
 *
 */
protected List getCOB2SASReviewValues()
  {
  // Returns the model's own list, not a copy; after moveDataToStore it holds the edited rows.
  return m_mdlCOB2SASReview.getNameValues();
  }

/**
 * setCOB2SASReviewValues - Hands a list of
 *                   COB2SASRunResultFileStructure objects to the
 *                   review table model.
 *
 */
protected void setCOB2SASReviewValues( List list )
  {
  // The list object itself is kept, so a later moveDataToStore clears and refills the caller's
  // list.
  m_mdlCOB2SASReview.setNameValues( list );
  }

public String getSASLogFile()
  {
  // May be null when nothing has been chosen or typed.
  return ( String )m_cbSASLogFile.getSelectedItem();
  }

/**
 * promptForSASLogFile - This will display a JFileChooser dialog for use
 *                         to query the user to select a file name.
 *                         The path string passed to this method is used as
 *                         the local file system path used to start
 *                         searching for files.
 */
protected String promptForSASLogFile( String strDialogTitle, String strPathToStart )
   {
   File selectedFile = null;

   final JFileChooser chooser = new JFileChooser( strPathToStart );
   chooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
   chooser.setDialogTitle( strDialogTitle );

   // Any answer other than approve, such as cancel, leaves selectedFile null, and the method then
   // returns null.
   int returnVal = chooser.showOpenDialog( chooser );
   if ( returnVal == JFileChooser.APPROVE_OPTION )
     {
     selectedFile = chooser.getSelectedFile();
     }

   if ( selectedFile == null )
     {
     return null;
     }

   return ( selectedFile.toString() );
   }

/**
 * class cCOB2SASReviewTableModelListener - Underlying TableModelListener for
 *     setting Table for IsDirty flag only.
 *
 */
protected class cCOB2SASReviewTableModelListener
   implements TableModelListener
   {
   public void tableChanged( TableModelEvent evt )
      {
      // Model events fired while the panel loads data are ignored, so only changes made after
      // moveDataToView set the changed flag.
      if ( isListeningForChanges() )
        {
        setDataChanged( true );
        }
      }
  }

/**
 * A static nested class, so it keeps its owner panel explicitly to reach the combo box and the
 * chooser method.
 */
private static class cSASLogFileBrowseAction
   extends WsAbstractAction
   {
   private final COB2SASRunReviewPanel ownerPanel;

   public void actionPerformed( ActionEvent event )
   {
    try
      {
      ownerPanel.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

      Map hmLogFileTypes = new LinkedHashMap();
      hmLogFileTypes.put( bundle.getString( "WsSASLogFile.LogFileTypes.txt" ), "*" );

      // The current combo text is the chooser's starting path; null becomes an empty string.
      String strPathToStart = ( String )ownerPanel.m_cbSASLogFile.getSelectedItem();
      if ( strPathToStart == null )
         {
         strPathToStart = "";
         }

      String strSASLogFileName = ownerPanel.promptForSASLogFile( bundle.getString( "WsSASLogFile.BrowseSASLogFile.Title.txt" ), strPathToStart );
      // A cancelled dialog returns null and leaves the combo box unchanged.
      if ( strSASLogFileName != null )
         {
         ownerPanel.m_cbSASLogFile.setSelectedItem( strSASLogFileName );
         }
      }
    catch ( AppServerException ase )
      {
      MessageUtil.displayMessage( ase.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE );
      return;
      }
    finally
      {
      // Runs on every exit, including the return after an error message, so the wait cursor does
      // not stay.
      ownerPanel.setCursor( Cursor.getDefaultCursor() );
      }
  }

  public cSASLogFileBrowseAction( COB2SASRunReviewPanel argOwnerPanel )
     {
     super( bundle, "WsSASLogFile.Action.SASLogFileBrowse", false, false );
     ownerPanel = argOwnerPanel;
     }
  }

  /**
   * class cCOB2SASReviewTableModel - Underlying TableModel to
   *                                 contain the data: source file,
   *                                 file descriptor, CSV file name and
   *                                 number of fields in the CSV file.
   *
   */

  static class cCOB2SASReviewTableModel
    extends WsAbstractTableModel
    {
    protected List m_lRowValues;

    /**
     * Column indexes double as positions in m_aColumns and in each row list that moveDataToModel
     * builds, so the four must stay 0 to 3 in this order.
     */
    protected static final int sourceFileName_COLUMN           = 0;
    protected static final int fileDescriptor_COLUMN           = 1;
    protected static final int CSVFileName_COLUMN              = 2;
    protected static final int fieldsInCSV_COLUMN              = 3;
    protected static final int COLUMN_COUNT                 = 4;

    public cCOB2SASReviewTableModel(COB2SASRunReviewPanel argOwnerPanel)
       {
       super();
       ownerPanel = argOwnerPanel;
       m_lRowValues = new ArrayList();

       WsStringTableColumn sourceFileName_COL = new WsStringTableColumn( sourceFileName_COLUMN, bundle.getString( "COB2SASRunReviewPanel.CopybookInputCol.title.txt"          ), 200, 100 );
       WsStringTableColumn fileDescriptor_COL = new WsStringTableColumn( fileDescriptor_COLUMN, bundle.getString( "COB2SASRunReviewPanel.FileDescriptorCol.title.txt"          ), 150, 50 );
       WsStringTableColumn CSVFileName_COL    = new WsStringTableColumn( CSVFileName_COLUMN,    bundle.getString( "COB2SASRunReviewPanel.CSVFileName.title.txt"           ), 300, 100 );
       WsIntegerTableColumn fieldsInCSV_COL   = new WsIntegerTableColumn( fieldsInCSV_COLUMN,   bundle.getString( "COB2SASRunReviewPanel.FieldCountInCSV.title.txt"          ), 50 );

       m_aColumns = new WsAbstractTableColumn[getColumnCount()];
       m_aColumns[sourceFileName_COLUMN] = sourceFileName_COL;
       m_aColumns[fileDescriptor_COLUMN] = fileDescriptor_COL;
       m_aColumns[CSVFileName_COLUMN] = CSVFileName_COL;
       m_aColumns[fieldsInCSV_COLUMN] = fieldsInCSV_COL;

       // The CSV file name column is not set here, so it stays the only column the user can
       // change.
       m_aColumns[sourceFileName_COLUMN].setEditable( false );
       m_aColumns[fileDescriptor_COLUMN].setEditable( false );
       m_aColumns[fieldsInCSV_COLUMN].setEditable( false );
       }

    public int getColumnCount()
       {
       return COLUMN_COUNT;
       }

    public void populateStore()
       {
       }

    public void moveDataToModel()
       {
       // Existing rows are dropped first, so repeated calls do not duplicate rows.
       clear();

       for ( int i = 0; i < m_lRowValues.size(); i++ )
         {
         COB2SASRunResultFileStructure ifRowValue = ( COB2SASRunResultFileStructure )m_lRowValues.get( i );

         List lRowValues = new ArrayList( COLUMN_COUNT );
         lRowValues.add( ifRowValue.getSourceFile() );
         lRowValues.add( ifRowValue.getfileDescriptor() );
         lRowValues.add( ifRowValue.getCSVFilePath() );
         // The count is boxed as an Integer, matching the integer column and the cast in
         // moveDataToStore.
         lRowValues.add( new Integer( ifRowValue.getNumColumns() ) );

         m_lData.add( lRowValues );
         }
       fireTableModelPopulated();
       }

    public void moveDataToStore()
       {
       // Clearing first means the list ends up with exactly one entry per table row, and it may be
       // the same object the caller passed to setNameValues; for example, three rows give three
       // structures at indexes 0 to 2.
       m_lRowValues.clear();

       for ( int i = 0; i < getRowCount(); i++ )
         {
         // The fourth cell must hold an Integer or the cast fails.
         COB2SASRunResultFileStructure ifRowValue = new COB2SASRunResultFileStructure(
                                                 (String)getValueAt(i, sourceFileName_COLUMN), //sourcefile
                                                 (String)getValueAt(i, fileDescriptor_COLUMN), //DDName
                                                 (String)getValueAt(i, CSVFileName_COLUMN), //CSV file name
                                                 (Integer)getValueAt(i, fieldsInCSV_COLUMN)  //number of fields
                                                 );
         m_lRowValues.add(i, ifRowValue);
         }
       }

    /**
     * getNameValues - Returns the list of row values.
     *
     */
    protected List getNameValues()
      {
      return m_lRowValues;
      }

    /**
     * setNameValues - Accepts a list of row values;
     *                   null clears the current list.
     *
     */

    protected void setNameValues( List list )
      {
      // Null empties the current list in place rather than replacing it, so a list the caller
      // handed in earlier is emptied too.
      if ( list == null )
        {
        m_lRowValues.clear();
        }
      else
        {
        m_lRowValues = list;
        }
      }
    private final COB2SASRunReviewPanel ownerPanel;
    }
}
