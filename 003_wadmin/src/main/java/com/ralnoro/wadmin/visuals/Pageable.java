/*
 * Declares paging over a component's content: moving to the next, previous, first, last or a
 * numbered page, reporting whether it is at either end and the current page number, and adding or
 * removing page-change listeners.
 */
package com.ralnoro.wadmin.visuals;

import java.beans.PropertyChangeListener;

/**  interface Pageable
  *
  *  A component whose content can be paged through.
  */
public interface Pageable
{
  public void nextPage();

  public void previousPage();

  public void firstPage();

  public void lastPage();

  public void gotoPage( int page );

  public boolean isAtLastPage();

  public boolean isAtFirstPage();

  public int getCurrentPageNumber();

  public void addPageChangeListener( PropertyChangeListener listener );

  public void removePageChangeListener( PropertyChangeListener listener );
}
