/*
 * Shows an SSL certificate error and lets the user proceed with or cancel the pending request. The
 * error context is looked up in the shared SslErrorManager by the long id from the intent extras
 * on every access, never cached, so each use checks whether it is still there. Two pages are
 * swapped inside one container: the error page with continue, show-certificate and cancel buttons,
 * and the certificate page, whose confirm button returns to the error page. dialogMode records
 * which page is shown so back navigation can step between them, and pausing the screen cancels the
 * request and finishes.
 */
package com.ellelio.browser.safe.ssl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.R;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class SSLDialog extends Activity implements View.OnClickListener {

    /**
     * Shared manager that holds the error contexts; this screen only reads them by id.
     */
    private SslErrorManager sslManager;
    /**
     * Key into the manager, read from the SafeSslErrorContext extra; it stays 0 when the intent
     * has no extras.
     */
    private long errorContextId;
    private RelativeLayout contentLayout;
    private LinearLayout issuedInfoLayout;

    /**
     * 0 ErrorPage; 1:Certificate; -1:Destroy;
     */
    private int dialogMode;

    public SSLDialog() {
        sslManager = SslErrorManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ssl_dialog);
        Bundle args = getIntent().getExtras();
        // Without extras the views are never built, so the screen stays empty. Back still
        // finishes, because dialogMode defaults to 0.
        if (args != null) {
            errorContextId = args.getLong("SafeSslErrorContext");
            initViews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing counts as a refusal: the request is cancelled if its context still exists, and
        // the screen closes.
        if (getSslErrorContext() != null) {
            getSslErrorContext().cancel();
        }
        this.finish();
    }

    private void initViews() {
        contentLayout = findViewById(R.id.layout_ssl_activity);
        showErrorPage();
    }

    private void showErrorPage() {
        dialogMode = 0;
        // Both pages inflate into the same container, so it is cleared first; without this the
        // pages would stack.
        contentLayout.removeAllViews();
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        // Inflating with the container as root attaches the layout and returns the container, so
        // the button lookups below search inside it.
        View view = mLayoutInflater.inflate(R.layout.dialog_ssl, contentLayout);

        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        view.findViewById(R.id.btn_show_certificate).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        TextView errorText = view.findViewById(R.id.error_info);
        errorText.setText(getErrorMessage());
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // Continue lets the pending load go on despite the certificate error, then closes the
            // screen.
            case R.id.btn_continue:
                if (getSslErrorContext() != null) {
                    getSslErrorContext().proceed();
                }
                this.finish();
                break;
            case R.id.btn_show_certificate:
                showCertificatePage();
                break;
            case R.id.btn_cancel:
                if (getSslErrorContext() != null) {
                    getSslErrorContext().cancel();
                }
                this.finish();
                break;
            // The confirm button exists only on the certificate page and returns to the error
            // page.
            case R.id.btn_confirm:
                showErrorPage();
                break;
            default:
                break;
        }
    }

    private void showCertificatePage() {
        // Without an error there is no certificate to show, so the error page stays and dialogMode
        // keeps its value.
        if (getSslErrorContext() == null || getSslErrorContext().getSslError() == null)
            return;

        dialogMode = 1;

        contentLayout.removeAllViews();
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View errorView =
            mLayoutInflater.inflate(R.layout.dialog_ssl_certificate, contentLayout);

        errorView.findViewById(R.id.btn_confirm).setOnClickListener(this);

        TextView errorText = errorView.findViewById(R.id.certificate_info);
        errorText.setText(getErrorMessage());

        LinearLayout layoutIssuedTo =
            errorView.findViewById(R.id.layout_issued_to);
        LinearLayout layoutIssuedBy =
            errorView.findViewById(R.id.layout_issued_by);

        TextView issuedTo = errorView.findViewById(R.id.issued_to);
        TextView issuedBy = errorView.findViewById(R.id.issued_by);
        TextView validTo = errorView.findViewById(R.id.valid_to);

        issuedTo.getPaint().setFakeBoldText(true);
        issuedBy.getPaint().setFakeBoldText(true);
        validTo.getPaint().setFakeBoldText(true);

        SslCertificate.DName certIssuedTo =
            getSslErrorContext().getSslError().getCertificate().getIssuedTo();
        SslCertificate.DName certIssuedBy =
            getSslErrorContext().getSslError().getCertificate().getIssuedBy();

        // Empty defaults mean that a missing issued-to or issued-by name just adds no rows.
        String issuedToCN = "";
        String issuedToOU = "";
        String issuedToO = "";

        String issuedByCN = "";
        String issuedByOU = "";
        String issuedByO = "";

        if (certIssuedTo != null) {
            issuedToCN = certIssuedTo.getCName();
            issuedToO = certIssuedTo.getOName();
            issuedToOU = certIssuedTo.getUName();
        }

        if (certIssuedBy != null) {
            issuedByCN = certIssuedBy.getCName();
            issuedByO = certIssuedBy.getOName();
            issuedByOU = certIssuedBy.getUName();
        }

        // Each name part gets a row only when it is non-empty, in the order common name,
        // organization, unit. For example, a subject with only a common name yields a single row
        // under issued-to.
        if (!TextUtils.isEmpty(issuedToCN)) {
            layoutIssuedTo.addView(
                createInfoRow(getString(R.string.ssl_common_name), issuedToCN));
        }

        if (!TextUtils.isEmpty(issuedToO)) {
            layoutIssuedTo.addView(
                createInfoRow(getString(R.string.ssl_organization), issuedToO));
        }

        if (!TextUtils.isEmpty(issuedToOU)) {
            layoutIssuedTo.addView(
                createInfoRow(getString(R.string.ssl_organization_unit), issuedToOU));
        }

        if (!TextUtils.isEmpty(issuedByCN)) {
            layoutIssuedBy.addView(
                createInfoRow(getString(R.string.ssl_common_name), issuedByCN));
        }

        if (!TextUtils.isEmpty(issuedByO)) {
            layoutIssuedBy.addView(
                createInfoRow(getString(R.string.ssl_organization), issuedByO));
        }
        if (!TextUtils.isEmpty(issuedByOU)) {
            layoutIssuedBy.addView(
                createInfoRow(getString(R.string.ssl_organization_unit), issuedByOU));
        }

        Date validTimeTo = getSslErrorContext().getSslError().getCertificate().getValidNotAfterDate();
        Date validTimeFrom = getSslErrorContext().getSslError().getCertificate().getValidNotBeforeDate();

        String validFromStr;
        String validToStr;
        LinearLayout layoutValidTime = errorView.findViewById(R.id.layout_valid);
        // Both validity dates are shown at day precision as yyyy-MM-dd, the start date first and
        // then the expiry date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        validFromStr = format.format(validTimeFrom);
        validToStr = format.format(validTimeTo);

        layoutValidTime.addView(
            createInfoRow(getString(R.string.certificate_time), validFromStr));
        layoutValidTime.addView(
            createInfoRow(getString(R.string.valid_until), validToStr));
    }

    private CharSequence getErrorMessage() {
        String network_error = "";

        // -1 matches no case, so without an error context or error the message is the empty
        // string.
        int error =-1;
        if(getSslErrorContext()!=null && getSslErrorContext().getSslError()!=null){
          error = getSslErrorContext().getSslError().getPrimaryError();
        }

        // Error codes not listed here leave the message empty.
        switch (error) {
            case SslError.SSL_DATE_INVALID:
                network_error = getString(R.string.ssl_date_invalid);
                break;
            case SslError.SSL_EXPIRED:
                network_error = getString(R.string.ssl_expired);
                break;
            case SslError.SSL_IDMISMATCH:
                network_error = getString(R.string.ssl_idmismatch);
                break;
            case SslError.SSL_INVALID:
                network_error = getString(R.string.ssl_invalid);
                break;
            case SslError.SSL_NOTYETVALID:
                network_error = getString(R.string.ssl_invalid);
                break;
            case SslError.SSL_UNTRUSTED:
                network_error = getString(R.string.ssl_untrusted);
                break;
        }
        return network_error;
    }

    /**
     * Builds a vertical pair of title over value in the dialog text color, with top padding. It
     * returns null for an empty name, and an empty value becomes a blank second line.
     */
    private LinearLayout createInfoRow(String name, String value) {
        LinearLayout issuedRow;
        if (TextUtils.isEmpty(name)) {
            issuedRow = null;
        } else {
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            // The field is overwritten on every call, and each returned row is a new view.
            issuedInfoLayout = new LinearLayout(this);
            issuedInfoLayout.removeAllViews();
            issuedInfoLayout.setOrientation(LinearLayout.VERTICAL);
            issuedInfoLayout.setPadding(0,
                getResources().getDimensionPixelSize(R.dimen.issued_padding_top), 0, 0);
            TextView titleTxt = new TextView(this);
            titleTxt.setText(name);
            titleTxt.setTextColor(
                getResources().getColor(R.color.dialog_ssl_text_font_color));
            TextView tvInfo = new TextView(this);
            tvInfo.setText(value);
            tvInfo.setTextColor(
                getResources().getColor(R.color.dialog_ssl_text_font_color));
            issuedInfoLayout.addView(titleTxt);
            issuedInfoLayout.addView(tvInfo);
            issuedRow = issuedInfoLayout;
        }
        return issuedRow;
    }

    /**
     * The context is looked up fresh each time, which is why callers null-check before every use.
     */
    private SslErrorManager.SslErrorContext getSslErrorContext() {
        return sslManager.getErrorContext(errorContextId);
    }

    @Override public void onBackPressed() {
        // On the error page back closes the screen, on the certificate page it returns to the
        // error page, and after destroy (-1) it does nothing.
        if (dialogMode == 0) {
            SSLDialog.this.finish();
        } else if (dialogMode == 1) {
            showErrorPage();
        }
    }

    @Override
    protected void onDestroy() {
        // Marks the screen as gone, so a late back press matches no branch.
        dialogMode = -1;
        super.onDestroy();
    }
}
