/*
 * Shows and edits a library's libref, engine, preassigned flag and folder paths, and copies them
 * between its widgets and the library's DeployedDataPackage. moveDataToView fills the widgets from
 * the package attributes and its Directory using-packages. validateData checks the libref pattern
 * and that an engine is given. moveDataToStore writes the values back and makes the package's
 * Directory list match the paths shown, creating new Directory objects in the library's store and
 * repository for paths not yet present. The engine can be changed and is written back only in
 * MODE_WIZARD, and createFinishString builds a text summary from the current widget values.
 */
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

/**
 * The LIBNAME properties of a library: libref, engine, whether it is preassigned, and the
 * folders (Directory objects the library uses) it points at. In a wizard (MODE_WIZARD) the
 * engine can be chosen; for an existing library (MODE_PROPERTIES) it is shown only.
 */
public class LibraryPropertyView extends WAPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(LibraryPropertyView.class);

    /** The tab of a new library in the library wizard. */
    public static final int MODE_WIZARD = 0;
    /** The tab of an existing library in its properties. */
    public static final int MODE_PROPERTIES = 1;

    /** Engines offered; the user may type another. */
    static final String[] ENGINES = {"BASE", "V9", "SPDE", "REMOTE", "ORACLE", "DB2", "ODBC", "OLEDB",
                                     "TERADATA", "SQLSVR", "SYBASE", "INFORMIX", "MYSQL", "EXCEL", "ACCESS"};

    /**
     * The library whose package is read and written; its store and repository id are used when new
     * Directory objects are created.
     */
    protected final Library m_library;
    /**
     * MODE_WIZARD or MODE_PROPERTIES; it decides whether the engine combo is enabled and whether
     * moveDataToStore writes the engine.
     */
    protected final int m_iMode;

    protected final WATextField m_txtLibref = new WATextField();
    protected final WAComboBox m_cmbEngine = new WAComboBox();
    protected final JCheckBox m_ckbPreassigned = new JCheckBox();
    /**
     * Holds the folder paths as plain Strings and is the working copy compared against the
     * package's Directory objects when storing.
     */
    protected final DefaultListModel m_mdlPaths = new DefaultListModel();
    protected final JList m_lstPaths = new JList(m_mdlPaths);
    protected final JButton m_btnAdd = new JButton();
    protected final JButton m_btnRemove = new JButton();

    /**
     * @param library the library
     * @param iMode MODE_WIZARD or MODE_PROPERTIES
     */
    public LibraryPropertyView(Library library, int iMode)
    {
        super(new GridBagLayout());
        m_library = library;
        m_iMode = iMode;
        // Matches the 8-character limit that validateData enforces on the libref.
        m_txtLibref.setMaxCharacters(8);
        m_txtLibref.setColumns(10);
        // Editable so an engine not in ENGINES can be typed; getEngine trims and upper-cases
        // whatever is entered.
        m_cmbEngine.setEditable(true);
        for (int i = 0; i < ENGINES.length; i++)
            m_cmbEngine.addItem(ENGINES[i]);
        // Only a new library's engine may be chosen; setEditable keeps the same rule.
        m_cmbEngine.setEnabled(iMode == MODE_WIZARD);
        m_ckbPreassigned.setText(bundle.getString("LibraryPropertyView.Preassigned.txt"));
        m_btnAdd.setText(bundle.getString("LibraryPropertyView.AddPath.txt"));
        m_btnRemove.setText(bundle.getString("LibraryPropertyView.RemovePath.txt"));
        // Starts disabled because no path is selected yet; the list's selection listener enables
        // it.
        m_btnRemove.setEnabled(false);
        m_btnAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addPath();
            }
        });
        m_btnRemove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Removes from the highest selected index down, so earlier removals do not shift
                // indices still to be removed; with rows 1 and 3 selected, row 3 goes first, then
                // row 1.
                int[] sel = m_lstPaths.getSelectedIndices();
                for (int i = sel.length - 1; i >= 0; i--)
                    m_mdlPaths.remove(sel[i]);
                setDataChanged(true);
            }
        });
        m_lstPaths.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // getSelectedIndex is -1 with no selection, so Remove is enabled only while the
                // tab is editable and at least one row is selected.
                m_btnRemove.setEnabled(isEditable() && m_lstPaths.getSelectedIndex() >= 0);
            }
        });
        layoutWidgets();
        // Only these three widgets are watched; the path list is not, so addPath and the Remove
        // button call setDataChanged themselves.
        listenForDataChangesTo(m_txtLibref);
        listenForDataChangesTo(m_cmbEngine);
        listenForDataChangesTo(m_ckbPreassigned);
        setHelpTopic("libname_tab");
    }

    protected void layoutWidgets()
    {
        // The same 4-pixel margin is used on every cell of the grid.
        Insets in = new Insets(4, 4, 4, 4);
        add(new JLabel(bundle.getString("LibraryPropertyView.Libref.txt")),
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        // Weight x 1 on the second column takes spare width, while fill NONE keeps the field at
        // its preferred size.
        add(m_txtLibref,
            new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        add(new JLabel(bundle.getString("LibraryPropertyView.Engine.txt")),
            new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        add(m_cmbEngine,
            new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        add(m_ckbPreassigned,
            new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        add(new JLabel(bundle.getString("LibraryPropertyView.Paths.txt")),
            new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, in, 0, 0));
        // Row 4 holds the path list with Add and Remove at its right; it alone has weight y 1 and
        // BOTH fill, so it takes extra height.
        JPanel paths = new JPanel(new BorderLayout(6, 0));
        paths.add(new JScrollPane(m_lstPaths), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
        buttons.add(m_btnAdd);
        buttons.add(m_btnRemove);
        // Placing the buttons at the NORTH of another BorderLayout keeps them at the top at
        // preferred height instead of stretching down the list's height.
        JPanel north = new JPanel(new BorderLayout());
        north.add(buttons, BorderLayout.NORTH);
        paths.add(north, BorderLayout.EAST);
        add(paths, new GridBagConstraints(0, 4, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, in, 0, 0));
    }

    private void addPath()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling or closing the chooser leaves the list and the changed flag untouched.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        String path = chooser.getSelectedFile().getPath();
        // The match is an exact String comparison, so a listed path is not added twice and the
        // change flag is set only for a real addition.
        if (!m_mdlPaths.contains(path))
        {
            m_mdlPaths.addElement(path);
            setDataChanged(true);
        }
    }

    /** Presets the engine (the wizard's engine choice). */
    public void setEngine(String sEngine)
    {
        // Null leaves the combo's current selection as it is.
        if (sEngine != null)
            m_cmbEngine.setSelectedItem(sEngine);
    }

    /** @return the engine chosen */
    public String getEngine()
    {
        Object o = m_cmbEngine.getSelectedItem();
        // Typed " v9 " comes back as "V9"; a null selection gives the empty string, which
        // validateData rejects.
        return o == null ? "" : o.toString().trim().toUpperCase();
    }

    /** @return the libref typed */
    public String getLibref()
    {
        // Case is kept here; the libref is upper-cased only when stored and in the finish summary.
        return m_txtLibref.getText().trim();
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_txtLibref.setEditable(bEditable);
        // Even when editable, the engine combo stays disabled outside wizard mode, and Remove also
        // needs a selected row.
        m_cmbEngine.setEnabled(bEditable && m_iMode == MODE_WIZARD);
        m_ckbPreassigned.setEnabled(bEditable);
        m_btnAdd.setEnabled(bEditable);
        m_btnRemove.setEnabled(bEditable && m_lstPaths.getSelectedIndex() >= 0);
    }

    // ------------------------------------------------------------------ data

    public void moveDataToView() throws MdException
    {
        DeployedDataPackage pkg = m_library.getDeployedDataPackage();
        // The path list is cleared first so repeated loads do not pile up entries; with no package
        // the other widgets keep their current values.
        m_mdlPaths.clear();
        if (pkg == null)
            return;
        String libref = pkg.getAttribute("Libref");
        m_txtLibref.setText(libref == null ? "" : libref);
        String engine = pkg.getAttribute("Engine");
        // A missing or empty Engine attribute leaves the combo at its current item.
        if (engine != null && engine.length() > 0)
            m_cmbEngine.setSelectedItem(engine);
        // Only a SASLibrary has the preassigned flag; 1 checks the box, any other value clears it,
        // and other package kinds leave the box as it was.
        if (pkg instanceof SASLibrary)
            m_ckbPreassigned.setSelected(((SASLibrary) pkg).getIsPreassigned() == 1);
        AssociationList using = pkg.getUsingPackages();
        for (int i = 0; using != null && i < using.size(); i++)
        {
            // Only Directory entries become paths and Directories with a null name are skipped;
            // other entries are left alone here and in moveDataToStore.
            if (using.get(i) instanceof Directory)
            {
                String name = ((Directory) using.get(i)).getDirectoryName();
                if (name != null)
                    m_mdlPaths.addElement(name);
            }
        }
    }

    public void moveDataToStore() throws MdException
    {
        DeployedDataPackage pkg = m_library.getDeployedDataPackage();
        if (pkg == null)
            return;
        // The libref is stored upper-cased, so typed "mylib" is written as "MYLIB".
        pkg.setAttribute("Libref", getLibref().toUpperCase());
        // For an existing library the stored engine is kept, whatever the combo shows.
        if (m_iMode == MODE_WIZARD)
            pkg.setAttribute("Engine", getEngine());
        if (pkg instanceof SASLibrary)
            ((SASLibrary) pkg).setIsPreassigned(m_ckbPreassigned.isSelected() ? 1 : 0);
        // folders: drop those no longer listed, add new ones
        AssociationList using = pkg.getUsingPackages();
        // wanted starts as every listed path and ends holding only the paths that have no matching
        // Directory yet.
        java.util.List wanted = new java.util.ArrayList();
        for (int i = 0; i < m_mdlPaths.size(); i++)
            wanted.add(m_mdlPaths.get(i));
        // Walks backwards so removing index i does not shift entries still to visit. With
        // Directories /a and /b and the list showing /b and /c, /b is kept, /a is removed and /c
        // stays in wanted. If two Directories share a listed name, only the first one visited (the
        // later in the list) is kept, because the name is crossed off after that first match.
        for (int i = using.size() - 1; i >= 0; i--)
        {
            Object o = using.get(i);
            if (o instanceof Directory)
            {
                String name = ((Directory) o).getDirectoryName();
                if (wanted.contains(name))
                    wanted.remove(name);
                else
                    using.remove(i);
            }
        }
        // Each remaining path gets a new Directory, named and with DirectoryName set to the path,
        // in the library's store and repository, appended to the using list.
        for (int i = 0; i < wanted.size(); i++)
        {
            String path = (String) wanted.get(i);
            CMetadata dir = MdObjectFactory.createComplexMetadataObject(m_library.getObjectStore(), path, "Directory",
                                                                        m_library.getRepositoryID());
            dir.setAttribute("DirectoryName", path);
            using.add(dir);
        }
    }

    /** The libref must be a SAS name of at most 8 characters. */
    public boolean validateData()
    {
        String libref = getLibref();
        // The whole libref must be a letter or underscore followed by up to 7 letters, digits or
        // underscores: "SALES_01" passes, while "1SALES", a 9-character name or an empty libref
        // fails.
        if (!libref.matches("[A-Za-z_][A-Za-z0-9_]{0,7}"))
        {
            MessageUtil.displayMessage(bundle.messageString("LibraryPropertyView.BadLibref.fmt", libref), JOptionPane.ERROR_MESSAGE);
            // Focus returns to the libref field so the user can correct it.
            m_txtLibref.requestFocusInWindow();
            return false;
        }
        // The engine is checked after trimming, so blank typed input fails here.
        if (getEngine().length() == 0)
        {
            MessageUtil.displayMessage(bundle.getString("LibraryPropertyView.NoEngine.txt"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    public String createFinishString()
    {
        // One line per item, each a bundle label, a space and a value: the libref upper-cased as
        // stored, the engine, then one line per listed path.
        StringBuffer sb = new StringBuffer();
        sb.append(bundle.getString("LibraryPropertyView.Libref.txt")).append(' ').append(getLibref().toUpperCase()).append('\n');
        sb.append(bundle.getString("LibraryPropertyView.Engine.txt")).append(' ').append(getEngine()).append('\n');
        for (int i = 0; i < m_mdlPaths.size(); i++)
            sb.append(bundle.getString("LibraryPropertyView.Paths.txt")).append(' ').append(m_mdlPaths.get(i)).append('\n');
        return sb.toString();
    }
}
