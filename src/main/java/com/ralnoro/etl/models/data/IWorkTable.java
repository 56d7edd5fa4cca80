package com.ralnoro.etl.models.data;

/**
 * A temporary table a step writes for the next step (library WORK).
 */
public interface IWorkTable extends IPhysicalTable
{
}
