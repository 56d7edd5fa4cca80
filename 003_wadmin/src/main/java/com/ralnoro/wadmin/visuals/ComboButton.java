/*
 * Shows a split button: a wide button runs a default action, and a narrow arrow button pops up a
 * menu built from a list of option actions. One mouse listener on both buttons sets a visual state
 * held by the panel. Each button's custom border reads that state while painting. Until the mouse
 * is over either button, the facing edges of the two buttons are painted flat in the control
 * colour, so they look like one control. On hover, both buttons show full raised edges.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicBorders;

public class ComboButton extends JPanel
{
	//keys for Action.getValue
	public static final String SHORT_NAME = "ComboButton.SHORT_NAME";
	/**
	 * Optional Action keys read by displayMenu: SHORT_NAME, a String, replaces a menu item's text,
	 * and SHORT_NAME_MNEMONIC, an Integer, replaces its mnemonic; values of other types throw
	 * ClassCastException.
	 */
	public static final String SHORT_NAME_MNEMONIC = "ComboButton.SHORT_NAME_MNEMONIC";
	/**
	 * Values for m_eVisualState. The border tests only for MOUSE_OVER, so any other value paints
	 * like NORMAL.
	 */
	protected static final int NORMAL = 1;
	protected static final int MOUSE_OVER = 2;
	protected static final int COMBO_DISPLAYED = 3;

	protected JButton m_btnDefault;
	protected JButton m_btnOptions;

	protected int				m_eVisualState;
	protected Action			m_actDefault;
	/**
	 * Raw list whose elements displayMenu casts to Action, so any other element throws when the
	 * menu opens.
	 */
	protected ArrayList			m_alOptionActions;
	protected Object			m_callbackObject;

	static WAdminResource bundle = new WAdminResource( ComboButton.class );

//***************************************************************************
// ComboButton
//***************************************************************************
	public ComboButton()
	{
		// Starts with no default action and an empty option list that addOptionAction can grow.
		this( null, new ArrayList() );
	}
	
//***************************************************************************
// ComboButton
//***************************************************************************
	public ComboButton( Action actDefault, ArrayList alOptions )
	{
		// initialize must run first: it creates the two buttons that layoutWidgets adds and
		// setDefaultAction configures, which would otherwise be null.
		initialize();
		layoutWidgets();

		setDefaultAction( actDefault );
		// A null list here makes addOptionAction, removeOptionAction and
		// displayMenu throw NullPointerException until a list is set.
		setOptionActions( alOptions );
	}
	
//***************************************************************************
// setDefaultAction
//***************************************************************************
	public void setDefaultAction( Action actDefault )
	{
		m_actDefault = actDefault;
		// setAction makes the button take its text, icon and enabled state from the action.
		m_btnDefault.setAction( m_actDefault );
		//
		//if a mnemonic key is set assign it to same button
		//
		if ( m_actDefault != null )
		{
			// The cast requires an Integer under MNEMONIC_KEY; a value of another type throws
			// ClassCastException. With a null action, the mnemonic is left as it was.
			Integer mnemonicKey = (Integer)m_actDefault.getValue( Action.MNEMONIC_KEY );
			if ( mnemonicKey != null )
				m_btnDefault.setMnemonic( mnemonicKey.intValue() );
		}
	}
									
//***************************************************************************
// getDefaultAction
//***************************************************************************
	public Action getDefaultAction()
	{
		return m_actDefault;
	}
	
//***************************************************************************
// setOptionActions
//***************************************************************************
	public void setOptionActions( ArrayList alActions )
	{
		// Keeps the caller's list itself, not a copy, so changes the caller later makes to it show
		// up the next time the menu opens.
		m_alOptionActions = alActions;
	}
	
//***************************************************************************
// getOptionActions
//***************************************************************************
	public ArrayList getOptionActions()
	{
		return m_alOptionActions;
	}
	
//***************************************************************************
// addOptionAction
//***************************************************************************
	public void addOptionAction( Action a )
	{
		m_alOptionActions.add( a );
	}
	
//***************************************************************************
// removeOptionAction
//***************************************************************************
	public void removeOptionAction( Action a )
	{
		m_alOptionActions.remove( a );
	}
	
//***************************************************************************
// setVisualState
//***************************************************************************
	protected void setVisualState( int e )
	{
		// Repaints only on a real change; repainting the panel also redraws both buttons and
		// therefore their state-dependent borders.
		if ( e != m_eVisualState )
		{
			m_eVisualState = e;
			repaint();
		}
	}
	
//***************************************************************************
// getVisualState
//***************************************************************************
	protected int getVisualState()
	{
		return m_eVisualState;
	}
	
//***************************************************************************
// setEnabled
//***************************************************************************
	public void setEnabled( boolean b )
	{
		// JPanel does not pass its enabled state to its children, so both buttons are set
		// explicitly.
		super.setEnabled( b );
		m_btnDefault.setEnabled( b );
		m_btnOptions.setEnabled( b );
	}

//***************************************************************************
// displayMenu
//***************************************************************************
	protected void displayMenu()
	{
	   // A fresh popup is built on every open, so it always reflects the current list and the
	   // current values on each action.
	   JPopupMenu menu = new JPopupMenu();
	   int iSize = m_alOptionActions.size();
	   for ( int i = 0; i < iSize; ++i )
	   {
		   Action act = (Action)m_alOptionActions.get( i );
		   // The item takes its text, icon and enabled state from the action; the optional keys
		   // below then override its text and mnemonic.
		   JMenuItem mi = new JMenuItem( act );
		   menu.add( mi );
		   // if we want to use a different name in the menu we can
		   String strName = (String)act.getValue( SHORT_NAME );
		   if ( strName != null )
			   mi.setText( strName );
		   // if we want to use a different mnemonic in the menu we can
		   Integer mnemonicKey = (Integer)act.getValue( SHORT_NAME_MNEMONIC );
		   if ( mnemonicKey != null )
			   mi.setMnemonic( mnemonicKey.intValue() );
		   // if its a default display more prominently
		   Object objDefault = act.getValue( "Default" );
		   // Only Boolean true under the key "Default" makes the item bold; other values are
		   // ignored.
		   if ( objDefault != null && objDefault instanceof Boolean &&
				((Boolean)objDefault).booleanValue() )
			   mi.setFont( mi.getFont().deriveFont( Font.BOLD ) );
	   }
	   // The popup opens at the panel's bottom-left corner, below the whole combo rather than
	   // below the arrow button.
	   menu.show( this, 0, getHeight() );
	}
	
//***************************************************************************
// initialize
//***************************************************************************
	protected void initialize()
	{
		// Starting at NORMAL makes the borders paint the flat facing edges until the mouse first
		// enters.
		m_eVisualState = NORMAL;
		
		// One listener instance serves both buttons, so the state reflects the mouse being over
		// either of them.
		MouseListener listener = createMouseListener();
		m_btnDefault = createDefaultButton( listener );
		m_btnOptions = createOptionsButton( listener );
	}

//***************************************************************************
// layoutWidgets
//***************************************************************************
	protected void layoutWidgets()
	{
		setLayout( new GridBagLayout() );
		
		// The default button has horizontal weight 1.0 and takes all extra width. The options
		// button, with weight 0.0, keeps its preferred width. Both fill the full height.
		add( m_btnDefault,
			 new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
									 GridBagConstraints.CENTER,
									 GridBagConstraints.BOTH,
									 new Insets( 0, 0, 0, 0 ),
									 0, 0 ) );
		add( m_btnOptions,
			 new GridBagConstraints( 1, 0, 1, 1, 0.0, 1.0,
									 GridBagConstraints.CENTER,
									 GridBagConstraints.BOTH,
									 new Insets( 0, 0, 0, 0 ),
									 0, 0 ) );
	}

//***************************************************************************
// createDefaultButton
//***************************************************************************
	protected JButton createDefaultButton( MouseListener listener )
	{
		JButton btn = new JButton();
		// The custom border sits outermost; the MarginBorder inside it turns the button's margin
		// into padding. The flag true marks this as the left button for edge painting.
		btn.setBorder( new CompoundBorder( new cButtonBorder( this, true ), new BasicBorders.MarginBorder() ) );
		// Not default-capable, so this button never becomes the root pane's default button.
		btn.setDefaultCapable( false );
		btn.addMouseListener( listener );
		
		return btn;
	}
	
//***************************************************************************
// createOptionsButton
//***************************************************************************
	protected JButton createOptionsButton( MouseListener listener )
	{
		JButton btn = new JButton( bundle.getImageIcon( "ComboButton.Icon.Arrow.image" ) );
		btn.setToolTipText( bundle.getString( "ComboButton.PulldownToolTip.txt" ) );
		// The one-pixel margin, applied through the inner MarginBorder, keeps the arrow button
		// narrow.
		btn.setMargin( new Insets( 1, 1, 1, 1 ) );
		btn.setBorder( new CompoundBorder( new cButtonBorder( this, false ), new BasicBorders.MarginBorder() ) );
		btn.addMouseListener( listener );
		// Clicking the arrow only opens the menu; an option action runs when its menu item is
		// chosen.
		btn.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				displayMenu();
			}
		});
		
		return btn;
	}
	
//***************************************************************************
// createMouseListener
//***************************************************************************
	protected MouseListener createMouseListener()
	{
		// These protected factory methods let a subclass replace the listener or either button
		// before layoutWidgets places them.
		return new cMouseListener( this );
	}
	
//***************************************************************************
// ButtonBorder class.
//***************************************************************************
	protected static class cButtonBorder extends AbstractBorder
	{
		protected boolean	m_bLeftButton;
		/**
		 * Colours are read from UIManager once, at construction, so an existing border does not
		 * pick up a later look-and-feel change.
		 */
		protected Color		m_clrControl;
		protected Color		m_clrShadow;
		protected Color		m_clrDarkShadow;
		protected Color		m_clrHighlight;
		protected Color		m_clrLightHighlight;
		/**
		 * Owning panel, whose visual state decides how the facing edges are painted.
		 */
		private final ComboButton this$0;
		
		//********************************************************************
		// cButtonBorder
		//********************************************************************
		public cButtonBorder( ComboButton b, boolean bLeftButton )
		{
			this$0 = b;
			m_bLeftButton = bLeftButton;
			m_clrControl = UIManager.getColor( "control" );
			m_clrHighlight = UIManager.getColor( "controlHighlight" );
			m_clrLightHighlight = UIManager.getColor( "controlLtHighlight" );
			m_clrDarkShadow = UIManager.getColor( "controlDkShadow" );
			m_clrShadow = UIManager.getColor( "controlShadow" );
		}

		//********************************************************************
		// paintBorder
		//********************************************************************
		public void paintBorder( Component c, Graphics g, int iX, int iY, int iWidth, int iHeight )
		{
			Color clrOriginal = g.getColor();
			// Translating to the border's origin makes every coordinate below relative to the
			// button. The translation and the colour are undone at the end so later painting with
			// the same Graphics is unaffected.
			g.translate( iX, iY );

			ButtonModel btnModel = ((AbstractButton)c).getModel();
			
			//
			// if the button is pressed, paint button border and shadow
			//
			
			if ( btnModel.isPressed() && btnModel.isArmed() )
			{
				// Pressed and armed means the mouse is still held over the button. Two nested
				// rectangles, dark shadow outside and shadow inside, give a sunken look on all
				// four sides.
				g.setColor( m_clrDarkShadow );
				g.drawRect( 0, 0, iWidth-1, iHeight-1 );
				g.setColor( m_clrShadow );
				g.drawRect( 1, 1, iWidth-3, iHeight-3 );
			}
			
			//
			// button is not pressed, paint border normally
			//
			
			else
			{
				// Raised look: the top two rows get highlights and the bottom two rows get
				// shadows, across the full width in every state.
				g.setColor( m_clrLightHighlight );
				g.drawLine( 0, 0, iWidth-1, 0 );

				g.setColor( m_clrHighlight );
				g.drawLine( 0, 1, iWidth-1, 1 );

				g.setColor( m_clrShadow );
				g.drawLine( 0, iHeight - 2, iWidth-1, iHeight - 2 );

				g.setColor( m_clrDarkShadow );
				g.drawLine( 0, iHeight - 1, iWidth-1, iHeight - 1 );

				// The left button always draws its left edge raised. The right button draws its
				// left edge raised only on mouse over, and otherwise fills it with the control
				// colour. Example: in NORMAL state, the arrow button's two leftmost columns from
				// y=2 to height-3 are control coloured, hiding the seam.
				if ( m_bLeftButton || this$0.getVisualState() == MOUSE_OVER )
				{
					g.setColor( m_clrLightHighlight );
					g.drawLine( 0, 1, 0, iHeight - 2 );

					g.setColor( m_clrHighlight );
					g.drawLine( 1, 2, 1, iHeight - 3 );
				}
				else
				{
					g.setColor( m_clrControl );
					g.drawLine( 0, 2, 0, iHeight - 3 );
					g.drawLine( 1, 2, 1, iHeight - 3 );
				}
				
				// The right edge mirrors the left: the right button always gets its shadow, and
				// the left button gets it only on mouse over.
				if ( ! m_bLeftButton || this$0.getVisualState() == MOUSE_OVER )
				{
					g.setColor( m_clrShadow );
					g.drawLine( iWidth - 2, 1, iWidth - 2, iHeight - 3 );

					g.setColor( m_clrDarkShadow );
					g.drawLine( iWidth - 1, 0, iWidth - 1, iHeight - 2 );
				}
				else
				{
					g.setColor( m_clrControl );
					g.drawLine( iWidth - 2, 2, iWidth - 2, iHeight - 3 );
					g.drawLine( iWidth - 1, 2, iWidth - 1, iHeight - 3 );
				}
			}

			g.translate( -iX, -iY );
			
			g.setColor( clrOriginal );
		}

		//********************************************************************
		// getBorderInsets
		//********************************************************************
		public Insets getBorderInsets( Component c )
		{
			// Two pixels on every side, matching the two-pixel-wide lines painted above, so button
			// content does not overlap the painted edges.
			return new Insets( 2, 2, 2, 2 );
		}

	}
	
//***************************************************************************
// MouseListener class.
//***************************************************************************
	protected static class cMouseListener extends MouseAdapter
	{
		private final ComboButton this$0;

		//********************************************************************
		// cMouseListener
		//********************************************************************
		protected cMouseListener( ComboButton b )
		{
			this$0 = b;
		}
		
		//********************************************************************
		// mouseEntered
		//********************************************************************
		public void mouseEntered( MouseEvent e )
		{
			// Entering either button sets MOUSE_OVER, which repaints both borders with full edges.
			// Moving straight from one button to the other fires an exit then an enter, so the
			// state briefly returns to NORMAL and comes back.
			this$0.setVisualState( MOUSE_OVER );
		}
		
		//********************************************************************
		// mouseExited
		//********************************************************************
		public void mouseExited( MouseEvent e )
		{
			//pressing down on the arrow button while the mouse is not on it
			//causes a mouse exit that causes the menu to pull down and
			//leaves the arrow button in its pressed state therefore we need
			//to prevent multiple alternating calls to setVisualState
			if ( this$0.getVisualState() == MOUSE_OVER )
				this$0.setVisualState( NORMAL );
		}
	}

}
