/*
 * Shows the download tasks in a tab and lets the user start, pause, resume, re-download, open,
 * inspect and delete them. The list comes from DownloaderViewModel's downloads LiveData through a
 * DownloadListObserver. The same observer type is also registered for the "key.new_download"
 * result that child dialogs post. Multi-selection runs through a DirectoryAdapter built in
 * onViewCreated around the task adapter, with multiChoiceListener driving the action mode.
 * Long-running work is launched on Dispatchers.IO and switches to Main only to touch the UI.
 */
package app.clean

import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.base.AlertDialogBuilder
import app.base.BaseListFragment
import app.download.DownloadCategory
import app.download.DownloadInfo
import app.downloader.ui.CreateDownloadDialog
import app.downloader.ui.DownloadActionListener
import app.downloader.ui.DownloaderTaskAdapter
import app.downloader.ui.DownloaderViewModel
import app.downloader.ui.PauseDownloadCoroutine
import app.downloader.ui.ReDownloadCoroutine
import app.downloader.ui.ResumeDownloadCoroutine
import app.filemanager.util.ActivityFileOpener
import app.filemanager.util.ClipboardHelper
import urls.ClipboardUrlValidator
import app.menu.ContextMenuView
import app.model.FragmentSpec
import app.prefs.AppSettings
import app.storage.permission.StoragePermissions
import app.support.SupportUtils
import com.zenvevan.file.manager.DocumentsActivity
import com.zenvevan.file.manager.R
import com.zenvevan.file.manager.databinding.DialogConfirmDeleteDownloadTaskBinding
import com.zenvevan.file.manager.databinding.FragmentDownloaderBinding
import documents.list.DirectoryAdapter
import documents.list.DividerDecoration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.selection.SelectionMenuCallback

/**
 * The fragment passes itself to the adapter as its DownloadActionListener, so row and
 * action-button taps come back through onActionClick and onItemClick.
 */
class DownloaderFragment : BaseListFragment(), DownloadActionListener<DownloadInfo> {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentDownloaderBinding

    /**
     * The adapter is created with the fragment, before any view exists; the lambda reads
     * selectionController only when called, so it sees the current controller, which is null until
     * onViewCreated runs.
     */
    @JvmField
    val adapter =
        DownloaderTaskAdapter(this) { selectionController }

    private val vm by viewModels<DownloaderViewModel>()

    /**
     * Public read-only access to the same view model instance that vm holds.
     */
    val viewModel: DownloaderViewModel get() = vm

    /** Set while a new download is being added, so the next list update scrolls to the top. */
    @JvmField
    var isRefreshing = false

    /**
     * Built in onViewCreated around adapter and null before that, so every use below goes through
     * a safe call.
     */
    private var selectionController: DirectoryAdapter? = null

    override fun getRecyclerView(): RecyclerView = binding.recyclerView

    override fun isSelectionMode() = true

    /**
     * Returns a menu resource whose items include the two create-task actions that getMenuCallback
     * handles.
     */
    override fun getSelectionCount() = R.menu.menu_fab_downloader_with_clipboard

    override fun getMenuCallback(): SelectionMenuCallback =
        object : SelectionMenuCallback {

            // The clipboard item is shown only when the clipboard text passes the URL check and
            // storage permission is granted; with permission but no valid URL, it stays hidden.
            override fun setSelectionMode(menu: ContextMenuView?) {

                val clipText = ClipboardHelper.getClipboardText(requireContext())
                val canDownload = ClipboardUrlValidator.isValidUrl(clipText)

                val hasPermission =
                    StoragePermissions.hasStoragePermission(requireContext())

                menu?.findItem(R.id.fab_create_download_task_from_clipboard)
                    ?.isVisible = canDownload && hasPermission
            }

            override fun onMenuItemClicked(item: MenuItem?): Boolean {

                // Without storage permission no item acts: the permission dialog opens and
                // returning true marks the click as consumed.
                if (!StoragePermissions.hasStoragePermission(requireContext())) {
                    StoragePermissions.showPermissionDialog(
                        getActivity(),
                        47,
                        false
                    )
                    return true
                }

                when (item?.itemId) {

                    R.id.fab_create_download_task ->
                        showNewDownloadDialog(null)

                    // The clipboard is read again at click time; if the text no longer passes the
                    // check, an empty dialog still opens, together with a toast.
                    R.id.fab_create_download_task_from_clipboard -> {

                        val clipText =
                            ClipboardHelper.getClipboardText(requireContext())

                        if (!ClipboardUrlValidator.isValidUrl(clipText)) {
                            showNewDownloadDialog(null)
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.url_from_clipboard_can_not_download),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            showNewDownloadDialog(clipText)
                        }
                    }
                }

                // Returns true for every id, including ones matched by neither branch.
                return true
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // CreateDownloadDialog is shown on childFragmentManager, so its "key.new_download" result
        // arrives here; the listener is tied to the fragment's lifecycle rather than to the
        // view's.
        childFragmentManager.setFragmentResultListener(
            "key.new_download",
            this,
            DownloadListObserver(this)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_downloader, container, false)
        .also { binding = FragmentDownloaderBinding.bind(it) }

    override fun onDestroyView() {
        // Clears the current selection while its views still exist; the next view gets a fresh
        // controller.
        selectionController?.clearSelection()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.closePage.setOnClickListener { closePage() }

        binding.indicator.pathItem.apply {
            setText(R.string.download)
            isClickable = false
            isFocusable = false
        }

        binding.recyclerView.adapter = adapter

        // When the flag is true the divider is inset at the start, otherwise at the end; for
        // example, an inset of 72 px with the flag true gives offsetStart 72 and offsetEnd 0.
        val inset =
            binding.recyclerView.resources.getBoolean(R.bool.list_divider_inset_left)

        val insetSize =
            binding.recyclerView.resources.getDimensionPixelSize(R.dimen.list_divider_inset)

        binding.recyclerView.addItemDecoration(
            DividerDecoration(requireContext()).apply {
                if (inset) {
                    offsetStart = insetSize
                    offsetEnd = 0
                } else {
                    offsetStart = 0
                    offsetEnd = insetSize
                }
            }
        )

        binding.refreshLayout.setColorSchemeColors(
            AppSettings.getPrimaryColor(),
            AppSettings.getAccentColor()
        )

        binding.refreshLayout.setOnRefreshListener { reloadContent() }

        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again on the next onViewCreated.
        vm.loadingView.observe(viewLifecycleOwner) { showContent(it) }

        vm.downloads.observe(
            viewLifecycleOwner,
            DownloadListObserver(this)
        )

        // The activity cast throws if the fragment is hosted outside DocumentsActivity. A callback
        // wrapper is created only when none exists, and its callback is then pointed at
        // multiChoiceListener.
        selectionController = DirectoryAdapter(
            requireActivity() as DocumentsActivity,
            adapter
        ).apply {
            val wrapper = callbackWrapper
                ?: this.CallbackWrapper().also { callbackWrapper = it }
            wrapper.callback = multiChoiceListener
        }

        // Only on first creation, so a restored fragment does not reopen the dialog; a missing or
        // blank URL opens nothing.
        if (savedInstanceState == null) {
            arguments?.getString("key.download_url")
                ?.takeIf { !it.isBlank() }
                ?.let { showNewDownloadDialog(it) }
        }
    }

    /**
     * Returns true only when a selection existed and was just cleared; for example, 3 selected
     * rows are cleared and true is returned, while 0 selected gives false.
     */
    override fun allowsRefresh(): Boolean {
        return selectionController
            ?.takeIf { it.selectedCount > 0 }
            ?.also { it.clearSelection() }
            ?.let { return true } ?: false
    }

    /**
     * Any newly shown content starts with no rows selected.
     */
    override fun onContentShown() {
        selectionController?.clearSelection()
    }

    /**
     * Passes the task to the detail dialog as a parcelable under "args_download_info", the same
     * key the property menu item uses.
     */
    override fun onActionClick(item: DownloadInfo) {
        DownloadDetailDialog()
            .apply {
                arguments = Bundle().apply {
                    putParcelable("args_download_info", item)
                }
            }
            .show(childFragmentManager, "javaClass")
    }

    override fun onItemClick(view: View, position: Int, item: DownloadInfo) {

        when (view.id) {

            // The action button depends on status: pending and running tasks are paused, completed
            // ones are opened, and every other status is resumed; pause and resume run in the view
            // model's scope, not the fragment's.
            R.id.action ->
                when (item.status) {

                    DownloadCategory.PENDING,
                    DownloadCategory.RUNNING ->
                        vm.viewModelScope.launch(
                            Dispatchers.IO,
                            block = PauseDownloadCoroutine(vm, item, null) as suspend CoroutineScope.() -> Unit
                        )

                    DownloadCategory.COMPLETED ->
                        lifecycleScope.launch(Dispatchers.IO) {
                            // The document is resolved on the IO dispatcher only if it is missing;
                            // if it is still null afterwards, nothing opens.
                            if (item.documentInfo == null) {
                                vm.resolveUri(item)
                            }
                            withContext(Dispatchers.Main) {
                                item.documentInfo
                                    ?.let { SupportUtils.openFile(requireContext(), it, null) }
                            }
                        }

                    DownloadCategory.PAUSED,
                    DownloadCategory.ERROR,
                    DownloadCategory.CANCELLED,
                    DownloadCategory.UNKNOWN ->
                        vm.viewModelScope.launch(
                            Dispatchers.IO,
                            block = ResumeDownloadCoroutine(vm, item, null) as suspend CoroutineScope.() -> Unit
                        )
                }

            // Tapping the icon with nothing selected selects that row; once a selection exists,
            // each tap flips the row's state.
            android.R.id.icon -> selectionController?.apply {
                if (selectedCount == 0)
                    setSelected(position, true, true)
                else
                    setSelected(position, !isSelected(position), true)
            }
        }
    }

    /**
     * While the action mode is open, pager swiping is disabled; onDestroyActionMode turns it back
     * on and resets the activity's flag.
     */
    private val multiChoiceListener = object : DirectoryAdapter.ModeCallback {

        override fun onCreateActionMode(
            mode: ActionMode?,
            menu: Menu?
        ): Boolean {
            mode?.menuInflater?.inflate(R.menu.mode_downloader, menu)

            (requireActivity() as? DocumentsActivity)?.apply {
                tabsManager.pager?.isUserInputEnabled = false
                setDrawerLocked(false)
            }
            return true
        }

        override fun onItemCheckedStateChanged(
            mode: ActionMode?,
            position: Int,
            id: Long,
            checked: Boolean
        ) {

            val count = selectionController
                ?.selectedCount
                ?: 0

            mode?.setTitle(
                resources.getString(R.string.mode_selected_count, count)
            )
            // Shows the selection against the list size, for example "2/5".
            mode?.subtitle = "$count/${adapter.itemCount}"

            // The menu only changes at exactly one selected row, so it is rebuilt when the count
            // reaches 1 or 2; moving from 2 to 3 skips it because open-directory and property stay
            // hidden.
            if (count == 1 || count == 2) mode?.invalidate()
        }

        override fun onPrepareActionMode(
            mode: ActionMode?,
            menu: Menu?
        ): Boolean {

            (requireActivity() as? DocumentsActivity)?.apply {
                // Marks the activity as being in action mode; onDestroyActionMode sets it back to
                // false.
                if (!actionMode) actionMode = true
            }

            val checked = selectionController?.selectedCount ?: 0

            // Open-directory and property work on a single task, so they are visible only when
            // exactly one row is checked.
            menu?.findItem(R.id.menu_open_dir)?.isVisible = checked == 1

            menu?.findItem(R.id.menu_property)?.isVisible = checked == 1

            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {

            (requireActivity() as? DocumentsActivity)?.apply {
                actionMode = false
                tabsManager.pager?.isUserInputEnabled = true
                setDrawerLocked(true)
            }
        }

        override fun onActionItemClicked(
            mode: ActionMode?,
            item: MenuItem?
        ): Boolean {

            // Checked adapter positions are mapped to tasks by index into the view model's current
            // list.
            val checked = selectionController?.selectedItems
                ?: SparseBooleanArray()

            val selected = mutableListOf<DownloadInfo>()

            for (i in 0 until adapter.itemCount)
                if (checked[i]) vm.downloads.value?.get(i)?.let { selected += it }

            // With nothing resolved, it returns false before any branch runs, select-all included,
            // and the mode stays open.
            if (selected.isEmpty()) return false

            when (item?.itemId) {

                R.id.menu_select_all -> {

                    // Selects every row unless all are already selected, in which case it clears
                    // them; for example, 3 of 5 becomes 5 of 5, and 5 of 5 becomes none.
                    val willSelectAll =
                        (selectionController?.selectedCount ?: 0) <
                                adapter.itemCount

                    (0 until adapter.itemCount).forEach {
                        selectionController?.setSelected(
                            it,
                            willSelectAll,
                            true
                        )
                    }
                    // Select all keeps the action mode open
                    return true
                }

                // Every selected task is re-downloaded in the view model's scope.
                R.id.menu_re_download ->
                    vm.viewModelScope.launch(
                        Dispatchers.IO,
                        block = ReDownloadCoroutine(selected, vm, null) as suspend CoroutineScope.() -> Unit
                    )

                // Only the first selected task is opened; the job runs in the view's lifecycle
                // scope, so it is cancelled if the view goes away.
                R.id.menu_open_dir ->
                    viewLifecycleOwner.lifecycleScope.launch(
                        Dispatchers.IO
                    ) {
                        selected.firstOrNull()?.let { info ->
                            if (info.documentInfo == null) {
                                vm.resolveUri(info)
                            }
                            if (info.documentInfo != null) {
                                withContext(Dispatchers.Main) {
                                    ActivityFileOpener.openFileFromUri(
                                        requireActivity(),
                                        info.documentInfo,
                                        null
                                    )
                                }
                            }
                        }
                    }

                // The first() call cannot fail here, because an empty selection already returned
                // above.
                R.id.menu_property ->
                    DownloadDetailDialog().apply {
                        arguments = Bundle().apply {
                            putParcelable(
                                "args_download_info",
                                selected.first()
                            )
                        }
                    }.show(childFragmentManager, "javaClass")

                R.id.menu_delete -> {

                    // The dialog's binding goes to DownloadConfirmListener, which gets it when OK
                    // is pressed, together with a copy of the selection; the dialog can't be
                    // dismissed by touching outside or by the back key.
                    val cb = DialogConfirmDeleteDownloadTaskBinding.inflate(
                        layoutInflater, null, false
                    )

                    AlertDialogBuilder(requireContext())
                        .apply {
                            setTitle(R.string.title_confirm_delete_download_task)
                            customView = cb.root
                            cancelable = false
                            setPositiveButton(
                                android.R.string.ok,
                                DownloadConfirmListener(
                                    this@DownloaderFragment,
                                    ArrayList(selected),
                                    cb
                                )
                            )
                            setNegativeButton(
                                android.R.string.cancel,
                                null
                            )
                        }
                        .show()
                        .setCanceledOnTouchOutside(false)
                }
            }

            // Every branch except select-all ends the action mode here, delete included, even
            // while its confirmation dialog is still open.
            mode?.finish()
            return true
        }
    }

    /** Closes the downloader tab; the first tab is never removed. */
    private fun closePage() {
        // The activity cast throws outside DocumentsActivity; the tab at index 0 is kept, and any
        // other current tab is removed with a notify for that one position.
        val activity = requireActivity() as DocumentsActivity
        val index = activity.tabsManager.viewPager.currentItem
        if (index != 0) {
            activity.tabsManager.tabs.removeAt(index)
            activity.tabsManager.adapter.notifyItemRemoved(index)
        }
    }

    /** Pull to refresh lists the downloads again. */
    private fun reloadContent() = vm.refresh()

    /** The spinner shows while the list loads; the list itself arrives through DownloadListObserver. */
    private fun showContent(loading: Boolean?) {
        // A null value counts as not loading: the spinner is hidden and the pull-to-refresh
        // indicator is stopped.
        binding.progressBar.visibility = if (loading == true) View.VISIBLE else View.GONE
        if (loading != true) binding.refreshLayout.isRefreshing = false
    }

    /* uses for create new download dialog */
    fun showNewDownloadDialog(url: String?) {
        CreateDownloadDialog().apply {
            // A null url is stored as is, so the dialog opens without an initial address.
            arguments = Bundle().apply { putString("key.init_url", url) }
        }.show(childFragmentManager, "NewDownloadDialog")
    }

    companion object {
        /** No flags: the value the download list hands on when nothing is set. */
        const val NONE = 0
        /**
         * Both equal 0, as NONE does.
         */
        const val defaultMode = 0
        const val DEFAULT_MODE = 0
    }

    /**
     * Opens the downloader as a new tab in the given activity; a non-null url goes into the
     * arguments under "key.download_url", which onViewCreated reads on first creation.
     */
    object DownloaderLauncher {

        fun open(activity: DocumentsActivity, url: String?) {

            val specs = FragmentSpec(
                DownloaderFragment::class.java.name,
                activity.getString(R.string.download),
                true
            )

            url?.let {
                specs.setArguments(
                    Bundle().apply {
                        putString("key.download_url", it)
                    }
                )
            }

            activity.openTab(specs)
        }
    }
}
