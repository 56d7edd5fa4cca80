/*
 * Builds WAPFDNode instances that stand for a template prototype. The first constructor passes
 * every setting through unchanged. The second fixes a 34 by 34 size and gravity 2, then restyles
 * the drawable with line width 3, a blue pen and a pale blue brush.
 */
package com.ralnoro.wadmin.pfd;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.ImageIcon;

/**
 * A prototype node represents the "concept" of an (input | output | join)
 * template.
 */

public class WAPFDPrototypeNode extends WAPFDNode
   {

	// ////////////////////////////////////////////////
	// ConstructorS
	// ////////////////////////////////////////////////
         public WAPFDPrototypeNode(Point location, Dimension size, int gravity, ImageIcon icon,
                                 String text, WAPFDNodeModel myDatStuff, PFDPanel parentPanel)       
	    {
	    	super(location, size, gravity, icon, text, myDatStuff, parentPanel);
	    }

         /**
          * Unlike the first constructor, this one only takes a WAPFDPrototypeNodeModel.
          */
         public WAPFDPrototypeNode(Point location, ImageIcon icon,
                                 String text, WAPFDPrototypeNodeModel myDatStuff, PFDPanel parentPanel)       
	    {
	    	super(location, new Dimension(34,34), 2, icon, text, myDatStuff , parentPanel);
		    (getDrawable()).getPen().setLineWidth(3.0F);
                    (getDrawable()).getPen().setColor(new Color(70,119,206));
                    (getDrawable()).getBrush().setColor(new Color(205,218,241));
	    }
 }
