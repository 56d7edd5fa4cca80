package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdStore;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Opens views in frames on the workspace desktop and keeps track of the open ones.
 * <p>
 * {@link #showPropertyView(CMetadata, String, String)} picks the view class from the object's
 * metadata type: <code>&lt;prefix&gt;&lt;MetadataType&gt;&lt;suffix&gt;</code>, e.g.
 * <code>com.ralnoro.wadmin.visuals.PhysicalTableView</code>. When the type has no class of its
 * own, the names of the object's Java supertypes are tried the same way, then
 * <code>&lt;prefix&gt;CMetadata&lt;suffix&gt;</code>, and finally {@link WorkspaceOMAView}. The
 * view takes over the object and disposes its store when closed; an object already shown by a
 * view of the same class brings that view forward instead.
 */
public class WsViewFactory
{
    /** The open views. */
    private static final List s_views = new ArrayList();

    private WsViewFactory()
    {
    }

    /** Shows the property view found from the prefix, the object's type and the suffix. */
    public static WsOMAView showPropertyView(CMetadata metadata, String sPrefix, String sSuffix)
    {
        return showPropertyView(metadata, sPrefix, sSuffix, WsViewFactory.class.getClassLoader());
    }

    /** As {@link #showPropertyView(CMetadata, String, String)}, loading with the class loader. */
    public static WsOMAView showPropertyView(CMetadata metadata, String sPrefix, String sSuffix,
                                             ClassLoader loader)
    {
        Class viewClass = findViewClass(metadata, sPrefix, sSuffix, loader);
        return showPropertyView(metadata, viewClass);
    }

    /** Shows the property view of the class named in full. */
    public static WsOMAView showPropertyView(CMetadata metadata, String sViewClassName,
                                             ClassLoader loader)
    {
        Class viewClass = loadClass(sViewClassName, loader);
        if (viewClass == null)
            viewClass = WorkspaceOMAView.class;
        return showPropertyView(metadata, viewClass);
    }

    /**
     * Shows the property view of the class named in full, for an object seen through the remote
     * interface (every such object is a local one).
     */
    public static WsOMAView showPropertyView(com.ralnoro.metadata.remote.CMetadata metadata, String sViewClassName,
                                             ClassLoader loader)
    {
        return showPropertyView((CMetadata) metadata, sViewClassName, loader);
    }

    private static WsOMAView showPropertyView(CMetadata metadata, Class viewClass)
    {
        WsOMAView existing = findExistingView(metadata, viewClass.getName());
        if (existing != null)
        {
            if (existing.getMetadataObject() != metadata)
                disposeStore(metadata);
            showExistingView(existing);
            return existing;
        }
        WsOMAView view = (WsOMAView) createView(viewClass);
        attachViewToFrame(metadata, view, new WASplittablePropertyFrame(metadata, ""));
        return view;
    }

    /**
     * Shows a view of the class on a copy of the object made in a new store, so the caller
     * keeps its own object.
     */
    public static WsOMAView showView(CMetadata metadata, Class viewClass)
    {
        WsOMAView existing = findExistingView(metadata, viewClass.getName());
        if (existing != null)
        {
            showExistingView(existing);
            return existing;
        }
        CMetadata copy = null;
        if (metadata != null)
            copy = MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), metadata);
        WsOMAView view = (WsOMAView) createView(viewClass);
        attachViewToFrame(copy, view, new WASplittablePropertyFrame(copy, ""));
        return view;
    }

    /** Shows a view that belongs to no object; a view of the class already open is reused. */
    public static WsAbstractView showView(Class viewClass)
    {
        synchronized (s_views)
        {
            for (Iterator it = s_views.iterator(); it.hasNext();)
            {
                WsAbstractView v = (WsAbstractView) it.next();
                if (v.getClass() == viewClass && !(v instanceof WsOMAView))
                {
                    showExistingView(v);
                    return v;
                }
            }
        }
        WsAbstractView view = createView(viewClass);
        attachViewToFrame(null, view, new WAStandardInternalFrame());
        return view;
    }

    /**
     * The open view of the class named that shows the same object (same FQID and type, or the
     * very object), or null.
     */
    public static WsOMAView findExistingView(CMetadata metadata, String sViewClassName)
    {
        if (metadata == null)
            return null;
        synchronized (s_views)
        {
            for (Iterator it = s_views.iterator(); it.hasNext();)
            {
                WsAbstractView v = (WsAbstractView) it.next();
                if (!(v instanceof WsOMAView) || !v.getClass().getName().equals(sViewClassName))
                    continue;
                CMetadata shown = ((WsOMAView) v).getMetadataObject();
                if (isSameObject(shown, metadata))
                    return (WsOMAView) v;
            }
        }
        return null;
    }

    /** Brings the frame of an open view to the front. */
    public static void showExistingView(WsAbstractView view)
    {
        WAInternalFrame frame = view.getFrame();
        if (frame == null)
            return;
        try
        {
            if (frame.isIcon())
                frame.setIcon(false);
            frame.setSelected(true);
        }
        catch (PropertyVetoException e)
        {
            // the frame stays as it is
        }
        frame.toFront();
    }

    /**
     * Shows the view in the frame on the desktop. For an object view the object becomes the
     * view's document.
     */
    public static void attachViewToFrame(CMetadata metadata, WsAbstractView view, WAInternalFrame frame)
    {
        if (view instanceof WsOMAView && metadata != null)
            ((WsOMAView) view).setMetadataObject(metadata);
        frame.attachView(view);
        synchronized (s_views)
        {
            s_views.add(view);
        }
        frame.setDefaultsName(view.getDefaultsPrefix());
        frame.pack();
        frame.useDefaultSize(true);
        CustomDesktop desktop = Workspace.getWorkspace().getDesktopWindowHandle();
        if (desktop != null)
        {
            desktop.addCascaded(frame);
            desktop.checkFrameSize(frame);
        }
        frame.setVisible(true);
        view.loadData();
        showExistingView(view);
    }

    /** Forgets a view whose frame closed. */
    public static void removeView(WsAbstractView view)
    {
        synchronized (s_views)
        {
            s_views.remove(view);
        }
    }

    /** The open views. */
    public static List getViews()
    {
        synchronized (s_views)
        {
            return new ArrayList(s_views);
        }
    }

    private static boolean isSameObject(CMetadata a, CMetadata b)
    {
        if (a == null || b == null)
            return false;
        if (a == b)
            return true;
        String fa = a.getFQID();
        String fb = b.getFQID();
        return fa != null && fa.equals(fb) && a.getCMetadataType().equals(b.getCMetadataType());
    }

    /** Finds the class of the view for the object, see the class comment. */
    protected static Class findViewClass(CMetadata metadata, String sPrefix, String sSuffix,
                                         ClassLoader loader)
    {
        if (metadata != null)
        {
            Class c = loadClass(sPrefix + metadata.getCMetadataType() + sSuffix, loader);
            if (c != null)
                return c;
            List names = new ArrayList();
            collectTypeNames(metadata.getClass(), names);
            for (int i = 0; i < names.size(); i++)
            {
                c = loadClass(sPrefix + names.get(i) + sSuffix, loader);
                if (c != null)
                    return c;
            }
        }
        Class c = loadClass(sPrefix + "CMetadata" + sSuffix, loader);
        return c != null ? c : WorkspaceOMAView.class;
    }

    /** The simple names of a class, its superclasses and interfaces, nearest first. */
    private static void collectTypeNames(Class c, List names)
    {
        while (c != null && c != Object.class)
        {
            String name = c.getSimpleName();
            if (name.endsWith("Impl"))
                name = name.substring(0, name.length() - 4);
            if (!names.contains(name))
                names.add(name);
            Class[] interfaces = c.getInterfaces();
            for (int i = 0; i < interfaces.length; i++)
            {
                if (!names.contains(interfaces[i].getSimpleName()))
                    names.add(interfaces[i].getSimpleName());
            }
            c = c.getSuperclass();
        }
    }

    private static Class loadClass(String sName, ClassLoader loader)
    {
        try
        {
            Class c = Class.forName(sName, true,
                                    loader != null ? loader : WsViewFactory.class.getClassLoader());
            return WsAbstractView.class.isAssignableFrom(c) ? c : null;
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
        catch (LinkageError e)
        {
            return null;
        }
    }

    private static WsAbstractView createView(Class viewClass)
    {
        try
        {
            return (WsAbstractView) viewClass.getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Cannot create view " + viewClass.getName() + ": " + e);
        }
    }

    private static void disposeStore(CMetadata metadata)
    {
        if (metadata == null)
            return;
        MdStore store = metadata.getObjectStore();
        if (store != null)
            store.dispose();
    }
}
