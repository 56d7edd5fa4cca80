package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.Macro2;
import com.ralnoro.entities.AttributeDescriptor;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.Entity;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Util;
import com.ralnoro.metadata.entities.MdOMAEntityUtility;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

/**
 * Model to display a Macro property and option sets
 * <p>
 */
public class MacroOptionsModel extends WsAbstractTableModel {

  // resources
  private static WAdminResource bundle = new WAdminResource(MacroOptionsModel.class);

  // column indexes
  public static final int NAME_COL = 0;
  public static final int SAS_NAME_COL = 1;
  public static final int ACTUAL_COL = 2;

  // table constants
  protected static final int W_NAME_COL = 300;
  protected static final int W_SAS_NAME_COL = 100;
  /**
   * Only Name and SAS Name are visible. ACTUAL_COL (2) is the first hidden index, so the model has
   * three columns in all.
   */
  protected static final int TOTAL_VISIBLE_COLS = ACTUAL_COL;
  protected static final int TOTAL_HIDDEN_COLS = 1;

  // the macro prototype
  protected Prototype m_oPrototype;
  // the macro entity
  protected Entity m_oEntity;
  // an array of attribute descriptors.
  protected ArrayList m_alAttributeDescriptors = new ArrayList();
  // the old attribute descriptor names
  protected String[] m_aOldDescriptorNames;
  /**
   * Entity attribute names that start with this prefix are treated as macro options. The SAS Name
   * column shows the name without it, so "OPTION.LIB" is shown as "LIB".
   */
  public static final String ATTRIBUTE_OPTION_PREFIX = "OPTION.";

  /**
   * Constructor
   */
  public MacroOptionsModel() {
    // With no prototype, moveDataToModel reads no metadata and only builds rows from the list
    // passed to setAttributeDescriptorsList.
    this(null);
  }

  /**
   * Constructor
   */
  public MacroOptionsModel(Prototype oPrototype) {

    m_oPrototype = oPrototype;
    m_oEntity = null;
    createpropertyDefinitions();

  }

  /**
   * Method to initialize the properties
   */
  protected void createpropertyDefinitions() {
    // build columns
    m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
    WsUniqueNameTableColumn col0 = new WsUniqueNameTableColumn(this, NAME_COL, bundle
        .getString("MacroOptionsModel.Name.txt"), W_NAME_COL,
        32);
    // Cells are read-only in the table; names change only through the edit dialog, which replaces
    // the whole row.
    col0.setEditable(false);
    col0.setFormatString(bundle.getString("MacroOptionsModel.DefaultOptionName.fmt"));
    m_aColumns[0] = col0;

    WsUniqueNameTableColumn col1 = new WsUniqueNameTableColumn(this, SAS_NAME_COL, bundle
        .getString("MacroOptionsModel.PName.txt"), W_SAS_NAME_COL,
        32);
    col1.setFormatString(bundle.getString("MacroOptionsModel.DefaultOptionName.fmt"));
    col1.setEditable(false);
    m_aColumns[1] = col1;

    // Hidden column that holds the attribute descriptor itself, so a row can be written back
    // without a lookup.
    m_aColumns[2] = new WsMetadataTableColumn();

  }

  /**
   * Method to set the attribute descriptor list.
   * If set to null and moveDataToModel() is called, it will not create
   * a null list.
   *
   * @param list the list of attribute descriptors
   */
  public void setAttributeDescriptorsList(ArrayList list) {
    // A null list makes moveDataToModel skip building rows.
    m_alAttributeDescriptors = list;
  }

  /**
   * Returns the current list of Entity attribute descriptors.  Use only
   * when the panel is in edit mode.
   * @return the current list of descriptors or null if not in edit mode.
   */
  public ArrayList getAttributeDescriptorsList() {
    return m_alAttributeDescriptors;
  }

  /**
   * The number of columns in the model
   *
   * @return the number of columns - Name and SAS Name
   */
  public int getColumnCount() {
    return TOTAL_VISIBLE_COLS;
  }

  /**
   * The number of hidden columns i the model
   *
   * @return the number of hidden columns
   */
  public int getHiddenColumnCount() {
    return TOTAL_HIDDEN_COLS;
  }

  /**
   * Method to populate the store with the model's internal data
   *
   * @throws MdException
   */
  public void populateStore() throws MdException {

    // only need to call if not already loaded
    if (isStorePopulated()) {
      return;
    }
    // A new prototype has nothing stored yet, so only an existing one has its Properties
    // association loaded.
    if ((m_oPrototype != null) && (m_oPrototype.isNewObject() == false)) {
      Vector vecIncl = new Vector();
      vecIncl.add("Properties");
      MetadataUtil.getMetadataAllDepths(m_oPrototype, null, vecIncl, null,
          8);
    }
    // The flag is set even when nothing was loaded, so later calls return at once.
    setStorePopulated(true);

  }

  /**
   * Method to move the data to the model.
   * If the attributeDescriptor list is set to null.. it will not attempt to build from this list.
   */
  public void moveDataToModel() throws MdException {

    if (m_oPrototype != null) {
      // we need the prototype
      Property prop = Macro2.getEntityContainerFromPrototype(m_oPrototype);
      if (prop == null) {
        // If there is no entity container, the rows already in the table and m_oEntity are left
        // unchanged.
        return;
      }
      Property newProp = (Property) MetadataUtil.getMetadataAllDepths(prop, null, null,
          "<TEMPLATES>   <Property Id=\"\" Name=\"\">      <ExternalIdentities/>      <UsingPrototype/>      <Customizers/>      <PrimaryPropertyGroup/>      <OwningType/>      <Properties/>      <LocalizedAttributes/>      <StoredConfiguration/>      <Editors/>      <Resources/>      <Properties/>   </Property></TEMPLATES>",
          268, true);
      // next, we turn this into an entity descriptor
      m_oEntity = new Entity();

      // now populate this entity from the property
      MdOMAEntityUtility.populateEntityFromOMRProperty(m_oEntity, newProp);

      // get all the attribute descriptors, check to see if they
      // start with the OPTION prefix. if so, we care about them
      AttributeDescriptorInterface[] oaDescriptors = m_oEntity.getAttributeDescriptors();
      m_alAttributeDescriptors.clear();
      for (int i = 0; i < oaDescriptors.length; i++) {
        // This keeps only names that begin with the prefix: "OPTION.X" is kept, "MYOPTION.X" is
        // not.
        if (oaDescriptors[i].getName().indexOf(ATTRIBUTE_OPTION_PREFIX) == 0) {
          m_alAttributeDescriptors.add(oaDescriptors[i]);
        }
      }

    }

    // now usual. cleanup the model's data list
    int iCnt = m_lData.size();
    if (iCnt > 0) {
      m_lData.clear();
      // Existing rows are removed and announced before the new ones are inserted, so listeners
      // never see stale indexes.
      fireTableRowsDeleted(0, iCnt - 1);
    }

    // move data to the list
    if (m_alAttributeDescriptors != null) {
      int iDescriptorSize = m_alAttributeDescriptors.size();

      // Full names as loaded. moveDataToStore removes exactly these from the entity before it adds
      // the current rows, so renamed or deleted options do not linger.
      m_aOldDescriptorNames = new String[iDescriptorSize];

      for (int i = 0; i < iDescriptorSize; i++) {
        AttributeDescriptor ad = (AttributeDescriptor) (m_alAttributeDescriptors.get(i));

        m_aOldDescriptorNames[i] = ad.getName();

        // Every name in the list must start with the prefix. A name shorter than the prefix
        // throws.
        String name = ad.getName().substring(ATTRIBUTE_OPTION_PREFIX.length());
        // The order of the cells must match NAME_COL, SAS_NAME_COL and ACTUAL_COL.
        ArrayList alNew = new ArrayList(getColumnCount());
        alNew.add(ad.getLabel(Locale.getDefault()));
        alNew.add(name);
        alNew.add(ad);
        m_lData.add(alNew);
      }
      if (iDescriptorSize > 0) {
        fireTableRowsInserted(0, iDescriptorSize - 1);
      }

      // set the row count
      m_nRowInstances = iDescriptorSize;

    }
  }

  /**
   * Method to move the data to the Store
   *
   */
  public void moveDataToStore() throws MdException {

    // first, we clear the internal descriptor list that is holding the array
    if (m_alAttributeDescriptors == null) {
      m_alAttributeDescriptors = new ArrayList();
    }
    m_alAttributeDescriptors.clear();

    // next we get all of the descriptors from the model and assign them to the list
    int iCount = m_lData.size();
    for (int i = 0; i < iCount; i++) {
      // The list is rebuilt from the table rows in row order, so options added or edited through
      // the dialog are included.
      AttributeDescriptor desc = (AttributeDescriptor) getValueAt(i, MacroOptionsModel.ACTUAL_COL);
      m_alAttributeDescriptors.add(desc);
    }

    if (m_oPrototype != null) {
      // m_oEntity is set only when moveDataToModel found a container. Without it there is no
      // entity to write into, and only the list is updated.
      if (m_oEntity == null) {
        Util.printOutputln("unable to save options for pre-9.1.4 transform");
        return;
      }

      String names[] = m_oEntity.getAttributeGroup().getAttributeDescriptorNames(true);

      String list_of_descriptor_to_remove[] = new String[names.length];
      for (int i = 0; i < names.length; i++) {
        if (names[i].indexOf(ATTRIBUTE_OPTION_PREFIX) > -1) {
          list_of_descriptor_to_remove[i] = names[i];
        }
      }
      m_oEntity.getAttributeGroup().removeAttributeDescriptors(m_aOldDescriptorNames, true);

      // we just set the entity OPTION attributes to the one in our list
      m_aOldDescriptorNames = new String[m_alAttributeDescriptors.size()];

      com.ralnoro.entities.AttributeDescriptorInterface gg[] = new com.ralnoro.entities.AttributeDescriptorInterface[m_alAttributeDescriptors
          .size()];
      for (int i = 0; i < m_alAttributeDescriptors.size(); i++) {
        gg[i] = (com.ralnoro.entities.AttributeDescriptorInterface) m_alAttributeDescriptors.get(i);
        m_aOldDescriptorNames[i] = ((AttributeDescriptor) m_alAttributeDescriptors.get(i))
            .getName();
      }
      m_oEntity.getAttributeGroup().addAttributeDescriptors(gg, true);

      // now we are ready to store
      MdOMAEntityUtility.populateOMRPropertyFromEntity(Macro2
          .getEntityContainerFromPrototype(m_oPrototype), m_oEntity);
    }

  }

  /**
   * Method to find the row that contains the given property
   *
   * @param prop the prop we care about
   *
   * @return int row that contains the property or -1 if not found
   */
  public int findColumnRow(Property prop) {
    int iRowCnt = getRowCount();
    for (int i = 0; i < iRowCnt; i++) {
      // prop must not be null. Rows hold attribute descriptors, matched by the property's name.
      if (prop.getPropertyName().equals(((AttributeDescriptor) getValueAt(i, ACTUAL_COL)).getName())) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Method to perform all necessary MD deleting
   *
   * @param row the row whose metadata is deleted
   */
  public void deleteRowMetadata(int row) {
    // delete the current attribute in the metadata store
    Object value = getValueAt(row, MacroOptionsModel.ACTUAL_COL);
    if (!(value instanceof Property)) {
      // Descriptor rows are not stored objects; moveDataToStore removes them from the entity.
      return;
    }
    Property attrProperty = (Property) value;
    MdObjectStore store = (MdObjectStore) attrProperty.getObjectStore();
    try {
      // A failed removal is ignored, and the caller still removes the row from the table.
      store.removeObjectFromStore(attrProperty, "");
    } catch (MdException me) {
      // nothing happens
    }
  }

}
