/*
 * Formats a millisecond timestamp, held in a Calendar, into date strings, weekday names, an AM/PM
 * flag and relative phrases such as minutes or days ago. Every getter reads the shared calendar.
 * is12Hour changes what getHour returns, and getStrDate and getDate_Week both use getHour, so
 * setIs12Hour must be called before them to affect their hour.
 */
package com.common.tools;

import java.util.Calendar;

/**
 * Description:格式化时间
 *
 *
 */
public class FormatTime {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int week;

    /**
     * Calendar.getInstance starts at the current time; the no-argument constructor relies on this
     * because it never sets the calendar itself.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Kept separately because getDateTopic measures elapsed time from this value rather than from
     * the calendar.
     */
    private long time; //毫秒数
    private boolean is12Hour;

    public FormatTime() {
        this.time = System.currentTimeMillis();
    }

    public FormatTime(long time) {
        this.time = time;
        calendar.setTimeInMillis(time);
    }

    public void setIs12Hour(boolean is12Hour) {
        this.is12Hour = is12Hour;
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        // Calendar months count from 0, so January is returned as 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        // In 12-hour mode Calendar.HOUR runs from 0 to 11, so noon and midnight both read 0.
        return calendar.get(is12Hour ? Calendar.HOUR : Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getWeek() {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public String getWeekStr() {
        String week = "";
        // Calendar.DAY_OF_WEEK runs from 1 for SUNDAY to 7 for SATURDAY.
        switch (getWeek()) {
            case 1:
                week = "星期日";
                break;
            case 2:
                week = "星期一";
                break;
            case 3:
                week = "星期二";
                break;
            case 4:
                week = "星期三";
                break;
            case 5:
                week = "星期四";
                break;
            case 6:
                week = "星期五";
                break;
            case 7:
                week = "星期六";
                break;
        }
        return week;
    }


    public boolean isAM() {//判断当前时间是上午还是下午 true-上午  false 下午
        int am = calendar.get(Calendar.AM_PM);
        // AM_PM is 0 for Calendar.AM and 1 for Calendar.PM.
        if (am == 0) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * No field is zero-padded, so hour 9 and minute 5 print as 9:5.
     */
    public String getStrDate() {
        return getYear() + "-" + getMonth() + "-" + getDay() + " " + getHour() + ":" + getMinute();
    }

    public String getDateTopic() {
        String date = getStrDate();
        long formatTime;

        // Whole minutes elapsed. A timestamp in the future gives a negative count and falls into
        // the first branch.
        formatTime = (System.currentTimeMillis() / 1000 - time / 1000) / 60; //多少分钟前
        if (formatTime < 1) {
            date = "刚刚";
        } else {
            if (formatTime < 60) {
                date = formatTime + "分钟前";
            } else {
                if (formatTime < 60 * 24) {
                    date = formatTime / 60 + "小时前";
                } else {
                    if (formatTime < 60 * 24 * 30) {
                        date = formatTime / 60 / 24 + "天前";
                    } else {
                        // Months count as 30 days, so 45 days (64800 minutes) gives 1 month. From
                        // 518400 minutes (360 days) on, no branch matches and the full getStrDate
                        // text is kept.
                        if (formatTime < 60 * 24 * 30 * 12) {
                            date = formatTime / 60 / 24 / 30 + "月前";
                        }
                    }
                }
            }

        }
        return date;
    }

    public String getDate_Week() {
        String min, hou;
        int hour = getHour();
        int minute = getMinute();
        hou = hour + "";
        min = minute + "";
        // Unlike getStrDate, hour and minute are padded to two digits, so 9 and 5 become 09:05.
        if (hour < 10) {
            hou = "0" + hour;
        }
        if (minute < 10) {
            min = "0" + minute;
        }
        return getYear() + "-" + getMonth() + "-" + getDay() + "(" + getWeekStr() + ") " + hou + ":" + min;
    }
}
