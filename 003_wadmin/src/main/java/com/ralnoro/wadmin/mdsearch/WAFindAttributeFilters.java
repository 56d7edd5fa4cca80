/*
 * Modal dialog that lets the user build one attribute filter: an attribute from a single-selection
 * list, a condition from a two-entry combo box, a value and a case-sensitivity flag. The
 * constructor lays out the widgets, sizes and centres the window, then fills the list from the
 * caller's Vector and the combo with the condition texts. OK and Cancel reach the dialog through
 * separate adapter classes, record the outcome in m_bOK and only hide the window. After it closes,
 * the caller can read getOK() and build the filter with getSelInfo(). setSelInfo() preloads the
 * widgets from an existing filter before the dialog is shown.
 */
package com.ralnoro.wadmin.mdsearch;

import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class WAFindAttributeFilters extends JDialog
{
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton btnCancel = new JButton();
  JButton btnOK = new JButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  JLabel jLabel2 = new JLabel();
  JComboBox cmbCondition = new JComboBox();
  JLabel jLabel3 = new JLabel();
  JTextField editValue = new JTextField();
  FlowLayout flowLayout1 = new FlowLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  WAFindModel theModel;

  String m_strTypeID;
  JList listAttributes = new JList();
  JLabel jLabel4 = new JLabel();
  Border border1;
  /**
   * Outcome flag: OK sets it true and Cancel sets it false, while closing through the window frame
   * leaves it unchanged.
   */
  boolean m_bOK = false;
  JCheckBox chkCaseSensitive = new JCheckBox();
  /**
   * Supplies every visible caption and button text, looked up by key from the package's property
   * bundle.
   */
  WAdminResource bundle = new WAdminResource("com.ralnoro.wadmin.mdsearch.PropertyBundle");

  public WAFindAttributeFilters( Frame parent, Vector vAttributes )
  {
    // The false here asks for a modeless dialog, but jbInit later calls setModal(true), so the
    // dialog ends up modal.
    super( parent, false );
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    try
    {
      jbInit();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    // pack() realizes the layout; the setSize call below then replaces the packed size.
    pack();
    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension thisDim = new Dimension();
    thisDim.width  = 530;
    // Fixed width of 530 pixels, capped at the screen width, and a height of two thirds of the
    // screen; a 1920x1080 screen gives 530x720, placed at (695, 180) to centre it.
    thisDim.height = ( screenDim.height * 2 ) / 3;
    if( thisDim.width > screenDim.width )
      thisDim.width = screenDim.width;
    setSize( thisDim );
    int iX;
    int iY;
    iX = ( screenDim.width - thisDim.width ) / 2;
    iY = ( screenDim.height - thisDim.height ) / 2;
    this.setLocation( iX, iY );
    // Both lists are filled after jbInit, replacing the empty models the widgets were created
    // with; vAttributes must not be null or size() throws.
    populateAttributeList( vAttributes );
    populateConditionList();
  }

  /**
   * The combo index doubles as the condition code handed to WAFindSelectInfo, so entry i must be
   * conditionText(i); index 0 is preselected so the combo always starts on a valid condition.
   */
  private void populateConditionList()
  {
    DefaultComboBoxModel dm = new DefaultComboBoxModel();
    dm.addElement( WAFindSelectInfo.conditionText( 0 ) );
    dm.addElement( WAFindSelectInfo.conditionText( 1 ) );
    cmbCondition.setModel( dm );
    cmbCondition.setSelectedIndex( 0 );
  }

  /**
   * Copies each element, in order, into a fresh list model; getSelInfo casts the selected element
   * to String, so the Vector is expected to hold strings.
   */
  private void populateAttributeList( Vector vAttributes )
  {
    DefaultListModel dm = new DefaultListModel();
    for( int i = 0; i < vAttributes.size(); i++ )
    {
      dm.addElement( vAttributes.get( i ) );
    }
    listAttributes.setModel( dm );
  }
  /**
   * jPanel1 stacks the instructions label in row 0, the form panel jPanel2 in row 1 (taking all
   * extra space) and the button bar jPanel3 in row 2. In jPanel2, column 0 holds the captions and
   * column 1 the controls: the scrolling attribute list in row 0 gets the spare height, followed
   * by the condition, the value and the case checkbox.
   */
  private void jbInit()
      throws Exception
  {
    border1 = new EtchedBorder( EtchedBorder.RAISED, Color.white, new Color( 134, 134, 134 ) );
    jPanel1.setLayout( gridBagLayout1 );
    jPanel2.setLayout( gridBagLayout2 );
    jPanel3.setLayout( flowLayout1 );
    btnCancel.setText( bundle.getString("FindWindow.AttributeFilter.Cancel") );
    btnCancel.addActionListener( new WAFindAttributeFilters_btnCancel_actionAdapter( this ) );
    btnOK.setText( bundle.getString("FindWindow.AttributeFilter.Ok") );
    btnOK.addActionListener( new WAFindAttributeFilters_btnOK_actionAdapter( this ) );
    jPanel3.setPreferredSize( new Dimension( 20, 20 ) );
    jScrollPane1.setBorder( border1 );
    jLabel2.setText( bundle.getString("FindWindow.AttributeFilter.Condition") );
    jLabel2.setVerticalAlignment( SwingConstants.TOP );
    jLabel3.setText( bundle.getString("FindWindow.AttributeFilter.Value") );
    jLabel3.setVerticalAlignment( SwingConstants.TOP );
    flowLayout1.setHgap( 8 );
    listAttributes.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    this.setTitle( bundle.getString("FindWindow.AttributeFilter.Filters") );
    this.setModal( true );
    jLabel1.setText( bundle.getString("FindWindow.AttributeFilter.Attribute") );
    jLabel1.setVerticalAlignment( SwingConstants.TOP );
    jLabel4.setHorizontalAlignment( SwingConstants.LEFT );
    jLabel4.setHorizontalTextPosition( SwingConstants.LEFT );
    jLabel4.setText( bundle.getString("FindWindow.AttributeFilter.Instructions") );
    jLabel4.setVerticalAlignment( SwingConstants.TOP );
    chkCaseSensitive.setText( bundle.getString("FindWindow.AttributeFilter.Case") );

    getContentPane().add( jPanel1, BorderLayout.CENTER );
    // The 397 by 248 internal padding enlarges the form panel's minimum size, so the attribute
    // list keeps room when the dialog is small.
    jPanel1.add( jPanel2,   new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0
                                                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 1, 0, 1 ), 397, 248 ) );
    jPanel2.add( jScrollPane1,  new GridBagConstraints( 1, 0, 1, 1, 1.0, 1.0
                                                        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 0, 0, 5 ), 0, 0 ) );
    jPanel2.add( jLabel2,  new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0 ), 22, 7 ) );
    jPanel2.add( cmbCondition,   new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0
                                                         ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 4, 0, 0, 5 ), 125, 2 ) );
    jPanel2.add( jLabel3,  new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0 ), 44, 7 ) );
    jPanel2.add( editValue,     new GridBagConstraints( 1, 2, 1, 1, 1.0, 0.0
                                                        ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 4, 0, 0, 5 ), 187, 2 ) );
    jPanel2.add( jLabel1,  new GridBagConstraints( 0, 0, 1, 1, 0.0, 1.0
                                                   ,GridBagConstraints.SOUTHWEST, GridBagConstraints.VERTICAL, new Insets( 0, 5, 0, 0 ), 0, 1 ) );
    jPanel2.add( chkCaseSensitive,   new GridBagConstraints( 1, 3, 1, 1, 1.0, 0.0
                                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 1, 0 ) );
    jScrollPane1.getViewport().add( listAttributes, null );
    jPanel1.add( jPanel3,    new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.0
                                                     ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 1, 0 ) );
    jPanel3.add( btnOK, null );
    jPanel3.add( btnCancel, null );
    jPanel1.add( jLabel4, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
  }

  void btnOK_actionPerformed( ActionEvent e )
  {
    // hide() rather than dispose() keeps the widgets alive, so getSelInfo can still read them once
    // the modal show returns.
    m_bOK = true;
    this.hide();
  }

  boolean getOK()
  {
    return m_bOK;
  }
  /**
   * Builds the filter from the widgets' current state; with no list row selected, the attribute is
   * null.
   */
  WAFindSelectInfo getSelInfo()
  {
    return new WAFindSelectInfo( (String)listAttributes.getSelectedValue()
                                 ,cmbCondition.getSelectedIndex()
                                 ,editValue.getText()
                                 ,chkCaseSensitive.isSelected() );
                                 }
                                 void setSelInfo( WAFindSelectInfo wsi )
                                 {
                                   // Selects the list entry equal to the stored attribute and
                                   // scrolls it into view.
                                   listAttributes.setSelectedValue( wsi.m_strAttr, true );
                                   // m_iCondition must fit the two combo entries; an index beyond
                                   // them makes JComboBox throw IllegalArgumentException.
                                   cmbCondition.setSelectedIndex( wsi.m_iCondition );
                                   // m_objValue is cast to String, so a filter holding any other
                                   // value type throws ClassCastException here.
                                   editValue.setText( (String)wsi.m_objValue );
                                   chkCaseSensitive.setSelected( wsi.m_bCaseSensitive );
                                 }


  void btnCancel_actionPerformed( ActionEvent e )
  {
    // Cancel forces the flag back to false, so a dialog reused after an earlier OK still reports
    // the cancel.
    m_bOK = false;
    this.hide();
  }
}
