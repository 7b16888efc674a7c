/*
 * Holds one flight designator: flight number, airline code, airline description and aircraft code,
 * all as strings. FlightDataStore fills a default instance field by field while parsing an entry,
 * and builds code-share instances with the four-argument constructor.
 */
package com.selnelia.airportdxb;

public class Flight {
    String flightNumber;
    String airlineCode;
    String airlineDescription;
    String aircraftCode;

    /**
     * Every field starts as an empty string, so a member absent from the feed reads as "" and not
     * as null.
     */
    public Flight() {
      flightNumber = "";
      airlineCode = "";
      airlineDescription = "";
      aircraftCode = "";
    }

    /**
     * Used for code shares, which FlightDataStore.readFlight builds with "" as the aircraft code.
     */
    public Flight(String flightnumber, String airlinecode, String airlinedes, String aircraftcode) {
        this.flightNumber = flightnumber;
        this.airlineCode = airlinecode;
        this.airlineDescription = airlinedes;
        this.aircraftCode = aircraftcode;
    }

    protected void setFlightnumber(String flightnumber) {
        this.flightNumber = flightnumber;
    }
    protected void setAirlineCode(String airlinecode) {
        this.airlineCode = airlinecode;
    }
    protected void setAirlineDescription(String airlinedes) {
        this.airlineDescription = airlinedes;
    }
    protected void setAircraftCode(String aircraftcode) {
        this.aircraftCode = aircraftcode;
    }
    protected String getFlightnumber() {
        return this.flightNumber;
    }

    protected String getAirlineCode() {
        return this.airlineCode;
    }

    protected String getAirlineDescription() {
        return this.airlineDescription;
    }
    protected String getAircraftCode() {
        return this.aircraftCode;
    }
}
