/*
 * Runnable whose kind picks what it does with value and target. Kind 0 reads value as an audio
 * focus change and updates the AudioFocusManager of the target listener through its state and
 * dispatchFocus calls. Any other kind reads value as a position and moves the selection in the
 * bottom pager adapter of an ImageViewerActivity.
 */
package app.tasks

import android.media.AudioManager
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import app.imageviewer.BottomPagerAdapter
import com.zenvevan.file.manager.imageviewer.ImageViewerActivity

class PendingAction(
    @JvmField val value: Int,
    @JvmField val kind: Int,
    @JvmField val target :Any
) : Runnable {
    override fun run() {
      when(kind){
          0->{
              val listener = target as AudioFocusManager.AudioFocusListener
              val focusChange: Int = value
              val manager: AudioFocusManager = listener.getManager()
              when (focusChange) {
                  AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                      // A transient loss always dispatches 0 and sets state 2. A can-duck loss
                      // does the same only when a focus request exists with type 1; otherwise it
                      // sets state 3 and returns.
                      if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                          val request = manager.focusRequest
                          if (request == null || request.type != 1) {
                              manager.setState(3)
                              return
                          }
                      }
                      manager.dispatchFocus(0)
                      manager.setState(2)
                  }
                  AudioManager.AUDIOFOCUS_LOSS -> {
                      manager.dispatchFocus(AudioManager.AUDIOFOCUS_LOSS)
                      manager.abandonFocus()
                  }
                  AudioManager.AUDIOFOCUS_GAIN -> {
                      manager.setState(1)
                      manager.dispatchFocus(AudioManager.AUDIOFOCUS_GAIN)
                  }
                  else -> Log.w("AudioFocusManager", "Unknown focus change type: $focusChange")
              }
          }
          else->{
              val callBack = target as ImageViewerActivity
              val  position = value

              val viewPager: RecyclerView = callBack.bottomPager
              val adapter = viewPager.adapter as BottomPagerAdapter

              // Skips a repeat of the current selection and any position outside 0 until
              // itemCount.
              if (position==adapter.selectedPosition
                  || position < 0
                  || position >= adapter.itemCount) {
                  return;
              }

              val oldPosition = adapter.selectedPosition
              adapter.selectedPosition = position
              // Both the new row and the old row are notified, so each rebinds against the updated
              // selectedPosition.
              adapter.notifyItemChanged(position)
              adapter.notifyItemChanged(oldPosition)


          }
      }
    }
}
