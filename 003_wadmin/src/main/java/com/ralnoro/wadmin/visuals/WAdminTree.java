/*
 * Subclasses WorkspaceTree without adding or overriding any member.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WorkspaceTree;

public class WAdminTree extends WorkspaceTree
{

}
