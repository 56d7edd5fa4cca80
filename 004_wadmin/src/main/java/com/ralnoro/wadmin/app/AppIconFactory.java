package com.ralnoro.wadmin.app;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.models.SimpleObject;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons of the newer editors: actions by their menu id, objects by their public type, and
 * transformations by their type id. A transformation's icon comes from the
 * {@link TransformationType} its plug-in registers (see DiagramNodeAdapterFactory); otherwise, as
 * every other icon, from this package's bundle
 * (<code>AppIconFactory.&lt;kind&gt;.&lt;id&gt;.image</code>, with the id's characters other than
 * letters and digits turned into '_'), and missing art is the shared placeholder.
 */
public class AppIconFactory extends WsAbstractIconFactory {

    private static final WAdminResource bundle = WAdminResource.getBundle(AppIconFactory.class);

    private static AppIconFactory s_instance;

    /** Create the factory; {@link #getInstance()} gives the application's one. */
    protected AppIconFactory() {
    }

    /** @return the application's icon factory */
    public static synchronized AppIconFactory getInstance() {
        if (s_instance == null)
            s_instance = new AppIconFactory();
        return s_instance;
    }

    /** @return the application's icon factory, typed for the transformation icons */
    public static AppIconFactory getAppInstance() {
        return getInstance();
    }

    /**
     * @param sActionID the menu id of the action, e.g. "Common:Delete"
     * @return its 16 pixel icon
     */
    public Icon getIconForAction(String sActionID) {
        return getBundleIcon("Action", sActionID, "");
    }

    /**
     * @param obj an object of the repository
     * @return the small icon of its public type
     */
    public Icon getIconForSimpleObject(SimpleObject obj) {
        if (obj == null)
            return WAdminResource.getPlaceholder();
        return WAdminResource.getTypeIcon(obj.getPublicType(), false);
    }

    /**
     * @param obj a data object of the job model
     * @return the small icon of its kind: work table, external table or table
     */
    public Icon getIconForSimpleObject(IObject obj) {
        if (obj instanceof IWorkTable)
            return getIconForPrivateType("Type:WorkTable", 16);
        if (obj instanceof IExternalTable)
            return WAdminResource.getTypeIcon("ExternalTable", false);
        if (obj instanceof IPhysicalTable)
            return WAdminResource.getTypeIcon("PhysicalTable", false);
        if (obj instanceof IPersistableObject)
            return WAdminResource.getTypeIcon(((IPersistableObject) obj).getOMRType(), false);
        return WAdminResource.getPlaceholder();
    }

    /**
     * @param sPrivateType a type of the editors that the repository does not know, e.g. "Type:WorkTable"
     * @param iSize 16 or 24
     * @return its icon
     */
    public Icon getIconForPrivateType(String sPrivateType, int iSize) {
        return getBundleIcon("PrivateType", sPrivateType, String.valueOf(iSize));
    }

    /**
     * @param sTypeID the transformation's type id
     * @return its 16 pixel icon
     */
    public Icon getIconForTransformation(String sTypeID) {
        return getIconForTransformation(sTypeID, 16);
    }

    /**
     * @param sTypeID the transformation's type id
     * @param iSize 16 or 24
     * @return its icon of that size
     */
    public Icon getIconForTransformation(String sTypeID, int iSize) {
        TransformationType type = getTransformationType(sTypeID);
        Icon icon = (type == null) ? null : type.getIcon(iSize);
        if (icon != null)
            return icon;
        return getBundleIcon("Transformation", sTypeID, String.valueOf(iSize));
    }

    /**
     * @param sTypeID the transformation's type id
     * @param iSize 16 or 24
     * @return where its icon of that size is loaded from, or null when it has no art of its own
     */
    public URL getIconURLForTransformation(String sTypeID, int iSize) {
        TransformationType type = getTransformationType(sTypeID);
        URL url = (type == null) ? null : type.getIconURL(iSize);
        if (url != null)
            return url;
        String sKey = key("Transformation", sTypeID, String.valueOf(iSize));
        String sFile = bundle.getRawString(sKey);
        return (sFile == null) ? null : AppIconFactory.class.getResource("res/" + sFile);
    }

    /** The icon named by the bundle key of the id, or the placeholder. */
    private Icon getBundleIcon(String sKind, String sID, String sSize) {
        String sKey = key(sKind, sID, sSize);
        if (bundle.getRawString(sKey) == null)
            return WAdminResource.getPlaceholder();
        ImageIcon icon = bundle.getImageIcon(sKey);
        return (icon == null) ? WAdminResource.getPlaceholder() : icon;
    }

    private static String key(String sKind, String sID, String sSize) {
        StringBuffer sb = new StringBuffer("AppIconFactory.").append(sKind).append('.');
        String s = (sID == null) ? "" : sID;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(Character.isLetterOrDigit(c) ? c : '_');
        }
        return sb.append(".image").append(sSize).toString();
    }

    /** The transformation type a plug-in registers for the id, or null. */
    private static TransformationType getTransformationType(String sTypeID) {
        return (sTypeID == null) ? null : DiagramNodeAdapterFactory.getInstance().getTransformationType(sTypeID);
    }
}
