/*
 * Shows a book's chapter directory as a list and opens a reader at whichever chapter the user
 * taps. fetchData runs loadDirInfo through RxUtil.IO2Main. Every result goes through updateView,
 * which then hands off to applyDirInfo to rebuild mListItems in the chosen order; this covers the
 * first load, the refresh-button reload, pull-down, pull-up and background preloads. While the
 * directory is not complete at both ends, updateView starts preloadRemainDir, whose result
 * re-enters updateView, so loading repeats until both ends are reached or a step emits nothing.
 * The loaders and the list share the fields book, dirInfo and reverseOrder, and all loaders rely
 * on initView having read srcBookId, the reading chapter and the TTS flag from the arguments that
 * Instance writes.
 */
package com.wellevel.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.app.core.BaseActivity;
import com.app.core.BaseFragment;
import com.app.core.TipDialogUtil;
import com.app.core.content.BaseBookContentFetcher;
import com.app.core.content.BookContentFetcherCollection;
import com.app.core.content.BookUtil;
import com.app.core.content.Chapter;
import com.app.core.content.ReadDirInfo;
import com.app.core.exception.BookCopyrightException;
import com.app.core.exception.BookOffLineException;
import com.app.core.exception.DirectoryNotFoundException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.libs.exception.BikooServerBusyException;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.DateFormatUtil;
import com.app.core.utils.TimeUtil;
import com.app.core.wr.widget.RecyclerViewItemDecoration;
import com.biko.reader.R;
import com.wellevel.db.BookData;
import com.wellevel.reader.core.view.ReadHelper;
import com.wellevel.ui.open.OpenBookReadActivity;
import com.wellevel.ui.open.TTSReaderActivity;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ConfigData;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;
import com.wellevel.widget.fastscroller.RecyclerFastScroller;
import com.mario.MarioResourceHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookIndexPageFragment extends BaseFragment {

	/**
	 * Chapter the reader was on when the directory opened, or null when Instance got none;
	 * applyDirInfo scrolls to it once, and setData highlights the row equal to it.
	 */
	private Chapter mReaderChapter;
	/**
	 * Stays true until the first applyDirInfo with a reading chapter jumps to it, so later results
	 * such as preload rounds leave the user's scroll position alone.
	 */
	private boolean scrollFlag = true;
	/**
	 * Used only when no jump to the reading chapter happens; it is cleared after one scroll and
	 * set again by the refresh button, so a reloaded list starts at the top.
	 */
	private boolean scrollToTopFlag = true;

	/**
	 * Same as the three-argument factory with ttsTag false, so a tapped chapter opens
	 * OpenBookReadActivity.
	 */
	public static BookIndexPageFragment Instance(String bookId, Chapter cha) {
		return Instance(bookId, cha, false);
	}

	/**
	 * Writes the keys "bookId", "tts" and "readChapter" that initView reads back; the chapter key
	 * is left out when cha is null, so getSerializable later yields null and no row is
	 * highlighted.
	 */
	public static BookIndexPageFragment Instance(String bookId, Chapter cha, boolean ttsTag) {
		BookIndexPageFragment f = new BookIndexPageFragment();
		Bundle arg = new Bundle();
		arg.putString("bookId", bookId);
		arg.putBoolean("tts", ttsTag);
		if (cha != null) {
			arg.putSerializable("readChapter", cha);

		}
		f.setArguments(arg);
		return f;
	}

	@Override
	public int getViewResId() {
		return R.layout.ll_book_category_content_layout;
	}

	@BindView(R.id.txt_info)
	TextView mTxtInfo;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	/**
	 * Source id from the arguments; every loader uses it to pick the content fetcher, and an empty
	 * value makes the entry points toast a parameter error and stop.
	 */
	private String srcBookId;
	@BindView(R.id.refreshLayout)
	SmartRefreshLayout mRefreshLayout;

	@BindView(R.id.btn_refresh)
	TextView txtRefreshDir;

	@BindView(R.id.fast_scroller)
	RecyclerFastScroller fastScroller;

	/**
	 * Loaded lazily by whichever loader runs first, then reused; row clicks and cache labels do
	 * nothing while it is still null.
	 */
	BookData book;
	/**
	 * Latest directory; set by applyDirInfo and the observers, read by loadRemainDir, doRefresh,
	 * the loaders and showErrorState, and nulled in onDestroy.
	 */
	ReadDirInfo dirInfo;

	/**
	 * Read only in initView, so a mode change later is not picked up by the row highlight colour.
	 */
	private boolean isNightMode;

	private ChapterAdapter mAdapter;

	@BindView(R.id.txt_update_time)
	TextView mTxtUpdateTime;

	/**
	 * Chooses whether a tapped chapter opens TTSReaderActivity or OpenBookReadActivity.
	 */
	private Boolean ttsFlag = false;

	/**
	 * Emits one directory or throws: BookOffLineException when the book cannot be loaded,
	 * BookCopyrightException for a blocked title, DirectoryNotFoundException when no directory is
	 * found; fetchData's onError maps each to a message.
	 */
	private void loadDirInfo(final ObservableEmitter<ReadDirInfo> emitter) throws Exception {
		ArrayList<Chapter> chapterList = new ArrayList<>();
		if (book == null) {
			book = BookUtil.loadBookForDetail(srcBookId);
		}
		if (book == null) {
			throw new BookOffLineException(srcBookId, "");
		}

		// A match in ConfigData.checkOffLineBook on title and author raises
		// BookCopyrightException, which fetchData turns into a dialog that finishes the activity.
		if (ConfigData.INSTANCE.checkOffLineBook(book.getTitle(), book.getAuthor())) {
            throw new BookCopyrightException(book.getSrcId(), book.getTitle());
		}

		BaseBookContentFetcher contentFetcher = BookContentFetcherCollection.getContentFetcher(srcBookId);
		ReadDirInfo dirInfo = ReadHelper.INSTANCE.getReadingDirInfo();
		ReadDirInfo readDirInfo = null;
		// The reader's current directory is reused only when it belongs to this book, is
		// initialised and already reaches the first chapter; otherwise it is ignored.
		if (dirInfo != null && dirInfo.getSrcId().equals(srcBookId) && dirInfo.isInited()) {
			if (dirInfo.isPrevEnd()) {
				readDirInfo = ReadDirInfo.Copy(dirInfo);
			}
		}
		if (readDirInfo == null) {
			// Fallback path: the fetcher's primary-cache lookup, given the reading chapter so the
			// returned section can include it.
			readDirInfo = contentFetcher.getDirectoryFromPrimaryCacheSync(book, mReaderChapter);
		}
		if (readDirInfo == null) {
			throw new DirectoryNotFoundException(srcBookId);
		}
		emitter.onNext(readDirInfo);
		emitter.onComplete();
	}

	/**
	 * Replaces the list with the directory's chapters in display order, updates the pull gestures,
	 * tells the host activity, then scrolls at most once to the reading chapter or to the top.
	 */
	protected void applyDirInfo(ReadDirInfo dirInfo) {
		this.dirInfo = dirInfo;

		setLoadViewEnable(false, false);
		if (dirInfo != null && !dirInfo.isEmpty()) {
			// A new ArrayList is made so that reversing it does not reorder the directory's own
			// chapter list.
			ArrayList<Chapter> chapterList = new ArrayList<>(dirInfo.getChapterList());

			if (reverseOrder) {
				Collections.reverse(chapterList);
			}
			try {
				mListItems.clear();
				mListItems.addAll(chapterList);
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Pull-down stays enabled while isPrevEnd is false and pull-up while isNextEnd is
			// false.
			updateRereshLayoutState(!dirInfo.isPrevEnd(), !dirInfo.isNextEnd());
		} else {
			setEmpyViewEnable(true);
			updateRereshLayoutState(!dirInfo.isPrevEnd(), !dirInfo.isNextEnd());
		}
		// Tells the host BookIndexActivity that a directory has been applied, on every call
		// including preload rounds.
		BookIndexActivity b = (BookIndexActivity) activity;
		if (b != null) {
			b.onDirLoaded();
		}
		// The first result with a reading chapter jumps to its index via Chapter equality; later
		// results fall through to the top-scroll branch only while scrollToTopFlag is set.
		if (mReaderChapter != null && scrollFlag) {
			scrollFlag = false;
			recyclerView.getLayoutManager().scrollToPosition(mListItems.indexOf(mReaderChapter));
		} else if (scrollToTopFlag) {
			scrollToTopFlag = false;
			recyclerView.getLayoutManager().scrollToPosition(0);
		}
	}

	/**
	 * Ends any running refresh or load-more animation, marks a side as having no more data when
	 * its end is reached, and enables each gesture only toward a side with more chapters.
	 */
	private void updateRereshLayoutState(boolean enableRefresh, boolean enableLoadMore) {
		if (enableLoadMore) {
			mRefreshLayout.finishLoadMore();
		} else {
			mRefreshLayout.finishLoadMoreWithNoMoreData();
		}
		if (enableRefresh) {
			mRefreshLayout.finishRefresh();
		} else {
			mRefreshLayout.finishRefreshWithNoMoreData();
		}
		mRefreshLayout.setEnableRefresh(enableRefresh);
		mRefreshLayout.setEnableLoadMore(enableLoadMore);
		mRefreshLayout.setNoMoreData(false);
	}

	/**
	 * Shows "共N章" (N chapters) once both ends are loaded; otherwise shows a loading text and
	 * starts one preload round, whose result calls back into this method.
	 */
	private void updateView(ReadDirInfo info) {
		if (info.isNextEnd() && info.isPrevEnd()) {
			mTxtInfo.setVisibility(View.VISIBLE);
			int count = info.getChapterCount();
			XMViewUtil.setText(mTxtInfo, "共" + count + "章");
		} else {
			mTxtInfo.setVisibility(View.VISIBLE);
			XMViewUtil.setText(mTxtInfo, "加载中...");
			preloadRemainDir();
		}
		// A missing or future timestamp is replaced by one day earlier, for example 0 becomes now
		// minus 86400 seconds.
		if (info.getLastUpdateTime() <= 0 || info.getLastUpdateTime() > TimeUtil.getTimeInSeconds()) {
			info.setLastUpdateTime(TimeUtil.getTimeInSeconds() - 24 * 60 * 60);
		}
		// The time is kept in seconds and multiplied by 1000 because the formatter takes
		// milliseconds.
		XMViewUtil.setText(mTxtUpdateTime,
				"上次更新：" + DateFormatUtil.formatDateInMillSecond(info.getLastUpdateTime() * 1000L));
		applyDirInfo(info);
	}

	/**
	 * True only when the directory is initialised and complete at both ends; doRefresh needs this
	 * before it reorders.
	 */
	public boolean isDirLoaded() {
		return this.dirInfo != null && dirInfo.isInited() && dirInfo.isNextEnd() && dirInfo.isPrevEnd();
	}

	/**
	 * Holds only preload subscriptions, so loadMore, loadPrev and the refresh button can cancel
	 * them; each one is also handed to addDisposable.
	 */
	private CompositeDisposable preloadDirDisposables = new CompositeDisposable();

	/**
	 * Runs loadRemainDir and feeds each emitted directory to updateView, which may start the next
	 * round, so preloading chains until the directory is complete.
	 */
	private void preloadRemainDir() {
		RxUtil.IO2Main(new ObservableOnSubscribe<ReadDirInfo>() {
			@Override
			public void subscribe(ObservableEmitter<ReadDirInfo> emitter) throws Exception {
				loadRemainDir(emitter);
			}
		}).subscribe(new EmptyObserver<ReadDirInfo>(){

			@Override
			public void onSubscribe(Disposable d) {
				addDisposable(d);
				preloadDirDisposables.add(d);
			}
			
			@Override
			public void onNext(ReadDirInfo t) {
				updateView(t);
			}
		});
	}

	/**
	 * Errors are printed and swallowed, and nothing is emitted when dirInfo is null; in both cases
	 * the stream just completes, which ends the preload chain.
	 */
	private void loadRemainDir(ObservableEmitter<ReadDirInfo> emitter) throws Exception {
		try {
			if (dirInfo != null) {
				BaseBookContentFetcher contentFetcher = BookContentFetcherCollection.getContentFetcher(srcBookId);
				ReadDirInfo info = contentFetcher.loadRemainDirectry(book, dirInfo);
				emitter.onNext(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		emitter.onComplete();

	}

	/**
	 * Chapters in display order, possibly reversed; the adapter and fast scroller read this list.
	 */
	private List<Chapter> mListItems = new ArrayList<>();

	/**
	 * When true, the list shows chapters last to first, and the pull gestures swap which end of
	 * the book they load.
	 */
	boolean reverseOrder = false;

	/**
	 * Applies a new order without reloading, only when the directory is complete, since
	 * hasLastSplitDir always returns false; a partial directory keeps the old order.
	 */
	public void doRefresh(boolean flag) {
		if (isDirLoaded() || hasLastSplitDir()) {
			this.reverseOrder = flag;
			ArrayList<Chapter> chapterList = new ArrayList<>(this.dirInfo.getChapterList());

			if (reverseOrder) {
				Collections.reverse(chapterList);
			}
			try {
				this.mListItems.clear();
				this.mListItems.addAll(chapterList);
				this.mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Both scroll calls run, and a failure in either is printed and swallowed so the
				// reordered list still shows.
				recyclerView.scrollToPosition(0);
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				manager.scrollToPositionWithOffset(0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * First-load entry point; on success it stores and shows the directory, and on failure it
	 * shows a type-specific message plus the error state.
	 */
	public void fetchData() {
		if (TextUtils.isEmpty(srcBookId)) {
			ToastUtil.showToast("参数错误");
			setLoadViewEnable(false, false);
			return;
		}
		RxUtil.IO2Main(new ObservableOnSubscribe<ReadDirInfo>() {
			@Override
			public void subscribe(ObservableEmitter<ReadDirInfo> emitter) throws Exception {
				loadDirInfo(emitter);
			}
		}).subscribe(new EmptyObserver<ReadDirInfo>(){

			@Override
			public void onSubscribe(Disposable d) {
				// When the full-page load view is already showing, as initData makes it, no extra
				// loading dialog is opened.
				if(mLoadView.getVisibility() == View.VISIBLE){
				}else{
					showLoading("正在获取目录..", d);
				}
			}
			
			private void finishActivity(){
				getActivity().finish();
			}
			
			@Override
			public void onNext(ReadDirInfo t) {
				dismissLoading();
				dirInfo = t;
				updateView(t);
			}

			// Timeouts and missing directories get a toast, a blocked book gets a dialog that
			// closes the activity, and server-busy offers a retry that calls fetchData again.
			@Override
			public void onError(Throwable e) {
				dismissLoading();
				if(e instanceof NetErrorTimeoutException){
					String message = ((NetErrorTimeoutException) e).getMessage();
					ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
				}else if(e instanceof DirectoryNotFoundException){
					ToastUtil.showToast(App.INSTANCE.getResources().getString(R.string.ss_hint_read_error_dir_404));
					
				}else if(e instanceof BookCopyrightException){
					TipDialogUtil.showBookOffLineTipDialog((BaseActivity) getActivity(), book!=null?book.getTitle():"","detail",
							() -> finishActivity());
				}else if (e instanceof BikooServerBusyException) {
					TipDialogUtil.showRevertApiServerDialog((BaseActivity) getActivity(), new TipDialogUtil.ChangeServerListener() {
						@Override
						public void onChangeServer() {
							fetchData();
						}

						@Override
						public void onCanceled() {

						}
					});
				}
				// Runs for every error type, including after the dialogs are shown.
				showErrorState();
			}
			
		});
		
	}

	/**
	 * Pull-down loader: with reverseOrder the top of the list is the book's end, so it loads later
	 * chapters; otherwise it loads earlier ones.
	 */
	private void loadOppositeDir(ObservableEmitter<ReadDirInfo> emitter) throws Exception {
		ArrayList<Chapter> chapterList = new ArrayList<>();
		try {
			if (book == null) {
				book = BookUtil.loadBookForDetail(srcBookId);
			}
			if (book == null) {
				throw new BookOffLineException(srcBookId);
			}

			ReadDirInfo info = null;
			// Example: in reversed order the list runs last to first, so pulling down at its top
			// needs loadMore to reach chapters beyond the last one held.
			if (reverseOrder) {
				info = BookContentFetcherCollection.getContentFetcher(srcBookId).loadMore(book, dirInfo);
			} else {
				info = BookContentFetcherCollection.getContentFetcher(srcBookId).loadPrev(book, dirInfo);
			}
			if (info == null) {
				throw new DirectoryNotFoundException(book.srcId);
			}
			emitter.onNext(info);
			emitter.onComplete();
		} catch (NetErrorTimeoutException e) {
			e.printStackTrace();
			throw e;
		} catch (DirectoryNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (BookOffLineException e) {
			throw e;
		}

	}
	
	/**
	 * Pull-up loader, the mirror of loadOppositeDir: normal order loads later chapters, reversed
	 * order loads earlier ones.
	 */
	private void loadMoreOrPrev(ObservableEmitter<ReadDirInfo> emitter) throws Exception {
		BaseBookContentFetcher contentFetcher = null;
		ReadDirInfo info = null;
		try {
			if (book == null) {
				book = BookUtil.loadBookForDetail(srcBookId);
			}
			if (book == null) {
				throw new BookOffLineException(srcBookId);
			}

			contentFetcher = BookContentFetcherCollection.getContentFetcher(srcBookId);
			if (dirInfo == null) {
				// With no directory yet, for example after a failed first fetch, the fetcher
				// builds one from the book so paging can still start.
				dirInfo = contentFetcher.createDir(book);
			}
			if (reverseOrder) {
				info = contentFetcher.loadPrev(book, dirInfo);
			} else {
				info = contentFetcher.loadMore(book, dirInfo);
			}
			if (info == null) {
				throw new DirectoryNotFoundException(book.srcId);
			} else {
				emitter.onNext(info);
				emitter.onComplete();
			}
		} catch (NetErrorTimeoutException e) {
			e.printStackTrace();
			throw e;
		} catch (DirectoryNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (BookOffLineException e) {
			throw e;
		}

	}
	
	/**
	 * One observer shared by every loadMore call; its onSubscribe keeps no Disposable, so these
	 * loads are neither tracked nor cancelled by this fragment.
	 */
	EmptyObserver<ReadDirInfo> mLoadMoreOrPrevObserver = new EmptyObserver<ReadDirInfo>() {

		@Override
		public void onSubscribe(Disposable d) {
		}

		@Override
		public void onNext(ReadDirInfo t) {
			dismissLoading();
			dirInfo = t;
			updateView(t);
		}

		@Override
		public void onError(Throwable e) {
			dismissLoading();
			if (e instanceof DirectoryNotFoundException) {
				showErrorState();
			} else {
				if (e instanceof NetErrorTimeoutException) {
					String message = ((NetErrorTimeoutException) e).getMessage();
				}
				showErrorState();
			}
		}

	};
	

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		setTitleBarEnable(false);

		// Arguments must be read before anything else, because the loaders, the row highlight and
		// the click target all depend on these fields.
		Bundle args = getArguments();

		srcBookId = args.getString("bookId");
		ttsFlag = args.getBoolean("tts", false);
		mReaderChapter = (Chapter) args.getSerializable("readChapter");

		isNightMode = AppSettings.getInstance().isNightMode();

		// The fast scroller is attached to the same adapter and RecyclerView so its thumb tracks
		// mListItems.
		mAdapter = new ChapterAdapter();
		recyclerView.addItemDecoration(RecyclerViewItemDecoration.instanceForDefault());
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(mAdapter);
		fastScroller.setHidingEnabled(false);
		fastScroller.touchIsDrawable(true);
		fastScroller.setTouchTargetWidth(10);
		fastScroller.setMarginLeft(10);
		fastScroller.setDrawable(getResources().getDrawable(R.drawable.fastscroller_thumb_drawable),
				getResources().getDrawable(R.drawable.fastscroller_thumb_drawable));
		fastScroller.attachRecyclerView(recyclerView);
		fastScroller.attachAdapter(mAdapter);
		fastScroller.setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();

		mRefreshLayout.setEnableRefresh(true);
		mRefreshLayout.setEnableAutoLoadMore(true);
		// Pull-up maps to loadMore and pull-down to loadPrev; reverseOrder decides which end of
		// the book each actually loads.
		mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				loadMore();
			}

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				loadPrev();
			}
		});

		txtRefreshDir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(srcBookId)) {
					ToastUtil.showToast("参数错误");
					setLoadViewEnable(false, false);
					return;
				}
				// Cancels pending preloads so an older result cannot call updateView after this
				// reload replaces the directory.
				preloadDirDisposables.clear();
				scrollToTopFlag = true;
				RxUtil.IO2Main(new ObservableOnSubscribe<ReadDirInfo>() {
					@Override
					public void subscribe(ObservableEmitter<ReadDirInfo> emitter) throws Exception {
						reloadDirInfo(emitter);
					}
				}).subscribe(new EmptyObserver<ReadDirInfo>(){

					@Override
					public void onSubscribe(Disposable d) {
						showLoading("正在获取目录..", d);
					}
					
					@Override
					public void onNext(ReadDirInfo t) {
						dismissLoading();
						// Re-enables both gestures before updateView, which then narrows them to
						// the sides that still have chapters.
						mRefreshLayout.setNoMoreData(false);
						mRefreshLayout.setEnableRefresh(true);
						mRefreshLayout.setEnableAutoLoadMore(true);
						dirInfo = t;
						updateView(t);
						 ToastUtil.showToast("更新成功!!");
					}

					@Override
					public void onError(Throwable e) {
						dismissLoading();
						// Clears the flag so a later successful result does not jump to the top
						// because of this failed reload.
						scrollToTopFlag = false;
						if(e instanceof NetErrorTimeoutException){
							ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
						}else if(e instanceof DirectoryNotFoundException){
							ToastUtil.showToast(App.INSTANCE.getResources().getString(R.string.ss_hint_read_error_dir_404));
						}else if (e instanceof BikooServerBusyException) {
							TipDialogUtil.showRevertApiServerDialog((BaseActivity) getActivity(), new TipDialogUtil.ChangeServerListener() {
								@Override
								public void onChangeServer() {
									// Retry here goes through initData, the normal fetch path, not
									// this cache-clearing reload.
									initData();
								}

								@Override
								public void onCanceled() {

								}
							});
						}
						showErrorState();
					}	
				});
			}

			// Clears the fetcher's cached directory for the book, then asks the primary-cache
			// lookup again; a null result raises DirectoryNotFoundException.
			private void reloadDirInfo(ObservableEmitter<ReadDirInfo> emitter) throws Exception {
				BaseBookContentFetcher contentFetcher = null;
				ArrayList<Chapter> chapterList = new ArrayList<>();

				ReadDirInfo info = null;
				if (book == null) {
					book = BookUtil.loadBookForDetail(srcBookId);
				}
				if (book == null) {
					throw new BookOffLineException(srcBookId,"");
				}
				contentFetcher = BookContentFetcherCollection.getContentFetcher(srcBookId);
				contentFetcher.clearCacheDir(book.getDbIdSafty(), book.getSrcId());
				info = contentFetcher.getDirectoryFromPrimaryCacheSync(book,mReaderChapter);
				if (info == null) {
					throw new DirectoryNotFoundException(srcBookId);
				}
				emitter.onNext(info);
				emitter.onComplete();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		// Shows the full-page load view first, which keeps fetchData from opening a second loading
		// dialog.
		setLoadViewEnable(true, false);
		fetchData();
	}

	/**
	 * 加载更多的动作
	 */
	public void loadMore() {
		if (TextUtils.isEmpty(srcBookId)) {
			ToastUtil.showToast("参数错误");
			return;
		}
		// Cancels pending preloads so their result cannot overwrite the page this call returns.
		preloadDirDisposables.clear();
		// 加载更多 就是从最后一条数据的 chapter 向下 增加数据
		RxUtil.IO2Main(new ObservableOnSubscribe<ReadDirInfo>() {
			@Override
			public void subscribe(ObservableEmitter<ReadDirInfo> emitter) throws Exception {
				loadMoreOrPrev(emitter);
			}
		}).subscribe(mLoadMoreOrPrevObserver);
	}

	/**
	 * 加载前面目录的动作
	 */
	public void loadPrev() {
		// Same flow as loadMore but through loadOppositeDir, with its own observer that also keeps
		// no Disposable.
		if (TextUtils.isEmpty(srcBookId)) {
			ToastUtil.showToast("参数错误");
			return;
		}
		preloadDirDisposables.clear();
		RxUtil.IO2Main(new ObservableOnSubscribe<ReadDirInfo>() {
			@Override
			public void subscribe(ObservableEmitter<ReadDirInfo> emitter) throws Exception {
				loadOppositeDir(emitter);
			}
		}).subscribe(new EmptyObserver<ReadDirInfo>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(ReadDirInfo t) {
				dismissLoading();
				dirInfo = t;
				updateView(t);
			}

			@Override
			public void onError(Throwable e) {
				dismissLoading();
				if (e instanceof DirectoryNotFoundException) {
					App.INSTANCE.getResources().getString(R.string.ss_hint_read_error_dir_404);
					showErrorState();
				} else {
					if (e instanceof NetErrorTimeoutException) {
						String message = ((NetErrorTimeoutException) e).getMessage();
					}
					showErrorState();
				}
			}

		});
	}

	@Override
	public void onDestroy() {
		// Disposing the preloads keeps a late result from reaching updateView after the fragment
		// is destroyed.
		super.onDestroy();
		if (preloadDirDisposables != null) {
			preloadDirDisposables.clear();
		}
		dirInfo = null;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void reload() {
		initData();

	}

	/**
	 * Swaps the load view for the error view and, when a directory exists, recomputes which pull
	 * gestures stay available.
	 */
	protected void showErrorState() {
		setLoadViewEnable(false, false);
		setErrorViewEnable(true, false);
		// the directory may not have been loaded yet when the first fetch fails
		if (dirInfo != null) {
			updateRereshLayoutState(!dirInfo.isPrevEnd(), !dirInfo.isNextEnd());
		}
	}

	/**
	 * Always false, so doRefresh depends on isDirLoaded alone.
	 */
	public boolean hasLastSplitDir() {
		return false;
	}

	/**
	 * Adapter over mListItems; every row is a ChapterViewHolder, and volume rows differ only in
	 * how setData fills them.
	 */
	private class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		protected LayoutInflater inflater;

		public ChapterAdapter() {
			inflater = LayoutInflater.from(BookIndexPageFragment.this.context);
		}

		@Override
		public int getItemCount() {
			return mListItems.size();
		}

		/**
		 * Chapter entries get view type 1, the only type onCreateViewHolder builds a holder for.
		 */
		@Override
		public int getItemViewType(int position) {
			Object obj = mListItems.get(position);
			if (obj instanceof Chapter) {
				return 1;
			}
			return -1;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof ChapterViewHolder) {
				((ChapterViewHolder) holder).setData((Chapter) mListItems.get(position));
			}
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder = null;
			switch (viewType) {
			case 1:
				// Inflating without a parent drops the root's layout params, so full-width,
				// wrap-height params are set by hand.
				View itemContentView = inflater.inflate(R.layout.ss_book_index_item_layout, null);
				itemContentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder = new ChapterViewHolder(itemContentView);
				break;
			default:
				break;
			}
			return holder;
		}
	}

	/**
	 * Row holder that shows either a volume heading or a chapter with its reading marker and cache
	 * state, and opens the reader on tap.
	 */
	private class ChapterViewHolder extends RecyclerView.ViewHolder {

		private Chapter mData;

		View readingIndicator;

		TextView chapterTitleView;

		TextView volumeTitleView;

		TextView stateView;

		public ChapterViewHolder(View itemView) {
			super(itemView);
			this.itemView.setOnClickListener(this::onItemClick);
			volumeTitleView = (TextView) itemView.findViewById(R.id.txt_volume_title);
			chapterTitleView = (TextView) itemView.findViewById(R.id.txt_chapter_title);
			readingIndicator = itemView.findViewById(R.id.v_reading_indicator);
			stateView = (TextView) itemView.findViewById(R.id.txt_state);
		}

		/**
		 * Volume rows and taps before the book is loaded are ignored; a chapter tap opens the
		 * reader chosen by ttsFlag, then closes the host activity.
		 */
		private void onItemClick(View v) {
			if (mData != null && book != null) {
				if (mData.isVolume() || mData.isVolFlag()) {
				} else {
					// The tapped chapter is stamped with the book's source id before it is passed
					// to the reader.
					mData.srcBookId = book.getSrcId();
					if (ttsFlag) {
						startActivity(TTSReaderActivity.Companion.InstanceForDirectory(App.INSTANCE, srcBookId, book.getTitle(), book.author, mData));
					} else {
						startActivity(OpenBookReadActivity.Companion.InstanceForDirectory(App.INSTANCE, srcBookId, book.getTitle(), book.author, mData));
					}

					if(activity!= null){
						activity.finish();
					}
				}
			}
		}

		/**
		 * Volume rows show only the decorated volume name; chapter rows show title, a highlight
		 * when equal to mReaderChapter, and a cache label.
		 */
		public void setData(Chapter data) {
			this.mData = data;
			if (data.isVolume()|| data.isVolFlag()) {
				volumeTitleView.setVisibility(View.VISIBLE);
				XMViewUtil.setText(volumeTitleView,"❀"+ data.getName()+"❀");
				itemView.setBackgroundColor(Color.TRANSPARENT);
				readingIndicator.setVisibility(View.GONE);
				stateView.setVisibility(View.GONE);
				chapterTitleView.setVisibility(View.GONE);
			} else {
				volumeTitleView.setVisibility(View.GONE);
				if (mReaderChapter != null && data.equals(mReaderChapter)) {
					// Translucent highlight, lighter grey in night mode and darker grey otherwise,
					// paired with the reading indicator.
					itemView.setBackgroundColor(isNightMode ? 0x33CCCCCC : 0x33222222);
					readingIndicator.setVisibility(View.VISIBLE);
				} else {
					itemView.setBackgroundColor(Color.TRANSPARENT);
					readingIndicator.setVisibility(View.GONE);
				}

				chapterTitleView.setVisibility(View.VISIBLE);
				XMViewUtil.setText(chapterTitleView, data.getName());
				stateView.setVisibility(View.VISIBLE);
				boolean cached = false;
				// A chapter counts as cached only when the book is loaded and the fetcher
				// collection reports it; the label is "已缓存" (cached) in the primary colour, else
				// "未下载" (not downloaded) in the sub-text colour.
				if (book != null && BookContentFetcherCollection.hasChapterCached(book, data)) {
					cached = true;
				}
				stateView.setTextColor(MarioResourceHelper.getInstance(getContext()).getColorByAttr(cached ? R.attr.custom_attr_primary_color_dark : R.attr.custom_attr_sub_text_color));
				XMViewUtil.setText(stateView, cached ? "已缓存" : "未下载");
			}
		}
	}
}
