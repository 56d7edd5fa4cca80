/*
 * JTable editing a list of filters through WAFindFiltersModel. Each column has its own editor: a
 * combo box for the attribute, a combo box for the condition, a text field for the value and a
 * checkbox for case sensitivity. setupColumns must be called with the attribute names before
 * editing, since it loads both combo boxes and tells the table the structure changed. getSelInfo
 * and setSelInfo move a WAFindSelectInfo into and out of the shared editor components.
 */
package com.ralnoro.wadmin.mdsearch;

import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class WAFindFilters extends JTable
{
  WAFindFiltersModel tmFilters   = new WAFindFiltersModel();
  JComboBox          cmbCondition   = new JComboBox();
  JComboBox          cmbAttributes   = new JComboBox();
  JCheckBox          chkCaseSensitive = new JCheckBox();
  JTextField         editValue   = new JTextField();
  Vector             vAttributes = null;

  public WAFindFilters()
  {
    this.setModel( tmFilters );
    // Set after setModel, so the four columns created from the model keep their editors and widths
    // when setupColumns fires a structure change.
    this.setAutoCreateColumnsFromModel( false );
    // With resizing off, the preferred widths below (130 + 80 + 120 + 90 = 420 pixels) are used as
    // given instead of being stretched to fit.
    this.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

    // setup the different cell editors for the different columns
    TableColumn column0 = getColumnModel().getColumn( 0 );
    column0.setCellEditor( new DefaultCellEditor( cmbAttributes ) );
    column0.setPreferredWidth( 130 );
    TableColumn column1 = getColumnModel().getColumn( 1 );
    column1.setPreferredWidth( 80 );
    column1.setCellEditor( new DefaultCellEditor( cmbCondition ) );
    TableColumn column2 = getColumnModel().getColumn( 2 );
    column2.setCellEditor( new DefaultCellEditor( editValue ) );
    column2.setPreferredWidth( 120 );
    TableColumn column3 = getColumnModel().getColumn( 3 );
    column3.setCellEditor( new DefaultCellEditor( chkCaseSensitive ) );
    column3.setPreferredWidth( 90 );
  }

  public void setFindObject( WAFindInfo wadobj )
  {
    tmFilters.setFindObject( wadobj );
  }

  public void setupColumns( Vector vAttributes )
  {
    this.vAttributes = vAttributes;

    populateCmbCondition();
    populateCmbAttributes( this.vAttributes );
    tmFilters.fireTableStructureChanged();
    this.setVisible( true );
    this.repaint();
  }

  private void populateCmbCondition()
  {
    DefaultComboBoxModel dm = new DefaultComboBoxModel();
    // Entry order must follow the condition codes, because the selected index is stored as the
    // condition.
    dm.addElement( WAFindSelectInfo.conditionText( 0 ) );
    dm.addElement( WAFindSelectInfo.conditionText( 1 ) );
    cmbCondition.setModel( dm );
    cmbCondition.setSelectedIndex( 0 );
  }

  private void populateCmbAttributes( Vector vAttributes )
  {
    DefaultComboBoxModel dm = new DefaultComboBoxModel();
    for( int i = 0; i < vAttributes.size(); i++ )
    {
      dm.addElement( vAttributes.get( i ) );
    }
    cmbAttributes.setModel( dm );
  }
  /**
   * Reads the editor components directly, so it reflects whatever they last held, not the model
   * data of a particular row.
   */
  WAFindSelectInfo getSelInfo()
  {
    return new WAFindSelectInfo( (String)cmbAttributes.getSelectedItem()
                                 ,cmbCondition.getSelectedIndex()
                                 ,editValue.getText()
                                 ,chkCaseSensitive.isSelected() );
                                 }
                                 void setSelInfo( WAFindSelectInfo wsi )
                                 {
                                   cmbAttributes.setSelectedItem( wsi.m_strAttr );
                                   cmbCondition.setSelectedIndex( wsi.m_iCondition );
                                   editValue.setText( (String)wsi.m_objValue );
                                   chkCaseSensitive.setSelected( wsi.m_bCaseSensitive );
                                 }
}
