/*
 * Stands in for the engine's native library loading: NativeActivity.onCreate loads it through
 * Android's own class loader, which Robolectric hasn't, so here onCreate runs only Activity's.
 */
package com.selterix.allstars.jp;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    /**
     * The activity whose onCreate is being replaced.
     */
    @RealObject
    private NativeActivity realNativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        // Runs Activity.onCreate directly, so NativeActivity's library loading never runs; the
        // rest of creation goes on as usual.
        Shadow.directlyOn(realNativeActivity, Activity.class, "onCreate",
                ClassParameter.from(Bundle.class, savedInstanceState));
    }
}
