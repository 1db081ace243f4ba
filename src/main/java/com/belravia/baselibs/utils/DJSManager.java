/*
 * Runs a 60-second countdown on a TextView. start disables the view, and an AsyncTask updates its
 * label once a second on the UI thread, then restores the plain label and re-enables the view.
 * cannel stops the loop early and restores the view at once.
 */
package com.belravia.baselibs.utils;

import android.os.AsyncTask;
import android.widget.TextView;

import com.belravia.baselibs.R;
import com.belravia.baselibs.pages.BaseActivity;

public class DJSManager {

    private BaseActivity baseActivity;
    /**
     * Read by the background loop and cleared by cannel; onPreExecute sets it back to true, so
     * each start runs a fresh countdown.
     */
    private boolean isRunning = true;
    private TextView textView;

    private MyAsyncTask asyncTask;

    public DJSManager(BaseActivity baseActivity, TextView textView) {
        this.baseActivity = baseActivity;
        this.textView = textView;
    }

    public void start() {
        textView.setText(baseActivity.getResString(R.string.activity_login_kj_get_phone_code));
        textView.setEnabled(false);
        asyncTask=new MyAsyncTask();
        asyncTask.execute();
    }

    /**
     * cancel(true) interrupts the sleeping thread, whose exception is swallowed, so the loop ends.
     * A cancelled AsyncTask calls onCancelled rather than onPostExecute, so the label is restored
     * here instead. Before start nothing happens, since asyncTask is still null.
     */
    public void cannel() {
        isRunning = false;
        if (asyncTask != null&&!asyncTask.isCancelled()) {
            asyncTask.cancel(true);
            if (textView!=null){
                textView.setText(baseActivity.getResString(R.string.activity_login_kj_get_phone_code));
                textView.setEnabled(true);
            }
        }
    }

    private class MyAsyncTask extends AsyncTask<String, String, String> {

        private int runtime = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            runtime = 0;
            isRunning = true;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Publishes 60, 59, ... 1, one per second, so the label shows (60) first and (1)
                // last before onPostExecute resets it.
                while (runtime < 60 && isRunning) {
                    publishProgress(String.valueOf(60 - runtime));
                    Thread.sleep(1000);
                    runtime++;
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (values != null && values.length > 0) {
                String value = baseActivity.getResString(R.string.activity_login_kj_get_phone_code) + "(" + values[0] + ")";
                textView.setText(value);
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (textView != null) {
                textView.setText(baseActivity.getResString(R.string.activity_login_kj_get_phone_code));
                textView.setEnabled(true);
            }
        }
    }


}
