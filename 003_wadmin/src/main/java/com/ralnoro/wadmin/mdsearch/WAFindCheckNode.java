/*
 * Tree node carrying a selected flag and a selection mode. In DIG_IN_SELECTION mode, setSelected
 * pushes the same value down recursively, and each child cascades further only if its own mode is
 * also DIG_IN_SELECTION. In SINGLE_SELECTION mode only this node changes. New nodes start
 * unselected, accept children and use SINGLE_SELECTION.
 */
package com.ralnoro.wadmin.mdsearch;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

public class WAFindCheckNode extends DefaultMutableTreeNode
{
  public final static int SINGLE_SELECTION = 0;
  public final static int DIG_IN_SELECTION = 4;
  protected int selectionMode;
  protected boolean isSelected;

  public WAFindCheckNode()
  {
    this(null);
  }

  public WAFindCheckNode(Object userObject)
  {
    this(userObject, true, false);
  }

  public WAFindCheckNode(Object userObject, boolean allowsChildren, boolean isSelected)
  {
    super(userObject, allowsChildren);
    this.isSelected = isSelected;
    setSelectionMode(SINGLE_SELECTION);
  }

  public void setSelectionMode(int mode)
  {
    selectionMode = mode;
  }

  public int getSelectionMode()
  {
    return selectionMode;
  }


  public boolean isSelected()
  {
    return isSelected;
  }

  public void setSelected(boolean isSelected)
  {
    this.isSelected = isSelected;

    if (selectionMode == DIG_IN_SELECTION && children != null)
    {
      Enumeration enumeration = children.elements();
      while (enumeration.hasMoreElements())
      {
        // Every child is cast to this class, so any other node type among the children throws
        // ClassCastException.
        WAFindCheckNode node = (WAFindCheckNode) enumeration.nextElement();
        node.setSelected(isSelected);
      }
    }
  }
}
