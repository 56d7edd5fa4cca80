package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * Tree node for an external table that adds view-data and impact-analysis actions to the inherited
 * popup menu.
 */
public class ExternalTableTreeNode extends WsDataTreeNode
{

	/**
	 * These initializers run after the superclass constructor but before the constructor body. A
	 * subclass that overrides a create...Action method runs before its own fields are set.
	 */
	protected WsAbstractAction	 m_actViewData				= createViewDataAction();
	protected WsAbstractAction	 m_actViewRawData		= createViewRawDataAction();
    protected WsAbstractAction m_actImpactAnalysis =
            createImpactAnalysisAction();
    protected WsAbstractAction m_actReverseImpactAnalysis =
            createReverseImpactAnalysisAction();

    private static WAdminResource bundle = new WAdminResource(ExternalTableTreeNode.class);

    /**
	 * ExternalTableTreeNode
	 *
	 * @param metadata
	 */
	public ExternalTableTreeNode( CMetadata metadata )
	{
		super (metadata);
	}

	/**
	 * getPopupMenu
	 *
	 * @param oRes
	 *
	 */
	public JPopupMenu getPopupMenu(WAdminResource oRes)
	{
		// The extra items are appended after the superclass items: the two data actions, a
		// separator, then the two impact actions.
		JPopupMenu pop = super.getPopupMenu(oRes);
		pop.add(m_actViewData);
		pop.add(m_actViewRawData);
        pop.addSeparator();

        pop.add(m_actImpactAnalysis);
        pop.add(m_actReverseImpactAnalysis);
		return pop;
	}

	/**
	 * updateWorkspaceUIComponents
	 *
	 * @param bActive
	 */
	public void updateWorkspaceUIComponents(boolean bActive)
	{
		// All four added actions follow bActive together with the inherited ones.
		super.updateWorkspaceUIComponents(bActive);
		m_actViewData.setActive(bActive);
		m_actViewRawData.setActive(bActive);
		m_actImpactAnalysis.setActive(bActive);
		m_actReverseImpactAnalysis.setActive(bActive);
	}

	public void viewData()
	{
		WsViewFactory.showView(m_oMetadata, ViewDataView.class );
	}

	/**
	 * Private, but still callable from the nested cViewRawDataAction because it belongs to the
	 * same top-level class.
	 */
	private void viewRawData()
	{
		WsViewFactory.showView(m_oMetadata, RawDataView.class );
	}

    /**
     * Opens the impact analysis view for this data table.
     */
    public void showImpactAnalysis(boolean direction)
    {
		Workspace oWkspace = Workspace.getWorkspace();
		// The finally block below resets the cursor to default on every exit path, including the
		// early return and exceptions.
		oWkspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			oWkspace.getMdObjectFactory();
			// A new object store is created on every call and must be disposed if it ends up
			// unused.
			ExternalTable eTab = ( ExternalTable )MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), m_oMetadata);
			// Before we create, check if a matching view is already open. If there is, give it
			// the focus and return.
			ImpactAnalysisOMAView view =
					findImpactAnalysisView(eTab, direction);
			if (view != null)
			{
				// An existing view already covers this table and direction, so the new store is
				// disposed before showing that view.
				eTab.getObjectStore().dispose();
				WsViewFactory.showExistingView(view);
				return;
			}
			// no existing analysis for this direction, create a new one
			ImpactAnalysisOMAView impactview = new ImpactAnalysisOMAView(eTab, direction);
			// The store is not disposed on this path; it stays with eTab, which the new view and
			// frame are built on.
			WsViewFactory.attachViewToFrame( eTab, impactview, new WASplittablePropertyFrame(eTab, ""));
		}
		finally
		{
			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
    }

    /**
     * Finds the view of class ImpactAnalysisOMAView for the given metadata and direction.
     * Returns the view if it already exists, otherwise null.
     * @param metadata the metadata to check.
     * @param direction the forward/reverse impact analysis to find. true
     * means forward impact analysis, false is reverse impact analysis.
     * @return the view if it already exists, otherwise null.
     */
    private ImpactAnalysisOMAView findImpactAnalysisView(
            ExternalTable metadata, boolean direction)
    {
        List viewList = metadata.getViewList();
        int listSize = viewList.size();
        for (int i=0;i<listSize;i++)
        {
			// Only an exact class match counts, so subclasses of ImpactAnalysisOMAView are never
			// reused. An empty view list returns null.
			if (viewList.get(i).getClass().equals(ImpactAnalysisOMAView.class ))
            {
                ImpactAnalysisOMAView view =
                        (ImpactAnalysisOMAView)viewList.get(i);
                // return the view if the direction matches.
                if (view.isForward() == direction)
                    return view;
            }
        }
        // we couldn't find the right view.
        return null;
    }

	/**
	 * createViewDataAction
	 *
	 * @return WsAbstractAction
	 */
	protected WsAbstractAction createViewDataAction()
	{
		return new cViewDataAction(this);
	}

	/**
	 * createViewRawDataAction
	 *
	 * @return WsAbstractAction
	 */
	protected WsAbstractAction createViewRawDataAction()
	{
		return new cViewRawDataAction(this);
	}

    /**
     * Creates and returns the action for the impact analysis.
     * @return the action for the impact analysis.
     */
    protected WsAbstractAction createImpactAnalysisAction()
    {
        return new cImpactAnalysisAction(this);
    }

    /**
     * Creates and returns the action for the reverse impact analysis.
     * @return the action for the reverse impact analysis.
     */
    protected WsAbstractAction createReverseImpactAnalysisAction()
    {
        return new cReverseImpactAnalysisAction(this);
    }

	/**
	 * Each action holds its owning node and calls back to it when triggered.
	 */
	protected static class cViewRawDataAction extends WsAbstractAction
	{
		private final ExternalTableTreeNode owner;

    public cViewRawDataAction( ExternalTableTreeNode owner )
		{
			super(bundle, "Tree.PopupMenu.ViewRawData");
			this.owner = owner;
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			owner.viewRawData();
		}
	}

	protected static class cViewDataAction extends WsAbstractAction
	{
		private final ExternalTableTreeNode owner;
		public cViewDataAction( ExternalTableTreeNode owner )
		{
			super(bundle, "Tree.PopupMenu.ViewData");
			this.owner = owner;
			setMenuSupportId( "viewdata" );
			setHidable(true);
		}

		public void actionPerformed(ActionEvent e)
		{
			owner.viewData();
		}
	}

    /**
     * Menu action for Reverse Impact Analysis.
     */
    protected static class cReverseImpactAnalysisAction extends WsAbstractAction
    {
        private final ExternalTableTreeNode owner;
        public cReverseImpactAnalysisAction(ExternalTableTreeNode owner)
        {
            super(bundle, "Tree.PopupMenu.ReverseImpact");
            this.owner = owner;
            setMenuSupportId("reverseimpactanalysis");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.showImpactAnalysis(false);
        }
    }

    /**
     * Menu action for Impact Analysis.
     */
    protected static class cImpactAnalysisAction extends WsAbstractAction
    {
        private final ExternalTableTreeNode owner;
        public cImpactAnalysisAction(ExternalTableTreeNode owner)
        {
            super(bundle, "Tree.PopupMenu.Impact");
            this.owner = owner;
            setMenuSupportId("impactanalysis");
            setHidable(true);
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.showImpactAnalysis(true);
        }
    }
}
