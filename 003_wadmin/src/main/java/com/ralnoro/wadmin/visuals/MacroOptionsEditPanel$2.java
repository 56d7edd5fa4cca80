package com.ralnoro.wadmin.visuals;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroOptionsEditPanel$2 implements  ActionListener{
	
	private final MacroOptionsEditPanel.cConstraintsLookupPanel owner;
	MacroOptionsEditPanel$2(MacroOptionsEditPanel.cConstraintsLookupPanel owner){
		this.owner = owner;
	}
   public void actionPerformed(ActionEvent ae)    
   {
		// The checkbox state enables the label and makes the text field editable together, so both
		// always match.
		owner.m_lblNumberObservations.setEnabled(owner.m_ckbLimitObservations.isSelected());
		owner.m_txtNumberObservations.setEditable(owner.m_ckbLimitObservations.isSelected());
   } 
}
