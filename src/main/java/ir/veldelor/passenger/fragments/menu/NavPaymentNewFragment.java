/*
 * Lets the user pick a credit amount and one of three payment channels, then drives the chosen
 * channel to completion. On creation, the amount list is fetched from the server into idNames and
 * the number picker, and a ServiceConnection for the payment SDK is prepared. Tapping the pay view
 * maps the picker index to an amount and dispatches, through setupPayment, on whichever bank icon
 * is enabled. The cbiAp path binds PaymentService, registers the user when the stored flag says
 * so, requests signed host data, launches the SDK's PendingIntent and posts its result through
 * apiSubmitBankResult; cbiSaman hands off to an IntentMaker activity; cbiJiring fetches a code,
 * opens the dialer and, on the next onResume, queues the payment id and starts JiringService. The
 * fragment is on the event bus only while resumed, and onDestroy releases the binding and
 * JiringService.
 */
package ir.veldelor.passenger.fragments.menu;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.cyvirel.sdk.api.IPaymentService;
import com.cyvirel.sdk.api.PaymentService;
import com.cyvirel.sdk.api.Response;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.activities.PaymentResultActivity;
import ir.veldelor.passenger.api.models.IdName;
import ir.veldelor.passenger.api.models.payment.AsanPardakhtInfoResponse;
import ir.veldelor.passenger.api.models.payment.FennolinPaymentResultResponse;
import ir.veldelor.passenger.api.models.payment.IncreaseCreditBody;
import ir.veldelor.passenger.api.models.payment.JiringPaymentInfoResponse;
import ir.veldelor.passenger.api.models.payment.MakeRequestPasargadBody;
import ir.veldelor.passenger.api.models.payment.PaymentByCreditResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.IntentMaker;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.JiringServiceApiItem;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BankNameEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.services.JiringService;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.Connectivity;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.Utils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaBankIcon;
import ir.veldelor.passenger.widgets.ChistaNumberPicker;
import ir.veldelor.passenger.widgets.ChistaTextView;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * One onClick handles the three bank icons, the pay view and the header's right button.
 */
public class NavPaymentNewFragment extends BaseFragment implements
		View.OnClickListener {

	@BindView(R.id.cbi_nav_payment_saman)
	ChistaBankIcon cbiSaman;
	@BindView(R.id.cbi_nav_payment_ap)
	ChistaBankIcon cbiAp;
	@BindView(R.id.cbi_nav_payment_jiring)
	ChistaBankIcon cbiJiring;

	@BindView(R.id.txt_nav_payment_pay)
	ChistaTextView txtPay;

	@BindView(R.id.np_nav_payment_amount)
	ChistaNumberPicker npAmount;

	/**
	 * Set once the back button starts removing the fragment; after that onClick ignores every tap,
	 * so no payment can start during removal.
	 */
	private boolean isLockAction = false;
	/**
	 * Raised when the dialer is launched and consumed on the next onResume, so each dial queues
	 * its payment id once.
	 */
	private boolean isGoJiringPayment = false;

	/*asan pardakht*/

	private IPaymentService mIPaymentService;
	/**
	 * Created in setupFragment before any bind, and shared by bind and unbind so the same
	 * connection object is released.
	 */
	private ServiceConnection mServiceConnection;
	/**
	 * The register response feeds RegisterUserInPayment; the payment response feeds
	 * setupAsanPardakhtPaymentIntent.
	 */
	private AsanPardakhtInfoResponse mAsanPardakhtRegisterResponse;
	private AsanPardakhtInfoResponse mAsanPardakhtPaymentResponse;

	/*jiring*/

	public static final int JIRING_REQUEST_CODE = 11;
	/**
	 * Kept after the code request so setupJiringResult can read its id when the user returns from
	 * the dialer.
	 */
	private JiringPaymentInfoResponse mJiringPaymentInfoResponse;

	private HandleHttpRequest httpRequest = new HandleHttpRequest();
	/**
	 * Null until apiGetCreditPrice succeeds, and a pay tap does nothing while it is null; picker
	 * value i matches item i.
	 */
	ArrayList<IdName> idNames;
	/**
	 * Id of the picked IdName, used as the amount; set on each pay tap before setupPayment, and
	 * read later by the async callbacks.
	 */
	private long amount = 0;
	/**
	 * Read once when the fragment instance is created; sent as the mobile number and as the host
	 * security token.
	 */
	private final String MOBILE = AppPreferences.getMobileNumber();
	/**
	 * Passed to startIntentSenderForResult; onActivityResult tells it apart from
	 * JIRING_REQUEST_CODE (11) to pick a branch.
	 */
	public static final int ASAN_PARDAKHT_REQUEST_CODE = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = setViewContent(inflater.inflate(
				R.layout.fragment_nav_payment_new, container, false));
		// Binding must come before setupFragment and setupListener, because both touch the
		// @BindView fields.
		ButterKnife.bind(this, view);
		setupFragment();
		setupListener();
		return view;
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public String getTagName() {
		return getTag();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so answerAvailable gets bus events only
		// while the fragment is visible.
		G.getBus().register(this);
		// Handles the return from the dialer, and does nothing unless a code was dialed.
		setupJiringResult();
	}



	@Override
	public void onPause() {
		super.onPause();
		G.getBus().unregister(this);
	}

	@Override
	public void onDestroy() {

		// Released here so the SDK service binding does not outlive the fragment.
		unbindAsanPardakhtService();

		// Stops JiringService if setupJiringResult left it running.
		if (Utils.isServiceRunning(getActivity(), JiringService.class))
			getActivity().stopService(new Intent(getActivity(), JiringService.class));

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs both RESULT_OK and a data Intent; a cancel or a missing Intent is ignored with no
		// message.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
				case ASAN_PARDAKHT_REQUEST_CODE:
					Bundle result = data.getBundleExtra(Response.BUNDLE_KEY);
					if (result != null) {
						int hostResponseStatus = result
								.getInt(Response.General.STATUS_CODE);

						// Status 0 forwards the whole SDK result bundle to the server as a request
						// body. Status 1102 clears the stored flag and reruns registration, which
						// retries the payment once it succeeds. Any other status shows an error
						// toast.
						switch (hostResponseStatus) {
							case 0:
								apiSubmitBankResult(Utils.getRequestBodyFromBundle(result), BankNameEnum.BANK_ASAN.getValue());
								break;

							case 1102: //first register user
								AppPreferences.setAsanPardakhtRegistered(false);
								apiRegisterAsanPardakht();
								break;

							default:
								new ViewUtils().showToast(getContext(), "خطا در پرداخت");
								break;
						}
					}
					break;

				// Nothing is started with this code here; the cbiJiring path is followed up
				// through onResume and JiringService.
				case JIRING_REQUEST_CODE:
					break;
			}
		}
	}

	private void setupListener() {
		cbiAp.setOnClickListener(this);
		cbiSaman.setOnClickListener(this);
		cbiJiring.setOnClickListener(this);
		txtPay.setOnClickListener(this);
	}

	/**
	 * Makes the clicked icon the only enabled one, and setupPayment reads that choice later.
	 * Non-icon views such as the pay view or the back button leave the choice as it is. Example:
	 * tapping cbiSaman enables it and disables cbiAp and cbiJiring.
	 */
	private void setupEnabledBankIcon(View enabeledIcon) {
		if (enabeledIcon instanceof ChistaBankIcon) {
			((ChistaBankIcon) enabeledIcon).setEnable(true);
			switch (enabeledIcon.getId()) {
				case R.id.cbi_nav_payment_jiring:
					cbiAp.setEnable(false);
					cbiSaman.setEnable(false);
					break;
				case R.id.cbi_nav_payment_saman:
					cbiAp.setEnable(false);
					cbiJiring.setEnable(false);
					break;
				case R.id.cbi_nav_payment_ap:
					cbiSaman.setEnable(false);
					cbiJiring.setEnable(false);
					break;
			}
		}
	}

	private void setupFragment() {
		getRightButton().setOnClickListener(this);
		setRightIcon(R.string.ic_material_back);
		setTitleText(getString(R.string.add_payment));
		setDarkHeaderTheme();
		// Posts MENU_LOCK on the bus with no payload while this screen is set up.
		G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
		apiGetCreditPrice();
		// Only builds the connection; binding waits until the user pays with cbiAp.
		setupAsanPardakhtServiceConnection();
	}

	private void apiGetCreditPrice() {
		showProgress();
		httpRequest.getCreditPriceType(new ApiResponseCallback() {
			@Override
			public void receiveResult(Object object) {
				// Unchecked cast; this request's callback hands back the amount list.
				idNames = (ArrayList<IdName>) object;
				setupAmountNpList(idNames);
				hideProgress();
			}

			@Override
			public void receiveError(Throwable e) {
				// On error the picker stays empty and idNames stays null, so pay taps do nothing.
				new HandleError(e, new OnHandleErrorCallback() {
					@Override
					public void onConnectionLost() {

					}
				});
				hideProgress();
			}
		});
	}

	/**
	 * Picker values are the indices 0..n-1, with the names shown as labels. For example, three
	 * items give the range 0..2, and onClick maps value 2 back to the third item's id. Wrapping is
	 * off, so the wheel stops at both ends.
	 */
	private void setupAmountNpList(ArrayList<IdName> names) {
		ArrayList<String> mylist = new ArrayList<String>();
		for (IdName name : names) {
			mylist.add(name.getName());
		}
		String[] array = mylist.toArray(new String[0]);
		npAmount.setMinValue(0);
		npAmount.setMaxValue(array.length - 1);
		npAmount.setWrapSelectorWheel(false);
		npAmount.setDisplayedValues(array);
	}

	/**
	 * Checks the icons in a fixed order, so cbiAp wins if several are enabled; if none is enabled,
	 * the tap starts nothing.
	 */
	private void setupPayment() {

		if (cbiAp.isEnable()) {
			bindAsanPardakhtService();
		}

		else if (cbiSaman.isEnable()) {
			setupSamanIntent();
		}

		else if (cbiJiring.isEnable()) {
			apiGetJiringCode();
		}
	}

	private void setupSamanIntent() {
		// The amount goes as its decimal string, e.g. 50000 becomes "50000".
		startActivity(IntentMaker.getPaymentIntent(MOBILE, amount + "", false, BankNameEnum.BANK_SAMAN.getValue()));
	}

	private void setupJiringIntent(String paymentCode) {
		// Replaces the code's last character with an encoded '#', since a raw '#' in a tel: URI
		// would be read as a fragment. Example: "*123*4*" becomes "*123*4%23".
		String suffix = Uri.encode("#");
		String ussdCode = paymentCode.substring(0, paymentCode.length() - 1) + suffix;

		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + ussdCode));
		startActivity(intent);
		// Set after the dialer starts, so the next onResume treats the return as the end of the
		// dial.
		isGoJiringPayment = true;
	}

	private void setupJiringResult() {
		// The spinner shown here is hidden by the JIRING_SERVICE_DESTROY bus event, not by this
		// method.
		if (isGoJiringPayment && mJiringPaymentInfoResponse != null) {
			showProgress();
			isGoJiringPayment = false;
			// Adds the id and the current time to the app-wide G.DATA_FIELD list, then starts
			// JiringService unless it is already running.
			G.DATA_FIELD.getJiringServiceApiItems().add(new JiringServiceApiItem(mJiringPaymentInfoResponse.getId(), System.currentTimeMillis()));

			if (!Utils.isServiceRunning(getActivity(), JiringService.class))
				getActivity().startService(new Intent(getActivity(), JiringService.class));
		}
	}

	//region apigetjiringcode


	private void apiGetJiringCode() {
		showProgress();
		// The amount is narrowed to int; the two empty strings and false are fixed for this
		// channel.
		IncreaseCreditBody increaseCreditBody =
				new IncreaseCreditBody(
						(int) amount,
						MOBILE,
						"",
						"",
						false,
						BankNameEnum.BANK_JIRING.getValue());

		httpRequest.getPaymentInfoJiring(increaseCreditBody, new ApiResponseCallback() {
			@Override
			public void receiveResult(Object object) {
				hideProgress();
				mJiringPaymentInfoResponse = (JiringPaymentInfoResponse) object;
				// The response name carries the code to dial.
				setupJiringIntent(mJiringPaymentInfoResponse.getName());

			}

			@Override
			public void receiveError(Throwable e) {
				hideProgress();
				new ViewUtils().showToast(getContext(), "خطا در دریافت اطلاعات از سرور");
			}
		});
	}

	//endregion

	//region ASAH PARDAKHT


	private void setupAsanPardakhtPaymentIntent() {

		// Skips everything once the service has disconnected; mAsanPardakhtPaymentResponse must
		// already be set by apiPaymentAsanPardakht.
		if (mIPaymentService != null) {
			Bundle paymentTransaction = new Bundle();
			paymentTransaction.putString("host_data", mAsanPardakhtPaymentResponse.getHreq());
			paymentTransaction.putString("host_data_sign", mAsanPardakhtPaymentResponse.getHsign());
			// Ids arrive as long and are narrowed to int for these bundle keys.
			paymentTransaction.putInt("host_tran_id", (int) mAsanPardakhtPaymentResponse.getHostTranId());
			paymentTransaction.putInt("host_id", (int) mAsanPardakhtPaymentResponse.getHostId());
			paymentTransaction.putString("protocol_version", mAsanPardakhtPaymentResponse.getVer());
			paymentTransaction.putString("host_security_token", MOBILE);

			try {

				Bundle responsePaymentBundle;
				// A binder call on the calling thread. A null bundle or a missing payment_intent
				// ends the flow silently.
				responsePaymentBundle = mIPaymentService.getPaymentIntent(paymentTransaction);

				if (responsePaymentBundle != null) {
					PendingIntent paymentIntent = (PendingIntent) responsePaymentBundle.getParcelable("payment_intent");
					if (paymentIntent != null) {
						// Started through the activity, so the result is delivered to the
						// activity's onActivityResult with code 10.
						getActivity().startIntentSenderForResult(
								paymentIntent.getIntentSender(),
								ASAN_PARDAKHT_REQUEST_CODE, null, 0, 0, 0);
					}
				}
			} catch (RemoteException | IntentSender.SendIntentException e) {
				new ViewUtils().showToast(getContext(), "خطا در پرداخت");
			}
		}
	}

	private void setupAsanPardakhtServiceConnection() {
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The stored flag decides the next step: registered users go straight to the
				// payment request, others register first.
				mIPaymentService = IPaymentService.Stub.asInterface(service);
				if (AppPreferences.isAsanPardakhtRegistered()) {
					apiPaymentAsanPardakht((int) amount);
				} else {
					apiRegisterAsanPardakht();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Cleared so setupAsanPardakhtPaymentIntent skips the call after a disconnect.
				mIPaymentService = null;
			}
		};

	}

	/**
	 * Fetches signed host data, then hands it to RegisterUserInPayment, which needs
	 * mIPaymentService already connected.
	 */
	private void apiRegisterAsanPardakht() {
		showProgress();
		httpRequest.registerAsanPardakht(new ApiResponseCallback() {
			@Override
			public void receiveResult(Object object) {
				hideProgress();
				mAsanPardakhtRegisterResponse = (AsanPardakhtInfoResponse) object;
				new RegisterUserInPayment().execute();
			}

			@Override
			public void receiveError(Throwable e) {
				hideProgress();
				new HandleError(e, new OnHandleErrorCallback() {
					@Override
					public void onConnectionLost() {
					}
				});

				new ViewUtils().showToast(getContext(), "خطا در دریافت اطلاعات از سرور");
			}
		});
	}

	private void apiPaymentAsanPardakht(int price) {
		showProgress();
		// The price is sent as a string, e.g. 20000 becomes "20000"; the empty field is fixed.
		MakeRequestPasargadBody body = new MakeRequestPasargadBody(
				"" + price,
				"",
				BankNameEnum.BANK_ASAN.getValue());

		httpRequest.getPaymentInfoAsanPardakht(body, new ApiResponseCallback() {
			@Override
			public void receiveResult(Object object) {
				hideProgress();
				mAsanPardakhtPaymentResponse = (AsanPardakhtInfoResponse) object;
				setupAsanPardakhtPaymentIntent();
			}

			@Override
			public void receiveError(Throwable e) {
				hideProgress();
				new ViewUtils().showToast(getContext(), "خطا در دریافت اطلاعات از سرور");
			}
		});
	}

	//endregion

	private void bindAsanPardakhtService() {
		Intent intent = new Intent(getActivity(), PaymentService.class);
		// Drops any earlier binding first, so repeated pay taps do not stack binds on the same
		// ServiceConnection.
		unbindAsanPardakhtService();
		getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindAsanPardakhtService() {
		// Unbinds only while the service runs; any exception from unbindService, such as for a
		// connection never bound, is caught and ignored.
		if (Utils.isServiceRunning(getActivity(), PaymentService.class)) {
			try {
				getActivity().unbindService(mServiceConnection);
			} catch (Exception x) {
			}
		}
	}


	/**
	 * Maps each SDK status code to an English toast; 0, 1001 and 1201 also read the unique
	 * transaction id. Codes not listed show nothing.
	 */
	private void onActivityResultAsan(int requestCode, int resultCode, Intent data) {
		if (requestCode == ASAN_PARDAKHT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Bundle result = data.getBundleExtra(Response.BUNDLE_KEY);
				if (result != null) {
					int sdkResponseStatus = result.getInt(Response.General.STATUS_CODE); // 0 success
					String host_response = result.getString(Response.General.HOST_RESPONSE);
					String host_response_sign = result.getString(Response.General.HOST_RESPONSE_SIGN);

					switch (sdkResponseStatus) {
						case 0:
							Long traceNo = result.getLong(Response.Payment.UNIQUE_TRAN_ID);
							// show success message to user
							Toast.makeText(getActivity(), "Transaction Successful", Toast.LENGTH_SHORT).show();
							break;
						case 1001://  (unknown result)
						case 1201:
							Long unknownTrId = result.getLong(Response.Payment.UNIQUE_TRAN_ID);
							Toast.makeText(getActivity(), "Transaction Unknown", Toast.LENGTH_SHORT).show();
							break;
						case 1002:
							Toast.makeText(getActivity(), "Transaction Failed", Toast.LENGTH_SHORT).show();
							break;
						case 2022:
							Toast.makeText(getActivity(), "User don't confirm registration data (such as mobile no)", Toast.LENGTH_SHORT).show();
							break;
						case 1102:
							Toast.makeText(getActivity(), "First Register User", Toast.LENGTH_SHORT).show();
							break;
						case 2023:
							Toast.makeText(getActivity(), "Don't change secret key until register again", Toast.LENGTH_SHORT).show();
							break;
						case 1105:
							Toast.makeText(getActivity(), "You must update your sdk", Toast.LENGTH_SHORT).show();
							break;
						case 1100:
							Toast.makeText(getActivity(), "Invalid Host Data, check your host data tripRequest ", Toast.LENGTH_SHORT).show();
							break;
						case 2020:
							Toast.makeText(getActivity(), "Transaction Canceled By User", Toast.LENGTH_SHORT).show();
							break;
						case 2021:
							Toast.makeText(getActivity(), "Transaction Canceled By SDK(due to timeout)", Toast.LENGTH_SHORT).show();
							break;
					}
				}
			}
		}
	}

	/**
	 * The response must be either PaymentByCreditResponse, which opens the result screen with it
	 * as JSON, or FennolinPaymentResultResponse, which is shown in a dialog. Any other type throws
	 * ClassCastException.
	 */
	private void apiSubmitBankResult(RequestBody responsePay, int bankId) {

		httpRequest.sendPaymentResult(responsePay, bankId, new ApiResponseCallback() {
			@Override
			public void receiveResult(Object receivedObject) {
				Gson gson = new Gson();
				String json = gson.toJson(receivedObject);
				if (receivedObject instanceof PaymentByCreditResponse) {
					json = gson.toJson((PaymentByCreditResponse) receivedObject);
					Intent intent = new Intent(getActivity(), PaymentResultActivity.class);
					Bundle extras = new Bundle();
					extras.putString(BundleKeyEnum.PAYMENT_RESULT.getValue(), json);
					intent.putExtras(extras);
					startActivity(intent);
				} else {
					new ViewUtils().showDialogAlarm(getActivity(), "فاکتور", ((FennolinPaymentResultResponse) receivedObject).getNoteVeldelor(), new OnResultCallback() {
						@Override
						public void onAccept() {

						}

						@Override
						public void onReject() {

						}
					});
				}
			}

			@Override
			public void receiveError(Throwable e) {
				// No spinner was shown for this request, so errors only go to HandleError.
				new HandleError(e, new OnHandleErrorCallback() {
					@Override
					public void onConnectionLost() {

					}
				});
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Every tap first goes through setupEnabledBankIcon, so an icon tap selects the icon and
		// then matches no case below.
		if (!isLockAction) {
			setupEnabledBankIcon(view);
			switch (view.getId()) {
				case R.id.base_right_iv_button:
					isLockAction = true;
					removeFragment(getActivity());
					break;

				case R.id.txt_nav_payment_pay:
					if (Connectivity.isConnected(G.context)) {
						if (idNames != null) {
							// The picker value indexes idNames; e.g. value 1 takes the second
							// item's id as the amount.
							amount = idNames.get(npAmount.getValue()).getId();
							setupPayment();
						}
					} else {
						// When offline, a tap posts NETWORK_ERROR on the bus instead of paying.
						G
								.getBus()
								.post(
										new OttoToken(
												BusActionEnum.NETWORK_ERROR,
												true));

					}
					break;
			}
		}
	}

	@Subscribe
	public void answerAvailable(OttoToken event) {
		// BACK re-enters onClick through the header button, so isLockAction applies to it just as
		// to a tap.
		switch (event.getAction()) {
			case BACK:
				getRightButton().performClick();
				break;

			case JIRING_SERVICE_DESTROY:
				// Hides the spinner shown by setupJiringResult.
				hideProgress();
				break;
		}
	}

	/**
	 * Needs mIPaymentService to be connected and mAsanPardakhtRegisterResponse to be set before it
	 * runs. A RemoteException yields a null result, which ends the flow with an error message.
	 */
	private class RegisterUserInPayment extends AsyncTask<Object, Void, Bundle> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Bundle doInBackground(Object... params) {
			Bundle result = null;
			Bundle registerBundle = new Bundle();
			registerBundle.putInt("host_id", (int) mAsanPardakhtRegisterResponse.getHostId());
			registerBundle.putString("client_mobile_no", MOBILE);
			// Sends the device IMEI and Wi-Fi MAC from Utils along with the mobile number and the
			// server's signed host data.
			registerBundle.putString("client_imei", Utils.getIMEI(getActivity()));
			registerBundle.putString("client_wifi_mac", Utils.getMacAddress());
			registerBundle.putString("host_security_token", MOBILE);
			registerBundle.putString("protocol_version", mAsanPardakhtRegisterResponse.getVer());

			registerBundle.putString("host_data", mAsanPardakhtRegisterResponse.getHreq());
			registerBundle.putString("host_data_sign", mAsanPardakhtRegisterResponse.getHsign());
			try {
				// Runs on the AsyncTask worker thread, keeping the blocking binder call off the UI
				// thread.
				result = mIPaymentService.registerUser(registerBundle);
			} catch (RemoteException ex) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			super.onPostExecute(result);
			hideProgress();
			if (result != null) {
				int status = result.getInt(Response.General.STATUS_CODE);
				String msg = result.getString(Response.General.MESSAGE);
				LogUtils.d("ASANREG", "status : " + (new Gson()).toJson(result));
				LogUtils.d("ASANREG", "status CODE: " + result.getInt(Response.General.STATUS_CODE));
				// Only status 0 stores the flag and goes on to payment; any other status ends
				// without a message.
				if (status == 0) {
					AppPreferences.setAsanPardakhtRegistered(true);
					apiPaymentAsanPardakht((int) amount);
				}
			} else {
				new ViewUtils().showToast(getContext(), "خطا در پرداخت");
			}
		}
	}

}
