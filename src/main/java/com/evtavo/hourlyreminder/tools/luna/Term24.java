/*
 * Plain holder filled by LunaFormatter.getTerms; locdate strings compare in date order.
 */
package com.evtavo.hourlyreminder.tools.luna;

/**
 * One of the 24 solar terms: its name and its date (yyyyMMdd).
 */
public class Term24 {
    public String dateName;
    public String locdate;
}
