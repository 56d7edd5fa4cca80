/*
 * Registers the SAS tables chosen in the wizard as PhysicalTable metadata, reading their structure
 * from the server's dictionary tables over the AppServer connection. When doDataExchange is called
 * with bTransfer true, it pulls the panel's data and runs registerTables under a progress dialog
 * through cRunnableMethod. registerTables makes two passes. The first builds each table with its
 * columns, indexes and primary, unique and not-null constraints, and records every table that
 * returned columns in alTables and alTableNames. The second reads FOREIGN constraints for those
 * recorded tables and links each one to a partner table registered in the same run. The
 * repository, object store, group, schema and naming choices all come from the wizard data of the
 * top-level WAWizardDialog.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.ForeignKey;
import com.ralnoro.metadata.Index;
import com.ralnoro.metadata.KeyAssociation;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Tree;
import com.ralnoro.metadata.UniqueKey;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.rio.MVAStatement;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

/*
 * This wizard tab registers the selected SAS tables, their columns, indexes
 * and keys in the metadata.
 * 
 * @see com.ralnoro.wadmin.visuals.DefineTablesWizardTab
 */
public class DefineTablesWizardSASTab extends DefineTablesWizardTab {

    /**
     * Lets OpRequestUI run registerTables as a Runnable, so the metadata write happens under the
     * progress dialog started in doDataExchange.
     */
    protected class cRunnableMethod implements Runnable {

        public void run() {
            registerTables();
        }

    }

    protected static WAdminResource bundle = new WAdminResource(DefineTablesWizardSASTab.class);
    /**
     * Member type of the table currently being registered. getMemType sets it at the start of each
     * loop pass, and the same pass reads it to decide whether indexes and keys are read; only DATA
     * members get them.
     */
    private String m_memType;

    public DefineTablesWizardSASTab() {
        super();
        setHelpTopic("define_tables_win");
    }

    /**
     * With bTransfer false the dialog is filled by handleRead. With true, the application panel
     * first pulls its data so that getTableList sees the current selection, and then
     * registerTables runs. Metadata and SQL errors inside registerTables are reported to the
     * messages window rather than thrown, so this returns true in both directions.
     */
    public boolean doDataExchange(boolean bTransfer) throws MdException {
        if (!bTransfer) { // Load data to the dialog
            handleRead();

        } else { // Read dialog data, and process
            m_appPanel.doDataExchange(bTransfer);

            OpRequestUI ui = new OpRequestUI(
                    bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt"));
            ui.setTitle(bundle.getString("WriteMetadataProgressIndicator.Msg.Title"));
            ui.execute(new cRunnableMethod());

        }
        return true;
    }

    /*
     * Creates a PhysicalTable object and its associated columns in the metadata
     * model based on the user's table selection. In addition, it also registers
     * indexes, keys, foreign keys and associations where applicable.
     */
    public void registerTables() {

        try {
            // Each entry is cast to String and trimmed, and is used both as the dictionary memname
            // and as the name of the new PhysicalTable.
            Object tablesAndFile[] = m_appPanel.getTableList();
            WAWizardDialog dlg = (WAWizardDialog) this.getTopLevelAncestor();

            String libRef = (String) dlg.getWizardData("RIOLIBREF");
            AppServer appServer = (AppServer) dlg.getWizardData("AppServer");
            appServer.setCloseOnError(false);
            Connection con = appServer.getSQLConnection();
            CMetadata repository = (CMetadata) dlg.getWizardData("REPOSITORY");
            StringBuffer sbFQIDPrefixne = new StringBuffer();
            // The eight characters from index 9 up to index 17 of the repository FQID form the
            // prefix passed to every createComplexMetadataObject call below; an FQID shorter than
            // 17 characters makes substring throw.
            sbFQIDPrefixne.append((repository.getFQID()).substring(9, 17));

            Tree group = null;
            // The group is optional; when the wizard holds none, the new tables are not added to
            // any tree.
            if (dlg.getWizardData("GROUP") != null) 
                group = (Tree) dlg.getWizardData("GROUP");

            MdObjectStore store = (MdObjectStore) dlg.getWizardData("OBJECTSTORE");

            /**
             * Store the names (in library) for the object we have created so we
             * can reference them for foreign keys
             */
            ArrayList alTables = new ArrayList();
            // alTables and alTableNames are filled in step, so a name's position in alTableNames
            // is the position of its PhysicalTable in alTables, and the foreign-key pass relies on
            // that to find partner tables.
            ArrayList alTableNames = new ArrayList();

            try {
                for (int i = 0; i < tablesAndFile.length; i++) {

                    // get memtype column
                    String colName = ((String) tablesAndFile[i]).trim();
                    // An empty string comes back when the dictionary has no row for the table; the
                    // DATA test below then fails and no indexes or keys are read.
                    m_memType = getMemType(libRef, colName, appServer);

                    // The table object is created before its columns are queried, so a selected
                    // name that returns no columns still gets a PhysicalTable and still reaches
                    // updateMetadataAll below unless it is the last entry, but it is not recorded
                    // for the foreign-key pass.
                    PhysicalTable pt = (PhysicalTable) MdObjectFactory
                            .createComplexMetadataObject(store, colName, "PhysicalTable",
                                    sbFQIDPrefixne.toString());
                    // The master object is replaced on every pass, so after the loop it is the
                    // last selected table.
                    dlg.setMasterObject(pt);

                    // Set the source role
                    SourceDesigner.addSourceRole(pt);

                    // Set the group [if set]
                    if (group != null)
                        pt.getTrees().add(group);

                    // New tables start uncompressed and unencrypted, with a row count of -1, and
                    // the SAS table name, table name and object name all set to the selection
                    // name.
                    pt.setIsCompressed(0);
                    pt.setIsEncrypted(0);
                    pt.setSASTableName(colName);
                    pt.setTableName(colName);
                    pt.setName(colName); // Set default name
                                                    // to logical table name
                    pt.setNumRows(-1); // set to -1 as default
                    pt.setMemberType(m_memType);
                    // Every table is placed in the package stored under SCHEMA, and its DBMS
                    // naming property set is built from the Case and SpecChar wizard choices.
                    pt.getTablePackages().add((Root) dlg.getWizardData("SCHEMA"));

                    DBMSNamesPropertyHandler.createDBMSNamesPropertySet(pt,
                            (String) dlg.getWizardData("Case"), (String) dlg
                                    .getWizardData("SpecChar"));

                    /*
                     * Now for the columns in the table...
                     */
                    StringBuffer columnsQuery = new StringBuffer();
                    // The libref is upper-cased but the table name is used as selected; for
                    // example, libref work and table CLASS give libname="WORK" and
                    // memname="CLASS".
                    columnsQuery
                            .append(
                                    "Select NAME, TYPE, LENGTH, FORMAT, INFORMAT, LABEL, NOTNULL from dictionary.columns where libname=\"")
                            .append(libRef.toUpperCase())
                            .append("\"\n and memname=\"")
                            .append(colName)
                            .append("\"");
                    MVAResultSet mva = appServer.submitSQLStatement(columnsQuery.toString());
                    ArrayList alColumns = new ArrayList();
                    // hasResults turns true on the first row and so tells whether the table exists
                    // in the library.
                    boolean hasResults = false;
                    int colTypeNum;
                    while (mva.next()) {
                        colTypeNum = 0;
                        if (!hasResults)
                            hasResults = true;
                        // Column names go into alColumns in the same order as the columns are
                        // appended to pt.getColumns(), so alColumns.indexOf(name) gives the
                        // position of that Column in pt.getColumns(); the index and key code below
                        // looks columns up this way.
                        String cName = mva.getString(1).trim();

                        Column col = (Column) MdObjectFactory.createComplexMetadataObject(
                                store, cName, "Column", sbFQIDPrefixne.toString());
                        pt.addElementToChangeList(col);
                        col.setSASColumnName(cName.toString());
                        col.setColumnName(cName.toString());
                        // Only a TYPE of char, in any case, gives C; every other type value is
                        // stored as N.
                        if ((mva.getString(2)).equalsIgnoreCase("char"))
                            col.setSASColumnType("C");
                        else
                            col.setSASColumnType("N");

                        // LENGTH comes back as a double and is truncated, so 8.0 gives 8, and the
                        // same value is used for both the SAS length and the column length.
                        colTypeNum = new Double(mva.getDouble(3)).intValue();
                        col.setSASColumnLength(colTypeNum);

                        // keep the same length for column length as well
                        col.setColumnLength(colTypeNum);
                        col.setSASFormat(mva.getString(4));
                        col.setSASInformat(mva.getString(5));
                        col.setDesc(mva.getString(6));

                        // NOTNULL is inverted: NO means the column may hold missing values, so
                        // IsNullable is 1, and any other value such as YES gives 0. Key
                        // constraints read below can later reset it to 0.
                        if (mva.getString(7).trim().compareToIgnoreCase("NO") == 0)
                            col.setIsNullable(1);
                        else
                            col.setIsNullable(0);

                        pt.getColumns().addElement(col);
                        alColumns.add(cName);
                    }

                    mva.close();
                    /*
                     * This code is only executed if the table has columns
                     * associated with it - in otherwords the table exists
                     */
                    if (hasResults) {

                        // Only tables that returned at least one column are recorded for the
                        // foreign-key pass.
                        alTables.add(pt);
                        alTableNames.add(colName);

                        /*
                         * Columns handled, now for indexes
                         */
                        // ensure this is a data file
                        if (m_memType.equalsIgnoreCase("DATA")
                                && dlg.getWizardData("CREATEINDEXES") != "FALSE") {

                            // Unlike the columns query, the index and key queries upper-case the
                            // table name as well as the libref, so class is looked up as CLASS.
                            StringBuffer indexesQuery = new StringBuffer();
                            indexesQuery
                                    .append(
                                            "Select NAME, INDXNAME, IDXUSAGE, INDXPOS, NOMISS, UNIQUE from dictionary.indexes where libname=\"")
                                    .append(libRef.toUpperCase())
                                    .append("\"\n and memname=\"")
                                    .append(((String) tablesAndFile[i]).trim().toUpperCase())
                                    .append("\"");
                            MVAResultSet mvaIndex = appServer.submitSQLStatement(indexesQuery
                                    .toString());
                            String cName;
                            Column col;
                            int colNum;
                            // each index has a list of colums
                            // but all the columns belong to an index
                            // so, once an index object is found
                            // just append the found columns to that
                            // index and move on
                            ArrayList indexNames = new ArrayList();
                            // lastIndex starts empty, so the first row always creates an Index.
                            // The rows for one index must be consecutive, because a new Index is
                            // created each time INDXNAME differs from the previous row's.
                            String nowIndex, lastIndex = new String("");
                            Index idx = null;

                            while (mvaIndex.next()) {

                                cName = mvaIndex.getString(1).trim();
                                nowIndex = mvaIndex.getString(2).trim();

                                // These two are used when creating the index for
                                // the first time
                                String index_nomiss = mvaIndex.getString(5).trim();
                                // NOMISS and UNIQUE are read on every row but applied only when
                                // that row creates a new Index.
                                String index_unique = mvaIndex.getString(6).trim();

                                // First check to see if the index is new
                                // if it is create it, else, we found the index
                                // so can start adding the columns immediately
                                if (!nowIndex.trim().equals(lastIndex)) {
                                    // This is the first column in the index so we
                                    // need to create it
                                    idx = (Index) MdObjectFactory.createComplexMetadataObject(
                                            store, null, nowIndex, "Index", sbFQIDPrefixne
                                                    .toString());
                                    idx.setOwningPhysicalTable(pt);
                                    idx.setIndexName(nowIndex);

                                    // Only YES sets these flags; any other value leaves the new
                                    // Index with the values it was created with.
                                    if (index_nomiss.equalsIgnoreCase("YES"))
                                        idx.setIsNoMiss(1);
                                    if (index_unique.equalsIgnoreCase("YES"))
                                        idx.setIsUnique(1);
                                    // update track of last index
                                    lastIndex = nowIndex;
                                } else {
                                    // this index already exists,
                                    // so retrieve the index object
                                    // by its position
                                    colNum = indexNames.indexOf(nowIndex);
                                    // The name's position in indexNames is taken as its position
                                    // in pt.getIndexes(), so both must list the indexes in
                                    // creation order.
                                    idx = (Index) pt.getIndexes().elementAt(colNum);
                                }
                                // now, add the column to the index
                                colNum = alColumns.indexOf(cName);
                                // For example, if alColumns is [NAME, AGE, HEIGHT] and the row
                                // names AGE, colNum is 1 and the second Column of pt is added to
                                // the index.
                                col = (Column) pt.getColumns().elementAt(colNum);
                                idx.getColumns().add(col);
                                // Each index name is recorded once, when its first row is
                                // processed.
                                if (!indexNames.contains(nowIndex))
                                    indexNames.add(nowIndex);
                            } // end while loop on mvaIndex.next()
                            mvaIndex.close();
                            /*
                             * setup unique keys
                             */

                            UniqueKey uk = null;

                            // Only PRIMARY, NOT NULL and UNIQUE constraints are read here; FOREIGN
                            // constraints wait for the second pass, when every selected table
                            // already exists.
                            StringBuffer keyQuery = new StringBuffer(
                                    "Select constraint_name, constraint_type from dictionary.table_constraints where table_catalog=\"");
                            keyQuery.append(libRef.toUpperCase());
                            keyQuery.append("\"\n and table_name=\"");
                            keyQuery.append(((String) tablesAndFile[i]).trim().toUpperCase());
                            keyQuery
                                    .append("\" and constraint_type in(\"PRIMARY\", \"NOT NULL\", \"UNIQUE\");");

                            MVAResultSet mvaKeys = appServer.submitSQLStatement(keyQuery.toString());
                            while (mvaKeys.next()) {
                                String constraintName = mvaKeys.getString(1).trim();
                                String colType = mvaKeys.getString(2).trim();

                                StringBuffer keyUsageQuery = new StringBuffer(
                                        "Select column_name from dictionary.constraint_column_usage where table_catalog=\"");
                                keyUsageQuery.append(libRef.toUpperCase());
                                keyUsageQuery.append("\" and table_name=\"");
                                keyUsageQuery.append(((String) tablesAndFile[i]).trim()
                                        .toUpperCase());
                                keyUsageQuery.append("\" and constraint_name=\"");
                                keyUsageQuery.append(constraintName);
                                keyUsageQuery.append("\";");
                                // The usage query runs on its own statement taken from con while
                                // mvaKeys is still being read, and the finally block closes that
                                // statement whether or not reading its rows fails.
                                MVAStatement mvaStmt = (MVAStatement) con.createStatement();
                                try {
                                MVAResultSet usageResultSet = appServer.submitSQLStatement(
                                        keyUsageQuery.toString(), mvaStmt);

                                // ignore "not null" constraints which are handled
                                // when
                                // setting columns to not null

                                if (!colType.equalsIgnoreCase("NOT NULL")) {
                                    // The key name is the table name, a dot and the default key
                                    // text from the bundle, whatever the constraint_name is. For
                                    // example, table CLASS with a primary key gives CLASS.
                                    // followed by the Common.DefaultPrimaryKey.txt text.
                                    StringBuffer keyName = new StringBuffer();
                                    keyName.append(colName);
                                    keyName.append(".");

                                    if (colType.equalsIgnoreCase("PRIMARY")) {
                                        keyName.append(bundle
                                                .getString("Common.DefaultPrimaryKey.txt"));
                                    } else if (colType.equalsIgnoreCase("UNIQUE")) {
                                        keyName.append(bundle.getString("Common.DefaultUniqueKey.txt"));
                                    }

                                    uk = (UniqueKey) MdObjectFactory.createComplexMetadataObject(
                                            store, null, keyName.toString(), "UniqueKey",
                                            sbFQIDPrefixne.toString());

                                    if (colType.equalsIgnoreCase("PRIMARY")) {
                                        uk.setIsPrimary(1);
                                    }

                                    // NOT NULL constraints create no UniqueKey, so uk keeps the
                                    // value left by the previous constraint or stays null; the NOT
                                    // NULL checks below keep such a constraint from touching uk.
                                    pt.getUniqueKeys().addElement(uk);
                                }

                                // add columns to key
                                while (usageResultSet.next()) {
                                    // The column is found by its position in alColumns, as in the
                                    // index code above.
                                    colNum = alColumns.indexOf(usageResultSet.getString(1).trim());
                                    col = (Column) pt.getColumns().elementAt(colNum);

                                    if (!colType.equalsIgnoreCase("NOT NULL")) {
                                        uk.getKeyedColumns().add(col);
                                    }

                                    // PRIMARY and NOT NULL columns become non-nullable, while
                                    // UNIQUE columns keep the nullability read from the columns
                                    // query.
                                    if (!colType.equalsIgnoreCase("UNIQUE"))
                                        col.setIsNullable(0);
                                }

                                usageResultSet.close();
                                } finally {
                                    mvaStmt.close();
                                }
                            }

                            mvaKeys.close();

                        }
                    }

                    // Every table but the last in the selection is written with updateMetadataAll
                    // as soon as it is built; the last one, which remains the dialog's master
                    // object, is not written in this loop.
                    if (i != tablesAndFile.length - 1) {
                        pt.updateMetadataAll();
                    }
                } // end for loop on list of tables returned

                /*
                 * Now do the foreign keys
                 */
                for (int i = 0; i < alTables.size(); i++) {
                    // Foreign keys are read only after the first loop, so that partner tables from
                    // the same selection already exist as objects.
                    PhysicalTable pt = (PhysicalTable) alTables.get(i);
                    String tableName = pt.getName();

                    // Get constraint names
                    StringBuffer keyQuery = new StringBuffer(
                            "Select constraint_name from dictionary.table_constraints where table_catalog=\"");
                    keyQuery.append(libRef.toUpperCase());
                    keyQuery.append("\"\n and table_name=\"");
                    // tableName is pt.getName(), which was set to the trimmed selection name, and
                    // it is not upper-cased here.
                    keyQuery.append(tableName);
                    keyQuery.append("\" and constraint_type=\"FOREIGN\";");

                    MVAResultSet mvaKeys = appServer.submitSQLStatement(keyQuery.toString());
                    while (mvaKeys.next()) {
                        String fkName = mvaKeys.getString(1).trim();

                        // get constraint's columns
                        StringBuffer colQuery = new StringBuffer(
                                "Select column_name from dictionary.constraint_column_usage where constraint_name=\"");
                        colQuery.append(fkName);
                        colQuery.append("\"\n and table_catalog=\"");
                        colQuery.append(libRef.toUpperCase());
                        colQuery.append("\"\n and table_name=\"");
                        colQuery.append(tableName);
                        colQuery.append("\";");

                        // Each dictionary lookup in this pass gets its own statement from con and
                        // closes it after reading its rows, while mvaKeys is still open.
                        MVAStatement mvaCol = (MVAStatement) con.createStatement();
                        MVAResultSet colResultSet = appServer.submitSQLStatement(colQuery
                                .toString(), mvaCol);

                        // The foreign-key columns are kept in the order returned, and the j-th one
                        // is paired with the j-th unique-key column below, so both lists must come
                        // back in matching order.
                        Vector fkColumns = new Vector();
                        while (colResultSet.next()) {
                            fkColumns.addElement(colResultSet.getString(1).trim());
                        }

                        colResultSet.close();
                        mvaCol.close();

                        // get unique key
                        StringBuffer ukQuery = new StringBuffer(
                                "SELECT unique_constraint_name from dictionary.referential_constraints where constraint_name=\"");
                        ukQuery.append(fkName);
                        ukQuery.append("\";");

                        String ukName = null;

                        MVAStatement mvaUK = (MVAStatement) con.createStatement();
                        MVAResultSet ukResultSet = appServer
                                .submitSQLStatement(ukQuery.toString(), mvaUK);

                        // When the constraint has no referential row, nothing is created for it,
                        // and the else branch closes its result set and statement.
                        if (ukResultSet.next()) {
                            ukName = ukResultSet.getString(1).trim();

                            ukResultSet.close();
                            mvaUK.close();

                            // get unique key's table and columns
                            StringBuffer partnerKeyQuery = new StringBuffer(
                                    "Select table_name, column_name from dictionary.constraint_column_usage where constraint_name=\"");
                            partnerKeyQuery.append(ukName);
                            partnerKeyQuery.append("\";");

                            MVAStatement mvaPartnerKey = (MVAStatement) con.createStatement();
                            MVAResultSet partnerKeyResultSet = appServer.submitSQLStatement(
                                    partnerKeyQuery.toString(), mvaPartnerKey);

                            Vector ukColumns = new Vector();
                            // The partner table name is taken from the first row only; later rows
                            // add only columns.
                            String ukTableName = "";
                            while (partnerKeyResultSet.next()) {
                                if (ukTableName.equals("")) {
                                    ukTableName = partnerKeyResultSet.getString(1).trim();
                                }

                                ukColumns.addElement(partnerKeyResultSet.getString(2).trim());
                            }

                            partnerKeyResultSet.close();
                            mvaPartnerKey.close();

                            // Create foreign key object
                            int ukIndex = alTableNames.indexOf(ukTableName);
                            // A partner table that was not registered in this run is skipped with
                            // continue, and no foreign key is created; the partner-key result set
                            // and statement are already closed at this point.
                            if (ukIndex < 0)
                                continue;
                            PhysicalTable ukTable = (PhysicalTable) alTables.get(ukIndex);
                            // The foreign key is named partner table, a dot, then the referencing
                            // table; for example, DEPT and EMP give DEPT.EMP.
                            StringBuffer fkFQID = new StringBuffer();
                            fkFQID.append(ukTableName);
                            fkFQID.append(".");
                            fkFQID.append(tableName);

                            ForeignKey fk = (ForeignKey) MdObjectFactory
                                    .createComplexMetadataObject(store, null, fkFQID.toString(),
                                            "ForeignKey", sbFQIDPrefixne.toString());
                            fk.setTable(pt);
                            // The partner key is the primary key that getPrimaryKey finds on
                            // ukTable, not the constraint named ukName.
                            fk.setPartnerUniqueKey(DefineTablesWizardTab.getPrimaryKey(ukTable));

                            // Add columns to key and create association
                            for (int j = 0; j < fkColumns.size(); j++) {

                                // add column to constraint
                                String fkColumnName = (String) fkColumns.get(j);
                                Column fkCol = DefineTablesWizardTab.getColumn(pt, fkColumnName);

                                // find unique key, add the column to constraint
                                String ukColumnName = (String) ukColumns.get(j);
                                Column ukCol = DefineTablesWizardTab.getColumn(ukTable,
                                        ukColumnName);
                                fk.getKeyedColumns().add(fkCol);

                                // create association
                                StringBuffer assocFQID = new StringBuffer();
                                // Each association is named unique-key column, a dot, then
                                // foreign-key column; for example, DEPTNO paired with DEPT_ID
                                // gives DEPTNO.DEPT_ID.
                                assocFQID.append(ukColumnName);
                                assocFQID.append(".");
                                assocFQID.append(fkColumnName);

                                KeyAssociation assoc = (KeyAssociation) MdObjectFactory
                                        .createComplexMetadataObject(store, null, assocFQID
                                                .toString(), "KeyAssociation", sbFQIDPrefixne
                                                .toString());
                                assoc.setForeignKeyColumn(fkCol);
                                assoc.setUniqueKeyColumn(ukCol);
                                assoc.setOwningForeignKey(fk);
                            }
                        } else {
                            ukResultSet.close();
                            mvaUK.close();
                        }
                    }

                    mvaKeys.close();

                }

            } catch (SQLException sqlE) {
                // An SQL failure stops the remaining tables and is shown in the messages window;
                // objects already built are left as they are.
                Workspace.getWorkspace().getMessagesWindow().addMessage(sqlE.getMessage());
            } finally {
                // closeJDBCTable runs after success and after an SQL failure alike.
                appServer.closeJDBCTable();
            }
        } catch (MdException mdE) {
            // An MdException from anywhere in the method, including the setup before the SQL
            // block, is shown in the messages window.
            Workspace.getWorkspace().getMessagesWindow().addMessage(mdE.getMessage());
        }

    }

    /*
     * Returns the type for a logical table.
     */
    public String getMemType(String libName, String tableName, AppServer appServer)
            throws SQLException {
        StringBuffer typeQuery = new StringBuffer();

        // The libref is upper-cased and the table name is used as passed; for example, work and
        // CLASS give libname="WORK" and memname="CLASS".
        typeQuery.append(
                "Select MEMTYPE from dictionary.tables where libname=\"")
                .append(libName.toUpperCase()).append("\" and memname=\"").append(tableName)
                .append("\"");

        MVAResultSet typeResultSet = appServer.submitSQLStatement(typeQuery.toString());

        // Only the first row's MEMTYPE is used, trimmed.
        if (typeResultSet.next()) {
            String memType = typeResultSet.getString(1).trim();
            typeResultSet.close();
            return memType;

        } else
            return "";
    }
}
