/*
 * Lists apps that can receive a share, taken from the ResolveInfo entries the caller passes in,
 * each with its icon and label, and sends the invite text through the app the user taps. A tap on
 * the device's default SMS app opens an SMS composer with the text. Any other package gets an
 * intent from IntentMaker.getShareApp, started through the context, which must be a
 * FragmentActivity. Every failure path shows the same Persian alert dialog. apiGetCampaignInvite
 * fetches invite text for the user's location and overwrites messageInvite with it.
 */
package ir.veldelor.passenger.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.login.LoginErrorResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.utils.IntentMaker;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.List;

public class ShareViaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ResolveInfo> itemObjects;
    /**
     * Text sent on share; the constructor sets it, and a successful apiGetCampaignInvite response
     * replaces it.
     */
    String messageInvite = "";
    private Context context;

    public ShareViaAdapter(Context context, List<ResolveInfo> itemObjects, String data) {
        this.itemObjects = itemObjects;
        this.context = context;
        messageInvite = data;
    }

    private ResolveInfo getItem(int position) {
        return itemObjects.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nav_share, parent, false);
        return new RowViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof RowViewHolder) {
            configureViewHolderMyTrips((RowViewHolder) viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return this.itemObjects.size();
    }


    /**
     * This method is for service inviting friend
     */
    private void apiGetCampaignInvite() {
        // When the user location is unknown, it falls back to (0, 0) so the request is still sent.
        LatLng latLng = new MapUtils().getUserLatLng();
        if (latLng == null) {
            latLng = new LatLng(0, 0);
        }
        new HandleHttpRequest().getCampaignInvite(latLng.latitude, latLng.longitude, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                // The response is cast to LoginErrorResponse and its message becomes the invite
                // text for later taps. On error, HandleError gets an empty connection-lost handler
                // and messageInvite keeps its old value.
                LoginErrorResponse response = (LoginErrorResponse) object;
                messageInvite = response.getMessage();
            }

            @Override
            public void receiveError(Throwable t) {
                HandleError handleError = new HandleError(t, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {

                    }
                });
            }
        });
    }

    private void configureViewHolderMyTrips(RowViewHolder holder, final int position) {
        final ResolveInfo model = itemObjects.get(position);

        // If the icon lookup fails, the exception is swallowed and the image view is cleared.
        try {
            PackageManager manager = context.getPackageManager();
            Drawable icon = manager.getApplicationIcon(model.activityInfo.packageName);
            holder.ivImage.setImageDrawable(icon);
        } catch (Exception e) {
            holder.ivImage.setImageDrawable(null);
        }
        // The label comes from the package manager and is shown as plain text.
        holder.tvTitle.setText(model.loadLabel(context.getPackageManager()).toString());


        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The tapped package is compared with the default SMS app, and a match goes to
                // sendSms with an empty recipient.
                String strPack = IntentMaker.getDefaultSmsAppPackageName(context);
                if (strPack.equals(model.activityInfo.packageName)) {
                    sendSms("", messageInvite);
                } else {
                    // An empty package name gives the alert without building any intent.
                    if (TextUtils.isEmpty(model.activityInfo.packageName)) {
                        new ViewUtils().showDialogAlarm(context,
                                "پیام",
                                "امکان ارسال از این طریق ممکن نمی باشد",
                                null);
                    } else {
                        Intent luncher = IntentMaker.getShareApp(model.activityInfo.packageName, messageInvite);

                        // A null intent from IntentMaker means no share intent was built, so the
                        // alert is shown instead.
                        if (luncher == null) {
                            new ViewUtils().showDialogAlarm(context,
                                    "پیام",
                                    "امکان ارسال از این طریق ممکن نمی باشد",
                                    null);
                        } else {
                            // The cast needs a FragmentActivity context; any exception from the
                            // cast or from startActivity is caught and shows the alert.
                            try {
                                ((FragmentActivity) context).startActivity(luncher);
                            } catch (Exception e) {
                                new ViewUtils().showDialogAlarm(context,
                                        "پیام",
                                        "امکان ارسال از این طریق ممکن نمی باشد",
                                        null);
                            }
                        }
                    }


                }

            }
        });


    }

    private void sendSms(String phone, String message) {
        try {

            // ACTION_VIEW with the mms-sms type plus the "address" and "sms_body" extras opens a
            // composer with the body filled in; the empty address leaves the recipient to the
            // user.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", phone);
            sendIntent.putExtra("sms_body", message);
            ((FragmentActivity) context).startActivity(sendIntent);
        } catch (Exception e) {
            new ViewUtils().showDialogAlarm(context,
                    "پیام",
                    "امکان ارسال از این طریق ممکن نمی باشد",
                    null);
        }
    }

    /**
     * Holds a row's icon, its label and the clickable container that gets the share listener.
     */
    public class RowViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivImage;
        public TextView tvTitle;
        public LinearLayout llItem;

        public RowViewHolder(final View itemView) {
            super(itemView);

            ivImage = (ImageView) itemView.findViewById(R.id.row_nav_share_image);
            tvTitle = (TextView) itemView.findViewById(R.id.row_nav_share_name);
            llItem = (LinearLayout) itemView.findViewById(R.id.row_nav_share_ll_item);
        }
    }
}
