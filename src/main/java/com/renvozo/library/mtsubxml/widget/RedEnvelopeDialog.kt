/*
 * Shows a promotion dialog for a RedEnvelopePromotion. show() fades the window background from
 * transparent to the mask color and picks the back and list images and the list height by
 * promotion count. It then binds the titles and list, scales the list container in, starts the
 * halo animation later and logs an exposure event. Each button logs a click, calls the
 * RedEnvelopeListener and runs playDismissAnimation, which fades the background out and dismisses.
 * RedEnvelopeCache decides whether to show by reading a JSON map of code to last-trigger millis
 * from PrefsConfigStore, and saveCodeTimestamp writes that map.
 */
package com.renvozo.library.mtsubxml.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.PathInterpolator
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import dimen.DimenConverter
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.renvozo.library.talnenix.core.gson.GsonUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.RedPacketItemAdapter
import databinding.RedpacketDialogBinding
import app.dialog.LifecycleSecureDialog
import app.logging.TalneNixAnalytics
import api.model.ProductListsData.RedEnvelopePromotion
import subscription.util.LinkedMapAdapter
import subscription.util.PrefsConfigStore

internal class RedEnvelopeDialog(
    private val activity: Activity,
    private val serveConfig: TalneNixWindowConfigForServe,
    val data: RedEnvelopePromotion,
    val scaleStart: Float,
    val scaleEnd: Float,
    val listener: RedEnvelopeListener
) : LifecycleSecureDialog(activity, serveConfig.themePathInt) {

    /**
     * Nothing in this class assigns it. dismiss() cancels it only when it has been set.
     */
    var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun dismiss() {
        super.dismiss()
        countDownTimer?.cancel()
    }

    override fun show() {
        // Returns without showing when the activity is finishing or destroyed, because a dialog
        // window cannot be attached to such an activity.
        val hostActivity = activity.takeUnless { it.isFinishing || it.isDestroyed } ?: return
        window?.apply {
            // Starting transparent means the first frame matches the fade's start value.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.systemUiVisibility =
                hostActivity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            val colorBackground = TypedValue()
            this@RedEnvelopeDialog.context.theme.resolveAttribute(
                R.attr.talnenix_color_backgroundMaskOverlay,
                colorBackground,
                true
            )
            val toColor = colorBackground.data
            // Interpolates ARGB from fully transparent to the mask color over 350 ms, and each
            // frame installs a new ColorDrawable.
            val backgroundAnimator =
                ValueAnimator.ofArgb(Color.TRANSPARENT, toColor)
            backgroundAnimator.duration = 350
            backgroundAnimator.interpolator = AccelerateDecelerateInterpolator()
            backgroundAnimator.addUpdateListener { animation: ValueAnimator ->
                val color = animation.animatedValue as Int
                setBackgroundDrawable(ColorDrawable(color))
            }
            // Makes sure the window ends on exactly toColor.
            backgroundAnimator.addListener(BackgroundColorListener(this, toColor))
            backgroundAnimator.start()
            //设置导航栏背景色
            val colorBackgroundPrimary = TypedValue()
            hostActivity.theme.resolveAttribute(
                R.attr.talnenix_color_backgroundPrimary,
                colorBackgroundPrimary,
                true
            )
            setNavigationBarColor(colorBackgroundPrimary.data)
        }
        super.show()
        val binding = RedpacketDialogBinding.inflate(
            (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .cloneInContext(
                    ContextThemeWrapper(
                        getContext(),
                        serveConfig.themePathInt
                    )
                )
        )
        // Loads the back image before the list image and height are chosen.
        Glide.with(binding.image1).load(serveConfig.discountAnimation.discountBackImage).into(binding.image1)
        data.red_envelope_promotion_list?.let {
            var drawable: String? = serveConfig.discountAnimation.discountList3
            var height = DimenConverter.dpToPx(288)
            // Sizes 1 and 2 keep 288dp, and size 3 uses 360dp. Any other size, such as 0 or 4,
            // falls through to the defaults, discountList3 at 288dp.
            when (it.size) {
                1 -> {
                    height = DimenConverter.dpToPx(288)
                    drawable = serveConfig.discountAnimation.discountList1
                }
                2 -> {
                    drawable = serveConfig.discountAnimation.discountList2
                    height = DimenConverter.dpToPx(288)
                }
                3 -> {
                    drawable = serveConfig.discountAnimation.discountList3
                    height = DimenConverter.dpToPx(360)
                }
            }
            // Changes the existing layoutParams in place before the root is attached by
            // setContentView.
            binding.llLayout.layoutParams.height = height
            Glide.with(binding.image2).load(drawable).into(binding.image2)
        }
        setContentView(binding.root)
        binding.title.text = data.top_title
        binding.redBtTv.text = data.button_title
        val stationLayoutManager = AutoLinearLayoutManager(context)
        stationLayoutManager.orientation = RecyclerView.VERTICAL
        binding.rv.layoutManager = stationLayoutManager
        // Confirm order: log click_type "1", call onConfirm, then start the fade-out and dismiss.
        binding.redBt.setOnClickListener {
            reportClick("1")
            listener.onConfirm()
            playDismissAnimation(binding.root)
        }
        // Close order: log click_type "2", start the fade-out and dismiss, then call onClose.
        binding.close.setOnClickListener {
            reportClick("2")
            playDismissAnimation(binding.root)
            listener.onClose()
        }
        data.red_envelope_promotion_list?.let {
            val adapter = RedPacketItemAdapter()
            adapter.items = it
            adapter.pageType = 6
            binding.rv.adapter = adapter
        }


        // Posted so image1 has been laid out and its bottom is valid. The list then sits DimenConverter.dpToPx(20)
        // below the image.
        binding.image1.post {
            // For example, an image bottom of 600px with 20dp at density 3 gives a top margin of
            // 660px.
            val top: Int = binding.image1.bottom + DimenConverter.dpToPx(20)
            val layoutParams = binding.llLayout.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = top
            binding.llLayout.layoutParams = layoutParams
        }

        // Posted so the scale runs after llLayout has been laid out. It goes from scaleStart to
        // scaleEnd over 340 ms with bezier control points (0.15, 0) and (0, 1).
        binding.llLayout.post {
            val animatorSet: AnimatorSet = createScaleAnimator(binding.llLayout, scaleStart, scaleEnd, 340,  0.15f, 0f)
            animatorSet.start()
        }
        // Starts 750 ms after being posted, which is later than both the 350 ms background fade
        // and the 340 ms scale.
        binding.lottieHalo.postDelayed({ binding.lottieHalo.playAnimation() }, 750)

        // product_id is the comma-joined productIds, so ids 11 and 12 give "11,12". If the list is
        // null, the event is sent with an empty map.
        val map = HashMap<String, String>()
        data.red_envelope_promotion_list?.apply {
            map[
                "product_id"
            ] = this.joinToString(
                ","
            ) { redEnvelope ->
                redEnvelope.productId.toString()
            }
        }
        TalneNixAnalytics.trackEvent(
            "red_envelope_pop_exp",
            customParams = map
        )
    }

    /**
     * Sends the same product_id as the exposure event plus click_type. show() passes "1" for the
     * main button and "2" for close.
     */
    fun reportClick(clickType: String){
        val map = HashMap<String, String>()
        data.red_envelope_promotion_list?.apply {
            map[
                "product_id"
            ] = this.joinToString(
                ","
            ) { redEnvelope ->
                redEnvelope.productId.toString()
            }
        }
        map["click_type"] = clickType
        TalneNixAnalytics.trackEvent(
            "red_envelope_pop_click",
            customParams = map
        )
    }

    /**
     * Returns without dismissing when the dialog has no window. dismiss() is posted to the view's
     * queue and does not wait for the 350 ms fade to end.
     */
    fun playDismissAnimation(view: View) {
        val window = window ?: return
        val colorBackground = TypedValue()
        context.theme.resolveAttribute(
            R.attr.talnenix_color_backgroundMaskOverlay,
            colorBackground,
            true
        )
        val backgroundAnimator =
            ValueAnimator.ofArgb(colorBackground.data, Color.TRANSPARENT)
        backgroundAnimator.duration = 350
        backgroundAnimator.interpolator = AccelerateDecelerateInterpolator()
        backgroundAnimator.addUpdateListener { animation: ValueAnimator ->
            val color = animation.animatedValue as Int
            val backgroundDrawable = ColorDrawable(color)
            window.setBackgroundDrawable(backgroundDrawable)
        }
        // On end, the window background ends fully transparent.
        backgroundAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        })
        backgroundAnimator.start()
        view.post { dismiss() }
    }

    /**
     * onClose has an empty default body, so implementers only have to provide onCancel and
     * onConfirm.
     */
    interface RedEnvelopeListener {
        fun onClose() {}
        fun onCancel()
        fun onConfirm()
    }

    /**
     * Keeps one stored JSON object that maps each code to the millis string of its last trigger.
     */
    object RedEnvelopeCache {
        //判断是否需要显示红包弹窗
        @JvmStatic
        fun shouldShowRedEnvelope(
            context: Context,
            data: RedEnvelopePromotion,
            code: String
        ): Boolean {

            // 1. 首先验证数据有效性
            if (data.top_title.isBlank()) {
                return false
            }

            // 2. 获取本地缓存数据
            val cacheString = PrefsConfigStore.loadProductNote(context)

            // A blank cache means no code has a timestamp yet, so the dialog may show.
            if (cacheString.isNotBlank()) {
                val cacheMap = parseCacheMap(cacheString)

                // 3. 检查当前code是否存在
                if (cacheMap.containsKey(code)) {
                    // The value is written by saveCodeTimestamp as a millis string. A non-numeric
                    // value would throw NumberFormatException here.
                    val lastTriggerTime = cacheMap[code].toString().toLong()
                    val currentTime = System.currentTimeMillis()
                    val timeDiff = currentTime - lastTriggerTime

                    // 4. 在间隔时间内（1天 = 24*60*60*1000毫秒）不显示
                    if (timeDiff <= data.trigger_period_duration * (24 * 60 * 60) * 1000L) {
                        return false
                    }
                }
            }

            // 5. code不存在、缓存为空或已超过间隔时间，可以显示弹窗
            return true
        }

        // 解析缓存字符串为Map
        @JvmStatic
        fun parseCacheMap(cacheString: String): LinkedTreeMap<String, Any> {
            // Parses with LinkedMapAdapter registered for the Map<String?, Any?> type, and the
            // cast at the return succeeds only if that parse yields a LinkedTreeMap.
            val gson = GsonBuilder()
                .registerTypeAdapter(object : TypeToken<Map<String?, Any?>?>() {}.type,
                    LinkedMapAdapter()
                )
                .create()
            return gson.fromJson<Map<String?, Any?>?>(cacheString, object : TypeToken<Map<String?, Any?>?>() {}.type) as LinkedTreeMap<String, Any>
        }

        //保存code和当前时间戳到缓存
        @JvmStatic
        fun saveCodeTimestamp(context: FragmentActivity, code: String) {
            val cacheString = PrefsConfigStore.loadProductNote(context)
            // Starts empty, so a blank cache ends up as a one-entry map.
            var cacheMap: MutableMap<String, Any> = LinkedTreeMap()

            if (!cacheString.isBlank()) {
                cacheMap = parseCacheMap(cacheString)
            }

            // 添加当前code和时间戳
            cacheMap.put(code, System.currentTimeMillis().toString())

            // 保存更新后的数据
            val updatedCacheString = GsonUtils.getGson().toJson(cacheMap)
            PrefsConfigStore.saveProductNote(context, updatedCacheString.toString())
        }
    }

    companion object{
        const val ZERO : Int = 0


        /**
         * Scales X and Y together with one PathInterpolator whose control points are (x1, 0) and
         * (x2, 1). The set's duration applies to both child animators.
         */
        @JvmStatic
        fun createScaleAnimator(
            target: ConstraintLayout,
            scaleStart: Float,
            scaleEnd: Float,
            duration: Long,
            x1: Float,
            x2: Float
        ): AnimatorSet {
            val scaleAnimatorX = ObjectAnimator.ofFloat<View?>(
                target, View.SCALE_X, scaleStart, scaleEnd
            )

            val scaleAnimatorY = ObjectAnimator.ofFloat<View?>(
                target, View.SCALE_Y, scaleStart, scaleEnd
            )

            val decelerateInterpolator: TimeInterpolator =
                PathInterpolator(x1, 0f, x2, 1.0f)

            scaleAnimatorX.interpolator = decelerateInterpolator
            scaleAnimatorY.interpolator = decelerateInterpolator

            val set = AnimatorSet()
            set.playTogether(scaleAnimatorX, scaleAnimatorY)
            set.duration = duration

            return set
        }

    }
}
