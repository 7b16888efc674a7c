/*
 * Parses a JSON flight feed, held as a string, into a list of FlightEntry objects. The constructor
 * only stores the text, so processData must be called before getFlightEntryList returns anything.
 * processData walks the top-level object and reads each element of the flights array through
 * readFlightEntry. readFlightEntry uses readFlight for code-share entries and readLangObject for
 * the English text block. Epoch-second timestamps become HH:mm strings in Dubai time through
 * timeFromEpoch, which uses the zone kept in tz. The list is filled in place and is the same
 * object the getter returns.
 */
package com.selnelia.airportdxb;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class FlightDataStore {
    /**
     * Raw JSON text, read once by processData.
     */
    String rawData;
    boolean arrivalflag;
    /**
     * Created empty here, so getFlightEntryList never returns null, even when parsing fails at
     * once; it grows by one entry for each element of the flights array.
     */
    List<FlightEntry> flightEntryList;
    /**
     * Set from the status and api booleans; each stays false when its key is absent or null.
     */
    boolean statusflag;
    boolean apiflag;
    /**
     * Fixed to Asia/Dubai and shared by every timeFromEpoch call.
     */
    TimeZone tz;

    public FlightDataStore(String rawdata, boolean arrivalflag) {
        this.rawData = rawdata;
        this.arrivalflag = arrivalflag;
        this.statusflag = false;
        this.apiflag = false;
        this.flightEntryList = new ArrayList<FlightEntry>();
        this.tz = TimeZone.getTimeZone("Asia/Dubai");
    }

    public List<FlightEntry> getFlightEntryList() {
        return this.flightEntryList;
    }

    /**
     * Any exception, such as malformed JSON or a field of the wrong type, is caught and printed,
     * so the caller gets no signal. Entries fully read before the failure stay in the list,
     * because each one is added as soon as its object closes.
     */
    public void processData() {
        try {
            readJsonFlightData(this.rawData);
        }catch (Exception ex) {
            System.out.print(ex);
        }
    }

    /**
     * Reads the top-level object key by key. Other keys, and any of these three whose value is
     * JSON null, go through skipValue, so their nested content does not throw the reader out of
     * step. The finally block closes the reader whether or not parsing succeeds.
     */
    private void readJsonFlightData(String rawdata) throws IOException {
        JsonReader reader = new JsonReader(new StringReader(rawdata));
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // A false status ends the key loop at once, so a flights array that comes after it
                // is not read.
                if (name.equals("status") && reader.peek() != JsonToken.NULL) {
                    this.statusflag = reader.nextBoolean();
                    if (this.statusflag == false) {
                         break;
                    }
                }
                else if (name.equals("api") && reader.peek() != JsonToken.NULL) {
                    this.apiflag = reader.nextBoolean();
                    if (this.apiflag == false) {
                        break;
                    }
                }
                else if (name.equals("flights") && reader.peek() != JsonToken.NULL) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        readFlightEntry(reader);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } finally {
            reader.close();
        }
    }

    /**
     * Reads one flight object into locals, then builds one FlightEntry and appends it. When a key
     * is missing or null, the defaults stand: 0 for uid, empty strings, and a blank LangObject.
     * The flightNumber, airlineCode, aircraftCode and fullName values go onto the primary Flight
     * rather than into locals.
     */
    private void readFlightEntry(JsonReader reader) throws IOException {
        long uid = 0;
        String type = "";
        String trafficTypeCode = "";
        String destinationCode = "";
        String flightStatusCode = "";
        String originCode = "";
        String beltNumber = "";
        String gateNumber = "";
        String trafficTypeName = "";
        String terminal = "";
        String fullName = "";
        String fullNameA = "";
        String lastChanged = "";
        String scheduled = "";
        String estimated = "";
        String actual = "";
        Flight flight = new Flight();
        List<Flight> codeshareflights = new ArrayList<Flight>();
        LangObject langObject = new LangObject("", "",  "",  "");

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("uid") && reader.peek() != JsonToken.NULL) {
                uid = reader.nextLong();
            }
            else if(name.equals("type") && reader.peek() != JsonToken.NULL) {
                type = reader.nextString();
            }
            else if(name.equals("flightNumber") && reader.peek() != JsonToken.NULL) {
                flight.setFlightnumber(reader.nextString());
            }
            else if(name.equals("trafficTypeCode") && reader.peek() != JsonToken.NULL) {
                trafficTypeCode = reader.nextString();
            }
            else if (name.equals("airlineCode") && reader.peek() != JsonToken.NULL) {
                flight.setAirlineCode(reader.nextString());
            }
            else if (name.equals("destinationCode") && reader.peek() != JsonToken.NULL) {
                destinationCode = reader.nextString();
            }
            else if (name.equals("aircraftCode") && reader.peek() != JsonToken.NULL) {
                flight.setAircraftCode(reader.nextString());
            }
            else if (name.equals("flightStatusCode") && reader.peek() != JsonToken.NULL) {
                flightStatusCode = reader.nextString();
            }
            else if (name.equals("originCode") && reader.peek() != JsonToken.NULL) {
                originCode = reader.nextString();
            }
            else if (name.equals("beltNumber") && reader.peek() != JsonToken.NULL) {
                beltNumber = reader.nextString();
            }
            else if (name.equals("gateNumber") && reader.peek() != JsonToken.NULL) {
                gateNumber = reader.nextString();
            }
            else if (name.equals("trafficTypeName") && reader.peek() != JsonToken.NULL) {
                trafficTypeName = reader.nextString();
            }
            else if (name.equals("terminal") && reader.peek() != JsonToken.NULL) {
                terminal = reader.nextString();
            }
            else if (name.equals("fullName") && reader.peek() != JsonToken.NULL) {
                flight.setAirlineDescription(reader.nextString());
            }
            else if (name.equals("fullNameA") && reader.peek() != JsonToken.NULL) {
                fullNameA = reader.nextString();
            }
            else if (name.equals("lastChanged") && reader.peek() != JsonToken.NULL) {
                lastChanged = timeFromEpoch(reader.nextLong());
            }
            else if (name.equals("scheduled") && reader.peek() != JsonToken.NULL) {
                scheduled = timeFromEpoch(reader.nextLong());
            }
            else if (name.equals("estimated") && reader.peek() != JsonToken.NULL) {
                estimated = timeFromEpoch(reader.nextLong());
            }
            else if (name.equals("actual") && reader.peek() != JsonToken.NULL) {
                actual = timeFromEpoch(reader.nextLong());
            }
            else if (name.equals("codeShare") && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    codeshareflights.add(readFlight(reader));
                 }
                reader.endArray();
            }
            else if (name.equals("lang") && reader.peek() != JsonToken.NULL) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name2 = reader.nextName();
                    if (name2.equals("en") && reader.peek() != JsonToken.NULL) {
                        langObject = readLangObject(reader);
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();
            // The primary flight goes at index 0, ahead of the code shares, so the list passed on
            // always holds at least one Flight.
            codeshareflights.add(0, flight);

        FlightEntry newentry = new FlightEntry(uid, type, trafficTypeCode, destinationCode, flightStatusCode, originCode,
                beltNumber, gateNumber, trafficTypeName, terminal, fullName,  fullNameA,  lastChanged,  scheduled,
                estimated, actual,  langObject.getOriginName(), langObject.getDestinationName(), langObject.getFlightStatusText(),
                codeshareflights);

        this.flightEntryList.add(newentry);

    }

    /**
     * Reads the en text block, where a missing or null key leaves its field as an empty string.
     * readFlightEntry passes on only the origin, destination and status text.
     */
    private LangObject readLangObject(JsonReader reader) throws IOException {
        String airlineName = "";
        String originName = "";
        String destinationName = "";
        String flightStatusText = "";

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("airlineName") && reader.peek() != JsonToken.NULL) {
                airlineName = reader.nextString();
            }
            else if (name.equals("originName") && reader.peek() != JsonToken.NULL) {
                originName = reader.nextString();
            }
            else if (name.equals("destinationName") && reader.peek() != JsonToken.NULL) {
                destinationName = reader.nextString();
            }
            else if (name.equals("flightStatusText") && reader.peek() != JsonToken.NULL) {
                flightStatusText = reader.nextString();
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();

        return new LangObject(airlineName, originName, destinationName, flightStatusText);

    }

    /**
     * Reads one code-share object. Spaces are stripped from the flight number and airline code, so
     * "EK 5" becomes "EK5". airlineName is itself an object, and only its en string is taken.
     */
    private Flight readFlight(JsonReader reader) throws IOException {
        String flightnumber = "";
        String airlineCode = "";
        String airlinedes = "";

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("flightNumber") && reader.peek() != JsonToken.NULL) {
                flightnumber = reader.nextString().replace(" ", "");
            }
            else if (name.equals("airlineName") && reader.peek() != JsonToken.NULL) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name2 = reader.nextName();
                    if (name2.equals("en") && reader.peek() != JsonToken.NULL) {
                        airlinedes = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }
            else if (name.equals("airlineCode") && reader.peek() != JsonToken.NULL) {
                airlineCode = reader.nextString().replace(" ", "");
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // The fourth argument is always an empty string here.
        return new Flight(flightnumber, airlineCode, airlinedes, "");
    }

    private String timeFromEpoch(long timestampsecs) {
        // Format the epoch seconds as HH:mm in Dubai time
        Calendar cal = Calendar.getInstance(this.tz);
        cal.clear();
        // Calendar takes milliseconds, so the seconds are multiplied by 1000.
        cal.setTimeInMillis(timestampsecs*1000);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        // Single digits get a leading zero, so hour 7 and minute 5 give "07:05"; hours run from 0
        // to 23.
        String hourstring = (hour<10)?("0"+String.valueOf(hour)) : String.valueOf(hour);
        String minstring = (min<10)?("0"+String.valueOf(min)) : String.valueOf(min);

        return hourstring + ":" + minstring;
    }


/////////////////////////////////////////////////////////////////////////////////
    private class LangObject {
        /**
         * Holds one en text block; when built by readLangObject, each value is an empty string
         * rather than null if its key was missing.
         */
        String airlineName;
        String originName;
        String destinationName;
        String flightStatusText;

        protected LangObject(String airlineName, String originName, String destinationName, String flightStatusText) {
            this.airlineName = airlineName;
            this.originName = originName;
            this.destinationName = destinationName;
            this.flightStatusText = flightStatusText;
        }


        protected String getAirlineName() {
            return this.airlineName;
        }

        protected String getOriginName() {
            return this.originName;
        }

        protected String getDestinationName() {
            return this.destinationName;
        }
        protected String getFlightStatusText() { return this.flightStatusText;}

    }
}
