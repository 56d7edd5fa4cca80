package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.JTextComponent;

/**
 * Base panel of the workspace's property views, wizard pages and dialogs.
 * <p>
 * A panel moves data between a store (usually a metadata object) and its widgets:
 * {@link #populateStore()} fills the store, {@link #moveDataToView()} shows it,
 * {@link #validateData()} checks the edits and {@link #moveDataToStore()} writes them back.
 * {@link #doDataExchange(boolean)} runs the load or save sequence. Widgets and child panels
 * registered with <code>listenForDataChangesTo</code> mark the panel changed when the user edits
 * them; a change is announced as the bound property {@link #DATA_CHANGED_PROPERTY}.
 */
public class WAPanel extends JPanel
{
    /** Name of the bound property fired when the changed flag flips. */
    public static final String DATA_CHANGED_PROPERTY = "dataChanged";

    /**
     * Undo manager shared with the widgets of this panel; made with the panel, since panels use
     * the field directly (SASSplitterPropertyTab and others read it at load).
     */
    protected WAUndoManager waum = new WAUndoManager();

    /** True once the user changed something since the last load or save. */
    protected boolean m_bDataChanged = false;

    /** True while the panel accepts edits. */
    protected boolean m_bEditable = true;

    /** While false, edits of the listened widgets do not mark the panel changed. */
    protected boolean m_bListeningForChanges = true;

    /** True once populateStore has filled the store. */
    protected boolean m_bStorePopulated = false;

    /** Help topic and product shown by the help button of the hosting frame or dialog. */
    protected String m_sHelpTopic;
    protected String m_sHelpProduct;

    /** Listeners attached to child panels, kept so they can be removed again. */
    private Map m_childListeners = new HashMap();

    private final DocumentListener m_documentListener = new DocumentListener()
    {
        public void insertUpdate(DocumentEvent e) { onChildDataChanged(); }
        public void removeUpdate(DocumentEvent e) { onChildDataChanged(); }
        public void changedUpdate(DocumentEvent e) { onChildDataChanged(); }
    };

    private final ItemListener m_itemListener = new ItemListener()
    {
        public void itemStateChanged(ItemEvent e) { onChildDataChanged(); }
    };

    private final ActionListener m_actionListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e) { onChildDataChanged(); }
    };

    private final ListDataListener m_listDataListener = new ListDataListener()
    {
        public void intervalAdded(ListDataEvent e) { onChildDataChanged(); }
        public void intervalRemoved(ListDataEvent e) { onChildDataChanged(); }
        public void contentsChanged(ListDataEvent e) { onChildDataChanged(); }
    };

    private final ChangeListener m_changeListener = new ChangeListener()
    {
        public void stateChanged(ChangeEvent e) { onChildDataChanged(); }
    };

    /** Creates a panel with a flow layout. */
    public WAPanel()
    {
        super();
    }

    /** Creates a panel with the given layout. */
    public WAPanel(LayoutManager layout)
    {
        super(layout);
    }

    /**
     * Makes the panel's widgets. Subclasses call it (and {@link #layoutWidgets()}) from their
     * constructor; the base panel has none.
     */
    protected void initialize()
    {
    }

    /**
     * Places the panel's widgets. Subclasses build their widgets in their constructor and lay
     * them out here; the base panel has none.
     */
    protected void layoutWidgets()
    {
    }

    // ------------------------------------------------------------------
    // data life cycle
    // ------------------------------------------------------------------

    /**
     * Tells the panel the store it reads and writes its objects in; property dialogs pass
     * theirs to every panel they show. The base panel keeps no objects; panels that do keep the
     * store.
     */
    protected void setObjectStore(com.ralnoro.metadata.MdObjectStore store)
    {
    }

    /** Fills the store from the repository. The base panel has nothing to read. */
    public void populateStore() throws MdException, RemoteException
    {
    }

    /** Shows the store's data in the widgets. */
    public void moveDataToView() throws MdException, RemoteException
    {
    }

    /** Writes the widgets' data into the store. */
    public void moveDataToStore() throws MdException, RemoteException
    {
    }

    /** Checks the user's input; false keeps the panel open. */
    public boolean validateData()
    {
        return true;
    }

    /**
     * Loads (<code>bToStore</code> false) or saves (true) the panel's data. Loading populates the
     * store once and shows it with change listening turned off; saving writes the widgets into
     * the store and clears the changed flag.
     *
     * @return true when the exchange succeeded
     */
    public boolean doDataExchange(boolean bToStore) throws MdException
    {
        try
        {
            if (bToStore)
            {
                moveDataToStore();
                setDataChanged(false);
            }
            else
            {
                if (!isStorePopulated())
                {
                    populateStore();
                    setStorePopulated(true);
                }
                boolean bListening = isListeningForChanges();
                setListeningForChanges(false);
                try
                {
                    moveDataToView();
                }
                finally
                {
                    setListeningForChanges(bListening);
                }
            }
        }
        catch (RemoteException e)
        {
            throw new MdException(e);
        }
        return true;
    }

    /** Reads the store again from the repository and shows it. */
    public void refresh() throws MdException
    {
        setStorePopulated(false);
        doDataExchange(false);
    }

    public boolean isStorePopulated()
    {
        return m_bStorePopulated;
    }

    public void setStorePopulated(boolean bPopulated)
    {
        m_bStorePopulated = bPopulated;
    }

    /** Asks whether the hosting window may close; false vetoes the close. */
    public boolean canClose()
    {
        return true;
    }

    /** Saves user settings (column widths and the like) and frees resources. */
    public void saveSettingsAndCleanUp()
    {
    }

    /** Called when the connection state or the active window changes. */
    public void updateWorkspaceUIComponents(boolean bActive)
    {
    }

    /** The component that takes the focus when the panel is shown; null for the first one. */
    public Component getDefaultFocusComponent()
    {
        return null;
    }

    // ------------------------------------------------------------------
    // changed flag
    // ------------------------------------------------------------------

    /**
     * Sets the changed flag and fires {@link #DATA_CHANGED_PROPERTY} when it flips. Clearing it
     * clears the child panels' flags too, so that their next change is reported again.
     */
    public void setDataChanged(boolean bChanged)
    {
        boolean bOld = m_bDataChanged;
        m_bDataChanged = bChanged;
        if (!bChanged)
            for (Iterator it = m_childListeners.keySet().iterator(); it.hasNext();)
                ((WAPanel) it.next()).setDataChanged(false);
        if (bOld != bChanged)
        {
            firePropertyChange(DATA_CHANGED_PROPERTY, bOld, bChanged);
        }
    }

    public boolean hasDataChanged()
    {
        return m_bDataChanged;
    }

    public boolean isListeningForChanges()
    {
        return m_bListeningForChanges;
    }

    /**
     * Turns change tracking off while data is moved into the widgets by code; the child panels
     * follow.
     */
    public void setListeningForChanges(boolean bListening)
    {
        m_bListeningForChanges = bListening;
        for (Iterator it = m_childListeners.keySet().iterator(); it.hasNext();)
            ((WAPanel) it.next()).setListeningForChanges(bListening);
    }

    /** Called by the listened widgets and child panels. */
    protected void onChildDataChanged()
    {
        if (m_bListeningForChanges)
        {
            setDataChanged(true);
        }
    }

    /** Marks the panel changed when the text of the component changes. */
    public void listenForDataChangesTo(JTextComponent component)
    {
        component.getDocument().addDocumentListener(m_documentListener);
        // a document set later keeps being tracked
        component.addPropertyChangeListener("document", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (evt.getOldValue() instanceof javax.swing.text.Document)
                    ((javax.swing.text.Document) evt.getOldValue()).removeDocumentListener(m_documentListener);
                if (evt.getNewValue() instanceof javax.swing.text.Document)
                    ((javax.swing.text.Document) evt.getNewValue()).addDocumentListener(m_documentListener);
            }
        });
    }

    /** Marks the panel changed when the button (check box, radio button) changes state. */
    public void listenForDataChangesTo(AbstractButton button)
    {
        button.addItemListener(m_itemListener);
    }

    /** Marks the panel changed when another item is chosen or typed. */
    public void listenForDataChangesTo(JComboBox combo)
    {
        combo.addActionListener(m_actionListener);
        if (combo.isEditable() && combo.getEditor().getEditorComponent() instanceof JTextComponent)
        {
            ((JTextComponent) combo.getEditor().getEditorComponent()).getDocument().addDocumentListener(m_documentListener);
        }
    }

    /** Marks the panel changed when the list's contents change. */
    public void listenForDataChangesTo(JList list)
    {
        list.getModel().addListDataListener(m_listDataListener);
    }

    /** Marks the panel changed when the child panel reports a change. */
    public void listenForDataChangesTo(WAPanel panel)
    {
        if (m_childListeners.containsKey(panel))
            return;
        PropertyChangeListener l = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (Boolean.TRUE.equals(evt.getNewValue()))
                    onChildDataChanged();
            }
        };
        m_childListeners.put(panel, l);
        panel.addPropertyChangeListener(DATA_CHANGED_PROPERTY, l);
    }

    /** Stops tracking a child panel. */
    public void stopListeningForDataChangesTo(WAPanel panel)
    {
        PropertyChangeListener l = (PropertyChangeListener) m_childListeners.remove(panel);
        if (l != null)
            panel.removePropertyChangeListener(DATA_CHANGED_PROPERTY, l);
    }

    // ------------------------------------------------------------------
    // editing, undo and help
    // ------------------------------------------------------------------

    public boolean isEditable()
    {
        return m_bEditable;
    }

    /** Sets whether the user may edit; subclasses enable or disable their widgets. */
    public void setEditable(boolean bEditable)
    {
        m_bEditable = bEditable;
    }

    /** The undo manager of this panel, created on first use. */
    public WAUndoManager getWAUndoManager()
    {
        if (waum == null)
            waum = new WAUndoManager();
        return waum;
    }

    public void setWAUndoManager(WAUndoManager manager)
    {
        waum = manager;
    }

    public String getHelpTopic()
    {
        return m_sHelpTopic;
    }

    public void setHelpTopic(String sTopic)
    {
        m_sHelpTopic = sTopic;
    }

    public String getHelpProduct()
    {
        return m_sHelpProduct;
    }

    public void setHelpProduct(String sProduct)
    {
        m_sHelpProduct = sProduct;
    }
}
