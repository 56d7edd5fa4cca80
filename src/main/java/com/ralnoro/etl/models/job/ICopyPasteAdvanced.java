package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;

import java.util.List;

/**
 * An object that brings other objects along when it is copied.
 */
public interface ICopyPasteAdvanced
{
    List<CopyPasteDependentItem> getAdditionalCopyObjects();

    List<IObject> getDependentObjects();
}
