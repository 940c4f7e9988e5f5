/*
 * Shows a test screen built on the app's MVP base fragment. The inflated layout goes through
 * setViewContent, the header is shown, and tapping the ll_container view pops a short toast. The
 * lifecycle overrides only call through to the base class, and the class-level onClick does
 * nothing.
 */
package ir.veldelor.passenger.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import ir.veldelor.passenger.R;

public class TestFragment extends ir.veldelor.passenger.mvp.fragments.BaseFragment implements View.OnClickListener {
    View myFragmentView;
    @BindView(R.id.ll_container)
    View vRateBody;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getClass().getSimpleName();
    }

    LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp,
                             Bundle icicle) {
        // The base implementation runs first, but its returned view is discarded; the view
        // produced by setViewContent is the one returned.
        super.onCreateView(inf, grp, icicle);
        mInflater = inf;


        myFragmentView = setViewContent(inf.inflate(R.layout.test, grp, false));
        showHeader();
        // The field is assigned here by an explicit lookup in the view returned from
        // setViewContent, so it is set before the listener is attached.
        vRateBody = myFragmentView.findViewById(R.id.ll_container);
        vRateBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "aaaaaaaaaaaaaaa", Toast.LENGTH_SHORT).show();
            }
        });








        return myFragmentView;

    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
