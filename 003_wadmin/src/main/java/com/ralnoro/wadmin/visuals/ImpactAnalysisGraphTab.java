/*
 * Shows the impact graph of one metadata object as a property tab. Each constructor builds an
 * ImpactPFDPanel for the object, with or without a transform, then wraps it in a PFDScrollView and
 * sets the help topic and size. The tab's lifecycle methods hand their work to that panel:
 * populateStore loads data only once, moveDataToView fills the graph while change listening is
 * paused, and cleanup, focus, close checks and the owning view are all passed on to the panel.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.graphics.components.pfd.PFDScrollView;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.wadmin.pfd.ImpactPFDPanel;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

public class ImpactAnalysisGraphTab extends WAPropertyTab
{
  private static WAdminResource bundle = new WAdminResource(ImpactAnalysisGraphTab.class);

  protected PFDPanel m_cmpPFDPanel;
  protected boolean m_bForward;
  private CMetadata m_oObject;

  public ImpactAnalysisGraphTab(CMetadata object, boolean flag)
  {
    this.m_oObject = object;

    this.m_cmpPFDPanel = new ImpactPFDPanel(this.m_oObject, flag);

    this.m_cmpPFDPanel.setParentPanel(this);

    setHelpTopic("impact_analysis_win");
    setHelpProduct("wdb");

    setLayout(new BorderLayout());

    add(new PFDScrollView(this.m_cmpPFDPanel));

    setPreferredSize(new Dimension(400, 200));
  }

  public ImpactAnalysisGraphTab(CMetadata object, TransformInterface transform, boolean flag)
  {
    this.m_oObject = object;

    this.m_cmpPFDPanel = new ImpactPFDPanel(this.m_oObject, transform, flag);

    this.m_cmpPFDPanel.setParentPanel(this);

    setHelpTopic("impact_analysis_win");
    setHelpProduct("wdb");

    setLayout(new BorderLayout());

    add(new PFDScrollView(this.m_cmpPFDPanel));

    setPreferredSize(new Dimension(400, 200));
  }

  public void populateStore()
    throws MdException
  {
    // Repeated calls do nothing once the store is populated. The flag is set only after the
    // panel's populateStore returns, so if it throws, the flag stays clear and a later call tries
    // again.
    if (isStorePopulated()) {
      return;
    }

    this.m_cmpPFDPanel.populateStore();

    setStorePopulated(true);
  }

  public void moveDataToView()
    throws MdException
  {
    // Listening is switched off while the panel loads the view, so the updates it makes are not
    // treated as changes; the finally block switches it back on even if moveDataToView throws.
    setListeningForChanges(false);

    try {
      this.m_cmpPFDPanel.moveDataToView();
    } finally {
      setListeningForChanges(true);
    }
  }

  public void moveDataToStore() throws MdException
  {
  }

  public boolean validateData() {
    return true;
  }

  public void updateWorkspaceUIComponents(boolean flag)
  {
    super.updateWorkspaceUIComponents(flag);
    this.m_cmpPFDPanel.updateWorkspaceUIComponents(flag);
  }

  public void saveSettingsAndCleanUp()
  {
    this.m_cmpPFDPanel.saveSettingsAndCleanUp();
  }

  public Component getDefaultFocusComponent()
  {
    return this.m_cmpPFDPanel;
  }

  /**
   * The tab can close only when the panel manages to close all of its child frames.
   */
  public boolean canClose()
  {
    return this.m_cmpPFDPanel.closeAllChildFrames();
  }

  public PFDPanel getPFDPanel()
  {
    return this.m_cmpPFDPanel;
  }

  public void setOwningView(WorkspaceOMAView view)
  {
    this.m_cmpPFDPanel.setOwningView(view);
  }

  public WorkspaceOMAView getOwningView()
  {
    return this.m_cmpPFDPanel.getOwningView();
  }
}
