/*
 * Builds a three-column grid of cover images for one book and reports the tapped url back to the
 * hosting activity. show() puts the name and author into the fragment arguments, and onViewCreated
 * reads them back. The adapter is filled first from the stored books and search results, queried
 * on the IO dispatcher, and then extended with the covers a source search reports. The adapter's
 * urls list is the only shared state; each step replaces it as a whole and then refreshes the
 * grid.
 */
package io.legado.app.ui.book.changecover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biko.reader.R
import com.bumptech.glide.Glide
import com.wellevel.reader.node.NodeIdUtil
import com.wellevel.ui.App
import com.wellevel.ui.open.changesource.ChangeSourceDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Offers the covers known for a book (same name and author in the stored books and search
 * results, then those the enabled book sources find); a tap hands the chosen url to the
 * activity's [CallBack] under the shelf book's id.
 */
class ChangeCoverDialog : DialogFragment() {

    companion object {
        /**
         * Name and author travel in the arguments bundle, so a dialog that the system recreates
         * still finds them in onViewCreated.
         */
        fun show(manager: FragmentManager, name: String, author: String) {
            ChangeCoverDialog().apply {
                arguments = Bundle().apply {
                    putString("name", name)
                    putString("author", author)
                }
            }.show(manager, "changeCoverDialog")
        }
    }

    interface CallBack {
        fun coverChangeTo(dbId: String, coverUrl: String)
    }

    private val adapter = CoverAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_change_cover, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = arguments?.getString("name") ?: ""
        val author = arguments?.getString("author") ?: ""
        val recyclerView = ViewCompat.requireViewById<RecyclerView>(view, R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        recyclerView.adapter = adapter
        // If the host activity does not implement CallBack, the as? cast yields null and a tap
        // only closes the dialog; dismissAllowingStateLoss still works when the tap comes after
        // the activity has saved its state.
        adapter.onClick = { url ->
            (activity as? CallBack)?.coverChangeTo(NodeIdUtil.prefixedShortId(name, author), url)
            dismissAllowingStateLoss()
        }
        // The coroutine belongs to the view's lifecycle, so it is cancelled when the dialog's view
        // is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.urls = withContext(Dispatchers.IO) {
                val db = App.INSTANCE.db
                (db.bookDao().getCoverUrls(name, author) + db.searchBookDao().getCoverUrls(name, author)).distinct()
            }
            adapter.notifyDataSetChanged()
            ChangeSourceDialog.searchSources(name, author) { found ->
                adapter.urls = (adapter.urls + found.mapNotNull { it.coverUrl }).distinct()
                adapter.notifyDataSetChanged()
            }
        }
    }

    private class CoverAdapter : RecyclerView.Adapter<CoverAdapter.Holder>() {
        /**
         * The list is replaced as a whole rather than edited in place, which is why every update
         * is followed by notifyDataSetChanged.
         */
        var urls: List<String> = emptyList()
        var onClick: (String) -> Unit = {}

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val cover: ImageView = ViewCompat.requireViewById(view, R.id.iv_cover)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_cover, parent, false))

        override fun getItemCount() = urls.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val url = urls[position]
            Glide.with(holder.cover).load(url).into(holder.cover)
            // The listener is set again on every bind, so a recycled holder reports the url of the
            // position it now shows.
            holder.itemView.setOnClickListener { onClick(url) }
        }
    }
}
