/*
 * Shows an email and password login form and sends the credentials through a RoboSpice request. On
 * success it stores an Android account and waits until Couchbase Lite push and pull replication
 * are both idle before finishing with RESULT_OK. A tap on login runs Saripaar validation; on
 * success, performRequest executes the request behind a loading dialog, and LoginRequestListener
 * either reports the error or calls onLoginSucceeded. The mDialog field is shared across these
 * steps: each one dismisses the current dialog before the next one is shown. An account created in
 * RegisterActivity comes back as a request that is reused to log in at once.
 */
package com.obtenia.miogo.ui;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.couchbase.lite.replicator.Replication;
import com.renvolix.android.miogo.R;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.obtenia.libs.base.BaseActivity;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.CbModel.CbManager;
import com.obtenia.miogo.MiogoApplication;
import com.obtenia.miogo.network.request.LoginRequest;
import com.obtenia.miogo.network.request.LoginSpiceRequest;
import com.obtenia.miogo.network.request.RegisterRequest;
import com.obtenia.miogo.network.response.LoginOrRegisterResponse;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class LoginActivity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Request code taken from a resource id and matched again in onActivityResult.
     */
    private static final int REQ_REGISTER_ACCOUNT = R.id.req_register_account;

    /**
     * Read by createAccount: true adds a new account, while false or absent only updates the
     * stored password.
     */
    public static final String ARG_NEW_ACCOUNT = "NEW_ACCOUNT";
    public static final String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public static final String ARG_AUTH_TYPE = "AUTH_TYPE";

    /**
     * Validator reports this field as an error when its text is empty; onValidationFailed shows
     * that error on the field.
     */
    @NotEmpty
    @BindView(R.id.emailEdt)
    EditText mEditTextEmail;

    @NotEmpty
    @BindView(R.id.passwordEdt)
    EditText mEditTextPassword;

    @BindString(R.string.loadingDialog_msg_please_wait)
    String mPleaseWaitMessage;

    @BindString(R.string.spice_error_login_title)
    String mSpiceErrorLoginTitle;

    @BindString(R.string.spice_error_login_text)
    String mSpiceErrorLoginText;

    @BindString(R.string.ok)
    String mOk;

    @BindString(R.string.ACCOUNT_TYPE)
    String mAccountType;

    @BindString(R.string.spice_unknown_error)
    String mSpiceUnknownError;

    @BindString(R.string.spice_error_network)
    String mSpiceErrorNetwork;

    @BindString(R.string.spice_no_network)
    String mSpiceNoNetwork;

    @BindString(R.string.spice_request_canceled)
    String mSpiceRequestCanceled;

    @BindString(R.string.userId)
    String mUserId;

    @BindString(R.string.SYNC_COOKIE_TYPE)
    String mSyncCookieType;

    @BindString(R.string.AUTH_TOKEN_TYPE)
    String mAuthTokenType;

    @BindString(R.string.AUTH_TOKEN_EXP)
    String mAuthTokenExp;


    private Validator mValidator;
    /**
     * Holds the replication subscription so onDestroy can cancel it before the delayed callback
     * touches a destroyed activity.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * The loading dialog currently on screen; performRequest and onLoginSucceeded replace it,
     * while the request listener and the replication callback dismiss it.
     */
    private Dialog mDialog;

    @OnClick(R.id.loginAccountBtn)
    void login() {
        // The outcome arrives through onValidationSucceeded or onValidationFailed, this activity
        // being the listener set in onCreate.
        mValidator.validate();
    }

    @OnClick(R.id.registerLink)
    void register() {
        final Intent intent = new Intent(this, RegisterActivity.class);
        // The registration result comes back to onActivityResult under REQ_REGISTER_ACCOUNT.
        startActivityForResult(intent, REQ_REGISTER_ACCOUNT);
    }

    @OnClick(R.id.forgotPasswordLink)
    void forgotPassword() {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    @OnClick(R.id.cancelBtn)
    void cancel() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login);
        // Views must be bound before the Validator checks the annotated EditText fields.
        ButterKnife.bind(this);


        mValidator = new Validator(this);
        mValidator.setValidationListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        switch (requestCode) {
            case REQ_REGISTER_ACCOUNT: {
                // Other result codes do nothing; on RESULT_OK the result intent is expected to
                // carry the register request extra.
                if (resultCode == Activity.RESULT_OK) {
                    /*
                    when the user registers a new account from LoginActivity we
                    log in with the new account, using a login request built
                    from the request returned in the RegisterActivity result.
                     */
                    final RegisterRequest registerRequest = (RegisterRequest) data.getSerializableExtra(
                            "com.renvolix.android.EXTRA_REGISTER_REQUEST");
                    LoginRequest request = new LoginRequest();
                    request.email = registerRequest.email;
                    request.password = registerRequest.password;

                    // Not cancellable, so the user cannot abort the automatic login after
                    // registering.
                    performRequest(request, false);
                }
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onValidationSucceeded() {
        Timber.d("Validation success");
        LoginRequest request = new LoginRequest();
        // Text is sent as typed, without trimming; validation only guaranteed that it is not
        // empty.
        request.email = mEditTextEmail.getText().toString();
        request.password = mEditTextPassword.getText().toString();

        Timber.d("Sending registration request for: " + request.email);
        performRequest(request, true);
    }

    @Override
    public void onValidationFailed(final List<ValidationError> errors) {
        // Errors on an EditText appear inline on that field; errors on any other view are shown as
        // a long toast.
        for (final ValidationError error : errors) {
            final View view = error.getView();
            final String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onLoginSucceeded(final LoginRequest loginRequest, final LoginOrRegisterResponse loginOrRegisterResponse) {

        MiogoApplication.getIntence().pModel.profileData.seteMail(loginOrRegisterResponse.getUser().getEmail());

        mDialog.dismiss();

        InfoDialog.showLongToast(this, getString(R.string.message_login_success));
        assert (loginOrRegisterResponse != null);
        assert (loginOrRegisterResponse.getUser() != null);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to an empty string when no session is stored, and the same value goes both
        // into the account data and to the replicator.
        String syncCookie = settings.getString("SyncGatewaySession", "");

        createAccount(loginRequest.email, loginRequest.password, loginOrRegisterResponse, syncCookie);
        // Restarts replication with the new cookie, pushing only profile data.
        CbManager.getInstance().updateReplicatorCookie(syncCookie, CbManager.PushReplicationFilter.PROFILE_ONLY);

        mDialog = InfoDialog.createLoadingDialog(LoginActivity.this, mPleaseWaitMessage, false);
        mDialog.show();

        Observable<Replication.ChangeEvent> pullEventSubject =
                CbManager.getInstance().getPullReplicationChangeEventObservable();
        Observable<Replication.ChangeEvent> pushEventSubject =
                CbManager.getInstance().getPushReplicationChangeEventObservable();

        // combineLatest emits only after both streams have produced an event, then pairs each new
        // event with the latest from the other stream. For example, pull idle with push active
        // yields false and is filtered out; when push then turns idle, true passes through.
        Subscription replicationSubscription =
                Observable.combineLatest(pullEventSubject, pushEventSubject, (pullReplicationChangeEvent, pushReplicationChangeEvent) -> {
                    final boolean replicationCompleted =
                            pullReplicationChangeEvent.getSource().getStatus() == Replication.ReplicationStatus.REPLICATION_IDLE &&
                                    pushReplicationChangeEvent.getSource().getStatus() == Replication.ReplicationStatus.REPLICATION_IDLE;

                    Timber.d("PUSH/PULL complete? %b", replicationCompleted);

                    return replicationCompleted;
                }).filter(aBoolean -> aBoolean)
                        .delay(5, TimeUnit.SECONDS) // delay before we complete login activity
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            mDialog.dismiss();
                            setResult(Activity.RESULT_OK);
                            finish();
                        });
        mCompositeSubscription.add(replicationSubscription);
    }

    private void performRequest(final LoginRequest request, final boolean isCancellable) {
        // The LoginRequest also serves as the cache key for this execution.
        final LoginSpiceRequest loginSpiceRequest = new LoginSpiceRequest(request);
        getSpiceManager().execute(loginSpiceRequest, request, -1L,
                new LoginRequestListener(request));

        // Cancelling the dialog cancels the spice request, which then reaches onRequestFailure as
        // a cancellation.
        mDialog = InfoDialog.createLoadingDialog(LoginActivity.this, mPleaseWaitMessage, isCancellable);
        mDialog.setOnCancelListener(dialogInterface ->
                getSpiceManager().cancel(loginSpiceRequest));
        mDialog.show();
    }

    protected void createAccount(final String email, final String password, final LoginOrRegisterResponse loginOrRegisterResponse, String syncCookie) {
        // The account is named by the email and typed by the ACCOUNT_TYPE string resource.
        final Account account = new Account(email, mAccountType);

        AccountManager accountManager = AccountManager.get(this);

        if (getIntent().getBooleanExtra(ARG_NEW_ACCOUNT, false)) {

            // Keys are the string-resource values bound into the fields, not fixed literals.
            final Bundle userData = new Bundle();
            userData.putString(mUserId, loginOrRegisterResponse.getUser().getId());
            userData.putString(mSyncCookieType, syncCookie);
            userData.putString(mAuthTokenType, loginOrRegisterResponse.getToken());
            userData.putString(mAuthTokenExp, loginOrRegisterResponse.getUser().getExp());

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            settings.edit().putString(mUserId, loginOrRegisterResponse.getUser().getId()).apply();

            // Failures here are only printed; the login flow continues whether the account was
            // stored or not.
            try {
                accountManager.addAccountExplicitly(account, password, userData);
                accountManager.setAuthToken(account, mAccountType, loginOrRegisterResponse.getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For an existing account only the password changes; its token and user data are left
            // unchanged.
            accountManager.setPassword(account, password);
        }

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Present only when started through the account authenticator; sending the name and
            // type completes the pending AccountManager request.
            if (extras.containsKey(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)) {
                final AccountAuthenticatorResponse response =
                        extras.getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

                final Bundle result = new Bundle();
                result.putString(AccountManager.KEY_ACCOUNT_NAME, email);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, mAccountType);

                response.onResult(result);
            }
        }
    }

    class LoginRequestListener implements RequestListener<LoginOrRegisterResponse> {

        private LoginRequest mLoginRequest;

        /**
         * Kept so a successful reply can pass the email and password on to createAccount.
         */
        LoginRequestListener(final LoginRequest registerRequest) {
            mLoginRequest = registerRequest;
        }

        @Override
        public void onRequestFailure(final SpiceException spiceException) {

            mDialog.dismiss();

            // Any exception type other than no-network or cancellation falls back to the
            // unknown-error text.
            String message = mSpiceUnknownError;
            if (spiceException instanceof NoNetworkException) {
                message = mSpiceNoNetwork;
            } else if (spiceException instanceof RequestCancelledException) {
                message = mSpiceRequestCanceled;
            }

            InfoDialog.showToast(LoginActivity.this, message);

            spiceException.printStackTrace();
        }

        @Override
        public void onRequestSuccess(final LoginOrRegisterResponse loginResponse) {
            mDialog.dismiss();

            // A delivered response can still be an error: status 400 or 401 shows the login-error
            // dialog, while any other value of 400 or more, such as 500, shows the register-error
            // title with the unknown-error text.
            if (loginResponse.getStatus() >= 400) {
                String message = getString(R.string.spice_unknown_error);

                switch (loginResponse.getStatus()) {
                    case 400:
                    case 401:
                        Dialog dialog = InfoDialog.creatDialogOne(LoginActivity.this,
                                mSpiceErrorLoginTitle, mSpiceErrorLoginText, mOk,
                                (dialogInterface, i) -> dialogInterface.dismiss());
                        dialog.show();
                        break;
                    default:
                        InfoDialog.creatDialogOne(LoginActivity.this, getString(R.string.spice_error_register_title),
                                message, mOk, (dialogInterface, i) -> dialogInterface.dismiss()).show();

                }
            }
            else {
                // Status below 400 counts as a successful login.
                onLoginSucceeded(mLoginRequest, loginResponse);
            }
        }

    }

}
