/*
 * Holds a date string, arrival and international flags, and a list of flight entries; only the
 * date and entry list are exposed through getters.
 */
package com.selnelia.airportdxb;

import java.util.List;

public class FlightRecord {

    String date;
    boolean arrival;
    boolean international;
    List<FlightEntry> flightEntryList;

    public FlightRecord(String date, boolean arrival, boolean international, List<FlightEntry> flightEntryList)
    {
        this.date = date;
        this.arrival = arrival;
        this.international = international;
        this.flightEntryList = flightEntryList;
    }

    public String getDate()
    {
        return this.date;
    }

    public List<FlightEntry> getFlightEntryList()
    {
        return this.flightEntryList;
    }
}
