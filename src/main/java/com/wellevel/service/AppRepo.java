/*
 * Wraps the remote services in one repository. Each public method either executes a Retrofit call
 * synchronously on the caller's thread or subscribes to an Observable and reports through a
 * CommonCallback. Synchronous content and config loaders turn failures into
 * NetErrorTimeoutException, and several of them keep a 404 apart as
 * NetErrorResourceNotFoundException, so callers can tell missing from unreachable. Home data and
 * full-path lists are cached under a key built from the request URL and saved with a lifetime
 * argument of 86400. Home data is personalized before it is returned. Asynchronous loaders log a
 * success or failure analytics event keyed by the id or path before they invoke the callback.
 */
package com.wellevel.service;

import com.app.core.api.XNodePage;
import com.app.core.api.XRecPage;
import com.app.core.bb.HomeDataV3;
import com.app.core.content.BookContentFetcherCollection;
import com.app.core.content.s3.S3BatchContent;
import com.app.core.content.s3.S3ChapterContent;
import com.app.core.content.s3.SplitDirInfo;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.libs.repo.BaseRepository;
import com.app.core.libs.repo.RetrofitFactory;
import com.app.core.libs.repo.ThrowableWithReqId;
import com.app.core.rx2.RxUtil;
import com.app.core.vo.ListBookMsg;
import com.app.core.vo.ListMsg;
import com.app.core.vo.S3Book;
import com.wellevel.databrain.fire.ContentPersonalizeHelper;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.ui.App;
import com.wellevel.util.AppSettings;
import com.wellevel.util.CacheHelper;

import io.allarix.biko.data.entities.Blacks;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AppRepo extends BaseRepository {
    /**
     * Each service interface gets its own RetrofitFactory builder; all four proxies are created
     * when the repository is constructed and are shared by the methods below.
     */
    ApiService searchService = RetrofitFactory.createDoRestService(ApiService.class);
    AppDataService appDataService = RetrofitFactory.createWMRestService(AppDataService.class);
    ResService resService = RetrofitFactory.createResService(ResService.class);
    allaRixService s3Service = RetrofitFactory.createS3Service(allaRixService.class);


    /**
     * Records an analytics event with the data path under dpath; callers pass list ids, category
     * ids or xpage-prefixed paths.
     */
    private static void logEvt_LoadDataFailed(String cateName) {
        Map<String, Object> map = new HashMap<>();
        map.put("dpath", cateName);
        UEvt.logEvent("evt_app_load_cf_data_failed", map);
    }

    private static void logEvt_LoadDataOK(String cateName) {
        Map<String, Object> map = new HashMap<>();
        map.put("dpath", cateName);
        UEvt.logEvent("evt_app_load_cf_data_ok", map);
    }


    // 同步加载图书内容
    public S3BatchContent batchChapterContent(String dirname, String fname) throws NetErrorTimeoutException {
        // Unknown host and socket timeout both surface as NetErrorTimeoutException, while any
        // other IOException is printed and yields null; a non-success status also yields a null
        // body.
        Call<S3BatchContent> call = resService.batchChapterContent(dirname, fname);
        try {
            Response<S3BatchContent> resp = call.execute();
            return resp.body();
        } catch (UnknownHostException e) {
            throw new NetErrorTimeoutException();
        } catch (SocketTimeoutException ste) {
            throw new NetErrorTimeoutException();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 同步加载blacks
    public ListMsg<Blacks> blacks(String appEtag) throws NetErrorTimeoutException, NetErrorResourceNotFoundException {
        // The channel argument is a fixed string and appEtag is passed through unchanged.
        Call<ListMsg<Blacks>> call = s3Service.blacks("googleplay", appEtag);

        try {
            Response<ListMsg<Blacks>> resp = call.execute();

            // This throw sits inside the try, so the dedicated catch below must rethrow it;
            // otherwise the generic Exception handler would turn a 404 into a timeout.
            if (resp.code() == 404) {
                throw new NetErrorResourceNotFoundException();
            }

            return resp.body();
        } catch (NetErrorResourceNotFoundException ne404) {
            throw ne404;
        } catch (Exception e) {
            throw new NetErrorTimeoutException();
        }
    }

    // 获取图书内容
    public S3Book bookData(String bookId) throws NetErrorTimeoutException, NetErrorResourceNotFoundException {
        // Uses the same 404 and timeout mapping as blacks.
        Call<S3Book> call = s3Service.bookData(bookId);

        try {
            Response<S3Book> resp = call.execute();
            if (resp.code() == 404) {
                throw new NetErrorResourceNotFoundException();
            }
            return resp.body();
        } catch (NetErrorResourceNotFoundException ne404) {
            throw ne404;
        } catch (Exception e) {
            throw new NetErrorTimeoutException();
        }
    }

    /**
     * Prefers the cached copy when useCache is set and otherwise fetches and caches; null means
     * neither source produced data.
     */
    public HomeDataV3 homeDataV3Sync(boolean useCache) {
        Call<HomeDataV3> homeDataCall = appDataService.getHomeDataV3(AppSettings.getInstance().homeDataId(), "googleplay");

        // The full request URL is the cache key, so a different home data id or channel gets its
        // own cache entry.
        String cctx = homeDataCall.request().url().toString();

        if (useCache) {
            HomeDataV3 cheDataV3 = CacheHelper.loadGsonCache(App.INSTANCE, cctx, HomeDataV3.class);
            if (cheDataV3 != null) {
                // Personalization works on the cached object, which is written back only when the
                // helper returns true, refreshing its lifetime.
                boolean needSaveCache = ContentPersonalizeHelper.personalizeHomeData(cheDataV3);
                if (needSaveCache) {
                    CacheHelper.saveGsonCache(App.INSTANCE, cctx, cheDataV3, 86400);
                }
                return cheDataV3;
            } else {
                // On a miss the key is cleared and control falls through to the network fetch.
                CacheHelper.clearCache(App.INSTANCE, cctx);
            }
        }

        try {
            Response<HomeDataV3> resp = homeDataCall.execute();
            HomeDataV3 data = resp.body();

            if (data != null) {
                // Fresh data is personalized before caching, so the cache holds the personalized
                // form; the return value is ignored because the object is saved anyway.
                ContentPersonalizeHelper.personalizeHomeData(data);
                CacheHelper.saveGsonCache(App.INSTANCE, cctx, data, 86400);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The returned Disposable belongs to the caller. A null message is reported as an error that
     * wraps an empty Throwable tagged listBook.
     */
    public Disposable listBook(String listId, CommonCallback<ListBookMsg> callback) {

        return RxUtil.wrapRestCall(appDataService.listBook(listId))
                .subscribe(msg -> {
                    if (msg != null) {
                        logEvt_LoadDataOK(listId);
                        callback.onLoaded(msg);
                    } else {
                        logEvt_LoadDataFailed(listId);
                        callback.onError(new ThrowableWithReqId(new Throwable(), "listBook"));
                    }
                }, e -> {
                    logEvt_LoadDataFailed(listId);
                    callback.onError(new ThrowableWithReqId(e, "listBook"));
                });
    }

    /**
     * Rethrows IOException, but never returns null: a null body or any other exception produces an
     * empty ListBookMsg.
     */
    public ListBookMsg listBookWithFullPath(String fullpath, boolean useCache) throws IOException {

        Call<ListBookMsg> listBookMsgCall = appDataService.listBookWithFullPath(fullpath);

        try {
            String url = listBookMsgCall.request().url().toString();
            // Unlike home data, the key passes through CacheHelper.cacheKey with a null second
            // argument, so both methods must build the key the same way to hit the cache.
            String key = CacheHelper.cacheKey(url, null);
            ListBookMsg listBookMsg = null;
            if (useCache) {
                listBookMsg = CacheHelper.loadGsonCache(App.INSTANCE, key, ListBookMsg.class);

                // Cached entries without data are dropped and cleared so they never block a fresh
                // fetch.
                if (listBookMsg == null || !listBookMsg.hasData()) {
                    listBookMsg = null;
                    CacheHelper.clearCache(App.INSTANCE, key);
                }
            }

            if (listBookMsg == null || !listBookMsg.hasData()) {
                // Only a message with data is cached; an empty one is still returned but not
                // stored.
                listBookMsg = (ListBookMsg) listBookMsgCall.execute().body();
                if (listBookMsg != null && listBookMsg.hasData()) {
                    CacheHelper.saveGsonCache(App.INSTANCE, key, listBookMsg, 86400);
                }
            }

            // A non-null message is returned even when hasData is false.
            if (listBookMsg != null) {
                return listBookMsg;
            }

        } catch (IOException e) {
            // Network failures are rethrown so callers see them; other exceptions fall through to
            // the empty result.
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ListBookMsg();
    }

    /**
     * Follows the same flow as listBook with cateid as the event path. appcode and baseApi fill
     * the URL prefix, e.g. 4 and 1 give /biko4/v1/cate/{cateid}.
     */
    public Disposable listCateBook(int appcode, int baseApi, String cateid, CommonCallback<ListBookMsg> callback) {
        return RxUtil.wrapRestCall(appDataService.catebookList(appcode, baseApi, cateid))
                .subscribe(msg -> {
                    if (msg != null) {
                        logEvt_LoadDataOK(cateid);
                        callback.onLoaded(msg);
                    } else {
                        logEvt_LoadDataFailed(cateid);
                        callback.onError(new ThrowableWithReqId(new Throwable(), "listCateBook"));
                    }
                }, e -> {
                    logEvt_LoadDataFailed(cateid);
                    callback.onError(new ThrowableWithReqId(e, "listCateBook"));
                });
    }

    /**
     * Cache-only variant of homeDataV3Sync: it builds the same request only to derive the URL key
     * and never executes it, returning null after clearing the key on a miss.
     */
    public HomeDataV3 loadhomeDataFromCache() {

        Call<HomeDataV3> homeDataCall = appDataService.getHomeDataV3(AppSettings.getInstance().homeDataId(), "googleplay");
        String cctx = homeDataCall.request().url().toString();
        HomeDataV3 cheDataV3 = CacheHelper.loadGsonCache(App.INSTANCE, cctx, HomeDataV3.class);
        if (cheDataV3 != null) {
            boolean needSaveCache = ContentPersonalizeHelper.personalizeHomeData(cheDataV3);
            if (needSaveCache) {
                CacheHelper.saveGsonCache(App.INSTANCE, cctx, cheDataV3, 86400);
            }

            return cheDataV3;
        } else {
            CacheHelper.clearCache(App.INSTANCE, cctx);
        }

        return null;
    }

    public BookContentFetcherCollection.ParserConfig parserConfig() throws NetErrorTimeoutException, NetErrorResourceNotFoundException {
        // The parser config is always requested with api 4; a 404 and other failures are mapped as
        // in blacks.
        int api = 4;
        Call<BookContentFetcherCollection.ParserConfig> call = s3Service.parserConfig(api);

        try {
            Response<BookContentFetcherCollection.ParserConfig> resp = call.execute();

            if (resp.code() == 404) {
                throw new NetErrorResourceNotFoundException();
            }

            return resp.body();
        } catch (NetErrorResourceNotFoundException ne404) {
            throw ne404;
        } catch (Exception e) {
            throw new NetErrorTimeoutException();
        }
    }

    // 从S3获取图书的分批信息
    public SplitDirInfo s3BookDirInfo(String dir, String fname) throws NetErrorTimeoutException {
        // Every exception becomes NetErrorTimeoutException, including one thrown while building
        // the call; a non-success status returns a null body.
        try {
            Call<SplitDirInfo> call = s3Service.s3DirInfo(dir, fname);
            Response<SplitDirInfo> resp = call.execute();
            return resp.body();
        } catch (Exception e) {
            throw new NetErrorTimeoutException();
        }
    }

    // 同步加载图书内容
    public S3ChapterContent s3ChapterContent(String dirname, String fname) throws NetErrorTimeoutException {
        // Uses the same error mapping as batchChapterContent but goes through the S3 service
        // instead of the resource service.
        Call<S3ChapterContent> call = s3Service.s3ChapterContent(dirname, fname);
        try {
            Response<S3ChapterContent> resp = call.execute();
            return resp.body();
        } catch (UnknownHostException e) {
            throw new NetErrorTimeoutException();
        } catch (SocketTimeoutException ste) {
            throw new NetErrorTimeoutException();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 同步加载搜索结果
    public ListBookMsg searchSyncly(String querykeyword, int page, int pagesize) {

        try {
            // pagesize travels as the ul parameter, and the keyword is sent without Retrofit
            // encoding, so the caller must pass it already encoded.
            Call<ListBookMsg> searchCall = searchService.doSearch(querykeyword, page, pagesize, "googleplay");
            Response<ListBookMsg> resp = searchCall.execute();
            ListBookMsg listBookMsg = resp.body();
            if (listBookMsg != null) {
                return listBookMsg;
            }
        } catch (Exception e) {
            // Exceptions are only printed, never rethrown.
            e.printStackTrace();
        }

        // 无数据时返回默认空对象
        return new ListBookMsg();
    }

    // 同步加载文件列表
    public SplitDirInfo splitDirInfo(String dirname, String fileName) throws NetErrorTimeoutException {
        try {
            // Resource-service counterpart of s3BookDirInfo, with every exception reported as a
            // timeout.
            Call<SplitDirInfo> call = resService.splitDirInfo(dirname, fileName);
            Response<SplitDirInfo> resp = call.execute();
            return resp.body();
        } catch (Exception e) {
            throw new NetErrorTimeoutException();
        }
    }

    public CacheHelper.WebResourceConfig webResourceConfig() throws NetErrorTimeoutException, NetErrorResourceNotFoundException {
        int api = 4;
        // Uses a fixed api of 4 and the fixed channel string, and keeps a 404 distinct from other
        // failures as in parserConfig.
        Call<CacheHelper.WebResourceConfig> call = s3Service.webResourceConfig(api, "googleplay");

        try {
            Response<CacheHelper.WebResourceConfig> resp = call.execute();

            if (resp.code() == 404) {
                throw new NetErrorResourceNotFoundException();
            }

            return resp.body();
        } catch (NetErrorResourceNotFoundException ne404) {
            throw ne404;
        } catch (Exception e) {
            throw new NetErrorTimeoutException();
        }
    }

    /**
     * Unlike listBook, the subscription goes into the inherited compositeDisposable, so the caller
     * gets nothing to dispose.
     */
    public void xNodePage(String path, CommonCallback<XNodePage> callback) {
        compositeDisposable.add(
        RxUtil.wrapRestCall(appDataService.xNodePage(path))
                .subscribe(page -> {
                    if (page != null) {
                        logEvt_LoadDataOK("xpage-" + path);
                        callback.onLoaded(page);
                    } else {
                        logEvt_LoadDataFailed("xpage-" + path);
                        // A null page is tagged plain xpage, while stream errors carry xpage plus
                        // the path.
                        callback.onError(new ThrowableWithReqId(new Throwable(), "xpage"));
                    }
                }, e -> {
                    logEvt_LoadDataFailed("xpage-" + path);
                    callback.onError(new ThrowableWithReqId(e, "xpage-" + path));
                })
        );
    }

    /**
     * Follows the same flow as xNodePage against the biko4 fv1 endpoint and returns XRecPage; both
     * methods log under the same xpage-prefixed path, so their events share one dpath.
     */
    public void xPage(String path, CommonCallback<XRecPage> callback) {
        compositeDisposable.add(
                RxUtil.wrapRestCall(appDataService.xPage(path))
                        .subscribe(page -> {
                            if (page != null) {
                                logEvt_LoadDataOK("xpage-" + path);
                                callback.onLoaded(page);
                            } else {
                                logEvt_LoadDataFailed("xpage-" + path);
                                callback.onError(new ThrowableWithReqId(new Throwable(), "xpage"));
                            }
                        }, e -> {
                            logEvt_LoadDataFailed("xpage-" + path);
                            callback.onError(new ThrowableWithReqId(e, "xpage-" + path));
                        })
        );
    }
}
