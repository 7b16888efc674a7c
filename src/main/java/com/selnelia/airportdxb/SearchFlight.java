/*
 * Filters and locates flight entries from a FlightDataStore by time and text. Entry times are
 * "HH:MM" strings turned into integers by dropping the colon, so "07:45" becomes 745, and callers
 * pass start, end and selected times in that same form. getFlightPos assumes the entries are in
 * ascending time order.
 */
package com.selnelia.airportdxb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchFlight {

    FlightDataStore flightdata;

    public SearchFlight(FlightDataStore flightdata) {
        this.flightdata = flightdata;
    }

    /**
     * Returns entries with time in [starttime, endtime] whose city or any flight number contains
     * keyword, ignoring spaces and case. An empty keyword matches every entry in range.
     */
    public List<FlightEntry> search(String keyword, int starttime, int endtime)
    {
        FlightEntry flightEntry;
        boolean isfound = false;
        List<FlightEntry> searchEntryList = new ArrayList<FlightEntry>();

        Iterator<FlightEntry> entryList = flightdata.getFlightEntryList().iterator();
        // Normalised the same way as city names and flight numbers below, so "EK 2" matches
        // "EK201".
        keyword = keyword.replace(" ", "").toLowerCase();

        while(entryList.hasNext())
        {
            isfound = false;
            flightEntry = entryList.next();
            // A time string that does not parse once its colon is removed throws
            // NumberFormatException and ends the search.
            Integer time = new Integer(flightEntry.getTime().replace(":", ""));
            if (starttime <= time && time <= endtime)
            {
                Iterator<Flight> flightList = flightEntry.getFlightList().iterator();
                String cityname = flightEntry.getCity().replace(" ","").toLowerCase();
                while (flightList.hasNext()) {
                    Flight flight = flightList.next();
                    String flightnumber = flight.getFlightnumber().replace(" ","").toLowerCase();
                    if (flightnumber.contains(keyword)) {
                        isfound = true;
                        break;
                    }
                }
                // Checked even after a flight-number hit; an entry is added at most once per pass.
                if (cityname.contains(keyword))
                    isfound = true;
                if (isfound == true)
                    searchEntryList.add(flightEntry);
            }
        }

        return searchEntryList;
    }

    public int getFlightPos(int selectedtime)
    {
        // Counts the leading entries at or before selectedtime, which gives the index of the first
        // later entry. For example, times 0630, 0700, 0815 with selectedtime 700 give 2.
        int scrollpos = 0;
        Iterator<FlightEntry> entryList = flightdata.getFlightEntryList().iterator();

        while (entryList.hasNext())
        {
            FlightEntry flightEntry = entryList.next();
            Integer time = Integer.valueOf(flightEntry.getTime().replace(":", ""));
            if (time <= selectedtime)
            {
                scrollpos++;
            }
            else
            {
                // Stops at the first later entry, so the count is right only for a list sorted by
                // time.
                break;
            }
        }
        return scrollpos;
    }
}
