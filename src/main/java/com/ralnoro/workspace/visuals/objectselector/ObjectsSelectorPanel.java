package com.ralnoro.workspace.visuals.objectselector;

import java.awt.BorderLayout;
import java.util.List;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

/**
 * Lets the user pick repository objects of one type from the repository trees and answers
 * them as {@link SimpleObject}s. The tree and list are those of the application's selector
 * panel ({@link com.ralnoro.wadmin.visuals.ObjectsSelectorPanel}), which this panel hosts: it
 * returns the objects with their identity, and fills its tree the first time it is shown when
 * the owner does not load it with <code>doDataExchange(false)</code>.
 */
public class ObjectsSelectorPanel extends WAPropertyTab
{
    /** Mode: select tables. */
    public static final int SELECT_TABLES = 2;
    /** Mode: select columns of tables. */
    public static final int SELECT_COLUMNS = 4;

    private final com.ralnoro.wadmin.visuals.ObjectsSelectorPanel m_pnlSelector;
    private final MdObjectStore m_storeReturned;
    private final String m_sMetadataType;
    private UserContextInterface m_userContext;
    private boolean m_bLoaded = false;

    /**
     * A selector of the objects of a mode, for a user.
     * @param userContext the user the repositories are browsed for
     * @param iMode SELECT_TABLES or SELECT_COLUMNS
     */
    public ObjectsSelectorPanel(UserContextInterface userContext, int iMode)
    {
        this(iMode == SELECT_TABLES ? "PhysicalTable" : "Column", null);
        m_userContext = userContext;
    }

    /**
     * A selector of objects of a type.
     * @param sType the metadata type; "Table" stands for physical tables
     * @param sDescription text shown above the tree, or null
     */
    public ObjectsSelectorPanel(String sType, String sDescription)
    {
        super(new BorderLayout());
        m_sMetadataType = "Table".equals(sType) ? "PhysicalTable" : sType;
        m_storeReturned = Workspace.getWorkspace().getMdObjectFactory()
                          .createObjectStore(null, "ObjectsSelectorPanel.Returned");
        m_pnlSelector = new com.ralnoro.wadmin.visuals.ObjectsSelectorPanel(m_sMetadataType, sDescription);
        m_pnlSelector.setReturnedObjectsStore(m_storeReturned);
        m_pnlSelector.setReturnExistingObjects(true);
        add(m_pnlSelector, BorderLayout.CENTER);
    }

    /** @return the user the panel was made for, or null */
    public UserContextInterface getUserContext()
    {
        return m_userContext;
    }

    /** @return the metadata type the user selects */
    public String getMetadataType()
    {
        return m_sMetadataType;
    }

    /** How many objects the user must choose (validateData checks it). */
    public void setMinSelectionCount(int iMin)
    {
        m_pnlSelector.setMinSelectionCount(iMin);
    }

    /**
     * @return the objects in the list of chosen objects now, in list order; empty when the
     *         objects cannot be read
     */
    public SimpleObject[] getSelectedObjects()
    {
        try
        {
            m_pnlSelector.moveDataToStore();
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            return new SimpleObject[0];
        }
        List objects = m_pnlSelector.getSelectedObjects();
        if (objects == null)
            return new SimpleObject[0];
        SimpleObject[] result = new SimpleObject[objects.size()];
        for (int i = 0; i < result.length; i++)
        {
            CMetadata md = (CMetadata) objects.get(i);
            String type = md.getCMetadataType();
            result[i] = new SimpleObjectImpl(md.getName(), md.getFQID(), type,
                                             "PhysicalTable".equals(type) ? "Table" : type);
        }
        return result;
    }

    // ------------------------------------------------------------------ data life cycle

    /** Fills the tree when the panel is first shown, unless the owner loaded it already. */
    public void addNotify()
    {
        super.addNotify();
        if (!m_bLoaded)
        {
            try
            {
                doDataExchange(false);
            }
            catch (MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");
            }
        }
    }

    public boolean doDataExchange(boolean bFromView) throws MdException
    {
        if (!bFromView)
            m_bLoaded = true;
        return m_pnlSelector.doDataExchange(bFromView);
    }

    public boolean validateData()
    {
        return m_pnlSelector.validateData();
    }

    public void moveDataToStore() throws MdException
    {
        m_pnlSelector.moveDataToStore();
    }

    public void moveDataToView() throws MdException
    {
        m_bLoaded = true;
        m_pnlSelector.moveDataToView();
    }

    public void onNext()
    {
        m_pnlSelector.onNext();
    }

    public void onBack()
    {
        m_pnlSelector.onBack();
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_pnlSelector.setEditable(bEditable);
    }

    public void saveSettingsAndCleanUp()
    {
        m_pnlSelector.saveSettingsAndCleanUp();
        m_storeReturned.dispose();
        super.saveSettingsAndCleanUp();
    }
}
