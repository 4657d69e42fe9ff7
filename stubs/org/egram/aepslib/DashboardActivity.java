// Stand-in for the AEPS SDK's DashboardActivity (a third-party SDK that is not served): it shows
// the agent keys it is started with and hands a result back to its caller; the SDK is not rebuilt.
package org.egram.aepslib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DashboardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("AEPS dashboard (SDK stand-in)\nBC ID: " + getIntent().getStringExtra("BcId")
                + "\nUser ID: " + getIntent().getStringExtra("UserId")
                + "\nPhone: " + getIntent().getStringExtra("Phone1"));
        setContentView(text);
        setResult(RESULT_OK, getIntent().putExtra("message", "AEPS dashboard closed."));
    }
}
