package com.ralnoro.etl.models.job;

/**
 * A source of user-written code.
 */
public interface ICodeSource
{
    String getCode();
}
