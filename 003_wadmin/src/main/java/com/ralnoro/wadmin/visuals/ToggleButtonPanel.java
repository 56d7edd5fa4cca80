/*
 * Wraps a caller-supplied toggle button and a content panel in a grid, and ties the enabled state
 * of everything inside the content panel to whether the button is selected. The constructor places
 * the button and the content panel in grid rows 0 and 2, swapping them for the bottom title
 * positions. It installs a ToggleButtonBorder and registers an item listener that reruns _setState
 * on every selection change. The border delegates to a stored Border and offsets its outline by
 * the button's height, so the button sits on or beside the line. Callers add content through
 * getInteriorPanel.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/** This class represents a simple panel with a toggle button above it.
 * When the toggle button is deselected, all of the components displayed
 * in the panel are set not to be enabled.
 */
public class ToggleButtonPanel extends JPanel {
//{{TITLE_STATE
    protected String title;
    /**
     * Delegate border drawn by ToggleButtonBorder; it is read on every paint and insets query, so
     * replacing it through setBorder takes effect without rebuilding the layout.
     */
    protected Border border;
    /**
     * Wrapper actually installed on the panel through super.setBorder; setBorder builds a new one
     * each time it is called.
     */
    protected Border wrappedBorder;
    /**
     * Holds one of the position constants; values below ABOVE_BOTTOM put the button above the
     * content, the rest put it below.
     */
    protected int titlePosition;
//}}

//{{MEMBERS
    protected JToggleButton m_toggleButton;
    /**
     * Content panel whose descendants are enabled or disabled with the button; it uses a
     * BorderLayout with no gaps.
     */
    protected JPanel m_interiorPanel;
    protected JPanel m_filler;
//}}

//{{TITLE_STATES
    public static final int DEFAULT_POSITION = 0; 
    public static final int ABOVE_TOP = 1; // Draw title on top of border above top of border
    public static final int TOP = 2;       // Draw title on top of border centered on top of border
    public static final int BELOW_TOP = 3; // Draw title on top of border below top of border
    public static final int ABOVE_BOTTOM = 4; // Draw title below bottom of border above bottom of border
    public static final int BOTTOM = 5;    // Draw title below bottom of border centered on bottom of border
    public static final int BELOW_BOTTOM = 6; // Draw title below bottom of border below the bottom of border
//}}

//{{RESOURCES
    protected static WAdminResource bundle = new WAdminResource(com.ralnoro.wadmin.visuals.ToggleButtonPanel.class);
//}}

//{{CONSTRUCTOR

    public ToggleButtonPanel(String name, JToggleButton button) {
        // The convenience constructors fill in TOP, unselected and a null border, which setBorder
        // replaces with the look and feel's titled-border border.
        this(null, name, TOP, false, button);
    }

    public ToggleButtonPanel(Border border, JToggleButton button) {
        this(border, "", TOP, false, button);
    }

    public ToggleButtonPanel(Border border, String name, JToggleButton button) {
        this(border, name, TOP, false, button);
    }

    public ToggleButtonPanel(Border border, String name, int titlePosition, JToggleButton button) {
        this(border, name, titlePosition, false, button);
    }

    public ToggleButtonPanel(String name, int titlePosition, JToggleButton button) {
        this(null, name, titlePosition, false, button);
    }

    public ToggleButtonPanel(String name, boolean selected, JToggleButton button) {
        this(null, name, TOP, selected, button);
    }

    public ToggleButtonPanel(Border border, String name, int titlePosition, boolean selected, JToggleButton button) {
        super();
        GridBagLayout barLayout = new GridBagLayout();
        setLayout(barLayout);

        // setBorder runs before titlePosition is assigned; the wrapper reads the position only
        // when painting, so the order does not matter here.
        setBorder(border);
        this.titlePosition = titlePosition;

        m_toggleButton = button;
        m_toggleButton.setText(name);
        // Selecting the button here reaches no handler because the listener is added further down;
        // the _setState call at the end applies the state instead.
        m_toggleButton.setSelected(selected);

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.insets = new Insets(0, 12, 0, 0);
        // Positions 0 to 3 (DEFAULT_POSITION through BELOW_TOP) put the button in row 0 and the
        // content in row 2; ABOVE_BOTTOM and later reverse them, and row 1 stays empty.
        if(this.titlePosition < ABOVE_BOTTOM) {
            cons.gridy = 0;
        } else {
            cons.gridy = 2;
        }

        barLayout.setConstraints(m_toggleButton, cons);
        add(m_toggleButton);

        m_interiorPanel = new JPanel();
        m_interiorPanel.setLayout(new BorderLayout(0, 0));
        cons = new GridBagConstraints();
        cons.gridx = 0;
        if(this.titlePosition < ABOVE_BOTTOM) {
            cons.gridy = 2;
        } else {
            cons.gridy = 0;
        }

        cons.anchor = GridBagConstraints.NORTHWEST;
        // Only the content panel has weight and fills BOTH ways, so it takes all extra space while
        // the button keeps its preferred size in the north-west corner.
        cons.weightx = 1;
        cons.weighty = 1;
        cons.fill = GridBagConstraints.BOTH;
        cons.insets = new Insets(0, 5, 0, 0);

        barLayout.setConstraints(m_interiorPanel, cons);
        add(m_interiorPanel);

        m_toggleButton.addItemListener(new ToggleButtonHandler());

        // The interior panel is still empty at this point, so this call changes nothing.
        // Components added later keep their own enabled state until the button next changes.
        _setState();
    }

//}}

//{{PUBLIC_METHODS

    /** Returns an instance of the panel displayed within the ToggleButtonPanel that can be added to. */
    public JPanel getInteriorPanel() {
        return m_interiorPanel;
    }

    public JToggleButton getToggleButton() {
        return m_toggleButton;
    }

    /**
     * Overrides JComponent.setBorder: the given border is kept as the delegate, and the panel
     * itself receives a fresh ToggleButtonBorder instead.
     */
    public void setBorder(Border border) {
        this.border = border;

        if(this.border == null) {
            this.border = UIManager.getBorder("TitledBorder.border");
        }

        wrappedBorder = new ToggleButtonBorder(this);

        super.setBorder(wrappedBorder);
    }

    /** Get the title position. */
    public int getTitlePosition() {
        return titlePosition;
    }

    /** Set the title position.
        @param titlePosition
        @see    #DEFAULT_POSITION
        @see    #ABOVE_TOP
        @see    #TOP
        @see    #BELOW_TOP
        @see    #ABOVE_BOTTOM
        @see    #BOTTOM
        @see    #BELOW_BOTTOM */
    public void setToggleButtonPosition(int titlePosition) {
        // Accepts only the seven constants 0 to 6 and throws IllegalArgumentException with a
        // localized message for anything else. Only the field changes; the grid rows chosen in the
        // constructor stay as they were, so the new value affects the border's painting offsets.
        switch (titlePosition) {
            case DEFAULT_POSITION:
            case ABOVE_TOP:
            case TOP:
            case BELOW_TOP:
            case ABOVE_BOTTOM:
            case BOTTOM:
            case BELOW_BOTTOM:
                this.titlePosition = titlePosition;
                break;
            default:
                throw new IllegalArgumentException(bundle.messageString("ToggleButtonPanel.InternalError.msg.txt", new Integer(titlePosition).toString()));
        }
    }
//}}

//{{PROTECTED_METHODS
    protected void _setState() {
        // Visits every descendant of the interior panel but not the panel itself, enabling all of
        // them when the button is selected and disabling them otherwise.
        boolean state = m_toggleButton.isSelected();

        Component[] components = m_interiorPanel.getComponents();

        for(int i = 0; i < components.length; i++) {
            _setState(components[i], state);
        }
    }

    protected void _setState(Component component, boolean state) {
        // True for any non-null argument, so each visited component, containers included, gets the
        // state before its children do.
        if(component instanceof Component) {
            component.setEnabled(state);
        }

        // Recursion goes depth-first through nested containers, so components at any depth follow
        // the button.
        if(component instanceof Container) {
            Component[] components = ((Container)component).getComponents();

            for(int i = 0; i < components.length; i++) {
                _setState(components[i], state);
            }
        }
    }

//}}

//{{INNER_CLASSES
    private static class ToggleButtonBorder extends AbstractBorder {
        private int xoffset;
        private int yoffset;
//{{PRIVATE_MEMBERS
        private final ToggleButtonPanel owner;
//}}
        ToggleButtonBorder(ToggleButtonPanel owner) {
            this.owner = owner;
            this.xoffset = 0;
            this.yoffset = 0;
        }
        /**
         * Insets and opacity come straight from the delegate; the extra room the button needs
         * comes from the grid layout, not from this border.
         */
        public Insets getBorderInsets(Component c) {
            return owner.border.getBorderInsets(c);
        }
        public boolean isBorderOpaque() {
            return owner.border.isBorderOpaque();
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            Insets borderInsets = owner.border.getBorderInsets(c);

            // For TOP, and for DEFAULT_POSITION or any other value, the offset is half the button
            // height plus the top inset. A 20-pixel button with a top inset of 2 gives 12, so the
            // line passes near the button's middle.
            switch(owner.titlePosition) {
                case BOTTOM:
                    // For example, a 20-pixel button and a bottom inset of 2 shorten the outline
                    // by 12.
                    yoffset = owner.m_toggleButton.getHeight() / 2 + borderInsets.bottom;
                    break;
                case BELOW_BOTTOM:
                    yoffset = owner.m_toggleButton.getHeight();
                    break;
                case BELOW_TOP:
                    yoffset = 0;
                    break;
                case ABOVE_BOTTOM:
                    yoffset = 0;
                    break;
                case ABOVE_TOP:
                    yoffset = owner.m_toggleButton.getHeight();
                    break;
                case TOP:
                default:
                    yoffset = owner.m_toggleButton.getHeight() / 2 + borderInsets.top;
                    break;
            }

            // Top positions move the outline down by the offset and shorten it, which leaves room
            // above. Bottom positions keep the top edge and only shorten the height, which leaves
            // room below.
            if(owner.titlePosition < ABOVE_BOTTOM) {
                owner.border.paintBorder(c, g, x, y + yoffset, w, h - yoffset);
            } else {
                owner.border.paintBorder(c, g, x, y, w, h - yoffset);
            }
        }
    }

    /**
     * Non-static so that it can call the enclosing panel's _setState; both selecting and
     * deselecting trigger it.
     */
    class ToggleButtonHandler implements ItemListener {
        public void itemStateChanged(ItemEvent event) {
            _setState();
        }
    }
//}}

}
