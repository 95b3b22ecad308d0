package com.wellevel.ui.widget.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Row holder of SimpleRecyclerAdapter; rows look their views up through itemView. */
class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
