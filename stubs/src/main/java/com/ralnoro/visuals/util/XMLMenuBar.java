/* Stand-in for the maker's XML menu and tool bar library: a Swing menu bar built from an XML
 * definition; choosing an item sends its command string to the command listeners. */
package com.ralnoro.visuals.util;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A menu bar read from XML. A definition named N is the resource (or file) {@code <xml
 * location>/N.xml}; images are files under the image location. The format:
 *
 * <pre>
 * &lt;menubar&gt;
 *   &lt;menu id="file" text="File" mnemonic="F"&gt;
 *     &lt;item id="save" command="_save_" text="Save" mnemonic="S" accelerator="control S"
 *           image="Save.gif" tooltip="Save the object" enabled="false"/&gt;
 *     &lt;checkbox id="shortcutbar" text="Shortcut Bar" selected="true"/&gt;
 *     &lt;separator/&gt;
 *     &lt;menu id="recent" text="Recent"&gt; ... &lt;/menu&gt;
 *     &lt;location id="ShortcutPlugins"/&gt;
 *   &lt;/menu&gt;
 *   &lt;location id="AfterView"/&gt;
 * &lt;/menubar&gt;
 * </pre>
 *
 * An item's command defaults to its id wrapped in underscores ({@code id="save"} gives
 * {@code "_save_"}). A {@code location} marks where dynamic menus or items go
 * ({@link #addDynamicMenu}, {@link #addDynamicMenuItem}); it shows nothing itself. A dynamic
 * menu definition has the same form: its {@code menubar} children (menus, items) are inserted at
 * the location. Item states are set by id or by command.
 */
public class XMLMenuBar extends JMenuBar {

    private static final long serialVersionUID = 1L;

    private final XMLItemSupport m_support;

    /**
     * Builds the menu bar from the definition name found in xmlLocation.
     *
     * @param name          the definition's name (file name without .xml)
     * @param xmlLocation   the resource folder (or directory) of the definitions
     * @param imageLocation the resource folder (or directory) of the images
     * @throws XMLVisualException when the definition cannot be found or read
     */
    public XMLMenuBar(String name, String xmlLocation, String imageLocation) throws XMLVisualException {
        m_support = new XMLItemSupport(this, xmlLocation, imageLocation);
        Element root = XMLUtility.readDefinition(xmlLocation, name);
        ArrayList built = build(root, this);
        for (int i = 0; i < built.size(); i++) {
            add((Component) built.get(i));
        }
    }

    /** Builds the children of element as menu components; markers are recorded with parent. */
    private ArrayList build(Element element, Container parent) {
        ArrayList result = new ArrayList();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) node;
            String tag = e.getTagName();
            if ("menu".equals(tag)) {
                JMenu menu = new JMenu();
                m_support.configure(menu, e, false);
                JPopupMenu popup = menu.getPopupMenu();
                ArrayList items = build(e, popup);
                for (int j = 0; j < items.size(); j++) {
                    popup.add((Component) items.get(j));
                }
                result.add(menu);
            } else if ("item".equals(tag)) {
                JMenuItem item = new JMenuItem();
                m_support.configure(item, e, false);
                result.add(item);
            } else if ("checkbox".equals(tag)) {
                JCheckBoxMenuItem item = new JCheckBoxMenuItem();
                m_support.configure(item, e, false);
                result.add(item);
            } else if ("separator".equals(tag)) {
                result.add(parent instanceof JPopupMenu ? new JPopupMenu.Separator()
                        : new javax.swing.JSeparator(javax.swing.SwingConstants.VERTICAL));
            } else if ("location".equals(tag)) {
                result.add(m_support.addMarker(parent, e));
            }
        }
        return result;
    }

    /**
     * Adds a command listener; every item's command goes to each listener.
     *
     * @param listener the listener
     */
    public void addCommandListener(XMLCommandListener listener) {
        m_support.addCommandListener(listener);
    }

    /**
     * Removes a command listener.
     *
     * @param listener the listener
     */
    public void removeCommandListener(XMLCommandListener listener) {
        m_support.removeCommandListener(listener);
    }

    /**
     * Reads the menu definition name and inserts its menus and items at location.
     *
     * @param location the id of a location in this menu bar
     * @param name     the definition's name
     * @throws XMLVisualRuntimeException when the location is unknown or the definition unreadable
     */
    public void addDynamicMenu(String location, String name) {
        m_support.addDynamic(location, name, root -> build(root, m_support.getLocationParent(location)));
    }

    /**
     * Inserts a ready-made component (menu item, separator) at location.
     *
     * @param location  the id of a location in this menu bar
     * @param component the component
     * @throws XMLVisualRuntimeException when the location is unknown
     */
    public void addDynamicMenuItem(String location, Component component) {
        m_support.insertAt(location, component);
    }

    /**
     * Removes everything added at location (or the dynamic item with that id or command).
     *
     * @param location the id of the location
     */
    public void removeDynamicMenu(String location) {
        m_support.removeDynamic(location);
    }

    /**
     * Enables or disables the items whose id or command is id.
     *
     * @param id      the id or command
     * @param enabled the new state
     */
    public void setItemsState(String id, boolean enabled) {
        m_support.setEnabled(id, enabled);
    }

    /**
     * Checks or unchecks the items whose id or command is id.
     *
     * @param id       the id or command
     * @param selected the new state
     */
    public void setSelectedItemsState(String id, boolean selected) {
        m_support.setSelected(id, selected);
    }

    /**
     * Whether the (first) check box item whose id or command is id is checked.
     *
     * @param id the id or command
     * @return true when checked; false when unchecked or there is no such item
     */
    public boolean getSelectedItemsState(String id) {
        return m_support.isSelected(id);
    }

    /**
     * Shows or hides the items whose id or command is id.
     *
     * @param id      the id or command
     * @param visible the new state
     */
    public void setItemsVisible(String id, boolean visible) {
        m_support.setVisible(id, visible);
    }
}
