// Stand-in for the JPush SDK's base activity (JPush is not served on Maven Central; a push service).
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
