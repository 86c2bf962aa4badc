/*
 * Sends one HTTP request off the main thread and hands a successful response body to a
 * Response_string callback. The constructors store the callback and the method, and turn the
 * parameter map into a JSON object. doInBackground opens the URL given as the first execute
 * argument, writes the JSON as the body unless the method is GET, and reads the body only when the
 * status is 200. onPostExecute then calls the callback on the main thread, or logs an error when
 * there is no result.
 */
package com.velnotro.status_downloder.Common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class RequestMakerBg extends AsyncTask<String, String, String>
{

    private Response_string<String> response;
    private Context ctxt;
    private String method;
    /**
     * Stays null when the constructor receives null params, and then no body is sent.
     */
    JSONObject params;

    /**
     * Defaults to POST. Null params, or the GET method, means no request body is written.
     */
    public RequestMakerBg(Response_string<String> response, Map<String, String> params, Context context)
    {
        this.response = response;
        this.ctxt = context;
        this.method = "POST";
        if (params != null)
            this.params = new JSONObject(params);
    }

    /**
     * Takes a caller-chosen method string. It is compared with "GET" exactly and case-sensitively,
     * so only that spelling turns off the request body.
     */
    public RequestMakerBg(Response_string<String> response, Map<String, String> params, Context context, String method)
    {
        this.response = response;
        this.ctxt = context;
        this.method = method;
        if (params != null)
            this.params = new JSONObject(params);
    }

    private String convertInputStreamToString(InputStream inputStream)
    {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        StringBuilder sb = new StringBuilder();
        try
        {
            // readLine strips line breaks, so a multi-line response comes back joined with no
            // separators. On a read error the partial text is discarded and "" is returned.
            while ((line = bufferedReader.readLine()) != null)
            {
                sb.append(line);
            }
            result = sb.toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected String doInBackground(String... urls)
    {
        String result = null;
        HttpURLConnection urlConnection = null;
        try
        {
            // Only urls[0] is used; any further execute arguments are ignored.
            URL url = new URL(urls[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            // A GET carries no body; with output enabled the platform would send it as a POST.
            urlConnection.setDoOutput(!method.equals("GET"));
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.110 Safari/537.36");
            urlConnection.setRequestMethod(method);
            urlConnection.setUseCaches(false);
            urlConnection.setAllowUserInteraction(false);
            // getDoOutput reflects the GET check above, so a GET sends no body even when params
            // are set.
            if (params != null && urlConnection.getDoOutput()) {
                OutputStreamWriter streamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                streamWriter.write(params.toString());
                streamWriter.close();
            }
            Utility.Log(String.valueOf(params) + "  " + urlConnection.toString());
            int statusCode = urlConnection.getResponseCode();
            // Any other status, including other 2xx codes, leaves result null, which onPostExecute
            // reports as the server being unavailable.
            if (statusCode == 200)
            {
                InputStream inputStream = new BufferedInputStream(
                        urlConnection.getInputStream());
                result = convertInputStreamToString(inputStream);
                inputStream.close();
                Utility.Log(result);
            }
        }
        catch (Exception e)
        {
            // Any exception ends the request with a null result.
            Log.d("Exception Background-:", e.getLocalizedMessage());
        }
        finally
        {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        // The callback is skipped when none was given or when the request produced no result.
        if (response != null && result != null)
        {
            response.OnRead_response(result);
        }
        else
        {
            Log.e("onPostExecute TAG", "Server unavailable.");
        }
    }
}
