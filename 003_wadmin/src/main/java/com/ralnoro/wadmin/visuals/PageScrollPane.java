package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsFlatButton;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.ScrollPaneLayout;

/**  PageScrollPane.java
  *
  *  This class provides a scrollpane with paging buttons for a Pageable
  *  component.
  */
public class PageScrollPane extends JScrollPane
{
  private static WAdminResource bundle = new WAdminResource(PageScrollPane.class);

  private Pageable m_Pageable;
  private JPanel m_pnlLowerRightCornerComp;
  private WsFlatButton m_btnUp;
  private WsFlatButton m_btnDown;
  private UpAction m_UpAction;
  private DownAction m_DownAction;

  /**
    * Constructor for PageScrollPane; the component must implement Pageable.
    */
  public PageScrollPane( Component comp )
  {
    super( comp );
    // The component must implement Pageable, or this cast throws ClassCastException.
    m_Pageable = (Pageable) comp;

    initialize();
  }

  /**
    * initialize PageScrollPane.
    */
  private void initialize()
  {
    // Initialize actions
    m_DownAction = new DownAction( this );
    m_UpAction   = new UpAction( this );
    // Paging starts on the first page, so Up begins disabled. Down stays enabled until the first
    // page change event updates it.
    m_UpAction.setEnabled( false );

    // Alt+PageUp and Alt+PageDown work anywhere in the focused window, not only when this pane has
    // focus.
    getInputMap( WHEN_IN_FOCUSED_WINDOW )
      .put( KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_UP, InputEvent.ALT_MASK ), "PageUp" );
    getInputMap( WHEN_IN_FOCUSED_WINDOW )
      .put( KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_DOWN, InputEvent.ALT_MASK ), "PageDown" );
    getActionMap().put( "PageUp", m_UpAction );
    getActionMap().put( "PageDown", m_DownAction );

    // Initialize buttons
    m_btnUp   = (WsFlatButton) WsUIUtilities.createFlatToolButton( m_UpAction );
    m_btnDown = (WsFlatButton) WsUIUtilities.createFlatToolButton( m_DownAction );
    // Both buttons stay hidden until paging is needed, and the custom layout leaves the scroll bar
    // alone while they are hidden.
    m_btnUp.setVisible( false );
    m_btnDown.setVisible( false );
    m_pnlLowerRightCornerComp = new JPanel();
    m_pnlLowerRightCornerComp.setLayout( new GridLayout( 2, 1 ) );
    m_pnlLowerRightCornerComp.add( m_btnUp );
    m_pnlLowerRightCornerComp.add( m_btnDown );
    setCorner( ScrollPaneConstants.LOWER_RIGHT_CORNER, m_pnlLowerRightCornerComp );
    // Set after the buttons exist, because the layout reads their visibility.
    setLayout( new CustomScrollPaneLayout( this ) );

    // Registered last, so the first event finds the actions and buttons already built.
    m_Pageable.addPageChangeListener( new cPageChangeListener() );
  }

  /**
    * Update enable/disable state of actions
    */
  private void updateActions()
  {
    m_DownAction.setEnabled( !m_Pageable.isAtLastPage() );
    m_UpAction.setEnabled( !m_Pageable.isAtFirstPage() );
  }

  /**
    * Update visibility of paging buttons
    */
  private void updateButtonVisibility()
  {
    // Only make the buttons visible when paging if required
    if( !m_Pageable.isAtFirstPage() || !m_Pageable.isAtLastPage() )
    {
      // XXX Note: The vertical scroll bar policy must be set, or else when the 
      // XXX vsb becomes visible the scroll pane will recompute its layout during 
      // XXX the validation process and display both the vsb and the paging buttons 
      // XXX at the same time.
      setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
      // Nothing here hides the buttons again or resets the scroll bar policy once paging has been
      // shown.
      m_btnDown.setVisible( true );
      m_btnUp.setVisible( true );
    }
  }

  /**
    * Property change listener for page change events
    */
  protected class cPageChangeListener implements PropertyChangeListener
  {
    /**
      * Calls up the actions and button updating functions
      *
      * @param  evt  the event to handle
      */
    public void propertyChange( PropertyChangeEvent evt )
    {
      // Events whose current page number is 0 or less leave the actions and buttons unchanged.
      if( m_Pageable.getCurrentPageNumber() > 0 )
      {
        updateActions();
        updateButtonVisibility();
        // A new page is shown from its top.
        getVerticalScrollBar().setValue( 0 );
      }
    }
  }

  /**
    * Action to move down one page
    */
  protected static class DownAction extends WsAbstractAction
  {
    private final PageScrollPane scrollPane;

    public DownAction( PageScrollPane scrollPane )
    {
      super( bundle, "PageScrollPane.PageDown", 18 );
      this.scrollPane = scrollPane;
    }

    /**
      * Action performed method, scrolls to the next (down) page
      */
    public void actionPerformed( ActionEvent event )
    {
      JInternalFrame frame;

      // Both the selected frame and the workspace show a wait cursor while the page loads on the
      // event thread.
      frame = Workspace.getWorkspace().getDesktopWindowHandle().getSelectedFrame();
      if( frame != null ) 
        frame.setCursor( java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
      Workspace.getWorkspace().setCursor( java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

      scrollPane.m_Pageable.nextPage();

      if( frame != null ) 
        frame.setCursor( java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
      Workspace.getWorkspace().setCursor( java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
    }
  }

  /**
    * Action to move up one page
    */
  protected static class UpAction extends WsAbstractAction
  {
    private final PageScrollPane scrollPane;

    public UpAction( PageScrollPane scrollPane )
    {
      super( bundle, "PageScrollPane.PageUp", 18 );
      this.scrollPane = scrollPane;
    }

    /**
      * Action performed method, scrolls to the previous (up) page
      */
    public void actionPerformed( ActionEvent event )
    {
      JInternalFrame frame;

      frame = Workspace.getWorkspace().getDesktopWindowHandle().getSelectedFrame();
      if( frame != null ) 
        frame.setCursor( java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
      Workspace.getWorkspace().setCursor( java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

      scrollPane.m_Pageable.previousPage();

      if( frame != null ) 
        frame.setCursor( java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
      Workspace.getWorkspace().setCursor( java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
    }
  }

  /**
    * A custom scroll pane layout, which makes space for the paging buttons when needed
    */
  protected static class CustomScrollPaneLayout extends ScrollPaneLayout
  {
    private final PageScrollPane scrollPane;

    /**
      * Constructor for CustomScrollPaneLayout.
      *
      * @param  scrollPane  reference to the parent PageScrollPane object
      */
    protected CustomScrollPaneLayout( PageScrollPane scrollPane )
    {
      this.scrollPane = scrollPane;
    }

    /**
      * The layout container method
      *
      * @param  parent  the parent component to layout
      */
    public void layoutContainer( Container parent )
    {
      // The base layout runs first; adjusting before it would have the adjustment overwritten.
      super.layoutContainer( parent );
      adjustForButtonsPanel();
    }

    /**
      * Adjust the components to accommodate the paging buttons, currently
      * this removes space from the vsb and puts it in the corner area
      */
    private void adjustForButtonsPanel()
    {
      Rectangle vsbRect;
      Rectangle cornerRect;
      int heightDiff;

      // The adjustment applies only when both paging buttons are visible.
      if( !( scrollPane.m_btnUp.isVisible() && scrollPane.m_btnDown.isVisible() ) )
        return;

      // Get size needed for relayout, doubled when the hsb is not shown
      heightDiff = hsb.getPreferredSize().height;
      // The two-row button grid needs two scroll-bar heights. When the horizontal bar is visible,
      // the corner already has one, so one more is taken. Example: a preferred height of 16 gives
      // 16 with the bar shown, 32 without it.
      if( !hsb.isVisible() )
        heightDiff *= 2;

      // Re-position and reduce vsb
      vsbRect = vsb.getBounds();
      // Example: a vertical bar at y=0 with height 200 and heightDiff 32 becomes height 168.
      vsbRect.height -= heightDiff;
      vsb.setBounds( vsbRect );

      // Re-position and expand the corner area to accommodate bottom buttons
      cornerRect = lowerRight.getBounds();
      // The corner starts where the shortened bar ends, so in the example it sits at y=168 and
      // grows by 32.
      cornerRect.y = vsbRect.y + vsbRect.height;
      cornerRect.height += heightDiff;
      lowerRight.setBounds( cornerRect );
    }
  }

}
