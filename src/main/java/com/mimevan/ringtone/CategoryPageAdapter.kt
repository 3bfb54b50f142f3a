/*
 * Shows one ViewPager page per category, each a RecyclerView of that category's files loaded in a
 * coroutine, and lets at most one file at a time play through the shared RingtonePlayer. The pager
 * adapter holds the playing item, the list adapter that shows it, and a flag for when the user
 * switched playback off. Rows read this state when bound and write it when their toggle changes.
 * Host lifecycle events replay, pause or release the player. Tapping a row opens the result screen
 * with a lazy job for that file.
 */
package com.mimevan.ringtone

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.PagerAdapter
import com.selletra.audioeditor.widget.SafeLinearLayoutManager
import com.selletra.ringtone.mp3.editor.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.category.CategoryLoader
import app.category.CategoryLoader.DirInfo
import app.category.CategoryLoader.FileInfo
import app.category.PlayingAnimDrawable
import app.core.base.AppContext
import app.cutter.result.OpenedOnlineCoroutine
import app.editor.core.util.RingtonePlayer
import app.ui.RippleUtils
import app.ui.hideProgress
import app.util.dp
import app.util.launch
import com.selletra.audioeditor.base.BaseActivity
import com.selletra.audioeditor.cutter.CutterResultActivity
import com.selletra.audioeditor.widget.SpacingItemDecoration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class CategoryPageAdapter(val host: BaseActivity, private val categoryData: List<DirInfo>) : PagerAdapter(), LifecycleEventObserver {
    /**
     * Set to true when a row's toggle is unchecked. While true, resume does not call play again
     * and rows bind as inactive, even for the item in playingItem.
     */
    private var userDeselected = false
    /**
     * Pairs the layout position captured at bind time with the file. stopPlayback uses the
     * position to refresh that row, and null means no file is selected.
     */
    private var playingItem: Pair<Int, FileInfo>? = null
    /**
     * Set only in onCheckedChanged, so it points to the list of the page whose row last started
     * playback.
     */
    private var detailAdapter: DetailListAdapter? = null

    init {
        host.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // With no selected item, startPlayback returns false and nothing plays.
            Lifecycle.Event.ON_RESUME -> if (!userDeselected) startPlayback(null)
            Lifecycle.Event.ON_PAUSE -> pausePlayback()
            // Clearing playingItem here means a later resume has nothing to play.
            Lifecycle.Event.ON_STOP -> stopPlayback()
            else -> {}
        }
    }

    override fun getCount() = categoryData.size

    override fun getPageTitle(position: Int): CharSequence = categoryData[position].title

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val detail = CategoryDetail(this)
        // The page is added empty and only gets its list adapter once loadData finishes.
        host.launch {
            detail.loadData(categoryData[position].file)
        }
        container.addView(detail)
        // The page view itself is the key object, so isViewFromObject compares by equality and
        // destroyItem can cast it back to a View.
        return detail
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as? View ?: return
        container.removeView(view)
    }

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    fun startPlayback(listener: MediaPlayer.OnPreparedListener?): Boolean {
        // The Boolean from RingtonePlayer.play decides whether the calling row stays checked.
        val (_, fileInfo) = playingItem ?: return false
        return RingtonePlayer.play(fileInfo.playUrl, listener)
    }

    fun pausePlayback(): Pair<Int, FileInfo>? {
        val item = playingItem ?: return null
        try {
            RingtonePlayer.player?.pause()
        } catch (e: Exception) {
            // Outside debug builds a failing pause is ignored, and playingItem stays set so a
            // resume can play it again.
            if (AppContext.isDebug()) throw e
        }
        return item
    }

    fun stopPlayback(): Pair<Int, FileInfo>? {
        val item = playingItem ?: return null
        RingtonePlayer.player?.apply {
            try {
                stop()
                reset()
            } catch (e: Exception) {
                AppContext.isDebug()
            } finally {
                // The player is released in finally, even when stop or reset throws.
                release()
            }
        }
        RingtonePlayer.currentPath = null
        // The rebind runs on the next layout, after playingItem is cleared below, so that row
        // draws as idle.
        detailAdapter?.notifyItemChanged(item.first)
        playingItem = null
        return item
    }

    private class DetailListAdapter(val page: CategoryPageAdapter, data: List<FileInfo>) : BaseQuickAdapter<FileInfo, BaseViewHolder>(
        R.layout.item_category_detail,
        data
    ), CompoundButton.OnCheckedChangeListener {

        init {
            setOnItemClickListener(DetailClickListener(this))
        }

        override fun convert(holder: BaseViewHolder, item: FileInfo?) {
            if (item == null) return
            val playing = page.playingItem?.second == item
            // For example, after the user unchecks a row, userDeselected is true, so even the
            // paused item binds unchecked with the translucent background.
            val active = playing && !page.userDeselected
            holder.itemView.background =
                if (active) RippleUtils.createRippleDrawable(Color.WHITE)
                else RippleUtils.createRippleDrawable(0x66ffffff.toInt())

            holder.getView<TextView>(R.id.title).text = item.title
            val operation = holder.getView<CompoundButton>(R.id.operation)
            // The listener is detached so that setting isChecked during binding does not start or
            // stop playback.
            operation.setOnCheckedChangeListener(null)
            operation.tag = holder.layoutPosition to item

            operation.isChecked = active
            operation.setOnCheckedChangeListener(this)
            val playingIcon = holder.getView<ImageView>(R.id.playing_icon)
            playingIcon.background = PlayingAnimDrawable()
            // The toggle's isSelected is set while a remote file starts, and the animated icon is
            // only selected when that flag is off.
            playingIcon.isSelected = active && !operation.isSelected
        }

        override fun onCheckedChanged(operation: CompoundButton?, checked: Boolean) {
            val itemView = (operation ?: return).parent as? View ?: return
            // Lazy, so the row is only searched on the paths that touch the icon.
            val playingIcon = lazy {
                itemView.findViewById<ImageView>(R.id.playing_icon)
            }
            page.userDeselected = !checked
            if (checked) {
                val pair = operation.tag as Pair<Int, FileInfo>
                // Picking a different file releases the old player first. Re-checking the same
                // file keeps it.
                if (pair.second != page.playingItem?.second) {
                    page.stopPlayback()
                }
                page.playingItem = pair
                page.detailAdapter = this
                operation.apply {
                    // A file whose playUrl differs from its localPath counts as remote. Its toggle
                    // is marked selected, and the animated vector in the second layer of its left
                    // drawable is started.
                    val isRemote = pair.second.playUrl != pair.second.localPath
                    if (isRemote) {
                        isSelected = true
                        val icons = (compoundDrawables[0] as? LayerDrawable)
                            ?.getDrawable(1)
                        (icons as? StateListDrawable)?.current?.run {
                            (this as? AnimatedVectorDrawable)?.start()
                        }
                    }
                }
                // On failure, setting isChecked to false runs this listener again with checked
                // false. That pauses playback, sets userDeselected and restores the translucent
                // background.
                if (page.startPlayback(PlaybackListener(operation, playingIcon))) {
                    itemView.background = RippleUtils.createRippleDrawable(Color.WHITE)
                } else {
                    operation.run {
                        isSelected = false
                        isChecked = false
                    }
                    playingIcon.value?.isSelected = false
                    hideProgress()
                }
            } else {
                // This pauses rather than stops, so playingItem is kept and checking the row again
                // plays the same file.
                page.pausePlayback()
                operation.isSelected = false
                playingIcon.value?.isSelected = false
                itemView.background = RippleUtils.createRippleDrawable(0x66ffffff.toInt())
            }
        }
    }

    /** Opens the tapped file in the result screen, which downloads it when it is first needed. */
    private class DetailClickListener(val adapter: DetailListAdapter) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            val info = adapter.getItem(position) ?: return
            // The job is created lazily on IO, so no work starts here. It is passed on through a
            // static field, while the Intent only carries the file path.
            CutterResultActivity.pendingFileJob = CoroutineScope(Dispatchers.IO).async(start = CoroutineStart.LAZY) {
                OpenedOnlineCoroutine(info).invoke()
            }
            val host = adapter.page.host
            host.startActivity(Intent(host, CutterResultActivity::class.java)
                .putExtra("key_source", 1)
                .putExtra("key_file", info.localFile))
        }
    }

    private class CategoryDetail(val page: CategoryPageAdapter) : RecyclerView(page.host) {
        init {
            layoutManager = SafeLinearLayoutManager(context, VERTICAL, false)
            val animator = itemAnimator
            if (animator is SimpleItemAnimator) {
                // Without change animations, notifyItemChanged (for example from stopPlayback)
                // rebinds a row without a crossfade.
                animator.supportsChangeAnimations = false
            }
            addItemDecoration(SpacingItemDecoration(left = 0, top = dp(10), bottom = 0))
        }

        suspend fun loadData(file: String) {
            val list = CategoryLoader.loadFiles(file)
            // Each load creates a new list adapter and binds it to this RecyclerView.
            DetailListAdapter(page, list).bindToRecyclerView(this)
        }
    }
}
