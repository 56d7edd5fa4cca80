/*
 * Stand-in for the maker's process-flow diagram library: the layered (Sugiyama style) layout of
 * a diagram's nodes by their links.
 */
package com.ralnoro.graphics.components.util.layout;

import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDModel;
import com.ralnoro.graphics.components.pfd.PFDNode;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Places the nodes of a model in layers along the flow direction: links that close a cycle are
 * set aside, each node goes one layer past the furthest of its predecessors, the nodes of each
 * layer are ordered by the barycentre of their neighbours to cut crossings, and layers and
 * nodes are spaced by the reference node size and the gaps between and within layers. The flow
 * runs Right, Down, Left or Up.
 */
public class LayeredLayoutStrategy
{
    protected static final int MARGIN = 20;
    protected static final int SWEEPS = 4;

    protected int m_nodeWidth = 100;
    protected int m_nodeHeight = 40;
    protected int m_betweenLayerSpace = 40;
    protected int m_withinLayerSpace = 20;
    protected String m_flowDirection = PFDModel.RIGHT;
    protected boolean m_nodePositionHonored = false;

    /** The size of the slot each node gets; larger nodes widen their slot. */
    public void setReferenceNodeSize(int width, int height)
    {
        m_nodeWidth = width;
        m_nodeHeight = height;
    }

    /** Gap between two neighbouring layers. */
    public void setBetweenLayerSpace(int space)
    {
        m_betweenLayerSpace = space;
    }

    /** Gap between two nodes of the same layer. */
    public void setWithinLayerSpace(int space)
    {
        m_withinLayerSpace = space;
    }

    /** "Right", "Down", "Left" or "Up"; anything else lays out to the right. */
    public void setFlowDirection(String direction)
    {
        m_flowDirection = direction;
    }

    public String getFlowDirection()
    {
        return m_flowDirection;
    }

    /**
     * When set, the nodes of a layer start in the order of their present positions across the
     * flow, so a relayout keeps the user's arrangement where the links allow.
     */
    public void setNodePositionHonored(boolean honored)
    {
        m_nodePositionHonored = honored;
    }

    /**
     * Lays out the visible nodes of the model. Links move with their ports.
     */
    public void layout(PFDModel model)
    {
        PFDPrimitive[] prims = model.getPrimitives();
        final List nodes = new ArrayList();
        for (int i = 0; i < prims.length; i++)
        {
            if (prims[i] instanceof PFDNode && prims[i].isVisible())
                nodes.add(prims[i]);
        }
        if (nodes.isEmpty())
            return;

        Map succ = new LinkedHashMap();
        Map pred = new LinkedHashMap();
        for (int i = 0; i < nodes.size(); i++)
        {
            succ.put(nodes.get(i), new ArrayList());
            pred.put(nodes.get(i), new ArrayList());
        }
        for (int i = 0; i < prims.length; i++)
        {
            if (!(prims[i] instanceof PFDLink))
                continue;
            PFDNode from = ((PFDLink) prims[i]).getFromNode();
            PFDNode to = ((PFDLink) prims[i]).getToNode();
            if (from == null || to == null || from == to || !succ.containsKey(from) || !succ.containsKey(to))
                continue;
            if (!((List) succ.get(from)).contains(to))
            {
                ((List) succ.get(from)).add(to);
                ((List) pred.get(to)).add(from);
            }
        }

        final boolean horizontal = !PFDModel.DOWN.equals(m_flowDirection) && !PFDModel.UP.equals(m_flowDirection);
        if (m_nodePositionHonored)
        {
            Collections.sort(nodes, new Comparator() {
                public int compare(Object a, Object b)
                {
                    return cross((PFDNode) a, horizontal) - cross((PFDNode) b, horizontal);
                }
            });
        }

        removeCycles(nodes, succ, pred);
        Map layerOf = assignLayers(nodes, succ, pred);
        List layers = buildLayers(nodes, layerOf);
        orderLayers(layers, succ, pred);
        place(layers, horizontal);
    }

    /** Position of a node's centre across the flow. */
    private static int cross(PFDNode n, boolean horizontal)
    {
        Rectangle b = n.getBBox();
        return horizontal ? b.y + b.height / 2 : b.x + b.width / 2;
    }

    /** Drops the links that close a cycle (back edges of a depth-first search). */
    private void removeCycles(List nodes, Map succ, Map pred)
    {
        Set done = new HashSet();
        Set onPath = new HashSet();
        for (int i = 0; i < nodes.size(); i++)
            visit(nodes.get(i), succ, pred, done, onPath);
    }

    private void visit(Object n, Map succ, Map pred, Set done, Set onPath)
    {
        if (done.contains(n))
            return;
        done.add(n);
        onPath.add(n);
        List next = new ArrayList((List) succ.get(n));
        for (int i = 0; i < next.size(); i++)
        {
            Object m = next.get(i);
            if (onPath.contains(m))
            {
                ((List) succ.get(n)).remove(m);
                ((List) pred.get(m)).remove(n);
            }
            else
            {
                visit(m, succ, pred, done, onPath);
            }
        }
        onPath.remove(n);
    }

    /** Longest-path layering: a node sits one layer after its furthest predecessor. */
    private Map assignLayers(List nodes, Map succ, Map pred)
    {
        Map layerOf = new HashMap();
        Map remaining = new HashMap();
        List ready = new ArrayList();
        for (int i = 0; i < nodes.size(); i++)
        {
            Object n = nodes.get(i);
            int count = ((List) pred.get(n)).size();
            remaining.put(n, Integer.valueOf(count));
            layerOf.put(n, Integer.valueOf(0));
            if (count == 0)
                ready.add(n);
        }
        while (!ready.isEmpty())
        {
            Object n = ready.remove(0);
            int layer = ((Integer) layerOf.get(n)).intValue();
            List next = (List) succ.get(n);
            for (int i = 0; i < next.size(); i++)
            {
                Object m = next.get(i);
                if (((Integer) layerOf.get(m)).intValue() < layer + 1)
                    layerOf.put(m, Integer.valueOf(layer + 1));
                int left = ((Integer) remaining.get(m)).intValue() - 1;
                remaining.put(m, Integer.valueOf(left));
                if (left == 0)
                    ready.add(m);
            }
        }
        // a source feeding only later layers moves next to its first successor
        for (int i = 0; i < nodes.size(); i++)
        {
            Object n = nodes.get(i);
            List next = (List) succ.get(n);
            if (!((List) pred.get(n)).isEmpty() || next.isEmpty())
                continue;
            int min = Integer.MAX_VALUE;
            for (int j = 0; j < next.size(); j++)
                min = Math.min(min, ((Integer) layerOf.get(next.get(j))).intValue());
            layerOf.put(n, Integer.valueOf(Math.max(0, min - 1)));
        }
        return layerOf;
    }

    private List buildLayers(List nodes, Map layerOf)
    {
        List layers = new ArrayList();
        for (int i = 0; i < nodes.size(); i++)
        {
            Object n = nodes.get(i);
            int layer = ((Integer) layerOf.get(n)).intValue();
            while (layers.size() <= layer)
                layers.add(new ArrayList());
            ((List) layers.get(layer)).add(n);
        }
        return layers;
    }

    /** Barycentre sweeps, down the layers by predecessors and back up by successors. */
    private void orderLayers(List layers, Map succ, Map pred)
    {
        for (int sweep = 0; sweep < SWEEPS; sweep++)
        {
            for (int l = 1; l < layers.size(); l++)
                sortByBarycentre((List) layers.get(l), (List) layers.get(l - 1), pred);
            for (int l = layers.size() - 2; l >= 0; l--)
                sortByBarycentre((List) layers.get(l), (List) layers.get(l + 1), succ);
        }
    }

    private void sortByBarycentre(List layer, List fixed, Map neighbours)
    {
        final Map centre = new HashMap();
        for (int i = 0; i < layer.size(); i++)
        {
            Object n = layer.get(i);
            List adj = (List) neighbours.get(n);
            double sum = 0;
            int count = 0;
            for (int j = 0; j < adj.size(); j++)
            {
                int pos = fixed.indexOf(adj.get(j));
                if (pos >= 0)
                {
                    sum += pos;
                    count++;
                }
            }
            // nodes without neighbours there keep their place
            centre.put(n, Double.valueOf(count > 0 ? sum / count : i));
        }
        Collections.sort(layer, new Comparator() {
            public int compare(Object a, Object b)
            {
                return Double.compare(((Double) centre.get(a)).doubleValue(),
                                      ((Double) centre.get(b)).doubleValue());
            }
        });
    }

    /**
     * Gives coordinates: layers follow each other along the flow, nodes of a layer are centred
     * across it. Each node's full extent (body and label) is centred in its slot.
     */
    private void place(List layers, boolean horizontal)
    {
        boolean reversed = PFDModel.LEFT.equals(m_flowDirection) || PFDModel.UP.equals(m_flowDirection);
        int refAlong = horizontal ? m_nodeWidth : m_nodeHeight;
        int refAcross = horizontal ? m_nodeHeight : m_nodeWidth;

        int slotAcross = refAcross;
        int[] layerAlong = new int[layers.size()];
        int widest = 0;
        for (int l = 0; l < layers.size(); l++)
        {
            List layer = (List) layers.get(l);
            layerAlong[l] = refAlong;
            for (int i = 0; i < layer.size(); i++)
            {
                Rectangle e = ((PFDNode) layer.get(i)).getExtent();
                layerAlong[l] = Math.max(layerAlong[l], horizontal ? e.width : e.height);
                slotAcross = Math.max(slotAcross, horizontal ? e.height : e.width);
            }
            widest = Math.max(widest, layer.size());
        }
        int fullAcross = widest * slotAcross + (widest - 1) * m_withinLayerSpace;

        int[] start = new int[layers.size()];
        int pos = MARGIN;
        for (int k = 0; k < layers.size(); k++)
        {
            int l = reversed ? layers.size() - 1 - k : k;
            start[l] = pos;
            pos += layerAlong[l] + m_betweenLayerSpace;
        }

        for (int l = 0; l < layers.size(); l++)
        {
            List layer = (List) layers.get(l);
            int used = layer.size() * slotAcross + (layer.size() - 1) * m_withinLayerSpace;
            int across = MARGIN + (fullAcross - used) / 2;
            for (int i = 0; i < layer.size(); i++)
            {
                PFDNode node = (PFDNode) layer.get(i);
                Rectangle e = node.getExtent();
                Rectangle b = node.getBBox();
                int slotAlongCentre = start[l] + layerAlong[l] / 2;
                int slotAcrossCentre = across + slotAcross / 2;
                int ex;
                int ey;
                if (horizontal)
                {
                    ex = slotAlongCentre - e.width / 2;
                    ey = slotAcrossCentre - e.height / 2;
                }
                else
                {
                    ex = slotAcrossCentre - e.width / 2;
                    ey = slotAlongCentre - e.height / 2;
                }
                node.setLocation(ex + (b.x - e.x), ey + (b.y - e.y));
                across += slotAcross + m_withinLayerSpace;
            }
        }
    }
}
