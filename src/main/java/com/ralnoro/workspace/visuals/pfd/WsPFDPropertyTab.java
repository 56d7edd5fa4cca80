package com.ralnoro.workspace.visuals.pfd;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.graphics.components.pfd.PFDScrollView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsPopupMenuRequestListener;

/**
 * A tab showing a diagram. The constructor builds, through hooks subclasses override, the model
 * ({@link #createPFDModel()}), the diagram component ({@link #createPFDComponent()}), the
 * scrolling component around it ({@link #createScrollComponent()}) and the actions
 * ({@link #createActions()}), then installs the user's view defaults
 * ({@link #installDefaults()}). A subclass's fields are therefore not initialised yet when
 * these hooks run.
 * <p>
 * Popup menus: the listener of {@link #createDefaultPopupMenuRequestListener()} keeps the click
 * point ({@link #getSavedClickedPoint()}) and asks {@link #createPrimitivePopupMenu},
 * {@link #createPrimitivesPopupMenu} or {@link #createCanvasPopupMenu} for the menu of what is
 * under the mouse. The diagram tool bar ({@link #getDiagramToolBar()}) shows above the diagram
 * while the panel's ACTION_TOGGLE_TOOLBAR action is selected.
 */
public class WsPFDPropertyTab extends WAPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(WsPFDPropertyTab.class);

    /** Keys of the view defaults in the application defaults file. */
    public static final String SHOW_GRID_KEY = "WsPFDPropertyTab.ShowGrid";
    public static final String SNAP_TO_GRID_KEY = "WsPFDPropertyTab.SnapToGrid";
    public static final String GRID_STYLE_KEY = "WsPFDPropertyTab.GridStyle";

    private WsPFDModel m_model;
    private WsPFDPanel m_pfd;
    private JComponent m_scroll;

    /** Where the last popup menu was asked for, in view coordinates. */
    private Point m_ptSavedClicked = new Point();

    private String m_sPrintJobTitle;
    private String m_sGIFFileName;

    protected WsAbstractAction m_actPrint;
    protected WsAbstractAction m_actSaveImage;

    private JToolBar m_barShown;
    private final PropertyChangeListener m_lsnrToolBar = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent ev)
        {
            if (WsPFDPanel.SELECTED_KEY.equals(ev.getPropertyName()))
                updateDiagramToolBar();
        }
    };

    public WsPFDPropertyTab()
    {
        super(new BorderLayout());
        m_model = createPFDModel();
        m_pfd = createPFDComponent();
        m_scroll = createScrollComponent();
        add(m_scroll, BorderLayout.CENTER);
        Action toggle = m_pfd.getAction(WsPFDPanel.ACTION_TOGGLE_TOOLBAR);
        if (toggle != null)
            toggle.addPropertyChangeListener(m_lsnrToolBar);
        createActions();
        installDefaults();
    }

    // ------------------------------------------------------------------ construction hooks

    /** @return the model of the diagram; called once by the constructor */
    protected WsPFDModel createPFDModel()
    {
        return new WsPFDModel();
    }

    /** @return the diagram component of {@link #getPFDModel()}; called once by the constructor */
    protected WsPFDPanel createPFDComponent()
    {
        WsPFDPanel pfd = new WsPFDPanel(getPFDModel());
        pfd.setPopupMenuRequestListener(createDefaultPopupMenuRequestListener());
        return pfd;
    }

    /** @return the scrolling component around {@link #getPFDComponent()} */
    protected JComponent createScrollComponent()
    {
        return new PFDScrollView(getPFDComponent());
    }

    /** Makes the tab's actions (print, save as image); subclasses call super first. */
    protected void createActions()
    {
        m_actPrint = new WsAbstractAction(bundle, "WsPFDPropertyTab.Action.Print", false) {
            public void actionPerformed(ActionEvent e)
            {
                print();
            }
        };
        m_actSaveImage = new WsAbstractAction(bundle, "WsPFDPropertyTab.Action.SaveImage", false) {
            public void actionPerformed(ActionEvent e)
            {
                saveImage();
            }
        };
    }

    /**
     * Enables the actions for the current state; subclasses call super first. The tab calls it
     * on no event of its own: subclasses call it when their state changes.
     */
    protected void updateActions()
    {
        boolean bAny = getPFDModel() != null && getPFDModel().getNumPrimitives() > 0;
        if (m_actPrint != null)
            m_actPrint.setEnabled(bAny);
        if (m_actSaveImage != null)
            m_actSaveImage.setEnabled(bAny);
    }

    /** Sets grid and snapping from the user's application defaults. */
    protected void installDefaults()
    {
        WorkspaceFile defaults = Workspace.getWorkspace() == null ? null
                                 : Workspace.getWorkspace().getAppDefaultsFile();
        if (defaults == null)
            return;
        m_pfd.setShowGrid(defaults.getPropertyBoolean(SHOW_GRID_KEY, false));
        m_pfd.setSnapToGrid(defaults.getPropertyBoolean(SNAP_TO_GRID_KEY, false));
        m_pfd.setGridStyle(defaults.getPropertyInt(GRID_STYLE_KEY, WsPFDPanel.GRID_SOLID));
    }

    // ------------------------------------------------------------------ parts

    public WsPFDModel getPFDModel()
    {
        return m_model;
    }

    public WsPFDPanel getPFDComponent()
    {
        return m_pfd;
    }

    /** @return the component that scrolls the diagram */
    public JComponent getScrollComponent()
    {
        return m_scroll;
    }

    /**
     * The tool bar shown above the diagram while the panel's ACTION_TOGGLE_TOOLBAR action is
     * selected; none by default.
     */
    public JToolBar getDiagramToolBar()
    {
        return null;
    }

    private void updateDiagramToolBar()
    {
        Action toggle = m_pfd.getAction(WsPFDPanel.ACTION_TOGGLE_TOOLBAR);
        Boolean b = toggle == null ? null : (Boolean) toggle.getValue(WsPFDPanel.SELECTED_KEY);
        JToolBar bar = getDiagramToolBar();
        if (m_barShown != null && (bar != m_barShown || b == null || !b.booleanValue()))
        {
            remove(m_barShown);
            m_barShown = null;
        }
        if (bar != null && b != null && b.booleanValue() && m_barShown == null)
        {
            add(bar, BorderLayout.NORTH);
            m_barShown = bar;
        }
        revalidate();
        repaint();
    }

    // ------------------------------------------------------------------ popup menus

    /**
     * @return a listener that selects what was clicked, keeps the point and shows the popup menu
     *         the create*PopupMenu hooks make
     */
    protected WsPopupMenuRequestListener createDefaultPopupMenuRequestListener()
    {
        return new WsPopupMenuRequestListener() {
            public void popupMenuRequested(MouseEvent e)
            {
                showPopupMenu(e);
            }
        };
    }

    protected void showPopupMenu(MouseEvent e)
    {
        WsPFDPanel pfd = getPFDComponent();
        setSavedClickedPoint(e.getPoint());
        PFDPrimitive prim = pfd.pickPrimitive(e.getX(), e.getY());
        JPopupMenu menu;
        if (prim == null)
        {
            if (pfd.getSelectedPrimitives().length > 0)
                pfd.clearSelections();
            menu = createCanvasPopupMenu();
        }
        else
        {
            if (!pfd.getSelectionList().contains(prim))
                pfd.selectPrimitive(prim, false);
            PFDPrimitive[] selected = pfd.getSelectedPrimitives();
            menu = selected.length > 1 ? createPrimitivesPopupMenu(selected) : createPrimitivePopupMenu(prim);
        }
        if (menu != null && menu.getComponentCount() > 0)
            menu.show(pfd, e.getX(), e.getY());
    }

    /** @return the menu of one primitive; none by default */
    protected JPopupMenu createPrimitivePopupMenu(PFDPrimitive prim)
    {
        return null;
    }

    /** @return the menu of several selected primitives; none by default */
    protected JPopupMenu createPrimitivesPopupMenu(PFDPrimitive[] aPrimitives)
    {
        return null;
    }

    /** @return the menu of the empty diagram area: print and save as image */
    protected JPopupMenu createCanvasPopupMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        menu.add(m_actPrint);
        menu.add(m_actSaveImage);
        return menu;
    }

    /** @return the point (view coordinates) of the last popup request or the point set */
    public Point getSavedClickedPoint()
    {
        return new Point(m_ptSavedClicked);
    }

    public void setSavedClickedPoint(Point pt)
    {
        m_ptSavedClicked = pt == null ? new Point() : new Point(pt);
    }

    // ------------------------------------------------------------------ print and image

    /** The title of print jobs of the diagram. */
    public void setPrintJobTitle(String sTitle)
    {
        m_sPrintJobTitle = sTitle;
    }

    public String getPrintJobTitle()
    {
        return m_sPrintJobTitle != null ? m_sPrintJobTitle : getName();
    }

    /** The file name offered when the diagram is saved as an image. */
    public void setGIFFileName(String sFileName)
    {
        m_sGIFFileName = sFileName;
    }

    /** Prints the diagram after the print dialog. */
    public void print()
    {
        PrinterJob job = PrinterJob.getPrinterJob();
        String title = getPrintJobTitle();
        if (title != null)
            job.setJobName(title);
        job.setPrintable(getPFDComponent(), getPFDComponent().getPageFormat());
        if (!job.printDialog())
            return;
        try
        {
            job.print();
        }
        catch (PrinterException e)
        {
            MessageUtil.displayMessage(bundle.messageString("WsPFDPropertyTab.PrintError.fmt",
                                                            e.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Asks for a file and writes the diagram to it as a PNG (or GIF, by extension) image. */
    public void saveImage()
    {
        JFileChooser chooser = new JFileChooser();
        if (m_sGIFFileName != null)
            chooser.setSelectedFile(new File(m_sGIFFileName));
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        File file = chooser.getSelectedFile();
        try
        {
            writeImage(file);
        }
        catch (IOException e)
        {
            MessageUtil.displayMessage(bundle.messageString("WsPFDPropertyTab.ImageError.fmt",
                                                            file.getPath(), e.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Writes the diagram at actual size to the file (GIF when its name ends in .gif, else PNG). */
    public void writeImage(File file) throws IOException
    {
        Rectangle bounds = getPFDModel().getBounds();
        if (bounds == null)
            bounds = new Rectangle(0, 0, 1, 1);
        int w = bounds.x + bounds.width + 10;
        int h = bounds.y + bounds.height + 10;
        String name = file.getName().toLowerCase();
        boolean gif = name.endsWith(".gif");
        BufferedImage img = new BufferedImage(w, h, gif ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        try
        {
            g.setColor(getPFDComponent().getBackground());
            g.fillRect(0, 0, w, h);
            getPFDComponent().paintDiagram(g, false);
        }
        finally
        {
            g.dispose();
        }
        if (!ImageIO.write(img, gif ? "gif" : "png", file))
            throw new IOException(file.getPath());
    }

    // ------------------------------------------------------------------ life cycle

    /** Loads what the diagram shows; true when it could. The base diagram has nothing to load. */
    public boolean load()
    {
        return true;
    }

    /** Saves what the diagram shows; true when it could. The base diagram has nothing to save. */
    public boolean save()
    {
        return true;
    }

    public void saveSettingsAndCleanUp()
    {
        Action toggle = m_pfd.getAction(WsPFDPanel.ACTION_TOGGLE_TOOLBAR);
        if (toggle != null)
            toggle.removePropertyChangeListener(m_lsnrToolBar);
        // the grid settings of the last diagram closed are the next one's defaults
        WorkspaceFile defaults = Workspace.getWorkspace() == null ? null
                                 : Workspace.getWorkspace().getAppDefaultsFile();
        if (defaults != null)
        {
            defaults.setPropertyBoolean(SHOW_GRID_KEY, m_pfd.isShowGrid());
            defaults.setPropertyBoolean(SNAP_TO_GRID_KEY, m_pfd.isSnapToGrid());
            defaults.setPropertyInt(GRID_STYLE_KEY, m_pfd.getGridStyle());
        }
        super.saveSettingsAndCleanUp();
    }

    public void updateWorkspaceUIComponents(boolean bActive)
    {
        super.updateWorkspaceUIComponents(bActive);
        m_actPrint.setActive(bActive);
        m_actSaveImage.setActive(bActive);
    }
}
