/*
 * Presents the job submission manager's server requests as a read-only table of job, status, start
 * time, end time and application server. Each request's metadata FQID is kept in a hidden sixth
 * column, and rows are matched and looked up by that value. The model is filled by moveDataToModel
 * and kept current by updateWsServerRequestRow. Row actions read the status and FQID cells and
 * forward clear, terminate, kill or resubmit calls to the manager singleton.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDateTableColumn;
import com.ralnoro.workspace.WsJobSubmissionManager;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class JobStatusTableModel extends WsAbstractTableModel {
    /**
     * The resource bundle is keyed by this class.
     */
    private static WAdminResource bundle = new WAdminResource(JobStatusTableModel.class);
    /**
     * Column indexes double as positions in each row list: visible columns are 0 to 4, and the
     * hidden FQID column is 5, right after them.
     */
    public static final int JOB_COL = 0;
    public static final int STATUS_COL = 1;
    public static final int STARTTIME_COL = 2;
    public static final int ENDTIME_COL = 3;
    public static final int APPSERVER_COL = 4;
    public static final int METADATAFQID_COL = 5;
    protected static final int W_ALL_COL = 220;
    protected static final int TOTAL_COLS = 5;
    protected static final int TOTAL_HIDDEN_COLS = 1;
    protected MdObjectFactory m_factory = Workspace.getWorkspace().getMdObjectFactory();

    public JobStatusTableModel() {
        this.createColumnDefinitions();
    }

    protected void createColumnDefinitions() {
        // Both date columns get this far-future date through setShowAsBlankDate.
        Date blankDate = new Date(Long.MAX_VALUE);
        // Sized visible plus hidden, 5 + 1 = 6, so index METADATAFQID_COL fits in the array.
        this.m_aColumns = new WsAbstractTableColumn[this.getColumnCount() + this.getHiddenColumnCount()];
        WsStringTableColumn jobCol = new WsStringTableColumn(JOB_COL, bundle.getString("JobStatusTableModel.Job.txt"), W_ALL_COL);
        jobCol.setEditable(false);
        this.m_aColumns[JOB_COL] = jobCol;
        WsStringTableColumn statusCol = new WsStringTableColumn(STATUS_COL, bundle.getString("JobStatusTableModel.Status.txt"), W_ALL_COL);
        statusCol.setEditable(false);
        this.m_aColumns[STATUS_COL] = statusCol;
        WsDateTableColumn startCol = new WsDateTableColumn(STARTTIME_COL, bundle.getString("JobStatusTableModel.Starttime.txt"), W_ALL_COL);
        startCol.setEditable(false);
        startCol.setShowAsBlankDate(blankDate);
        this.m_aColumns[STARTTIME_COL] = startCol;
        WsDateTableColumn endCol = new WsDateTableColumn(ENDTIME_COL, bundle.getString("JobStatusTableModel.Endtime.txt"), W_ALL_COL);
        endCol.setEditable(false);
        endCol.setShowAsBlankDate(blankDate);
        this.m_aColumns[ENDTIME_COL] = endCol;
        WsStringTableColumn appCol = new WsStringTableColumn(APPSERVER_COL, bundle.getString("JobStatusTableModel.Wsappserver.txt"), W_ALL_COL);
        appCol.setEditable(false);
        this.m_aColumns[APPSERVER_COL] = appCol;
        this.m_aColumns[METADATAFQID_COL] = new WsMetadataTableColumn();
    }

    public int getColumnCount() {
        return TOTAL_COLS;
    }

    public int getHiddenColumnCount() {
        return TOTAL_HIDDEN_COLS;
    }

    public void populateStore() throws MdException {
        // Only the flag is set here; rows come from moveDataToModel, not from the store.
        if (this.isStorePopulated()) {
            return;
        }
        this.setStorePopulated(true);
    }

    public void moveDataToModel() throws MdException {
        // Existing rows are cleared and reported deleted before the rebuild, so listeners drop the
        // old range first.
        int rows = this.m_lData.size();
        if (rows > 0) {
            this.m_lData.clear();
            this.fireTableRowsDeleted(0, rows - 1);
        }
        Map servers = WsJobSubmissionManager.getInstance().getAllWsServerRequests();
        List order = WsJobSubmissionManager.getInstance().getOrderedKeyList();
        rows = 0;
        // Keys are walked in the manager's order, and requests with no app server are skipped.
        // With three keys and one unassigned request, two rows are added and rows 0 to 1 are
        // reported inserted.
        for (int i = 0; i < order.size(); ++i) {
            WsServerRequest row = (WsServerRequest)servers.get((String)order.get(i));
            if (row.getWsAppServer() == null) continue;
            ArrayList<Object> data = new ArrayList<Object>(this.getColumnCount() + this.getHiddenColumnCount());
            // Values are added in column index order, and the last one fills the hidden FQID
            // column.
            data.add(row.getMetadataName());
            data.add(row.getPropertyString("jobstatus"));
            data.add(row.getPropertyDate("starttime"));
            data.add(row.getPropertyDate("endtime"));
            data.add(row.getWsAppServerName());
            data.add(row.getPropertyString("metadatafqid"));
            this.m_lData.add(data);
            ++rows;
        }
        if (rows > 0) {
            this.fireTableRowsInserted(0, rows - 1);
        }
        this.m_nRowInstances = rows;
    }

    public void moveDataToStore() throws MdException {
    }

    public void deleteAllRows() throws MdException {
        // The manager is emptied first, so the rebuild finds no requests and leaves an empty
        // table.
        WsJobSubmissionManager.getInstance().clearAllServerRequests();
        this.moveDataToModel();
    }

    public void deleteRow(int row) {
        // Rows with a running job stay. Otherwise the request is cleared in the manager by its
        // FQID, and then the row is removed.
        if (!WsServerRequest.JOBRUNNING.equals(this.getValueAt(row, STATUS_COL))) {
            WsJobSubmissionManager.getInstance().clearServerRequest((String)this.getValueAt(row, METADATAFQID_COL));
            super.deleteRow(row);
        }
    }

    public void updateWsServerRequestRow(WsServerRequest rq) {
        // Requests whose status is disposed, compared case-insensitively, are ignored.
        if (rq.getPropertyString("jobstatus").equalsIgnoreCase(WsServerRequest.DISPOSED)) {
            return;
        }
        rq.getMetadataFQID();
        int foundRow = this.getRowCount();
        // Linear search on the hidden FQID column. On a match, the five visible cells are
        // overwritten in place and nothing is added.
        for (int i = 0; i < foundRow; ++i) {
            if (!((String)this.getValueAt(i, METADATAFQID_COL)).equals(rq.getMetadataFQID())) continue;
            this.setValueAt(rq.getPropertyString("jobname"), i, JOB_COL);
            this.setValueAt(rq.getPropertyString("jobstatus"), i, STATUS_COL);
            this.setValueAt(rq.getPropertyDate("starttime"), i, STARTTIME_COL);
            this.setValueAt(rq.getPropertyDate("endtime"), i, ENDTIME_COL);
            this.setValueAt(rq.getPropertyString("wsappserver"), i, APPSERVER_COL);
            return;
        }
        // With no match, a new row is appended. With 4 existing rows, foundRow becomes 5 and row 4
        // alone is reported inserted.
        ArrayList<Object> data = new ArrayList<Object>(this.getColumnCount() + this.getHiddenColumnCount());
        data.add(rq.getPropertyString("jobname"));
        data.add(rq.getPropertyString("jobstatus"));
        data.add(rq.getPropertyDate("starttime"));
        data.add(rq.getPropertyDate("endtime"));
        data.add(rq.getPropertyString("wsappserver"));
        data.add(rq.getPropertyString("metadatafqid"));
        this.m_lData.add(data);
        if (++foundRow > 0) {
            this.fireTableRowsInserted(foundRow - 1, foundRow - 1);
        }
        ++this.m_nRowInstances;
    }

    /**
     * Looks up the request's metadata through the manager by the row's FQID.
     */
    public CMetadata getRowMetadataObject(int row) {
        return WsJobSubmissionManager.getInstance().getWsServerRequestMetadata((String)this.getValueAt(row, METADATAFQID_COL));
    }

    public void terminateSubmittedCodeForRow(int row) {
        // Only a running job is terminated. Afterwards the status column's default value is set to
        // the request's status as the manager now reports it.
        if (WsServerRequest.JOBRUNNING.equals(this.getValueAt(row, STATUS_COL))) {
            WsJobSubmissionManager.getInstance().termWsServerRequestCode((String)this.getValueAt(row, METADATAFQID_COL));
            ((WsStringTableColumn)this.m_aColumns[STATUS_COL]).setDefaultValue(WsJobSubmissionManager.getInstance().getWsServerRequest((String)this.getValueAt(row, METADATAFQID_COL)).getPropertyString("jobstatus"));
        }
    }

    public void killAppServerForRow(int row) {
        // Works like termination, but kills the row's app server instead.
        if (WsServerRequest.JOBRUNNING.equals(this.getValueAt(row, STATUS_COL))) {
            WsJobSubmissionManager.getInstance().killAppServer((String)this.getValueAt(row, METADATAFQID_COL));
            ((WsStringTableColumn)this.m_aColumns[STATUS_COL]).setDefaultValue(WsJobSubmissionManager.getInstance().getWsServerRequest((String)this.getValueAt(row, METADATAFQID_COL)).getPropertyString("jobstatus"));
        }
    }

    public void submitWsServerRequestForRow(int row, WsEditorOMAView omaView) {
        // Acts only when the row's job is not running, and submits the editor tab's code only if
        // the request has an app server. The status column default is updated in either case.
        if (!WsServerRequest.JOBRUNNING.equals(this.getValueAt(row, STATUS_COL))) {
            WsStringTableColumn statusColumn = (WsStringTableColumn)this.m_aColumns[STATUS_COL];
            WsServerRequest wsReq = WsJobSubmissionManager.getInstance().getWsServerRequest((String)this.getValueAt(row, METADATAFQID_COL));
            if (wsReq.getWsAppServer() != null) {
                omaView.getEditorTab().submitCode();
            }
            statusColumn.setDefaultValue(wsReq.getPropertyString("jobstatus"));
        }
    }
}
