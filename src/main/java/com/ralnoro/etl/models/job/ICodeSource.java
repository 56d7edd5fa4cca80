package com.ralnoro.etl.models.job;

/**
 * A source of user-written code.
 */
public interface ICodeSource
{
    /**
     * @return the code
     * @throws com.ralnoro.etl.models.ServerException when the code is kept on a server that
     *         cannot be read
     */
    String getCode() throws com.ralnoro.etl.models.ServerException;
}
