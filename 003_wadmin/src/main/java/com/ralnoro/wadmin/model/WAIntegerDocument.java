package com.ralnoro.wadmin.model;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This class provides simple numeric input.  Extend
 * the PlainDocument class to accept only integers.
 */
public class WAIntegerDocument extends PlainDocument {
   public WAIntegerDocument() {
   }

   /**
    * Insert only the digits of the string, beeping for every other character.
    * If the resulting text is out of integer range, beep and ignore the string.
    */
   public void insertString( int offset, String str, AttributeSet a )
       throws BadLocationException {

      // Every non-digit is dropped with its own beep, so pasting "1a-2" inserts "12" after two
      // beeps. A minus sign is not a digit, so negative values cannot be typed.
      char[] source = str.toCharArray();
      char[] result = new char[ source.length ];
      int j = 0;

      for ( int i = 0; i < result.length; i++ ) {
         if ( Character.isDigit( source[i] ) ) {
            result[j++] = source[i];
         }
         else {
            Toolkit.getDefaultToolkit().beep();
         }
      }

      // The range check runs on the whole resulting text. For example, "9" inserted after
      // "214748364" gives 2147483649, which is above Integer.MAX_VALUE, so nothing is inserted.
      StringBuffer sb = new StringBuffer( getText( 0, getLength() ) );   // Current
      sb.insert( offset, new String( result, 0, j ) );

      // An empty document with nothing valid to insert gets "0".
      if ( sb.length() > 0 ) {
         try {
            Number  value = NumberFormat.getNumberInstance().parse( sb.toString() );

            if( value.doubleValue() > Integer.MAX_VALUE)
               Toolkit.getDefaultToolkit().beep();
            else
               super.insertString( offset, new String( result, 0, j ), a );
         } catch (ParseException e){
             Toolkit.getDefaultToolkit().beep();
         }
       }
      else
         super.insertString( offset, new String( "0" ), a );
   }
}
