package com.evtavo.hourlyreminder.tools.luna;

/**
 * One of the 24 solar terms and the day it falls on (month 1..12).
 */
public class Term24 {
    public String name;
    public int month;
    public int day;

    public Term24(String name, int month, int day) {
        this.name = name;
        this.month = month;
        this.day = day;
    }
}
