package com.ralnoro.wadmin.visuals;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroOptionsEditPanel$3 implements ActionListener {
	
	private final MacroOptionsEditPanel.cConstraintsColumnPanel owner;
	MacroOptionsEditPanel$3(MacroOptionsEditPanel.cConstraintsColumnPanel owner){
		this.owner = owner;
	}
   public void actionPerformed(ActionEvent ae)    
   {
		// Each click defers to setLimitComponents to bring the limit controls in line with the
		// checkbox.
		owner.setLimitComponents();
   } 
}
