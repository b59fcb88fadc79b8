/*
 * Requests a set of runtime permissions through Dexter and reduces the outcome to two callbacks.
 * onSucc is called only when every requested permission is granted. onFail is called when any
 * permission is denied or when Dexter reports an error.
 */
package com.alrira.antphone.utils;

import android.app.Activity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class DexterUtil {

    public static void checkPermissions(Activity activity, final OnCheckPermissionsListener onCheckPermissionsListener, String... permissions){
        Dexter.withActivity(activity)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Any denied permission in the report sends the whole request to onFail,
                        // even if the others were granted.
                        if (!report.areAllPermissionsGranted()) {
                            onCheckPermissionsListener.onFail();
                        } else {
                            onCheckPermissionsListener.onSucc();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // No rationale is shown; the request continues at once.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Dexter errors count as failure too, so callers handle only the two outcomes.
                onCheckPermissionsListener.onFail();
            }
        }).check();

    }
    public interface OnCheckPermissionsListener{
        void onSucc();
        void onFail();
    }


}
