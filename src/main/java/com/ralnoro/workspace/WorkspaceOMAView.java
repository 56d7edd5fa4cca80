package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;

/**
 * Base of the property views of the metadata types: a subclass named
 * <code>&lt;MetadataType&gt;View</code> builds the tabs of the type in {@link #createView()},
 * working on the view's object {@link #m_metadata}; {@link WsViewFactory} finds the class by the
 * object's type. The base view has no tabs.
 */
public class WorkspaceOMAView extends WsOMAView
{
    /** Application default naming whether the advanced tabs are shown. */
    public static final String SHOW_ADVANCED_TABS_PROPERTY = "Workspace.ShowAdvancedTabs";

    public WorkspaceOMAView()
    {
    }

    /** Makes the tabs of the view; subclasses build their own group. */
    public WAPropertyTabGroup createView()
    {
        return super.createView();
    }

    /** True unless the user turned the advanced tabs off in the application defaults. */
    public boolean getShouldShowAdvancedTabs()
    {
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        return defaults == null || defaults.getPropertyBoolean(SHOW_ADVANCED_TABS_PROPERTY, true);
    }

    /**
     * Adds the tab that shows who may read and change the object. The repository stand-in keeps
     * no access controls, so there is nothing to show and no tab is added.
     */
    protected void addAuthorizationTab(WAPropertyTabGroup tabGroup, CMetadata metadata)
    {
    }
}
