/*
 * Splits one text record into field strings wherever any of a set of single delimiter characters
 * appears. The constructor turns the delimiter set into a regex character class and builds one
 * closing-quote pattern per quote kind. splitRecord then walks m_record with the m_index cursor,
 * gathers characters in m_field and moves each finished field into m_fields. A record must be set,
 * by constructor or setRecord, before splitting.
 */
package com.ralnoro.wadmin.efi2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DelimitedRecordTokenizer implements RecordTokenizerInterface {
  private static final String QUOTING_PATTERN = "[\"']";
  private static final String DOUBLE_QUOTE = "\"";
  private static final String SINGLE_QUOTE = "'";

  protected String m_record;
  protected int m_index = 0;
  protected StringBuffer m_field = new StringBuffer();
  /**
   * splitRecord returns this list itself; only reset or setRecord clears it, so splitting again
   * without them appends to the same list.
   */
  protected ArrayList m_fields = new ArrayList();

  private String m_delimiters;
  private String m_delimiterPattern;
  private boolean m_skipConsecutiveDelimiters;
  private boolean m_stripQuotes;
  private HashMap m_quotePatterns;

  public DelimitedRecordTokenizer(String record, String delimiters, boolean skip) {
    this(delimiters, skip);
    this.m_record = record;
  }

  public DelimitedRecordTokenizer(String delimiters, boolean skip) {
    // Escapes characters that are special inside a regex class so each delimiter matches
    // literally, e.g. "-" becomes "\-".
    m_delimiters = escapeString(delimiters);
    m_delimiterPattern = new StringBuffer().append("[")
          .append(m_delimiters)
          .append("]")
          .toString();
    m_skipConsecutiveDelimiters = skip;
    m_stripQuotes = !skip; // only strip quotes when not skipping delimiters
    // regex friendly pattern for finding end of quote
    Pattern doubleQuote = Pattern.compile(new StringBuffer().append("\"(?:[").append(m_delimiters).append("]|$)").toString());
    Pattern singleQuote = Pattern.compile(new StringBuffer().append("'(?:[").append(m_delimiters).append("]|$)").toString());
    m_quotePatterns = new HashMap();
    m_quotePatterns.put(SINGLE_QUOTE, singleQuote);
    m_quotePatterns.put(DOUBLE_QUOTE, doubleQuote);
  }

  public void reset() {
    m_index = 0;
    m_field.setLength(0);
    m_fields.clear();
  }

  public void setRecord(String record) {
    m_record = record;
    reset();
  }

  public List splitRecord() {
    String c = beginLine();

    while (!endOfLine()) {
      // A quote opens a quoted field only at index 0 or right after a delimiter; beginningOfLine
      // is tested first because peekPreviousCharacter returns null at index 0. If no closing quote
      // is found, the quote is kept as an ordinary character. Example: "x,y",z with "," gives x,y
      // then z.
      String quotedField;
      // test for a quoted field starting at an opening quote
      if (m_stripQuotes && isQuote(c) && (beginningOfLine() || isDelimiter(peekPreviousCharacter()))
            && (quotedField = getQuotedField(c)) != null) {
        addField(quotedField);
      } else {
        if (isDelimiter(c)) {
          // Example "a,,b" with ",": skipping gives a and b, not skipping gives a, an empty field
          // and b. A trailing delimiter adds no empty field.
          if (m_skipConsecutiveDelimiters) {
            skipDelimiters();
          }
          addField();
        } else {
          m_field.append(c);
          // The last field has no delimiter after it, so it is added here.
          if (lastCharacterOnLine()) {
            addField();
          }
        }
      }
      c = nextCharacter();
    }
    return m_fields;
  }

  private boolean isQuote(String c) {
    return c.matches(QUOTING_PATTERN);
  }

  private boolean isDelimiter(String c) {
    return c.matches(m_delimiterPattern);
  }

  private String getQuotedField(String c) {
    Pattern pattern = (Pattern) m_quotePatterns.get(c);
    Matcher matcher = pattern.matcher(m_record);
    int startIndex = m_index + 1;
    if (matcher.find(startIndex)) {
      // Leaves the cursor on the delimiter after the closing quote, or on the quote at the end, so
      // the loop's nextCharacter steps past it without adding an empty field.
      m_index = matcher.end() - 1;
      return m_record.substring(startIndex, matcher.start());
    }
    return null;
  }

  private void skipDelimiters() {
    String c = getCharacter();
    for (; c != null && isDelimiter(c); c = nextCharacter())
      ;
    if (!endOfLine() && !beginningOfLine()) {
      // Steps back one so the loop's nextCharacter lands on the first non-delimiter; at the end of
      // the record the loop simply ends.
      previousCharacter();
    }
  }

  protected String escapeString(String str) {
    return str.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\^", "\\\\^")
          .replaceAll("-", "\\\\-").replaceAll("\\[", "\\\\[")
          .replaceAll("\\]", "\\\\]");
  }

  protected String getCharacter() {
    if (m_index < m_record.length()) {
      return String.valueOf(m_record.charAt(m_index));
    } else {
      return null;
    }
  }

  protected String nextCharacter() {
    if (m_index < m_record.length()) {
      m_index++;
      return getCharacter();
    } else {
      return null;
    }
  }

  protected String previousCharacter() {
    if (m_index > 0) {
      m_index--;
      return getCharacter();
    } else {
      return null;
    }
  }

  protected String peekNextCharacter() {
    if (m_index < m_record.length() - 1) {
      return String.valueOf(m_record.charAt(m_index + 1));
    } else {
      return null;
    }
  }

  protected String peekPreviousCharacter() {
    if (m_index > 0 && m_record.length() > 0) {
      return String.valueOf(m_record.charAt(m_index - 1));
    } else {
      return null;
    }
  }

  protected boolean beginningOfLine() {
    return m_index == 0;
  }

  protected boolean lastCharacterOnLine() {
    return m_index == m_record.length() - 1;
  }

  protected boolean endOfLine() {
    return m_index >= m_record.length();
  }

  protected int getRecordLength() {
    return m_record.length();
  }

  protected String beginLine() {
    m_index = 0;
    m_field.setLength(0);
    return getCharacter();
  }

  protected void addField() {
    addField(m_field.toString());
  }

  protected void addField(String field) {
    m_fields.add(field);
    m_field.setLength(0);
  }
}
