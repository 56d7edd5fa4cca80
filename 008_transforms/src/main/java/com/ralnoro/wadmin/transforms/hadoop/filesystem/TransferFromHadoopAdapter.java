/*
 * Connects the from-Hadoop transfer model to the job diagram and the property editor. Each side
 * has one control port and one data port, and each data port is filtered to external tables.
 * Requests to add or delete ports are refused. The property tabs wrap the model's option models,
 * and the transfer-settings tab comes from the model's advanced option model. If building that tab
 * fails, the user sees a message and the whole tab array is null. Icons and their URLs are looked
 * up once per class from the transformation class name.
 */
package com.ralnoro.wadmin.transforms.hadoop.filesystem;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.hadoop.common.AbstractHadoopStatementAdapter;
import com.ralnoro.wadmin.transforms.hadoop.common.ConfigOptionsPropertyTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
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
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TransferFromHadoopAdapter extends AbstractHadoopStatementAdapter {

    private static final WAdminResource bundle = WAdminResource.getBundle(TransferFromHadoopAdapter.class);

	/**
	 * Type filter passed to both data ports so that only external tables can be attached.
	 */
	private static final String[] EXTERNAL_TYPE_ONLY = {"ExternalTable"};

    /**
     * Built once when the class loads and shared by every adapter instance.
     */
    private static final IPortDescription INPUT_DATA_PORT = PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
            bundle.getString("Transfer.InputPort.ToolTip.txt"), 1, EXTERNAL_TYPE_ONLY);
    /**
     * The control port comes first, then the data port; getInputPortDescriptions hands out this
     * shared array itself.
     */
    private static final IPortDescription[] INPUT_PORTS = { DEFAULT_INPUT_CONTROL_PORT, INPUT_DATA_PORT };
    
    private static final IPortDescription OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
            bundle.getString("Transfer.OutputPort.ToolTip.txt"), 1, EXTERNAL_TYPE_ONLY);
    private static final IPortDescription[] OUTPUT_PORTS = { DEFAULT_OUTPUT_CONTROL_PORT, OUTPUT_DATA_PORT };

    private static final Icon ICON_SMALL = AppIconFactory.getAppInstance()
            .getIconForTransformation(TransferFromHadoopTransformModel.TRANSFORMATION_CLASS, 16);
    private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance()
            .getIconForTransformation(TransferFromHadoopTransformModel.TRANSFORMATION_CLASS, 24);

    private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance()
            .getIconURLForTransformation(TransferFromHadoopTransformModel.TRANSFORMATION_CLASS, 16);
    private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance()
            .getIconURLForTransformation(TransferFromHadoopTransformModel.TRANSFORMATION_CLASS, 24);
    
    private TransferFromHadoopTransformModel m_transform;

    public TransferFromHadoopAdapter(TransferFromHadoopTransformModel transform) {
        super(transform);

        m_transform = transform;
        setDatabasePushDown(false);
    }

    public Icon getIcon(int iconSize) {
        // Only sizes 16 and 24 are supported; any other size gives null.
        return (iconSize == 16) ? ICON_SMALL : (iconSize == 24 ? ICON_MEDIUM : null);
    }

    public URL getIconURL(int iconSize) {
        return (iconSize == 16) ? ICON_URL_SMALL : (iconSize == 24 ? ICON_URL_MEDIUM : null);
    }

    public IPortDescription[] getInputPortDescriptions() {
        return INPUT_PORTS;
    }

    public IPortDescription[] getOutputPortDescriptions() {
        return OUTPUT_PORTS;
    }

    /**
     * Builds the transfer-settings tab from the advanced option model, which the model creates on
     * demand and refreshes. Each listed failure is shown to the user through MessageUtil, and the
     * method then returns null rather than throwing.
     */
    @Override
	public WAPropertyTab getStatementPropertyTab() {
		try {
			return new OptionsTab(m_transform.getAdvancedOptionModel(), "options_tab_transfer", false, bundle.getString("TransferSettings.Title.txt"));
		} catch (FileNotFoundException fnf) {
			MessageUtil.displayMessage(fnf.getLocalizedMessage());
		} catch (IOException ioe) {
			MessageUtil.displayMessage(ioe.getLocalizedMessage());
		} catch (ParserConfigurationException pce) {
			MessageUtil.displayMessage(pce.getLocalizedMessage());
		} catch (SAXException saxe) {
			MessageUtil.displayMessage(saxe.getLocalizedMessage());
		} catch (ServiceException se) {
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (ServerConnectionException sce) {
			MessageUtil.displayMessage(sce.getLocalizedMessage());
		} catch (MdException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		}

		return null;
	}

	/**
	 * Assembles the tabs in a fixed order: General, transfer settings, config options, mappings,
	 * options, process, pre/post code, parameters and notes, then any advanced tabs. Returns null
	 * when any step fails, after showing the error.
	 */
	public WAPropertyTab[] getPropertyTabs() {
    	OptionsTab optionTab = null;

    	try {
    		optionTab = new OptionsTab(m_transform.getOptionModel(), "", false);
    		optionTab.setHelpProduct("wdb");
    		optionTab.setHelpTopic("options_tab_hadoop_conv");

    		ConfigOptionsPropertyTab configTab = new ConfigOptionsPropertyTab(m_transform);
			// The server choice and delete-targets controls are hidden. The model never deletes
			// outputs and takes its Hadoop server from the source file instead of a selection.
			configTab.setServerSelectionVisible(false);
			configTab.setDeleteTargetsVisible(false);

			List lTabs = new ArrayList<WAPropertyTab>();
			lTabs.add(new GeneralTab(m_transform));

			WAPropertyTab statementTab = getStatementPropertyTab();
			// Without the settings tab the whole tab set is dropped, not just that one tab; the
			// error was already shown inside getStatementPropertyTab.
			if (statementTab == null) {
				return null;
			}
			statementTab.setHelpProduct("wdb");
			statementTab.setHelpTopic("hadoop_transfer_tab");

	    	lTabs.add(statementTab);
			lTabs.add(configTab);
			lTabs.add(createMappingsTab(false));
			lTabs.add(optionTab);
			lTabs.add(new ProcessTab(m_transform, true, true));
			lTabs.add(new PrePostCodeTab(m_transform));
			lTabs.add(new ParameterTab(m_transform));
			lTabs.add(new NotesTab(m_transform));
			addAdvancedTabs(lTabs, m_transform, false);

			// Copies the raw list into a typed array sized to the number of tabs.
			return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
		} catch (FileNotFoundException fnf) {
			MessageUtil.displayMessage(fnf.getLocalizedMessage());
		} catch (IOException ioe) {
			MessageUtil.displayMessage(ioe.getLocalizedMessage());
		} catch (ParserConfigurationException pce) {
			MessageUtil.displayMessage(pce.getLocalizedMessage());
		} catch (SAXException saxe) {
			MessageUtil.displayMessage(saxe.getLocalizedMessage());
		} catch (ServiceException se) {
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (ServerConnectionException sce) {
			MessageUtil.displayMessage(sce.getLocalizedMessage());
		} catch (MdException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		}

    	return null;
	}

    /**
     * The port set is fixed, so adding a port returns none and deleting one returns 0.
     */
    public IPortDescription addInputPortDescription(Object targetObject) {
        return null;
    }

    public IPortDescription addOutputPortDescription(Object targetObject) {
        return null;
    }

    public int deleteInputPort(Object targetObject) {
        return 0;
    }

    public int deleteOutputPort(Object targetObject) {
        return 0;
    }
    
	@Override
	public boolean isValidConnectToInput(IObject obj, int portID) {
		// Any external table is accepted on any port; whether its file is on a Hadoop server is
		// not checked here.
		if (obj instanceof IExternalTable) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isValidConnectToOutput(IObject obj, int portID) {
		// Output connections follow the same rule as inputs and accept any external table.
		if (obj instanceof IExternalTable) {
			return true;
		}
		return false;
	}

	/**
	 * Rejections on both the input and the output side use this same bundle message key.
	 */
	@Override
	public String getInvalidConnectInputMessage(IObject obj, int portID) {
		return bundle.getString("TransferFromHadoopAdapter.InvalidSource.txt");
	}

	public String getInvalidConnectOutputMessage(IObject obj, int portID) {
		return bundle.getString("TransferFromHadoopAdapter.InvalidSource.txt");
	}
}
