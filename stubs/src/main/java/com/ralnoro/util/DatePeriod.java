/* Stand-in for the maker's utility library: a span of time (for example "today" or "last
 * week") that a date parser may answer in place of a single date. */
package com.ralnoro.util;

import java.util.Date;

/**
 * A period of time. As a Date it stands for the period's start, so before/after compare against
 * the start; the end is kept beside it.
 */
public class DatePeriod extends Date {

    private static final long serialVersionUID = 1L;

    private final Date m_end;

    /**
     * Creates a period.
     *
     * @param start the first instant of the period
     * @param end   the last instant of the period
     */
    public DatePeriod(Date start, Date end) {
        super(start.getTime());
        m_end = new Date(end.getTime());
    }

    /**
     * Returns the first instant of the period.
     *
     * @return the start
     */
    public Date getStartDate() {
        return new Date(getTime());
    }

    /**
     * Returns the last instant of the period.
     *
     * @return the end
     */
    public Date getEndDate() {
        return new Date(m_end.getTime());
    }
}
