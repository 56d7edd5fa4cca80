/*
 * Ties a view to a metadata object: the one-argument constructor stores the object and registers
 * the view in its view list, while the no-argument constructor does neither.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.OMAView;
import com.ralnoro.workspace.WAdminResource;

public class ProcessView extends OMAView {
	
	static WAdminResource bundle = new WAdminResource(ProcessView.class);
	protected com.ralnoro.metadata.CMetadata m_job = null;

	public ProcessView(CMetadata om) {
		m_job = om;
		om.getViewList().add(this);
	}

	/**
	 * Standard constructor.
	 * 
	 */
	public ProcessView() {
	}

}
