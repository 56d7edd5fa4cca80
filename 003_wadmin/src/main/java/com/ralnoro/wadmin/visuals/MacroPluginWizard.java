package com.ralnoro.wadmin.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.Entity;
import com.ralnoro.entities.GUID;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreUtil;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Util;
import com.ralnoro.metadata.entities.MdOMAEntityUtility;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;

public class MacroPluginWizard extends WAWizardDialog
{
	 /**
	  * The resource bundle is loaded for this class when the class initialises.
	  */
	 private static WAdminResource bundle = new WAdminResource(MacroPluginWizard.class);
	 /** true when the wizard was opened with an existing prototype */
	 boolean m_fExisting = false;
	 
	 /** cancel tracking */
	 boolean m_cancelPressed = false;
	 
	 /** unique key for prototype metadata to put it in wizard data */
	 public final static String PROTOTYPE_KEY = "PROTOTYPE";
	 
	 /** unique key for object store metadata to put it in wizard data */
	 public final static String OBJECT_STORE_WIZARD_KEY = "OBJECTSTORE";
	 
	/**
	 * Cancel override to get cancel pressed
	 * allows parent window to tell us if we cancelled
	 */
	protected boolean onCancel()
	{
		// Set before the superclass handles cancel, so getCancelStatus reports it afterwards.
		m_cancelPressed = true;
		return super.onCancel();
	}
	
	/**
	 * returns cancel status
	 * @return true if the wizard was cancelled
	 */
	public boolean getCancelStatus()
	{
		return m_cancelPressed;
	}
	
	/**
	 * Constructor for creating a new macro plugin wizard
	 * @param parent Frame that is hosting this dialog.
	 */
	 public MacroPluginWizard(Frame parent)
	 {
		 this(parent,null);
	 }
	 
	 /**
	  * Constructor for creating a macro plugin wizard
	  * @param parent Frame that is hosting this dialog.
	  * @param passedPrototype Existing prototype, or null to create a new one.
	  */
	 public MacroPluginWizard(Frame parent, Prototype passedPrototype)
	 {
		 //load the title and pass it to the superclass
		 super(parent, bundle.getString("MacroPluginWizard.title.txt"), true);
		 // add data to the wizard
		 if (passedPrototype != null)
		 {
		 	// Marks an existing prototype. The general tab still replaces PROTOTYPE_KEY on its
		 	// first view exchange.
		 	this.addWizardData(PROTOTYPE_KEY, passedPrototype);
		 	m_fExisting = true;
		 }
		 
		 // The finish data starts as an empty string, not absent.
		 this.addWizardData("FINISHINFO", "");
		 ImageIcon image1 = bundle.getImageIcon("SourceDesigner.FirstTab.image");
		 
		 //create the general tab (name, desc, location)
		 addTab(bundle.getString("MacroPluginWizard.General.Title"),"MacroPluginWizardtab1",new cGeneralTab(this),"warehouse_w1.gif",image1,false);
		 //create the editor tab
		 cEditorTab editortab = new cEditorTab(this);
		 addTab(bundle.getString("MacroPluginWizard.Editor.Title"),"MacroPluginWizardtab2", editortab,"warehouse_w1.gif",image1,false);
		 // Registered so the editor tab is cleaned up when the wizard is cancelled.
		 this.addTabToCleanupOnCancel(editortab);
		 //add options tab
		 addTab(bundle.getString("MacroPluginWizard.Options.Title"),"MacroPluginWizardtab3", new cOptionsTab(this),"warehouse_w1.gif",image1,false);
		 //transform options stuff
		 addTab(bundle.getString("MacroOptionsTransformPropertiesTab.title"),"MacroPluginWizardtab4", new cTransformOptionsTab(this),"warehouse_w1.gif",image1,false);
		 //create the finish tab (must be last)
		 ImageIcon image2 = bundle.getImageIcon("SourceDesigner.FinishTab.image");
		 // The final true flags this as the finish tab, which must be added last.
		 addTab( bundle.getString("FinishTab.Title.txt"),"MacroPluginWizardtab5", new cFinishTab(this),"warehouse_w1.gif",image2, true);
	 }
	
	protected static class cFinishTab extends WizardFinishTab
	{
		// reference us back to the dialog
		WAWizardDialog m_parent = null;

		/**
		 * Constructor for the finish tab.
		 * @param wizard Owning wizard.
		 */
		public cFinishTab(MacroPluginWizard wizard)
		{
			super(bundle.getString("SourceDesigner.finishtabtitle.txt"));
			m_parent = wizard;
		}

		public void populateStore() throws MdException
		{

		}

		public void moveDataToView() throws MdException
		{

		}

		public void moveDataToStore() throws MdException
		{

		}

		public boolean doDataExchange(boolean isStore) throws MdException
		{
			// The local hooks are empty, so only the superclass exchange has any effect.
			super.doDataExchange(isStore);
			if (isStore)
			{
				moveDataToStore();
			}
			else
			{
				populateStore();
				moveDataToView();
			}
			return true;
		}
	}
	
	protected static class cTransformOptionsTab extends WsDescriptionWizardTab
	{
		// reference us back to the dialog
		private WAWizardDialog m_parent = null;
		MacroOptionsTransformPropertiesPanel m_pnlTransformProperties;
		Prototype m_prototype = null;
		// owning wizard
		private final MacroPluginWizard m_wizard;
		
		/**
		 * Constructor for transform options tab.
		 * @param wizard Owning wizard.
		 */
		public cTransformOptionsTab(MacroPluginWizard wizard)
		{
			super(bundle.getString("cTransformOptionsTab.Top.txt"));
			m_wizard = wizard;
			m_parent= null;
			setHelpProduct("wdb");
			setHelpTopic("trans_gen_transform_properties");
			initialize();
		}
		
		/**
	     * Init trans DQ props
		 */
		public void initialize()
		{
			m_parent = m_wizard;
			m_pnlTransformProperties = new MacroOptionsTransformPropertiesPanel(m_parent);
			setLayout(new BorderLayout());
			add(m_pnlTransformProperties);
		}
		
		/**
		 * Does data exchange between the dialog and internal structure.
		 * @param isStore If true exchange from dialog to internal.
		 * @return  True if exchange succeeds, else false.
		 * @exception MdException If passing data to the server fails.
		 */
		public boolean doDataExchange(boolean isStore) throws MdException
		{
			if (isStore)
			{
				moveDataToStore();
			}
			else
			{
				populateStore();
				moveDataToView();
			}
			return true;
		}
	
		public void populateStore() throws MdException
		{
			// "PROTOTYPE" equals PROTOTYPE_KEY, as set by the general tab.
			m_pnlTransformProperties.setMetadataObject((Prototype) m_parent.getWizardData("PROTOTYPE"));
			m_pnlTransformProperties.populateStore();
		}
	
		public void moveDataToView() throws MdException
		{
			m_pnlTransformProperties.moveDataToView();
		}
	
		public void moveDataToStore() throws MdException
		{
			m_pnlTransformProperties.moveDataToStore();
			// Must be stored before the attribute array below reads TEMPLATES.
			m_parent.addWizardData("TEMPLATES", m_pnlTransformProperties.getAttributeDescriptor());
			m_prototype = 		(Prototype) m_parent.getWizardData("PROTOTYPE");
			TextStore textstore = (TextStore) m_parent.getWizardData("MPTEXTSTORE");
			StringBuffer storedTextSB = new StringBuffer(((StringBuffer) m_parent.getWizardData("MPSTOREDTEXT")).toString());
			Property property = (Property) m_parent.getWizardData("MPTTPROPERTY");
			
			//set stored text
			property.setStoredConfiguration(textstore);		
			String Name = MetadataUtil.cleanStringForXML(m_prototype.getName());
			String Desc = MetadataUtil.cleanStringForXML(m_prototype.getDesc());
			
			// Completes the "<TransformationStep " tag started in cGeneralTab. This needs
			// MPSTOREDTEXT, MPTEXTSTORE and MPTTPROPERTY from the general tab's store exchange.
			// Name and Desc are cleaned because they go inside quoted XML attributes.
			storedTextSB.append(" Name=\""+Name+"\" Desc=\""+Desc+"\" IsActive=\""+"1"+"\" TransformRole=\""+"Entity2"+"\" >");
		    //<PropertySets>
			storedTextSB.append(MacroPluginUtilities.populateAssociationProperties(m_prototype,m_pnlTransformProperties.getTemplatesPanel()));

		    //SYSLAST property
			String syslast = "Yes";
			// Fixed OPTIONS set with a single SYSLAST string property defaulting to "Yes". SQLType
			// 12 is java.sql.Types.VARCHAR.
			storedTextSB.append("<PropertySets><PropertySet Name=\"OPTIONS\" SetRole=\"OPTIONS\">");
			storedTextSB.append("<Properties>");
			storedTextSB.append("<Property Name=\"syslast\" PropertyName=\"SYSLAST\" DefaultValue=\""+syslast+"\">");
			storedTextSB.append("<OwningType><PropertyType Name=\"String\" SQLType=\"12\"/></OwningType></Property>");
			storedTextSB.append("</Properties></PropertySet>");
			storedTextSB.append("</PropertySets>");
			//</PropertySets

			storedTextSB.append("<Transformations><ClassifierMap Name=\""+Name+"\" TransformRole=\""+"norole"+"\" IsActive=\""+"1"+"\">");

			//we need to reset our sidecar store to flush out everything from the work object stuff
			MdObjectStore workStore = (MdObjectStore) m_parent.getWizardData("MPOPTIONSSTORE");
			// The options tab created this store as a child of OBJECTSTORE. Its edits must reach
			// the parent before the entity and prototype are read below. It is disposed at the end
			// of this method.
			workStore.flushUpdatesToParentStore();

			String setGUID = GUID.newGUID();
			Property entitypropertycontainer = (Property) m_parent.getWizardData("EntityContainer");
			Entity entity = (Entity) m_parent.getWizardData("Entity");
			PropertySet pset = (PropertySet) m_parent.getWizardData("EntitySet");
			// The same generated GUID appears three times: in this set's Desc, in the EntitySet
			// Desc of the XML, and as the Class property default. All three must stay equal.
			pset.setDesc(setGUID);

			//write in the real attributes
			List attrDescriptorList = (List)m_parent.getWizardData("MPOPTIONS");
			// One slot longer than the options list. The last slot holds the TEMPLATES descriptor
			// stored just above. With an empty list the array holds only that descriptor.
			// MPOPTIONS must already have been stored by the options tab.
			AttributeDescriptor[] AttrsToAdd = new AttributeDescriptor[attrDescriptorList.size()+1];
			int ii = 0;
			for (; ii< attrDescriptorList.size(); ii++)
			{
				AttrsToAdd[ii] = (AttributeDescriptor) attrDescriptorList.get(ii);
			}
			// TEMPLATES was stored at the start of this method, so it is present here.
			AttrsToAdd[AttrsToAdd.length-1] = (AttributeDescriptor) m_parent.getWizardData("TEMPLATES");

			entity.getAttributeGroup().addAttributeDescriptors(AttrsToAdd);
			//populate the OMR property from the entity
			MdOMAEntityUtility.populateOMRPropertyFromEntity( entitypropertycontainer,entity);
			
			//write out the targets
			storedTextSB.append("<ClassifierTargets>");
			//get the table names from the main properties tab, but get the minimum from the options tab
			int nOutputRows = m_pnlTransformProperties.getMinOutputs();
			List listOfMacroNames = m_pnlTransformProperties.getListOfMacroNames(false);
			
			// One WorkTable per required output. A macro name is used where the list has one, and
			// otherwise _OUTPUT plus the index. Example: 3 outputs and one name give that name,
			// _OUTPUT1, _OUTPUT2. With 0 outputs the targets element is empty.
			for (int iii=0; iii < nOutputRows; iii++)
			{
				String tableName = null;
				if((listOfMacroNames != null) && (listOfMacroNames.size() >= (iii+1)))
					tableName = (String) listOfMacroNames.get(iii);
				else
					tableName = "_OUTPUT"+Integer.toString(iii);
				// Every WorkTable carries the transform's Name. The table name goes in Desc.
				storedTextSB.append("<WorkTable Name="+"\""+Name+"\" Desc="+"\""+tableName+"\"/>");
			}
			storedTextSB.append("</ClassifierTargets>");
			//ClassifierTargets

			storedTextSB.append("<UsingPrototype>");

			storedTextSB.append("<Prototype Name=\"ClassifierPrototype\" MetadataType=\"ClassifierMap\">");
			//  add the property set
			storedTextSB.append("<PropertySets>");
			// The Desc here must match setGUID set on the entity set above.
			storedTextSB.append("<PropertySet Name=\"EntitySet\" Desc=\""+setGUID+"\"  /></PropertySets>");
			//  add the properties
			storedTextSB.append("<Properties>");
			//source code
			storedTextSB.append("<Property Name=\"ClassifierMap Template\" isRequired=\"1\" PropertyName=\"GetXML\" PropertyRole=\"GetXML\">");
			// SQLType 2005 is java.sql.Types.CLOB, matching the Clob property type made in
			// cGeneralTab.onNext.
			storedTextSB.append("<OwningType><PropertyType Name=\"String\" SQLType=\"2005\"/></OwningType>");
			storedTextSB.append("<StoredConfiguration>");

			//add stored text
			storedTextSB.append(m_parent.getWizardData("MPSOURCECODE")+"</StoredConfiguration></Property></Properties></Prototype></UsingPrototype></ClassifierMap></Transformations>");

			//close off DQ transform properties
			storedTextSB.append("<Properties>");
			
			//Class
			storedTextSB.append("<Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\""+setGUID+"\" PropertyRole=\"ESMACRO\"><OwningType><PropertyType Name=\"String\" SQLType=\"12\"/></OwningType></Property>");
			//version
			storedTextSB.append("<Property Name=\"VERSION\" PropertyName=\"TRANSFORMVERSION\" PropertyRole=\"VERSION\" DefaultValue=\"\"><OwningType><PropertyType Name=\"String\" SQLType=\"12\"/></OwningType></Property>");
			// Closes the TransformationStep element opened in cGeneralTab.
			storedTextSB.append("</Properties></TransformationStep>");
		     

		     //debug: can see the stored text
			Util.printOutputln("****TRANSFORM****: "+ storedTextSB.toString());
		     //over write stored text
			textstore.setStoredText(storedTextSB.toString());
		
			//////////////////debug prototype->store
			MdObjectStore store = (MdObjectStore) m_prototype.getObjectStore();
			String addMetadataXML = store.createXMLforStore();
			//debug
			Util.printOutputln("***STORE***" + addMetadataXML);
			Util.printOutputln(MetadataUtil.formatXML(addMetadataXML));
			// Wraps the store XML in an AddMetadata request. The repository id and flags are
			// literal text, passed as they are.
			addMetadataXML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><AddMetadata><Metadata>"+addMetadataXML+"</Metadata><Reposid>_ReposID_</Reposid><ns>SAS</ns><flags>268435456</flags><options/></AddMetadata>";
			m_parent.addWizardData("MPOUTPUTXML", addMetadataXML);
			//check if want to write to file
			if (m_pnlTransformProperties.isSaveToLocalFile())
			{

				//can't touch the metadata, have to copy it!!
				MdObjectStore newStore =  MdObjectFactory.createObjectStore();
				// Every object is copied into a fresh store so that the renumbering below leaves
				// the prototype's own store untouched.
				for (java.util.Iterator keyItr = store.getDetailObjectMap().keySet().iterator(); keyItr.hasNext();)
				{
					String objId = (String)keyItr.next();
					MdStoreUtil.copyMetaObject(store,
							newStore,
							objId);
				}
				updateStoreIDS(newStore);
				
				MdObjectStore printStore = newStore;
				String addMetadataSF = printStore.createXMLforStore();
				//debug
				Util.printOutputln("***STORE2***"+addMetadataSF);
				Util.printOutputln(MetadataUtil.formatXML(addMetadataSF));
				addMetadataSF = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><AddMetadata><Metadata>"+addMetadataSF+"</Metadata><Reposid>_ReposID_</Reposid><ns>SAS</ns><flags>268435456</flags><options/></AddMetadata>";

				TransformManager.exportSourcetoFile(m_pnlTransformProperties.getLocalFilename(),addMetadataSF);
			}
			
			// Ends the work store's life and publishes a fresh one for a later pass.
			workStore.dispose();
			m_parent.addWizardData("MPOPTIONSSTORE", MdObjectFactory.createObjectStore((MdObjectStore) m_parent.getWizardData("OBJECTSTORE")));
		}
		//convert plugin into something that would map to the prim
	
		protected void updateStoreIDS(MdObjectStore store)
		{
			// Keys are gathered first so the map is not rekeyed while its key set is being
			// iterated.
			List list = new ArrayList();
			for (java.util.Iterator keyItr = store.getDetailObjectMap().keySet().iterator(); keyItr.hasNext();)
			{
				String objId = (String)keyItr.next();
				list.add(objId);
			}
			for(int i=0;i < list.size();i++)
			{
				String oldid = (String)list.get(i);
				// Keys are renumbered from 1 in map iteration order, so the first key becomes
				// "$1", the second "$2".
				String newid = "$"+(i+1);
				store.changeHashKey(oldid,newid);
			}
		}
	
		public String createFinishString()
		{
			return m_pnlTransformProperties.createFinishString();
		}
	
		public boolean validateData()
		{
			return m_pnlTransformProperties.validateData();
		}
		public void onNext()
		{
			// The wait cursor covers the tab change. Setting null makes the dialog inherit its
			// parent's cursor again.
			m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			super.onNext();
			m_parent.setCursor(null);
		}
	
		public void onBack()
		{
			m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			super.onBack();
			m_parent.setCursor(null);
		}
	}

	//**********************************************************************
	// ************************* Options Tab ************************
	//**********************************************************************
	protected static class cOptionsTab extends WsDescriptionWizardTab
	{
		// reference us back to the dialog
		private WAWizardDialog m_parent = null;
		//model
		MacroOptionsModel m_model = null;
		MacroOptionsPanel m_panel = null;
		MdObjectStore m_store = null;
		boolean fFirstTime = true;
		// owning wizard
		private final MacroPluginWizard m_wizard;
	
		/**
		 * Constructor for the options tab.
		 * @param wizard Owning wizard.
		 */
		public cOptionsTab(MacroPluginWizard wizard)
		{
			super(bundle.getString("cOptionsTab.Top.txt"));
			m_wizard = wizard;
			m_parent = null;
			setHelpProduct("wdb");
			setHelpTopic("trans_gen_sascode_options");
			_initialize();
		}
	
		/**
		 * Does data exchange between the dialog and internal structure.
		 * @param bDirection If true exchange from dialog to internal.
		 * @return  True if exchange succeeds, else false.
		 * @exception MdException If passing data to the server fails.
		 */
		public boolean doDataExchange(boolean bDirection) throws MdException
		{
			if (!bDirection)
			{
				
				// The first child store is created here and chained to OBJECTSTORE. It is published
				// as MPOPTIONSSTORE, which the transform options tab flushes, disposes and replaces.
				if(fFirstTime)
				{
					//chain off parent
					m_store =  MdObjectFactory.createObjectStore( (MdObjectStore) m_parent.getWizardData("OBJECTSTORE"));
					m_parent.addWizardData("MPOPTIONSSTORE", m_store);
					fFirstTime = false;
				}
				m_store = (MdObjectStore) m_parent.getWizardData("MPOPTIONSSTORE");
					
				//populate store
				Prototype m_curPrototype = (Prototype) m_parent.getWizardData(PROTOTYPE_KEY);
				
				m_panel.setOwningStore(m_store);
				m_panel.setMetadataTable(m_curPrototype);
				m_panel.setPropertyTypeString((PropertyType) m_parent.getWizardData("MPSTRINGTYPE"));
				m_panel.moveDataToView();
			}
			else
			{
				// move data to store
				m_panel.moveDataToStore();
				// Read by the transform options tab as the list of real attributes to add to the
				// entity.
				m_parent.addWizardData("MPOPTIONS", m_panel.getAttributeDescriptorsList());
			}
			return true;
		}
	
		/**
		 * Also commits the panel's edits to the store so they are kept when the tab is left. This
		 * always lets the wizard proceed.
		 */
		public boolean validateData()
		{
			try
			{
				m_panel.validateData();
				m_panel.moveDataToStore();				
			}
			catch (MdException mde)
			{
				// this should never happen!
			}
			return true;
		}
		
		public void onNext()
		{
			m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			super.onNext();
			m_parent.setCursor(null);
		}

		public void onBack()
		{
			m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			super.onBack();
			// Commits edits after moving back, the same way validateData does on the way forward.
			try
			{
				m_panel.validateData();
				m_panel.moveDataToStore();				
			}
			catch (MdException mde)
			{
				// this should never happen!
			}
			
			m_parent.setCursor(null);
		}

		void _initialize()
		{
			//set dialog to inherited field
			m_parent = m_wizard;
			

			setLayout(new GridBagLayout());

			m_panel = new MacroOptionsPanel(m_parent);
			m_panel.setPreferredSize(new Dimension(200,100));
			
			add(m_panel, new GridBagConstraints(0, 0, 3, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
	                 GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		
		
		public String createFinishString()
		{
			
			String strFinish = "";
			ArrayList alist = m_panel.getAttributeDescriptorsList();
			// A null list gives an empty finish string. Otherwise each descriptor adds one line,
			// followed by a trailing blank line.
			if (alist == null)
				return strFinish;
			for (int idx = 0; idx<alist.size(); idx++)
			{
				String cur;
				AttributeDescriptor attrDesc = (AttributeDescriptor) alist.get(idx);
				// Each line shows the attribute's label in the default locale and its type name.
				cur = bundle.messageString("MacroPluginWizard.OPTIONS.FINISH.txt", attrDesc.getLabel(Locale.getDefault()),attrDesc.getType().getName());
				strFinish += cur;
				strFinish += "\n";
			}

			strFinish += "\n";
			return strFinish;
		}
	}

		//////////////////source tab////////////
	
	protected static class cEditorTab extends WsDescriptionWizardTab
	{
		// reference us back to the dialog
		private WAWizardDialog m_parent = null;
		//the code editor itself
		private CodeEditor m_editor;
		// owning wizard
		private final MacroPluginWizard m_wizard;

		/**
		 * Constructor
		 */
		public cEditorTab(MacroPluginWizard wizard)
		{
			super(bundle.getString("cEditorTab.Top.txt"));
			m_wizard = wizard;
			m_parent = null;
			setHelpProduct("wdb");
			setHelpTopic("trans_gen_sascode");
			_initialize();
		}
	
		/**
		 * Does data exchange between the dialog and internal structure.
		 * @param bDirection If true exchange from dialog to internal.
		 * @return  True if exchange succeeds, else false.
		 * @exception MdException If passing data to the server fails.
		 */
		public boolean doDataExchange(boolean bDirection) throws MdException
		{
			if (bDirection)
			{
				String sourceCode = m_editor.getText();
				// The source goes into a quoted StoredText attribute, so it is cleaned for XML.
				// The raw text is kept separately under SOURCE.
				String cleanedSourceCode = MetadataUtil.cleanStringForXML(sourceCode);
				Util.printLogln("Normalized: "+cleanedSourceCode);
				// Stored now and spliced into the transformation XML by the transform options tab.
				String storedtext = "<TextStore Name=\"SourceCode\" TextRole=\"SASCODE\" StoredText=\""+cleanedSourceCode+"\"/>";
				//add to parent for later before it makes the whole map
				m_parent.addWizardData("MPSOURCECODE", storedtext);
				m_parent.addWizardData("SOURCE", sourceCode);
			}
			return true;
		}
	
		public boolean validateData()
		{
			return true;
		}
		
		public void onNext()
		{
			m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			super.onNext();
			m_parent.setCursor(null);
		}
		
		public void onBack()
		{
			m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			super.onBack();
			m_parent.setCursor(null);
		}

		/**
		 * helper method for ctor
		 */
		void _initialize()
		{
			//set dialog to inherited field
			m_parent = m_wizard;
			//code editor
			Workspace ws = Workspace.getWorkspace();
			m_editor = new CodeEditor(ws, ws.getCodeEditorDefaults()); 

			//set panel size goal
			m_editor.setPreferredSize(new Dimension(200,100));

			setLayout( new BorderLayout());
			add(m_editor);
		}
		
		/**
		 * this is what pops up in the finish box
		 * @return a friendly string describing the selection
		 */
		public String createFinishString()
		{
			// Shows the raw editor text, not the XML-cleaned copy.
			return new StringBuffer().append('\n').append(bundle.messageString("MacroPluginWizard.SOURCECODE.FINISH.txt", m_editor.getText()) ).append("\n\n").toString();
		}
			
		/**
		 * cleans up the panel and goes away
		 */
		public void saveSettingsAndCleanUp()
		{
			if (m_editor != null)
			{
				m_editor.cleanup();
			}
			 // After cleanup the editor is dropped, so this tab can no longer read its text.
			 m_editor = null;
		}
	}

	//////////////////General Tab ///////////////
	
	/**
	 * General Tab for the wizard.
	 */
	protected static class cGeneralTab extends WsDescriptionWizardTab
	{
	
		/** Parent dialog to get and set data from. */
		private WAWizardDialog m_parent = null;
		/** Prototype of selected data. */
		private Prototype m_prototype = null;
		/** Panel holding name, description and location. */
		private MacroGeneralPanel m_generalPanel;
		/** boolean for checking first time though */
		private boolean m_fFirstTimeThru = true;
		/** Owning wizard. */
		private final MacroPluginWizard m_wizard;
	
		/**
		 * Constructor for the general wizard tab.
		 * @param wizard Owning wizard.
		 */
		public cGeneralTab(MacroPluginWizard wizard)
		{
			super(bundle.getString("cGeneralTab.Top.txt"));
			m_wizard = wizard;
			m_parent = null;
			setHelpProduct("wdb");
			setHelpTopic("trans_gen");
			_initialize();
		}
	
		/**
		 * Does data exchange between the dialog and internal structure.
		 * @param isStore If true exchange from dialog to internal.
		 * @return  True if exchange succeeds, else false.
		 * @exception MdException If passing data to the server fails.
		 */
		public boolean doDataExchange(boolean isStore) throws MdException
		{
			// set the data on the parent's behalf
			Prototype prototype = null;
			//ObjectStore
			MdObjectStore store = null;
			
			store = (MdObjectStore)m_parent.getWizardData("OBJECTSTORE");
			//prims and stuff chaing off this one ...
			CMetadata cds = Workspace.getWorkspace().getDefaultRepository();
			// Takes the eight characters at indexes 9 to 16 of the repository FQID. This throws
			// StringIndexOutOfBoundsException if the FQID is shorter than 17 characters.
			String reposID = cds.getFQID().substring(9, 17);
			
			//sink from UI
			if (!isStore)
			{
			    // Only the first view exchange creates a prototype in OBJECTSTORE. It is published
			    // under PROTOTYPE_KEY and as the master object, and later passes reuse it.
			    if  (m_prototype == null)
			    {
			        m_prototype =(Prototype) MdObjectFactory.createComplexMetadataObject(store,null,"","Prototype",cds.getFQID().substring(9, 17),null);

					//hack
			        m_parent.addWizardData(PROTOTYPE_KEY, m_prototype); 
				   	m_parent.setMasterObject(m_prototype);

					//setting type
			        m_prototype.setMetadataType("TransformationStep2");
			    }
			    m_generalPanel.setPrototype(m_prototype);
			    m_generalPanel.populateStore();
				m_generalPanel.moveDataToView();
			}
			//down to model
			else
		    {
				//wait cursor
				m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Each store exchange creates a new set of template property, text store, entity
				// set and version objects. The objects stored under the wizard keys below are
				// replaced each time.
				m_generalPanel.moveDataToStore();
				
				//create property
				Property prop = (Property) MdObjectFactory.createComplexMetadataObject(store,null,"TransformationTemplate","Property",reposID,null);
				// MPSTRINGTYPECLOB is set in onNext on the first pass through this tab.
				prop.getOwningTypes().add(m_parent.getWizardData("MPSTRINGTYPECLOB"));
				prop.setIsRequired(1);
				prop.setIsVisible(1);
				prop.setIsExpert(0);
				prop.setPropertyName("GetXML");
				prop.setPropertyRole("GetXML");
				m_prototype.getProperties().add(prop);
				//create str
				TextStore str = (TextStore) MdObjectFactory.createComplexMetadataObject(store,null,"TransformationTemplate","TextStore",reposID,null);
				str.setTextRole("TEMPLATE");
				prop.getStoredConfigurations().add(str);
				//hack: is there any way to get this back?
				m_parent.addWizardData("MPTTPROPERTY", prop);
				m_parent.addWizardData("MPTEXTSTORE", str);
				
				// Opening tag left unclosed on purpose. cTransformOptionsTab.moveDataToStore
				// appends the attributes and ">" to a copy of this buffer, and later closes it with
				// "</TransformationStep>".
				StringBuffer storedText = new StringBuffer("<TransformationStep ");
				//add stored text
				m_parent.addWizardData("MPSTOREDTEXT", storedText);
				
				//<EntitySet>
				//chain entitysets off of classifier prototype as owning type
				PropertySet entityset = (PropertySet) MdObjectFactory.createComplexMetadataObject(store,"","PropertySet",reposID);
				// The transform XML refers to this set by the name "EntitySet".
				entityset.setName("EntitySet");
				//chain onto prototype
				entityset.getOwningObjects().add(m_prototype);
				m_parent.addWizardData("EntitySet",entityset);
				//<Entity>
			    //debug: try to force property type in there so don't get prune errors
				PropertyType ptype = (PropertyType) MdObjectFactory.createComplexMetadataObject(store,"","PropertyType",reposID);
				ptype.setName("EntityType");
				// create a property with name "Entity"
				Property propEntity = (Property) MdObjectFactory.createComplexMetadataObject(store,null,"Entity","Property",reposID,null);
				propEntity.setOwningType(ptype);
				//Chain onto entityset
				entityset.getProperties().add(propEntity);
				propEntity.setIsRequired(1);
				propEntity.setIsVisible(1);
				propEntity.setIsExpert(0);
				propEntity.setPropertyName("Entity");
				// The role "EntityContainer" is also the wizard data key that holds the matching
				// property read back below.
				propEntity.setPropertyRole("EntityContainer");
				
				//use gooped template from before
				String propertyTemplate = "<TEMPLATES>"+
					   "   <Property Id=\"\" Name=\"\">"+
					      "      <ExternalIdentities/>"+
					      "      <UsingPrototype/>"+
					      "      <Customizers/>"+
					      "      <PrimaryPropertyGroup/>"+
					      "      <OwningType/>"+
					      "      <Properties/>"+
					      "      <LocalizedAttributes/>"+
					      "      <StoredConfiguration/>"+
					      "      <Editors/>"+
					      "      <Resources/>"+
					      "      <Properties/>"+
					   "   </Property>"+
					"</TEMPLATES>";

				// Reads the entity property back using the template above, so that attrProp
				// carries the listed sub-elements.
				Property attrProp = (Property) MetadataUtil.getMetadataAllDepths( propEntity ,null,null,propertyTemplate,268 ,true);
				//add it to stuff
				Entity entityLocalCopy = new Entity();
				// The transform options tab reads both of these. It adds attribute descriptors to
				// the Entity and writes them back into this property.
				m_parent.addWizardData("EntityContainer", attrProp);
				m_parent.addWizardData("Entity", entityLocalCopy);

				//create a version number (mostly to avoid silly updates with no version info)
				Property versionProperty = (Property) MdObjectFactory.createComplexMetadataObject(store,null,"VERSION","Property",reposID,null);
				versionProperty.setDesc("Last update version for prototype");
				// The version starts at "1" on every new prototype.
				versionProperty.setDefaultValue("1");
				versionProperty.setOwningType(ptype);
				versionProperty.setIsRequired(1);
				versionProperty.setIsVisible(1);
				versionProperty.setIsExpert(0);
				versionProperty.setPropertyName("VERSION");          	 		
				versionProperty.setPropertyRole("VERSION");          	 		
				m_prototype.getProperties().add(versionProperty);

				//create classifier map
				ClassifierMap cmap = (ClassifierMap) MdObjectFactory.createComplexMetadataObject(store,null,"EntityClassifierMap","ClassifierMap",reposID,null);

				//set role
				cmap.setTransformRole("LOCAL");
				//chain onto the entity container property
				attrProp.getSpecSourceTransformations().add(cmap);
				//populate entity from xml
				// <Entity>
				MdOMAEntityUtility.populateEntityFromOMRObject(entityLocalCopy,attrProp);
				m_parent.setCursor(null);
		}
		return true;
	}
	
	/**
	 * Validates panel before continuing to next.
	 * @return True if panel valid.
	 */
	public boolean validateData()
	{
		if (!m_generalPanel.validateData())
		{
			return false;
		}
		try
		{
			// Commits the panel only after it validates. A metadata error is shown and keeps the
			// wizard on this tab.
			m_generalPanel.doDataExchange(true);
		}
		catch (MdException me)
		{
			MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
			return false;
		}
		return true;
	}
	
	/**
	* Overrides onNext to create the Clob and String property types the first time through.
	*/
	public void onNext()
	{
		super.onNext();
		MdObjectStore store = (MdObjectStore)m_parent.getWizardData("OBJECTSTORE");
		// Property types are created once, not on every next. MPSTRINGTYPECLOB feeds the template
		// property and MPSTRINGTYPE feeds the options panel.
		if (m_fFirstTimeThru)
		{
			//type
			String reposID = Workspace.getWorkspace().getDefaultRepository().getFQID().substring(9, 17);
	    	PropertyType ptypecode = (PropertyType) MdObjectFactory.createComplexMetadataObject(store,null,"Clob","PropertyType",reposID,null);
			// java.sql.Types.CLOB is 2005 and VARCHAR is 12, the SQLType values written in the
			// transformation XML.
			ptypecode.setSQLType(java.sql.Types.CLOB);
	    	PropertyType ptypestring = (PropertyType) MdObjectFactory.createComplexMetadataObject(store,null,"String","PropertyType",reposID,null);
			ptypestring.setSQLType(java.sql.Types.VARCHAR);

			//add property types
			m_parent.addWizardData("MPSTRINGTYPECLOB", ptypecode);
	    	m_parent.addWizardData("MPSTRINGTYPE", ptypestring);
			m_fFirstTimeThru = false;
		}
	}
	
	/**
	* Lays out the panel to enter name, desc, and location.
	*/
	void _initialize()
	{
		//reference us back to the dialogs
		m_parent = m_wizard;
		//name and description from manager
		m_generalPanel = new MacroGeneralPanel(null);
		//one jpanel
		setLayout(new GridBagLayout());
		add(m_generalPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Creates finish string detailing data settings in tab panel.
	 * @return Finish string describing settings.
	 */
	public String createFinishString()
	{
		StringBuffer strRetBuffer = new StringBuffer();
		String text;
		String desc;
		//main info
		strRetBuffer.append(bundle.getString("MacroPluginWizard.CREATINGSTART.FINISH.txt")).append("\n\n");
		text = m_generalPanel.getText();
		strRetBuffer.append(bundle.messageString("MacroPluginWizard.CREATING.FINISH.txt", text)).append('\n');
		//desc?
		desc = m_generalPanel.getDescription();
		// The description must be non-null. An empty description omits its line.
		if (desc.length() > 0)
		{
			strRetBuffer.append(bundle.messageString("MacroPluginWizard.CREATINGDESC.FINISH.txt", desc)).append('\n');
		}
		//location
		text = m_generalPanel.getProcessLibraryFolderName();
		// The folder line is added only when a non-empty folder name exists.
		if ((text != null) && (text.length() > 0))
			strRetBuffer.append(bundle.messageString("MacroPluginWizard.CREATINGLOC.FINISH.txt", text)).append('\n');
		return strRetBuffer.toString();
	}
 }
}
