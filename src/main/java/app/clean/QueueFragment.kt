/*
 * Lists the media queue of the current Cast session and lets the user jump to, act on or clear its
 * items. onCreate takes the app's Cast context holder, and onActivityCreated sets the count title
 * and attaches a QueueAdapter only when a session is connected. A MediaQueue callback, registered
 * in onResume and removed in onPause, refreshes the title whenever the queue reloads. Taps jump
 * remote playback to the tapped item, long presses open a context menu, and the clear-queue menu
 * action stops the remote client.
 */
package app.clean

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.RecyclerListFragment
import app.base.RecyclerListFragment.ItemEventListener
import app.cast.CastContextHolder
import player.controls.ClickHandler
import documents.list.DividerDecoration
import app.files.IconLoader
import app.tasks.QueueItemMenuListener
import app.transfer.ui.QueueAdapter
import com.google.android.gms.cast.framework.media.MediaQueue
import com.zenvevan.file.manager.FileApp
import com.zenvevan.file.manager.R
import org.json.JSONObject

class QueueFragment : RecyclerListFragment(), ItemEventListener {
    private var queueAdapter: QueueAdapter? = null
    /**
     * Set in onCreate; when it is null, every Cast action here is skipped.
     */
    private var castContext: CastContextHolder? = null
    private val queueCallback = object : MediaQueue.Callback() {
        override fun itemsReloaded() {
            super.itemsReloaded()
            updateTitle()
        }
    }

    fun updateTitle() {
        if (isUnavailable()) {
            return
        }
        val holder = castContext
        val queue = if (holder != null) holder.session.mediaQueue else null
        // A missing holder or queue counts as empty. With 3 items the title becomes the item_count
        // plural for 3 and the empty text is cleared; with 0 the title is an empty string and the
        // queue_empty text is set.
        val itemCount = queue?.itemCount ?: 0
        var s = ""
        if (itemCount == 0) {
            setEmptyText(getString(R.string.queue_empty))
        } else {
            s = resources.getQuantityString(R.plurals.item_count, itemCount, itemCount)
            setEmptyText("")
        }
        val actionBar = (requireActivity() as BaseActivity).supportActionBar
        // Requires the host to be a BaseActivity with a support action bar. The title is cleared
        // again in onDestroyView.
        actionBar!!.title = s
    }

    override fun onItemSelected(viewHolder: RecyclerView.ViewHolder?, view: View, index: Int) {
        val adapter = queueAdapter
        if (adapter != null) {
            val item = adapter.getItem(index)
            if (item != null) {
                val itemId = item.itemId
                val holder = castContext
                if (holder != null) {
                    val client = holder.session.remoteMediaClient
                    if (client != null) {
                        // Jumps by the item's queue id, not its list index, with empty custom
                        // data. A missing adapter, item, holder or client skips the jump.
                        client.queueJumpToItem(itemId, JSONObject())
                    }
                }
            }
        }
    }

    override fun onItemAction(viewHolder: QueueAdapter.QueueViewHolder?, view: View) {}
    override fun onItemLongClick(viewHolder: RecyclerView.ViewHolder?, targetView: View, position: Int) {
        val context: Context = targetView.context
        val popupMenu = PopupMenu(context, targetView)
        popupMenu.menuInflater.inflate(R.menu.queue_context, popupMenu.menu)
        // The context menu's choices are handled by QueueItemMenuListener, which is given the
        // long-pressed position.
        popupMenu.setOnMenuItemClickListener(QueueItemMenuListener(position, 2, this)
        )
        popupMenu.show()
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // The title and list are shown before the connection check, so without a connected session
        // the list stays without an adapter.
        updateTitle()
        setListShown(true)
        val holder = castContext
        if (holder == null || !holder.session.isCastConnected) {
            return
        }
        val iconLoader = IconLoader(activity, 1)
        // The session's mediaQueue is assumed present once the session is connected.
        queueAdapter = QueueAdapter(castContext!!.session.mediaQueue!!, iconLoader).also { it.listener = this }
        setAdapter(queueAdapter)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        castContext = FileApp.instance.castContextHolder
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.queue_fragment, menu)
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_queue, container, false)
    }

    override fun onDestroyView() {
        (activity as BaseActivity?)?.run {
            supportActionBar?.title = null
        }
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        return if (menuItem.itemId == R.id.action_clear_queue) {
            val holder = castContext
            // The menu item counts as handled even with no Cast holder.
            if (holder == null) {
                true
            } else {
                val client = holder.session.remoteMediaClient
                client?.stop()
                true
            }
        } else {
            super.onOptionsItemSelected(menuItem)
        }
    }

    override fun onPause() {
        // Exceptions from reaching the session are caught and ignored. Unregistering here pairs
        // with the registration in onResume, so title updates happen only while the fragment is
        // resumed.
        try {
            val holder = castContext
            if (holder != null) {
                val queue = holder.session.mediaQueue
                queue?.unregisterCallback(this.queueCallback)
            }
        } catch (ignored: Exception) {
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            val holder = castContext
            if (holder != null) {
                val queue = holder.session.mediaQueue
                queue?.registerCallback(this.queueCallback)
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onViewCreated(view: View, onSavedInstanceState: Bundle?) {
        super.onViewCreated(view, onSavedInstanceState)
        // fragment_queue replaces the base class's layout, so the list gets its layout manager here.
        ensureViews()
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        val resources = requireActivity().resources
        val resource = resources.getBoolean(R.bool.list_divider_inset_left)
        val dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.list_divider_inset)
        val dividerDecoration = DividerDecoration(getActivity())
        // The boolean resource chooses the inset side: true puts list_divider_inset on the start
        // and none on the end, and false does the reverse.
        if (resource) {
            dividerDecoration.offsetStart = dimensionPixelSize
            dividerDecoration.offsetEnd = 0
        } else {
            dividerDecoration.offsetStart = 0
            dividerDecoration.offsetEnd = dimensionPixelSize
        }
        // Dividers are added only when FileApp.hideListDividers is false.
        if (!(FileApp.hideListDividers)) {
            ensureViews()
            recyclerView.addItemDecoration(dividerDecoration)
        }
        view.findViewById<View>(R.id.close_page).setOnClickListener(ClickHandler(this, 6))
        val textView = view.findViewById<TextView>(R.id.indicator)
        textView.setText(R.string.queue_list)
        // The indicator is only a label here and takes no clicks or focus.
        textView.isClickable = false
        textView.isFocusable = false
    }

    companion object {
        const val initialValue = 0
    }
}
