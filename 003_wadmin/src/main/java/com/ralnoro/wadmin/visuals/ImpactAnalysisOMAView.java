package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.Classifier;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import javax.swing.Icon;

/**
 * Displays Impact and Reverse Impact analysis in a graph and a report
 */
public class ImpactAnalysisOMAView
    extends WorkspaceOMAView
{
    /**
     * Exactly one of m_oTable, m_oColumn and m_oTransform is set, depending on the constructor
     * used. The title and icon logic branches on which one is non-null.
     */
    private Classifier m_oTable;
    private Column m_oColumn;
    private boolean m_bForward;
    private Prototype m_oTransformPrototype;
    private TransformInterface m_oTransform;
    /**
     * Holds whichever metadata object the constructor received (table, column or transform
     * prototype). This is the object handed to both tabs and used for the default icon.
     */
    private Root m_oCMetadataType;

    private static WAdminResource bundle;
    static {
        bundle = new WAdminResource(ImpactAnalysisOMAView.class);
    }

    /**
     * Constructor. Store metadata objects important to the OMA (ObjectManagementActions)
     * 
     * @param oTable table or view whose impact/reverse impact is studied
     * @param bForward direction of the analysis, <code>true</code> for impact,
     *    <code>false</code> for reverse impact
     */
    public ImpactAnalysisOMAView(Classifier oTable, boolean bForward)
    {
        m_oTable = oTable;
        m_oCMetadataType = oTable;
        m_bForward = bForward;
    }

    /**
     * Constructor. Store metadata objects important to the OMA (ObjectManagementActions)
     * 
     * @param oColumn column whose impact/reverse impact is studied
     * @param bForward direction of the analysis, <code>true</code> for impact,
     *    <code>false</code> for reverse impact
     */
    public ImpactAnalysisOMAView(Column oColumn, boolean bForward)
    {
        m_oColumn = oColumn;
        m_oCMetadataType = oColumn;
        m_bForward = bForward;
    }

    /**
     * Constructor. Store metadata objects important to the OMA
     * (ObjectManagementActions)
     * 
     * @param oTransform prototype transform whose impact is studied
     * @param oTransformPrototype metadata object representing the transform whose
     *    impact is studied
     * @param bForward direction of the analysis, <code>true</code> for impact
     * <code>false</code> for reverse impact
     */
    public ImpactAnalysisOMAView(TransformInterface oTransform, Prototype oTransformPrototype, boolean bForward)
    {
        this.m_oTransform = oTransform;
        this.m_oTransformPrototype = oTransformPrototype;
        // The prototype, not the transform, becomes the analysed metadata object; the transform
        // itself is passed to the tabs separately.
        m_oCMetadataType = m_oTransformPrototype;
        m_bForward = bForward;
    }

    /**
     * Returns the title to be displayed in the frame
     */
    protected String getFrameTitle()
    {
        // Stays null when no branch applies, or when reading the column's table fails.
        String strTitle = null;

        if (m_oTable != null)
        {
            if (m_bForward)
            {
                strTitle =
                    bundle.messageString("ImpactAnalysisOMAView.ImpactAnalysis.FrameTitle.fmt.txt", m_metadata.getName());
            }
            else
            {
                strTitle =
                    bundle.messageString(
                        "ImpactAnalysisOMAView.ReverseImpactAnalysis.FrameTitle.fmt.txt",
                        m_metadata.getName());
            }
        }
        else if (m_oColumn != null)
        {
            try
            {
                // Column titles name the owning table as well as the column, so the table is read
                // first. A read failure is shown to the user and leaves the title null.
                Classifier oTable = m_oColumn.getTable();

                if (m_bForward)
                {
                    strTitle =
                        bundle.messageString(
                            "ImpactAnalysisOMAView.ColumnImpactAnalysis.FrameTitle.fmt.txt",
                            oTable.getName(),
                            m_metadata.getName());

                }
                else
                {
                    strTitle =
                        bundle.messageString(
                            "ImpactAnalysisOMAView.ColumnReverseImpactAnalysis.FrameTitle.fmt.txt",
                            oTable.getName(),
                            m_metadata.getName());
                }
            }
            catch (MdException oEx)
            {
                MessageUtil.displayMetadataExceptionMessage(oEx, "Reading");
            }
        }
        else if (m_oTransform != null)
        {
            strTitle =
                bundle.messageString("ImpactAnalysisOMAView.TransformImpactAnalysis.FrameTitle.fmt.txt", m_oTransform.getName());
        }

        return strTitle;
    }

    /**
     * Returns the icon to be displayed in the frame title
     */
    protected Icon getFrameIcon()
    {
        // Columns get an icon for their data type; tables and transform prototypes use the generic
        // icon of their metadata type.
        if (m_oColumn != null)
        {
            return WsColumnMetadataUtil.getColumnTypeIcon(m_oColumn);
        }
        else
        {
            return WAdminResource.getTypeIcon(m_oCMetadataType);
        }
    }

    /**
     * Returns the visual component (A PropertyTabGroup) that has the two
     * tabs, Report and Graph, to be displayed in the main panel of the frame
     * window.
     * 
     * @return WAPropertyTabGroup Main view component.
     */
    public WAPropertyTabGroup createView()
    {
        super.createView();

        WAPropertyTabGroup tabs = new WAPropertyTabGroup();

        // Create tabs
        String strReportTabName = bundle.getString("ImpactAnalysisOMAView.ReportTabTitle.txt");
        String strGraphTabName = bundle.getString("ImpactAnalysisOMAView.GraphTabTitle.txt");

        ImpactAnalysisReportTab oImpactAnalysisReportTab = null;
        ImpactAnalysisGraphTab oImpactAnalysisGraphTab = null;

        // Only transform analysis hands the transform to both tabs. Otherwise the report tab gets
        // a null transform and the graph tab uses its two-argument constructor.
        if (m_oTransform != null)
        {
            oImpactAnalysisReportTab =
                new ImpactAnalysisReportTab(m_oCMetadataType, m_oTransform, m_bForward);
            oImpactAnalysisGraphTab =
                new ImpactAnalysisGraphTab(m_oCMetadataType, m_oTransform, m_bForward);
        }
        else
        {
            oImpactAnalysisReportTab = new ImpactAnalysisReportTab(m_oCMetadataType, null, m_bForward);
            oImpactAnalysisGraphTab = new ImpactAnalysisGraphTab(m_oCMetadataType, m_bForward);
        }

        // Add tabs
        tabs.addTab(strReportTabName, oImpactAnalysisReportTab);
        tabs.addTab(strGraphTabName, oImpactAnalysisGraphTab);

        return tabs;
    }

    /**
     * This method returns the m_bForward value.
     * @return Returns the m_bForward.
     */
    public boolean isForward()
    {
        return m_bForward;
    }
}
