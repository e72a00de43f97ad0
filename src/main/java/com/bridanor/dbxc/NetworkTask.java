/*
 * Runs one request off the main thread. doInBackground passes the url and values to
 * RequestHttpURLConnection.request and returns its string, which callers in this code collect
 * through get(). onPostExecute then parses the same string on the main thread only to log when the
 * code is not 200.
 */
package com.bridanor.dbxc;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkTask extends AsyncTask<Void, Void, String> {

    private String url;
    private ContentValues values;
    private String activity;

    public NetworkTask(String url, ContentValues values, String activity) {
        this.url = url;
        this.values = values;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return new RequestHttpURLConnection().request(url, values); // 해당 URL로 부터 결과물을 얻어온다.
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        doJSONParser(s);
    }

    /**
     * A reply without "code" or "msg" throws JSONException, and nothing is logged in that case.
     */
    protected void doJSONParser(String str) {
        try {
            JSONObject data = new JSONObject(str);

            int status = data.getInt("code");
            data.getString("msg");

            if (status != 200) {
                Log.d("api debug:::", "api server error");
            }
        }
        catch (JSONException e) {
        }
    }
}
