package analyzer2;

import preview.Presenter;
import adcore.AdConfig;

import androidx.appcompat.app.AppCompatActivity;
import com.velvonor.module.app_analyzer.ui.AppsAnalyzeActivity;

public final class AnalyzeController {

	public interface Callback {
		Presenter createAdapter();
		AdConfig createDataHolder();
		void bindActivity(AppsAnalyzeActivity appsAnalyzeActivity);
		void attach(AppCompatActivity activity);
		void onProgress();
		void onStatus(String text);
		void onFinish();
		void onCancel();
		void onError();
		void start();
		void release();
		void reset();
		boolean isReady();
		/** The list's ad row was removed; nothing more to do by default. */
		default void onAdRemoved(AppsAnalyzeActivity activity) {
		}
		/** A group's detail panel was opened; nothing more to do by default. */
		default void onDetailShown() {
		}
	}

	/**
	 * Single global slot, null until assigned. Assigning replaces any earlier callback for every
	 * user.
	 */
	public static Callback callback;

}
