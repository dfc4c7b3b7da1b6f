/*
 * Shows an app's signing certificate as a tab. CertificateSection holds each certificate value in
 * a public field and lazily hands out one CertificateFragment, whose view is a styled ScrollView
 * filled with one label/value/description row per field. The fragment reads every value through
 * its page field, so page has to be assigned before rows can appear. onCreateView builds the rows
 * only if page is already set; otherwise populateRows can be called later, once both the view and
 * page exist, and calling it again rebuilds the rows from scratch.
 */
package appinfo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvonor.lib.appinfo.AppInfoGlobals;
import com.zenvevan.file.manager.R;

import apk.ApkScanner;
import appinfo.AppInfoUriProvider;
import theme.ColorUtils;

import java.text.DateFormat;
import java.util.Date;

public final class CertificateSection implements InfoTab {
    /**
     * Cached so that every createFragment call after the first returns this same fragment instead
     * of building a new one.
     */
    public CertificateFragment fragment;
    public String signAlgorithm;
    /**
     * Start and end of the certificate's validity period; populateRows formats both with the
     * single DateFormat it gets from ApkScanner.
     */
    public Date startDate;
    public Date endDate;
    public String publicKeyMd5;
    public String certMd5;
    public String serialNumber;
    public String issuerName;
    public String issuerOrganization;
    public String issuerCountry;
    public String subjectName;
    public String subjectOrganization;
    public String subjectCountry;

    @Override
    public Fragment createFragment() {
        // Only the first call constructs the fragment; a second tab request gets the identical
        // instance, so any state already set on it is kept.
        if (fragment == null) {
            fragment = new CertificateFragment();
        }
        return fragment;
    }

    @Override
    public String getName() {
        // Uses the app-wide context from AppInfoGlobals rather than a fragment's, so the title can
        // be read before any fragment has been attached.
        return AppInfoGlobals.appContext.getString(R.string.appi_certificate);
    }

    public static class CertificateFragment extends Fragment {
        public View rootView;
        /**
         * Source of every displayed value; populateRows reads all twelve shown fields from it, so
         * it must be set before rows are built.
         */
        public CertificateSection page;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself; passing true would add it twice.
            rootView = inflater.inflate(R.layout.appi_appinfo_certificate, container, false);
            ScrollView root = (ScrollView) rootView;
            // AppInfoGlobals.config is expected to be an AppInfoUriProvider; any other config type
            // makes this cast throw ClassCastException before styling happens.
            AppInfoUriProvider provider = (AppInfoUriProvider) AppInfoGlobals.config;
            ColorUtils.styleScrollView(root, provider.helper);
            // When page is still null the view is returned empty, and rows are added by a later
            // populateRows call once page is known.
            if (page != null) {
                populateRows();
            }
            return rootView;
        }

        public void populateRows() {
            // Called before onCreateView has run there is no view yet, so it returns without
            // reading page at all.
            if (rootView == null) return;
            CertificateSection page = this.page;
            LinearLayout content = rootView.findViewById(com.zenvevan.file.manager.R.id.content);
            // Clearing first makes the method repeatable: two calls leave twelve rows, not
            // twenty-four.
            content.removeAllViews();
            DateFormat dateFormat = ApkScanner.getDateFormat();
            LayoutInflater inflater = LayoutInflater.from(content.getContext());
            // Rows are added in a fixed order: signing algorithm, start and end dates, the two MD5
            // values, serial number, then issuer and subject name, organization and country; each
            // call pairs a label resource, the value and a description resource.
            android.support.v4.media.TextHelper.addDetailRow(inflater, content, R.string.appi_sign_algorithm, page.signAlgorithm, R.string.appi_sign_algorithm_description);
            android.support.v4.media.TextHelper.addDetailRow(inflater, content, R.string.appi_start_date, dateFormat.format(page.startDate), R.string.appi_start_date_description);
            android.support.v4.media.TextHelper.addDetailRow(inflater, content, R.string.appi_end_date, dateFormat.format(page.endDate), R.string.appi_end_date_description);
            android.support.v4.media.TextHelper.addDetailRow(inflater, content, R.string.appi_public_key_md5, page.publicKeyMd5, R.string.appi_public_key_md5_description);
            android.support.v4.media.TextHelper.addDetailRow(inflater, content, R.string.appi_cert_md5, page.certMd5, R.string.appi_cert_md5_description);
            android.support.v4.media.TextHelper.addDetailRow(inflater, content, R.string.appi_serial_number, page.serialNumber, R.string.appi_serial_number_description);
            android.support.v4.media.TextHelper.addDetailRow(inflater, content, R.string.appi_issuer_name, page.issuerName, R.string.appi_issuer_name_description);
            android.support.v4.media.TextHelper.addDetailRow(inflater, content, R.string.appi_issuer_organization, page.issuerOrganization, R.string.appi_issuer_organization_description);
            android.support.v4.media.TextHelper.addDetailRow(inflater, content, R.string.appi_issuer_country, page.issuerCountry, R.string.appi_issuer_country_description);
            android.support.v4.media.TextHelper.addDetailRow(inflater, content, R.string.appi_subject_name, page.subjectName, R.string.appi_subject_name_description);
            android.support.v4.media.TextHelper.addDetailRow(inflater, content, R.string.appi_subject_organization, page.subjectOrganization, R.string.appi_subject_organization_description);
            android.support.v4.media.TextHelper.addDetailRow(inflater, content, R.string.appi_subject_country, page.subjectCountry, R.string.appi_subject_country_description);
        }

    }
}
