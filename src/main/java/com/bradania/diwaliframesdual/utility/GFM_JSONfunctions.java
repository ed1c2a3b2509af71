/*
 * Fetches a JSON object from a URL. It sends an HTTP POST with no body using the Apache client,
 * reads the whole response as UTF-8 text and parses it into a JSONObject. Any network, read or
 * parse failure is thrown to the caller.
 */
package com.bradania.diwaliframesdual.utility;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class GFM_JSONfunctions {

    public JSONObject getJSONfromURL(String url, Context context) throws Exception {
        JSONObject jObj = null;
        String json = null;
        InputStream is = null;

        HttpClient client = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(url);

            // Making HTTP request
            HttpResponse httpResponse = client.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
            // The inner finally closes the response stream even when reading fails. The outer
            // finally shuts the client down on every path, including a failed request or a body
            // that is not a JSON object.
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine strips the line breaks, so they are added back as \n, which JSON
                    // parsing treats as whitespace.
                    sb.append(line + "\n");
                }
                json = sb.toString();
            } finally {
                is.close();
            }
            jObj = new JSONObject(json);
            return jObj;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
