package com.ralnoro.etl.models.prompts;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * The options of a model object, built from prompt definitions. Values set by the program are
 * copied from the object; values the user sets are passed to the object through the change
 * listener (unless listening is off).
 */
public interface IPromptModel
{
    /** The prompts as a group (with sub-groups) for the option pages. */
    PromptGroupInterface getPromptGroupInterface();

    IPromptDefinitionValue getPromptDefinitionValue(String sName);

    /** Same as {@link #getPromptDefinitionValue(String)}. */
    IPromptDefinitionValue findDefinition(String sName);

    IPromptDefinitionValue[] getPromptDefinitionValues();

    /** The value of the option (its default when none was set), or null when there is no such option. */
    Object getOptionValue(String sName);

    /** Sets the value without telling the change listeners. */
    void setOptionValue(String sName, Object value)
        throws RemoteException, MdException, ServerConnectionException, ServiceException;

    /** Sets the value as the user's edit: the change listeners pass it on to the object. */
    void changeOptionValue(String sName, Object value);

    /** Every option's value by name. */
    Map getValues();

    void addPromptValueChangeListener(IPromptValueChangeListener lsnr);

    boolean isListeningForChanges();

    void setListeningForChanges(boolean bListening);

    /** Copies the object's current values into the options again. */
    void updateModelValues();

    boolean isChanged();

    void setChanged(boolean bChanged);

    void dispose();
}
