package com.quadevan.gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import app.core.BaseActivity
import com.quadevan.R
import rx.Observable
import rx.Subscription
import java.io.File

/**
 * Decrypts the video into a temp file, plays it, and keeps the play position across stop, start
 * and recreation.
 */
class VideoPlayerActivity : BaseActivity() {

    /**
     * Position in milliseconds; 1 rather than 0 is the "start from the beginning" value used
     * throughout.
     */
    internal var savedPosition: Int = 1
    internal var videoView: VideoView? = null
    internal var progressLayout: ViewGroup? = null

    internal var tmpVideoFile: File? = null
    internal lateinit var mediaController: MediaController
    private var subscription: Subscription? = null

    internal fun getVideoId(): String? = intent.getStringExtra(EXTRA_VIDEO_ID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        videoView = findViewById(R.id.video_view)
        mediaController = MediaController(this)
        mediaController.setMediaPlayer(videoView)
        videoView?.setMediaController(mediaController)

        // After playback ends, the view rewinds too, so onPause keeps the start and the next prepare
        // starts from the beginning again.
        videoView?.setOnCompletionListener {
            savedPosition = 1
            videoView?.seekTo(1)
        }
        // Each setVideoPath prepares anew, so playback resumes at savedPosition after every
        // onStart.
        videoView?.setOnPreparedListener {
            videoView?.seekTo(savedPosition)
            videoView?.start()
        }

        progressLayout = findViewById(R.id.layout_progress)
        savedPosition = savedInstanceState?.getInt(STATE_VIDEO_CURRENT_POSITION) ?: 1
        // The temp file path is restored so onStart reuses it instead of decrypting again.
        savedInstanceState?.getString(STATE_TMP_VIDEO_FILE)?.let { path -> tmpVideoFile = File(path) }
    }

    override fun onStart() {
        super.onStart()
        // An existing temp file is played directly; decryption runs on the io scheduler and
        // delivers on the main thread.
        subscription = if (tmpVideoFile != null) {
            Observable.just(tmpVideoFile!!)
        } else {
            val progressMessage = getString(R.string.decrypt_data_message)
            progressLayout?.visibility = View.VISIBLE
            progressLayout?.findViewById<TextView>(R.id.tv_progress_message)?.text = progressMessage

            Observable.create<File> { subscriber ->
                // Decrypt the video into a temporary file that the player can read
                subscriber.onNext(mediaHelper.decryptToTempFile(getVideoId()!!))
                subscriber.onCompleted()
            }
                .subscribeOn(schedulersFactory.ioScheduler())
                .observeOn(schedulersFactory.mainThread())
        }.subscribe(
            { file ->
                tmpVideoFile = file
                progressLayout?.visibility = View.GONE
                videoView?.setVideoPath(file.path)
            },
            {
                progressLayout?.visibility = View.GONE
                showToast(getString(R.string.error_general))
                finish()
            }
        )
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
        val position = videoView?.currentPosition ?: 1
        // A position of 0 is not stored, so the last saved position is kept.
        if (position > 0) {
            // Save it for later
            savedPosition = position
        }
    }

    override fun onStop() {
        // Releases the player and drops a pending decryption; onStart sets the path again, or
        // decrypts again, when the activity returns.
        videoView?.stopPlayback()
        subscription?.unsubscribe()

        super.onStop()
    }

    override fun onDestroy() {
        // Stops a pending decryption from delivering to a destroyed activity.
        subscription?.unsubscribe()
        // Any finish, not only back, removes the decrypted copy; recreation keeps it.
        if (isFinishing) tmpVideoFile?.delete()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The temp file is deleted on back; other finishes delete it in onDestroy, and recreation
        // keeps it for reuse.
        tmpVideoFile?.delete()

        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(STATE_VIDEO_CURRENT_POSITION, savedPosition)
        outState.putString(STATE_TMP_VIDEO_FILE, tmpVideoFile?.path)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val EXTRA_VIDEO_ID = "video_id"
        private const val STATE_VIDEO_CURRENT_POSITION = "video_current_position"
        private const val STATE_TMP_VIDEO_FILE = "tmp_video_file"

        private val TAG = "TAGG : ${VideoPlayerActivity::class.java.simpleName}"

        fun getId(activity: VideoPlayerActivity) = activity.getVideoId()!!

        fun createIntent(context: Context, videoId: String): Intent {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.putExtra(EXTRA_VIDEO_ID, videoId)
            return intent
        }
    }
}
