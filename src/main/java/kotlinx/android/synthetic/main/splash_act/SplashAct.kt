// Stands in for the kotlinx.android.synthetic properties the Kotlin Android Extensions plugin
// generated for layout splash_act: each view is looked up by id on every access.
package kotlinx.android.synthetic.main.splash_act

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.biko.reader.R
import com.wellevel.widget.progress.NumberProgressBar

val Activity.fl_splash: RelativeLayout get() = findViewById<RelativeLayout>(R.id.fl_splash)!!
val Activity.iv_splash: ImageView get() = findViewById<ImageView>(R.id.iv_splash)!!
val Activity.tv_timer: TextView get() = findViewById<TextView>(R.id.tv_timer)!!
val Activity.txt_progress: NumberProgressBar get() = findViewById<NumberProgressBar>(R.id.txt_progress)!!
val Activity.txt_version: TextView get() = findViewById<TextView>(R.id.txt_version)!!
val Activity.v_skip: TextView get() = findViewById<TextView>(R.id.v_skip)!!
val Activity.v_version: LinearLayout get() = findViewById<LinearLayout>(R.id.v_version)!!
