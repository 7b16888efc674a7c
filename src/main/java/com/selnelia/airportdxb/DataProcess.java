/*
 * Callback contract through which downloaded text reaches its consumer as one string.
 */
package com.selnelia.airportdxb;

public interface DataProcess {
    public void dataDownloadDone(String datastring);
}
