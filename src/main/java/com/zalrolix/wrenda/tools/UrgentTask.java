/*
 * Runs work in three steps: onPreExecute directly on the caller's thread, doInBackground through
 * the app's urgent queue, then onPostExecute through its main queue once doInBackground returns.
 * publishProgress hands values to onProgressUpdate through that same main queue.
 */
package com.zalrolix.wrenda.tools;

import com.zalrolix.wrenda.PurpleRainApp;

public abstract class UrgentTask {

  protected void onProgressUpdate(final Object values) {
    
  }

  protected void onPreExecute() {
    
  }

  protected abstract void doInBackground();

  protected abstract void onPostExecute();

  protected final void publishProgress(final Object values) {
    PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
      
      @Override
      public void run() {
        onProgressUpdate(values);
      }
    });
    
  }

  public final UrgentTask execute() {
    onPreExecute();
    PurpleRainApp.getLastInstance().postInUrgentQuery(new Runnable() {
      
      @Override
      public void run() {
        doInBackground();
        // If doInBackground throws, this line is never reached, so onPostExecute is not posted.
        callFinish();
      }
    });
    return this;
  }
  
  private void callFinish() {
    PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
      
      @Override
      public void run() {
        onPostExecute();
      }
    });
  }
  
}
