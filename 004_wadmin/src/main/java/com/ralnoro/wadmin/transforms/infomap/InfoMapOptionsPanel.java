/*
 * Edits two options of a metadata object, an information map name and a path, kept as properties
 * in the PropertySet whose role matches InfoMapHandler.PROPERTYSET_ROLE_OPTION. The expected order
 * is populateStore to fetch the PropertySets, moveDataToView to fill the text fields, validateData
 * to check them, and then moveDataToStore to write them back. moveDataToView and moveDataToStore
 * set two baseline strings that hasDataChanged compares with the current trimmed field text, and a
 * store call does nothing when neither field differs. The path field is filled by a browse dialog
 * whose chosen tree is turned into a slash-separated path.
 */
package com.ralnoro.wadmin.transforms.infomap;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.GroupSelectorDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The InfoMapOptionsPanel is a simple, generic screen that is configured
 * only with Information Map Name and Information Map Path options.</p> 
 * <br>
 * <br> 
 */
public class InfoMapOptionsPanel extends WAPanel {
    
    /**
     * Labels, mnemonics and messages below are all looked up in this one resource bundle.
     */
    private static WAdminResource bundle = new WAdminResource(
            InfoMapFiltersPanel.class);
    
    /** The metadata object used to populate the attributes of the panel. */
    protected Root m_metadata = null;	
	
    /** The Information Map name panel. */
    private JPanel _namePanel = null;
    /** The Information Map name display label. */
    private JLabel m_lblInfoMapName = null;
	/** The Information Map name field. */
    private WATextField m_txtInfoMapName = null;	
	/** The Information Map path display label. */
    private JLabel m_lblInfoMapPath = null;
	/** The Information Map path field. */
    private WATextField m_txtInfoMapPath = null;
	/** The Information Map custom trees browse action. */
    private WsAbstractAction m_actBrowse = null;

	/** The Information Map custom trees browse button. */
    private JButton m_browseBtn = null;
    
    /**
     * Baselines used by hasDataChanged. They start empty, so a panel that never loaded values
     * counts as unchanged while both fields are empty.
     */
    private String _oldInfoMapNameValue = "";
    private String _oldInfoMapPathValue = "";
    
	/**
     * Constructs an InfoMapOptionsPanel.
     */
	public InfoMapOptionsPanel(CMetadata metaObject) {
        // The cast requires the passed object to be a Root; any other CMetadata type throws
        // ClassCastException here.
        m_metadata = (Root) metaObject;
		// initialize must run first, because layoutWidgets adds _namePanel, which initialize
		// creates; in the other order it would still be null.
		initialize();
		layoutWidgets();
	}
	
	/**
     * Initializes the panel's attributes.
     */
	public void initialize() {
		// Create actions.
		createActions();
		
		// Create the Information Map Name label and text field.
        m_lblInfoMapName = new JLabel(bundle.getString(
        		"InfoMapOptionsPanel.Label.InfoMapName.txt"));
        // Only the first character of the mnemonic resource string is used.
        m_lblInfoMapName.setDisplayedMnemonic(bundle.getString(
        		"InfoMapOptionsPanel.Label.InfoMapName.mnem").charAt(0));
        m_txtInfoMapName = new WATextField();
        // The name field accepts at most 50 characters.
        m_txtInfoMapName.setMaxCharacters(50);
        m_lblInfoMapName.setLabelFor(m_txtInfoMapName);

		// Create the Information Map Path label and text field.
        m_lblInfoMapPath = new JLabel(bundle.getString(
        		"InfoMapOptionsPanel.Label.InfoMapPath.txt"));
        m_lblInfoMapPath.setDisplayedMnemonic(bundle.getString(
        		"InfoMapOptionsPanel.Label.InfoMapPath.mnem").charAt(0));
        m_txtInfoMapPath = new WATextField();
        m_txtInfoMapPath.setBehavior(2);
        m_lblInfoMapPath.setLabelFor(m_txtInfoMapPath);
        
		// Both labels and fields must already exist here, since this method places them in the
		// grid.
		createNamePanelNew();
    }
	
	/**
	 * Creates the actions for the panel.
	 */
	protected void createActions() {
		m_actBrowse = new BrowseAction();
	}
	
    /**
     * Creates the panel with the Name and Path labels, fields and the browse button.
     */
    private void createNamePanelNew() {
        GridBagLayout gridBagLayout = new GridBagLayout();
        _namePanel = new JPanel(gridBagLayout);

        // The button is built from the browse action, so pressing it runs
        // BrowseAction.actionPerformed.
        m_browseBtn = WsUIUtilities.createTextButton(m_actBrowse);
		m_lblInfoMapPath.setDisplayedMnemonic(bundle.getString(
			"InfoMapOptionsPanel.Label.InfoMapPath.mnem").charAt(0));
        
        // Layout all the components.
        _namePanel.add(m_lblInfoMapName, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
        // Name row is row 0; the field gets weightx 1.0 so it takes any extra width while the
        // label keeps its preferred size.
        _namePanel.add(m_txtInfoMapName, new GridBagConstraints(
                1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0, 0));
        
        _namePanel.add(m_lblInfoMapPath, new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
        // Path row is row 1, with the browse button in column 2 next to the path field.
        _namePanel.add(m_txtInfoMapPath, new GridBagConstraints(
        		1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0, 0));

        _namePanel.add(m_browseBtn, new GridBagConstraints(
                2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0, 0));
        
    }
	    
	/**
     * Adds the panel to the pane.
     */
    protected void layoutWidgets() {
    	// NORTH keeps the grid at its preferred height at the top instead of stretching it over
    	// the panel.
    	setLayout(new BorderLayout());
        add(_namePanel, BorderLayout.NORTH);
    }
    
	/**
	 * Validates the data entered by the user.  Returns true if all data is valid,
	 * and false if the data is invalid.
	 */
	public boolean validateData() {
		
		// Values are trimmed, so a field holding only spaces counts as empty.
		String name = m_txtInfoMapName.getText().trim();
		if (name.length() == 0) {
			// Checks stop at the first empty field, so the user sees at most one message per call.
			JOptionPane.showMessageDialog(this, 
					bundle.getString("InfoMapOptionsPanel.NoInfoMapName.msg.txt"), 
					bundle.getString("InfoMapOptionsPanel.EnterValue.msg.txt"), JOptionPane.INFORMATION_MESSAGE);
			m_txtInfoMapName.requestFocus();
			return false;
		}
		
		String path = m_txtInfoMapPath.getText().trim();
		if (path.length() == 0) {
			JOptionPane.showMessageDialog(this, 
					bundle.getString("InfoMapOptionsPanel.NoInfoMapPath.msg.txt"), 
					bundle.getString("InfoMapOptionsPanel.SelectPath.msg.txt"), JOptionPane.INFORMATION_MESSAGE);
			// Focus goes to the browse button rather than the path field, since the path is
			// normally filled through the browse dialog.
			m_browseBtn.requestFocus();
			return false;
		}
		
		return true;
	}
	    
//  ----------------------------------
//      -------- AbstractPanel Methods ------------------------------------------------
//  ----------------------------------
    
    /**
     * Populates the data store with the PropertySets of the metadata object.<p>
     * If the data store has already been populated for this instance, this method simply
     * returns without doing anything.<p>
     * 
     */
    public void populateStore() throws MdException, RemoteException {		
		// A second call on the same instance skips the remote fetch; the flag is set only after
		// getMetadataAllDepths returns, so a failed fetch is retried next time.
		if (isStorePopulated()) {
		    return;
		}
		
        List lAssociations = new Vector();
        lAssociations.add("PropertySets");
        // Loads the PropertySets association of the object so moveDataToView and moveDataToStore
        // can read the sets and their properties.
        Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_metadata, 
                null, lAssociations, null, 8, true);
        
		setStorePopulated(true);
    }

	/**
	 * Copies data from the metadata object to the components on the panel,
	 * with change listening suspended while doing so.
	 */
	public void moveDataToView() throws MdException, RemoteException {

		// Listening is off while fields are set programmatically, so these writes are not taken as
		// user edits; it is turned back on at the end.
		setListeningForChanges(false);

		AssociationList alPropertySets = m_metadata.getPropertySets();
		AssociationList allProperties = null;
        for (int i=0; i<alPropertySets.size(); i++) {
            PropertySet propertySet = (PropertySet) alPropertySets.get(i);
            // The role is compared without case, and only the first matching set is read.
            if (propertySet.getSetRole().equalsIgnoreCase(InfoMapHandler.PROPERTYSET_ROLE_OPTION)) {
                allProperties = propertySet.getProperties();
                break;
            }
        }

        // Fields are cleared first, so an object with no option set or no matching property shows
        // empty fields rather than values left from an earlier object.
        m_txtInfoMapName.setText("");
	    m_txtInfoMapPath.setText("");
		
        if (allProperties != null) {
        		Property oProperty;
        		for (int i=0; i<allProperties.size(); i++) {
        			oProperty = (Property)allProperties.get(i);
        			// Property names are trimmed and compared without case. A baseline changes
        			// only when its property is found, so a missing property leaves the previous
        			// baseline in place.
        			if ((oProperty.getName().trim()).equalsIgnoreCase(InfoMapHandler.INFOMAP_NAME)) {
        				_oldInfoMapNameValue = (oProperty.getDefaultValue()).trim();
            		m_txtInfoMapName.setText(_oldInfoMapNameValue);
        			} else if ((oProperty.getName().trim()).equalsIgnoreCase(InfoMapHandler.INFOMAP_PATH)) {
        				_oldInfoMapPathValue = (oProperty.getDefaultValue()).trim();
            		m_txtInfoMapPath.setText(_oldInfoMapPathValue);
        			}
        		}
        }
        
		setListeningForChanges(true);
	}

    /**
     * Moves all the data from the panel to the object.<p>  
     *  
     * @see #validateData
     */
    public void moveDataToStore() throws MdException, RemoteException {

		// Unchanged data means no metadata writes at all, including no creation of the option set.
		if (!hasDataChanged()) {
			return;
		}
		
		String infoMapNameValue = m_txtInfoMapName.getText().trim();		
		String infoMapPathValue = m_txtInfoMapPath.getText().trim();

        PropertySet optionsPropertySet = null;
		// Searches the same way as moveDataToView; the loop resets the variable on each miss so it
		// stays null unless a set with the option role is found.
		AssociationList allPropertySets = m_metadata.getPropertySets(false);
        for (int i=0; i<allPropertySets.size(); i++) {
            optionsPropertySet = (PropertySet) allPropertySets.get(i);
            if (optionsPropertySet.getSetRole().equalsIgnoreCase(InfoMapHandler.PROPERTYSET_ROLE_OPTION)) {
                break;
            }
            optionsPropertySet = null;
        }
        if (optionsPropertySet == null) {
            // No option set exists yet, so a new set is built holding one name property and one
            // path property, each given a String PropertyType.
            optionsPropertySet = (PropertySet)Workspace.getMdFactory().createComplexMetadataObject(
                    (MdObjectStore)m_metadata.getObjectStore(), 
                    InfoMapHandler.PROPERTYSET_ROLE_OPTION,
                    "PropertySet", m_metadata.getRepositoryID());
            optionsPropertySet.setSetRole(InfoMapHandler.PROPERTYSET_ROLE_OPTION);
        		AssociationList allProperties = optionsPropertySet.getProperties();

            Property nameProperty = (Property)Workspace.getMdFactory().createComplexMetadataObject(
                    (MdObjectStore) m_metadata.getObjectStore(), 
            		InfoMapHandler.INFOMAP_NAME, "Property", 
                    m_metadata.getRepositoryID());
            PropertyType namePropertyType = (PropertyType)Workspace.getMdFactory().createComplexMetadataObject(
                    (MdObjectStore)m_metadata.getObjectStore(), 
            		"String", "PropertyType", m_metadata.getRepositoryID());
            // 12 is the java.sql.Types code for VARCHAR, matching the String type name.
            namePropertyType.setSQLType(12);
            nameProperty.setName(InfoMapHandler.INFOMAP_NAME);
            nameProperty.setDefaultValue(infoMapNameValue);
            nameProperty.setOwningType(namePropertyType);

            Property pathProperty = (Property)Workspace.getMdFactory().createComplexMetadataObject(
                    (MdObjectStore) m_metadata.getObjectStore(), 
                    InfoMapHandler.INFOMAP_PATH, "Property", 
                    m_metadata.getRepositoryID());
			PropertyType pathPropertyType = (PropertyType) Workspace.getMdFactory().createComplexMetadataObject(
                    (MdObjectStore) m_metadata.getObjectStore(), 
            		"String", "PropertyType", m_metadata.getRepositoryID());
			pathPropertyType.setSQLType(12);
			pathProperty.setName(InfoMapHandler.INFOMAP_PATH);
			pathProperty.setDefaultValue(infoMapPathValue);
			pathProperty.setOwningType(pathPropertyType);
            
        		allProperties.add(nameProperty);
        		allProperties.add(pathProperty);
            optionsPropertySet.setProperties(allProperties);        		
            // The new set is added to the list and the whole list is set back on the object so the
            // association includes it.
            allPropertySets.add(optionsPropertySet);
            m_metadata.setPropertySets(allPropertySets);
        }
        else {
            // With an existing set, only properties already named as the name or path option are
            // updated; a missing one is not created in this branch.
            AssociationList allProperties = optionsPropertySet.getProperties();
    		int nProperties = allProperties.size();
    		Property oProperty;
    		for (int i = 0; i < nProperties; i++) {
    			oProperty = (Property)allProperties.get(i);
    			if ((oProperty.getName().trim()).equalsIgnoreCase(InfoMapHandler.INFOMAP_NAME)) {
    				oProperty.setDefaultValue(infoMapNameValue);
    			}
    			if ((oProperty.getName().trim()).equalsIgnoreCase(InfoMapHandler.INFOMAP_PATH)) {
    				oProperty.setDefaultValue(infoMapPathValue);
    			}
    		}
        }

		
	   // Moving the baselines to the stored values makes hasDataChanged return false until the
	   // user edits a field again.
	   _oldInfoMapNameValue = infoMapNameValue;
	   _oldInfoMapPathValue = infoMapPathValue;
    }
	
	/**
	 * Returns true if the panel data has changed, and false otherwise.
	 */
	public boolean hasDataChanged() {

		boolean hasDataChanged = false;

		String infoMapNameValue = (m_txtInfoMapName.getText()).trim();		
		String infoMapPathValue = (m_txtInfoMapPath.getText()).trim();

		// Trimmed comparison means adding or removing spaces at either end does not count as a
		// change.
		if (!_oldInfoMapNameValue.equals(infoMapNameValue)) {
			hasDataChanged = true;
		} else if (!_oldInfoMapPathValue.equals(infoMapPathValue)) {
			hasDataChanged = true;
		}

		return hasDataChanged;
	}
	
//  ----------------------------------
//      -------- Inner Classes ------------------------------------------------
//  ----------------------------------
	
	class BrowseAction extends WsAbstractAction {
		public BrowseAction() {
            super(bundle, "InfoMapOptionsPanel.Browse");
		}
	    public void actionPerformed(ActionEvent ae) {
	        GroupSelectorDialog dialog = new GroupSelectorDialog();
	        dialog.show();
	        // Only an OK result changes the path; cancelling leaves the field as it was.
	        if (dialog.getReturnValue() == WAStandardDialog.OK) { 
                Tree selectedTree = dialog.getSelectedTree();
                setCustomTreePath(selectedTree);
	        }
		}  
		/**
		 * Walks from the selected tree up through its parents, putting each name and then a slash
		 * at the front of the buffer. For a tree "Reports" whose parent is "Shared" with no parent
		 * above it, the buffer becomes "/Reports" and then "/Shared/Reports". A null tree skips
		 * the loop, so the field is set to an empty string.
		 */
		protected void setCustomTreePath(Tree m_oTree) {
			StringBuffer sbPath = new StringBuffer();
			String separator = "/";
			if (m_oTree != null) {
				try {
					Tree oTree = m_oTree;
					while (oTree != null) {
						sbPath.insert(0, oTree.getName());
						sbPath.insert(0, separator);
						oTree = oTree.getParentTree();
					}
		        } 
		        catch(MdException e) {
		        		// A metadata error is reported to the user and the method returns early.
		        		MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		        		return;
		        } catch (RemoteException re) {
		            // A remote failure goes to the workspace handler and also returns early.
		            Workspace.handleRemoteException(re);			        
		            return;
		        }
			}
			// The field is not written after an exception, so it never receives a partial path.
			m_txtInfoMapPath.setText(sbPath.toString());
		}
	}

}
