/*
 * Shows the home list of roots and bookmarks and routes taps on it to the host DocumentsActivity.
 * onCreate grabs the activity and registers a local receiver for roots-changed broadcasts, which
 * stays until onDestroy. onViewCreated builds the adapter once, maps the activity's bookmark group
 * into this fragment's view model and observes its loading and shortcut data. onActivityCreated
 * then attaches the adapter and forces the first reload. Every reload goes through reloadRoots,
 * which asks the view model to refresh; the adapter's data is only replaced when the view model's
 * shortcuts change.
 */
package app.clean

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.AnalyticsHeartbeat
import app.base.RecyclerListFragment
import bookmark.BookmarkUtils
import app.documents.DocumentsAcViewModel
import app.model.FragmentSpec
import app.model.Group
import app.transfer.ui.RootItem
import app.documents.HomeViewModel
import app.files.BillingConstants
import app.files.ContentNotifier as RootsCache
import app.filemanager.util.StoragePaths
import com.zenvevan.file.manager.DocumentsActivity
import com.zenvevan.file.manager.FileApp
import com.zenvevan.file.manager.R
import com.zenvevan.file.manager.adapter.HomeAdapter
import com.zenvevan.file.manager.adapter.HomeAdapter.ActionHolder
import com.zenvevan.file.manager.adapter.HomeAdapter.HomeItemListener
import com.zenvevan.file.manager.adapter.HomeAdapter.ItemHolder

class HomeFragment : RecyclerListFragment(), HomeItemListener {
    /**
     * Assigned in onViewCreated. The click handlers read roots.rootInfo to open the clean root, so
     * they rely on the view having been created.
     */
    private lateinit var roots: RootsCache
    /**
     * Created only when null, so the same adapter survives view recreation while the fragment
     * lives.
     */
    private var homeAdapter: HomeAdapter? = null
    private lateinit var mActivity: DocumentsActivity
    private val viewModel by viewModels<HomeViewModel>()

    private val rootsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reloadRoots(false)
        }
    }

    fun reloadRoots(force: Boolean) {
        // A reload is dropped when BillingConstants.isAvailable returns false for the activity, or
        // when there is no view, such as when a broadcast or delayed call arrives after
        // onDestroyView.
        if (!BillingConstants.isAvailable(activity)) {
            return
        }
        if (view == null) {
            return
        }
        viewModel.refresh(force)
    }

    override fun onActionButtonClick(holder: ActionHolder, view: ImageButton) {
        if (view.id == R.id.action) {
            // Cleanable roots open the shared clean root rather than themselves. Storage roots
            // open an analyze tab for the storage root path, and other roots need isAnalyzable and
            // open an analyze tab for their own path.
            if (holder.rootItem.rootInfo.isCleanable) {
                mActivity.openRoot(roots.rootInfo)
                AnalyticsHeartbeat.logEvent(null, "click_clean_ram")
            } else {
                val fragment: FragmentSpec
                if (holder.rootItem.rootInfo.isStorage) {
                    val rootPath = StoragePaths.rootPath
                    fragment = FragmentSpec(
                        AnalyzeFragment::class.java.name,
                        mActivity.getString(R.string.analyze), true
                    )
                    val bundle = Bundle()
                    bundle.putString("target_path", rootPath)
                    fragment.withArguments(bundle)
                    mActivity.openTab(fragment)
                } else {
                    // Returns before the click_analyze event, so nothing is logged for roots that
                    // cannot be analyzed.
                    if (!holder.rootItem.rootInfo.isAnalyzable) {
                        return
                    }
                    val path = holder.rootItem.rootInfo.path
                    fragment = FragmentSpec(
                        AnalyzeFragment::class.java.name,
                        mActivity.getString(R.string.analyze), true
                    )
                    val bundle2 = Bundle()
                    bundle2.putString("target_path", path)
                    fragment.withArguments(bundle2)
                    mActivity.openTab(fragment)
                }
                val analyticsBundle = Bundle()
                analyticsBundle.putString("source", "home")
                AnalyticsHeartbeat.logEvent(analyticsBundle, "click_analyze")
            }
        }
    }

    override fun onRootInfoClick(holder: ItemHolder, view: View) {
        val rootItem = holder.rootItem
        // Type 3 is the bookmark row type created in onViewCreated. Locked bookmarks and other
        // rows ignore this click.
        if (rootItem != null && rootItem.type == 3 && !rootItem.rootInfo.isLocked) {
            val rootInfo = rootItem.rootInfo
            BookmarkUtils.showEditDialog(requireActivity(), rootInfo)
        }
    }

    override fun onItemClick(holder: ItemHolder, view: View) {
        val rootItem = holder.rootItem
        if (rootItem?.rootInfo == null) {
            return
        }
        // The clean entry is redirected to roots.rootInfo and logs no home_click event.
        if (rootItem.rootInfo.rootId == "clean") {
            mActivity.openRoot(roots.rootInfo)
        } else {
            mActivity.openRoot(rootItem.rootInfo)
            val bundle = Bundle()
            bundle.putString("item", rootItem.rootInfo.derivedTag)
            AnalyticsHeartbeat.logEvent(bundle, "home_click")
        }
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // Runs after onViewCreated, so homeAdapter is already set, and the first reload is forced.
        setAdapter(homeAdapter)
        reloadRoots(true)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mActivity = requireActivity() as DocumentsActivity
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        // Registered for the fragment's whole life, not its view's. The view check in reloadRoots
        // covers broadcasts that arrive while no view exists.
        localBroadcastManager.registerReceiver(
            rootsReceiver,
            IntentFilter("com.zenvevan.file.manager.action.ROOTS_CHANGED")
        )
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.unregisterReceiver(rootsReceiver)
    }

    override fun onViewCreated(view: View, onSavedInstanceState: Bundle?) {
        super.onViewCreated(view, onSavedInstanceState)
        ensureViews()
        recyclerView.isNestedScrollingEnabled = false
        ensureViews()
        recyclerView.setHasFixedSize(true)
        // fragment_home replaces the base class's layout, so the list gets its layout manager here.
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        resources.getInteger(R.integer.home_span)
        if (homeAdapter == null) {
            // The fragment receives the adapter's click callbacks.
            homeAdapter = HomeAdapter(activity, ArrayList()).also { it.listener = this }
        }
        roots = FileApp.instance.rootsCache
        // Shared with the host activity, so its root groups are the activity's own.
        val activityViewModel = activityViewModels<DocumentsAcViewModel>().value
        // The activity's bookmark group (id 6) becomes the home's bookmark rows (type 3); the
        // other groups are already on the home page as fixed roots. Each value is copied into
        // this fragment's view model, which feeds the list.
        val rootGroups = Transformations.map(activityViewModel.rootGroupsLiveData) { groups ->
            (groups as List<*>).filterIsInstance<Group>().filter { it.id == 6 }.flatMap { it.items }
                .mapNotNull { (it as? RootItems.RootItem)?.root }.map { RootItem.create(it, 3) }
        }
        viewModel.rootGroupsLiveData.addSource(rootGroups) { viewModel.rootGroupsLiveData.value = it }
        // The list is hidden while the view model loads (a Boolean) and shown again when done.
        viewModel.loadingState.observe(
            getViewLifecycleOwner(),
            Observer<Boolean?> { loading -> setListShown(loading != true) })
        // The emitted value is ignored; onPreferenceChanged reads viewModel.shortcuts instead.
        viewModel.shortcutsView.observe(
            getViewLifecycleOwner(),
            Observer<Any?> { this.onPreferenceChanged(null) })
    }

    /**
     * Shows the view model's current roots and shortcuts; called whenever they change.
     */
    fun onPreferenceChanged(key: String?) {
        homeAdapter?.setData(viewModel.shortcuts.value)
        // Shows the list even if the loading observer hid it.
        setListShown(true)
    }

    override fun onSearchClosed() {
        // Waits 500 ms on the main thread before a non-forced reload. If the view is gone by then,
        // reloadRoots does nothing.
        Handler(Looper.getMainLooper()).postDelayed(
            { reloadRoots(false) }, 500L
        )
    }

    companion object {
        const val initialValue = 0
    }
}
