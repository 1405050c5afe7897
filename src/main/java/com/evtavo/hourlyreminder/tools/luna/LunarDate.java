package com.evtavo.hourlyreminder.tools.luna;

/**
 * One day of the lunar calendar service: the solar date and its lunar date, day stem-branch
 * (lunIljin) and whether the month is a leap month.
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
