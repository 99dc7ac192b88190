/*
 * Screen that requests a password reset for an email address. A reset click runs Saripaar
 * validation of the email field (not empty, plus the custom email rule); each failure is shown on
 * its field or as a toast. On success the address goes out as a ForgotPasswordSpiceRequest through
 * the RoboSpice manager while a cancellable loading dialog is shown. The request listener closes
 * that dialog, then either shows a toast naming the failure or opens a confirmation dialog whose
 * OK button finishes the activity. mDialog is shared between performRequest and both result paths.
 */
package com.obtenia.miogo.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.obtenia.miogo.network.request.ForgotPasswordRequest;
import com.obtenia.miogo.network.request.ForgotPasswordSpiceRequest;
import com.obtenia.miogo.network.response.BaseAccountResponse;
import com.obtenia.miogo.utils.CustomEmail;

import java.util.List;

import timber.log.Timber;

public class ForgotPasswordActivity extends BaseActivity
        implements Validator.ValidationListener {

    /**
     * Filled by ButterKnife.bind and shown as the confirmation message after a successful reset
     * request, not as an error.
     */
    @BindString(R.string.errorMessage_passwordReset)
    String mErrorMessagePasswordReset;

    /**
     * These rules are read by the Validator built in onCreate; CustomEmail takes effect only
     * because it is registered there first.
     */
    @NotEmpty
    @CustomEmail
    @BindView(R.id.emailEdt)
    EditText mEditTextEmail;

    private Validator mValidator;
    /**
     * Set in performRequest; both listener callbacks dismiss it, so they rely on a request having
     * been started first.
     */
    private Dialog mDialog;

    @OnClick(R.id.resetAccountBtn)
    public void sendResetPassword() {
        // Results arrive through onValidationSucceeded or onValidationFailed; mValidator exists
        // only after onCreate has run.
        mValidator.validate();
    }

    @OnClick(R.id.cancelBtn)
    void cancel() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_reset);
        // Binding has to follow setContentView, or the required views are not found and bind
        // throws.
        ButterKnife.bind(this);
        // The custom annotation is registered before the Validator is created, so that it is
        // recognised on mEditTextEmail.
        Validator.registerAnnotation(CustomEmail.class);
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {
        Timber.d("Validation success");

        ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest();
        // The address is sent exactly as typed, with no trimming.
        forgotPasswordRequest.email = mEditTextEmail.getText().toString();

        Timber.d("Sending registration request for: " + forgotPasswordRequest.email);

        performRequest(forgotPasswordRequest);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            // The collated message joins every failed rule for that view into one string.
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onForgotPasswordSucceeded() {
        // The loading dialog is closed first, so it does not stay on screen under the
        // confirmation.
        mDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancellable, so the back key cannot close the dialog; only OK closes it, which also
        // finishes the activity.
        builder.setMessage(mErrorMessagePasswordReset)
                .setTitle(getString(R.string.password_reset_dialog_title))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialog_ok),
                        (dialog, id) -> {
                            finish();
                        });

        builder.setInverseBackgroundForced(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void performRequest(ForgotPasswordRequest forgotPasswordRequest) {

        ForgotPasswordSpiceRequest request = new ForgotPasswordSpiceRequest(forgotPasswordRequest);
        // The request object also serves as the cache key for this execution.
        getSpiceManager().execute(request, forgotPasswordRequest, -1L, new ForgotPasswordRequestListener());
        mDialog = InfoDialog.createLoadingDialog(this, getString(R.string.loadingDialog_msg_please_wait), true);

        // Cancelling the loading dialog cancels the request, and the listener then shows the
        // cancelled message.
        mDialog.setOnCancelListener(dialogInterface -> {
            getSpiceManager().cancel(request);
        });

        mDialog.show();
    }

    /**
     * Inner class, so it can reach mDialog, the string resources and the activity context for
     * toasts.
     */
    private class ForgotPasswordRequestListener implements RequestListener<BaseAccountResponse> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            mDialog.dismiss();

            // Starts from the unknown-error text: a NoNetworkException swaps in the no-network
            // text, a RequestCancelledException the cancelled text, and any other failure keeps
            // the default.
            String errorMessage = getString(R.string.spice_unknown_error);
            if (spiceException instanceof NoNetworkException) {
                errorMessage = getString(R.string.spice_no_network);
            } else if (spiceException instanceof RequestCancelledException) {
                errorMessage = (getString(R.string.spice_request_canceled));
            }

            InfoDialog.showToast(ForgotPasswordActivity.this, errorMessage);
            spiceException.printStackTrace();
        }

        @Override
        public void onRequestSuccess(BaseAccountResponse baseResponse) {
            // Any successful reply counts as success; the response body is not inspected.
            onForgotPasswordSucceeded();
        }
    }
}
