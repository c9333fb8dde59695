/*
 * Shows a three-button exit dialog on the given context, which must be an Activity because both
 * exit paths cast it and call finish. The confirm button deletes the files directly inside
 * TEMP_DIR on a background thread while a progress dialog shows. The thread then posts to a
 * Handler, which closes the progress dialog and finishes the activity on the thread that created
 * the Handler. A second button finishes the activity at once, and the third only closes the
 * dialog.
 */
package com.valvilor.EidalAdha.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.valvilor.EidalAdha.R;

import java.io.File;

public class ExitDialog {
    private Context context;

    public ExitDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {

        Dialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.info_exit_b4_delete_cache_dialog_title)
                .setNeutralButton(R.string.txt_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {

                                final ProgressDialog proDialog = new ProgressDialog(
                                        context);

                                proDialog.setMessage(context
                                        .getString(R.string.info_now_delete_cache_progress_dialog_msg));
                                proDialog.show();

                                // The Handler is created inside onClick, which runs on the UI
                                // thread, so it binds to that thread's looper. This lets
                                // handleMessage dismiss the dialog and finish the activity from
                                // there rather than from the worker thread.
                                final Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        // The progress dialog may already be closed, for example
                                        // by the back key, since it is left cancelable.
                                        if (proDialog.isShowing()) {
                                            proDialog.dismiss();
                                        }

                                        ((Activity) context).finish();
                                    }

                                };

                                new Thread() {
                                    @Override
                                    public void run() {
                                        File tempFile = new File(
                                                AppConstants.TEMP_DIR);
                                        File[] tempFiles = tempFile.listFiles();
                                        // listFiles returns null when TEMP_DIR is missing or is
                                        // not a folder; in that case nothing is deleted and the
                                        // finish still happens.
                                        if (tempFiles != null) {
                                            for (File i : tempFiles) {
                                                // Only files and empty folders are removed, because
                                                // File.delete fails on a non-empty folder. Failures
                                                // are ignored.
                                                i.delete();
                                            }
                                        }
                                        // The value 1 is never read; any message leads to the
                                        // finish.
                                        handler.sendEmptyMessage(1);
                                        super.run();
                                    }
                                }.start();
                            }

                        })
                .setPositiveButton(R.string.txt_exit_immediately,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                ((Activity) context).finish();
                            }

                        })
                .setNegativeButton(R.string.txt_cancel,
                        new DialogInterface.OnClickListener() {

                            // The AlertDialog closes itself after any button, so Cancel only
                            // leaves the activity open.
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }

                        }).create();

        dialog.show();
    }
}
