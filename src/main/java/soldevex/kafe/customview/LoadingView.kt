/*
 * Draws a spinner of three arcs that start at 0, 120 and 240 degrees. Each arc's sweep grows from
 * 30 to 105 degrees and shrinks back, while the whole view turns once every 1600 ms. Stroke width
 * and colour come from XML attributes or from defaults. onMeasure sets a square size, the stroke,
 * the arc bounds, and then adds and starts the size and rotation animators. Attaching to a window
 * starts the animator set again, and detaching cancels it.
 */
package soldevex.kafe.customview

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.view.animation.PathInterpolatorCompat

import soldevex.kafe.R

class LoadingView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet?= null,
        defStyleAttr: Int=0,
    ) : View(context, attrs, defStyleAttr) {
        // A square inside the padding, inset by one full stroke width on each side, so half the
        // stroke plus some room for the glow stays inside the view.
        private val arcBounds = RectF()

        private val paint = Paint()
        // Pixel limits for the stroke, set in init from 1 dp and 3 dp.
        private var minStrokeSize = 0
        private var maxStrokeSize = 0
        private var shadowRadius = 0f
        private var sweep1 = 0f
        private var sweep2 = 0f
        private var sweep3 = 0f
        private var sweepColor = 0
        private var strokeSize = 0
        private val animatorSet = AnimatorSet()
        private var animating = false
        // True when the XML gave a stroke size; onMeasure then keeps that size instead of deriving
        // one from the view size.
        private var strokeFromAttrs = false

        private fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

        private fun setAnimating(isAnimating: Boolean) {
            animating = isAnimating

            if (isAnimating) {
                animatorSet.resume()
            } else {
                animatorSet.pause()
            }
        }

        private fun setStrokeSize(value: Int) {
            // Clamps the value into minStrokeSize..maxStrokeSize. At density 2 the range is 2..6
            // px, so 10 becomes 6 and 1 becomes 2.
            strokeSize = if (value <= maxStrokeSize) if (value < minStrokeSize) minStrokeSize else value else maxStrokeSize

            paint.strokeWidth = (strokeSize.toFloat())

            // The glow scales with the stroke: a 4 px stroke gives a 5 px shadow radius.
            shadowRadius = 1.25f * strokeSize.toFloat()

            paint.setShadowLayer(shadowRadius, 0f, 0f, sweepColor)
        }

        private fun setSweepColor(value: Int) {
            sweepColor = value

            paint.color = sweepColor

            // The shadow layer is set again so the glow takes on the new colour.
            paint.setShadowLayer(shadowRadius, 0f, 0f, sweepColor)
        }

        init {
            this.paint.isAntiAlias = true

            this.paint.style = Paint.Style.STROKE

            this.paint.strokeCap = Paint.Cap.ROUND

            this.minStrokeSize = dpToPx(1)

            this.maxStrokeSize = dpToPx(3)

            this.sweep3 = 30f

            this.sweep1 = 30f

            this.sweep2 = 30f

            this.sweepColor = Color.WHITE

            this.animating = true

            if (attrs != null) {
                context
                    .obtainStyledAttributes(
                        attrs,
                        R.styleable.LoadingView,
                        defStyleAttr,
                        0,
                    ).apply {
                        // Index 0 is read as the colour and index 1 as the size. The colour is
                        // applied first so that setStrokeSize builds its shadow in the XML colour
                        // rather than the default white.
                        setSweepColor(getColor(0, Color.WHITE))

                        // Defaults to minStrokeSize, and setStrokeSize clamps any XML value into
                        // the dp limits.
                        setStrokeSize(
                            getDimensionPixelSize(1, minStrokeSize),
                        )
                        strokeFromAttrs = hasValue(1)
                    }.recycle()
            }
        }

        // One animated value drives all three sweeps, so the arcs always have the same length.
        private fun createSizeAnimator(): ValueAnimator =
            ValueAnimator.ofFloat(30f, 105f).apply {
                duration = 800L

                // A cubic curve with control points (1,0) and (0,1): slow at both ends and fast in
                // the middle.
                interpolator =
                    PathInterpolatorCompat.create(
                        1f,
                        0f,
                        0f,
                        1f,
                    )

                // REVERSE makes the arcs shrink back instead of jumping to 30.
                repeatCount = ValueAnimator.INFINITE

                repeatMode = ValueAnimator.REVERSE

                addUpdateListener { animation: ValueAnimator ->
                    try {
                        this@LoadingView.sweep1 = animation.animatedValue as Float

                        this@LoadingView.sweep2 = animation.animatedValue as Float

                        this@LoadingView.sweep3 = animation.animatedValue as Float
                    } catch (e: Exception) {
                    }

                    invalidate()
                }
            }

        // Sets the View's own rotation property, so the whole view turns about its pivot rather
        // than the arcs being rotated on the canvas.
        private fun createRotationAnimator(): ValueAnimator =
            ValueAnimator.ofFloat(0f, 360f).apply {
                duration = 1600L

                interpolator = LinearInterpolator()

                repeatCount = ValueAnimator.INFINITE

                repeatMode = ValueAnimator.RESTART

                try {
                    addUpdateListener { animation ->
                        this@LoadingView.rotation = animation.animatedValue as Float
                    }
                } catch (e: Exception) {
                }
            }

        override fun onDraw(canvas: Canvas) {
            // Start angles are measured in degrees clockwise from the 3 o'clock position, which
            // spaces the three arcs evenly.
            canvas.drawArc(this.arcBounds, 0f, this.sweep1, false, this.paint)
            canvas.drawArc(this.arcBounds, 120f, this.sweep2, false, this.paint)
            canvas.drawArc(this.arcBounds, 240f, this.sweep3, false, this.paint)
        }

        override fun onMeasure(
            widthMeasureSpec: Int,
            heightMeasureSpec: Int,
        ) {
            // Takes the smaller of the two spec sizes without checking the spec modes, so the view
            // is always square.
            val size =
                Math.min(
                    MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec),
                )

            // Unless the XML gives it, the stroke is a 24th of the side, clamped to the dp limits.
            // At density 2 with a 96 px side, 96/24 = 4 lies inside 2..6 px.
            val strokeSize =
                if (strokeFromAttrs) this.strokeSize else Math.min(
                    this.maxStrokeSize,
                    size.div(24),
                ).let {
                    Math.max(this.minStrokeSize, it)
                }

            setStrokeSize(strokeSize)

            // The right and bottom edges are measured from size, so the right and bottom padding
            // are subtracted from it.
            this.arcBounds.set(
                paddingLeft.toFloat() + strokeSize,
                paddingTop.toFloat() + strokeSize,
                (size - paddingRight).toFloat() - strokeSize,
                (size - paddingBottom).toFloat() - strokeSize,
            )

            setMeasuredDimension(size, size)

            // Cancels whatever is running before adding a size and rotation animator pair and
            // starting them. A new measure pass therefore restarts the spin from 0 degrees.
            with(this.animatorSet) {
                cancel()

                playTogether(createSizeAnimator(), createRotationAnimator())

                start()
            }
        }

        // The endless animators stop with the window and start again when it shows once more.
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Only starts once onMeasure has added animators; before the first measure there is
            // nothing to play.
            if (animatorSet.childAnimations.isNotEmpty()) animatorSet.start()
        }

        override fun onDetachedFromWindow() {
            // Cancels the endless animators so they stop updating the view while it is off screen.
            animatorSet.cancel()
            super.onDetachedFromWindow()
        }
    }
