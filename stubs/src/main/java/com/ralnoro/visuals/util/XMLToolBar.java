/* Stand-in for the maker's XML menu and tool bar library: a Swing tool bar built from an XML
 * definition; pressing a button sends its command string to the command listeners. */
package com.ralnoro.visuals.util;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A tool bar read from XML, found like {@link XMLMenuBar}'s definitions. The format:
 *
 * <pre>
 * &lt;toolbar&gt;
 *   &lt;tool id="save" command="_save_" text="Save" image="Save.gif" tooltip="Save"/&gt;
 *   &lt;toggle id="shortcutbar" text="Shortcuts" image="Shortcuts.gif" selected="true"/&gt;
 *   &lt;separator/&gt;
 *   &lt;location id="AfterNew"/&gt;
 * &lt;/toolbar&gt;
 * </pre>
 *
 * Attributes and default commands are those of the menu bar. A dynamic tool definition has the
 * same form; its tools are inserted at a location ({@link #addDynamicTools}).
 */
public class XMLToolBar extends JToolBar {

    private static final long serialVersionUID = 1L;

    private final XMLItemSupport m_support;
    private final boolean m_iconOnly;

    /**
     * Builds the tool bar from the definition name found in xmlLocation.
     *
     * @param name          the definition's name (file name without .xml)
     * @param xmlLocation   the resource folder (or directory) of the definitions
     * @param imageLocation the resource folder (or directory) of the images
     * @param style         1 shows a button's image alone (its text becomes the tool tip; a
     *                      button without image shows its text); other values show both
     * @throws XMLVisualException when the definition cannot be found or read
     */
    public XMLToolBar(String name, String xmlLocation, String imageLocation, int style)
            throws XMLVisualException {
        m_iconOnly = style == 1;
        m_support = new XMLItemSupport(this, xmlLocation, imageLocation);
        setFloatable(false);
        Element root = XMLUtility.readDefinition(xmlLocation, name);
        List built = build(root);
        for (int i = 0; i < built.size(); i++) {
            add((Component) built.get(i));
        }
    }

    private List build(Element root) {
        List result = new ArrayList();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) node;
            String tag = e.getTagName();
            if ("tool".equals(tag)) {
                JButton button = new JButton();
                button.setFocusable(false);
                m_support.configure(button, e, m_iconOnly);
                result.add(button);
            } else if ("toggle".equals(tag)) {
                JToggleButton button = new JToggleButton();
                button.setFocusable(false);
                m_support.configure(button, e, m_iconOnly);
                result.add(button);
            } else if ("separator".equals(tag)) {
                result.add(new JToolBar.Separator());
            } else if ("location".equals(tag)) {
                result.add(m_support.addMarker(this, e));
            }
        }
        return result;
    }

    /**
     * Adds a command listener; every button's command goes to each listener.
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
     * Reads the tool definition name and inserts its tools at location.
     *
     * @param location the id of a location in this tool bar
     * @param name     the definition's name
     * @throws XMLVisualRuntimeException when the location is unknown or the definition unreadable
     */
    public void addDynamicTools(String location, String name) {
        m_support.addDynamic(location, name, this::build);
    }

    /**
     * Removes the tools added at the location named key, or the added tools whose id or command
     * is key.
     *
     * @param key a location id, or a tool's id or command
     * @throws XMLVisualRuntimeException when nothing added matches key
     */
    public void removeDynamicTool(String key) {
        if (!m_support.removeDynamic(key)) {
            throw new XMLVisualRuntimeException("No dynamic tool: " + key, null);
        }
    }

    /**
     * Returns the buttons whose id or command is id.
     *
     * @param id the id or command
     * @return the buttons (empty when none)
     */
    public ArrayList getToolItemsById(String id) {
        return m_support.getItems(id);
    }

    /**
     * Enables or disables the buttons whose id or command is id.
     *
     * @param id      the id or command
     * @param enabled the new state
     */
    public void setItemsState(String id, boolean enabled) {
        m_support.setEnabled(id, enabled);
    }

    /**
     * Selects or clears the toggle buttons whose id or command is id.
     *
     * @param id       the id or command
     * @param selected the new state
     */
    public void setSelectedItemsState(String id, boolean selected) {
        m_support.setSelected(id, selected);
    }

    /**
     * Shows or hides the buttons whose id or command is id.
     *
     * @param id      the id or command
     * @param visible the new state
     */
    public void setItemsVisible(String id, boolean visible) {
        m_support.setVisible(id, visible);
    }
}
