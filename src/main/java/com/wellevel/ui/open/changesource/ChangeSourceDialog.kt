/*
 * Shows a dialog that searches the sources for one book and lists each source that has it. show
 * passes the name and author as arguments. onViewCreated reads them, wires SourceAdapter to the
 * activity's CallBack and launches searchSources in the view's lifecycle scope. Each source's
 * finds are appended as they arrive, and the progress bar hides once the search returns. The
 * current book's URL marks its row; tapping another row hands that book to the activity, and any
 * tap closes the dialog.
 */
package com.wellevel.ui.open.changesource

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biko.reader.R
import com.wellevel.ui.search.SearchViewModel
import io.allarix.biko.data.entities.BaseBook
import io.allarix.biko.data.entities.SearchBook
import io.legado.app.utils.gone
import kotlinx.coroutines.launch

/**
 * Searches every enabled book source for the book of this name (and author, when given) and lists
 * the sources that have it, the current one marked; a tap hands the chosen book to the activity's
 * [CallBack].
 */
class ChangeSourceDialog : DialogFragment() {

    companion object {
        /**
         * Arguments, not constructor parameters, let the fragment manager recreate the dialog with
         * the same name and author.
         */
        fun show(manager: FragmentManager, name: String, author: String) {
            ChangeSourceDialog().apply {
                arguments = Bundle().apply {
                    putString("name", name)
                    putString("author", author)
                }
            }.show(manager, "changeSourceDialog")
        }

        /**
         * Searches every enabled book source for the book of this name (and author, when given),
         * stores the finds and hands each source's finds to [onFound] on the main thread.
         */
        suspend fun searchSources(name: String, author: String, onFound: (List<SearchBook>) -> Unit) =
            SearchViewModel.searchSources(name, 1, { it.name == name && (author.isEmpty() || it.author == author) }, onFound)
    }

    interface CallBack {
        fun changeTo(book: BaseBook)
        fun getOldBook(): BaseBook?
    }

    private val adapter = SourceAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_change_source, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to empty strings; an empty author then matches any author in
        // searchSources.
        val name = arguments?.getString("name") ?: ""
        val author = arguments?.getString("author") ?: ""
        // An activity that does not implement CallBack still gets the list, but taps only close
        // the dialog.
        val callBack = activity as? CallBack
        ViewCompat.requireViewById<TextView>(view, R.id.txt_title).text = name
        val progress = ViewCompat.requireViewById<View>(view, R.id.progress_bar)
        val recyclerView = ViewCompat.requireViewById<RecyclerView>(view, R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // Set before any rows arrive, so every bound row is compared against the same URL.
        adapter.currentUrl = callBack?.getOldBook()?.bookUrl
        adapter.onClick = { book ->
            if (book.bookUrl != adapter.currentUrl) {
                callBack?.changeTo(book.toBook())
            }
            dismissAllowingStateLoss()
        }
        // The view lifecycle scope cancels the search when the dialog's view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            searchSources(name, author) { adapter.add(it) }
            // Runs only after searchSources returns, which waits for every source's search to end.
            progress.gone()
        }
    }

    private class SourceAdapter : RecyclerView.Adapter<SourceAdapter.Holder>() {
        val books = arrayListOf<SearchBook>()
        var currentUrl: String? = null
        var onClick: (SearchBook) -> Unit = {}

        /**
         * Appends the finds and reports only the new range, so rows already shown are not rebound;
         * 4 rows plus 2 finds gives an insertion at 4 of count 2.
         */
        fun add(found: List<SearchBook>) {
            val start = books.size
            books.addAll(found)
            notifyItemRangeInserted(start, found.size)
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val origin: TextView = ViewCompat.requireViewById(view, R.id.txt_origin)
            val latest: TextView = ViewCompat.requireViewById(view, R.id.txt_latest)
            val current: View = ViewCompat.requireViewById(view, R.id.txt_current)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_change_source, parent, false))

        override fun getItemCount() = books.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val book = books[position]
            holder.origin.text = book.originName
            holder.latest.text = book.latestChapterTitle ?: ""
            // Marks only the row whose URL equals the current book's.
            holder.current.visibility = if (book.bookUrl == currentUrl) View.VISIBLE else View.GONE
            // The listener is set on each bind so that it calls onClick with this row's book.
            holder.itemView.setOnClickListener { onClick(book) }
        }
    }
}
