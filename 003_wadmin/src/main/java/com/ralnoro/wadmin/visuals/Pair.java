package com.ralnoro.wadmin.visuals;

/** Pair.java
  *
  * This class represents a name and value pair.
  */
class Pair 
{
    // data members
    protected String m_name;
    protected int    m_value;

    /**
	* Constructor for Pair.
	*/
    public Pair( String name, int value )
    {
	m_name  = name;
	m_value = value;
    }

    /**
	* Gets the name.
	*/
    public String getName()
    {
	return( m_name );
    }

    /**
	* Gets the value.
	*/
    public int getValue()
    {
	return( m_value );
    }

    /**
	* Gets the String value for this class.
	*/
    public String toString()
    {
	// Returns only the name, so a Pair shown in a Swing list or combo box displays its name and
	// not its value.
	return( m_name );
    }
}
