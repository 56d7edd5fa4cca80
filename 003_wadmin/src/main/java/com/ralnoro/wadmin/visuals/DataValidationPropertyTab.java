/*
 * Shows one data validation type as a property tab holding a single table viewer. The type string,
 * compared without case, picks both the help topic and the table model. populateStore resolves the
 * classifier map once and loads it through doDataExchange(false), while doDataExchange(true)
 * writes the table back to the store.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;

public class DataValidationPropertyTab extends WAPropertyTab {

  // Fields
  protected DataValidationTableViewer m_table;
  protected CMetadata m_metadata;
  protected ClassifierMap m_classifierMap;
  protected String m_validationType; 
  
  // Methods
  public DataValidationPropertyTab( CMetadata metadata, String sType ) {
    m_validationType = sType;
    m_metadata = metadata;

    initialize();

    // A type other than the four known ones leaves the help topic empty.
    String helpid  = "";
    if (m_validationType.equalsIgnoreCase("Missing"))
      helpid  = "missing_values_tab";
    else if (m_validationType.equalsIgnoreCase("Duplicate"))
      helpid  = "dup_values_tab";
    else if (m_validationType.equalsIgnoreCase("Invalid"))
      helpid  = "invalid_values_tab";
    else if (m_validationType.equalsIgnoreCase("Custom"))
      helpid  = "custom_validation_tab";

    this.setHelpTopic(helpid);
  }

  protected void initialize() {
    m_table = new DataValidationTableViewer();
    listenForDataChangesTo(m_table);

    // An unknown type leaves the model null, and that null is passed to setupViewer.
    DataValidationTableModel model = null;
    if (m_validationType.equalsIgnoreCase("Missing"))
      model = new DataValidationMissingTableModel(m_validationType);
    else if (m_validationType.equalsIgnoreCase("Duplicate"))
      model = new DataValidationDuplicatesTableModel(m_validationType);
    else if (m_validationType.equalsIgnoreCase("Invalid"))
      model = new DataValidationInvalidTableModel(m_validationType);
    else if (m_validationType.equalsIgnoreCase("Custom"))
      model = new DataValidationCustomTableModel(m_validationType);

    m_table.setupViewer(m_validationType, model);

    this.setLayout(new BorderLayout());
    this.add(m_table, BorderLayout.CENTER);
  }

  public void populateStore() throws MdException {
    // A non-null map means the store was already loaded, so repeat calls do nothing.
    if (m_classifierMap != null)
    // Store already populated or populating self
      return;

    // For a transformation step the map is the first entry of its transformations list, which must
    // be non-empty. Any other metadata must itself be a ClassifierMap, or the cast fails.
    if(m_metadata.getCMetadataType().compareTo("TransformationStep")==0)
     m_classifierMap = (ClassifierMap) ((TransformationStep)m_metadata).getTransformations().get(0);
    else
      m_classifierMap = (ClassifierMap)m_metadata;
    doDataExchange(false);
    setStorePopulated(true);
}

public boolean validateData() {
  return m_table.validateData();
}

public boolean doDataExchange(boolean bStoreToControl) throws MdException {
  if( bStoreToControl ) {
      m_table.moveDataToStore();
  } else {
      // The model passes the map on to its handler before the view is loaded.
      m_table.getModel().setClassifierMap(m_classifierMap);
      m_table.moveDataToView();
  }
  // The changed flag is cleared after either direction, and the method always returns true.
  setDataChanged(false);
  return true;
}

public void setEditable(boolean bEditable) {
  super.setEditable(bEditable);
  m_table.setEditable(bEditable);
}

  /*
   ** Trigger WorkspaceUIComponents to refresh themselves.
   */
  public void updateWorkspaceUIComponents(boolean bUpdateStore) {
      m_table.updateWorkspaceUIComponents(bUpdateStore);
  }

}
