package com.ralnoro.etl.models;

/**
 * Listens to the changes of one object (an owner listening to the objects it holds).
 */
public interface INotifyListener
{
    void notify(NotifyEvent ev);
}
