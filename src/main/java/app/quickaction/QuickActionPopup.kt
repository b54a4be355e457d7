/*
 * Shows a popup with a tapped text and its other-language counterpart. The constructor registers
 * the popup as the shared instance, creates a text-to-speech engine, inflates the layout and wires
 * the speech buttons. setTexts fills the title and the second text, and showAt measures the
 * content, centres it horizontally above or below the anchor and points the arrow at it. Tapping
 * the title reports position 0 to the listener and then dismisses. Dismissal stops and shuts down
 * the engine and clears the instance.
 */
package app.quickaction

import android.content.Context
import android.graphics.Rect
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import app.share.TtsHelper
import com.lanmeto.app.truyensongngu.R
import com.lanmeto.libs.smalllib.data.Pref
import com.lanmeto.libs.smalllib.utils.Utils
import java.util.Locale

class QuickActionPopup(context: Context, private val useUk: Boolean, private val formatText: Boolean) : BasePopup(context), PopupWindow.OnDismissListener {

    companion object {

        /**
         * Points to the most recently built popup. onDismiss clears it only while it still points
         * to that popup, so dismissing an older popup leaves a newer one registered.
         */
        var instance : QuickActionPopup? = null
            private set

        /**
         * Maps animation time 0..1 onto an overshooting curve. t runs from -1.1 to 0.45, so the
         * value starts at 1.2 - 1.21 = -0.01, peaks at 1.2 when t is 0 (time about 0.71) and ends
         * near 0.9975.
         */
        private fun bounce(interpolatedTime: Float): Float {
            val t = interpolatedTime * 1.55f - 1.1f
            return 1.2f - t * t
        }
    }

    private val inflater: LayoutInflater

    private var actionItem: RelativeLayout? = null
    private var arrowUp: ImageView? = null
    private var arrowDown: ImageView? = null
    private var speechButton: ImageButton? = null
    private var speechButton2: ImageButton? = null

    private val slideAnimation: Animation


    private val clickPosition: Int
    private var listener: ActionListener? = null

    private var title: TextView? = null
    private var speakRequested = false
    private var tts: TextToSpeech? = null
    private var otherText = ""
    private var showing = false
    val isShowing: Boolean
        get() = showing

    interface ActionListener {
        fun onItemClick(source: QuickActionPopup, pos: Int, actionId: Int)
    }

    init {
        instance = this
        //layout inflater
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)!! as LayoutInflater
        // The engine initialises asynchronously, and setLang runs from its callback once the
        // status is known.
        tts = TextToSpeech(context) { status -> setLang(status) }
        // Pitch and rate are stored in tenths: a stored 10 becomes 1.0, the normal value.
        tts!!.setPitch(Pref.Settings.INSTANCE.pitch.toFloat() / 10)
        tts?.setSpeechRate(Pref.Settings.INSTANCE.speechRate.toFloat() / 10)
        //initialize animation
        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.rail)

        slideAnimation.interpolator = Interpolator { interpolatedTime ->
            QuickActionPopup.bounce(interpolatedTime)
        }

        setContentLayout(R.layout.quickaction)
        this.clickPosition = 0
        setOnDismissListener(this)
        showing = true
    }

    private fun setLang(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // UK English when useUk is set, otherwise Vietnamese. The returned availability code
            // is only logged.
            val result = tts!!.setLanguage(if (useUk) Locale.UK else Locale("vi", "VN"))
            Log.v("SETLANG", "" + result)
        }
    }

    private fun onSpeechClick(view: View?) {

        speakRequested = true
        var isSpeaking = false
        // Stopping speech that is in progress marks isSpeaking, so the check below lets this new
        // request through rather than dropping it.
        if (tts != null) if (tts!!.isSpeaking) try {
            tts!!.stop()
            isSpeaking = true
        } catch (e: Exception) {
        }
        // Returns once no popup is registered, as after the last one was dismissed.
        if (instance == null)
            return
        if (title!!.text.isNotEmpty()) {
            Log.v("TEXTSPEECH", title!!.text.toString())
            // Speaks only if the engine is idle or this click just stopped it. A second tap
            // therefore restarts the title from the beginning.
            if (tts != null && (!tts!!.isSpeaking || isSpeaking)) if (useUk)
                TtsHelper.speak(tts!!, Locale.UK, title!!.text.toString(), 0)
            else
                TtsHelper.speak(tts!!, Locale("vi", "VN"), title!!.text.toString(), 0)
        }
    }

    private fun onSecondSpeechClick(view: View?) {
        speakRequested = true
        var isSpeaking = false
        if (tts != null) if (tts!!.isSpeaking) try {
            tts!!.stop()
            isSpeaking = true
        } catch (e: Exception) {
        }
        // An empty otherText also matches setTexts, which disables this button when there is no
        // second text.
        if (instance == null || otherText.isEmpty())
            return
        Log.v("TEXTSPEECH", otherText)
        // The second text uses the opposite locale to the title: Vietnamese when useUk is true, UK
        // English otherwise.
        if (tts != null && (!tts!!.isSpeaking || isSpeaking)) if (!useUk)
            TtsHelper.speak(tts!!, Locale.UK, otherText, 0)
        else
            TtsHelper.speak(tts!!, Locale("vi", "VN"), otherText, 0)
    }

    private fun onTextClick(pos: Int, view: View) {
        if (listener != null) listener!!.onItemClick(this, pos, 0)
        // Posting runs the dismissal after the current click handling and the listener call have
        // finished.
        view.post {
            dismissDelayed()
        }
    }

    private fun dismissDelayed() {
        dismiss()
    }

    private fun updateArrow(arrowUpId: Int, requestedX: Int) {
        val showArrow = if (arrowUpId == R.id.arrow_up) arrowUp else arrowDown
        val hideArrow = if (arrowUpId == R.id.arrow_up) arrowDown else arrowUp

        // Both arrows are positioned using the up arrow's width, so the two images must be equally
        // wide.
        val arrowWidth = arrowUp!!.measuredWidth
        showArrow!!.visibility = View.VISIBLE

        val param = showArrow.layoutParams as ViewGroup.MarginLayoutParams

        // This centres the arrow on requestedX, an x inside the popup. For example, x = 300 and
        // width 40 give a margin of 280.
        param.leftMargin = requestedX - arrowWidth / 2

        // INVISIBLE rather than GONE keeps the hidden arrow's space, so the popup keeps the size
        // measured in showAt.
        hideArrow!!.visibility = View.INVISIBLE
    }


    override fun onDismiss() {
        showing = false
        // Stops speech so that it does not continue after the popup closes, and lets the engine go:
        // each tap on a title builds a new popup with its own engine.
        if (tts != null) {
            tts!!.stop()
            tts!!.shutdown()
        }
        // The identity check stops a dismissing older popup from clearing a newer registered one.
        if (instance === this) instance = null
        super.onDismiss()

    }

    fun setContentLayout(layoutId: Int) {

        // Inflated without a parent, so the layout params are set explicitly below.
        rootView = inflater.inflate(layoutId, null) as ViewGroup

        actionItem = rootView.findViewById(R.id.action_item)
        title = rootView.findViewById(R.id.tv_title)
        speechButton = rootView.findViewById(R.id.btnSpeech)
        speechButton2 = rootView.findViewById(R.id.btnSpeech2)
        speechButton!!.setOnClickListener(View.OnClickListener { view -> onSpeechClick(view) })

        speechButton2!!.setOnClickListener(View.OnClickListener { view -> onSecondSpeechClick(view) })
        arrowDown = rootView.findViewById(R.id.arrow_down)
        arrowUp = rootView.findViewById(R.id.arrow_up)
        val size = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rootView.layoutParams = size
        actionItem!!.isFocusable = true
        actionItem!!.isClickable = true
        setContentView(rootView)
    }

    /**
     * An empty current text hides the title with GONE. An empty other text leaves otherText empty
     * and disables the second speech button. With formatText, both strings pass through the Utils
     * formatters first.
     */
    fun setTexts(_currentText: String, _otherLangText: String) {
        if (_currentText.length != 0) {
            title!!.text = if (formatText) Utils.getText(_currentText) else _currentText
        } else
            title!!.visibility = View.GONE
        if (_otherLangText.length != 0) {
            otherText = if (formatText) Utils.getFormatedString(_otherLangText) else _otherLangText
        } else {
            speechButton2!!.isEnabled = false
        }
        title!!.setOnClickListener { view -> onTextClick(clickPosition, view) }
    }

    fun showAt(anchor: View) {
        preShow()
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val anchorRect = Rect(location[0], location[1], location[0] + anchor.width, location[1] + anchor.height)
        val cx: Int

        rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val contentViewWidth = rootView.measuredWidth
        val contentViewHeight = rootView.measuredHeight
        // Centres the popup on the display: a 1080 wide screen and 600 wide content give cx = 240.
        cx = (windowManager.defaultDisplay.width - contentViewWidth) / 2
        // Above the anchor when it fits between the top of the screen and the anchor, else below
        val onTop = contentViewHeight <= anchorRect.top
        // Example: an anchor with top 500 and content 300 high fits above, so the popup starts at
        // y = 200. With an anchor top of 200 it would start at the anchor's bottom instead.
        var popupStartY = anchorRect.bottom
        if (onTop) popupStartY = anchorRect.top - contentViewHeight

        // The arrow's margin is inside the popup, which starts at cx.
        updateArrow(if (onTop) R.id.arrow_down else R.id.arrow_up, anchorRect.centerX() - cx)
        // With NO_GRAVITY, cx and popupStartY are used as absolute screen coordinates. An anchor
        // centred at x = 540 with cx = 240 puts the arrow's centre 300 px into the popup.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, cx, popupStartY)
    }


}
