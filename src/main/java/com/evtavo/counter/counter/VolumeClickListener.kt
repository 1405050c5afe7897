/*
 * Shows the system media volume panel on click without changing the level, using ADJUST_SAME with
 * FLAG_SHOW_UI.
 */
package com.evtavo.counter.counter

import android.media.AudioManager
import android.view.View

class VolumeClickListener(val audioManager: AudioManager) : View.OnClickListener  {

    override fun onClick(v: View?) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI)
    }
}
