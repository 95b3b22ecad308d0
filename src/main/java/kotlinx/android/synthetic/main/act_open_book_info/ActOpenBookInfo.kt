// Stands in for the kotlinx.android.synthetic properties the Kotlin Android Extensions plugin
// generated for layout act_open_book_info: each view is looked up by id on every access.
package kotlinx.android.synthetic.main.act_open_book_info

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.core.view.TitleBar
import com.biko.reader.R
import com.wellevel.ui.widget.CoverImageView
import com.wellevel.widget.TopStyle1xNV

/**
 * Reading a property before setContentView, or in an activity whose layout has no such id, makes
 * findViewById return null, and the !! then throws NullPointerException at that access.
 */
val Activity.blurview: View get() = findViewById<View>(R.id.blurview)!!
val Activity.btn_add_fav: TextView get() = findViewById<TextView>(R.id.btn_add_fav)!!
val Activity.btn_read: TextView get() = findViewById<TextView>(R.id.btn_read)!!
val Activity.comment_divider: View get() = findViewById<View>(R.id.comment_divider)!!
val Activity.comments_recyleview: RecyclerView get() = findViewById<RecyclerView>(R.id.comments_recyleview)!!
/**
 * The declared type is the cast target: if the view under iv_cover is not a CoverImageView, the
 * access fails with ClassCastException, so this type has to match the layout.
 */
val Activity.iv_cover: CoverImageView get() = findViewById<CoverImageView>(R.id.iv_cover)!!
val Activity.iv_cover_bg: ImageView get() = findViewById<ImageView>(R.id.iv_cover_bg)!!
/**
 * Views declared only as View expose just the View API, such as visibility and click listeners;
 * reading text from one needs a narrower declared type here.
 */
val Activity.iv_refresh: View get() = findViewById<View>(R.id.iv_refresh)!!
val Activity.ll_empty_comments: View get() = findViewById<View>(R.id.ll_empty_comments)!!
val Activity.main_loading: View get() = findViewById<View>(R.id.main_loading)!!
val Activity.more_comments: View get() = findViewById<View>(R.id.more_comments)!!
/**
 * The name titleBar is also declared in other layout packages, so an activity that imports two of
 * them gets an ambiguous reference and must keep only one import.
 */
val Activity.titleBar: TitleBar get() = findViewById<TitleBar>(R.id.titleBar)!!
val Activity.txt_author: TextView get() = findViewById<TextView>(R.id.txt_author)!!
val Activity.txt_brief: TextView get() = findViewById<TextView>(R.id.txt_brief)!!
val Activity.txt_brief_more: TextView get() = findViewById<TextView>(R.id.txt_brief_more)!!
val Activity.txt_change_source: View get() = findViewById<View>(R.id.txt_change_source)!!
val Activity.txt_dir: View get() = findViewById<View>(R.id.txt_dir)!!
val Activity.txt_name: TextView get() = findViewById<TextView>(R.id.txt_name)!!
val Activity.txt_newcomment: View get() = findViewById<View>(R.id.txt_newcomment)!!
val Activity.txt_nocomment_tip: TextView get() = findViewById<TextView>(R.id.txt_nocomment_tip)!!
val Activity.txt_other: TextView get() = findViewById<TextView>(R.id.txt_other)!!
val Activity.txt_refresh: View get() = findViewById<View>(R.id.txt_refresh)!!
val Activity.txt_source: TextView get() = findViewById<TextView>(R.id.txt_source)!!
val Activity.txt_source_tip: View get() = findViewById<View>(R.id.txt_source_tip)!!
val Activity.v_content: View get() = findViewById<View>(R.id.v_content)!!
val Activity.v_dir: View get() = findViewById<View>(R.id.v_dir)!!
val Activity.v_recommend: View get() = findViewById<View>(R.id.v_recommend)!!
/**
 * Each access repeats the search through the view tree, so code that touches v_recommend_content
 * many times can hold it in a local val.
 */
val Activity.v_recommend_content: TopStyle1xNV get() = findViewById<TopStyle1xNV>(R.id.v_recommend_content)!!
val Activity.v_recommend_loading: View get() = findViewById<View>(R.id.v_recommend_loading)!!
val Activity.v_recommend_title: View get() = findViewById<View>(R.id.v_recommend_title)!!
