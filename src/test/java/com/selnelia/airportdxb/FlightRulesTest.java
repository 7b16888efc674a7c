/*
 * Tests the board's rules without any screen: FlightDataStore parsing, FlightEntry texts and
 * SearchFlight queries. The helpers turn single quotes into double quotes, so the JSON stays
 * readable. They also call processData before the entry list is read. Times in the feeds are epoch
 * seconds and come out as Dubai clock times. SearchFlight takes time bounds as HHMM integers.
 */
package com.selnelia.airportdxb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The rules the board rests on: parsing the feed, a row's texts, and the search.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightRulesTest {

    static FlightDataStore store(String json) {
        // processData does the parsing; getFlightEntryList is read only after it runs.
        FlightDataStore store = new FlightDataStore(json.replace('\'', '"'), true);
        store.processData();
        return store;
    }

    static List<FlightEntry> parse(String json) {
        return store(json).getFlightEntryList();
    }

    /**
     * Fixes three clock times, 10:00, 10:20 and 10:05; the status tests show which one each status
     * word takes.
     */
    static FlightEntry entry(String type, String terminal, String belt, String status) {
        return new FlightEntry(0, type, "", "", "", "", belt, "", "", terminal, "", "", "", "10:00",
                "10:20", "10:05", "Origin", "Destination", status, null);
    }

    @Test
    public void epochSecondsBecomeDubaiClockTime() {
        FlightEntry flight = parse("{'flights':[{'scheduled':11100,'estimated':50400,"
                + "'lang':{'en':{'flightStatusText':'Delayed'}}}]}").get(0);
        // 11100 seconds is 03:05 UTC, so 07:05 in Dubai; 50400 is 14:00 UTC, so 18:00.
        assertEquals("07:05", flight.getTime());
        assertEquals("Delayed at 18:00", flight.getStatus());
    }

    @Test
    public void falseStatusOrApiStopsReading() {
        assertEquals(0, parse("{'status':false,'flights':[{}]}").size());
        // Keys are read in order: the first flights array is kept, then api false stops reading
        // before the second array.
        assertEquals(1, parse("{'status':true,'flights':[{}],'api':false,'flights':[{}]}").size());
    }

    @Test
    public void nullOrMissingKeysKeepDefaults() {
        FlightEntry flight = parse("{'status':null,'flights':[{'type':null,'terminal':null,'beltNumber':'5',"
                + "'codeShare':null,'lang':{'en':null}}]}").get(0);
        assertEquals("", flight.getTime());
        assertEquals("", flight.getCity());
        assertEquals("", flight.getBaggage());
        assertEquals("", flight.getStatus());
        // A null codeShare still leaves one flight, the main one, with an empty number.
        assertEquals(1, flight.getFlightList().size());
        assertEquals("", flight.getFlightList().get(0).getFlightnumber());
    }

    @Test
    public void codeshareNumbersLoseSpacesAfterTheMainFlight() {
        List<Flight> flights = parse("{'flights':[{'flightNumber':'EK 1','fullName':'Emirates',"
                + "'codeShare':[{'flightNumber':'QF 8 001','airlineCode':'Q F','airlineName':{'en':'Qantas'}}]}]}")
                .get(0).getFlightList();
        // The main number keeps its space, while QF 8 001 becomes QF8001 and the airline code Q F
        // becomes QF.
        assertEquals("EK 1", flights.get(0).getFlightnumber());
        assertEquals("Emirates", flights.get(0).getAirlineDescription());
        assertEquals("QF8001", flights.get(1).getFlightnumber());
        assertEquals("QF", flights.get(1).getAirlineCode());
        assertEquals("Qantas", flights.get(1).getAirlineDescription());
    }

    @Test
    public void malformedInputGivesPartialList() {
        // The entry completed before the input breaks off is kept; empty input gives an empty
        // list.
        assertEquals(1, parse("{'flights':[{'uid':1},{'uid':").size());
        assertEquals(0, parse("").size());
    }

    @Test
    public void cityFollowsType() {
        assertEquals("Origin", entry("arrivals", "1", "", "").getCity());
        assertEquals("Destination", entry("departures", "1", "", "").getCity());
        // A type that is neither arrivals nor departures has no city.
        assertEquals("", entry("cargo", "1", "", "").getCity());
    }

    @Test
    public void baggageBeltFollowsTerminal() {
        assertEquals("7", entry("arrivals", "1", "7", "").getBaggage());
        // Terminals 2 and 3 show the belt as two digits: 5 becomes 05 and 205 becomes 05. Terminal
        // 1 shows it as given, and terminal 4 or an empty belt shows nothing.
        assertEquals("05", entry("arrivals", "2", "5", "").getBaggage());
        assertEquals("05", entry("arrivals", "3", "205", "").getBaggage());
        assertEquals("", entry("arrivals", "4", "5", "").getBaggage());
        assertEquals("", entry("arrivals", "3", "", "").getBaggage());
    }

    @Test
    public void statusWordsTakeTheirTime() {
        assertEquals("Arrived at 10:05", entry("arrivals", "1", "", "Arrived").getStatus());
        assertEquals("Landed at 10:05", entry("arrivals", "1", "", "Landed").getStatus());
        assertEquals("Departed at 10:05", entry("departures", "1", "", "Departed").getStatus());
        // Estimated takes the second time, 10:20. Arrived, Landed and Departed take the third,
        // 10:05, and Gate Open gets no time.
        assertEquals("Estimated at 10:20", entry("arrivals", "1", "", "Estimated").getStatus());
        assertEquals("Gate Open", entry("departures", "1", "", "Gate Open").getStatus());
    }

    // Scheduled 08:15, 09:30 and 10:00 in Dubai; EK 1 to Muscat has the codeshare QF 8001.
    static final String BOARD = "{'flights':["
            + "{'type':'departures','flightNumber':'EK 1','scheduled':15300,'codeShare':[{'flightNumber':'QF 8001'}],"
            + "'lang':{'en':{'destinationName':'Muscat'}}},"
            + "{'type':'departures','flightNumber':'FZ2','scheduled':19800,'lang':{'en':{'destinationName':'Sydney'}}},"
            + "{'type':'departures','flightNumber':'G93','scheduled':21600,'lang':{'en':{'destinationName':'New York'}}}]}";

    /**
     * 15300, 19800 and 21600 seconds are 04:15, 05:30 and 06:00 UTC.
     */
    static SearchFlight board(String json) {
        return new SearchFlight(store(json));
    }

    @Test
    public void searchKeepsStartAndEnd() {
        SearchFlight search = board(BOARD);
        // Both bounds are inclusive: 930 to 1000 keeps 09:30 and 10:00.
        assertEquals(2, search.search("", 930, 1000).size());
        assertEquals(0, search.search("", 816, 929).size());
        assertEquals(3, search.search("", 815, 1000).size());
    }

    @Test
    public void searchMatchesCityOrAnyFlightNumber() {
        SearchFlight search = board(BOARD);
        assertEquals("FZ2", search.search("sYd", 0, 2359).get(0).getFlightList().get(0).getFlightnumber());
        // newy matches New York, so spaces in the city are ignored as well as case.
        assertEquals(1, search.search("newy", 0, 2359).size());
        assertEquals(1, search.search("qf80 01", 0, 2359).size());
        assertEquals(0, search.search("LHR", 0, 2359).size());
    }

    @Test
    public void flightPosCountsLeadingFlightsUpToTheTime() {
        assertEquals(2, board(BOARD).getFlightPos(930));
        assertEquals(3, board(BOARD).getFlightPos(2359));
        // With the first flight moved to 10:00, none of the leading flights is at or before 930,
        // so the count stops at 0 even though FZ2 at 09:30 comes later.
        assertEquals(0, board(BOARD.replace("15300", "21600")).getFlightPos(930));
    }
}
