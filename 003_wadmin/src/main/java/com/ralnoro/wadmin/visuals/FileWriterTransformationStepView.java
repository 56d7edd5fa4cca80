/*
 * Builds the property dialog for a file-writer step as eight tabs in a fixed order, all working on
 * the inherited metadata and titled from this class's bundle. Compared with the reader view, it
 * adds a code-condition tab fed by three combo names. It passes "Hide" and the integer 5 where the
 * reader passes an empty string and 3. Its options tab gets a FileWriter name, a template file and
 * an id string.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.util.ArrayList;
import java.util.List;

public class FileWriterTransformationStepView
  extends WorkspaceOMAView
{
  private static WAdminResource bundle = new WAdminResource(FileWriterTransformationStepView.class);
  
  public FileWriterTransformationStepView() {}
  
  public WAPropertyTabGroup createView()
  {
    super.createView();
    
    // The three combo names reach CodeConditionPropertyTab in the order they are added here.
    List Combos = new ArrayList();
    Combos.add("CodeActionCombo1");
    Combos.add("CodeActionCombo2");
    Combos.add("CodeActionCombo3");
    
    WAPropertyTabGroup tabGroup = new WAPropertyTabGroup();
    
    tabGroup.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(this.m_metadata));
    
    tabGroup.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(this.m_metadata, true, "Hide", false, true));
    
    // The cast requires m_metadata to be a TransformationStep, or a ClassCastException is thrown.
    tabGroup.addTab(bundle.getString("MappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep)this.m_metadata, 5));
    
    tabGroup.addTab(bundle.getString("CodeConditionPropertyTab.title.txt"), new CodeConditionPropertyTab(this.m_metadata, Combos));
    
    // This constructor of OptionsPropertyTab takes a name, a template file name and an id string
    // besides the metadata; the reader view passes only the metadata.
    tabGroup.addTab(bundle.getString("OptionsPropertyTab.title.txt"), new OptionsPropertyTab("FileWriter", "Options_FileWriter_Template.xml", this.m_metadata, "options_tab_file_writer"));

    tabGroup.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(this.m_metadata));
    
    tabGroup.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(this.m_metadata));

    tabGroup.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(this.m_metadata));

    
    return tabGroup;
  }
}
