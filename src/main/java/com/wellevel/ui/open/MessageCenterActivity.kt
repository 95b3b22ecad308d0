/*
 * Shows a list of notices, newest first, in a RecyclerView filled page by page from
 * MessageCenterViewModel. On creation the activity pads the title bar for the status bar and wires
 * the adapter and a refresh layout that only loads more. It then requests the first 20 items and
 * observes noticeData. Each page that arrives is added to the adapter and decides whether
 * load-more stays on, and each load-more request asks for another 20.
 */
package com.wellevel.ui.open

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager

import com.app.core.PApp
import com.app.core.qmui.QMUIStatusBarHelper
import com.app.core.rom.AndroidP
import com.app.core.utils.DateFormatUtil
import com.app.core.view.TitleBar
import com.app.core.wr.widget.RecyclerViewItemDecoration
import com.aws.dao.business.NoticeData
import com.biko.reader.R
import com.wellevel.ad.AdHelper
import com.wellevel.ui.search.SimpleRecyclerAdapter
import com.wellevel.ui.widget.adapter.ItemViewHolder
import com.wellevel.widget.WebTextHelper
import com.wellevel.widget.XMViewUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.library.radiusview.RadiusImageView
import com.mario.MarioResourceHelper

import io.allarix.biko.base.VMBaseActivity
import io.allarix.biko.utils.getViewModel
import io.legado.app.utils.gone
import io.legado.app.utils.visible

import java.util.Collections
import java.util.Comparator

import kotlinx.android.synthetic.main.act_message_center.*

class MessageCenterActivity : VMBaseActivity<MessageCenterViewModel>(R.layout.act_message_center) {
  // Assigned in onActivityCreated before the observer is registered, so onDataLoaded can always
  // use it.
  private lateinit var mAdapter: CommonAdapter

  companion object {
    /**
     * NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP brings an existing
     * instance in the task forward by dropping the activities above it.
     */
    fun Instance(ctx: Context): Intent? {
      val intent = Intent(ctx, MessageCenterActivity::class.java)
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
      return intent
    }
  }

  private fun initAdmobAD() {
    if (!AdHelper.Instance().isShowCommonListAd()) {
      adView.visibility = View.GONE
    } else {
      adView.visibility = View.VISIBLE
      adView.loadData()
    }
  }

 override fun createViewModel() =
      getViewModel(this, MessageCenterViewModel::class.java)

  // Since fitsImmersion returns false, the inner branch runs whenever translucency is supported.
  // The title bar grows by the status bar height in both height and top padding, so a 48px bar
  // under a 24px status bar becomes 72px with 24px more top padding, keeping its contents below
  // the bar.
  protected fun adjustStatusBarPadding() {
    //处理tint color
    if (QMUIStatusBarHelper.supportTranslucent()) {
      if (!fitsImmersion()) {
        val statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp())
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        val layoutParams = titleBar.layoutParams
        layoutParams.height += statusbarHeight
        // Reassigning the params makes the new height take effect.
        titleBar.layoutParams = layoutParams
        titleBar.setPadding(
          titleBar.paddingLeft,
          titleBar.paddingTop + statusbarHeight,
          titleBar.paddingRight,
          titleBar.paddingBottom
        )
        QMUIStatusBarHelper.translucent(
          this,
          MarioResourceHelper.getInstance(this)
            .getColorByAttr(R.attr.custom_attr_primary_color_dark)
        )
      }
    }
  }

  override fun getViewModel(): ViewModel = createViewModel()

  fun observeLiveBus() {
    createViewModel().noticeData.observe(this, Observer { data ->
      onDataLoaded(data)
      // A full page of 20 keeps load-more on; a shorter page, such as 7 items, or an empty one
      // turns it off.
      updateRereshLayoutState(data.size >= 20)
    })
  }

  @SuppressLint("PrivateResource")
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    adjustStatusBarPadding()
    LiveEventBus.get("tab_mine_red_dot").post(false)
    // Toolbar
    titleBar.setMiddleText(R.string.str_msg_center)
    titleBar.hideRightView()

    recyle_view.addItemDecoration(RecyclerViewItemDecoration.instanceForDefault())
    recyle_view.layoutManager = LinearLayoutManager(applicationContext)
    mAdapter = CommonAdapter(this)
    recyle_view.adapter = mAdapter

    // Only paging is offered, so items are added to the list and never reloaded.
    refreshLayout.setEnableRefresh(false)
    refreshLayout.setEnableLoadMore(true)
    refreshLayout.setOnLoadMoreListener {
      createViewModel().loadData(20)
    }
    mAdapter.notifyDataSetChanged()
    initAdmobAD()
    //  deal titlebar click
    titleBar.setLeftImageViewOnClickListener {
      finish()
    }

    // Loading before observing still works, because LiveData hands its latest value to an observer
    // when it starts.
    createViewModel().loadData(20)
    observeLiveBus()
  }

  fun onDataLoaded(data: List<NoticeData>) {
    mAdapter.addDataWithSort(data)
    mAdapter.notifyDataSetChanged()
  }

  override fun updateRereshLayoutState(hasMoreData: Boolean) {
    // Stops the load-more spinner at once, then decides whether more paging is allowed.
    refreshLayout.finishLoadMore(0)
    refreshLayout.finishRefresh()
    refreshLayout.setEnableLoadMore(hasMoreData)
  }

  fun fitsImmersion(): Boolean {
    return false
  }

  /**
   * load notice list data adapter
   */
  inner class CommonAdapter(context: Context) :
    SimpleRecyclerAdapter<NoticeData>(context, R.layout.item_notice_data) {

    override fun registerListener(holder: ItemViewHolder) {
    }

    /**
     * Orders by posttime descending, so posttime 200 sorts before 100. Equal times compare as 0
     * and keep their order, because Collections.sort is stable. Any throw is only printed.
     */
    override fun sort(items: MutableList<NoticeData>) {
      try {
        // newest first
        Collections.sort(items, object : Comparator<NoticeData> {
          override fun compare(o1: NoticeData, o2: NoticeData): Int {
            if (o1 == o2) {
              return 0
            } else {
              if (o1.posttime > o2.posttime) {
                return -1
              } else if (o1.posttime < o2.posttime) {
                return 1
              }
              return 0
            }
          }
        })
      } catch (e: Throwable) {
        e.printStackTrace()
      }
    }

    override fun convert(holder: ItemViewHolder, item: NoticeData, payloads: MutableList<Any>) {
      val itemView = holder.itemView
      if (!item.bannerUrl.isNullOrEmpty()) {
        itemView.findViewById<ImageView>(R.id.iv_banner).visible()
        XMViewUtil.setCoverData(
          itemView.findViewById<ImageView>(R.id.iv_banner),
          item.bannerUrl,
          R.drawable.default_banner
        )
      } else {
        itemView.findViewById<ImageView>(R.id.iv_banner).gone()
      }
      XMViewUtil.setCoverData(
        itemView.findViewById<ImageView>(R.id.iv_msg_top),
        item.msgIcon,
        R.drawable.ic_msg_sys
      )

      XMViewUtil.setText(itemView.findViewById<TextView>(R.id.tv_msg_title), item.title)

      XMViewUtil.setCoverData(
        itemView.findViewById<RadiusImageView>(R.id.iv_header),
        item.authorUrl,
        R.drawable.user_default_header
      )

      XMViewUtil.setText(itemView.findViewById<TextView>(R.id.tv_msg_type), item.author)

      // posttime is in seconds; multiplying by the Long 1000L gives milliseconds without Int
      // overflow.
      XMViewUtil.setText(
        itemView.findViewById<TextView>(R.id.tv_time),
        DateFormatUtil.formatDateInMillSecond(1000L * item.posttime)
      )

      // The bold action link is appended only when both actionTitle and actionUri are non-empty;
      // otherwise the content is strHtml alone.
      var htmlStr = "${item.strHtml}${if (!item.actionTitle.isNullOrEmpty() &&
        !item.actionUri.isNullOrEmpty()
      ) "<a id=\"notice-detail-uri\"  href=\"${item.actionUri}\"><b>${item.actionTitle}</b></a>" else ""}"

      itemView.findViewById<TextView>(R.id.tv_msg_content).text =
        AndroidP.fromHtml(XMViewUtil.localeString(htmlStr))

      // These ARGB literals are Longs in Kotlin, so toInt() is needed. notice_sys4 types get
      // orange, nutag_ types a magenta shade, and all other types red.
      if (item.datatype.startsWith("notice_sys4"))
        itemView.findViewById<TextView>(R.id.tv_msg_type)
          .setTextColor(0xFFFFA500.toInt())
      else if (item.datatype.startsWith("nutag_"))
        itemView.findViewById<TextView>(R.id.tv_msg_type)
          .setTextColor(0xFFC71585.toInt())
      else
        itemView.findViewById<TextView>(R.id.tv_msg_type)
          .setTextColor(0xFFFF0000.toInt())

      WebTextHelper.textHtmlClick(
        this@MessageCenterActivity,
        itemView.findViewById<TextView>(R.id.tv_msg_content)
      )

      // Written after the earlier set, so this prefixed date is the text tv_time keeps.
      XMViewUtil.setText(
        itemView.findViewById<TextView>(R.id.tv_time),
        "日期：${DateFormatUtil.formatDateInMillSecond(1000L * item.posttime)}"
      )
    }
  }
}
