/*
 * A ViewPager that reports page changes to an optional pageIndicator and, while autoShift is true,
 * moves forward one page every shiftTimeCycle milliseconds. Both listeners registered in init call
 * scheduleAutoShift, so each page selection, and each adapter change with more than one item,
 * restarts the timer.
 */
package com.dordeno.vivacut.ui.banner

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * 有无限左右切换的ViewPager
 */
class Banner(
    context: Context,
    attrs: AttributeSet
) : ViewPager(context, attrs) {
    var prePosition = -1
    var autoShift = false
    var shiftTimeCycle: Long = 1000
    /**
     * Moves one page forward with animation; the onPageSelected that follows reposts it, which
     * keeps the cycle going.
     */
    val autoShiftRunnable: Runnable by lazy(LazyThreadSafetyMode.PUBLICATION) {
        Runnable {
            setCurrentItem(
                    currentItem + 1,
                    true
            )
        }
    }
    var pageIndicator: PageChangeListener? = null

    val adapterChangeListener = OnAdapterChangeListener { viewPager, oldAdapter, newAdapter ->
        var itemCount = adapter?.count ?: 0
        if (adapter is ViewPagerAdapter<*>) {
            itemCount = (adapter as ViewPagerAdapter<*>).realCount
        }
        if (itemCount > 1) {
            pageIndicator?.onScrollStateChanged(itemCount)
            prePosition = viewPager.currentItem
            pageIndicator?.onPageSelected(prePosition)
            scheduleAutoShift()
        }
    }

    val onPageChangeListener: OnPageChangeListener = object : OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            var pos = position
            if (adapter is ViewPagerAdapter<*>) {
                // Folds the position into the realCount range; with realCount 3, position 7 gives
                // 1. A realCount of 0 throws ArithmeticException here.
                pos %= (adapter as ViewPagerAdapter<*>).realCount
            }
            pageIndicator?.onPageScrolled(pos, prePosition)
            prePosition = pos
            scheduleAutoShift()
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Removing first keeps at most one shift pending, so fast selections don't stack up. Setting
     * autoShift alone starts nothing until the next selection or adapter change.
     */
    private fun scheduleAutoShift() {
        removeCallbacks(autoShiftRunnable)
        if (autoShift) {
            postDelayed(autoShiftRunnable, shiftTimeCycle)
        }
    }

    fun stopAutoShift() {
        autoShift = false
        removeCallbacks(autoShiftRunnable)
    }

    init {
        addOnAdapterChangeListener(adapterChangeListener)
        addOnPageChangeListener(onPageChangeListener)
    }
}
