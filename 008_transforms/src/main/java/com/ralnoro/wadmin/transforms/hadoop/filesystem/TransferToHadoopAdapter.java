/*
 * Defines how the Transfer To Hadoop transform appears and connects in the job diagram. It gives
 * the transform icons in two sizes and fixed control and data ports in each direction, with the
 * data ports limited to external tables. It also builds the property tabs that edit the transform.
 * The ports cannot be added or deleted: the add methods return null and the delete methods return
 * 0. The tabs come from the transform's option model and its advanced option model. When a prompt
 * definition or a metadata call fails, the error is shown through MessageUtil and the caller
 * receives null instead of a tab.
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

public class TransferToHadoopAdapter extends AbstractHadoopStatementAdapter {

	private static final WAdminResource bundle = WAdminResource.getBundle(TransferToHadoopAdapter.class);

	/**
	 * Type name list passed to both data port descriptions, limiting each of them to external
	 * tables.
	 */
	private static final String[] EXTERNAL_TYPE_ONLY = new String[]{"ExternalTable"};  //$NON-NLS-1$
	/**
	 * The tooltip comes from the resource bundle, and the port is built once when the class loads
	 * and is shared by every adapter.
	 */
	private static final IPortDescription INPUT_DATA_PORT = 
		PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(bundle.getString("Transfer.InputPort.ToolTip.txt"), 1, TransferToHadoopAdapter.EXTERNAL_TYPE_ONLY);  //$NON-NLS-1$
	/**
	 * Each direction lists the shared control port first and the data port second.
	 */
	private static final IPortDescription[] INPUT_PORTS = new IPortDescription[]{
		DEFAULT_INPUT_CONTROL_PORT,
		INPUT_DATA_PORT
	};

	private static final IPortDescription OUTPUT_DATA_PORT = 
		PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(bundle.getString("Transfer.OutputPort.ToolTip.txt"), 1, TransferToHadoopAdapter.EXTERNAL_TYPE_ONLY);  //$NON-NLS-1$
	private static final IPortDescription[] OUTPUT_PORTS = new IPortDescription[]{
		DEFAULT_OUTPUT_CONTROL_PORT,
		OUTPUT_DATA_PORT
	};

	/**
	 * Icons and their URLs are looked up once by transformation class, for sizes 16 and 24 only.
	 */
	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(TransferToHadoopTransformModel.TRANSFORMATION_CLASS, 16);
	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(TransferToHadoopTransformModel.TRANSFORMATION_CLASS, 24);
	private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(TransferToHadoopTransformModel.TRANSFORMATION_CLASS, 16);
	private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(TransferToHadoopTransformModel.TRANSFORMATION_CLASS, 24);

	/**
	 * Same object as the one handed to the superclass, kept with its concrete type so the
	 * option-model getters can be called.
	 */
	private TransferToHadoopTransformModel m_transform;

	public TransferToHadoopAdapter(TransferToHadoopTransformModel transform) {
		super(transform);
		m_transform = transform;
		setDatabasePushDown(false);
	}

	public Icon getIcon(int size) {
		// Only sizes 16 and 24 are served; for example, getIcon(32) returns null.
		return size == 16 ? ICON_SMALL : (size == 24 ? ICON_MEDIUM : null);
	}

	public URL getIconURL(int size) {
		return size == 16 ? ICON_URL_SMALL : (size == 24 ? ICON_URL_MEDIUM : null);
	}

	public IPortDescription[] getInputPortDescriptions() {
		return INPUT_PORTS;
	}

	public IPortDescription[] getOutputPortDescriptions() {
		return OUTPUT_PORTS;
	}

	/**
	 * Builds the Transfer settings tab from the advanced option model; each failure is reported to
	 * the user, ServiceException through its own display method, and then null is returned.
	 */
	public WAPropertyTab getStatementPropertyTab() {
		try {
			return new OptionsTab(m_transform.getAdvancedOptionModel(), "options_tab_transfer", false, bundle.getString("TransferSettings.Title.txt"));  //$NON-NLS-1$  //$NON-NLS-2$
		} catch(FileNotFoundException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (IOException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (ParserConfigurationException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (SAXException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (ServerConnectionException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (MdException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		}

		return null;
	}

	public WAPropertyTab[] getPropertyTabs() {
		OptionsTab optionTab = null;

		try {
			// The general option tab is built before the tab list so that any prompt-loading
			// failure aborts the whole set.
			optionTab = new OptionsTab(m_transform.getOptionModel(), "options_tab_loader_db2",false);   //$NON-NLS-1$
			optionTab.setHelpProduct("wdb");  //$NON-NLS-1$
			optionTab.setHelpTopic("options_tab_hadoop_conv");  //$NON-NLS-1$

			ConfigOptionsPropertyTab configTab = new ConfigOptionsPropertyTab(m_transform);
			// The config tab is shown with its server selector hidden.
			configTab.setServerSelectionVisible(false);

			List lTabs = new ArrayList();
			lTabs.add(new GeneralTab(m_transform));

			WAPropertyTab statementTab = getStatementPropertyTab();
			// A null statement tab means its error has already been shown, so no tabs are returned
			// at all rather than a partial set.
			if (statementTab == null) {
				return null;
			}
			statementTab.setHelpProduct("wdb");  //$NON-NLS-1$
		    statementTab.setHelpTopic("hadoop_transfer_tab");  //$NON-NLS-1$
			lTabs.add(statementTab);

			// Tab order is General, Transfer settings, config, mappings, options, process,
			// pre/post code, parameters and notes, followed by any advanced tabs.
			lTabs.add(configTab);
			lTabs.add(createMappingsTab(false));
			lTabs.add(optionTab);
			lTabs.add(new ProcessTab(m_transform, true, true));
			lTabs.add(new PrePostCodeTab(m_transform));
			lTabs.add(new ParameterTab(m_transform));
			lTabs.add(new NotesTab(m_transform));

			addAdvancedTabs(lTabs, m_transform, false);

			// The list is raw, so the array returned by toArray needs the cast.
			return (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);

		} catch(FileNotFoundException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (IOException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (ParserConfigurationException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (SAXException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (ServerConnectionException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (MdException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		}

		return null;
	}

	/**
	 * The port layout is fixed, so null signals that no port was added.
	 */
	public IPortDescription addInputPortDescription(Object obj) {
		return null;
	}

	public IPortDescription addOutputPortDescription(Object obj) {
		return null;
	}

	/**
	 * Zero ports are ever deleted, on either side.
	 */
	public int deleteInputPort(Object obj) {
		return 0;
	}

	public int deleteOutputPort(Object obj) {
		return 0;
	}

	/**
	 * Any external table is accepted on any port index; whether its file is on Hadoop is checked
	 * separately by the transform model's validation.
	 */
	public boolean isValidConnectToInput(IObject obj, int portIndex) {
		return (obj instanceof IExternalTable ? true : false);
	}

	public boolean isValidConnectToOutput(IObject obj, int portIndex) {
		return (obj instanceof IExternalTable ? true : false);
	}

	/**
	 * Input and output rejections share one bundle message.
	 */
	public String getInvalidConnectInputMessage(IObject obj, int portIndex) {
		return bundle.getString("TransferToHadoopAdapter.InvalidSource.txt");  //$NON-NLS-1$
	}

	public String getInvalidConnectOutputMessage(IObject obj, int portIndex) {
		return bundle.getString("TransferToHadoopAdapter.InvalidSource.txt");  //$NON-NLS-1$
	}
}
