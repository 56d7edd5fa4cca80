/*
 * Keeps a map of option values keyed by prompt name, built from a tree of prompt groups, and tells
 * listeners about edits. setPromptGroup rebuilds the map from the tree. setValue and
 * setOptionValue change values quietly, while changeOptionValue also marks the model changed and,
 * while listening, sends an event to each listener. createPromptGroup parses an XML template into
 * groups and typed definitions. combinePromptGroups merges two trees so that any prompt name in
 * the first tree hides the same name in the second.
 */
package com.ralnoro.etl.models.prompts.impl;

import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.PromptValueChangeEvent;
import com.ralnoro.prompts.definitions.BooleanDefinition;
import com.ralnoro.prompts.definitions.ChoiceDefinition;
import com.ralnoro.prompts.definitions.NumericDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * An option model built from a prompt group: reads option templates (format in the project's
 * notes: a PromptGroup element with nested PromptGroup and Prompt elements), combines groups,
 * keeps the options' values and tells the change listeners about the user's edits.
 */
public class BasePromptModel implements IPromptModel
{
    /**
     * The group last passed to setPromptGroup. The map is only built from it there, so later edits
     * to the group do not add options.
     */
    private PromptGroupInterface m_group;
    /**
     * Maps each prompt name to its PromptDefinitionValue. Insertion order is the depth-first order
     * of addDefinitions, so getPromptDefinitionValues and getValues list options in template
     * order.
     */
    private Map m_mapValues = new LinkedHashMap();
    /**
     * Listeners in registration order, with no null and no equal duplicates (see
     * addPromptValueChangeListener).
     */
    private List m_lListeners = new ArrayList();
    /**
     * While false, changeOptionValue still stores the value and sets the changed flag but sends no
     * event. The base listener also checks this flag through the model.
     */
    private boolean m_bListening = true;
    /**
     * Set only by changeOptionValue, never by setValue. It is cleared only through
     * setChanged(false).
     */
    private boolean m_bChanged;

    protected BasePromptModel()
    {
    }

    /** Makes the options of the group's prompts (and of its sub-groups'). */
    protected void setPromptGroup(PromptGroupInterface group)
    {
        m_group = group;
        // Clearing drops every value of the previous group, including names the new group shares.
        // With a null group the model ends up with no options.
        m_mapValues.clear();
        if (group != null)
            addDefinitions(group);
    }

    /**
     * Adds the group's own prompts before those of its sub-groups. Example: a root prompt "A" and
     * a sub-group prompt "A" give one option, built from the root's definition.
     */
    private void addDefinitions(PromptGroupInterface group)
    {
        for (Iterator it = group.getPromptDefinitions().iterator(); it.hasNext();)
        {
            PromptDefinitionInterface def = (PromptDefinitionInterface)it.next();
            if (!m_mapValues.containsKey(def.getPromptName()))
                m_mapValues.put(def.getPromptName(), new PromptDefinitionValue(def));
        }
        for (Iterator it = group.getPromptGroups().iterator(); it.hasNext();)
            addDefinitions((PromptGroupInterface)it.next());
    }

    public PromptGroupInterface getPromptGroupInterface()
    {
        return m_group;
    }

    public IPromptDefinitionValue getPromptDefinitionValue(String sName)
    {
        return (IPromptDefinitionValue)m_mapValues.get(sName);
    }

    public IPromptDefinitionValue findDefinition(String sName)
    {
        return getPromptDefinitionValue(sName);
    }

    public IPromptDefinitionValue[] getPromptDefinitionValues()
    {
        // The array is a new one in map order; writing into it does not change the map.
        return (IPromptDefinitionValue[])m_mapValues.values().toArray(new IPromptDefinitionValue[m_mapValues.size()]);
    }

    public Object getOptionValue(String sName)
    {
        IPromptDefinitionValue v = getPromptDefinitionValue(sName);
        // Null both for an unknown name and for an option whose value is null. An option never set
        // gives its definition's default.
        return v == null ? null : v.getValue();
    }

    /** Sets the value; an option the prompts do not define is ignored. */
    public void setOptionValue(String sName, Object value)
        throws RemoteException, MdException, ServerConnectionException, ServiceException
    {
        setValue(sName, value);
    }

    /** Sets a value without the exceptions of {@link #setOptionValue(String, Object)}. */
    public void setValue(String sName, Object value)
    {
        // Unlike changeOptionValue, this sends no event and leaves the changed flag alone.
        IPromptDefinitionValue v = getPromptDefinitionValue(sName);
        if (v != null)
            v.setValue(value);
    }

    public void changeOptionValue(String sName, Object value)
    {
        IPromptDefinitionValue v = getPromptDefinitionValue(sName);
        if (v == null)
            return;
        // This may be the default rather than a stored value, since getValue falls back to the
        // default until a value is set.
        Object old = v.getValue();
        v.setValue(value);
        // The flag is set even when no listener is told and even when the new value equals the old
        // one.
        m_bChanged = true;
        if (!m_bListening)
            return;
        PromptValueChangeEvent ev = new PromptValueChangeEvent(this, v.getPromptDefinition(), old, value);
        // Listeners are copied to an array first, so one added during the loop is not called for
        // this event.
        IPromptValueChangeListener[] a = (IPromptValueChangeListener[])m_lListeners.toArray(new IPromptValueChangeListener[m_lListeners.size()]);
        for (int i = 0; i < a.length; i++)
            a[i].promptValueChanged(ev);
    }

    public Map getValues()
    {
        // Builds a new map of name to current value (the default when unset) in template order.
        // Changing that map does not change the options.
        Map map = new LinkedHashMap();
        for (Iterator it = m_mapValues.values().iterator(); it.hasNext();)
        {
            IPromptDefinitionValue v = (IPromptDefinitionValue)it.next();
            map.put(v.getName(), v.getValue());
        }
        return map;
    }

    public void addPromptValueChangeListener(IPromptValueChangeListener lsnr)
    {
        // Duplicates are found with equals, so a listener equal to a registered one is not added
        // again.
        if (lsnr != null && !m_lListeners.contains(lsnr))
            m_lListeners.add(lsnr);
    }

    public boolean isListeningForChanges()
    {
        return m_bListening;
    }

    public void setListeningForChanges(boolean bListening)
    {
        m_bListening = bListening;
    }

    public void updateModelValues()
    {
    }

    public boolean isChanged()
    {
        return m_bChanged;
    }

    public void setChanged(boolean bChanged)
    {
        m_bChanged = bChanged;
    }

    public void dispose()
    {
        // Only the listeners are dropped; the group and values stay readable after dispose.
        m_lListeners.clear();
    }

    /** Shows or hides the option's prompt (nothing for a missing option). */
    protected void setPromptDefinitionHidden(IPromptDefinitionValue def, boolean bHidden)
    {
        if (def != null)
            def.setHidden(bHidden);
    }

    // ------------------------------------------------------------------
    // templates
    // ------------------------------------------------------------------

    /** Reads a prompt group from a template. */
    protected PromptGroupInterface createPromptGroup(URL url)
        throws IOException, ParserConfigurationException, SAXException, FileNotFoundException
    {
        // A null URL is reported as FileNotFoundException instead of failing in openStream.
        if (url == null)
            throw new FileNotFoundException("Option template not found");
        InputStream in = url.openStream();
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setExpandEntityReferences(false);
            Document doc = dbf.newDocumentBuilder().parse(in);
            return readGroup(doc.getDocumentElement());
        }
        finally
        {
            // Closes the stream whether parsing returns or throws.
            in.close();
        }
    }

    private PromptGroupInterface readGroup(Element el)
    {
        // getAttribute gives an empty string for a missing attribute, so an unnamed group is named
        // "" rather than null.
        PromptGroup group = new PromptGroup(el.getAttribute("name"));
        String sDisplay = el.getAttribute("displayName");
        group.setDisplayName(sDisplay.length() > 0 ? sDisplay : el.getAttribute("name"));
        NodeList children = el.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node n = children.item(i);
            // Whitespace text, comments and other non-element children are skipped, and so are
            // elements other than PromptGroup and Prompt. Child order in the template becomes the
            // order of sub-groups and prompts.
            if (!(n instanceof Element))
                continue;
            Element child = (Element)n;
            if ("PromptGroup".equals(child.getTagName()))
                group.addPromptGroup(readGroup(child));
            else if ("Prompt".equals(child.getTagName()))
                group.addPromptDefinition(readPrompt(child));
        }
        return group;
    }

    private PromptDefinitionInterface readPrompt(Element el)
    {
        String sName = el.getAttribute("name");
        String sType = el.getAttribute("type");
        // hasAttribute tells a missing default (null) from an explicit empty one. For a choice,
        // default="" stays empty, while no default picks the first value.
        String sDefault = el.hasAttribute("default") ? el.getAttribute("default") : null;
        PromptDefinitionInterface def;
        // The type must match exactly; any other type, or none, gives a text prompt.
        if ("boolean".equals(sType))
        {
            def = new BooleanDefinition(sName);
            // With no default a boolean starts at "NO", one of the strings the base listener
            // compares against "YES".
            def.setDefaultValue(sDefault == null ? "NO" : sDefault);
        }
        else if ("choice".equals(sType))
        {
            ChoiceDefinition choice = new ChoiceDefinition(sName);
            List lValues = new ArrayList();
            // getElementsByTagName finds Value elements at any depth below the prompt, in document
            // order, and each text is trimmed.
            NodeList values = el.getElementsByTagName("Value");
            for (int i = 0; i < values.getLength(); i++)
                lValues.add(values.item(i).getTextContent().trim());
            choice.setValues(lValues);
            def = choice;
            // Example: Values "Low" and "High" with no default give "Low". No Values and no
            // default give "".
            def.setDefaultValue(sDefault != null ? sDefault : (lValues.isEmpty() ? "" : lValues.get(0)));
        }
        else if ("number".equals(sType))
        {
            def = new NumericDefinition(sName);
            def.setDefaultValue(sDefault == null ? "" : sDefault);
        }
        else
        {
            def = new TextDefinition(sName);
            def.setDefaultValue(sDefault == null ? "" : sDefault);
        }
        String sDisplay = el.getAttribute("displayName");
        def.setDisplayName(sDisplay.length() > 0 ? sDisplay : sName);
        def.setDescription(el.getAttribute("description"));
        // Only "true", in any letter case, sets hidden or required; any other value or a missing
        // attribute gives false.
        def.setHidden("true".equalsIgnoreCase(el.getAttribute("hidden")));
        def.setRequired("true".equalsIgnoreCase(el.getAttribute("required")));
        return def;
    }

    /**
     * The two groups as one: the first group's prompts, then the second's that the first lacks;
     * sub-groups of the same name are combined the same way.
     */
    protected PromptGroupInterface combinePromptGroups(PromptGroupInterface first, PromptGroupInterface second)
    {
        // With one side null, the other group is returned itself, not copied.
        if (first == null)
            return second;
        if (second == null)
            return first;
        // The result takes the second group's name and display name. The first group's definitions
        // come first, as the same objects.
        PromptGroup group = new PromptGroup(second.getName());
        group.setDisplayName(second.getDisplayName());
        List lNames = new ArrayList();
        // lNames holds every prompt name in the whole first tree. Example: if the first has "X" in
        // sub-group "G1", the second's top-level "X" is still dropped.
        collectNames(first, lNames);
        for (Iterator it = first.getPromptDefinitions().iterator(); it.hasNext();)
            group.addPromptDefinition((PromptDefinitionInterface)it.next());
        for (Iterator it = second.getPromptDefinitions().iterator(); it.hasNext();)
        {
            PromptDefinitionInterface def = (PromptDefinitionInterface)it.next();
            if (!lNames.contains(def.getPromptName()))
                group.addPromptDefinition(def);
        }
        // Copied so that matched groups can be removed. Each sub-group of the second is paired
        // with at most one of the first: the first one in order with the same non-null name.
        List lSecondGroups = new ArrayList(second.getPromptGroups());
        for (Iterator it = first.getPromptGroups().iterator(); it.hasNext();)
        {
            PromptGroupInterface sub = (PromptGroupInterface)it.next();
            PromptGroupInterface match = null;
            for (Iterator it2 = lSecondGroups.iterator(); it2.hasNext();)
            {
                PromptGroupInterface sub2 = (PromptGroupInterface)it2.next();
                if (sub2.getName() != null && sub2.getName().equals(sub.getName()))
                {
                    match = sub2;
                    it2.remove();
                    break;
                }
            }
            // A pair is merged recursively after first-tree names are stripped from the second's
            // side. An unpaired sub-group of the first is kept as is, in the first's order.
            group.addPromptGroup(match == null ? sub : combinePromptGroups(sub, withoutNames(match, lNames)));
        }
        // Unpaired sub-groups of the second follow, stripped of first-tree names. One may end up
        // empty and is still added.
        for (Iterator it = lSecondGroups.iterator(); it.hasNext();)
            group.addPromptGroup(withoutNames((PromptGroupInterface)it.next(), lNames));
        return group;
    }

    private static void collectNames(PromptGroupInterface group, List lNames)
    {
        // Depth-first, keeping duplicates, which the contains checks of callers tolerate.
        for (Iterator it = group.getPromptDefinitions().iterator(); it.hasNext();)
            lNames.add(((PromptDefinitionInterface)it.next()).getPromptName());
        for (Iterator it = group.getPromptGroups().iterator(); it.hasNext();)
            collectNames((PromptGroupInterface)it.next(), lNames);
    }

    private static PromptGroupInterface withoutNames(PromptGroupInterface group, List lNames)
    {
        // Copies only the group structure; definitions are the same objects as in the source
        // group.
        PromptGroup copy = new PromptGroup(group.getName());
        copy.setDisplayName(group.getDisplayName());
        for (Iterator it = group.getPromptDefinitions().iterator(); it.hasNext();)
        {
            PromptDefinitionInterface def = (PromptDefinitionInterface)it.next();
            if (!lNames.contains(def.getPromptName()))
                copy.addPromptDefinition(def);
        }
        for (Iterator it = group.getPromptGroups().iterator(); it.hasNext();)
            copy.addPromptGroup(withoutNames((PromptGroupInterface)it.next(), lNames));
        return copy;
    }

    /** Logs a failure of a listener without stopping the others. */
    protected static void logError(String sWhat, Exception e)
    {
        ModelLogger.getDefaultLogger().error(sWhat, e);
    }
}
