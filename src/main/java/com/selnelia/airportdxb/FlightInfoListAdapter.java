/*
 * Turns a list of FlightEntry rows into RecyclerView items for one of four board types chosen by
 * querytype: 0 and 2 use the arrival layout and fields, and 1 and 3 use the departure ones.
 * onCreateViewHolder picks the layout, and onBindViewHolder hands the entry at a position to the
 * holder, whose bindFlight branches on the same querytype so each holder fills the layout it was
 * inflated with. Each entry's flights are rebuilt as a row of airline items, each showing a spaced
 * flight number and a logo loaded from the app's assets.
 */
package com.selnelia.airportdxb;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

public class FlightInfoListAdapter extends RecyclerView.Adapter<FlightInfoListAdapter.FlightInfoViewHolder>{

    Context mContext;
    /**
     * Set once in the constructor; it decides both the layout and the binding, so the two branches
     * on it must stay in step.
     */
    int querytype;
    /**
     * Read directly by getItemCount and onBindViewHolder, so changes to this list show only after
     * the adapter is notified.
     */
    List<FlightEntry> flightEntryData;

    public FlightInfoListAdapter(Context context, int querytype, List<FlightEntry> flightEntryData)
    {
        this.flightEntryData = flightEntryData;
        this.querytype = querytype;
        mContext = context;
    }

    @Override
    public FlightInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutID = 0;

        // Arrivals (0, 2) share one layout with From and Baggage views, and departures (1, 3)
        // share one with To and Gate; the airport changes only the data, not the layout.
        if (querytype == 0) //DXB Arrivals
        {
            layoutID = R.layout.arrflight_info_item;
        }
        else if (querytype == 1) //DXB Departures
        {
            layoutID = R.layout.depflight_info_item;
        }
        else if (querytype == 2) //DWC Arrivals
        {
            layoutID = R.layout.arrflight_info_item;
        }
        else if (querytype == 3) //DWC Departures
        {
            layoutID = R.layout.depflight_info_item;
        }

        LayoutInflater lf = LayoutInflater.from(parent.getContext());
        // Passing false leaves attaching to RecyclerView, while parent still supplies the layout
        // params.
        View view = lf.inflate(layoutID, parent, false);

        return new FlightInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FlightInfoViewHolder holder, int position) {
        // RecyclerView supplies a position from 0 to getItemCount() - 1.
        FlightEntry flightEntry = flightEntryData.get(position);
        holder.bindFlight(flightEntry);
    }

    @Override
    public int getItemCount() {
        return flightEntryData.size();
    }

    public class FlightInfoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Root of the inflated item; child views are looked up from it on every bind, since the
         * holder caches no references.
         */
        private View mItemView;

        public FlightInfoViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
        }

        public void bindFlight(FlightEntry flightEntry)
        {
            // Must mirror onCreateViewHolder's choice, because an arrival layout has no To or Gate
            // view for departure binding to fill.
            if (querytype == 0) //DXB Arrivals
            {
                bindArrFlight(flightEntry);
            }
            else if (querytype == 1) //DXB Departures
            {
                bindDepFlight(flightEntry);
            }
            else if (querytype == 2) //DWC Arrivals
            {
                bindArrFlight(flightEntry);
            }
            else if (querytype == 3) //DWC Departures
            {
                bindDepFlight(flightEntry);
            }
        }

        /**
         * The entry's city goes into the From view; arrivals show the baggage belt where
         * departures show the gate.
         */
        private void bindArrFlight(FlightEntry flightEntry)
        {
            TextView timeview = mItemView.findViewById(R.id.Time);
            TextView fromview = mItemView.findViewById(R.id.From);
            TextView terminalview = mItemView.findViewById(R.id.Terminal);
            TextView baggageview = mItemView.findViewById(R.id.Baggage);
            TextView statusview = mItemView.findViewById(R.id.Status);
            LinearLayout flightview = mItemView.findViewById(R.id.Flight);

            createFlightListView(flightview, flightEntry.getFlightList());

            timeview.setText(flightEntry.getTime());
            fromview.setText(flightEntry.getCity());
            terminalview.setText(flightEntry.getTerminal());
            baggageview.setText(flightEntry.getBaggage());
            statusview.setText(flightEntry.getStatus());
        }

        private void bindDepFlight(FlightEntry flightEntry)
        {
            TextView timeview = mItemView.findViewById(R.id.Time);
            TextView toview = mItemView.findViewById(R.id.To);
            TextView terminalview = mItemView.findViewById(R.id.Terminal);
            TextView gateview = mItemView.findViewById(R.id.Gate);
            TextView statusview = mItemView.findViewById(R.id.Status);
            LinearLayout flightview = mItemView.findViewById(R.id.Flight);

            createFlightListView(flightview, flightEntry.getFlightList());

            timeview.setText(flightEntry.getTime());
            toview.setText(flightEntry.getCity());
            terminalview.setText(flightEntry.getTerminal());
            gateview.setText(flightEntry.getGate());
            statusview.setText(flightEntry.getStatus());
        }

        private void createFlightListView(LinearLayout ll, List<Flight> flightList) {

            // Holders are recycled, so the previous entry's airline items are cleared first;
            // otherwise they would pile up.
            ll.removeAllViews();

            for (int i = 0; i < flightList.size(); i++)
            {
                Flight flight = flightList.get(i);

                LayoutInflater lf = LayoutInflater.from(mItemView.getContext());
                // Inflated with no parent, so the item gets its layout params when addView puts it
                // in the LinearLayout.
                View item = lf.inflate(R.layout.airline_item, null);

                TextView fi = item.findViewById(R.id.FlightNumber);
                ImageView fiv = item.findViewById(R.id.FlightLogo);

                String fin = flight.getFlightnumber();
                // The first two characters are treated as the airline code, so "EK123" shows as
                // "EK 123".
                fi.setText(fin.substring(0,2) + " " + fin.substring(2));

                // The same two characters, lowercased, name the logo asset, so "EK123" loads
                // logo/ek.png.
                String filename = "logo/" + flight.getFlightnumber().substring(0,2).toLowerCase() + ".png";
                AssetManager assets = mContext.getAssets();
                InputStream instr = null;
                // If the asset cannot be opened or decoded, the exception is printed and the item
                // is still added, just without a logo.
                try {
                    instr = assets.open(filename);
                    Bitmap bitmap = BitmapFactory.decodeStream(instr);
                    fiv.setImageBitmap(bitmap);
                    instr.close();
                }
                catch (Exception e)
                {
                    System.out.println(e);
                }
                ll.addView(item);
            }
        }
    }
}
