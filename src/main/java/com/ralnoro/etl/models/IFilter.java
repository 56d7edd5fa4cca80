package com.ralnoro.etl.models;

/**
 * Decides whether an object passes.
 */
public interface IFilter
{
    boolean pass(Object obj);
}
