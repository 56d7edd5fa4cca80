package com.ralnoro.apps.citation.view.beans.reportbuilder;

import org.apache.struts.action.ActionForm;

/**
 * Form of the rename dialog: the item's name and the row (node) of the select-data dialog it
 * belongs to. The dialog's view hands the new name back to the select-data dialog.
 */
public class BuilderSelectDataRenameDialogFormBean extends ActionForm {

    private String _name = "";
    private String _nodeID = "";

    /** Starts the dialog on the item's current name. */
    public void initialize(String name, String nodeID) {
        _name = name != null ? name : "";
        _nodeID = nodeID;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name != null ? name : "";
    }

    public String getNodeID() {
        return _nodeID;
    }

    public void setNodeID(String nodeID) {
        _nodeID = nodeID != null ? nodeID : "";
    }

    public String toString() {
        return "BuilderSelectDataRenameDialogForm[name=" + _name + ", nodeID=" + _nodeID + "]";
    }
}
