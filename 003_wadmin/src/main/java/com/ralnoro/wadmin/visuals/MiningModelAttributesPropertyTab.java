/*
 * Shows a transformation step's mining result as a read-only property tab. moveDataToView looks up
 * the first MiningResult among the source specifications of the step's first transformation and
 * passes it to a MiningModelInfoPanel. It also loads the result's first transformation source and
 * first target into two column tables, and caches the result's stored source code in m_sourceCode.
 * The Source button opens a dialog whose nested editor panel reads that cached text through its
 * tab reference. populateStore only flags the store as populated, validateData always accepts, and
 * moveDataToStore writes nothing back.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MiningResult;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.wadmin.model.MiningModelColumnsTableModel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class MiningModelAttributesPropertyTab extends WAPropertyTab
{
    
    /**
     * Shared by all instances; resolves the label, button and dialog-title keys used below.
     */
    private static WAdminResource bundle = new WAdminResource(MiningModelAttributesPropertyTab.class);

    /**
     * Only the TABLE constants are read here: both scroll panes get a 100x100 pixel minimum and a
     * 200x200 preferred size.
     */
    protected static final int MIN_TABLE_WIDTH = 100;
    protected static final int MIN_TABLE_HEIGHT = 100;
    protected static final int PREF_TABLE_WIDTH = 200;
    protected static final int PREF_TABLE_HEIGHT = 200;
    protected static final int MIN_MAPPINGS_WIDTH = 100;
    protected static final int MIN_MAPPINGS_HEIGHT = 100;
    protected static final int PREF_MAPPINGS_WIDTH = 100;
    protected static final int PREF_MAPPINGS_HEIGHT = 200;


    /**
     * Contains the transformation step shown by this property tab.
     */
    protected TransformationStep m_oTS;

    /**
     * Contains the mining result found among the transformation's sources.
     */
    protected MiningResult m_result;
    
    /**
     * Set by moveDataToView and null when there is no result or the result has no source code;
     * cEditorPanel reads it directly through its tab field.
     */
    protected String m_sourceCode;

    /**
     * Input and output column models; each is given a DataTable (or null) and then refreshed with
     * moveDataToModel.
     */
    protected MiningModelColumnsTableModel m_sourceTableModel;
    protected MiningModelColumnsTableModel m_targetTableModel;
    
    /**
     * Built with false, so the info panel uses its horizontal layout where key and version share
     * one row.
     */
    protected MiningModelInfoPanel m_attributePanel;
    protected WsTable m_sourceTable;
    protected WsTable m_targetTable;
    
    protected JScrollPane m_sourceScrollPane;
    protected JScrollPane m_targetScrollPane;
    
    protected JLabel m_inputLabel;
    protected JLabel m_outputLabel;
    
    protected JButton m_sourceButton;

	
    public MiningModelAttributesPropertyTab(
                TransformationStep oModel)
    {
		// Point to the model.
		m_oTS = oModel;
		
		// Initialize and layout panel widgets.
    	initialize();
		// Must follow initialize, because layoutWidgets adds the components that initialize
		// creates.
		layoutWidgets();	

		setHelpProduct("wdb");
		setHelpTopic("model_attributes_tab");
    }



    protected void initialize()
    {
    	// Construct panel widgets.
		m_attributePanel = new MiningModelInfoPanel(false);
		// Fixed 400x400 preferred size for the attribute panel in the top grid row.
		m_attributePanel.setPreferredSize(
					new Dimension(400, 400));
		m_inputLabel = new JLabel(bundle.getString("MiningModelAttributesPropertyTab.Label.Input.txt"));
		m_outputLabel = new JLabel(bundle.getString("MiningModelAttributesPropertyTab.Label.Output.txt"));
		m_sourceButton = new JButton(bundle.getString("MiningModelAttributesPropertyTab.Button.Source.txt"));
    	// The dialog shows whatever m_sourceCode held after the last moveDataToView, not a fresh
    	// read from the result.
    	m_sourceButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				displaySource();				
			}
    	});
		
		// Both tables and their scroll panes must exist before layoutWidgets adds the scroll
		// panes.
		createSourceTable();
		createOutputTable();
		
    }
    
    /**
     * Wraps a new editor panel bound to this tab in a WAStandardDialog owned by the workspace,
     * marked non-editable and resizable; the panel's own moveDataToView copies m_sourceCode into
     * the editor.
     */
    protected void displaySource() {
		cEditorPanel panel = new cEditorPanel(this);
    	
    	WAStandardDialog dialog = new WAStandardDialog(
    			Workspace.getWorkspace(),
    			bundle.getString("MiningModelAttributesPropertyTab.EditorDialog.Title.txt"),
    			true,
    			panel);
    	dialog.setEditable(false);
    	dialog.setResizable(true);
    	dialog.show();
    }

    /**
     * Looks up the mining result among the source specifications
     * of the first transformation.
     * 
     * @throws MdException
     */
    protected void findMiningResult() throws MdException {
    	
    	// Only the first transformation is examined, and it is cast to ClassifierMap; its sources
    	// are scanned in order, so for sources [DataTable, result A, result B] the tab shows A.
    	AssociationList transforms = m_oTS.getTransformations();
    	if (transforms.isEmpty() == false) {
    		ClassifierMap cmap = (ClassifierMap)transforms.get(0);
    		AssociationList sources = cmap.getSourceSpecifications();
    		
    		for (int i=0; i < sources.size(); i++) {
    			Root source = (Root)sources.get(i);
    			if (source instanceof MiningResult) {
    				m_result = (MiningResult)source;
    				return;
    			}
    		}    		
    	}
    	
    	// Reached when there are no transformations or no MiningResult source; it clears any
    	// result kept from an earlier call.
    	m_result = null;
    	return;
    }
    

    protected void createSourceTable() {
        m_sourceTableModel = new MiningModelColumnsTableModel();
        m_sourceTable = new WsTable(m_sourceTableModel);
        m_sourceTable.setEditable(false);
        
     // Attach special cell renderer to the table.
    	ColumnsTableNameCellRenderer lruRenderer =
			new ColumnsTableNameCellRenderer();
    	// The renderer is told the type sits in model column 2, while the name column is model
    	// column 0 mapped to its view index so the renderer lands on it even if columns are
    	// reordered.
    	lruRenderer.setTypeColumnIndex(2);
    	
        int nameCol = m_sourceTable.convertColumnIndexToView(0);
		m_sourceTable.getColumnModel().getColumn(nameCol)
		.setCellRenderer(lruRenderer);
		
    	m_sourceScrollPane = new JScrollPane(m_sourceTable);
    	
    	// Set the desired minimum and preferred sizes for the table's scroll pane.
        m_sourceScrollPane.setMinimumSize(new Dimension(
    					MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT));
        m_sourceScrollPane.setPreferredSize(new Dimension(
    					PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT));
    }
    
    /**
     * Same construction as createSourceTable, applied to the output (target) table.
     */
    protected void createOutputTable() {
        m_targetTableModel = new MiningModelColumnsTableModel();
        m_targetTable = new WsTable(m_targetTableModel);
        m_targetTable.setEditable(false);
        
        // Attach special cell renderer to the table.
    	ColumnsTableNameCellRenderer lruRenderer =
			new ColumnsTableNameCellRenderer();
    	lruRenderer.setTypeColumnIndex(2);
    	
        int nameCol = m_targetTable.convertColumnIndexToView(0);
		m_targetTable.getColumnModel().getColumn(nameCol)
		.setCellRenderer(lruRenderer);
		
		m_targetScrollPane = new JScrollPane(m_targetTable);
		
    	// Set the desired minimum and preferred sizes for the table's scroll pane.
        m_targetScrollPane.setMinimumSize(new Dimension(
    					MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT));
        m_targetScrollPane.setPreferredSize(new Dimension(
    					PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT));
		
    }

    /**
     * Grid: row 0 is the info panel across both columns, row 1 holds the two labels, row 2 the two
     * tables, and row 3 the centered Source button across both columns.
     */
    protected void layoutWidgets()
    {
		setLayout(new GridBagLayout());
		
		// Name, Key, Version, Developer.
		add(m_attributePanel,
			new GridBagConstraints(
				0,
				0,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 0),
				0, 0));

		add(m_inputLabel,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 0, 5, 5),
                0, 0));

        add(m_outputLabel,
                new GridBagConstraints(
                    1,
                    1,
                    1,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 0),
                    0, 0));

        // Both table panes have weight 1.0 in x and y, so they split extra width equally and take
        // all extra height.
        add(m_sourceScrollPane,
                new GridBagConstraints(
                    0,
                    2,
                    1,
                    1,
                    1.0,
                    1.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5),
                    0, 0));
        
        add(m_targetScrollPane,
                new GridBagConstraints(
                    1,
                    2,
                    1,
                    1,
                    1.0,
                    1.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    new Insets(0, 5, 5, 0),
                    0, 0));
        
        add(m_sourceButton,
                new GridBagConstraints(
                    0,
                    3,
                    2,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0),
                    0, 0));
                           
    }

	/**
	 * Nothing is read back from the view; the flag is set so the store counts as handled.
	 */
	public void populateStore()
								throws MdException
	{
		// Mark the store as populated.
		setStorePopulated(true);
	}


    public boolean validateData()
    {
    	// Nothing on this tab is editable, so there is nothing to reject.
    	return true;
    }
		

    public void 
	 moveDataToView()
		throws MdException
	{
    	// Must run first; a null m_result is still passed to the info panel, which then clears its
    	// fields.
    	findMiningResult();
    	m_attributePanel.setMiningResult(m_result);
    	
    	if (m_result != null) {
    		AssociationList inputs = m_result.getTransformationSources();
    		if (inputs.isEmpty() == false) {
    			// Only the first source is shown, and it is cast to DataTable.
    			DataTable sourceTable = (DataTable)inputs.get(0);
    			m_sourceTableModel.setDataTable(sourceTable);
    		} else {
    			// Clearing the model here keeps a previous result's columns from staying visible.
    			m_sourceTableModel.setDataTable(null);
    		}
    		
    		AssociationList outputs = m_result.getTransformationTargets();
    		if (outputs.isEmpty() == false) {
    			DataTable targetTable = (DataTable)outputs.get(0);
    			m_targetTableModel.setDataTable(targetTable);
    		} else {
    			m_targetTableModel.setDataTable(null);
    		}    	
    		
    		// m_sourceCode holds the result's stored source code, or null when it has none.
    		TextStore code = (TextStore)m_result.getSourceCode();
    		if (code != null)
    			m_sourceCode = code.getStoredText();
    		else
    			m_sourceCode = null;
    	} else {
    		m_sourceTableModel.setDataTable(null);
    		m_targetTableModel.setDataTable(null);
    		m_sourceCode = null;
    	}
    	
    	// Runs in every branch, so models set to null are refreshed as well as models given a
    	// table.
    	m_sourceTableModel.moveDataToModel();
    	m_targetTableModel.moveDataToModel();
    }


    /**
     * The tab is read-only, so there is nothing to write back.
     */
    public void moveDataToStore()
        throws MdException
    {
    }

    /**
     * Editor panel for the source dialog; it keeps the owning tab so moveDataToView can read
     * m_sourceCode, and it sizes the editor at 600x400.
     */
    protected static class cEditorPanel extends WAPanel {
    	
    	protected CodeEditor m_editor;
    	
    	private final MiningModelAttributesPropertyTab tab;
    	
    	public cEditorPanel(MiningModelAttributesPropertyTab tab) {
    		this.tab = tab;
    		
    		initialize();
    		layoutWidgets();
    	}
    	
        protected void initialize() {
        	setHelpProduct("texteditor");
        	setHelpTopic("editorspace");
        	
        	// The editor takes its settings from the workspace's code editor defaults.
        	m_editor = new CodeEditor(Workspace.getWorkspace(),
        			Workspace.getWorkspace().getCodeEditorDefaults());
        	m_editor.setPreferredSize(new Dimension(600, 400));
        	
        }
        
        protected void layoutWidgets() {
        	this.setLayout(new BorderLayout());
        	add(m_editor, BorderLayout.CENTER);
        }
        
        public void moveDataToView() throws MdException {
        	m_editor.setText(tab.m_sourceCode);
        }
        
        /**
         * Inverts the flag for the editor: setEditable(false) calls SetReadOnly(true).
         */
        public void setEditable(boolean editable) {
        	super.setEditable(editable);
        	m_editor.SetReadOnly(!editable);
        }
        
        public String getText() {
        	return m_editor.getText();
        }

        public void setText(String txt) {
        	m_editor.setText(txt);
        }

    }
}
