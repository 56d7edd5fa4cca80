/*
 * Edits a Report metadata object through two parts: a text field for the report type, and an
 * embedded SourceCodePanel for the report's location, which is stored as a Text object in the
 * report's report-locations association. doDataExchange(false) fills the type field from the
 * report, gives the first location to the location panel and lets that panel load itself.
 * doDataExchange(true) runs the other way: the location panel saves first, then the association is
 * refilled from that panel and the type is copied back. A report must be supplied through the
 * constructor or setMetadataObject before either exchange, since both read it. Typing in the type
 * field is recorded on the panel's undo manager.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Report;
import com.ralnoro.metadata.Text;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * This class is a panel for displaying reports.
 * It shows the Report Type and the Report File.
 *
 *
 * @see Report
 * @see Text
 *
*/
public class ReportPanel extends WAPanel {

  protected JLabel           m_lblReportType;
  protected WATextField      m_tfReportType;
  protected SourceCodePanel  m_pnlLocation;

  /**
   * Holds the last value passed to setEditable; it starts true.
   */
  protected boolean          m_bEditable = true;  // Whether the panel is editable

  /**
   * Stays null after the no-argument constructor until setMetadataObject is called, and
   * doDataExchange needs it set.
   */
  protected Report    m_metadata;      /* Report being displayed */

  /**
   * Instantiates a new ReportPanel with the given metadata object.
   *
   * @param    report    the report metadata object to use
   */
  public ReportPanel(Report report) {

    // this() has already built and laid out the widgets, but nothing is loaded from the report
    // until doDataExchange(false) runs.
    this();
    m_metadata = report;

  }  // end constructor

  /**
   * Instantiates a new ReportPanel. The panel does not have a
   * report metadata object.
   */
  public ReportPanel() {

    initialize();
    layoutWidgets();

  }  // end constructor

//-------------------------------------------------------------------------//
  protected void initialize() {
                 
    m_lblReportType = new JLabel(bundle.getString("ReportPanel.lblReportType.txt"));
    m_lblReportType.setDisplayedMnemonic(bundle.getString("ReportPanel.lblReportType.mnem").charAt(0));

    m_tfReportType = new WATextField();
    m_lblReportType.setLabelFor(m_tfReportType);
    // Each document edit in the type field is handed to the panel's undo manager through the inner
    // listener below.
    m_tfReportType.getDocument().addUndoableEditListener(new DocUndoableEditListener());
    listenForDataChangesTo(m_tfReportType);
    m_tfReportType.setToolTipText(bundle.getString("ReportPanel.tfReportType.ToolTip.txt"));

    // Create the source code panel.
    m_pnlLocation  = new SourceCodePanel();

  }  // end initialize

//-------------------------------------------------------------------------//
  protected void layoutWidgets() {

    // The location panel is wrapped in a titled-border panel, and that wrapper spans both grid
    // columns on the row under the report type.
    WAPanel pnlLocation = new WAPanel();
    pnlLocation.setBorder(BorderFactory.createTitledBorder(bundle.getString("ReportPanel.LocationBorder.txt")));
    pnlLocation.setLayout(new GridBagLayout());
                          
    pnlLocation.add( m_pnlLocation,
                     new GridBagConstraints( 0, 0, 1, 1, 1, 0, 
                                             GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(5, 5, 5, 5),  //spacing stuff
                                             0, 0
                                           ) 
                   );

    this.setLayout(new GridBagLayout());

    // m_lblReportType
    this.add( m_lblReportType, 
              new GridBagConstraints( 0, 0, 1, 1, 0, 0, 
                                      GridBagConstraints.NORTHWEST, 
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 10, 5),  //spacing stuff
                                      0, 0
                                    ) 
            );

    // m_tfReportType
    this.add( m_tfReportType,
              new GridBagConstraints( 1, 0, 1, 1, 1, 0,
                                      GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 5, 10, 0), //spacing stuff about box
                                      0, 0
                                    )
            );

    // Add the panel border.
    this.add( pnlLocation,
              new GridBagConstraints( 0, 1, 2, 1, 1, 0, 
                                      GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(10, 0, 0, 0), //spacing stuff about box
                                      0, 0
                                    )
            );

  }  // end layoutWidgets

//-------------------------------------------------------------------------//
  public boolean validateData() {

    // Only the location is checked here; an empty report type still passes.
    return m_pnlLocation.validateData();

  }  // end validateData

//-------------------------------------------------------------------------//
  public boolean doDataExchange(boolean bSaveToMdObject) throws MdException {

    try {
      // On save, the location panel runs its own exchange first, so getTextObject below returns
      // the Text built from its current entries.
      if (bSaveToMdObject == true) {
        // Save the values to the metadata object.
        m_pnlLocation.doDataExchange(true);
        AssociationList reportLocs = m_metadata.getReportLocations();
        // Flushing before adding leaves the report with at most one location: the panel's Text, or
        // none when the panel returns null.
        reportLocs.flushAll();
        Text newTxt = m_pnlLocation.getTextObject();
        if (newTxt != null) 
          reportLocs.add(newTxt);
        // The association is marked with state 16 after its contents are replaced, the same call
        // RemoteFilePanel makes on its deployed components.
        reportLocs.setState(16);
        m_metadata.setReportType(m_tfReportType.getText());

      }
      else {
        // Initialize the controls from the metadata object.
        m_tfReportType.setText( m_metadata.getReportType() );
        AssociationList reportLocs = m_metadata.getReportLocations();
        // Only the first location is shown; when there is none, the location panel keeps whatever
        // Text it already held and loads from that.
        if (reportLocs.size() > 0)
          m_pnlLocation.setMetadataObject((Text)reportLocs.get(0));
        m_pnlLocation.doDataExchange(false);
      
      }
    }
    catch ( Exception ex ) {

      // Any exception in either direction, including one caused by a null report, is printed and
      // turned into a false return rather than thrown, so callers must check the result.
      ex.printStackTrace();

      return false;

    }

    return true;

  } // end doDataExchange

//-------------------------------------------------------------------------//
  public void setEditable(boolean bEditable) {

    // Editability is passed on to the location panel, so its fields follow this panel's mode.
    super.setEditable(bEditable);
    m_tfReportType.setEditable(bEditable);
    m_pnlLocation.setEditable(bEditable);
    m_bEditable = bEditable;


  }

//-------------------------------------------------------------------------//
  public void setMetadataObject(Report mdObj) {

      // Sets the report to be displayed
     m_metadata = mdObj;

  }  // end setMetadataObject

//-------------------------------------------------------------------------//
  public String getReportType() {

    return m_tfReportType.getText();

  } // end getReportType

//-------------------------------------------------------------------------//
  public String getReportObjectType() {

    return m_pnlLocation.getSourceType();

  } // end getReportObjectType

//-------------------------------------------------------------------------//
  public String getReportObjectInfo() {

    // The text starts with a header line, then each label and value pair on its own line indented
    // by five spaces; for example, source type 1 gives the header, then a line with the path
    // label, two spaces and the path. Type 2 adds four lines: host, library, catalog and entry.
    // Type 3 adds two lines: name and description. Any other type leaves only the header and the
    // indent.
    String sInfo = new StringBuffer().append(bundle.getString("ReportPanel.LocationInfo.txt")).append("\n     ").toString();

    // The numeric source type picks the layout of the text; getReportObjectType returns the
    // location panel's own source-type string instead.
    int iVal = m_pnlLocation.getSourceTypeEnum();
    if (iVal == 1) {
      // File path.
      sInfo = new StringBuffer().append(sInfo)
                       .append(bundle.getString("RemoteFilePanel.lblPath.txt")).append("  ")
                       .append(m_pnlLocation.getPath()).toString();
    }
    else if (iVal == 2) {
       // Source code.
       sInfo = new StringBuffer().append(sInfo)
                        .append(bundle.getString("SourceCodePanel.lblHost.txt")).append("  ")
                        .append(m_pnlLocation.getSASHostLoc()).append("\n     ")
                        .append(bundle.getString("SourceCodePanel.lblLibrary.txt")).append("  ")
                        .append(m_pnlLocation.getLibrary()).append("\n     ")
                        .append(bundle.getString("SourceCodePanel.lblCatalog.txt")).append("  ")
                        .append(m_pnlLocation.getCatalog()).append("\n     ")
                        .append(bundle.getString("SourceCodePanel.lblCatEntry.txt")).append("  ")
                        .append(m_pnlLocation.getCatEntry()).toString();
       }
       else if (iVal == 3) {
          // Metadata.
          sInfo = new StringBuffer().append(sInfo)
                           .append(bundle.getString("SourceCodePanel.lblName.txt")).append("  ")
                           .append(m_pnlLocation.getMetaName()).append("\n     ")
                           .append(bundle.getString("SourceCodePanel.lblDesc.txt")).append("  ")
                           .append(m_pnlLocation.getMetaDesc()).toString();
       }

    return sInfo;

  } // end getReportObjectInfo

  /**
   * Extend UndoableEditListener
  */

  //-------------------------------------------------------------------------//
  class DocUndoableEditListener implements UndoableEditListener {
    /**
     * Every edit is stored, so each change in the type field can be undone one at a time.
     */
    public void undoableEditHappened(UndoableEditEvent e) {
      //Remember the edit.
      getWAUndoManager().addEdit(e.getEdit());
    } // end undoableEditHappened
  } // end DocUndoableEditListener

    /**
     * All text comes from this class's bundle, including the keys named after RemoteFilePanel and
     * SourceCodePanel that getReportObjectInfo looks up.
     */
    private static WAdminResource bundle = new WAdminResource(
        ReportPanel.class);

} // end ReportPanel
