/*
 * Runs the main screen, which shows the stored user's name, photo, credit and score and sends its
 * buttons to QR scanning, the partner map, rating history, the profile and the credit purchase
 * flow. Each onResume reads the user and card from Hawk, builds a new web-service user presenter
 * and calls view(false). The success callback then refreshes the views, stores the user back in
 * Hawk and records the document status. A scanned QR code either opens a product description or is
 * checked as a tap before the socket presenter identifies the user. The reconnect flag links these
 * paths, because it decides whether the next onResume disconnects the socket.
 */
package br.com.vallavan.kuhlenbier.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import br.com.vallavan.kuhlenbier.R;
import br.com.vallavan.kuhlenbier.common.Constants;
import br.com.vallavan.kuhlenbier.common.SupportPermissions;
import br.com.vallavan.kuhlenbier.common.Utils;
import br.com.vallavan.kuhlenbier.fragment.BaseDialogFragment;
import br.com.vallavan.kuhlenbier.fragment.CustomFragment;
import br.com.vallavan.kuhlenbier.fragment.DescriptionProduct;
import br.com.vallavan.kuhlenbier.fragment.ListRatingFragment;
import br.com.vallavan.kuhlenbier.fragment.NoCCRegisteredFragment;
import br.com.vallavan.kuhlenbier.fragment.PartnerMapsFragment;
import br.com.vallavan.kuhlenbier.fragment.ProfileFragment;
import br.com.vallavan.kuhlenbier.fragment.SelectCardPixFragment;
import br.com.vallavan.kuhlenbier.fragment.galtalor.DocumentationUnderReviewFragment;
import br.com.vallavan.kuhlenbier.fragment.galtalor.ResendDocumentationFragment;
import br.com.vallavan.kuhlenbier.model.Credit;
import br.com.vallavan.kuhlenbier.model.Tap;
import br.com.vallavan.kuhlenbier.model.User;
import br.com.vallavan.kuhlenbier.mvp.socket.user.IUserView;
import br.com.vallavan.kuhlenbier.mvp.socket.user.UserPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.custom.CustomPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.custom.ICustomPresenter;
import br.com.vallavan.kuhlenbier.mvp.ws.custom.ICustomView;
import br.com.vallavan.kuhlenbier.mvp.ws.user.IUserPresenter;
import br.com.vallavan.kuhlenbier.network.BaseTapOpenApi;
import br.com.vallavan.kuhlenbier.socket.AsyncSocketConnection;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.Locale;

import retrofit2.Response;

/**
 * Implements two interfaces that are both named IUserView, one from the socket package and one
 * from the web-service package, so one has to be written fully qualified. It also acts as a
 * process-lifecycle observer.
 */
public class MainDataActivity extends AppCompatActivity implements IUserView, br.com.vallavan.kuhlenbier.mvp.ws.user.IUserView, View.OnClickListener, ICustomView, LifecycleObserver {

    /**
     * Holds the content of the last scanned code that did not start with "p". A local variable of
     * the same name in onActivityResult shadows it.
     */
    public String macAddress;
    private ICustomPresenter customPresenter;
    /**
     * Web-service user presenter, created anew in onResume, success and showCreditMessage. The
     * add-credit click relies on onResume having set it first.
     */
    private IUserPresenter presenter;
    private TextView tvUserCredit;
    private TextView tvUserName;
    private TextView tvScore;
    private ImageView ivPhotoUser;
    /**
     * Progress dialog shown while a scanned tap is checked; it stays null until a QR_CODE scan
     * result arrives.
     */
    private ProgressDialog dialog;
    /**
     * True only when the stored card has a non-null, non-empty ccValidation. It is computed in
     * onResume and read by the credit routing.
     */
    private boolean canBuy;
    /**
     * Card record from Hawk key "USER_CREDIT_CARD"; it is null when nothing is stored.
     */
    private Credit credit;


    /**
     * When true at onResume, the socket connection is disconnected. onResume resets it to true, so
     * a false value spares only the next resume.
     */
    private boolean reconnect = true;
    /**
     * Read from Hawk when the instance is built; it is null if no user is stored, and success and
     * the scan handler replace it.
     */
    private User user = Hawk.get("USER_HAWK");

    /**
     * Because the observer is registered with ProcessLifecycleOwner, this runs when the whole app
     * goes to the background, not merely this screen. It drops a pending tap-loading dialog.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackgrounded() {
        Log.d("MyApp", "App in background");
        if (dialog != null)
            dialog.dismiss();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        Log.d("MyApp", "App in foreground");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_data);
        // The observer is added on each onCreate and removed in onDestroy.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        customPresenter = new CustomPresenter(this);
        findViewById(R.id.bt_comprar_beer).setOnClickListener(this);
        findViewById(R.id.bt_add_credit).setOnClickListener(this);
        findViewById(R.id.bt_open_list_rating).setOnClickListener(this);
        findViewById(R.id.ll_bt_edit_profile).setOnClickListener(this);
        findViewById(R.id.bt_estabelecimento).setOnClickListener(this);
        findViewById(R.id.bt_photo_user).setOnClickListener(this);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserCredit = findViewById(R.id.tv_user_credit);
        tvScore = findViewById(R.id.tv_score);
        ivPhotoUser = findViewById(R.id.bt_photo_user);
        // This early read is replaced by the read in onResume, which runs before any click can
        // happen.
        credit = Hawk.get("USER_CREDIT_CARD");
        if(dialog!=null)
            dialog.dismiss();
        // Asks for notification permission on every creation; askNotificationPermission returns at
        // once below API 33 or when the permission is already granted.
        askNotificationPermission();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_credit:
                // Asks with true, unlike the view(false) refreshes. success runs the credit
                // routing only when its fromAddCredits flag is true.
                presenter.view(true);
                break;
            case R.id.bt_comprar_beer: {
                // Only a credit of exactly zero blocks buying. With a null user, neither branch
                // does anything.
                if (user != null && user.getCredit()== 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder
                            .setMessage("Adicione Créditos para comprar.")
                            .setTitle("Falta de créditos")
                            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    if (user != null) {
                        // Starts a QR-only scan on camera 0 with the beep turned off; the result
                        // comes back through onActivityResult.
                        IntentIntegrator integrator = new IntentIntegrator(MainDataActivity.this);
                        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                        integrator.setPrompt("Ler QR Code");
                        integrator.setCameraId(0);
                        integrator.setBeepEnabled(false);
                        integrator.initiateScan();
                    }
                }
                break;
            }
            case R.id.bt_estabelecimento:
                // With location permission this opens the map page. Without it, only the two
                // location permissions are requested, and the user must tap again after granting
                // them.
                if (Utils.checkIfHasLocalizationPermission(this)) {
                    Intent intent = new Intent(getActivity(), SimpleViewActivity.class);
                    intent.putExtra("FRAGMENT", PartnerMapsFragment.class);
                    intent.putExtra("TITLE_PAGE", "Buscar estabelecimento");
                    startActivity(intent);
                } else {
                    SupportPermissions permissions = new SupportPermissions();
                    permissions.requestForPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                }
                break;
            case R.id.bt_open_list_rating: {
                Intent intent = new Intent(getActivity(), SimpleViewActivity.class);
                intent.putExtra("FRAGMENT", ListRatingFragment.class);
                intent.putExtra("TITLE_PAGE", "Histórico");
                startActivity(intent);
                break;
            }
            case R.id.bt_photo_user:
            case R.id.ll_bt_edit_profile: {
                // Leaving for the profile drops the socket, and reconnect is set so that the
                // resume on return disconnects again.
                reconnect = true;
                AsyncSocketConnection.getInstance().disconnect();
                Intent intentProfile = new Intent(getActivity(), SimpleViewActivity.class);
                intentProfile.putExtra("FRAGMENT", ProfileFragment.class);
                startActivity(intentProfile);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration done in onResume. Android throws if a receiver is unregistered
        // without being registered, so these two calls must stay paired.
        unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The process lifecycle outlives this activity, so without this call the destroyed
        // instance would stay referenced and keep receiving process start and stop events.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);

    }

    /**
     * Socket presenter, created fresh for each scanned tap that is allowed for an adult user.
     */
    private br.com.vallavan.kuhlenbier.mvp.socket.user.IUserPresenter userPresenter;
    /**
     * Set once the document advice has opened, so later refreshes in this instance skip it.
     */
    private boolean hasAdviceShownUp = false;
    /**
     * Document status, which stays NEED_TO_SEND until success reports a non-null one.
     */
    private int galtalorFinalStatus = Constants.GALTALOR_STATUS_NEED_TO_SEND;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result is null when the request code is not the scanner's, and then only the
        // superclass handles it.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            // Only a QR_CODE result shows the loading dialog. willLoadProductView stops the
            // onResume that follows this callback from dismissing it at once.
            if (scanResult.getFormatName() != null)
                if (scanResult.getFormatName().equals("QR_CODE")) {
                    dialog = ProgressDialog.show(this, "", "Carregando dados da torneira...", true);
                    willLoadProductView = true;
                }
        }

        if (scanResult != null) {
            if (scanResult.getContents() != null) {
                // A first character of "p" marks a product code; the whole content, for example
                // "p123", is passed as hashCode to the description page.
                if (scanResult.getContents().substring(0, 1).equals("p")) {
                    Intent intent = new Intent(getActivity(), SimpleViewActivity.class);
                    intent.putExtra("FRAGMENT", DescriptionProduct.class);
                    intent.putExtra("BACKABLE", true);
                    intent.putExtra("hashCode", scanResult.getContents());
                    getActivity().startActivity(intent);
                } else {
                    // Reloads the stored user so that the age check below sees the latest saved
                    // profile.
                    user = Hawk.get("USER_HAWK");
                    // Effectively-final local copy that the anonymous callback below captures.
                    String macAddress = scanResult.getContents();
                    this.macAddress = scanResult.getContents();

                    // The permission answer is handled only in this anonymous subclass's onSuccess
                    // and onFailure; the instance is not kept.
                    new BaseTapOpenApi.GetPermission(getActivity(), scanResult.getContents()) {
                        @Override
                        public void onSuccess(Response<Tap.TapAllowed> response) {
                            Tap.TapAllowed tapAllowed = response.body();

                            // If the tap is allowed and the user is over 18, the socket identifies
                            // the user by this code and reconnect=false keeps the socket through
                            // the next resume. Any other answer closes the dialog and shows why.
                            if (tapAllowed != null && tapAllowed.isAllowed()) {
                                if (user.isOver18()) {
                                    reconnect = false;
                                    userPresenter = new UserPresenter(MainDataActivity.this);
                                    userPresenter.identifyUser(macAddress);
                                } else {
                                    dialog.dismiss();
                                    Utils.openOkDialog(MainDataActivity.this.getActivity(), "Você deve ter 18 anos.");
                                }
                            } else {
                                dialog.dismiss();
                                Utils.openOkDialog(MainDataActivity.this.getActivity(), "Serviço indisponível neste estabelecimento.");
                            }
                        }

                        @Override
                        public void onFailure(Response<Tap.TapAllowed> response) {
                            // A failed request is reported as an invalid QR code after the
                            // superclass's own handling, and the next resume does not disconnect.
                            super.onFailure(response);

                            reconnect = false;
                            dialog.dismiss();
                            Utils.openOkDialog(MainDataActivity.this.getActivity(), "QR-CODE inválido. Por favor, tente outro.");
                        }
                    };
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One-shot flag set by a QR scan result and cleared at the end of each onResume.
     */
    private boolean willLoadProductView = false;

    @Override
    public void onResume() {
        super.onResume();
        // For example, after a QR scan the flag is true, so the dialog stays open; on any other
        // return an old dialog is closed. In both cases the flag ends false.
        if (dialog != null && !willLoadProductView) {
            dialog.dismiss();
            willLoadProductView = true;
        }
        willLoadProductView = false;
        canBuy = credit != null && credit.getCcValidation() != null && !credit.getCcValidation().equals("");

        if (reconnect) {
            AsyncSocketConnection.getInstance().disconnect();
        }
        reconnect = true;

        // view(false) refreshes the profile without starting the credit routing.
        presenter = new br.com.vallavan.kuhlenbier.mvp.ws.user.UserPresenter(this);
        presenter.view(false);

        credit = Hawk.get("USER_CREDIT_CARD");
        canBuy = credit != null && credit.getCcValidation() != null && !credit.getCcValidation().equals("");

        {
            // Shows the stored credit right away, before the presenter's answer arrives; this
            // local variable shadows the user field.
            User user = Hawk.get("USER_HAWK");
            if (user != null) {
                updateCredit(user);
            }
        }

        // Not exported, so only broadcasts from this app with action "PushMsg" reach the receiver.
        ContextCompat.registerReceiver(this, mMessageReceiver, new IntentFilter("PushMsg"), ContextCompat.RECEIVER_NOT_EXPORTED);

        customPresenter.getAppVersion();
    }

    /**
     * Formats the value as Brazilian currency, so a credit of 12.5 shows as R$ 12,50.
     */
    public void updateCredit(User currentUser) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        tvUserCredit.setText(numberFormat.format(currentUser.getCredit()));
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void success(User updatedUser, boolean fromAddCredits) {
        user = updatedUser;

        Hawk.put("USER_HAWK", updatedUser);

        if (updatedUser.getGaltalor_status() == null)
            galtalorFinalStatus = Constants.GALTALOR_STATUS_NEED_TO_SEND;
        else
            galtalorFinalStatus = updatedUser.getGaltalor_status();

        // An empty avatar becomes null, and Picasso then makes no request and shows only the
        // placeholder.
        String photoURL = "".equals(updatedUser.getAvatar()) ? null : updatedUser.getAvatar();

        Picasso.with(getActivity()).load(photoURL).placeholder(R.mipmap.ic_placeholder).into(ivPhotoUser);

        tvUserName.setText(updatedUser.getName());

        updateCredit(updatedUser);

        // Each score unit counts as 15 points, so a score of 2 shows "30 pts" followed directly by
        // the status text for 30. Only 0 or less uses "pt".
        int score = updatedUser.getScore() * 15;
        presenter = new br.com.vallavan.kuhlenbier.mvp.ws.user.UserPresenter(this);
        String scorePlural, scoreStatus;
        scorePlural = score > 1 ? "pts" : "pt";
        scoreStatus = presenter.getStatusUser(score);
        tvScore.setText(String.format(new Locale("pt", "br"), "%d %s%s", score, scorePlural, scoreStatus));

        if (fromAddCredits)
            actionAfterClickingOnAddCredits();

        // The document advice opens at most once per activity instance, for a document still to
        // send or refused. Each later profile refresh would otherwise open it again.
        if (!hasAdviceShownUp && (galtalorFinalStatus == Constants.GALTALOR_STATUS_NEED_TO_SEND
                || galtalorFinalStatus == Constants.GALTALOR_STATUS_INVALID)) {
            hasAdviceShownUp = true;
            Intent intent = new Intent(this, RequiredDocumentActivity.class);
            intent.putExtra("IS_FROM_MAIN_SCREEN_ADVICE", true);
            startActivity(intent);
        }
    }

    /**
     * Refreshes the profile so the new credit shows, then displays the push text in a dialog that
     * only its Ok button closes.
     */
    public void showCreditMessage(String str) {
        presenter = new br.com.vallavan.kuhlenbier.mvp.ws.user.UserPresenter(this);
        presenter.view(false);
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        alertdialogbuilder.setTitle("Mais créditos para você!");
        alertdialogbuilder.setMessage(str);
        alertdialogbuilder.setCancelable(false);
        alertdialogbuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertdialogbuilder.show();
    }

    @Override
    public void updateApp() {
        showUpdateIsNecessaryAlert();
    }

    @Override
    public void enableScreenUsage() {
        findViewById(R.id.bt_comprar_beer).setOnClickListener(this);
        findViewById(R.id.bt_add_credit).setOnClickListener(this);
        findViewById(R.id.bt_open_list_rating).setOnClickListener(this);
        findViewById(R.id.ll_bt_edit_profile).setOnClickListener(this);
        findViewById(R.id.bt_estabelecimento).setOnClickListener(this);
        findViewById(R.id.bt_photo_user).setOnClickListener(this);
    }

    private void showUpdateIsNecessaryAlert() {
        CustomFragment.showUpdateIsNecessaryAlert(this);
    }

    /**
     * Reads the "pushMessage" extra from each "PushMsg" broadcast and passes it to the credit
     * dialog.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pushMessage = intent.getStringExtra("pushMessage");
            showCreditMessage(pushMessage);
        }
    };

    /**
     * Reached only from success when fromAddCredits is true, so it uses the status and user just
     * stored there.
     */
    private void actionAfterClickingOnAddCredits() {
        FragmentManager ft = getSupportFragmentManager();
        BaseDialogFragment dialog = new BaseDialogFragment();

        // Only a valid document allows buying credits. One still to send leads to the document
        // form, one in processing to the under-review screen, an invalid one to the resend screen,
        // and any other status to the no-card dialog.
        if (galtalorFinalStatus == Constants.GALTALOR_STATUS_VALID) {
            // With a validated card the user picks a payment method; without one, the no-card page
            // offers to add one. A missing or empty document leads to the CPF update dialog in
            // both cases.
            if (canBuy) {

                if ((user != null && user.getDocument() == null) || user.getDocument().equals("")) {
                    showUpdateYourCpfDialog(this, user);
                } else {
                    SelectCardPixFragment selectCard = new SelectCardPixFragment();
                    dialog.setFragment(selectCard);
                    dialog.setTitulo("Escolha o método de pagamento");
                    selectCard.setContext(this);
                    dialog.show(ft, "CHOOSE_DEVICE");
                }

            } else {
                if ((user != null && user.getDocument() == null) || user.getDocument().equals("")) {
                    showUpdateYourCpfDialog(this, user);
                } else {
                    dialog.setFragment(new NoCCRegisteredFragment());
                    dialog.setTitulo("Adicionar créditos");
                    dialog.show(ft, "CHOOSE_DEVICE");
                }
            }


        } else if (galtalorFinalStatus == Constants.GALTALOR_STATUS_NEED_TO_SEND) {
            Intent requiredDatumActivity = new Intent(getActivity(), RequiredDocumentActivity.class);
            requiredDatumActivity.putExtra("IS_FROM_MAIN_SCREEN_ADVICE", false);
            startActivity(requiredDatumActivity);
        }
        // Awaiting validation
        else if (galtalorFinalStatus == Constants.GALTALOR_STATUS_PROCESSING) {
            Intent documentationUnderReviewActivity = new Intent(getActivity(), EmptyActivity.class);
            documentationUnderReviewActivity.putExtra("FRAGMENT", DocumentationUnderReviewFragment.class);
            startActivity(documentationUnderReviewActivity);
        } else if (galtalorFinalStatus == Constants.GALTALOR_STATUS_INVALID) {
            Intent resendDocumentationActivity = new Intent(getActivity(), EmptyActivity.class);
            resendDocumentationActivity.putExtra("FRAGMENT", ResendDocumentationFragment.class);
            startActivity(resendDocumentationActivity);
        } else {
            dialog.setFragment(new NoCCRegisteredFragment());
            dialog.setTitulo("Nenhum cartão de crédito cadastrado");
            dialog.show(ft, "CHOOSE_DEVICE");
        }
    }

    private void showUpdateYourCpfDialog(Context context, User userHawk) {
        CustomFragment.showUpdateYourCpfDialog(context, userHawk);
    }

    private void askNotificationPermission() {
        // The runtime notification permission exists only from API 33 on, so older devices skip
        // this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                // After an earlier refusal, the dialog's Ok button opens this app's notification
                // settings instead of asking again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder
                            .setMessage("Você não autorizou as notificações. Por favor acesse as configurações do celular.")
                            .setTitle("Iris Pay")
                            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());

                                    startActivity(intent);
                                    dialogInterface.dismiss();

                                }
                            });
                    builder.create().show();
                } else {
                    // Directly ask for the permission
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
    }


    /**
     * Registered while the field is initialized, because registerForActivityResult must be called
     * before the activity is started. A refusal shows the same settings dialog as the rationale
     * branch.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (!isGranted) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder
                            .setMessage("Você não autorizou as notificações. Por favor acesse as configurações do celular.")
                            .setTitle("Iris Pay")
                            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());

                                    startActivity(intent);
                                    dialogInterface.dismiss();

                                }
                            });
                    builder.create().show();

                }
            });


}
