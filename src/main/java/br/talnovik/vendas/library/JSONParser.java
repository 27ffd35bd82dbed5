/*
 * Blocking HTTP helper that sends form parameters by POST or GET and parses the response body as a
 * JSON object, returning null on any exception.
 */
package br.talnovik.vendas.library;

import android.util.Log;

import org.json.JSONObject;

import java.util.List;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

public class JSONParser {

    public JSONParser() {
    }

    /**
     * Envia os parâmetros por "POST" ou "GET" e lê a resposta como JSON; null em qualquer falha.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            HttpUriRequest request;
            // The comparison is case-sensitive, so any method other than exactly "POST" is sent as
            // GET.
            if (method.equals("POST")) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                request = httpPost;
            } else {
                // Parameters are URL-encoded as UTF-8 after "?", which is appended even for an
                // empty list.
                request = new HttpGet(url + "?" + URLEncodedUtils.format(params, "utf-8"));
            }
            // This call blocks; on Android's main thread it throws, and the catch turns that into
            // null.
            HttpResponse httpResponse = new DefaultHttpClient().execute(request);
            return new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
        } catch (Exception e) {
            Log.e("JSONParser", e.toString());
            return null;
        }
    }
}
