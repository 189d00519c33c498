/*
 * Fetches one statistics chart in the background and hands it to the stats fragment that started
 * the task. doInBackground picks an aggregate endpoint from the chart name and builds a date range
 * plus a day count (interval) from the params. It calls the endpoint with key and secret headers
 * and parses the response. It then fills in the per-day average and per-date download totals, and
 * for the "downloads" chart a global total taken from a second request. chartParams is set in
 * doInBackground and read again in onPostExecute, so execute must receive a StatsChartParams. Both
 * the network work and the UI update are skipped once the fragment is no longer added.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;

import com.obvizo.mygoodbarber.activities.StatsSettingsActivity;
import com.obvizo.mygoodbarber.datamodels.ChartField;
import com.obvizo.mygoodbarber.datamodels.StatsChart;
import com.obvizo.mygoodbarber.datamodels.StatsChartParams;
import com.obvizo.mygoodbarber.fragments.StatsEditorialFragment;
import com.obvizo.mygoodbarber.fragments.StatsSocialFragment;
import com.obvizo.mygoodbarber.fragments.StatsTrafficFragment;
import com.obvizo.mygoodbarber.parsers.StatsChartJsonParser;
import com.obvizo.mygoodbarber.parsers.StatsDownloadJsonParser;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class GetStatsChartTask extends AsyncTask<StatsChartParams, Void, StatsChart> {

    /**
     * Taken from the first execute argument so onPostExecute can pass the chart name back to the
     * fragment.
     */
    private StatsChartParams chartParams;
    /**
     * Receives the result; its isAdded state is checked before the request and again before the UI
     * update.
     */
    private Fragment caller;

    public GetStatsChartTask(Fragment caller) {
        this.caller = caller;
    }

    @Override
    protected StatsChart doInBackground(StatsChartParams... params) {
        StatsChart statsChart = null;

        // Only the first argument is read; any extra arguments are ignored.
        chartParams = params[0];

        String baseUrl;
        // Webzines whose version is "3" use the shared API host as base, others their own domain;
        // the chart path below is appended to either.
        if(chartParams.getWebzine().getVersion().contentEquals("3"))
            baseUrl = "https://api.obvizo.net/";
        else
            baseUrl = chartParams.getWebzine().getDomaine();

        String rawUrl = "";
        // Any chart name other than the three listed falls back to page views.
        switch (chartParams.getChart()) {
            case "sessions":
                rawUrl = baseUrl+"/statsapi/agregates/launchs/";
                break;
            case "unique":
                rawUrl = baseUrl+"/statsapi/agregates/unique_launchs/";
                break;
            case "downloads":
                rawUrl = baseUrl+"/statsapi/agregates/downloads/";
                break;
            default:
                rawUrl = baseUrl+"/statsapi/agregates/page_views/";
                break;
        }

        // Day count that the total is divided by for the average; it stays 7 unless a branch below
        // changes it.
        long interval = 7;
        SimpleDateFormat sdf;
        String starting_at;
        String ending_at;
        // With both dates set, the range comes from the params and the interval from the period;
        // otherwise the last seven days ending yesterday are used and interval stays 7.
        if (chartParams.getStartDate() != null && chartParams.getEndDate() != null) {
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            starting_at = sdf.format(chartParams.getStartDate().getTime());
            ending_at = sdf.format(chartParams.getEndDate().getTime());
            StatsSettingsActivity.Period period = chartParams.getPeriod();
            if (period == StatsSettingsActivity.Period.DAYS7)
                interval = 7;
            else if (period == StatsSettingsActivity.Period.DAYS30)
                interval = 30;
            else if (period == StatsSettingsActivity.Period.THISMONTH) {
                Calendar cal = Calendar.getInstance(Locale.getDefault());
                // For the current month only finished days count: on the 15th the interval is 14,
                // and on the 1st it would be 0, so it is raised to 1 to avoid dividing by zero.
                interval = cal.get(Calendar.DAY_OF_MONTH) - 1;
                if(interval == 0)
                    interval = 1;
            }
            else if (period == StatsSettingsActivity.Period.LASTMONTH) {
                Calendar cal = Calendar.getInstance(Locale.getDefault());
                cal.add(Calendar.MONTH, -1);
                // Full length of the previous month, e.g. 29 when run in March of a leap year.
                interval = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            else {
                long diff = chartParams.getEndDate().getTimeInMillis() - chartParams.getStartDate().getTimeInMillis();
                // Custom range: whole days between the dates, inclusive; rounding absorbs a
                // one-hour daylight-saving shift, so the 1st to the 7th gives 6 + 1 = 7.
                interval = Math.round(diff / (1000.0 * 60 * 60 * 24)) + 1;
            }
        }
        else {
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar now = Calendar.getInstance();
            Calendar before = (Calendar) now.clone();
            // before was cloned from today, so it moves back seven days while now becomes
            // yesterday: run on the 10th, the range is the 3rd to the 9th.
            now.add(Calendar.DAY_OF_MONTH, -1);

            before.add(Calendar.DAY_OF_MONTH, -7);
            starting_at = sdf.format(before.getTime());
            ending_at = sdf.format(now.getTime());
        }

        Uri uri = Uri.parse(rawUrl);
        uri = uri.buildUpon()
                .appendQueryParameter("webzine_id", chartParams.getWebzine().getWebzineId())
                .appendQueryParameter("platform", "all")
                .appendQueryParameter("starting_at", starting_at)
                .appendQueryParameter("ending_at", ending_at)
                .build();

        String urlStringCalled = uri.toString();

        // If the fragment is detached, no request is made and null is returned.
        if (caller != null && caller.isAdded()) {
            GBLog.d(getClass().getName(), "calling url:" + urlStringCalled);

            Map<String, String> headers = new ArrayMap<>();
            headers.put("API-KEY", chartParams.getWebzine().getApiKey());
            headers.put("API-SECRET", chartParams.getWebzine().getApiSecret());
            HttpResult result = GBNetworkManager.instance().get(urlStringCalled, null, headers, -1);

            try {
                StatsChartJsonParser parser = new StatsChartJsonParser();
                statsChart = parser.parse(result.getDownloadStream());
                // Rounded average per day, e.g. a total of 100 over interval 7 gives round(14.28)
                // = 14.
                statsChart.setAverage(Math.round((float) statsChart.getTotalCounter() / interval));
                statsChart.setDownloads(formatDownloads(statsChart.getResults()));
                statsChart.setInterval(interval);
            }
            catch (IOException e) {
                GBLog.e("parsing", e.toString());
            }

            // Only the downloads chart, and only after a successful parse, gets a second request
            // for the all-time total, reusing the same headers; if it fails, global stays unset
            // but the chart is still returned.
            if (chartParams.getChart().equals("downloads") && statsChart != null) {
                String urlGlobal;
                if(chartParams.getWebzine().getVersion().contentEquals("3"))
                    urlGlobal = "https://api.obvizo.net/";
                else
                    urlGlobal = chartParams.getWebzine().getDomaine();
                urlGlobal += "/statsapi/agregates/downloads_global/";
                uri = Uri.parse(urlGlobal);
                uri = uri.buildUpon()
                    .appendQueryParameter("platform", "all")
                    .appendQueryParameter("webzine_id", chartParams.getWebzine().getWebzineId())
                    .build();

                result = GBNetworkManager.instance().get(uri.toString(), null, headers, -1);

                try {
                    StatsDownloadJsonParser parser = new StatsDownloadJsonParser();
                    statsChart.setGlobal(parser.parse(result.getDownloadStream()).getTotalCounter());
                }
                catch (IOException e) {
                    GBLog.e("parsing", e.toString());
                }
            }
        }

        return statsChart;
    }

    /**
     * Sums counters per collection date, so two entries for one date with 3 and 5 become a single
     * entry of 8. TreeMap keeps the keys in natural string order, and an empty list gives an empty
     * map.
     */
    private Map<String, Integer> formatDownloads(List<ChartField> downloads) {
        int counter;

        Map<String, Integer> fields = new TreeMap<>();

        for (ChartField field : downloads) {
            if (fields.get(field.getCollectedAt()) != null) {
                counter = fields.get(field.getCollectedAt());
            }
            else {
                counter = 0;
            }

            fields.put(field.getCollectedAt(), counter + field.getCounter());
        }

        return fields;
    }

    @Override
    protected void onPostExecute(StatsChart result) {

        // Drops the result if the fragment was detached while the task ran.
        if (caller == null || !caller.isAdded()) {
            return;
        }

        // Without a view there is nothing to update, so the result is discarded.
        if (caller.getView() != null) {

            if (result != null) {
                GBLog.d(getClass().getName(), result.toString());
            }


            // set result to the UI
            if (caller instanceof StatsTrafficFragment) {
                ((StatsTrafficFragment) caller).setStatsChart(result, chartParams.getChart());
            }
            else if (caller instanceof StatsSocialFragment) {
                ((StatsSocialFragment) caller).setStatsChart(result);
            }
            else if (caller instanceof StatsEditorialFragment) {
                ((StatsEditorialFragment) caller).setStatsChart(result, chartParams.getChart());
            }
        }
    }
}
