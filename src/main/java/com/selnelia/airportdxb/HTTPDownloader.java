/*
 * Fetches the text at one URL on a background thread and hands it to the Context through
 * dataDownloadDone on the main thread. startDownload runs an AsyncTask whose background step calls
 * getData, and the result, possibly empty, is then passed back. The Context must implement
 * DataProcess.
 */
package com.selnelia.airportdxb;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPDownloader {

    String websiteurl;
    Context mContext;

    private class DownloadDataTask extends AsyncTask<Void,  Void,  String> {

        @Override
        protected String doInBackground(Void...params) {

            return getData();
        }

        @Override
        protected void onProgressUpdate(Void...values) {
        }

        @Override
        protected void onPostExecute(String result) {
            ((DataProcess)mContext).dataDownloadDone(result);
        }
    }

    public HTTPDownloader(Context context, String url)
    {
        mContext = context;
        websiteurl = url;
    }

    public void startDownload()
    {
        try {
            // An AsyncTask instance can execute only once, so a new one is built for each call.
            DownloadDataTask task = new DownloadDataTask();
            task.execute();
        }
        catch (Exception e){
            System.out.println(e);
        }
    }

    private String getData()
    {
        String data = "";
        HttpURLConnection con = null;

        try {
            URL url = new URL(websiteurl);
            con = (HttpURLConnection) url.openConnection();
            BufferedInputStream bin = new BufferedInputStream(con.getInputStream());
            InputStreamReader inputReader = new InputStreamReader(bin, "UTF-8");
            BufferedReader bufreader = new BufferedReader(inputReader);

            String responseline = null;
            while ((responseline = bufreader.readLine()) != null) {
                // Lines are joined with no separator, so the response's line breaks are lost; on
                // failure whatever was read so far is returned.
                data = data + responseline;
            }
            bufreader.close();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
        finally {
            // Also after an error status or a failed read, so the connection and its stream are
            // released.
            if (con != null) {
                con.disconnect();
            }
        }
        return data;
    }
}
