/*
 * Builds and drives a Swing search window for metadata: the user composes a list of search
 * statements, each naming repositories, types and an optional attribute condition, and runs them
 * to fill a results panel below the form. Every Add button press turns the current widget state
 * into a FindFilter, which is stored in filterList and shown as text in the statement list at the
 * same index. A find pushes each statement's repositories, types and condition into WAFindModel,
 * fetches that statement's results and merges them into a running list by its AND or OR operator.
 * Statements can be saved to and loaded from an XML file of criteria elements. Button and menu
 * actions go through WAFindAction objects that call back into processCommand with a command
 * string.
 */
package com.ralnoro.wadmin.mdsearch;

import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.CustomLayoutFocusTraversalPolicy;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WAFindView extends JFrame
{
  /**
   * Supplies every label, message and icon of the window by key; keys such as FindWindow.Find are
   * looked up here rather than written as literal text.
   */
  WAdminResource bundle = new WAdminResource("com.ralnoro.wadmin.mdsearch.PropertyBundle");
  /**
   * Model that holds the types, repositories and attributes and runs the actual search;
   * setFilterCriteria rewrites its selections for each statement before refreshResults is called.
   */
  WAFindModel findModel;
  boolean m_bResultsShown = false;

  JPanel mainPanel = new JPanel();
  Workspace wrkSpace = Workspace.getWorkspace();
  /**
   * FindFilter objects in the order they were added; element i always pairs with element i of
   * listSearchModel, so deletions and reloads must change both lists together.
   */
  Vector filterList = new Vector();

  // borders and titles
  Border defCritEtchedBord;
  TitledBorder defCriteriaBorder, filterCriteriaBorder;

  JLabel jValueLabel = new JLabel();                      //component for filter criteria
  JLabel jAttributeLabel = new JLabel();                  //component for filter criteria
  JCheckBox jCaseSensitiveCheckBox = new JCheckBox();     //component for filter criteria
  JComboBox jComboAttributesList = new JComboBox(new WASortedComboBoxModel());         //component for filter criteria
  JTextField jAttributeValue = new JTextField();          //component for filter criteria
  JLabel jConditionalLabel = new JLabel();                //component for filter criteria
  JLabel jTypesLabel = new JLabel();                      //component for repository and type selection
  JLabel jReposListLabel = new JLabel();                  //component for repository and type selection
  JPanel panelSearchList = new JPanel();
  JPanel jPanelFilterCriteria = new JPanel();
  /**
   * Forwards checkbox changes of the filter panel's title checkbox to
   * jEnable_FilterCheckBox_itemStateChanged, which turns the attribute, condition and value fields
   * on or off.
   */
  ItemListener filterItemListener = new ItemListener()
  {
    public void itemStateChanged(ItemEvent e)
    {
      jEnable_FilterCheckBox_itemStateChanged(e);
    }
  };
  /**
   * Titled panel whose title carries a checkbox; the filter criteria panel is placed inside it in
   * jbInit and its checkbox decides whether new statements get an attribute condition.
   */
  CheckboxPanel jPFC =
    new CheckboxPanel(
    bundle.getString("FindWindow.Filter"),
    BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)),
    filterItemListener);

  /**
   * Taken from jPFC at field initialisation, so it is the same checkbox object that
   * filterItemListener listens to.
   */
  JCheckBox jEnable_FilterCheckBox = jPFC.getCheckBox();
  JPanel jPanelDefineCriteria = new JPanel();
  JPanel jTypePanel = new JPanel();
  JPanel jPanelReposType = new JPanel();
  JComboBox jComboConditionList = new JComboBox(new WASortedComboBoxModel());             //component for filter criteria
  JPanel jPanelFindMain = new JPanel();
  JPanel jReposPanel = new JPanel();
  JScrollPane statementList_scrollpane = new JScrollPane();
  /**
   * Panel added to the bottom of mainPanel that lists results and messages; it starts hidden and
   * is only shown after a find returns at least one result.
   */
  WAFindResults dlgResults = new WAFindResults();
  JScrollPane reposScrollPane = new JScrollPane();
  /**
   * Holds the text of each statement produced by FindFilter.toString; the FindFilter objects
   * themselves live in filterList at the same positions.
   */
  DefaultListModel listSearchModel = new DefaultListModel();
  JList jStatementList = new JList(listSearchModel);        //Used to show search criteria statements
  DefaultListModel listTypeModel = new DefaultListModel();
  JList jTypeList = new JList(listTypeModel);
  JScrollPane typeScrollPane = new JScrollPane();
  DefaultListModel listRepositoryModel = new DefaultListModel();
  JList listRepository = new JList(listRepositoryModel);    //component for repository and type selection
  JPanel jPanelSearchListButtons = new JPanel();            //buttons associated with statement list
  JButton btnClear = new JButton();                         //button to clear statement list
  JButton btnDelete = new JButton();                        //button to delete selected statements
  JButton btnAdd = new JButton();                           //button to add criteria to statment list
  JPanel jPanelActionButtons = new JPanel();                //top level panel for action buttons
  JButton btnFind = new JButton();                          //button to perform find
  JButton btnClose = new JButton();                         //button to close window
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JRadioButton jAndRadioButton = new JRadioButton();
  JRadioButton jORRadioButton = new JRadioButton();
  JPanel jPanelAndOr = new JPanel();
  JButton btnHelp = new JButton();                          //button to display help
  JPanel jPanelSearchButtons = new JPanel();                //top level panel for save and open search buttons
  JButton btnSaveSearch = new JButton();                    //button to save search criteria
  JButton btnOpenSearch = new JButton();                    //button to open previous search
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  /**
   * resultHeight is the preferred height of the results panel and upperHeight the window height
   * without it; showing results grows the window to their sum and hiding shrinks it back to
   * upperHeight.
   */
  int resultHeight, upperHeight;
  JPopupMenu popup;
  JMenuItem selectMenuItem, resetMenuItem;

  /**
   * Attribute names common to all currently selected types; set by setupAttributesCombo and
   * overwritten by the loading FindFilter constructor with the attributes of a saved filter's
   * first type.
   */
  Vector filteredAttributes = null;

  /**
   * Listeners are registered on the results panel, which fires the events; this window only passes
   * them through.
   */
  public void addResultsListener(WAFindResultsListener listener)
  {
    dlgResults.addResultsListener(listener);
  }

  public void removeResultsListener(WAFindResultsListener listener)
  {
    dlgResults.removeResultsListener(listener);
  }

  /**
   * The model's types vector is sorted by description before jbInit so setupTypesList fills the
   * type list in that order and selects the type that sorts first.
   */
  public WAFindView(WAFindModel model)
  {
    findModel = model;
    Collections.sort(findModel.getTypesVector(), new WAFindTypeComparator());
    try
    {
      jbInit();
    } catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  public void setModel(WAFindModel model)
  {
    findModel = model;
  }

  /**
   * Builds the whole form: fills the lists and combos, sizes and labels each control, wires every
   * button to WAFindAction with a command string, lays the panels out with GridBagLayout, places
   * the window and creates the popup menu of the three lists. The setup calls must run in the
   * order shown because setupAttributesCombo reads the type selection that setupTypesList makes.
   */
  private void jbInit() throws Exception
  {
    // One shared adapter serves the statement, repository and type lists; e.getSource tells which
    // list was clicked, and the popup's invoker later tells the menu actions which list to act on.
    MouseAdapter ma = new MouseAdapter()
    {
      public void mouseReleased(MouseEvent e)
      {
        // We need to determine if the select all should be enabled.
        // as well test if the popup menu should show
        int size = ((JList) e.getSource()).getModel().getSize();
        // Both menu items are pointless on an empty list, so they are disabled when the clicked
        // list has no rows.
        if (size == 0)
        {
          selectMenuItem.setEnabled(false);
          resetMenuItem.setEnabled(false);
        } else
        {
          selectMenuItem.setEnabled(true);
          resetMenuItem.setEnabled(true);
        }
        // isPopupTrigger is checked on release because some platforms report the popup gesture
        // only on the release event.
        if (e.isPopupTrigger())
        {
          popup.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    };
    // The same etched border is shared by the define-criteria and search-statement titled borders.
    defCritEtchedBord = BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134));
    defCriteriaBorder = new TitledBorder(defCritEtchedBord, bundle.getString("FindWindow.DefineCriteria"));

    this.setTitle(bundle.getString("FindWindow.Title"));
    this.getContentPane().setLayout(new GridBagLayout());
    mainPanel.setLayout(new GridBagLayout());
    mainPanel.setMinimumSize(new Dimension(500, 500));
    mainPanel.setPreferredSize(new Dimension(500, 500));

    // enable/disable find button if filterList is empty
    if (filterList.size() > 0)
      btnFind.setEnabled(true);
    else
      btnFind.setEnabled(false);

    // These four calls run before the selection listeners are attached below, so filling and
    // selecting the lists here fires no jTypesList_actionPerformed; the attribute combo is filled
    // explicitly by setupAttributesCombo instead.
    setupTypesList();
    setupRepositoryList();
    setupConditionalCombo();
    setupAttributesCombo();

    panelSearchList.setBorder(new TitledBorder(defCritEtchedBord, bundle.getString("FindWindow.SearchStatement")));
    panelSearchList.setMinimumSize(new Dimension(500, 60));
    panelSearchList.setPreferredSize(new Dimension(532, 60));
    panelSearchList.setLayout(new GridBagLayout());
    // Selecting or deselecting statements enables or disables the Delete and Save Search buttons
    // through jStatementList_actionPerformed.
    jStatementList.addListSelectionListener
      (
      new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          jStatementList_actionPerformed(e);
        }
      }
    );
    jStatementList.addMouseListener(ma);
    jAttributeLabel.setEnabled(false);
    jAttributeLabel.setText(bundle.getString("FindWindow.Attribute"));
    jComboAttributesList.setEnabled(false);                  //disable to start
    jComboAttributesList.setMinimumSize(new Dimension(175, 26));
    jComboAttributesList.setPreferredSize(new Dimension(175, 20));
    jConditionalLabel.setText(bundle.getString("FindWindow.Condition"));
    jConditionalLabel.setEnabled(false);
    jComboConditionList.setSize(jComboConditionList.getSize().height, (int) (jConditionalLabel.getSize().width * 1.25));
    jComboConditionList.setEnabled(false);                    //disable to start
    jValueLabel.setEnabled(false);
    jValueLabel.setToolTipText("");
    jValueLabel.setText(bundle.getString("FindWindow.Value"));
    jAttributeValue.setEnabled(false);
    // The value field uses the frame background while disabled so it looks inactive;
    // jEnable_FilterCheckBox_itemStateChanged switches it to white when the filter is enabled.
    jAttributeValue.setBackground(this.getBackground());
    jAttributeValue.setMinimumSize(new Dimension(4, 40));
    jAttributeValue.setToolTipText("");
    jCaseSensitiveCheckBox.setText(bundle.getString("FindWindow.Case"));
    jCaseSensitiveCheckBox.setEnabled(false);  //start disabled
    jReposListLabel.setAlignmentY((float) 0.0);
    jReposListLabel.setMaximumSize(new Dimension(10, 17));
    jReposListLabel.setMinimumSize(new Dimension(10, 17));
    jReposListLabel.setPreferredSize(new Dimension(20, 20));
    jReposListLabel.setText(bundle.getString("FindWindow.Repositories"));
    listRepository.setBorder(null);
    listRepository.setToolTipText("");
    listRepository.setVisibleRowCount(3);
    listRepository.addMouseListener(ma);
    jTypesLabel.setAlignmentY((float) 0.0);
    jTypesLabel.setMaximumSize(new Dimension(10, 17));
    jTypesLabel.setMinimumSize(new Dimension(10, 17));
    jTypesLabel.setPreferredSize(new Dimension(20, 20));
    jTypesLabel.setText(bundle.getString("FindWindow.Types"));
    jTypeList.setVisibleRowCount(3);
    jTypeList.addListSelectionListener
      (
      new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          jTypesList_actionPerformed(e);
        }
      }
    );
    jTypeList.addMouseListener(ma);
    jPanelFilterCriteria.setLayout(new GridBagLayout());
    jPanelDefineCriteria.setForeground(Color.white);
    jPanelDefineCriteria.setBorder(defCriteriaBorder);
    jPanelDefineCriteria.setMinimumSize(new Dimension(466, 150));
    jPanelDefineCriteria.setPreferredSize(new Dimension(581, 150));
    jPanelDefineCriteria.setLayout(new GridBagLayout());
    jTypePanel.setLayout(new GridBagLayout());
    jTypePanel.setPreferredSize(new Dimension(260, 48));
    jPanelReposType.setLayout(new GridBagLayout());
    jPanelFindMain.setLayout(new GridBagLayout());
    jPanelFindMain.setMinimumSize(new Dimension(500, 325));
    jPanelFindMain.setPreferredSize(new Dimension(500, 345));
    jReposPanel.setLayout(new GridBagLayout());
    statementList_scrollpane.setMinimumSize(new Dimension(200, 150));
    statementList_scrollpane.setPreferredSize(new Dimension(200, 150));
    jReposPanel.setPreferredSize(new Dimension(260, 48));
    dlgResults.setPreferredSize(new Dimension(250, 170));
    typeScrollPane.setPreferredSize(new Dimension(250, 24));
    jPanelReposType.setPreferredSize(new Dimension(520, 95));
    reposScrollPane.setMinimumSize(new Dimension(22, 50));
    reposScrollPane.setPreferredSize(new Dimension(250, 50));
    btnClear.setMaximumSize(new Dimension(75, 27));
    btnClear.setMinimumSize(new Dimension(75, 27));
    btnClear.setPreferredSize(new Dimension(75, 27));
    btnClear.setText(bundle.getString("FindWindow.Clear"));
    // Each WAFindAction carries the command string that processCommand matches, so a new button
    // needs both a string here and a branch there.
    btnClear.addActionListener(new WAFindAction(this, "_clear_"));
    btnDelete.setMaximumSize(new Dimension(75, 27));
    btnDelete.setMinimumSize(new Dimension(75, 27));
    btnDelete.setPreferredSize(new Dimension(75, 27));
    btnDelete.setText(bundle.getString("FindWindow.Delete"));
    btnDelete.addActionListener(new WAFindAction(this, "_delete_"));
    btnDelete.setEnabled(false);
    btnAdd.setAlignmentY((float) 0.0);
    btnAdd.setMaximumSize(new Dimension(75, 27));
    btnAdd.setMinimumSize(new Dimension(75, 27));
    btnAdd.setPreferredSize(new Dimension(75, 27));
    btnAdd.setText(bundle.getString("FindWindow.Add"));
    btnAdd.addActionListener(new WAFindAction(this, "_add_"));
    btnFind.setText(bundle.getString("FindWindow.Find"));
    btnFind.addActionListener(new WAFindAction(this, "_metadatafind_"));
    btnFind.setMaximumSize(new Dimension(101, 27));
    btnFind.setMinimumSize(new Dimension(101, 27));
    btnFind.setPreferredSize(new Dimension(117, 27));
    btnClose.setMaximumSize(new Dimension(101, 27));
    btnClose.setMinimumSize(new Dimension(101, 27));
    btnClose.setPreferredSize(new Dimension(117, 27));
    btnClose.setMnemonic('0');
    btnClose.setText(bundle.getString("FindWindow.Close"));
    btnClose.addActionListener(new WAFindAction(this, "_close_"));
    jPanelActionButtons.setLayout(gridBagLayout1);
    jAndRadioButton.setText(bundle.getString("FindWindow.AND"));
    // The two radio buttons are not grouped in this code, so the two handlers keep them mutually
    // exclusive by clearing the other button.
    jAndRadioButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonAnd_actionPerformed(e);
      }
    });

    // The operator buttons stay disabled until the first statement exists, so the first statement
    // added always has an empty operator.
    jAndRadioButton.setEnabled(false);
    jORRadioButton.setText(bundle.getString("FindWindow.OR"));
    jORRadioButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonOr_actionPerformed(e);
      }
    });

    jORRadioButton.setEnabled(false);
    jPanelAndOr.setLayout(new GridBagLayout());
    btnHelp.setMaximumSize(new Dimension(117, 27));
    btnHelp.setMinimumSize(new Dimension(117, 27));
    btnHelp.setPreferredSize(new Dimension(117, 27));
    btnHelp.setActionCommand("Help");
    btnHelp.setText(bundle.getString("FindWindow.Help"));

    jPanelAndOr.setAlignmentX((float) 0.0);
    jPanelAndOr.setAlignmentY((float) 0.0);
    btnSaveSearch.setAlignmentY((float) 0.0);
    btnSaveSearch.setActionCommand("save");
    btnSaveSearch.setText(bundle.getString("FindWindow.SaveSearch"));
    btnSaveSearch.addActionListener(new WAFindAction(this, "_save_search_"));
    btnSaveSearch.setEnabled(false);
    btnOpenSearch.setPreferredSize(new Dimension(117, 27));
    btnOpenSearch.setText(bundle.getString("FindWindow.OpenSearch"));
    btnOpenSearch.addActionListener(new WAFindAction(this, "_open_search_"));
    jPanelSearchButtons.setLayout(gridBagLayout2);
    // The content pane holds mainPanel, which stacks the form panel in row 0 and the results panel
    // in row 1.
    this.getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(jPanelFindMain, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    jPanelFindMain.add(panelSearchList, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    panelSearchList.add(statementList_scrollpane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    panelSearchList.add(jPanelSearchListButtons, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelSearchListButtons.setLayout(new GridBagLayout());
    jPanelSearchListButtons.add(btnClear, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 4, 0, 2), 0, 0));
    jPanelSearchListButtons.add(btnDelete, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 4, 4, 2), 0, 0));
    jPanelFindMain.add(jPanelDefineCriteria, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPFC.add(jPanelFilterCriteria);
    jPanelDefineCriteria.add(jPFC, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 0), 0, 0));
    jPanelFilterCriteria.add(jCaseSensitiveCheckBox, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // The left inset equals the pixel width of "W " plus the AND text plus two spaces in the radio
    // button's font, so the attribute label and combo line up to the right of the AND/OR buttons
    // placed to their left in the row above.
    jPanelFilterCriteria.add(jAttributeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, jAndRadioButton.getFontMetrics(jAndRadioButton.getFont()).stringWidth("W " + bundle.getString("FindWindow.AND") + "  "), 0, 0), 0, 0));   // note that the indentation on this label is controlled by jAndRadioButton
    jPanelFilterCriteria.add(jComboAttributesList, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, jAndRadioButton.getFontMetrics(jAndRadioButton.getFont()).stringWidth("W " + bundle.getString("FindWindow.AND") + "  "), 0, 0), 0, 0));
    jPanelFilterCriteria.add(jConditionalLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelFilterCriteria.add(jComboConditionList, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelFilterCriteria.add(jValueLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    jPanelFilterCriteria.add(jAttributeValue, new GridBagConstraints(2, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
    jPanelDefineCriteria.add(jPanelReposType, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanelReposType.add(jReposPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jReposPanel.add(reposScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 2.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    reposScrollPane.getViewport().add(listRepository, null);
    jPanelReposType.add(jTypesLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanelReposType.add(jTypePanel, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jTypePanel.add(typeScrollPane, new GridBagConstraints(1, 1, 1, 1, 1.0, 2.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanelReposType.add(jReposListLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanelReposType.add(btnAdd, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 4, 0, 2), 0, 0));
    jPanelReposType.add(jPanelAndOr, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelAndOr.add(jAndRadioButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelAndOr.add(jORRadioButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    typeScrollPane.getViewport().add(jTypeList, null);
    jPanelFindMain.add(jPanelActionButtons, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));
    jPanelActionButtons.add(btnClose, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
    jPanelActionButtons.add(btnFind, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelActionButtons.add(btnHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
    jPanelFindMain.add(jPanelSearchButtons, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanelSearchButtons.add(btnSaveSearch, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
    jPanelSearchButtons.add(btnOpenSearch, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    mainPanel.add(dlgResults, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    statementList_scrollpane.getViewport().add(jStatementList, null);

    // Place the window relative to the workspace; the results panel starts hidden.
    Dimension dim = wrkSpace.getSize();
    // Window placement is offset by one eighth of the workspace size, e.g. a workspace at (0,0)
    // that is 800 by 600 puts this window at (100,75).
    Dimension size = new Dimension();
    size.width = (int) (dim.width * 3 / 4);
    size.height = (int) (dim.height * 3 / 4);
    Point location = wrkSpace.getLocation();
    location.x = location.x + dim.width / 8;
    location.y = location.y + dim.height / 8;
    // The results panel is hidden before the height is measured and the window sized, so
    // upperHeight reflects the form alone.
    dlgResults.setVisible(false);
    // Taken from the preferred height set earlier (170), which is the amount added to the window
    // when results first appear.
    resultHeight = (int) dlgResults.getPreferredSize().height;
    // The window starts at a fixed 675 by 400 regardless of the workspace size computed above.
    this.setSize(new Dimension(675, 400));
    this.setLocation(location);
    wrkSpace.repaint();
    this.setIconImage(bundle.getImageIcon("WAFindView.find.image").getImage());
    // Select All and Reset Selections act on whichever list opened the popup, as found through the
    // popup's invoker in selectAll and resetSelections.
    popup = new JPopupMenu();
    selectMenuItem = new JMenuItem(bundle.getString("FindWindow.SelectAll"));
    selectMenuItem.addActionListener(new WAFindAction(this, "_select_all_"));
    popup.add(selectMenuItem);
    resetMenuItem = new JMenuItem(bundle.getString("FindWindow.ResetSelections"));
    resetMenuItem.addActionListener(new WAFindAction(this, "_reset_"));
    popup.add(resetMenuItem);

    // Remember the height of the window without the results panel.
    upperHeight = this.getSize().height;
    // While the results panel is hidden, any resize by the user becomes the new base height; while
    // it is shown, resizes leave upperHeight alone so hiding results can restore the form-only
    // height.
    addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        if (!dlgResults.isVisible())
          upperHeight = e.getComponent().getSize().height;
      }
    });

  } //end jbInit()

  /**
   * Fills the type list from the model, selects the first entry and marks only that type as used
   * in the model, so model state and list selection agree at start.
   */
  private void setupTypesList()
  {
    findModel.getTypesVector();

    // populate listbox
    Vector temp = findModel.getTypesVector();
    for (int i = 0; i < temp.size(); i++)
      listTypeModel.addElement(temp.elementAt(i));

    // setSelectedIndex has no effect on an empty list, which is why the selection is made only
    // after the elements are added.
    jTypeList.setSelectedIndex(0); // Make selection after adding the elements.
    // Clears every type flag in the model first, so only the selected first type ends up used.
    findModel.deselectTypes();
    WAFindInfo item = (WAFindInfo) jTypeList.getSelectedValue();

    // Assign selected value to model
    findModel.setTypeUsed(item.getID(), true);
  }

  /**
   * Fills the repository list with repository names only; FindFilter later stores these names and
   * their list indices, and setFilterCriteria passes the indices to setRepositoryUsed.
   */
  private void setupRepositoryList()
  {
    Vector temp = findModel.getRepositories();

    // Populate repository list
    for (int i = 0; i < temp.size(); i++)
      listRepositoryModel.addElement(((WAFindInfo) temp.elementAt(i)).getName());

    // Selecting the first repository means a statement added without touching the list always
    // names at least that one.
    listRepository.setSelectedIndex(0);
  }

  /**
   * Two conditions are offered, in the numbering of WAFindSelectInfo.conditionText; the loading
   * FindFilter constructor accepts only these two texts.
   */
  private void setupConditionalCombo()
  {
    // populate conditional
    jComboConditionList.addItem(WAFindSelectInfo.conditionText(0));
    jComboConditionList.addItem(WAFindSelectInfo.conditionText(1));
  }

  /**
   * Keeps in the attribute combo only attributes that every selected type has. For example types
   * with [name, owner, size] and [owner, size, date] leave [owner, size]. When no type is selected
   * the combo is refilled from whatever filteredAttributes last held.
   */
  private void setupAttributesCombo()
  {
    Object types[] = jTypeList.getSelectedValues();

    // clear combobox contents and populate for the selected type
    jComboAttributesList.removeAllItems();
    if (types.length > 0)
    {
      // Get attributes for first type so we can check each successive one for listing
      filteredAttributes = findModel.getAttributesForType(((WAFindInfo) types[0]).getID());
      // Each further type narrows the list; the first type's attributes are the starting set.
      for (int i = 1; i < types.length; i++)
      {
        Vector AttributesVector = findModel.getAttributesForType(((WAFindInfo) types[i]).getID());
        // this loop checks to see if the current attribute (where i1 is decrementing)
        // is contained in "AttributesVector"
        for (int i1 = filteredAttributes.size() - 1; i1 >= 0; i1--)
        {
          // Scans the current type's attributes for this entry, stopping at the first equal one.
          boolean duplicate = false;
          for (int i2 = AttributesVector.size() - 1; i2 >= 0 && !duplicate; i2--) {
            if (filteredAttributes.get(i1).equals(AttributesVector.get(i2)))
            {
              duplicate = true;
            }
          }
          // Entries are visited from the end so that removing one leaves the indices of entries
          // not yet visited unchanged.
          if (duplicate == false) {
            // This attribute is not common to both, so remove it
            filteredAttributes.remove(i1);
          } else
            duplicate = false;
        }
      }
    }
    // Added in the order of the first type's attributes; WASortedComboBoxModel decides the order
    // shown.
    for (int i = 0; i < filteredAttributes.size(); i++)
      jComboAttributesList.addItem(filteredAttributes.get(i));
  }

  ////////////////////////////////////////////////////////////////////////////
  // Rebuilds the attribute list for the selected types
  void jTypesList_actionPerformed(ListSelectionEvent e)
  {
    setupAttributesCombo();
  }

  ////////////////////////////////////////////////////////////////////////////
  void jStatementList_actionPerformed(ListSelectionEvent e)
  {
    // Save Search and Delete follow the selection, though btnAdd also enables Save Search after
    // each add without any selection.
    if (!(jStatementList.getSelectedIndices().length > 0))
    {
      btnSaveSearch.setEnabled(false);
      btnDelete.setEnabled(false);
    } else
    {
      btnSaveSearch.setEnabled(true);
      btnDelete.setEnabled(true);
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  void btnAdd_actionPerformed(ActionEvent e)
  {
    // Add condition to global statement list
    boolean dupFlag = false;
    // The new filter captures the repositories, types, condition and operator currently set in the
    // widgets.
    FindFilter fltr = new FindFilter();
    // The scan stops at the first equal statement; equals compares repositories and types in
    // order, the attribute, and when an attribute is present also condition, value and case flag.
    for (int i = 0; i < filterList.size() && !dupFlag; i++)
    {
      if (fltr.equals((FindFilter) filterList.get(i)))
        dupFlag = true;
    }
    // A duplicate is reported in the results panel if it is visible, otherwise in a warning
    // dialog, and nothing is added.
    if (dupFlag)
    {
      if (dlgResults.isVisible())
        dlgResults.setMessage(bundle.getString("FindWindow.Message.DuplicateNotAdded"));
      else
        MessageUtil.displayMessage(bundle.getString("FindWindow.Message.DuplicateNotAdded"), JOptionPane.WARNING_MESSAGE);
    } else
    {
      // A successful add clears any earlier message in the results panel; the filter and its text
      // are appended together to keep the two lists aligned.
      dlgResults.setMessage("");
      filterList.addElement(fltr);
      listSearchModel.addElement(fltr.toString());
    }
    // enable and/or radio buttons
    jAndRadioButton.setEnabled(true);
    // OR becomes the default operator once a statement exists, so the next statement added is
    // prefixed with OR unless the user chooses AND.
    jORRadioButton.setEnabled(true);
    //if neither and/or selected
    if (!jORRadioButton.isSelected() && !jAndRadioButton.isSelected())
    {
      jORRadioButton.setSelected(true);  //trigger or flag
    }
    // enable find button
    btnFind.setEnabled(true);

    // enable save search critera button
    btnSaveSearch.setEnabled(true);
  }

  ////////////////////////////////////////////////////////////////////////////
  void btnDelete_actionPerformed(ActionEvent e)
  {
    // Delete condition from statement list
    int selArray[] = jStatementList.getSelectedIndices();
    // Selected indices are ascending, so removing from the last one backwards keeps the earlier
    // indices valid; e.g. selection [1,3] removes row 3 and then row 1. Both lists are trimmed at
    // the same index.
    for (int i = selArray.length - 1; i >= 0; i--)
    {
      listSearchModel.remove(selArray[i]);
      filterList.remove(selArray[i]);
    }
    // With no statements left the form returns to its start state: operators disabled and
    // unselected and Find disabled.
    if (filterList.size() == 0)
    {
      jAndRadioButton.setEnabled(false);
      jAndRadioButton.setSelected(false);
      jORRadioButton.setEnabled(false);
      jORRadioButton.setSelected(false);
      //disable find button
      btnFind.setEnabled(false);
    } else
    {
      // get top item
      FindFilter tmpFltr = (FindFilter) filterList.elementAt(0);
      //if top has an opcode, set to blank
      if (tmpFltr.getOpcode().compareToIgnoreCase("or") == 0 || tmpFltr.getOpcode().compareToIgnoreCase("and") == 0)
      {
        // The first statement has nothing before it to combine with, so its operator is cleared
        // and its displayed text rebuilt; doFind treats an empty operator as replacing the
        // results.
        tmpFltr.setOpcode("");
        //update list
        listSearchModel.setElementAt(tmpFltr.toString(), 0);
      }
    }
    // Disable the delete button
    btnDelete.setEnabled(false);
  }

  ////////////////////////////////////////////////////////////////////////////
  void btnClear_actionPerformed(ActionEvent e)
  {
    resetSearchDialog();
  }

  // Resets search dialog boxes
  void resetSearchDialog()
  {
    // The window shrinks back to the form-only height before the results panel is hidden,
    // reversing the growth done in doFind.
    if (dlgResults.isVisible())
      this.setSize(new Dimension(this.getSize().width, upperHeight));
    dlgResults.setVisible(false);
    // remove search statements
    filterList.removeAllElements();
    // Clear type selections
    jTypeList.setSelectedIndex(0);
    // Passing true scrolls the list to the re-selected first entry.
    jTypeList.setSelectedValue(jTypeList.getSelectedValue(), true);
    jTypeList.ensureIndexIsVisible(0);
    // Clear repository list
    listRepository.setSelectedIndex(0);
    listRepository.setSelectedValue(listRepository.getSelectedValue(), true);
    listRepository.ensureIndexIsVisible(0);
    // Clear criteria listbox
    listSearchModel.removeAllElements();
    // Turn off and/or radio buttons
    jAndRadioButton.setEnabled(false);
    jAndRadioButton.setSelected(false);
    jORRadioButton.setEnabled(false);
    jORRadioButton.setSelected(false);
    // Turn off find and save buttons
    btnFind.setEnabled(false);
    btnSaveSearch.setEnabled(false);
    // Reset text field
    jAttributeValue.setText(null);
    // Turn filter checkbox off
    jEnable_FilterCheckBox.setSelected(false);
    // Clear Results Display
    Vector resultVector = new Vector();
    // Called without results, so the results panel is emptied along with the statements.
    dlgResults.refresh();
    this.repaint();
  }

  ////////////////////////////////////////////////////////////////////////////
  void btnFind_actionPerformed(ActionEvent e)
  {
    // The workspace shows a wait cursor while the search runs and it is reset after exec returns.
    Workspace ws = Workspace.getWorkspace();
    ws.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    OpRequestUI ui = new OpRequestUI(this, bundle.getString("FindWindow.Finding"), bundle.getString("FindWindow.SearchTitle"), bundle.getString("FindWindow.Cancel"));
    // The value sets how long OpRequestUI waits before showing its progress dialog with the Cancel
    // button.
    ui.setDelayBeforeProgressCancelDialog(300);
    // doFind is handed over by name together with this window, so renaming doFind breaks the
    // search.
    ui.exec(this, "doFind");
    Workspace wsp = (Workspace) Workspace.getWorkspace();
    Component compo = (Component) wsp;
    // Setting a null cursor makes the workspace take its parent's cursor again.
    compo.setCursor(null);
  }

  public void doFind()
  {
    // results holds the merged list across statements; resultsHold holds one statement's results.
    Vector results = new Vector();
    Vector resultsHold = new Vector();
    // Get atributes from all select statements and create list for filtering out attributes
    // to be extracted
    Vector holdAttributes = new Vector();
    dlgResults.refresh();

    // All non-empty attributes across the statements are given to the model before any statement
    // runs.
    for (int i = 0; i < filterList.size(); i++)
    {
      FindFilter currFilter = (FindFilter) filterList.elementAt(i);
      if (currFilter.getAttribute() != null && currFilter.getAttribute() != "")
        holdAttributes.add(currFilter.getAttribute());
    }
    findModel.setFilters(holdAttributes);

    // Get results from each search statement
    for (int i = 0; i < filterList.size(); i++)
    {
      // The model's selections are replaced by this statement's before its results are fetched, so
      // statements never share selections.
      FindFilter currFilter = (FindFilter) filterList.elementAt(i);
      setFilterCriteria(currFilter);
      resultsHold = findModel.refreshResults();
      // Statements merge left to right. For example a first statement giving {A,B}, then OR giving
      // {B,C} makes {A,B,C}, then AND giving {C,D} makes {C}.
      if (currFilter.getOpcode().compareToIgnoreCase("and") == 0)
      {
        // if and, remove items from results that are not found in resultsHold, else just add
        boolean chkSecElement = false;

        // Keep only results that are also present in resultsHold
        for (int iRem = results.size() - 1; iRem >= 0; iRem--)
        {
          // An item is kept if some item of this statement has the same FQID; two null FQIDs also
          // count as the same.
          for (int iChk = 0; iChk < resultsHold.size() && !chkSecElement; iChk++)
          {
            String resultFQID = ((WAFindMetadata) results.elementAt(iRem)).getFQID();
            String holdFQID = ((WAFindMetadata) resultsHold.elementAt(iChk)).getFQID();
            // The null check comes first so equals is never called on a null resultFQID.
            if (((resultFQID == null) && (holdFQID == null)) || (((resultFQID != null) && (resultFQID.equals(holdFQID)) == true)))
              chkSecElement = true;
          }
          if (!chkSecElement)
            results.removeElementAt(iRem);
          chkSecElement = false;
        } // end iRem loop
      } else if (currFilter.getOpcode().compareToIgnoreCase("or") == 0)
      {
        // Iterate over results and add results to value
        boolean chkSecElement = false;
        // Each new item is appended only if no current result has its FQID, so OR never adds
        // duplicates of existing results.
        for (int iAdd = 0; iAdd < resultsHold.size(); iAdd++)
        {
          for (int iChk = 0; iChk < results.size() && !chkSecElement; iChk++)
          {
            String resultFQID = ((WAFindMetadata) results.elementAt(iChk)).getFQID();
            String holdFQID = ((WAFindMetadata) resultsHold.elementAt(iAdd)).getFQID();
            if (((resultFQID == null) && (holdFQID == null)) || (((resultFQID != null) && (resultFQID.equals(holdFQID)) == true)))
              chkSecElement = true;
          }
          if (!chkSecElement)
            results.add(resultsHold.elementAt(iAdd));
          chkSecElement = false;
        } // end iAdd loop
      } // end else if
      else
      {
        // no operator: results are replaced by this statement's results
        results.removeAllElements();
        // An empty operator, as the first statement always has, starts the merge from this
        // statement's results alone.
        for (int iAdd = 0; iAdd < resultsHold.size(); iAdd++)
          results.add(resultsHold.elementAt(iAdd));
      }
    } // end FilterLists loop
    // The merged results are shown even when empty; focus then moves into the results panel for
    // keyboard users.
    dlgResults.refresh(results);

    //requestFocus in button for keyboard access
    CustomLayoutFocusTraversalPolicy.getDefaultFocusComponent(dlgResults).requestFocus();
    // The window grows by resultHeight only when the panel goes from hidden to shown, so repeated
    // finds do not keep growing it.
    if (results != null && results.size() > 0)
    {
      if (!dlgResults.isVisible())
        this.setSize(new Dimension(this.getSize().width, upperHeight + resultHeight));
      dlgResults.setVisible(true);
    }

  }

  /**
   * Loads one statement into the model: clears all type and repository flags, marks the
   * statement's repositories by list index, and for each type id clears its select infos, sets
   * slot 0 to the statement's condition when an attribute is present, and marks the type used.
   */
  public void setFilterCriteria(FindFilter fltr)
  {
    // deselect types and repositories
    findModel.deselectTypes();
    findModel.deselectRepositories();
    if (findModel != null)      //make sure the model exists
    {
      // set up repositories as selected in the list

      final int[] repoIdx = fltr.getReposIdx();
      // These are indices into the repository list, taken when the filter was made.
      for (int i1 = 0; i1 < repoIdx.length; i1++)
        findModel.setRepositoryUsed(repoIdx[i1], true);
      // Set up types for use
      Vector holdVector = fltr.getTypeIds();
      // Type ids come from WAFindInfo.getID, not from the descriptions shown in the list.
      for (int i3 = 0; i3 < holdVector.size(); i3++)
      {
        String currStr = (String) holdVector.get(i3);
        // Remove filters by attribute
        findModel.removeAllWAFindSelectInfo(currStr);
        // Without an attribute the type is used unfiltered, because its select infos were just
        // removed.
        if (fltr.getAttribute() != null && fltr.getAttribute() != "")
        {
          //Get condition if exists
          int conditionType;
          // The condition text maps to the number WAFindSelectInfo takes: 1 for "contains" in any
          // letter case and 0 for anything else.
          if (fltr.getCondition().compareToIgnoreCase("contains") == 0)
            conditionType = 1;
          else
            conditionType = 0;
          // The attribute filter always goes into slot 0 and setUseSelect turns it on for this
          // type.
          findModel.setWAFindSelectInfo(currStr, 0, new WAFindSelectInfo(fltr.getAttribute(), conditionType, fltr.getValue(), fltr.getCaseSensitive()));
          findModel.setUseSelect(currStr, true);
        }
        findModel.setTypeUsed(currStr, true);
      } // end for fltr types
    }

  }

  ////////////////////////////////////////////////////////////////////////////
  void btnClose_actionPerformed(ActionEvent e)
  {
    // The window is hidden, reset so the results panel is hidden and the statements cleared, then
    // disposed.
    this.hide();
    resetSearchDialog();
    dispose();
  }

  ////////////////////////////////////////////////////////////////////////////
  public void processCommand(ActionEvent ae, String param)
  {
    // Dispatches the command strings set on each WAFindAction in jbInit; a string with no branch
    // here is ignored.
    if (param.equals("_metadatafind_"))
    {
      btnFind_actionPerformed(ae);
    } else if (param.equals("_close_"))
    {
      btnClose_actionPerformed(ae);
    } else if (param.equals("_clear_"))
    {
      btnClear_actionPerformed(ae);
    } else if (param.equals("_add_"))
    {
      btnAdd_actionPerformed(ae);
    } else if (param.equals("_delete_"))
    {
      btnDelete_actionPerformed(ae);
    } else if (param.equals("_select_all_"))
    {
      selectAll(ae);
    } else if (param.equals("_reset_"))
    {
      resetSelections(ae);
    } else if (param.equals("_save_search_"))
    {
      saveSearch(ae);
    } else if (param.equals("_open_search_"))
    {
      openSearch(ae);
    }
  }

  //-------------------------------------------
  // Methods used for xml find stuff
  //-------------------------------------------
  void saveSearch(ActionEvent e)
  {
    FileOutputStream fos = null;

    // The user picks the target file in a chooser; cancelling it writes nothing.
    JFileChooser fc = new JFileChooser();
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      try
      {
        fos = new FileOutputStream(fc.getSelectedFile());
      } catch (Exception ex)
      {
        MessageUtil.displayMessage(ex.toString(), JOptionPane.ERROR_MESSAGE);
        return;
      }
      // The writer uses the platform default encoding, and openSearch reads with the same default.
      BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fos));

      try
      {
        //In xml files start with the root tag
        out.write("<searches>");
        // Each statement becomes one criteria element inside a single searches root, which
        // openSearch reads back as the root's children.
        for (int i = 0; i < filterList.size(); i++)
        {
          FindFilter temp = (FindFilter) filterList.elementAt(i);
          out.write(temp.toXML());
        }
        out.write("</searches>");
      } catch (Exception ex)
      {
        MessageUtil.displayMessage(ex.toString(), JOptionPane.ERROR_MESSAGE);
        try { out.close(); } catch (Exception ignore) { }
        try { fos.close(); } catch (Exception ignore) { }
        return;
      }
      try
      {
        out.flush();
        out.close();
        fos.close();
      } catch (Exception ex)
      {
        MessageUtil.displayMessage(ex.toString(), JOptionPane.ERROR_MESSAGE);
        return;
      }
      // On success the saved file is named in a message, shown in the results panel when visible
      // or else in a dialog.
      MessageFormat mf = new MessageFormat(bundle.getString("FindWindow.Message.SearchCriteriaSaved"));
      Object args[] = {fc.getSelectedFile()};
      if (dlgResults.isVisible())
        dlgResults.setMessage(mf.format(args));
      else
        MessageUtil.displayMessage(mf.format(args), JOptionPane.INFORMATION_MESSAGE);
    }
  }

  void openSearch(ActionEvent e)
  {
    // Loads a file written by saveSearch: the whole text is parsed as XML, every criteria element
    // under the root becomes a FindFilter, and the statement list is rebuilt from them. Any
    // criteria lacking a type or a repository aborts the load after the current statements have
    // been cleared.
    JFileChooser fc = new JFileChooser();
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      FileInputStream fis = null;
      try
      {
        fis = new FileInputStream(fc.getSelectedFile());
      } catch (FileNotFoundException ex)
      {
        MessageUtil.displayMessage(ex.toString(), JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Lines are joined without separators, so line breaks inside element text are lost; text
      // written by saveSearch has none.
      BufferedReader br = new BufferedReader(new InputStreamReader(fis));
      String readInfo = new String();
      String inBuff = null;

      try
      {
        while ((inBuff = br.readLine()) != null)
        {
          readInfo = readInfo + inBuff;
        }
      } catch (Exception ex)
      {
        MessageUtil.displayMessage(ex.toString(), JOptionPane.ERROR_MESSAGE);
        return;
      } finally
      {
        try { br.close(); } catch (Exception ignore) { }
      }
      if (readInfo != null)
      {
        MetadataUtil mdu = new MetadataUtil();
        Document xmlDoc = null;
        try
        {
          // A parse failure is shown in an error dialog and leaves the current statements
          // untouched, since they are cleared only after parsing succeeds.
          xmlDoc = MetadataUtil.parseXML(readInfo);
        } catch (Exception ex)
        {
          MessageUtil.displayMessage(ex.toString(), JOptionPane.ERROR_MESSAGE);
          return;
        }

        NodeList search_set = null;
        try
        {
          // The first child of the document is taken as the root, so the file must begin with the
          // searches element.
          search_set = xmlDoc.getFirstChild().getChildNodes();  //children of the root tag are the saved criteria
        } catch (Exception excpt)
        {
          MessageUtil.displayMessage(excpt.toString(), JOptionPane.ERROR_MESSAGE);
          return;
        }
        if (search_set != null)
        {
          // Attempt xml parsing
          filterList.removeAllElements();
          listSearchModel.removeAllElements();
          // Whitespace text and any element not named criteria are skipped.
          for (int iRead = 0; iRead < search_set.getLength(); iRead++)
          {
            // For each read node, we want to build a new filter
            Node one_search = search_set.item(iRead);
            if (one_search.getNodeType() == Node.ELEMENT_NODE && one_search.getNodeName().equals("criteria"))
            {
              NodeList entries = one_search.getChildNodes();
              // sType and sRepos record whether at least one type and one repository were found;
              // sCase becomes true merely because a casesensitive element is present.
              boolean sType = false, sRepos = false, sCase = false;
              String sAttr = null, sSign = null, sOp = null, sVar = null;
              Vector sReposList = new Vector(), sTypeList = new Vector();
              for (int iSubtr = 0; iSubtr < entries.getLength(); iSubtr++)
              {
                // If we encounter a repository or a type, then switch the appropriate boolean
                // if the above conditions aren't met, then we have to report errors about invalid xml
                Node holder = entries.item(iSubtr);
                // type and repository may repeat and each occurrence adds one entry; the other
                // tags are single and a later one overwrites an earlier one.
                if (holder.getNodeName().equals("type"))
                {
                  sTypeList.add(holder.getChildNodes().item(0).getNodeValue());
                  sType = true;
                } else if (holder.getNodeName().equals("repository"))
                {
                  sReposList.add(holder.getChildNodes().item(0).getNodeValue());
                  sRepos = true;
                } else if (holder.getNodeName().equals("opcode"))
                {
                  sOp = holder.getChildNodes().item(0).getNodeValue();
                } else if (holder.getNodeName().equals("attribute"))
                {
                  sAttr = holder.getChildNodes().item(0).getNodeValue();
                } else if (holder.getNodeName().equals("condition"))
                {
                  sSign = holder.getChildNodes().item(0).getNodeValue();
                } else if (holder.getNodeName().equals("value"))
                {
                  // An empty value element has no text child, so it becomes an empty string.
                  sVar = holder.getChildNodes().item(0) == null ? "" : holder.getChildNodes().item(0).getNodeValue();
                } else if (holder.getNodeName().equals("casesensitive"))
                {
                  sCase = true;
                }
              }
              // Display error message before validation
              if (!sType || !sRepos)
              {
                // Alert user that portion of criteria missing
                if (!sRepos)
                {
                  // Both problems can be reported for the same criteria; in the results panel the
                  // second message replaces the first.
                  if (dlgResults.isVisible())
                    dlgResults.setMessage(bundle.getString("FindWindow.Message.ReposMissing"));
                  else
                    MessageUtil.displayMessage(bundle.getString("FindWindow.Message.ReposMissing"), JOptionPane.ERROR_MESSAGE);
                }
                if (!sType)
                {
                  if (dlgResults.isVisible())
                    dlgResults.setMessage(bundle.getString("FindWindow.Message.TypeMissing"));
                  else
                    MessageUtil.displayMessage(bundle.getString("FindWindow.Message.TypeMissing"), JOptionPane.ERROR_MESSAGE);
                }
                // The statement list was cleared before parsing and filterList is cleared here, so
                // an aborted load leaves the window with no statements.
                filterList.removeAllElements();
                return;
              }
              // The loading constructor matches repository names and type descriptions against the
              // current lists and checks the attribute against the first type.
              FindFilter tempFFilter = new FindFilter(sReposList, sTypeList, sAttr, sSign, sVar, sCase, sOp);
              if (tempFFilter != null)
                filterList.addElement(tempFFilter);
            }
          }
          // The statement texts are added only after every criteria has been read, keeping
          // filterList and listSearchModel aligned.
          if (filterList != null && filterList.size() > 0)
          {
            // The operator and button state is then set the same way btnAdd sets it after adding a
            // statement.
            dlgResults.setMessage("");
            // Populate from search
            for (int iPopul = 0; iPopul < filterList.size(); iPopul++)
            {
              FindFilter filtToString = (FindFilter) filterList.elementAt(iPopul);
              listSearchModel.addElement(filtToString.toString());
            }
            // enable and/or radio buttons
            jAndRadioButton.setEnabled(true);
            jORRadioButton.setEnabled(true);
            //if neither and/or selected
            if (!jORRadioButton.isSelected() && !jAndRadioButton.isSelected())
            {
              jORRadioButton.setSelected(true);  //trigger or flag
            }
            // enable find button
            btnFind.setEnabled(true);

            // enable save search critera button
            btnSaveSearch.setEnabled(true);
          }
        } else
        {
          // Insert default parsing error message
          if (dlgResults.isVisible())
            dlgResults.setMessage(bundle.getString("FindWindow.Message.InvalidCriteria"));
          else
            MessageUtil.displayMessage(bundle.getString("FindWindow.Message.InvalidCriteria"), JOptionPane.ERROR_MESSAGE);
          return;
        }
      }
    }
  }

  /**
   * Finds the clicked list through the popup's invoker; on the type and repository lists it
   * selects the first row as at start, while on the statement list it clears the selection, which
   * disables Delete and Save Search.
   */
  void resetSelections(ActionEvent e)
  {
    // Selects the first entry, or clears the selection of the statement list
    JMenuItem sourceItem = (JMenuItem) e.getSource();
    JPopupMenu parent = (JPopupMenu) (sourceItem.getParent());
    JList currList = (JList) (parent.getInvoker());
    // An empty list is left as is; mouseReleased already disables this item for empty lists.
    if (currList.getModel().getSize() > 0)
    {
      if (currList != jStatementList)
      {
        currList.setSelectedIndex(0);
        currList.ensureIndexIsVisible(0);
      } else
        currList.clearSelection();
    }
  }

  /**
   * Selects every row of the list the popup was opened on; on the type list this also refreshes
   * the attribute combo through its selection listener.
   */
  void selectAll(ActionEvent e)
  {
    JMenuItem sourceItem = (JMenuItem) e.getSource();
    JPopupMenu parent = (JPopupMenu) (sourceItem.getParent());
    JList currList = (JList) (parent.getInvoker());
    ListModel clickedModel = currList.getModel();
    if (clickedModel.getSize() > 0)
      currList.setSelectionInterval(0, clickedModel.getSize() - 1);
  }

  ////////////////////////////////////////////////////////////////////////////
  void jEnable_FilterCheckBox_itemStateChanged(ItemEvent e)
  {
    // enable the filter components while the filter checkbox is selected
    if (((JCheckBox) e.getItem()).isSelected())
    {
      // Each filter control and its label are enabled or disabled together.
      jComboAttributesList.setEnabled(true);
      jAttributeLabel.setEnabled(true);
      jComboConditionList.setEnabled(true);
      jConditionalLabel.setEnabled(true);
      jAttributeValue.setEnabled(true);
      // White marks the value field as editable; the disabled state uses the frame background as
      // set in jbInit.
      jAttributeValue.setBackground(java.awt.Color.white);
      jCaseSensitiveCheckBox.setEnabled(true);
      jValueLabel.setEnabled(true);
    } else
    {
      jComboAttributesList.setEnabled(false);
      jAttributeLabel.setEnabled(false);
      jComboConditionList.setEnabled(false);
      jConditionalLabel.setEnabled(false);
      jAttributeValue.setEnabled(false);
      jAttributeValue.setBackground(this.getBackground());
      jCaseSensitiveCheckBox.setEnabled(false);
      jValueLabel.setEnabled(false);
    }
  }

  /**
   * Selecting AND clears OR, so only one operator is set when the next FindFilter reads them.
   */
  void jButtonAnd_actionPerformed(ActionEvent e)
  {
    jAndRadioButton.setSelected(true);
    jORRadioButton.setSelected(false);

  }

  /**
   * Selecting OR clears AND, so only one operator is set when the next FindFilter reads them.
   */
  void jButtonOr_actionPerformed(ActionEvent e)
  {
    jORRadioButton.setSelected(true);
    jAndRadioButton.setSelected(false);
  }

  //----------------------------------------------------------------------------------------
  // Used to sort the type list by description
  class WAFindTypeComparator implements Comparator
  {
    /**
     * Orders WAFindInfo entries by getDesc with String.compareTo, which is case sensitive, so
     * uppercase descriptions sort before lowercase ones.
     */
    public int compare(Object info1, Object info2)
    {
      WAFindInfo i1 = (WAFindInfo) info1;
      WAFindInfo i2 = (WAFindInfo) info2;
      return i1.getDesc().compareTo(i2.getDesc());
    }
  }
  //----------------------------------------------------------------------------------------
  // Inner Class for filter information.  The find model will hold a list of these
  // and run the appropriate calls to get desired results.
  class FindFilter
  {
    // Blank string allows us to concatenate the operator onto it
    String m_opcode = "";
    /**
     * m_repos holds repository names, m_type the type entries as selected or loaded, and m_typeIds
     * the matching ids used by the model.
     */
    Vector m_repos = new Vector(), m_type = new Vector(), m_typeIds = new Vector();
    /**
     * Indices into the repository list, matching m_repos in order; setFilterCriteria uses them for
     * setRepositoryUsed.
     */
    int[] m_reposIdx;
    /**
     * Empty attribute and value mean no attribute condition; m_condition stays null unless a
     * condition is set.
     */
    String m_attribute = "", m_condition, m_value = "";
    boolean m_caseSensitive;

    /**
     * Captures the current widget state: selected repositories and their indices, selected types
     * and their ids, the attribute condition only while the filter checkbox is on, and the
     * operator from the radio buttons.
     */
    public FindFilter()
    {
      // Get repositories from list
      Object repos[] = listRepository.getSelectedValues();
      // Names and indices are read from the same selection, so m_repos and m_reposIdx line up.
      m_reposIdx = listRepository.getSelectedIndices();
      for (int i = 0; i < repos.length; i++)
        m_repos.add(repos[i]);

      // Get types selected from list
      Object types[] = jTypeList.getSelectedValues();
      for (int i = 0; i < types.length; i++)
      {
        m_type.addElement((WAFindInfo) types[i]);
        m_typeIds.add(((WAFindInfo) types[i]).getID());
      }

      // Condition elements
      if (jEnable_FilterCheckBox.isSelected())
      {
        // With no attribute selected the attribute stays empty, so the statement has no condition
        // even though condition and value are still read.
        if (jComboAttributesList.getSelectedItem() != null)
          m_attribute = (String) jComboAttributesList.getSelectedItem();
        m_condition = (String) jComboConditionList.getSelectedItem();
        m_value = jAttributeValue.getText();
        m_caseSensitive = jCaseSensitiveCheckBox.isSelected();
      }
      // operator
      if (jORRadioButton.isSelected())
        m_opcode += "OR";
      else if (jAndRadioButton.isSelected())
        m_opcode += "AND";

    }
    /**
     * Rebuilds a filter from saved text. Repository names are matched against the repository list
     * to get indices, type texts against each type's getDesc to get ids, and the attribute against
     * the attributes of the first type. If any repository, type or attribute is not found, the
     * constructor returns at that point with the remaining fields left at their defaults.
     */
    public FindFilter(Vector sRepos, Vector sTypes, String sAttr, String sSign, String sVal, boolean sCase, String sOp)
    {
      // Sized for every saved name; positions are filled in order as names are matched.
      m_reposIdx = new int[sRepos.size()];
      int reposPos = 0;
      for (int i = 0; i < sRepos.size(); i++)
      {
        boolean reposFound = false;
        // The first list entry with an equal name wins and its index is recorded.
        for (int iChk = 0; iChk < listRepositoryModel.size() && !reposFound; iChk++)
        {
          if (!sRepos.elementAt(i).equals(listRepositoryModel.elementAt(iChk)))
            continue;
          else
          {
            // Equal repositories, so add to list
            m_reposIdx[reposPos++] = iChk;
            m_repos.add(sRepos.elementAt(i));
            reposFound = true;
          }
        }
        // One unknown repository stops the constructor, so no types, condition or operator are
        // set.
        if (!reposFound)
          return;
      }
      // Check for types as added from combobox to ensure listed types are in fact valid
      for (int i2 = 0; i2 < sTypes.size(); i2++)
      {
        boolean typeFound = false;
        // Types are matched by description, since saveSearch writes type entries as text; m_type
        // keeps the saved text while m_typeIds gets the matched id.
        for (int iType = 0; iType < listTypeModel.size() && !typeFound; iType++)
        {
          if (!sTypes.elementAt(i2).equals(((WAFindInfo) listTypeModel.elementAt(iType)).getDesc()))
            continue;
          else
          {
            m_typeIds.add(((WAFindInfo) listTypeModel.elementAt(iType)).getID());
            m_type.add(sTypes.elementAt(i2));
            typeFound = true;
          }
        }
        // One unknown type stops the constructor before the condition and operator are set.
        if (!typeFound)
          return;
      }
      //Check for attributes, signs, values and case sensitives
      if (m_typeIds != null && sAttr != null)
      {
        // This overwrites the window's filteredAttributes with the first type's attributes, so the
        // attribute combo and this field no longer agree until setupAttributesCombo runs again.
        filteredAttributes = findModel.getAttributesForType((String) m_typeIds.elementAt(0));
        boolean attribFound = false;
        for (int i3 = 0; i3 < filteredAttributes.size() && !attribFound; i3++)
        {
          if (!sAttr.equals(filteredAttributes.elementAt(i3)))
            continue;
          else
          {
            attribFound = true;
            m_attribute = sAttr;
          }
        }
        // An attribute not found on the first type leaves the attribute empty and stops here; a
        // condition text other than the two offered leaves m_condition null.
        if (!attribFound)
          return;
        // Check sign for equals/contains equality
        if (sSign.equals(WAFindSelectInfo.conditionText(0)) || sSign.equals(WAFindSelectInfo.conditionText(1)))
          m_condition = sSign;
        //Add value
        m_value = sVal;
        //Add case sensitivity
        m_caseSensitive = sCase;
      }
      // Check to see if you can add boolean operator
      if (sOp != null && sOp != "")
      {
        // Check against normalized strings
        if (sOp.equals("AND"))
          m_opcode = sOp;
        else
          m_opcode = "OR";
      }
    }
    public Vector getRepos()
    {
      return m_repos;
    }
    public int[] getReposIdx()
    {
      return m_reposIdx;
    }
    public Vector getType()
    {
      return m_type;
    }
    // Returns id string for types
    public Vector getTypeIds()
    {
      return m_typeIds;
    }
    public String getAttribute()
    {
      return m_attribute;
    }
    public String getCondition()
    {
      return m_condition;
    }
    public String getValue()
    {
      return m_value;
    }
    public boolean getCaseSensitive()
    {
      return m_caseSensitive;
    }
    public String getOpcode()
    {
      return m_opcode;
    }
    public void setOpcode(String op)
    {
      // Does not verify that input is correct
      m_opcode = op;
    }
    // Test for equality
    public boolean equals(FindFilter fltr)
    {
      // result starts true and each check may clear it; later checks run only while it is still
      // true.
      boolean result = true;
      // Test for repos
      if (m_repos.size() == fltr.getRepos().size())
      {
        for (int i = 0; i < m_repos.size() && result; i++)
        {
          // Repositories must match in the same order; the same names in another order are treated
          // as different.
          if (m_repos.get(i).equals(fltr.getRepos().get(i)))
            continue;
          else
            result = false;
        }
      } else
        result = false;
      // Test for types
      if (result && m_type.size() == fltr.getType().size())
      {
        for (int i = 0; i < m_type.size() && result; i++)
        {
          // Types are compared in order with their own equals; a loaded filter holds type texts
          // while a filter built from the widgets holds WAFindInfo objects.
          if (m_type.get(i).equals(fltr.getType().get(i)))
            continue;
          else
            result = false;
        }
      } else
        result = false;
      // Test for attribute equality
      if (result && m_attribute.equals(fltr.getAttribute()))
      {
        // With no attribute, condition, value and case are ignored, so two filters with the same
        // repositories and types but no attribute are equal.
        if (m_attribute != "" &&
          (!m_condition.equals(fltr.getCondition()) ||
          !m_value.equals(fltr.getValue()) ||
          m_caseSensitive != fltr.getCaseSensitive()))
          result = false;
      } else
        result = false;
      return result;
    }
    // Readable form of the filter shown in the statement list
    public String toString()
    {
      // Builds the text shown in the statement list. For example operator OR, types T1 and T2, no
      // attribute and repository R1 give: OR T1, T2 in R1.
      String strFilter = new String();
      // Place operation
      if (m_opcode != null && m_opcode != "")
        strFilter = strFilter + m_opcode + " ";

      // Types
      for (int i = 0; i < m_type.size(); i++)
      {
        if (i > 0)
          strFilter += ", ";
        // Type entries are appended through their string form.
        strFilter += m_type.get(i);
      }

      // Attributes
      if (m_attribute != null && m_attribute != "")
      {
        // The condition and quoted value follow the attribute, and Case Sensitive is added before
        // the closing parenthesis when set.
        strFilter += " where ( " + m_attribute + " " + m_condition + " " + "\"" + m_value + "\"";

        // If there is a case sensitivity, insert here
        if (m_caseSensitive)
        {
          strFilter += " , Case Sensitive";
        }
        strFilter += " )";
      }

      // Repository list
      strFilter += " in ";

      // Repositories are listed after " in ", separated by commas.
      for (int i = 0; i < m_repos.size(); i++)
      {
        if (i > 0)
          strFilter += ", ";
        strFilter += m_repos.get(i);
      }
      return strFilter;
    }

    // Escapes text placed between XML tags
    private String escapeXML(Object text)
    {
      // The & must be replaced first. Otherwise the & inside &lt; and &gt; would be escaped again.
      // For example, a<b&c becomes a&lt;b&amp;c.
      return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public String toXML()
    {
      // Builds one criteria element for saveSearch. For example operator OR, repository R1 and
      // type T1 give
      // <criteria><opcode>OR</opcode><repository>R1</repository><type>T1</type></criteria>. Type
      // entries are written through String.valueOf, and openSearch matches each type text against
      // getDesc when loading.
      String xFilter = new String();
      xFilter = "<criteria>";

      // operation
      if (m_opcode != null && m_opcode != "")
        xFilter = xFilter + "<opcode>" + escapeXML(m_opcode) + "</opcode>";

      // Repos
      for (int i = 0; i < m_repos.size(); i++)
        xFilter = xFilter + "<repository>" + escapeXML(m_repos.get(i)) + "</repository>";

      // Types
      for (int i = 0; i < m_type.size(); i++)
        xFilter = xFilter + "<type>" + escapeXML(m_type.get(i)) + "</type>";

      // Attributes
      if (m_attribute != null && m_attribute != "")
      {
        // attribute, condition and value are written only with an attribute, which matches how the
        // loading constructor reads them back.
        xFilter = xFilter + "<attribute>" + escapeXML(m_attribute) + "</attribute>";
        xFilter = xFilter + "<condition>" + escapeXML(m_condition) + "</condition>";
        xFilter = xFilter + "<value>" + escapeXML(m_value) + "</value>";
        // Only the presence of this empty element records case sensitivity; openSearch sets the
        // flag when it finds it.
        if (m_caseSensitive)
          xFilter = xFilter + "<casesensitive/>";
      }
      xFilter = xFilter + "</criteria>";
      return xFilter;
    }
  }
} // end class definition
