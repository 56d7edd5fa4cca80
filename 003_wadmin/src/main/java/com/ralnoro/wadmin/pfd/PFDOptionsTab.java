/*
 * Builds a settings tab with three titled panels: the diagram layout direction, the default zoom
 * (with a free percentage field), and a colors panel holding one color button for the background.
 * The constructor fills a static label-to-key map the first time it runs, then builds the widgets
 * and places them with GridBag. doDataExchange copies state both ways between the radio buttons
 * and the static settings on PFDPanel. validateData checks the custom zoom and writes it to the
 * app defaults file. The nested color button opens a color chooser and writes the chosen color to
 * that same defaults file straight away.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class PFDOptionsTab extends WAPropertyTab
{
	// PFD options tab widgets
	private WAPanel m_pnlLayout;
	private WAPanel m_pnlZoom;
	private WAPanel m_pnlColors;
	private ButtonGroup m_grpLayout;
	private ButtonGroup m_grpZoom;
	private JRadioButton m_btnLayoutRight;
	private JRadioButton m_btnLayoutUp;
	private JRadioButton m_btnLayoutLeft;
	private JRadioButton m_btnLayoutDown;
	private JRadioButton m_btnZoom200;
	private JRadioButton m_btnZoom100;
	private JRadioButton m_btnZoom75;
	private JRadioButton m_btnZoom50;
	private JRadioButton m_btnZoom25;
	private JRadioButton m_btnZoomToFit;
	private JRadioButton m_btnZoomCustom;
	private PFDColorButton m_cbtnBackground;
	private WAIntTextField m_txtZoomCustom;
	/**
	 * Shared by every instance: maps each localized button or shape label to its defaults-file
	 * key. PFDColorButton looks up its own title here, so a color button's title has to equal one
	 * of these label strings to find its key.
	 */
	static HashMap m_hashButtons = new HashMap();
	/**
	 * Cleared by the first constructor, so the map is filled once per class load and later tabs
	 * reuse it.
	 */
	private static boolean m_bNeedToMapButtons = true;
	/**
	 * Width in columns given to the custom zoom text field.
	 */
	protected static int CUSTOM_ZOOM_COLUMNS = 4;

	static WAdminResource bundle = new WAdminResource(PFDOptionsTab.class);
	/**
	 * Resolved once when the class loads and shared by all tabs. validateData and the color
	 * buttons write into it.
	 */
	static WorkspaceFile m_defaultsFile = Workspace.getWorkspace().getAppDefaultsFile();

	//________________________________________________________________________________________
	//
	//                                             PUBLIC PFDOptionsTab OPERATIONS (Public)
	//________________________________________________________________________________________

	public PFDOptionsTab() {
	    // Only the first construction registers the eight label-to-key pairs. A label that cannot
	    // be found in the bundle is resolved at that moment, before any widget exists.
	    if (m_bNeedToMapButtons) {
	        m_bNeedToMapButtons = false;
	        m_hashButtons.put(bundle.getString("pfd.button.text.txt"), "pfd.color.Text");
	        m_hashButtons.put(bundle.getString("pfd.button.background.txt"), "pfd.color.Background");
	        m_hashButtons.put(bundle.getString("pfd.button.links.txt"), "pfd.color.Links");
	        m_hashButtons.put(bundle.getString("pfd.button.outline.txt"), "pfd.color.Outline");
	        m_hashButtons.put(bundle.getString("pfd.shape.Rectangle.txt"), "pfd.color.Rectangle");
	        m_hashButtons.put(bundle.getString("pfd.shape.RoundedRectangle.txt"), "pfd.color.RoundedRectangle");
	        m_hashButtons.put(bundle.getString("pfd.shape.Diamond.txt"), "pfd.color.Diamond");
	        m_hashButtons.put(bundle.getString("pfd.shape.Hexagon.txt"), "pfd.color.Hexagon");
	    }
	    // The order matters: layoutWidgets adds the fields that initialize creates, and it would
	    // hand null components to the panels if it ran first.
	    initialize();
	    layoutWidgets();
	    setHelpTopic("options_processeditor_tab");
	}

	/**
	 * initialize
	 */
	protected void initialize() {
	    // create the layout panel widgets
	    m_pnlLayout = new WAPanel();
	    m_pnlZoom = new WAPanel();
	    m_pnlColors = new WAPanel();

	    m_grpLayout = new ButtonGroup();
	    m_grpZoom = new ButtonGroup();

	    // layout panel
	    m_btnLayoutRight = new JRadioButton(bundle.getString("pfd.layout.right"));
	    m_btnLayoutUp = new JRadioButton(bundle.getString("pfd.layout.up"));

	    m_btnLayoutLeft = new JRadioButton(bundle.getString("pfd.layout.left"));
	    m_btnLayoutDown = new JRadioButton(bundle.getString("pfd.layout.down"));

	    // Each mnemonic is the first character of a localized string, so an empty resource value
	    // would throw StringIndexOutOfBoundsException here.
	    m_btnLayoutRight.setMnemonic(bundle.
	                                 getString("PFDPanel.LayoutRight.mnem").
	                                 charAt(0));
	    m_btnLayoutRight.setToolTipText(bundle.
	                                    getString("PFDOptionsTab.LayoutRight.ToolTip.txt"));

	    m_btnLayoutUp.setMnemonic(bundle.getString("PFDPanel.LayoutUp.mnem").
	                              charAt(0));
	    m_btnLayoutUp.setToolTipText(bundle.
	                                 getString("PFDOptionsTab.LayoutUp.ToolTip.txt"));

	    m_btnLayoutLeft.setMnemonic(bundle.getString("PFDPanel.LayoutLeft.mnem").
	                                charAt(0));
	    m_btnLayoutLeft.setToolTipText(bundle.
	                                   getString("PFDOptionsTab.LayoutLeft.ToolTip.txt"));

	    m_btnLayoutDown.setMnemonic(bundle.getString("PFDPanel.LayoutDown.mnem").
	                                charAt(0));
	    m_btnLayoutDown.setToolTipText(bundle.
	                                   getString("PFDOptionsTab.LayoutDown.ToolTip.txt"));

	    // Grouping makes the four directions mutually exclusive. None is selected until
	    // doDataExchange loads the stored direction.
	    m_grpLayout.add(m_btnLayoutRight);
	    m_grpLayout.add(m_btnLayoutUp);
	    m_grpLayout.add(m_btnLayoutLeft);
	    m_grpLayout.add(m_btnLayoutDown);

	    // now create zoom panel widgets
	    m_txtZoomCustom = new WAIntTextField();
	    m_txtZoomCustom.setColumns(CUSTOM_ZOOM_COLUMNS);
	    m_txtZoomCustom.setToolTipText(bundle.getString("PFDOptionsTab.ZoomCustomAmt.ToolTip.txt"));
	    // Starts disabled. Only selecting the custom radio button, by a click or by the load path
	    // in doDataExchange, enables it.
	    m_txtZoomCustom.setEnabled(false);

	    m_btnZoom200 = new JRadioButton(bundle.getString("pfd.zoom.200"));
	    // Each fixed zoom preset disables the custom field when clicked, so a stale custom value
	    // cannot be edited while a preset is active.
	    m_btnZoom200.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent ae)
	        {
	            m_txtZoomCustom.setEnabled(false);
	        }
	    });
	    m_btnZoom100 = new JRadioButton(bundle.getString("pfd.zoom.100"));
	    m_btnZoom100.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent ae)
	        {
	            m_txtZoomCustom.setEnabled(false);
	        }
	    });
	    m_btnZoom75 = new JRadioButton(bundle.getString("pfd.zoom.75"));
	    m_btnZoom75.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent ae)
	        {
	            m_txtZoomCustom.setEnabled(false);
	        }
	    });
	    m_btnZoom50 = new JRadioButton(bundle.getString("pfd.zoom.50"));
	    m_btnZoom50.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent ae)
	        {
	            m_txtZoomCustom.setEnabled(false);
	        }
	    });
	    m_btnZoom25 = new JRadioButton(bundle.getString("pfd.zoom.25"));
	    m_btnZoom25.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent ae)
	        {
	            m_txtZoomCustom.setEnabled(false);
	        }
	    });
	    m_btnZoomToFit = new JRadioButton(bundle.getString("pfd.zoom.fit"));
	    m_btnZoomToFit.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent ae)
	        {
	            m_txtZoomCustom.setEnabled(false);
	        }
	    });
	    m_btnZoomCustom = new JRadioButton(bundle.getString("pfd.zoom.custombutton"));
	    m_btnZoomCustom.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent ae)
	        {
	            // Clicking a radio button inside a ButtonGroup leaves it selected, so in practice
	            // this branch enables the field. The else branch covers the button being
	            // deselected when the action fires.
	            if (m_btnZoomCustom.isSelected()) {
	                m_txtZoomCustom.setEnabled(true);
	            }
	            else {
	                m_txtZoomCustom.setEnabled(false);
	            }
	        }
	    });

	    m_btnZoom200.setMnemonic(bundle.getString("PFDPanel.Zoom200.mnem").
	                             charAt(0));
	    m_btnZoom200.setToolTipText(bundle.getString("PFDOptionsTab.Zoom200.ToolTip.txt"));

	    m_btnZoom100.setMnemonic(bundle.getString("PFDPanel.Zoom100.mnem").
	                             charAt(0));
	    m_btnZoom100.setToolTipText(bundle.
	                                getString("PFDOptionsTab.Zoom100.ToolTip.txt"));

	    m_btnZoom75.setMnemonic(bundle.getString("PFDPanel.Zoom75.mnem").
	                            charAt(0));
	    m_btnZoom75.setToolTipText(bundle.getString("PFDOptionsTab.Zoom75.ToolTip.txt"));

	    m_btnZoom50.setMnemonic(bundle.getString("PFDPanel.Zoom50.mnem").
	                            charAt(0));
	    m_btnZoom50.setToolTipText(bundle.getString("PFDOptionsTab.Zoom50.ToolTip.txt"));

	    m_btnZoom25.setMnemonic(bundle.getString("PFDPanel.Zoom25.mnem").
	                            charAt(0));
	    m_btnZoom25.setToolTipText(bundle.getString("PFDOptionsTab.Zoom25.ToolTip.txt"));

	    m_btnZoomToFit.setMnemonic(bundle.getString("PFDPanel.ZoomToFit.mnem").
	                               charAt(0));
	    m_btnZoomToFit.setToolTipText(bundle.
	                                  getString("PFDOptionsTab.ZoomToFit.ToolTip.txt"));

	    m_btnZoomCustom.setMnemonic(bundle.getString("PFDPanel.ZoomCustom.mnem").
	                                charAt(0));
	    m_btnZoomCustom.setToolTipText(bundle.
	                                   getString("PFDOptionsTab.ZoomCustom.ToolTip.txt"));

	    m_grpZoom.add(m_btnZoom200);
	    m_grpZoom.add(m_btnZoom100);
	    m_grpZoom.add(m_btnZoom75);
	    m_grpZoom.add(m_btnZoom50);
	    m_grpZoom.add(m_btnZoom25);
	    m_grpZoom.add(m_btnZoomToFit);
	    m_grpZoom.add(m_btnZoomCustom);

	    // The starting color is read from the defaults file under the background key, falling back
	    // to 0xFFF8DC when no value is stored. Color(int) ignores the top eight bits, so an alpha
	    // stored by getRGB does not change the color.
	    m_cbtnBackground = new PFDColorButton(this, bundle.
	                                          getString("pfd.button.background.txt"),
	                                          new Color(m_defaultsFile.getPropertyInt(
	            "pfd.color.Background", 0xFFF8DC)));
	    m_cbtnBackground.setMnemonic(bundle.
	                                 getString("pfd.button.background.mnem").charAt(0));
	    m_cbtnBackground.setToolTipText(bundle.
	                                    getString("pfd.button.background.Tooltip.txt"));

	    // A zero preferred size on each panel makes its share of the tab come from the GridBag
	    // weights below rather than from the size of its contents.
	    m_pnlLayout.setPreferredSize(new Dimension(0, 0));
	    m_pnlZoom.setPreferredSize(new Dimension(0, 0));
	    m_pnlColors.setPreferredSize(new Dimension(0, 0));
	    m_pnlLayout.setBorder(new TitledBorder(bundle.
	                                           getString("pfd.label.layout.txt")));
	    m_pnlZoom.setBorder(new TitledBorder(bundle.
	                                         getString("pfd.label.defaultzoom.txt")));
	    m_pnlColors.setBorder(new TitledBorder(bundle.
	                                           getString("pfd.label.colors.txt")));
	}


	/**
	 * layoutWidgets
	 */
	protected void layoutWidgets() {
	    // layout the tab
	    this.setLayout(new GridBagLayout());
	    m_pnlLayout.setLayout(new GridBagLayout());
	    m_pnlZoom.setLayout(new GridBagLayout());
	    m_pnlColors.setLayout(new GridBagLayout());

	    // Grid plan: the layout panel spans columns 0–1 of row 0, the zoom panel spans columns 2–5
	    // of row 0, and the colors panel spans all six columns of rows 1–2. With weightx 1.5
	    // against 3.0, the zoom panel takes twice as much extra width as the layout panel.
	    // Vertical extra space splits 2.0 to 3.0 between the top row and the colors panel.
	    this.add(m_pnlLayout, new GridBagConstraints(0, 0, 2, 1, 1.5, 2.0,
	            GridBagConstraints.WEST,
	            GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
	    this.add(m_pnlZoom, new GridBagConstraints(2, 0, 4, 1, 3.0, 2.0,
	            GridBagConstraints.WEST,
	            GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
	    this.add(m_pnlColors, new GridBagConstraints(0, 1, 6, 2, 1.0, 3.0,
	            GridBagConstraints.WEST,
	            GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

	    // layout all the widgets in the layout panel
	    m_pnlLayout.add(m_btnLayoutRight, new GridBagConstraints(0, 0, 1, 1, 0, 0,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.NONE,
	            new Insets(0, 5, 0, 5), 0, 0));
	    m_pnlLayout.add(m_btnLayoutUp, new GridBagConstraints(0, 1, 1, 1, 0, 0,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.NONE,
	            new Insets(0, 5, 0, 5), 0, 0));
	    m_pnlLayout.add(m_btnLayoutLeft, new GridBagConstraints(0, 2, 1, 1, 0, 0,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.NONE,
	            new Insets(0, 5, 0, 5), 0, 0));
	    // Only the last button carries weight 1, so it absorbs the spare space and the four
	    // buttons stay packed at the top left.
	    m_pnlLayout.add(m_btnLayoutDown, new GridBagConstraints(0, 3, 1, 1, 1, 1,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.NONE,
	            new Insets(0, 5, 0, 5), 0, 0));

	    // layout all the widgets in the zoom panel
	    m_pnlZoom.add(m_btnZoom200, new GridBagConstraints(0, 0, 1, 1, 0, 0,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.NONE,
	            new Insets(0, 3, 0, 2), 0, 0));
	    // The zoom presets sit in two columns (200/100, 75/50, 25/fit), with the custom button and
	    // its field sharing row 3.
	    m_pnlZoom.add(m_btnZoom100, new GridBagConstraints(1, 0, 1, 1, 0, 0,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.NONE,
	            new Insets(0, 3, 0, 2), 0, 0));
	    m_pnlZoom.add(m_btnZoom75, new GridBagConstraints(0, 1, 1, 1, 0, 0,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.NONE,
	            new Insets(0, 3, 0, 2), 0, 0));
	    m_pnlZoom.add(m_btnZoom50, new GridBagConstraints(1, 1, 1, 1, 0, 0,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.NONE,
	            new Insets(0, 3, 0, 2), 0, 0));
	    m_pnlZoom.add(m_btnZoom25, new GridBagConstraints(0, 2, 1, 1, 0, 0,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.NONE,
	            new Insets(0, 3, 0, 2), 0, 0));
	    m_pnlZoom.add(m_btnZoomToFit, new GridBagConstraints(1, 2, 1, 1, 0, 0,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.NONE,
	            new Insets(0, 3, 0, 2), 0, 0));
	    m_pnlZoom.add(m_btnZoomCustom, new GridBagConstraints(0, 3, 1, 1, 1, 1,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.NONE,
	            new Insets(0, 3, 0, 2), 0, 0));
	    m_pnlZoom.add(m_txtZoomCustom, new GridBagConstraints(1, 3, 1, 1, 1, 1,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.NONE,
	            new Insets(2, 3, 0, 5), 0, 0));

	    // layout all the widgets in the colors panel
	    m_pnlColors.add(m_cbtnBackground, new GridBagConstraints(0, 0, 1, 1, 1, 1,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.NONE,
	            new Insets(5, 5, 5, 5), 0, 0));
	}

	public boolean doDataExchange(boolean bSaveData) throws MdException {
	    // On save, a direction is stored only if one of its buttons is selected. With none
	    // selected, PFDPanel keeps its previous direction.
	    if (bSaveData) { // it is time to save the current UI to defaults
	        // layout direction: 0 right, 1 down, 2 left, 3 up
	        if (m_btnLayoutRight.isSelected()) {
	            PFDPanel.setLayoutDirection(0);
	        }
	        else if (m_btnLayoutDown.isSelected()) {
	            PFDPanel.setLayoutDirection(1);
	        }
	        else if (m_btnLayoutLeft.isSelected()) {
	            PFDPanel.setLayoutDirection(2);
	        }
	        else if (m_btnLayoutUp.isSelected()) {
	            PFDPanel.setLayoutDirection(3);
	        }

	        // Zoom indexes 0–6 follow the button order. For example, choosing custom with 150
	        // typed in stores index 6 and ratio 150.
	        if (m_btnZoom200.isSelected()) {
	            PFDPanel.setDefaultZoomIndex(0);
	        }
	        else if (m_btnZoom100.isSelected()) {
	            PFDPanel.setDefaultZoomIndex(1);
	        }
	        else if (m_btnZoom75.isSelected()) {
	            PFDPanel.setDefaultZoomIndex(2);
	        }
	        else if (m_btnZoom50.isSelected()) {
	            PFDPanel.setDefaultZoomIndex(3);
	        }
	        else if (m_btnZoom25.isSelected()) {
	            PFDPanel.setDefaultZoomIndex(4);
	        }
	        else if (m_btnZoomToFit.isSelected()) {
	            PFDPanel.setDefaultZoomIndex(5);
	        }
	        else if (m_btnZoomCustom.isSelected()) {
	            PFDPanel.setDefaultZoomIndex(6);
	            // The ratio is written only for the custom choice. Picking a preset changes the
	            // index and leaves the previously stored ratio as it was.
	            PFDPanel.setDefaultZoomRatio(m_txtZoomCustom.getValue());
	        }

	        // Runs on every save. The color buttons have already written their choices to the
	        // defaults file at the time they were picked, so this step only propagates what is
	        // stored.
	        PFDPanel.updateAllPreferredColors();
	    }
	    else { // it is time to load defaults into the UI
	        // layout
		switch (PFDPanel.getLayoutDirection()) {
		    case 1:
			m_btnLayoutDown.setSelected(true);
			break;
		    case 2:
			m_btnLayoutLeft.setSelected(true);
			break;
		    case 0:
			m_btnLayoutRight.setSelected(true);
			break;
		    case 3:
			m_btnLayoutUp.setSelected(true);
			break;
		}

		// zoom
		switch (PFDPanel.getDefaultZoomIndex()) {
		    case 0:
		       m_btnZoom200.setSelected(true);
		       break;
		    case 1:
			m_btnZoom100.setSelected(true);
			break;
		    case 2:
			m_btnZoom75.setSelected(true);
			break;
		    case 3:
			m_btnZoom50.setSelected(true);
			break;
		    case 4:
			m_btnZoom25.setSelected(true);
			break;
		    case 5:
			m_btnZoomToFit.setSelected(true);
			break;
		    case 6:
			m_btnZoomCustom.setSelected(true);
			// setSelected does not fire ActionListeners, so the custom field must be enabled here
			// by hand; the button's listener would not do it.
			m_txtZoomCustom.setEnabled(true);
			// The stored ratio is rounded to the nearest whole number for display. For example, a
			// stored 149.6 shows as "150".
			String strCustomZoom = String.valueOf(Math.round(PFDPanel.getDefaultZoomRatio()));
			m_txtZoomCustom.setText(strCustomZoom);
			break;
		}
	    }
	    // Both directions always report success. Range checking happens in validateData.
	    return true;
	}

	/**
	 * Only the custom zoom choice is checked. Every other selection passes without any test.
	 */
	public boolean validateData() {
	    if (m_btnZoomCustom.isSelected()) {
	        String strZoomCustom = m_txtZoomCustom.getText();
	        // An empty field is rejected with the same message as an out-of-range value, and focus
	        // returns to the field so the user can correct it.
	        if (strZoomCustom.length() == 0) {
	            JOptionPane.showMessageDialog(this,
	                                          bundle.
	                                          getString("pfd.zoom.custom.error.txt"),
	                                          bundle.getString(
	                                                  "pfd.zoom.custom.error.title"),
	                                          JOptionPane.ERROR_MESSAGE);
	            m_txtZoomCustom.requestFocus();
	            return false;
	        }

	        // check percentage range
	        int nCustomZoom = m_txtZoomCustom.getValue();
	        // The accepted range is 10 to 500 inclusive. For example, 5 and 501 are rejected,
	        // while 10 and 500 pass.
	        if (nCustomZoom < 10 || nCustomZoom > 500) {
	            JOptionPane.showMessageDialog(this,
	                                          bundle.
	                                          getString("pfd.zoom.custom.error.txt"),
	                                          bundle.getString(
	                                                  "pfd.zoom.custom.error.title"),
	                                          JOptionPane.ERROR_MESSAGE);
	            m_txtZoomCustom.requestFocus();
	            return false;
	        }

	        // A valid percentage is written to the defaults file here during validation. This is
	        // separate from the ratio that doDataExchange passes to PFDPanel on save.
	        m_defaultsFile.setPropertyInt("pfd.zoom.custompercent",
	                                                nCustomZoom);
	    }

	    // Also reached when a preset rather than custom is selected.
	    return true;
	}

	//________________________________________________________________________________________
	//
	//                                           PRIVATE PFDOptionsTab OPERATIONS (class PFDOptionsTab)
	//________________________________________________________________________________________
	static class PFDColorButton extends JButton
	{
	    /**
	     * Used both as the suffix of the chooser dialog's title and as the key into the shared
	     * label-to-key map.
	     */
	    String m_sTitle;
	    private Icon m_icon;
	    /**
	     * The current color, offered as the starting choice each time the chooser opens and
	     * replaced whenever the user confirms a new one.
	     */
	    Color m_color;
	    /**
	     * The owning tab, used as the parent component of the color chooser dialog.
	     */
	    final PFDOptionsTab tab;

	// ICON only
	    public PFDColorButton(PFDOptionsTab t, String title, Icon img, Color clr)
	    {
	        // The icon-only form shows the image on the button. The title is still kept for the
	        // dialog title and the map lookup.
	        super(img);
	        tab = t;
	        m_sTitle = title;
	        m_icon = img;
	        m_color = clr;

	        initialize();
	    }

	// TEXT only
	    public PFDColorButton(PFDOptionsTab t, String title, Color clr)
	    {
	        // The text form shows the title as the button label, and the same string then serves
	        // as the lookup key in the shared map.
	        super(title);
	        tab = t;
	        m_sTitle = title;
	        m_icon = null;
	        m_color = clr;

	        initialize();
	    }

	    private void initialize() {
	        addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent ae)
	            {
	                // The dialog title joins the localized prefix directly to the button title,
	                // with no separator added between them.
	                Color clrIn = JColorChooser.showDialog(tab,
			          new StringBuffer().append(bundle.
	                              getString("PFDOptionsTab.ColorChooserTitle" +
	                                             ".txt")).append(m_sTitle).toString(),
                                          m_color);
	                // showDialog returns null when the user cancels. The color stays unchanged and
	                // nothing is written.
	                if (clrIn == null) {
	                    return;
	                }

	                // The chosen color is stored on the button and saved immediately under the key
	                // mapped from the title. It does not wait for doDataExchange, so a picked
	                // color persists even if the dialog holding the tab is later cancelled.
	                m_color = clrIn;

	                // store the chosen color in the defaults file
	                m_defaultsFile.setPropertyInt((String)m_hashButtons.
	                        get(m_sTitle),
	                                                        m_color.getRGB());
	            }
	        });
	    }
	}
}
