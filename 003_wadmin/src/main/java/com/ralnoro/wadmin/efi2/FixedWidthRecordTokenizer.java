package com.ralnoro.wadmin.efi2;

import java.util.ArrayList;
import java.util.List;

/**
 * The <CODE>FixedWidthRecordTokenizer</CODE> is used to split records that have
 * a given set of intervals of values. <code>Intervals</code> are positions in the
 * record that tell which columns these interval covers.
 * 
 */
public class FixedWidthRecordTokenizer implements RecordTokenizerInterface
{
    /**
     * When built without a record, setRecord must be called before splitRecord, or a null record
     * throws on the first interval.
     */
    private Interval[] m_intervals;
    private String     m_record;

    public FixedWidthRecordTokenizer(String record, Interval[] intervals)
    {
        this(intervals);
        m_record = record;
    }
    
    public FixedWidthRecordTokenizer(Interval[] intervals)
    {
        m_intervals  = intervals;
    }
    
    public void setRecord(String record)
    {
        m_record = record;
    }
    
    /** 
     * Returns a List of substrings(cells) of the record.
     * A substring is referred to by its beginning and ending
     * positions. 
     *  
     * Interval positions start at 1 and the ending position is
     * inclusive. Intervals that do not fit in the record are skipped.
     */
    public List splitRecord()
    {
        // Skipped intervals add nothing, so a cell's index in the list does not always match its
        // interval's index.
        ArrayList parts = new ArrayList();
        for (int i = 0; i < m_intervals.length; i++)
        {
            Interval interval = m_intervals[i];
            int      begin    = interval.getBegin(); // first position of substring
            int      end    = interval.getEnd();
            
            // If the beginning value of the interval is
            // zero or smaller than the starting value of the
            // record then start substring from the beginning.
            if (begin <= 0)
                begin = 1;
            // If the beginning of the substring is past the end of
            // the record then skip the interval.
            if (begin > m_record.length() )
                continue;

            // If the ending value of the interval is greater than the length
            // of the record then skip the interval.
            if(end > m_record.length() )
                continue;
            
            // A 1-based inclusive interval maps to Java's 0-based exclusive end. For example, 3..5
            // on "abcdefg" gives substring(2, 5), which is "cde". An end equal to begin - 1 yields
            // an empty cell, and a smaller end makes substring throw.
            parts.add(m_record.substring(begin - 1, end));

        }
        
        return parts;
    }
    
    /**
     * Mutable holder with public fields. Positions are 1-based and the end is inclusive, as
     * splitRecord reads them.
     */
    public static class Interval
    {
        public int m_begin;
        public int m_end;
        
        public Interval(int begin, int end)
        {
            m_begin = begin;
            m_end = end;
        }
        
        public int getBegin()
        {
            return m_begin;
        }
        
        public void setBegin(int m_begin)
        {
            this.m_begin = m_begin;
        }
        
        public int getEnd()
        {
            return m_end;
        }
        
        public void setEnd(int m_end)
        {
            this.m_end = m_end;
        }        
        
    }    
}
