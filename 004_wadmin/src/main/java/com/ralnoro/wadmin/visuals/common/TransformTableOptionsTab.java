/*
 * Builds a tabbed set of OptionsTab pages, one for each physical table whose options the step
 * holds. Every view, validate, store and editable call is passed to all pages in the order they
 * were added. When a table is given, only that one page is made. Otherwise sources come first,
 * then targets, and data objects that are not physical tables are skipped.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.ITransformTableOptions;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * The Table Options tab of a step: the data set options the step uses on each physical table it
 * reads or writes, one page of options per table.
 */
public class TransformTableOptionsTab extends WAPropertyTab {

    private static final WAdminResource bundle = WAdminResource.getBundle(TransformTableOptionsTab.class);

    /**
     * Holds the pages in creation order as a raw List and casts each back to OptionsTab on use; it
     * is empty when no table yielded an option object.
     */
    private final List m_lPages = new ArrayList();

    /**
     * @param transform the step
     * @param table the one table whose options are shown, or null for every physical table the
     *        step reads or writes
     * @param bReadOnly true to only show the options
     */
    public TransformTableOptionsTab(IDataTransform transform, IPhysicalTable table, boolean bReadOnly) {
        super(new BorderLayout());
        setName(bundle.getString("TransformTableOptionsTab.Title.txt"));
        setHelpProduct("wdb");
        setHelpTopic("table_options_tab");

        JTabbedPane tabs = new JTabbedPane();
        // A given table gets a page titled with its bare name, while scanned tables get titles
        // from the Source or Target format.
        if (table != null) {
            addPage(tabs, transform, table, table.getName());
        } else {
            IDataObject[] aSources = transform.getDataSources();
            for (int i = 0; i < aSources.length; i++)
                if (aSources[i] instanceof IPhysicalTable)
                    addPage(tabs, transform, (IPhysicalTable) aSources[i],
                        bundle.formatString("TransformTableOptionsTab.Source.fmt", aSources[i].getName()));
            IDataObject[] aTargets = transform.getDataTargets();
            for (int i = 0; i < aTargets.length; i++)
                if (aTargets[i] instanceof IPhysicalTable)
                    addPage(tabs, transform, (IPhysicalTable) aTargets[i],
                        bundle.formatString("TransformTableOptionsTab.Target.fmt", aTargets[i].getName()));
        }
        // Emptiness is checked after addPage has had its chance to skip tables, so a step whose
        // tables all lack option objects shows the no-tables label instead of an empty tab strip.
        if (m_lPages.isEmpty())
            add(new JLabel(bundle.getString("TransformTableOptionsTab.NoTables.txt")), BorderLayout.NORTH);
        else
            add(tabs, BorderLayout.CENTER);
        // Read-only is applied after the pages exist, so that the overridden setEditable reaches
        // each of them.
        if (bReadOnly)
            setEditable(false);
    }

    private void addPage(JTabbedPane tabs, IDataTransform transform, IPhysicalTable table, String sTitle) {
        // A null option object means the table gets no page and is not listened to.
        ITransformTableOptions options = transform.getTableOptionObject(table, true);
        if (options == null)
            return;
        // getHelpTopic() is read after the constructor set it, so each page shares this tab's help
        // topic.
        OptionsTab page = new OptionsTab(options.getOptionModel(), getHelpTopic(), false, sTitle);
        m_lPages.add(page);
        listenForDataChangesTo(page);
        tabs.addTab(sTitle, page);
    }

    public void moveDataToView() {
        for (int i = 0; i < m_lPages.size(); i++)
            ((OptionsTab) m_lPages.get(i)).moveDataToView();
    }

    public boolean validateData() {
        // Validation stops at the first page that fails and reports false; with no pages it
        // returns true.
        for (int i = 0; i < m_lPages.size(); i++)
            if (!((OptionsTab) m_lPages.get(i)).validateData())
                return false;
        return true;
    }

    public void moveDataToStore() {
        for (int i = 0; i < m_lPages.size(); i++)
            ((OptionsTab) m_lPages.get(i)).moveDataToStore();
    }

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        for (int i = 0; i < m_lPages.size(); i++)
            ((OptionsTab) m_lPages.get(i)).setEditable(bEditable);
    }
}
