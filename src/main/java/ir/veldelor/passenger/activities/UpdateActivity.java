package ir.veldelor.passenger.activities;

import android.app.Activity;
import android.os.Bundle;

import ir.veldelor.passenger.mvp.fragments.UpdateFragment;

/**
 * Old entry to the update screen: hosts UpdateFragment and hands it the launch extras ("url",
 * "isForce") as arguments. The fragment itself reads the same values from the config response.
 */
public class UpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            UpdateFragment fragment = new UpdateFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
