/*
 * Keeps one static Builder, config, that the analyzer classes read for the context, the selected
 * row, image loading, task running and host callbacks. The interfaces let a host plug in its own
 * behaviour, and a new Builder starts with no selected row and with callbacks that do nothing or
 * return fixed defaults. config must be assigned before loadString or getPresenter is called,
 * since both dereference it.
 */
package analyzer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.file.manager.R;

import app.model.AnalyzeGroup;
import preview.Presenter;
import adcore.AdConfig;
import adcore.AdData;
import images.ImageOptions;
import tasks.ExecutorApi;

public final class ViewerState {

  @SuppressLint("StaticFieldLeak")
  public static Builder config;

  public static String loadString(@StringRes int res) {
    return config.context.getString(res);
  }

  public static Presenter getPresenter() {
    return config.callbacks.getPreviewer();
  }

  /**
   * Host hooks called by the analyzer classes; AdListener uses bindAd for loaded ad data and
   * canShowAds to decide whether a ready ad view is kept.
   */
  public interface ViewerCallbacks {

    Presenter getPreviewer();

    AdConfig getAdHolder();

    Drawable getPlaceholder();

    void attachContainer(FrameLayout layout);

    void onAttach(Context context);

    void detachContainer(FrameLayout layout);

    int getTheme();

    void bindList(RecyclerView list);

    void showEmpty();

    void hideEmpty();

    void reload();

    void onStart();

    void onResume();

    void onPause();

    void bindAd(AdData data);

    boolean canShowAds();

    void onStop();

    void clearState();

    void onDestroyView();

    void refreshMenu();

    boolean isLoading();

    /** Hooks told when the overview changes, the analysis ends or a category is opened. */
    default void onOverviewUpdated() {}

    default void onAnalyzeFinished() {}

    default void onOpenRedundantFiles() {}

    default void onOpenLargeFiles() {}

    default void onOpenRepeatFiles() {}

    default void onOpenRecentFiles() {}

    default void onOpenScreenshots() {}
  }

  /**
   * Host-supplied image loading for an analyzed group, taking a thumbnail view, a cast view and
   * options.
   */
  public interface ImageLoader {

    boolean loadImage(
        @NonNull ImageView thumbView,
        @NonNull ImageView castView,
        @NonNull AnalyzeGroup group,
        @NonNull ImageOptions opts);

    void clearImage(@NonNull ImageView view);
  }

  /**
   * BoundedExecutor implements this with a two-thread pool.
   */
  public interface TaskRunner {
    void execute(ExecutorApi.BitmapLoadTask task);
  }

  /**
   * Settings object shared through config; its fields are public and are set directly rather than
   * through builder methods.
   */
  public static final class Builder {
    public int[] sizes;
    public Context context;

    public int selectedIndex;
    public ImageLoader imageLoader;
    public Marker eventHandler;
    public ViewerCallbacks callbacks;
    public TaskRunner executorFactory;

    public Builder() {
      this.sizes = null;
      // -1 means no row is selected; AdListener checks index < 0 before redrawing, so with this
      // default no row update happens.
      this.selectedIndex = -1;
      // Starting with a do-nothing implementation lets callers use callbacks without null checks
      // until a host replaces it.
      this.callbacks = new DefaultViewerCallbacks();
    }

    static final class DefaultViewerCallbacks implements ViewerCallbacks {

      @Override
      public Presenter getPreviewer() {
        return Presenter.EMPTY;
      }

      @Override
      public AdConfig getAdHolder() {
        return null;
      }

      @Override
      public Drawable getPlaceholder() {
        return null;
      }

      @Override
      public void attachContainer(FrameLayout layout) {}

      @Override
      public void onAttach(Context context) {}

      @Override
      public void detachContainer(FrameLayout layout) {}

      @Override
      public int getTheme() {
        return R.style.Theme_AppCompat_DayNight;
      }

      @Override
      public void bindList(androidx.recyclerview.widget.RecyclerView list) {}

      @Override
      public void showEmpty() {}

      @Override
      public void hideEmpty() {}

      @Override
      public void reload() {}

      @Override
      public void onStart() {}

      @Override
      public void onResume() {}

      @Override
      public void onPause() {}

      @Override
      public void bindAd(AdData data) {}

      /**
       * Returns true, so without a host override AdListener keeps every ready ad view the fragment
       * can show.
       */
      @Override
      public boolean canShowAds() {
        return true;
      }

      @Override
      public void onStop() {}

      @Override
      public void clearState() {}

      @Override
      public void onDestroyView() {}

      @Override
      public void refreshMenu() {}

      /**
       * With these defaults nothing reports loading unless a host supplies its own callbacks.
       */
      @Override
      public boolean isLoading() {
        return false;
      }
    }
  }

  public interface Marker {}
}
