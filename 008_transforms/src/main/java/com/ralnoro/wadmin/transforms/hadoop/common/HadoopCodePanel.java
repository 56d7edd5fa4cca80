/*
 * Shows a Hadoop transform's user-written code in a property tab whose whole area is a single code
 * pane, and passes editing, validation and cleanup through to that pane. The constructor stores
 * the container and editor type, then initialize builds the pane through the overridable
 * createCodePane, gives it a border and lays it out. Only after that is the container set as the
 * pane's code source. getCode saves the pane before reading the code back, so the text it returns
 * includes edits not yet saved.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.CodePane;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;

public class HadoopCodePanel extends WAPropertyTab
{
   private static final WAdminResource bundle = WAdminResource.getBundle(HadoopCodePanel.class);
   private static final Logger LOGGER = Logger.getLogger(HadoopCodePanel.class.getName());
   private IUserWrittenCodeContainer m_container;
   private CodePane m_pnlCodePane;
   /**
    * Set in the constructor before initialize runs, so createCodePane can read it.
    */
   protected HadoopCodePane.EditorType m_editorType;

   public HadoopCodePanel(IUserWrittenCodeContainer container, HadoopCodePane.EditorType type)
   {
      this.m_container = container;
      this.m_editorType = type;
      // Must come after both fields are assigned because createCodePane reads them, and before the
      // next line, which needs the pane to exist.
      initialize();
      this.m_pnlCodePane.setCodeSource(container);
   }

   protected void initialize()
   {
      this.m_pnlCodePane = createCodePane();
      this.m_pnlCodePane.setBorder(BorderFactory.createEtchedBorder());
      layoutComponents();
   }


   /**
    * Called from the constructor through initialize, so a subclass override runs before that
    * subclass's own field initializers have run.
    */
   protected CodePane createCodePane()
   {
      return new HadoopCodePane(this.m_container, m_editorType);
   }

   public String getCode()
   {
      String code = "";
      // Pushes the editor's current text into the code source first; without it the read below
      // could return older code.
      this.m_pnlCodePane.save();
      try
      {
         code = this.m_pnlCodePane.getCodeSource().getCode();
      }
      catch (ServerException localServerException)
      {
         // A server failure is logged and the empty string set above is returned, never null.
         LOGGER.log(Level.WARNING, "Could not read the code source from the server.", localServerException);
      }
      return code;
   }

   /**
    * Delegates to the pane's validateData; its boolean result is not returned here.
    */
   public void saveCode()
   {
      this.m_pnlCodePane.validateData();
   }

   public void saveSettingsAndCleanUp()
   {
      // Superclass cleanup runs before the pane's.
      super.saveSettingsAndCleanUp();
      this.m_pnlCodePane.saveSettingsAndCleanUp();
   }

   private void layoutComponents()
   {
      setLayout(new GridBagLayout());
      // With weights of 1.0 the pane takes the whole tab.
      add(this.m_pnlCodePane, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   }


   public void moveDataToView()
   {
      updateActions();
   }

   public void setEditable(boolean bEditable)
   {
      // Superclass state is updated before the pane, then actions are refreshed.
      super.setEditable(bEditable);
      this.m_pnlCodePane.setEditable(bEditable);
      updateActions();
   }

   private void updateActions()
   {
   }


   public boolean validateData()
   {
      return this.m_pnlCodePane.validateData();
   }

   private void handleApplyPressed()
   {
   }

   private void handleUserWrittenSourceCodeChanged()
   {
   }


   public void setCodeSource(IUserWrittenCodeContainer source)
   {
      // Only the pane gets the new source; m_container still holds the container given to the
      // constructor.
      this.m_pnlCodePane.setCodeSource(source);

      updateActions();
   }

   private class HadoopModelListener implements IModelListener
   {
      private HadoopModelListener()
      {
      }

      public void modelChanged(ModelEvent ev)
      {
         // Events are ignored while the tab is not listening for changes.
         if (!HadoopCodePanel.this.isListeningForChanges()) {
            return;
         }
         String type = ev.getType();
         if (type == "ModelController:UnknownChanges")
         {
            HadoopCodePanel.this.moveDataToView();
            return;
         }

         ev.getModelObject();
      }
   }

   /**
    * Takes its text from the bundle key HadoopCodePanel.Action.Pig and reuses the icon of the
    * new-transformation action.
    */
   private class PigAction extends WsAbstractAction
   {
      public PigAction()
      {
         super(HadoopCodePanel.bundle, "HadoopCodePanel.Action.Pig", 0);
         setIcon(AppIconFactory.getInstance().getIconForAction("File:New:Transformation"));
      }

      public void actionPerformed(ActionEvent ev)
      {
      }
   }

   protected void handleModelChanged(ModelEvent ev)
   {
      ev.getType();
   }
}
