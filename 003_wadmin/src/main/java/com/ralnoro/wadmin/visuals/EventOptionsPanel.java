package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.Event;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.ServiceComponent;
import com.ralnoro.metadata.ServiceType;
import com.ralnoro.metadata.SoftwareComponent;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits the event properties of a metadata object through four dependent boxes: a software
 * component, then its event broker services, then the HTTP listeners and registered events of the
 * chosen service. populateStore must run before moveDataToView, and moveDataToView before
 * moveDataToStore.
 */
public class EventOptionsPanel extends WAPanel
{
    private static WAdminResource bundle = 
        new WAdminResource(EventOptionsPanel.class);

    /** Event Options Window data items **/
    protected Root m_Metadata;


    /** Local data representation used for listbox display **/
    protected java.util.List   m_Components;
    protected java.util.List   m_Services;
    protected java.util.List   m_Listeners;
    protected java.util.List   m_Events;




    /**
     * The metadata store.
     *
     * @see #setStore
     */
    protected MdObjectStore        m_objectStore;


    protected AssociationList m_Properties;
    protected Property        m_oSoftware;
    protected Property        m_oService;
    protected Property        m_oListener;
    protected Property        m_oEvent;




    /**
     * Labels for the software, service, listener and event combo boxes.
     */
    protected JLabel                    m_lblSoftware;
    protected JLabel                    m_lblService;
    protected JLabel                    m_lblListener;
    protected JLabel                    m_lblEvent;


    /**
     * ComboBoxes for choosing the software component, service, listener and event.
     */
    protected WAComboBox               m_cmbSoftware;
    protected WAComboBox               m_cmbService;
    protected WAComboBox               m_cmbListener;
    protected WAComboBox               m_cmbEvent;



    /**
     * Action objects for this class.
     */
    protected WsAbstractAction          m_actSoftware;
    protected WsAbstractAction          m_actService;
    protected WsAbstractAction          m_actListener;
    protected WsAbstractAction          m_actEvent;



    /////////////////////////////////////////////////////////////////////////////
    //
    // Method Area
    //
    /////////////////////////////////////////////////////////////////////////////
    /**
     * Creates the event options panel.
     *
     * @param newObject The metadata object being edited.
     */
    public EventOptionsPanel(Property newObject)
    {
        m_Metadata = newObject;
        // initialize creates the widgets that layoutWidgets adds, so it must run first.
        initialize();
        layoutWidgets();

        //setup help
        setHelpProduct("wdb");
        setHelpTopic("event_options_win");
    } /* EventOptionsPanel() */


/////////////////////////////////////////////////////////////////////////////
//
// Initialize and lay out widgets.
//
/////////////////////////////////////////////////////////////////////////////

    /**
     * Completely self contained external initialize method. Sets any of the
     * values that need to be set and creates the widgets of the panel. All
     * local variable are initialized here.
     *
     */
    protected void initialize()
    {
        /** Create actions **/
        createActions();

        // createActions has already run, so the action fields are set when each box gets its
        // listener.
        m_cmbSoftware = new WAComboBox();
        m_cmbSoftware.addActionListener(m_actSoftware);
        m_lblSoftware = new JLabel(bundle.getString("EventOptions.Software.lbl.txt"));
        // Each mnemonic is the first character of its resource string, so an empty string throws
        // StringIndexOutOfBoundsException.
        m_lblSoftware.setDisplayedMnemonic((bundle.getString("EventOptions.Software.lbl.mnem")).charAt(0));
        m_lblSoftware.setLabelFor(m_cmbSoftware);

        m_cmbService = new WAComboBox();
        m_cmbService.addActionListener(m_actService);
        m_lblService = new JLabel(bundle.getString("EventOptions.Service.lbl.txt"));
        m_lblService.setDisplayedMnemonic((bundle.getString("EventOptions.Service.lbl.mnem")).charAt(0));
        m_lblService.setLabelFor(m_cmbService);

        m_cmbListener = new WAComboBox();
        m_cmbListener.addActionListener(m_actListener);
        m_lblListener = new JLabel(bundle.getString("EventOptions.Listener.lbl.txt"));
        m_lblListener.setDisplayedMnemonic((bundle.getString("EventOptions.Listener.lbl.mnem")).charAt(0));
        m_lblListener.setLabelFor(m_cmbListener);

        m_cmbEvent = new WAComboBox();
        m_cmbEvent.addActionListener(m_actEvent);
        m_lblEvent = new JLabel(bundle.getString("EventOptions.Event.lbl.txt"));
        m_lblEvent.setDisplayedMnemonic((bundle.getString("EventOptions.Event.lbl.mnem")).charAt(0));
        m_lblEvent.setLabelFor(m_cmbEvent);


        /** Setup Event Listeners **/
        listenForDataChangesTo(m_cmbSoftware);
        listenForDataChangesTo(m_cmbService);
        listenForDataChangesTo(m_cmbListener);
        listenForDataChangesTo(m_cmbEvent);


        /** Set the panel size **/
        Dimension dim = new Dimension(510, 300);
        this.setPreferredSize(dim);

    } /* initialize() */





    /**
     * Layout the widgets for this panel using GridBagLayout.
     *
     */
    protected void layoutWidgets()
    {
        GridBagConstraints constraints;

        JPanel pnlData = this;
        // The grid has two columns. Labels sit in column 0 at natural width with a 10-pixel gap to
        // their right. Combo boxes sit in column 1 and take all extra width.
        pnlData.setLayout(new GridBagLayout());
        int iGrid = 0;

        /**  Software Component **/

        constraints =
            new GridBagConstraints(
                0,
                iGrid,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10),
                0,
                0);
        pnlData.add(m_lblSoftware, constraints);

        constraints =
            new GridBagConstraints(
                1,
                iGrid,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0),
                0,
                0);
        // The row index is incremented after the constraints are built, so it only moves the next
        // row; the combo box still lands on its label's row.
        ++iGrid;
        pnlData.add(m_cmbSoftware, constraints);


        /**  Service Component **/

        constraints =
            new GridBagConstraints(
                0,
                iGrid,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10),
                0,
                0);
        pnlData.add(m_lblService, constraints);

        constraints =
            new GridBagConstraints(
                1,
                iGrid,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0),
                0,
                0);
        ++iGrid;
        pnlData.add(m_cmbService, constraints);



        /**  Listener Component **/

        constraints =
            new GridBagConstraints(
                0,
                iGrid,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10),
                0,
                0);
        pnlData.add(m_lblListener, constraints);

        constraints =
            new GridBagConstraints(
                1,
                iGrid,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0),
                0,
                0);
        ++iGrid;
        pnlData.add(m_cmbListener, constraints);

        /**  Event **/

        constraints =
            new GridBagConstraints(
                0,
                iGrid,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10),
                0,
                0);
        pnlData.add(m_lblEvent, constraints);

        constraints =
            new GridBagConstraints(
                1,
                iGrid,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0),
                0,
                0);
        ++iGrid;
        pnlData.add(m_cmbEvent, constraints);

        // This filler panel spans both columns and has weighty 1.0, so it takes the remaining
        // height and keeps the four rows at the top.
        JPanel tmpPll = new JPanel();
        constraints =
            new GridBagConstraints(
                0,
                iGrid,
                2,
                2,
                1.0,
                1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0),
                0,
                0);
        ++iGrid;
        pnlData.add(tmpPll, constraints);
    } /* layoutWidgets() */


    //---------------------------------------------------------------------
    // C R O S S    F U N C T I O N S
    //---------------------------------------------------------------------
    /**
     * Populates the <I>store</I> (or simulated metadata) with the software
     * components read from the default repository.
     *
     * @throws MdException Thrown if data could not be populated.
     */
    public void populateStore() throws MdException
    {
        // The query runs once; later calls return here until the populated flag is reset.
        if (isStorePopulated())
        {
            return;
        }

        // Make sure we have the metadata of the object
        if (m_Metadata.isNewObject())
        {
            MetadataUtil.getMetadataAllDepths(m_Metadata, null, null, "", 8);
        }

        // Query for the software components together with their software trees
        CMetadata oRoot = Workspace.getWorkspace().getDefaultRepository();
        // The template asks for Id, Name, Desc and the SoftwareTrees association of each matching
        // component. cSoftwareAction walks those trees to find services.
        String szXML = new String("<XMLSELECT Search=\"SoftwareComponent[@ClassIdentifier='ABC1234567890']\"/>");
	szXML += "<TEMPLATES>";
        szXML += "<SoftwareComponent Id=\"\" Name=\"\" Desc=\"\"><SoftwareTrees/>";
	szXML += "</SoftwareComponent>";
        szXML += "</TEMPLATES>";

        // The list is cleared before the query. If the query throws, setStorePopulated is never
        // reached, so the next call queries again.
        m_Components  = null;

        boolean oldGoToServer = m_Metadata.getObjectStore().getIsGoToServerForMetadata();
        boolean goToServer = false;

        // goToServer is false at this point, so this block always runs. The store reads from the
        // server while the subset query runs, and gets back its previous setting afterwards.
        if (!goToServer)
        {
            // Read the components from the server
            m_Metadata.getObjectStore().setIsGotToServerForMetadata(!goToServer);

            m_Components =
                MetadataUtil.getMetadataObjectsSubset((MdObjectStore) m_Metadata.getObjectStore(),
                                                       oRoot.getFQID(),
                                                       "SoftwareComponent",
                                                       8588,
                                                       szXML);
            m_Metadata.getObjectStore().setIsGotToServerForMetadata(oldGoToServer);
        }
        goToServer = oldGoToServer;
        setStorePopulated(true);
    } /* populateStore() */


    /**
     * Moves data from the <I>store</I> (or simulated metadata) to the view.
     * 
     *
     */
    public void moveDataToView() throws MdException
    {
        //don't fire any change events
        setListeningForChanges(false);

        // look for event properties in metadata
	m_Properties = m_Metadata.getProperties();
	// Only the four roles are kept. If a role occurs more than once, the last property wins. A
	// field set by an earlier call keeps its value unless the role is found again.
	for (int i = 0; i < m_Properties.size(); i++) {
	    Property property = (Property) m_Properties.get(i);
	    String propRole = property.getPropertyRole(); 
	    if (propRole.equals("SoftwareComponent"))
		m_oSoftware = property;
	    else if (propRole.equals("ServiceComponent"))
		m_oService = property;
	    else if (propRole.equals("ListenerType"))
		m_oListener = property;
	    else if (propRole.equals("Event"))
		m_oEvent = property;
	}

	// Put data into combo box
        populateComboBox(m_Components, m_cmbSoftware);

	// Components are matched by name against the saved property's Name, which moveDataToStore sets
	// to the component name. If several share that name, the last one is selected.
	if (m_oSoftware != null) {
	    // get the previously selected choice matching the software property
            for (int i = 0; i < m_Components.size(); i++) {
                SoftwareComponent oSwc = (SoftwareComponent)m_Components.get(i);
		String compName = oSwc.getName(); 
		if (compName.equals(m_oSoftware.getName())) 
                    m_cmbSoftware.setSelectedItem(oSwc);
            }
	}

        // Change events stay off while the boxes are filled and selected above, and resume only
        // here.
        setListeningForChanges(true);
    } /* moveDataToView() */

    /**
     * Move data from the class to the metadata.
     * @throws MdException if the data cannot be populated
     * @see #moveDataToView
     */
    public void moveDataToStore() throws MdException
    {
	// Every property of the object is removed, not only the four roles rebuilt below, so any other
	// property it held is gone after saving. m_Properties must already have been loaded by
	// moveDataToView, or this throws.
	m_Properties.removeAllElements();

	MdObjectFactory mdObj = Workspace.getWorkspace().getMdObjectFactory();
	// With an empty software box, a component without event broker services or a service without
	// registered events, nothing is rebuilt, and the object is left with no properties at all.
	if (m_cmbSoftware.getItemCount() > 0 && m_cmbService.getSelectedItem() != null
		&& m_cmbEvent.getSelectedItem() != null) {
	    Event oEvent = (Event)m_cmbEvent.getSelectedItem();
            SoftwareComponent oSwc = (SoftwareComponent)m_cmbSoftware.getSelectedItem();
            ServiceComponent oSwcr = (ServiceComponent)m_cmbService.getSelectedItem();
            String listener = (String)m_cmbListener.getSelectedItem();
 
	    // EventName property
            Property property = (Property)MdObjectFactory.createComplexMetadataObject
	         ((MdObjectStore) m_Metadata.getObjectStore(), oEvent.getName(),
	          "Property", m_Metadata.getRepositoryID());

	    // Name is what moveDataToView and the service action compare against the listed items, so
	    // it must equal the source object's name for a saved choice to be selected again.
	    property.setPropertyName(oEvent.getName());
	    property.setName(oEvent.getName());
	    property.setDesc(oEvent.getDesc());
            property.setPropertyRole("Event");

            // A single String property type with SQL type 12 (java.sql.Types.VARCHAR) is created
            // once and becomes the owning type of all four properties. The later setSQLType calls
            // set the same value on that same object.
            PropertyType ptypeRef = (PropertyType)mdObj.createComplexMetadataObject
		 ((MdStore)m_Metadata.getObjectStore(), (MdStore)null, "String", 
		    "PropertyType", m_Metadata.getRepositoryID(), (String) null);
            ptypeRef.setSQLType(12);
	    property.setOwningType(ptypeRef);

	    // Event property value must be of the form: evntname=event name
	    String propValue = "evntname=" + oEvent.getName();
	    // Only the default value carries the prefix. For an event named JobEnd the value is
	    // evntname=JobEnd, while Name stays JobEnd, which is what selection matching uses.
	    property.setDefaultValue(propValue);
	    m_Properties.add(property);

	    // SoftwareComponent property
            Property property1 = (Property)MdObjectFactory.createComplexMetadataObject
	         ((MdObjectStore)m_Metadata.getObjectStore(), oSwc.getName(),
	          "Property", m_Metadata.getRepositoryID());

	    property1.setPropertyName(oSwc.getName());
	    property1.setName(oSwc.getName());
	    property1.setDesc(oSwc.getDesc());
            property1.setPropertyRole("SoftwareComponent");

            ptypeRef.setSQLType(12);
	    property1.setOwningType(ptypeRef);

	    // SoftwareComponent property value is the component name
	    property1.setDefaultValue(oSwc.getName());
	    m_Properties.add(property1);

	    // ServiceComponent property
            Property property2 = (Property)MdObjectFactory.createComplexMetadataObject
	         ((MdObjectStore)m_Metadata.getObjectStore(), oSwcr.getName(),
	          "Property", m_Metadata.getRepositoryID());

	    property2.setPropertyName(oSwcr.getName());
	    property2.setName(oSwcr.getName());
	    property2.setDesc(oSwcr.getDesc());
            property2.setPropertyRole("ServiceComponent");

            ptypeRef.setSQLType(12);
	    property2.setOwningType(ptypeRef);

	    // ServiceComponent property value is the component name
	    property2.setDefaultValue(oSwcr.getName());
	    m_Properties.add(property2);

	    // Listener property
            Property property3 = (Property)MdObjectFactory.createComplexMetadataObject
	         ((MdObjectStore)m_Metadata.getObjectStore(), listener,
	          "Property", m_Metadata.getRepositoryID());

	    property3.setPropertyName(listener);
	    property3.setName(listener);
	    property3.setDesc(listener);
            property3.setPropertyRole("ListenerType");

            ptypeRef.setSQLType(12);
	    property3.setOwningType(ptypeRef);

	    // Listener property value is the listener (i.e. HTTP)
	    property3.setDefaultValue(listener);
	    m_Properties.add(property3);

	}
        // The panel is marked unchanged after every call, including when the software box was
        // empty and nothing was written.
        setDataChanged(false);
    } /* moveDataToStore() */


    public boolean validateData()
    {
        // No checks are made; any selection is accepted.
        return true;
    } /* validateData() */

    /**
     * Allows for replacing the metadata object that this panel is editing.
     *
     * @see com.ralnoro.metadata.CMetadata
     * @param oMetadata The metadata object that will be edited.
     * @see #m_Metadata
     */
    public void setMetadataObject(Root oMetadata)
    {
        // Only the reference changes. The role properties found earlier keep their values until
        // moveDataToView runs again.
        m_Metadata = oMetadata;
    } /* setMetadataObject() */

    /**
     * Sets the metadata store.
     *
     * @param objectStore The metadata store.
     */
    public void setStore(MdObjectStore objectStore)
    {
        this.m_objectStore = objectStore;
    } /* setStore() */


    /////////////////////////////////////////////////////////////////////////////
    // 
    // Support methods
    //
    /////////////////////////////////////////////////////////////////////////////

    /**
     * Populate the given ComboBox with the list entries.
     * @param list the contents to be added
     * @param comboBox the ComboBox
     * @see #m_cmbSoftware
     */
    public void populateComboBox(java.util.List list, WAComboBox comboBox)
    {
        // The box is cleared first, so repeated calls replace its items rather than append to
        // them. Items keep list order. A null list throws.
        comboBox.removeAllItems();
        int numItems = list.size();
	for (int i = 0; i < numItems; i ++)
	    comboBox.addItem(list.get(i));
    } /* populateComboBox() */


    /////////////////////////////////////////////////////////////////////////////
    //
    // Initialize action listeners 
    //
    /////////////////////////////////////////////////////////////////////////////

    protected void createActions()
    {
	// Only the software and service actions are created here.
	m_actSoftware = createSoftwareAction();
	m_actService = createServiceAction();
    }

    protected WsAbstractAction createSoftwareAction()
    {
	return new EventOptionsPanel.cSoftwareAction(this);
    }

    protected WsAbstractAction createServiceAction()
    {
	return new EventOptionsPanel.cServiceAction(this);
    }

    /**
     * Refills the service box with the event broker services found in the software trees of the
     * selected component.
     */
    protected static class cSoftwareAction extends WsAbstractAction
    {                           
	private final EventOptionsPanel panel;
	                    
	public cSoftwareAction(EventOptionsPanel panel)
	{                       
            super(bundle, "EventOptions.Software", false);
            this.panel = panel;
	}
  
        public void actionPerformed(ActionEvent actionevent)
        {                                         
	    try {
                // Services attached to a software component
                panel.m_Services = new Vector();

                // When the software box is empty, the service list is reset but the service box
                // keeps its items.
                if (panel.m_cmbSoftware.getItemAt(0) != null) {
                    SoftwareComponent oSwc = (SoftwareComponent)panel.m_cmbSoftware.getSelectedItem();

                    // Get each of the trees for this SW component
                    List treeBag = oSwc.getSoftwareTrees();
		    
                    for (int i=0; i < treeBag.size(); i++) {
                        Tree tree = (Tree)treeBag.get(i);

                        List  compBag = tree.getMembers();
                        for (int j=0; j < compBag.size(); j++) {
                            // Tree members must be DeployedComponents or the cast throws. Members
                            // that are not ServiceComponents are skipped.
                            DeployedComponent depcomp = (DeployedComponent)compBag.get(j);
                            if (depcomp instanceof ServiceComponent) { 
                                ServiceComponent serv = (ServiceComponent)depcomp; 

                                java.util.List serviceTypeBag = serv.getServiceTypes();
                                for (int k = 0; k < serviceTypeBag.size(); k++) {
                                    // A service is added once for each event broker service type
                                    // it has, so a service with two such types is listed twice.
                                    ServiceType  serviceType = (ServiceType)serviceTypeBag.get(k); 
                                    
				    // only event broker services are used with events
                                    if (serviceType.getInterfaceName().equals
                                            ("com.ralnoro.services.events.broker.EventBrokerServiceInterface"))
                                        panel.m_Services.add(serv);
                                }
                            } 
                        } 
                    } 
		    
		    // Put data into service combo box
                    panel.populateComboBox(panel.m_Services, panel.m_cmbService);

                    // Matching is by name against the saved property's Name. If several services
                    // match, the last one is selected.
                    if (panel.m_oService != null) {
			// get the previously selected choice matching the service property
                        for (int i = 0; i < panel.m_Services.size(); i++) {
                            ServiceComponent serv = (ServiceComponent)panel.m_Services.get(i);
			    String compName = serv.getName(); 
			    if (compName.equals(panel.m_oService.getName())) 
                                panel.m_cmbService.setSelectedItem(serv);
                        }
                    }
                }
            } catch (MdException mdException) {
                // actionPerformed cannot throw the checked MdException, so the error is shown to
                // the user instead. The boxes keep whatever was filled before the failure.
                MessageUtil.displayMetadataExceptionMessage(mdException, "Accessing");
            } 
	}                           
    }                           

    /**
     * Refills the listener and event boxes from the selected service's init processes and
     * registered events.
     */
    protected static class cServiceAction extends WsAbstractAction
    {                           
	private final EventOptionsPanel panel;
	                    
	public cServiceAction(EventOptionsPanel panel)
	{                       
            super(bundle, "EventOptions.Service", false);
            this.panel = panel;
	}
  
        public void actionPerformed(ActionEvent actionevent)
        {                                         
            try {
                // HTTP listeners of the service's init processes and events registered
		// with the service
                panel.m_Listeners = new Vector();
                panel.m_Events = new Vector();

                if (panel.m_cmbService.getItemAt(0) != null) {
                    ServiceComponent selectedService = (ServiceComponent)panel.m_cmbService.getSelectedItem();

                    // Get the init processes for this service
                    List initBag = selectedService.getInitProcesses();
		    
                    for (int j = 0; j < initBag.size(); j++) {
                        Transformation tf = (Transformation)initBag.get(j);

		        // Get the sources of this transformation
		        List sourceBag = tf.getTransformationSources(); 
		        for (int k = 0; k < sourceBag.size(); k++) {
                            // Sources must be PropertySets or the cast throws. The role string
                            // itself is listed, so the box holds "HTTP" once for every HTTP source
                            // of every init process.
                            PropertySet ps = (PropertySet)sourceBag.get(k);

                            // Keep only HTTP listeners
                            if (ps.getSetRole().equals("HTTP"))
                                panel.m_Listeners.add(ps.getSetRole());
                        }
                    }
		    
		    // Put data into listener combo box
                    panel.populateComboBox(panel.m_Listeners, panel.m_cmbListener);

                    if (panel.m_oListener != null) {
			// get the previously selected choice matching the listener property
		        for (int i = 0; i < panel.m_Listeners.size(); i++) 
                        {
			    // Listeners are matched as plain strings, the same string moveDataToStore writes
			    // as the property name.
			    String compName = (String)panel.m_Listeners.get(i); 
			    if (compName.equals(panel.m_oListener.getName())) 
		                panel.m_cmbListener.setSelectedItem(compName);
		        }
                    }

                    // Get the events this service will respond to
                    List eventBag = selectedService.getRegisteredEvents();

                    for (int j = 0; j < eventBag.size(); j++) {
                        Event evnt = (Event)eventBag.get(j);
                        // Events are listed unfiltered, in the order the service returns them.
                        panel.m_Events.add(evnt);
                    }
		    
		    // Put data into event combo box
                    panel.populateComboBox(panel.m_Events, panel.m_cmbEvent);

                    if (panel.m_oEvent != null) {
			// get the previously selected choice matching the event property
		        for (int i = 0; i < panel.m_Events.size(); i++) 
                        {
			    Event evnt = (Event)panel.m_Events.get(i);

			    String compName = evnt.getName(); 
			    // Matching uses the property Name, which holds the bare event name, not the
			    // evntname= default value.
			    if (compName.equals(panel.m_oEvent.getName())) 
		                panel.m_cmbEvent.setSelectedItem(evnt);
		        }
                    }
                }
            } catch (MdException mdException) {
                MessageUtil.displayMetadataExceptionMessage(mdException, "Accessing");
            } 
        }
    }
}
