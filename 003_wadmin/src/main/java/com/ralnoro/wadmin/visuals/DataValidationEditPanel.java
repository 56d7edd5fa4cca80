package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPanel;

import java.util.List;

/**
 * Base class for the data validation edit panels. Each panel
 * builds a row of values from its view components.
 */
abstract public class DataValidationEditPanel  extends WAPanel
{
    /**
     * Builds the row from the panel's current view components. The Invalid Values panel returns
     * null after a metadata read error, so callers must allow for null.
     */
    abstract public List getRow();

    /**
     * Loading shows the row in the view; saving stores nothing, since the row is read with getRow.
     * @return True
     */
    public boolean doDataExchange(boolean storeDataCommand)
        throws MdException 
    {return super.doDataExchange(storeDataCommand);}

    /**
     * A means of having one chance to validate the data in the fields
     * one more time before the dialog data is pulled back in by the
     * notebook. Default implementation accepts the data.
     * @return True
     */
    public boolean validateData(){return true;}

    
}
