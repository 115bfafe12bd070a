/*
 * Part of the phone's stand-in. Robolectric has no RenderScript, and its native methods do nothing
 * there, so RenderScript.create seems to work and a blur through it leaves the bitmap as it was.
 * This shadow, registered in robolectric.properties, makes create fail as it does on a device
 * without RenderScript, so that its callers take their own fallback: Blurry then blurs in Java.
 */
package com.norriza.stubs;

import android.content.Context;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RenderScript.class)
public class ShadowRenderScript {

    @Implementation
    protected static RenderScript create(Context context) {
        throw new RSRuntimeException("No RenderScript under Robolectric");
    }
}
