package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A node that can hold objects of different types
 */
 
public class MultiInventoryTreeNode extends InventoryTreeNode
{
	// List of types to add objects to
	protected ArrayList m_alTypes = new ArrayList();		// The types I add
	/**
	 * These three lists are parallel: index i in each belongs to the same type. Missing selects
	 * are stored as null so the indexes stay aligned.
	 */
	protected ArrayList m_alAddXMLSelects = new ArrayList();
	protected ArrayList m_alRemoveXMLSelects = new ArrayList();
	
	
  
	/**
	 * Create a multi-inventory node
	 * @param name the name of the single instance of this node 
	 * @param iconResource the icon resource of this node
	 */
	public MultiInventoryTreeNode(String name, String iconResource)
	{
		// The type is left empty here. The real type is set per entry before each call into the
		// superclass.
		super(name, "", iconResource);
		
		// Allow no new
		m_actNew.setEnabled(false);
	}
	
	
	//*******************************************************************
	/**
	 * Add a type at init time
	 */
	public void addType(String type)
	{
		addType(type, null, null);
	}
	

	//*******************************************************************
	/**
	 * Add a type at init time
	 */
	public void addType(String type, String addXMLSelect)
	{
		addType(type, addXMLSelect, null);
	}
	
	
	//*******************************************************************
	/**
	 * Add a type at init time
	 */
	public void addType(String type, String addXMLSelect, String removeXMLSelect)
	{
		// All three lists are appended together. Adding to only one would shift every later index.
		m_alTypes.add(type);
		m_alAddXMLSelects.add(addXMLSelect);
		m_alRemoveXMLSelects.add(removeXMLSelect);
	}
	
  
	//*******************************************************************
	public boolean isValidParentFor(CMetadata obj)
    {
       // Go through all my types
       obj.getCMetadataType();
       
       int i, iUpper = m_alTypes.size();
       
       // The inherited fields are set to entry i before each superclass check. After a match they
       // hold the matching entry; when none matches they hold the last entry. With no types added,
       // the answer is always false.
       for (i = 0; i < iUpper; i++)
       {
			// If our current type fits, return valid
			m_sType 				= (String) m_alTypes.get(i);
			m_sAddXMLSelect 		= (String) m_alAddXMLSelects.get(i);
			m_sRemoveXMLSelect 		= (String) m_alRemoveXMLSelects.get(i);
			
			if (super.isValidParentFor(obj))
			{
				return true;
			}
       }
       
       // none fit - return not valid
      
       return false;
    } // isValidParentFor

               
	//*******************************************************************
    public void addChildren()
    {
       // Go through all my types
       
       int i, iUpper = m_alTypes.size();
    
       // The superclass runs once per type, each time with the fields set to that type. Afterwards
       // the fields hold the last type added.
       for (i = 0; i < iUpper; i++)
       {
			m_sType 					= (String) m_alTypes.get(i);
			m_sAddXMLSelect 			= (String) m_alAddXMLSelects.get(i);
			m_sRemoveXMLSelect 			= (String) m_alRemoveXMLSelects.get(i);
		   
			super.addChildren();  // Adds all children of the correct sub-type
      }
     
    } // addChildren
       
    
	/**
     * Determine if an object vector contains a certain object by testing the semantics (FQID)
     */
    private static boolean tempContains(Vector v, CMetadata obj)
    {
		// Elements are compared by FQID, not identity, so distinct objects for the same metadata
		// count as equal. Every element must be a CMetadata.
		int i, iUpper = v.size();
	
		for (i = 0; i < iUpper; i++)
		{
			if (((CMetadata)v.get(i)).getFQID().equals(obj.getFQID()))
			{
	    			return true;
			}
		} // for

		return false;
    } // tempContains 
    
    
} // class MultiInventoryTreeNode
