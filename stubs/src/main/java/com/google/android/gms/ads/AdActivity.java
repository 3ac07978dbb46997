// Stand-in for play-services-ads' AdActivity, which no registry serves: the app only checks whether
// an activity is one, and no ad ever starts it.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
