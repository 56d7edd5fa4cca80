package com.ralnoro.workspace;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;
import java.util.Vector;

/**
 * The objects carried by a drag and drop (or copy and paste) inside the application. The data of
 * {@link #dndObjectDataFlavor} is a Vector of the objects. The object also offers a
 * {@link DNDObjectFlavor} that carries it, so drop targets can look at the objects while the drag
 * is still going on.
 */
public class DNDObject implements Transferable
{
    /** The flavor of the objects: a Vector, usable inside this application only. */
    public static final DataFlavor dndObjectDataFlavor = createFlavor(Vector.class, "DNDObject");

    private final Vector m_objects = new Vector();

    /**
     * Creates an empty transfer; objects are added with {@link #add(Object)}.
     */
    public DNDObject()
    {
    }

    /**
     * Creates a transfer of one object (e.g. the component the drag starts from).
     * @param object the object
     */
    public DNDObject(Object object)
    {
        m_objects.add(object);
    }

    /**
     * Adds an object to the transfer.
     * @param object the object
     */
    public void add(Object object)
    {
        m_objects.add(object);
    }

    /**
     * Returns the objects of the transfer.
     * @return the objects
     */
    public List getObjects()
    {
        return m_objects;
    }

    /**
     * Returns the flavors: {@link #dndObjectDataFlavor} and a flavor that carries this transfer.
     * @return the flavors
     */
    public DataFlavor[] getTransferDataFlavors()
    {
        return new DataFlavor[] { dndObjectDataFlavor, new DNDObjectFlavor(this) };
    }

    /**
     * Tells whether a flavor is offered.
     * @param flavor the flavor
     * @return true for the flavors of this class
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return dndObjectDataFlavor.equals(flavor) || flavor instanceof DNDObjectFlavor;
    }

    /**
     * Returns the data of a flavor.
     * @param flavor the flavor
     * @return the Vector of the objects, or this transfer for a DNDObjectFlavor
     * @throws UnsupportedFlavorException for other flavors
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
        if (dndObjectDataFlavor.equals(flavor))
            return m_objects;
        if (flavor instanceof DNDObjectFlavor)
            return this;
        throw new UnsupportedFlavorException(flavor);
    }

    private static DataFlavor createFlavor(Class cls, String name)
    {
        try
        {
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + cls.getName(), name,
                                  DNDObject.class.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A flavor that carries its transfer, readable during the drag.
     */
    public static class DNDObjectFlavor extends DataFlavor
    {
        private final transient DNDObject m_data;

        /**
         * Creates the flavor of a transfer.
         * @param data the transfer
         */
        public DNDObjectFlavor(DNDObject data)
        {
            super(DNDObject.class, "DNDObject");
            m_data = data;
        }

        /**
         * Returns the transfer.
         * @return the transfer
         */
        public DNDObject getData()
        {
            return m_data;
        }
    }
}
