/*
 * Opens an internal workspace frame for impact analysis of a metadata object and an optional
 * sub-object. The full constructor creates a private object store and a second store built from
 * it, and creates the analysed objects in the first store. It then builds the tab layout, cascades
 * the frame onto the desktop and runs a HandleRun task through an OpRequestUI progress dialog,
 * with a wait cursor shown meanwhile. The search pane's run button starts the same kind of task
 * for the owning frame. Closing the frame disposes both stores through saveSettingsAndCleanUp. The
 * column helpers fetch related metadata for a column in either direction and write the result back
 * into that column.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Classifier;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Util;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.wadmin.pfd.WAPFDNode;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAInternalFrame;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WATitledPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceMenuSupport;
import com.ralnoro.workspace.WsOMAView;
import com.ralnoro.workspace.WsSplittableTabbedPane2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ImpactAnalysisFrame extends WAInternalFrame
{
  /**
   * Shared by the frame and by its static nested panes, which read it as
   * ImpactAnalysisFrame.bundle.
   */
  static WAdminResource bundle;
  protected WAImpactFrameCommandListener waefcl;
  protected WorkspaceMenuSupport wams = null;

  boolean m_fReverse = false;

  protected WsSplittableTabbedPane2 m_tpane = new WsSplittableTabbedPane2(3, false);

  protected WAPanel m_pnlTable = new WAPanel();
  protected WAPanel m_pnlPFD = new WAPanel();
  protected WAPanel m_pnlJob = new WAPanel();

  public PFDPanel m_PFDFrame = null;
  public ProcessView m_newJobView = null;

  /**
   * The full constructor sets this to 1 and the no-argument constructor leaves it at 0; the run
   * button returns at once whenever it is above 1.
   */
  protected int m_initializedFirst;
  protected CMetadata m_impactObject = null;
  protected CMetadata m_impactSubObject = null;
  DefaultListModel m_listModel;
  JList m_list;
  /**
   * m_store holds the analysed objects, and m_pfdStore is created from it; the frame owns both,
   * and they are disposed when it closes.
   */
  MdObjectStore m_store;
  MdObjectStore m_pfdStore;

  private int DEFAULT_WIDTH = 440;
  private int DEFAULT_HEIGHT = 440;

  /**
   * Leaves both stores null, which is why saveSettingsAndCleanUp checks each one before disposing
   * it.
   */
  public ImpactAnalysisFrame()
  {
  }

  public ImpactAnalysisFrame(String title, CMetadata metadata, CMetadata subMetadata, boolean flag, boolean reverse)
  {
    super(title, true, true, true, true);
    this.m_fReverse = reverse;
    this.m_store = MdObjectFactory.createObjectStore();
    // m_pfdStore is built from m_store, so m_store must already exist at this point.
    this.m_pfdStore = MdObjectFactory.createObjectStore(this.m_store);
    // Of all these events, only frame closing has work: it releases both stores before the frame
    // goes away.
    addInternalFrameListener(new InternalFrameListener() {
      public void internalFrameActivated(InternalFrameEvent event) {  } 
      public void internalFrameClosed(InternalFrameEvent event) {
      }
      public void internalFrameClosing(InternalFrameEvent event) {
        ImpactAnalysisFrame.this.saveSettingsAndCleanUp();
      }
      public void internalFrameDeactivated(InternalFrameEvent event) {
      } 
      public void internalFrameDeiconified(InternalFrameEvent event) {
      }
      public void internalFrameIconified(InternalFrameEvent event) {
      }
      public void internalFrameOpened(InternalFrameEvent event) {  } 
    });
    this.m_initializedFirst = 1;
    // The analysed object is created in this frame's own store from the given metadata; the
    // sub-object stays null when no subMetadata is passed.
    this.m_impactObject = MdObjectFactory.createComplexMetadataObject(this.m_store, metadata);

    if (subMetadata != null) {
      this.m_impactSubObject = MdObjectFactory.createComplexMetadataObject(
        this.m_store, subMetadata);
    }

    setPreferredSize(new Dimension(500, 300));

    this.m_newJobView = new ProcessView();

    new ImpactSearchPane(this, 
      bundle.getString("ImpactSearch.title.txt"));
    setupTable();
    setupTabs();

    this.m_tpane.setPreferredSize(new Dimension(200, 200));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(this.m_tpane, "Center");
    setFrameIcon(bundle.getImageIcon("ImpactFrame.img"));
    // pack sizes the frame from the preferred sizes set above, 500 by 300 for the frame and 200 by
    // 200 for the tab pane, before it is cascaded onto the desktop and shown.
    pack();
    Workspace.getWorkspace().getDesktopWindowHandle().addCascaded(this);
    setVisible(true);
    // The finally block restores the default cursor even when the run throws.
    Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      String message = bundle.getString("ImpactDisplayProgressIndicator.Msg.Message");

      String progressTitle = bundle.getString("ImpactDisplayProgressIndicator.Msg.Title");

      String cancel = bundle.getString("ImpactDisplayProgressIndicator.Msg.Cancel");

      // The task runs behind a progress dialog that offers a cancel button;
      // setDelayBeforeProgressCancelDialog(200) holds that dialog back so that short runs never
      // show it.
      OpRequestUI requestUI = new OpRequestUI(
        Workspace.getWorkspace(), message, progressTitle, cancel);
      requestUI.setDelayBeforeProgressCancelDialog(200);
      requestUI.execute(new HandleRun());
    }
    catch (Exception e)
    {
      // Any failure is only logged, so the frame stays open even when loading fails.
      Util.printLogln("Error encountered while reading data" + 
        e.getMessage());
    }
    finally {
      Workspace.getWorkspace().setCursor(
        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  public void updateWorkspaceUIComponents(boolean flag)
  {
  }

  /**
   * Disposes m_pfdStore first and m_store second, which reverses the order in which they were
   * created; the null checks cover frames made with the no-argument constructor.
   */
  public void saveSettingsAndCleanUp()
  {
    if (this.m_pfdStore != null)
    {
      this.m_pfdStore.dispose();
    }
    if (this.m_store != null)
      this.m_store.dispose();
  }

  public void useDefaultSize(boolean flag)
  {
  }

  /**
   * Puts an empty scroll pane in the center of the table panel; setupList later adds its list to
   * the same center slot, and the BorderLayout then lays out that newer component instead.
   */
  public void setupTable()
  {
    this.m_pnlTable.setLayout(new BorderLayout());

    JScrollPane scrollPane = new JScrollPane();

    this.m_pnlTable.add(scrollPane, "Center");
  }

  /**
   * Each call creates a new model and list, so no entries carry over from an earlier call.
   */
  public void setupList()
  {
    this.m_listModel = new DefaultListModel();
    this.m_list = new JList(this.m_listModel);
    JScrollPane scrollPane = new JScrollPane(this.m_list);
    scrollPane.setPreferredSize(new Dimension(200, 200));
    this.m_pnlTable.add(scrollPane, "Center");
  }

  protected void setupTabs()
  {
  }

  public void removeTab(Component component)
  {
    this.m_tpane.remove(component);
  }

  /**
   * Asks MetadataUtil for the column with a request element whose name is the column's metadata
   * type and whose Id is its FQID. For type Column and FQID ID1, the request is <Column Id="ID1"
   * Name="" ></Column>. The template lists what to fetch: the column's source feature maps and its
   * table, each feature map's targets and associated classifier map, and then steps, activities
   * and jobs. The first node of the reply is written back into the column, and the whole document
   * is returned.
   */
  public Document getDetailMetadataFromColumn(Column column) throws MdException
  {
    String metadataType = column.getCMetadataType();
    Document document = MetadataUtil.getMetadata("<" + metadataType + " Id=\"" + column.getFQID() + "\" Name=\"\" >" + "</" + metadataType + ">", "<TEMPLATES><Column><SourceFeatureMaps/><Table/></Column><FeatureMap><FeatureTargets/><AssociatedClassifierMap/></FeatureMap><TransformationStep Id=\"\" Name=\"\" TransformRole=\"\"><Activities/></TransformationStep><TransformationActivity Id=\"\"><Jobs/></TransformationActivity><ClassifierMap Id=\"\" Name=\"\"><Steps/></ClassifierMap></TEMPLATES>", 268);

    Node node = document.getFirstChild();

    MetadataUtil.populateObject(column, node.getAttributes(), node.getChildNodes());

    return document;
  }

  /**
   * Builds the same request as getDetailMetadataFromColumn, but the template asks for the column's
   * target feature maps and, on each feature map, its feature sources. The write-back into the
   * column and the returned document work the same way.
   */
  public Document getDetailMetadataToColumn(Column column) throws MdException
  {
    String metadataType = column.getCMetadataType();
    Document document = MetadataUtil.getMetadata("<" + metadataType + " Id=\"" + column.getFQID() + "\" Name=\"\" >" + "</" + metadataType + ">", "<TEMPLATES><Column><TargetFeatureMaps/><Table/></Column><FeatureMap><FeatureSources/><AssociatedClassifierMap/></FeatureMap><TransformationStep Id=\"\" Name=\"\" TransformRole=\"\"><Activities/></TransformationStep><TransformationActivity Id=\"\"><Jobs/></TransformationActivity><ClassifierMap Id=\"\" Name=\"\"><Steps/></ClassifierMap></TEMPLATES>", 268);

    Node node = document.getFirstChild();

    MetadataUtil.populateObject(column, node.getAttributes(), node.getChildNodes());

    return document;
  }

  public Document getDetailMetadataFromClassifier(Classifier classifier) throws MdException
  {
    String metadataType = classifier.getCMetadataType();
    new StringBuffer().append("<").append(metadataType).append(" Id=\"").append(classifier.getFQID())
      .append("\" Name=\"\" >").append("</").append(metadataType).append(">").toString();

    // For physical and work tables, the template asks for both source and target classifier maps,
    // and then for the steps, activities and jobs beneath each map.
    MetadataUtil.getMetadataAllDepths(classifier, 
      null, null, 
      "<TEMPLATES><PhysicalTable><SourceClassifierMaps/><TargetClassifierMaps/></PhysicalTable><WorkTable><SourceClassifierMaps/><TargetClassifierMaps/></WorkTable><ClassifierMap><Steps/></ClassifierMap><TransformationStep><Activities/></TransformationStep><TransformationActivity><Jobs/></TransformationActivity></TEMPLATES>", 
      268);

    return null;
  }

  protected void processColumnNode(Column column, WAPFDNode node, boolean flag)
    throws MdException
  {
  }

  protected void processColumnFromNode(Column column, WAPFDNode node, boolean flag)
    throws MdException
  {
  }

  protected void processClassifierNode(Classifier classifier, WAPFDNode node)
    throws MdException
  {
  }

  protected void processClassifierFromNode(Classifier classifier, WAPFDNode node)
    throws MdException
  {
  }

  /**
   * Runs at class load, before any constructor, so the constructor and the nested panes never read
   * a null bundle.
   */
  static
  {
    bundle = new WAdminResource(ImpactAnalysisFrame.class);
  }

  protected class WsSplitTabChangeListener
    implements ChangeListener
  {
    protected WsSplitTabChangeListener()
    {
    }

    public void stateChanged(ChangeEvent event)
    {
    }
  }

  public class HandleRun
    implements Runnable
  {
    public HandleRun()
    {
    }

    public void run()
    {
    }
  }

  /**
   * A titled pane of search controls; because the class is static, it reaches the owning frame
   * only through impactFrame.
   */
  protected static class ImpactSearchPane extends WATitledPane
  {
    protected WAPanel m_searchPanel;
    protected WAComboBox m_subsetField;
    protected JButton m_runButton;
    protected JCheckBox m_cbTable;
    protected JCheckBox m_cbPFD;
    protected DefaultListModel m_listModel;
    protected JList m_list;
    protected WATextField m_tfSubsetObject;
    protected MdObjectStore store;
    final ImpactAnalysisFrame impactFrame;

    /**
     * The search panel is filled by _initialize and _layoutWidgets before setContents hands it to
     * the titled pane.
     */
    public ImpactSearchPane(ImpactAnalysisFrame frame, String title)
    {
      super(title, false, false, false, true);

      this.impactFrame = frame;

      this.m_searchPanel = new WAPanel();
      this.m_subsetField = new WAComboBox();
      this.m_tfSubsetObject = new WATextField();

      _initialize();
      _layoutWidgets();

      setContents(this.m_searchPanel);
    }

    protected void _initialize()
    {
    }

    /**
     * Lays out the controls in a single grid column: the subset label and combo box in rows 0 and
     * 1, the object label and text field in rows 2 and 3, the list across rows 4 to 6, the run
     * button in row 7 and the options panel in row 8.
     */
    protected void _layoutWidgets()
    {
      this.m_searchPanel.setLayout(new GridBagLayout());

      JLabel subsetLabel = new JLabel(ImpactAnalysisFrame.bundle.getString("ImpactAnalysisFrame.Subsetby.txt"));
      // Each mnemonic is the first character of its resource string, so every .mnem resource must
      // be non-empty or charAt(0) throws.
      subsetLabel.setDisplayedMnemonic(ImpactAnalysisFrame.bundle.getString("ImpactAnalysisFrame.Subsetby.mnem").charAt(0));
      subsetLabel.setLabelFor(this.m_subsetField);
      this.m_searchPanel.add(subsetLabel, 
        new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

      this.m_searchPanel.add(this.m_subsetField, 
        new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

      JLabel objectLabel = new JLabel(ImpactAnalysisFrame.bundle.getString("ImpactAnalysisFrame.SubsetObject.txt"));
      objectLabel.setDisplayedMnemonic(ImpactAnalysisFrame.bundle.getString("ImpactAnalysisFrame.SubsetObject.mnem").charAt(0));

      this.m_searchPanel.add(objectLabel, 
        new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

      this.m_searchPanel.add(this.m_tfSubsetObject, 
        new GridBagConstraints(0, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

      this.m_listModel = new DefaultListModel();
      this.m_list = new JList(this.m_listModel);
      JPanel listPanel = new JPanel(new BorderLayout());
      listPanel.add(new JScrollPane(this.m_list), "Center");

      listPanel.setPreferredSize(new Dimension(200, 200));

      // Only the list has weight on both axes and fills in both directions, so it takes up the
      // extra space when the pane is resized.
      this.m_searchPanel.add(listPanel, 
        new GridBagConstraints(0, 4, 1, 3, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

      this.m_runButton = new JButton(ImpactAnalysisFrame.bundle.getString("RunNow.txt"));
      this.m_runButton.setToolTipText(ImpactAnalysisFrame.bundle.getString("RunNow.ToolTip.txt"));
      this.m_runButton.setMnemonic(ImpactAnalysisFrame.bundle.getString("RunNow.mnem").charAt(0));
      this.m_runButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event) {
          // When the owning frame's counter is above 1, the click does nothing: no cursor change
          // and no task.
          if (ImpactAnalysisFrame.ImpactSearchPane.this.impactFrame.m_initializedFirst > 1)
          {
            return;
          }
          Workspace.getWorkspace().setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          try {
            String message = ImpactAnalysisFrame.bundle
              .getString("ImpactDisplayProgressIndicator.Msg.Message");

            String progressTitle = ImpactAnalysisFrame.bundle
              .getString("ImpactDisplayProgressIndicator.Msg.Title");

            String cancel = ImpactAnalysisFrame.bundle
              .getString("ImpactDisplayProgressIndicator.Msg.Cancel");

            OpRequestUI requestUI = new OpRequestUI(
              Workspace.getWorkspace(), message, progressTitle, cancel);
            requestUI
              .setDelayBeforeProgressCancelDialog(200);
            // HandleRun is an inner class of the frame, so this static pane creates it through the
            // frame reference with impactFrame.new.
            requestUI.execute(ImpactAnalysisFrame.ImpactSearchPane.this.impactFrame.new HandleRun());
          }
          catch (Exception e)
          {
            Util.printLogln("Error encountered while reading data" + 
              e.getMessage());
          }
          finally {
            Workspace.getWorkspace().setCursor(
              Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          }
        }
      });
      this.m_searchPanel.add(this.m_runButton, 
        new GridBagConstraints(0, 7, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

      WAPanel optionsPanel = new WAPanel();

      optionsPanel.setLayout(new GridBagLayout());
      optionsPanel.setBorder(
        BorderFactory.createTitledBorder(ImpactAnalysisFrame.bundle.getString("ImpactSearchOptions.txt")));

      // Reads the saved table option from the application defaults, with 1 as the default; with 1,
      // both check boxes start selected.
      int searchOption = Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt("ImpactSearchOptions.Table", 1);

      this.m_cbTable = new JCheckBox(ImpactAnalysisFrame.bundle.getString("ImpactSearchOptions.cbTable.txt"));
      this.m_cbTable.setMnemonic(ImpactAnalysisFrame.bundle.getString("ImpactSearchOptions.cbTable.mnem").charAt(0));
      if (searchOption == 1)
        this.m_cbTable.setSelected(true);
      else {
        this.m_cbTable.setSelected(false);
      }

      this.m_cbPFD = new JCheckBox(ImpactAnalysisFrame.bundle.getString("ImpactSearchOptions.cbPFD.txt"));
      this.m_cbPFD.setMnemonic(ImpactAnalysisFrame.bundle.getString("ImpactSearchOptions.cbPFD.mnem").charAt(0));
      if (searchOption == 1)
        this.m_cbPFD.setSelected(true);
      else {
        this.m_cbTable.setSelected(false);
      }
      optionsPanel.add(this.m_cbTable, 
        new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

      optionsPanel.add(this.m_cbPFD, 
        new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

      // The options panel sits below the run button and gets 10 pixels of top inset, which sets it
      // apart from the controls above.
      this.m_searchPanel.add(optionsPanel, 
        new GridBagConstraints(0, 8, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
    }

    public boolean doDataExchange(boolean flag)
    {
      return true;
    }
  }

  public class WAImpactFrameCommandListener
    implements XMLCommandListener
  {
    public WAImpactFrameCommandListener()
    {
    }

    public void processCommand(XMLCommandEvent event)
    {
    }
  }

  /**
   * A workspace view that keeps a reference to the impact frame that created it.
   */
  protected static class PFDOMAView extends WsOMAView
  {
    private final ImpactAnalysisFrame impactFrame;

    public PFDOMAView(ImpactAnalysisFrame frame)
    {
      this.impactFrame = frame;
    }

    /**
     * The base class records the frame first, and only then does the desktop check the frame's
     * size.
     */
    public void setFrame(WAInternalFrame frame)
    {
      super.setFrame(frame);
      Workspace.getWorkspace().getDesktopWindowHandle().checkFrameSize(frame);
    }
  }
}
