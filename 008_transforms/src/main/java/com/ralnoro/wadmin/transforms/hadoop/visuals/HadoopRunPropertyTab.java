/*
 * Property tab that fills itself with a single HadoopFlowPanel built from the given
 * HadoopTransformModel. Every editing, validation and store/view transfer call is forwarded to
 * that panel, so the tab holds no data of its own beyond the model reference.
 */
package com.ralnoro.wadmin.transforms.hadoop.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.hadoop.HadoopTransformModel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

public class HadoopRunPropertyTab extends WAPropertyTab
{
   private static final WAdminResource bundle = WAdminResource
         .getBundle(HadoopRunPropertyTab.class);

   protected HadoopTransformModel m_model = null;
   private HadoopFlowPanel m_flowPanel;

   public HadoopRunPropertyTab(HadoopTransformModel model)
   {
      setName(bundle.getString("HadoopRunPropertyTab.Title.txt"));
      // The model must be stored before initialize runs, because initialize passes m_model to the
      // new flow panel.
      m_model = model;
      initialize();
      setHelpProduct("wdb");
      setHelpTopic("hadoop_step_tab");
   }

   public void initialize()
   {
      m_flowPanel = new HadoopFlowPanel(m_model);

      setLayout(new GridBagLayout());
      // Weights of 1.0 in both directions with BOTH fill let the panel take all the space the tab
      // is given.
      add(m_flowPanel,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                  GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   }

   public void setEditable(boolean bEditable)
   {
      m_flowPanel.setEditable(bEditable);
   }

   public void saveSettingsAndCleanUp()
   {
      // The base tab saves its own settings first, then the panel saves and cleans up its state.
      super.saveSettingsAndCleanUp();
      m_flowPanel.saveSettingsAndCleanUp();
   }

   public boolean validateData()
   {
      return m_flowPanel.validateData();
   }

   public void populateStore() throws MdException, RemoteException
   {
      m_flowPanel.populateStore();
   }

   public void moveDataToStore() throws MdException, RemoteException
   {
      m_flowPanel.moveDataToStore();
   }

   public void moveDataToView()
   {
      m_flowPanel.moveDataToView();
   }
}
