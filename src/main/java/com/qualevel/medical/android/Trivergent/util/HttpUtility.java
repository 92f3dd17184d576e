/*
 * Sends HTTP requests and returns the reply as an XML DOM, a string or a JSONObject, with helpers
 * that percent-encode values and build query strings or form bodies. UrlEncode keeps the
 * characters in the sorted unreservedChars array and percent-encodes every other character, and
 * every buildQS overload passes its values through it. The two getHttpResponseInStringBuffer
 * overloads use the Apache HttpClient and pick the request type from a method name string.
 * getHttpResponseInJSON uses HttpsURLConnection instead: setUpTls replaces the default socket
 * factory, getConnectionHeaders adds timeout, redirect and bearer-token settings, and failures
 * come back as JSON objects from getCustomErrorResponse, not as exceptions.
 */
package com.qualevel.medical.android.Trivergent.util;

import android.content.Context;

import com.qualevel.medical.android.Trivergent.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class HttpUtility {
    /**
     * Characters copied to the output unchanged by UrlEncode; every other character is escaped.
     */
    private final static String unreservedCharsString = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789" +
            "-_.~";

    private final static char[] unreservedChars = unreservedCharsString.toCharArray();

    static {
        // Arrays.binarySearch in UrlEncode needs a sorted array, and the string is not in char
        // order: digits (0x30) sort before uppercase (0x41), '-' (0x2D) before digits and '~'
        // (0x7E) last. Without this sort, lookups could miss characters and escape them
        // needlessly.
        Arrays.sort(unreservedChars);
    }

    /**
     * Issues a GET and parses the body as XML; every failure is printed and swallowed, so the only
     * failure signal is a null return.
     */
    public static Document getHttpResponse(String url) {
        Document doc = null;
        try {
            URL modifiedURL = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) modifiedURL.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.connect();

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Turns off external general and parameter entities so the parser does not fetch
                // resources named inside the response; a parser that lacks a feature throws, and
                // parsing then goes on with its defaults.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(urlConnection.getInputStream());
            urlConnection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return doc;


    }


    /**
     * Walks the string one char at a time: unreserved chars are kept, and every other char becomes
     * its UTF-8 bytes as uppercase %XX. For example, "a b~" gives "a%20b~" and "é" gives "%C3%A9".
     * A null argument throws NullPointerException at in.length().
     */
    public static String UrlEncode(String in) {
        StringBuilder outBuilder = new StringBuilder();

        for (int x = 0; x < in.length(); x++) {
            char ch = in.charAt(x);
            if (Arrays.binarySearch(unreservedChars, ch) >= 0) {
                outBuilder.append(ch);
            } else if (in.charAt(x) == '\n') {
                outBuilder.append("%0A");
            } else if (in.charAt(x) == '\r') {
                outBuilder.append("%0D");
            } else if (in.charAt(x) == '\t') {
                outBuilder.append("%09");
            } else { // encode it
                byte[] bytes;
                try {
                    bytes = Character.toString(ch).getBytes("UTF-8");
                } catch (Exception e) {
                    // A failed byte conversion drops everything built so far and returns null
                    // instead of a partial result.
                    return null;
                }

                for (byte b : bytes) {
                    // %02X on a negative byte prints its unsigned value, so the byte -61 becomes
                    // "C3" and not a sign-extended value.
                    outBuilder.append(String.format("%%%02X", b));
                }
            }
        }

        return outBuilder.toString();
    }

    /**
     * Appends "?" and then key=encoded-value& for each map entry in HashMap iteration order. Keys
     * are not encoded, and every entry, including the last, is followed by '&'. Example: ("u",
     * {a=1}) gives "u?a=1&".
     */
    public static String buildQS(String serviceUrl, HashMap<String, String> qsParams) {
        // Naively iterate through the hash and get KV pairs to build a query string with a service
        // url
        Iterator<String> iter = qsParams.keySet().iterator();
        StringBuilder queryString = new StringBuilder();
        queryString.append(serviceUrl);
        queryString.append("?");

        String key;
        String value;

        while (iter.hasNext()) {
            key = iter.next();
            value = qsParams.get(key);
            // A null value drops the key but still adds the separator, so {a=null, b=2} can give
            // "u?&b=2&", depending on iteration order.
            if (value != null) {
                queryString.append(key);
                queryString.append('=');
                queryString.append(UrlEncode(value));
            }
            queryString.append('&');
        }

        return queryString.toString();
    }

    /**
     * Runs a POST, GET or DELETE built from the map and returns the body with its line breaks
     * removed. Any exception is swallowed, so a failed or partial read returns whatever text was
     * appended before the error, possibly empty.
     */
    public static StringBuffer getHttpResponseInStringBuffer(String serviceUrl, HashMap<String, String> qsParams, boolean addHeader, String paramType, String targetURL, String MethodType) throws IOException {
        HttpClient client = new DefaultHttpClient();

        StringBuffer sb = new StringBuffer();

        HttpResponse suaResponse = null;

        try {
            if (MethodType.equals("POST")) {
                // POST carries the parameters twice: once in the URL query string and once as a
                // form-encoded body.
                HttpPost httppost = new HttpPost(buildQS(serviceUrl, qsParams));
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                for (String key : qsParams.keySet()) {
                    nameValuePairs.add(new BasicNameValuePair(key, qsParams.get(key)));
                }
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                suaResponse = client.execute(httppost);
            } else if (MethodType.equals("GET")) {
                HttpGet httpGet = new HttpGet(buildQS(serviceUrl, qsParams));
                suaResponse = client.execute(httpGet);
            } else if (MethodType.equals("DELETE")) {
                // This writes _method=DELETE into the caller's map, so the change stays after the
                // call, and buildQS then adds it to the URL.
                qsParams.put("_method", "DELETE");
                HttpDelete httpDelete = new HttpDelete(buildQS(serviceUrl, qsParams));
                suaResponse = client.execute(httpDelete);
            }

            // For any method name other than the three handled, suaResponse is still null here, so
            // this line throws and the catch below returns an empty buffer.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(suaResponse.getEntity().getContent(), "UTF-8"));
            String line;

            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
        } catch (Exception e) {
            // errors are ignored; whatever was read so far is returned
        }


        return sb;
    }


    /**
     * Sends the JSON object as a request body for POST, PUT and DELETE, or sends a bare GET, and
     * returns the body with line breaks removed. It records a start time in GlobalVariables before
     * connecting.
     */
    public static String getHttpResponseInStringBuffer(String serviceUrl, JSONObject qsParams, boolean addHeader, String paramType, String targetURL, String MethodType) throws IOException, JSONException {
        GlobalVariables.idlStartTime = new Date().getTime();
        HttpClient client = new DefaultHttpClient();

        StringBuffer sb = new StringBuffer();

        HttpResponse suaResponse = null;

        try {
            if (MethodType.equals("POST")) {
                HttpPost httppost = new HttpPost(serviceUrl);
                StringEntity params =new StringEntity(qsParams.toString(), "UTF-8");
                params.setContentType("application/json");
                httppost.setEntity(params);
                // The body is the JSON text in UTF-8 with content type application/json; the URL
                // is used as given, without a query string.
                suaResponse = client.execute(httppost);
            } else if (MethodType.equals("GET")) {
                HttpGet httpGet = new HttpGet(serviceUrl);
                StringEntity params =new StringEntity(qsParams.toString(), "ASCII");
                params.setContentType("application/json");
                suaResponse = client.execute(httpGet);
            } else if (MethodType.equals("DELETE")) {
                try {
                    // Like the map overload, this adds _method=DELETE to the caller's JSONObject,
                    // and the key then appears in the JSON body sent below.
                    qsParams.put("_method", "DELETE");
                } catch (JSONException e) {
                }
                // HttpDelete takes no body, so the request is a DELETE that can carry one.
                HttpEntityEnclosingRequestBase httpDelete = new HttpEntityEnclosingRequestBase() {
                    public String getMethod() {
                        return HttpDelete.METHOD_NAME;
                    }
                };
                httpDelete.setURI(URI.create(serviceUrl));
                StringEntity params =new StringEntity(qsParams.toString(), "UTF-8");
                params.setContentType("application/json");
                httpDelete.setEntity(params);
                suaResponse = client.execute(httpDelete);
            } else if (MethodType.equals("PUT")) {
                HttpPut httpPut = new HttpPut(serviceUrl);
                StringEntity params =new StringEntity(qsParams.toString(), "UTF-8");
                params.setContentType("application/json");
                httpPut.setEntity(params);
                suaResponse = client.execute(httpPut);
            }

            // An unrecognised method name leaves suaResponse null, and the NullPointerException
            // here is not caught by the IOException handler, so it reaches the caller.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(suaResponse.getEntity().getContent(), "UTF-8"));
            String line;

            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            System.out.println("Response: " + sb);
        } catch (IOException ioException) {

            // Unlike the map overload, network and read failures reach the caller here instead of
            // yielding an empty result.
            throw ioException;
        }


        return sb.toString();
    }


    /**
     * Same layout as the map overload: "?" first, unencoded keys, encoded values and a trailing
     * '&', with keys in the JSONObject's iteration order.
     */
    public static String buildQS(String serviceUrl, JSONObject qsParams) throws JSONException {
        // Naively iterate through the hash and get KV pairs to build a query string with a service
        // url
        Iterator<String> iter = qsParams.keys();
        StringBuilder queryString = new StringBuilder();
        queryString.append(serviceUrl);
        queryString.append("?");

        String key;
        String value;

        while (iter.hasNext()) {
            key = iter.next();
            value = qsParams.getString(key);
            if (value != null) {
                queryString.append(key);
                queryString.append('=');
                queryString.append(UrlEncode(value));
            }
            queryString.append('&');
        }

        return queryString.toString();
    }

    /**
     * Builds a form body, not a URL: there is no leading "?", each value is encoded with
     * UrlEncode, and '&' goes only between pairs. {"a":"1","b":"x&y"} gives "a=1&b=x%26y".
     */
    public static String buildQS(JSONObject qsParams) {
        StringBuffer postParams = new StringBuffer();
        Iterator<String> newKeys = qsParams.keys();
        while (newKeys.hasNext()) {
            String newKey = newKeys.next();
            String newValue = qsParams.optString(newKey);
            if (newValue != null) {
                postParams.append(newKey);
                postParams.append('=');
                postParams.append(UrlEncode(newValue));
            }
            // The '&' is added only while more keys remain, so a body never ends with '&'; one key
            // gives "a=1" and an empty object gives "".
            if (newKeys.hasNext())
                postParams.append('&');
        }
        return postParams.toString();
    }

    /**
     * Extracts the error message from a server error response.
     */
    public static String getErrorResponse(JSONObject params) {
        String msg = null;
        //Handles errors shaped like {"Exception": "", "Message" : ""}
        if(Utility.isValidText(params.optString("Exception"))) {
            msg = params.optString("Message");
        //Handles errors shaped like {"Message": "", "ErrorMessage" : ""}
        } else if(Utility.isValidText(params.optString("ErrorMessage"))) {
            msg = params.optString("ErrorMessage");
        }
        // Returns null when neither the Exception check nor the ErrorMessage check passes.
        return msg;
    }

    // Serialize parameters to JSON string by default

    public static JSONObject getHttpResponseInJSON(Context context, String targetURL, JSONObject serializableReq, String requestMethod, String contentType) {
        JSONObject cachedResponse = null;

        URL url;
        HttpsURLConnection connection = null;
        try {
            //Create connection
            url = new URL(targetURL);
            // This must run before openConnection, because a new HttpsURLConnection takes the
            // default socket factory that exists when it is created.
            setUpTls();
            connection = (HttpsURLConnection) url.openConnection();


            connection.setRequestMethod(requestMethod);
            connection.setRequestProperty("Content-Type",
                    contentType);

            connection = getConnectionHeaders(context, connection);

            //Send request
            if (Utility.isValidText(requestMethod) && requestMethod.equals("POST")) {
                connection.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(
                        connection.getOutputStream());
                // Requests to URLs ending in "token" send a form-encoded body (a=1&b=2); all other
                // POSTs send the raw JSON text. The Content-Type header is whatever the caller
                // passed in either case.
                if(Utility.isValidText(targetURL) && targetURL.endsWith("token")) {
                    wr.write(buildQS(serializableReq));
                } else {
                    wr.write(serializableReq.toString());
                }
                wr.flush();
            }

            //Get Response
            if (connection.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                InputStream is = connection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuilder response = new StringBuilder();
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }

                rd.close();

                // Redirects are not followed (see getConnectionHeaders), so a 302 reaches this
                // check and gives an empty JSONObject whatever its body holds.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    cachedResponse = new JSONObject();
                } else if (Utility.isValidText(response.toString())) {
                    cachedResponse = new JSONObject(response.toString());
                }
            } else {
                cachedResponse = getCustomErrorResponse("Unauthorized", "Unauthorized");
                return cachedResponse;
            }

        } catch (JSONException e) {
            logException(e, serializableReq);
            cachedResponse = getCustomErrorResponse("Error", "ErrorStatus");
            return cachedResponse;
        } catch (UnknownHostException ioEx) {
            logException(ioEx, serializableReq);
            cachedResponse = getCustomErrorResponse(context.getResources().getString(
                            R.string.server_not_found),
                    "ErrorStatus");
            return cachedResponse;
        } catch (SocketTimeoutException timeoutEx) {
            cachedResponse = getCustomErrorResponse(context.getResources().getString(
                            R.string.request_timeout),
                    "ErrorStatus");
            return cachedResponse;
        } catch (ConnectException sEx) {
            logException(sEx, serializableReq);
            cachedResponse = getCustomErrorResponse(context.getResources().getString(
                            R.string.server_connection_not_available), "ErrorStatus");
            return cachedResponse;
        } catch (SocketException sEx) {
            logException(sEx, serializableReq);
            cachedResponse = getCustomErrorResponse(context.getResources().getString(
                            R.string.server_connection_not_available), "ErrorStatus");
            return cachedResponse;
        } catch (FileNotFoundException ioEx) {
            logException(ioEx, serializableReq);
            cachedResponse = getCustomErrorResponse(
                    context.getResources().getString(R.string.server_not_found),
                    "ErrorStatus");
            return cachedResponse;
        } catch (IOException e) {
            logException(e, serializableReq);
            cachedResponse = getCustomErrorResponse(
                    context.getResources().getString(R.string.server_not_found),
                    "ErrorStatus");
            return cachedResponse;
        } catch (Exception e) {
            logException(e, serializableReq);
            cachedResponse = getCustomErrorResponse("Error", "ErrorStatus");
            return cachedResponse;
        } finally {

            // This runs on every path, including the early returns in the 401 branch and the catch
            // blocks, so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return cachedResponse;
    }

    /**
     * Sets a 60-second connect timeout, allows caching and turns off automatic redirects. A Bearer
     * Authorization header is added only when GlobalVariables holds a token that passes the
     * isValidText check.
     */
    private static HttpsURLConnection getConnectionHeaders(Context context, HttpsURLConnection connection) {
        connection.setConnectTimeout(60000);
        connection.setUseCaches(true);
        connection.setInstanceFollowRedirects(false);
        if (Utility.isValidText(GlobalVariables.getAccessToken(context))) {
            connection.setRequestProperty("Authorization", "Bearer "
                    + GlobalVariables.getAccessToken(context));
        }
        return connection;
    }

    /**
     * Each call builds a fresh TLS context and sets it as the process-wide default, so it affects
     * every HttpsURLConnection created later, not only this class's own.
     */
    private static void setUpTls() {
        try {
            // Platform default trust managers and hostname verification are used
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults.
            context.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    context.getSocketFactory());
        } catch (Exception e) {
            // the current default socket factory stays in place
        }
    }

    /**
     * Puts the message under "Message" and under the given key. For example, ("Error",
     * "ErrorStatus") gives {"Message":"Error","ErrorStatus":"Error"}, and ("Unauthorized",
     * "Unauthorized") gives two entries with the same value.
     */
    private static JSONObject getCustomErrorResponse(String Message, String key) {
        JSONObject customErrorResponse = new JSONObject();
        try {
            customErrorResponse.put("Message", Message).put(key, Message);
        } catch (JSONException e) {
            // both names are non-null, so put cannot fail here
        }
        return customErrorResponse;
    }

    private static void logException(Exception ex, JSONObject postParams) {
    }

}
