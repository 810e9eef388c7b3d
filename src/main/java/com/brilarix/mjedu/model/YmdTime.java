/*
 * Calendar-day value object with value equality on year, month and day, and a Gson-based toString.
 */
package com.brilarix.mjedu.model;

import com.google.gson.Gson;

public class YmdTime {
    public int _year;
    public int _month;
    public int _day;

    /**
     * Equal when year, month and day all match; hashCode follows the same fields.
     */
    @Override
    public boolean equals(Object obj) {
        return obj == this || obj instanceof YmdTime
                && ((YmdTime) obj)._year == _year
                && ((YmdTime) obj)._month == _month
                && ((YmdTime) obj)._day == _day;
    }

    @Override
    public int hashCode() {
        // Example: year 1, month 2, day 3 gives (1 * 31 + 2) * 31 + 3 = 1026; equal values always
        // give equal hashes.
        return (_year * 31 + _month) * 31 + _day;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
