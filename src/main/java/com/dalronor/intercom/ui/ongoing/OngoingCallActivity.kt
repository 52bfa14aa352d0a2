/*
 * Runs the screen for an ongoing intercom call, waking the device and showing over the lock
 * screen. onCreate reads the call from the intent extras, starts the view model, wires the end and
 * open-door buttons, and loads two WebViews. One holds a local Jitsi page for audio, which then
 * pulls the Jitsi external API from the call's domain. The other shows the video URL and answers
 * basic-auth challenges. The view model drives the UI through view events, and JitsiWebInterface
 * is shared static state that this activity registers itself on between onStart and onStop.
 */
package com.dalronor.intercom.ui.ongoing

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.os.Bundle
import android.os.IBinder
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.HttpAuthHandler
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.ColorRes
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.lifecycleScope

import com.dalronor.core.animation.startCircularAnimation
import com.dalronor.core.message.MessagePresenter
import com.dalronor.intercom.R
import com.dalronor.intercom.connection.CallServiceConnection
import com.dalronor.intercom.connection.ShareCallConnectionService
import com.dalronor.intercom.databinding.OngoingCallBinding
import com.dalronor.intercom.notification.NotificationBuilder
import com.dalronor.intercom.parameter.IncomingCall
import com.dalronor.intercom.ui.ongoing.jitsi.JavaScriptCommand
import com.dalronor.intercom.ui.ongoing.jitsi.JitsiWebInterface
import com.dalronor.intercom.ui.ongoing.jitsi.executeJitsJavaScriptCommand
import com.dalronor.intercom.ui.ongoing.jitsi.VideoConferenceCallback

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import kotlin.time.Duration.Companion.seconds

internal class OngoingCallActivity : AppCompatActivity(), VideoConferenceCallback {

	private val viewModel: OngoingCallViewModel by viewModel()
	/**
	 * Set in onCreate and cleared in onDestroy, so late callbacks such as the delayed button reset
	 * must check it for null.
	 */
	private var binding: OngoingCallBinding? = null
	private val notificationBuilder: NotificationBuilder by inject()
	// An answer from the notification is accepted once the connection is bound.
	private val callServiceConnection = object : CallServiceConnection() {
		override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
			super.onServiceConnected(name, binder)
			// This runs only when launched from the notification. It starts the view model a
			// second time, after the first start in onCreate had no connection, now with the bound
			// connection. Because the bind uses flags 0, this fires only while the call service is
			// already running.
			if (getFromNotification(intent)) viewModel.init(viewModel.callParameters(), getConnection(), true)
		}
	}
	private val messagePresenter: MessagePresenter by inject()
	/**
	 * Each door result cancels the previous job, so only the latest 3-second timer restores the
	 * button.
	 */
	private var resettingOpenButtonBackgroundDrawableJob: Job? = null

	private val audioManager: AudioManager by lazy {
		getSystemService(Context.AUDIO_SERVICE) as AudioManager
	}

	/**
	 * Both down and up actions of the volume keys are consumed so the default handling never runs.
	 * Only ACTION_DOWN changes the volume, so each press or key repeat moves it one step.
	 */
	override fun dispatchKeyEvent(event: KeyEvent) = when (event.keyCode) {
		KeyEvent.KEYCODE_VOLUME_UP -> {
			if (event.action == KeyEvent.ACTION_DOWN) audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			true
		}

		KeyEvent.KEYCODE_VOLUME_DOWN -> {
			if (event.action == KeyEvent.ACTION_DOWN) audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			true
		}

		else -> super.dispatchKeyEvent(event)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// These flags let the call show over the lock screen, turn the display on and keep it on
		// for the whole call.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
		sendBroadcast(Intent("com.dalronor.intercom.INCOMING_CALL_NOTIFICATION_ACCEPTED"))
		notificationBuilder.cancelIncomingCallNotification(this)
		val incomingCall = IncomingCall.fromBundle(intent.extras)
		// No connection yet and not from the notification; the notification path adds the
		// connection later in onServiceConnected.
		viewModel.init(incomingCall, null, false)
		binding = OngoingCallBinding.inflate(layoutInflater)
		binding?.run {
			ongoingCallEndButton.setOnClickListener {
				viewModel.onOngoingCallEndButtonClicked()
			}
			// One drawable instance is reused for every tap. The `!!` throws if the resource
			// cannot be loaded.
			val openingDrawable = ContextCompat.getDrawable(this@OngoingCallActivity, R.drawable.intercom_door_opening_animation)!!
			ongoingCallOpenDoorButton.setOnClickListener {
				// Blocks repeated taps while a door request is pending. The button is enabled
				// again only by the delayed reset after a success or error event.
				if (!openButton.isEnabled) {
					return@setOnClickListener
				}
				openButton.isEnabled = false
				openButton.background = openingDrawable
				(openingDrawable as Animatable).start()
				viewModel.openDoor()
			}
			openButton.text = resources.getString(R.string.label_intercom_open_door, viewModel.callParameters().unitName)

			viewModel.viewEvent.observe(this@OngoingCallActivity) {
				// Events whose getOrNull yields null are skipped, so each is acted on at most
				// once.
				when (val event = it.getOrNull() ?: return@observe) {

					OngoingCallViewModel.ViewEvent.FinishActivity -> {
						finish()
					}

					is OngoingCallViewModel.ViewEvent.ShowMessage -> {
						messagePresenter.show(event.stringRes, root)
					}

					is OngoingCallViewModel.ViewEvent.ExecuteJavaScriptCommand -> {
						audioWebview.executeJitsJavaScriptCommand(event.command)
					}

					OngoingCallViewModel.ViewEvent.ConnectionEstablished -> {
						jitsiConnectionStatusTextview.visibility = View.INVISIBLE
						videoWebview.visibility = View.VISIBLE
					}

					OngoingCallViewModel.ViewEvent.DoorOpening.Success -> {
						presentDoorOpening(R.color.success)
					}

					OngoingCallViewModel.ViewEvent.DoorOpening.Error -> {
						presentDoorOpening(R.color.error)
					}

					is OngoingCallViewModel.ViewEvent.VisitorLeftTheCall -> {
						jitsiConnectionStatusTextview.visibility = View.VISIBLE
						jitsiConnectionStatusTextview.text = getString(R.string.label_jitsi_call_terminated)
						videoWebview.visibility = View.INVISIBLE
						audioWebview.executeJitsJavaScriptCommand(JavaScriptCommand.Hangup)
					}
				}
			}
			audioWebview.prepareJitsiAudioWebView(viewModel.callParameters())
			videoWebview.prepareVideoWebView(viewModel.callParameters())
		}

		setContentView(binding!!.root)
		bindService(ShareCallConnectionService.createIntent(applicationContext), callServiceConnection, 0)
	}

	override fun onDestroy() {
		super.onDestroy()
		// The WebViews are destroyed before the binding is dropped. Nulling it makes a
		// still-pending reset coroutine return early.
		binding?.audioWebview?.destroy()
		binding?.videoWebview?.destroy()
		binding = null
		// Pairs with the bindService call at the end of onCreate.
		unbindService(callServiceConnection)
	}

	override fun onParticipantLeft() {
		viewModel.onParticipantLeft()
	}

	override fun onStart() {
		super.onStart()
		JitsiWebInterface.videoConferenceCallback = this
		// Together with onStop, this keeps audio muted only while stopped. For example, if
		// audioMuted is false at stop, a toggle mutes it; on the next start audioMuted is true, so
		// a toggle unmutes it.
		if (JitsiWebInterface.audioMuted) {
			binding?.audioWebview?.executeJitsJavaScriptCommand(
				JavaScriptCommand.ToggleAudio
			)
		}
	}

	override fun onStop() {
		super.onStop()
		viewModel.endActiveCall(callServiceConnection.getConnection())
		JitsiWebInterface.videoConferenceCallback = null
		if (!JitsiWebInterface.audioMuted) {
			binding?.audioWebview?.executeJitsJavaScriptCommand(
				JavaScriptCommand.ToggleAudio
			)
		}
		// The view events wait while stopped, so the page is told here that the call has ended.
		binding?.audioWebview?.executeJitsJavaScriptCommand(JavaScriptCommand.Hangup)
	}

	override fun onVideoConferenceJoined() {
		viewModel.onVideoConferenceJoined()
	}

	private fun presentDoorOpening(@ColorRes color: Int) {
		binding?.let { binding ->
			scheduleResetOpenButtonToDefault()
			binding.openButton.setBackgroundColor(
				ContextCompat.getColor(this, color)
			)
			showOpeningAnimation(color, binding)
		}
	}

	private fun scheduleResetOpenButtonToDefault() {
		resettingOpenButtonBackgroundDrawableJob?.cancel()
		resettingOpenButtonBackgroundDrawableJob = lifecycleScope.launch {
			delay(3.seconds)
			val binding = binding ?: return@launch
			// A fresh drawable is loaded here instead of the one captured in onCreate.
			binding.openButton.background = ContextCompat.getDrawable(this@OngoingCallActivity, R.drawable.intercom_door_opening_animation)
			binding.openButton.isEnabled = true
		}
	}

	private fun showOpeningAnimation(color: Int, binding: OngoingCallBinding) {
		// 51 of 255 alpha, i.e. 20% opacity
		binding.openingBackground.background = ColorDrawable(ColorUtils.setAlphaComponent(ContextCompat.getColor(this, color), 51))
		binding.openingBackground.visibility = View.VISIBLE
		// The tinted overlay grows in a circle over one second, then hides itself.
		startCircularAnimation(binding.openingBackground, 1.seconds) {
			binding.openingBackground.visibility = View.INVISIBLE
		}
	}

	companion object {
		private const val KEY_FROM_NOTIFICATION = "KEY_FROM_NOTIFICATION"
		@VisibleForTesting
		fun createIntent(context: Context, incomingCall: IncomingCall, fromNotification: Boolean = false) =
			Intent(context, OngoingCallActivity::class.java).apply {
				putExtras(incomingCall.bundle())
				putExtra(KEY_FROM_NOTIFICATION, fromNotification)
			}

		/**
		 * Defaults to false when the extra is absent.
		 */
		fun getFromNotification(intent: Intent) = intent.getBooleanExtra(KEY_FROM_NOTIFICATION, false)

		internal fun start(context: Context, incomingCall: IncomingCall, fromNotification: Boolean = false) =
			context.startActivity(createIntent(context, incomingCall, fromNotification))

		@SuppressLint("SetJavaScriptEnabled")
		private fun WebView.prepareJitsiAudioWebView(incomingCall: IncomingCall) {
			val webView = this

			// The page needs JavaScript and DOM storage to run Jitsi. Lifting the user-gesture
			// rule lets call audio play without a tap.
			settings.javaScriptEnabled = true
			settings.domStorageEnabled = true
			settings.mediaPlaybackRequiresUserGesture = false

			// The room settings are written to the shared static object and exposed to the page
			// under the name JitsiWebInterface, so a later call overwrites the previous values.
			JitsiWebInterface.apply {
				domain = incomingCall.audio.domain
				roomName = incomingCall.audio.roomName
				jsonWebToken = incomingCall.audio.jsonWebToken
				addJavascriptInterface(this, "JitsiWebInterface")
			}

			webChromeClient = object : WebChromeClient() {
				override fun onPermissionRequest(request: PermissionRequest) {
					// Grants every resource the page asks for, such as the microphone, with no
					// prompt.
					request.grant(request.resources)
				}
			}
			webViewClient = object : WebViewClient() {
				override fun onPageFinished(view: WebView?, url: String?) {
					super.onPageFinished(view, url)
					// Fires after the local asset loads. It appends a script tag for the domain's
					// external_api.js, and that tag's onload calls initJitsi from the page.
					webView.evaluateJavascript(injectJitsiApi(JitsiWebInterface.domain), null)
				}
			}

			Timber.d("domain: ${JitsiWebInterface.domain}")
			Timber.d("roomName: ${JitsiWebInterface.roomName}")
			Timber.d("https://${JitsiWebInterface.domain}/${JitsiWebInterface.roomName}")
			webView.loadUrl("file:///android_asset/jitsi.html")
		}

		/**
		 * The domain is put into the script text unescaped. With async false, the script runs in
		 * insertion order.
		 */
		fun injectJitsiApi(domain: String) =
			"""
			var script = document.createElement('script');
			script.onload = function() { initJitsi(); }
			script.src = "https://$domain/external_api.js";
			script.async = false;
			document.body.appendChild(script);
		""".trimIndent()

		private fun WebView.prepareVideoWebView(incomingCall: IncomingCall) {
			// Lays the video page out at its own width and zooms out to fit the screen.
			settings.useWideViewPort = true
			settings.loadWithOverviewMode = true
			webViewClient = object : WebViewClient() {
				override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
					// Answers every auth challenge with the call's basic credentials, whatever the
					// host or realm.
					handler?.proceed(
						incomingCall.video.basicAuth.username.value,
						incomingCall.video.basicAuth.password.value
					)
				}
			}
			loadUrl(incomingCall.video.url)
		}
	}
}
