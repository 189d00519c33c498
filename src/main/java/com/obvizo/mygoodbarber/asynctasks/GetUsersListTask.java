/*
 * Fetches one page of a webzine's users in the background and hands the parsed list to the
 * fragment that started the task. doInBackground builds the list endpoint from the user type, page
 * number and page size, parses the response and, for page 1 only, also writes the whole list as
 * JSON into the activity's cache directory. onPostExecute then routes the result by the caller's
 * concrete fragment type and by the detailed flag: an empty user list marks the last page,
 * otherwise the users arrive as icons, as details, or as rows appended to a list. The detailed
 * flag is read only in onPostExecute.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.obvizo.mygoodbarber.datamodels.UsersList;
import com.obvizo.mygoodbarber.datamodels.Webzine;
import com.obvizo.mygoodbarber.fragments.StatsSocialFragment;
import com.obvizo.mygoodbarber.fragments.StatsUsersDetailsListFragment;
import com.obvizo.mygoodbarber.parsers.UsersListJsonParser;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.FileWriter;
import java.io.IOException;

public class GetUsersListTask extends AsyncTask<Webzine, Void, UsersList> {

    /**
     * Fragment that receives the result; it is checked for being attached before any request is
     * made.
     */
    private Fragment caller;
    private UserType userType;
    /**
     * Both values go straight into the URL path; page 1 also triggers the cache file write.
     */
    private int page, perPage;
    private boolean detailed = false; //if you want to get the array of user details, set to true, get just the picture url otherwise

    public GetUsersListTask(final Fragment caller, final int page, final int perPage, final UserType userType) {
        this.caller = caller;
        this.page = page;
        this.perPage = perPage;
        this.userType = userType;
    }

    public void setDetailed() {
        this.detailed = true;
    }

    /**
     * toString returns the lowercase token, which selects the endpoint segment and also becomes
     * the cache file name suffix.
     */
    public enum UserType {
        LASTLOGGEDIN("lastloggedin"), LASTREGISTERED("lastregistered");

        private final String stringValue;

        private UserType(String s) {
            stringValue = s;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }

    @Override
    protected UsersList doInBackground(Webzine... params) {
        Webzine weby = params[0];
        // Stops before any network call if the fragment is gone or detached; onPostExecute ignores
        // the null result.
        if (caller == null || !caller.isAdded())
            return null;
        String url;
        // LASTLOGGEDIN maps to the "recents" path segment and every other type to "all"; page 2
        // with perPage 20 ends the URL with ".../2/20/".
        if (userType.toString().equals("lastloggedin"))
            url = "https://api.obvizo.net/userapi/app/listUsers/" + weby.getWebzineId() + "/recents/%5BGEOLOC%5D/" + page + "/" + perPage + "/";
        else
            url = "https://api.obvizo.net/userapi/app/listUsers/" + weby.getWebzineId() + "/all/%5BGEOLOC%5D/" + page + "/" + perPage + "/";

        GBLog.d(this.getClass().getName(), "calling url:" + url);

        HttpResult networkUtils = GBNetworkManager.instance().get(url, null);

        FileWriter outputStreamWriter = null;
        UsersList list = null;
        try {
            // If parsing throws IOException, list stays null and null is returned; if only the
            // file write fails afterwards, the parsed list is still returned.
            list = new UsersListJsonParser().parse(networkUtils.getDownloadStream());
            GBLog.d(this.getClass().getName(), list.toString());
            if (page == 1) {
                //write the datas to a file on the first page only
                if (caller != null && caller.getActivity() != null) {
                    // For webzine id 42 and LASTREGISTERED the file is
                    // cacheDir/42_userslastregistered.json; each first-page load overwrites it.
                    outputStreamWriter = new FileWriter(caller.getActivity().getCacheDir() + "/" + weby.getWebzineId() + "_users" + userType.toString() + ".json");
                    JsonParserFactory.getObjectMapper().writeValue(outputStreamWriter, list);
                } else
                    return null;
            }
        } catch (IOException e) {
            //do nothing
        } finally {
            // Closes the writer whether or not writeValue succeeded; a failing close is ignored.
            try {
                if (outputStreamWriter != null)
                    outputStreamWriter.close();
            } catch (IOException e) {
                //do nothing
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(UsersList result) {
        // A result carrying a non-null error field is dropped without any callback.
        if (result != null && result.getErr() == null && caller != null) {
            // Only an empty, non-null users list counts as past the last page; a null list falls
            // through to the else branch.
            if (result.getUsers() != null && result.getUsers().size() == 0) {  //No more results
                if (caller instanceof StatsUsersDetailsListFragment) {
                    ((StatsUsersDetailsListFragment) caller).notifyLastPage();
                }
                // A detailed StatsSocialFragment still receives the empty result through
                // setUsersDetails.
                if (caller instanceof StatsSocialFragment && detailed) {
                    ((StatsSocialFragment) caller).setUsersDetails(result, userType);
                }
            } else {
                // Without setDetailed a StatsSocialFragment gets only icons; a list fragment
                // always gets the page appended.
                if (caller instanceof StatsSocialFragment) {
                    if (!detailed)
                        ((StatsSocialFragment) caller).setUserIcons(result, userType);
                    else
                        ((StatsSocialFragment) caller).setUsersDetails(result, userType);
                } else if (caller instanceof StatsUsersDetailsListFragment) {
                    ((StatsUsersDetailsListFragment) caller).addUsers(result);
                }
            }
        }
    }
}
