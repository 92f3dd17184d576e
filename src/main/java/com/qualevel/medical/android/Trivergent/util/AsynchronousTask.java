package com.qualevel.medical.android.Trivergent.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * Runs one IAsyncTask: getMsg as the progress text when asked for, onPreExecute, doInBackground
 * on its own thread, then onPostExecute, or onException with what doInBackground threw. All but
 * doInBackground run on the UI thread. execute() starts the work after the caller's current UI
 * callback has returned, so state the caller sets after execute() is seen by the task.
 */
public class AsynchronousTask {

    private static final Handler UI = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final IAsyncTask task;
    private final Integer taskId;
    private final boolean showProgress;

    public AsynchronousTask(Activity activity, IAsyncTask task, Integer taskId, boolean showProgress) {
        this.activity = activity;
        this.task = task;
        this.taskId = taskId;
        this.showProgress = showProgress;
    }

    public AsynchronousTask(Activity activity, IAsyncTask task, Integer taskId) {
        this(activity, task, taskId, true);
    }

    public AsynchronousTask(Activity activity, Integer taskId, boolean showProgress) {
        this(activity, (IAsyncTask) activity, taskId, showProgress);
    }

    public AsynchronousTask(Activity activity, Integer taskId) {
        this(activity, (IAsyncTask) activity, taskId, true);
    }

    public AsynchronousTask(Fragment fragment, Integer taskId, boolean showProgress) {
        this(fragment.getActivity(), (IAsyncTask) fragment, taskId, showProgress);
    }

    public void execute() {
        UI.post(new Runnable() {
            public void run() {
                final String msg = showProgress ? task.getMsg(taskId) : null;
                if (msg != null && !activity.isFinishing()) {
                    ProgressDialogHandler.startProgressDialog(activity, msg);
                }
                task.onPreExecute(taskId);
                new Thread(new Runnable() {
                    public void run() {
                        Exception failure = null;
                        try {
                            task.doInBackground(taskId);
                        } catch (Exception e) {
                            failure = e;
                        }
                        final Exception thrown = failure;
                        UI.post(new Runnable() {
                            public void run() {
                                if (msg != null) {
                                    ProgressDialogHandler.stopProgressDialog();
                                }
                                if (thrown == null) {
                                    task.onPostExecute(taskId);
                                } else {
                                    task.onException(thrown, taskId);
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
