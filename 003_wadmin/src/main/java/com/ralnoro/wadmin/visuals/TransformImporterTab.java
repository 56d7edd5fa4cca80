package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Util;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataCopyUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * Transformation Importer Tab This class imports transformations and processes from a metadata XML
 * file
 */
public class TransformImporterTab extends WAPropertyTab {
    private WAdminResource bundle = new WAdminResource( com.ralnoro.wadmin.visuals.TransformImporterTab.class ); //$NON-NLS-1$

    protected JLabel m_lblFilename;
    protected WATextField m_tfFilename;
    protected JButton m_browseBtn = null;

    /**
     * File filter extension for XML files *
     */
    public static final String XML = "xml"; //$NON-NLS-1$

    protected JButton m_addButton;
    protected JButton m_removeButton;

    protected JScrollPane m_listPane;
    protected Component m_component;
    protected String m_strContext;
    /**
     * Vector that stores the list of files to import. *
     */
    protected Vector m_dataList;
    protected ArrayList m_filesList;
    protected JList m_cmpList;

    /**
     * Constructor
     */
    public TransformImporterTab()
    {
        // Setup the GUI
        initialize();
        layoutWidgets();
    }

    /**
     * Initialize the general Transformation Import tab GUI components.
     */
    @SuppressWarnings("unchecked")
    protected void initialize()
    {
        m_tfFilename = new WATextField();
        m_lblFilename = new JLabel( bundle.messageString( "TransformImporterTab.Filename.Label.txt" ) ); //$NON-NLS-1$
        m_lblFilename.setDisplayedMnemonic( bundle.getString( "TransformImporterTab.Filename.Label.mnem" ) //$NON-NLS-1$
                .charAt( 0 ) );
        m_tfFilename.setToolTipText( bundle.getString( "TransformImporterTab.Filename.Tooltip.txt" ) ); //$NON-NLS-1$
        m_lblFilename.setLabelFor( m_tfFilename );
        /**
         * Create the browse button.
         */
        m_browseBtn = new JButton( bundle.getString( "TransformImporterTab.BasicPathOptionsTab.Browse.txt" ) ); //$NON-NLS-1$
        m_browseBtn
                .setMnemonic( bundle.getString( "TransformImporterTab.BasicPathOptionsTab.Browse.mnem" ).charAt( 0 ) ); //$NON-NLS-1$
        m_browseBtn.setBorderPainted( true );
        m_browseBtn.setToolTipText( bundle.getString( "TransformImporterTab.PathBrowseToolTip" ) ); //$NON-NLS-1$
        // initialize selection list
        m_dataList = new Vector();
        m_cmpList = new JList( m_dataList );
        m_cmpList.setToolTipText( bundle.getString( "TransformImporterTab.ListTooltip" ) ); //$NON-NLS-1$
        m_cmpList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        m_cmpList.addListSelectionListener( new ListSelectionListener()
        {
            public void valueChanged( ListSelectionEvent e )
            {
                onListSelectionChanged();
            }
        } );
        m_listPane = new JScrollPane( m_cmpList, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        m_listPane.setBorder( BorderFactory.createLoweredBevelBorder() );
        m_listPane.setPreferredSize( new Dimension( 300, 300 ) );
        m_addButton = new JButton( bundle.getString( "TransformImporterTab.Add.txt" ) ); //$NON-NLS-1$
        m_addButton.setMnemonic( bundle.getString( "TransformImporterTab.Add.mnem" ).charAt( 0 ) ); //$NON-NLS-1$
        m_addButton.setToolTipText( bundle.getString( "TransformImporterTab.AddTooltip" ) ); //$NON-NLS-1$
        m_addButton.addActionListener( new ActionListener()
        {
            /**
             * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
             */
            public void actionPerformed( ActionEvent e )
            {
                onAdd();
            }
        } );
        m_removeButton = new JButton( bundle.getString( "TransformImporterTab.Remove.txt" ) ); //$NON-NLS-1$
        m_removeButton.setMnemonic( bundle.getString( "TransformImporterTab.Remove.mnem" ).charAt( 0 ) ); //$NON-NLS-1$
        m_removeButton.setToolTipText( bundle.getString( "TransformImporterTab.RemoveTooltip" ) ); //$NON-NLS-1$
        // The button stays disabled until something is selected, and onListSelectionChanged keeps
        // it in step with the selection.
        m_removeButton.setEnabled( false );
        m_removeButton.addActionListener( new ActionListener()
        {
            /**
             * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
             */
            public void actionPerformed( ActionEvent e )
            {
                onRemove();
            }
        } );
    }

    /**
     * Layout of the general tab component
     */
    protected void layoutWidgets()
    {
        setLayout( new GridBagLayout() );
        // The list spans columns 0-2 and takes all the extra width. The button panel sits beside
        // it in column 3.
        add( m_listPane, new GridBagConstraints( 0, 0, 3, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets( 0, 5, 0, 0 ), 0, 0 ) );
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout( new GridLayout( 2, 1, 5, 5 ) );
        buttonPanel.add( m_addButton );
        buttonPanel.add( m_removeButton );
        add( buttonPanel, new GridBagConstraints( 3, 0, 1, 3, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets( 0, 5, 0, 0 ), 0, 0 ) );
    }

    /**
     * Handle selection change in the selection list.
     */
    public void onListSelectionChanged()
    {
        m_removeButton.setEnabled( !m_cmpList.isSelectionEmpty() );
    }

    /**
     * Add files to the list.
     */
    public void onAdd()
    {
        String initialDir = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString( "LastTransformImporterPath", System.getProperty( "user.dir" ) ); //$NON-NLS-1$ //$NON-NLS-2$
        // The wait cursor only covers building the chooser. It is reset before the modal dialog
        // opens.
        setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        JFileChooser xmlChooser = new JFileChooser( initialDir );

        ArrayList results = new ArrayList();

        xmlChooser.setMultiSelectionEnabled( true );
        xmlChooser.setFileFilter( new XMLFileFilter( this ) );
        xmlChooser.setDialogTitle( getChooserTitle() );
        xmlChooser.setApproveButtonText( bundle.getString( "TransformImporterTab.BasicPathOptionsTab.Button.txt" ) ); //$NON-NLS-1$
        setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        // Zero is JFileChooser.APPROVE_OPTION. On cancel nothing is added, but the list data is
        // still reset below.
        if (xmlChooser.showDialog( Workspace.getWorkspace() , null ) == 0)
        {
            File[] fileToAdd = xmlChooser.getSelectedFiles();

            if (fileToAdd.length > 0)
            {
                // The stored value is the first selected file's own absolute path, not its folder.
                // It is saved only when it differs from user.dir.
                String directory = fileToAdd[0].getAbsolutePath();
                if (!directory.equals( System.getProperty( "user.dir" ) )) //$NON-NLS-1$
                {
                    Workspace.getWorkspace().getAppDefaultsFile().setPropertyString( "LastTransformImporterPath", directory ); //$NON-NLS-1$
                    Util.printLogln( new StringBuffer().append( "***Printing output path: " ).append( directory ) .toString()  ); //$NON-NLS-1$
                }

                for (int i = 0; i < fileToAdd.length; i++)
                {
                    File selectedFile = fileToAdd[i];
                    results.add( selectedFile.getPath() );
                }
            }
        }
        
        for (int i = 0; i < results.size(); ++i)
        {
            String description = (String)results.get( i );
            // Paths are compared as strings, so a file picked twice is listed once. onRemove
            // relies on each path appearing only once.
            if (!m_dataList.contains( description ))
                m_dataList.add( description );
        }
        m_cmpList.setListData( m_dataList );
    }

    /**
     * Get the chooser title. Subclasses can override this.
     * 
     * @return the chooser title.
     */
    protected String getChooserTitle()
    {
        return bundle.getString( "TransformImporterTab.BasicPathOptionsTab.FileDialog.Title.txt" ); //$NON-NLS-1$
    }

    /**
     * Remove selected files from the list.
     */
    public void onRemove()
    {
        Object[] files = m_cmpList.getSelectedValues(); //can remove multiple selected files at a time
        for (int i = 0; i < files.length; i++)
        {
            String file = (String)files[i];
            m_dataList.remove( file );
        }
        // setListData installs a new model, which clears the selection, so the Remove button state
        // is recomputed.
        m_cmpList.setListData( m_dataList );
        onListSelectionChanged();
    }
    public String getExtension( File f )
    {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf( '.' );

        // This returns null when there is no dot, the dot is first (".xml") or the dot is last
        // ("a."). "Map.XML" gives "xml".
        if ( (i > 0) && (i < s.length() - 1) )
        {
            ext = s.substring( i + 1 ).toLowerCase();
        }
        return ext;
    }

    /**
     * TransformImporterTab.populateStore method.
     * 
     * This method populates metadata store with appropriate data. Note : Metadata store will
     * populated only once. If you want this method to be called every time before you persist data
     * then implement it in "moveDataToStore()"
     * 
     * @exception MdException
     */
    public void populateStore() throws MdException
    {
        // Nothing is loaded here; only the populated flag is set.
        if (!isStorePopulated())
        {
            setStorePopulated( true );
        }
    }

    /**
     * TransformImporterTab.moveDataToView method.
     * 
     * Moves data from underlying metadata object into UI elements.
     * 
     * @exception MdException
     */
    public void moveDataToView() throws MdException
    {
        //Need to set listening to false so that the property tab doesn't treat this as a change to the underlying object
        setListeningForChanges( false );
        //Listening set back to true before exiting so that changes are tracked again.
        setListeningForChanges( true );
    }

    /**
     * TransformImporterTab.moveDataToStore method.
     * 
     * Imports each file in the list and refreshes the process library tree.
     * 
     * @exception MdException
     */
    public void moveDataToStore() throws MdException
    {
        //call the import method with the file name specified
        getTopLevelAncestor().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        // Files are imported in list order. A failed import shows a message naming that file, and
        // the loop continues with the next one.
        for(int i = 0; i < m_dataList.size();++i)
        {
            String filename = (String)m_dataList.elementAt( i );
            // A transformation whose name is taken comes in under a free name and a class id of
            // its own, so it does not replace the one it was exported from.
            String importName = renameWhenTaken( filename );
            boolean issuccess = WsMetadataCopyUtil.importObjectsFromFile( importName );
            if (!issuccess)
            {
                MessageUtil.displayMessage(bundle.messageString( "TransformImporterTab.errormsg.txt", filename )); //$NON-NLS-1$
            }
        }
        // Refresh the process library tree so that it shows latest changes
        ((WAdminTreeObject)Workspace.getWorkspace().getTreeObject()).getProcessLibraryTree().refresh(); 
        getTopLevelAncestor().setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) ); 
    }

    /**
     * When the file holds a generated transformation whose name another transformation has, the
     * path of a copy of the file in which it has a free name and a new class id; else the path.
     */
    protected String renameWhenTaken( String strFileName )
    {
        try
        {
            javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
            org.w3c.dom.Document doc = factory.newDocumentBuilder().parse( new File( strFileName ) );
            org.w3c.dom.NodeList objects = doc.getElementsByTagName( "Object" );
            org.w3c.dom.Element nameAttr = null;
            String guid = null;
            for (int i = 0; i < objects.getLength(); i++)
            {
                org.w3c.dom.Element object = (org.w3c.dom.Element)objects.item( i );
                org.w3c.dom.NodeList attrs = object.getElementsByTagName( "Attribute" );
                for (int j = 0; j < attrs.getLength(); j++)
                {
                    org.w3c.dom.Element attr = (org.w3c.dom.Element)attrs.item( j );
                    if ("Prototype".equals( object.getAttribute( "Type" ) ) && "Name".equals( attr.getAttribute( "Name" ) ) && nameAttr == null)
                        nameAttr = attr;
                    String value = attr.getAttribute( "Value" );
                    if (guid == null && value.indexOf( "PropertyName=\"Class\"" ) >= 0 && value.indexOf( "PropertyRole=\"ESMACRO\"" ) >= 0)
                        guid = TransformManager.getInstance().getGUID( value );
                }
            }
            if (nameAttr == null || guid == null || guid.length() == 0
                || com.ralnoro.workspace.metadata.WsMetadataNameUtil.isNameUnique( "Prototype", nameAttr.getAttribute( "Value" ) ))
                return strFileName;
            String oldName = "Name=\"" + MetadataUtil.cleanStringForXML( nameAttr.getAttribute( "Value" ) ) + "\"";
            nameAttr.setAttribute( "Value", com.ralnoro.workspace.metadata.WsMetadataNameUtil.getUniqueNameForType( "Prototype", nameAttr.getAttribute( "Value" ) ) );
            String newName = "Name=\"" + MetadataUtil.cleanStringForXML( nameAttr.getAttribute( "Value" ) ) + "\"";
            String newGuid = com.ralnoro.entities.GUID.newGUID();
            org.w3c.dom.NodeList attrs = doc.getElementsByTagName( "Attribute" );
            for (int j = 0; j < attrs.getLength(); j++)
            {
                // the class id everywhere, and the name inside the step template the transformation makes
                org.w3c.dom.Element attr = (org.w3c.dom.Element)attrs.item( j );
                attr.setAttribute( "Value", attr.getAttribute( "Value" ).replace( guid, newGuid ).replace( oldName, newName ) );
            }
            File copy = File.createTempFile( "transform", "." + XML );
            copy.deleteOnExit();
            javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(
                new javax.xml.transform.dom.DOMSource( doc ), new javax.xml.transform.stream.StreamResult( copy ) );
            return copy.getPath();
        }
        catch (Exception e)
        {
            // the file is imported as it is; a file that cannot be read fails there
            return strFileName;
        }
    }

    /**
     * TransformImporterTab.validateData method.
     * 
     * Do any required validation here.
     */
    public boolean validateData()
    {
        return true;
    }
    
    /**
     * TransformImporterTab.loadPrototype This method reads a prototype XML file, replaces the
     * repository placeholder with the default repository id and sends it as a metadata request.
     * 
     */
    public boolean loadPrototype( String strFileName )
    {
        String strContent = new String();
        String newXML = "";
        try
        {
            URL url = XMLUtility.urlFromFile( strFileName );
            InputStream is = url.openStream();
            try
            {
                InputStreamReader isrd = new InputStreamReader( is, "UTF-8" );
                BufferedReader reader = new BufferedReader( isrd );
                String oLine = null;
                // readLine strips line terminators, so each line is followed by a line break.
                while ( (oLine = reader.readLine()) != null )
                    strContent += oLine + "\n";
            }
            finally
            {
                is.close();
            }
        }
        catch ( IOException ioe )
        {
            MessageUtil.displayMessage(bundle.messageString( "TransformImporterTab.fileerror.txt", ioe.getMessage() ), 64); //$NON-NLS-1$
            
            Util.printStackTrace();
            return false;
        }

        try
        {
            // Only the last "_ReposID_" is replaced, with the default repository's FQID. If there
            // is none, nPos is -1, substring throws, and the outer catch returns false without a
            // message.
            int nPos = strContent.lastIndexOf( "_ReposID_" ); //$NON-NLS-1$
            newXML = strContent.substring( 0, nPos ) + Workspace.getWorkspace().getDefaultRepository().getFQID() //$NON-NLS-1$
                    + strContent.substring( nPos + "_ReposID_".length() ); //$NON-NLS-1$

            try
            {
                MetadataUtil.DoRequest( newXML, false );
            }
            catch ( MdException me )
            {
                MessageUtil.displayMetadataExceptionMessage( me, "Reading" ); //$NON-NLS-1$
                me.printStackTrace();
                return false;
            }
        }
        catch ( Exception e )
        {
            return false;
        }

        return true;
    }

    /**
     * Class XMLFileFilter This class filters for xml files
     */
    public static class XMLFileFilter extends FileFilter
    {
        private final TransformImporterTab tab;
        public XMLFileFilter(TransformImporterTab tab) {
            this.tab = tab; 
        }
        /**
         * @see javax.swing.filechooser.FileFilter#accept(File)
         */
        public boolean accept( File f )
        {
            // Directories must be accepted so the user can navigate into them.
            if (f.isDirectory())
            {
                return true;
            }

            String extension = tab.getExtension( f );
            if ((extension != null) && (extension.compareToIgnoreCase( TransformImporterTab.XML ) == 0))
            {
                return true;
            }

            return false;
        }

        /**
         * @see javax.swing.filechooser.FileFilter#getDescription()
         */
        public String getDescription()
        {
            return tab.bundle.getString( "TransformImporter.xmlfiles.txt" ); //$NON-NLS-1$
        }
    }
}
