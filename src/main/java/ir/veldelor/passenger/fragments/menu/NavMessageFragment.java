/*
 * Shows the user's messages fetched from the server, or a no-result view when the list is empty.
 * onCreateView binds the views and runs initNavMessage, which sets up the header, posts MENU_LOCK
 * on the bus, and requests the list 300 ms after the open animation ends. getDataFromServer shows
 * progress while waiting. On success, initListView fills the RecyclerView through a
 * MessageAdapter. On failure, it shows the network error or a permission toast. The back button,
 * or a bus BACK event received while resumed, plays the close animation, removes the fragment and
 * posts MENU_UN_LOCK and FRAGMENT_OVER_CLOSED.
 */
package ir.veldelor.passenger.fragments.menu;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.MessageAdapter;
import ir.veldelor.passenger.api.models.MessageResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;

public class NavMessageFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.nav_message_rv_list)
    RecyclerView recyclerView;
    @BindView(R.id.rl_message)
    View rlMessageNoResult;

    View myFragmentView;
    /**
     * Set on the first back click so that repeated clicks during the close animation do nothing;
     * it is never reset here.
     */
    boolean isLockAction = false;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        myFragmentView = setViewContent(inflater.inflate(R.layout.fragment_nav_message, container, false));
        ButterKnife.bind(this, myFragmentView);
        this.initNavMessage();
        return myFragmentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Bus events such as BACK and NETWORK_CONNECTED reach answerAvailable only while the
        // fragment is resumed.
        G.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK:
                getRightButton().performClick();
                break;
            // Each NETWORK_CONNECTED event triggers a new fetch of the whole list.
            case NETWORK_CONNECTED:
                getDataFromServer();
                break;
        }
    }

    private void initNavMessage() {
        getRightButton().setOnClickListener(this);
        setRightIcon(R.string.ic_material_back);
        setDarkHeaderTheme();
        setTitleText(getString(R.string.fragment_title_message));
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        openFragmentAnimate(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The list is requested 300 ms after the open animation has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDataFromServer();
                    }
                }, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void getDataFromServer() {
        // Each call sends a new request, and on success it replaces the list's adapter with one
        // built from the fresh response.
        showProgress();
        new HandleHttpRequest().getMessageList(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                hideProgress();
                // The cast assumes getMessageList delivers a MessageResponse to receiveResult.
                MessageResponse response = (MessageResponse) object;
                initListView(response);
            }

            @Override
            public void receiveError(Throwable e) {
                hideProgress();
                // Connection loss shows the base network error. A permission failure runs the
                // default callback handling and then shows the server's message as a long toast.
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        baseShowNetworkError(true);
                    }

                    @Override
                    public void onNotPermission(String message) {
                        super.onNotPermission(message);
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    private void initListView(MessageResponse response) {
        // Example: three results install a new adapter and hide the placeholder. Zero results only
        // show the placeholder, and the RecyclerView keeps whatever adapter it had before.
        if (response.getResult().size() > 0) {
            // Tells the RecyclerView that adapter changes do not alter its own size, which lets it
            // skip re-measuring itself.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            MessageAdapter adapter = new MessageAdapter(getActivity(), response);
            recyclerView.setAdapter(adapter);
            rlMessageNoResult.setVisibility(View.GONE);
        } else {
            rlMessageNoResult.setVisibility(View.VISIBLE);
        }
    }

    /***
     * @param v The clicked view.
     */
    @Override
    public void onClick(View v) {
        if (!isLockAction) {
            switch (v.getId()) {
                case R.id.base_right_iv_button:
                    isLockAction = true;
                    closeFragmentAnimate(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            removeFragment(getActivity());
                            G.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
                            // Besides unlocking the menu, this tells listeners that an overlaid
                            // fragment has been closed.
                            G.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }
}
