/*
 * Wraps one OLAP physical resource, either a measure or a hierarchy, as a leaf node of a data
 * source tree, and derives its node type tag, display text, title and URL from that item. The
 * constructor checks the item, sets the type and user object and forbids children, and the getters
 * then cast the stored user object back. Display text is the resource label unless a property
 * enables caption-based labels, which convertName reformats.
 */
package com.ralnoro.apps.citation.view.tbeans.model.data;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.physical.PhysicalResource;

import java.util.StringTokenizer;

public class CubeComponentNode extends DataSourceComponentNode {

	/**
	 * Read once when the class loads, with true passed as the fallback, so changing the property
	 * later has no effect.
	 */
	private static final boolean _MAKE_ROW_PHYSICAL_LABEL_USER_FRIENDLY = PropertyHelper.getPropertyAsBool( "wrs.make.cube.label.user.friendly", true ); //$NON-NLS-1$


	CubeComponentNode( OlapItem cubeComponent ) throws CitationIQException {
		if( !( cubeComponent instanceof PhysicalResource ) ) {
			throw new IllegalArgumentException( "cubeResource must be of type PhysicalResource" ); //$NON-NLS-1$
		}
		// getNodeType turns a MetadataException into a CitationIQException, so a failed metadata
		// lookup aborts construction before the user object is set.
		String nodeType = getNodeType( cubeComponent );
		setNodeType( nodeType );
		setUserObject( cubeComponent );
		setAllowsChildren( false );
	}


	OlapItem getUserObjectAsOlapItem() {
		return (OlapItem)getUserObject(); 
	}

	PhysicalResource getUserObjectAsPhysicalResource() {
		return (PhysicalResource)getUserObject(); 
	}


	public String getText() {
		return getIQNormalizedCubeItemLabel( getUserObjectAsPhysicalResource() );
	}
	
	
	/**
	 * Example: a measure caption "TOTAL_SALES_AMT" becomes "Total Sales Amt". Other resource
	 * types, or a caption lookup that throws, fall back to the plain label.
	 */
	public static String getIQNormalizedCubeItemLabel( PhysicalResource physicalResource ) {
		String text = physicalResource.getLabel();
		if( _MAKE_ROW_PHYSICAL_LABEL_USER_FRIENDLY ) {
			// measures and hierarchies use their caption, made user friendly
			try {
				if( physicalResource instanceof Measure ) {
					Measure measure = (Measure)physicalResource;
					return convertName( measure.getMeasureCaption(), -1, true, true );
				}
				else if( physicalResource instanceof Hierarchy ) {
					Hierarchy hierarchy = (Hierarchy)physicalResource;
					return convertName( hierarchy.getHierarchyCaption(), -1, true, true );
				}
			}
			catch( MetadataException me ) {
				return text;
			}
		}
		return text;
	}


	public String getTitle() {
		return getUserObjectAsPhysicalResource().getDescription();
	}

	
	private static String getNodeType( OlapItem olapItem ) throws CitationIQException {
		try {
			if( olapItem.isInMeasureDimension() ) {
				return "<measure  >"; //$NON-NLS-1$
			}
			else {
				String dimensionName = olapItem.getDimensionName();
				// For dimension "Time" this gives "<hierarchy>LEVELS:[Time]".
				return "<hierarchy>LEVELS:[" + dimensionName + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		catch( MetadataException me ) {
			throw new CitationIQException( me, 3 );
		}
	}

	
	public String getURL() {
		try {
			OlapItem olapItem = getUserObjectAsOlapItem();
			return getResourceIdentifier( olapItem );
		}
		catch( Exception me ) {
			SessionScopeManager.getLogWOSession( this ).log( 30000, me );
			return null;
		}
	}


	/**
	 * Converts a measure or cube hierarchy name to a user friendly name
	 * @param  name                name to convert.
	 * @param  lengthLimit         limit the rendered length of the name.
	 * @param  initCap             capitalize the first letter of each word.
	 * @param  replaceUnderscores  replace _ with ' ' 
	 * @return the converted name.
	 */	
	private static String convertName( String name, int lengthLimit, boolean initCap, boolean replaceUnderscores ) {
		String newName = name;
		if( replaceUnderscores ) {
			newName = newName.replace( '_', ' ' );
		}
		if( initCap ) {
			newName = newName.toLowerCase();
			StringTokenizer tokenizer = new StringTokenizer( newName, " ", false ); //$NON-NLS-1$
			String newNewName = ""; //$NON-NLS-1$
			while( tokenizer.hasMoreTokens() ) {
				String word = tokenizer.nextToken();
				// The tokenizer never returns empty tokens, so substring(0, 1) always has a
				// character; runs of spaces collapse to one.
				word = word.substring( 0, 1 ).toUpperCase() + word.substring(1);
				newNewName = newNewName + word;
				if( tokenizer.hasMoreTokens() ) {
					newNewName = newNewName + " "; //$NON-NLS-1$
				}
			}
			newName = newNewName;
		}
		// Both callers pass -1, which skips truncation.
		if( lengthLimit > 0 ) {
			int maxSize = Math.min( lengthLimit, newName.length() );
			newName = newName.substring( 0, maxSize );
		}
		return newName;
	}
}
