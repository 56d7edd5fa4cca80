/* Stand-in for the maker's XML menu and tool bar library: the bookkeeping shared by the menu bar
 * and the tool bar (items by id and command, named locations, command listeners). */
package com.ralnoro.visuals.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.w3c.dom.Element;

/**
 * Keeps the items of one bar, the named locations where dynamic items go, and the listeners
 * that receive the commands.
 */
class XMLItemSupport {

    /** An invisible component that marks a named location inside a container. */
    static class LocationMarker extends JComponent {
        private static final long serialVersionUID = 1L;

        final String m_id;

        LocationMarker(String id) {
            m_id = id;
            setVisible(false);
        }
    }

    /** One built item: its id, command, button and the dynamic location it was added at. */
    static class Item {
        final String m_id;
        final String m_command;
        final AbstractButton m_button;
        String m_location;

        Item(String id, String command, AbstractButton button) {
            m_id = id;
            m_command = command;
            m_button = button;
        }
    }

    private final Object m_source;
    private final String m_xmlLocation;
    final String m_imageLocation;
    private final List m_listeners = new ArrayList();
    private final List m_items = new ArrayList();
    private final Map m_markers = new LinkedHashMap();
    private final Map m_markerParents = new LinkedHashMap();
    private final Map m_dynamic = new LinkedHashMap();
    /** The location whose dynamic items are being built, or null for the static ones. */
    private String m_building;

    XMLItemSupport(Object source, String xmlLocation, String imageLocation) {
        m_source = source;
        m_xmlLocation = xmlLocation;
        m_imageLocation = imageLocation;
    }

    void addCommandListener(XMLCommandListener listener) {
        if (listener != null && !m_listeners.contains(listener)) {
            m_listeners.add(listener);
        }
    }

    void removeCommandListener(XMLCommandListener listener) {
        m_listeners.remove(listener);
    }

    /** Sends the command to every listener, in the order they were added. */
    void fireCommand(Object source, String command) {
        XMLCommandEvent event = new XMLCommandEvent(source == null ? m_source : source, command);
        Object[] listeners = m_listeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((XMLCommandListener) listeners[i]).processCommand(event);
        }
    }

    static String attr(Element e, String name) {
        String value = e.getAttribute(name);
        return value == null || value.length() == 0 ? null : value;
    }

    /** Gives a button the common attributes of its element and registers it. */
    void configure(AbstractButton button, Element e, boolean iconOnly) {
        String id = attr(e, "id");
        String command = attr(e, "command");
        if (command == null && id != null) {
            command = "_" + id + "_";
        }
        // the item's id, for listeners that route by id rather than by command
        button.setName(id);
        String text = attr(e, "text");
        String tooltip = attr(e, "tooltip");
        javax.swing.ImageIcon icon = XMLUtility.loadImage(m_imageLocation, attr(e, "image"));
        if (icon != null) {
            button.setIcon(icon);
        }
        if (text != null && !(iconOnly && icon != null)) {
            button.setText(text);
        }
        if (tooltip != null) {
            button.setToolTipText(tooltip);
        } else if (iconOnly && icon != null && text != null) {
            button.setToolTipText(text);
        }
        String mnemonic = attr(e, "mnemonic");
        if (mnemonic != null) {
            button.setMnemonic(Character.toUpperCase(mnemonic.charAt(0)));
        }
        String accelerator = attr(e, "accelerator");
        if (accelerator != null && button instanceof javax.swing.JMenuItem
                && !(button instanceof javax.swing.JMenu)) {
            ((javax.swing.JMenuItem) button).setAccelerator(KeyStroke.getKeyStroke(accelerator));
        }
        if ("false".equalsIgnoreCase(attr(e, "enabled"))) {
            button.setEnabled(false);
        }
        if ("false".equalsIgnoreCase(attr(e, "visible"))) {
            button.setVisible(false);
        }
        if ("true".equalsIgnoreCase(attr(e, "selected"))) {
            button.setSelected(true);
        }
        if (command != null) {
            button.setActionCommand(command);
            final String fCommand = command;
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    fireCommand(ev.getSource(), fCommand);
                }
            });
        }
        Item item = new Item(id, command, button);
        item.m_location = m_building;
        m_items.add(item);
    }

    /** Records a named location inside parent. */
    LocationMarker addMarker(Container parent, Element e) {
        LocationMarker marker = new LocationMarker(attr(e, "id"));
        m_markers.put(marker.m_id, marker);
        m_markerParents.put(marker.m_id, parent);
        return marker;
    }

    /**
     * Reads the definition name and inserts at location, as its dynamic items, what build makes
     * of the definition's root element.
     *
     * @throws XMLVisualRuntimeException when the location is unknown or the definition unreadable
     */
    void addDynamic(String location, String name, Function<Element, List> build) {
        Element root;
        try {
            root = XMLUtility.readDefinition(m_xmlLocation, name);
        } catch (XMLVisualException e) {
            throw new XMLVisualRuntimeException(e.getMessage(), e);
        }
        m_building = location;
        try {
            List built = build.apply(root);
            for (int i = 0; i < built.size(); i++) {
                insertAt(location, (Component) built.get(i));
            }
        } finally {
            m_building = null;
        }
    }

    /** Returns the container that holds the location, or null when it is unknown. */
    Container getLocationParent(String location) {
        return (Container) m_markerParents.get(location);
    }

    /** Inserts component after the marker of location and after earlier dynamic items there. */
    void insertAt(String location, Component component) {
        LocationMarker marker = (LocationMarker) m_markers.get(location);
        if (marker == null) {
            throw new XMLVisualRuntimeException("Unknown location: " + location, null);
        }
        Container parent = (Container) m_markerParents.get(location);
        List added = (List) m_dynamic.get(location);
        if (added == null) {
            added = new ArrayList();
            m_dynamic.put(location, added);
        }
        int index = indexOf(parent, marker) + 1 + added.size();
        parent.add(component, Math.min(index, parent.getComponentCount()));
        added.add(component);
        parent.validate();
        parent.repaint();
    }

    /** Removes what was added at location, or the dynamic items whose id or command is key. */
    boolean removeDynamic(String key) {
        List added = (List) m_dynamic.remove(key);
        boolean removed = false;
        if (added != null) {
            Container parent = (Container) m_markerParents.get(key);
            for (int i = 0; i < added.size(); i++) {
                parent.remove((Component) added.get(i));
            }
            parent.validate();
            parent.repaint();
            for (int i = m_items.size() - 1; i >= 0; i--) {
                if (key.equals(((Item) m_items.get(i)).m_location)) {
                    m_items.remove(i);
                }
            }
            removed = true;
        }
        for (int i = m_items.size() - 1; i >= 0; i--) {
            Item item = (Item) m_items.get(i);
            if (item.m_location != null && matches(item, key)) {
                Container parent = item.m_button.getParent();
                if (parent != null) {
                    parent.remove(item.m_button);
                    parent.validate();
                    parent.repaint();
                }
                List list = (List) m_dynamic.get(item.m_location);
                if (list != null) {
                    list.remove(item.m_button);
                }
                m_items.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    private static int indexOf(Container parent, Component c) {
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] == c) {
                return i;
            }
        }
        return children.length - 1;
    }

    private static boolean matches(Item item, String key) {
        return key.equals(item.m_id) || key.equals(item.m_command);
    }

    /** Returns the buttons whose id or command is key. */
    ArrayList getItems(String key) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < m_items.size(); i++) {
            Item item = (Item) m_items.get(i);
            if (matches(item, key)) {
                result.add(item.m_button);
            }
        }
        return result;
    }

    void setEnabled(String key, boolean enabled) {
        List items = getItems(key);
        for (int i = 0; i < items.size(); i++) {
            ((AbstractButton) items.get(i)).setEnabled(enabled);
        }
    }

    void setSelected(String key, boolean selected) {
        List items = getItems(key);
        for (int i = 0; i < items.size(); i++) {
            ((AbstractButton) items.get(i)).setSelected(selected);
        }
    }

    /** Whether the first item whose id or command is key is selected (false when none). */
    boolean isSelected(String key) {
        List items = getItems(key);
        return !items.isEmpty() && ((AbstractButton) items.get(0)).isSelected();
    }

    void setVisible(String key, boolean visible) {
        List items = getItems(key);
        for (int i = 0; i < items.size(); i++) {
            ((AbstractButton) items.get(i)).setVisible(visible);
        }
    }
}
