package com.ralnoro.wadmin.jobeditor.diagram;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDNode;
import com.ralnoro.swing.util.SASJavaHelp;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IControlLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the inputs and outputs of one object of a job diagram and lets the user link other
 * objects of the job to it or remove its links; every change goes through the object's adapter
 * into the job model, and the diagram follows the model.
 */
public class ConnectionsDialog extends WAStandardDialog {

    private static final WAdminResource bundle = WAdminResource.getBundle(ConnectionsDialog.class);

    private final DiagramPanel m_panel;
    private IDiagramNode m_node;
    private final DefaultListModel m_mdlInputs = new DefaultListModel();
    private final DefaultListModel m_mdlOutputs = new DefaultListModel();
    private final JList m_lstInputs = new JList(m_mdlInputs);
    private final JList m_lstOutputs = new JList(m_mdlOutputs);

    /**
     * @param panel the diagram whose objects are linked
     */
    public ConnectionsDialog(DiagramPanel panel) {
        super(Workspace.getWorkspace(), bundle.getString("ConnectionsDialog.Title.txt"), true);
        m_panel = panel;
        WAPanel main = new WAPanel(new GridLayout(1, 2, 10, 0));
        main.add(createSide(m_lstInputs, true));
        main.add(createSide(m_lstOutputs, false));
        main.setPreferredSize(new Dimension(520, 260));
        setMainPanel(main);
        pack();
    }

    /**
     * Set the help the dialog's help button shows.
     *
     * @param help the help system
     * @param sProduct the help product
     * @param sTopic the help topic
     */
    public void setSASJavaHelp(SASJavaHelp help, String sProduct, String sTopic) {
        setHelpProduct(sProduct);
        setHelpTopic(sTopic);
    }

    /**
     * Show the connections of a node's object.
     *
     * @param node the node
     */
    public void showFor(IDiagramNode node) {
        m_node = node;
        setTitle(bundle.formatString("ConnectionsDialog.Title.fmt", node.getAdapter().getName()));
        fill();
        show();
    }

    /** Nothing to exchange: each change is made at once. */
    public boolean doDataExchange(boolean bSaveOrRestore) {
        return true;
    }

    private JPanel createSide(final JList list, final boolean bInputs) {
        JPanel side = new JPanel(new BorderLayout(0, 5));
        side.setBorder(BorderFactory.createTitledBorder(
            bundle.getString(bInputs ? "ConnectionsDialog.Inputs.txt" : "ConnectionsDialog.Outputs.txt")));
        side.add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new GridLayout(1, 2, 5, 0));
        JButton btnAdd = new JButton(bundle.getString("ConnectionsDialog.Add.txt"));
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                add(bInputs);
            }
        });
        JButton btnRemove = new JButton(bundle.getString("ConnectionsDialog.Remove.txt"));
        btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                remove(list, bInputs);
            }
        });
        buttons.add(btnAdd);
        buttons.add(btnRemove);
        side.add(buttons, BorderLayout.SOUTH);
        return side;
    }

    /** List the objects at the other end of the node's data links. */
    private void fill() {
        m_mdlInputs.clear();
        m_mdlOutputs.clear();
        List lLinks = ((PFDNode) m_node).getLinks();
        for (int i = 0; i < lLinks.size(); i++) {
            PFDLink link = (PFDLink) lLinks.get(i);
            if (link instanceof IControlLink)
                continue;
            if (link.getToNode() == m_node && link.getFromNode() instanceof IDiagramNode)
                m_mdlInputs.addElement(new Item(((IDiagramNode) link.getFromNode()).getObject()));
            else if (link.getFromNode() == m_node && link.getToNode() instanceof IDiagramNode)
                m_mdlOutputs.addElement(new Item(((IDiagramNode) link.getToNode()).getObject()));
        }
    }

    /** Link one more object of the job, chosen among those the adapter takes. */
    private void add(boolean bInput) {
        IDiagramNodeAdapter adapter = m_node.getAdapter();
        IObject[] aObjects = m_panel.getDiagramModel().getObjects();
        List lCandidates = new ArrayList();
        for (int i = 0; i < aObjects.length; i++) {
            IObject obj = aObjects[i];
            if (obj == adapter.getObject() || (obj instanceof ITransform && adapter.getObject() instanceof ITransform))
                continue;
            if (bInput ? adapter.isValidConnectToInput(obj, 1) : adapter.isValidConnectToOutput(obj, 1))
                lCandidates.add(new Item(obj));
        }
        if (lCandidates.isEmpty()) {
            JOptionPane.showMessageDialog(this, bundle.getString("ConnectionsDialog.NoCandidates.txt"));
            return;
        }
        Object choice = JOptionPane.showInputDialog(this, bundle.getString("ConnectionsDialog.Choose.txt"),
            getTitle(), JOptionPane.PLAIN_MESSAGE, null, lCandidates.toArray(), lCandidates.get(0));
        if (choice == null)
            return;
        if (m_panel.connect(adapter, ((Item) choice).m_object, bInput))
            refresh(adapter);
    }

    /** Remove the links to the objects selected in the list. */
    private void remove(JList list, boolean bInput) {
        Object[] aSelected = list.getSelectedValues();
        IDiagramNodeAdapter adapter = m_node.getAdapter();
        for (int i = 0; i < aSelected.length; i++) {
            IObject obj = ((Item) aSelected[i]).m_object;
            if (bInput)
                adapter.disconnectFromInput(obj, 1);
            else
                adapter.disconnectFromOutput(obj, 1);
        }
        if (aSelected.length > 0)
            refresh(adapter);
    }

    /** Rebuild the diagram, follow the object to its new node and list its links again. */
    private void refresh(IDiagramNodeAdapter adapter) {
        m_panel.rebuild();
        IDiagramNode[] aNodes = m_panel.findNodes(adapter.getObject());
        if (aNodes.length > 0)
            m_node = aNodes[0];
        fill();
    }

    /** An object of the job as a list entry. */
    private static class Item {
        final IObject m_object;

        Item(IObject obj) {
            m_object = obj;
        }

        public String toString() {
            return m_object.getName();
        }
    }
}
