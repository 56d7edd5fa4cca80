/*
 * Keeps one shared registry of transformations, keyed by transform class id, and mirrors every
 * change into a ProcessTreeModel that also listens to repository saves. createInstance must run
 * before getInstance returns anything; the constructor registers the built-in transforms and then
 * each plugin. Repository events pass Prototype FQIDs to updateTransformations, which reloads each
 * one in a short-lived store and calls updateTransformation on the Swing thread. That method
 * builds a MacroPlugin from the GetXML text and swaps it in for the entry with the same class id.
 * Static helpers rewrite the name and description inside that text and write XML to a UTF-8 file.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Util;
import com.ralnoro.wadmin.pfd.ProcessDetailEventListener;
import com.ralnoro.wadmin.pfd.ProcessEventListener;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.GeneratedTransformationUtilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.JOptionPane;

/**
 * Keeps the registry of available transformations and the process tree model.
 */
public class TransformManager
{
    private static WAdminResource bundle = new WAdminResource( com.ralnoro.wadmin.visuals.TransformManager.class );
    /**
     * Null until the first createInstance call, so getInstance returns null before then.
     */
    private static TransformManager instance;
    protected ProcessTreeModel m_processTreeModel;

    /**
     * Keyed by getTransformClass; putting a second transform with the same key replaces the first,
     * and the initial capacity of 10 only sizes the table.
     */
    HashMap m_transforms = new HashMap( 10 );

    /**
     * The old instance's tree model is unhooked from repository notifications before it is
     * replaced, so only the newest model reacts to saves; callers still holding the old instance
     * keep its stale registry.
     */
    public static TransformManager createInstance()
    {
        if (instance != null)
            MdObjectStore.removeRepositoryListener( instance.m_processTreeModel );
        instance = new TransformManager();
        return instance;
    }

    public static TransformManager getInstance()
    {
        return instance;
    }

    /**
     * Built-ins are added before plugins, so a plugin reporting the same class key as a built-in
     * overwrites it in the map.
     */
    private TransformManager()
    {
        m_processTreeModel = new ProcessTreeModel();
        // The process tree model hears of generated transformations saved anywhere.
        MdObjectStore.addRepositoryListener( m_processTreeModel );
        //Add the basic transforms
        addTransformation( new SASUserExit() );
        addTransformation( new SASDataTransfer() );
        addTransformation( new SASExtract() );
        addTransformation( new SASLoader() );
        addTransformation( new SASSort() );
        addTransformation( new SASSplitter() );
        addTransformation( new SASReturnCodeCheck() );
        addTransformation( new FileReader() );
        addTransformation( new FileWriter() );
        addTransformation( new Append() );
        addTransformation( new DataValidation() );
        addTransformation( new MiningResults() );
        //Add all of the transform plugin classes
        List plugins = Workspace.getWorkspace().getPluginLoader().getPlugins( TransformInterface.class.getName() );
        for (int i = 0; i < plugins.size(); i++)
            addTransformation( (TransformInterface)plugins.get( i ) );
    }

    /**
     * The map and the tree model are always updated together here, so they stay in step as long as
     * callers go through this method and removeTransformation.
     */
    public void addTransformation( TransformInterface ti )
    {
        m_transforms.put( ti.getTransformClass(), ti );
        m_processTreeModel.addTransformation( ti );
    }

    public void removeTransformation( TransformInterface ti )
    {
        // Removal is by class key, so it drops whichever entry holds that key, even if it is not
        // the same object as ti.
        m_transforms.remove( ti.getTransformClass() );
        m_processTreeModel.removeTransformation( ti.getTransformClass() );
    }

    public TransformInterface getTransform( String className )
    {
        // Returns null when nothing is registered under className.
        return (TransformInterface)m_transforms.get( className );
    }

    /** The transformation type of the newer job editor's transforms with this type id, or null. */
    public TransformationType getTransformationType( String typeID )
    {
        return com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory.getInstance().getTransformationType( typeID );
    }

    /**
     * Builds a new list on each call, empty when no registered transform is a
     * ProcessEventListener; its order follows HashMap iteration and is unspecified.
     */
    public ArrayList getProcessEventListenerTransforms()
    {
        ArrayList array = new ArrayList();
        for (Iterator iter = m_transforms.values().iterator(); iter.hasNext();)
        {
            Object object = iter.next();
            if (object instanceof ProcessEventListener)
                array.add( (ProcessEventListener)object );
        }
        return array;
    }

    public ArrayList getProcessDetailEventListenerTransforms()
    {
        ArrayList array = new ArrayList();
        for (Iterator iter = m_transforms.values().iterator(); iter.hasNext();)
        {
            Object object = iter.next();
            if (object instanceof ProcessDetailEventListener)
                array.add( (ProcessDetailEventListener)object );
        }
        return array;
    }

    public ProcessTreeModel getProcessTreeModel()
    {
        return m_processTreeModel;
    }

    /**
     * Only objects recognised as generated transformations are passed on, and
     * updateTransformations is skipped when none are found.
     */
    public void objectsCreated( List createdObjectList )
    {

        List transFormList = new ArrayList();
        for (int i = 0; i < createdObjectList.size(); i++)
        {
            Root oCreated = (Root)createdObjectList.get( i );
            if (GeneratedTransformationUtilities.isGeneratedTransformation( oCreated ))
            {
                transFormList.add( oCreated.getFQID() );
            }
        }

        if (!transFormList.isEmpty())
        {
            updateTransformations( transFormList );
        }

    }

    /**
     * Any modified Prototype qualifies here, and a changed tree-path extension stands for its
     * owning Prototype; whether each one is still a generated transformation is checked later. A
     * prototype and its extension in the same batch put the same FQID in twice, so it is updated
     * twice.
     */
    public void objectsModified( List modifiedList )
    {
        try
        {
            List transFormList = new ArrayList();
            for (int i = 0; i < modifiedList.size(); i++)
            {
                Root oModified = (Root)modifiedList.get( i );
                if (oModified.getCMetadataType().equals( "Prototype" ))
                {
                    transFormList.add( oModified.getFQID() );
                }
                else if (GeneratedTransformationUtilities.isTreePathExtension( oModified ))
                {
                    Root oOwner = ((Extension)oModified).getOwningObject();
                    if (oOwner != null && oOwner.getCMetadataType().equals( "Prototype" ))
                    {
                        transFormList.add( oOwner.getFQID() );
                    }
                }
            }
            if (!transFormList.isEmpty())
                updateTransformations( transFormList );

        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage( e, "Accessing" );
        }

    }

    /**
     * One temporary store serves every key and is disposed in finally; an MdException on one key
     * ends the loop, so the keys after it are not processed.
     */
    private void updateTransformations( List i_keys )
    {

        //Get the current transformations
        MdObjectStore store = MdObjectFactory.createObjectStore( null, "TransformManager:CreateTransformsRunnable" );
        try
        {
            for (int i = 0; i < i_keys.size(); i++)
            {

                Prototype oTran = (Prototype)MdObjectFactory.createComplexMetadataObject( store, "", //$NON-NLS-1$
                        "Prototype", (String) i_keys.get( i ) );

                // After populating, the object is checked again, because an edit may have turned
                // it into something other than a generated transformation, and then it is left
                // untouched.
                GeneratedTransformationUtilities.populateGeneratedTransformation( oTran );
                //Make sure this is still a generation transformation definition
                if (GeneratedTransformationUtilities.isGeneratedTransformation( oTran ))
                {
                    // SWING rule: all swing objects must be manipulated on swing thread (UI changes look like this!)
                    if (SwingUtilities.isEventDispatchThread())
                    {
                        updateTransformation( oTran );
                    }
                    else
                    {
                        try
                        {
                            // invokeAndWait blocks this thread until the registry and tree change
                            // are done on the event thread; interruption or a failure inside only
                            // logs a stack trace.
                            SwingUtilities.invokeAndWait( new cUpdateTransformationRunnable( oTran ) );
                        }
                        catch (InterruptedException e)
                        {
                            Util.printStackTrace( e );
                        }
                        catch (InvocationTargetException e)
                        {
                            Util.printStackTrace( e );
                        }
                    }

                }
            }
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage( e, "Accessing" );
        }
        finally
        {
            store.dispose();
        }

    }

    /**
     *Method to update all the transform node attributes relevant to how it is displayed in Process Designer (like name, description, category)
     * @param i_transform is the transform to be updated
     * @throws MdException
     */
    public void updateTransformation( Prototype i_transform ) throws MdException
    {
        // Returns quietly when the GetXML text is empty or has no Class property. When no GetXML
        // property exists, xml stays null, getGUID throws, and the catch below only logs, so the
        // prototype is not registered.
        try
        {
            // find the property with GetXML.  If it isn't defined hide this transformation.
            AssociationList properties = i_transform.getProperties();
            String xml = null;
            for (int i = 0; i < properties.size(); i++)
            {
                Property property = (Property)properties.elementAt( i );
                if (property.getPropertyName().equalsIgnoreCase( "GetXML" ))
                {
                    xml = ((TextStore)property.getStoredConfiguration()).getStoredText();
                    if (xml.length() == 0 || xml.indexOf( "PropertyName=\"Class\"" ) == -1)
                        return;
                    break;
                }
            }
            TransformInterface trans = getTransform( getGUID( xml ) );
            // Create a representation of the MetadataObject that keeps it in a loaded state
            CMetadata md = MdObjectFactory.createSimpleMetadataObject( i_transform );
            TransformInterface plugin = new MacroPlugin( md, xml, GeneratedTransformationUtilities.getProcessTreePath( i_transform ));
            // The old entry is removed before the new one is added, so the tree model does not
            // list the same class id twice.
            if (trans != null)
                removeTransformation( trans );
            addTransformation( plugin );
        }
        catch (Exception e)
        {
            // Every failure is swallowed here, so one bad prototype does not stop the loop in
            // loadGeneratedTransformations.
            Util.printOutputln( "Error importing a plugin moving on" );
        }
    }

    /**
     *Loads all generated transformations from the default repository and registers them.
     */
    public void loadGeneratedTransformations()
    {
        // using single store for loading generated transformations
        MdObjectStore oStore = MdObjectFactory.createObjectStore( null, "TransformManager:LoadGeneratedTransformation" );
        try
        {
            List vMDO = GeneratedTransformationUtilities.loadGeneratedTransformations( Workspace.getWorkspace().getDefaultRepository(), oStore );
            for (int x = 0; x < vMDO.size(); x++)
            {
                Prototype i_Transform = (Prototype)vMDO.get( x );
                updateTransformation( i_Transform );
            }

        }
        catch (MdException mde)
        {
            Util.printOutputln( mde.getLocalizedMessage() );
            Util.printStackTrace( mde );
        }
        finally
        {
            oStore.dispose();
        }

    }
    /**
     * Precondition: xml holds the Class property, then DefaultValue, then PropertyRole="ESMACRO".
     * Offset 14 skips DefaultValue=" and minus 2 drops the closing quote and the space. Example:
     * PropertyName="Class" DefaultValue="ABC" PropertyRole="ESMACRO" gives ABC. The + 0 changes
     * nothing.
     */
    public String getGUID(String xml)
    {
        int nSrt = xml.indexOf( "PropertyName=\"Class\"" ) + 0;
        nSrt = xml.indexOf( "DefaultValue", nSrt );
        int nEnd = xml.indexOf( "PropertyRole=\"ESMACRO\"", nSrt );
        return xml.substring( nSrt + 14, nEnd - 2 );
    }

    /**
     *This method makes sure that the transformation name and description matches what is presented
     *in UI.
     * @param i_transform Prototype i_transform
     * @throws MdException
     */
    public static void updateTransformNameAndDescription( Prototype i_transform ) throws MdException
    {
        // find the property with GetXML.  If it isn't defined hide this transformation.
        AssociationList properties = i_transform.getProperties();
        String xml = null;
        TextStore csc = null;
        for (int i = 0; i < properties.size(); i++)
        {
            Property property = (Property)properties.elementAt( i );
            if (property.getPropertyName().equalsIgnoreCase( "GetXML" ))
            {
                csc = (TextStore)property.getStoredConfiguration();
                xml = csc.getStoredText();
                if (xml.length() == 0 || xml.indexOf( "PropertyName=\"Class\"" ) == -1)
                    return;
                break;
            }
        }
        //fix the name
        int nS = xml.indexOf( "<TransformationStep" );
        // Adding 6 to nS keeps Name=" in s1, and s2 starts at the closing quote before Desc=.
        // Example: <TransformationStep Name="Old" Desc="d" becomes Name="New" Desc="d" with the
        // cleaned prototype name.
        nS = xml.indexOf( "Name=", nS );
        int nE = xml.indexOf( "\" Desc=", nS );
        String s1 = xml.substring( 0, 6 + nS );
        String s2 = xml.substring( nE );
        StringBuffer sb = new StringBuffer();
        sb.append( s1 );
        sb.append( MetadataUtil.cleanStringForXML( i_transform.getName() ) );
        sb.append( s2 );
        xml = sb.toString();
        //Fix the description
        nS = xml.indexOf( "<TransformationStep" );
        nS = xml.indexOf( "Desc=\"", nS );
        nE = xml.indexOf( "\" IsActive=", nS );
        s1 = xml.substring( 0, 6 + nS );
        s2 = xml.substring( nE );
        sb = new StringBuffer();
        sb.append( s1 );
        sb.append( MetadataUtil.cleanStringForXML( i_transform.getDesc() ) );
        sb.append( s2 );
        xml = sb.toString();

        // Only the in-memory TextStore text changes; nothing in this method saves it to the
        // repository.
        csc.setStoredText( xml );
    }

    /**
     *This method writes the source XML into a UTF-8 encoded text file
     * @param fileName
     * @param xml xml version of a generation transformation definition
     * @return boolean returns true if the file is successfully created from the xml
     */
    public static boolean exportSourcetoFile( String fileName, String xml )
    {
        try
        {
            // Create file
            FileOutputStream fileoutstr = new FileOutputStream( fileName );
            try
            {
                OutputStreamWriter fstream = new OutputStreamWriter( fileoutstr, "UTF-8" );
                fstream.write( xml, 0, xml.length() );
                //Close the output stream
                fstream.close();
            }
            finally
            {
                fileoutstr.close();
            }
        }
        catch ( IOException ioe )
        {
            MessageUtil.displayMessage(bundle.messageString( "TransformExporterDialog.fileerror.txt", ioe.getMessage() ), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            Util.printStackTrace();
            return false;
        }

        return true;

    }

    /**
     * Carries one prototype onto the event thread for invokeAndWait. An MdException raised there
     * is shown to the user, not passed back to the waiting thread.
     */
    private class cUpdateTransformationRunnable implements Runnable
    {
        private  Prototype m_mdoTransformation;
        public cUpdateTransformationRunnable( Prototype i_mdoTransformation )
        {
            m_mdoTransformation = i_mdoTransformation;
        }
        public void run()
        {
            try
            {
                TransformManager.this.updateTransformation( m_mdoTransformation );
            }
            catch (MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage( e, "Accessing" );
            }

        }
    }
    
}
