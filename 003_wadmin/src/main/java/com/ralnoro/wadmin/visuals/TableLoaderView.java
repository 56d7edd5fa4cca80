/*
 * Inherits all behavior from WorkspaceOMAView and declares nothing of its own.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WorkspaceOMAView;

public class TableLoaderView extends WorkspaceOMAView {
}
