/*
 * Binds the share fragment's seven view fields from an inflated layout and releases them. The
 * constructor looks up each id in the source view, casting to a type where the field needs one,
 * and fails if an id is missing. unbind() clears target first and then nulls the same fields, so a
 * second call throws.
 */
package ir.veldelor.passenger.mvp.fragments.nav;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.widgets.ChistaTextView;

public class NavShareFragment_ViewBinding implements Unbinder {
  private NavShareFragment target;

  @UiThread
  public NavShareFragment_ViewBinding(NavShareFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.nav_share_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", ImageView.class);
    target.vContent = Utils.findRequiredView(source, R.id.content, "field 'vContent'");
    target.tvTitleDefault = Utils.findRequiredView(source, R.id.fragment_share_tv_default_text, "field 'tvTitleDefault'");
    // The typed lookup fails if the view found under this id is not a ChistaTextView.
    target.tvTitleCode = Utils.findRequiredViewAsType(source, R.id.fragment_share_tv_code_text, "field 'tvTitleCode'", ChistaTextView.class);
    target.llShareCode = Utils.findRequiredView(source, R.id.fragment_share_ll_code, "field 'llShareCode'");
    target.tvShareCode = Utils.findRequiredViewAsType(source, R.id.fragment_share_tv_code, "field 'tvShareCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavShareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what makes a repeated unbind() hit the check
    // above.
    this.target = null;

    target.recyclerView = null;
    target.imgShare = null;
    target.vContent = null;
    target.tvTitleDefault = null;
    target.tvTitleCode = null;
    target.llShareCode = null;
    target.tvShareCode = null;
  }
}
