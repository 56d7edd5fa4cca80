package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * User-written code attached to a repository object (its container): the text is kept in a text
 * object of the repository that carries the container's id and role.
 */
public interface IUserWrittenCodeContainer extends ICodeSource
{
    void setUserWrittenCode(String sCode);

    String getName();

    void setName(String sName);

    String getDescription();

    void setDescription(String sDescription);

    void setContainerId(String sID);

    void setContainerOMRType(String sType);

    void setContainerRole(String sRole);

    void setTextType(String sTextType);

    void setIsActive(boolean bActive);

    boolean isActive();

    void setActiveFlagLocation(int iLocation);

    void setSourceAttributes(boolean bSource);

    boolean isChanged();

    void setChanged(boolean bChanged);

    void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException;

    void saveToOMR(OMRAdapter omr) throws MdException, RemoteException;

    void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException;

    void updateIds(Map mapIDs);

    void dispose();
}
