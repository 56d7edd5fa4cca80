package com.ralnoro.wadmin.plugins;

/**
 * A Source Designer plug-in whose tabs can be left out, reordered and configured by the designer
 * that hosts it (the Source Designer, or the engine designer of a library).
 */
public interface SourceDesignerOptionalTabsInterface extends SourceDesignerInterface {

    /**
     * Choose whether a tab is created.
     *
     * @param iTab the tab constant (0 server, 1 library, 2 tables, 3 group, 4 finish)
     * @param bCreate false to leave the tab out
     */
    void setCreateTab(int iTab, boolean bCreate);

    /**
     * Set the order in which the created tabs follow each other.
     *
     * @param aTabOrder tab constants in wizard order
     */
    void setTabOrder(int[] aTabOrder);

    /**
     * Set the tab the wizard starts on.
     *
     * @param iTab the tab constant
     */
    void setInitialTab(int iTab);

    /**
     * Set a property of one of the tabs.
     *
     * @param iTab the tab constant
     * @param sProperty the property name
     * @param value its value
     */
    void setTabProperty(int iTab, String sProperty, Object value);

    /**
     * @param sEngine the library engine, for example BASE or ORACLE
     * @return true if the plug-in registers tables of that engine
     */
    boolean isEngineSupported(String sEngine);
}
