/*
 * Registration screen: the user enters an email, a password and its confirmation, and must tick
 * the terms checkbox before the create-account button is enabled. Pressing it runs
 * annotation-based validation. If validation passes, the email and password are sent as a network
 * request while a cancellable loading dialog is shown. The request listener turns an HTTP error
 * status into an error dialog, and any other status ends the screen with RESULT_OK and the request
 * and response attached. onCreate has to bind the views and build the validator before any button
 * handler can run.
 */
package com.obtenia.miogo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.renvolix.android.miogo.R;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.obtenia.libs.base.BaseActivity;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.HelpWebViewActivity;
import com.obtenia.miogo.network.request.RegisterRequest;
import com.obtenia.miogo.network.request.RegisterSpiceRequest;
import com.obtenia.miogo.network.response.LoginOrRegisterResponse;
import com.obtenia.miogo.utils.CustomEmail;
import com.obtenia.miogo.utils.StringUtils;
import com.obtenia.miogo.utils.TermsUtils;

import java.net.HttpURLConnection;
import java.util.List;

public class RegisterActivity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Keys for the result intent built in onRegisterSucceeded; the caller reads the request and
     * the response back under these keys.
     */
    public static final String EXTRA_REGISTER_REQUEST = "com.renvolix.android.EXTRA_REGISTER_REQUEST";
    public static final String EXTRA_REGISTER_RESPONSE = "com.renvolix.android.EXTRA_REGISTER_RESPONSE";

    /**
     * The rule for the custom email annotation only takes effect because onCreate registers it
     * with the Validator.
     */
    @NotEmpty
    @CustomEmail
    @BindView(R.id.emailEdt)
    EditText mEditTextEmail;
    /**
     * ANY scheme means only the length is checked: "abc12" fails, "abcdef" passes.
     */
    @NotEmpty
    @Password(scheme = Password.Scheme.ANY, min = 6)
    @BindView(R.id.passwordEdt)
    EditText mEditTextPassword;
    @ConfirmPassword
    @NotEmpty
    @BindView(R.id.confirmPasswordEdit)
    EditText mEditTextPasswordConfirm;

    @BindString(R.string.ok)
    String mOk;
    @BindString(R.string.loadingDialog_msg_please_wait)
    String mLoadingPleaseWait;
    @BindString(R.string.message_registration_success)
    String mRegistrationSuccessMessage;
    @BindString(R.string.accept_terms_and_conditions)
    String mTermsAndConditionsText;

    @BindView(R.id.cloudSyncTermsText)
    TextView syncTermsText;
    @BindView(R.id.cloudSyncTermsCheck)
    CheckBox syncTermsCheckbox;

    @BindView(R.id.createAccountBtn)
    Button createAccountBtn;

    /**
     * Created in onCreate; register() depends on that having happened.
     */
    private Validator mValidator;
    /**
     * Assigned on each performRequest call, and dismissed by both listener callbacks.
     */
    private Dialog mDialog;

    @OnCheckedChanged(R.id.cloudSyncTermsCheck)
    public void termsCheckboxClicked() {
        // Reads the current checkbox state instead of a parameter, so it can also be called
        // directly to resync the button.
        createAccountBtn.setEnabled(syncTermsCheckbox.isChecked());
    }

    @OnClick(R.id.createAccountBtn)
    public void register() {
        // The result arrives through onValidationSucceeded or onValidationFailed; nothing is sent
        // from here.
        mValidator.validate();
    }
    @OnClick(R.id.cancelBtn)
    void cancel() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_setup);
        // Must run before anything touches the view or string fields, all of which are null until
        // then.
        ButterKnife.bind(this);

        // Registered before the Validator is constructed, so its annotation scan sees the email
        // rule.
        Validator.registerAnnotation(CustomEmail.class);
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);

        // The change listener fires only when the state changes, so the starting state has to be
        // applied here, for example a disabled button when the box starts unchecked.
        createAccountBtn.setEnabled(syncTermsCheckbox.isChecked());

        // setting up clickable URL link on terms and condition text
        PreferenceManager.getDefaultSharedPreferences(this);
        // Resolved once and captured by the span, so a locale change while the screen is open does
        // not update the link.
        final String localizedTandCUrl = TermsUtils.getLocalizeTermsAndConditionsUrl(this);
        StringUtils.attachLink(syncTermsText, mTermsAndConditionsText, new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                final Intent intent = new Intent(RegisterActivity.this, HelpWebViewActivity.class);
                intent.putExtra("url", localizedTandCUrl);
                // The terms text is passed as the page's name, next to the URL that the web view
                // screen loads.
                intent.putExtra("name", mTermsAndConditionsText);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onValidationSucceeded() {
        // Only the email and password go into the request; the confirmation field serves
        // validation alone.
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.email = mEditTextEmail.getText().toString();
        registerRequest.password = mEditTextPassword.getText().toString();

        performRequest(registerRequest);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failed field gets its own message: EditTexts show it inline as an error, and any
        // other view falls back to a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onRegisterSucceeded(RegisterRequest request, LoginOrRegisterResponse response) {
        InfoDialog.showLongToast(this, mRegistrationSuccessMessage);

        // The caller gets back both the request that was sent and the server response in one
        // RESULT_OK intent.
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_REGISTER_REQUEST, request)
                .putExtra(EXTRA_REGISTER_RESPONSE, response));
        finish();
    }

    private void performRequest(RegisterRequest request) {
        RegisterSpiceRequest spiceRequest = new RegisterSpiceRequest(request);
        RegisterRequestListener requestListener = new RegisterRequestListener(request);
        // The request object is passed as the request key, and the listener carries it so that a
        // successful response can be returned together with it.
        getSpiceManager().execute(spiceRequest, request, -1L, requestListener);

        // The dialog is cancellable, and cancelling it cancels the spice request.
        mDialog = InfoDialog.createLoadingDialog(this, mLoadingPleaseWait, true);
        mDialog.setOnCancelListener(dialogInterface -> getSpiceManager().cancel(spiceRequest));
        mDialog.show();
    }

    class RegisterRequestListener implements RequestListener<LoginOrRegisterResponse> {

        /**
         * Kept so onRequestSuccess can hand the submitted email and password back to the caller.
         */
        private RegisterRequest mRegisterRequest;

        RegisterRequestListener(RegisterRequest registerRequest) {
            mRegisterRequest = registerRequest;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            mDialog.dismiss();

            // Defaults to the unknown-error text and is replaced only for the no-network and
            // cancelled cases.
            String errorMessage = getString(R.string.spice_unknown_error);
            if (spiceException instanceof NoNetworkException) {
                errorMessage = getString(R.string.spice_no_network);
            } else if (spiceException instanceof RequestCancelledException) {
                errorMessage = getString(R.string.spice_request_canceled);
            }
            InfoDialog.showToast(RegisterActivity.this, errorMessage);

            spiceException.printStackTrace();
        }

        @Override
        public void onRequestSuccess(LoginOrRegisterResponse registerResponse) {
            mDialog.dismiss();

            // A response that arrives as a success can still carry an error status. Any status of
            // 400 or above counts as a failure.
            if (registerResponse.getStatus() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                String errorMessage = getString(R.string.spice_unknown_error);

                // 409 gets the conflict text and 400 the bad-request text. Any other error status,
                // such as 500, keeps the unknown-error text.
                switch (registerResponse.getStatus()) {
                    case HttpURLConnection.HTTP_CONFLICT:
                        errorMessage = getString(R.string.spice_error_register_text2);
                        break;
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        errorMessage = getString(R.string.spice_error_register_text);
                        break;
                    default:
                        break;
                }

                InfoDialog.creatDialogOne(RegisterActivity.this,
                        getString(R.string.spice_error_register_title),
                        errorMessage,
                        mOk, (dialog, which) -> dialog.dismiss()).show();
            } else {
                // Statuses below 400, such as 200, finish the screen through onRegisterSucceeded.
                onRegisterSucceeded(mRegisterRequest, registerResponse);
            }
        }

    }

}
