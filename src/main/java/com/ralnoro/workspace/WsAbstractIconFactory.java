package com.ralnoro.workspace;

import javax.swing.Icon;

/**
 * Gives the icons of the application's actions by their menu ids. The application installs its
 * factory (the first one made becomes {@link #getInstance()}); until then icons come from this
 * package's bundle, keys <code>WsAbstractIconFactory.Action.&lt;id&gt;.image</code> with the
 * id's characters other than letters and digits turned into '_'.
 */
public abstract class WsAbstractIconFactory
{
    private static WsAbstractIconFactory s_instance;

    /**
     * Creates a factory; the first one made becomes the application's.
     */
    protected WsAbstractIconFactory()
    {
        synchronized (WsAbstractIconFactory.class)
        {
            if (s_instance == null)
                s_instance = this;
        }
    }

    /**
     * Returns the application's icon factory.
     * @return the factory
     */
    public static synchronized WsAbstractIconFactory getInstance()
    {
        if (s_instance == null)
        {
            new WsAbstractIconFactory()
            {
                public Icon getIconForAction(String sActionID)
                {
                    WAdminResource bundle = WAdminResource.getBundle(WsAbstractIconFactory.class);
                    String key = "WsAbstractIconFactory.Action." + sActionID.replaceAll("[^A-Za-z0-9]", "_") + ".image";
                    return bundle.getImageIcon(key);
                }
            };
        }
        return s_instance;
    }

    /**
     * Returns the icon of an action.
     * @param sActionID the action's menu id, e.g. "Common:Delete"
     * @return the icon
     */
    public abstract Icon getIconForAction(String sActionID);
}
