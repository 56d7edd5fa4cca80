package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.model.WADFMatchTableModel;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/** Table of match transforms with single row selection.
 */
public class WADFMatchTable extends JTable
{
    WADFMatchTableModel		m_dm;

    /** Empty constructor. */
    public WADFMatchTable()
    {
	// m_dm stays null until setModel is called with a WADFMatchTableModel; selectTransform throws
	// NullPointerException before that.
	CommonConstruct();
	m_dm = null;
    }

    /** Constructor
     */
    public WADFMatchTable(WADFMatchTableModel tm)
    {
	super(tm);
	CommonConstruct();
	// JTable's constructor installs the model through setModel(TableModel), not the overload
	// below, so m_dm must be set here.
	m_dm = tm;
    }

    /** Both of the above constructors call this
     */
    protected void CommonConstruct()
    {
	setAutoCreateColumnsFromModel(true);

	setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);

	setColumnSelectionAllowed(false);
	setCellSelectionEnabled(false);		// clicking on a cell selects the row and not just the cell
	// setCellSelectionEnabled(false) also turns off row selection, so row selection must be
	// re-enabled after it.
	setRowSelectionAllowed(true);

	// only allow one row to be selected at a time
	getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
   }

    /** Calls super, keeps copy of tableModel
     */
    public void setModel(WADFMatchTableModel dm)
    {
	// Only reached when the argument's static type is WADFMatchTableModel; a call through a
	// TableModel reference goes to JTable.setModel and leaves m_dm unchanged.
	super.setModel(dm);
	m_dm = dm;
    }
    
    /** Select transform with given name
     */
    public boolean selectTransform(String strXformName)
    {
	int nTidx;
	nTidx = m_dm.getTransformRow(strXformName);
	// -1 means no such transform; the current selection is left unchanged.
	if (nTidx == -1)
	{
		return false;
	}
	// Replaces any current selection with this single row.
	super.getSelectionModel().setSelectionInterval(nTidx, nTidx);
	return true;
    }
    /** Select transform by transform object
     */
    public boolean selectTransform(DFMatchTransform ft)
    {
	int nTidx = m_dm.getTransformRow(ft);
	if (nTidx == -1)
	{
		return false;
	}
	super.getSelectionModel().setSelectionInterval(nTidx, nTidx);
	return true;
    }
    /** Adds passed listener to the selection model
     */
    public void addSelectionListener(ListSelectionListener l)
    {
	getSelectionModel().addListSelectionListener(l);
    }
    
}
