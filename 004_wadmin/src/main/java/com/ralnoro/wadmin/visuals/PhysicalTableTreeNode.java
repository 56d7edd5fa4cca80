package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.model.tree.TempLogicalObjectNode;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Tree node for Physical Table objects.
 */

public class PhysicalTableTreeNode extends TempLogicalObjectNode
{
	  // resource bundle
	  private static WAdminResource bundle = 
	      new WAdminResource(class$("com.ralnoro.wadmin.visuals.PhysicalTableTreeNode"));

	  /**
	   * Default icon for table objects.
	   */
	  private static Icon NORMAL_ICON =
		  WAdminResource.getTypeIcon("PhysicalTable", true);
	  
	  /**
	   * Parameters icon for table objects.
	   */
	  private static Icon PARAMS_ICON =
			  bundle.getImageIcon("PhysicalTableTreeNode.PhysicalTableParameter.image");

	  /**
	   * ViewData action
	   */
	  protected WsAbstractAction m_actViewData = createViewDataAction();  
	  
	  /**
	   * Impact Analysis action
	   */
	  protected WsAbstractAction m_actImpactAnalysis;  
	  
	  /**
	   * Reverse impact Analysis action
	   */
	  protected WsAbstractAction m_actReverseImpactAnalysis;  
	  
	  /**
	   * DisplayLibrary action
	   */
	  protected WsAbstractAction m_actDisplayLibrary = createDisplayLibraryAction();  
	  
	  /**
	   * DisplayTableStatistics action
	   */
	  protected WsAbstractAction m_actDisplayTableStatistics;  
	  
	  /**
	   * ViewStatistics action
	   */
	  protected WsAbstractAction m_actViewStatistics;  
	  
 /**
  * Creates Physical Table tree node.
  * @param oTable source object for tree node.
  */
 public PhysicalTableTreeNode( Root oTable)
 {
    // Field initializers for m_actViewData and m_actDisplayLibrary run after this call returns, so
    // those two actions exist before the three created below.
    super(oTable);
    m_actImpactAnalysis = createImpactAnalysisAction();
    m_actReverseImpactAnalysis = createReverseImpactAnalysisAction();
    m_actViewStatistics = createViewStatisticsAction();
    // Setting the icon opens a metadata object store, so building a node performs a metadata read.
    updateIcon();

 }
 /**
  * Creates the context menu for this node.
  * @param bundle Resource bundle.
  * @return Context menu for the Physical Table node.
  */
 public JPopupMenu getPopupMenu( WAdminResource bundle)
 {
    // Table-specific items are appended after whatever the base class menu already holds.
    javax.swing.JPopupMenu menuPopup = super.getPopupMenu( bundle);
    menuPopup.add( new JMenuItem( m_actViewData));
    menuPopup.add( new JMenuItem( m_actViewStatistics));
    menuPopup.add( new JMenuItem( m_actDisplayLibrary));
    menuPopup.addSeparator();
    menuPopup.add( new JMenuItem( m_actImpactAnalysis));
    menuPopup.add( new JMenuItem( m_actReverseImpactAnalysis));

    return menuPopup;
 }
 /**
  * Updates the state of the menu options if/when an WA editor is opened for this object.
  * @param active Indicates if and WA editor is active for this object.
  */
 public void updateWorkspaceUIComponents( boolean active)
 {
    super.updateWorkspaceUIComponents( active);
    m_actViewData.setActive( active);
    m_actViewStatistics.setActive( active);
    m_actDisplayLibrary.setActive( active);
    m_actImpactAnalysis.setActive( active);
    m_actReverseImpactAnalysis.setActive( active);
 }
 
 /**
  * Action handler for the "View data" pop-up menu item.
  */
 public void onViewData()
 {
    // The view class is resolved on first use and cached in a static field shared by every node.
    WsViewFactory.showView( m_oMetadata, (viewDataViewClass == null) ? (viewDataViewClass = class$("com.ralnoro.wadmin.viewdata2.ViewDataView")) : viewDataViewClass);
 }
 
 /**
  * Action handler for the "View Statistics" pop-up menu item.
  */
 public void onViewStatistics()
 {
    WsViewFactory.showView( m_oMetadata, (tableStatisticsViewClass == null) ? (tableStatisticsViewClass = class$("com.ralnoro.wadmin.visuals.TableStatisticsView")) : tableStatisticsViewClass);
 }
 
 /**
  * Updates the metadata
  */
 public void updateMetadata( CMetadata oMetadata)
 {
    // The icon is recomputed from m_oMetadata after the base class handles the new metadata.
    super.updateMetadata( oMetadata);    
    updateIcon();
 }

 /**
  * Update the icon, as necessary
  */
 protected void updateIcon()
 {
    // if parameterized object, use the parameterized icon
    setIcon(getDecoratedIcon());
 }
 
 /**
  * Returns the normal icon for table objects or the decorated
  * version if the table object is parameterized
  * 
  * @return  Icon instance to be used by the tree.
  */
 private Icon getDecoratedIcon()
 {
	 // NORMAL_ICON is the fallback; any read failure below is reported to the user and the plain
	 // icon is returned.
	 Icon icon = NORMAL_ICON;
	 try
	 {
		 	MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
		 	MdObjectStore store = factory.createObjectStore();
	     // The inner finally disposes the store whether or not the table could be read; the table
	     // object is used only inside this block.
	     try
	     {
	         PhysicalTable table = (PhysicalTable)factory.createComplexMetadataObject(store, m_oMetadata);
	

	         ParametersModel parmModel =  new ParametersModel(table);
	         
	         if (parmModel.isParameterizedObject())
	        	 icon = PARAMS_ICON;
	        	
	        }
	        catch (MdException me)
	        {
	          MessageUtil.displayMetadataExceptionMessage( me, "Reading");
	        }
	        finally
	        {
	          store.dispose();
	        }
	      }
	    catch (RemoteException re3) 
	        { 
			// Reached when obtaining the factory or creating the store fails remotely; the normal
			// icon is still returned.
			Workspace.handleRemoteException( re3); 
	        }
	 return icon;
 }
 /**
  * Shows Impact Analysis with respect to this object.
  */
 public void showImpactAnalysis( boolean bForward)
 {
    // The finally block restores the default cursor on every path, including the early return for
    // a reused view.
    Workspace.getWorkspace().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
    try
    {
       MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
       MdObjectStore store = factory.createObjectStore();
       try
       {
          PhysicalTable oRoot = (PhysicalTable) Workspace.getMdFactory().createComplexMetadataObject( store, m_oMetadata);
          ImpactAnalysisOMAView view = findImpactAnalysisView( oRoot, bForward);
          if ( view != null)
          {
             // dispose the store used to get the PhysicalTable object
             oRoot.getObjectStore().dispose();
             // reuse existing view
             WsViewFactory.showExistingView( view);
             return;
          }
          // The store behind oRoot stays open here because the new view keeps working with oRoot.
          view = new ImpactAnalysisOMAView( oRoot, bForward); //need to dispose this object store
          //register the view with the oRoot.
          WsViewFactory.attachViewToFrame( oRoot, view, new WASplittablePropertyFrame( oRoot, ""));
       }
       catch ( RemoteException reInner)
       {
          store.dispose();
          throw reInner;
       }
    }
    catch ( RemoteException re)
    {
       Workspace.handleRemoteException( re);
    }
    finally
    {
        Workspace.getWorkspace().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
    }
 }

  /**
   * Looks for an existing Impact Analysis view for this object.
   * No views are tracked, so this always returns null.
   */
  private ImpactAnalysisOMAView findImpactAnalysisView( PhysicalTable oTable, boolean bForward)
  {
     return null;
  }
 /**
  * Action handler for the "Display Library" pop-up menu item.
  */
 public void onDisplayLibrary()
 {
    try
    {
       Workspace.getWorkspace();
       MdFactory factory = Workspace.getMdFactory();
       MdObjectStore store = factory.createObjectStore();
       try
       {
          Root oRoot = (Root)factory.createComplexMetadataObject( store, m_oMetadata);
          // The cast requires m_oMetadata to describe a PhysicalTable; any other type throws
          // ClassCastException.
          SASLibraryServerDialog dlg = new SASLibraryServerDialog( (PhysicalTable) oRoot);
          dlg.show();
       }
       finally
       {
          // Disposed as soon as show() returns, on success or failure.
          store.dispose();
       }
    }
    catch (RemoteException re2)
    {
       Workspace.handleRemoteException( re2);
    }
 }

  /**
  * Creates View Data action.
  */
 protected WsAbstractAction createViewDataAction()
 {
    // Called from a field initializer, so an override runs before the subclass's own fields are
    // initialized and must not rely on them.
    return new cViewDataAction();
 }
 
 /**
  * Creates ViewStatistics action.
  */
 protected WsAbstractAction createViewStatisticsAction()
 {
    return new cViewStatisticsAction();
 }
  
 /**
  * Creates Impact Analysis action.
  */
 protected WsAbstractAction createImpactAnalysisAction()
 {
    return new cImpactAnalysisAction();
 }
 
 /**
  * Creates Reverse Impact Analysis action.
  */
 protected WsAbstractAction createReverseImpactAnalysisAction()
 {
    return new cReverseImpactAnalysisAction();
 }
  
 /**
  * Creates Display Library action.
  */
 protected WsAbstractAction createDisplayLibraryAction()
 {
    // Also called from a field initializer; the same restriction on overrides applies.
    return new cDisplayLibraryAction();
 }
 

 /**
   * <P>ViewDataAction, triggered when the user pick the "View data" item
   * in the pop-up menu.</P>
   */
  protected class cViewDataAction extends WsAbstractAction
  {

    /**
     * Creates ViewDataAction.
     */
    public cViewDataAction()
    {
      super( bundle, "Tree.PopupMenu.ViewData");
      setMenuSupportId( "viewdata");
      setHidable(true);      
    }
    /**
     * Calls helper method to handle the action.
     * @param e Action event.
     */
    public void actionPerformed( ActionEvent e)
    {
      // Delegates to the node's public handler so a subclass can change the behavior by overriding
      // onViewData.
      onViewData();
    }
  }
  /**
   * <P>ViewStatisticsAction, triggered when the user pick the "View Table Statistics" item
   * in the pop-up menu.</P>
   */
  protected class cViewStatisticsAction extends WsAbstractAction
  {

    /**
     * Creates ViewStatisticsAction.
     */
    public cViewStatisticsAction()
    {
      super( bundle, "PhysicalTableTreeNode.ViewStatistics");
      setMenuSupportId( "viewtablestatistics");
      setHidable(true);
    }
    /**
     * Calls helper method to handle the action.
     * @param e Action event.
     */
    public void actionPerformed( ActionEvent e)
    {
      onViewStatistics();
    }
  }
  
  /**
   * <P>ImpactAnalysisAction, triggered when the user pick the "Impact Analysis" item
   * in the pop-up menu.</P>
   */
  protected class cImpactAnalysisAction extends WsAbstractAction
  {

    /**
     * Creates ImpactAnalysisAction.
     */
    public cImpactAnalysisAction()
    {
      super( bundle, "Tree.PopupMenu.Impact", true);
      setMenuSupportId( "impactanalysis");
      setHidable(true);      
    }
    /**
     * Calls helper method to handle the action.
     * @param e Action event.
     */
    public void actionPerformed( ActionEvent e)
    {
      showImpactAnalysis( true);
    }
  }
  
  /**
   * <P>ReverseImpactAnalysisAction, triggered when the user pick the "Reverse Impact Analysis" item
   * in the pop-up menu.</P>
   */
  protected class cReverseImpactAnalysisAction extends WsAbstractAction
  {

    /**
     * Creates ReverseImpactAnalysisAction.
     */
    public cReverseImpactAnalysisAction()
    {
      super( bundle, "Tree.PopupMenu.ReverseImpact", true);
      setMenuSupportId( "reverseimpactanalysis");
      setHidable(true);      
    }

    /**
     * Calls helper method to handle the action.
     * @param e Action event.
     */
    public void actionPerformed( ActionEvent e)
    {
      // False selects reverse impact analysis; the forward action passes true.
      showImpactAnalysis( false);
    }
  }

  /**
   * <P>DisplayLibraryAction, triggered when the user pick the "Display Library" item
   * in the pop-up menu.</P>
   */
  protected class cDisplayLibraryAction extends WsAbstractAction
  {

    /**
     * Creates DisplayLibraryAction.
     */
    public cDisplayLibraryAction()
    {
      super( bundle, "PhysicalTableTreeNode.DisplayLibrary");
      setMenuSupportId( "displaylibrary");
      setHidable(true);      
    }
    /**
     * Calls helper method to handle the action.
     * @param e Action event.
     */
    public void actionPerformed( ActionEvent e)
    {
      onDisplayLibrary();
    }
  }
  
  
  
  /*
   * Cached class objects of the views opened from this node
   */
  private static Class viewDataViewClass;
  /**
   * Filled lazily by onViewData and onViewStatistics and kept for the life of the class.
   */
  private static Class tableStatisticsViewClass;
  
  /**
   * Return the Java class corresponding to a class name String
   */
  static Class class$ ( String className )
  {
    try 
    { 
      return Class.forName( className ); 
    }
    catch ( ClassNotFoundException cnfe )
    { 
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( cnfe ); 
    }

  } 
}
