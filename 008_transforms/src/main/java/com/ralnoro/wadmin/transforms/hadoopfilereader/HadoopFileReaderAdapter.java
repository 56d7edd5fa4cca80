/*
 * Job editor diagram adapter for the Hadoop file reader transform. It supplies the node's icons,
 * an input side of one control port and one data port that accepts external tables only, an output
 * side of one control port and one data port, and the property tabs built around the transform
 * model. Its context menu reads the file behind the first data source to find the Hadoop server
 * that the monitoring menu is built for.
 */
package com.ralnoro.wadmin.transforms.hadoopfilereader;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.other.IHadoopServer;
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
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.wadmin.visuals.common.TransformTableOptionsTab;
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

public class HadoopFileReaderAdapter extends AbstractDataTransformAdapter
                  implements ISourceInvalidMessage
        {
            private static final WAdminResource bundle = WAdminResource.getBundle(HadoopFileReaderAdapter.class);

            /**
             * Icons and icon URLs are resolved once, when the class loads, keyed by the transform
             * type ID at sizes 16 and 24; the getters below hand out only these two sizes.
             */
            private static final Icon ICON_SMALL = AppIconFactory.getAppInstance()
                  .getIconForTransformation(HadoopFileReaderTransformModel.getTransformTypeID(), 16);
            private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance()
                  .getIconForTransformation(HadoopFileReaderTransformModel.getTransformTypeID(), 24);
            private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance()
                  .getIconURLForTransformation(HadoopFileReaderTransformModel.getTransformTypeID(), 16);
            private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance()
                  .getIconURLForTransformation(HadoopFileReaderTransformModel.getTransformTypeID(), 24);

            // data input accepts external tables only
            protected final static String[] EXTERNAL_TYPE_ONLY = 
            {
                  "ExternalTable",
            };
   
            // output ports
             private static final IPortDescription FILEREADER_OUTPUT_DATA_PORT =
                  PortDescriptionFactory
                  .getInstance()
                  .createDataOutputPortDescriptionForDataTransform(
                        HadoopFileReaderAdapter.bundle.getString("HadoopFileReaderTransformAdapter.OutputPort.ToolTip.txt"), 1,
                        DEFAULT_TABLE_TYPES);

            /**
             * Index 0 is the control port and index 1 is the data port; isValidConnectToOutput
             * tests portIndex 0 against this order.
             */
            private static final IPortDescription[] FILEREADER_OUTPUT_PORTS = 
            { 
                  DEFAULT_OUTPUT_CONTROL_PORT, FILEREADER_OUTPUT_DATA_PORT
            };
                        

            /**
             * The input side uses the same layout: the control port first, then one data port
             * limited to the types in EXTERNAL_TYPE_ONLY.
             */
            private static final IPortDescription[] HADOOP_INPUT_PORTS = 
            { 
                  DEFAULT_INPUT_CONTROL_PORT,
                  PortDescriptionFactory.getInstance()
                  .createDataInputPortDescriptionForDataTransform
                  ("Hadoop Reader input",1,EXTERNAL_TYPE_ONLY)
            };            
      
            /**
             * The model is kept here with its concrete type, alongside the copy passed to the base
             * class. The option model, the data sources and the tab constructors can then use it
             * without casts.
             */
            private HadoopFileReaderTransformModel m_transform;

            public HadoopFileReaderAdapter(HadoopFileReaderTransformModel transform)
            {
               super(transform);
               m_transform = transform;
            }

            public Icon getIcon(int size)
            {
               // Any size other than 16 or 24, such as 32, yields null rather than the nearest
               // available icon.
               if (size == 16) 
               {
                  return ICON_SMALL;
               }
               if (size == 24) 
               {
                  return ICON_MEDIUM;
               }
               return null;
            }

            public URL getIconURL(int size)
            {
               if (size == 16) return ICON_URL_SMALL;
               if (size == 24) return ICON_URL_MEDIUM;
               return null;
            }
   
            public IPortDescription[] getInputPortDescriptions()
            {
               // The same shared arrays are returned on each call, so a change to an element by
               // one caller is seen by every node.
               return HADOOP_INPUT_PORTS;
            }

            public IPortDescription[] getOutputPortDescriptions()
            {
               return FILEREADER_OUTPUT_PORTS;
            }

            /**
             * A fresh set of tabs is built on each call. If any tab constructor throws one of the
             * caught exceptions, its message is shown to the user and null is returned instead of
             * a partial array.
             */
            public WAPropertyTab[] getPropertyTabs()
                  {
                     OptionsTab optionTab = null;
                     try
                     {
                        // The options tab is built from the model's option model, then pointed at
                        // the common transform options help topic.
                        optionTab = new OptionsTab(m_transform.getOptionModel(),"options_tab_hadoop_writer",false);
                        optionTab.setHelpProduct("wdb");
                        optionTab.setHelpTopic("options_tab_transform");
                        TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_transform, null, false);
                  
                        // The order of adding sets the tab order: general, node details, options,
                        // table options, process, pre/post code, parameters and notes, then
                        // whatever addAdvancedTabs appends.
                        List lTabs = new ArrayList();
                        lTabs.add(new GeneralTab(m_transform));
                        lTabs.add(getNodeDetailsPanel());
                        lTabs.add(optionTab);
                        lTabs.add(tableOptionsTab);
                        lTabs.add(new ProcessTab(m_transform, true, false));
                        lTabs.add(new PrePostCodeTab(m_transform));
                        lTabs.add(new ParameterTab(m_transform));
                        lTabs.add(new NotesTab(m_transform));
                        addAdvancedTabs(lTabs,m_transform,false);
                  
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
                        // Service exceptions go through their own display helper; every other
                        // caught type shows only its localized message.
                        MessageUtil.displayServiceExceptionMessage(e);
                     }
                     catch (ServerConnectionException e)
                     {
                        MessageUtil.displayMessage(e.getLocalizedMessage());
                     }
                     catch (MdException e)
                     {
                        MessageUtil.displayMessage(e.getLocalizedMessage());
                     }
                     return null;
                  }
   
            public boolean isValidConnectToOutput(IObject obj,int portIndex) 
            {
               if(portIndex == 0) {
                  super.isValidConnectToOutput(obj, portIndex);
               }
               // The result is true for every port index, so no outgoing connection is refused
               // here.
               return(true);
            }      
    //------------------------------------------
    // ISourceInvalidMessage interface
    //------------------------------------------
    
         public String getInvalidConnectInputMessage(IObject obj, int portIndex)
         {
                  // The same bundle message is returned whatever object or port index is passed
                  // in.
                  return bundle.getString("HadoopFileReaderAdapter.InvalidSource.txt");

         }    
    
        public void addContextMenuItems(JPopupMenu menuPopup)
        {
            IStructuredExternalFile file = null;
            // Only the first data source is examined; with an empty array, file stays null.
            final IDataObject[] datasources= m_transform.getDataSources();
            if (datasources.length > 0)
            {
                // The cast treats the source as an external table, which is the only type the
                // input data port accepts.
                if(((IExternalTable)datasources[0]).getFile() != null)
                    file= ((IExternalTable)datasources[0]).getFile();
            }
            // svr is null when there is no data source, when the source has no file, or when the
            // file's access server is not a Hadoop server.
            IHadoopServer svr = file != null && (file.getAccessServer() instanceof IHadoopServer) ? 
                    (IHadoopServer)file.getAccessServer() : null;
            
            // The monitoring menu is added in every case, built with null when no Hadoop server
            // was found.
            menuPopup.add(AbstractHadoopAdapter.getHadoopMonitoringMenu(svr));
        }
       }
