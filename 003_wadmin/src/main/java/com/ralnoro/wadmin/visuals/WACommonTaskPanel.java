package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.CustomDesktop;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Desktop panel showing a header, a centered background image and the
 * sections of common tasks.
 */
public class WACommonTaskPanel extends CustomDesktop {

    /** Task Panel Resource bundle. */
    protected static WAdminResource bundle = new WAdminResource(
        WACommonTaskPanel.class );

    /** Panel that contains all the controls. */
    protected JPanel m_mainPanel;

    /** New main Panel that contains all the controls. */
    protected JPanel new_mainPanel = null;

    /** Shows the header. */
    protected JPanel m_header;

    /** Etl Logo image. */
    protected JLabel m_etlLabel;

    /** SAS Logo image. */
    protected JLabel m_sasLabel;

    /** Shows the default background image. */
    protected JLabel m_backgroundLabel;

    /**
     * Scroll pane containing section headers and task items under them. Each
     * section and each task item is a row in the first column of a
     * GridBagLayout.
     */
    protected JScrollPane m_mainScrollPane;

    /** Repository label. */
    protected JLabel m_repositoryLabel;

    /** Repository label wrapper. */
    protected JPanel m_repositoryHeader;

    /** ETL Image. */
    protected ImageIcon m_etlImage;

    /** SAS Logo image. */
    protected ImageIcon m_sasImage;

    /** Default background image. */
    protected ImageIcon m_backgroundImage;

    /** SMC Logo image. */
    protected ImageIcon m_smcImage;

    /** SMC Logo image. */
    protected JLabel m_smcLabel;

    /** Array list of all the section buttons **/
    protected ArrayList m_sectionButtons;

    /**
     * The sections shown in the panel. Instances of Section, each holding its
     * tasks.
     */
    protected ArrayList m_sectionList;

    /** Color of the section buttons. (Shade of gray) */
    protected static Color SECTION_BUTTON_BACKGROUND = new Color(206, 206, 206);

    /** Light blue used as text forground. */
    protected static Color LIGHT_BLUE = new Color(156, 206, 255);

    /** Dark blue used as header background. */
    protected static Color SAS_BLUE = new Color(0, 49, 156);

    /** The default desktop background color. */
    public static int DEFAULT_DESKTOP_COLOR = 12700;

    /** A named section holding a list of tasks. */
    class Section {
        protected String m_strName; // section name

        protected ArrayList m_taskList; // array of task items

        /** Constructor - simply sets the section name. */
        public Section(String strName) {
            m_taskList = new ArrayList();
            m_strName = strName;
        }

        /** Returns the section name. */
        public String getName() {
            return m_strName;
        }

        /** Return the task list for this section. */
        public List getTasks() {
            return m_taskList;
        }

        /** Adds the passed task to the list of tasks for this section. */
        public void addTask(TaskLinkActionInterface taskAction) {
            m_taskList.add(taskAction);
        }
    }

    /** The workspace and its application defaults file. */
    protected Workspace m_workspace = Workspace.getWorkspace();
    /**
     * Field initializers run in textual order, so m_workspace must stay declared above this line.
     */
    protected WorkspaceFile m_appDefaultsFile = m_workspace.getAppDefaultsFile();

    /**
     * Nothing in this class sets it to false, so isDefaultBackgroundOn returns true unless a
     * subclass changes it.
     */
    protected boolean m_bIsDefaultBackgroundOn = true; // initially on

    /** Constructor. */
    public WACommonTaskPanel() {

        // Order matters: _initialize creates the components, and _initializeDummyTasks must create
        // m_sectionList before _layoutWidgets iterates it.
        _initialize();
        _initializeDummyTasks();
        _layoutWidgets();
    }

    /** Returns whether the background is on. */
    public boolean isDefaultBackgroundOn() {
        return m_bIsDefaultBackgroundOn;
    }

    /** Creates the panels, the header and the logo and background labels. */
    protected void _initialize() {
        setOpaque(false);
        setBackground(Color.white);
        m_mainPanel = new JPanel();
        m_mainPanel.setOpaque(false);
        m_header = new JPanel();
        m_header.setBackground(SAS_BLUE);
        m_etlImage = bundle.getImageIcon("WACommonTaskPanel.etlLogo.image");
        m_etlLabel = new JLabel(m_etlImage);
        m_sasImage = bundle.getImageIcon("WACommonTaskPanel.sasLogo.image");
        m_sasLabel = new JLabel(m_sasImage);
        m_backgroundImage =
            bundle.getImageIcon("WACommonTaskPanel.background.image");
        m_backgroundLabel = new JLabel(m_backgroundImage);
    }

    /**
     * Override so the main panel is resized with this panel and the
     * background stays centered.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // Children here are placed by hand rather than by a layout manager, so the main panel is
        // resized to fill this panel and laid out again on every resize.
        m_mainPanel.setSize(getWidth(), getHeight());
        m_mainPanel.doLayout();
        // Center the background label in the middle of the parent rect.
        int iLabelWidth = m_backgroundLabel.getWidth();
        int iLabelHeight = m_backgroundLabel.getHeight();

        // The label's size is the icon size set in _layoutWidgets. Example: panel 800 wide, label
        // 300 wide gives x = 250. An image larger than the panel gives a negative offset, so it
        // overflows evenly on both sides.
        int iLabelX = (getWidth() - iLabelWidth) / 2;
        int iLabelY = (getHeight() - iLabelHeight) / 2;
        m_backgroundLabel.setLocation(iLabelX, iLabelY);
    }

    /**
     * The main panel uses a GridBagLayout holding the header and a scroll
     * pane with the sections and their tasks.
     */
    protected void _layoutWidgets() {
        // The main panel sits one layer below the default layer.
        add(
            m_mainPanel,
            new Integer(JLayeredPane.DEFAULT_LAYER.intValue() - 1));
        GridBagLayout gridbag = new GridBagLayout();
        m_mainPanel.setLayout(gridbag);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        gridbag.setConstraints(m_header, c);
        m_mainPanel.add(m_header);

        // Force the main panel to 0, 0 because we are using a layered pane.
        m_mainPanel.setLocation(0, 0);

        // Header - using a border layout.
        m_header.setLayout(new BorderLayout(0, 0));
        m_header.add(m_etlLabel, BorderLayout.WEST);
        m_header.add(m_sasLabel, BorderLayout.EAST);

        // add the background
        add(
            m_backgroundLabel,
            new Integer(JLayeredPane.DEFAULT_LAYER.intValue() - 1));

        // size it
        m_backgroundLabel.setSize(
            m_backgroundImage.getIconWidth(),
            m_backgroundImage.getIconHeight());

        // Scroll pane holding a panel with the section header buttons and
        // the task rows.
        JPanel dummyTaskHolderPanel =
            new JPanel();
        // Everything in the scroll pane is non-opaque so the background label, on the same layer
        // behind the main panel, shows through.
        dummyTaskHolderPanel.setOpaque(false);
        m_mainScrollPane = new JScrollPane(dummyTaskHolderPanel);
        m_mainScrollPane.getViewport().setOpaque(false);
        m_mainScrollPane.setOpaque(false);
        m_mainScrollPane.setBorder(null);
        // add the scroll pane below the header
        c = new GridBagConstraints();
        c.gridx = 0;
        // Row 1 is empty and an empty GridBagLayout row takes no height, so the scroll pane sits
        // directly under the header. Its weighty of 1 gives it all extra height, since the header
        // has none.
        c.gridy = 2;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        gridbag.setConstraints(m_mainScrollPane, c);
        m_mainPanel.add(m_mainScrollPane);

        // Populate the inner panel with the sections and their items.
        GridBagLayout dummyTasksGridbag = new GridBagLayout();
        dummyTaskHolderPanel.setLayout(dummyTasksGridbag);
        // Only the relative order of gridy values matters. Starting at 3 leaves rows 0 to 2 empty,
        // and they take no space.
        int rowIndex = 3;
        SectionButton sectionButton;
        GridBagConstraints sectionGC;
        JLabel dummyLabel;
        JComponent rowFiller;
        String strActualDescription;
        m_sectionButtons = new ArrayList();
        // With no sections, the inner panel holds only the filler row.
        for (Iterator iter1 = m_sectionList.iterator(); iter1.hasNext();) {
            Section section = (Section) iter1.next();
            // create the TextField as the section header: non editable/disabled.
            sectionButton = new SectionButton(this, section);
            m_sectionButtons.add(sectionButton);
            sectionGC = new GridBagConstraints();
            sectionGC.gridx = 0;
            sectionGC.gridy = rowIndex++;
            sectionGC.weightx = 1.0;
            // The 7 pixel top inset separates each section header from the tasks of the previous
            // section.
            sectionGC.insets = new Insets(7, 0, 0, 0);
            sectionGC.fill = GridBagConstraints.NONE;
            sectionGC.anchor = GridBagConstraints.NORTHWEST;
            dummyTasksGridbag.setConstraints(sectionButton, sectionGC);
            dummyTaskHolderPanel.add(sectionButton);

            // Every task in a section must be a DummyTask. Section.addTask accepts any
            // TaskLinkActionInterface, but anything else fails the cast below with a
            // ClassCastException.
            for (Iterator iter2 = section.getTasks().iterator(); iter2
                .hasNext();) {
                // m_desciption is a MessageFormat pattern: {0} is replaced by m_arg, e.g. "Open
                // {0}" with "Sales" gives "Open Sales". A null arg prints as "null", and a literal
                // apostrophe must be doubled.
                DummyTask taskItem = (DummyTask) iter2.next();
                // create the label for the link
                strActualDescription =
                    MessageFormat.format(
                        taskItem.m_desciption,
                        new Object[] { taskItem.m_arg });
                dummyLabel =
                    new JLabel(
                        strActualDescription,
                        taskItem.m_icon,
                        JLabel.CENTER);

                dummyLabel.setOpaque(false);
                // add the task label
                sectionGC = new GridBagConstraints();
                sectionGC.gridx = 0;
                sectionGC.gridy = rowIndex++;
                sectionGC.weightx = 1.0;
                // The 40 pixel left inset indents task labels under their section header.
                sectionGC.insets = new Insets(10, 40, 2, 0);
                sectionGC.fill = GridBagConstraints.NONE;
                sectionGC.anchor = GridBagConstraints.NORTHWEST;
                dummyTasksGridbag.setConstraints(dummyLabel, sectionGC);
                dummyTaskHolderPanel.add(dummyLabel);
            }
        }
        // add an empty row after all the tasks to take the remaining space
        rowFiller = new JPanel();
        rowFiller.setOpaque(false);
        sectionGC = new GridBagConstraints();
        sectionGC.gridx = 0;
        sectionGC.gridy = rowIndex;
        sectionGC.weightx = 1.0;
        // Only this row has weighty, so it takes all leftover height and keeps the sections packed
        // at the top rather than spread down the panel.
        sectionGC.weighty = 1.0;
        sectionGC.fill = GridBagConstraints.BOTH;
        sectionGC.anchor = GridBagConstraints.NORTHWEST;
        dummyTasksGridbag.setConstraints(rowFiller, sectionGC);
        dummyTaskHolderPanel.add(rowFiller);
    }

    /** Creates and initializes the sections list. */
    protected void _initializeDummyTasks() {
        // The list is left empty, so the panel shows only the header, the background and the
        // filler row.
        m_sectionList = new ArrayList();

        return;
    }

    static class SectionButton extends JTextField {
        protected int m_initialWidth;
        private final WACommonTaskPanel taskPanel;
        /** Constructor - shows the section name as a bold, read-only field. */
        public SectionButton(WACommonTaskPanel taskPanel, Section section) {
            // 13 columns sets the preferred width; with fill NONE in the layout, that width is
            // what the field gets.
            super(section.getName(), 13);
            this.taskPanel=taskPanel;
            m_initialWidth=0;
            setBorder(BorderFactory.createEmptyBorder(2,8,2,0));
            setBackground(SECTION_BUTTON_BACKGROUND);
            setEditable(false);
            // Disabled so it cannot take focus or be edited; the black disabled text color below
            // keeps the name from being grayed out.
            setEnabled(false);
            bold(this);
            setDisabledTextColor(Color.black);
            return;
        }
        public void bold(Component comp) {
            Font f = comp.getFont();
            // OR-ing in BOLD keeps an existing italic style; an already bold font is left as is.
            if (!f.isBold())
                comp.setFont(new Font(f.getName(), f.getStyle()|Font.BOLD, f.getSize()));
        }
        // Keeps the width of the first layout.
        public void setBounds(int x, int y, int width, int height) {
            // The first non-zero width is kept for every later call, so the field never grows or
            // shrinks with the layout. A first width of 0 is not kept; the next call tries again.
            if (m_initialWidth==0) {
                m_initialWidth = width;
            }
            super.setBounds(x, y, m_initialWidth, height);
        }
    }

    /** Task item shown as a label in a section. */
    static class DummyTask extends AbstractAction implements
        TaskLinkActionInterface {
        public ImageIcon m_icon;

        public String m_desciption;

        public String m_arg;
        private final WACommonTaskPanel taskPanel;

        public DummyTask(
            WACommonTaskPanel taskPanel,
            ImageIcon icon,
            String arg,
            String description) {
            this.taskPanel=taskPanel;
            m_icon = icon;
            m_desciption = description;
            m_arg = arg;
            return;
        }

        public void actionPerformed(ActionEvent e) {
        }
    }

    interface TaskLinkActionInterface extends Action {

    }

}
