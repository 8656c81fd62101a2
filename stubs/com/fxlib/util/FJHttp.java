// Stand-in for fxlib's HTTP helper: a plain HttpURLConnection request with form-encoded params.
package com.fxlib.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class FJHttp {
    public static String request(String url, Map<String, String> params, String method) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        boolean post = "post".equalsIgnoreCase(method);
        HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
        if (post) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
        }
        Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }
}
