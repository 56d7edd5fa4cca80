package com.ralnoro.wadmin.visuals;

/**
 * Properties of a folder of the newer trees (004 DefaultFolderNode.onProperties): a folder is a
 * group (a Tree), so it shows the group's tabs.
 */
public class FolderPropertiesView extends GroupView
{
}
