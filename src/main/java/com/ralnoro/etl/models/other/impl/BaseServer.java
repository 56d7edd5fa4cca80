/*
 * Represents a server read from the repository: product name, host, port, authentication domain
 * and login. loadFromOMR fills these fields and getUserIdPasswordString turns them into connection
 * options for generated code. saveToOMR writes back only the product name.
 */
package com.ralnoro.etl.models.other.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

import java.rmi.RemoteException;

/**
 * A server read from the repository: ProductName, host and port, the authentication domain and
 * login (property set "Connection": Host, Port, AuthDomain, UserID, Password).
 */
public class BaseServer extends AbstractPersistableObject implements IServer
{
    /**
     * The repository type defaults to ServerComponent; the three-argument constructor chooses
     * another.
     */
    private String m_sType = "ServerComponent";
    private String m_sProductName = "";
    private String m_sHost = "";
    /**
     * Stays 0 when the Port property is missing or cannot be read as a number.
     */
    private int m_iPort;
    private String m_sAuthDomain = "";
    private String m_sUser = "";
    private String m_sPassword = "";

    public BaseServer(String sID, IModel model)
    {
        super(sID, model);
    }

    /** A server of the given repository type (ServerComponent or ServerContext). */
    public BaseServer(String sID, IModel model, String sOMRType)
    {
        super(sID, model);
        m_sType = sOMRType;
    }

    public String getOMRType()
    {
        return m_sType;
    }

    public String getProductName()
    {
        return m_sProductName;
    }

    public String getHostName()
    {
        return m_sHost;
    }

    public int getPort()
    {
        return m_iPort;
    }

    public String getAuthDomain()
    {
        return m_sAuthDomain;
    }

    public String getUserIdPasswordString(boolean bAuthDomain, String sUserOption, String sPasswordOption)
    {
        // When asked for, a non-empty authentication domain takes precedence and the login is not
        // written.
        if (bAuthDomain && m_sAuthDomain.length() > 0)
            return "authdomain=\"" + m_sAuthDomain + "\"";
        // Without a user name there are no options at all, even when a password is stored.
        if (m_sUser.length() == 0)
            return "";
        StringBuffer sb = new StringBuffer();
        // Embedded double quotes are doubled inside the quoted value, so user a"b with option
        // "user" gives user="a""b".
        sb.append(sUserOption).append("=\"").append(m_sUser.replace("\"", "\"\"")).append('"');
        // The password option is added only when a password is stored.
        if (m_sPassword.length() > 0)
            sb.append(' ').append(sPasswordOption).append("=\"").append(m_sPassword.replace("\"", "\"\"")).append('"');
        return sb.toString();
    }

    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.loadFromOMR(omr);
        Root mdo = omr.acquireOMRObject(this);
        m_sProductName = nvl(mdo.getAttribute("ProductName"));
        m_sHost = nvl(omr.getPropertyValue(mdo, "Connection", "Host"));
        // An unreadable or missing port becomes 0 rather than an exception.
        m_iPort = toInt(omr.getPropertyValue(mdo, "Connection", "Port"), 0);
        m_sAuthDomain = nvl(omr.getPropertyValue(mdo, "Connection", "AuthDomain"));
        m_sUser = nvl(omr.getPropertyValue(mdo, "Connection", "UserID"));
        m_sPassword = nvl(omr.getPropertyValue(mdo, "Connection", "Password"));
        setChanged(false);
    }

    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException
    {
        super.saveToOMR(omr);
        // Only ProductName is written; host, port and login are not saved here.
        omr.acquireOMRObject(this).setAttribute("ProductName", m_sProductName);
        setChanged(false);
    }
}
