/*
 * Connects a SQL merge transformation model to the job editor diagram. It supplies the model's
 * icons, its property tabs, its input port descriptions and the rules for wiring data objects to
 * it. Port 1 (TARGET_PORT) has its own connection checks, while every other port defers to the
 * superclass. A successful connect or disconnect of a table, after the inherited logic accepts it,
 * also adds or removes that table as a query source on the model. A context-menu toggle writes the
 * model's auto-join flag.
 */
package com.ralnoro.wadmin.transforms.sql.merge;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
import com.ralnoro.wadmin.transforms.sql.merge.visuals.MatchTab;
import com.ralnoro.wadmin.transforms.sql.merge.visuals.SQLMergeOptionsTab;
import com.ralnoro.wadmin.transforms.sql.merge.visuals.SQLMergeSetPropertyTab;
import com.ralnoro.wadmin.transforms.sql.update.visuals.SQLUpdateSetPropertyTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SQLMergeTransformAdapter extends AbstractDataTransformAdapter
		implements ISourceInvalidMessage {

	/**
	 * Port numbers used by the connection checks below; TARGET_PORT (1) is the only port handled
	 * specially.
	 */
	public static final int CONTROL_PORT = 0;
	public static final int TARGET_PORT = 1;

	private static final WAdminResource bundle = WAdminResource
			.getBundle(SQLMergeTransformAdapter.class);

	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance()
			.getIconForTransformation(SQLMergeTransformModel.getTransformTypeID(), 16);

	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance()
			.getIconForTransformation(SQLMergeTransformModel.getTransformTypeID(), 24);

	private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance()
			.getIconURLForTransformation(SQLMergeTransformModel.getTransformTypeID(),
					16);

	private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance()
			.getIconURLForTransformation(SQLMergeTransformModel.getTransformTypeID(),
					24);

	private static final IPortDescription SQL_MERGE_INPUT_DATA_PORT = PortDescriptionFactory
			.getInstance()
			.createDataInputPortDescriptionForDataTransform(
					bundle.getString("SQLMergeTransformAdapter.InputDataPort.ToolTip.txt"),
					Integer.MAX_VALUE, DEFAULT_TABLE_TYPES);

	/**
	 * Index 0 is the default control port and index 1 is the data port, which takes up to
	 * Integer.MAX_VALUE connections of DEFAULT_TABLE_TYPES; index 1 is the same number as
	 * TARGET_PORT, so input checks on port 1 apply to this data port.
	 */
	private static final IPortDescription SQL_MERGE_INPUT_PORTS[] = new IPortDescription[] {
			DEFAULT_INPUT_CONTROL_PORT, SQL_MERGE_INPUT_DATA_PORT };

	private SQLMergeTransformModel m_transform;
	private WsAbstractToggleAction m_actAutoJoinConditions;

	public SQLMergeTransformAdapter(SQLMergeTransformModel transform) {
		super(transform);
		m_transform = transform;
		// One toggle action per adapter; addContextMenuItems reuses this instance each time the
		// popup is filled.
		m_actAutoJoinConditions = new SQLMergeTransformAdapter.AutoJoinConditionsAction();
	}

	/**
	 * Builds every tab in one try block, so any listed exception aborts the whole list: a message
	 * is shown and null is returned instead of a partial array.
	 */
	protected WAPropertyTab[] getPropertyTabs() {

		SQLUpdateSetPropertyTab updateSetPropertyTab = null;
		SQLUpdateSetPropertyTab insertSetPropertyTab = null;

		try {
			// The update and insert tabs are the same tab class, each bound to a different
			// set-statement object of the model, with different names and headers.
			updateSetPropertyTab = new SQLMergeSetPropertyTab(m_transform,
					m_transform.getUpdateSetStatementObject(), null);
			updateSetPropertyTab.setName(bundle
					.getString("SQLMergeTransformAdapter.Update.txt"));
			updateSetPropertyTab.setSetHeaderText(bundle
					.getString("SQLMergeTransformAdapter.Update.SetHeader.txt"));
			// The WHERE part of the set tab is hidden for both the update and the insert tab.
			updateSetPropertyTab.setWhereVisible(false);

			insertSetPropertyTab = new SQLMergeSetPropertyTab(m_transform,
					m_transform.getInsertSetStatementObject(), null);
			insertSetPropertyTab.setName(bundle
					.getString("SQLMergeTransformAdapter.Insert.txt"));
			insertSetPropertyTab.setSetHeaderText(bundle
					.getString("SQLMergeTransformAdapter.Insert.SetHeader.txt"));
			insertSetPropertyTab.setWhereVisible(false);

			OptionsTab optionsTab = new SQLMergeOptionsTab(m_transform,
					m_transform.getOptionModel(), "options_tab_sql_merge", false);
			optionsTab.setHelpProduct("wdb");
			optionsTab.setHelpTopic("sql_qrybld_options");

			List lTabs = new ArrayList();
			lTabs.add(new GeneralTab(m_transform));
			lTabs.add(new MatchTab(m_transform));
			lTabs.add(updateSetPropertyTab);
			lTabs.add(insertSetPropertyTab);
			lTabs.add(optionsTab);
			lTabs.add(new ProcessTab(m_transform, true, false));
			lTabs.add(new PrePostCodeTab(m_transform));
			lTabs.add(new ParameterTab(m_transform));
			lTabs.add(new NotesTab(m_transform));

			// Advanced tabs are appended after the notes tab, so they follow the fixed tabs above.
			addAdvancedTabs(lTabs, m_transform, false);

			return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (ServerConnectionException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (MdException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (FileNotFoundException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (IOException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (ParserConfigurationException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (SAXException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		}

		// Reached only after one of the catch blocks has shown its message.
		return null;
	}

	/**
	 * Only sizes 16 and 24 are accepted; for example, getIcon(32) throws IllegalArgumentException
	 * naming this adapter.
	 */
	public Icon getIcon(int size) {
		if (size == 16)
			return ICON_SMALL;
		else if (size == 24)
			return ICON_MEDIUM;
		else
			throw new IllegalArgumentException(
					"unable to load icon of size " + size + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Same size rule as getIcon, returning the URLs of the same two icons.
	 */
	public URL getIconURL(int size) {
		if (size == 16)
			return ICON_URL_SMALL;
		else if (size == 24)
			return ICON_URL_MEDIUM;
		else
			throw new IllegalArgumentException(
					"unable to load icon URL of size " + size + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	// IDataTransform port accessor methods
	// Input
	public IPortDescription[] getInputPortDescriptions() {
		return SQL_MERGE_INPUT_PORTS;
	}

	/**
	 * The text depends only on the adapter's name; the object and port number are ignored.
	 */
	public String getInvalidConnectOutputMessage(IObject obj, int nPortNumber) {
		return bundle.formatString("SQLMergeTransformAdapter.InvalidOutputMessage.txt",
				getName());
	}

	@Override
	public boolean isValidConnectToOutput(IObject obj, int portNumber) {

		// On port 1, a connection is valid only for an IDataObject that the model does not already
		// list among its data sources; any other object on port 1 is refused.
		if (portNumber != TARGET_PORT) {
			return super.isValidConnectToOutput(obj, portNumber);
		} else {
			if (portNumber == TARGET_PORT && obj instanceof IDataObject) {
				if (!m_transform.containsInDataSources((IDataObject) obj)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Like the output message, built from the adapter name alone.
	 */
	public String getInvalidConnectInputMessage(IObject obj, int portNumber) {
		return bundle.formatString("SQLMergeTransformAdapter.InvalidInputMessage.txt",
				getName());
	}

	public boolean isValidConnectToInput(IObject obj, int portNumber) {

		// Mirrors isValidConnectToOutput, but on port 1 it rejects objects already among the
		// model's data targets.
		if (portNumber != TARGET_PORT) {
			return super.isValidConnectToInput(obj, portNumber);
		} else {
			if (portNumber == TARGET_PORT && obj instanceof IDataObject) {
				if (!m_transform.containsInDataTargets((IDataObject) obj)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean connectToInput(IObject obj, int index) {

		// The model is changed only after the superclass accepts the connection; non-table objects
		// are connected without adding a query source.
		if (super.connectToInput(obj, index)) {
			if (obj instanceof ITable) {
				m_transform.addQuerySourceTable((ITable) obj);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean disconnectFromInput(IObject obj, int index) {

		// Mirrors connectToInput: the table is removed from the model's query sources only if the
		// superclass disconnect succeeded.
		if (super.disconnectFromInput(obj, index)) {
			if (obj instanceof ITable) {
				m_transform.removeQuerySourceTable((ITable) obj);
			}
			return true;
		} else {
			return false;
		}
	}

	public WAPropertyTab getNodeDetailsPanel() {
		// No details panel is provided for this node.
		return null;
	}

	// Add the context menu items for this transformation
	public void addContextMenuItems(JPopupMenu mnuPopup) {
		mnuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actAutoJoinConditions));
	}

	/**
	 * Inner class so it can read and write the enclosing adapter's model.
	 */
	private class AutoJoinConditionsAction extends WsAbstractToggleAction {
		public AutoJoinConditionsAction() {
			super(bundle, "SQLMergeTransformAdapter.Action.AutoJoinCondition",
					256); //$NON-NLS-1$
			// The check state is read from the model only here, when the action is constructed.
			setSelected(m_transform.isAutoJoinEnabled());
		}

		public void actionPerformed(ActionEvent ev) {
			// The new check-box state is written straight to the model's auto-join flag.
			m_transform.setAutoJoinEnabled(isSelected());
		}
	}
}
