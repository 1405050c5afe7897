/*
 * Every field is a String kept exactly as received, so a numeric field such as lunMonth keeps its
 * leading zero until the caller parses it.
 */
package com.evtavo.hourlyreminder.tools.luna;

/**
 * One day of the lunar-date service's answer: the solar date and its lunar date as the service
 * spells them (two-digit month and day, lunIljin such as "병자(丙子)", lunLeapmonth "평" or "윤").
 */
public class LunarDate {
    public String solYear;
    public String solMonth;
    public String solDay;
    public String lunYear;
    public String lunMonth;
    public String lunDay;
    public String lunIljin;
    public String lunLeapmonth;
}
