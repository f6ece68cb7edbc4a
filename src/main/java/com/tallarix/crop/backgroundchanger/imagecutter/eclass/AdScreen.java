/*
 * Shows an exit question that only its buttons can dismiss. Yes sends message 111 to Splash's
 * static handler, finishes and kills the app's process. No closes the dialog and this screen,
 * which returns to the screen below.
 */
package com.tallarix.crop.backgroundchanger.imagecutter.eclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tallarix.crop.backgroundchanger.imagecutter.Splash;

/**
 * Exit screen opened by Splash's back press when online: yes closes Splash and ends the app, no
 * goes back.
 */
public class AdScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage("Do you want to Exit?");
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Splash.handler is static and must be set before this runs; the message is queued
                // before the process is killed.
                Splash.handler.sendEmptyMessage(111);
                finish();
                // killProcess ends the whole process at once, not just this activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        dialogBuilder.create().show();
    }
}
