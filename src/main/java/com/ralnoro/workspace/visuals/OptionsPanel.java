/*
 * Edits an object's options in controls that are built lazily: moveDataToView builds them on its
 * first call, or after a template setter has cleared m_bBuilt, and then fills them from the stored
 * properties. moveDataToStore writes the values back, but only once the controls are built.
 * Template mode keeps one cPrompt per prompt name in m_prompts, and list mode keeps rows in
 * m_mdlList; the loading and saving methods tell the two modes apart by whether m_mdlList is
 * non-null. Reading and writing both go through storedProperties, so the choice between the
 * OPTIONS property set and the object's own properties applies in both directions.
 */
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

/**
 * The options of an object (a step, a job, a table, a library).
 * <p>
 * With a prototype (an options template, format of <code>Options_*_Template.xml</code>: prompt
 * groups of prompts typed text, boolean, choice or number) the panel shows one control per
 * prompt, grouped, and keeps each value under the prompt's name: the name of the option it sets
 * (booleans YES/NO). The template is the XML given ({@link #setXML}), else the prototype file
 * ({@link #setPrototypeFileName}), else <code>Options_&lt;prototype type&gt;_Template.xml</code>,
 * looked up in the <code>res</code> folder of the application's and this package. Without a
 * template the options are edited as a list of names and values.
 * <p>
 * Values are kept in the object's OPTIONS property set (read by
 * {@link OptionsPropertyHandler#getOptionsString()}); with {@link #setUsePropertySet(boolean)
 * setUsePropertySet(false)} they are properties of the object itself instead, with the
 * property role OPTIONS.
 */
public class OptionsPanel extends WAPanel
{
    private static final WAdminResource bundle = WAdminResource.getBundle(OptionsPanel.class);

    /** Folders searched for template files. */
    static final String[] TEMPLATE_FOLDERS = {"com/ralnoro/wadmin/visuals/res/", "com/ralnoro/workspace/visuals/res/", ""};

    /**
     * May be null: storedProperties then returns nothing and writeValues returns at once, so the
     * panel shows only template defaults and saves nothing.
     */
    protected final CMetadata m_object;
    protected String m_sPrototypeType;
    protected String m_sPrototypeFileName;
    protected String m_sXML;
    protected String m_sHelpMapID;
    /**
     * Read on every load and save, so the value at the time of each call decides where options are
     * read from and written to.
     */
    protected boolean m_bUsePropertySet = true;
    /**
     * False until buildControls runs, and reset by each template setter so the next moveDataToView
     * rebuilds; while it is false, moveDataToStore writes nothing, so a panel that was never shown
     * leaves the stored options alone.
     */
    private boolean m_bBuilt = false;

    /** Prompts of the template, by name, with their controls. */
    protected final Map m_prompts = new LinkedHashMap();
    /** The name/value list used without a template. */
    protected DefaultTableModel m_mdlList;
    protected JTable m_tblList;

    /** One prompt of the template. */
    protected static class cPrompt
    {
        String m_sName;
        /**
         * "boolean" gives a check box and "choice" a combo box; any other type gets a text field,
         * and "number" matters only to validateData.
         */
        String m_sType;
        String m_sDefault;
        /**
         * A hidden prompt still gets a control, a value and an entry in m_prompts, so it is loaded
         * and saved like the others; it is just not added to the panel.
         */
        boolean m_bHidden;
        JComponent m_control;

        /**
         * Check boxes give YES or NO, combo boxes the string form of the selected item ("" when
         * none is selected), and text fields their trimmed text; any other control falls back to
         * the default.
         */
        String getValue()
        {
            if (m_control instanceof JCheckBox)
                return ((JCheckBox) m_control).isSelected() ? "YES" : "NO";
            if (m_control instanceof JComboBox)
                return ((JComboBox) m_control).getSelectedItem() == null ? "" : String.valueOf(((JComboBox) m_control).getSelectedItem());
            if (m_control instanceof WATextField)
                return ((WATextField) m_control).getText().trim();
            return m_sDefault;
        }

        void setValue(String value)
        {
            // Null means the option is not stored, so the prompt's default is used; for example, a
            // boolean prompt with no default attribute gets "NO" and is unticked.
            if (value == null)
                value = m_sDefault == null ? "" : m_sDefault;
            if (m_control instanceof JCheckBox)
                ((JCheckBox) m_control).setSelected(PropertyHandler.isYes(value));
            else if (m_control instanceof JComboBox)
            {
                JComboBox cmb = (JComboBox) m_control;
                int i = 0;
                // Searches the items by their string form; i ends at the item count when the value
                // is not among them.
                while (i < cmb.getItemCount() && !value.equals(String.valueOf(cmb.getItemAt(i))))
                    i++;
                // An unknown stored value is appended so it is kept and shown: with items A and B
                // and value "C", i stops at 2, C is added, the count becomes 3 and index 2 is
                // selected. An empty value that is not found adds nothing and leaves the selection
                // as it was.
                if (i == cmb.getItemCount() && value.length() > 0)
                    cmb.addItem(value);
                if (i < cmb.getItemCount())
                    cmb.setSelectedIndex(i);
            }
            else if (m_control instanceof WATextField)
                ((WATextField) m_control).setText(value);
        }
    }

    /** The options of an object without template: a list of names and values. */
    public OptionsPanel(CMetadata object)
    {
        this(object, null, null, null);
    }

    /** The options of an object from the template of a prototype type. */
    public OptionsPanel(CMetadata object, String sPrototypeType)
    {
        this(object, sPrototypeType, null, null);
    }

    public OptionsPanel(CMetadata object, String sPrototypeType, String sHelpMapID)
    {
        this(object, sPrototypeType, null, sHelpMapID);
    }

    /**
     * @param object the object
     * @param sPrototypeType the prototype type (names the default template), may be null
     * @param sXML the template itself, may be null
     * @param sHelpMapID the help topic, may be null
     */
    public OptionsPanel(CMetadata object, String sPrototypeType, String sXML, String sHelpMapID)
    {
        super(new BorderLayout());
        m_object = object;
        m_sPrototypeType = sPrototypeType;
        m_sXML = sXML;
        // No controls are built here; that waits for the first moveDataToView. A null or blank
        // help id is ignored by setHelpMapID.
        setHelpMapID(sHelpMapID);
    }

    public OptionsPanel(String sPrototypeType, String sPrototypeFileName, CMetadata object)
    {
        this(sPrototypeType, sPrototypeFileName, object, null);
    }

    /**
     * @param sPrototypeType the prototype type
     * @param sPrototypeFileName the template file
     * @param object the object
     * @param sHelpMapID the help topic, may be null
     */
    public OptionsPanel(String sPrototypeType, String sPrototypeFileName, CMetadata object, String sHelpMapID)
    {
        this(object, sPrototypeType, null, sHelpMapID);
        // Set after delegating, which is still before any build, since the controls are built
        // lazily.
        m_sPrototypeFileName = sPrototypeFileName;
    }

    public void setPrototypeType(String sType)
    {
        m_sPrototypeType = sType;
        // Forces a rebuild with the new template at the next moveDataToView; the controls already
        // shown stay until then.
        m_bBuilt = false;
    }

    public void setPrototypeFileName(String sFileName)
    {
        m_sPrototypeFileName = sFileName;
        m_bBuilt = false;
    }

    public void setXML(String sXML)
    {
        m_sXML = sXML;
        m_bBuilt = false;
    }

    /** Whether values go to the OPTIONS property set (true, default) or to the object's own properties. */
    public void setUsePropertySet(boolean b)
    {
        // No rebuild is needed, because the controls do not depend on where the values are stored.
        m_bUsePropertySet = b;
    }

    public void setHelpMapID(String sHelpMapID)
    {
        // Null or blank ids are ignored, so an earlier topic stays in effect.
        if (sHelpMapID != null && sHelpMapID.trim().length() > 0)
        {
            m_sHelpMapID = sHelpMapID;
            setHelpTopic(sHelpMapID);
        }
    }

    // ------------------------------------------------------------------ template

    /** @return the template document, or null when there is none */
    protected Document loadTemplate()
    {
        InputStream in = null;
        try
        {
            // The given XML is used only when its trimmed text starts with '<'; otherwise it is
            // ignored and the template files are searched instead.
            if (m_sXML != null && m_sXML.trim().startsWith("<"))
                in = new ByteArrayInputStream(m_sXML.getBytes("UTF-8"));
            ClassLoader cl = OptionsPanel.class.getClassLoader();
            List names = new ArrayList();
            // The explicit file name is tried before the name derived from the prototype type.
            if (m_sPrototypeFileName != null)
                names.add(m_sPrototypeFileName);
            if (m_sPrototypeType != null)
                names.add("Options_" + m_sPrototypeType + "_Template.xml");
            // Each name is tried in every folder before the next name is tried, and both loops
            // stop at the first stream found. For file X.xml and type Job, the order is the wadmin
            // res folder, the workspace res folder and the classpath root for X.xml, then the same
            // three for Options_Job_Template.xml.
            for (int i = 0; in == null && i < names.size(); i++)
                for (int j = 0; in == null && j < TEMPLATE_FOLDERS.length; j++)
                    in = cl.getResourceAsStream(TEMPLATE_FOLDERS[j] + names.get(i));
            if (in == null)
                return null;
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        catch (Exception e)
        {
            // Any failure, a parse error included, is shown to the user and treated as having no
            // template, so buildControls falls back to the name/value list.
            MessageUtil.displayMessage(bundle.messageString("OptionsPanel.BadTemplate.fmt", e.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        finally
        {
            // Closes the stream whether it came from the XML string or a resource, and whether
            // parsing worked or failed.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (java.io.IOException e)
                {
                    // read already
                }
            }
        }
    }

    /** Builds the controls from the template, or the name/value list. */
    protected void buildControls()
    {
        // Clears the previous build so a rebuild neither stacks controls nor keeps stale prompts;
        // m_mdlList is nulled so that template mode is recognised afterwards.
        removeAll();
        m_prompts.clear();
        m_mdlList = null;
        Document doc = loadTemplate();
        if (doc == null)
        {
            buildList();
        }
        else
        {
            Element root = doc.getDocumentElement();
            List groups = children(root, "PromptGroup");
            // Without groups, the root itself is laid out as a single group.
            if (groups.isEmpty())
            {
                add(new JScrollPane(groupPanel(root)), BorderLayout.CENTER);
            }
            else
            {
                JTabbedPane tabs = new JTabbedPane();
                JPanel loose = null;
                // When there are groups, the root's own prompts get a first tab, labelled by the
                // root's displayName or name.
                if (!children(root, "Prompt").isEmpty())
                {
                    loose = promptsPanel(root);
                    tabs.addTab(label(root), wrapTop(loose));
                }
                for (int i = 0; i < groups.size(); i++)
                {
                    Element g = (Element) groups.get(i);
                    // Each top-level group gets its own tab; groups nested below it appear inside
                    // that tab with titled borders.
                    tabs.addTab(label(g), new JScrollPane(wrapTop(groupPanel(g))));
                }
                add(tabs, BorderLayout.CENTER);
            }
        }
        m_bBuilt = true;
        boolean bEditable = isEditable();
        // Applies the current editability here because a setEditable call made before the build
        // found no prompts to reach.
        for (java.util.Iterator it = m_prompts.values().iterator(); it.hasNext();)
            ((cPrompt) it.next()).m_control.setEnabled(bEditable);
        if (m_tblList != null)
            m_tblList.setEnabled(bEditable);
        revalidate();
    }

    /**
     * Pins the content to the top at its natural height, so it is not stretched to fill a tab.
     */
    private static JPanel wrapTop(JComponent c)
    {
        JPanel p = new JPanel(new BorderLayout());
        p.add(c, BorderLayout.NORTH);
        return p;
    }

    private static String label(Element e)
    {
        String s = e.getAttribute("displayName");
        // DOM getAttribute returns "" for a missing attribute, so an element without displayName
        // is labelled by its name attribute.
        return s == null || s.length() == 0 ? e.getAttribute("name") : s;
    }

    /**
     * Only direct element children with exactly this tag, in document order; deeper levels are
     * reached by the recursion in groupPanel.
     */
    private static List children(Element e, String tag)
    {
        List result = new ArrayList();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals(tag))
                result.add(n);
        return result;
    }

    /** A group: its prompts, then its sub-groups in titled borders. */
    private JPanel groupPanel(Element group)
    {
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.add(promptsPanel(group), BorderLayout.NORTH);
        List subs = children(group, "PromptGroup");
        if (!subs.isEmpty())
        {
            // Zero rows with one column lays the sub-groups out as a single column of equal-height
            // rows, one per sub-group.
            JPanel stack = new JPanel(new GridLayout(0, 1, 0, 6));
            for (int i = 0; i < subs.size(); i++)
            {
                JPanel sub = groupPanel((Element) subs.get(i));
                sub.setBorder(BorderFactory.createTitledBorder(label((Element) subs.get(i))));
                stack.add(sub);
            }
            panel.add(stack, BorderLayout.CENTER);
        }
        return panel;
    }

    private JPanel promptsPanel(Element group)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        Insets in = new Insets(3, 4, 3, 4);
        List prompts = children(group, "Prompt");
        // Counts only the rows shown, so hidden prompts leave no gaps in the grid.
        int row = 0;
        for (int i = 0; i < prompts.size(); i++)
        {
            Element p = (Element) prompts.get(i);
            cPrompt prompt = new cPrompt();
            prompt.m_sName = p.getAttribute("name");
            prompt.m_sType = p.getAttribute("type").length() == 0 ? "text" : p.getAttribute("type");
            // Only the value "true", in any case, hides a prompt.
            prompt.m_bHidden = "true".equalsIgnoreCase(p.getAttribute("hidden"));
            // An explicit default attribute wins even when it is empty; otherwise booleans default
            // to "NO" and all other types to "".
            String def = p.hasAttribute("default") ? p.getAttribute("default") : ("boolean".equals(prompt.m_sType) ? "NO" : "");
            prompt.m_sDefault = def;
            String tip = p.getAttribute("description");
            if ("boolean".equals(prompt.m_sType))
            {
                JCheckBox ckb = new JCheckBox(label(p));
                listenForDataChangesTo(ckb);
                prompt.m_control = ckb;
            }
            else if ("choice".equals(prompt.m_sType))
            {
                JComboBox cmb = new JComboBox();
                List values = children(p, "Value");
                for (int v = 0; v < values.size(); v++)
                    cmb.addItem(((Element) values.get(v)).getTextContent());
                listenForDataChangesTo(cmb);
                prompt.m_control = cmb;
            }
            else
            {
                WATextField txt = new WATextField(20);
                listenForDataChangesTo(txt);
                prompt.m_control = txt;
            }
            if (tip != null && tip.length() > 0)
                prompt.m_control.setToolTipText(tip);
            // Shows the default for now; moveDataToView later puts the stored value on top of it.
            prompt.setValue(def);
            // A later prompt with the same name replaces the earlier one in the map but keeps its
            // position; the earlier control stays in the panel and is then neither loaded nor
            // saved.
            m_prompts.put(prompt.m_sName, prompt);
            if (prompt.m_bHidden)
                continue;
            if (prompt.m_control instanceof JCheckBox)
            {
                // A check box carries its own label, so it spans both columns; other prompts put a
                // label in column 0 and the control in column 1, and the control's weight of 1
                // gives it the extra width.
                panel.add(prompt.m_control, new GridBagConstraints(0, row, 2, 1, 1, 0, GridBagConstraints.WEST,
                                                                   GridBagConstraints.NONE, in, 0, 0));
            }
            else
            {
                JLabel lbl = new JLabel(label(p));
                lbl.setLabelFor(prompt.m_control);
                panel.add(lbl, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE, in, 0, 0));
                panel.add(prompt.m_control, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                                   GridBagConstraints.HORIZONTAL, in, 0, 0));
            }
            row++;
        }
        return panel;
    }

    private void buildList()
    {
        m_mdlList = new DefaultTableModel(new Object[] {bundle.getString("OptionsPanel.Name.txt"),
                                                        bundle.getString("OptionsPanel.Value.txt")}, 0);
        m_tblList = new JTable(m_mdlList);
        // Makes the table end a cell edit when it loses focus, so the typed value reaches the
        // model before the panel is saved.
        m_tblList.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        m_mdlList.addTableModelListener(new javax.swing.event.TableModelListener()
        {
            public void tableChanged(javax.swing.event.TableModelEvent e)
            {
                // Filling the table in moveDataToView turns listening off, so loading does not
                // mark the data as changed.
                if (isListeningForChanges())
                    setDataChanged(true);
            }
        });
        JButton btnNew = new JButton(bundle.getString("OptionsPanel.New.txt"));
        JButton btnDelete = new JButton(bundle.getString("OptionsPanel.Delete.txt"));
        btnNew.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!isEditable())
                    return;
                // The new row starts blank; rows with a blank name are dropped on saving.
                m_mdlList.addRow(new Object[] {"", ""});
                m_tblList.editCellAt(m_mdlList.getRowCount() - 1, 0);
            }
        });
        btnDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!isEditable())
                    return;
                // Cancels the edit in progress first, so the editor does not write into a row that
                // has been removed or shifted.
                if (m_tblList.isEditing())
                    m_tblList.getCellEditor().cancelCellEditing();
                int[] rows = m_tblList.getSelectedRows();
                // Removes rows from the highest selected index down so the lower indices stay
                // valid: for rows {1, 3}, row 3 goes first and then row 1, whereas going forwards
                // would delete the former row 4 in place of row 3.
                for (int i = rows.length - 1; i >= 0; i--)
                    m_mdlList.removeRow(rows[i]);
            }
        });
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
        buttons.add(btnNew);
        buttons.add(btnDelete);
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        add(new JScrollPane(m_tblList), BorderLayout.CENTER);
        add(east, BorderLayout.EAST);
    }

    // ------------------------------------------------------------------ values

    /** @return the stored options, name to value, in stored order */
    protected Map readValues()
    {
        // Keeps stored order; when two properties share a name, the later value wins but the entry
        // stays at the first one's position.
        Map values = new LinkedHashMap();
        List props = storedProperties();
        for (int i = 0; i < props.size(); i++)
        {
            Property p = (Property) props.get(i);
            if (p.getPropertyName() != null)
                values.put(p.getPropertyName(), p.getDefaultValue());
        }
        return values;
    }

    private List storedProperties()
    {
        List result = new ArrayList();
        if (m_object == null)
            return result;
        AssociationList list;
        if (m_bUsePropertySet)
        {
            // In set mode every Property in the OPTIONS set counts; without a set the list is null
            // and nothing is returned.
            PropertySet set = OptionsPropertyHandler.findPropertySet(m_object, OptionsPropertyHandler.OPTIONS);
            list = set == null ? null : set.getSetProperties();
        }
        else
        {
            list = m_object.getAssociation("Properties");
        }
        for (int i = 0; list != null && i < list.size(); i++)
        {
            if (!(list.get(i) instanceof Property))
                continue;
            Property p = (Property) list.get(i);
            // In own-properties mode only properties whose role is OPTIONS, in any case, are
            // taken, so the object's other properties are never read, changed or removed here.
            if (m_bUsePropertySet || OptionsPropertyHandler.OPTIONS.equalsIgnoreCase(p.getPropertyRole()))
                result.add(p);
        }
        return result;
    }

    /** Writes the options; those no longer wanted (list mode) are removed. */
    protected void writeValues(Map values, boolean bRemoveOthers)
    {
        if (m_object == null)
            return;
        List props = storedProperties();
        // Works on a copy, so the caller's map is not changed; each matched entry is removed,
        // leaving only the names that need new properties.
        Map remaining = new LinkedHashMap(values);
        for (int i = 0; i < props.size(); i++)
        {
            Property p = (Property) props.get(i);
            String name = p.getPropertyName();
            // Template mode matches stored names case-insensitively, while list mode matches them
            // exactly. With a stored "Debug" and the key "DEBUG", template mode updates Debug;
            // list mode removes Debug and makes a new DEBUG.
            if (!bRemoveOthers)
                name = keyIgnoreCase(remaining, name);
            if (name != null && remaining.containsKey(name))
            {
                String v = (String) remaining.remove(name);
                // Sets the value only when it differs, comparing null-safely, so unchanged options
                // are not written again.
                if (v == null ? p.getDefaultValue() != null : !v.equals(p.getDefaultValue()))
                    p.setDefaultValue(v);
            }
            else if (bRemoveOthers)
            {
                // Only list mode deletes; in template mode, stored options that have no prompt are
                // kept.
                removeProperty(p);
            }
        }
        if (m_bUsePropertySet)
        {
            // Names left in remaining have no stored property yet; each is handed to the options
            // handler to add to the object's options.
            OptionsPropertyHandler handler = new OptionsPropertyHandler(m_object, true);
            for (java.util.Iterator it = remaining.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Map.Entry) it.next();
                handler.setSpecificProperty((String) e.getKey(), (String) e.getValue());
            }
        }
        else
        {
            for (java.util.Iterator it = remaining.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Map.Entry) it.next();
                // Each new property is created in the object's store and repository with the key
                // as its name and property name, and the role OPTIONS makes storedProperties find
                // it next time.
                Property p = (Property) MdObjectFactory.createComplexMetadataObject(
                    m_object.getObjectStore(), (String) e.getKey(), "Property", m_object.getRepositoryID());
                p.setPropertyName((String) e.getKey());
                p.setPropertyRole(OptionsPropertyHandler.OPTIONS);
                p.setDefaultValue((String) e.getValue());
                // A Root object is linked through setAssociatedObject; any other object gets the
                // property added to its Properties association.
                if (m_object instanceof Root)
                    p.setAssociatedObject((Root) m_object);
                else
                    m_object.getAssociation("Properties").add(p);
            }
        }
    }

    /**
     * Returns the exact key if present, else the first key equal to the name ignoring case, in the
     * map's order, else the name unchanged, which then finds no entry in writeValues.
     */
    private static String keyIgnoreCase(Map values, String name)
    {
        if (name == null || values.containsKey(name))
            return name;
        for (java.util.Iterator it = values.keySet().iterator(); it.hasNext();)
        {
            String k = (String) it.next();
            if (name.equalsIgnoreCase(k))
                return k;
        }
        return name;
    }

    private void removeProperty(Property p)
    {
        if (m_bUsePropertySet)
        {
            PropertySet set = OptionsPropertyHandler.findPropertySet(m_object, OptionsPropertyHandler.OPTIONS);
            if (set != null)
                set.getSetProperties().remove(p);
        }
        else
        {
            m_object.getAssociation("Properties").remove(p);
        }
    }

    /** Nothing to read ahead: the data is read when shown. */
    public void populateStore() throws MdException
    {
    }

    public void moveDataToView() throws MdException
    {
        // The first call builds the controls, as does a call after a template setter.
        if (!m_bBuilt)
            buildControls();
        boolean bListen = isListeningForChanges();
        // Mutes change tracking while the controls are filled; the finally block restores the
        // previous state even when reading fails.
        setListeningForChanges(false);
        try
        {
            Map values = readValues();
            if (m_mdlList != null)
            {
                // Clears the old rows so repeated calls do not duplicate them.
                m_mdlList.setRowCount(0);
                for (java.util.Iterator it = values.entrySet().iterator(); it.hasNext();)
                {
                    Map.Entry e = (Map.Entry) it.next();
                    m_mdlList.addRow(new Object[] {e.getKey(), e.getValue() == null ? "" : e.getValue()});
                }
            }
            else
            {
                for (java.util.Iterator it = m_prompts.values().iterator(); it.hasNext();)
                {
                    cPrompt p = (cPrompt) it.next();
                    // A prompt with no stored value gets null and so returns to its default,
                    // discarding any unsaved edit.
                    p.setValue(findIgnoreCase(values, p.m_sName));
                }
            }
        }
        finally
        {
            setListeningForChanges(bListen);
        }
    }

    /**
     * Tries the exact name, then the first key equal to it ignoring case; returns null when
     * neither is found.
     */
    private static String findIgnoreCase(Map values, String name)
    {
        if (values.containsKey(name))
            return (String) values.get(name);
        for (java.util.Iterator it = values.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            if (name.equalsIgnoreCase((String) e.getKey()))
                return (String) e.getValue();
        }
        return null;
    }

    public void moveDataToStore() throws MdException
    {
        if (!m_bBuilt)
            return;
        if (m_mdlList != null)
        {
            // Commits the cell being edited so its value is included in the save.
            if (m_tblList.isEditing())
                m_tblList.getCellEditor().stopCellEditing();
            Map values = new LinkedHashMap();
            for (int i = 0; i < m_mdlList.getRowCount(); i++)
            {
                // Rows with blank names are skipped, and for a repeated name the later row's value
                // replaces the earlier one's.
                String name = String.valueOf(m_mdlList.getValueAt(i, 0)).trim();
                if (name.length() > 0)
                    values.put(name, String.valueOf(m_mdlList.getValueAt(i, 1)).trim());
            }
            writeValues(values, true);
        }
        else
        {
            Map values = new LinkedHashMap();
            for (java.util.Iterator it = m_prompts.values().iterator(); it.hasNext();)
            {
                cPrompt p = (cPrompt) it.next();
                // Every prompt is written, hidden ones included, so each template option ends up
                // stored even if the user never saw it.
                values.put(p.m_sName, p.getValue());
            }
            writeValues(values, false);
        }
    }

    public boolean validateData()
    {
        for (java.util.Iterator it = m_prompts.values().iterator(); it.hasNext();)
        {
            cPrompt p = (cPrompt) it.next();
            // Only non-empty "number" prompts are checked. Double.parseDouble accepts values such
            // as "1e3" and rejects "12a"; the first prompt that fails gets the focus, and checking
            // stops there.
            if ("number".equals(p.m_sType) && p.getValue().length() > 0)
            {
                try
                {
                    Double.parseDouble(p.getValue());
                }
                catch (NumberFormatException e)
                {
                    MessageUtil.displayMessage(bundle.messageString("OptionsPanel.NotANumber.fmt", p.m_sName, p.getValue()), JOptionPane.ERROR_MESSAGE);
                    p.m_control.requestFocusInWindow();
                    return false;
                }
            }
        }
        return true;
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        // Before the first build m_prompts is empty; buildControls applies the editability itself
        // once it has made the controls.
        for (java.util.Iterator it = m_prompts.values().iterator(); it.hasNext();)
            ((cPrompt) it.next()).m_control.setEnabled(bEditable);
        if (m_tblList != null)
            m_tblList.setEnabled(bEditable);
    }
}
