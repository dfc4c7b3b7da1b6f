/*
 * Shows a full-screen, swipeable pager of images with a strip of thumbnails below it, and keeps
 * the two in step. onCreate waits for the privacy agreement before it calls initViews. initViews
 * builds the toolbar and strip, hides the system bars, then either opens the intent's URI or asks
 * for storage permission, whose callbacks call openUri later. openUri starts a BackgroundTask
 * once, guarded by loadRequested; showImageList then fills both pagers. currentUri is shared
 * state: page changes write it, and the title and every menu action read it.
 */
package com.zenvevan.file.manager.imageviewer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import app.base.AlertDialogBuilder
import app.base.BaseActivity
import app.clean.DetailFragment
import app.dialogs.DialogClickListener2
import app.filemanager.util.FilePathUtils
import app.filemanager.util.SplashResultContract
import app.inputcontent.CallbackDispatcher
import app.prefs.AppSettings
import app.storage.permission.StoragePermissions
import app.support.SupportUtils
import task.ScrollToPageTask
import app.tasks.PendingAction
import com.zenvevan.file.manager.R
import com.zenvevan.file.manager.provider.ExternalStorageProvider
import concurrent.ThreadHelper
import model.DocumentInfo
import java.util.Objects
import display.ScreenUtils
import theme.ColorUtils
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.imageviewer.ActivityTask
import app.imageviewer.BackgroundTask
import app.imageviewer.BottomPagerAdapter
import app.imageviewer.ImageViewerAdapter
import app.imageviewer.ItemSpacingDecoration
import app.imageviewer.PagerItemViewHolder
import app.imageviewer.WindowInsetsListener

class ImageViewerActivity : BaseActivity() {

    /**
     * Starts true because initViews hides the system bars. Each tap on an image flips it, and
     * fadeVisibility uses it to show or hide the bars.
     */
    var barsHidden: Boolean = true
    /**
     * Decides the menu_mode item's title and icon and which colour that item fades the container
     * to. The flag flips after each fade.
     */
    var lightBackground: Boolean = true
    /**
     * Stays false until showImageList runs, so onPrepareOptionsMenu hides every item before any
     * list of images exists.
     */
    var menuVisible: Boolean = false
    /**
     * Picks between the storage-provider path and the plain-URI path in the share and set-as
     * actions. It also hides the delete and property items when false.
     */
    @JvmField
    var isDocumentUri: Boolean = false
    /**
     * The URI of the page now on screen. Page selection updates it, and updateActionBarTitle and
     * the menu actions read it.
     */
    @JvmField
    var currentUri: Uri? = null
    /**
     * One-shot guard. openUri sets it before starting the load, and onResume checks it.
     */
    var loadRequested: Boolean = false

    lateinit var imagePager: ViewPager2
    var uriList: ArrayList<Uri>? = null
    lateinit var toolbar: Toolbar
    lateinit var toolbarContainer: ViewGroup
    lateinit var bottomPager: RecyclerView
    lateinit var topShadow: View
    lateinit var bottomShadow: View
    lateinit var progressBar: ProgressBar
    lateinit var privacyArLauncher: ActivityResultLauncher<Any?>

    /**
     * The launcher is registered before the early return, since a result launcher must exist
     * before the activity starts. It is launched only on a fresh start, so a recreated activity
     * does not show the splash again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        privacyArLauncher = registerForActivityResult(SplashResultContract(), CallbackDispatcher(this, 19))
        if (!AppSettings.isPrivacyAgreed()) {
            if (savedInstanceState == null) {
                privacyArLauncher.launch(null)
            }
            return
        }
        initViews(savedInstanceState)
    }

    /**
     * Both result callbacks re-check hasStoragePermission instead of reading grantResults. Request
     * code 123 is the code given to showPermissionDialog in initViews.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 123) {
            if (StoragePermissions.hasStoragePermission(this)) {
                openUri(intent.data!!)
            } else {
                finish()
            }
        }
    }

    /**
     * Handles the same request code as onRequestPermissionsResult. When permission is still
     * missing, it shows a toast before finishing instead of closing silently.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123) {
            if (StoragePermissions.hasStoragePermission(this)) {
                openUri(intent.data!!)
            } else {
                Toast.makeText(this, R.string.missing_permission, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!this.loadRequested) {
            ThreadHelper.postDelayed(ActivityTask(this, 0), 500L)
        }
    }

    /**
     * Without intent data there is nothing to show, so the activity closes before any layout is
     * inflated.
     */
    fun initViews(savedInstanceState: Bundle?) {
        val uri = intent.data
        if (uri == null) {
            showToast(R.string.unsupported)
            finish()
            return
        }
        setContentView(R.layout.activity_image_viewer)

        progressBar = findViewById(R.id.progress)
        ColorUtils.tintProgressBar(progressBar, AppSettings.getPrimaryColor())

        toolbar = findViewById(R.id.toolbar)
        topShadow = findViewById(R.id.top_shadow)
        bottomShadow = findViewById(R.id.bottom_shadow)

        // The two shadow views get a partial alpha out of the 0–255 range, so the image stays
        // visible behind them.
        topShadow.background.alpha = 0x82
        bottomShadow.background.alpha = 0x82

        setSupportActionBar(toolbar)
        toolbarContainer = findViewById(R.id.toolbar_container)
        (toolbarContainer as ViewGroup).background =
            ColorDrawable(ContextCompat.getColor(this, R.color.actionbar_background)).apply {
                alpha = 0xE8
            }
        (toolbarContainer as ViewGroup).setPadding(
            0,
            ScreenUtils.getStatusBarHeight(this),
            0,
            0
        )
        showBackButton()

        bottomPager = findViewById(R.id.bottom_pager)
        bottomPager.background =
            ColorDrawable(ContextCompat.getColor(this, R.color.actionbar_background)).apply {
                alpha = 0xE8
            }
        ColorUtils.tintRecyclerView(bottomPager, AppSettings.getPrimaryColor())

        // Pads both sides so the first and last thumbnails can reach the middle of the strip. For
        // example, with a 1080 px screen and a 120 px itemSlotSize, the padding is 540 − 60 = 480
        // px.
        val screenWidth = ScreenUtils.getScreenWidth(this)
        val padding = (screenWidth / 2) - ItemSpacingDecoration.itemSlotSize / 2
        bottomPager.setPadding(padding, 0, padding, 0)
        window.decorView.setOnApplyWindowInsetsListener(WindowInsetsListener(this))

        val pagerSnapHelper = PagerSnapHelper()
        // Snaps the nearest thumbnail to the strip's centre when a scroll ends, which is the child
        // that centerPosition reads.
        pagerSnapHelper.attachToRecyclerView(bottomPager)
        // With no item animator, the notifyItemChanged calls in onPageSelected rebind the old and
        // new thumbnails without the default change animation.
        bottomPager.itemAnimator = null
        bottomPager.addItemDecoration(ItemSpacingDecoration())
        bottomPager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Runs on every scroll step and posts the centred position, so the work runs after
                // the scroll callback returns.
                val centerPosition = centerPosition()
                bottomPager.post(PendingAction(centerPosition, 1, this@ImageViewerActivity))
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a settled strip moves the image pager. The comparison with currentItem
                // keeps the pager from re-selecting the page already shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val centerPosition = centerPosition()
                    if (centerPosition != imagePager.currentItem) {
                        imagePager.post(ScrollToPageTask(centerPosition, 1, this@ImageViewerActivity))
                    }
                }
            }

            // Returns RecyclerView.NO_POSITION when no child lies under the strip's centre point,
            // for example over a gap or an empty adapter.
            fun centerPosition(): Int {
                val centerView =
                    bottomPager.findChildViewUnder(bottomPager.width / 2f, bottomPager.height / 2f)
                    ?: return RecyclerView.NO_POSITION
                return bottomPager.getChildAdapterPosition(centerView)
            }
        })


        imagePager = findViewById(R.id.image_pager)

        AppSettings.getPrimaryColor()
        ScreenUtils.setTransparentStatusBar(this)
        ScreenUtils.setTransparentNavigationBar(this)

        val window = window
        // A navigation bar colour of 0 is fully transparent, so the image shows beneath the bar.
        window.navigationBarColor = 0x0

        val decorView = window.decorView
        val bw = WindowInsetsControllerCompat(window, decorView)

        // Hidden bars come back for a moment on a swipe from the edge. Hiding them here matches
        // the starting value of barsHidden.
        bw.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        bw.hide(WindowInsetsCompat.Type.systemBars())

        // Dark system-bar icons are asked for outside night mode, so they stay readable on a light
        // bar.
        val isLightColor = !androidx.fragment.app.s0_2.isNightMode(this)
        bw.isAppearanceLightStatusBars = isLightColor
        bw.isAppearanceLightNavigationBars = isLightColor

        // With permission already granted, the URI is first passed through
        // FilePathUtils.resolveUri. Otherwise loading waits for the permission callbacks.
        if (StoragePermissions.hasStoragePermission(this)) {
            openUri(FilePathUtils.resolveUri(uri))
        } else {
            StoragePermissions.showPermissionDialog(this, 123, true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.image_viewer, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every item takes menuVisible first. Delete and property then also need isDocumentUri,
     * because both look the file up through ExternalStorageProvider.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        (0 until menu.size()).forEach {
            menu[it].isVisible = menuVisible
        }
        val modeItem = menu.findItem(R.id.menu_mode)
        if (lightBackground) {
            modeItem.setTitle(R.string.menu_light_bg)
            modeItem.setIcon(R.drawable.ic_action_done)
        } else {
            modeItem.setTitle(R.string.menu_dark_bg)
            modeItem.setIcon(R.drawable.ic_action_close)
        }
        menu.findItem(R.id.menu_delete).isVisible = menuVisible && isDocumentUri
        menu.findItem(R.id.menu_property).isVisible = menuVisible && isDocumentUri
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_share -> {
                if (isDocumentUri) {
                    var documentInfo: DocumentInfo? = null
                    if (isDocumentUri) {
                        val resource = currentUri
                        if (resource != null) {
                            val storageUri = ExternalStorageProvider.pathToUri(resource.path)
                            if (storageUri != null) {
                                documentInfo = DocumentInfo.fromUri(storageUri)
                            }
                        }
                    }
                    if (documentInfo != null) {
                        SupportUtils.shareFiles(this, SupportUtils.singletonList(documentInfo))
                    }
                } else {
                    val uri = currentUri
                    if (uri != null) {
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        SupportUtils.startShareChooser(this, intent, "image/*")
                    }
                }
            }

            // Both branches end with an image URI for ACTION_ATTACH_DATA. For a document it is the
            // DocumentInfo's derivedUri; otherwise it is currentUri itself. startActivity can
            // throw when no app accepts the intent, so a failure shows a toast instead of
            // crashing.
            R.id.menu_set_to -> {
                var uri: Uri? = null
                if (isDocumentUri) {
                    val documentUri = currentUri
                    val storageUri =
                        if (documentUri != null) ExternalStorageProvider.pathToUri(documentUri.path) else null
                    val info = if (storageUri != null) DocumentInfo.fromUri(storageUri) else null
                    if (info != null) uri = info.derivedUri
                } else {
                    uri = currentUri
                }
                if (uri != null) {
                    val intent = Intent(Intent.ACTION_ATTACH_DATA)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(uri, "image/*")
                    try {
                        startActivity(Intent.createChooser(intent, getString(R.string.menu_set_to)))
                    } catch (e: Exception) {
                        Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // The last argument to DetailFragment.show is true only when the document's authority
            // matches the external-storage documents authority string.
            R.id.menu_property -> {
                val local1 = ExternalStorageProvider.pathToUri(currentUri!!.path)
                if (local1 != null) {
                    val documentInfo = DocumentInfo.fromUri(local1)
                    if (documentInfo != null) {
                        DetailFragment.show(
                            supportFragmentManager,
                            documentInfo,
                            false,
                            documentInfo.authority == "com.zenvevan.file.manager.externalstorage.documents"
                        )
                    }
                }
            }

            // Only builds a confirmation naming the file. The positive button hands the action to
            // DialogClickListener2, so nothing is removed in this method.
            R.id.menu_delete -> {
                val uri = currentUri
                if (uri != null) {
                    val fileName = FilePathUtils.getFileName(uri.path)
                    val builder = AlertDialogBuilder(this)
                    builder.setTitle(R.string.confirm_delete_files)
                    builder.message = getString(R.string.confirm_delete_files_msg, fileName)
                    builder.setPositiveButton(
                        R.string.menu_delete,
                        DialogClickListener2(this, 5)
                    )
                    builder.setNegativeButton(android.R.string.cancel, null)
                    builder.show()
                }
            }

            // The fade goes from the container's current background to the target colour over 300
            // ms. The colour is picked before the flag flips. Starting from lightBackground =
            // true, the first tap fades to white and leaves the flag false, so the next tap fades
            // to black.
            R.id.menu_mode -> {
                val container = findViewById<View>(R.id.container)
                val transition = TransitionDrawable(
                    arrayOf<Drawable>(
                        container.background,
                        ColorDrawable(if (lightBackground) Color.WHITE else Color.BLACK)
                    )
                )
                transition.startTransition(300)
                container.background = transition
                lightBackground = !lightBackground
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Because loadRequested is set before the task is queued, a second call is ignored: one from a
     * permission callback after a load has started, or from initViews after a recreate.
     */
    fun openUri(uri: Uri) {
        // Reads the caller's stack frame; the result is not used.
        Objects.toString(Exception().stackTrace[1])
        if (loadRequested) return
        loadRequested = true
        ThreadHelper.execute(BackgroundTask(uri, this, 0))
    }

    /**
     * Builds an "index/size" label. For the third of ten images it is "3/10", and a URI missing
     * from the list gives 0. A file URI shows its parent folder's name with "(3/10)" as the
     * subtitle; any other scheme shows only the label. It needs uriList and currentUri, which are
     * set only by showImageList.
     */
    fun updateActionBarTitle() {
        val index = uriList!!.indexOf(currentUri) + 1
        val position = "$index/${uriList!!.size}"
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            val scheme = currentUri!!.scheme

            if (scheme == ContentResolver.SCHEME_FILE) {
                actionBar.title = FilePathUtils.getFileName(currentUri!!.path)
                actionBar.subtitle =
                    FilePathUtils.getFileName(FilePathUtils.getParentPath(currentUri!!.path)) + "($position)"
            } else {
                actionBar.title = FilePathUtils.getFileName(currentUri!!.path)
                actionBar.subtitle = position
            }
        }
    }

    /**
     * Copies the URIs into uriList. If start is not in the list, startIdx is −1.
     */
    fun showImageList(uris: List<Uri>, start: Uri) {
        if (androidx.fragment.app.s0_2.O(this)) {
            return
        }
        menuVisible = true

        currentUri = start
        uriList = ArrayList(uris)
        val startIdx = uriList!!.indexOf(start)
        bottomPager.adapter =
            BottomPagerAdapter(uriList!!, startIdx, object : BottomPagerAdapter.OnItemClickListener {
                override fun onItemClick(viewHolder: PagerItemViewHolder) {
                    // A tap on a thumbnail jumps the image pager there without animation, and a
                    // tap on the page already shown does nothing.
                    if (viewHolder.bindingAdapterPosition != imagePager.currentItem) {
                        imagePager.setCurrentItem(viewHolder.bindingAdapterPosition, false)
                    }
                }
            })
        // Each tap on an image fades the chrome using the value before the flip. When the bars are
        // hidden, fadeIn is true, so the views appear, the flag becomes false and the system bars
        // are shown.
        imagePager.adapter = ImageViewerAdapter(uriList!!) {
            fadeVisibility(bottomPager, barsHidden)
            fadeVisibility(toolbarContainer, barsHidden)
            fadeVisibility(bottomShadow, barsHidden)
            fadeVisibility(topShadow, barsHidden)
            barsHidden = !barsHidden
            window.decorView.let {
                val windowSupport = WindowInsetsControllerCompat(window, it)
                if (barsHidden) {
                    windowSupport.hide(WindowInsetsCompat.Type.systemBars())
                } else {
                    windowSupport.show(WindowInsetsCompat.Type.systemBars())
                }
            }
        }
        val margin = resources.getDimensionPixelOffset(R.dimen.common_content_padding_half)
        imagePager.setPageTransformer(MarginPageTransformer(margin))

        imagePager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Lets the first selection, made by the setCurrentItem call below, jump the strip
                // instead of smooth-scrolling it across many thumbnails.
                var isFirstChange = true

                override fun onPageSelected(selectedPosition: Int) {
                    currentUri = uriList!![selectedPosition]
                    val adapter: BottomPagerAdapter = bottomPager.adapter as BottomPagerAdapter
                    // Both the old and the new thumbnail are rebound so the selection highlight
                    // moves. This happens only when the position changes and lies inside the
                    // adapter's range.
                    val fromPosition = selectedPosition != adapter.selectedPosition
                    val isValidPosition =
                        selectedPosition >= 0 && selectedPosition < adapter.itemCount
                    if (fromPosition && isValidPosition) {
                        val previous = adapter.selectedPosition
                        adapter.selectedPosition = selectedPosition
                        adapter.notifyItemChanged(selectedPosition)
                        adapter.notifyItemChanged(previous)
                    }

                    if (isFirstChange) {
                        adapter.recyclerView?.scrollToPosition(adapter.selectedPosition)
                    } else {
                        adapter.recyclerView?.smoothScrollToPosition(adapter.selectedPosition)
                    }
                    updateActionBarTitle()
                    isFirstChange = false
                }
            })
        // Moves to the start page without animation, then refreshes the menu so the items take the
        // new menuVisible value.
        imagePager.setCurrentItem(startIdx, false)
        invalidateOptionsMenu()
        updateActionBarTitle()
    }

    companion object {
        const val DEFAULT_MODE = 0
        const val DEFAULT_FLAGS = 0

        /**
         * view.animate() returns the view's shared animator, so each call replaces the listener
         * from the previous fade. A fade-in makes the view visible and starts it from alpha 0. A
         * fade-out sets it to GONE once the animation ends, so the hidden view no longer takes
         * space in the layout.
         */
        fun fadeVisibility(view: View, fadeIn: Boolean) {
            view.animate().alpha(if (fadeIn) 1f else 0f)
                .setListener(
                    if (fadeIn)
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                view.visibility = View.VISIBLE
                                view.alpha = 0f
                            }
                        }
                    else
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                view.visibility = View.GONE
                            }
                        }
                )
                .start()
        }
    }
}
