/*
 * Holds one day's opening interval as a day number plus start and end times in milliseconds, and
 * is serializable. Nothing checks that the start comes before the end or that the day is in any
 * range.
 */
package hotels.car.rentals.flights.ukasoft.model;

import java.io.Serializable;

public class BusinessHour implements Serializable
{
    private static final long serialVersionUID = -1443369694889069369L;

    private long fromTimeInMillisecond;

    private long toTimeInMillisecond;

    /**
     * Stays 0 with the no-argument constructor, while both times stay 0 with the one-argument
     * constructor.
     */
    private int day;

    public BusinessHour()
    {
    }

    public BusinessHour(int day)
    {
        this.day = day;
    }

    public BusinessHour(long fromTimeInMillisecond, long toTimeInMillisecond, int day)
    {
        this.fromTimeInMillisecond = fromTimeInMillisecond;
        this.toTimeInMillisecond = toTimeInMillisecond;
        this.day = day;
    }

    public long getFromTimeInMillisecond()
    {
        return fromTimeInMillisecond;
    }

    public void setFromTimeInMillisecond(long fromTimeInMillisecond)
    {
        this.fromTimeInMillisecond = fromTimeInMillisecond;
    }

    public long getToTimeInMillisecond()
    {
        return toTimeInMillisecond;
    }

    public void setToTimeInMillisecond(long toTimeInMillisecond)
    {
        this.toTimeInMillisecond = toTimeInMillisecond;
    }

    public int getDay()
    {
        return day;
    }

    public void setDay(int day)
    {
        this.day = day;
    }
}
