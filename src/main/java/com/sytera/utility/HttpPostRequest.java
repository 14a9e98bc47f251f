package com.sytera.utility;

import android.net.ParseException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @brief Class used to make a simple Http Post request
 */
public class HttpPostRequest {

    // The url of the API
    private String apiURL;

    /**
     * @brief The constructor that takes an argument for the API of the Url
     *
     * @param url
     *            The url to send the HttpPost request to
     */
    public HttpPostRequest(final String url) {
        apiURL = url;
    }

    /**
     * @brief This method makes a simple http post request to the API
     * @param content
     *            The string content to be sent.
     * @param contentType
     *            The value of the Content-type header.
     */
    public void makeRequest(final String content, final String contentType) {
        // Runs on a new thread so the network call never blocks the caller; the response is only
        // logged and no result is returned.
        Runnable run = new Runnable() {

            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpPost httpPost = new HttpPost(apiURL);
                    httpPost.setHeader("Content-type", contentType);
                    // The body is sent as UTF-8 whatever charset contentType names.
                    httpPost.setEntity(new StringEntity(content, "UTF-8"));
                    HttpResponse response = httpClient.execute(httpPost);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity()
                            .getContent()));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        Log.v("HttpPostRequest", line);
                    }
                } catch (ParseException e) {
                    // Only parse and IO errors are caught; any other runtime exception ends the
                    // thread.
                    Log.e("HttpPostRequest", "Error: " + e);
                } catch (IOException e) {
                    Log.e("HttpPostRequest", "Error: " + e);
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }

            };

        };
        new Thread(run).start();
    }
}
