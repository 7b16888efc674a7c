/*
 * One flight row as parsed by FlightDataStore, with times already as HH:mm text. The getters turn
 * the raw fields into display strings: a city picked by direction, a belt label that depends on
 * the terminal, and a status line joined with the matching time.
 */
package com.selnelia.airportdxb;

import java.util.List;

public class FlightEntry {
    long uid;
    String type;
    String trafficTypeCode;
    String destinationCode;
    String flightStatusCode;
    String originCode;
    String beltNumber;
    String gateNumber;
    String trafficTypeName;
    String terminal;
    String fullName;
    String fullNameA;
    String lastChanged;
    String scheduled;
    String estimated;
    String actual;

    String originName;
    String destinationName;
    String flightStatusText;
    /**
     * Index 0 is the entry's own flight and later elements are its code shares, as FlightDataStore
     * builds the list.
     */
    List<Flight> flightList;

    public FlightEntry(long uid, String type, String trafficTypeCode, String destinationCode, String flightStatusCode,
                       String originCode, String beltNumber, String gateNumber, String trafficTypeName, String terminal, String fullName,
                       String fullNameA, String lastChanged, String scheduled, String estimated, String actual,
                       String originName, String destinationName, String flightStatusText,  List<Flight> codeshare) {
        this.uid = uid;
        this.type = type;
        this.trafficTypeCode = trafficTypeCode;
        this.destinationCode = destinationCode;
        this.flightStatusCode = flightStatusCode;
        this.originCode = originCode;
        this.beltNumber = beltNumber;
        this.gateNumber = gateNumber;
        this.trafficTypeName = trafficTypeName;
        this.terminal = terminal;
        this.fullName = fullName;
        this.fullNameA = fullNameA;
        this.lastChanged = lastChanged;
        this.scheduled = scheduled;
        this.estimated = estimated;
        this.actual = actual;
        this.originName = originName;
        this.destinationName = destinationName;
        this.flightStatusText = flightStatusText;
        this.flightList = codeshare;
    }

    public String getTime() {
        return this.scheduled;
    }

    /**
     * Chooses by the feed's "type" text, matched case-sensitively: "arrivals" gives the origin,
     * "departures" the destination, and anything else "".
     */
    public String getCity() {
        if(this.type.equals("arrivals")) {
            return this.originName;
        }
        else if (this.type.equals("departures")) {
            return this.destinationName;
        }
        else {
            return "";
        }
    }

    public String getTerminal() {
        return terminal;
    }

    /**
     * Rewrites the belt by terminal: "1" keeps it, "2" adds a leading "0" (e.g. "5" becomes "05"),
     * "3" drops the first character (e.g. "312" becomes "12"), and other terminals give "". The
     * empty check means substring(1) always has a character to drop; a one-character belt in
     * terminal 3 gives "".
     */
    public String getBaggage() {
        if(this.beltNumber.equals("")) {
            return "";
        } else {
            return (this.terminal.equals("1")) ? this.beltNumber :
                    ((this.terminal.equals("2")) ? ("0"+this.beltNumber) :
                            ((this.terminal.equals("3")) ? (this.beltNumber.substring(1)) : ""));
        }
    }

    /**
     * Joins known status words with the time that fits them: Arrived, Landed and Departed take
     * actual, and Estimated and Delayed take estimated, e.g. "Delayed at 14:05". Matching is
     * case-sensitive and any other text is returned unchanged. If the chosen time is "", the
     * result ends in "at ".
     */
    public String getStatus() {
        if(this.flightStatusText.equals("")) {
            return "";
        }
        else if(this.flightStatusText.equals("Arrived")) {
            return "Arrived at " + this.actual;
        }
        else if(this.flightStatusText.equals("Landed")) {
            return "Landed at " + this.actual;
        }

        else if(this.flightStatusText.equals("Estimated")) {
            return "Estimated at " + this.estimated;
        }
        else if(this.flightStatusText.equals("Delayed")) {
            return "Delayed at " + this.estimated;
        }
        else if(this.flightStatusText.equals("Departed")) {
            return "Departed at " + this.actual;
        }
        else {
            return this.flightStatusText;
        }
    }

    public String getGate() {
        return this.gateNumber;
    }

    public List<Flight> getFlightList() {
        return this.flightList;
    }

}
