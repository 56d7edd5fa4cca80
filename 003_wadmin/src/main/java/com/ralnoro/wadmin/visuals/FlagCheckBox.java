/*
 * A check box labelled with a Pair's name; it starts ticked only when the pair's value equals
 * 268435456.
 */
package com.ralnoro.wadmin.visuals;

import javax.swing.JCheckBox;

class FlagCheckBox
  extends JCheckBox
{
  protected Pair m_pair;
  
  public FlagCheckBox(Pair pair)
  {
    m_pair = pair;
    setText(pair.getName());
    if (m_pair.getValue() == 268435456) {
      setSelected(true);
    }
  }
  
  public Pair getPair() {
    return m_pair;
  }
}
