/*
 * Shows the share screen: a grid of apps to share through, an optional campaign title and share
 * code, and a back button. The fragment binds its views and sets up the header. It then builds a
 * NavSharePresenter, which calls back through the p-methods to show progress, messages, the app
 * list and the code. Bus events received while the fragment is resumed go to the presenter, and a
 * back tap is forwarded to it at most once.
 */
package ir.veldelor.passenger.mvp.fragments.nav;

import android.app.Fragment;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.ShareViaAdapter;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.mvp.presenters.nav.NavSharePresenter;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;

import java.util.List;

public class NavShareFragment extends BaseFragment implements NavSharePresenter.NavShareView, View.OnClickListener
{
    private NavSharePresenter presenter;
    /**
     * Once set, onClick ignores every later tap, so backPressed() runs at most once for this
     * fragment instance.
     */
    private boolean isLockAction = false;
    @BindView(R.id.nav_share_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.img_share)
    ImageView imgShare;
    @BindView(R.id.content)
    View vContent;
    @BindView(R.id.fragment_share_tv_default_text)
    View tvTitleDefault;
    @BindView(R.id.fragment_share_tv_code_text)
    ChistaTextView tvTitleCode;
    @BindView(R.id.fragment_share_ll_code)
    View llShareCode;
    @BindView(R.id.fragment_share_tv_code)
    TextView tvShareCode;

    @Override
    public Fragment getFragment()
    {
        return this;
    }

    @Override
    public String getTagName()
    {
        return getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are bound before initFragment(), which needs vContent. They are also bound before
        // the presenter is created, so the view fields are set before the presenter receives this
        // view.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = setViewContent(inflater.inflate(R.layout.fragment_nav_share, container, false));
        ButterKnife.bind(this, view);

        initFragment();

        presenter = new NavSharePresenter(this, getActivity());
        presenter.onCreate();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering here and unregistering in onPause keeps the bus calls paired, so
        // answerAvailable() only receives events while the fragment is resumed.
        G.getBus().register(this);
        presenter.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        G.getBus().unregister(this);
        presenter.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Any exception from presenter teardown is dropped so that destruction still completes.
        // This includes a null presenter when onCreateView() never ran.
        try {
            presenter.onDestroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void pShowProgress() {
        showProgress();
    }

    @Override
    public void pHideProgress() {
        hideProgress();
    }

    @Override
    public void pShowNetworkError(boolean canClose)
    {
        baseShowNetworkError(canClose);
    }

    @Override
    public void pShowMessage(String strMessage) {
        // Shows the message in an alert dialog with a fixed title and no callback.
        new ViewUtils().showDialogAlarm(getActivity(),"پیام",strMessage,null);
    }

    @Override
    public void pSetAdapter(String message, List<ResolveInfo> shareAppList)
    {
        // One span per app with a vertical orientation puts every app in a single row. The list
        // must hold at least one item, because GridLayoutManager rejects a span count below one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), shareAppList.size(), GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        ShareViaAdapter adapter = new ShareViaAdapter(getActivity(), shareAppList, message);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void pShowShareMessage(String message, String code) {
        // Each part is applied only when it is non-empty, so a null or empty message leaves the
        // title as the layout has it. A missing code falls back to the default share image instead
        // of the campaign one.
        if(!TextUtils.isEmpty(message)){
            tvTitleCode.setVisibility(View.VISIBLE);
            tvTitleCode.setText(message);
         }
        if (!TextUtils.isEmpty(code)){
            llShareCode.setVisibility(View.VISIBLE);
            tvShareCode.setText(code);
            imgShare.setImageResource(R.drawable.campaign_logo_new);
        }else {
            pShowFailedShareImage();
        }
    }

    @Override
    public void pShowFailedShareImage() {
        imgShare.setImageResource(R.drawable.img_share);
    }

    private void initFragment()
    {
        getRightButton().setOnClickListener(this);
        setRightIcon(R.string.ic_material_back);
        setDarkHeaderTheme();

        getLeftButton().setVisibility(View.GONE);
        setTitleText(getString(R.string.fragment_title_share));
        // This is posted during onCreateView(), before this fragment registers in onResume(), so
        // its own answerAvailable() does not receive the menu-lock event.
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        showHeader();
        forceShowContent(vContent);
    }

    @Override
    public void onClick(View view)
    {
        if (isLockAction) return;

        switch (view.getId()) {
            case R.id.base_right_iv_button:
                isLockAction = true;
                presenter.backPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Otto delivers each posted OttoToken here while the fragment is registered, and the presenter
     * decides what the event means.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        presenter.answerAvailable(event);
    }

}
