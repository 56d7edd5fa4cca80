/*
 * Connection panel for libraries with the "OTHER" engine: an outbound exchange shows the library's
 * libref and engine in two text fields, while inbound exchange and validation accept any input.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAdminResource;

public class OTHERConnectPanel
	extends LibraryDetailsPanel
{
	public OTHERConnectPanel()
	{
		super("OTHER", "LIBREF", "ENGINE", "", false);
	}

	public boolean doDataExchange(boolean bInbound) throws MdException
	{
		if (!bInbound) {
			m_textField1.setText(m_library.getLibref());
			m_textField2.setText(m_library.getEngine());
		}
		return true;
	}

	protected boolean validateLibraryMetadata()
	{
		return true;
	}

    /** For localization */
    static WAdminResource bundle = null;

} // end class OTHERConnectPanel
