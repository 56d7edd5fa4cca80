package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IPersistableObject;

/**
 * A server defined in the repository (application server context, DBMS or Hadoop server).
 */
public interface IServer extends IPersistableObject
{
    /** The product the server runs (e.g. "HADOOP", "SAS"). */
    String getProductName();

    String getHostName();

    int getPort();

    /** The authentication domain of the server's logins, or "". */
    String getAuthDomain();

    /**
     * The user and password options for code that connects to the server: with bAuthDomain the
     * authentication domain option, else the user's login (user and password options named as
     * given); "" when there is nothing to give.
     */
    String getUserIdPasswordString(boolean bAuthDomain, String sUserOption, String sPasswordOption);
}
