/*
 * Modal dialog that collects a required name and an optional description for a check-in. Both
 * constructors build the panel through _initialize and then set the help context. validateData
 * stops OK from closing the dialog while the name is empty. Callers read the entered text back
 * through getChangeName and getChangeDesc.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

public class CheckInDialog extends WAStandardDialog
{
	private static WAdminResource bundle =
      new WAdminResource( CheckInDialog.class );

   protected String	m_strTitle		  = new String( bundle.getString( "CheckInDialog.Title.txt" ) );
   protected JLabel m_nameLabel;
   protected WATextField m_nameText;
   protected JLabel m_descriptionLabel;
   protected JScrollPane m_textPane;
   protected WATextArea      m_descriptionText;
   protected JCheckBox m_cbKeepCheckedOut;

   public CheckInDialog( Dialog parent, String title )
   {
      super( parent, title, true );

      // _initialize must run before validateData or any getter is used, because it creates the
      // text widgets they read; until then those fields are null.
      _initialize();
      setHelpProduct("wdb");
      setHelpTopic("cm_checkin_win");
   }

	public CheckInDialog( Frame parent, String title )
	{
		super( parent, title, true );

		_initialize();
		setHelpProduct("wdb");
		setHelpTopic("cm_checkin_win");
	}

   /**
    * Returns true without copying anything either way, since the getters read the widgets
    * directly.
    */
   public boolean doDataExchange( boolean bSaveOrRestore )
   {
	
      //Do nothing
      return true;
   }

   /**
    ********************************************************************<br>
    *  Verify data before allowing OK button to close dialog.<br>
    ********************************************************************<br>
    **/
   public boolean validateData()
   {
	
      String changeName = m_nameText.getText();
      
      // Null or zero-length text fails; a name made only of spaces passes, because the text is not
      // trimmed.
      if (changeName != null && changeName.length() != 0)
      {
		 return true;
      }
      else
      {
         // Returning false after the error box keeps the dialog open so the user can enter a name.
         JOptionPane.showMessageDialog( this, bundle.getString( "CheckInDialog.nonameerorr.txt" ), bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE );
         return false;
      }
      /* end else */
   }

   protected void _initialize()
   {
      

      WAPanel panel = new WAPanel();
     			
      panel.setLayout( new GridBagLayout() );

      m_nameLabel = new JLabel( bundle.getString( "CheckInDialog.Label.Name.txt" ) );
      m_nameText = new WATextField();
      m_nameText.setMaxCharacters(60);
      // charAt(0) takes the first character of the mnemonic resource, so that string must not be
      // empty or a StringIndexOutOfBoundsException is thrown.
      m_nameLabel.setDisplayedMnemonic( bundle.getString( "CheckInDialog.Label.Name.mnem" ).charAt( 0 ) );
      m_nameText.setToolTipText(bundle.getString( "CheckInDialog.nameTooltip.txt" ));
      // Grid rows: 0 holds the name label and field, 1 the description label spanning three
      // columns, and 2–3 the scroll pane.
      panel.add( m_nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         
      panel.add( m_nameText, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

      m_descriptionLabel = new JLabel( bundle.getString( "CheckInDialog.Label.Desc.txt" ) );
      m_descriptionText = new WATextArea();    	
      m_descriptionText.setToolTipText(bundle.getString( "CheckInDialog.descTooltip.txt" ));
 	  m_descriptionText.setLineWrap(true);
 	  m_descriptionText.setWrapStyleWord(true);
      m_descriptionLabel.setDisplayedMnemonic( bundle.getString( "CheckInDialog.Label.Desc.mnem" ).charAt( 0 ) );
      // Horizontal scrolling is turned off so that the word wrap set above breaks lines at the
      // viewport width instead of widening the text.
      m_textPane = new JScrollPane( m_descriptionText, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      m_textPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      panel.add( m_descriptionLabel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

      m_textPane.setPreferredSize(new Dimension(400, 150));
      // This pane is the only component with weighty 1.0, so it takes all extra height when the
      // dialog grows, while the name field (weightx 1.0) only widens.
      panel.add( m_textPane, new GridBagConstraints(0, 2, 3, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

      setMainPanel( panel );
      
   }
   
   public String getChangeName()
   {
      return m_nameText.getText();
   }
   
   public String getChangeDesc()
   {
      return m_descriptionText.getText();
   }
   
   /**
    * Returns false whatever the user does, since no keep-checked-out control is added to the
    * panel.
    */
   public boolean getKeepCheckedOut()
   {
      return false;
   }
}
