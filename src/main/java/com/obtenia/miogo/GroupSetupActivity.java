/*
 * Screen where the user types a group id and joins that group. onCreate inflates the layout and
 * binds the fields, and a text watcher enables Save only while the input is non-empty. Save builds
 * an AddToGroupRequest from the typed id and a token stored on the first account of the app's
 * type. It runs the request through the spice manager behind a cancelable loading dialog.
 * GroupRequestListener dismisses that dialog and then shows an error, or returns the group id and
 * name to the caller and closes the screen.
 */
package com.obtenia.miogo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvolix.android.miogo.R;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.obtenia.libs.base.BaseActivity;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.network.request.AddToGroupRequest;
import com.obtenia.miogo.network.request.AddToGroupSpiceRequest;
import com.obtenia.miogo.network.response.AddToGroupResponse;

public class GroupSetupActivity extends BaseActivity {
    @BindView(R.id.groupEdt)
    EditText mGroupIdValueInput;

    @BindView(R.id.saveBtn)
    Button mSaveButton;

    @BindString(R.string.spice_error_add_to_group_title)
    String mSpiceErrorAddToGroupTitle;

    @BindString(R.string.spice_error_add_to_group_text)
    String mSpiceErrorAddToGroupText;

    @BindString(R.string.dialog_ok)
    String mOK;

    @BindString(R.string.loadingDialog_msg_please_wait)
    String mPleaseWait;

    private Dialog mDialog;

    @OnClick(R.id.saveBtn)
    void save() {
        sendGroupsRequest();
    }

    @OnClick(R.id.cancelBtn)
    void cancel() {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.group_setup);

        // Binding has to follow setContentView; before it, the annotated view and string fields
        // are still null.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        mGroupIdValueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables Save; for example, deleting the last character
                // disables it again.
                if ((s != null) && (s.toString().length() > 0))
                    mSaveButton.setEnabled(true);
                else
                    mSaveButton.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void sendGroupsRequest() {
        AccountManager am = AccountManager.get(this);
        // If no account of this type exists, the array is empty and acc[0] below throws
        // ArrayIndexOutOfBoundsException.
        Account[] acc = am.getAccountsByType(getString(R.string.ACCOUNT_TYPE));

        AddToGroupRequest request = new AddToGroupRequest();
        request.group = mGroupIdValueInput.getText().toString();
        // The token is read from the account's user data under the auth token type key, not
        // through an authenticator.
        request.token = am.getUserData(acc[0], getString(R.string.AUTH_TOKEN_TYPE));

        AddToGroupSpiceRequest fRequest = new AddToGroupSpiceRequest(request);
        // The listener is an inner class, so its callbacks can reach mDialog and the bound strings
        // of this activity.
        getSpiceManager().execute(fRequest, request, -1L, new GroupRequestListener());

        // mDialog is assigned here and read by both listener callbacks to close the loading
        // indicator.
        mDialog = InfoDialog.createLoadingDialog(this, mPleaseWait, true);
        // Cancelling the loading dialog, for example with Back, cancels the pending spice request.
        mDialog.setOnCancelListener(dialog -> getSpiceManager().cancel(fRequest));
        mDialog.show();
    }

    //----------------------------------------------------------------------------------------------
// RequestListener
//----------------------------------------------------------------------------------------------

    class GroupRequestListener implements RequestListener<AddToGroupResponse> {

        private GroupRequestListener() {
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            mDialog.dismiss();

            String message = getString(R.string.spice_unknown_error);

            // Only these two exception types get their own text; any other failure keeps the
            // unknown-error message.
            if (spiceException instanceof NoNetworkException)
                message = getString(R.string.spice_no_network);
            else if (spiceException instanceof RequestCancelledException)
                message = getString(R.string.spice_request_canceled);

            InfoDialog.showToast(GroupSetupActivity.this, message);
            spiceException.printStackTrace();
        }

        @Override
        public void onRequestSuccess(AddToGroupResponse addToGroupResponse) {
            mDialog.dismiss();

            // A response with a status of 400 or higher still arrives on the success path but
            // counts as a failure, and the activity stays open so the user can retry. For example,
            // 404 shows the add-to-group error dialog, while 500 shows the generic toast.
            if (addToGroupResponse.getStatus() >= 400) {
                String message = getString(R.string.spice_unknown_error);

                switch (addToGroupResponse.getStatus()) {
                    case 400:
                    case 404:
                        InfoDialog.creatDialogOne(
                                GroupSetupActivity.this,
                                mSpiceErrorAddToGroupTitle,
                                mSpiceErrorAddToGroupText,
                                mOK,
                                (dialogInterface, which) -> {
                                    dialogInterface.dismiss();
                                }).
                                show();
                        break;
                    default:
                        InfoDialog.showToast(GroupSetupActivity.this, message);
                        break;
                }
            } else {
                mDialog.hide();

                // The caller gets the group id reread from the input and the group name from the
                // server, under these two extra keys.
                setResult(Activity.RESULT_OK, new Intent().
                        putExtra("groupIdAddedTo", mGroupIdValueInput.getText().toString()).
                        putExtra("groupNameAddedTo", addToGroupResponse.getGroupName()));
                finish();
            }
        }
    }
}
