// Stands in for the kotlinx.android.synthetic properties the Kotlin Android Extensions plugin
// generated for layout act_download: each view is looked up by id on every access.
package kotlinx.android.synthetic.main.act_download

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.biko.reader.R
import com.wellevel.ui.open.widget.OpenTitleBar

val Activity.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)!!
val Activity.title_bar: OpenTitleBar get() = findViewById<OpenTitleBar>(R.id.title_bar)!!
