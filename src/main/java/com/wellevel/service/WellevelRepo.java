/*
 * Keeps a shared list of repositories, one per ApiConfig, each with its own Retrofit services for
 * config, book and chapter endpoints; the first entry is the default working repository and the
 * last the download repository. The list fills itself from the app's cached config on first access
 * when empty. Each fetch method builds a query map and runs the call through preprocess, which
 * turns HTTP status and parse failures into the library's busy, not-found or IO exceptions. Busy
 * and not-found errors bump a per-repository failure count before being rethrown, and several list
 * methods read and write a Gson cache first.
 */
package com.wellevel.service;

import android.util.MalformedJsonException;

import androidx.annotation.NonNull;

import com.app.core.content.zssq.api.bean.ApiConfig;
import com.app.core.content.zssq.api.bean.SQListBook;
import com.app.core.content.zssq.api.msg.ApiConfigMsg;
import com.app.core.content.zssq.api.msg.BookInfoMsg;
import com.app.core.content.zssq.api.msg.ChapterContentMsg;
import com.app.core.content.zssq.api.msg.DirMsg;
import com.app.core.content.zssq.api.msg.ListBookResultMsg;
import com.app.core.content.zssq.service.BookApiService;
import com.app.core.content.zssq.service.ChapterApiService;
import com.app.core.content.zssq.service.ConfigApiService;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.libs.exception.BikooServerBusyException;
import com.app.core.libs.repo.BaseRepository;
import com.app.core.libs.repo.RetrofitFactory;
import com.app.core.vo.ListBookMsg;
import com.wellevel.ui.App;
import com.wellevel.util.CacheHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.Call;
import retrofit2.Response;

public class WellevelRepo extends BaseRepository {

    /**
     * Shared by every instance, and order matters: index 0 is the default working repository and
     * the last index the download repository. Init and CacheRepos change it only while holding the
     * class lock.
     */
    public static List<WellevelRepo> repoCaches = new ArrayList<>();

    /**
     * Raised by revertApiServer whenever a fetch method catches a busy or not-found error.
     */
    private volatile int failedCount = 0;
    private volatile long revertTimeStamp = 0;
    /**
     * Package-visible and replaceable through setApiConfig; equals, hashCode and changeWorkingRepo
     * matching all read it.
     */
    ApiConfig apiConfig;

    /**
     * Built once in the constructor and never rebuilt, so they keep the config given there.
     */
    ConfigApiService configApi;
    BookApiService bookApi;
    ChapterApiService chapterApi;

    /**
     * Volatile so the unlocked first check in the getters sees a fully assigned reference written
     * under the lock.
     */
    private static volatile WellevelRepo workingWellevelRepo;
    /**
     * Set to the last cached repository by Init or getDownloadBikoRepo; changeWorkingRepo never
     * touches it.
     */
    private static volatile WellevelRepo downloadBikoRepo;

    /**
     * The factory gives book, chapter and config services each their own Retrofit instance, all
     * built from the same config object.
     */
    public WellevelRepo(ApiConfig apiConfig) {
        this.apiConfig = apiConfig;

        bookApi = RetrofitFactory.createZSSQBookApi(apiConfig, BookApiService.class);
        chapterApi = RetrofitFactory.createZSSQChapterApi(this.apiConfig, ChapterApiService.class);
        configApi = RetrofitFactory.createZSSQConfigApi(apiConfig, ConfigApiService.class);
    }

    @NonNull
    private static synchronized List<WellevelRepo> CacheRepos() {
        if (repoCaches == null || repoCaches.isEmpty()) {
            Init(App.INSTANCE.loadCacheApiConfig().configList);
        }
        return repoCaches;
    }

    /**
     * Appends one repository per config without clearing earlier entries, then sets working to
     * index 0 and download to the last index: configs [A, B, C] give working A and download C. If
     * the list is still empty afterwards, get(0) throws IndexOutOfBoundsException.
     */
    public static synchronized void Init(List<ApiConfig> configs) {
        for (ApiConfig apiConfig : configs) {
            repoCaches.add(new WellevelRepo(apiConfig));
        }

        workingWellevelRepo = repoCaches.get(0);
        downloadBikoRepo = repoCaches.get(repoCaches.size() - 1);
    }

    /**
     * A null target, or no working repository yet, resets to the first cached repository.
     * Otherwise the first repository whose config equals target becomes working; if none matches,
     * the current one stays and is returned unchanged.
     */
    public static synchronized WellevelRepo changeWorkingRepo(ApiConfig target) {
        if (workingWellevelRepo == null || target == null) {
            workingWellevelRepo = CacheRepos().get(0);
            return workingWellevelRepo;
        }

        for (WellevelRepo wellevelRepo : CacheRepos()) {
            if (wellevelRepo.apiConfig.equals(target)) {
                workingWellevelRepo = wellevelRepo;
                break;
            }
        }

        return workingWellevelRepo;
    }

    /**
     * Double-checked locking: the unlocked test skips the class lock once the field is set, and
     * the locked test stops two threads from both assigning it.
     */
    public static WellevelRepo getDownloadBikoRepo() {
        if (downloadBikoRepo == null) {
            synchronized (WellevelRepo.class) {
                if (downloadBikoRepo == null) {
                    downloadBikoRepo = CacheRepos().get(CacheRepos().size() - 1);
                }
            }
        }

        return downloadBikoRepo;
    }

    /**
     * Same double-checked pattern as getDownloadBikoRepo, but defaulting to the first cached
     * repository.
     */
    public static WellevelRepo getWorkingWellevelRepo() {
        if (workingWellevelRepo == null) {
            synchronized (WellevelRepo.class) {
                if (workingWellevelRepo == null) {
                    workingWellevelRepo = CacheRepos().get(0);
                }
            }
        }

        return workingWellevelRepo;
    }

    /**
     * With useCache2Get, a readable cached copy skips the network. Only a network response with
     * success == 1 is cached, and only success == 1 is returned; otherwise the result is null.
     */
    public ApiConfigMsg apiConfig(String domain, boolean useCache2Get) throws IOException, BikooServerBusyException, NetErrorResourceNotFoundException {
        Call<ApiConfigMsg> call = configApi.apiConfig(domain);

        ApiConfigMsg data = null;
        try {
            CacheHelper cacheHelper = CacheHelper.INSTANCE;
            // The key comes from the request URL alone; no query map goes into it.
            String cacheKey = CacheHelper.cacheKey(call.request().url().toString(), null);

            // A null load clears the key, so the network result saved below starts from an empty
            // entry.
            if (useCache2Get) {
                data = CacheHelper.loadGsonCache(App.INSTANCE, cacheKey, ApiConfigMsg.class);
                if (data == null) {
                    CacheHelper.clearCache(App.INSTANCE, cacheKey);
                }
            }

            if (data == null) {
                data = preprocess(call);

                if (data != null && data.success == 1) {
                    cacheHelper.saveGsonCache(App.INSTANCE, cacheKey, data);
                }
            }

            if (data != null && data.success == 1) {
                return data;
            }
        } catch (UnknownHostException e) {
            throw new IOException();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new IOException();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (BikooServerBusyException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends an empty userkey with the book id and returns the body from preprocess as is. It can
     * be null for non-2xx codes other than 404 and 5xx, or after a swallowed exception.
     */
    public BookInfoMsg bookInfo(String id) throws IOException, NetErrorResourceNotFoundException, BikooServerBusyException {
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("userkey", "");
        qMap.put("bookid", id);

        try {
            return preprocess(bookApi.bookInfo(qMap));
        } catch (UnknownHostException e) {
            throw new IOException();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new IOException();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (BikooServerBusyException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public ListBookMsg bookInfoList(List<String> ids) throws IOException, NetErrorResourceNotFoundException, BikooServerBusyException {
        // Joins ids with commas and drops the trailing one: ["12", "34"] becomes "12,34", and an
        // empty list gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (String id : ids) {
            builder.append(id);
            builder.append(",");
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        Map<String, Object> qMap = new HashMap<>();
        qMap.put("bookids", builder.toString());
        qMap.put("userkey", "");

        Call<ListBookResultMsg> call = chapterApi.bookInfoList(qMap);

        try {
            ListBookResultMsg data = preprocess(call);

            // Only success == 1 is converted, each SQListBook mapped through toListBook in server
            // order. A null body or any other success value falls through to the empty ListBookMsg
            // at the end. A null booklist throws NullPointerException, which the generic catch
            // swallows, giving the same empty result.
            if (data != null && data.success == 1) {
                ListBookMsg listBookResultMsg = new ListBookMsg();
                for (SQListBook sqListBook : data.booklist) {
                    listBookResultMsg.getData().add(SQListBook.toListBook(sqListBook));
                }

                return listBookResultMsg;
            }
        } catch (UnknownHostException e) {
            throw new IOException();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new IOException();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (BikooServerBusyException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (Exception e) {
            // Anything else is printed and swallowed, and an empty list is returned.
            e.printStackTrace();
        }

        return new ListBookMsg();
    }

    /**
     * Fixed page size of 30, with id sent as the sort key and order passed through.
     */
    public ListBookMsg cateList(String id, int order, int page, boolean useCache2Get) throws IOException, NetErrorResourceNotFoundException, BikooServerBusyException {
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("size", 30);
        qMap.put("sort", id);
        qMap.put("page", page);
        qMap.put("userkey", "");
        qMap.put("order", order);

        Call<ListBookResultMsg> call = chapterApi.cateListBooks(qMap);
        try {
            CacheHelper cacheHelper = CacheHelper.INSTANCE;

            // Unlike apiConfig, the query map is part of the key, so each sort, order and page
            // gets its own entry.
            String cacheKey = CacheHelper.cacheKey(call.request().url().toString(), qMap);

            ListBookResultMsg data = null;
            // A cached entry counts only when hasData holds; an entry without data is cleared and
            // treated as a miss.
            if (useCache2Get) {
                data = CacheHelper.loadGsonCache(App.INSTANCE, cacheKey, ListBookResultMsg.class);
                if (data == null || !data.hasData()) {
                    CacheHelper.clearCache(App.INSTANCE, cacheKey);
                    data = null;
                }
            }

            // Any miss goes to the network. The response is cached when hasData holds but returned
            // only when success == 1; the two tests are separate, so each must be kept in mind
            // when changing either.
            if (data == null || !data.hasData()) {
                data = preprocess(call);

                if (data != null && data.hasData()) {
                    cacheHelper.saveGsonCache(App.INSTANCE, cacheKey, data);
                }
            }

            if (data != null && data.success == 1) {
                ListBookMsg listBookResultMsg = new ListBookMsg();
                for (SQListBook sqListBook : data.booklist) {
                    listBookResultMsg.getData().add(SQListBook.toListBook(sqListBook));
                }

                return listBookResultMsg;
            }
        } catch (UnknownHostException e) {
            throw new IOException();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new IOException();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (BikooServerBusyException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ListBookMsg();
    }

    /**
     * Returns the raw body, so callers must handle null from non-2xx responses and from swallowed
     * exceptions.
     */
    public ChapterContentMsg chapterContent(String bookId, String chapterId) throws IOException, NetErrorResourceNotFoundException, BikooServerBusyException {
        Call<ChapterContentMsg> call = chapterApi.chapterContent(bookId, chapterId);

        try {
            return preprocess(call);
        } catch (UnknownHostException e) {
            throw new IOException();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new IOException();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (BikooServerBusyException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same as chapterContent, but url goes to the chapter service as a third argument.
     */
    public ChapterContentMsg chapterContentWithUrl(String bookId, String chapterId, String url) throws IOException, NetErrorResourceNotFoundException, BikooServerBusyException {
        Call<ChapterContentMsg> call = chapterApi.chapterContentWithUrl(bookId, chapterId, url);

        try {
            return preprocess(call);
        } catch (UnknownHostException e) {
            throw new IOException();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new IOException();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (BikooServerBusyException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same cache-then-network flow as cateList, keyed on sex and page, with page size 30 and no
     * userkey.
     */
    public ListBookMsg classicBookList(int sex, int page, boolean useCache2Get) throws IOException, BikooServerBusyException, NetErrorResourceNotFoundException {
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("size", 30);
        qMap.put("sex", sex);
        qMap.put("page", page);

        Call<ListBookResultMsg> call = chapterApi.classicListBooks(qMap);

        try {
            CacheHelper cacheHelper = CacheHelper.INSTANCE;

            String cacheKey = CacheHelper.cacheKey(call.request().url().toString(), qMap);

            ListBookResultMsg data = null;
            if (useCache2Get) {
                data = CacheHelper.loadGsonCache(App.INSTANCE, cacheKey, ListBookResultMsg.class);
                if (data == null || !data.hasData()) {
                    CacheHelper.clearCache(App.INSTANCE, cacheKey);
                    data = null;
                }
            }

            if (data == null || !data.hasData()) {
                data = preprocess(call);

                if (data != null && data.hasData()) {
                    cacheHelper.saveGsonCache(App.INSTANCE, cacheKey, data);
                }
            }

            if (data != null && data.success == 1) {
                ListBookMsg listBookResultMsg = new ListBookMsg();
                for (SQListBook sqListBook : data.booklist) {
                    listBookResultMsg.getData().add(SQListBook.toListBook(sqListBook));
                }

                return listBookResultMsg;
            }
        } catch (UnknownHostException e) {
            throw new IOException();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new IOException();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (BikooServerBusyException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ListBookMsg();
    }

    /**
     * Passes the four arguments unchanged to the directory call and returns the raw body, or null
     * after a swallowed exception.
     */
    public DirMsg dirMsg(String slave, String id, String nextId, String pid) throws IOException, NetErrorResourceNotFoundException, BikooServerBusyException {
        try {
            return preprocess(chapterApi.dirInfo(slave, id, nextId, pid));
        } catch (UnknownHostException e) {
            throw new IOException();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new IOException();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (BikooServerBusyException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Defaults to 15 results per page.
     */
    public ListBookMsg doSearch(String keyword, int page) throws BikooServerBusyException, NetErrorResourceNotFoundException, IOException {
        return doSearch(keyword, page, 15);
    }

    /**
     * No cache: every search goes to the network, and only success == 1 bodies are converted.
     */
    public ListBookMsg doSearch(String keyword, int page, int size) throws IOException, NetErrorResourceNotFoundException, BikooServerBusyException {
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("key", keyword);
        qMap.put("size", size);
        qMap.put("page", page);
        qMap.put("userkey", "");

        Call<ListBookResultMsg> call = chapterApi.doSearch(qMap);

        try {
            ListBookResultMsg data = preprocess(call);

            if (data != null && data.success == 1) {
                ListBookMsg listBookResultMsg = new ListBookMsg();
                for (SQListBook listBook : data.booklist) {
                    listBookResultMsg.getData().add(SQListBook.toListBook(listBook));
                }

                return listBookResultMsg;
            }
        } catch (UnknownHostException e) {
            throw new IOException();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new IOException();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (BikooServerBusyException e) {
            revertApiServer();
            e.printStackTrace();
            throw e;
        } catch (NetErrorResourceNotFoundException e) {
            revertApiServer();
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ListBookMsg();
    }

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    /**
     * Same cache flow as cateList, with topid and sex. This method has no UnknownHostException
     * clause, so that exception reaches the IOException clause and is rethrown unchanged instead
     * of being replaced.
     */
    public ListBookMsg otherTopBookList(String topId, int sex, int page, boolean useCache2Get) throws IOException, NetErrorResourceNotFoundException, BikooServerBusyException {
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("size", 30);
        qMap.put("topid", topId);
        qMap.put("sex", sex);
        qMap.put("page", page);

        Call<ListBookResultMsg> call = chapterApi.otherTopBooks(qMap);

        try {
            CacheHelper cacheHelper = CacheHelper.INSTANCE;

            String cacheKey = CacheHelper.cacheKey(call.request().url().toString(), qMap);

            ListBookResultMsg data = null;
            if (useCache2Get) {
                data = CacheHelper.loadGsonCache(App.INSTANCE, cacheKey, ListBookResultMsg.class);
                if (data == null || !data.hasData()) {
                    CacheHelper.clearCache(App.INSTANCE, cacheKey);
                    data = null;
                }
            }

            if (data == null || !data.hasData()) {
                data = preprocess(call);

                if (data != null && data.hasData()) {
                    cacheHelper.saveGsonCache(App.INSTANCE, cacheKey, data);
                }
            }

            if (data != null && data.success == 1) {
                ListBookMsg listBookResultMsg = new ListBookMsg();
                for (SQListBook sqListBook : data.booklist) {
                    listBookResultMsg.getData().add(SQListBook.toListBook(sqListBook));
                }

                return listBookResultMsg;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new IOException();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (BikooServerBusyException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ListBookMsg();
    }

    /**
     * Runs the call synchronously on the calling thread, so callers must not be on the main
     * thread. It returns the body or throws one of the three declared exceptions.
     */
    public <T> T preprocess(@NonNull Call<T> call) throws BikooServerBusyException, NetErrorResourceNotFoundException, IOException {
        try {
            Response<T> response = call.execute();

            int httpCode = response.code();
            T data = response.body();
            // A 5xx with a null body is server-busy. Retrofit leaves the body null for every
            // non-2xx code, so every 5xx throws here. 404 is not-found, and any other code returns
            // the body, which is null for codes such as 403.
            if (httpCode >= 500 && response.code() <= 599) {
                if (data == null) {
                    throw new BikooServerBusyException();
                }
            } else if (httpCode == 404) {
                throw new NetErrorResourceNotFoundException();
            }

            return data;
        } catch (MalformedJsonException e) {
            throw new BikooServerBusyException();
        } catch (com.google.gson.stream.MalformedJsonException e) {
            throw new BikooServerBusyException();
        } catch (SSLHandshakeException e) {
            throw new BikooServerBusyException();
        } catch (BikooServerBusyException e) {
            throw e;
        } catch (NetErrorResourceNotFoundException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException();
        }
    }

    /**
     * topId is sent as the order parameter, not as topid; otherwise this is the same cache flow as
     * cateList.
     */
    public ListBookMsg rankTopBookList(String topId, int sex, int page, boolean useCache2Get) throws IOException, BikooServerBusyException, NetErrorResourceNotFoundException {
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("size", 30);
        qMap.put("order", topId);
        qMap.put("sex", sex);
        qMap.put("page", page);

        Call<ListBookResultMsg> call = chapterApi.rankTopBooks(qMap);

        try {
            CacheHelper cacheHelper = CacheHelper.INSTANCE;

            String cacheKey = CacheHelper.cacheKey(call.request().url().toString(), qMap);

            ListBookResultMsg data = null;
            if (useCache2Get) {
                data = CacheHelper.loadGsonCache(App.INSTANCE, cacheKey, ListBookResultMsg.class);
                if (data == null || !data.hasData()) {
                    CacheHelper.clearCache(App.INSTANCE, cacheKey);
                    data = null;
                }
            }

            if (data == null || !data.hasData()) {
                data = preprocess(call);

                if (data != null && data.hasData()) {
                    cacheHelper.saveGsonCache(App.INSTANCE, cacheKey, data);
                }
            }

            if (data != null && data.success == 1) {
                ListBookMsg listBookResultMsg = new ListBookMsg();
                for (SQListBook sqListBook : data.booklist) {
                    listBookResultMsg.getData().add(SQListBook.toListBook(sqListBook));
                }

                return listBookResultMsg;
            }
        } catch (UnknownHostException e) {
            throw new IOException();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new IOException();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (BikooServerBusyException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ListBookMsg();
    }

    /**
     * Sends sex as categoryid with no page or size, so the cache key varies only by sex.
     */
    public ListBookMsg recommendBookList(int sex, boolean useCache2Get) throws IOException, BikooServerBusyException, NetErrorResourceNotFoundException {
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("categoryid", sex);
        qMap.put("userkey", "");

        Call<ListBookResultMsg> call = chapterApi.recommendBooks(qMap);

        try {
            CacheHelper cacheHelper = CacheHelper.INSTANCE;

            String cacheKey = CacheHelper.cacheKey(call.request().url().toString(), qMap);

            ListBookResultMsg data = null;
            if (useCache2Get) {
                data = CacheHelper.loadGsonCache(App.INSTANCE, cacheKey, ListBookResultMsg.class);
                if (data == null || !data.hasData()) {
                    CacheHelper.clearCache(App.INSTANCE, cacheKey);
                    data = null;
                }
            }

            if (data == null || !data.hasData()) {
                data = preprocess(call);

                if (data != null && data.hasData()) {
                    cacheHelper.saveGsonCache(App.INSTANCE, cacheKey, data);
                }
            }

            if (data != null && data.success == 1) {
                ListBookMsg listBookResultMsg = new ListBookMsg();
                for (SQListBook sqListBook : data.booklist) {
                    listBookResultMsg.getData().add(SQListBook.toListBook(sqListBook));
                }

                return listBookResultMsg;
            }
        } catch (UnknownHostException e) {
            throw new IOException();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new IOException();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (BikooServerBusyException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
            revertApiServer();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ListBookMsg();
    }

    // Only counts the failure; never switches to another server.
    public boolean revertApiServer() {
        failedCount += 1;
        return false;
    }

    /**
     * Replaces only the field: the three services keep the constructor's config, while equals,
     * hashCode and changeWorkingRepo matching see the new one.
     */
    public void setApiConfig(ApiConfig apiConfig) {
        this.apiConfig = apiConfig;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WellevelRepo that = (WellevelRepo) o;
        return apiConfig.equals(that.apiConfig);
    }

    @Override
    public int hashCode() {
        return Objects.hash(apiConfig);
    }
}
