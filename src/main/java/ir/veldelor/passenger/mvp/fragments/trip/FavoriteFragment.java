/*
 * Lists the passenger's favorite addresses and lets them add a new one or go back. The fragment
 * binds its views and header, then creates a FavoritePresenter that drives it through the
 * p-methods. The presenter toggles the progress bar, swaps the list for an empty-state view, and
 * hands over the adapter to install. Bus events arrive only while the fragment is resumed and are
 * passed to the presenter.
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
import ir.veldelor.passenger.adapters.FavoriteAddressRecyclerAdapter;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.models.FavoriteAddressTemp;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.mvp.presenters.trip.FavoritePresenter;

public class FavoriteFragment extends BaseFragment implements FavoritePresenter.FavoriteView, View.OnClickListener {

    @BindView(R.id.fragment_favorite_add)
    View vAdd;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.base_progress)
    View progressBar;

    @BindView(R.id.fav_content_not_exist)
    View vContentNotExist;

    FavoritePresenter presenter;

    View mFragmentView;

    /**
     * getTagName() returns this instead of the fragment's transaction tag, so the name stays the
     * same however the fragment was added.
     */
    private final String FRAGMENT_TAG = "FavoriteFragment";


    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return FRAGMENT_TAG;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Binding comes before the header setup and listeners below, which use vAdd. It also comes
        // before the presenter is created.
        mFragmentView = setViewContent(inflater.inflate(R.layout.fragment_favorite_location_list, container, false));
        ButterKnife.bind(this, mFragmentView);

        setTitleText(getString(R.string.fragment_favorite_location_list));
        getLeftButton().setVisibility(View.GONE);
        getRightButton().setOnClickListener(this);
        setDarkHeaderTheme();

        vAdd.setOnClickListener(this);

        presenter = new FavoritePresenter(getActivity(), this);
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
        // Presenter teardown runs before the base fragment's own onDestroy(), and an exception
        // here is not caught.
        presenter.onDestroy();
        super.onDestroy();
    }

    ////////   View Implementation  ////////////////////////////

    @Override
    public void pShowProgress() {
        // Uses this layout's own progress bar rather than the base fragment's progress display.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void pHideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void pShowNetworkError(boolean canClose) {
        baseShowNetworkError(canClose);
    }

    @Override
    public void pShowMessage(String strMessage) {

    }

   private void onItemAdd() {
        // The shared temp address is replaced with a fresh object before the navigation event is
        // posted. Any handler that reads it therefore starts from an empty address rather than one
        // left from an earlier edit.
        G.DATA_FIELD.setFavoriteAddressTemp(new FavoriteAddressTemp());
        G.getBus().post(AppOperation.navFavoriteAddressDetail);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_right_iv_button:
                presenter.backPressed();
                break;
            case R.id.fragment_favorite_add:
                onItemAdd();
                break;
            default:
                break;
        }
    }

    ////////   Otto Implementation  ////////////////////////////

    @Subscribe
    public void answerAvailable(OttoToken event) {
        presenter.answerAvailable(event);
    }

    @Override
    public void pShowEmptyView() {
        // The empty view and the list are shown one at a time, because these two methods set them
        // to opposite visibilities.
        vContentNotExist.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void pHideEmptyView() {
        vContentNotExist.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void pInitRecylcer(FavoriteAddressRecyclerAdapter adapter) {
        // Fixed size tells RecyclerView that adapter changes do not alter its own dimensions, so
        // it can skip re-measuring on item updates. The linear manager lays the items out in one
        // vertical list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }
}
