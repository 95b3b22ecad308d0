// Stands in for the kotlinx.android.synthetic properties the Kotlin Android Extensions plugin
// generated for layout act_open_search: each view is looked up by id on every access.
package kotlinx.android.synthetic.main.act_open_search

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.app.core.view.TitleBar
import com.biko.reader.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.wellevel.widget.RefreshProgressBar

val Activity.fb_stop: FloatingActionButton get() = findViewById<FloatingActionButton>(R.id.fb_stop)!!
val Activity.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)!!
val Activity.refresh_progress_bar: RefreshProgressBar get() = findViewById<RefreshProgressBar>(R.id.refresh_progress_bar)!!
val Activity.titleBar: TitleBar get() = findViewById<TitleBar>(R.id.titleBar)!!
