/*
 * Lets the user drag or copy the selected rows of an index table as a DNDObject filled with the
 * Column objects read from the model. Each constructor installs IndexTableUI and registers the
 * table as its own drag gesture listener. dragGestureRecognized and copy build the same payload
 * from the selected rows: drag starts a copy drag, while copy puts the payload on the system
 * clipboard with the table as owner. IndexTableUI's mouse handler leaves a multi-row selection
 * alone on a plain press and collapses it to the clicked cell on release, so a press followed by a
 * drag carries every selected row.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Column;
import com.ralnoro.wadmin.model.IndexColumnTableModel;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WATableUI;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableColumnModel;

public class IndexTable extends WATable implements DragSourceListener, DragGestureListener, ClipboardOwner {
    /**
     * Created in each constructor and used by dragGestureRecognized to start the drag; the table
     * itself is both the gesture listener and the drag source listener.
     */
    DragSource dragSource = null;
    protected DefaultTableColumnModel hiddenColumns = new DefaultTableColumnModel();
    static WAdminResource bundle = new WAdminResource(IndexTable.class);

    public IndexTable(WATableModel model) {
        super(model);
        // Installs IndexTableUI so its mouse handler takes over press and release handling; the
        // drag recognizer below then watches the same component.
        setUI(new IndexTableUI(this));
        dragSource = new DragSource();
        // Copy or move gestures are recognized, but dragGestureRecognized always starts the drag
        // with the copy cursor.
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    public IndexTable(WATableModel model, boolean allowReorder) {
        super(model, allowReorder);
        setUI(new IndexTableUI(this));
        dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    public IndexTable() {
        setUI(new IndexTableUI(this));
        dragSource = new DragSource();
        // Unlike the other two constructors, this one recognizes only copy gestures.
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    /**
     * Builds the drag payload from the current selection; the cast below requires the model to be
     * an IndexColumnTableModel.
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        InputEvent j = dge.getTriggerEvent();

        // A held Control, Shift or Alt key leaves the gesture to selection handling, and no drag
        // starts.
        if (j.isControlDown() || j.isShiftDown() || j.isAltDown()) {
            // no drag while a modifier key is held
        } else {
            IndexColumnTableModel tblModel = (IndexColumnTableModel) getModel();
            DNDObject dndObject = new DNDObject();
            // With nothing selected there is no payload, so no drag starts.
            if (getSelectedRowCount() == 0) {
                return;
            }

            if (getSelectedRowCount() != 1) {
                int[] rows = this.getSelectedRows();

                for (int i = 0; i < rows.length; i++) {
                    // Each selected view row goes through sorter.getRowIndex before the model is
                    // read, and the value in model column 16 must be a Column or the cast throws.
                    dndObject.add((Column) tblModel.getValueAt(sorter.getRowIndex(rows[i]), 16));
                }
            } else {
                int i = getSelectedRow();
                dndObject.add((Column) tblModel.getValueAt(sorter.getRowIndex(i), 16));
            }

            // The table is passed as the listener, so the empty drag source callbacks above
            // receive this drag's events.
            dragSource.startDrag(dge, DragSource.DefaultCopyDrop, dndObject, this);
        }
    }

     /**
      * Builds the same payload as a drag does. With no rows selected the count is 0, the loop runs
      * over an empty array, and an empty DNDObject is still placed on the clipboard.
      */
     public void copy() {
        IndexColumnTableModel tblModel = (IndexColumnTableModel) getModel();
        DNDObject dndObject = new DNDObject();
        if (getSelectedRowCount() != 1) {
            int[] rows = this.getSelectedRows();

            for (int i = 0; i < rows.length; i++) {
                dndObject.add((Column) tblModel.getValueAt(sorter.getRowIndex(rows[i]), 16));
            }
        } else {
            int i = getSelectedRow();
            dndObject.add((Column) tblModel.getValueAt(sorter.getRowIndex(i), 16));
        }
       
        // Passing the table as owner makes lostOwnership the callback when other contents replace
        // these.
        getToolkit().getSystemClipboard().setContents(dndObject, this);
    }

    public void lostOwnership(Clipboard c, Transferable t) {
    }


    /**
     * Keeps the table from entering edit mode, so mouseReleased normally finds no cell editor.
     */
    public boolean isCellEditable(int row, int column) {
        return false;
    }
    
    //////////////////////////////////
    // Keeps a multi-row selection when clicked without modifiers
    //////////////////////////////////
    static class IndexTableUI extends WATableUI {
    private final IndexTable indexTable;

    IndexTableUI(IndexTable indexTable) {
        this.indexTable = indexTable;
    }
        // selection support
        public static class MouseInputHandlerExt extends BasicTableUI.MouseInputHandler {
            public MouseInputHandlerExt(final IndexTableUI indexTableUI) {
                // The qualified super call binds the inherited BasicTableUI handler to this UI
                // instance, whose table field the handler reads through ui.
                indexTableUI.super();
                this.ui = indexTableUI;
            }

            /**
             * Ignoring drags keeps a drag from extending the selection and leaves drag gestures to
             * the recognizer that IndexTable registers.
             */
            public void mouseDragged(MouseEvent me) {
                return;
            }

            public void mousePressed(MouseEvent me) {
                //
                // A press without modifiers leaves a multi-row selection untouched.
                if (ui.table.getSelectedRowCount() > 1 && !me.isControlDown() && !me.isShiftDown()) {
                    // Skipping the default handler keeps every selected row, so a drag started
                    // from this press carries them all.
                    return;
                }
                Point p = me.getPoint();
                ui.table.rowAtPoint(p);
                ui.table.columnAtPoint(p);
                super.mousePressed(me);
            }

            private void setValueIsAdjusting(boolean value) {
                ui.table.getSelectionModel().setValueIsAdjusting(value);
                ui.table.getColumnModel().getSelectionModel().setValueIsAdjusting(value);
            }

            public void mouseReleased(MouseEvent me) {
                //
                // A release without modifiers on a multi-row selection selects the clicked cell.
                if (ui.table.getSelectedRowCount() > 1 && !me.isControlDown() && !me.isShiftDown()) {
                    Point p = me.getPoint();
                    int row = ui.table.rowAtPoint(p);
                    int column = ui.table.columnAtPoint(p);
                    // A release outside any cell leaves the multi-row selection unchanged.
                    if ((column == -1) || (row == -1)) {
                        return;
                    }
                    ui.table.requestFocus();
                    if (!me.isPopupTrigger()) {
                        CellEditor editor = ui.table.getCellEditor();
                        if (editor == null || editor.shouldSelectCell(me)) {
                            // Marking both the row and the column selection models as adjusting
                            // lets listeners treat the change as one update.
                            setValueIsAdjusting(true);
                            // Both modifier flags are false in this branch, so the selection
                            // collapses to the clicked cell; with rows 2 to 4 selected, a plain
                            // click on row 3 leaves only row 3 selected.
                            ui.table.changeSelection(row, column, me.isControlDown(), me.isShiftDown());
                            setValueIsAdjusting(false);
                        }
                    }
                } else {
                    super.mouseReleased(me);
                }
            }
            private final IndexTableUI ui;


        }

        /**
         * BasicTableUI calls this when it installs its listeners, which puts MouseInputHandlerExt
         * in place of the default handler.
         */
        protected MouseInputListener createMouseInputListener() {
            return new MouseInputHandlerExt(this);
        }


    }
}
