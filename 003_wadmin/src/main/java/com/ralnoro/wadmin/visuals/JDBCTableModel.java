package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AttributeProperty;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Util;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.table.StaticRowLabelInterface;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsStringTableColumn;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.JOptionPane;

public abstract class JDBCTableModel extends WsAbstractTableModel implements StaticRowLabelInterface {

    // Constants
    private static final int PAGE_WITHIN_BOUND = 0;

    private static final int PAGE_OUT_OF_BOUND = 1;

    private static final int PAGE_BOUND_INDETERMINATE = -1;

    protected static final int COLUMN_DISPLAY_WIDTH = 150;

    private static final int PREFERRED_PAGE_SIZE = 100;

    protected static final String SASCOLUMNTYPE_CHARACTER = "C";

    protected static final String SASCOLUMNTYPE_NUMERIC = "N";

    /**
     * The resource bundle is created when the class is initialised.
     */
    private static WAdminResource bundle = new WAdminResource(JDBCTableModel.class);

    private DataTable m_dataTable;

    private boolean m_cacheColumnMetadata = false;

    private List m_columnMetadata;

    private int[] m_sortColumns;

    private int[] m_sortDirections;

    private WsAppServer m_appServer;

    private MVAResultSet m_resultSet;

    private boolean m_fetchDataRunning = false;

    private ArrayList m_dataFetchListeners;

    /**
     * m_currentPageNumber 0 means no page is loaded. For the fields below it, -1 means unknown or
     * not yet set.
     */
    private int m_cachedPageCount = 2;

    private int m_currentPageNumber = 0;

    private int m_currentMaxPageNumber = -1;

    private int m_lastPageNumber = -1;

    private int m_currentPageSize = -1;

    public JDBCTableModel(DataTable dataTable) {
        this(dataTable, false);
    }

    public JDBCTableModel(DataTable dataTable, boolean cacheColumnMetadata) {
        init();
        m_dataTable = dataTable;
        m_cacheColumnMetadata = cacheColumnMetadata;
        m_dataFetchListeners = new ArrayList();
    }

    protected void init() {
        m_aColumns = new WsAbstractTableColumn[0];
        m_sortColumns = null;
        m_sortDirections = null;
    }

    // --------------------------------------------------------
    // Class : WsAbstractTableModel Overrides
    // --------------------------------------------------------

    public void populateStore() throws MdException {
        if (isStorePopulated())
            return;

        // Both branches take the table's column list. reconstructModel re-runs this step only when
        // caching is on.
        if (m_cacheColumnMetadata)
            m_columnMetadata = m_dataTable.getColumns().subList(0, m_dataTable.getColumns().size());
        else
            m_columnMetadata = m_dataTable.getColumns();

        setStorePopulated(true);
    }

    public void moveDataToModel() throws MdException {
        createTableColumns();
    }

    public void moveDataToStore() throws MdException {
    }

    /**
     * This returns the model to the no-page state. The old page size is read for the deletion
     * event before it is reset to -1.
     */
    protected void resetData() {
        m_currentPageNumber = 0;
        m_currentMaxPageNumber = -1;
        m_lastPageNumber = -1;
        fireTableRowsDeleted(0, m_currentPageSize - 1);
        m_currentPageSize = -1;
    }

    /**
     * Override to do any cleanup.
     */
    public void close() {
    }

    /**
     * Constructs table columns based on the metadata passed to this table model.
     * 
     * @throws MdException If there is error constructing columns
     */
    private void createTableColumns() throws MdException {
        int numColumns = m_columnMetadata.size();

        // A table with no columns clears any existing columns and then fails. It never leaves an
        // empty column array in place silently.
        if (numColumns == 0) {
            if (m_aColumns.length != 0)
                removeAllColumns();
            throw new MdException(bundle.getString("JDBCTableModel.NoColumns.txt"));
        }
        m_aColumns = new WsAbstractTableColumn[numColumns];

        for (int i = 0; i < numColumns; i++) {
            String dispName = getColumnDisplayName(i);
            m_aColumns[i] = new TypeIconTableColumn(this, i, dispName, COLUMN_DISPLAY_WIDTH, getColumnMetadata(i).getSASColumnType());
        }
        fireTableStructureChanged();
    }

    /**
     * Removes all table columns and rebuilds them from the column metadata.
     * When column metadata is cached, the store is repopulated first.
     * 
     * @throws JDBCTableModelException if there is a MdException while constructing the columns
     * @see #populateStore
     */
    public void reconstructModel() throws JDBCTableModelException {
        //
        // reset model data by removing it.
        //
        removeAllColumns();
        try {
            // populateStore returns early once populated, so the flag is cleared to force the
            // column list to be read again.
            if (m_cacheColumnMetadata) {
                // force the store to be repopulated from the current metadata
                setStorePopulated(false);
                populateStore();
            }
            moveDataToModel();
        } catch (MdException e) {
            throw new JDBCTableModelException(this, e);
        }
    }

    public void fetchData() throws JDBCTableModelException {
        verifyFetchDataRunning();

        Runnable r = getDataFetchRunnable();
        Thread thread = new Thread(r);
        // The flag is set before the thread starts, so a second fetchData is rejected even before
        // the new thread runs. Only fireDataFetchSuccess and fireDataFetchError clear it. The
        // runnable must end by calling one of them, or every later fetch and page load throws.
        setFetchDataRunning(true);
        thread.start();
    }

    protected abstract Runnable getDataFetchRunnable() throws JDBCTableModelException;

    /**
     * Sets whether data is being fetched from the underlying source.
     * 
     * @param running
     */
    private void setFetchDataRunning(boolean running) {
        m_fetchDataRunning = running;
    }

    /**
     * Returns whether data is being fetched from the underlying source, meaning, the fetch has been called but not resolved into success
     * or failure.
     * 
     * @return true while a fetch is running
     */
    public boolean isFetchDataRunning() {
        return m_fetchDataRunning;
    }

    /**
     * Verifies that data is not already being fetched and throws an exception if so.
     * 
     * @throws JDBCTableModelException
     */
    private void verifyFetchDataRunning() throws JDBCTableModelException {
        if (isFetchDataRunning()) {
            throw new JDBCTableModelException(this, bundle.getString("JDBCTableModel.FetchDataAlreadyRunning.txt"));
        }
    }

    /**
     * No values are read from the result set while a fetch is in progress, and rows past the
     * current page size read as null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isFetchDataRunning())
            return null;

        if (rowIndex + 1 > getCurrentPageSize()) {
            return null;
        }

        // JDBC rows and page numbers are both 1-based. For example, with 100 rows per page, page 3
        // and rowIndex 4 give 4 + 1 + 200 = 205.
        int absoluteRow = rowIndex + 1 + (getCurrentPageNumber() - 1) * getPreferredPageSize();

        Object value = null;

        try {
            // absolute() repositions the cursor on every read, so it does not matter where page
            // loading or peeking left it.
            if (m_resultSet.absolute(absoluteRow))
                value = m_resultSet.getObject(columnIndex + 1);
        } catch (SQLException e) {
            Util.printLogln(e.getMessage());
        }

        return value;
    }

    protected int getFetchSize() {
        // With 100 rows per page and 2 cached pages, this gives 300 rows: the current page plus
        // the cached pages.
        return (getPreferredPageSize() * (m_cachedPageCount + 1));
    }

    public void addDataFetchListener(JDBCDataFetchListener listener) {
        synchronized (m_dataFetchListeners) {
            m_dataFetchListeners.add(listener);
        }
    }

    public void removeDataFetchListener(JDBCDataFetchListener listener) {
        synchronized (m_dataFetchListeners) {
            m_dataFetchListeners.remove(listener);
        }
    }

    public void fireDataFetchSuccess() {
        // The flag is cleared before listeners run, so a listener may start a new fetch from its
        // callback.
        setFetchDataRunning(false);
        synchronized (m_dataFetchListeners) {
            // Listeners are notified while holding the list lock. A listener that adds or removes
            // a listener on this model during the callback changes the list mid-iteration.
            for (Iterator i = m_dataFetchListeners.iterator(); i.hasNext();) {
                JDBCDataFetchListener listener = (JDBCDataFetchListener)i.next();
                listener.fetchSuccessful();
            }
        }
    }

    public void fireDataFetchError(JDBCTableModelException e) {
        fireDataFetchError(e.getMessage(), e);
    }

    public void fireDataFetchError(Exception e) {
        fireDataFetchError(new JDBCTableModelException(this, e));
    }

    /**
     * Clearing the flag first lets listeners start another fetch or load a page while handling the
     * error.
     */
    public void fireDataFetchError(String message, JDBCTableModelException jte) {
        // clear the running flag before notifying listeners
        setFetchDataRunning(false);

        synchronized (m_dataFetchListeners) {
            for (Iterator i = m_dataFetchListeners.iterator(); i.hasNext();) {
                JDBCDataFetchListener listener = (JDBCDataFetchListener)i.next();
                listener.fetchError(message, jte);
            }
        }
    }

    public int getPreferredPageSize() {
        return PREFERRED_PAGE_SIZE;
    }

    /**
     * @return false if already at last page.
     */
    public boolean loadNextPage() throws JDBCTableModelException {
        return loadPage(m_currentPageNumber + 1);
    }

    /**
     * @return false if already at first page.
     */
    public boolean loadPreviousPage() throws JDBCTableModelException {
        return loadPage(m_currentPageNumber - 1);
    }

    public boolean loadFirstPage() throws JDBCTableModelException {
        return loadPage(1);
    }

    /**
     * @return false if the last page number cannot be determined.
     */
    public boolean loadLastPage() throws JDBCTableModelException {
        // getLastPageNumber moves the cursor to the last row. A return of -1 means that move
        // failed, and no page is loaded.
        verifyFetchDataRunning();

        if (isAtLastPage())
            return true;

        int lastPageNo = getLastPageNumber();

        if (lastPageNo == -1)
            return false;
        else
            return loadPage(lastPageNo);
    }

    /**
     * Load a specific page.
     * 
     * @return false if the pageNo is invalid.
     */
    public boolean loadPage(int pageNo) throws JDBCTableModelException {

        verifyFetchDataRunning();

        // An indeterminate bound is let through. A page past the end is then caught by
        // getRowCountInPage returning -1.
        if (checkPageBounds(pageNo) == PAGE_OUT_OF_BOUND)
            return false;

        // Reloading the current page returns true without firing any table events.
        if (m_currentPageNumber == pageNo)
            return true;

        int pageSize = -1;
        try {
            pageSize = getRowCountInPage(pageNo);
            if (pageSize == -1)
                return false;
        } catch (SQLException e) {
            throw new JDBCTableModelException(this, e);
        }

        m_currentPageNumber = pageNo;
        int lastPageSize = m_currentPageSize;
        m_currentPageSize = pageSize;

        // This must run after m_currentPageSize is updated, because it compares the new page size
        // with the preferred size.
        checkAndSetLastPage(pageNo);
        // The difference in row count is announced first. Going from no page (-1) to 100 rows
        // inserts 0..99; going from 100 to 50 deletes 50..99. The rows both pages have then show
        // the new page's values, so they are announced as updated: 0..49 in the second case.
        if (lastPageSize < m_currentPageSize && m_currentPageSize > 0) {
            fireTableRowsInserted((lastPageSize < 0) ? 0 : lastPageSize, m_currentPageSize - 1);
        } else if (lastPageSize > m_currentPageSize) {
            fireTableRowsDeleted(m_currentPageSize, lastPageSize - 1);
        }
        if (Math.min(lastPageSize, m_currentPageSize) > 0)
            fireTableRowsUpdated(0, Math.min(lastPageSize, m_currentPageSize) - 1);

        return true;
    }

    public int getCurrentPageNumber() {
        return m_currentPageNumber;
    }

    public int getCurrentPageSize() {
        return m_currentPageSize;
    }

    public int[] getRowRange() {
        int[] range = new int[2];

        int pageSize = getCurrentPageSize();

        if (pageSize < 0) {
            range[0] = -1;
            range[1] = -1;
        } else if (pageSize == 0) {
            range[0] = 0;
            range[1] = 0;
        } else {
            // Page 2 holding 37 rows gives the range 101..137. An empty page gives 0..0, and no
            // loaded page gives -1..-1.
            range[0] = (getCurrentPageNumber() - 1) * getPreferredPageSize() + 1;
            range[1] = range[0] + pageSize - 1;
        }

        return range;
    }

    public boolean isAtFirstPage() {
        return m_currentPageNumber == 1;
    }

    public boolean isAtLastPage() {
        return (m_lastPageNumber != -1) && (m_currentPageNumber == m_lastPageNumber);
    }

    public int getRowCount() {
        // Before any page is loaded, the page number is 0 and counts as out of bounds, so the
        // table reports 0 rows rather than -1.
        if (checkPageBounds(m_currentPageNumber) == PAGE_OUT_OF_BOUND)
            return 0;
        else
            return m_currentPageSize;
    }

    /**
     * There are three outcomes. While the last page is unknown, any page from 1 upward is
     * indeterminate rather than out of bounds.
     */
    private int checkPageBounds(int pageNo) {
        if (pageNo < 1)
            return PAGE_OUT_OF_BOUND;

        if (m_lastPageNumber != -1) {
            if (pageNo > m_lastPageNumber)
                return PAGE_OUT_OF_BOUND;
            return PAGE_WITHIN_BOUND;
        } else
            return PAGE_BOUND_INDETERMINATE;
    }

    /**
     * Return the last page number.
     * 
     * @return -1 if unable to get the last page number.
     */
    private int getLastPageNumber() {
        int lastRowNo = 0;

        try {
            if (m_resultSet.last())
                lastRowNo = m_resultSet.getRow();
        } catch (SQLException e) {
            Util.printLogln("Unable to get last row number: " + e.getMessage());
            return -1;
        }

        // a partially filled last page still counts as a page
        return (lastRowNo + getPreferredPageSize() - 1) / getPreferredPageSize();
    }

    /**
     * Returns the total rows in the spcified page. Return -1 when cursor moves to invalid row.
     * 
     * @throws SQLException
     */
    private int getRowCountInPage(int pageNo) throws SQLException {
        // Page 3 covers rows 201 to 300. If row 201 exists but row 300 does not, the size is last
        // row minus start plus one; a last row of 250 gives 50. A missing start row gives 0 for
        // page 1 (empty table) and -1 for any later page.
        int startRowNum = (pageNo - 1) * getPreferredPageSize() + 1;
        int endRowNum = pageNo * getPreferredPageSize();

        if (m_resultSet.absolute(startRowNum)) {
            if (m_resultSet.absolute(endRowNum))
                return getPreferredPageSize();
            if (m_resultSet.last())
                return m_resultSet.getRow() - startRowNum + 1;
        }

        // at the end of table, return zero if it is the first page
        return (pageNo == 1) ? 0 : -1;
    }

    /**
     * Check and set last page if potential m_lastPageNumber is actually the last page.
     */
    private void checkAndSetLastPage(int pageNo) {
        if (m_lastPageNumber != -1)
            return; // already know last page no.

        // update current max page no
        setCurrentMaxPageNo(pageNo);

        // if page size become smaller than preferred, it is the last page
        if (m_currentPageSize < getPreferredPageSize()) {
            setLastPageNo(pageNo);
            return;
        }

        // check next page exists or not
        try {
            // An exception while peeking is treated as end of data, so the current page becomes
            // the last page.
            if (!peekPage(pageNo + 1))
                setLastPageNo(pageNo);
        } catch (SQLException e) {
            handleIfSAPError(e);
            setLastPageNo(pageNo);
            Util.printLogln("Error peeking next page: " + e.getMessage());
        }
    }

    /**
     * Set the current maximum accessed page no if it is the maximum so far
     */
    private void setCurrentMaxPageNo(int pageNo) {
        if (pageNo > m_currentMaxPageNumber)
            m_currentMaxPageNumber = pageNo;
    }

    /**
     * Set last page number if it is valid
     */
    private void setLastPageNo(int pageNo) {
        if (pageNo != -1)
            m_lastPageNumber = pageNo;
    }

    /**
     * Move cursor to the first record in the specified page.
     * 
     * @return true if the page contains a record.
     */
    private boolean peekPage(int pageNo) throws SQLException {
        // if this page has been accessed already, assume it must contain some record
        if (pageNo <= m_currentMaxPageNumber)
            return true;

        return (m_resultSet.absolute(((pageNo - 1) * getPreferredPageSize() + 1)));
    }

    public Object getRowLabel(int row) {
        // The label is the absolute row number. Row 0 of page 2 is labelled "101".
        return Integer.toString(row + getRowRange()[0]);
    }

    public Object[] getRowLabels(int i, int count) {
        int[] rowRange = getRowRange();
        int countAdd = rowRange[0];
        Object[] aRowLabels = new Object[count];
        for (int j = 0; j < count; j++) {
            aRowLabels[j] = Integer.toString(i + j + countAdd);
        }
        return aRowLabels;
    }

    public boolean isRowLabelsSupported() {
        return true;
    }

    public boolean isRowsLabelSupported() {
        return true;
    }

    public void clear() {
        removeAllColumns();
    }

    /**
     * Column removal and the reset events always run on the event dispatch thread. invokeAndWait
     * means callers off that thread see the reset state on return. An interruption or a failure
     * inside the runnable is only logged.
     */
    protected void removeAllColumns() {
        // runs synchronously on the event dispatch thread
        Runnable r = new Runnable() {

            public void run() {
                resetData();
                init();
                fireTableStructureChanged();
            }
        };

        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (InterruptedException e) {
                Util.printStackTrace(e);
            } catch (InvocationTargetException e) {
                Util.printStackTrace(e);
            }
        }
    }

    /**
     * A details message is shown for each prototype property named Engine whose default value is
     * SASIOSR3. A metadata error, or a null anywhere in the lookup chain, is logged rather than
     * thrown.
     */
    private void handleIfSAPError(SQLException e) {
        try {
            AssociationList associationList = ((Prototype)LibraryUtil.getLibrary(getDataTable(), getAppServer().getServerContext()).getUsingPrototype()).getPrototypeProperties();
            for (int i = 0; i < associationList.size(); i++) {
                if (((CMetadata)associationList.get(i)).getCMetadataType().equals("AttributeProperty") && // NLS Exempt
                        ((AttributeProperty)associationList.get(i)).getName().equals("Engine") && // NLS Exempt
                        ((AttributeProperty)associationList.get(i)).getDefaultValue().equals("SASIOSR3")) // NLS Exempt
                    MessageUtil.displayDetailsMessage(bundle.messageString("JDBCTableModel.SAPTableError.txt", getTableDisplayName()), JOptionPane.ERROR_MESSAGE, bundle.messageString("JDBCTableModel.SAPTableErrorDetails.txt", e.getMessage()));
            }
        } catch (MdException e1) {
            Util.printStackTrace(e1);
        } catch (NullPointerException e1) {
            Util.printStackTrace(e1);
        }
    }

    // --------------------------------------------------------
    // Protected Methods
    // --------------------------------------------------------

    protected DataTable getDataTable() {
        return m_dataTable;
    }

    protected List getColumnMetadata() {
        return m_columnMetadata;
    }

    protected Column getColumnMetadata(int columnIndex) {
        return (Column)m_columnMetadata.get(columnIndex);
    }

    protected void setAppServer(WsAppServer appServ) {
        m_appServer = appServ;
    }

    public WsAppServer getAppServer() {
        return m_appServer;
    }

    protected MVAResultSet getResultSet() {
        return m_resultSet;
    }

    protected void setResultSet(MVAResultSet resultSet) {
        m_resultSet = resultSet;
    }

    public void setSortedColumns(int[] sortColumns, int[] sortDirections) {
        // The two arrays are parallel, entry by entry, and must have the same length. They are
        // stored by reference, not copied.
        if (sortColumns.length != sortDirections.length) {
            throw new IllegalArgumentException("Sorted columns and sort orders donot correspond.");
        }
        m_sortColumns = sortColumns;
        m_sortDirections = sortDirections;
    }

    public void removeOrderByClauses() {
        m_sortColumns = null;
        m_sortDirections = null;
    }

    public int[] getSortedColumns() {
        return m_sortColumns;
    }

    public int[] getSortedColumnOrder() {
        return m_sortDirections;
    }

    protected String getColumnDisplayName(int index) {
        return getColumnDisplayName(getColumnMetadata(index));
    }

    protected String getColumnDisplayName(Column column) {
        String desc = column.getDesc();
        // A null or blank description falls back to the SAS column name.
        if ((desc == null) || "".equals(desc.trim())) {
            desc = column.getSASColumnName();
        }
        return desc;
    }

    public String getColumnType(int columnIndex) {
        // Every column built by createTableColumns is a TypeIconTableColumn, and columnIndex must
        // be within the current columns.
        return ((TypeIconTableColumn)m_aColumns[columnIndex]).getColumnType();
    }

    public String getTableDisplayName() {
        return getDataTable().getTableName();
    }

    public interface JDBCDataFetchListener {

        public void fetchSuccessful();

        public void fetchError(String message, JDBCTableModelException jte);
    }

    public static class JDBCTableModelException extends Exception {

        private final JDBCTableModel tableModel;

        public JDBCTableModelException(JDBCTableModel tableModel) {
            super();
            this.tableModel = tableModel;
        }

        public JDBCTableModelException(JDBCTableModel tableModel, String message) {
            super(message);
            this.tableModel = tableModel;
        }

        public JDBCTableModelException(JDBCTableModel tableModel, Exception e) {
            super(e);
            this.tableModel = tableModel;
        }

        public JDBCTableModelException(JDBCTableModel tableModel, String message, Exception e) {
            super(message, e);
            this.tableModel = tableModel;
        }
    }

    private static class TypeIconTableColumn extends WsStringTableColumn {

        private String m_columnType = "C"; // NLS Exempt

        private final JDBCTableModel tableModel;

        private TypeIconTableColumn(JDBCTableModel tableModel, int nModelIndex, String szColumnName, int nInitialWidth) {
            super(nModelIndex, szColumnName, nInitialWidth, Integer.MAX_VALUE);
            m_columnType = "C"; // NLS Exempt
            this.tableModel = tableModel;
        }

        /**
         * The type starts as "C" and is then replaced by the given value, which is stored as is.
         */
        private TypeIconTableColumn(JDBCTableModel tableModel, int nModelIndex, String szColumnName, int nInitialWidth, String columnType) {
            super(nModelIndex, szColumnName, nInitialWidth, Integer.MAX_VALUE);
            m_columnType = "C"; // NLS Exempt
            setColumnType(columnType);
            this.tableModel = tableModel;
        }

        private String getColumnType() {
            return m_columnType;
        }

        private void setColumnType(String theColumnType) {
            m_columnType = theColumnType;
        }
    }
}
