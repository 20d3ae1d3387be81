// Stand-in for the uni-app runtime's entry screen (the host program, not rebuilt here). The real
// one starts the runtime that opens the app's pages; this one is a plain Activity.
package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class PandoraEntry extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PandoraEntry", "uni-app runtime entry opened");
    }
}
