// Stands in for the kotlinx.android.synthetic properties the Kotlin Android Extensions plugin
// generated for layout act_message_center: each view is looked up by id on every access.
package kotlinx.android.synthetic.main.act_message_center

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.app.core.view.TitleBar
import com.biko.reader.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.mx.ad.v2.XFBannerV2

val Activity.adView: XFBannerV2 get() = findViewById<XFBannerV2>(R.id.adView)!!
val Activity.recyle_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recyle_view)!!
val Activity.refreshLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
val Activity.titleBar: TitleBar get() = findViewById<TitleBar>(R.id.titleBar)!!
