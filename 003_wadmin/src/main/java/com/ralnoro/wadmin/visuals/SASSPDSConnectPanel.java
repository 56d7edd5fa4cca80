package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAdminResource;

public class SASSPDSConnectPanel extends LibraryDetailsPanel {
/**
 * Shared by all instances. Every constructor call loads a new bundle and replaces the previous
 * one.
 */
static WAdminResource bundle = null;

public SASSPDSConnectPanel(boolean allowXXXX) {
  this();
}
public SASSPDSConnectPanel() {
    super("SASSPDS", "HOST", "SERV", "", true);
    // A new WAdminResource is created on every construction.
    bundle = new WAdminResource(SASSPDSConnectPanel.class);	
}


public boolean doDataExchange( boolean flag )
      throws MdException
{
	// With flag true nothing is read or changed and the call reports success.
	if ( flag )
	  return true;
	
	super.doDataExchange( false );
	
		// Double quotes are removed from both values before they are joined. For example, host
		// srv1 and service "5200" become srv1.5200.
		String host = m_textField1.getText();
		host = host.replaceAll("\"","");
		String svc = m_textField2.getText();
		svc = svc.replaceAll("\"","");

		// combine host and service into the first field and hide the second one
		m_textField1.setText(host+"."+svc);
		
		// After joining, the second label and field are hidden, so only the combined first field
		// stays visible.
		m_labelText2.setVisible(false);
		m_textField2.setVisible(false);

	return( true );
}
}
