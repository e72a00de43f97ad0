package com.bridanor.dbxc;

import android.content.ContentValues;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs the values as UTF-8 form fields and returns the reply body. A failed request returns an
 * empty string, which every caller treats as no answer. When the system property dbxc.server is
 * set (for example http://127.0.0.1:8080), it replaces the scheme and host of every URL.
 */
public class RequestHttpURLConnection {

    public String request(String _url, ContentValues _params) {
        HttpURLConnection urlConn = null;
        try {
            StringBuilder sbParams = new StringBuilder();
            for (Map.Entry<String, Object> parameter : _params.valueSet()) {
                if (sbParams.length() > 0) sbParams.append('&');
                sbParams.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8"));
            }

            URL url = new URL(_url);
            String server = System.getProperty("dbxc.server");
            if (server != null) {
                url = new URL(server + url.getFile());
            }
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            try (OutputStream os = urlConn.getOutputStream()) {
                os.write(sbParams.toString().getBytes("UTF-8"));
            }
            if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream is = urlConn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = is.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (urlConn != null) urlConn.disconnect();
        }
    }
}
