/*
 * Base class for background tasks that hand their result to a PopinfoClient. Subclasses supply
 * doInBackground, and onPostExecute then passes the returned value to listener.onResult on the
 * main thread. The pre-execute and cancel hooks only dereference the listener, and progress is not
 * forwarded.
 */
package app.popinfo;

import android.os.AsyncTask;

public abstract class CallbackAsyncTask<T> extends AsyncTask<Object, Integer, T> {
    public CallbackAsyncTask(PopinfoClient popinfoClient) {
        listener = popinfoClient;
    }

    @Override // android.os.AsyncTask
    public final void onCancelled() {
        super.onCancelled();
        listener.getClass();
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(T t) {
        super.onPostExecute(t);
        listener.onResult(t);
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        super.onPreExecute();
        listener.getClass();
    }

    @Override // android.os.AsyncTask
    public final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    public final PopinfoClient listener;
}
