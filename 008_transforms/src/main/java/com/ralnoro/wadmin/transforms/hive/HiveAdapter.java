package com.ralnoro.wadmin.transforms.hive;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.dbmstypes.HADOOPType;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
import com.ralnoro.wadmin.transforms.hadoop.common.AbstractHadoopAdapter;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Hive Transform specific transformation to model's adapter setting its
 * appearance on diagram and its ports.
 */
public class HiveAdapter extends AbstractDataTransformAdapter implements 
                                 ISourceInvalidMessage 
{
   /**
    * Resource bundle for this class.
    */
   private static final WAdminResource bundle =
         WAdminResource.getBundle(HiveAdapter.class);

   /**
    * Both data ports share this list, so input and output accept the same two table kinds.
    */
   private static final String[] TABLES_TYPE_ONLY =
      { "PhysicalTable", "WorkTable" };

   /**
    * Input data port description for this transformation
    */
   private static final IPortDescription INPUT_DATA_PORT =
         PortDescriptionFactory.getInstance()
               .createDataInputPortDescriptionForDataTransform(
                                bundle.getString("Hive.InputPort.ToolTip.txt"),
                                -1,
                                TABLES_TYPE_ONLY);

   /**
    * Input port descriptions for this transformation
    */
   private static final IPortDescription INPUT_PORTS[] =
   {
      DEFAULT_INPUT_CONTROL_PORT,
      INPUT_DATA_PORT
   };

   /**
    * Output data port description for this transformation
    */
   private static final IPortDescription OUTPUT_DATA_PORT =
         PortDescriptionFactory.getInstance()
               .createDataOutputPortDescriptionForDataTransform(
                                bundle.getString("Hive.OutputPort.ToolTip.txt"),
                                -1,
                                TABLES_TYPE_ONLY);
   /**
    * Output port descriptions for this transformation
    */
   private static final IPortDescription OUTPUT_PORTS[] =
   {
      DEFAULT_OUTPUT_CONTROL_PORT,
      OUTPUT_DATA_PORT
   };

   /**
    * Small icon for this transformation
    */
   private static final Icon ICON_SMALL =
         AppIconFactory.getAppInstance().getIconForTransformation("Hive Transform", 16);

   /**
    * Big icon for this transformation
    */
   private static final Icon ICON_MEDIUM =
         AppIconFactory.getAppInstance().getIconForTransformation("Hive Transform", 24);

   /**
    * Small icon URL
    */
   private static final URL ICON_URL_SMALL =
         AppIconFactory.getAppInstance().getIconURLForTransformation("Hive Transform", 16);

   /**
    * Big icon URL
    */
   private static final URL ICON_URL_MEDIUM =
         AppIconFactory.getAppInstance().getIconURLForTransformation("Hive Transform", 24);

   /**
    * Reference to the Hive Transformation Model.
    */
   private HiveTransformModel m_transform;
   
   /**
    * Creates a new adapter for the specified Hive transformation model.
    *
    * @param transform the {@link HiveTransformModel} object, which this adapter
    * will handle.
    */
   public HiveAdapter(HiveTransformModel transform)
   {
      // The model is also kept with its Hive type so the calls to getOptionModel, getHadoopServer
      // and getName below need no cast.
      super(transform);
      m_transform = transform;
      // Set once at construction, so every adapter for this transform reports database push-down.
      setDatabasePushDown(true);
   }

   @Override
   public Icon getIcon(int size)
   {
      // Only 16 and 24 are supported; any other size returns null, which callers must handle.
      if(size == 16)
      {
         return ICON_SMALL;
      }
      else if(size == 24)
      {
         return ICON_MEDIUM;
      }
      return null;
   }

   @Override
   public URL getIconURL(int size)
   {
      // Same sizes as getIcon; any other size returns null.
      if(size == 16)
      {
         return ICON_URL_SMALL;
      }
      else if(size == 24)
      {
         return ICON_URL_MEDIUM;
      }
      return null;
   }

   /**
    * Returns input port descriptions for the Hive Transform.
    *
    * @return array of input port description.
    */
   @Override
   public IPortDescription[] getInputPortDescriptions()
   {
      // This is one static array shared by every adapter, so callers must not modify it. The
      // control port comes first and the data port second.
      return INPUT_PORTS;
   }

   /**
    * Returns output port descriptions for the Hive Transform.
    *
    * @return array of output port description.
    */
   @Override
   public IPortDescription[] getOutputPortDescriptions()
   {
      return OUTPUT_PORTS;
   }

   @Override
   public WAPropertyTab getStatementPropertyTab()
   {
      // A new tab is built on every call, and getPropertyTabs calls this, so each property dialog
      // gets its own statement tab.
      return new HiveCodePropertyTab(m_transform);
   }

   @Override
   protected MappingsTab.Configuration createMappingsConfiguration(
         final boolean bReadOnly)
   {
      // Start from the inherited configuration so only multi-table selection and the hidden column
      // differ.
      MappingsTab.Configuration cfg = super.createMappingsConfiguration(bReadOnly);

      // enable multiple tables selection on mappings tab
      cfg.setMultipleSourceTablesEnabled(true);
      cfg.setMultipleTargetTablesEnabled(true);

      cfg.setHiddenColumnsInTargetColumnsTable(new int[]
      {
         4
      });
      return cfg;
   }


   /**
    * Tabs appear in the order they are added. If any listed exception is thrown, a message is
    * shown and null is returned, so callers must accept a missing tab array.
    */
   @Override
   public WAPropertyTab[] getPropertyTabs()
   {
      OptionsTab optionTab = null;
      List lTabs;

      try
      {
         // Building the options tab can throw the I/O, XML and metadata exceptions caught below,
         // and it is built before anything else. A failure here therefore yields no tabs at all.
         optionTab = new OptionsTab(
               m_transform.getOptionModel(),
               "options_tab_loader_hive",
               false);
         optionTab.setHelpProduct("wdb");
         optionTab.setHelpTopic("options_tab_transform");

         // Add the property tabs
         lTabs = new ArrayList();
         lTabs.add(new GeneralTab(m_transform));
         lTabs.add(getStatementPropertyTab());
         lTabs.add(createMappingsTab(false));
         lTabs.add(optionTab);
         lTabs.add(new ProcessTab(m_transform,
                                  true,
                                  true));
         lTabs.add(new PrePostCodeTab(m_transform));
         lTabs.add(new ParameterTab(m_transform));
         lTabs.add(new NotesTab(m_transform));

            // Add the advanced tabs 
            addAdvancedTabs(lTabs, m_transform, false);

         // The typed array is sized exactly, so the result holds no trailing nulls.
         return (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
      }
      catch (FileNotFoundException e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage());
      }
      catch (IOException e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage());
      }
      catch (ParserConfigurationException e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage());
      }
      catch (SAXException e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage());
      }
      catch (ServiceException e)
      {
         MessageUtil.displayServiceExceptionMessage(e);
      }
      catch(ServerConnectionException e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage());
      }
      catch(MdException e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage());
      }


      // Reached only after an exception has been reported.
      return null;
   }

   // port management: this transform neither adds nor removes data ports

   /**
    * Create (but do not add!) a new input data port description for this
    * transformation.
    *
    * @param aNewPortModel Not used.
    *
    * @return Null, as this transform permits no input data ports to be added.
    */
   @Override
   public IPortDescription addInputPortDescription(Object aNewPortModel)
   {
      // this transform permits no data input ports to be added
      return null;
   }

   @Override
   public void addContextMenuItems(JPopupMenu menuPopup)
   {
      // The monitoring menu is bound to the Hadoop server of this transform.
      menuPopup.add(
            AbstractHadoopAdapter.getHadoopMonitoringMenu(
                  m_transform.getHadoopServer()));
   }

   /**
    * Create (but do not add!) a new output data port description for this
    * transformation.
    *
    * @param aNewPortModel Not used.
    *
    * @return Null, as this transform permits no output data ports to be added.
    */
   @Override
   public IPortDescription addOutputPortDescription(Object aNewPortModel)
   {
      // this transform permits no data output ports to be added
      return null;
   }

   /**
    * Does nothing and returns zero.
    *
    * @param aPortModel Not used.
    *
    * @return Zero.
    */
   @Override
   public int deleteInputPort(Object aPortModel)
   {
      // this transform permits no input data ports to be removed
      return 0;
   }

   /**
    * Does nothing and returns zero.
    *
    * @param aPortModel Not used.
    *
    * @return Zero.
    */
   @Override
   public int deleteOutputPort(Object aPortModel)
   {
      // this transform permits no output data ports to be removed
      return 0;
   }

   @Override
   public String getInvalidConnectInputMessage(
                               final IObject aOutObject,
                               final int aIdxPort)
   {
      // A specific message is given only for physical tables whose DBMS type is not Hadoop. All
      // other objects get the superclass message.
      if(aOutObject instanceof IPhysicalTable &&
         !(((IPhysicalTable)aOutObject).getDBMSType() instanceof HADOOPType))
      {
         return bundle.formatString("HiveAdapter.SourceTable.Error.txt",
                                    m_transform.getName());
      }
      
      return super.getInvalidConnectInputMessage(aOutObject, aIdxPort);
   }
   
   @Override 
   public boolean isValidConnectToInput(IObject aOutObject, int aIdxPort)
   {
      boolean isHiveTable = false;
      // Anything other than an IPhysicalTable with a HADOOPType is refused, whatever the port
      // index.
      if(aOutObject instanceof IPhysicalTable &&
         ((IPhysicalTable)aOutObject).getDBMSType() instanceof HADOOPType)
      {
         isHiveTable = true;
      }
      // Short-circuit: the superclass check runs only for Hive tables.
      return isHiveTable && super.isValidConnectToInput(aOutObject, aIdxPort);
   }
}
