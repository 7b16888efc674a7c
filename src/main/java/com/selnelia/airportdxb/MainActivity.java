/*
 * Shows a start menu of four airport boards under a banner ad, and opens FlightInfoActivity for
 * the board the user taps. The tapped row's position is sent as the "Type" extra, so the order of
 * the menu entries decides which board opens.
 */
package com.selnelia.airportdxb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity {

    private AdView mAdView;
    ListView mainMenuListView;
    private ListView.OnItemClickListener mMessageClickedHandler = new ListView.OnItemClickListener()
    {
        public void onItemClick(AdapterView parent, View v, int position, long id){

            Intent intent = new Intent(MainActivity.this, FlightInfoActivity.class);
            System.out.println(position);
            // Position follows the array order, 0 DXB arrivals through 3 DWC departures, the same
            // numbering FlightInfoListAdapter's querytype comments use.
            intent.putExtra("Type", position);
            startActivity(intent);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The Mobile Ads SDK is initialized with the app ID before the banner's first ad request
        // is loaded.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Get a reference to the ListView, and attach this adapter to it.
        mainMenuListView = findViewById(R.id.main_list_view);

        // Entry order is significant: each index becomes the Type value sent to
        // FlightInfoActivity.
        String MainMenuArray[] = {"DXB - Dubai International Arrival", "DXB - Dubai International Departure",
                "DWC - Dubai World Central Arrival", "DWC - Dubai World Central Departure"};

        ArrayAdapter<String> mainMenuAdapter =
                new ArrayAdapter<String> (this, android.R.layout.simple_list_item_1, MainMenuArray);

        // Assign the adapter to the ListView
        mainMenuListView.setAdapter(mainMenuAdapter);

        // Row clicks go to mMessageClickedHandler, which maps each row to its array index.
        mainMenuListView.setOnItemClickListener(mMessageClickedHandler);



    }
}
