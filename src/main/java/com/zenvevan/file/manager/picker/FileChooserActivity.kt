/*
 * Presents a document picker as a dialog hosted by an activity. It answers GET_CONTENT, PICK and
 * OPEN_DOCUMENT intents, or an internal pick-directory request, and browses from the storage root
 * given by the app's roots repository. onCreate waits for the privacy agreement; setupContent then
 * checks the intent, builds the mime filter, adapter, selection helper, views and dialog, restores
 * or creates the directory stack, starts the first load and asks for storage permission if it is
 * missing. openDirectory pushes onto docStack and navigateBack pops it; both reload through
 * loadDirectory, whose loader callback hands the cursor to the adapter and restores the scroll
 * state saved under buildStackKey.
 */
package com.zenvevan.file.manager.picker

import app.model.AnalyzeGroup
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.provider.DocumentsContract
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.s0_2
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import external.ExternalAppUtils
import app.base.AlertDialogBuilder
import app.base.BaseActivity
import app.base.BaseDialogFragment
import app.base.RecyclerListFragment
import app.boost.ActionClickListener
import app.ui.picker.PickerDismissListener
import app.ui.picker.PickerKeyListener
import app.ui.picker.PickerRefreshListener
import player.controls.ClickHandler
import com.zenvevan.file.manager.FileApp
import com.zenvevan.file.manager.R
import com.zenvevan.file.manager.DocumentsHost.ViewOptions
import com.zenvevan.file.manager.ui.addressbar.PathIndicatorView
import theme.ColorUtils
import concurrent.ThreadHelper
import content.DataLoader
import app.ui.holder.ChooserBinding
import directory.DirectoryLoader
import display.ScreenUtils
import documents.list.ChoiceHelper
import documents.list.DividerDecoration
import documents.list.DocumentsAdapter
import documents.list.Selection
import app.files.BillingConstants
import app.files.IconLoader
import app.files.MimeTypes
import app.inputcontent.CallbackDispatcher
import app.listeners.MultiActionDialogListener
import loading.LoaderRegistry
import model.DocStack
import model.DocumentInfo
import documents.DocumentUris
import model.LoaderResult
import model.RootInfo
import app.storage.permission.StoragePermissions
import app.prefs.AppSettings
import kotlin.Unit
import app.transport.DispatchAdapter
import app.filemanager.util.IdGenerator
import app.filemanager.util.SplashResultContract
import views.ViewFinder

/**
 * Holds the browsing state for one picker session: the directory stack, the current document,
 * per-directory scroll states and the flags that steer reloads and permission handling. Most
 * members use binding, adapter, choiceHelper or docStack, which exist only after setupContent has
 * run.
 */
class FileChooserActivity : BaseActivity() {

    // Id of the directory loader
    private val loaderId = IdGenerator.nextId.getAndIncrement()

    // Scroll position memory
    private val scrollStates = HashMap<String, SparseArray<Parcelable>>()

    companion object PickerLauncher {

        const val defaultIndex = 0
        const val DEFAULT_MODE = 0

        /** Starts [FileChooserActivity] in pick-directory mode. */
        fun startForDirectoryPick(fragment: BaseDialogFragment, requestCode: Int) {
            // Only the boolean extra marks the request. isPickDirectory reads it back, and
            // setupContent then filters on the directory mime type and titles the dialog as a path
            // pick.
            val intent = Intent(fragment.requireContext(),
                FileChooserActivity::class.java)
                .putExtra("key.pick_dir", true)
            fragment.startActivityForResult(intent, requestCode)
        }

        // Joins authority, root id and document id with semicolons and writes the text null for
        // any missing part. For example, authority a, root id r and document d give a;r;d, and a
        // null document gives a;r;null. Within this class the key only indexes scrollStates.
        fun buildStackKey(root: RootInfo?, doc: DocumentInfo?): String {
            return "${root?.authority ?: "null"};${root?.rootId ?: "null"};${doc?.documentId ?: "null"}"
        }
    }

    /**
     * Handed to the adapter through adapterHost as its thumbnail loader.
     */
    private val iconResolver = IconLoader(FileApp.instance, 0)
    /**
     * Assigned in setupContent, either from the saved Bundle or as a new stack holding the root
     * document. openDirectory and navigateBack keep its top equal to currentDocument.
     */
    private lateinit var docStack: DocStack
    @JvmField
    var currentDocument: DocumentInfo? = null
    /**
     * Storage root from setupContent, replaced by the stack's root after a restore; loadDirectory
     * returns early while it is null.
     */
    private var rootInfo: RootInfo? = null
    /**
     * Positive button of the dialog. It is fetched after builder.show(), because AlertDialog
     * creates its buttons only when the dialog is shown; updateConfirmButton toggles its enabled
     * state.
     */
    private lateinit var confirmButton: Button
    /**
     * Set once storage permission is confirmed, either in setupContent or from a permission or
     * activity result. While it stays false, onResume posts a delayed task on every resume.
     */
    private var permissionGranted = false

    /**
     * Registered in onCreate because activity result launchers must be registered before the
     * activity is started.
     */
    private lateinit var privacyLauncher: ActivityResultLauncher<Any?>
    /**
     * Shared with the adapter through adapterHost and with the loader in onCreateLoader.
     * setupContent replaces acceptMimes with the filter from the intent; showHiddenFiles is read
     * once, when the activity is constructed.
     */
    private val viewOptions: ViewOptions = ViewOptions().apply {
        sortMode = 0
        acceptMimes = arrayOf("*/*")
        viewMode = 0
        showThumbnail = true
        showHiddenFiles = AppSettings.isHiddenFileEnabled()
    }
    /**
     * Built by hand in setupContent from views looked up in the inflated dialog layout.
     */
    private lateinit var binding: ChooserBinding
    /**
     * Gives the adapter fixed answers for a plain list with no search, stats, document or root,
     * and forwards the view options, thumbnails, selection and context from this activity.
     * getSelection returns choiceHelper, so it must not be called before setupContent has created
     * it.
     */
    private val adapterHost = object : DocumentsAdapter.AdapterHost {
        override fun getViewSettings(): ViewOptions = viewOptions
        override fun getType(): Int = 1
        override fun getThumbnailLoader(): IconLoader = iconResolver
        override fun getSelection(): Selection = choiceHelper
        override fun getContext(): Context = this@FileChooserActivity
        override fun getDirectoryStats(): AnalyzeGroup? = null
        override fun isSearching(): Boolean = false
        override fun isAppList(): Boolean = false
        override fun isSimpleList(): Boolean = true
        override fun getDocument(): DocumentInfo? = null
        override fun getRoot(): RootInfo? = null

        // Entries for which BillingConstants.isDirectoryMime holds stay enabled. Any other entry
        // is enabled only when ExternalAppUtils.mimeMatchesAny finds its mime type among
        // acceptMimes, so with a filter of image/jpeg and image/jpg a text/plain file is disabled.
        override fun isItemEnabled(id: Int, mimeType: String): Boolean =
            BillingConstants.isDirectoryMime(mimeType) || ExternalAppUtils.mimeMatchesAny(mimeType,
                viewOptions.acceptMimes)

        // Hides the progress bar in both branches and switches between the empty message and the
        // list. The list is set INVISIBLE rather than GONE, so it keeps its layout space while
        // empty.
        override fun onContentChanged() {
            if (adapter.itemCount == 0) {
                binding.empty.visibility = View.VISIBLE
                binding.progressbar.visibility = View.GONE
                binding.recyclerview.visibility = View.INVISIBLE

                binding.empty.setText(R.string.empty)
            } else {
                binding.empty.visibility = View.GONE
                binding.progressbar.visibility = View.GONE
                binding.recyclerview.visibility = View.VISIBLE
            }
        }
    }

    lateinit var adapter: DocumentsAdapter
    /**
     * Set by navigation and by a fresh stack. The next onLoadFinished passes it to updateCursor
     * and then clears it, so only the first load after a directory change carries the flag.
     */
    private var pendingRefresh = false
    private lateinit var choiceHelper: ChoiceHelper

    /**
     * All picking happens in shouldInterceptTouch; the click and long-press callbacks are left
     * empty.
     */
    private val itemListener =
        object : RecyclerListFragment.RecyclerTouchListener.ItemActionListener {
            // A tap on a directory opens it, and a tap on a file checks that file when nothing is
            // checked yet. When something is already checked it returns false; every other path,
            // including a missing cursor, returns true. The checked index subtracts
            // adapter.headerOffset from the adapter position.
            override fun shouldInterceptTouch(position: Int, view: View): Boolean {
                val c = adapter.getCursorAt(position)
                if (c != null) {
                    val doc = DocumentInfo.fromCursor(c)
                    if (doc.isDirectory()) {
                        openDirectory(doc)
                    } else if (adapter.host.selection.checkedCount > 0) {
                        return false
                    } else adapter.host.selection
                        .setItemChecked(position - adapter.headerOffset, true, true)
                }
                return true
            }

            override fun onItemClick(position: Int, view: View) {
            }

            override fun onItemViewLongPress(view: View) {
            }

            override fun onItemLongClick(position: Int, view: View) {
            }

            // For pick intents a directory row gets the pair true, false; every other row uses the
            // default state from SharedHelpers.
            override fun getSelectionState(position: Int,
                                           view: View): BooleanArray {
                return if (isPickIntent() && isDirectoryAt(position)) {
                    booleanArrayOf(true, false)
                } else android.support.v4.media.session.SharedHelpers.defaultSelectionState()
            }
        }

    /**
     * Mirrors onRequestPermissionsResult for request code 1234, the code setupContent passes to
     * showPermissionDialog. The result data is ignored and StoragePermissions is asked directly:
     * if permission is now held the list is reloaded and the flag is set, and any other outcome
     * finishes the activity.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1234) {
            if (StoragePermissions.hasStoragePermission(this)) {
                loadDirectory(true /* force refresh */)
                permissionGranted = true
            } else {
                finish()
            }
        }
    }

    /**
     * Returns false, leaving the stack untouched, when the stack holds one entry or fewer.
     * Otherwise it pops one level, forgets the selection and reloads the parent with
     * pendingRefresh set; onLoadFinished then restores the parent's scroll state if openDirectory
     * saved one.
     */
    fun navigateBack(): Boolean {
        if (docStack.size > 1) {
            choiceHelper.clearChoices()
            docStack.pop()
            // The !! relies on the stack still holding at least one entry after the pop, which the
            // size check guarantees.
            currentDocument = docStack.peek()!!
            pendingRefresh = true

            loadDirectory(true)

            return true
        }
        return false
    }

    /** Loads the current directory again, as the swipe to refresh asks. */
    fun reload() = loadDirectory(true)

    /**
     * Content is built only after the privacy agreement. Without it the splash contract is
     * launched, but only on a fresh start, so a recreated activity does not launch it a second
     * time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        privacyLauncher = registerForActivityResult(
            SplashResultContract(),
            CallbackDispatcher(this, 20))

        if (AppSettings.isPrivacyAgreed()) {
            setupContent(savedInstanceState)
        } else {
            if (savedInstanceState == null) privacyLauncher.launch(null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LoaderRegistry.get(this).destroyLoader(loaderId)
    }

    /**
     * Same handling as onActivityResult for request code 1234: it reloads and sets the flag when
     * permission is held, and finishes otherwise.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1234) {
            if (StoragePermissions.hasStoragePermission(this)) {
                loadDirectory(true /* force refresh */)
                permissionGranted = true
            } else {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!permissionGranted) {
            ThreadHelper.postDelayed(androidx.emoji2.text.l_2(this, 16), 300L)
        }
    }

    /**
     * Saves the stack and, when something is checked, only the first checked position;
     * setupContent reads both back under the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (!AppSettings.isPrivacyAgreed()) {
            // Content is only set up once the privacy agreement is accepted.
            return
        }

        outState.putParcelable("key.stack", docStack)
        if (choiceHelper.checkedCount() > 0) {
            outState.putInt("key.checked", choiceHelper.checkedPositions().keyAt(0))
        }
    }

    /** Returns true if this activity was launched via [startForDirectoryPick]. */
    fun isPickDirectory(): Boolean {
        // A missing extras Bundle and a missing key both read as false.
        return intent.extras?.getBoolean("key.pick_dir") ?: false
    }

    /** Returns true if this activity was launched via ACTION_GET_CONTENT / ACTION_PICK / ACTION_OPEN_DOCUMENT. */
    fun isPickIntent(): Boolean {
        // Any other action, including a null one, gives false; setupContent then finishes unless
        // the pick-directory extra is set.
        return Intent.ACTION_GET_CONTENT == intent.action ||
                Intent.ACTION_PICK == intent.action ||
                Intent.ACTION_OPEN_DOCUMENT == intent.action
    }

    /**
     * Reads the mime column of the row's cursor and compares it with the DocumentsContract
     * directory type. A missing cursor gives a null mime type and therefore false.
     */
    fun isDirectoryAt(position: Int): Boolean {
        val cursor = adapter.getCursorAt(position)
        val mimeType = cursor?.let { s0_2.getString(it, android.provider.DocumentsContract.Document.COLUMN_MIME_TYPE) }
        return mimeType == DocumentsContract.Document.MIME_TYPE_DIR
    }

    /**
     * Does nothing until both root and current document are set. It updates the address bar, then
     * starts the loader under loaderId with the refresh flag in the args Bundle. The callback
     * object captures the root and document read at this call.
     */
    fun loadDirectory(forceRefresh: Boolean) {
        val rootInfo = this.rootInfo ?: return
        val currentDoc = this.currentDocument ?: return

        binding.addressbar.setDocInfo(currentDoc)

        val args = Bundle().apply {
            putBoolean("key.force_refresh", forceRefresh)
        }
        LoaderRegistry.get(this).startLoader(loaderId, args, object : LoaderRegistry.Callbacks {
            override fun onLoaderReset(loader: DataLoader) {
                adapter.updateCursor(null, true)
            }

            // Shows the progress bar and hides the list while loading. It builds a DirectoryLoader
            // over the children URI of the captured document, using the current sort and view
            // modes and the refresh flag read back from args.
            override fun onCreateLoader(args: Bundle?): DataLoader {
                binding.progressbar.visibility = View.VISIBLE
                binding.recyclerview.visibility = View.INVISIBLE
                return DirectoryLoader(
                    this@FileChooserActivity,
                    1,
                    rootInfo,
                    currentDoc,
                    DocumentUris.buildChildDocumentsUri(currentDoc.authority, currentDoc.documentId),
                    viewOptions.sortMode,
                    viewOptions.viewMode,
                    null,
                    args?.getBoolean("key.force_refresh") ?: false,
                    PickerRefreshListener(this@FileChooserActivity)
                )
            }

            // Returns before touching any view when s0_2.O holds for this activity. Otherwise it
            // stops the swipe spinner, hands the result, which may be null, to the adapter
            // together with the pending flag, and clears that flag.
            override fun onLoadFinished(loader: DataLoader, data: Any?) {
                val result = data as LoaderResult?
                if (s0_2.O(this@FileChooserActivity)) {
                    return
                }
                binding.refreshLayout.isRefreshing = false
                adapter.updateCursor(result, pendingRefresh)
                if (pendingRefresh) pendingRefresh = false

                // Restore scroll position only after the current list has been updated.
                restoreScrollPosition()
            }
        })
    }

    /**
     * The scroll state must be saved before currentDocument changes, because its key is built from
     * currentDocument. The new directory is then pushed and loaded with the selection cleared.
     */
    fun openDirectory(doc: DocumentInfo) {
        saveScrollPosition()

        currentDocument = doc
        choiceHelper.clearChoices()

        // Reload the list.
        pendingRefresh = true
        docStack.push(currentDocument)
        loadDirectory(true /* force refresh */)
    }

    /**
     * Each early exit finishes the activity before any adapter, view or stack is built. The order
     * matters: adapter and choiceHelper must exist before the binding and dialog, and docStack
     * must exist before updateConfirmButton and loadDirectory.
     */
    fun setupContent(savedInstanceState: Bundle?) {
        if (!isPickIntent() && !isPickDirectory()) {
            finish()
            showToast(R.string.unsupported)
            return
        }

        // A directory mime type is not supported.
        if (intent.type == "vnd.android.document/directory") {
            finish()
            showToast(R.string.unsupported)
            return
        }

        // --- Initialize basic components ---
        val rootInfo = FileApp.instance.rootsRepository.getStorageRoot()
        this.rootInfo = rootInfo
        if (rootInfo == null) {
            showToast(R.string.failed)
            finish()
            return
        }
        // Browsing starts at the root's own document; the !! throws if fromUri returns null.
        currentDocument = DocumentInfo.fromUri(
            DocumentUris.buildDocumentUri(
                rootInfo.authority,
                rootInfo.documentId))!!

        // Get mime type filter
        val mimeType = if (isPickDirectory()) {
            "vnd.android.document/directory"
        } else {
            intent.type ?: "*/*"
        }

        // Special handling for image/jpeg
        viewOptions.acceptMimes = if (mimeType == "image/jpeg" || mimeType == "image/jpg") {
            arrayOf("image/jpeg", "image/jpg")
        } else {
            arrayOf(mimeType)
        }

        // --- Initialize view binding and adapter ---
        adapter = DocumentsAdapter(itemListener, adapterHost)
        choiceHelper = ChoiceHelper(adapter)
        if (savedInstanceState != null) {
            // Re-checks the row saved by onSaveInstanceState; when none was saved, the default -1
            // is passed.
            choiceHelper.setItemChecked(savedInstanceState.getInt("key.checked", -1), true, false)
        }

        val view = layoutInflater.inflate(R.layout.dialog_file_chooser, null, false)
        // A required child view that is absent fails the inflation
        val missingView = { id: Int ->
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        val addressbar = ViewFinder.findById(R.id.addressbar, view) as PathIndicatorView?
            ?: throw missingView(R.id.addressbar)
        val back = ViewFinder.findById(R.id.back, view) as ImageView?
            ?: throw missingView(R.id.back)
        val empty = ViewFinder.findById(R.id.empty, view) as TextView?
            ?: throw missingView(R.id.empty)
        val progressbar = ViewFinder.findById(R.id.progressbar, view) as ProgressBar?
            ?: throw missingView(R.id.progressbar)
        val recyclerView = ViewFinder.findById(R.id.recyclerview, view) as RecyclerView?
            ?: throw missingView(R.id.recyclerview)
        val refreshLayout = ViewFinder.findById(R.id.refresh_layout, view) as SwipeRefreshLayout?
            ?: throw missingView(R.id.refresh_layout)
        val sort = ViewFinder.findById(R.id.sort, view) as ImageView?
            ?: throw missingView(R.id.sort)
        // The cast requires the layout root to be a FrameLayout; any other root throws
        // ClassCastException.
        binding = ChooserBinding(view as FrameLayout, addressbar, back, empty, progressbar,
            recyclerView, refreshLayout, sort)
        binding.recyclerview.adapter = adapter

        // Set divider
        val useInsetLeft = resources.getBoolean(R.bool.list_divider_inset_left)
        val inset = ScreenUtils.dpToPx(64f, s0_2.appContext.resources.displayMetrics)
        val divider = DividerDecoration(this)
        divider.divider = ColorUtils.DrawableLoader.getDrawable(this,
            R.drawable.doc_list_divider_dialog)!!

        // The 64 dp inset, converted to pixels, goes on the start side when
        // list_divider_inset_left is true and on the end side otherwise, with the other side set
        // to zero.
        if (useInsetLeft) {
            divider.offsetStart = inset
            divider.offsetEnd = 0
        } else {
            divider.offsetEnd = inset
            divider.offsetStart = 0
        }

        binding.recyclerview.addItemDecoration(divider)

        // Theme colors
        binding.refreshLayout.setColorSchemeColors(AppSettings.getPrimaryColor(), AppSettings.getAccentColor())

        // Set listeners
        binding.refreshLayout.setOnRefreshListener(PickerRefreshListener(this))

        binding.addressbar.setIndicatorListener(
            DispatchAdapter(
                this,
                13
            )
        )

        back.setOnClickListener(
            ClickHandler(
                this,
                8
            )
        )
        // The sort button is hidden, although it still gets a click listener.
        sort.visibility = View.GONE
        sort.setOnClickListener(
            ActionClickListener(1)
        )

        // Create the dialog builder
        val builder: AlertDialogBuilder = AlertDialogBuilder(this)
        builder.setTitle(getPickTitle())
        builder.customView = binding.root
        builder.cancelable = false
        // The positive button gets a null listener here and its real listener only after show.
        // Setting the button's own OnClickListener bypasses the dialog's automatic dismiss on
        // click.
        builder.setPositiveButton(R.string.confirm, null)
        builder.setNegativeButton(R.string.cancel,
            MultiActionDialogListener(this, 4))
        builder.dismissListener = PickerDismissListener(this)

        // Create and show AlertDialog
        val dialog: Dialog = builder.show()

        // Post-configuration
        confirmButton = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        confirmButton.setText(R.string.confirm)
        confirmButton.setOnClickListener(
            app.ui.listeners.ActionClickListener(6, this, dialog)
        )

        // Set keyboard listener
        dialog.setOnKeyListener(PickerKeyListener(this))

        // --- Restore state ---
        val savedStack = savedInstanceState?.getParcelable<DocStack>("key.stack")
        if (savedStack == null) {
            // Initialize new stack
            docStack = DocStack().apply {
                root = rootInfo
                push(currentDocument)
            }
            pendingRefresh = true
        } else {
            // Restore existing stack
            docStack = savedStack
            this.rootInfo = docStack.root!!
            currentDocument = docStack.peek()!!

            // Restore scroll position
            restoreScrollPosition()
        }

        choiceHelper.selectionListener = androidx.activity.b_2(this, 20)
        // Sets the button's initial enabled state before any rows have been loaded.
        updateConfirmButton()

        // --- Load content ---
        loadDirectory(true /* force refresh */)

        // --- Permission request ---
        if (!StoragePermissions.hasStoragePermission(this)) {
            StoragePermissions.showPermissionDialog(
                this,
                1234,
                true)
        } else {
            permissionGranted = true
        }
    }

    /**
     * Removes the entry it restores. With no entry it scrolls to position 0, so a directory shown
     * for the first time starts at its first row.
     */
    fun restoreScrollPosition() {
        val stackKey = buildStackKey(rootInfo, currentDocument)
        val scrollState = scrollStates.remove(stackKey)

        if (scrollState == null) {
            binding.recyclerview.scrollToPosition(0)
        } else {
            binding.recyclerview.restoreHierarchyState(scrollState)
        }
    }

    /**
     * Captures the RecyclerView's view-hierarchy state into a new SparseArray and stores it under
     * the current directory's key, replacing any earlier entry.
     */
    fun saveScrollPosition() {
        val stackKey = buildStackKey(rootInfo, currentDocument)
        val scrollState = SparseArray<Parcelable>().apply {
            binding.recyclerview.saveHierarchyState(this)
        }
        scrollStates[stackKey] = scrollState
    }

    /**
     * A checked directory is not kept as a choice: if the first checked position is a directory,
     * the selection is cleared. For pick intents the button is then enabled only while something
     * is checked; otherwise it follows isPickDirectory, whatever the selection.
     */
    fun updateConfirmButton() {
        if (choiceHelper.checkedCount() > 0
            && isDirectoryAt(choiceHelper.checkedPositions().keyAt(0))) {
            choiceHelper.clearChoices()
        }

        val button = confirmButton
        val enabled = if (isPickIntent()) {
            choiceHelper.checkedCount() > 0
        } else isPickDirectory()
        button.isEnabled = enabled
    }

    /**
     * Tests image, video, audio and archive in that order and keeps the first match, so a type
     * matching several groups gets the earlier title. image/png gives pick_image. A null type or
     * no match gives pick_file, and a pick-directory request that is not a pick intent gets
     * pick_path.
     */
    private fun getPickTitle(): Int {
        var titleResId = R.string.pick_file

        if (isPickIntent()) {
            val type = intent.type

            if (type != null) {
                if (ExternalAppUtils.mimeMatches("image/*", type)) {
                    titleResId = R.string.pick_image
                } else if (ExternalAppUtils.mimeMatchesAny(type,
                        ExternalAppUtils.VIDEO_MIMES)) {
                    titleResId = R.string.pick_video
                } else if (ExternalAppUtils.mimeMatches("audio/*", type)) {
                    titleResId = R.string.pick_audio
                } else if (ExternalAppUtils.mimeMatchesAny(type,
                        MimeTypes.ARCHIVE_MIMES.toTypedArray())) {
                    titleResId = R.string.pick_archive
                } else {
                    titleResId = R.string.pick_file
                }
            } else {
                titleResId = R.string.pick_file
            }
        } else if (isPickDirectory()) {
            titleResId = R.string.pick_path
        }

        return titleResId
    }

}
