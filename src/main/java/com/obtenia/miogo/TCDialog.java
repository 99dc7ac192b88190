/*
 * Builds a consent dialog whose message text links to the localized terms page, which opens in
 * HelpWebViewActivity. Agreeing records the terms as accepted in the default preferences and then
 * calls the host's listener; declining only calls the listener.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.renvolix.android.miogo.R;
import com.obtenia.miogo.utils.StringUtils;
import com.obtenia.miogo.utils.TermsUtils;

/**
 * Asks for the cloud-sync consent, with a link to the terms and conditions. The host activity
 * implements TCDialogListener and hears which button was pressed; the dialog cannot be cancelled
 * otherwise.
 */
public class TCDialog extends DialogFragment {

    public interface TCDialogListener {
        void onPositiveBtnClick(DialogInterface dialogInterface);

        void onNegativeBtnClick(DialogInterface dialogInterface);
    }

    private TCDialogListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement TCDialogListener; otherwise this cast throws a
        // ClassCastException when the dialog attaches.
        mListener = (TCDialogListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // The layout is inflated without a parent, so its root must itself be a TextView for the
        // cast to hold.
        TextView message = (TextView) activity.getLayoutInflater().inflate(R.layout.dialog_tc, null);
        final String termsLink = getString(R.string.tc_dialog_terms_link);
        StringUtils.attachLink(message, termsLink, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The extras use the keys HelpWebViewActivity reads: the terms URL for the page
                // and the link text as its title.
                Intent intent = new Intent(activity, HelpWebViewActivity.class);
                intent.putExtra("url", TermsUtils.getLocalizeTermsAndConditionsUrl(activity));
                intent.putExtra("name", termsLink);
                startActivity(intent);
            }
        });
        // Back presses and touches outside do not dismiss the dialog, so it closes only through
        // one of its two buttons.
        setCancelable(false);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.tc_dialog_title)
                .setView(message)
                .setPositiveButton(R.string.tc_dialog_agree, (dialog, which) -> {
                    // Consenting here accepts the terms too, as the profile screen's terms box does.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putBoolean(getString(R.string.key_tc_agreed), true).apply();
                    // The flag is already in the preferences when the listener runs, so the host
                    // sees the terms as accepted.
                    mListener.onPositiveBtnClick(dialog);
                })
                .setNegativeButton(R.string.tc_dialog_decline, (dialog, which) -> mListener.onNegativeBtnClick(dialog))
                .create();
    }
}
