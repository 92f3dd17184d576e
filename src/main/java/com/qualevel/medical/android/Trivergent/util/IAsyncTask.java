/*
 * Callback contract for a task identified by an integer id, with hooks for progress percent and
 * for exceptions, keyed by task code.
 */
package com.qualevel.medical.android.Trivergent.util;

public interface IAsyncTask {
	public String getMsg(Integer taskId);
	
	public void onPreExecute(Integer taskId);

	public void doInBackground(Integer taskId) throws Exception;

	public void onPostExecute(Integer taskId);

	public void onProgressUpdate(Integer percent);
	
	public void onException(Exception ex, Integer taskCode);
}
