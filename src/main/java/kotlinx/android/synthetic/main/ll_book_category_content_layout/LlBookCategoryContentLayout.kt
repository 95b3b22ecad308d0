// Stands in for the kotlinx.android.synthetic properties the Kotlin Android Extensions plugin
// generated for layout ll_book_category_content_layout, used by a Fragment: each view is looked up by id in the
// fragment's view on every access, so they are valid from onViewCreated on.
package kotlinx.android.synthetic.main.ll_book_category_content_layout

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.biko.reader.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wellevel.widget.fastscroller.RecyclerFastScroller

val Fragment.btn_refresh: View get() = requireView().findViewById<View>(R.id.btn_refresh)!!
val Fragment.fast_scroller: RecyclerFastScroller get() = requireView().findViewById<RecyclerFastScroller>(R.id.fast_scroller)!!
val Fragment.ll_info: View get() = requireView().findViewById<View>(R.id.ll_info)!!
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
val Fragment.refreshLayout: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
val Fragment.txt_info: TextView get() = requireView().findViewById<TextView>(R.id.txt_info)!!
val Fragment.txt_update_time: TextView get() = requireView().findViewById<TextView>(R.id.txt_update_time)!!
