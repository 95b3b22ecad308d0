package com.wellevel.ui.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.wellevel.ui.widget.adapter.ItemViewHolder

/**
 * List adapter with one row layout. Subclasses fill a row in [convert] (payloads non-empty means a
 * partial rebind) and wire its listeners once in [registerListener].
 */
abstract class SimpleRecyclerAdapter<ITEM>(protected val context: Context, private val layoutId: Int) :
    RecyclerView.Adapter<ItemViewHolder>() {

    private val items: MutableList<ITEM> = mutableListOf()

    val actualItemCount: Int
        get() = items.size

    fun getItems(): List<ITEM> = items

    fun getItem(position: Int): ITEM? = items.getOrNull(position)

    /** Replaces the rows with a copy of [list]. */
    fun setItems(list: List<ITEM>?) {
        items.clear()
        if (list != null) items.addAll(list)
        notifyDataSetChanged()
    }

    /** Appends [list], then puts all rows in the order of [sort]. */
    fun addDataWithSort(list: List<ITEM>) {
        items.addAll(list)
        sort(items)
        notifyDataSetChanged()
    }

    open fun sort(items: MutableList<ITEM>) {
    }

    abstract fun registerListener(holder: ItemViewHolder)

    abstract fun convert(holder: ItemViewHolder, item: ITEM, payloads: MutableList<Any>)

    override fun getItemCount(): Int = actualItemCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val holder = ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
        registerListener(holder)
        return holder
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        getItem(position)?.let { convert(holder, it, payloads) }
    }
}
