package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.LayoutFocusTraversalPolicy;

/**
 * Focus order by layout, except where a component names the component that follows it
 * ({@link #setNextFocusableComponent(Component, Component)}); Shift+Tab follows such links
 * backwards. The first link made installs the policy as the application's default.
 */
public class CustomLayoutFocusTraversalPolicy extends LayoutFocusTraversalPolicy
{
    /** Component to a weak reference to the component that follows it. */
    private static final Map s_next = new WeakHashMap();

    private static boolean s_bInstalled = false;

    public CustomLayoutFocusTraversalPolicy()
    {
    }

    /** Makes <code>next</code> get the focus when Tab is pressed in <code>component</code>. */
    public static void setNextFocusableComponent(Component component, Component next)
    {
        synchronized (s_next)
        {
            s_next.put(component, new WeakReference(next));
        }
        if (!s_bInstalled)
        {
            s_bInstalled = true;
            KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .setDefaultFocusTraversalPolicy(new CustomLayoutFocusTraversalPolicy());
        }
    }

    /** The component of the container that takes the focus first; the container if none. */
    public static Component getDefaultFocusComponent(Container container)
    {
        Component c = new CustomLayoutFocusTraversalPolicy().getDefaultComponent(container);
        return c != null ? c : container;
    }

    public Component getComponentAfter(Container root, Component component)
    {
        Component next;
        synchronized (s_next)
        {
            WeakReference ref = (WeakReference) s_next.get(component);
            next = ref != null ? (Component) ref.get() : null;
        }
        if (next != null && next.isShowing() && next.isEnabled() && next.isFocusable())
            return next;
        return super.getComponentAfter(root, component);
    }

    public Component getComponentBefore(Container root, Component component)
    {
        synchronized (s_next)
        {
            for (java.util.Iterator it = s_next.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Map.Entry) it.next();
                Component from = (Component) e.getKey();
                if (((WeakReference) e.getValue()).get() == component && from.isShowing() && from.isEnabled() && from.isFocusable())
                    return from;
            }
        }
        return super.getComponentBefore(root, component);
    }
}
