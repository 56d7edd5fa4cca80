package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The route through a wizard's pages. Pages are registered by tag; transitions say which page an
 * event (<code>"NEXT"</code>) leads to from a page, e.g. <code>{"tab1", "NEXT", "tab2"}</code>.
 * Transitions can be changed while the wizard runs, so a page can choose the route in its
 * validation. A model with no transitions at all goes through the pages in the order they were
 * added. The pages passed through are kept, so Back returns along the same route.
 */
public class WATransitionWizardModel
{
    /** The event that moves to the next page. */
    public static final String NEXT = "NEXT";

    /** Pages by tag, in the order added. */
    protected Map m_tabs = new LinkedHashMap();

    /** "from|event" to target tag. */
    protected Map m_transitions = new HashMap();

    /** The pages from the first to the current one. */
    protected List m_history = new ArrayList();

    protected String m_sInitialTag;

    public WATransitionWizardModel()
    {
    }

    /** Registers a page; the first page registered is where the wizard starts. */
    public void addTab(WizardTabInfo info)
    {
        m_tabs.put(info.getTag(), info);
        if (m_sInitialTag == null)
            m_sInitialTag = info.getTag();
    }

    public WizardTabInfo getTab(String sTag)
    {
        return (WizardTabInfo) m_tabs.get(sTag);
    }

    /** All registered pages in the order added. */
    public List getTabs()
    {
        return new ArrayList(m_tabs.values());
    }

    /** Sets the page the wizard starts on. */
    public void setInitialTab(String sTag)
    {
        m_sInitialTag = sTag;
    }

    /** Adds transitions given as rows of {from, event, to}. */
    public void addTransitions(String[][] transitions)
    {
        for (int i = 0; i < transitions.length; i++)
            addTransition(transitions[i][0], transitions[i][1], transitions[i][2]);
    }

    /** Makes the event on page <code>sFrom</code> lead to page <code>sTo</code>. */
    public void addTransition(String sFrom, String sEvent, String sTo)
    {
        m_transitions.put(key(sFrom, sEvent), sTo);
    }

    public void removeTransition(String sFrom, String sEvent)
    {
        m_transitions.remove(key(sFrom, sEvent));
    }

    /** The page the event leads to from the given page, or null. */
    public String getTransition(String sFrom, String sEvent)
    {
        return (String) m_transitions.get(key(sFrom, sEvent));
    }

    /** True when any transition starts or ends at the page. */
    public boolean isTransitionAlreadyAdded(String sTag)
    {
        if (sTag == null)
            return false;
        for (Iterator it = m_transitions.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            String from = (String) e.getKey();
            from = from.substring(0, from.lastIndexOf('|'));
            if (sTag.equals(from) || sTag.equals(e.getValue()))
                return true;
        }
        return false;
    }

    private static String key(String sFrom, String sEvent)
    {
        return sFrom + "|" + sEvent;
    }

    /** Starts over at the initial page. */
    public WizardTabInfo start()
    {
        m_history.clear();
        WizardTabInfo first = getTab(m_sInitialTag);
        if (first != null)
            m_history.add(first);
        return first;
    }

    /** The page shown now. */
    public WizardTabInfo getCurrent()
    {
        if (m_history.isEmpty())
            return start();
        return (WizardTabInfo) m_history.get(m_history.size() - 1);
    }

    /** The tag of the page the Next button leads to, or null on the last page. */
    protected String getNextTag()
    {
        WizardTabInfo current = getCurrent();
        if (current == null)
            return null;
        if (m_transitions.isEmpty())
        {
            List tags = new ArrayList(m_tabs.keySet());
            int i = tags.indexOf(current.getTag());
            return (i >= 0 && i + 1 < tags.size()) ? (String) tags.get(i + 1) : null;
        }
        return getTransition(current.getTag(), NEXT);
    }

    /** True when a Next transition leaves the current page. */
    public boolean hasNext()
    {
        return getNextTag() != null;
    }

    /** True when the current page is not the first one. */
    public boolean hasPrevious()
    {
        return m_history.size() > 1;
    }

    /** Moves to the next page; null (and no move) when there is none. */
    public WizardTabInfo next()
    {
        WizardTabInfo target = getTab(getNextTag());
        if (target == null)
            return null;
        m_history.add(target);
        return target;
    }

    /** Moves back to the previous page on the route; null on the first page. */
    public WizardTabInfo back()
    {
        if (m_history.size() <= 1)
            return null;
        m_history.remove(m_history.size() - 1);
        return getCurrent();
    }

    /** The pages from the first to the current one. */
    public List getVisitedTabs()
    {
        getCurrent();
        return new ArrayList(m_history);
    }
}
