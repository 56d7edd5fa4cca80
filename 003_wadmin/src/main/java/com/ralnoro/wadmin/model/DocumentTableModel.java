package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Document;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Represents a table of Document metadata objects.
 * 
 * @see com.ralnoro.metadata.Document
 */
public class DocumentTableModel extends WATableModel {

    // the allowable edits for each cell in each row
    boolean[] baColumnsEditable = { true, true, false };

    private static WAdminResource bundle = new WAdminResource(
        DocumentTableModel.class);

    // Define the fixed columns of this table
    /**
     * The column that displays the Document name.
     */
    public static final int NAME_COL = 0;
    /**
     * The column that displays the Document path.
     */
    public static final int URL_COL = 1;
    /**
     * The column that contains the Document metadata object.
     */
    public static final int DOC_COL = 2;

    static final int TOTAL_COLS = 3; // Document table rows are composed of
                                        // Document

    // name, Path, and a Document object.

    // set max attempts to generate a default name
    private static final int MAX_NAME_GENERATION_ATTEMPTS = 4;

    // constructor, set up column names and metadata class names
    public DocumentTableModel() {
        columnNames.add(bundle.getString("DocumentTableModel.Name.txt")); // column
                                                                            // 0
        columnNames.add(bundle.getString("DocumentTableModel.Path.txt")); // column
                                                                            // 1
        columnNames.add("Document"); // column 2
    }

    /**
     * Retrieves the Document associations of the Root from the metadata
     * server at all depths.
     * 
     * @see com.ralnoro.metadata.Root#getDocuments
     */
    public void populateData(Root rootObject) {

        try {
            String szTemplate = "<Templates><Documents/></Templates>";
            Vector vToGet = new Vector();
            vToGet.add("Documents");

            // Perform the actual query and retrieval
            MetadataUtil.getMetadataAllDepths(rootObject, null, vToGet,
                szTemplate, 12, true);

        } catch (MdException me) {
            // Read errors are shown to the user and not rethrown, so the caller carries on as
            // normal.
            MessageUtil.displayMetadataExceptionMessage(me, "Reading");
        }

    }

    /**
     * Populates the table with Document metadata objects using the Root to
     * retrieve the Document associations.
     * 
     * @see com.ralnoro.metadata.Root#getDocuments
     */
    public void populate(Root rootObject) {

        // Get the Document objects from the server
        try {
            AssociationList alDocs = rootObject.getDocuments(); // get Document
                                                                // associations
            // Count the Documents on the server
            int serverDocsCount = alDocs.size();

            for (int curPos = 0; curPos < serverDocsCount; ++curPos) {

                Document curDoc = (Document) alDocs.get(curPos);

                // The row layout follows NAME_COL, URL_COL and DOC_COL; the last cell holds the
                // Document object itself, not text.
                ArrayList curDocListRow = new ArrayList(TOTAL_COLS);
                // set the name and URI
                curDocListRow.add(curDoc.getName()); // col 0, name
                curDocListRow.add(curDoc.getURI()); // col 1, uri
                // add the Document object that this row is based on
                curDocListRow.add(curDoc); // col 2

                // add a complete row of data
                data.add(curDocListRow);

                // instanceCount grows by one for each row added, matching insertRow and
                // undoableInsertRow.
                instanceCount++;
            }

            // A single event covers the whole range from the first row to the last, not one event
            // per document.
            fireTableRowsInserted(0, data.size() - 1);

        } catch (MdException me) {
            MessageUtil.displayMetadataExceptionMessage(me, "Reading");
        }
    }

    public int getColumnCount() {
        // A fixed count of three: name, path and the Document object.
        return TOTAL_COLS;
    }

    public Class getColumnClass(int column) {
        switch (column) {
            case NAME_COL : { // Column 0 - name
                return String.class;
            }
            case URL_COL : { // Column 1 - Path
                return String.class;
            }
            case DOC_COL : { // Column 2 - Document
                return Document.class;
            }

            case TOTAL_COLS : { // Column 3
                return Document.class;
            }

            default : {
                return Object.class;
            }
        }
    }

    // return an object of the specified class type
    // which is used to set default values when adding new rows
    protected Object getDefaultObject(Class type, int column) {

        // Class objects are compared by identity.
        if (type == String.class) {
            if (column == NAME_COL) {

                String name = WsMetadataNameUtil.getUniqueNameForType("Document",
                    bundle.getString("Common.Untitled2.txt"));
                int attemptCount = 0;

                // With row -1 every existing name counts as a clash. The counter only advances
                // when a name fails, so the first name plus up to four retries are tried, and the
                // last one is returned even if it still clashes.
                while (!validateName(name, -1) && attemptCount++ < MAX_NAME_GENERATION_ATTEMPTS) {
                    // keep looking for a new name to try
                    name = WsMetadataNameUtil.getUniqueNameForType("Document",
                        bundle.getString("Common.Untitled2.txt"));
                }

                // all is ok we got a good name or we give back
                // the last name even if its not unique
                return name;
            }
            else {
                // String columns other than the name default to an empty string.
                return "";
            }

        }
        else if (type == Document.class) {
            // default a Document cell to a single blank
            return (new String(" "));
        }

        // Column types not handled here get the superclass default.
        return (super.getDefaultObject(type, column));
    }

    /**
     * This method is fired just before cell editing gets started. If false is
     * returned cell editing is abandoned for the table cell.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        // Editability depends only on the column and is the same for every row.
        return baColumnsEditable[columnIndex];

    }

    /**
     * This method is fired as cell editing stops on a table value. An empty
     * name is not stored.
     */
    public void setValueAt(Object oChange, int row, int col) {
        // Both undo steps run before the empty-name check, so they also happen when the edit is
        // then discarded.
        undoableSet = true;
        resetPersistedUndo();
        // if this is the name column the value is only set
        // if the cell is not empty else it won't save the data
        if ((col == NAME_COL) && (((String) oChange).trim().length() == 0)) {
            // An empty or whitespace-only name leaves the cell unchanged. The cast assumes name
            // cells are always edited with a String.
            return; // bail out no change
        }
        else {

            super.setValueAt(oChange, row, col);

        }

    }

    /**
     * Validate the string to be sure its not empty and it doesn't match another
     * name of a document in the table.
     * 
     * @param pszName The name of the document to validate.
     * @param pnRow The row identifier for the current document.
     */
    public boolean validateName(String pszName, int pnRow) {
        String szName2;
        // an empty name is not valid
        if (pszName.trim().length() == 0) {
            // A whitespace-only name is treated as empty.
            return false;
        }
        else {
            for (int counter = 0; counter < getRowCount(); counter++) {
                // Names are read from column 0 of each row and compared exactly, case included.
                szName2 = (String) ((ArrayList) data.get(counter)).get(0); // get
                                                                            // the
                                                                            // existing
                                                                            // name

                if (pszName.equals(szName2)) {
                    // A match on the row being validated is allowed, so a row can keep its own
                    // name. Passing -1 matches no row.
                    if (counter != pnRow) {
                        // yes names match but not on the same row
                        // so we found a duplicated name
                        return false;
                    }
                }

            }
            // ok so no names match we can add that name
            // is ok
            return true;
        }

    }

    /**
     * Insert a metadata document into a row structure for storage in the table.
     * 
     * @param doc A Document metadata object used to fill the columns.
     */
    public boolean insertRow(Document doc) {
        instanceCount++;
        ArrayList listRow = new ArrayList(TOTAL_COLS);
        // set the name and URI
        listRow.add(doc.getName()); // col 0, name
        listRow.add(doc.getURI()); // col 1, uri
        // add the Document object that this row is based on
        listRow.add(doc); // col 2
        // add a complete row of data
        data.add(listRow);

        // fire the insert event
        fireTableRowsInserted(data.size() - 1, data.size() - 1);

        return true;
    }

    /**
     * Creates an undoable for the specified document and row number.
     * 
     * @param doc A Document metadata object used to fill the columns.
     * @see com.ralnoro.workspace.WAUndoable
     */
    public WAUndoable undoableInsertRow(Document doc) {
        instanceCount++;
        ArrayList listRow = new ArrayList(TOTAL_COLS);
        // A null name or URI is stored as a single space, so these cells are never null in rows
        // added here.
        String szString = doc.getName();
        String szURI = doc.getURI();
        // set the name and URI
        if (szString != null)
            // col 0 name
            listRow.add(doc.getName());
        else
            // if the name is null set it to space
            listRow.add(" ");

        if (szURI != null)
            // col 1 uri
            listRow.add(doc.getURI());
        else
            // if the uri is null set it to space
            listRow.add(" ");

        // add the Document object that this row is based on
        listRow.add(doc); // col 2
        // add a complete row of data
        data.add(listRow);

        // fire the insert event
        fireTableRowsInserted(data.size() - 1, data.size() - 1);

        // The undoable keeps the row object and its index, which is the last row because it was
        // just appended.
        return new UndoableInsertRow(this, listRow, data.size() - 1);

    }

}
