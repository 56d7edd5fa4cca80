package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Event;
import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractPopulateOnDemandTableColumn;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

/**
 * CodeConditionTableModel is the data model that stores the code conditions and
 * associated actions.
 *
 */
public class CodeConditionTableModel extends WsAbstractTableModel
{
    /*
     * Constants.
     */
    private static WAdminResource bundle = new WAdminResource(CodeConditionTableModel.class);

    public static final int CODECONDITION_COL = 0;
    public static final int ACTION_COL = 1;
    public static final int EVENT_COL = 2;
    public static final int PROPERTY_COL = 3;

    protected static final int W_CODECONDITION_COL = 220;
    protected static final int W_ACTION_COL = W_CODECONDITION_COL;

    /**
     * getColumnCount reports only the visible columns, so the hidden Event and action columns stay
     * off screen while still being stored in each row.
     */
    protected static final int TOTAL_COLS = 2; // Number of visible columns
    protected static final int TOTAL_HIDDEN_COLS = 2; // Last columns are not displayed on the GUI.

    /**
     * m_factory The metadata factory object.
     */
    protected MdObjectFactory m_factory;

    /**
     * m_Metadata The metadata to edit.
     */
    protected AbstractTransformation m_Metadata;

    /**
     * m_CodeActionCombos. The names of the code condition/action combination
     * groups that may be used by this model.
     */
    protected List m_CodeActionCombos;

    /**
     * The list of Subgroups in the Metadata.  The only ones we can use are: "CodeActionCombos" and "Actions"
     */
    protected List m_Groups;

    /**
     * The list of the Combo Groups in the Metadata.  The only ones we can use are included.
     */
    protected List m_ComboGroups;

    /**
     * m_Actions The list of the Actions in the Metadata.  The only ones we can use are included.
     */
    protected AssociationList m_Actions;

    /**
     * m_DefinedActions. m_DefinedActions is a HashMap containing the defined
     * actions that can be used, keyed by name.  This is so we can simply add them to the model.
     */
    protected HashMap m_DefinedActions;

    /**
     * m_DefinedCodeConditions. m_DefinedCodeConditions is a HashMap containing the defined
     * code conditions that can be used, keyed by name.
     */
    protected HashMap m_DefinedCodeConditions;

    /**
     * Property m_NoneAction.  This is the None action that is used when no action is associated
     * with the code condition.
     */
    protected Property m_NoneAction;

    /**
     * m_saActions . m_saActions is an array containing the actions retrieved last.
     * This list is used to populate the actions into the dropdown
     * for triggered actions.
     */
    protected String[] m_saActions;

    /**
     * m_vCodeConditions . This is the list is used to populate any added code
     * conditions into the dropdown for triggered code conditions.
     */
    protected List m_vCodeConditions;

    /**
     * m_alTriggeredEvents.
     */
    protected AssociationList m_alTriggeredEvents;

    /**
     * DefaultCodeConditions.
     */
    protected ArrayList m_DefaultCodeConditions;

    /**
     * m_saCodeConditions.
     */
    private String[] m_saCodeConditions;

    /**
     * m_CodeConditionProperties.  These are the properties defined to assign the code conditions to an event role
     */
    protected List m_CodeConditionProperties;

    /**
     * class cActionTableColumn
     * <p>
     * A custom table column used to display the actions for a particular code condition.
     */
    protected static class cActionTableColumn extends WsAbstractPopulateOnDemandTableColumn
    {
        private final CodeConditionTableModel owner;

        public cActionTableColumn(CodeConditionTableModel owner, int colNo, String displayValue, int preferredWidth)
        {
            super(colNo, displayValue, preferredWidth);

            this.owner = owner;

        }

        public void populate(JTable table, int row, int column)
        {
            // The code condition is read from the column just left of this one, so ACTION_COL must
            // stay CODECONDITION_COL + 1. The dropdown then lists only the actions for the
            // condition chosen in that row.
            String codecondition = (String)table.getModel().getValueAt(row, column - 1);

            setPossibleValues(owner.getActions(codecondition));
        }
    }


    /**
     * Constructor CodeConditionModel Constructor for the code condition table
     * model.
     */
    public CodeConditionTableModel(CMetadata m, List combos)
    {
        m_factory = Workspace.getWorkspace().getMdObjectFactory();
        // m must be an AbstractTransformation, or this cast throws.
        m_Metadata = (AbstractTransformation)m;
        m_CodeActionCombos = combos;
        createCodeConditionDefinitions();
    }

    /**
     * Create the column definitions used for this table.
     *
     */
    protected void createCodeConditionDefinitions()
    {
        // The array holds the two visible columns followed by the two hidden ones, so EVENT_COL
        // and PROPERTY_COL must stay at 2 and 3, after the visible indexes.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount() ];

        m_aColumns[CODECONDITION_COL] = new WsEnumeratedTableColumn(CODECONDITION_COL, bundle.getString("CodeConditionModel.CodeCondition.txt"), W_CODECONDITION_COL);
        m_aColumns[ACTION_COL] = new cActionTableColumn(this, ACTION_COL, bundle.getString("CodeConditionModel.Action.txt"), W_ACTION_COL);
        m_aColumns[EVENT_COL] = new WsMetadataTableColumn();
        m_aColumns[PROPERTY_COL] = new WsMetadataTableColumn();

    }

    /**
     * Method createActionProperty.
     * <br>
     * @param action  The property to create a new instance of.
     *
     * @return Property : The new copy of the action, including copies of its
     *         parameter properties.
     *
     * @throws MdException
     */
    protected Property createActionProperty(Property action) throws MdException
    {
        Property result = null;

        result = (Property)MdObjectFactory.createComplexMetadataObject((MdObjectStore)m_Metadata.getObjectStore(),
                                                                                  action.getName(),
                                                                                  "Property",
                                                                                  m_Metadata.getRepositoryID() );
        result.setPropertyName(action.getPropertyName());
        result.setName(action.getName());
        result.setDesc(action.getDesc());
        result.setDefaultValue(action.getDefaultValue());
        String role = action.getPropertyRole();
        // The role is copied only when it is non-empty and not "INPUT" in any letter case.
        // Otherwise the copy keeps the role it was created with.
        if ( role != null && role.compareTo("") != 0 &&  role.toUpperCase().compareTo("INPUT")!= 0)
        {
            result.setPropertyRole(action.getPropertyRole());
        }
        result.setUseValueOnly(action.getUseValueOnly());
        result.setOwningType(action.getOwningType());

        // The copies are created in the object store and repository of m_Metadata, not those of
        // the source action, and each parameter is copied one level deep.
        AssociationList parameters = action.getProperties( );
        for ( int p = 0; p < parameters.size(); ++p )
        {

            Property param = (Property)action.getProperties( ).get( p );
            Property newParam = (Property)MdObjectFactory.createComplexMetadataObject( (MdObjectStore)m_Metadata.getObjectStore( ),
                                                                                            param.getPropertyName( ),
                                                                                            "Property",
                                                                                            m_Metadata.getRepositoryID( ) );
            newParam.setPropertyRole( param.getPropertyRole( ) );
            newParam.setUseValueOnly( param.getUseValueOnly( ) );
            newParam.setDefaultValue( param.getDefaultValue( ) );
            newParam.setOwningType(param.getOwningType());
            newParam.setName( param.getName( ) );
            newParam.setPropertyName(  param.getPropertyName( ) );
            newParam.setDesc( param.getDesc( ) );
            result.getProperties( ).add( newParam );
        }


        return result;
    }

    /** Sets the code conditions.
     *
     * @param _vCodeConditions the code conditions
     */
    public void setCodeConditionsList ( List _vCodeConditions )
    {
        m_vCodeConditions = _vCodeConditions;
    }

    /** Returns the code conditions.
     *
     * @return List
     */
    public List getCodeConditionsList ()
    {
        return m_vCodeConditions;
    }

    /** Gets an action that is defined in one of the Action Groups.
     *
     * @param name The name of the action to get.
     *
     * @return Property -  The associated action.  Null if not found.
     */
    public Property getDefinedAction( String name )
    {
        return (Property)m_DefinedActions.get( name );
    }

    /** Gets a code condition that is defined in one of the Combo Groups.
     *
     * @param name The name of the code condition to get.
     *
     * @return Property -  The associated code condition.  Null if not found.
     */
    public Property getDefinedCodeCondition( String name )
    {
        return (Property)m_DefinedCodeConditions.get( name );
    }

    /** Returns the number of columns.
     * @return  the number of columns
     * @see TableModel#getColumnCount
     */
    public int getColumnCount ()
    {
        return TOTAL_COLS;
    }

    /** Returns an event condition depending upon the event role.  This is needed so we will know what the condition we are setting is used for.
     * @param event - The event we need to find the condition for by the associated event role.
     *
     * @return String - The condition for the provided event.
     *
     */
    public String getEventCondition( Event event )
    {

        // Return the condition defined for the event.
        if ( event.getEventRole().equals( "Condition3" ) )
        {

            // Condition1 to Condition3 test job_rc for a Job and trans_rc for any other
            // transformation. The remaining roles test fixed macro variables.
            if ( m_Metadata instanceof Job )
                return  "  %if (&job_rc ge 5) %then";
            else
                return  "  %if (&trans_rc ge 5) %then";
        }
        if ( event.getEventRole().equals( "Condition2" ) )
        {

            if ( m_Metadata instanceof Job )
                return  "  %if (&job_rc eq 4) %then";
            else
                return  "  %if (&trans_rc eq 4) %then";
        }
        if ( event.getEventRole().equals( "Condition1" ) )
        {
            if ( m_Metadata instanceof Job )
                return "  %if (&job_rc eq 0) %then";
            else
                return "  %if (&trans_rc eq 0) %then";
        }
        if ( event.getEventRole().equals( "Condition5" ) )
        {
            return "  %if (&syserr eq 0) %then";
        }
        if ( event.getEventRole().equals( "Condition4" ) )
        {
            return "  %if (&send gt 0 and &syserr = 0 and &sqlrc = 0) %then";
        }
        if ( event.getEventRole().equals( "Condition6" ) )
        {
            return "  %if (&syserr eq 0) %then";
        }
        if ( event.getEventRole().equals( "Condition7" ) )
        {
            return "  %if (&syserr eq 0) %then";
        }
        if ( event.getEventRole().equals( "Condition8" ) )
        {
            return "  %if (&sqlrc eq 0) %then";
        }
        if ( event.getEventRole().equals( "Condition9" ) )
        {
            return "  %if (&dbxrc eq 0) %then";
        }
        if ( event.getEventRole().equals( "Condition11" ) )
        {
            return "  %if (&m_excp eq 1) %then";
        }
        if ( event.getEventRole().equals( "Condition10" ) )
        {
            return "  %if (&sqlrc ne 0) %then";
        }

        // An unknown role gives an empty condition. A null role throws on the first equals call.
        return "";
    }


    /**
     * Returns the total number of hidden columns
     *
     * @return the total number of hidden columns
     */
    public int getHiddenColumnCount()
    {
        return TOTAL_HIDDEN_COLS;
    }

    /**
     * Method populateStore.  Retrieves the CodeActionCombos and Actions groups
     * from the default repository.
     *
     * @throws MdException
     */
    public void populateStore ()
            throws MdException
    {
        // The groups are fetched once; later calls return at once until the store is marked
        // unpopulated.
        if ( isStorePopulated() )
            return;

        // Make sure a new object is fully loaded.
        if ( m_Metadata.isNewObject() )
        {
            // A new object is loaded to depth 8 first, so its associations are available before
            // groups are read.
            MetadataUtil.getMetadataAllDepths ( m_Metadata, null, null, "", 8 );
        }

        // A repository without status-handling groups gets the default ones on first use
        CodeConditionConfigPanel.getMetadataObject();

        // We only want the CodeActionCombos and Actions groups
        String sXMLSelect = "<XMLSELECT Search=\"Group[@Name='CodeActionCombos' or @Name='Actions']\"/><TEMPLATES><Group Id=\"\" Name=\"\" Desc=\"\"><Members/><Properties/></Group></TEMPLATES>";

        m_Groups = null;

        // save holds the store's current go-to-server flag. goToServer starts false, so the branch
        // below always runs.
        boolean goToServer = false, save = m_Metadata.getObjectStore ().getIsGoToServerForMetadata();

        if ( !goToServer )
        {
            // Tempoarily set the IsGoingToServerForMetaData to true.
            m_Metadata.getObjectStore ().setIsGotToServerForMetadata( !goToServer );

            try
            {
            CMetadata top_folder = (CMetadata)Workspace.getWorkspace ().getDefaultRepository ();

            m_Groups = (List)MetadataUtil.getMetadataObjectsSubset( (MdObjectStore)m_Metadata.getObjectStore (),
                                                                    top_folder.getFQID (),
                                                                    "Group",
                                                                    24972,
                                                                    sXMLSelect );
            }
            finally
            {
                m_Metadata.getObjectStore ().setIsGotToServerForMetadata( save );
            }
        }

        goToServer = save;

        // The store is marked populated only after the query returns.
        setStorePopulated(true);
    }

    /**
     * Move data stored in the metadata into the data structures displayed.
     *
     */
    public void moveDataToModel() throws MdException
    {
        // Precondition: populateStore must have filled m_Groups, or the loop below throws. All
        // lookup tables are rebuilt from scratch on each call.
        m_ComboGroups = new ArrayList();
        m_DefaultCodeConditions = new ArrayList();
        m_CodeConditionProperties = new ArrayList();
        m_DefinedCodeConditions = new HashMap();
        m_DefinedActions = new HashMap();
        for ( int g = 0; g < m_Groups.size(); ++g )
        {
            Group grp = (Group)m_Groups.get( g );

            // Add the list of default Code Conditions
            if ( grp.getName().equals("CodeActionCombos") )
            {
                List members = grp.getMembers();
                // The members are all group objects. Each one containing the code conditions and actions.
                for ( int m = 0; m < members.size(); ++m )
                {
                    Group member = (Group)members.get( m );
                    Property newProp = null;

                    // Filter the list so we only use the CodeConditionActions that are used by defaults.
                    for ( int a = 0; a < m_CodeActionCombos.size(); ++a )
                    {
                        // A combo member is used only if its name is listed in m_CodeActionCombos.
                        // A name listed twice adds the group and its conditions twice.
                        if ( ( (String)m_CodeActionCombos.get( a ) ).equals( member.getName() ) )
                        {
                            m_ComboGroups.add( (Group)members.get( m ) );
                            List props = member.getMembers();

                            // The codecondition properties are added to our dropdown of code conditions.
                            for ( int b = 0; b < props.size(); ++b )
                            {
                                Property prop = (Property)props.get( b );
                                if ( prop.getPropertyRole().equals( "codecondition" ) )
                                {
                                    m_DefaultCodeConditions.add( prop.getName() );
                                    // With duplicate condition names the map keeps the last
                                    // Property, while the list keeps every entry.
                                    m_DefinedCodeConditions.put( prop.getName(), prop );
                                    m_CodeConditionProperties.add( prop );
                                }
                            }
                        }
                    }
                }
            }

            // This runs for every group, so the column ends up with the conditions gathered so
            // far; the pass for the last group sets the final list.
            WsEnumeratedTableColumn col = (WsEnumeratedTableColumn)m_aColumns[ CODECONDITION_COL ];
            if ( m_DefaultCodeConditions.size() > 0 )
            {
                // For conditions ["A", "B"], the dropdown offers A and B and a new row defaults to
                // "A".
                m_saCodeConditions = (String[])m_DefaultCodeConditions.toArray( new String[ m_DefaultCodeConditions.size() ] );
                col.setPossibleValues( m_saCodeConditions );
                col.setDefaultValue( m_saCodeConditions[0] );  // default it to the first value.
            }
            else
                col.setDefaultValue( "" );

            if ( grp.getName().equals( "Actions" ) )
            {
                m_Actions = grp.getProperties();

                for ( int a = 0; a < m_Actions.size(); ++a )
                {
                    Property act = (Property)m_Actions.get( a );
                    m_DefinedActions.put( act.getName(), act );

                    // The None action is found by property name against a resource string. If
                    // several match, the last wins; if none match, m_NoneAction stays null.
                    if ( act.getPropertyName().equals( bundle.getString( "CodeConditionPropertyTab.None.txt.notrans" ) ) )
                        m_NoneAction = act;
                }
            }
        }

        cActionTableColumn actionCol = (cActionTableColumn)m_aColumns[ ACTION_COL ];
        actionCol.setDefaultValue( "" );

        // Populate all existing transactional events associated with a code condition (for display)
        m_vCodeConditions = new Vector();

        // The old rows are cleared and their deletion is announced before repopulating, so the
        // table never shows stale rows.
        int rows = m_lData.size();
        if ( rows > 0 )
        {
            m_lData.clear();
            fireTableRowsDeleted ( 0, rows - 1 );
        }

        int i = 0;

        m_alTriggeredEvents = m_Metadata.getTriggeredEvents();

        for( int e = 0; e < m_alTriggeredEvents.size(); ++e )
        {
            // Get the events that have to do with the code conditions
            Event event = (Event)m_alTriggeredEvents.get( e );

            // Only events described as "CodeCondition" are shown. Such an event is listed in
            // m_vCodeConditions even when it has no action and so no row.
            if ( event.getDesc().equals( "CodeCondition" ) )
            {
                m_vCodeConditions.add ( event );

                AssociationList propSets = event.getPropertySets();
                for ( int s = 0; s < propSets.size(); ++s )
                {
                    PropertySet propSet = (PropertySet)propSets.get( s );
                    if ( propSet.getName().equals( "True Actions" ) )
                    {
                        AssociationList props = propSet.getSetProperties();

                        // Now display each of the actions under the code condition in one row of the data model
                        // The thing is that there may be multiple actions for one event.
                        for ( int o = 0; o < props.size(); ++o )
                        {
                            Property act = (Property)props.get( o );
                            // The row layout is condition name, action name, then the hidden Event
                            // and action Property, matching the column indexes. An event with
                            // three true actions gives three rows.
                            List rowData = new ArrayList( getColumnCount() + getHiddenColumnCount() );

                            rowData.add( event.getName() ); // Add the code condition name
                            rowData.add( act.getName() );

                            // Add columns for the data structures
                            rowData.add( event );
                            rowData.add( act );

                            m_lData.add( rowData );

                            i += 1;
                        }
                    }
                }
            }
        }

        if ( i > 0 )
            fireTableRowsInserted(0, i - 1);

        // m_nRowInstances matches the number of rows loaded.
        m_nRowInstances = i;
    }

    /**
     * Method moveDataToStore.
     *
     * @throws MdException
     */
    public void moveDataToStore() throws MdException
    {

        int size = 0;
        // Create a list of current code condition events.  These should now be removed if we find in our model.
        Vector added = new Vector();
        size = m_alTriggeredEvents.size();
        // A snapshot of every triggered event is taken before the list is cleared. Rows put their
        // events back, and whatever is left in the reserve at the end is deleted or re-appended.
        ArrayList reserve = new ArrayList( size );
        for ( int a = 0; a < size; ++a )
            reserve.add( m_alTriggeredEvents.get( a ) );

        m_alTriggeredEvents.removeAllElements();

        size = m_lData.size();

        for ( int i = 0; i < size; ++i )
        {
            boolean fromReserve = false; // Was the event taken back from the reserve list?
            Property action = null;
            Property currentAction = (Property)getValueAt( i, PROPERTY_COL );
            Event event = (Event)getValueAt( i, EVENT_COL );
            String code_condition = (String)getValueAt( i, CODECONDITION_COL );
            String actionName = (String)getValueAt( i, ACTION_COL );

            // A row whose action name and condition name both match its stored objects is kept as
            // is. Any change rebuilds the action Property and may move the row to a different
            // Event.
            if ( !currentAction.getName().equals( actionName ) ||
                 !event.getName().equals( code_condition ) )
            {
                if ( !currentAction.getName().equals(  actionName ) ) // If they have changed the drop down.
                {
                    currentAction.setName( actionName );
                    // The new name must be a key of m_DefinedActions; for any other name this is
                    // null and the next line throws.
                    Property definedAction =  getDefinedAction( actionName );
                    currentAction.setPropertyName ( definedAction.getPropertyName() );
                    currentAction.setDesc( definedAction.getDesc() );
                }

                /* The Best thing to do is to delete the property and create a new one with the right name and propertyName.  */
                // Create a new property object for the metadata from the selected action
                action = createActionProperty( currentAction );

                // Put the new action into the model.
                setValueAt( action, i, PROPERTY_COL);

                currentAction.delete();

                boolean found = false;
                // A changed condition name looks first in the rebuilt trigger list, so rows
                // sharing a new condition share one Event. It then looks in the reserve, and only
                // then creates a new Event.
                if ( !event.getName().equals( code_condition ) )
                {
                    // Check to see if we have already added the new event.  If so, find it and update it so we don't
                    // add it twice.
                    for ( int b = 0; b < m_alTriggeredEvents.size(); ++b )
                    {
                        if ( code_condition.equals( ( (Event)m_alTriggeredEvents.get( b ) ).getName() ) )
                        {
                            event = (Event)m_alTriggeredEvents.get( b );
                            found = true;
                            break;
                        }
                    }

                    if ( found == false )
                    {
                        for ( int b = 0; b < reserve.size(); ++b )
                        {
                            if ( code_condition.equals( ( (Event)reserve.get( b ) ).getName() ) )
                            {
                                event = (Event)reserve.get( b );
                                found = true;
                                fromReserve = true;
                                break;
                            }
                        }
                    }

                    if ( found == false )
                    {
                        event = (Event)MdObjectFactory.createComplexMetadataObject(
                                                                                          (MdObjectStore)m_Metadata.getObjectStore(),
                                                                                                code_condition,
                                                                                                "Event",
                                                                                                m_Metadata.getRepositoryID() );
                        event.setDesc( "CodeCondition" );

                        // Add property set so associate this event with the event trigger set.
                        PropertySet propSet = (PropertySet)MdObjectFactory.createComplexMetadataObject(
                                                                                                              (MdObjectStore)m_Metadata.getObjectStore(),
                                                                                                                     bundle.getString(  "CodeConditionPropertyTab.PropertySetName.notrans" ), "PropertySet",
                                                                                                              event.getRepositoryID() );
                        propSet.setSetRole( bundle.getString(  "CodeConditionPropertyTab.PropertySetRole.notrans" )   );
                        propSet.setOwningObject( event );
                    }
                }
                else
                {
                    // Only the action changed here, but the Event is still looked up by name. If
                    // it is in neither list, the row's own Event is kept and found stays false, so
                    // it is added below.
                    for ( int b = 0; b < m_alTriggeredEvents.size(); ++b )
                    {
                        if ( code_condition.equals( ( (Event)m_alTriggeredEvents.get( b ) ).getName() ) )
                        {
                            event = (Event)m_alTriggeredEvents.get( b );
                            found = true;
                            break;
                        }
                    }
                    if ( found == false )
                    {
                        for ( int b = 0; b < reserve.size(); ++b )
                        {
                            if ( code_condition.equals( ( (Event)reserve.get( b ) ).getName() ) )
                            {
                                event = (Event)reserve.get( b );
                                found = true;
                                fromReserve = true;
                                break;
                            }
                        }
                    }
                }

                AssociationList propSets = event.getPropertySets();
                boolean found1 = false;
                for ( int s = 0; s < propSets.size(); ++s )
                {
                    PropertySet propSet = (PropertySet)propSets.get( s );
                    if ( propSet.getName().equals( "True Actions" ) )
                    {
                        AssociationList props = propSet.getSetProperties();

                        if ( props.size() > 0 )
                        {
                            for ( int f = 0; f < props.size(); ++f )
                            {
                                // Actions are matched by id, so an action already in the "True
                                // Actions" set is not added twice.
                                if ( ( (Property)props.get( f ) ).getId().equals( action.getId() ) )
                                    found1 = true;
                            }

                            if ( found1 == false )
                            {
                                props.add( action );
                                added.add( action.getName() );
                            }
                        }
                        else
                        {
                            props.add( action );
                            added.add( action.getName() );
                        }
                    }
                }

                // The event role comes from the default value of the code condition property with
                // the same name. It must be set before getEventCondition runs below, which picks
                // the macro text by role.
                for ( int u = 0; u < m_CodeConditionProperties.size(); ++u )
                {
                    Property prop = (Property)m_CodeConditionProperties.get( u );
                    if ( prop.getName().equals( event.getName() ) )
                        event.setEventRole( prop.getDefaultValue() );
                }

                // A new Event, or an unchanged one not yet re-added, gets its condition text and goes
                // back into the trigger list. The row's hidden column takes the Event it now names.
                if ( found == false )
                {
                    event.setCondition( getEventCondition( event ) );

                    m_alTriggeredEvents.add ( event );
                }
                setValueAt ( event, i, EVENT_COL );


                // An Event reused from the reserve has found == true and skips the block above, so
                // its condition text is not recomputed; it is only re-added.
                if ( fromReserve )
                    m_alTriggeredEvents.add( event );

                // Remove the actions from the deleted list (if we added it back in the actions of a condition)
                if ( reserve.contains( event ) )
                {
                    reserve.remove( event );
                }
            }
            else
            {
                // Several rows can share one Event, so the contains check keeps it from being
                // added once per row.
                if ( !m_alTriggeredEvents.contains( event ) )
                    m_alTriggeredEvents.add ( event );
                if ( reserve.contains( event ) )
                {
                    reserve.remove( event );
                }
            }
        }

        MdObjectStore store = (MdObjectStore)m_Metadata.getObjectStore();

        // Parse the refernece to see which objects have been
        //   removed and remove them from the onject store.
        // Delete the code condition events as necessary.
        size = reserve.size();
        for ( int i = 0; i < size; ++ i )
        {
            Event event = (Event)reserve.get( i );
            // Only events marked "CodeCondition" are deleted. Any other event that was in the
            // reserve is appended back, so it is kept but moves to the end of the trigger list.
            if ( event.getDesc().equals( "CodeCondition" ) ) // We should only have to delete those with code condition setting us.
            {
                m_vCodeConditions.remove( event);
                // The template covers the event's PropertySets and their SetProperties along with
                // the event.
                store.removeObjectFromStore( event, "<Event><PropertySets><SetProperties/></PropertySets></Event>" );
            }
            else
                m_alTriggeredEvents.add( event );
        }

    }

    /** Finds an existing action in the table that matches
     * the given action. If the match is not found, return -1
     *
     * @param action
     *
     * @return int
     */
    public int findActionRow( Property action )
    {
        int rows = getRowCount();

        for ( int i = 0; i < rows; i++ )
        {
            // Rows are matched with equals against the hidden action Property. The result is -1
            // when none match or the table is empty.
            if ( action.equals( getValueAt( i, PROPERTY_COL ) ) )
                return i;
        }

        return -1;
    }

    /** Finds an existing code condition in the table that matches
      * the given event. If the match is not found, return -1.
      *
      * @param code_condition Event
      * @return int
      */
    public int findCodeConditionRow( Event code_condition )
    {
        int rows = getRowCount();

        for ( int i = 0; i < rows; i++ )
        {
            if ( code_condition.equals( getValueAt( i, EVENT_COL ) ) )
                return i;
        }

        return -1;
    }

    /** Method deleteRowMetadata.   Removes the action from the metadata in the object store.
     * @param row
     *
     * @throws MdException
     */
    public void deleteRowMetadata( int row )
            throws MdException
    {
        // Only the metadata is removed, with the action's nested Properties; the row itself stays
        // in the model.
        Property action = (Property)getValueAt( row, PROPERTY_COL );

        // Remove the action of the code condition AND it's appropriate Actions.
        MdObjectStore store = (MdObjectStore)action.getObjectStore();
        store.removeObjectFromStore( action, "<Property><Properties/></Property>" );
    }


    /**
     * getActions : This method gets actions that are associated with the
     * code condition provided.  If no code condition is provided, the actions
     * retrieved last are returned.
     *
     * @code_condition : The code condition containing the actions to retrieve.
     *
     * @return String[] : A list of actions (to populate the drop-down for
     *         triggered actions).
     */
    public String[] getActions( String code_condition )
    {
        boolean found = false;
        List vActions = new ArrayList();

        // A null condition skips the search and returns the array cached by the last call, which
        // is null if nothing has been cached yet.
        for ( int i = 0; code_condition != null && i < m_ComboGroups.size(); ++i )
        {
            Group grp = (Group)m_ComboGroups.get( i );
            try
            {
                List props = grp.getMembers();
                for ( int k = 0; k < props.size(); ++k )
                {
                    Property prop = (Property)props.get( k );
                    //  If we are looking for actions, then we need all actions for the code condition.
                    // If this is the code condition we are looking for,  then find the actions.
                    if ( prop.getPropertyRole().equals( "codecondition" ) && prop.getName().equals( code_condition ) )
                        found = true;


                    // Every action in the group is collected whatever its position relative to the
                    // condition member, so the result is all actions of the first combo group that
                    // holds the condition.
                    if ( prop.getPropertyRole().equals( "action" ) )
                    {
                        vActions.add( prop.getName() );
                    }
                }
                if ( found ) // We are looking for the list of actions for the single condition
                {   // we have already done that, so just return them.
                    m_saActions = (String[])vActions.toArray( new String[ vActions.size() ] );
                    return m_saActions;
                }
                else
                    vActions.clear();
            }
            catch ( MdException e )
            {
                MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
                // A group that cannot be read shows a message, leaves an empty cached array and
                // the search goes on with the next group.
                m_saActions = new String[0];
            }
        }
        if ( code_condition == null ) // Don't clear the list if we found the actions we were looking for.
            return m_saActions;
        else
            return new String[0]; // We didn't find the list of actions for this code condition.
    }
}
