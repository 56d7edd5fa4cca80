package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.ForeignKey;
import com.ralnoro.metadata.KeyAssociation;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.UniqueKey;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JOptionPane;

/**
 *
 * <code>NewForeignKeysWizard</code> Generates foreign keys based on the selected tables that have a unique key
 * <br>
 * <br>Description: Goes through the following procedure...
 * <br>1.) Select Tables containing Active Indices(Keys)
 * <br>2.) Select Method and type (automatic vs(Vs/) manual)
 * <br>3.) Identify columns to use in associations
 * <br>4.) Inform and finish
 * <br>
 * <br>Notes:
 * <br>The index(unique key) can get used by many tables so multiple keys could be created from one unique key
 */
public class NewForeignKeysWizard extends WAWizardDialog
{
	protected static WAdminResource bundle = new WAdminResource(NewForeignKeysWizard.class);
	protected String reposID;	
	protected WATransitionWizardModel model;
	protected Object[] selectedTables;
	protected MdObjectStore objectStore = null;
	protected DataTable keysTable;
    /**
     * Holds every key made by createForeignKeyObjects, in creation order. This includes keys from
     * link tabs the user backed out of.
     */
    protected List foreignKeys;
	
  /**
   * Constructor for the wizard
   * @param owner - the frame used to set the wizards opener
   * @param table - the master object for this wizard
   * @param objectStore - the object store to use, or null to take it from the wizard data
   */
	public NewForeignKeysWizard(javax.swing.JFrame owner, CMetadata table,MdObjectStore objectStore)
	{
		/*
		 * be careful to initialize the super-classes first
		 */
		super(owner, true);		
		this.setHelpProduct("wdb");
        foreignKeys = new ArrayList();
        
		//Retrieve the object store from the wizard if none was passed in
		this.objectStore = objectStore;
		// A passed store replaces the wizard data entry, so every tab reading OBJECTSTORE sees the
		// same store.
		if (this.objectStore == null)
			this.objectStore = (MdObjectStore)this.getWizardData("OBJECTSTORE");
		else
			this.replaceWizardData("OBJECTSTORE",this.objectStore);
		// The master object must be a DataTable. Later, createForeignKeyObjects also casts it to
		// PhysicalTable.
		this.keysTable = (DataTable)table;
		this.reposID = table.getRepositoryID();
		
		/*
		 * create model and add to wizard
		 *  cannot have with same tag - Error
		 */
		this.model = new WATransitionWizardModel();
		this.setWizardModel(model);
		// Fixed route only. Column link tabs are inserted between the method and finish tabs
		// during validation.
		String[][] transitions = {{"TableSelectionTab","NEXT","MethodSelectionTab"},
								  {"MethodSelectionTab","NEXT","FinishTab"}};
		//SelectTables
		ImageIcon image = NewForeignKeysWizard.bundle.getImageIcon("NewForeignKeysWizard.SelectTablesTab.image");
		this.addTab(bundle.getString("NewForeignKeysWizard.SelectTables.Title.txt"),"TableSelectionTab",
				new NewForeignKeysWizard.cSelectTablesTab(this),"gen_select_table.gif",image,false);
		//SelectMethod
		image = NewForeignKeysWizard.bundle.getImageIcon("NewForeignKeysWizard.SelectMethodTab.image");
		this.addTab(bundle.getString("NewForeignKeysWizard.SelectMethod.Title.txt"),"MethodSelectionTab",
				new NewForeignKeysWizard.cSelectMethodTab(this),"gen_properties.gif",image,false);
		//FinishTab
		image = NewForeignKeysWizard.bundle.getImageIcon("NewForeignKeysWizard.FinishTab.image");
		this.addTab(bundle.getString("FinishTab.Title.txt"),"FinishTab",
				new WizardFinishTab(bundle.getString("NewForeignKeysWizard.FinishTab.Description.txt")),"gen_summary.gif",image,true);	
		
		model.addTransitions(transitions);
	}

    public ForeignKey createForeignKeyObjects(UniqueKey uKey, List skColumns, List tColumns)
    {
        //define temp objects
        ForeignKey fKey = null;
        
        try
        {
            // Both tables must be PhysicalTable instances, or the casts throw. The key name is the
            // unique key table's SAS name, a dot, then this table's SAS name. For example,
            // CUSTOMERS and ORDERS give CUSTOMERS.ORDERS.
            String uKeyTable = ( (PhysicalTable)uKey.getTable() ).getSASTableName();
            String name = ( (PhysicalTable)keysTable ).getSASTableName();
    
            //create a new foreign key 
            fKey = (ForeignKey)MdObjectFactory.createComplexMetadataObject(objectStore,null,
                                                                           uKeyTable + "." + name,
                                                                           "ForeignKey",
                                                                           this.reposID);
            fKey.setDesc(bundle.messageString("Common.DefaultForeignKey.Descr.txt",name,uKey.getName(),uKeyTable));
            
            //set the foreign keys partner unique key
            fKey.setPartnerUniqueKey(uKey);

            keysTable.getForeignKeys().addElement(fKey);
            
            // Columns are paired by index: element i of skColumns links to element i of tColumns.
            // setupModel fills both lists together, so they have the same length and order. When
            // skColumns is empty, only the key and its partner unique key are set.
            if (skColumns.size() > 0)
            {
                fKey.getKeyedColumns().addAll(tColumns);

                //add association 
                for (int i = 0; i < tColumns.size(); i++)
                {
                    Column sColumn = (Column)skColumns.get(i);
                    Column tColumn = (Column)tColumns.get(i);
    
                    KeyAssociation ka = (KeyAssociation)MdObjectFactory.createComplexMetadataObject(objectStore,null,
                                                                                                     sColumn.getSASColumnName() + "." +
                                                                                                     tColumn.getSASColumnName(),
                                                                                                     "KeyAssociation",
                                                                                                     this.reposID);
                    ka.setForeignKeyColumn(tColumn);
                    ka.setUniqueKeyColumn(sColumn);
                    ka.setOwningForeignKey(fKey);
                }
            } 
        }
        catch(MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e,"Creating");
        }
        // The key is appended even when an MdException was caught. The list can then hold null or
        // a key that is only partly linked.
        this.foreignKeys.add(fKey);
        return fKey;
    }
    
    /**
     * Returns the wizard's own list, so callers see keys added later.
     */
    public List getForeignKeys ( )                                      
    {                                                                   
        return this.foreignKeys;                                        
    }                                                                   
	
   protected static class cSelectTablesTab extends WsDescriptionWizardTab
   {
	 protected TablePanel tablePanel;
	 protected Vector tableList;
	 private final NewForeignKeysWizard wizard;
	   /**
	   * Constructor for the SelectTables tab of the wizard
	   * @param parent - reference back to the parent wizard
	   */
	 public cSelectTablesTab(NewForeignKeysWizard parent)
	 {
		 super(NewForeignKeysWizard.bundle.getString("NewForeignKeysWizard.SelectTables.Description.txt"));
		 this.wizard = parent;
		 this.tableList = new java.util.Vector();
		 this.setHelpProduct("shared");
		 this.setHelpTopic("fkey_select_table");
		 this.initialize();
	 }
	
	 public void initialize ( )
	 {
		 this.tablePanel = new TablePanel(true);

		 this.setLayout(new GridBagLayout());
		 this.add(	 tablePanel,
				 new GridBagConstraints(
				   0,		  //	gridx - Specifies the cell containing the leading edge of the component's display area, where the first cell in a row has gridx=0. The leading edge of a component's display area depends on its container's ComponentOrientation property.
				   0,		  //	gridy - Specifies the cell at the top of the component's display area, where the topmost cell has gridy=0.
				   3,		  //	gridwidth - Specifies the number of cells in a row for the component's display area.
				   3,		  //	gridheight -  Specifies the number of cells in a column for the component's display area.
				   1.0,	  //	weightx - Specifies how to distribute extra horizontal space.
				   1.0,	  //	weighty - Specifies how to distribute extra vertical space.
				   GridBagConstraints.NORTHWEST, //	anchor - Used when the component's display area is larger than the component's requested display area to determine where to place the component within the display area.
				   GridBagConstraints.BOTH, //	fill - Used when the component's display area is larger than the component's requested display area to determine how to resize the component.
				   new Insets(0,0,0,0), //	insets - Specifies the component's external padding, the minimum amount of blank space to be left on all sides of the component's area
				   0,		  //	ipadx - Specifies the component's internal padding within the layout, how much to add to the minimum size of the component. 
				   0		  //	ipady - Specifies the component's internal padding within the layout, how much to add to the minimum size of the component.
				 )
				);
	 }
	
	 public boolean doDataExchange(boolean save) throws MdException
	 {		
		//setup data transfer from Data Object to GUI Objects
		if(save == false)
		{	
			DefaultListModel model = tablePanel.getListModel( );
			//clear model
			model.clear();    
			//Loop through list of tables (physical names)
			this.buildTableSelectionList();
			for(int i = 0; i < tableList.size(); i++)
			{
				model.addElement(tableList.get(i));
			}
			return true;
		}
	
		return true;
	 }
	
	//Get the wizard and accept selections from the GUI
	 public void onNext ( )
	 {
	  try
	  {
		 this.tablePanel.doDataExchange(true);
		 this.wizard.selectedTables = this.tablePanel.getTableList();
		 super.onNext();
	  }
	  catch(MdException e)
	  {
		 MessageUtil.displayMetadataExceptionMessage(e,"Reading");
	  }
	 }  
	
	 public boolean validateData ( )
	 {
	  try
	  {
		 this.tablePanel.doDataExchange(true);
		 this.wizard.selectedTables = this.tablePanel.getTableList();
		
		//Verify at least one table was selected
		if (wizard.selectedTables.length == 0)
		{
			  MessageUtil.displayMessage(wizard.bundle.getString("NewForeignKeysWizard.ErrorNoTablesSelected.txt"),
										 JOptionPane.ERROR_MESSAGE);
				
			return false;
		}
		return true;
	  }
	  catch(MdException e)
	  {
			// A read failure blocks the move without showing a message.
			return false;
	  }
	 }
	
	 public void saveSettingsAndCleanUp ( )
	 {
		tablePanel.saveSettingsAndCleanUp();
	 }
	
	 public void buildTableSelectionList()
	 {
	   try
	   {
	    String parentReposFQID = Workspace.getWorkspace().getDefaultRepository().getFQID();
		// Only physical tables that own at least one unique key are returned.
		tableList.clear();
		tableList.addAll(MetadataUtil.getMetadataObjectsSubset(wizard.objectStore,
															   parentReposFQID,
															   "PhysicalTable", 8588,
															   "<XMLSelect search=\"PhysicalTable[UniqueKeys/UniqueKey]\"/>"));
	
		// The result of removeCheckouts is cast back, so it must be a Vector.
		tableList = (Vector)Workspace.removeCheckouts(tableList);
	
	
		//Sort in ASC order alphabetically
		for (int i = 0; i < tableList.size(); i++)
		{
		  for (int j = i + 1; j < tableList.size(); j++)
		  {
			  if (((CMetadata)tableList.elementAt(j)).getName().compareToIgnoreCase(((CMetadata)tableList.elementAt(i)).getName()) < 0)
			  {
				 Object tempTable = tableList.elementAt(j);
				 tableList.setElementAt(tableList.elementAt(i), j);
				 tableList.setElementAt(tempTable, i);
				}
		  }
		}
		
			//remove the wizard's own table from the list
			for (int i = 0; i < tableList.size(); i++)
			  {
			  	// Only the first entry whose name equals the wizard's table, ignoring case, is
			  	// removed.
			  	if(((CMetadata)tableList.elementAt(i)).getName().equalsIgnoreCase(wizard.keysTable.getName())){
					tableList.remove(i);
					break;
				}
			}
	   }
	   catch (MdException e)
	   {
		 MessageUtil.displayMetadataExceptionMessage(e,"Reading");
	   }
	 }
   }
  
	

  /**
   * Tab provides mapping and defining of the column mappings for the desired unique key table
   */
  protected static class cColumnsLinkTab extends WsDescriptionWizardTab
  {
	  protected KeyColumnMappingsPanel panel;
	  protected ForeignKey foreignKey;
	  protected UniqueKey uniqueKey;
	  private final NewForeignKeysWizard wizard;
	  
	  /**
	   * Constructor for the ColumnsLink tab of the wizard
	   * @param parent - reference back to the parent wizard
	   * @param uKey the current unique key that this tab is providing mapping information for
	   * @param uKeyMatches the vector of matches between the unique key table & this table
	   * @param tMatches - the vector of matches between this table & the unique key table 
	   */
	  
	  public cColumnsLinkTab(NewForeignKeysWizard parent, 
	  						 UniqueKey uKey, 
	  						 List uKeyMatches,
	  						 List tMatches)
	  {
		  super(NewForeignKeysWizard.bundle.getString("NewForeignKeysWizard.ColumnsLink.Description.txt"));
		  this.wizard = parent;
		  this.setHelpProduct("shared");
		  this.setHelpTopic("fkey_select_mapping");
          // The foreign key is created when this tab is built, which is during the method tab's
          // validation, before the user reaches this page. It is also appended to the wizard's
          // foreignKeys list at that point.
          this.foreignKey = this.wizard.createForeignKeyObjects(uKey, uKeyMatches, tMatches);
          this.uniqueKey = uKey;
		  this.initialize();
	  }
	  /**
	   * Initializes the class
	   */
	  public void initialize ( )
	  {
		  //create the panel
		  this.panel = new KeyColumnMappingsPanel(uniqueKey,foreignKey,wizard.objectStore,true);
		  
		  //setup the layout of the panel
		  this.setLayout(new GridBagLayout());
		  this.add( this.panel,
					new GridBagConstraints(0,0,3,3,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
										   new Insets(0,0,0,0),0,0));
	  }
	  /**
	   * Validates the column mappings in the panel
	   * @return true if valid, false otherwise
	   */
	  public boolean validateData( ) 
	  {
		  return this.panel.validateData();
	  }
	  /**
	   * Get or set data between the GUI and the Data in the panel store
	   * When loading the GUI the call is passed on to the mappings panel
	   * @param save boolean flag, if true retrieve data from the gui, 
	   * otherwise set the data into the gui
	   * @exception MdException - occurs when a problem occurs communicating with the Metadata Server
	   * @return true if successful, false otherwise
	   */
	  public boolean doDataExchange(boolean save) throws MdException
	  {
		  // Saving does nothing here. The mappings are applied in onNext through moveDataToStore.
		  boolean setFieldsMode = save;
		  
		  if (! setFieldsMode)
		  {
			  return this.panel.doDataExchange(setFieldsMode);  
		  }
		  else
		  {
			  return true;
		  }
	  }
	  /**
	   * Releases the key references of this tab and cleans up the panel
	   */
	  public void saveSettingsAndCleanUp()
	  {
		  // The key references are cleared before the panel is cleaned up.
		  this.foreignKey = null;
		  this.uniqueKey = null;
		  this.panel.saveSettingsAndCleanUp();
	  }
	  public void onNext( )
	  {
		  //need to apply when moving to the next panel
		  try 
		  {
			  // The panel's mappings must be written to the store before moving on. The key is
			  // then taken back from the panel, since the panel may hold a different instance.
			  this.panel.moveDataToStore();
              this.foreignKey = this.panel.getForeignKey();
			  super.onNext();	
		  }
		  catch(MdException e){
			  MessageUtil.displayMetadataExceptionMessage(e,"Reading");
		  }
	  }
	  public void onBack( )
	  {
		  //remove the foreign key created for this tab before going back
		  try 
		  {
              // Removes the key this tab created from the object store. Each validation pass
              // builds new tabs and new keys, so the key would otherwise stay in the store. It
              // stays in the wizard's foreignKeys list.
              this.wizard.objectStore.removeObjectFromStore(this.foreignKey, null);
			  super.onBack();
		  }
		  catch(MdException e){
			  MessageUtil.displayMetadataExceptionMessage(e,"Reading");
		  }
	  }
  }

   protected static class cSelectMethodTab extends WsDescriptionWizardTab
   {
      protected WATable selectTable;
      protected MethodTableModel tableModel;
      protected JScrollPane tablePane;
      /**
       * Set by validateData and read when saving. Automatic keys are only built when some row uses
       * MethodType1 or MethodType2.
       */
      protected boolean hasAutomatic;
    /**
     * Suffix for generated link tab tags. It is never reset, so every pass uses fresh tags.
     */
    protected int dynamicNumber;
      private final NewForeignKeysWizard wizard;

      /**
      * Constructor for the SelectMethod tab of the wizard
      * @param parent - reference back to the parent wizard
       */
      public cSelectMethodTab(NewForeignKeysWizard parent)
      {
         super(NewForeignKeysWizard.bundle.getString("NewForeignKeysWizard.SelectMethod.Description.txt"));
         this.wizard = parent;
         this.hasAutomatic = false;
         dynamicNumber=0;
         this.setHelpProduct("shared");
          this.setHelpTopic("fkey_select_method");
         this.initialize();
      }

      public void initialize ( )
      {
         this.tableModel = new NewForeignKeysWizard.MethodTableModel(this.wizard);
         this.selectTable = new WATable(this.tableModel);
         this.selectTable.hideColumn(MethodTableModel.UK_COL_MATCHES_COLUMN);
         this.selectTable.hideColumn(MethodTableModel.TBL_COL_MATCHES_COLUMN);
         this.tablePane = new JScrollPane(this.selectTable);
         this.tablePane.setPreferredSize(new Dimension(500,250));
         this.setLayout(new GridBagLayout());
         this.add(	 this.tablePane,
                 new GridBagConstraints(
                   0,		  //	gridx - Specifies the cell containing the leading edge of the component's display area, where the first cell in a row has gridx=0. The leading edge of a component's display area depends on its container's ComponentOrientation property.
                   0,		  //	gridy - Specifies the cell at the top of the component's display area, where the topmost cell has gridy=0.
                   3,		  //	gridwidth - Specifies the number of cells in a row for the component's display area.
                   3,		  //	gridheight -  Specifies the number of cells in a column for the component's display area.
                   1.0,	  //	weightx - Specifies how to distribute extra horizontal space.
                   1.0,	  //	weighty - Specifies how to distribute extra vertical space.
                   GridBagConstraints.NORTHWEST, //	anchor - Used when the component's display area is larger than the component's requested display area to determine where to place the component within the display area.
                   GridBagConstraints.BOTH, //	fill - Used when the component's display area is larger than the component's requested display area to determine how to resize the component.
                   new Insets(0,0,0,0), //	insets - Specifies the component's external padding, the minimum amount of blank space to be left on all sides of the component's area
                   0,		  //	ipadx - Specifies the component's internal padding within the layout, how much to add to the minimum size of the component.
                   0		  //	ipady - Specifies the component's internal padding within the layout, how much to add to the minimum size of the component.
                 )
                );
      }

      public boolean doDataExchange(boolean save) throws MdException
      {
         if (save == false)
         {
            ArrayList tabledata = new ArrayList();
             // The rows are rebuilt from the current table selection each time the tab is loaded.
             for(int i =0 ; i < wizard.selectedTables.length; i++)
                tabledata.add(wizard.selectedTables[i]);
             tableModel.setupModel(tabledata);
            return true;
         }
         else
         {
			 //Set master object into wizard
			 this.wizard.setMasterObject(this.wizard.keysTable);
             if(hasAutomatic)
             {
                 //set stuff up
                 UniqueKey sourceUKey = null;
                 for(int i =0; i < selectTable.getRowCount(); i++)
                 {
                  //grab selected Ukey
                  sourceUKey = (UniqueKey)tableModel.getValueAt(i, MethodTableModel.UK_COLUMN);
                  String method = (String)tableModel.getValueAt(i, MethodTableModel.METHOD_COLUMN);
                     //retrieve matches between this table and the Key Table
                  Vector ukMatches = (Vector)tableModel.getValueAt(i,MethodTableModel.UK_COL_MATCHES_COLUMN);
                  Vector tblMatches = (Vector)tableModel.getValueAt(i,MethodTableModel.TBL_COL_MATCHES_COLUMN);
                  //If either, automatically find the foreign key and build  associactions.
                  if(method.equalsIgnoreCase(this.wizard.bundle.getString("NewForeignKeysWizard.MethodType1.txt")) || method.equalsIgnoreCase(this.wizard.bundle.getString("NewForeignKeysWizard.MethodType2.txt")))
                  {
                     //create the Foreign key for the wizard
                     if(method.equalsIgnoreCase(this.wizard.bundle.getString("NewForeignKeysWizard.MethodType2.txt")))
                     {
                        // These vectors are the same objects stored in the table row, so clearing
                        // them also empties the row's hidden match columns. The key is then
                        // created with empty lists, which skips its column linking, and the loop
                        // below builds the columns instead.
                        ukMatches.clear();
                        tblMatches.clear();
                        ForeignKey fKey = this.wizard.createForeignKeyObjects(sourceUKey,ukMatches,tblMatches);
                     
                        Column sColumn = null;
                        Column tColumn = null;
                        KeyAssociation ka = null;
                        
                       //obtain requested unique key column information
                        AssociationList keyedColumns = sourceUKey.getKeyedColumns();
                        // For each unique key column, a new column is added to this table, copying
                        // name, description, SAS name, type, length, informat and format. It is
                        // keyed by the new foreign key and paired with the source column through a
                        // KeyAssociation.
                        for (int j = 0; j < keyedColumns.size(); j++)
                        {
                          sColumn = (Column)keyedColumns.get(j);
                          tColumn = (Column)MdObjectFactory.createComplexMetadataObject(this.wizard.objectStore,null,
																						sColumn.getName(),
                																		"Column",
																						this.wizard.reposID);
                          tColumn.setDesc(sColumn.getDesc());

                          tColumn.setSASColumnName(sColumn.getSASColumnName());
                          tColumn.setSASColumnType(sColumn.getSASColumnType());
                          tColumn.setSASColumnLength(sColumn.getSASColumnLength());
                          tColumn.setSASInformat(sColumn.getSASInformat());
                          tColumn.setSASFormat(sColumn.getSASFormat());

                          this.wizard.keysTable.getColumns().addElement(tColumn);
                          fKey.getKeyedColumns().addElement(tColumn);
                          ka = (KeyAssociation)MdObjectFactory.createComplexMetadataObject(this.wizard.objectStore,null,
                                                                                           sColumn.getSASColumnName() + "." +
                                                                                           tColumn.getSASColumnName(),
                                                                                           "KeyAssociation",
                                                                                           this.wizard.reposID);
                          ka.setForeignKeyColumn(tColumn);
                          ka.setUniqueKeyColumn(sColumn);    
                          ka.setOwningForeignKey(fKey);
                        }
                     }
                     else
                     {
                        this.wizard.createForeignKeyObjects(sourceUKey,ukMatches,tblMatches);
                     }
                  }
                 }
             }
             return true;
         }
      }

      public boolean validateData ( )
      {
         //count the rows set to MethodType4; at least one row has to create a key
         String methodType = null;
         int rowCount = this.selectTable.getRowCount();
         int rowCountValue = 0;
         for (int i = 0; i < rowCount; i++)
         {
            methodType = (String)tableModel.getValueAt(i, MethodTableModel.METHOD_COLUMN);
            // MethodType4 rows create no key.
            if (methodType.equalsIgnoreCase(this.wizard.bundle.getString("NewForeignKeysWizard.MethodType4.txt")))
            {
                rowCountValue++;
            }
         }

         // This rejects a table where every row is MethodType4, which creates no key. It also
         // rejects an empty table, since 0 equals 0.
         if (rowCount == rowCountValue)
         {
            MessageUtil.displayMessage(wizard.bundle.getString("NewForeignKeysWizard.ErrorNoCreateForeignKey.txt"),
										JOptionPane.ERROR_MESSAGE);
            return false;
         }

         //set up the data to loop through the remaining options
         this.hasAutomatic = false;
         Vector tMatches = null;
         boolean hasManual = false;
         List manualTables = new Vector();
         //loop through the tables
         for (int i = 0; i < rowCount; i++)
         {
            methodType = (String)tableModel.getValueAt(i, MethodTableModel.METHOD_COLUMN);
            tMatches = (Vector)tableModel.getValueAt(i, MethodTableModel.TBL_COL_MATCHES_COLUMN);
            if (methodType.equalsIgnoreCase(this.wizard.bundle.getString("NewForeignKeysWizard.MethodType1.txt")))
            {
               this.hasAutomatic = true;
               // A MethodType1 row needs at least one column match to pair.
               if (tMatches.size() < 1)
               {
                  MessageUtil.displayMessage(this.wizard.bundle.messageString("NewForeignKeysWizard.ErrorNoColumnMatches.fmt",
																			  selectTable.getValueAt(i, MethodTableModel.TABLE_COLUMN)),
											 JOptionPane.ERROR_MESSAGE);
                  return false;
               }
            }
            else if (methodType == this.wizard.bundle.getString("NewForeignKeysWizard.MethodType2.txt"))
            {
               this.hasAutomatic = true;
            }
            else if (methodType == this.wizard.bundle.getString("NewForeignKeysWizard.MethodType3.txt"))
            {
               hasManual = true;
               manualTables.add(new Integer(i));
            }
         }
         //drop the transitions of column link tabs added on a previous pass
         Vector myVec=(Vector)this.wizard.getWizardData("TRANSITIONTABS");
		 if (myVec != null)
         {
            int size=myVec.size();
            for(int i=0; i < size; i++) {
               String tabName=(String)myVec.get(i);
               this.wizard.model.removeTransition(tabName, "NEXT");
            }				
            this.wizard.model.removeTransition("MethodSelectionTab", "NEXT");
            this.wizard.model.addTransition("MethodSelectionTab", "NEXT", "FinishTab");
         }
         if (hasManual)
         {
			addTransitionsToModel(manualTables);
         }
         return true;
      }


	/**
	 * Chains one column link tab per manual row between the method tab and the finish tab. For
	 * example, with dynamicNumber 0 and three rows the route is TableSelectionTab0 to
	 * TableSelectionTab1 to TableSelectionTab2 to FinishTab, and dynamicNumber ends at 3, so the
	 * next pass starts at TableSelectionTab3.
	 */
	public void addTransitionsToModel(List newTables)
	{
		String name = "TableSelectionTab";
		Vector vecDataNames=new Vector();
		this.wizard.model.removeTransition("MethodSelectionTab", "NEXT");
		// The method tab's old NEXT transition is removed first, because it gets a new target.
		// This is only called when at least one manual row exists, so the first tab named here is
		// always added below.
		this.wizard.model.addTransition("MethodSelectionTab", "NEXT", name + dynamicNumber);
		int modSize=newTables.size();
		for(int i=0; i < modSize; i++)
		{
			int row = (Integer)newTables.get(i);

			UniqueKey uKey = (UniqueKey)tableModel.getValueAt(row, MethodTableModel.UK_COLUMN);
			Vector matches = (Vector)tableModel.getValueAt(row, MethodTableModel.UK_COL_MATCHES_COLUMN);
			Vector tMatches = (Vector)tableModel.getValueAt(row, MethodTableModel.TBL_COL_MATCHES_COLUMN);
			String localName = name + dynamicNumber;
			vecDataNames.add(localName);
			ImageIcon image = this.wizard.bundle.getImageIcon("NewForeignKeysWizard.ColumnLinkTab.image");
			this.wizard.addTab(this.wizard.bundle.getString("NewForeignKeysWizard.ColumnsLink.Title.txt"),localName,
							   new cColumnsLinkTab(this.wizard,uKey,matches,tMatches),"gen_column_information.gif",
							   image,false);
			if (i == modSize - 1)
			{
				this.wizard.model.addTransition(localName, "NEXT", "FinishTab");
			}
			else
			{
				dynamicNumber++;
				this.wizard.model.addTransition(localName, "NEXT", name + dynamicNumber);
			}
		}
		dynamicNumber++;
		
		// The names are recorded so the next validation pass can remove their transitions.
		this.wizard.addWizardData("TRANSITIONTABS",vecDataNames);
	}

      public void saveSettingsAndCleanUp ( )
      {
      }

      /**
       * The summary first lists rows using MethodType1 or MethodType2. It then lists every new
       * ForeignKey in the object store, including keys made by column link tabs.
       */
      public String createFinishString ( )
      {
         String buffer = (wizard.bundle.messageString("NewForeignKeysWizard.Finish.fmt",
                                                      this.wizard.keysTable.getName())) + "\n\n";

         String method = null;
         UniqueKey uKey = null;
         DataTable sTable = null;
         Vector tMatches = null;
         for (int i = 0; i < this.selectTable.getRowCount(); i++)
         {
            method = (String)tableModel.getValueAt(i, MethodTableModel.METHOD_COLUMN);
            sTable = (DataTable)tableModel.getValueAt(i, MethodTableModel.TABLE_COLUMN);
            uKey = (UniqueKey)tableModel.getValueAt(i, MethodTableModel.UK_COLUMN);
            tMatches = (Vector)tableModel.getValueAt(i, MethodTableModel.TBL_COL_MATCHES_COLUMN);
            if (method.equalsIgnoreCase(this.wizard.bundle.getString("NewForeignKeysWizard.MethodType1.txt")))
            {
               buffer += this.wizard.bundle.getString("Common.DefaultForeignKey.txt") + ": "
                      + sTable.getName() + "." + this.wizard.keysTable.getName() + "\n";
               buffer += this.wizard.bundle.getString("NewForeignKeysWizard.Column.txt") + "\n";
               for (int j = 0; j < tMatches.size(); j++)
               {
                  buffer += "     " + ((Column)tMatches.get(j)).getName() + "\n";
               }
               buffer += this.wizard.bundle.messageString("NewForeignKeysWizard.PrimaryKey.fmt",
                                                          uKey.getName(),
                                                          sTable.getName()) + "\n\n";
            }
            if (method.equalsIgnoreCase(this.wizard.bundle.getString("NewForeignKeysWizard.MethodType2.txt")))
            {
               buffer += this.wizard.bundle.getString("Common.DefaultForeignKey.txt") + ": "
                      + sTable.getName() + "." + this.wizard.keysTable.getName() + "\n";
               buffer += this.wizard.bundle.getString("NewForeignKeysWizard.Column.txt") + "\n";
               List uKeyMatches = new ArrayList();
               try
               {
                  uKeyMatches = uKey.getKeyedColumns();
               }
               catch (MdException e)
               {
                  MessageUtil.displayMetadataExceptionMessage(e,"Reading");
               }
               for (int j = 0; j < uKeyMatches.size(); j++)
               {
                  buffer += "     " + ((Column)uKeyMatches.get(j)).getName() + "\n";
               }
               buffer += this.wizard.bundle.messageString("NewForeignKeysWizard.PrimaryKey.fmt",
                                                          uKey.getName(), sTable.getName()) + "\n\n";
            }
         }
	
		try
		{
		//Grab the newly created foreign keys and display summary
			List newTables = this.wizard.objectStore.getNewObjects();
			for(int i = 0; i < newTables.size(); i++)
			{
				Object obj = newTables.get(i);
				if(obj instanceof ForeignKey)
				{
					ForeignKey tableObj = (ForeignKey)obj;
					//Add Summary of changes to Buffer
					buffer = buffer  + this.wizard.bundle.getString("Common.DefaultForeignKey.txt") + ": "
						   + tableObj.getName() + "\n";

					buffer = buffer + this.wizard.bundle.getString("NewForeignKeysWizard.Column.txt") + "\n"; 
					AssociationList kCols = tableObj.getKeyedColumns();
					for(int kC = 0; kC < kCols.size(); kC++)
						buffer = buffer + "     " + ((Column)kCols.get(kC)).getName() + "\n";

					UniqueKey uniqueKey = tableObj.getPartnerUniqueKey();
					// The partner unique key supplies both the key name and the name of the table
					// it belongs to.
					buffer = buffer + this.wizard.bundle.messageString("NewForeignKeysWizard.PrimaryKey.fmt",
																	   uniqueKey.getName(),
																	   uniqueKey.getTable().getName()) + "\n\n";
				}
			}
		}
		catch(MdException e)
		{
			 MessageUtil.displayMetadataExceptionMessage(e,"Reading");
		  }
         return buffer;
      }

   }

  /*
   * Class for creating and storing the Table Model information
   */

   protected static class MethodTableModel extends WATableModel
   {
	protected String[] methodChoices;
	protected Vector ukColumnMatches, tblColumnMatches;
	private final NewForeignKeysWizard wizard;
	/**
	 * These indices follow the order in which setupModel adds values to each row: table, unique
	 * key, method, unique key matches, table matches. The last two are hidden in the view.
	 */
	public static final int TABLE_COLUMN = 0;
	public static final int UK_COLUMN = 1;
	public static final int METHOD_COLUMN = 2;
	public static final int UK_COL_MATCHES_COLUMN = 3;
	public static final int TBL_COL_MATCHES_COLUMN = 4;
	public static final int TOTAL_COLUMNS = 5;

	protected MethodTableModel(NewForeignKeysWizard parent)
	{
            wizard = parent;
            methodChoices = null;

            columnNames.add(wizard.bundle.getString("NewForeignKeysWizard.TableColumn.Title.txt"));
            columnNames.add(wizard.bundle.getString("Common.DefaultUniqueKey.txt"));
            columnNames.add(wizard.bundle.getString("NewForeignKeysWizard.MethodColumn.Title.txt"));	
            // Blank titles for the two hidden match columns.
            columnNames.add("");
            columnNames.add("");
		
            methodChoices = new String[4];
            methodChoices[0] = wizard.bundle.getString("NewForeignKeysWizard.MethodType1.txt");
            methodChoices[1] = wizard.bundle.getString("NewForeignKeysWizard.MethodType2.txt");
            methodChoices[2] = wizard.bundle.getString("NewForeignKeysWizard.MethodType3.txt");
            methodChoices[3] = wizard.bundle.getString("NewForeignKeysWizard.MethodType4.txt");

	}

	protected void setupModel(ArrayList tables)
	{
            //clear rows from a previous load
            if (data.size() > 0)
            {
                int size=data.size();
                data.clear();
                fireTableRowsDeleted(0,size-1);
            }
		
            //Loop through all selected data
            for (int i = 0; i < tables.size(); i++)
            {
                //determine what all is set up
                DataTable table = (DataTable)tables.get(i);
                int locateFK = 0;
                //determine the type of associations for the table
                try 
                {
                    AssociationList uniqueKeys = table.getUniqueKeys();
                    for (int j = 0; j < uniqueKeys.size(); j++)
                    {
                        ArrayList rowData = new ArrayList();

                        //get matches vectors
                        this.ukColumnMatches = new Vector();
                        this.tblColumnMatches = new Vector();

                        //reset locateFK
                        locateFK = 0;
                        rowData.add(table);
                        UniqueKey ukey = (UniqueKey)uniqueKeys.get(j);
                        rowData.add(ukey);

                        AssociationList kcols = ukey.getKeyedColumns();

                        for (int skc = 0; skc < kcols.size(); skc++)
                        {
                            Column scolumn = (Column)kcols.get(skc);
                            String sColumnName = scolumn.getSASColumnName();
                            String sColumnType = scolumn.getSASColumnType();
                            int sColumnLength = scolumn.getSASColumnLength();
					 
                            //check for possible associations
                            AssociationList columns = wizard.keysTable.getColumns();
                            for (int k = 0; k < columns.size(); k++)
                            {
                                Column mColumn = (Column)columns.get(k);
                                String mColumnName = mColumn.getSASColumnName();
                                String mColumnType = mColumn.getSASColumnType();
                                int mColumnLength = mColumn.getSASColumnLength();

                                // A table column matches a unique key column when SAS names and
                                // types are equal, ignoring case. For type "C" the unique key
                                // column may be as long as or longer than the table column, for
                                // example 20 against 10. Any other type needs equal lengths, for
                                // example 8 and 8.
                                if (mColumnName.equalsIgnoreCase(sColumnName) )
                                {
                                    if(mColumnType.equalsIgnoreCase(sColumnType))
                                    {
                                        if (sColumnType.equalsIgnoreCase("C"))
                                        {
                                            if (sColumnLength >= mColumnLength)
                                            {
                                                // Both vectors grow together, so index i in one
                                                // always pairs with index i in the other.
                                                this.tblColumnMatches.addElement(mColumn);
                                            this.ukColumnMatches.addElement(scolumn);
                                            locateFK = 1;
                                            }
                                        }
                                        else
                                        {
                                            if (sColumnLength == mColumnLength)
                                            {
                                                this.tblColumnMatches.addElement(mColumn);
                                                this.ukColumnMatches.addElement(scolumn);
                                            locateFK = 1;
                                            }
                                        }
                                    } // mColumnType...
                                } // mColumnName...
                            }
                        }
                        //determine based on flag if data should be marked automatic or manual
                        if (locateFK != 0)
                        {
                            rowData.add(this.methodChoices[0]);
                        }
                        else
                        {
                            rowData.add(this.methodChoices[1]);
                        }

                        //add matches vectors to row (this is hidden in the gui table)
                        rowData.add(this.ukColumnMatches);
                        rowData.add(this.tblColumnMatches);

                        //add row to data
                        this.data.add(rowData);
                    }
                }
                catch (MdException e)
                {
                    MessageUtil.displayMetadataExceptionMessage(e,"Reading");
                }

            }
            this.fireTableDataChanged( );
	}

	public int getColumnCount ( ) 
	{
		return MethodTableModel.TOTAL_COLUMNS;
	}

	/**
	 * Only the method column offers choices: the four method strings. Every other column gets an
	 * empty array.
	 */
	public String[] getColumnChoices(int column) 
	{
		String[] columnChoices;
		if (column == MethodTableModel.METHOD_COLUMN)
		{
			columnChoices = methodChoices;
		}
		else
		{
			columnChoices = new String[0];
		}
		return columnChoices;
	}

}

}
