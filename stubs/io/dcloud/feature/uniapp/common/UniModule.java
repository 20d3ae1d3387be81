// Stand-in for the uni-app runtime's module base class (the host program, not rebuilt here). The
// runtime creates the module and hands it the page's context through mUniSDKInstance.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

public abstract class UniModule {
    public Instance mUniSDKInstance;

    public void onActivityDestroy() {
    }

    public static class Instance {
        private final Context context;

        public Instance(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }
}
