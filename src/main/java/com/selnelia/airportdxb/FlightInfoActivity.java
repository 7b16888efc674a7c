/*
 * Shows the day's flights for one of four feeds, chosen by the Type extra, with a search box and a
 * time-slot dialog to filter them. onCreate sets up the ad banner and the list view, then calls
 * refreshFlightData, which builds the feed URL and starts an HTTPDownloader with this activity.
 * The result comes back through dataDownloadDone, which parses it into flightdata and shows every
 * entry. Search intents and time picks then run SearchFlight over flightdata with
 * currentquerystring and currenttimerange together, and updateView swaps in a new adapter each
 * time. Both filters do nothing until a download has set flightdata.
 */
package com.selnelia.airportdxb;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FlightInfoActivity extends Activity implements DataProcess,SelectTimeDialogFragment.SelectTimeDialogListener {
    private AdView mAdView;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Feed selector taken from the Type extra: 0 and 2 are arrival feeds, 1 and 3 are departure
     * feeds.
     */
    private int querytype;
    private String currentquerystring;
    private boolean arrivalflag;
    /**
     * Index chosen in the time dialog: 0 means the whole day, and 1 to 12 are two-hour slots. It
     * starts at 0 because Java zeroes int fields.
     */
    private int currenttimerange;
    /**
     * Null until the first download finishes, and replaced on each refresh.
     */
    private FlightDataStore flightdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flight_info);

        this.mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.mAdView.loadAd(adRequest);

        this.currentquerystring = "";
        this.arrivalflag = false;

        this.mRecyclerView = findViewById(R.id.flight_recycler_view);
        this.mRecyclerView.setHasFixedSize(true);
        this.mLayoutManager = new LinearLayoutManager(this);
        this.mRecyclerView.setLayoutManager(this.mLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this.mRecyclerView.getContext(), ((LinearLayoutManager) this.mLayoutManager).getOrientation());
        this.mRecyclerView.addItemDecoration(itemDecoration);

        // A missing extra defaults to 0, the first arrivals feed.
        this.querytype = getIntent().getIntExtra("Type", 0);
        refreshFlightData();
    }

    private void refreshFlightData() {
        // The setting fids.url points the feed at another server; the FIDS cache is the default.
        String url =  System.getProperty("fids.url", "https://www.dubaiairports.ae/FIDS_cache/");
        // Select the correct URL
        if (this.querytype == 0) {
            this.arrivalflag = true;
            url = url + "arrivals_today_dxb.json";
        } else if(this.querytype == 1) {
            this.arrivalflag = false;
            url = url + "departures_today_dxb.json";
        }else if(this.querytype == 2) {
            this.arrivalflag = true;
            url = url + "arrivals_today_dwc.json";
        }else if(this.querytype == 3) {
            this.arrivalflag = false;
            url = url + "departures_today_dwc.json";
        }
        // Get currenttime in Dubai.
        Calendar cal = Calendar.getInstance();
        // The UTC millisecond value is taken here; the zone change below does not alter it.
        long timemillis = cal.getTimeInMillis();
        cal.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
        Date currentDate = cal.getTime();
        DateFormat df = DateFormat.getDateInstance();
        df.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
        // The date uses the default locale style but the Dubai zone, so near midnight it can
        // differ from the device's local date.
        String date = df.format(currentDate);

        // Appending the current milliseconds gives each refresh a different request URL.
        url = url + "?_=" + timemillis;
        System.out.print(url);
        this.setTitle("   "+date);
        // Download the url contents.
        HTTPDownloader http = new HTTPDownloader(FlightInfoActivity.this, url);
        // The result arrives later through dataDownloadDone, and the list keeps its old content
        // until then.
        http.startDownload();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Until the first download is done there are no flights to search.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()) && this.flightdata != null) {
            this.currentquerystring = intent.getStringExtra(SearchManager.QUERY);
            System.out.println("FlightInfoActivity query :" + this.currentquerystring);
            // A lone "*" becomes the empty query, the same value set in onCreate. With range 0,
            // that also lets updateView scroll to the current time.
            if(this.currentquerystring.equalsIgnoreCase("*")) {
                this.currentquerystring = "";
            }
            int starttime = getSearchStartTime();
            int endtime = getSearchEndTime();
            SearchFlight searchflight = new SearchFlight(this.flightdata);
            List<FlightEntry> searchresult = searchflight.search(this.currentquerystring, starttime, endtime);

            updateView(searchresult);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);


        SearchManager searchManager =
                (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setIconifiedByDefault(false);  // Do not iconify the widget; expand it by default

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                refreshFlightData();
                return true;
            case R.id.menu_time:
                showNoticeDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showNoticeDialog() {
        // Create an instance of the dialog fragment and show it
        DialogFragment dialog = new SelectTimeDialogFragment();
        // The dialog's choice comes back through onDialogTimeClick.
        dialog.show(this.getFragmentManager(), "SelectTimeDialogFragment");
    }

    /**
     * currentselect is stored first, because getSearchStartTime and getSearchEndTime read
     * currenttimerange. A pick before the first download is done is dropped: there are no flights
     * to search.
     */
    @Override
    public void onDialogTimeClick(int currentselect) {
        System.out.println("FlightInfoAcitiy Selectime = "+currentselect);
        if (this.flightdata == null) {
            return;
        }
        this.currenttimerange = currentselect;
        // Search again with the selected time range. If there is any query also that should be considered.
        int starttime = getSearchStartTime();
        int endtime = getSearchEndTime();
        SearchFlight searchflight = new SearchFlight(this.flightdata);
        List<FlightEntry> searchresult = searchflight.search(this.currentquerystring, starttime, endtime);
        updateView(searchresult);
    }


    /**
     * Maps currenttimerange to a start time in HHMM form. Range k from 1 to 12 starts at
     * (k-1)*200, so 3 gives 400, meaning 04:00. Range 0 and any unknown value give 0.
     */
    private int getSearchStartTime() {
        int timevalue = 0;
        switch (this.currenttimerange) {
            case 0:
                timevalue = 0;
                break;
            case 1:
                timevalue = 0;
                break;
            case 2:
                timevalue = 200;
                break;
            case 3:
                timevalue = 400;
                break;
            case 4:
                timevalue = 600;
                break;
            case 5:
                timevalue = 800;
                break;
            case 6:
                timevalue = 1000;
                break;
            case 7:
                timevalue = 1200;
                break;
            case 8:
                timevalue = 1400;
                break;
            case 9:
                timevalue = 1600;
                break;
            case 10:
                timevalue = 1800;
                break;
            case 11:
                timevalue = 2000;
                break;
            case 12:
                timevalue = 2200;
                break;
        }
        return timevalue;
    }

    /**
     * Matching inclusive end time: range k ends at its start plus 159, so 3 gives 559 (05:59). The
     * slots do not overlap and together cover 0 to 2359, the span range 0 also uses. Unknown
     * values give 0.
     */
    private int getSearchEndTime() {
        int timevalue = 0;
        switch (this.currenttimerange) {
            case 0:
                timevalue = 2359;
                break;
            case 1:
                timevalue = 159;
                break;
            case 2:
                timevalue = 359;
                break;
            case 3:
                timevalue = 559;
                break;
            case 4:
                timevalue = 759;
                break;
            case 5:
                timevalue = 959;
                break;
            case 6:
                timevalue = 1159;
                break;
            case 7:
                timevalue = 1359;
                break;
            case 8:
                timevalue = 1559;
                break;
            case 9:
                timevalue = 1759;
                break;
            case 10:
                timevalue = 1959;
                break;
            case 11:
                timevalue = 2159;
                break;
            case 12:
                timevalue = 2359;
                break;
        }
        return timevalue;
    }

    /**
     * Exposes the selected range through the DataProcess interface.
     */
    @Override
    public int getTimeRange() {
        return this.currenttimerange;
    }

    @Override
    public void dataDownloadDone(String datastring) {
        // The store is built with arrivalflag as it stands when the download completes.
        this.flightdata = new FlightDataStore(datastring, this.arrivalflag);
        // After parsing, the full list is shown without the current query or time range, though
        // updateView still reads both to decide whether to scroll.
        this.flightdata.processData();

        // Update the view with the flight data.
        updateView(flightdata.getFlightEntryList());
    }

    /**
     * Builds a fresh adapter on every call, tied to querytype and the given list.
     */
    private void updateView(List<FlightEntry> flightEntryList) {
        this.mAdapter = new FlightInfoListAdapter(this, this.querytype, flightEntryList);

        // Show the current flight at the first visiblie row if it is now:0
        if(this.currenttimerange == 0 && this.currentquerystring.equalsIgnoreCase(""))
        {
            // Get the current time

            Calendar curdubaiCal = Calendar.getInstance();
            curdubaiCal.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
            int h = curdubaiCal.get(Calendar.HOUR_OF_DAY);
            int m = curdubaiCal.get(Calendar.MINUTE);
            // Current Dubai time packed as HHMM, so 14:35 gives 1435, the same form as the search
            // range bounds.
            int currenttime = h * 100 + m;

            SearchFlight searchflight = new SearchFlight(this.flightdata);
            // The position is looked up in the whole flightdata, not in the list passed in.
            int flightpos = searchflight.getFlightPos(currenttime);

            // The scroll is requested before the new adapter is set on the view.
            this.mLayoutManager.scrollToPosition(flightpos);
        }
        this.mRecyclerView.setAdapter(this.mAdapter);
    }
}
