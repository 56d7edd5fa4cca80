package com.ralnoro.wadmin.jobeditor.diagram;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDNode;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.workspace.visuals.pfd.WsPFDModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The primitives of a job diagram, and which node shows which object of the job model.
 */
public class DiagramModel extends WsPFDModel {

    /** Object of the job model -> List of the nodes that show it. */
    private final Map m_mapNodes = new HashMap();

    /** An empty diagram. */
    public DiagramModel() {
    }

    /**
     * @param obj an object of the job
     * @return the adapter of its node, or null when the diagram does not show it
     */
    public IDiagramNodeAdapter getAdapter(IObject obj) {
        List lNodes = (List) m_mapNodes.get(obj);
        return (lNodes == null) ? null : ((IDiagramNode) lNodes.get(lNodes.size() - 1)).getAdapter();
    }

    /**
     * @param obj an object of the job
     * @return the nodes that show it
     */
    public IDiagramNode[] getNodes(IObject obj) {
        List lNodes = (List) m_mapNodes.get(obj);
        if (lNodes == null)
            return new IDiagramNode[0];
        return (IDiagramNode[]) lNodes.toArray(new IDiagramNode[lNodes.size()]);
    }

    /**
     * Add a node of an object of the job.
     *
     * @param node the node
     */
    public void addNode(PFDNode node) {
        IDiagramNode diagramNode = (IDiagramNode) node;
        IObject obj = diagramNode.getObject();
        List lNodes = (List) m_mapNodes.get(obj);
        if (lNodes == null) {
            lNodes = new ArrayList();
            m_mapNodes.put(obj, lNodes);
        }
        lNodes.add(node);
        addPrimitive(node);
    }

    /**
     * Remove a node added by {@link #addNode(PFDNode)}, with the links at its ports.
     *
     * @param node the node
     */
    public void removeNode(PFDNode node) {
        IObject obj = ((IDiagramNode) node).getObject();
        List lNodes = (List) m_mapNodes.get(obj);
        if (lNodes != null) {
            lNodes.remove(node);
            if (lNodes.isEmpty())
                m_mapNodes.remove(obj);
        }
        List lLinks = node.getLinks();
        for (int i = 0; i < lLinks.size(); i++) {
            PFDLink link = (PFDLink) lLinks.get(i);
            removePrimitive(link);
            link.setFromPort(null);
            link.setToPort(null);
        }
        removePrimitive(node);
    }

    /** @return the objects the diagram shows */
    public IObject[] getObjects() {
        return (IObject[]) m_mapNodes.keySet().toArray(new IObject[m_mapNodes.size()]);
    }
}
