/*
 * Shows a scrollable list of tables with Select All and Select None buttons beside it. Callers
 * fill the list through getListModel. doDataExchange(true) copies the current selection into a
 * snapshot kept in m_tableList, which getTableList returns, while getSelectedList reads the live
 * selection. A selection listener keeps Select None enabled only while something is selected.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TablePanel extends WAPanel {
  static WAdminResource bundle = new WAdminResource(TablePanel.class);
  protected boolean m_fBorder = false;
  DefaultListModel m_listModel;
  JList m_list;
  /**
   * Snapshot of the selection taken by doDataExchange(true); null until that first runs, and
   * unchanged by later selection changes.
   */
  Object[] m_tableList;
  JButton m_jbSelectNone;

  public TablePanel(boolean fBorder) {
    m_fBorder = fBorder;
    setLayout(new GridBagLayout());
    _layoutWidgets();
  }


  /**
   * Always valid, since the panel holds only a selection and no free-form input.
   */
  public boolean validateData() {
    return true;
  }

  public boolean doDataExchange(boolean source) throws MdException {
    // When source is true the selection is copied; when false nothing is loaded into the list and
    // true is still returned.
    if (source) {
      // keep a copy of the currently selected tables
      Object[] values = m_list.getSelectedValues();
      m_tableList = new Object[values.length];
      for (int n = 0; n < values.length; n++)
        m_tableList[n] = values[n];
      return true;
    } else
      return true;
  }

  private void _layoutWidgets() {
    JPanel pPanel = new JPanel(new BorderLayout());
    m_listModel = new DefaultListModel();
    m_list = new JList(m_listModel);
    pPanel.add(new JScrollPane(m_list), BorderLayout.CENTER);
    pPanel.setPreferredSize(new Dimension(200, 200));

    m_list.setToolTipText(bundle.getString("TablePanel.TableList.Tooltip.txt"));
    // The list spans grid columns zero and one and rows zero through four with weights 1.0, so it
    // takes all extra space; the buttons sit in column 2 at their natural height.
    add(pPanel, new GridBagConstraints(0, 0, 2, 5, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                       new Insets(10, 10, 10, 5), 0, 0));

    JButton jbSelect = new JButton(bundle.getString("TablePanel.SelectAll.txt"));
    jbSelect.setMnemonic(bundle.getString("TablePanel.SelectAll.mnem").charAt(0));
    jbSelect.setToolTipText(bundle.getString("TablePanel.SelectAll.Tooltip.txt"));
    jbSelect.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          // On an empty list the interval is 0 to -1, which the default selection model ignores,
          // so nothing is selected.
          int end = m_listModel.size();
          m_list.setSelectionInterval(0, end - 1);
        }
      }
    );
    add(jbSelect, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(10, 5, 5, 5), 0, 0));

    m_jbSelectNone = new JButton(bundle.getString("TablePanel.SelectNone.txt"));
    m_jbSelectNone.setMnemonic(bundle.getString("TablePanel.SelectNone.mnem").charAt(0));
    m_jbSelectNone.setToolTipText(bundle.getString("TablePanel.SelectNone.Tooltip.txt"));
    // Starts disabled because the list begins with no selection; the listener below enables it.
    m_jbSelectNone.setEnabled(false);
    m_jbSelectNone.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          m_list.clearSelection();
        }
      }
    );
    add(m_jbSelectNone, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                               new Insets(10, 5, 0, 5), 0, 0));

    m_list.addListSelectionListener(
      new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent lse) {

          // getSelectedIndex returns -1 only when no item is selected, which covers clears made by
          // either button or by the user.
          if (m_list.getSelectedIndex() == -1)
            m_jbSelectNone.setEnabled(false);
          else
            m_jbSelectNone.setEnabled(true);
        }
      }
    );

    setBorder(new TitledBorder(bundle.getString("TablePanel.Groupbox.txt")));

  }

  public DefaultListModel getListModel() {
    return m_listModel;
  }

  public Object[] getTableList() {
    return m_tableList;
  }

  public Object[] getSelectedList() {
    return m_list.getSelectedValues();
  }
}
