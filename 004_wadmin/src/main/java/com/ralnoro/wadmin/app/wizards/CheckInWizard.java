/*
 * Runs a modal three-page wizard for checking in objects: the constructor keeps only the non-null
 * objects of supported types, all picked at first, then adds the objects page, the change page and
 * a finish page. The parallel lists m_lObjects and m_lChecked are shared by the table model, the
 * objects page and getCheckInObjectIDs. The change page copies the typed name and description into
 * wizard data on every edit. The objects page requires at least one picked object and the change
 * page a non-blank name. Afterwards getCheckInObjectIDs groups the picked objects by public type.
 */
package com.ralnoro.wadmin.app.wizards;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.JOptionPane;

/**
 * The Check In wizard: the user picks which of the checked-out objects to check in and names and
 * describes the change. The change name and description are kept as the wizard data CHANGENAME
 * and CHANGEDESC; the picked objects come from {@link #getCheckInObjectIDs()}.
 */
public class CheckInWizard extends WAWizardDialog {

    private static final WAdminResource bundle = WAdminResource.getBundle(CheckInWizard.class);

    /** Wizard data: the change name. */
    public static final String CHANGE_NAME = "CHANGENAME";
    /** Wizard data: the change description. */
    public static final String CHANGE_DESCRIPTION = "CHANGEDESC";

    /**
     * Parallel lists: entry i of m_lChecked is the Boolean pick state of object i. Both grow
     * together only in the constructor, so their sizes always match and the table's rows map
     * one-to-one onto them.
     */
    private final List m_lObjects = new ArrayList();
    private final List m_lChecked = new ArrayList();

    /**
     * @param aObjects the objects that may be checked in; all are picked at first
     * @param aSupportedTypes the logical types that can be checked in; objects of other types are
     *        not offered
     * @param sChangeName the change name offered at first
     */
    public CheckInWizard(LogicalObjectInterface[] aObjects, TypeInterface[] aSupportedTypes, String sChangeName) {
        super(Workspace.getWorkspace(), bundle.getString("CheckInWizard.Title.txt"), true);
        // Null entries and objects of unsupported types are dropped, so three objects with one
        // null and one unsupported give a single row.
        for (int i = 0; i < aObjects.length; i++) {
            if (aObjects[i] != null && isSupported(aObjects[i].getTypeInterface(), aSupportedTypes)) {
                m_lObjects.add(aObjects[i]);
                m_lChecked.add(Boolean.TRUE);
            }
        }
        // The wizard data is set before the tabs are built because the ChangeTab constructor reads
        // CHANGE_NAME. A null name becomes "" so that the String cast and setText there get a
        // string.
        addWizardData(CHANGE_NAME, sChangeName == null ? "" : sChangeName);
        addWizardData(CHANGE_DESCRIPTION, "");
        addWizardData("FINISHINFO", "");

        ImageIcon image = bundle.getImageIcon("CheckInWizard.image");
        addTab(bundle.getString("CheckInWizard.Objects.Title.txt"), "CheckInWizardtab1", new ObjectsTab(),
            "gen_select_objects.gif", image, false);
        addTab(bundle.getString("CheckInWizard.Change.Title.txt"), "CheckInWizardtab2", new ChangeTab(),
            "gen_name_description.gif", image, false);
        WizardFinishTab finish = new WizardFinishTab(bundle.getString("CheckInWizard.Finish.Title.txt"));
        finish.setHelpProduct("wdb");
        finish.setHelpTopic("cm_checkin_win");
        addTab(bundle.getString("CheckInWizard.Finish.Title.txt"), "CheckInWizardtab3", finish,
            "gen_summary.gif", image, true);
    }

    /**
     * A null array accepts every type. Otherwise types match on equal getMetadataType, and an
     * object with a null type matches nothing.
     */
    private static boolean isSupported(TypeInterface type, TypeInterface[] aSupportedTypes) {
        if (aSupportedTypes == null)
            return true;
        for (int i = 0; i < aSupportedTypes.length; i++)
            if (type != null && aSupportedTypes[i].getMetadataType().equals(type.getMetadataType()))
                return true;
        return false;
    }

    /**
     * @return the picked objects by public type: type name -> List of ExportItemInterface
     */
    public Map getCheckInObjectIDs() {
        // The LinkedHashMap keeps groups in the order of each type's first picked object. For
        // example, picked A (Table), B (Job) and C (Table) give {Table=[A, C], Job=[B]}.
        Map mapItems = new LinkedHashMap();
        for (int i = 0; i < m_lObjects.size(); i++) {
            if (!((Boolean) m_lChecked.get(i)).booleanValue())
                continue;
            LogicalObjectInterface lob = (LogicalObjectInterface) m_lObjects.get(i);
            String sType = lob.getTypeInterface().getPublicType();
            List lItems = (List) mapItems.get(sType);
            if (lItems == null) {
                lItems = new ArrayList();
                mapItems.put(sType, lItems);
            }
            // Objects that already implement ExportItemInterface go in as they are. Others are
            // wrapped in Item, which forwards name, ID and type to the object.
            lItems.add(lob instanceof ExportItemInterface ? (ExportItemInterface) lob : new Item(lob));
        }
        return mapItems;
    }

    /** A logical object as an item of the check-in. */
    private static class Item implements ExportItemInterface {
        private final LogicalObjectInterface m_lob;

        Item(LogicalObjectInterface lob) {
            m_lob = lob;
        }

        public String getName() {
            return m_lob.getName();
        }

        public String getID() {
            return m_lob.getID();
        }

        public TypeInterface getTypeInterface() {
            return m_lob.getTypeInterface();
        }
    }

    /** The objects, each with a check box. */
    private class ObjectsTab extends WAPropertyTab {
        ObjectsTab() {
            super(new BorderLayout(0, 5));
            setHelpProduct("wdb");
            setHelpTopic("cm_checkin_win");
            add(new JLabel(bundle.getString("CheckInWizard.Objects.Label.txt")), BorderLayout.NORTH);
            JTable table = new JTable(new ObjectsModel());
            // Column 0 holds only the check box, so it is kept narrow.
            table.getColumnModel().getColumn(0).setMaxWidth(30);
            add(new JScrollPane(table), BorderLayout.CENTER);
        }

        public boolean validateData() {
            // This also fails when no object was offered at all, so with an empty list the wizard
            // cannot get past this page.
            if (!m_lChecked.contains(Boolean.TRUE)) {
                MessageUtil.displayMessage(bundle.getString("CheckInWizard.NoObjects.txt"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }

        /**
         * Lists one picked object name per line, in the order the objects were offered.
         */
        public String createFinishString() {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < m_lObjects.size(); i++)
                if (((Boolean) m_lChecked.get(i)).booleanValue())
                    sb.append(((LogicalObjectInterface) m_lObjects.get(i)).getName()).append('\n');
            return sb.toString();
        }
    }

    private class ObjectsModel extends AbstractTableModel {
        public int getRowCount() {
            return m_lObjects.size();
        }

        public int getColumnCount() {
            return 3;
        }

        public String getColumnName(int iColumn) {
            return iColumn == 0 ? "" : bundle.getString(iColumn == 1 ? "CheckInWizard.Column.Name.txt"
                                                                     : "CheckInWizard.Column.Type.txt");
        }

        public Class getColumnClass(int iColumn) {
            // Declaring Boolean for column 0 makes JTable draw and edit it as a check box, and the
            // edited Boolean comes back through setValueAt.
            return iColumn == 0 ? Boolean.class : String.class;
        }

        public boolean isCellEditable(int iRow, int iColumn) {
            // Only the pick column is editable, so names and types cannot change here.
            return iColumn == 0;
        }

        public Object getValueAt(int iRow, int iColumn) {
            LogicalObjectInterface lob = (LogicalObjectInterface) m_lObjects.get(iRow);
            if (iColumn == 0)
                return m_lChecked.get(iRow);
            return iColumn == 1 ? lob.getName() : lob.getTypeInterface().getPublicType();
        }

        public void setValueAt(Object value, int iRow, int iColumn) {
            if (iColumn == 0) {
                // The Boolean from the table editor replaces the pick state. The update event
                // makes the table repaint that cell.
                m_lChecked.set(iRow, value);
                fireTableCellUpdated(iRow, iColumn);
            }
        }
    }

    /** The change's name and description. */
    private class ChangeTab extends WAPropertyTab {
        private final WATextField m_txtName = new WATextField();
        private final WATextArea m_txtDescription = new WATextArea();

        ChangeTab() {
            setHelpProduct("wdb");
            setHelpTopic("cm_checkin_win");
            m_txtName.setMaxCharacters(60);
            // The text is set before the listeners are added, so this initial fill does not call
            // keep(). The wizard data keeps the name exactly as given until the user edits it.
            m_txtName.setText((String) getWizardData(CHANGE_NAME));
            GeneralTab.layOutNameAndDescription(this, bundle.getString("CheckInWizard.Change.Name.txt"), m_txtName,
                bundle.getString("CheckInWizard.Change.Description.txt"), m_txtDescription);
            DocumentListener lsnr = new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    keep();
                }

                public void removeUpdate(DocumentEvent e) {
                    keep();
                }

                public void changedUpdate(DocumentEvent e) {
                    keep();
                }
            };
            m_txtName.getDocument().addDocumentListener(lsnr);
            m_txtDescription.getDocument().addDocumentListener(lsnr);
        }

        /** Keeps the name and description as wizard data while the user types. */
        private void keep() {
            // The name is stored trimmed but the description as typed, so "  Fix " is kept as
            // "Fix".
            replaceWizardData(CHANGE_NAME, m_txtName.getText().trim());
            replaceWizardData(CHANGE_DESCRIPTION, m_txtDescription.getText());
        }

        public boolean validateData() {
            // Checks the trimmed text, so a name of only spaces is rejected even though the field
            // is not empty.
            if (m_txtName.getText().trim().length() == 0) {
                MessageUtil.displayMessage(bundle.getString("CheckInWizard.Change.NameRequired.txt"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        }

        public String createFinishString() {
            // Uses the same trimmed name that keep() stores.
            return bundle.formatString("CheckInWizard.Finish.Change.fmt", m_txtName.getText().trim());
        }
    }
}
