/* Stand-in for the maker's utility library: a span of time (for example "today" or "last
 * week") that a date parser may answer in place of a single date. The stand-in parser answers
 * single dates only, so the type is all that callers need of it. */
package com.ralnoro.util;

import java.util.Date;

/**
 * A period of time. As a Date it stands for the period's start, so before/after compare against
 * the start.
 */
public class DatePeriod extends Date {

    private static final long serialVersionUID = 1L;
}
