/*
 * Builds a popup menu item that, when chosen, reflectively calls a named public no-argument method
 * on a target object. The item listens to itself, so the method is looked up again each time it is
 * chosen.
 */
package com.ralnoro.workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JMenuItem;

/**
 * Popup menu item that calls a public no-argument method of a target object when chosen. Its
 * text and mnemonic come from the bundle keys <code>&lt;key&gt;.txt</code> and
 * <code>&lt;key&gt;.mnem</code>.
 */
public class PopMenuItem extends JMenuItem implements ActionListener
{
    protected Object m_target;
    protected String m_sMethod;

    public PopMenuItem(WAdminResource bundle, String sKey, String sMethod, Object target)
    {
        super(bundle.getString(sKey + ".txt"));
        String mnem = bundle.getString(sKey + ".mnem");
        // A value equal to the key itself counts as no mnemonic, and only its first character is
        // used.
        if (mnem != null && mnem.length() > 0 && !mnem.equals(sKey + ".mnem"))
            setMnemonic(mnem.charAt(0));
        m_target = target;
        m_sMethod = sMethod;
        addActionListener(this);
    }

    /** Calls the method on the target. */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // getMethod finds only public methods, inherited ones included, so a private or
            // parameterized method ends in NoSuchMethodException.
            Method m = m_target.getClass().getMethod(m_sMethod, new Class[0]);
            m.invoke(m_target, new Object[0]);
        }
        catch (NoSuchMethodException ex)
        {
            throw new IllegalStateException(m_target.getClass().getName() + " has no method " + m_sMethod + "()");
        }
        catch (IllegalAccessException ex)
        {
            throw new IllegalStateException(ex.toString());
        }
        catch (InvocationTargetException ex)
        {
            // Unchecked causes are rethrown unwrapped, while checked ones are shown with the
            // item's text instead of propagating.
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            if (cause instanceof Error)
                throw (Error) cause;
            MessageUtil.displayChainedExceptionMessage(cause, getText(), 0);
        }
    }
}
