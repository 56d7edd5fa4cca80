package com.ralnoro.wadmin.visuals;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroOptionsEditPanel$1 implements  ActionListener{
	
	private final MacroOptionsEditPanel.cConstraintsFloatPanel owner;
	MacroOptionsEditPanel$1(MacroOptionsEditPanel.cConstraintsFloatPanel owner){
		this.owner = owner;
	}
   public void actionPerformed(ActionEvent ae)    
   {
		// The checkbox state enables the label and makes the text field editable together, so both
		// always match.
		owner.m_lblMaxDecimalPlaces.setEnabled(owner.m_ckbLimitDecimalPlaces.isSelected());
		owner.m_txtMaxDecimalPlaces.setEditable(owner.m_ckbLimitDecimalPlaces.isSelected());
   } 
}
