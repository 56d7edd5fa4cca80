/*
 * Base panel for DBMS connection panels that keeps a border flag, the current workspace and a
 * fixed "_TEMPWA" libref, and whose validation and data exchange report success by default. Its
 * makeProperty helper needs the panel to sit inside a WAWizardDialog: it reads the object store
 * from the wizard's "OBJECTSTORE" data, adds or updates a Property on the given library, and makes
 * that property the wizard's master object.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;

/**
 * Base class for all DBMS connection panels
 *
 **/
public class DBMSConnectPanel extends WAPanel
{
    /******************************************************************
    *   Member Variables
    *******************************************************************/
    static WAdminResource bundle = new WAdminResource(
        DBMSConnectPanel.class);
    protected boolean      m_fBorder = false;
    protected Workspace    m_workspace;
    protected String       m_strLibRef;

    /**************************************************************
    *   Constructors
    **************************************************************/
    /**
    *   constructor
    */
    public DBMSConnectPanel(boolean fBorder)
    {
        m_fBorder = fBorder;
        m_workspace = Workspace.getWorkspace();
        // Every panel starts with the same libref "_TEMPWA" until something changes it.
        m_strLibRef = new String ("_TEMPWA");
    }

    /**
    *   Validates the data on this panel
    */
    public boolean validateData()
    {
        // Always succeeds here; any checks come from other code.
        return true;
    }

    /**
    *   moves data between the panel and the data of the control
    */
    public boolean doDataExchange(boolean fValidate) throws MdException
    {
        // Always succeeds and exchanges no data.
        return true;
    }

    /**
    *   creates the library property described by nvp (name, property name, value),
    *   or updates its value if it already exists and update is set
    */
    protected void makeProperty(SASLibrary lib, boolean update, ArrayList nvp, String scId)
    {
        try {
            Property prop=null;
            // The top-level ancestor must be a WAWizardDialog; if it is not, or anything later
            // fails, the exception is printed and swallowed, so the caller gets no signal.
            WAWizardDialog wizDlg= (WAWizardDialog) this.getTopLevelAncestor();
            MdObjectStore myOMR = (MdObjectStore) wizDlg.getWizardData("OBJECTSTORE");
              
            // nvp must hold at least three Strings: index 0 is the metadata object name used for
            // matching, index 1 the property name, and index 2 the default value.
            String nv = (String)nvp.get(0);
            String type = (String)nvp.get(1);
            String value = (String)nvp.get(2);
              
            // Without update a new Property is created without first looking for one with the same
            // name.
            if (!update) {
                prop = (Property)MdObjectFactory.createComplexMetadataObject(myOMR,
                    nv, "Property", scId);
                prop.setDefaultValue(value);
                prop.setPropertyName(type);
                lib.getProperties().add(prop);
            }
            else {
                AssociationList property = lib.getProperties();
                boolean found = false;
                int i = 0;
                // Linear scan that matches on the object name (nvp[0]), not the property name;
                // only the first match is updated, and only its default value changes.
                while( i < property.size() ) {
                    prop = (Property)property.get(i);
                    if ( prop.getName().equals(nv) ) {
                        prop.setDefaultValue(value);
                        found = true;
                        break;
                    }
                    i++;
                }
                // With no match, the update path falls back to the same creation steps as the
                // non-update path.
                if ( !found ) {
                    prop = (Property)MdObjectFactory.createComplexMetadataObject(myOMR,
                        nv, "Property", scId);
                    prop.setDefaultValue(value);
                    prop.setPropertyName(type);
                    lib.getProperties().add(prop);
                }
            }
            // prop is whichever property was created or updated last.
            wizDlg.setMasterObject(prop);    
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds no path parameters by default.
     */
    public String getPathParams() {
        return "";
    }

}
