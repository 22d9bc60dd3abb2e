/*
 * Wraps AsyncTask so that an MCAsyncTaskInterface supplies the work. DoInBackground runs on a
 * worker thread and receives the task itself. Its string result goes to DoAfterExecute on the main
 * thread. Integers passed to publishProgress arrive in onProgressUpdate.
 */
package com.jalnorio.wtyvideoplayerkit.download.service_;

import android.os.AsyncTask;

public class MCAsyncTask extends AsyncTask<Integer, Integer, String> {

    private MCAsyncTaskInterface taskInterface;
    public final static String SUCCESS = "SUCCESS";
    public final static String FAIL = "FAIL";


    public MCAsyncTask() {
        super();
    }

    public MCAsyncTask(MCAsyncTaskInterface pTaskInterface) {
        this.taskInterface = pTaskInterface;
    }


    @Override
    protected String doInBackground(Integer... params) {
        return taskInterface.DoInBackground(this);

    }


    @Override
    protected void onPostExecute(String result) {
        taskInterface.DoAfterExecute(result);
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        try {
            // Only the first value is forwarded; an empty array throws, and that exception is
            // caught and printed.
            int value = values[0];
            taskInterface.onProgressUpdate(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Exposes the protected publishProgress so that DoInBackground, which is given this task, can
     * report progress.
     */
    public void publishProgress(Integer i) {
        super.publishProgress(i);
    }


}
