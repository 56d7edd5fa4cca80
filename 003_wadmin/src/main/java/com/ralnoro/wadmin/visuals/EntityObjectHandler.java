/*
 * Wraps one attribute descriptor for editing. The constructor parses the descriptor's
 * configuration XML into a DOM document, stores the tag name, then calls setupHandler, which
 * copies the required, visible and modifiable flags from the descriptor. Callers read these flags,
 * check input with validateInputValue, and look up existing values in a map keyed by the
 * descriptor. Because setupHandler runs inside this constructor, a subclass override runs before
 * the subclass's own field initializers.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.workspace.WAdminResource;

import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public abstract class EntityObjectHandler  {
    protected static final String TAGNAME_STRING="String"; //$NON-NLS-1$
    protected static final String TAGNAME_INTEGER="Integer"; //$NON-NLS-1$
    protected static final String TAGNAME_FLOAT="Float"; //$NON-NLS-1$
    protected static final String TAGNAME_COLUMN="Column"; //$NON-NLS-1$

    /**
     * Null when the descriptor's configuration XML is null or empty, so subclasses must check it
     * before reading.
     */
    protected Document m_docConfig;
    private AttributeDescriptor m_attributeDescriptor;
	private boolean m_fIsRequired = false;
	private boolean m_fIsVisible = true;
	private boolean m_fIsModifiable = true;
	private String m_tagName;
    /**
     * Package-private and not assigned in this class, so it stays false unless a subclass or a
     * class in this package sets it.
     */
    boolean m_fIsEntryEditable = false;

	private static WAdminResource bundle = new WAdminResource( com.ralnoro.wadmin.visuals.EntityObjectHandler.class );
	
    public EntityObjectHandler(AttributeDescriptor ad, String strTagName) throws MdException {
		super();
		
		m_attributeDescriptor = ad;
		String configXML = ad.getConfigurationXML();
		if (configXML != null && configXML.length() > 0) {
		    m_docConfig = MetadataUtil.parseXML(configXML);
		} else {
		    m_docConfig = null;
		}
		m_tagName = strTagName;
		
		// Called last so that m_attributeDescriptor is already set when setupHandler or an
		// override reads it.
		setupHandler();
	}
	
	public String getTagName() {
		return m_tagName;
	}

	protected void setupHandler() {
		m_fIsModifiable = m_attributeDescriptor.isModifiable();
		m_fIsVisible = m_attributeDescriptor.isVisible();
		m_fIsRequired = m_attributeDescriptor.isRequired();
	}
	
    public boolean fIsModifiable() {
        return m_fIsModifiable;
    }

    public boolean fIsVisible() {
        return m_fIsVisible;
    }
    
    public boolean fIsRequired() {
        return m_fIsRequired;
    }
    
    public boolean fIsEntryEditable() {
        return m_fIsEntryEditable;
    }
    
    /**
     * @return an error message if a required value is missing, otherwise null
     */
    public String validateInputValue(Object newValue) {
        String ret = null;   // return value (null = it's OK)
        if (m_fIsRequired) {
            // For a required attribute, null or "" yields the message, while any non-empty text
            // such as "0" passes.
            if ((newValue == null) || (newValue.toString().length() == 0)) {
                ret = bundle.getString( "MacroUserOptionsTable.OptionRequired.msg.txt" ); //$NON-NLS-1$
            }
        }
        
        return ret;
    }
    
    /**
     * If there is a rule (return values) defined for this property type
     * this will return them.
     * 
     * The Object being accessed is a String.
     * 
     * @return List of String values that can be assigned to this property
     */    
    public List getValidValues() {
    	// The base handler returns null, meaning no fixed list of values; subclasses may override
    	// this.
    	return null;
    }
    
    public String getDefaultValue() {
        // Calls toString on the descriptor's default directly, so the descriptor must have a
        // non-null default.
        return m_attributeDescriptor.getDefault().toString();
    }

    public String getExistingValue(HashMap htExisting) {
        // The map must be keyed by AttributeDescriptor; with no entry for this descriptor the
        // result is null, otherwise it is that Property's default value.
        return (htExisting.get( m_attributeDescriptor ) == null) ? 
            null :
            ((Property)htExisting.get(m_attributeDescriptor)).getDefaultValue();
    }
    
    public Property getExistingProperty(HashMap htExisting) {
        return (htExisting.get( m_attributeDescriptor ) == null) ? 
            null : (Property)htExisting.get(m_attributeDescriptor);
    }
    
    /**
     * @return the m_attributeDescriptor
     */
    public AttributeDescriptor getAttributeDescriptor() {
        return m_attributeDescriptor;
    }

}
