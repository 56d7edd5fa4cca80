/*
 * Shows a status-bar label whose icon switches to a "changed" image whenever the job submission
 * manager fires any property change. A right-click popup lists up to five submitted jobs, each
 * opening its process view, plus "clear all" and job status manager entries. Opening the popup or
 * clearing all restores the base icon. A double-click opens the job status manager view directly.
 * One shared instance is built when the class loads and registers itself with the manager's
 * singleton.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Job;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsJobSubmissionManager;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JobStatusBarIcon
    extends JLabel {

	/**
	 * Static fields initialize in textual order, so this bundle must stay declared above the
	 * singleton field; otherwise initialize() would read a null bundle while building the
	 * instance.
	 */
	private static WAdminResource bundle =
		  new WAdminResource(JobStatusBarIcon.class);
	protected PropertyChangeListener m_lstnrJobSubmissionManager;
	protected WsPopupMenuRequestListener m_lstnrPopupMenu;
	protected Icon m_iconBase;
	protected WsAbstractAction m_actJobs;
	protected WsAbstractAction m_actJobStatusManager;
	
  /**
   * Built eagerly at class load, so the manager listener is registered and the icon loaded before
   * any caller asks for the instance.
   */
  private static JobStatusBarIcon m_WsJobStatusBarIconInstance = new JobStatusBarIcon();
  
    private JobStatusBarIcon() {
		super();
		initialize();
	}

  public static JobStatusBarIcon getInstance() {
		return m_WsJobStatusBarIconInstance;
	}

	/**
	 * The listener is registered first, so manager events fire from here on even before the label
	 * is shown; the base icon is loaded once and reused by resetJobStatusBarIcon.
	 */
	private void initialize() {
		m_lstnrJobSubmissionManager = createJobSubmissionDataChangedListener();
		WsJobSubmissionManager.getInstance().addPropertyChangeListener(m_lstnrJobSubmissionManager);
    m_iconBase = bundle.getImageIcon("JobStatusBarIcon.JobStatusIcon.image");
    setIcon(m_iconBase);
		m_actJobStatusManager = createJobStatusManagerAction();
    MouseListener ml = new cMouseListener(this);
    addMouseListener(ml);
  }

	public void resetJobStatusBarIcon() {
		setIcon(m_iconBase);
	}

	public void setJobStatusBarIconChanged() {
		setIcon(bundle.getImageIcon("JobStatusBarIcon.JobStatusChangedIcon.image"));
	}

	/**
	 * Restores the default cursor on both branches; returns null when the key does not resolve to
	 * a Job, so no view opens for other metadata types.
	 */
	protected WsEditorOMAView showProcessView(String propertyName) {
		// this method calls the associated editor
		Workspace ws = Workspace.getWorkspace();
		ws.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		CMetadata metadata =
				WsJobSubmissionManager.getInstance().getWsServerRequestMetadata(propertyName);

		WsEditorOMAView view = null;
		if (metadata instanceof Job) {
			Job job = (Job) metadata;
			view = JobTreeNode.showProcessView(job);
			ws.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return view;
		}
    else
		{
		ws.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return(null);
		}
	}

  
	public void addChangeListener(ChangeListener listener) {
    // Listeners are keyed by the ChangeListener class, and fireChangeEvent compares that key by
    // identity, so add, remove and fire must all use the same key.
    listenerList.add(ChangeListener.class, listener);
  }

	public void removeChangeListener(ChangeListener listener) {
    listenerList.remove(ChangeListener.class, listener);
  }

  
	/**
	 * getListenerList returns alternating class/listener pairs, so the loop steps by two from the
	 * end and notifies the most recently added listener first.
	 */
	protected void fireChangeEvent() {
		ChangeEvent changeEvent = new ChangeEvent(this);
		Object listeners[] = listenerList.getListenerList();
		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
      if(listeners[i] == ChangeListener.class)
				((ChangeListener)listeners[i + 1]).stateChanged(changeEvent);
		}
	}

	public PropertyChangeListener createJobSubmissionDataChangedListener() {
		return new cJobSubmissionDataChangedListener();
	}

	protected AbstractAction createJobAction(String theName, String key) {
		return new cJobAction(this, theName, key);
	}

	protected WsAbstractAction createClearAllAction() {
		return new cClearAllAction(this);
	}

	protected WsAbstractAction createJobStatusManagerAction() {
		return new cJobStatusManagerAction(this);
	}
  
	/**
	 * Takes keys from the end of the ordered key list, last key first. With 7 keys, i runs 1..5,
	 * reading indexes 6, 5, 4, 3, 2; the sixth pass returns early.
	 */
	protected List getLast5Jobs() {
		List idList = WsJobSubmissionManager.getInstance().getOrderedKeyList();
		List wsJobList = new ArrayList();
		for(int i = 1; i <= idList.size(); i++) {
			if(i > 5)
				return wsJobList;
			String key = (String)idList.get(idList.size() - i);
			wsJobList.add(WsJobSubmissionManager.getInstance().getWsServerRequest(key));
		}
    return wsJobList;
	}

    protected JPopupMenu createJobMenu(JPopupMenu menu)
    {
		JMenuItem menuItem = new JMenuItem(m_actJobs);
		// Jobs placeholder code
		List listMenuPlaceholder = new ArrayList();
		List listJobList = getLast5Jobs();
		// With no jobs, the menu is returned unchanged and showPopupMenu appends only the
		// separator and the two fixed actions.
		if(listJobList.isEmpty())
		  return menu;
		else
		{
			for(int ii = 0; ii < listJobList.size(); ii++)
			{
              WsServerRequest WsJob = (WsServerRequest)listJobList.get(ii);
              // A job gets a menu item only if it has an app server and a non-empty "jobstatus";
              // its label is "jobname: status" and its key is the metadata FQID that
              // showProcessView resolves.
              if(WsJob.getWsAppServer() != null)
			  {
			    String propID = WsJob.getMetadataFQID();
				String strStatus = WsJob.getPropertyString("jobstatus");

				if (strStatus.length() > 0)
					menu.add(createJobAction((WsJob.getPropertyString("jobname") + ": " + strStatus),
						  propID));
			  }
            }
          return menu;
          }
      }

// Event handler
  public void handlePopupEvent(MouseEvent evt) 
  {
   if (evt.isPopupTrigger()) 
    {
      // Reloads the base image from the bundle rather than using m_iconBase, marking pending
      // changes as seen once the popup opens.
      setIcon(bundle.getImageIcon("JobStatusBarIcon.JobStatusIcon.image"));
      showPopupMenu(evt);
    }
  }

// Show pop at cursor
public void showPopupMenu(MouseEvent evt) 
    {
          // The menu and the clear-all action are rebuilt on every popup, so job entries and the
          // clear-all enabled state match the manager's current contents.
          JPopupMenu menu = new JPopupMenu();
	      JPopupMenu jobMenu = createJobMenu(menu);
          jobMenu.addSeparator();

		  jobMenu.add(new JMenuItem(createClearAllAction()));
		  jobMenu.add(new JMenuItem(m_actJobStatusManager));
		  jobMenu.show((Component) evt.getSource(), evt.getX(), evt.getY());
	}

	protected static class cClearAllAction
    extends WsAbstractAction {

		private final JobStatusBarIcon icon;

		public cClearAllAction(JobStatusBarIcon instance) {
			super(bundle, "JobStatusBarIcon.ClearAll", false, false);
			icon = instance;
			setMenuSupportId("clearall");
			// Enabled state is fixed at construction; this works only because a new action is
			// created for each popup.
			if(WsJobSubmissionManager.getInstance().getAllWsServerRequests().isEmpty())
				setEnabled(false);
		}

		public void actionPerformed(ActionEvent event) {
			  icon.setIcon(bundle.getImageIcon("JobStatusBarIcon.JobStatusIcon.image"));
			  WsJobSubmissionManager.getInstance().clearAllServerRequests();
		}
	}

	protected static class cMouseListener
    extends MouseAdapter {

		private final JobStatusBarIcon icon;

		protected cMouseListener(JobStatusBarIcon instance) {
			icon = instance;
		}

		public void mousePressed(MouseEvent evt) {
			// Both press and release are checked because platforms differ in which of the two
			// events is reported as the popup trigger.
			if (evt.isPopupTrigger()) 
				icon.handlePopupEvent(evt);
		  }

		public void mouseReleased(MouseEvent evt) {
			if (evt.isPopupTrigger()) 
				icon.handlePopupEvent(evt);
		  }

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
              // Calls the action directly with a plain string source and id -1, running the same
              // path as the menu entry without opening the popup.
              icon.m_actJobStatusManager.actionPerformed(new ActionEvent("doubleClick", -1, ""));
          }
		}
	}

	protected static class cJobAction extends AbstractAction {

		private final JobStatusBarIcon icon;
		/**
		 * Holds the metadata FQID passed from createJobMenu, not a numeric index.
		 */
		String m_iKey;

		public cJobAction(JobStatusBarIcon instance,String theName, String key) {
			super(theName);
			icon = instance;
			m_iKey = key;
		}

		public void actionPerformed(ActionEvent e) {
			icon.showProcessView(m_iKey);
		}
	}

	/**
	 * Non-static so it can reach the enclosing label; any property name or value from the manager
	 * sets the changed icon.
	 */
	protected class cJobSubmissionDataChangedListener
	implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent e) {
			JobStatusBarIcon.this.setIcon(bundle.getImageIcon("JobStatusBarIcon.JobStatusChangedIcon.image"));
		}
	}

	protected static class cJobStatusManagerAction
    extends WsAbstractAction {

		private final JobStatusBarIcon icon;

		public cJobStatusManagerAction(JobStatusBarIcon instance)
		{
			super(bundle, "JobStatusBarIcon.JobStatusManager", false, false);
			icon = instance;
			setMenuSupportId("jobstatusmanager");
		}

		public void actionPerformed(ActionEvent e) {
			Workspace ws = Workspace.getWorkspace();
			// The wait cursor covers only the synchronous showView call and is reset right after
			// it returns.
			ws.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			WsViewFactory.showView(JobStatusView.class);
	
			ws.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
  

}
