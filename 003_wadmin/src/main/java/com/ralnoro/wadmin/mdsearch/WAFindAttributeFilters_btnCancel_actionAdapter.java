/*
 * Forwards the Cancel button's action events to btnCancel_actionPerformed on the dialog it was
 * constructed with.
 */
package com.ralnoro.wadmin.mdsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WAFindAttributeFilters_btnCancel_actionAdapter implements java.awt.event.ActionListener
{
  WAFindAttributeFilters adaptee;

  WAFindAttributeFilters_btnCancel_actionAdapter( WAFindAttributeFilters adaptee )
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e )
  {
    adaptee.btnCancel_actionPerformed( e );
  }
}
