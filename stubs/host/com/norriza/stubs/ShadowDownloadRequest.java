/*
 * Part of the phone's stand-in. Robolectric's DownloadManager.Request keeps Android 10's rule for
 * setDestinationInExternalPublicDir whatever the app targets: only the standard public folders.
 * Android keeps legacy storage for an app that targets SDK 28 or lower, as this one does, and
 * there it makes the folder in external storage and downloads into it. This shadow, registered in
 * robolectric.properties, does the same for such an app and leaves the rest to Robolectric's.
 */
package com.norriza.stubs;

import android.app.DownloadManager;
import android.os.Build;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@Implements(DownloadManager.Request.class)
public class ShadowDownloadRequest extends ShadowDownloadManager.ShadowRequest {

    @RealObject
    private DownloadManager.Request request;

    @Override
    @Implementation
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath)
            throws Exception {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            return super.setDestinationInExternalPublicDir(dirType, subPath);
        }
        // As Android builds it; Robolectric's getExternalStoragePublicDirectory would take a
        // dirType with a leading '/' for a folder at the root of the file system.
        File folder = new File(Environment.getExternalStorageDirectory(), dirType);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IllegalStateException("Unable to create directory: " + folder.getAbsolutePath());
        }
        setDestinationFromBase(folder, subPath);
        return request;
    }
}
