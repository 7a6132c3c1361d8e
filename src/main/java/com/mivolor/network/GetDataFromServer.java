/*
 * Runs one GET per getJsonFromServer call on an AsyncTask. onPreExecute may show a progress dialog
 * on the UI thread, doInBackground reads the whole body on a worker thread, and onPostExecute
 * dismisses the dialog and calls onTaskComplete back on the UI thread with the requestType fixed
 * at construction. An empty result can mean either a failure or an empty body.
 */
package com.mivolor.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.mivolor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches a url off the UI thread and hands the body, or "" on any failure, to the listener
 * activity together with the request type it was made for.
 */
public class GetDataFromServer {

    private final AsyncTaskCompleteListener<String> listener;
    private final int requestType;

    @SuppressWarnings("unchecked")
    public GetDataFromServer(Activity listener, int requestType) {
        // The cast throws ClassCastException at construction if the activity does not implement
        // AsyncTaskCompleteListener.
        this.listener = (AsyncTaskCompleteListener<String>) listener;
        this.requestType = requestType;
    }

    /**
     * Every request is a plain GET: params are not sent, and all callers pass null.
     */
    public void getJsonFromServer(final Context context, final String url, Map<String, String> params,
                                  final boolean showProgress) {
        new AsyncTask<Void, Void, String>() {
            ProgressDialog progress;

            @Override
            protected void onPreExecute() {
                if (showProgress) {
                    progress = ProgressDialog.show(context, null, AppConstant.MSG_WAIT);
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // For a status of 400 or more getInputStream throws, so an error body ends up
                    // as the empty result.
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                        // Decoding only after all chunks are collected keeps a multi-byte UTF-8
                        // character that is split across two reads intact.
                        return body.toString("UTF-8");
                    } finally {
                        // Runs after try-with-resources has closed the stream, and also when
                        // reading throws.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                listener.onTaskComplete(result, requestType);
            }
        }.execute();
    }
}
