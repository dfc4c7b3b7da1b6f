/*
 * Builds localized subscription text from resources reached through FileApp.instance, which must
 * be set before any call. getPeriodText turns a Sku's period unit and count into words and feeds
 * both getFreeTrialText and SkuItemView. setupGooglePlayHelper writes a notice whose embedded
 * helper phrase becomes a clickable, styled link.
 */
package app.billing;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.s0_2;

import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.common.WebviewActivity;

import config.BuildFlags;
import purchase.Sku;
import external.ExternalAppUtils;

public final class SkuTextUtils {

    public static String getPeriodText(Sku sku, boolean shortForm) {
        if (sku == null) return "";

        Resources res = FileApp.instance.getResources();
        String periodText;
        int period = sku.periodValue;
        switch (sku.periodUnit) {
            // A periodUnit outside 0 to 2 yields an empty string, as a null sku does.
            default:
                periodText = "";
                break;
            case 0: // days
                // In short form a single period uses the bare singular string with no number;
                // otherwise the plural resource gets the count twice, as quantity and format
                // argument, e.g. 3 months selects the month plural for 3.
                periodText = shortForm && period == 1 ?
                        res.getString(R.string.day) : res.getQuantityString(R.plurals.day, period, period);
                break;
            case 1: // months
                periodText = shortForm && period == 1 ?
                        res.getString(R.string.month) : res.getQuantityString(R.plurals.month, period, period);
                break;
            case 2: // years
                periodText = shortForm && period == 1 ?
                        res.getString(R.string.year) : res.getQuantityString(R.plurals.year, period, period);
                break;
        }

        return periodText;
    }

    public static String getFreeTrialText(Sku sku) {
        if (sku == null) return "";

        // Format arguments go in the order trial days, price, then short period text.
        return FileApp.instance.getString(R.string.freetry_for_days, sku.freeTrialDays, sku.price, getPeriodText(sku, true));
    }

    public static void setupGooglePlayHelper(TextView textView) {
        final Context context = textView.getContext();
        final String text = context.getString(R.string.google_play_helper);
        String fullText = context.getString(R.string.sub_notice_summary, text);

        // The span covers only the first occurrence of the helper phrase inside the formatted
        // notice; if the notice lacks it, the failure is reported and plain text is shown with no
        // link.
        int index = fullText.indexOf(text);
        if (index < 0) {
            ExternalAppUtils.reportException(new RuntimeException("not match for: " + text));
            textView.setText(fullText);
            return;
        }

        final int end = index + text.length();
        final int textColor = ContextCompat.getColor(context, R.color.text_color_link);

        SpannableString spannable = new SpannableString(fullText);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Either way the link takes the link color; the flag only chooses between
                // replacing the typeface and underlining.
                if (BuildFlags.boldLinks) {
                    ds.setTypeface(com.applovin.adview.a_2.b(ds.getTypeface()));
                } else {
                    ds.setUnderlineText(true);
                }

                ds.setColor(textColor);
            }

            @Override
            public void onClick(View widget) {
                final String url = "https://support.google.com/googleplay/topic/1689236";
                final Context context1 = context;
                // fall back to the in-app web view when the link can't be opened otherwise
                if (!s0_2.V(context1, url)) {
                    WebviewActivity.start2(context1, url, null);
                }
            }
        }, index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannable);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the link is
        // drawn but does nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
