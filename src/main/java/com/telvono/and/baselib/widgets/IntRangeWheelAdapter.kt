/*
 * Backs a wheel with every integer from min to max inclusive, built once into a list that maps
 * positions to values and back.
 */
package com.telvono.and.baselib.widgets

import com.telvono.and.baselib.widgets.wheelview.WheelAdapter

class IntRangeWheelAdapter(
    private val min: Int,
    private val max: Int,
) : WheelAdapter<Int> {
    /**
     * The list is empty when min exceeds max. Testing for max before incrementing avoids overflow
     * when max is Int.MAX_VALUE.
     */
    private val items = mutableListOf<Int>().apply {
        if (min <= max) {
            var start = min
            while (true) {
                add(start)
                if (start == max) {
                    break
                }
                start += 1
            }
        }
    }

    override fun getItemsCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Int {
        return items[position]
    }

    override fun indexOf(o: Int?): Int {
        return indexOfValue((o as Number).toInt())
    }

    fun indexOfValue(value: Int): Int {
        return items.indexOf(value)
    }
}
