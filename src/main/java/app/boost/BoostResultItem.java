/*
 * Models the rows of the boost result list. Each item reports a fixed view type code that
 * BoostResultAdapter uses to pick a holder. Header and ad items carry plain data and the rate item
 * carries none, while BoostResultBaseItem subclasses describe a recommendation card through string
 * and drawable resource ids and supply an onAction that starts another screen. Codes are 0 header,
 * 1 ad, 2 pro, 3 rate, 4 storage clean, 5 storage analyze and 6 app analyze.
 */
package app.boost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velvonor.module.app_analyzer.ui.AppsAnalyzeActivity;
import com.zenvevan.file.manager.DocumentsActivity;
import com.zenvevan.file.manager.R;
import com.zenvevan.file.manager.pro.ProActivity;

import java.lang.ref.SoftReference;

public interface BoostResultItem {
    /**
     * Must return a code BoostResultAdapter.onCreateViewHolder knows; any other value makes it
     * throw IllegalStateException.
     */
    int getType();

    /**
     * Type 0; HeaderViewHolder shows title and subtitle as plain text.
     */
    final class HeaderItem implements BoostResultItem {
        public String title;
        public String subtitle;

        @Override
        public int getType() {
            return 0;
        }
    }

    final class AdItem implements BoostResultItem {
        /**
         * Soft reference, so the ad view can be reclaimed under memory pressure; AdViewHolder then
         * hides the row.
         */
        public SoftReference<View> thumbnail;

        @Override
        public int getType() {
            return 1;
        }
    }

    /**
     * Type 3 carries no data; RateViewHolder wires both of its buttons in its constructor.
     */
    final class RateItem implements BoostResultItem {

        @Override
        public int getType() {
            return 3;
        }
    }

    /**
     * Card contract read by RecommendCardViewHolder: getNameRes gives the card title, getTitleRes
     * the button label, getDescRes the body text and getIconRes the image.
     */
    abstract class BoostResultBaseItem implements BoostResultItem {
        public abstract int getNameRes();

        public abstract int getIconRes();

        public abstract int getTitleRes();

        public abstract int getDescRes();

        /**
         * The storage and app cards cast the context to Activity and finish it, so those need an
         * Activity context.
         */
        public abstract void onAction(Context context);
    }

    final class ProItem extends BoostResultBaseItem {

        @Override
        public int getNameRes() {
            return R.string.app_pro;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_pro;
        }

        @Override
        public int getTitleRes() {
            return R.string.boost_result_pro_action;
        }

        @Override
        public int getDescRes() {
            return R.string.boost_result_pro_desc;
        }

        @Override
        public void onAction(Context context) {
            // Unlike the other three cards, it does not finish the calling activity here; it
            // passes "boost_result" along with the context.
            ProActivity.Launcher.start(
                    context, "boost_result"
            );
        }


        @Override
        public int getType() {
            // The only card type the adapter builds without the white icon tint.
            return 2;
        }
    }

    final class StorageAnalyzeItem extends BoostResultBaseItem {

        @Override
        public int getNameRes() {
            return R.string.fa_storage_analyze;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_analyze;
        }

        @Override
        public int getTitleRes() {
            return R.string.analyze;
        }

        @Override
        public int getDescRes() {
            return R.string.boost_result_storageana_desc;
        }

        @Override
        public void onAction(Context context) {
            // Opens DocumentsActivity with a custom action string rather than a plain launch, then
            // finishes the result screen so Back does not return to it.
            Intent intent =
                    new Intent(context, DocumentsActivity.class)
                            .setAction("com.zenvevan.file.manager.Action.StorageAnalyze");
            context.startActivity(intent);
            ((Activity) context).finish();
        }


        @Override
        public int getType() {
            // Types 4, 5 and 6 all map to the white-tinted card holder.
            return 5;
        }
    }

    final class StorageCleanItem extends BoostResultBaseItem {

        @Override
        public int getNameRes() {
            return R.string.storage_clean;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_clean;
        }

        @Override
        public int getTitleRes() {
            return R.string.clean_up;
        }

        @Override
        public int getDescRes() {
            return R.string.boost_result_clean_desc;
        }

        @Override
        public void onAction(Context context) {
            // Same pattern as the storage analyze card, with its own action string.
            Intent intent =
                    new Intent(context, DocumentsActivity.class)
                            .setAction("com.zenvevan.file.manager.Action.StorageClean");
            context.startActivity(intent);
            ((Activity) context).finish();
        }


        @Override
        public int getType() {
            return 4;
        }
    }

    final class AnalyzeAppsItem extends BoostResultBaseItem {

        @Override
        public int getNameRes() {
            return R.string.appa_apps_analyze;
        }

        @Override
        public int getIconRes() {
            return R.drawable.ic_analyze;
        }

        @Override
        public int getTitleRes() {
            return R.string.analyze;
        }

        @Override
        public int getDescRes() {
            return R.string.boost_result_appana_desc;
        }

        @Override
        public void onAction(Context context) {
            Intent intent =
                    new Intent(context, AppsAnalyzeActivity.class);
            // The value 2 under "type" is read by AppsAnalyzeActivity; its meaning is defined
            // there.
            intent.putExtra("type", 2);
            context.startActivity(intent);
            ((Activity) context).finish();
        }


        @Override
        public int getType() {
            return 6;
        }
    }
}
