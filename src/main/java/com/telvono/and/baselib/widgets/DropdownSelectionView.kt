/*
 * A dropdown header view that shows a title and an arrow, flips an open/closed flag on each click,
 * rotates the arrow to match and reports the new state through onSelectionViewClicked. The XML
 * attributes are read first, then the layout is inflated, then initView applies them to the
 * inflated views; initView depends on both earlier steps. The inner TextAdapter renders a list of
 * selection items and keeps one item selected: that item's row is disabled, and
 * itemClickedListener receives only newly chosen positions.
 */
package com.telvono.and.baselib.widgets

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvono.and.baselib.R
import com.telvono.and.baselib.extensions.setOnClickListener
import com.telvono.and.baselib.extensions.spToPxWithContext
import com.telvono.and.datamodel.ReflineListData
import com.telvono.and.datamodel.SelectionItemData

class DropdownSelectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var textView: TextView
    lateinit var arrowView: ImageView
    private var animation: Animation? = null
    /**
     * Becomes true after an odd number of toggleMenu calls, and false again after an even number.
     */
    var menuOpening: Boolean = false
    var onSelectionViewClicked: ((openingState: Boolean) -> Unit)? = null
    /**
     * Receives a position only when the tapped item was not already selected.
     */
    var itemClickedListener: ((position: Int) -> Unit)? = null

    private var items: ArrayList<SelectionItemData<ReflineListData>>? = null
    private var adapter: TextAdapter? = null

    private var selectAnimation = true
    /**
     * Defaults to 15sp converted to pixels; readStyleAttributes may replace it with a pixel size
     * from XML.
     */
    private var selectTextSize: Float = context.spToPxWithContext(15f)
    private var selectTextColor: Int = Color.BLACK
    /**
     * A negative value means no length limit; initView installs a LengthFilter only when this is 0
     * or more.
     */
    private var maxTextLength: Int = -1
    private var selectText = ""

    init {
        readStyleAttributes(context, attrs, defStyleAttr)
        LayoutInflater.from(context)
            .inflate(R.layout.base_lib_layout_dropdown_selection, this, true)
        initView()
    }

    private fun readStyleAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.DropdownSelectionView
        )

        selectAnimation = a.getBoolean(
            R.styleable.DropdownSelectionView_selectAnimation, selectAnimation
        )

        // getDimensionPixelSize returns whole pixels, so the default loses its fraction here;
        // initView applies the value with COMPLEX_UNIT_PX, so it is not scaled a second time.
        selectTextSize = a.getDimensionPixelSize(
            R.styleable.DropdownSelectionView_selectTextSize, selectTextSize.toInt()
        ).toFloat()

        selectTextColor = a.getColor(
            R.styleable.DropdownSelectionView_selectTextColor, selectTextColor
        )

        maxTextLength = a.getInteger(
            R.styleable.DropdownSelectionView_maxTextLength, maxTextLength
        )

        selectText = a.getString(
            R.styleable.DropdownSelectionView_selectText
        ) ?: ""

        a.recycle()
    }

    private fun initView() {
        // Both views come from the layout inflated in init; the `!!` throws if the layout lacks
        // either id.
        textView = findViewById(R.id.tv_drop_down_select_title)!!
        arrowView = findViewById(R.id.iv_drop_down_select_arrow)!!
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTextSize)
        textView.setTextColor(selectTextColor)
        // TextView runs its filters on setText as well, so a limit of 10 cuts a longer selectText
        // to 10 characters; the else branch clears any filters.
        if (maxTextLength >= 0) {
            textView.filters = arrayOf(InputFilter.LengthFilter(maxTextLength))
        } else {
            textView.filters = arrayOf()
        }
        textView.text = selectText

        setOnClickListener { toggleMenu() }
    }

    private fun invokeItemClickedListener(clickedSelected: Boolean, position: Int) {
        if (!clickedSelected) {
            itemClickedListener?.invoke(position)
        }
    }

    /**
     * The rotation comes from the state before the flip: closed animates 0 to 90 degrees and open
     * animates 90 back to 0. fillAfter holds the arrow at the end angle, and any running animation
     * is cancelled before a new one starts.
     */
    @Synchronized fun toggleMenu() {
        if (selectAnimation) {
            animation?.cancel()
            animation = null
            animation = if (menuOpening) {
                RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            } else {
                RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            }
            animation?.apply {
                this.fillAfter = true
                this.duration = 400
                arrowView.startAnimation(this)
            }
        } else {
            animation?.cancel()
            animation = null
            animation = if (menuOpening) {
                RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            } else {
                RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            }
            animation?.apply {
                // A zero duration makes the arrow jump straight to its end angle.
                this.duration = 0
                this.fillAfter = true
                arrowView.startAnimation(this)
            }
        }

        // The flip comes after the animation is chosen, so the first call passes true to the
        // listener.
        menuOpening = !menuOpening
        onSelectionViewClicked?.invoke(menuOpening)
    }

    fun setTitleText(title: CharSequence) {
        textView.text = title
    }

    inner class TextAdapter(context: Context) : RecyclerView.Adapter<ItemViewHolder>() {
        private val layoutInflater: LayoutInflater by lazy { LayoutInflater.from(context) }
        /**
         * A value of -1 means no item has been chosen through this adapter yet.
         */
        private var selectedPosition: Int = -1

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val data = items?.get(position)
            data?.let {
                holder.titleView.text = it.title
                // The selected row is disabled so its title can use the disabled style.
                holder.titleView.isEnabled = !it.selected
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val inflate = layoutInflater.inflate(
                R.layout.base_lib_layout_popup_window_item_list, parent, false
            )

            val holder = ItemViewHolder(inflate)
            holder.itemView.setOnClickListener {
                // The position is read at click time, so it follows rebinding of the holder.
                val adapterPosition = holder.adapterPosition
                val data = items?.get(adapterPosition)
                // With item 2 selected, tapping 5 marks 5 selected, clears 2, refreshes, calls
                // back with 5 and stores 5. Tapping 5 again takes the else branch and nothing is
                // reported.
                if (data != null && !data.selected) {
                    data.selected = true

                    if (selectedPosition >= 0) {
                        val selectedData = items?.get(selectedPosition)
                        selectedData?.selected = false
                    }
                    // All rows are rebound so their enabled states match the new selection.
                    notifyDataSetChanged()
                    invokeItemClickedListener(false, adapterPosition)
                    selectedPosition = adapterPosition
                } else {
                    invokeItemClickedListener(true, adapterPosition)
                }
            }

            return holder
        }

    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_base_lib_adapter_pop_list_title)!!
    }

}
