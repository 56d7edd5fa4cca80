/*
 * Adapts a HadoopTransformModel for the job editor diagram by supplying its icons, its ports, its
 * connection rules and the property tabs for the node. Each side has the shared default control
 * port plus one data port limited to the ExternalTable type. isValidConnectToInput and
 * isValidConnectToOutput enforce the same limit at connect time by accepting only IExternalTable
 * objects, and a refused connection gets its text from the bundle. The model given to the
 * constructor is kept by the superclass and in m_transform, and getPropertyTabs builds every tab
 * from it.
 */
package com.ralnoro.wadmin.transforms.hadoop;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.hadoop.common.AbstractHadoopAdapter;
import com.ralnoro.wadmin.transforms.hadoop.common.ConfigOptionsPropertyTab;
import com.ralnoro.wadmin.transforms.hadoop.visuals.HadoopRunPropertyTab;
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

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class HadoopAdapter extends AbstractHadoopAdapter
    implements ISourceInvalidMessage
{
    
    /**
     * Resource bundle for this class, read only for the invalid-connection messages below.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(HadoopAdapter.class);
    /**
     * Single allowed type name, shared by the input and output data port descriptions.
     */
    private static final String[] EXTERNAL_TYPE_ONLY = new String[] {
        "ExternalTable"
    };
    /**
     * Icons and icon URLs are resolved once, when the class loads. They are keyed by the
     * transformation role and come in the two sizes 16 and 24 that getIcon and getIconURL serve.
     */
    private static final Icon ICON_SMALL = 
        AppIconFactory.getAppInstance().getIconForTransformation(HadoopTransformModel.TRANSFORMATION_ROLE, 16);
    private static final Icon ICON_MEDIUM = 
        AppIconFactory.getAppInstance().getIconForTransformation(HadoopTransformModel.TRANSFORMATION_ROLE, 24);
    private static final URL ICON_URL_SMALL = 
        AppIconFactory.getAppInstance().getIconURLForTransformation(HadoopTransformModel.TRANSFORMATION_ROLE, 16);
    private static final URL ICON_URL_MEDIUM = 
        AppIconFactory.getAppInstance().getIconURLForTransformation(HadoopTransformModel.TRANSFORMATION_ROLE, 24);
    /**
     * Index 0 is the default control port and index 1 the data port. The same array instance is
     * returned on every call, so all callers share it.
     */
    private static final IPortDescription[] Hadoop_INPUT_PORTS = new IPortDescription[] {
        DEFAULT_INPUT_CONTROL_PORT,
        PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform("Map reduce input", -1, EXTERNAL_TYPE_ONLY) 
    };
    /**
     * Built the same way as the input array: control port first, then the data port limited to
     * external tables.
     */
    private static final IPortDescription[] Hadoop_OUTPUT_PORTS = new IPortDescription[] {
        DEFAULT_OUTPUT_CONTROL_PORT,
        PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform("Map reduce output", -1, EXTERNAL_TYPE_ONLY) 
    };
    
    /**
     * The same object handed to super, kept here with its concrete type so the tab constructors
     * receive the Hadoop model.
     */
    private HadoopTransformModel m_transform = null;
    
    
    public HadoopAdapter(HadoopTransformModel _transform)
    {
        super(_transform);
        m_transform = _transform;
    }



    /**
     * Only sizes 16 and 24 are served. Any other size, for example 32, yields null rather than a
     * scaled icon.
     */
    public Icon getIcon(int size)
    {
        if (size == 16)
            return ICON_SMALL;
        else if (size == 24)
            return ICON_MEDIUM;
        else
            return null;
    }

    /**
     * Same size rule as getIcon: 16 and 24 map to the precomputed URLs, and any other size gives
     * null.
     */
    public URL getIconURL(int size)
    {
        if (size == 16)
            return ICON_URL_SMALL;
        else if (size == 24)
            return ICON_URL_MEDIUM;
        else
            return null;
    }


    public IPortDescription[] getInputPortDescriptions()
    {
        return Hadoop_INPUT_PORTS;
    }


    public IPortDescription[] getOutputPortDescriptions()
    {
        return Hadoop_OUTPUT_PORTS;
    }
    
  
    /**
     * Constructs the mappings configuration for this transformation.
     */
    protected MappingsTab.Configuration createMappingsConfiguration(boolean bReadOnly)
    {
        // Starts from the base configuration, so only the switches set below differ from other
        // transforms.
        MappingsTab.Configuration configuration = super.createMappingsConfiguration(bReadOnly);
        // we allow for multiple input and output tables
        configuration.setMultipleSourceTablesEnabled(true);
        // Hidden column index 4 is passed as a one-element array; other target columns stay
        // visible.
        configuration.setMultipleTargetTablesEnabled(true);
        // hide one column in the target columns table
        configuration.setHiddenColumnsInTargetColumnsTable(new int[] {4});
        return configuration;
    }
    
    /**
     * Constructs the property tabs for the transformation.
     * 
     * @return the property tabs, or null if they could not be created
     */
    public WAPropertyTab[] getPropertyTabs()
    {
        // If building a tab throws one of the checked exceptions caught below, the error is shown
        // through MessageUtil and the method returns null. Callers get either the full tab set or
        // nothing.
        try
        {
            OptionsTab optionTab = null;
            // The options tab is built before the list exists, so a failure here stops the method
            // before any other tab is constructed.
            optionTab = new OptionsTab(m_transform.getOptionModel(), "options_tab_hadoop", false);
            optionTab.setHelpProduct("wdb");
            optionTab.setHelpTopic("options_tab_hadoop_conv");
      
            // Tabs appear in the order they are added: general, run, configuration options,
            // mappings, options, process, pre/post code, parameters, notes, then the advanced
            // tabs.
            List lTabs = new ArrayList();
            
            lTabs.add(new GeneralTab(m_transform));
            lTabs.add(new HadoopRunPropertyTab(m_transform));
            lTabs.add(new ConfigOptionsPropertyTab(m_transform));
            // The mappings tab is created editable, with read-only set to false, and receives its
            // own help product and topic before it is added.
            WAPropertyTab mapTab = this.createMappingsTab(false);
            mapTab.setHelpProduct("wdb");
            mapTab.setHelpTopic("hadoop_mapping_tab");
            lTabs.add(mapTab);
            lTabs.add(optionTab);
            lTabs.add( new ProcessTab(m_transform, true, true ) );
            lTabs.add(new PrePostCodeTab(m_transform));
            lTabs.add(new ParameterTab(m_transform));
            lTabs.add(new NotesTab(m_transform));
            // Advanced tabs are appended after the notes tab, using the same model and read-only
            // set to false.
            addAdvancedTabs(lTabs, m_transform, false);
            // Copies the raw list into an array of exactly its size, in insertion order.
            return (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
        }
        catch (java.io.FileNotFoundException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (java.io.IOException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (javax.xml.parsers.ParserConfigurationException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (org.xml.sax.SAXException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (ServiceException e)
        {
        	// ServiceException has its own display routine; every other caught exception shows
        	// only its localized message.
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
        // Reached only after one of the exceptions above has been caught and displayed.
        return null;
    }

    public IPortDescription addInputPortDescription(Object source)
    {
        return null;
    }

    public IPortDescription addOutputPortDescription(Object target)
    {
        return null;
    }

    public int deleteInputPort(Object _connectionPoint)
    {
       return 0;
    }

    public int deleteOutputPort(Object _connectionPoint)
    {
       return 0;
    }
    
    
    /**
     * A source is only valid to this input if it is an external table.
     */
    public boolean isValidConnectToInput(IObject in, int port)
    {
       // The port index is ignored, so the same rule applies to every input port index.
       if(in instanceof IExternalTable) {
          return true;
       }
       return false;
    }
    
    /**
     * A target is only valid to this output if it is an external table.
     */
    public boolean isValidConnectToOutput(IObject in, int port)
    {
       // Same rule as for inputs: only IExternalTable passes, and the port index plays no part.
       if(in instanceof IExternalTable) {
          return true;
       }
       return false;
    }
    
   /**
     * Returns the invalid source message for input port
     */
    public String getInvalidConnectInputMessage(IObject iobj, int index) 
    {
        // The same bundle key is returned whatever the object or index.
        return bundle.getString("HadoopAdapter.InvalidSource.txt");
    }  
    
    /**
     * Returns the invalid source message for output port
     */
    public String getInvalidConnectOutputMessage(IObject iobj, int index) 
    {
        // Uses the same key as the input message, so both directions show identical text.
        return bundle.getString("HadoopAdapter.InvalidSource.txt");
    }
    
}
