/*
 * Runs the home screen. It shows a banner slider, an HTML marquee, sales targets, the last
 * recharge read from the session, and a grid of service tiles chosen by string flags in the
 * session. Banner, dashboard, recharge-log and AEPS requests are sent with this fragment as
 * listener, and their outcomes arrive in onStatusReceived. That method switches on a status string
 * and redraws from the session. A refresh shows a loading indicator and sets FLAG_NOT_TOUCHABLE on
 * the window, and the status callback or an offline or error branch clears both. onCreate must run
 * before onCreateView, because it creates the session and progress dialog that the view setup
 * uses.
 */
package app.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;
import bannerslider.views.BannerSlider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telvilor.R;
import com.telvilor.activity.LoadMoneyActivity;
import com.telvilor.activity.LoginActivity;
import com.telvilor.activity.OTPActivity;
import com.telvilor.activity.OperatorsActivity;
import com.telvilor.activity.ReportServicesActivity;
import com.telvilor.ekodmr.eko.MoneyActivity;
import com.telvilor.ipaydmr.activity.MoneyIPayActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.diagnostics.crash.CrashLogger;

import app.recharge.adapter.ServicesAdapter;
import app.recharge.session.AppInitializer;
import app.recharge.config.AppConstants;
import app.recharge.config.AppSetup;
import app.recharge.config.ConnectivityHelper;
import app.recharge.listener.ResultCallback;
import app.recharge.listener.ResultCallback2;
import app.recharge.aeps.AepsRequest;
import app.recharge.model.ApiResponse;
import app.recharge.model.ServiceItem;
import app.recharge.request.BannerRequest;
import app.recharge.request.DashboardRequest;
import app.recharge.request.RechargeLogRequest;
import app.recharge.banner.BannerRepository;

import in.co.eko.ekopay.EkoPayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener and as both result callbacks, so every request and the tile,
 * refresh and report clicks come back to methods of this one object.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ResultCallback2,ResultCallback{

    /**
     * Used as the tag passed to CrashLogger before each logged exception, and as the logcat tag
     * for the debug result line.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();
    public View rootView;
    public BannerSlider bannerSlider;
    /**
     * Set to this in onCreate and handed to every request singleton as the receiver of its
     * results; it is null until onCreate has run.
     */
    public ResultCallback2 responseListener;
    public AppInitializer session;
    /**
     * Published in onCreate as the global AppConstants.ACTIVE_CALLBACK, so the most recently
     * created instance becomes the active callback.
     */
    public ResultCallback callbackListener;
    /**
     * Holds whatever AppConstants.PREVIOUS_CALLBACK was at onCreate time; later changes to that
     * global are not seen here. It is told about each successful refresh.
     */
    public ResultCallback chainedCallback;
    public TextView marqueeText,titleText,saleTargetText,remainingTargetText,providerText,mobileText,amountText,timeText,statusText;
    public GridView servicesGrid;
    public ServicesAdapter servicesAdapter;
    public ProgressDialog progressDialog;
    /**
     * Request code passed to startActivityForResult for the payment screen. onActivityResult
     * reacts only when this same value comes back.
     */
    public int ekoPayRequestCode = 10923;
    /**
     * Keeps the raw id string from the last "100" status. The initial "0" is replaced before it is
     * ever parsed.
     */
    public String responseJson = "0";
    /**
     * Ten strings copied from a successful "100" response, one per JSON key. They stay empty until
     * such a response arrives, and are then forwarded unchanged as extras under the same key
     * names.
     */
    public String ekoEnvironment = "", ekoProduct = "",
            ekoSecretKeyTimestamp = "", ekoSecretKey = "",
            ekoDeveloperKey = "", ekoInitiatorId = "",
            ekoCallbackUrl = "", ekoUserCode = "",
            ekoInitiatorLogoUrl = "", ekoPartnerName = "";


    /**
     * Builds the view from session values alone, then sends the banner request; fresh dashboard
     * data only arrives later through onStatusReceived.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        CoordinatorLayout coordinatorLayout = rootView.findViewById(R.id.coordinatorhome);
        View loadingIndicator = rootView.findViewById(R.id.aviLoadingIndicatorView);
        // The indicator starts hidden. Refresh paths show it, and onStatusReceived or the error
        // branches hide it again.
        loadingIndicator.setVisibility(View.GONE);
        marqueeText = rootView.findViewById(R.id.marqueetext);
        // The marquee first fills its parent so it has room to lay out. The posted runnable below
        // then pins it to its measured pixel size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        marqueeText.setLayoutParams(lp);
        // More than one character is required, so an empty or single-character marquee hides the
        // view. The text is parsed as HTML, and the single-line, selected state is what lets the
        // text scroll.
        if (session.getMarqueeText().length() > 1) {
            marqueeText.setText(android.text.Html.fromHtml(session.getMarqueeText()));
            marqueeText.setSingleLine(true);
            marqueeText.setSelected(true);
        } else
            marqueeText.setVisibility(View.GONE);
        // Posting defers this until after the first layout pass, so getWidth and getHeight return
        // measured sizes instead of 0. For a view already set to GONE they stay 0.
        marqueeText.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(marqueeText.getWidth(), marqueeText.getHeight());
                marqueeText.setLayoutParams(lp);
            }
        });
        //Load images
        bannerSlider = rootView.findViewById(R.id.banner_slider1);
        // Sends the banner request now. Its result comes back as status "899" and fills the
        // slider.
        fetchHomeData();
        titleText = rootView.findViewById(R.id.textbox);
        servicesGrid = rootView.findViewById(R.id.gridviewtab);
        // Vendors always get the grid with the recharge title. Anyone else gets it only if UPI or
        // AEPS is "true", titled by which are on; otherwise the whole tab is hidden. Example: a
        // non-vendor with AEPS "true" and UPI "false" sees the AEPS title and a single AEPS tile.
        if (session.getUserType().equals("Vendor")) {
            setupServicesGrid();
            titleText.setText(getString(R.string.recharge_paybills));
        } else if (session.isUpiEnabled().equals("true") && session.isAepsEnabled().equals("true")) {
            setupServicesGrid();
            titleText.setText(getString(R.string.aeps) + " / " + getString(R.string.upi));
        } else if (session.isUpiEnabled().equals("true")) {
            setupServicesGrid();
            titleText.setText(getString(R.string.upi));
        } else if (session.isAepsEnabled().equals("true")) {
            setupServicesGrid();
            titleText.setText(getString(R.string.aeps));
        } else
            rootView.findViewById(R.id.tab).setVisibility(View.GONE);
        saleTargetText = rootView.findViewById(R.id.saletarget);
        remainingTargetText = rootView.findViewById(R.id.remainingtarget);
        // Targets are shown exactly as the session stores them, with no formatting.
        saleTargetText.setText(session.getSaleTarget());
        remainingTargetText.setText(session.getRemainingTarget());
        // Views are looked up inside the try so that a bad timestamp or status lands in the catch
        // below instead of ending view creation.
        try {
            providerText = rootView.findViewById(R.id.recharge_provider);
            providerText.setText(session.getProviderName());
            mobileText = rootView.findViewById(R.id.recharge_mn);
            mobileText.setText(session.getMobileNumber());
            amountText = rootView.findViewById(R.id.recharge_amount);
            amountText.setText(AppConstants.CURRENCY_SYMBOL + session.getAmount());
            timeText = rootView.findViewById(R.id.recharge_time);
            statusText = rootView.findViewById(R.id.recharge_status);
            // A literal "null" string or an empty value counts as no timestamp and leaves the time
            // blank.
            if (session.getTimeStamp().equals("null") || session.getTimeStamp().length() <= 0) {
                timeText.setText("");
            } else {
                // The stored timestamp must match year-month-day, a literal T, then 24-hour hours,
                // minutes and seconds. Any other shape makes parse throw a ParseException.
                SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date date = inputDateFormat.parse(session.getTimeStamp());
                // Reformats to abbreviated weekday, day, full month name, year and 12-hour time
                // with an am/pm marker, in the device's default locale.
                SimpleDateFormat outputDateFormat = new SimpleDateFormat("EE dd MMMM yyyy hh:mm:aa");
                String timing=outputDateFormat.format(date);
                timeText.setText(timing);
            }
            // Only the exact string "FAILED" turns red. Every other status, including an empty
            // one, gets the fixed color set in the else branch.
            if (session.getStatus().equals("FAILED")) {
                statusText.setTextColor(Color.RED);
                statusText.setText(session.getStatus());
            }
            else {
                statusText.setTextColor(Color.parseColor("#259b24"));
                statusText.setText(session.getStatus());
            }
        } catch (Exception ex) {
            // Falls back to showing the raw timestamp text when parsing or formatting failed.
            timeText.setText(session.getTimeStamp());
            CrashLogger.log(TAG);
            CrashLogger.log(ex);
            ex.printStackTrace();
        }
        // Both buttons route to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.refresh_fab).setOnClickListener(this);
        rootView.findViewById(R.id.report).setOnClickListener(this);
        return rootView;
    }

    /**
     * Handles only the payment screen's result. Whether it succeeded or was cancelled, the
     * dashboard is then refreshed so balances and the last recharge reflect what happened there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == ekoPayRequestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    // The returned result is only logged, and only when AppConstants.DEBUG is set.
                    if (AppConstants.DEBUG)
                        Log.e(TAG,result.toString());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if(result != null)
                            result.equalsIgnoreCase("");
                    }
                }
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                // Blocks all touches on the window until a status callback or an error branch
                // clears the flag.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                fetchDashboard();
            }
        } catch (Exception ex) {
            // Any exception undoes the block set above, so the screen is not left frozen.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            CrashLogger.log(HomeFragment.TAG);
            CrashLogger.log(ex);
            ex.printStackTrace();
        }
    }

    /**
     * A callback that carries both a session and a response triggers a dashboard refresh.
     * Otherwise an id of "log" fetches the recharge log. If the first test fails, id must be
     * non-null, or the equals call throws and is only logged.
     */
    @Override
    public void onApiResponse(AppInitializer appSession, ApiResponse response, String id, String status) {
        try {
            if (appSession != null && response != null) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                fetchDashboard();
            } else if (id.equals("log"))
                fetchLog();
            // Makes sure the global image loader is initialized even if this callback runs before
            // onCreate did it.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited())
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        } catch (Exception ex) {
            CrashLogger.log(TAG);
            CrashLogger.log(ex);
        }
    }

    /**
     * Every status first dismisses the progress dialog, hides the loading indicator and clears
     * FLAG_NOT_TOUCHABLE. This is what releases the screen after a refresh, whichever branch
     * follows.
     */
    @Override
    public void onStatusReceived(String status, String id) {
        try {
            progressDialog.dismiss();
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // A successful refresh redraws the marquee and last-recharge views from the session.
            // Unlike onCreateView, this path does not hide the marquee when its text is short.
            if (status.equals("SUCCESS")) {
                marqueeText.setText(android.text.Html.fromHtml(session.getMarqueeText()));
                marqueeText.setSingleLine(true);
                marqueeText.setSelected(true);
                providerText.setText(session.getProviderName());
                mobileText.setText(session.getMobileNumber());
                amountText.setText(AppConstants.CURRENCY_SYMBOL + session.getAmount());
                try {
                    // Uses the same timestamp and status rules as onCreateView: blank for "null"
                    // or empty, red only for "FAILED".
                    if (session.getTimeStamp().equals("null") || session.getTimeStamp().length() <= 0) {
                        timeText.setText("");
                    } else {
                        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = inputDateFormat.parse(session.getTimeStamp());
                        SimpleDateFormat outputDateFormat = new SimpleDateFormat("EE dd MMMM yyyy hh:mm:aa");
                        String timing = outputDateFormat.format(date);
                        timeText.setText(timing);
                    }
                    if (session.getStatus().equals("FAILED")) {
                        statusText.setTextColor(Color.RED);
                        statusText.setText(session.getStatus());
                    } else {
                        statusText.setTextColor(Color.parseColor("#259b24"));
                        statusText.setText(session.getStatus());
                    }
                } catch (Exception ex) {
                    timeText.setText(session.getTimeStamp());
                    CrashLogger.log(TAG);
                    CrashLogger.log(ex);
                    ex.printStackTrace();
                }
                // Tells the previously registered callback that a refresh finished, passing this
                // session with a null response and the fixed ids "1" and "2".
                if (chainedCallback != null)
                    chainedCallback.onApiResponse(session, null, "1", "2");
            }
            else if (status.equals("LOGINOTP")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // An OTP login state opens the OTP screen and finishes the host activity, so the
                // user cannot navigate back to the home screen.
                startActivity(new Intent(getActivity(), OTPActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("899"))
                // banner list received
                setupBanners();
            else if (status.equals("FAILED")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A "FAILED" status sends the user to the login screen and finishes the host
                // activity, without clearing the session.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("LOGOUT")) {
                // Logout clears the session before opening login, then shows the id text as the
                // reason.
                session.clearSession(AppConstants.SESSION_KEY, AppConstants.EMPTY_VALUE, AppConstants.EMPTY_VALUE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                Toast.makeText(getActivity(), "" + id, Toast.LENGTH_LONG).show();
            } else if (status.equals("100"))
                // Eko credentials received: open the Eko payment screen
                try {
                    // For this status, id carries a JSON document rather than a message.
                    responseJson = id;
                    // Skips parsing when the payload is null, the literal "null", empty, or an
                    // empty array; nothing is shown in that case.
                    if (responseJson != null && !responseJson.equals("null") && !responseJson.equals("") && !responseJson.equals("[]")) {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        // getString throws JSONException when a key is missing. That exception is
                        // caught below and only printed, so no screen opens and no message
                        // appears.
                        String statuscode = jsonObject.getString("statuscode");
                        String message = jsonObject.getString("status");
                        // Only statuscode "SUCCESS" launches the payment screen. Any other value
                        // shows the "status" field as a toast.
                        if (statuscode.equals("SUCCESS")) {
                            ekoEnvironment = jsonObject.getString("environment");
                            ekoProduct = jsonObject.getString("product");
                            ekoSecretKeyTimestamp = jsonObject.getString("secret_key_timestamp");
                            ekoSecretKey = jsonObject.getString("secret_key");
                            ekoDeveloperKey = jsonObject.getString("developer_key");
                            ekoInitiatorId = jsonObject.getString("initiator_id");
                            ekoCallbackUrl = jsonObject.getString("callback_url");
                            ekoUserCode = jsonObject.getString("user_code");
                            ekoInitiatorLogoUrl = jsonObject.getString("initiator_logo_url");
                            ekoPartnerName = jsonObject.getString("partner_name");
                            Intent intent = new Intent(getActivity(), EkoPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("environment", ekoEnvironment);
                            bundle.putString("product", ekoProduct);
                            bundle.putString("secret_key_timestamp", ekoSecretKeyTimestamp);
                            bundle.putString("secret_key", ekoSecretKey);
                            bundle.putString("developer_key", ekoDeveloperKey);
                            bundle.putString("initiator_id", ekoInitiatorId);
                            bundle.putString("callback_url", ekoCallbackUrl);
                            bundle.putString("user_code", ekoUserCode);
                            bundle.putString("initiator_logo_url", ekoInitiatorLogoUrl);
                            bundle.putString("partner_name", ekoPartnerName);
                            intent.putExtras(bundle);
                            // startActivityForResult from the fragment routes the result back to
                            // this fragment's onActivityResult, keyed by ekoPayRequestCode.
                            startActivityForResult(intent, ekoPayRequestCode);
                        } else
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            else if (status.equals("101")) {
                // Status "101" shows id as the dialog text.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(id);
                dialog.show();
            } else if (status.equals("ERROR")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // "ERROR" also shows id as the message. Only the final else falls back to the
                // generic server string.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(id);
                dialog.show();
            } else {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception ex) {
            // Whatever threw, the loading indicator and touch block are released so a failed
            // callback cannot lock the screen.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            CrashLogger.log(TAG);
            CrashLogger.log(ex);
            ex.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft keyboard is kept hidden when this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Creates the session that every later method reads, so nothing else in this fragment may
        // run before onCreate.
        session = new AppInitializer(getActivity());
        // The instance is discarded at once; any effect comes from its constructor alone.
        new AppSetup(getActivity());
        //Assign current callback as active callback
        responseListener = this;
        callbackListener = this;
        AppConstants.ACTIVE_CALLBACK = callbackListener;
        chainedCallback = AppConstants.PREVIOUS_CALLBACK;
        // Not cancelable, so the user cannot back out of the wait. It is dismissed at the start of
        // onStatusReceived.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited())
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
    }

    /**
     * Sends the token and source to the recharge-log URL. When offline it shows a dialog and sends
     * nothing.
     */
    public void fetchLog() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_TOKEN, session.getToken());
                params.put(AppConstants.KEY_SOURCE,AppConstants.SOURCE_VALUE);
                RechargeLogRequest.getInstance(getActivity()).send(responseListener, AppConstants.URL_RECHARGE_LOG, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ex) {
            CrashLogger.log(TAG);
            CrashLogger.log(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Creates the adapter only for a non-empty list. The click handler rebuilds the list and reads
     * the id at the clicked position, which lines up with the adapter's order only while the
     * session flags stay unchanged.
     */
    public final void setupServicesGrid() {
        try {
            if (buildServiceList().size() > 0) {
                servicesAdapter = new ServicesAdapter(getActivity(), buildServiceList(), "");
                servicesGrid.setAdapter(servicesAdapter);
                servicesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent;
                        int recharge_id = buildServiceList().get(position).getId();
                        // Ids 1 to 11 each open the operators screen with their own title and
                        // type, and share the launch after the chain. Id 12 only toasts. Ids 13,
                        // 14 and 15 open their own screens and return. Id 16 starts the AEPS
                        // request. Any other id does nothing.
                        if (recharge_id == 1) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_MOBILE_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_MOBILE);
                        } else if (recharge_id == 2) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DTH);
                        } else if (recharge_id == 3) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_POSTPAID);
                        } else if (recharge_id == 4) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_BROADBAND);
                        } else if (recharge_id == 5) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_LANDLINE);
                        } else if (recharge_id == 6) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DATACARD_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DATACARD);
                        } else if (recharge_id == 7) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DTH_CONN);
                        } else if (recharge_id == 8) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_ELECTRICITY);
                        } else if (recharge_id == 9) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_GAS);
                        } else if (recharge_id == 10) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_WATER);
                        } else if (recharge_id == 11) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_INSURANCE);
                        } else if (recharge_id == 12) {
                            // Returns before the shared launch code below, because no intent was
                            // built for this tile.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (recharge_id == 13) {
                            intent = new Intent(getActivity(), MoneyIPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            return;
                        } else if (recharge_id == 14) {
                            intent = new Intent(getActivity(), MoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            return;
                        } else if (recharge_id == 15) {
                            intent = new Intent(getActivity(), LoadMoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            return;
                        } else if (recharge_id == 16) {
                            // The AEPS tile opens no screen directly; it sends a request whose
                            // outcome comes back through onStatusReceived.
                            startAepsRequest();
                            return;
                        } else
                            return;
                        // Reached only by ids 1 to 11, the only branches that assign intent
                        // without returning.
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                });
            } else
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashLogger.log(TAG);
            CrashLogger.log(ex);
        }
    }

    /**
     * Shows the non-cancelable progress dialog before sending, and the status callback dismisses
     * it. When offline, no dialog is shown and only the warning appears.
     */
    public void startAepsRequest() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_TOKEN, session.getToken());
                params.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_VALUE);
                AepsRequest.getInstance(getActivity()).send(responseListener, AppConstants.URL_AEPS, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ex) {
            CrashLogger.log(TAG);
            CrashLogger.log(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Order is AEPS (16) first, then UPI add-money (15), then for vendors ids 1 to 14 in ascending
     * order. Broadband (4) is always added for vendors. Example: a vendor with only mobile and DTH
     * "true" gets ids 1, 2, 4. Any exception returns the tiles added so far.
     */
    public List<ServiceItem> buildServiceList() {
        List<ServiceItem> servicesList = new ArrayList<>();
        try {
            if (session.isAepsEnabled().equals("true")) {
                servicesList.add(new ServiceItem(16, R.drawable.ic_ap, getResources().getString(R.string.aeps_line), "16"));
            }
            if (session.isUpiEnabled().equals("true")) {
                servicesList.add(new ServiceItem(15, R.drawable.ic_upi_icon, getResources().getString(R.string.ADD_MONEY), "15"));
            }
            if (session.getUserType().equals("Vendor")) {
                if (session.isMobileEnabled().equals("true")) {
                    servicesList.add(new ServiceItem(1, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME), "1"));
                }
                if (session.isDthEnabled().equals("true")) {
                    servicesList.add(new ServiceItem(2, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME), "2"));
                }
                if (session.isPostpaidEnabled().equals("true")) {
                    servicesList.add(new ServiceItem(3, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "3"));
                }
                servicesList.add(new ServiceItem(4, R.drawable.ic_router, getResources().getString(R.string.BROADBAND_HOME), "4"));
                if (session.isLandlineEnabled().equals("true")) {
                    servicesList.add(new ServiceItem(5, R.drawable.ic_telephone, getResources().getString(R.string.LANDLINE_HOME), "5"));
                }
                if (session.isDataCardEnabled().equals("true")) {
                    servicesList.add(new ServiceItem(6, R.drawable.ic_datacard_icon, getResources().getString(R.string.DATACARD_HOME), "6"));
                }
                if (session.isDthConnEnabled().equals("true")) {
                    servicesList.add(new ServiceItem(7, R.drawable.ic_dish_conn, getResources().getString(R.string.DTH_CONN_HOME), "7"));
                }
                if (session.isElectricityEnabled().equals("true")) {
                    servicesList.add(new ServiceItem(8, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "8"));
                }
                if (session.isGasEnabled().equals("true")) {
                    servicesList.add(new ServiceItem(9, R.drawable.ic_gas_icon, getResources().getString(R.string.GAS_HOME), "9"));
                }
                if (session.isWaterEnabled().equals("true")) {
                    servicesList.add(new ServiceItem(10, R.drawable.ic_water, getResources().getString(R.string.WATER_HOME), "10"));
                }
                if (session.isInsuranceEnabled().equals("true")) {
                    servicesList.add(new ServiceItem(11, R.drawable.ic_umbrella, getResources().getString(R.string.INSURANCE_HOME), "11"));
                }
                if (session.isBusEnabled().equals("true")) {
                    servicesList.add(new ServiceItem(12, R.drawable.ic_bus, getResources().getString(R.string.BUS_HOME), "12"));
                }
                if (session.isMoneyTransferEnabled().equals("true")) {
                    // The two money-transfer tiles take their labels from the session instead of
                    // string resources.
                    servicesList.add(new ServiceItem(13, R.drawable.ic_home_money, session.getMoneyTransferTitle(), "13"));
                }
                if (session.isMoneyEnabled().equals("true")) {
                    servicesList.add(new ServiceItem(14, R.drawable.ic_money_four, session.getMoneyTitle(), "14"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashLogger.log(TAG);
            CrashLogger.log(ex);
        }
        return servicesList;
    }

    /**
     * Requests the banner list with the token and source. The result arrives as status "899".
     */
    public void fetchHomeData() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_TOKEN, session.getToken());
                params.put(AppConstants.KEY_SOURCE, AppConstants.SOURCE_VALUE);
                BannerRequest.getInstance(getActivity()).send(responseListener, AppConstants.URL_BANNER, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }

        } catch (Exception ex) {
            CrashLogger.log(TAG);
            CrashLogger.log(ex);
            ex.printStackTrace();
        }
    }

    public final void setupBanners() {
        try {
            List<Banner> remoteBanners = new ArrayList<>();

            // Each stored image URL has spaces encoded, so "a b.jpg" becomes "a%20b.jpg". With no
            // stored banners, the slider shows the single logo drawable.
            if (BannerRepository.banners.size() > 0 && BannerRepository.banners != null) {
                for (int i = 0; i < BannerRepository.banners.size(); i++)
                    remoteBanners.add(new RemoteBanner(BannerRepository.banners.get(i).getImageUrl().replaceAll(" ", "%20")));
            } else
                remoteBanners.add(new DrawableBanner(R.drawable.logo));
            // Replaces whatever banners the slider held before.
            bannerSlider.setBanners(remoteBanners);
            bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {

                }
            });

        } catch (Exception ex) {
            CrashLogger.log(TAG);
            CrashLogger.log(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Guards against showing the dialog twice when requests overlap.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Sends the user id, PIN, device info, app version and source. The id and PIN are also passed
     * separately to the request singleton.
     */
    public final void fetchDashboard() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_USER_ID, session.getUserId());
                params.put(AppConstants.KEY_USER_KEY, session.getUserPin());
                params.put(AppConstants.KEY_DEVICE, session.getDeviceInfo());
                params.put(AppConstants.KEY_VERSION,session.getAppVersion());
                params.put(AppConstants.KEY_SOURCE,AppConstants.SOURCE_VALUE);
                DashboardRequest.getInstance(getActivity()).send(responseListener, session.getUserId(), session.getUserPin(), true, AppConstants.URL_DASHBOARD, params);

            } else {
                // No request is sent when offline, so no status callback will arrive to release
                // the screen. This branch hides the indicator and clears the touch block itself.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }

        } catch (Exception ex) {
            CrashLogger.log(TAG);
            CrashLogger.log(ex);
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        try {
            final Intent intent;
            switch (v.getId()) {
                case R.id.refresh_fab:
                    // A refresh blocks touches and shows the indicator before requesting. The
                    // status callback releases both.
                    rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    fetchDashboard();
                    break;
                case R.id.report:
                    // The report button opens the report screen with the same slide animation used
                    // by the other screens.
                    intent = new Intent(getActivity(), ReportServicesActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                default:
                    break;
            }

        } catch (Exception ex) {
            CrashLogger.log(TAG);
            CrashLogger.log(ex);
            ex.printStackTrace();
        }
    }
}
