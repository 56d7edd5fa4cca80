/*
 * A property tab that edits a Hadoop transform's server, its delete-outputs flag, its pre- and
 * post-code, and its configuration overrides. Each control sends its edits to the model in its own
 * way: the combo box through an item listener, the checkbox through a toggle action, and the text
 * areas when they lose focus. The overrides are handled by a nested tab that receives the validate
 * and store calls. Model events flow back through a listener that the constructor registers and
 * saveSettingsAndCleanUp removes. populateStore rebuilds the server list with the combo listener
 * muted, so refilling the combo does not write a server back to the model.
 */
package com.ralnoro.wadmin.transforms.hadoop.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.other.IHadoopServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.visuals.common.DisplayableItem;
import com.ralnoro.wadmin.visuals.common.ExtendedAttributesTab;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ConfigOptionsPropertyTab extends WAPropertyTab
{
	private static final WAdminResource bundle = WAdminResource.getBundle(ConfigOptionsPropertyTab.class);

	/**
	 * The transform being edited; every control takes its starting value from it and writes its
	 * edits back to it.
	 */
	protected IHadoopTransform m_model;
	private ConfigModelListener m_listener;
	
	// UI Components.
	private JCheckBox m_chkDeleteOutputsBeforeExecution;

	private WATextArea m_txtPreCode;
	private WATextArea m_txtPostCode;
	private FocusListener m_focusListener;
	private ExtendedAttributesTab m_tabConfigOverrides;
	private JLabel m_lblHadoopServer;
	private WAComboBox m_cmbHadoopServer;
	private cHadoopServerListener m_lsnrHadoopServer;

	/**
	 * Wrapped servers shown in the combo; empty until populateStore fills it, so any lookup before
	 * then finds nothing.
	 */
	List<DisplayableItem<IHadoopServer>> m_servers;

	/**
	 * Constructor for the configuration options property tab.
	 */
	public ConfigOptionsPropertyTab(IHadoopTransform obj)
	{
		super();
		
		setName(bundle.getString("ConfigOptionsPropertyTab.Title.txt"));
		
		m_model = obj;
		m_servers = new ArrayList<DisplayableItem<IHadoopServer>>();
		
		setHelpProduct("wdb");
		setHelpTopic("hadoop_options_tab");
		
		// Must run before the model listener is added, because the listener writes to fields that
		// initialize creates.
		initialize();
		
		m_listener = new ConfigModelListener();
		m_model.getModel().addModelListener(m_listener);
	}

	/**
	 * Sets up the layout and controls of the property tab.
	 */
	public void initialize() 
	{
		setLayout(new GridBagLayout());
		
		// Hadoop server container
		m_cmbHadoopServer = new WAComboBox();
		// The prototype value sets the combo's width regardless of its items, so the layout does
		// not shift when the list is refilled.
		m_cmbHadoopServer.setPrototypeDisplayValue("01234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		m_lblHadoopServer = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbHadoopServer,
				bundle, "ConfigOptionsPropertyTab.HadoopServerName");
		// When called from the constructor, m_servers is still empty, so this selects null; the
		// real selection is set in populateStore.
		m_cmbHadoopServer.setSelectedItem(getHadoopServerFromDisplay(m_model.getHadoopServer()));
		m_lsnrHadoopServer = new cHadoopServerListener();
		m_cmbHadoopServer.addItemListener(m_lsnrHadoopServer);
		
		// Configuration overrides
		m_tabConfigOverrides = new ExtendedAttributesTab(m_model.getConfigurationOverrides(), "HadoopConfiguration", 5);
		m_tabConfigOverrides.setUndoRedoVisible(false);
		JLabel configLabel = WsUIUtilities.createLabelForComponent(m_tabConfigOverrides, 
			bundle.getString("ConfigOptionsPropertyTab.ConfigurationOverrides.Label.txt"));
		configLabel.setToolTipText(bundle.getString("ConfigOptionsPropertyTab.ConfigurationOverrides.Label.ToolTip.txt"));
		
		// Delete Targets Before Execution
		m_chkDeleteOutputsBeforeExecution = WsUIUtilities.createCheckBox(new cDeleteOutputs());
		m_chkDeleteOutputsBeforeExecution.setSelected(m_model.isDeleteOutputs());
		
		// Pre-Code Container
		m_txtPreCode = new WATextArea();
		JLabel lblPreCode = WsUIUtilities.createLabelForComponent(m_txtPreCode, bundle.getString("ConfigOptionsPropertyTab.HadoopPreCode.txt"));
		lblPreCode.setToolTipText(bundle.getString("ConfigOptionsPropertyTab.HadoopPreCode.ToolTip.txt"));
		JScrollPane scrPreCode = new JScrollPane(m_txtPreCode, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		WsUIUtilities.adjustScrollPanePreferredSize(scrPreCode);
		// Filled once here; later model changes reach the text areas through ConfigModelListener.
		m_txtPreCode.setText(m_model.getHadoopPreCode());
		
		// Post-Code Container
		m_txtPostCode = new WATextArea();
		JLabel lblPostCode = WsUIUtilities.createLabelForComponent(m_txtPostCode, bundle.getString("ConfigOptionsPropertyTab.HadoopPostCode.txt"));
		lblPostCode.setToolTipText(bundle.getString("ConfigOptionsPropertyTab.HadoopPostCode.ToolTip.txt"));
		JScrollPane scrPostCode = new JScrollPane(m_txtPostCode, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		WsUIUtilities.adjustScrollPanePreferredSize(scrPostCode);
		m_txtPostCode.setText(m_model.getHadoopPostCode());
		
		// Add everything to the tab
		add(m_lblHadoopServer, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(m_cmbHadoopServer, new GridBagConstraints(1, 0, 1, 1, 0, 0, 
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		
		add(m_chkDeleteOutputsBeforeExecution, new GridBagConstraints(0, 1, 2, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		
		add(lblPreCode, new GridBagConstraints(0, 2, 2, 1, 0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(scrPreCode, new GridBagConstraints(0, 3, 2, 1, 0, 1,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

		add(lblPostCode, new GridBagConstraints(0, 4, 2, 1, 0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(scrPostCode, new GridBagConstraints(0, 5, 2, 1, 0, 1,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));

		add(configLabel, new GridBagConstraints(0, 6, 2, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		add(m_tabConfigOverrides, new GridBagConstraints(0, 7, 2, 1, 1, 1,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		
		// Add focus listener to text areas.
		m_focusListener = new cFocusListener();
		m_txtPostCode.addFocusListener(m_focusListener);
		m_txtPreCode.addFocusListener(m_focusListener);
	}

	/**
	 * Sets whether the Hadoop Server selection is visible on this property panel.
	 * 
	 * @param visible
	 */
	public void setServerSelectionVisible( boolean visible )
	{
		// Uses the same constraints as initialize, so the server row returns to row 0 when shown
		// again.
		if ( visible )
		{
			add(m_lblHadoopServer, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				add(m_cmbHadoopServer, new GridBagConstraints(1, 0, 1, 1, 0, 0, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		}
		else
		{
			remove(m_lblHadoopServer);
			remove(m_cmbHadoopServer);
		}
	}

	/**
	 * Sets whether the Delete Targets Before Execution option is visible in this property panel.
	 * 
	 * @param visible
	 */
	public void setDeleteTargetsVisible( boolean visible )
	{
		if ( visible )
		{
			add(m_chkDeleteOutputsBeforeExecution, new GridBagConstraints(0, 1, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		}
		else
		{
			remove(m_chkDeleteOutputsBeforeExecution);
		}
	}
	
	/**
	 * Fires after the checkbox has toggled, so the checkbox's current state is the value sent to
	 * the model.
	 */
	private class cDeleteOutputs extends WsAbstractToggleAction 
	{
		public cDeleteOutputs() 
		{
			super(bundle, "ConfigOptionsPropertyTab.DeleteOutputs", 0);
		}

		public void actionPerformed(ActionEvent e) 
		{
			m_model.setDeleteOutputs(m_chkDeleteOutputsBeforeExecution.isSelected());
		}
	}
	
	///////////////////////////////////////////////////////
	// Standard property tab interface methods.
	///////////////////////////////////////////////////////
	public void setEditable(boolean bEditable) 
	{
		// Greys out the checkbox and combo, while the text areas stay readable but cannot be
		// edited.
		m_tabConfigOverrides.setEditable(bEditable);
		m_chkDeleteOutputsBeforeExecution.setEnabled(bEditable);
		m_cmbHadoopServer.setEnabled(bEditable);
		m_txtPostCode.setEditable(bEditable);
		m_txtPreCode.setEditable(bEditable);
	}

	///////////////////////////////////////////////////////
	// Overriding base class methods.
	///////////////////////////////////////////////////////
	public void saveSettingsAndCleanUp() 
	{
		super.saveSettingsAndCleanUp();

		// Stops model events from reaching a tab that has been closed.
		m_model.getModel().removeModelListener(m_listener);
		
		m_tabConfigOverrides.saveSettingsAndCleanUp();
	}

	public boolean validateData() 
	{
		// Validate the configuration override tab.
		return m_tabConfigOverrides.validateData();
	}

	public void populateStore() throws MdException, RemoteException 
	{
		// Disable the hadoop server listener.
		m_lsnrHadoopServer.setListening(false);
		// The finally block turns listening back on even when populating the overrides or the
		// server list throws.
		try
		{
		m_tabConfigOverrides.populateStore();
		
		// Refresh the Hadoop Server listing.
		try
		{
			// Cleared and rebuilt on each call, so the list matches the servers the model has now.
			m_servers.clear();
			
			for (IHadoopServer hadoopServer : ModelUIUtilities.getHadoopServers(m_model.getModel()))
			{
				m_servers.add(new DisplayableItem<IHadoopServer>(hadoopServer.getName(), hadoopServer));
			}
			
			// Set the combobox content.
			m_cmbHadoopServer.removeAllItems();
			m_cmbHadoopServer.addItems(m_servers);
		}
		catch (ServiceException e)
		{
			// Wrapped so the failure fits this method's declared exceptions.
			throw new MdException(e);
		}

		// Reset the selected item.
		m_cmbHadoopServer.setSelectedItem(getHadoopServerFromDisplay(m_model.getHadoopServer()));
		
		}
		finally
		{
		// Re-enable the listener.
		m_lsnrHadoopServer.setListening(true);
		}
	}
	
	public void moveDataToStore() throws MdException, RemoteException 
	{
		m_tabConfigOverrides.moveDataToStore();
	}
	
	public void moveDataToView() throws MdException, RemoteException 
	{
		m_tabConfigOverrides.moveDataToView();
	}
	
	///////////////////////////////////////////////////////
	// Private class methods.
	///////////////////////////////////////////////////////	
	private DisplayableItem<IHadoopServer> getHadoopServerFromDisplay(IHadoopServer server)
	{
		// Matches by identity, not equals, so the model's server must be the same instance that
		// getHadoopServers returned; it returns null when nothing matches.
		for (DisplayableItem<IHadoopServer> h : m_servers)
		{
			if (h.getObject() == server)
				return h;
		}
		return null;
	}
	
	/**
	 * Keeps the controls in step with model changes made elsewhere; event types not listed here
	 * are ignored.
	 */
	private class ConfigModelListener implements IModelListener
	{
		/** 
		 * @see com.ralnoro.etl.models.IModelListener#modelChanged
		 */
		public void modelChanged(ModelEvent ev) 
		{
			if ( "HadoopModel:DeleteOutputs".equals(ev.getType()) )
			{
				// Requires the event data to be a Boolean; null data would fail when it is
				// unboxed.
				m_chkDeleteOutputsBeforeExecution.setSelected((Boolean)ev.getData());
			}
			else if ( "HadoopModel:PreCodeChanged".equals(ev.getType()) )
			{
				// The text is read back from the model rather than from the event data.
				m_txtPreCode.setText(m_model.getHadoopPreCode());
			}
			else if ( "HadoopModel:PostCodeChanged".equals(ev.getType()) )
			{
				m_txtPostCode.setText(m_model.getHadoopPostCode());				
			}
			else if ("HadoopModel:ServerValueChanged".equals(ev.getType()))
			{
				// The event data is the new server, resolved to its combo item through m_servers.
				m_cmbHadoopServer.setSelectedItem(getHadoopServerFromDisplay((IHadoopServer)ev.getData()));
			}
		}
	}
	
	/**
	 * ItemListener for the Hadoop Server list. 
	 */
	private class cHadoopServerListener implements ItemListener
	{
		/**
		 * Starts true; only populateStore turns it off, and only for the length of a refill.
		 */
		private boolean m_isListening = true;
		
		public cHadoopServerListener()
		{
			
		}
		
		public void setListening(boolean isListening)
		{
			m_isListening = isListening;
		}
		
		/** 
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 * @param e
		 */
		public void itemStateChanged(ItemEvent e)
		{
			if (!m_isListening)
				return;
			
			// The cast holds because this listener is registered only on m_cmbHadoopServer.
			JComboBox cmb = (JComboBox)e.getItemSelectable();
			
			if (cmb == m_cmbHadoopServer)
			{
				// A selection change fires both DESELECTED and SELECTED events, and each one sends
				// the current selection, so the model may receive the same server twice. A null
				// selection is skipped, so the model keeps its server.
				if (m_cmbHadoopServer.getSelectedItem() != null)
					m_model.setHadoopServer(((DisplayableItem<IHadoopServer>)m_cmbHadoopServer.getSelectedItem()).getObject());			
			}
		}		
	}
	
	private class cFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent e) 
		{
			// Nothing.
		}

		public void focusLost(FocusEvent e) 
		{
			// Push the text area contents to the model when focus is lost.
			if ( e.getSource() == m_txtPreCode )
			{
				// Setting the text may raise a PreCodeChanged event, which reloads this area from
				// the model.
				m_model.setHadoopPreCode(m_txtPreCode.getText());
			}
			else if ( e.getSource() == m_txtPostCode )
			{
				m_model.setHadoopPostCode(m_txtPostCode.getText());				
			}
		}
	}
	
	private void updateComponents() 
	{ 

	}
}
