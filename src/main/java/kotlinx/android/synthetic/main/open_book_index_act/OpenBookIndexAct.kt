// Stands in for the kotlinx.android.synthetic properties the Kotlin Android Extensions plugin
// generated for layout open_book_index_act: each view is looked up by id on every access.
package kotlinx.android.synthetic.main.open_book_index_act

import android.app.Activity
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.biko.reader.R
import com.google.android.material.tabs.TabLayout

val Activity.loadView: View get() = findViewById<View>(R.id.loadView)!!
val Activity.tab_layout: TabLayout get() = findViewById<TabLayout>(R.id.tab_layout)!!
val Activity.view_pager: ViewPager get() = findViewById<ViewPager>(R.id.view_pager)!!
