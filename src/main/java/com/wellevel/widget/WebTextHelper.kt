/*
 * Makes a TextView's links open in-app. textHtmlClick sets LinkMovementMethod, copies the
 * Spannable text into a SpannableStringBuilder, and replaces each URLSpan with a MyURLSpan over
 * the same range. It then puts the copy back as the text. MyURLSpan opens its URL through
 * UriHelper.openUri on click and draws its range underlined, fake-bold, at UIUtils.sp2px(16f), in
 * its given colour. Text that isn't Spannable is left unchanged.
 */
package com.wellevel.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.app.core.js.UriHelper
import com.app.core.utils.UIUtils

object WebTextHelper {

    fun textHtmlClick(context: Context, tv: TextView) {
        tv.movementMethod = LinkMovementMethod.getInstance()
        if (tv.text is Spannable) {
            try{
                val sp: Spannable = tv.text as Spannable
                val end = sp.length
                val spannable = SpannableStringBuilder(sp)
                // Replace every URLSpan with a styled, clickable span that opens the link in-app
                while(true) {
                    // Each pass removes spans[0], so the list shrinks until it is empty; a text
                    // with three links takes four passes, and the last one sets the text.
                    val spans = spannable.getSpans(0, end, URLSpan::class.java)
                    if (spans.isNotEmpty()) {
                        val urlSpan = spans[0]
                        val start = spannable.getSpanStart(urlSpan)
                        val endOff = spannable.getSpanEnd(urlSpan)

                        spannable.removeSpan(urlSpan)
                        spannable.setSpan(MyURLSpan(urlSpan.url, context, 0xFFE54B43.toInt()), start, endOff, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    } else {
                        tv.text = spannable
                        return
                    }
                }
            }catch (ex:Throwable){
                // tv.text is only assigned after a full pass, so any error leaves the original
                // text in place.
                ex.printStackTrace()
            }
        }

    }

    class MyURLSpan(private val mUrl: String, private val mContext: Context,val textColor:Int) : ClickableSpan() {

        override fun onClick(widget: View) {
            UriHelper.openUri(mContext, mUrl, "")
        }

        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.color = textColor
            textPaint.isUnderlineText = true
            textPaint.isFakeBoldText = true
            textPaint.textSize = UIUtils.sp2px(16f)

        }

    }
}
