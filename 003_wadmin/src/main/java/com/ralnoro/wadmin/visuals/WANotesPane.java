/*
 * Edits the notes attached to one metadata object. A one-column table lists the note names, and a
 * preview pane beside it shows the stored text of the selected note; New, Delete and Attach
 * buttons sit below. The table's selection decides the current note: when the selection moves, the
 * edited text is written back into the previous TextStore and the next note's text is loaded.
 * Adding, removing and renaming rows go through the table model's undoable operations and the
 * pane's undo manager, and each of these marks the list or the text as dirty. doDataExchange and
 * doLocalDataExchange copy the model rows back into the object's notes association and purge
 * deleted notes from the object store. Mouse handlers turn a click on the already selected row
 * into a delayed name edit, and a double click into a focus move onward.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Tree;
import com.ralnoro.metadata.Util;
import com.ralnoro.wadmin.model.NotesTableModel;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.CustomLayoutFocusTraversalPolicy;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.visuals.BaseTableMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.undo.UndoableEdit;

public class WANotesPane extends WAPanel
{
  /**
   * Static so the static nested action classes can read their labels from the same resource
   * bundle.
   */
  static WAdminResource bundle = new WAdminResource(WANotesPane.class);

  /*************************************************
   Class Variables
   *************************************************/

  private static final int MAX_NAME_GENERATION_ATTEMPTS = 4;

  /*************************************************
   Instance Variables
   *************************************************/

  boolean stillEdit = false;
  protected Root m_oMetadata;
  /**
   * The TextStore whose text is in the preview pane. It is null whenever no row is selected.
   * saveNoteText writes the pane back into it before it is replaced.
   */
  protected TextStore currentNote;

  NotesListPopup  m_menuNotesListPopup;
  JLabel  m_lblNotesList;
  WATable m_tblNotesList;
  JScrollPane m_scrNotesList;
  /**
   * Column 0 holds the displayed name and column 1 holds the TextStore. The name in the row can
   * differ from the TextStore's own name until getNotes or a save copies it across.
   */
  NotesTableModel m_mdlNotes;

  WANotesPreviewPane  m_txtNote;
  JButton m_btnDelete;
  JButton m_btnNew;
  JButton m_btnAttach;

  WsAbstractAction m_actNew;
  WsAbstractAction m_actDelete;
  WsAbstractAction m_actAttach;

  boolean lastClicked = false;
  /**
   * Set by new, delete and attach. It gates both the write-back of the association in
   * doDataExchange and the duplicate-name check in validateData.
   */
  boolean m_bNotesListChanged = false;
  /**
   * Set by any document change in the preview pane. saveNoteText only copies the text into the
   * note while it is true.
   */
  boolean m_bNoteChanged = false;
  // notes whose rows were deleted since the last load or save; they leave the store when the list
  // is saved
  ArrayList m_deletedNotes = new ArrayList();

  /*************************************************
   Constructors
   *************************************************/

  public WANotesPane(Root oMetadata)
  {
      super();
      m_oMetadata = oMetadata;
      // initialize must run before layoutWidgets, because the layout adds the table, popup,
      // preview pane and buttons that initialize creates.
      initialize();
      layoutWidgets();
  }

  /*************************************************
   Realization Methods
   *************************************************/

  protected void initialize()
  {
      // The actions come first, because the buttons, key bindings and popup built below all refer
      // to them.
      createActions();

      // build table
      m_mdlNotes = new NotesTableModel();
      m_tblNotesList = new WATable(m_mdlNotes);
      m_tblNotesList.enableDefaultKeyTraversal(false);
      // This UI replaces the table's mouse handling with MouseInputHandlerTable, which gives the
      // delayed rename on the selected row.
      m_tblNotesList.setUI(new NotesListUI(this));
      m_tblNotesList.setToolTipText(bundle.getString("WANotesPropertyTab.listTip.txt"));
      m_tblNotesList.setShowGrid(false);
      m_tblNotesList.setDefaultEditBehavior(2);
      // The table has no header; the JLabel above it names the list instead.
      m_tblNotesList.setTableHeader(null);
      m_tblNotesList.getSelectionModel()
                    .addListSelectionListener(new NotesListSelectionListener());
      // The selection listener, doDelete and the popup each read only a single selected row.
      m_tblNotesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // add cell editor
      WATextField textfield = new WATextField();
      textfield.setBorder(new LineBorder(Color.black));
      // Names typed into the cell editor are capped at 60 characters.
      textfield.setMaxCharacters(60);
      DefaultCellEditor dce = new DefaultCellEditor(textfield);
      m_tblNotesList.getColumnModel().getColumn(0).setCellEditor(dce);
      // When an edit stops, this listener turns the model's recorded name change into an undo step
      // and renames the current note.
      dce.addCellEditorListener(new TableEditListener()); 

      // Shared by Enter and Tab. Instead of moving between rows, it hands focus on from the table,
      // for example to the note text.
      AbstractAction tabAction = new AbstractAction() {
          public void actionPerformed(ActionEvent ae) {
              activateNote();
          }   
      };

      // add key bindings
      m_tblNotesList.getActionMap().put(m_actDelete, m_actDelete);
      m_tblNotesList.getActionMap().put(tabAction, tabAction);
      // Delete removes the selected note through the same action the button uses, so it follows
      // that action's enabled state.
      m_tblNotesList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);
      m_tblNotesList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), tabAction);
      m_tblNotesList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), tabAction);
      
      // build popup menu
      m_menuNotesListPopup = new NotesListPopup(this, m_tblNotesList);
      m_tblNotesList.addMouseListener(m_menuNotesListPopup);

      // build label
      m_lblNotesList = new JLabel(bundle.getString("WANotesPropertyTab.assigned.txt"));
      m_lblNotesList.setDisplayedMnemonic(bundle.getString("WANotesPropertyTab.assigned.mnem").charAt(0));
      m_lblNotesList.setLabelFor(m_tblNotesList);

      // build notes text panel
      m_txtNote = new WANotesPreviewPane();
      m_txtNote.setUndoableEditListener(new NoteUndoableEditListener());
      // The pane stays disabled until a row is selected; NotesListSelectionListener switches it on
      // and off.
      m_txtNote.setEnabled(false);
      
      JLabel labNote = m_txtNote.getTextLabel();
      labNote.setText(bundle.getString("WANotesPropertyTab.noteEntry.txt"));
      labNote.setDisplayedMnemonic(bundle.getString("WANotesPropertyTab.noteEntry.mnem").charAt(0));
      
      // build buttons
      m_btnNew = new JButton(m_actNew);
      m_btnDelete = new JButton(m_actDelete);
      m_btnAttach = new JButton(m_actAttach);
      m_actNew.fixJButton(m_btnNew);
      m_actDelete.fixJButton(m_btnDelete);
      m_actAttach.fixJButton(m_btnAttach);

      // set focus travel
      CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(m_tblNotesList, m_txtNote);
      CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(m_txtNote, m_btnNew);

      // The document listener marks the text and the pane as changed on every insert, remove or
      // attribute change.
      m_txtNote.setDocumentListener(new NotesDocumentListener());
  }

//----------------------------------------------------------------------------

  protected void createActions()
  {
      // Each action comes from an overridable factory method, so a subclass can swap one out
      // without redoing initialize.
      m_actNew = createNewAction();
      m_actDelete = createDeleteAction();
      m_actAttach = createAttachAction();
  }

//----------------------------------------------------------------------------

  protected WsAbstractAction createNewAction()
  {
      return new cNewAction(this);
  }

//----------------------------------------------------------------------------

  protected WsAbstractAction createDeleteAction()
  {
      return new cDeleteAction(this);
  }

//----------------------------------------------------------------------------

  protected WsAbstractAction createAttachAction()
  {
      return new cAttachAction(this);
  }

//----------------------------------------------------------------------------
  /**
   * Enable this panel in workspace mode
   * 
   * @param isMainItemEditable  True to enable, false to disable
   */
  public void updateWorkspaceUIComponents(boolean isMainItemEditable)
  {
      // Only the New action follows isMainItemEditable here; Delete and Attach keep their current
      // state.
      super.updateWorkspaceUIComponents(isMainItemEditable);
      m_actNew.setActive(isMainItemEditable);
  }

//----------------------------------------------------------------------------
  
  public void setEditable(boolean enable)
  {
      super.setEditable(enable);

      this.m_tblNotesList.setEditable(enable);
      this.m_txtNote.setEditable(enable);
      
      m_actNew.setEnabled(enable);
      
      // Delete is enabled only when the pane is editable and a row is selected.
      // NotesListSelectionListener applies the same rule.
      int iRows[] = m_tblNotesList.getSelectedRows();
      m_actDelete.setEnabled(enable && iRows.length > 0);

      m_actAttach.setEnabled(enable);
  }

//----------------------------------------------------------------------------

  public Component getDefaultFocusComponent() 
  {
      return m_tblNotesList;
  }

//----------------------------------------------------------------------------

  public boolean validateData()
  {
      // Runs only when the application defaults turn duplicate warnings on (off when the property
      // is absent) and the list changed since the last load or save. Otherwise the data is
      // accepted as it stands.
      if (Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("Workspace.EnableDuplicateNameWarnings", false) &&
          m_bNotesListChanged)
      {
          boolean duplicateExists;
          boolean duplicateNote;
          ArrayList duplicateNoteNames = new ArrayList();

          for (int i = 0; i < m_mdlNotes.getRowCount(); i++)
          {
              String noteName = (String)m_mdlNotes.getValueAt(i, 0);
              TextStore note = (TextStore)m_mdlNotes.getValueAt(i, 1);          
              duplicateExists = false;
            
              // A row with a TextStore is checked against other objects, with that note itself
              // passed along. A row without one is checked against every TextStore name.
              if (note != null)
              {
                  if (!WsMetadataNameUtil.isNameUnique(note, noteName))
                      duplicateExists = true;
              }
              else if (!WsMetadataNameUtil.isNameUnique("TextStore", noteName))
                  duplicateExists = true;

              //search through all names in the model
              duplicateNote = false;
              
              // Compares each row with every other row. For the rows A, B, A, both rows 0 and 2
              // add "A", so the list holds "A" twice and the several-names message is shown.
              for (int j = 0; j < m_mdlNotes.getRowCount(); j++)
              {
                  if (i != j)
                  {
                      String noteName2 = (String)m_mdlNotes.getValueAt(j, 0);
                      if (noteName2.equals(noteName))
                      {
                          duplicateNote = true;
                          break;
                      }
                  }
              }

              if (duplicateExists || duplicateNote)
              {
                  duplicateNoteNames.add(noteName);
              }    
          }

          // No duplicates accepts the data. One entry shows a formatted single-name warning. Two
          // or more entries show a sorted list.
          if (duplicateNoteNames.isEmpty())
              return true;
          else if (duplicateNoteNames.size() == 1)
          {
              String message = bundle.messageString("WANotesPane.Error.OneDuplicateName.fmt.txt",
                                                    duplicateNoteNames.get(0));
              int result = MessageUtil.displayMessage(message,
                                                      bundle.getString("Common.DuplicateNameWarning.txt"),
                                                      JOptionPane.WARNING_MESSAGE,
                                                      JOptionPane.YES_NO_OPTION);
              // Yes keeps the user on the pane (false). Any other answer accepts the
              // names.
              if (result != JOptionPane.YES_OPTION)
                  return true;
              else
                  return false;  
          }
          else
          {
              Collections.sort(duplicateNoteNames);
              int result = MessageUtil.displayListMessage(bundle.getString("WANotesPane.Error.ManyDuplicateNames.txt"),
                                                          duplicateNoteNames, 
                                                          bundle.getString("Common.DuplicateNameWarning.txt"),
                                                          JOptionPane.WARNING_MESSAGE,
                                                          JOptionPane.YES_NO_OPTION);
              // As with the single name, a Yes answer returns false and keeps the pane open; any
              // other answer accepts.
              if (result != JOptionPane.YES_OPTION)
                  return true;
              else
                  return false; 
          }     
      }
      else
          return true;
  }

//----------------------------------------------------------------------------

  public boolean doDataExchange(boolean bFromDialog)
  throws MdException
  {
      try	
      {
          // false loads the model from the metadata object; true writes the model back into it.
          if (!bFromDialog)
          {
              m_mdlNotes.setupModel(m_oMetadata); 
          }               
          else	//save data
          {
              // A name still in the cell editor is committed to the model first, so it is included
              // in what is written back.
              if (m_tblNotesList.isEditing())             
                  m_tblNotesList.getCellEditor().stopCellEditing();                      
                  
              if (hasDataChanged())
              {
                  // The current note's text is written into its TextStore before the association
                  // is rebuilt from the rows.
                  saveNoteText();

                  if (m_bNotesListChanged)
                  {
                      // Removed notes are purged from the store before the association is rebuilt,
                      // so only rows still in the table stay linked.
                      deleteRemovedNotes();

                      AssociationList notes = m_oMetadata.getNotes(false);
                              
                      // The association is emptied and refilled in row order, so the table order
                      // becomes the stored note order.
                      notes.removeAllElements();
                      int torc = m_mdlNotes.getRowCount();
                              
                      for (int i = 0; i < torc; i++)
                          notes.addElement(m_mdlNotes.getValueAt(i, 1));

                      m_oMetadata.setNotes(notes);
                      // The early return still passes through the finally block below.
                      return true;
                  }          
              }          
          }        
      }
      finally
      {
          // Runs after loading, after saving, and also when saving throws. The list flag, the
          // pending note deletions and the dirty state are reset, and all pending undo edits are
          // dropped, so no undo can cross a load or save boundary.
          m_bNotesListChanged = false;
          m_deletedNotes.clear();
          setDataChanged(false);

          // discard pending undoable edits
          waum.discardAllEdits();
      }
      return true;
  }

//----------------------------------------------------------------------------
  
  public ArrayList getNotes()
  {
      // Commits pending text, then copies each row name into its TextStore and forces the Note
      // role and html type. It returns the notes in table order and leaves the metadata
      // association untouched.
      saveNoteText();
      ArrayList notes = new ArrayList();
    
      for (int i = 0; i < m_mdlNotes.getRowCount(); i++)
      {
          TextStore ts = (TextStore)m_mdlNotes.getValueAt(i, 1);
          String newName = (String)m_mdlNotes.getValueAt(i, 0);
          if (!newName.equals(ts.getName()))
              ts.setName(newName);

          ts.setTextRole("Note");
          ts.setTextType("html"); 
          notes.add(ts);
      }
      
      return notes;
  }
  
//----------------------------------------------------------------------------

  public boolean doLocalDataExchange(boolean bFromDialog)
  {
      try
      {
          if (!bFromDialog)
          {
              // Loads the model through the local variant of setup; the save branch below records
              // changes on the object's change list.
              m_mdlNotes.localSetup(m_oMetadata);
          }
          else	//save data
          {
              // Nothing is written unless the text or the list changed. setDataChanged(false)
              // still runs below in either case.
              if (m_bNoteChanged || m_bNotesListChanged)
              {
                  // The owning object joins its own change list, so the rewritten association is
                  // recorded alongside the notes.
                  m_oMetadata.addElementToChangeList(m_oMetadata);
                  deleteRemovedNotes();

                  if (currentNote != null)
                  {
                      int selectedRow = m_tblNotesList.getSelectedRow();

                      try 
                      {  
                          // Unlike saveNoteText, this copies the pane contents whether or not
                          // m_bNoteChanged is set. Any exception while doing so is caught, and the
                          // rest of the save continues.
                          String contents = m_txtNote.getContents();
                          currentNote.setStoredText(contents);
                      } catch (Exception ex) {}

                      m_mdlNotes.setValueAt(currentNote, selectedRow, 1);
                  }
                            
                  AssociationList notes = m_oMetadata.getNotes();
  
                  // The association is emptied and refilled from the rows in table order, as in
                  // doDataExchange.
                  notes.removeAllElements();
                  int torc = m_mdlNotes.getRowCount();
                            
                  Object val = null;
                  for (int i = 0; i < torc; i++)
                  {
                      String name;
  
                      val = m_mdlNotes.getValueAt(i, 1);                  
                      
                      TextStore ts = (TextStore)val;
                      
                      name = (String)m_mdlNotes.getValueAt(i, 0);
                      if (!name.equals(ts.getName()))
                      {
                          ts.setName(name);
                      }
  
                      // Each note receives a back reference to the owning object in its own
                      // objects list.
                      ts.getObjects(false).add(m_oMetadata);
                      // The contains test keeps a note listed once even if the same TextStore sits
                      // in two rows.
                      if (!notes.contains(val))
                      {
                        notes.addElement(val);
                      }
  
                      // Every remaining note joins the change list, whether or not its name or
                      // text changed.
                      m_oMetadata.addElementToChangeList(ts);    
                  }

                  m_oMetadata.setNotes(notes);
              }
          }
          
          // Only the pane's changed state is cleared here; m_bNoteChanged and m_bNotesListChanged
          // keep their values.
          setDataChanged(false);
          return true;
      }
      catch (Exception ex)
      {
          // Any failure is printed, and the method returns false without clearing the changed
          // state.
          ex.printStackTrace();
      }
    
      return false;
  }
  
//----------------------------------------------------------------------------

  public void saveSettingsAndCleanUp()
  {
      // dispose of the notes preview pane. 
      m_txtNote.dispose();
  }

//----------------------------------------------------------------------------

  protected void layoutWidgets()
  {
      // The grid puts the label at top left, the list below it with 40 percent of the width, the
      // note pane in columns 1 and 2 over rows 0 and 1 with 60 percent, and the buttons at column
      // 2, row 2, aligned right.
      this.setLayout(new GridBagLayout());
      this.setBorder(new TitledBorder(
          "  " + bundle.getString("WANotesPropertyTab.notesString.txt") + "  "));

      m_scrNotesList = new JScrollPane(m_tblNotesList);
      // The popup and NTMListener are also registered on the scroll pane, so presses on the scroll
      // pane itself, not only on the table, reach them.
      m_scrNotesList.addMouseListener(m_menuNotesListPopup);
      m_scrNotesList.addMouseListener(new NTMListener(this));
      m_scrNotesList.setToolTipText(bundle.getString("WANotesPropertyTab.listTip.txt"));

      m_txtNote.getTextPane().setToolTipText(bundle.getString("WANotesPropertyTab.notesTip.txt"));
      
      JPanel btns = new JPanel(new WsButtonsLayout());

      // x starts at -1 so that ++x places the label in column 0.
      int x = -1, y = 0;
      this.add(m_lblNotesList,  new GridBagConstraints(++x, y,
                                                  1, 1,
                                                  0.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0,0,0,0),
                                                  0,0));

      this.add(m_scrNotesList, new GridBagConstraints(0, 1,
                                                  1, 1,
                                                  .4, 1.0, GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(5,0,0,10),
                                                  0,0));
      
      this.add(m_txtNote,  new GridBagConstraints(1, 0,
                                                  2, 2,
                                                  .6, 1.0, GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(5,0,0,0),
                                                  0,0));

      btns.add(m_btnNew);
      btns.add(m_btnDelete);
      btns.add(m_btnAttach);
      
      this.add(btns,       new GridBagConstraints(2, 2,
                                                  1, 1,
                                                  0.0,0.0, GridBagConstraints.EAST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(5,0,5,0),
                                                  0,0));

  }

//----------------------------------------------------------------------------

  public void addNotesFocusListener(FocusListener l)
  {
      // The listener goes on both the table and the inner text pane, so focus changes in either
      // part of the pane reach it.
      m_tblNotesList.addFocusListener(l);
      m_txtNote.getTextPane().addFocusListener(l);
  }

//----------------------------------------------------------------------------

  protected void doDelete()
  {
      // Without a selected row, nothing happens and nothing is marked changed.
      int selectedRow = m_tblNotesList.getSelectedRow();

      if (selectedRow != -1)
      {
          // Only the row's TextStore is kept. The note stays in the store until deleteRemovedNotes
          // runs at save time.
          ArrayList row = (ArrayList)m_mdlNotes.getValueAt(selectedRow);
          
          // The note is deleted from the store only when the list is saved (deleteRemovedNotes),
          // so undoing the row removal brings back a note that still exists.
          m_deletedNotes.add(row.get(1));
          
          // The model removes the row and returns an edit; registering it lets undo put the same
          // row back.
          WAUndoable undo = m_mdlNotes.undoableDeleteRow(selectedRow);
          getWAUndoManager().addEdit(undo);           

          m_bNotesListChanged = true;
          setDataChanged(true); 
      }
  }
 
//----------------------------------------------------------------------------

  protected void deleteRemovedNotes()
  {
      // A note that is in the table again, its row put back by an undo or the note attached
      // again, is kept.
      for (int i = 0; i < m_mdlNotes.getRowCount(); i++)
          m_deletedNotes.removeAll(Collections.singleton(m_mdlNotes.getValueAt(i, 1)));

      for (int i = 0; i < m_deletedNotes.size(); i++)
      {
          // Each note still pending is removed from the object store by its FQID. Those whose FQID
          // contains "$" are also deleted through their own delete method.
          CMetadata md = (CMetadata)m_deletedNotes.get(i);
          ((MdObjectStore)m_oMetadata.getObjectStore()).deleteObjectFromStore(md.getFQID());

          if (md.getFQID().indexOf("$") != -1)
              md.delete();
      }
      // The list is emptied so a later save does not purge the same notes again.
      m_deletedNotes.clear();
  }

//----------------------------------------------------------------------------

  protected void activateNote()
  {
      // Asks the current focus manager to move focus to the component after this pane. Enter, Tab,
      // a double click on the selected row and a finished rename all use it.
      FocusManager.getCurrentManager().focusNextComponent(this);
  }

//----------------------------------------------------------------------------
  
  protected void editNote()
  {
      Util.printOutputln("how did i get here?");
  }

//----------------------------------------------------------------------------

  protected void setNoteText()
  {
      if (currentNote != null)
      {
          // The loaded text must not count as a user edit, so the text flag is cleared after the
          // contents are replaced.
          m_txtNote.setContents(currentNote.getStoredText());
          m_bNoteChanged = false;
      }
  }

//----------------------------------------------------------------------------
 
  protected void saveNoteText()
  {
      // Does nothing without a current note or unsaved edits. Otherwise it also fixes the note's
      // role and type, and clears the flag so the same text is not written twice.
      if (currentNote != null && m_bNoteChanged)
      {            
          currentNote.setStoredText(m_txtNote.getContents());
          currentNote.setTextRole("Note");
          currentNote.setTextType("html");
          m_bNoteChanged = false;
      }
  }

//----------------------------------------------------------------------------

  protected String generateNewNoteName()
  {
      // The store-level unique name does not know about rows that have not been saved yet, so the
      // name is checked against the table and regenerated. For example, if every call returns a
      // name already in a row, the loop stops after 4 tries and returns that name.
      String name = null;
      int count = 0;
    
      do
      {
          count++;
          name = WsMetadataNameUtil.getUniqueNameForType("TextStore", bundle.getString("Common.Untitled.txt"));
      }
      while (count < MAX_NAME_GENERATION_ATTEMPTS && 
          isNoteNameAttached(name));
    
      return name;
  }
  
//----------------------------------------------------------------------------

  protected boolean isNoteNameAttached(String name)
  {
      // An exact, case-sensitive comparison against the displayed names in column 0.
      int torc = m_mdlNotes.getRowCount();
        
      for (int i = 0; i < torc; i++)
      {
          final String potential = (String)m_mdlNotes.getValueAt(i, 0);
          if (potential.equals(name))
          {
              return true;
          }
      }
      
      return false;
  }
  
//----------------------------------------------------------------------------

  protected void doNew()
  {
      MdObjectFactory factory = Workspace.getWorkspace().getMdObjectFactory();
      String generatedName;
      generatedName = generateNewNoteName();
      
      // The TextStore is created in the object store right away, before any save. If its row is
      // deleted before saving, deleteRemovedNotes takes it out of the store again.
      TextStore ts = (TextStore)factory.createComplexMetadataObject((MdObjectStore)m_oMetadata.getObjectStore(), generatedName, "TextStore", m_oMetadata.getRepositoryID());
            
      ts.setTextRole("Note");
      ts.setTextType("html");

      // put the new note into the default "Notes" group
      try 
      {
          // If finding the default Notes group fails, an error message is shown but the note is
          // still added, just without a group.
          Tree group = AbstractDesigner.getDefaultGroup((MdObjectStore)m_oMetadata.getObjectStore(), Workspace.getWorkspace().getDefaultRepository(), "Notes");
          ts.getTrees().add(group);
      } 
      catch (MdException ex) 
      {
          MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
      }

      // The row goes in as an undoable step. The selection below treats the new row as the last
      // one.
      WAUndoable undo = m_mdlNotes.undoableInsertRow(ts);
      getWAUndoManager().addEdit(undo);           
      m_bNotesListChanged = true;
      setDataChanged(true); 

      // Selects the new row, making it the current note, and opens the name editor on it so the
      // generated name can be replaced straight away.
      m_tblNotesList.changeSelection(m_tblNotesList.getRowCount() - 1, -1, false, false);
      m_tblNotesList.editCellAt(m_tblNotesList.getRowCount() - 1, 0);    
  }

//----------------------------------------------------------------------------

  protected void doAttach()
  {
      //build list of already attached notes to filter out
      int torc = m_mdlNotes.getRowCount();
      // The FQIDs of all listed notes are concatenated without separators, so the selection dialog
      // can leave out notes that are already attached.
      String known = "";
                  
      for (int i = 0; i < torc; i++)
      {
          TextStore ts = (TextStore)m_mdlNotes.getValueAt(i, 1);
          known += ts.getFQID();

          String chgState = ts.getChangeState(); 
          // For a note with a non-empty change state, the part of that string from index 11 on is
          // appended as well.
          if (chgState.length() > 0)
            known+=chgState.substring(11);
      }
          
      WANoteSelectionDialog usd = new WANoteSelectionDialog(m_oMetadata, known);
      usd.show();
      // The selections are read as soon as show returns. A cancelled or empty choice gives an
      // empty vector.
      Vector v = usd.getSelections();
          
      // Each selected note is inserted as its own undo step. An empty selection changes nothing
      // and opens no editor; otherwise the last row is selected, making it the current note, and
      // its name editor opened.
      for (int i = 0; i < v.size(); i++)
      {
          TextStore ts = (TextStore)v.elementAt(i);
          WAUndoable undo = m_mdlNotes.undoableInsertRow(ts);
          getWAUndoManager().addEdit(undo);           
          m_bNotesListChanged = true; 
          setDataChanged(true); 
      }

      if (v.size() > 0)
      {
          m_tblNotesList.changeSelection(m_tblNotesList.getRowCount() - 1, -1, false, false);
          m_tblNotesList.editCellAt(m_tblNotesList.getRowCount() - 1, 0);
      }
  }

//----------------------------------------------------------------------------

  public WsAbstractAction getDeleteAction()
  {
      // Hands out the same action instance the button and the Delete key use, so callers see its
      // enabled state.
      return m_actDelete;
  }

//----------------------------------------------------------------------------

  protected static class cNewAction extends WsAbstractAction
  {
      /**
       * Each action keeps its pane in a final field, because the class is static and has no outer
       * instance.
       */
      private final WANotesPane pane;

      public cNewAction(WANotesPane pane)
      {
          super(bundle, "WANotesPane.New", true);

          this.pane = pane;          
          setMenuSupportId("new");
      }

      public void actionPerformed(ActionEvent ae)
      {
          // Delegates to doNew on the owning pane, so the button and the popup's "new" command run
          // the same code.
          pane.doNew();
      }
  }

//----------------------------------------------------------------------------

  protected static class cDeleteAction extends WsAbstractAction
  {
      private final WANotesPane pane;

      public cDeleteAction(WANotesPane pane)
      {
          super(bundle, "WANotesPane.Delete", true);

          this.pane = pane;          
          setMenuSupportId("delete");
      }

      public void actionPerformed(ActionEvent ae)
      {
          // The Delete button, the Delete key and the popup's "delRow" command all end in
          // doDelete.
          pane.doDelete();
      }
  }  

//----------------------------------------------------------------------------

  protected static class cAttachAction extends WsAbstractAction
  {
      private final WANotesPane pane;

      public cAttachAction(WANotesPane pane)
      {
          super(bundle, "WANotesPane.Attach");

          this.pane = pane;          
      }

      public void actionPerformed(ActionEvent ae)
      {
          // Opens the note selection dialog and appends whatever the user picks.
          pane.doAttach();
      }
  }

//----------------------------------------------------------------------------

  /**
   * Moves the table selection on TAB (backwards with SHIFT+TAB).
   */
  static class NotesKeyAdapter extends KeyAdapter
  {
      JTable table = null;

      private final WANotesPane pane;

      public NotesKeyAdapter(WANotesPane pane, JTable table)
      {
          this.pane = pane;
          this.table = table;
      }

      public void keyPressed(KeyEvent event)
      {
          // Only Tab is handled; every other key is left to the table's own bindings.
          if (event.getKeyCode() == KeyEvent.VK_TAB)
          {
              boolean colSelection = table.getColumnSelectionAllowed();
              boolean rowSelection = table.getRowSelectionAllowed();
              boolean backwards = event.isShiftDown();
              ListSelectionModel rowModel = table.getSelectionModel();
              ListSelectionModel colModel = table.getColumnModel().getSelectionModel();
              int row = rowModel.getLeadSelectionIndex();
              int col = colModel.getLeadSelectionIndex();
              int cols = table.getColumnCount();
              int rows = table.getRowCount();

              // With both row and column selection, Tab wraps at the ends of a row. With cols = 1,
              // forward from (0,0) gives (1,0), and backward from (1,0) gives (0,0). At the first
              // or last cell, the position stays put.
              if (colSelection && rowSelection)
              {
                  if (backwards)
                  {
                      if (col > 0)
                          col--;
                      else if (row > 0)
                      {
                          col = cols - 1;
                          row--;
                      }
                  }
                  else if (col < cols - 1)
                      col++;
                  else if (row < rows - 1)
                  {
                      col = 0;
                      row++;
                  }
              }
              else if (rowSelection)
              {
                  // With row selection only, Tab moves one row and stops at the first or last row
                  // rather than wrapping.
                  if (backwards)
                  {
                      if (row > 0)
                          row--;
                  }
                  else if (row < rows - 1)
                      row++;
              }
              else if (colSelection)
              {
                  if (backwards)
                  {
                      if (col > 0)
                          col--;
                  }
                  else if (col < cols - 1)
                      col++;
              }

              CellEditor editor = table.getCellEditor();
              // A running edit is committed before the selection moves, so the typed value is not
              // lost.
              if (editor != null && table.isEditing())
                  editor.stopCellEditing();

              table.changeSelection(row, col, false, false);
              // Consuming the event keeps the default focus traversal from also acting on Tab.
              event.consume();
          }
      }
  }

//----------------------------------------------------------------------------

  /**
   * Custom listener in the notes table (UI).
   * <p>
   * catches if clicking of a already selected row.
   */
  static class NotesListUI extends BasicTableUI
  {
      private final WANotesPane pane;

      NotesListUI(WANotesPane pane)
      {
          this.pane = pane;
      }

      /**
       * Install the right mouse input handler to catch 
       * double clicking on any selected row.
       */
      protected MouseInputListener createMouseInputListener()
      {
          // Swaps the default mouse handler for one that treats a press on the selected row
          // differently.
          return new MouseInputHandlerTable(this);
      }

      /**
       * Internal MouseHandler. 
       */
      public static class MouseInputHandlerTable extends BasicTableUI.MouseInputHandler
      {
          private final NotesListUI ui;

          public MouseInputHandlerTable(NotesListUI ui)
          {
              // ui.super() calls the constructor of BasicTableUI.MouseInputHandler, an inner
              // class, using the given UI as its outer instance.
              ui.super();
              this.ui = ui;
          }

          /**
           * A popup trigger cancels a pending delayed edit.
           */
          public void mouseReleased(MouseEvent event)
          {
              // Only the popup trigger is handled here. The default release handling is skipped
              // because the method does not call super.
              if (event.isPopupTrigger())
              {                
                  ui.pane.stillEdit = false;
              }
          }

          /**
           * A left click on the selected row starts a delayed edit,
           * a double click activates the note text.
           */
          public void mousePressed(MouseEvent event)
          {
              Point p = event.getPoint();
              int row = ui.table.rowAtPoint(p);

              int col = ui.table.columnAtPoint(p);
              // A press outside any cell clears the selection, which also clears the current note,
              // and does nothing else.
              if (col == -1 || row == -1)
              {
                  ui.table.clearSelection();
                  return;
              }
              
              boolean leftButton = false;

              if ((event.getModifiers() & InputEvent.BUTTON1_MASK) > 0)
                  leftButton = true;

              int selectedRow = ui.table.getSelectedRow(); 

              // A press on another row, or any press that is not a left click, ends a running edit
              // and then gets the default handling, which selects that row.
              if (selectedRow != row || !leftButton)
              {                
                  javax.swing.CellEditor editor = ui.table.getCellEditor();             
                  if (editor != null && ui.table.isEditing())
                      editor.stopCellEditing();
              
                  super.mousePressed(event);
              }
              else //click on the selected row: edit it after a short delay
              {
                  int clicks = event.getClickCount();
                  // A first click arms a rename that an EThread opens 200 ms later. A second click
                  // within the double-click interval clears the flag, so that thread opens nothing
                  // and focus moves on instead. Higher click counts do nothing.
                  if (clicks == 1)
                  {
                      ui.pane.stillEdit = true;
                      (new EThread(ui.pane, 200, row)).start();
                  }
                  else if (clicks == 2) //activate it 
                  {                      
                      ui.pane.stillEdit = false;                               
                      ui.pane.activateNote();
                  }
              }
          }   
      } 
  }

//----------------------------------------------------------------------------

  static class EThread extends Thread
  {
      /**
       * How long the thread sleeps before checking stillEdit; the table UI passes 200.
       */
      long milliSecs = 0;

      int row = 0;

      private final WANotesPane pane;

      public EThread(WANotesPane pane, long milliSecs, int row)
      {
          this.pane = pane;

          this.milliSecs = milliSecs;
          this.row = row;
      }

      public void run()
      {
          try
          {
              // The sleep runs off the event thread, so the table stays responsive while a double
              // click can still arrive.
              Thread.sleep(milliSecs);
          }
          catch (InterruptedException ex)
          {
          }
          
          // Opens the editor, on the event thread, only if no double click or popup trigger
          // cleared stillEdit during the sleep. An interrupted sleep still reaches this check early.
          SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                  // The check runs on the event thread, so it sees any change that a later click
                  // made to stillEdit.
                  if (pane.stillEdit)
                  {            
                      pane.m_tblNotesList.editCellAt(row, 0);
                  }

                  // Cleared after every run, so one click opens at most one editor.
                  pane.stillEdit = false;
              }
          });
      }  
  }

//----------------------------------------------------------------------------

  static class NotesListPopup extends BaseTableMenu
  {
      private final WANotesPane pane;

      public NotesListPopup(WANotesPane pane, WATable table)
      {
          super(table);

          this.pane = pane;
      }

      public void actionPerformed(ActionEvent event)
      {
          // Only the "delRow" and "new" commands are acted on; any other command is ignored.
          String command = event.getActionCommand();
                
          // action dispatch
          if (command.equals("delRow"))
              pane.doDelete();
          else if (command.equals("new"))
              pane.doNew();
      }

      public void postPopup(int x, int y)
      {
          Point p = new Point(x, y);        
          int row = parent.rowAtPoint(p);
          javax.swing.CellEditor editor = parent.getCellEditor();

          // A running name edit is committed before the menu opens, so the menu acts on the saved
          // name.
          if (editor != null && parent.isEditing())
              editor.stopCellEditing();   
            
          // Outside the rows, the selection is cleared and the menu's second item is disabled. On
          // a row, that item is enabled and the row is selected first, so the menu acts on the row
          // under the pointer.
          if (row == -1)
          {
              parent.clearSelection();
              pMenu.getComponent(1).setEnabled(false);  
          }
          else
          {
              pMenu.getComponent(1).setEnabled(true);
              parent.changeSelection(row, -1, false,false);
          }
      
          super.postPopup(x, y);
      }
  }  

//----------------------------------------------------------------------------

  static class NTMListener extends MouseAdapter
  {
      private final WANotesPane pane;

      NTMListener(WANotesPane pane)
      {
          this.pane = pane;
      }

      /**
       * The table's own presses go through MouseInputHandlerTable; this listener is added only to
       * the scroll pane. A press on the selected row opens the editor at once, with no delay. A
       * press on another row selects it, and one outside the rows clears the selection.
       */
      public void mousePressed(MouseEvent event)
      {
          Point p = new Point(event.getX(), event.getY());
          int row = pane.m_tblNotesList.rowAtPoint(p);
          int selectedRow = pane.m_tblNotesList.getSelectedRow();
            
          if (row == -1)
          {
              pane.m_tblNotesList.clearSelection();
          }
          else
          {
              if (row == selectedRow) //see if this one is selected already
              {                                
                  pane.m_tblNotesList.editCellAt(row, 0); 
              }
              else
              {
                  pane.m_tblNotesList.changeSelection(row, -1, false, false);
              }
          }
      }
  }

//----------------------------------------------------------------------------

  class NoteUndoableEditListener implements UndoableEditListener
  {
      /**
       * Each text edit also goes to the pane's undo manager. A one-time selection listener kills
       * the edit once the selection changes, so undo cannot replay it onto another note's text.
       */
      public void undoableEditHappened(UndoableEditEvent e)
      {
          // the text edit dies as soon as the note selection changes
          m_tblNotesList.getSelectionModel().addListSelectionListener(new UndoWorkaround(e.getEdit()));
          getWAUndoManager().addEdit(e.getEdit()); 
      }
  }

//----------------------------------------------------------------------------

  class UndoWorkaround implements ListSelectionListener 
  {
      UndoableEdit ed = null;

      public UndoWorkaround(UndoableEdit ed)
      {
          this.ed = ed;
      }

      /**
       * Any selection event kills the edit, even one that ends on the same row. The listener then
       * removes itself, so each edit is killed only once.
       */
      public void valueChanged(ListSelectionEvent e)
      {
          ed.die();
          m_tblNotesList.getSelectionModel().removeListSelectionListener(this);
      }
  }

//----------------------------------------------------------------------------

  class NotesDocumentListener implements DocumentListener
  {
      /**
       * All three kinds of document event mark both the note text and the pane as changed. The
       * same happens when setNoteText replaces the contents, which is why that method clears the
       * text flag afterwards.
       */
      public void changedUpdate(DocumentEvent e)
      {
          m_bNoteChanged = true;
          setDataChanged(true);
      }
      public void insertUpdate(DocumentEvent e)
      {
          m_bNoteChanged = true;
          setDataChanged(true);
      }
      public void removeUpdate(DocumentEvent e)
      {
          m_bNoteChanged = true;
          setDataChanged(true);
      }
  }

//----------------------------------------------------------------------------

  class TableEditListener implements CellEditorListener
  {
      /**
       * A cancelled edit leaves the model unchanged, so there is nothing to record.
       */
      public void editingCanceled(ChangeEvent e) 
      {
      }

      public void editingStopped(ChangeEvent e)
      {        
          // True only when the model recorded a set on the name during this edit; otherwise
          // stopping the editor changes nothing here.
          if (m_mdlNotes.getUndoableSet())
          {
              WAUndoable undo = m_mdlNotes.getPersistedUndo();

            // No persisted undo means the model did not take the new name. An error is shown and
            // the editor reopens on the same row.
            if (undo == null)
            {
                JOptionPane.showMessageDialog(WANotesPane.this,
                                              bundle.getString("WANotesPropertyTab.nameError.txt"),
                                              bundle.getString("WANotesPropertyTab.nameErrorTitle.txt"),
                                              JOptionPane.ERROR_MESSAGE);
                // The row is read before clearSelection, which would otherwise make getSelectedRow
                // return -1. It is selected again before its editor reopens, so the name typed next
                // goes to its note.
                int selectedRow = m_tblNotesList.getSelectedRow();
                m_tblNotesList.clearSelection();
                m_tblNotesList.setCellEditor(null);
                m_tblNotesList.changeSelection(selectedRow, -1, false, false);
                m_tblNotesList.editCellAt(selectedRow, 0);
                return;
            }
            else
            if (undo instanceof WATableModel.UndoableSet)
            {
                Object oldV = ((WATableModel.UndoableSet)undo).getOldValue();
                Object newV = ((WATableModel.UndoableSet)undo).getNewValue();

                // An unchanged name adds no undo step. A changed one is recorded and also set on
                // the current note at once.
                if (!oldV.equals(newV))
                {
                  getWAUndoManager().addEdit(undo); 
                  currentNote.setName((String)newV);  
                  setDataChanged(true);
                }
            }

            // The model's recorded set is cleared so the next edit starts fresh, then focus moves
            // on from the table.
            m_mdlNotes.resetUndoableSet();
            m_mdlNotes.resetPersistedUndo();
            activateNote();
        }
      }
  }

//----------------------------------------------------------------------------

  class NotesListSelectionListener implements ListSelectionListener
  {
      public void valueChanged(ListSelectionEvent event)
      {
          int selectedRow = m_tblNotesList.getSelectedRow();
          boolean isAttachedNotes;

          if (selectedRow != -1)
          {
              TextStore note = (TextStore)m_mdlNotes.getValueAt(selectedRow, 1);
              // Selecting the same note again does not reload it, so unsaved text stays in the
              // pane. A different note first has the old one's text saved, then its own text
              // loaded.
              if (currentNote != note)
              {
                  saveNoteText();
                  currentNote = note;
                  setNoteText();
              }

              isAttachedNotes = true;
          }
          else
          {
              // With nothing selected, pending text is saved, the pane is emptied and there is no
              // current note.
              saveNoteText();
              currentNote = null;
              m_txtNote.setContents("");
              isAttachedNotes = false;
          }

          m_txtNote.setEnabled(isAttachedNotes);

          // Delete is active only for a selected row in an editable pane, the same rule
          // setEditable applies.
          m_actDelete.setEnabled(isAttachedNotes && isEditable());
      }
  }
}
