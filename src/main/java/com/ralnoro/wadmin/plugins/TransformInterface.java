package com.ralnoro.wadmin.plugins;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.plugins.PluginInterface;

import com.ralnoro.visuals.util.XMLCommandEvent;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;

/**
 * Contract of a transformation plug-in of the process designer. The plug-in loader finds the
 * classes that implement it; the Process Library lists them by category, and a dropped transform
 * becomes a transformation step built from {@link #getXML()}.
 */
public interface TransformInterface extends PluginInterface {

    /** Drop target: a link between two nodes. */
    Integer LINK = Integer.valueOf(0);
    /** Drop target: the empty canvas of the diagram. */
    Integer CANVAS = Integer.valueOf(1);
    /** Drop target: an input or an output template of another transform. */
    Integer TEMPLATE = Integer.valueOf(2);
    /** Drop target: a table node. */
    Integer NODE = Integer.valueOf(3);
    /** Drop target: output templates only. */
    Integer TEMPLATE_OUTPUT_ONLY = Integer.valueOf(4);
    /** Drop target: input templates only. */
    Integer TEMPLATE_INPUT_ONLY = Integer.valueOf(5);
    /** The transform takes classifiers only on its target templates. */
    Integer TEMPLATE_TARGET_CLASSIFIER_ONLY = Integer.valueOf(6);
    /** Drop target: a table. */
    Integer TABLE = Integer.valueOf(7);

    /** @return the name shown in the Process Library */
    String getName();

    /** @return the icon shown in the Process Library and on the diagram */
    Icon getIcon();

    /** @return the tool tip of the Process Library node */
    String getToolTip();

    /** @return the dot-separated folder path of the transform in the Process Library */
    String getCategory();

    /** @return the class that identifies the transform in the metadata */
    String getTransformClass();

    /** @return the XML that creates a transformation step of this transform */
    String getXML();

    /** @return the XML that removes what {@link #getXML()} created, or null */
    String getRemoveXML();

    /** @return the drop targets (the Integer constants above) the transform accepts */
    ArrayList getValidDropTargets();

    /**
     * Show the properties of a transformation step of this transform. Transforms written against
     * the local metadata API override this one; the default hands the step to the variant of the
     * remote API.
     *
     * @param step the step
     * @return the frame showing them
     */
    default JInternalFrame displayProperties(CMetadata step) {
        return displayProperties((com.ralnoro.metadata.remote.CMetadata) step);
    }

    /**
     * Show the properties of a transformation step of this transform; the variant of transforms
     * written against the remote metadata API. A transform overrides one of the two variants.
     *
     * @param step the step
     * @return the frame showing them
     */
    default JInternalFrame displayProperties(com.ralnoro.metadata.remote.CMetadata step) {
        throw new UnsupportedOperationException(getClass().getName() + " shows no step properties");
    }

    /**
     * Called before a drop creates the step. The default hands the store to the variant of the
     * remote API.
     *
     * @param store the store the step goes into
     * @return false to refuse the drop
     */
    default boolean onBeforeDrop(MdObjectStore store) {
        return onBeforeDrop((com.ralnoro.metadata.remote.MdObjectStore) store);
    }

    /**
     * Called before a drop creates the step; the variant of the remote metadata API. A transform
     * overrides one of the two variants.
     *
     * @param store the store the step goes into
     * @return false to refuse the drop
     */
    default boolean onBeforeDrop(com.ralnoro.metadata.remote.MdObjectStore store) {
        throw new UnsupportedOperationException(getClass().getName() + " has no drop check");
    }

    /**
     * Called once the dropped step has been created. The default hands the store to the variant
     * of the remote API.
     *
     * @param store the store that holds the step
     * @return false when the drop failed
     */
    default boolean onAfterDrop(MdObjectStore store) {
        return onAfterDrop((com.ralnoro.metadata.remote.MdObjectStore) store);
    }

    /**
     * Called once the dropped step has been created; the variant of the remote metadata API. A
     * transform overrides one of the two variants.
     *
     * @param store the store that holds the step
     * @return false when the drop failed
     */
    default boolean onAfterDrop(com.ralnoro.metadata.remote.MdObjectStore store) {
        throw new UnsupportedOperationException(getClass().getName() + " has no drop handling");
    }

    // Built-in transforms override the members below; the defaults suit a transform that has
    // nothing of its own to say.

    /** Releases what {@link #initPlugin()} took. */
    default void dispose() {
    }

    /** @return the names of the transform's Process Library nodes: its name alone by default */
    default ArrayList getNames() {
        ArrayList names = new ArrayList();
        names.add(getName());
        return names;
    }

    /** @return a short description of the transform: its tool tip by default */
    default String getDescription() {
        return getToolTip();
    }

    /** @return the names of the attributes the transform reads through getAttr&lt;Name&gt;, or null */
    default ArrayList getAttributeNameList() {
        return null;
    }

    /** @return the value of the transform's attribute "SomeAttr", or null */
    default String getAttrSomeAttr() {
        return null;
    }

    /** @return the shape of the connector drawn for the transform's links */
    default int getShape() {
        return 3;
    }

    /** @return menu XML added to the pop-up menu of the transform's nodes, or null */
    default String getXMLPopupMenu() {
        return null;
    }

    /** Runs a command of the menu of {@link #getXMLPopupMenu()}. */
    default void processCommand(XMLCommandEvent event) {
    }

    /** Called when the diagram that shows a step of the transform changes state. */
    default void stateChanged(ChangeEvent event) {
    }

    /** Called when a step of the transform is removed from a job. */
    default void onDelete(ChangeEvent event, CMetadata target) {
    }

    /** Called when a table is put on or taken off one of the step's templates. */
    default void onTemplateEvent(ChangeEvent event, CMetadata target) {
    }

    /** @return whether a step of the transform can run in the job */
    default boolean isRunnable(CMetadata job) {
        return true;
    }

    /** @return the template XML that copies a step of the transform, or null */
    default String getCopyXML() {
        return null;
    }
}
