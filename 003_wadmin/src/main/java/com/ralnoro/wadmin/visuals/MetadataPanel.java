/*
 * Gives a tabbed Swing form for making five metadata calls through an IOMI interface:
 * GetMetadataObjects, GetMetadata, AddMetadata, UpdateMetadata and DeleteMetadata. The constructor
 * first builds every widget and flag list in _initialize. It then builds one tab per call and
 * finally places the tab pane above a shared input XML area and a shared output area. Each tab's
 * Execute button passes the matching public on* handler, named by a string, to an OpRequestUI. The
 * handler ORs the values of the ticked flags, reads that tab's namespace and options fields (and,
 * for all but GetMetadataObjects, the shared input XML), makes the call, and writes either the
 * indented reply or the exception text into the output area.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.omg.CORBA.StringHolder;

/**
 * The MetadataPanel is responsible for doing emulation of OMI
 * GetMetadataObjects(), GetMetadata(), AddMetadata(), UpdateMetadata(),
 * and DeleteMetadata().
 */
public class MetadataPanel extends JPanel
{
   /**
    * Create a new MetadataPanel which is given an IOMI interface used to
    * do all of the work.
    */
   public MetadataPanel(IOMI pCMR)
   {
      // Every handler makes its server call through this one reference, which is stored before any
      // widget exists.
      m_pCMR = pCMR;

      // This must run before the layout methods, because they read the flag vectors, text fields
      // and m_tabbedPane that it creates, and they append checkboxes to the *FlagsChecks vectors
      // that it allocates.
      _initialize();

      // Tabs appear in the order these calls add them, so reordering the calls reorders the tabs.
      // _layoutWidgets then places the filled tab pane and the two shared text areas into this
      // panel.
      _layoutGetObjectsPanel();
      _layoutGetPanel();
      _layoutAddPanel();
      _layoutUpdatePanel();
      _layoutDeletePanel();
      _layoutWidgets();
   }

   /**
    * Event handler for Get Objects.
    */
   public void onGetObjects()
   {
      // compute flags
      int i, lFlags = 0;
      // ORs the value of every ticked checkbox into one mask. For example, OMI_TRUSTED_CLIENT
      // (268435456) with OMI_GET_METADATA (256) gives 268435712. With nothing ticked the mask is
      // 0.
      for(i=0; i<m_getObjectsFlagsChecks.size(); i++)
      {
         // The raw Vector needs the cast. Its checkboxes were added by _layoutGetObjectsPanel in
         // the same order as the Pairs in m_getObjectsFlags.
         FlagCheckBox cb = (FlagCheckBox)m_getObjectsFlagsChecks.elementAt( i );
         if(cb.isSelected())
            lFlags |= cb.getPair().getValue();
      }

      // repository
      CMetadata pRepository = (CMetadata)m_getObjectsRepositoryCombo.getSelectedItem();

      // sText
      StringHolder sTextHolder = new StringHolder();

      // execute method
      try
      {
         // The placeholder is shown first and then replaced by the result or the error text.
         m_outText.setText("Executing...");

         // The selection is read outside the try but dereferenced here. An empty repository combo
         // yields a null selection, so the exception is caught below and shown in the output area.
         String sRepositoryFQID = pRepository.getFQID();

         // The reply XML comes back through sTextHolder.value, a CORBA out-parameter, not as a
         // return value. The arguments are, in order: repository FQID, the type text, the holder,
         // namespace, flag mask and options text.
         m_pCMR.GetMetadataObjects(
            sRepositoryFQID,
            m_getObjectsType.getText(),
            sTextHolder,
            m_getObjectsNsText.getText(),
            lFlags,
            m_getObjectsOptionsText.getText()
            );

         String sText = sTextHolder.value;
         // An empty reply is replaced by a readable message. The message contains no '<' or '/',
         // so _formatXML returns it unchanged.
         if(sText.length() == 0)
            sText = "Empty results from server";

         // Indents the reply by tag depth before display; see _formatXML.
         sText = _formatXML(sText);
         m_outText.setText(sText);
      }
      catch(Exception e)
      {
         // Any exception, from the server call or a null selection, replaces the result.
         // Throwable.toString already contains the message, so the message usually appears twice.
         m_outText.setText("Error:\n" + e + "\n" + e.getMessage());
      }
   }

   /**
    * Event handler for Get.
    */
   public void onGet()
   {
      // compute flags
      int i, lFlags = 0;
      // Same mask building as onGetObjects but over the Get tab's flags. For example, OMI_ALL (1)
      // with OMI_TEMPLATE (4) gives 5.
      for(i=0; i<m_getFlagsChecks.size(); i++)
      {
         FlagCheckBox cb = (FlagCheckBox)m_getFlagsChecks.elementAt( i );
         if(cb.isSelected())
            lFlags |= cb.getPair().getValue();
      }

      String sOptions = m_getOptionsText.getText();
      // The upper-cased copy is used only for the prefix test, so '<templates' in any case is
      // recognized, while the original text is what gets sent.
      String sOptionsUC = sOptions.toUpperCase();

      // if( OMI_TEMPLATE and not <Templates tag) - add template tag
      if((lFlags & 4) != 0 && !sOptionsUC.startsWith("<TEMPLATES")) {
         sOptions = "<Templates>" + sOptions + "</Templates>";
      }

      // sText
      StringHolder sTextHolder = new StringHolder();

      // execute method
      try
      {
         m_outText.setText("Executing...");

         // GetMetadata takes the shared input XML as the object to read and has no repository
         // argument. The options are the possibly wrapped sOptions, not the raw field text.
         m_pCMR.GetMetadata(
            m_inText.getText(),
            sTextHolder,
            m_getNsText.getText(),
            lFlags,
            sOptions
            );

         // Unlike onGetObjects, an empty reply is not replaced: it formats to an empty string and
         // clears the output area.
         String sText = sTextHolder.value;
         sText = _formatXML(sText);
         m_outText.setText(sText);
      }
      catch(Exception e)
      {
         // Failures are shown the same way as in every other handler.
         m_outText.setText("Error:\n" + e + "\n" + e.getMessage());
      }
   }

   /**
    * Event handler for Add.
    */
   public void onAdd()
   {
      // compute flags
      int i, lFlags = 0;
      // The Add tab offers only OMI_TRUSTED_CLIENT, so this mask is either 0 or 268435456.
      for(i=0; i<m_addFlagsChecks.size(); i++)
      {
         FlagCheckBox cb = (FlagCheckBox)m_addFlagsChecks.elementAt( i );
         if(cb.isSelected())
            lFlags |= cb.getPair().getValue();
      }

      // repository
      CMetadata pRepository = (CMetadata)m_addRepositoryCombo.getSelectedItem();

      // sText
      StringHolder sTextHolder = new StringHolder();

      // execute method
      try
      {
         // The placeholder stays until the call returns or throws.
         m_outText.setText("Executing...");

         // Uses the Add tab's own combo. It is filled from the same repository list as the Get
         // Objects combo but keeps its own selection; a null selection fails here and is reported
         // by the catch.
         String sRepositoryFQID = pRepository.getFQID();

         // The shared input XML is the first argument and the target repository FQID the second.
         // Whatever the server returns lands in the holder.
         m_pCMR.AddMetadata(
            m_inText.getText(),
            sRepositoryFQID,
            sTextHolder,
            m_addNsText.getText(),
            lFlags,
            m_addOptionsText.getText()
            );

         // The holder's text is formatted and shown as is, with no empty-reply substitution.
         String sText = sTextHolder.value;
         sText = _formatXML(sText);
         m_outText.setText(sText);
      }
      catch(Exception e)
      {
         m_outText.setText("Error:\n" + e + "\n" + e.getMessage());
      }
   }

   /**
    * Event handler for Update.
    */
   public void onUpdate()
   {
      // compute flags
      int i, lFlags = 0;
      // Only OMI_TRUSTED_CLIENT is offered, so the mask is 0 or 268435456.
      for(i=0; i<m_updateFlagsChecks.size(); i++)
      {
         FlagCheckBox cb = (FlagCheckBox)m_updateFlagsChecks.elementAt( i );
         if(cb.isSelected())
            lFlags |= cb.getPair().getValue();
      }

      // sText
      StringHolder sTextHolder = new StringHolder();

      // execute method
      try
      {
         m_outText.setText("Executing...");

         // Takes no repository argument, only the shared input XML, the holder, namespace, mask
         // and options.
         m_pCMR.UpdateMetadata(
            m_inText.getText(),
            sTextHolder,
            m_updateNsText.getText(),
            lFlags,
            m_updateOptionsText.getText()
            );

         // The reply is formatted and shown the same way as in onAdd.
         String sText = sTextHolder.value;
         sText = _formatXML(sText);
         m_outText.setText(sText);
      }
      catch(Exception e)
      {
         m_outText.setText("Error:\n" + e + "\n" + e.getMessage());
      }
   }

   /**
    * Event handler for Delete.
    */
   public void onDelete()
   {
      // compute flags
      int i, lFlags = 0;
      // As in Add and Update, the only flag gives a mask of 0 or 268435456.
      for(i=0; i<m_deleteFlagsChecks.size(); i++)
      {
         FlagCheckBox cb = (FlagCheckBox)m_deleteFlagsChecks.elementAt( i );
         if(cb.isSelected())
            lFlags |= cb.getPair().getValue();
      }

      // sText
      StringHolder sTextHolder = new StringHolder();

      // execute method
      try
      {
         m_outText.setText("Executing...");

         // Here the integer return code decides what is shown, and the holder's text is not
         // displayed at all.
         int rc = m_pCMR.DeleteMetadata(
            m_inText.getText(),
            sTextHolder,
            m_deleteNsText.getText(),
            lFlags,
            m_deleteOptionsText.getText()
            );

         // rc 0 gives 'Delete succeeded'; any other value shows the code, for example 'Failed with
         // rc = 5'.
         String sText = null;
         if(rc != 0)
            sText = "Failed with rc = " + rc;
         else
            sText = "Delete succeeded";

         // Neither status string contains '<' or '/', so formatting leaves it unchanged.
         sText = _formatXML(sText);
         m_outText.setText(sText);
      }
      catch(Exception e)
      {
         m_outText.setText("Error:\n" + e + "\n" + e.getMessage());
      }
   }

   // ----------------------------------------------------------------------
   // internal methods
   // ----------------------------------------------------------------------

   protected void _initialize()
   {
      // Creates every widget and flag list that the layout methods and handlers share. An
      // exception is printed and construction continues with whatever was built up to that point.
      try
      {
         // repositories
         List metadataObjects = new Vector();
         // A failed repository lookup is only printed. The list then stays as the empty Vector, so
         // both repository combos start empty instead of construction stopping.
         try
         {
            // The returned list feeds both repository combos below through toArray.
            metadataObjects = MetadataUtil.getRepositories();
         }
         catch(Exception e)
         {
            e.printStackTrace();
         }

         // input and result
         m_inText 	= new JTextArea();
         // Both text areas are shared by all tabs: m_inText supplies input XML to Get, Add, Update
         // and Delete, and m_outText receives every result or error.
         m_outText   = new JTextArea();

         // Filled later by the five _layout*Panel methods, one tab each.
         m_tabbedPane   = new JTabbedPane();

         // get objects panel
         m_getObjectsRepositoryCombo      = new JComboBox(metadataObjects.toArray());
         // Each field gets a starting text and a column count that sets its preferred width. The
         // namespace fields all start as 'SAS'.
         m_getObjectsType                 = new JTextField("", 10);
         m_getObjectsNsText               = new JTextField("SAS", 6);

         // Each tab has two parallel Vectors: a *Flags list of Pair(name, value) set here, and a
         // *FlagsChecks list that the tab's layout method fills with one checkbox per Pair, in the
         // same order.
         m_getObjectsFlagsChecks          = new Vector();
         m_getObjectsFlags                = new Vector();
         // Every value here is a single bit, so ORing never mixes flags: 268435456 is 2^28,
         // 536870912 is 2^29, 128 is 2^7 and 256 is 2^8.
         m_getObjectsFlags.addElement(new Pair("OMI_TRUSTED_CLIENT", 268435456));
         m_getObjectsFlags.addElement(new Pair("OMI_GET_ID", 536870912));
         m_getObjectsFlags.addElement(new Pair("OMI_XMLSELECT ", 128));
         m_getObjectsFlags.addElement(new Pair("OMI_GET_METADATA", 256));

         m_getObjectsOptionsText          = new JTextField("", 12);

         // get panel
         m_getNsText          = new JTextField("SAS", 6);

         m_getFlagsChecks     = new Vector();
         m_getFlags           = new Vector();
         // Values 1, 2, 4, 8 and 2048 are distinct single bits. onGet tests the literal 4
         // directly, so changing the OMI_TEMPLATE value here also requires changing that test.
         m_getFlags.addElement(new Pair("OMI_ALL", 1));
         m_getFlags.addElement(new Pair("OMI_EXPAND", 2));
         m_getFlags.addElement(new Pair("OMI_TEMPLATE", 4));
         m_getFlags.addElement(new Pair("OMI_ALL_SIMPLE", 8));
         m_getFlags.addElement(new Pair("OMI_SUCCINCT", 2048));

         m_getOptionsText     = new JTextField("", 12);

         // add panel
         m_addRepositoryCombo = new JComboBox(metadataObjects.toArray());
         m_addNsText          = new JTextField("SAS", 6);

         m_addFlagsChecks     = new Vector();
         m_addFlags           = new Vector();
         // Add, Update and Delete each offer this single flag only.
         m_addFlags.addElement(new Pair("OMI_TRUSTED_CLIENT", 268435456));

         m_addOptionsText     = new JTextField("", 12);

         // update panel
         m_updateNsText       = new JTextField("SAS", 6);

         m_updateFlagsChecks  = new Vector();
         m_updateFlags        = new Vector();
         m_updateFlags.addElement(new Pair("OMI_TRUSTED_CLIENT", 268435456));

         m_updateOptionsText  = new JTextField("", 12);

         // delete panel
         m_deleteNsText       = new JTextField("SAS", 6);

         m_deleteFlagsChecks  = new Vector();
         m_deleteFlags        = new Vector();
         m_deleteFlags.addElement(new Pair("OMI_TRUSTED_CLIENT", 268435456));

         m_deleteOptionsText  = new JTextField("", 12);
      }
      catch(Exception e)
      {
         // Printing is the only handling; the layout methods still run afterwards.
         e.printStackTrace();
      }
   }

   /**
    * Stacks the tab pane, input label, input area, output label and output area top to bottom in a
    * single GridBag column of this panel.
    */
   protected void _layoutWidgets()
   {
      Container pPanel = this;

      GridBagLayout gbl = new GridBagLayout();
      pPanel.setLayout(gbl);

      GridBagConstraints gbc = null;

      // add tab at top
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      // Rows start at 1. GridBagLayout uses only the relative order of gridy and gives an unused
      // row no height, so no gap appears above the tabs.
      gbc.gridy = 1;
      gbc.weightx = 1.0;
      // The tab pane stretches sideways but has no vertical weight, so it keeps its preferred
      // height while the text areas take the extra space.
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(m_tabbedPane, gbc);
      pPanel.add(m_tabbedPane);

      // input xml label
      JLabel pInputLabel = new JLabel(bundle.getString("Common.InputXML.txt")); //$NON-NLS-1$
      // Labels have no weight or fill, so they keep their natural size at the top-left of their
      // row.
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.insets = new Insets(0, 12, 6, 12);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbl.setConstraints(pInputLabel, gbc);
      pPanel.add(pInputLabel);

      // input xml (with scroller)
      JScrollPane leftScroller = new JScrollPane(m_inText,
         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
         );

      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.weightx = 1.0;
      // Both scroll panes have weighty 1.0, so the input and output areas split any spare height
      // equally and fill their cells.
      gbc.weighty = 1.0;
      gbc.insets = new Insets(0, 12, 12, 12);
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbl.setConstraints(leftScroller, gbc);
      pPanel.add(leftScroller);

      // output xml label
      JLabel pOutputLabel 	= new JLabel(bundle.getString("Common.OutputXML.txt")); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 4;
      gbc.insets = new Insets(0, 12, 6, 12);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbl.setConstraints(pOutputLabel, gbc);
      pPanel.add(pOutputLabel);

      // outText (with scroller)
      JScrollPane rightScroller 	= new JScrollPane(m_outText,
         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
         );

      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 5;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.insets = new Insets(0, 12, 12, 12);
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbl.setConstraints(rightScroller, gbc);
      pPanel.add(rightScroller);

      rightScroller.setSize(new Dimension(400, 300));
   }

   /**
    * Builds the Get Objects tab: type, namespace, flags, options and Execute across columns 0 to 8
    * of row 0, with the repository combo alone on a lower row. The finished panel is then added to
    * m_tabbedPane.
    */
   protected void _layoutGetObjectsPanel()
   {
      // outer container
      Container pPanel = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      pPanel.setLayout(gbl);

      GridBagConstraints gbc = null;

      // type
      JLabel typeLabel = new JLabel(bundle.getString("Common.Type.txt")); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      // Giving the labels weightx spreads spare width among the label columns, while the fields
      // keep their preferred widths.
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(typeLabel, gbc);
      pPanel.add(typeLabel);

      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(m_getObjectsType, gbc);
      pPanel.add(m_getObjectsType);

      // ns
      JLabel nsLabel = new JLabel("NameSpace:"); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 2;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(nsLabel, gbc);
      pPanel.add(nsLabel);

      gbc = new GridBagConstraints();
      gbc.gridx = 3;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(m_getObjectsNsText, gbc);
      pPanel.add(m_getObjectsNsText);

      // flags
      JLabel flagsLabel = new JLabel(bundle.getString("Common.Flags.txt")); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 4;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(flagsLabel, gbc);
      pPanel.add(flagsLabel);

      JPanel flagsPanel = new JPanel();
      // A GridLayout with one row per flag and a single column stacks the checkboxes vertically.
      // Its row count comes from m_getObjectsFlags, which _initialize has already filled.
      flagsPanel.setLayout(new GridLayout(m_getObjectsFlags.size(), 1, 0, 0));

      int i = 0;
      for(i=0; i<m_getObjectsFlags.size(); i++)
      {
         // Each checkbox wraps its Pair so the handler can read the value back through getPair. It
         // is also stored in m_getObjectsFlagsChecks, the vector onGetObjects iterates.
         FlagCheckBox cb = new FlagCheckBox((Pair)m_getObjectsFlags.elementAt( i ));
         // Every Get Objects flag starts unticked, so the first call sends a mask of 0 unless the
         // user ticks some.
         cb.setSelected(false);
         flagsPanel.add(cb);

         m_getObjectsFlagsChecks.addElement(cb);
      }
      gbc = new GridBagConstraints();
      gbc.gridx = 5;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(flagsPanel, gbc);
      pPanel.add(flagsPanel);

      // options
      JLabel optionsLabel = new JLabel(bundle.getString("Common.Options.txt")); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 6;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(optionsLabel, gbc);
      pPanel.add(optionsLabel);

      gbc = new GridBagConstraints();
      gbc.gridx = 7;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(m_getObjectsOptionsText, gbc);
      pPanel.add(m_getObjectsOptionsText);

      // execute button
      JButton executeButton = new JButton(bundle.getString("Common.Execute.txt")); //$NON-NLS-1$
      executeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The progress dialog is parented to the frame that WorkspaceUtil finds for this
            // panel.
            OpRequestUI op = new OpRequestUI(WorkspaceUtil.getParentFrame(MetadataPanel.this), "Executing...");

            // delay before the progress/cancel dialog is shown
            op.setDelayBeforeProgressCancelDialog(10);

            // The handler is named by a string that the compiler does not check, so renaming
            // onGetObjects also requires changing this string.
            op.exec(MetadataPanel.this, "onGetObjects");
         }
      });
      gbc = new GridBagConstraints();
      gbc.gridx = 8;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(executeButton, gbc);
      pPanel.add(executeButton);

      // repository
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      // REMAINDER makes the combo span every column of the row. gridy 2 skips row 1, which
      // GridBagLayout collapses to nothing.
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(m_getObjectsRepositoryCombo, gbc);
      pPanel.add(m_getObjectsRepositoryCombo);

      // The tab title comes from the resource bundle, not a literal.
      m_tabbedPane.addTab(bundle.getString("Common.GetMetadataObjects.txt"), pPanel); //$NON-NLS-1$
   }

   /**
    * Builds the Get tab on the same pattern as Get Objects but without a type field or repository
    * combo. The object to read comes from the shared input area.
    */
   protected void _layoutGetPanel()
   {
      // outer container
      Container pPanel = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      pPanel.setLayout(gbl);

      GridBagConstraints gbc = null;

      // ns
      JLabel nsLabel = new JLabel( "NameSpace:" ); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(nsLabel, gbc);
      pPanel.add(nsLabel);

      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(m_getNsText, gbc);
      pPanel.add(m_getNsText);

      // flags
      JLabel flagsLabel = new JLabel(bundle.getString("Common.Flags.txt")); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 2;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(flagsLabel, gbc);
      pPanel.add(flagsLabel);

      JPanel flagsPanel = new JPanel();
      // One row per Get flag, five in all, stacked in a single column.
      flagsPanel.setLayout(new GridLayout(m_getFlags.size(), 1, 0, 0));

      int i = 0;
      for(i=0; i<m_getFlags.size(); i++)
      {
         // These checkboxes fill m_getFlagsChecks, which onGet walks to build its mask.
         FlagCheckBox cb = new FlagCheckBox((Pair)m_getFlags.elementAt( i ));
         flagsPanel.add(cb);

         m_getFlagsChecks.addElement(cb);
      }
      gbc = new GridBagConstraints();
      gbc.gridx = 3;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(flagsPanel, gbc);
      pPanel.add(flagsPanel);

      // options
      JLabel optionsLabel = new JLabel( bundle.getString("Common.Options.txt") ); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 4;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(optionsLabel, gbc);
      pPanel.add(optionsLabel);

      gbc = new GridBagConstraints();
      gbc.gridx = 5;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(m_getOptionsText, gbc);
      pPanel.add(m_getOptionsText);

      // execute button
      JButton executeButton = new JButton( bundle.getString("Common.Execute.txt") ); //$NON-NLS-1$
      executeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            OpRequestUI op = new OpRequestUI(WorkspaceUtil.getParentFrame(MetadataPanel.this), "Executing...");

            // delay before the progress/cancel dialog is shown
            op.setDelayBeforeProgressCancelDialog(10);

            // Runs onGet by name; the string must match the method name.
            op.exec(MetadataPanel.this, "onGet");
         }
      });
      gbc = new GridBagConstraints();
      gbc.gridx = 6;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(executeButton, gbc);
      pPanel.add(executeButton);

      // Second tab, because the constructor calls this method second.
      m_tabbedPane.addTab(bundle.getString("Common.GetMetadata.txt"), pPanel); //$NON-NLS-1$
   }

   /**
    * Builds the Add tab like Get Objects minus the type field: namespace, flags, options and
    * Execute on row 0, and the target repository combo spanning a lower row.
    */
   protected void _layoutAddPanel()
   {
      // outer container
      Container pPanel = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      pPanel.setLayout(gbl);

      GridBagConstraints gbc = null;

      // ns
      JLabel nsLabel = new JLabel("NameSpace:"); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(nsLabel, gbc);
      pPanel.add(nsLabel);

      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(m_addNsText, gbc);
      pPanel.add(m_addNsText);

      // flags
      JLabel flagsLabel = new JLabel(bundle.getString("Common.Flags.txt")); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 2;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(flagsLabel, gbc);
      pPanel.add(flagsLabel);

      JPanel flagsPanel = new JPanel();
      flagsPanel.setLayout(new GridLayout(m_addFlags.size(), 1, 0, 0));

      int i = 0;
      for(i=0; i<m_addFlags.size(); i++)
      {
         // A single checkbox results, since m_addFlags holds one Pair.
         FlagCheckBox cb = new FlagCheckBox((Pair)m_addFlags.elementAt( i ));
         flagsPanel.add(cb);

         m_addFlagsChecks.addElement(cb);
      }
      gbc = new GridBagConstraints();
      gbc.gridx = 3;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(flagsPanel, gbc);
      pPanel.add(flagsPanel);

      // options
      JLabel optionsLabel		= new JLabel(bundle.getString("Common.Options.txt")); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 4;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(optionsLabel, gbc);
      pPanel.add(optionsLabel);

      gbc = new GridBagConstraints();
      gbc.gridx = 5;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(m_addOptionsText, gbc);
      pPanel.add(m_addOptionsText);

      // execute button
      JButton executeButton = new JButton(bundle.getString("Common.Execute.txt")); //$NON-NLS-1$
      executeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            OpRequestUI op = new OpRequestUI(WorkspaceUtil.getParentFrame(MetadataPanel.this), "Executing...");

            // delay before the progress/cancel dialog is shown
            op.setDelayBeforeProgressCancelDialog(10);

            // Runs onAdd by name; the string must match the method name.
            op.exec(MetadataPanel.this, "onAdd");
         }
      });
      gbc = new GridBagConstraints();
      gbc.gridx = 6;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(executeButton, gbc);
      pPanel.add(executeButton);

      // repository
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      // The combo spans the full width below the controls, as on the Get Objects tab.
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(m_addRepositoryCombo, gbc);
      pPanel.add(m_addRepositoryCombo);

      m_tabbedPane.addTab(bundle.getString("Common.AddMetadata.txt"), pPanel); //$NON-NLS-1$
   }

   /**
    * Builds the Update tab with namespace, flags, options and Execute on one row and no repository
    * combo.
    */
   protected void _layoutUpdatePanel()
   {
      // outer container
      Container pPanel = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      pPanel.setLayout(gbl);

      GridBagConstraints gbc = null;

      // ns
      JLabel nsLabel = new JLabel("NameSpace:"); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(nsLabel, gbc);
      pPanel.add(nsLabel);

      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(m_updateNsText, gbc);
      pPanel.add(m_updateNsText);

      // flags
      JLabel flagsLabel = new JLabel(bundle.getString("Common.Flags.txt")); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 2;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(flagsLabel, gbc);
      pPanel.add(flagsLabel);

      JPanel flagsPanel = new JPanel();
      flagsPanel.setLayout(new GridLayout(m_updateFlags.size(), 1, 0, 0));

      int i = 0;
      for(i=0; i<m_updateFlags.size(); i++)
      {
         // A single checkbox results, since m_updateFlags holds one Pair.
         FlagCheckBox cb = new FlagCheckBox((Pair)m_updateFlags.elementAt( i ));
         flagsPanel.add(cb);

         m_updateFlagsChecks.addElement(cb);
      }
      gbc = new GridBagConstraints();
      gbc.gridx = 3;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(flagsPanel, gbc);
      pPanel.add(flagsPanel);

      // options
      JLabel optionsLabel = new JLabel(bundle.getString("Common.Options.txt")); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 4;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(optionsLabel, gbc);
      pPanel.add(optionsLabel);

      gbc = new GridBagConstraints();
      gbc.gridx = 5;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(m_updateOptionsText, gbc);
      pPanel.add(m_updateOptionsText);

      // execute button
      JButton executeButton = new JButton(bundle.getString("Common.Execute.txt")); //$NON-NLS-1$
      executeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            OpRequestUI op = new OpRequestUI(WorkspaceUtil.getParentFrame(MetadataPanel.this), "Executing...");

            // delay before the progress/cancel dialog is shown
            op.setDelayBeforeProgressCancelDialog(10);

            // Runs onUpdate by name; the string must match the method name.
            op.exec(MetadataPanel.this, "onUpdate");
         }
      });
      gbc = new GridBagConstraints();
      gbc.gridx = 6;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(executeButton, gbc);
      pPanel.add(executeButton);

      m_tabbedPane.addTab(bundle.getString("Common.UpdateMetadata.txt"), pPanel); //$NON-NLS-1$
   }

   /**
    * Builds the Delete tab with the same single-row layout as the Update tab.
    */
   protected void _layoutDeletePanel()
   {
      // outer container
      Container pPanel = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      pPanel.setLayout(gbl);

      GridBagConstraints gbc = null;

      // ns
      JLabel nsLabel = new JLabel("NameSpace:"); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(nsLabel, gbc);
      pPanel.add(nsLabel);

      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(m_deleteNsText, gbc);
      pPanel.add(m_deleteNsText);

      // flags
      JLabel flagsLabel = new JLabel( bundle.getString("Common.Flags.txt") ); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 2;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(flagsLabel, gbc);
      pPanel.add(flagsLabel);

      JPanel flagsPanel = new JPanel();
      flagsPanel.setLayout(new GridLayout(m_deleteFlags.size(), 1, 0, 0));

      int i = 0;
      for(i=0; i<m_deleteFlags.size(); i++)
      {
         // A single checkbox results, since m_deleteFlags holds one Pair.
         FlagCheckBox cb = new FlagCheckBox((Pair)m_deleteFlags.elementAt( i ));
         flagsPanel.add(cb);

         m_deleteFlagsChecks.addElement(cb);
      }
      gbc = new GridBagConstraints();
      gbc.gridx = 3;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(flagsPanel, gbc);
      pPanel.add(flagsPanel);

      // options
      JLabel optionsLabel = new JLabel(bundle.getString("Common.Options.txt")); //$NON-NLS-1$
      gbc = new GridBagConstraints();
      gbc.gridx = 4;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 12, 12, 12);
      gbl.setConstraints(optionsLabel, gbc);
      pPanel.add(optionsLabel);

      gbc = new GridBagConstraints();
      gbc.gridx = 5;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(m_deleteOptionsText, gbc);
      pPanel.add(m_deleteOptionsText);

      // execute button
      JButton executeButton = new JButton( bundle.getString("Common.Execute.txt") ); //$NON-NLS-1$
      executeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            OpRequestUI op = new OpRequestUI(WorkspaceUtil.getParentFrame(MetadataPanel.this), "Executing...");

            // delay before the progress/cancel dialog is shown
            op.setDelayBeforeProgressCancelDialog(10);

            // Runs onDelete by name; the string must match the method name.
            op.exec(MetadataPanel.this, "onDelete");
         }
      });
      gbc = new GridBagConstraints();
      gbc.gridx = 6;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(12, 0, 12, 12);
      gbl.setConstraints(executeButton, gbc);
      pPanel.add(executeButton);

      m_tabbedPane.addTab(bundle.getString("Common.DeleteMetadata.txt"), pPanel); //$NON-NLS-1$
   }

   /**
    * Indents XML by scanning characters rather than parsing. Each '<' not followed by '/' starts a
    * new line indented by the current depth and raises the depth. Both '</' and '/>' lower it. For
    * example, '<a><b/></a>' becomes '<a>', a newline, one tab, then '<b/></a>'.
    */
   protected String _formatXML(String sText)
   {
      char myChars[] = new char[sText.length()];
      sText.getChars(0, sText.length(), myChars, 0);
      // tabCount is the current nesting depth. bLastEndTag records that the previous tag was a
      // closing tag, so only the second of two consecutive closing tags moves to its own line.
      int tabCount = 0;
      boolean bLastEndTag = false;
      int i;

      StringBuffer sb = new StringBuffer();

      for(i=0; i<myChars.length; i++)
      {
         if(myChars[i] == '<' && ( myChars[i + 1] != '/' ))
         {
            // No newline is added before the first character, so the output never starts with a
            // blank line.
            if(i>0)
            {
               sb.append('\n');
               bLastEndTag = false;

               for(int j=0; j<tabCount; j++)
                  sb.append('\t');
            }
            // The depth rises after the indent is written, so an opening tag sits at its parent's
            // depth and its children one tab deeper.
            tabCount++;
         }

         // Tracing '<a><b></b></a>': '</b>' stays on the line of '<b>' because bLastEndTag was
         // false. '</a>' follows another closing tag, so it moves to a new line at depth 0, giving
         // '<a>', newline, tab, '<b></b>', newline, '</a>'.
         if(myChars[i] == '<' && ( myChars[i + 1] == '/' ))
         {
            // The depth drops before the indent is written, so a closing tag that starts a new
            // line aligns with its opening tag.
            tabCount--;

            if(bLastEndTag == true)
            {
               sb.append('\n');
               bLastEndTag = false;

               for(int j=0; j<tabCount; j++)
                  sb.append('\t');
            }
            else
               bLastEndTag = true;
         }

         // A self-closing '/>' undoes the increase made at its '<', so '<b/>' leaves the depth
         // unchanged for the next sibling.
         if(myChars[i] == '/' && ( myChars[i + 1] == '>' ))
         {
            tabCount--;
         }

         // Every input character is copied. Only newlines and tabs are inserted, so the output
         // differs from the input by added whitespace alone.
         sb.append(myChars[i]);
      }

      return ( sb.toString() );
   }


   /**
    * The interface every handler calls; it is set once by the constructor.
    */
   protected IOMI m_pCMR;

   // command panel
   protected JTextArea m_inText;
   /**
    * The single output area shared by all tabs. Each call overwrites it with 'Executing...', then
    * with the result or the error.
    */
   protected JTextArea m_outText;

   /**
    * Holds one tab per call, in the order the constructor's layout calls add them.
    */
   protected JTabbedPane m_tabbedPane;

   // get objects panel
   protected JComboBox m_getObjectsRepositoryCombo;
   protected JTextField m_getObjectsType;
   protected JTextField m_getObjectsNsText;
   /**
    * Defines which flags the Get Objects tab offers. It is filled in _initialize and read only
    * while the checkboxes are built.
    */
   protected Vector m_getObjectsFlags;
   /**
    * Checkboxes for the Pairs above, in the same order. onGetObjects reads only this vector.
    */
   protected Vector m_getObjectsFlagsChecks;
   protected JTextField m_getObjectsOptionsText;

   // get panel
   protected JTextField m_getNsText;
   /**
    * Get tab Pairs; the OMI_TEMPLATE value here must match the bit tested in onGet.
    */
   protected Vector m_getFlags;
   /**
    * Checkboxes walked by onGet to build its mask.
    */
   protected Vector m_getFlagsChecks;
   protected JTextField m_getOptionsText;

   // add panel
   protected JComboBox m_addRepositoryCombo;
   protected JTextField m_addNsText;
   /**
    * Holds only OMI_TRUSTED_CLIENT.
    */
   protected Vector m_addFlags;
   /**
    * Checkboxes walked by onAdd.
    */
   protected Vector m_addFlagsChecks;
   protected JTextField m_addOptionsText;

   // update panel
   protected JTextField m_updateNsText;
   /**
    * Holds only OMI_TRUSTED_CLIENT.
    */
   protected Vector m_updateFlags;
   /**
    * Checkboxes walked by onUpdate.
    */
   protected Vector m_updateFlagsChecks;
   protected JTextField m_updateOptionsText;

   // delete panel
   protected JTextField m_deleteNsText;
   /**
    * Holds only OMI_TRUSTED_CLIENT.
    */
   protected Vector m_deleteFlags;
   /**
    * Checkboxes walked by onDelete.
    */
   protected Vector m_deleteFlagsChecks;
   /**
    * Options text passed unchanged as the last argument of DeleteMetadata.
    */
   protected JTextField m_deleteOptionsText;

   // resources
   private static WAdminResource bundle = new WAdminResource( MetadataPanel.class );
}
