/*
 * Lets the user compose an expression by double-clicking leaf entries of a column tree or a
 * function tree, or by pressing operator buttons; each of these inserts text at the caret of one
 * text area. Both constructors fill m_tables and m_mappedColumns and then call build, which fills
 * the trees from those lists and the FUNCTIONS table, so the lists must be complete before build
 * runs. Column labels come from columnName, which depends on m_bUseQuotes and m_bMultipleSources,
 * and setUseQuotes rebuilds the column tree when that flag changes. With m_bPersist set,
 * moveDataToView loads the text and description from the row selector of the step's first
 * classifier map and caches that selector, and moveDataToStore writes them back.
 */
package com.ralnoro.workspace.visuals;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.RowSelector;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

/**
 * Builds an expression (a WHERE condition or a column expression) from the columns of the
 * source tables, SAS functions and operators: a double click on a column or function, or an
 * operator button, inserts it at the caret.
 * <p>
 * Over a step, the tables are the sources of its classifier maps; with "persist" on, the tab
 * edits the step's WHERE condition itself: the text of the row selector of its first
 * classifier map (made when missing), with the selector's description when shown. Otherwise the
 * caller sets and reads the expression ({@link #setExpression}, {@link #getExpression}).
 */
public class ExpressionBuilderTab extends WAPropertyTab
{
    /**
     * Resource bundle for the tab titles, labels, function group names and the finish summary.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(ExpressionBuilderTab.class);

    /** Function groups (bundle key ExpressionBuilderTab.Group.&lt;group&gt;.txt) and the text each function inserts. */
    static final String[][] FUNCTIONS = {
        {"Character", "UPCASE(", "LOWCASE(", "SUBSTR(", "TRIM(", "LEFT(", "STRIP(", "COMPRESS(", "CATS(", "CATX(",
         "SCAN(", "INDEX(", "LENGTH(", "TRANWRD("},
        {"Numeric", "ABS(", "ROUND(", "INT(", "CEIL(", "FLOOR(", "MOD(", "SUM(", "MEAN(", "MIN(", "MAX("},
        {"DateTime", "TODAY()", "DATETIME()", "DATEPART(", "TIMEPART(", "YEAR(", "MONTH(", "DAY(", "MDY(",
         "INTNX(", "INTCK("},
        {"Conversion", "PUT(", "INPUT("},
        {"Missing", "MISSING(", "COALESCE(", "COALESCEC(", "N(", "NMISS("}};

    /**
     * Labels of the operator buttons; each press inserts the label with one space on either side,
     * so "AND" becomes " AND ".
     */
    static final String[] OPERATORS = {"+", "-", "*", "/", "||", "=", "^=", "<", "<=", ">", ">=", "AND", "OR", "NOT",
                                       "IN", "BETWEEN", "IS MISSING", "(", ")"};

    /**
     * The object given to the first constructor, or null for the mapping constructor; firstMap
     * casts it to TransformationStep, and it is only called when m_bPersist is true.
     */
    protected final CMetadata m_object;
    /**
     * Tables offered in the column tree, in insertion order; fillColumns casts every element to
     * DataTable, so the mapping constructor relies on the caller passing only tables.
     */
    protected final List m_tables = new ArrayList();
    /**
     * Source columns shown in the hint label above the editor; elements that are not Column are
     * shown through String.valueOf.
     */
    protected final List m_mappedColumns = new ArrayList();
    protected final boolean m_bMultipleSources;
    /**
     * Not final because setUseQuotes can change it after construction; the mapping constructor
     * leaves it false.
     */
    protected boolean m_bUseQuotes;
    protected final boolean m_bPersist;
    protected final boolean m_bShowDesc;

    protected final WATextArea m_txtExpression = new WATextArea(8, 40);
    protected final WATextArea m_txtDesc = new WATextArea(2, 40);
    protected final DefaultMutableTreeNode m_rootColumns = new DefaultMutableTreeNode();
    protected final JTree m_treeColumns = new JTree(new DefaultTreeModel(m_rootColumns));
    protected final DefaultMutableTreeNode m_rootFunctions = new DefaultMutableTreeNode();
    protected final JTree m_treeFunctions = new JTree(new DefaultTreeModel(m_rootFunctions));
    protected final JLabel m_lblMapped = new JLabel();

    /**
     * Row selector read by moveDataToView and reused by moveDataToStore, so a selector found or
     * created once is written to again instead of being looked up on each save.
     */
    private RowSelector m_rowSelector;

    /**
     * An expression over an object's tables.
     * @param object a step (its sources), a table, or another object (no columns)
     * @param bUseQuotes true to insert column names as name literals ('name'n)
     * @param bPersist true to edit the step's WHERE condition (row selector) itself
     * @param bShowDesc true to show and edit the row selector's description too
     */
    public ExpressionBuilderTab(CMetadata object, boolean bUseQuotes, boolean bPersist, boolean bShowDesc)
    {
        super(new BorderLayout(0, 6));
        m_object = object;
        m_bUseQuotes = bUseQuotes;
        // Persistence is forced off for anything but a step, since firstMap and the store methods
        // need the step's classifier maps.
        m_bPersist = bPersist && object instanceof TransformationStep;
        m_bShowDesc = bShowDesc;
        // Must run before build, because fillColumns reads m_tables and columnName reads
        // m_bMultipleSources.
        m_bMultipleSources = collectTables(object);
        build();
    }

    /**
     * An expression for a target column of a mapping.
     * @param mappedColumns the source columns mapped to the target column (shown as a hint)
     * @param tables the source tables whose columns are offered
     * @param bMultipleSources true when there are several sources: names are qualified by table
     */
    public ExpressionBuilderTab(List mappedColumns, ArrayList tables, boolean bMultipleSources)
    {
        super(new BorderLayout(0, 6));
        m_object = null;
        m_bPersist = false;
        m_bShowDesc = false;
        m_bMultipleSources = bMultipleSources;
        // Tables and mapped columns are copied into the final lists before build so the trees and
        // the hint label see them; a null list leaves its copy empty.
        if (tables != null)
            m_tables.addAll(tables);
        if (mappedColumns != null)
            m_mappedColumns.addAll(mappedColumns);
        build();
    }

    /** @return true when the object has several source tables */
    private boolean collectTables(CMetadata object)
    {
        // A table is its own only source; any other object that is not a step contributes no
        // tables, and the column tree stays empty.
        if (object instanceof DataTable)
            m_tables.add(object);
        else if (object instanceof TransformationStep)
        {
            AssociationList maps = ((TransformationStep) object).getTransformations();
            for (int i = 0; maps != null && i < maps.size(); i++)
            {
                if (!(maps.get(i) instanceof ClassifierMap))
                    continue;
                AssociationList sources = ((ClassifierMap) maps.get(i)).getClassifierSources();
                // A source shared by several classifier maps is added once, using List.contains;
                // sources that are not tables are skipped.
                for (int j = 0; sources != null && j < sources.size(); j++)
                    if (sources.get(j) instanceof DataTable && !m_tables.contains(sources.get(j)))
                        m_tables.add(sources.get(j));
            }
        }
        // Example: a step whose two maps read ORDERS and CUSTOMERS gives two tables and true, so
        // column names get qualified; two maps that both read ORDERS give one table and false.
        return m_tables.size() > 1;
    }

    private void build()
    {
        m_txtExpression.setFont(new Font("Monospaced", Font.PLAIN, 12));
        m_txtExpression.setLineWrap(true);
        m_treeColumns.setRootVisible(false);
        m_treeColumns.setShowsRootHandles(true);
        m_treeFunctions.setRootVisible(false);
        m_treeFunctions.setShowsRootHandles(true);
        fillColumns();
        fillFunctions();
        // Only a double click inserts the selected node; a single click just selects it, so
        // browsing the trees leaves the text unchanged.
        m_treeColumns.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                    insertSelected(m_treeColumns);
            }
        });
        m_treeFunctions.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                    insertSelected(m_treeFunctions);
            }
        });

        JTabbedPane lists = new JTabbedPane();
        lists.addTab(bundle.getString("ExpressionBuilderTab.Columns.txt"), new JScrollPane(m_treeColumns));
        lists.addTab(bundle.getString("ExpressionBuilderTab.Functions.txt"), new JScrollPane(m_treeFunctions));
        lists.setPreferredSize(new Dimension(220, 260));

        JPanel editor = new JPanel(new BorderLayout(0, 4));
        editor.add(new JLabel(bundle.getString("ExpressionBuilderTab.Expression.txt")), BorderLayout.NORTH);
        editor.add(new JScrollPane(m_txtExpression), BorderLayout.CENTER);
        JPanel operators = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        for (int i = 0; i < OPERATORS.length; i++)
        {
            final String op = OPERATORS[i];
            JButton b = new JButton(op);
            b.setMargin(new java.awt.Insets(1, 4, 1, 4));
            b.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The spaces keep the operator apart from the names next to it: inserting A,
                    // then >=, then B gives "A >= B" without typed separators.
                    insert(" " + op + " ");
                }
            });
            operators.add(b);
        }
        editor.add(operators, BorderLayout.SOUTH);
        editor.setPreferredSize(new Dimension(420, 260));

        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, lists, editor), BorderLayout.CENTER);
        // The hint uses plain column names: columnName gets a null table, so they are never
        // qualified, though they are written as name literals when quotes are on.
        if (!m_mappedColumns.isEmpty())
        {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < m_mappedColumns.size(); i++)
            {
                Object c = m_mappedColumns.get(i);
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(c instanceof Column ? columnName(null, (Column) c) : String.valueOf(c));
            }
            m_lblMapped.setText(bundle.messageString("ExpressionBuilderTab.Mapped.fmt", sb.toString()));
            add(m_lblMapped, BorderLayout.NORTH);
        }
        if (m_bShowDesc)
        {
            JPanel desc = new JPanel(new BorderLayout(0, 4));
            desc.add(new JLabel(bundle.getString("ExpressionBuilderTab.Description.txt")), BorderLayout.NORTH);
            desc.add(new JScrollPane(m_txtDesc), BorderLayout.CENTER);
            add(desc, BorderLayout.SOUTH);
        }
        // Edits in either text area mark the tab's data as changed through the base class
        // listener, which moveDataToView suspends while it fills them.
        listenForDataChangesTo(m_txtExpression);
        listenForDataChangesTo(m_txtDesc);
    }

    private void fillColumns()
    {
        // Clearing first lets setUseQuotes call this again and rebuild every label in the new
        // form.
        m_rootColumns.removeAllChildren();
        for (int i = 0; i < m_tables.size(); i++)
        {
            DataTable table = (DataTable) m_tables.get(i);
            DefaultMutableTreeNode tnode = new DefaultMutableTreeNode(table.getName());
            AssociationList cols = table.getColumns();
            for (int j = 0; cols != null && j < cols.size(); j++)
            {
                if (cols.get(j) instanceof Column)
                    tnode.add(new DefaultMutableTreeNode(columnName(table, (Column) cols.get(j))));
            }
            m_rootColumns.add(tnode);
        }
        ((DefaultTreeModel) m_treeColumns.getModel()).reload();
        // getRowCount grows as rows expand; the tree has only table and column levels, so each
        // table node gets expanded and the loop ends after the last column row.
        for (int i = 0; i < m_treeColumns.getRowCount(); i++)
            m_treeColumns.expandRow(i);
    }

    private void fillFunctions()
    {
        for (int i = 0; i < FUNCTIONS.length; i++)
        {
            // Column 0 of each FUNCTIONS row only forms the bundle key of the group label; the
            // entries from index 1 are the texts that get inserted.
            DefaultMutableTreeNode group = new DefaultMutableTreeNode(
                bundle.getString("ExpressionBuilderTab.Group." + FUNCTIONS[i][0] + ".txt"));
            for (int j = 1; j < FUNCTIONS[i].length; j++)
                group.add(new DefaultMutableTreeNode(FUNCTIONS[i][j]));
            m_rootFunctions.add(group);
        }
        ((DefaultTreeModel) m_treeFunctions.getModel()).reload();
    }

    /** The name a column is written with: quoted as a name literal when asked, qualified by its table when there are several. */
    protected String columnName(DataTable table, Column column)
    {
        // The SAS column name wins over the metadata name when present; with quotes on, single
        // quotes inside are doubled, so O'Neil becomes 'O''Neil'n.
        String name = column.getSASColumnName() != null ? column.getSASColumnName() : column.getName();
        if (m_bUseQuotes)
            name = "'" + name.replace("'", "''") + "'n";
        // Qualification is applied after quoting, giving for example ORDERS.'net amount'n; a
        // physical table's SAS table name is preferred to its metadata name.
        if (m_bMultipleSources && table != null)
        {
            String tname = table instanceof PhysicalTable && ((PhysicalTable) table).getSASTableName() != null
                           ? ((PhysicalTable) table).getSASTableName() : table.getName();
            name = tname + "." + name;
        }
        return name;
    }

    private void insertSelected(JTree tree)
    {
        TreePath path = tree.getSelectionPath();
        // A path of at least three components is root, table or group, then leaf, so
        // double-clicking a table name or a function group inserts nothing.
        if (path == null || path.getPathCount() < 3 || !isEditable())
            return;
        insert(String.valueOf(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()));
    }

    /** Puts text at the caret of the expression. */
    protected void insert(String text)
    {
        if (!isEditable())
            return;
        int pos = m_txtExpression.getCaretPosition();
        m_txtExpression.insert(text, pos);
        // A function text ending in "(" gets a closing parenthesis, with the caret put between the
        // two: inserting "UPCASE(" at position 5 places ")" at 12 and the caret at 12. "TODAY()"
        // already ends in ")" and goes in as is.
        if (text.endsWith("("))
        {
            m_txtExpression.insert(")", pos + text.length());
            m_txtExpression.setCaretPosition(pos + text.length());
        }
        // Focus returns to the text area so typing can continue right after a button press or a
        // double click in a tree.
        m_txtExpression.requestFocusInWindow();
    }

    // ------------------------------------------------------------------ expression

    public void setExpression(String sExpression)
    {
        // A null expression is shown as empty text.
        m_txtExpression.setText(sExpression == null ? "" : sExpression);
    }

    public String getExpression()
    {
        // Leading and trailing blanks, such as those around an operator inserted last, are not
        // part of the result.
        return m_txtExpression.getText().trim();
    }

    /** Whether column names are inserted as name literals ('name'n). */
    public void setUseQuotes(boolean bUseQuotes)
    {
        // Only a real change rebuilds the column tree; names already in the expression text keep
        // the form they were inserted with.
        if (m_bUseQuotes == bUseQuotes)
            return;
        m_bUseQuotes = bUseQuotes;
        fillColumns();
    }

    public void setEditable(boolean bEditable)
    {
        // insert checks isEditable, so a read-only tab also ignores double clicks and operator
        // buttons.
        super.setEditable(bEditable);
        m_txtExpression.setEditable(bEditable);
        m_txtDesc.setEditable(bEditable);
    }

    // ------------------------------------------------------------------ persistence

    private ClassifierMap firstMap()
    {
        // Only the first ClassifierMap counts, even when a step has several; null means the step
        // has none.
        AssociationList maps = ((TransformationStep) m_object).getTransformations();
        for (int i = 0; maps != null && i < maps.size(); i++)
            if (maps.get(i) instanceof ClassifierMap)
                return (ClassifierMap) maps.get(i);
        return null;
    }

    public void moveDataToView() throws MdException
    {
        if (!m_bPersist)
            return;
        // Change listening is off while the fields are filled, so loading does not mark the data
        // changed; the finally block restores the previous state even when reading throws.
        boolean bListen = isListeningForChanges();
        setListeningForChanges(false);
        try
        {
            ClassifierMap map = firstMap();
            m_rowSelector = map == null ? null : map.getAssociatedRowSelector();
            String text = "";
            String desc = "";
            if (m_rowSelector != null)
            {
                // Text is read only when the selector's source code is a TextStore; otherwise the
                // expression starts empty.
                if (m_rowSelector.getSourceCode() instanceof TextStore)
                    text = ((TextStore) m_rowSelector.getSourceCode()).getStoredText();
                desc = m_rowSelector.getDesc();
            }
            m_txtExpression.setText(text == null ? "" : text.trim());
            m_txtDesc.setText(desc == null ? "" : desc.trim());
        }
        finally
        {
            setListeningForChanges(bListen);
        }
    }

    public void moveDataToStore() throws MdException
    {
        if (!m_bPersist)
            return;
        ClassifierMap map = firstMap();
        // A step with no classifier map has nowhere to keep the condition, so nothing is written.
        if (map == null)
            return;
        String reposId = map.getRepositoryID();
        if (m_rowSelector == null)
            m_rowSelector = map.getAssociatedRowSelector();
        // A missing selector and a missing text store are each created in the map's store and
        // repository and attached, so even an empty expression creates them on the first save.
        if (m_rowSelector == null)
        {
            m_rowSelector = (RowSelector) MdObjectFactory.createComplexMetadataObject(
                map.getObjectStore(), "RowSelector", "RowSelector", reposId);
            map.setAssociatedRowSelector(m_rowSelector);
        }
        TextStore text = m_rowSelector.getSourceCode() instanceof TextStore ? (TextStore) m_rowSelector.getSourceCode() : null;
        if (text == null)
        {
            text = (TextStore) MdObjectFactory.createComplexMetadataObject(map.getObjectStore(), "TextStore", "TextStore",
                                                                          reposId);
            m_rowSelector.setSourceCode(text);
        }
        text.setStoredText(getExpression());
        // The description is written only when its field is shown, so a hidden field never blanks
        // an existing description.
        if (m_bShowDesc)
            m_rowSelector.setDesc(m_txtDesc.getText().trim());
    }

    public String createFinishString()
    {
        // An empty expression adds nothing to the summary; otherwise it adds one line made of the
        // expression label, the expression and a newline.
        return getExpression().length() == 0 ? ""
               : bundle.getString("ExpressionBuilderTab.Expression.txt") + " " + getExpression() + "\n";
    }
}
