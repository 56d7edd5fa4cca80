/*
 * Routes OK button clicks to the owning dialog's btnOK_actionPerformed, which sets the outcome
 * flag and hides the dialog.
 */
package com.ralnoro.wadmin.mdsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WAFindAttributeFilters_btnOK_actionAdapter implements java.awt.event.ActionListener
{
  WAFindAttributeFilters adaptee;

  WAFindAttributeFilters_btnOK_actionAdapter( WAFindAttributeFilters adaptee )
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e )
  {
    adaptee.btnOK_actionPerformed( e );
  }
}
