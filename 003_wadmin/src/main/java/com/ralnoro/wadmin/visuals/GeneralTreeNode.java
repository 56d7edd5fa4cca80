/*
 * Tree node that passes its metadata object straight to WsDataTreeNode and adds nothing else.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.WsDataTreeNode;

public class GeneralTreeNode extends WsDataTreeNode
{
	public GeneralTreeNode( CMetadata oData )
	{
		super( oData );
	}
}
