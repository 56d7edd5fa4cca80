/*
 * Builds the option model of a data transform from the base prompt template, which subclasses may
 * extend. The model then fills its options first from the saved values and then from the transform
 * itself. Both listeners are registered only after that, so filling the options is not mistaken
 * for user edits. dispose unregisters the model listener from the model.
 */
package com.ralnoro.etl.models.prompts.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The option model of a data transform. Its prompts are the base template's
 * (res/Options_Base_Template.xml beside this class) combined by subclasses with their plug-in's
 * template ({@link #getPromptGroup()}). On creation the saved option values are applied, then
 * the transform's values ({@link #setValuesFromModel()}); a model listener keeps the options in
 * step with the transform, and a change listener passes the user's edits on to the transform.
 */
public class BaseDataTransformPromptModel extends BasePromptModel
{
    public static final String OPTION_COLLECT_DIAGNOSTICS = "ETLS_DIAGNOSTICS";
    public static final String OPTION_GENERATE_INDEXES = "GenerateIndexesOnTargets";

    private IModel m_ownerModel;
    private IDataTransform m_owner;
    private IModelListener m_modelListener;
    private IPromptValueChangeListener m_changeListener;

    public BaseDataTransformPromptModel(IModel model, IDataTransform owner)
        throws IOException, ParserConfigurationException, SAXException, FileNotFoundException,
        ServerConnectionException, ServiceException, MdException
    {
        // These fields are set before getPromptGroup and setValuesFromModel run, because those
        // methods may read them.
        m_ownerModel = model;
        m_owner = owner;
        // getPromptGroup and setValuesFromModel are called from this constructor, so subclass
        // overrides run before the subclass's own fields are initialised.
        setPromptGroup(getPromptGroup());
        // Listening is off while the options are filled, so neither saved nor transform values go
        // back to the transform.
        setListeningForChanges(false);
        try
        {
            if (owner instanceof AbstractDataTransform)
            {
                Map saved = ((AbstractDataTransform)owner).getSavedOptionValues();
                for (Iterator it = saved.entrySet().iterator(); it.hasNext();)
                {
                    Map.Entry e = (Map.Entry)it.next();
                    setValue((String)e.getKey(), e.getValue());
                }
            }
            // Runs after the saved values, so the transform's current values win for the options
            // both set.
            setValuesFromModel();
        }
        catch (RemoteException e)
        {
            // RemoteException is not declared by this constructor, so it is rethrown as a
            // ServiceException with the same message.
            throw new ServiceException(e.getMessage());
        }
        finally
        {
            // Listening is turned back on even when filling fails, but the listeners themselves
            // are registered only after a successful fill.
            setListeningForChanges(true);
        }
        m_modelListener = createModelListener();
        // A subclass may return null from createModelListener to skip keeping the options in step,
        // and a null model skips it too.
        if (m_modelListener != null && m_ownerModel != null)
            m_ownerModel.addModelListener(m_modelListener);
        m_changeListener = createChangeListener();
        if (m_changeListener != null)
            addPromptValueChangeListener(m_changeListener);
        // Cleared last, so a new option model never starts out as changed.
        setChanged(false);
    }

    /** The transform the options belong to. */
    public IDataTransform getOwner()
    {
        return m_owner;
    }

    public IModel getModel()
    {
        return m_ownerModel;
    }

    /** The base prompts; subclasses combine them with their template's. */
    protected PromptGroupInterface getPromptGroup()
        throws IOException, ParserConfigurationException, SAXException, FileNotFoundException
    {
        // The template is read from the res folder beside this class, resolved relative to this
        // class rather than to a subclass.
        return createPromptGroup(BaseDataTransformPromptModel.class.getResource("res/Options_Base_Template.xml"));
    }

    /** Copies the transform's values into the options. */
    protected void setValuesFromModel() throws RemoteException, MdException, ServiceException, ServerConnectionException
    {
        setOptionValue(OPTION_COLLECT_DIAGNOSTICS, m_owner.isCollectingDiagnostics() ? "YES" : "NO");
        // Index generation is copied only for AbstractDataTransform owners, as in the model
        // listener.
        if (m_owner instanceof AbstractDataTransform)
            setOptionValue(OPTION_GENERATE_INDEXES,
                ((AbstractDataTransform)m_owner).isGenerateIndexesOnTargetTables() ? "YES" : "NO");
    }

    public void updateModelValues()
    {
        // The earlier listening state is saved and restored in finally, as in the model listener,
        // so a refresh is not taken as user edits.
        boolean bListening = isListeningForChanges();
        setListeningForChanges(false);
        try
        {
            setValuesFromModel();
        }
        catch (Exception e)
        {
            // Read failures are logged rather than thrown, leaving the options that were already
            // set as they are.
            logError("Cannot read the values of " + m_owner.getName(), e);
        }
        finally
        {
            setListeningForChanges(bListening);
        }
    }

    protected IModelListener createModelListener()
    {
        return new BaseDataTransformModelListener(m_owner, this);
    }

    public IPromptValueChangeListener createChangeListener()
    {
        return new BaseDataTransformValueChangedListener(m_owner, this);
    }

    public void dispose()
    {
        // Unregisters the model listener so the model no longer copies changes into a disposed
        // option model.
        if (m_modelListener != null && m_ownerModel != null)
            m_ownerModel.removeModelListener(m_modelListener);
        super.dispose();
    }
}
