package com.ralnoro.wadmin.app.actions;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsActionContextInterface;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JOptionPane;

/**
 * Builds the context menus of the newer editors from the actions that are active: every active
 * contextual action that suits the context gets an item, placed by its menu support id: the first
 * part of the id ("Context", "Actions", "Edit" ...) makes a section, the parts between the first
 * and the last make sub-menus (so "Actions:PropagateColumns:FromSources:ToEnd" sits in
 * Propagate Columns, From Sources). The context then adds its own items. When the context is a
 * job alone, the menu also offers New Transformation with the transformation types of the
 * plug-ins, which adds a new step of the chosen type to the job.
 */
public class AppActionsManager implements WsAbstractApplicationActionsManager {

    private static final WAdminResource bundle = WAdminResource.getBundle(AppActionsManager.class);

    private static AppActionsManager s_instance;

    private AppActionsManager() {
    }

    /** @return the manager */
    public static synchronized AppActionsManager getInstance() {
        if (s_instance == null)
            s_instance = new AppActionsManager();
        return s_instance;
    }

    /** {@inheritDoc} */
    public JPopupMenu createPopupMenuFor(WsActionContextInterface context) {
        JPopupMenu menu = new JPopupMenu();
        Map mapSections = new LinkedHashMap();
        WsAbstractAction[] aActions = WsAbstractAction.getActiveActions();
        for (int i = 0; i < aActions.length; i++) {
            WsAbstractAction action = aActions[i];
            String sID = action.getMenuSupportId();
            if (sID == null || !(action instanceof ContextualAction)
                || !((ContextualAction) action).isValidForContext(context))
                continue;
            String[] aParts = sID.split(":");
            List lSection = (List) mapSections.get(aParts[0]);
            if (lSection == null) {
                lSection = new ArrayList();
                mapSections.put(aParts[0], lSection);
            }
            lSection.add(action);
        }

        for (java.util.Iterator it = mapSections.values().iterator(); it.hasNext();) {
            if (menu.getComponentCount() > 0)
                menu.addSeparator();
            List lSection = (List) it.next();
            Map mapSubMenus = new LinkedHashMap();
            for (int i = 0; i < lSection.size(); i++) {
                WsAbstractAction action = (WsAbstractAction) lSection.get(i);
                String[] aParts = action.getMenuSupportId().split(":");
                JComponent parent = menu;
                StringBuffer sbPath = new StringBuffer(aParts[0]);
                for (int iPart = 1; iPart < aParts.length - 1; iPart++) {
                    sbPath.append('.').append(aParts[iPart]);
                    JMenu sub = (JMenu) mapSubMenus.get(sbPath.toString());
                    if (sub == null) {
                        sub = new JMenu(label("AppActionsManager.Menu." + sbPath + ".txt", aParts[iPart]));
                        mapSubMenus.put(sbPath.toString(), sub);
                        parent.add(sub);
                    }
                    parent = sub;
                }
                parent.add(createItem(action, aParts[aParts.length - 1]));
            }
        }

        addNewTransformationMenu(menu, context);

        JPopupMenu contextItems = new JPopupMenu();
        context.addContextMenuItems(contextItems);
        if (contextItems.getComponentCount() > 0) {
            if (menu.getComponentCount() > 0)
                menu.addSeparator();
            while (contextItems.getComponentCount() > 0)
                menu.add(contextItems.getComponent(0));
        }
        return menu;
    }

    /** An item for the action, a check box for a toggle action. */
    private JMenuItem createItem(WsAbstractAction action, String sLastPart) {
        JMenuItem item;
        if (action instanceof WsAbstractToggleAction) {
            item = new JCheckBoxMenuItem(action);
            item.setSelected(((WsAbstractToggleAction) action).isSelected());
        } else {
            item = new JMenuItem(action);
        }
        if (action.getValue(Action.NAME) == null || action.getValue(Action.NAME).toString().length() == 0)
            item.setText(label("AppActionsManager." + action.getMenuSupportId().replace(':', '.') + ".txt", sLastPart));
        return item;
    }

    /** New Transformation, with the plug-ins' transformation types by category, for a job. */
    private void addNewTransformationMenu(JPopupMenu menu, WsActionContextInterface context) {
        Object[] aSelected = context.getSelectedObjects();
        if (aSelected.length != 1 || !(aSelected[0] instanceof IJob))
            return;
        TransformationType[] aTypes = DiagramNodeAdapterFactory.getInstance().getTransformationTypes();
        if (aTypes.length == 0)
            return;
        IJob job = (IJob) aSelected[0];
        JMenu mnuNew = new JMenu(bundle.getString("AppActionsManager.NewTransformation.txt"));
        Map mapCategories = new LinkedHashMap();
        for (int i = 0; i < aTypes.length; i++) {
            String sCategory = aTypes[i].getCategory();
            JMenu mnuCategory = (JMenu) mapCategories.get(sCategory);
            if (mnuCategory == null) {
                mnuCategory = new JMenu(sCategory);
                mapCategories.put(sCategory, mnuCategory);
                mnuNew.add(mnuCategory);
            }
            mnuCategory.add(new JMenuItem(new NewTransformationAction(job, aTypes[i])));
        }
        if (menu.getComponentCount() > 0)
            menu.addSeparator();
        menu.add(mnuNew);
    }

    /** The bundle's text for the key, or the id part split into words. */
    private static String label(String sKey, String sPart) {
        String sText = bundle.getRawString(sKey);
        if (sText != null)
            return sText;
        return sPart.replaceAll("([a-z])([A-Z])", "$1 $2");
    }

    /** Adds a new step of a transformation type to a job. */
    private static class NewTransformationAction extends AbstractAction {
        private final IJob m_job;
        private final TransformationType m_type;

        NewTransformationAction(IJob job, TransformationType type) {
            super(type.getName(), type.getIcon(16));
            putValue(SHORT_DESCRIPTION, type.getDescription());
            m_job = job;
            m_type = type;
        }

        public void actionPerformed(ActionEvent e) {
            IModel model = m_job.getModel();
            model.startCompoundUndoable();
            try {
                ITransform transform = model.getObjectFactory().createNewTransform(m_type.getTypeID(), m_job.getID());
                if (transform == null) {
                    MessageUtil.displayMessage(bundle.formatString("AppActionsManager.NoTransformation.fmt", m_type.getName()), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                m_job.addTransform(transform);
            } catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            } finally {
                model.endCompoundUndoable();
            }
        }
    }
}
