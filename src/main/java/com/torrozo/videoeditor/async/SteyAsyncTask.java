/*
 * Splits AsyncTask's single result path in two. doInBackground is final and stores any throwable,
 * and onPostExecute calls onError or onSuccess depending on whether one was stored.
 */
package com.torrozo.videoeditor.async;

import android.os.AsyncTask;

/**
 * AsyncTask whose background work may throw: the result goes to onSuccess, a throwable to onError, both on the
 * main thread.
 */
public abstract class SteyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private Throwable error;

    protected abstract Result backgroundTask(Params... params) throws Throwable;

    protected abstract void onSuccess(Result result);

    protected abstract void onError(Throwable t);

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return backgroundTask(params);
        } catch (Throwable t) {
            // error is written on the worker thread and read in onPostExecute, which AsyncTask
            // runs afterwards on the main thread.
            error = t;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (error != null) {
            onError(error);
        } else {
            onSuccess(result);
        }
    }
}
