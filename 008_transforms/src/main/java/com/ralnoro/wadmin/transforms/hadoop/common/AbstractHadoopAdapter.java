/*
 * Builds the diagram adapter for a Hadoop transform and fills its right-click menu. The transform
 * given to the constructor is kept and read again each time the menu is built, so the menu always
 * reflects its current server and job links. The menu gets a monitoring submenu of server actions
 * from ActionFactory. When the transform has job links, it also gets a job submenu with one
 * LaunchAction per link, and each LaunchAction opens its job URL in the application's viewer.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
import com.ralnoro.wadmin.transforms.hadoop.util.ActionFactory;
import com.ralnoro.workspace.WAdminResource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * class template used for Adapters for Hadoop transforms.
 *
 * This class is not meant to be instantiated, but rather extended.
 *
 */
public abstract class AbstractHadoopAdapter extends AbstractDataTransformAdapter implements ISourceInvalidMessage {
   
   /* The resource bundle for this class */
   private static WAdminResource bundle = WAdminResource.getBundle(AbstractHadoopAdapter.class);

   /**
    * The superclass receives this same object; it is also kept here under the Hadoop type so the
    * menu code can reach the server and job links.
    */
   private IHadoopTransform m_transform;

   public AbstractHadoopAdapter(IHadoopTransform transform) {
      super(transform);
      m_transform = transform;
      // Push-down is switched on for every adapter built from this class, whatever the subclass.
      setDatabasePushDown(true);
   }

   /**
    * The menu is rebuilt from live transform state on each call; for example, two job links add
    * the monitoring submenu, a separator, then a job submenu with two entries.
    */
   public void addContextMenuItems(JPopupMenu menuPopup) {
      menuPopup.add(getHadoopMonitoringMenu(m_transform.getHadoopServer()));

      if (m_transform.getHadoopJobLinks().size() > 0) {
         // Add a menu with a link for each Hadoop job.
         menuPopup.addSeparator();
         JMenu menu = new JMenu(bundle.getString("AbstractHadoopAdapter.HadoopJobStats.txt"));
         menu.setIcon(bundle.getIcon("AbstractHadoopAdapter.HadoopJobStats.image16"));
         for(HadoopJobLink link: m_transform.getHadoopJobLinks()) {
             menu.add(new LaunchAction(link));
         }
         menuPopup.add(menu);
      }
   }
   

   /**
    * Static so any caller holding a server can build the same submenu; actions are added in the
    * order ActionFactory returns them.
    */
   public static JMenu getHadoopMonitoringMenu(IHadoopServer hserver) {
      JMenu monitorMenu = new JMenu(bundle.getString("AbstractHadoopAdapter.HadoopMonitorStats.txt"));
      monitorMenu.setIcon(bundle.getIcon("AbstractHadoopAdapter.HadoopMonitorStats.image16"));
      Action[] aActions = ActionFactory.getInstance().createHadoopServerActions(hserver);
      ActionFactory.addActionsToMenu(monitorMenu, aActions);
      return monitorMenu;
   }

   private class LaunchAction extends AbstractAction {
       private HadoopJobLink _url;

       public LaunchAction(HadoopJobLink url)
       {
          // The label comes from a bundle format string filled with the job name and job id.
          putValue(Action.NAME, bundle.formatString("AbstractHadoopAdapter.HadoopJobStats.JobUrlLink.txt",url.getJobName(),url.getJobId()));
          _url = url;
       }

       public void actionPerformed(ActionEvent e) {
          // The URL is read at click time, not when the menu entry is created.
          String url = _url.getJobURL();
          // A null or empty URL makes the click do nothing instead of reaching showURL.
          if (url == null || url.length() == 0) return;
          AppViewFactory.getInstance().showURL(url);
       }
   }

}
