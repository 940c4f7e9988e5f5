/*
 * Trip chat screen, acting as the view of a ChatPresenter. onCreateView inflates and binds the
 * layout, sets the header with only the right button visible, and registers itself as the
 * ChatInputView callback, so sent text goes to the presenter through onSend. The presenter
 * supplies the list adapter through pLoadData and asks for scrolling and progress changes. Bus
 * events reach the presenter only between onResume and onPause.
 */
package ir.veldelor.passenger.mvp.fragments.trip;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.NewChatAdapter;
import ir.veldelor.passenger.callback.OnChatInputViewCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.mvp.presenters.trip.ChatPresenter;
import ir.veldelor.passenger.widgets.ChatInputView;

public class TripChatFragment extends BaseFragment implements ChatPresenter.ChatView, View.OnClickListener , OnChatInputViewCallback {

    View mFragmentView;

    @BindView(R.id.ll_container)
    View llContainer;

    @BindView(R.id.chat_civ_input)
    ChatInputView civInput;

    @BindView(R.id.chat_rv_items)
    RecyclerView rvItems;

    @BindView(R.id.base_progress)
    View progressBar;


    ChatPresenter presenter;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }

    @Override
    public View onCreateView(final LayoutInflater inf, final ViewGroup grp, final Bundle icicle) {
        super.onCreateView(inf, grp, icicle);
        // setViewContent wraps the inflated layout, and its result is what gets bound and
        // returned.
        mFragmentView = setViewContent(inf.inflate(R.layout.fragment_trip_chat_new, grp, false));
        ButterKnife.bind(this, mFragmentView);

        // In this screen the right header button, not the left one, is the one that leaves the
        // chat.
        getLeftButton().setVisibility(View.GONE);
        getRightButton().setVisibility(View.VISIBLE);
        setTitleText(getString(R.string.fragment_trip_chat));
        showHeader();
        // Must follow the bind call, since civInput is null until Butter Knife assigns it.
        civInput.setCallback(this);

        getRightButton().setOnClickListener(this);

        // Created after the views are ready so the presenter's onCreate can call pLoadData or the
        // progress methods at once.
        presenter = new ChatPresenter(this, getActivity());
        presenter.onCreate();

        return mFragmentView;

    }

    @Override
    public void onResume() {
        super.onResume();
        G.getBus().register(this);
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void pSetViewVisibility(boolean isVisible) {
        llContainer.setVisibility(isVisible? View.VISIBLE:View.GONE);
    }

    @Override
    public void pSetHeaderVisibility(boolean isVisible) {
        if(isVisible)
            showHeader();
        else
            hideHeader();
    }

    @Override
    public void pLoadData(final NewChatAdapter adapter) {
        // The adapter is owned by the presenter; this only attaches it to the list with a vertical
        // linear layout.
        rvItems.setHasFixedSize(true);
        rvItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvItems.setAdapter(adapter);

    }

    @Override
    public void pShowNetworkError() {
        baseShowNetworkError(true);
    }

    @Override
    public void pScrollToEnd(int scroll) {
        // scroll is an adapter position, such as the index of the newest message.
        rvItems.smoothScrollToPosition(scroll);
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        presenter.answerAvailable(event);
    }

    @Override
    public void onClick(View v) {
        // The first click sets isLock and nothing shown clears it, so only one header click per
        // fragment instance reaches the presenter.
        if(!isLock) {
            isLock = true;
            switch (v.getId()) {
                case R.id.base_right_iv_button:
                    presenter.backPressed();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Click latch read and set only by onClick.
     */
    boolean isLock = false;

    @Override
    public void onSend(String message) {
        // Called by ChatInputView with the typed text; the presenter decides how the message is
        // sent.
        presenter.onSendClicked(message);
    }

    @Override
    public void pShowProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void pHideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void pShowNetworkError(final boolean canClose) {
        baseShowNetworkError(canClose);
    }

    @Override
    public void pShowMessage(String strMessage) {

    }
}
