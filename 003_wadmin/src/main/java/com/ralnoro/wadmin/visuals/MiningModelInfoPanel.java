/*
 * Shows a mining result's descriptive attributes as labelled text fields that are read-only from
 * construction. The constructor flag chooses one of two grid layouts. Vertical mode puts each of
 * the eight label/field pairs on its own row. Horizontal mode uses seven rows, with key and
 * version sharing row 2. setMiningResult stores the result and refreshes every field. Name,
 * description, function, algorithm and subject come from the result's getters, while key,
 * developer and version come from its extensions.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MiningResult;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class MiningModelInfoPanel extends WAPanel
{
	/**
	 * Shared by all instances to resolve the label texts.
	 */
	private static WAdminResource bundle = new WAdminResource(MiningModelInfoPanel.class);

	JLabel m_name;
	JLabel m_description;
	JLabel m_key;
	JLabel m_function;
	JLabel m_algorithm;
	JLabel m_version;	
	JLabel m_developer;
	JLabel m_subject;
	
	/**
	 * Field widths are left to the layout except key (24 columns) and version (16 columns), which
	 * are width hints.
	 */
	WATextField m_nameField;
	WATextArea m_descTextArea;
	WATextField m_keyField;
	WATextField m_functionField;
	WATextField m_algorithmField;
	WATextField m_versionField;
	WATextField m_developerField;
	WATextField m_subjectField;
	
	JScrollPane m_descPane;
	
	/**
	 * Last result passed to setMiningResult; null means all fields are shown empty.
	 */
	MiningResult m_result;
	
	/**
	 * When true every field gets its own line; otherwise key and
	 * version share one line.
	 */
	boolean m_layoutVertical;
	
	/**
	 * initialize must run before layoutWidgets, which adds its components, and setEditable(false)
	 * runs last, so every panel starts read-only.
	 */
	public MiningModelInfoPanel(boolean layoutVertical) {
		m_layoutVertical = layoutVertical;
		
		initialize();
		layoutWidgets();
		setEditable(false);
	}
	
    protected void initialize()
    {
    	// Construct panel widgets.
		m_name = new JLabel(bundle.getString("MiningModelInfoPanel.Name.txt"));
		m_description = new JLabel(bundle.getString("MiningModelInfoPanel.Description.txt"));
		m_key = new JLabel(bundle.getString("MiningModelInfoPanel.Key.txt"));
		m_function = new JLabel(bundle.getString("MiningModelInfoPanel.Function.txt"));
		m_algorithm = new JLabel(bundle.getString("MiningModelInfoPanel.Algorithm.txt"));
		m_version = new JLabel(bundle.getString("MiningModelInfoPanel.Version.txt"));
		m_developer = new JLabel(bundle.getString("MiningModelInfoPanel.Developer.txt"));
		m_subject = new JLabel(bundle.getString("MiningModelInfoPanel.Subject.txt"));
	
		m_nameField = new WATextField();
		m_descTextArea = new WATextArea();
		m_keyField = new WATextField(24);
		m_functionField = new WATextField();
		m_algorithmField = new WATextField();
		m_versionField = new WATextField(16);
		m_developerField = new WATextField();
		m_subjectField = new WATextField();
		
		// The description area scrolls inside m_descPane, which is the component added to the
		// grid; in vertical mode it also gets 5 rows.
		m_descPane = new JScrollPane(m_descTextArea);
		m_descTextArea.setLineWrap(true);
		m_descTextArea.setWrapStyleWord(true);
		if (m_layoutVertical)
			m_descTextArea.setRows(5);
    }

    /**
     * Applies the flag to every text field; the description area is switched with setBehavior
     * instead, using 0 when editable and 2 otherwise.
     */
    @Override
    public void setEditable(boolean isEditable) {
    	super.setEditable(isEditable);
    	m_nameField.setEditable(isEditable);
    	m_keyField.setEditable(isEditable);
    	m_functionField.setEditable(isEditable);
    	m_algorithmField.setEditable(isEditable);
    	m_versionField.setEditable(isEditable);
    	m_developerField.setEditable(isEditable);
    	m_subjectField.setEditable(isEditable);
    	
    	if (isEditable)
    		m_descTextArea.setBehavior(0);
    	else
    		m_descTextArea.setBehavior(2);
    }

    /**
     * The result's getters can throw MdException, which propagates to the caller here.
     */
    public void setMiningResult(MiningResult result) throws MdException {
    	m_result = result;
    	updateWidgetValues();
    }
    
    /**
     * A null result clears every field. Otherwise key, developer and version come from extensions
     * matched by name, ignoring case. With duplicate names the last match wins, and a field with
     * no matching extension is left empty.
     */
    protected void updateWidgetValues() throws MdException {
    	if (m_result != null) {
    		m_nameField.setText(m_result.getName());
    		m_descTextArea.setText(m_result.getDesc());
    		m_functionField.setText(m_result.getMiningFunction());
    		m_algorithmField.setText(m_result.getMiningAlgorithm());
    		m_subjectField.setText(m_result.getSubject());
    		
    		// Cleared first so that values from a previous result do not remain when this result
    		// lacks the extension.
    		m_keyField.setText("");
    		m_developerField.setText("");
    		m_versionField.setText("");
    		AssociationList extensions = m_result.getExtensions();
    		Extension ext;
    		for (int i=0; i < extensions.size(); i++) {
    			ext = (Extension)extensions.get(i);
    			
    			// This only skips null entries, since instanceof is false for null; the cast above
    			// already requires every non-null entry to be an Extension.
    			if (ext instanceof Extension) {
    				if (ext.getName().equalsIgnoreCase("Key"))
    					m_keyField.setText(ext.getValue());
    				if (ext.getName().equalsIgnoreCase("Developer"))
    					m_developerField.setText(ext.getValue());
    				// The version field is filled from the extension named "EMVersion"; with
    				// extensions Key=A then key=B, the key field ends up showing B.
    				if (ext.getName().equalsIgnoreCase("EMVersion"))
    					m_versionField.setText(ext.getValue());
    			}
    		}
    	} else {
    		m_nameField.setText("");
    		m_descTextArea.setText("");
    		m_keyField.setText("");
    		m_functionField.setText("");
    		m_algorithmField.setText("");
    		m_versionField.setText("");
    		m_developerField.setText("");
    		m_subjectField.setText("");
    	}
    }
    
    /**
     * Chosen once from the constructor flag; calling it again would add the components a second
     * time.
     */
    protected void layoutWidgets() {
    	if (m_layoutVertical) {
    		_layoutWidgetsVertical();
    	} else {
    		_layoutWidgetsHorizontal();
    	}
    }
    
    /**
     * Rows 0 to 7, one label/field pair per row.
     */
    protected void _layoutWidgetsVertical() {

    	GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		
		// Rows after the first get a 5-pixel top gap, and labels keep 5 pixels to their right; row
		// 0 has no top gap.
		Insets labelInsets = new Insets(5, 0, 0, 5);
		Insets editInsets = new Insets(5, 0, 0, 0);

		this.layoutLabelComponentPair(layout, 
				0, m_name, new Insets(0, 0, 0, 5),
				m_nameField, new Insets(0, 0, 0, 0));

		this.layoutLabelComponentPair(layout, 
				1, m_description, labelInsets,
				m_descPane, editInsets);

		this.layoutLabelComponentPair(layout, 
				2, m_key, labelInsets,
				m_keyField, editInsets);
		
		this.layoutLabelComponentPair(layout, 
				3, m_function, labelInsets,
				m_functionField, editInsets);
		
		this.layoutLabelComponentPair(layout, 
				4, m_algorithm, labelInsets,
				m_algorithmField, editInsets);
		
		this.layoutLabelComponentPair(layout, 
				5, m_version, labelInsets,
				m_versionField, editInsets);
		
		this.layoutLabelComponentPair(layout, 
				6, m_developer, labelInsets,
				m_developerField, editInsets);
		
		this.layoutLabelComponentPair(layout, 
				7, m_subject, labelInsets,
				m_subjectField, editInsets);
			
    }
    
    /**
     * The label sits in column 0 at natural width and anchored west. The component starts in
     * column 1 with weightx 1, so any extra width goes to the fields. The constraints are
     * registered on the given layout before each add, so that layout must be the one installed on
     * this panel.
     */
    protected void layoutLabelComponentPair(GridBagLayout layout, int line, JLabel label,
    			Insets labelInsets, Component comp, Insets compInsets) {
    	
    	// Label        	
    	GridBagConstraints layoutData = new GridBagConstraints();
		layoutData.gridx = 0;
		layoutData.gridy = line;
		layoutData.anchor = GridBagConstraints.WEST;
		layoutData.insets = labelInsets;
		layout.setConstraints(label, layoutData);
		add(label);
    	
		// Component
		layoutData = new GridBagConstraints();
		layoutData.gridx = 1;
		layoutData.gridy = line;
		// REMAINDER lets single fields span columns 1 to 3 in the horizontal layout, so they line
		// up with the key/version row.
		layoutData.gridwidth = GridBagConstraints.REMAINDER;
		layoutData.weightx = 1D;
		layoutData.fill = GridBagConstraints.HORIZONTAL;
		layoutData.insets = compInsets;
		layout.setConstraints(comp, layoutData);
		add(comp);

    }
    
    /**
     * Row 2 is left to layoutKeyVersionLine, so developer and subject move up to rows 5 and 6.
     */
    protected void _layoutWidgetsHorizontal() {
    	GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		
		Insets labelInsets = new Insets(5, 0, 0, 5);
		Insets editInsets = new Insets(5, 0, 0, 0);

		this.layoutLabelComponentPair(layout, 
				0, m_name, new Insets(0, 0, 0, 5),
				m_nameField, new Insets(0, 0, 0, 0));

		this.layoutLabelComponentPair(layout, 
				1, m_description, labelInsets,
				m_descPane, editInsets);

		this.layoutKeyVersionLine(layout);
		
		this.layoutLabelComponentPair(layout, 
				3, m_function, labelInsets,
				m_functionField, editInsets);
				
		this.layoutLabelComponentPair(layout, 
				4, m_algorithm, labelInsets,
				m_algorithmField, editInsets);

		this.layoutLabelComponentPair(layout, 
				5, m_developer, labelInsets,
				m_developerField, editInsets);
		
		this.layoutLabelComponentPair(layout, 
				6, m_subject, labelInsets,
				m_subjectField, editInsets);
    }
    
    /**
     * Fills row 2 with four cells: key label, key field, version label and version field. Both
     * fields have weightx 1, so they split the extra width equally, and the 5-pixel insets on
     * either side separate the two halves.
     */
    protected void layoutKeyVersionLine(GridBagLayout layout) {
		// Key line: Label      	
    	GridBagConstraints layoutData = new GridBagConstraints();
		layoutData.gridx = 0;
		layoutData.gridy = 2;
		layoutData.anchor = GridBagConstraints.WEST;
		layoutData.insets = new Insets(5, 0, 0, 5);
		layout.setConstraints(m_key, layoutData);
		add(m_key);

		// Key: text field
		layoutData = new GridBagConstraints();
		layoutData.gridx = 1;
		layoutData.gridy = 2;
		layoutData.weightx = 1D;
		layoutData.fill = GridBagConstraints.HORIZONTAL;
		layoutData.insets = new Insets(5, 0, 0, 5);
		layout.setConstraints(m_keyField, layoutData);
		add(m_keyField);

		// Version: label
    	layoutData = new GridBagConstraints();
		layoutData.gridx = 2;
		layoutData.gridy = 2;
		layoutData.anchor = GridBagConstraints.WEST;
		layoutData.insets = new Insets(5, 5, 0, 0);
		layout.setConstraints(m_version, layoutData);
		add(m_version);

		// Version: text field
		layoutData = new GridBagConstraints();
		layoutData.gridx = 3;
		layoutData.gridy = 2;
		layoutData.weightx = 1D;
		layoutData.fill = GridBagConstraints.HORIZONTAL;
		layoutData.insets = new Insets(5, 5, 0, 0);
		layout.setConstraints(m_versionField, layoutData);
		add(m_versionField);

    }
}
