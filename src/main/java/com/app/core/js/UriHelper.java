/*
 * Turns app-internal link strings into navigation, email, cloud-sync and analytics actions, and
 * keeps the host URLs those links point at. openUri(String) parses the text and hands it to
 * openUri(Uri), which picks a branch by path or scheme. Most branches decode a JSON query
 * parameter into a JsVo type and start a screen through startActivitySafty. Each call then logs an
 * ok or failed event. The static host fields are shared state: they are built from BaseUrl when
 * the class loads and rebuilt only by updateBaseUrl, which formatUrl reads when it expands
 * placeholder prefixes.
 */
package com.app.core.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.core.BaseActivity;
import com.app.core.UTDIDHelper;
import com.app.core.WebActivity;
import com.app.core.content.ShelfDataHelper;
import com.app.core.libs.repo.RetrofitFactory;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.ContentUtils;
import com.app.core.utils.TimeUtil;
import com.aws.dao.ShelfBookDaoV2;
import com.aws.dao.databrain.JSDLPD;
import com.aws.ddb.DDBUtil;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.databrain.fire.UProperty;
import com.wellevel.db.AppDBUser;
import com.wellevel.db.FavBook;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.ui.AboutActivity;
import com.wellevel.ui.App;
import com.wellevel.ui.BookListActivity;
import com.wellevel.ui.MainActivity;
import com.wellevel.ui.NovelDetailActivity;
import com.wellevel.ui.PayActivity;
import com.wellevel.ui.RankActivity;
import com.wellevel.ui.SearchActivity;
import com.wellevel.ui.SearchResultListActivity;
import com.wellevel.ui.TransHelperActivity;
import com.wellevel.ui.open.OpenBookInfoActivity;
import com.wellevel.ui.open.OpenBookReadActivity;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no instance state. Every member is static, so the host fields below are shared by all
 * callers in the process.
 */
public class UriHelper {
    /**
     * The brace tokens are placeholders that formatUrl swaps, when they open a URL, for the
     * matching host field further down.
     */
    public static final String assetsSchema = "assets://";
    public static final String apiSchema = "{apiURL}";
    public static final String resSchema = "{resURL}";
    public static final String doSchema = "{doURL}";
    public static final String imgURLSchema = "{imgURL}";
    public static final String infoSchema = "{infoURL}";
    /**
     * Returns true, so each derived host URL below and in updateBaseUrl gets the https scheme.
     */
    public static boolean supportSSL() {
        return true;
    }
    /**
     * The five host URLs are built from BaseUrl only once, when the class loads. Assigning BaseUrl
     * directly leaves them stale, while updateBaseUrl rebuilds all of them.
     */
    public static String BaseUrl = "novelhub.example";
    public static String apiUrl = (supportSSL() ?"https" :"http") + "://api." + BaseUrl;
    public static String infoUrl = (supportSSL() ?"https" :"http") + "://info." + BaseUrl;
    public static String imgUrl = (supportSSL() ?"https" :"http") + "://img." + BaseUrl;
    public static String resUrl = (supportSSL() ?"https" :"http") + "://res." + BaseUrl;
    public static String doUrl = (supportSSL() ?"https" :"http") + "://do." + BaseUrl;
    /**
     * Null gives an empty string rather than null. String.replace swaps every occurrence of the
     * fragment, not just the first.
     */
    public static String formatImageUrl(String url) {
        if(url != null) {

            return url.replace(".jjxs.", ".jjxsw.");
        }
        return "";
    }

    /**
     * Only a placeholder at the very start is expanded. For example, "{apiURL}/book/1" becomes
     * apiUrl + "/book/1", and a token in the middle of a URL is left alone.
     */
    public static String formatUrl(String url) {
        // Null and empty input come back unchanged, so a null caller value stays null here, unlike
        // formatImageUrl.
        if(TextUtils.isEmpty(url))
            return url;
        if(url.startsWith(apiSchema))
            return url.replace(apiSchema, apiUrl);
        if(url.startsWith(resSchema))
            return url.replace(resSchema, resUrl);
        if(url.startsWith(imgURLSchema))
            return url.replace(imgURLSchema, imgUrl);
        if(url.startsWith(infoSchema))
            return url.replace(infoSchema, infoUrl);
        if(url.startsWith(doSchema))
            return url.replace(doSchema, doUrl);
        if(url.startsWith("asset:///"))
            return url.replace("asset:///", "file:///android_asset/");
        // Any other scheme, including plain http or https, passes through untouched.
        return url;
    }
    /**
     * Matches any path that starts with "/search", so both "/search" and "/searchlist" count. A
     * null Uri gives false.
     */
    public static boolean isSearchUri(Uri uri) {
        if(uri != null) {
            if (uri.getPath().startsWith("/search") || uri.getPath().startsWith("/searchlist"))
                return true;
        }
        return false;
    }
    /**
     * Any exception thrown while parsing or routing, anywhere in openUri(Uri), is caught here and
     * turned into false. In that case the analytics event at the end of the router is not logged.
     */
    public static boolean openUri(@NonNull Context context, @NonNull String uriString, String fromtag) {
        try {
            Uri uri = Uri.parse(uriString);

            boolean result = openUri(context, uri, fromtag);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies a deep-link payload to the current user in the background. The work is handed to
     * RxUtil.IO2Main, and subscribing with an EmptyObserver starts it. No value is emitted, so
     * callers get no result.
     */
    public static void processDLPD(final JSDLPD dlpd) {
        RxUtil.IO2Main(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if(dlpd != null) {
                    // The level can only go up. A user at level 2 with a payload level of 5 ends
                    // at 5, while a user at level 7 stays at 7. The user is then written to the
                    // local database either way.
                    if(AccountSyncService.getCurrentUser().getUlevel() < dlpd.level) {
                        AccountSyncService.getCurrentUser().setUlevel(dlpd.level);
                    }
                    App.INSTANCE.dbHelper.createOrUpdateDBUser(AppDBUser.fromAppUserDao(AccountSyncService.getCurrentUser()));
                }

                // Stamps the payload with the current user id and device id before saving it. A
                // failure in this block is printed and does not stop the level update that
                // follows.
                try {
                    dlpd.uid = AccountSyncService.getCurrentUserID();
                    dlpd.devtoken = UTDIDHelper.DeviceID();
                    DDBUtil.saveOrUpdateDDB(dlpd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the save attempt whether or not that save threw.
                DDBUtil.updateUserULevel(AccountSyncService.getCurrentUser());
            }
        }).subscribe(new EmptyObserver<Boolean>() {});
    }
    /**
     * Tests paths in a fixed order, and the first match wins. openSuccess marks whether a route
     * was recognised, not whether a screen actually opened. Paths that match no branch leave it
     * false and log the failed event.
     */
    public static boolean openUri(@NonNull Context context, @NonNull Uri uri, String from) {
        boolean openSuccess = false;
        if (uri != null && context != null) {
            // A Gson instance is made only inside the branches that parse JSON. The /pay branch
            // builds its own inline.
            Gson gson = null;
            String uriPath = uri.getPath();
            if (uriPath.equals("/detail")) {
                if (gson == null) {
                    gson = new Gson();
                }
                JsVo.JsBookInfo bookInfo = null;
                try {
                    // The "book" parameter holds URL-encoded JSON. A missing or malformed value is
                    // caught, leaves bookInfo null, and no screen opens.
                    bookInfo = gson.fromJson(URLDecoder.decode(uri.getQueryParameter("book"), "utf-8"), JsVo.JsBookInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bookInfo != null) {
                    // Ids with this prefix open OpenBookInfoActivity, and every other id opens
                    // NovelDetailActivity. Both receive the whole parsed object.
                    if (bookInfo.bookId.startsWith("260__")) {
                        startActivitySafty(context, OpenBookInfoActivity.Companion.InstanceForJSBookInfo(context, bookInfo));
                    } else
                        startActivitySafty(context, NovelDetailActivity.InstanceForJSBookInfo(context, bookInfo));
                }
                // Set even when bookInfo could not be parsed, so the ok event is still logged.
                openSuccess = true;
            } else if (uriPath.equals("/rank")) {
                startActivitySafty(context, RankActivity.Instance(context));
                openSuccess = true;
            } else if (uriPath.equals("/cate")) {
                startActivitySafty(context, MainActivity.Companion.InstanceForCate(context));
                openSuccess = true;
            } else if (uriPath.equals("/booklist")) {
                if (gson == null) {
                    gson = new Gson();
                }
                JsVo.JsListInfo jsListInfo = null;
                try {
                    // The "listinfo" parameter is URL-encoded JSON carrying title, id, ltype and
                    // urlType.
                    jsListInfo = gson.fromJson(URLDecoder.decode(uri.getQueryParameter("listinfo"), "utf-8"), JsVo.JsListInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsListInfo != null) {
                    String title = jsListInfo.title;
                    String listId = jsListInfo.id;
                    String listType = jsListInfo.ltype;

                    // A missing title falls back to a fixed default passed through
                    // ContentUtils.s2t.
                    if(TextUtils.isEmpty(title)) {
                        title = ContentUtils.s2t("精彩内容");
                    }
                    // An ltype of "1" picks the new-book list and "2" picks the newest list.
                    // Anything else, null included, falls to the general list.
                    if (listType != null && listType.equals("1")) {
                        startActivitySafty(context, BookListActivity.InstanceForNewBookList(context, title, listId, jsListInfo.urlType));
                    } else if (listType != null &&  listType.equals("2")) {
                        startActivitySafty(context,
                                BookListActivity.InstanceForNewestBookList(context, title, listId, jsListInfo.urlType));
                    } else {
                        startActivitySafty(context,
                                BookListActivity.InstanceForList(context, title, listId, jsListInfo.urlType));
                    }
                }
                openSuccess = true;
            } else if (uriPath.equals("/readnovel")) {
                if (gson == null) {
                    gson = new Gson();
                }
                JsVo.JsReadInfo jsReadInfo = null;
                try {
                    // Parses the "book" parameter as a JsReadInfo, a different type from the one
                    // /detail uses, and opens the reader with it.
                    jsReadInfo = gson.fromJson(URLDecoder.decode(uri.getQueryParameter("book"), "utf-8"), JsVo.JsReadInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsReadInfo != null) {
                    startActivitySafty(context, OpenBookReadActivity.Companion.InstanceForJSReadInfo(context, jsReadInfo));
                }
                openSuccess = true;
            } else if(uriPath.equals("/shelf")) {
                startActivitySafty(context, MainActivity.Companion.InstanceForShelf(context));
                openSuccess = true;
            } else if(uriPath.equals("/store")) {
                startActivitySafty(context, MainActivity.Companion.InstanceForStore(context));
                openSuccess = true;
            } else if(uriPath.equals("/mine")) {
                startActivitySafty(context, MainActivity.Companion.InstanceForMine(context));
                openSuccess = true;
            } else if(uriPath.equals("/pay")) {
                JsVo.JsSkuItem skuItem = null;
                try {
                    // The "sku" parameter is decoded into a JsSkuItem. PayActivity starts only
                    // when parsing succeeds.
                    skuItem = new Gson().fromJson(URLDecoder.decode(uri.getQueryParameter("sku"), "utf-8"), JsVo.JsSkuItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (skuItem != null) {
                    startActivitySafty(context, PayActivity.Instance(context, skuItem));
                }
                openSuccess = true;
            } else if ((uri.getScheme().toLowerCase().equals("http") || uri.getScheme().toLowerCase().equals("https"))) {
                try {
                    // The scheme test sits after the fixed-path routes above but before the ones
                    // below. So an https link whose path is "/detail" still routes as a detail,
                    // while an https link with path "/search" opens in WebActivity.
                    startActivitySafty(context, WebActivity.Instance(context, uri.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                openSuccess = true;
            } else if (uriPath.equals("/inweb")) {
                try {
                    // Opens the decoded "url" parameter in the in-app WebActivity rather than
                    // sending the original URI.
                    String url = uri.getQueryParameter("url");
                    startActivitySafty(context, WebActivity.Instance(context, URLDecoder.decode(url, "utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                openSuccess = true;
            } else if (uriPath.equals("/uri")) {
                try {
                    // Appends the user id and channel as query parameters, picking the separator
                    // by whether a query exists. "page" becomes "page?uid=...", and "page?a=1"
                    // becomes "page?a=1&uid=...". The result goes to an external ACTION_VIEW
                    // handler.
                    String realURL = URLDecoder.decode(uri.getQueryParameter("url"), "utf-8");
                    if(realURL.contains("?"))
                        realURL += "&uid=" + AccountSyncService.getCurrentUserID() + "&channel=googleplay";
                    else
                        realURL += "?uid=" + AccountSyncService.getCurrentUserID() + "&channel=googleplay";
                    UriHelper.startActivityForUri(context, realURL);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                openSuccess = true;
            } else if (uriPath.equals("/searchlist")) {
                String searchKey = uri.getQueryParameter("qk");
                String searchType = uri.getQueryParameter("qt");
                uri.getQueryParameter("pos");
                if(!TextUtils.isEmpty(searchKey)) {
                    try {
                        searchKey = URLDecoder.decode(searchKey,"utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // This default is used when "qt" is missing or not an integer, because
                // Integer.valueOf then throws and the catch keeps the default.
                int stype = 0x102;
                try {
                    stype = Integer.valueOf(searchType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The search key may be null here when "qk" was absent. It is passed on as is.
                startActivitySafty(context, SearchResultListActivity.InstanceForNovel(context, searchKey, false, stype));
                openSuccess = true;
            } else if (uriPath.equals("/search")) {
                String searchKey = uri.getQueryParameter("qk");
                String searchType = uri.getQueryParameter("qt");
                uri.getQueryParameter("pos");

                if(!TextUtils.isEmpty(searchKey)) {
                    try {
                        searchKey = URLDecoder.decode(searchKey,"utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Same parsing as /searchlist, but with its own default type, and it opens the
                // search screen instead of the result list.
                int stype = 3;
                try {
                    stype = Integer.valueOf(searchType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivitySafty(context, SearchActivity.InstanceWithKey(context, searchKey, stype));
                openSuccess = true;
            }else if (uriPath.equals("/about")) {
                startActivitySafty(context, AboutActivity.Instance(context));
                openSuccess = true;
            } else if (uriPath.equals(UriConfig.http)) {
                // The whole original URI string is loaded in WebActivity.
                startActivitySafty(context, WebActivity.Instance(context, uri.toString()));
                openSuccess = true;
            } else if (uriPath.equals(UriConfig.https)) {
                startActivitySafty(context, WebActivity.Instance(context, uri.toString()));
                openSuccess = true;
            } else if(uriPath.equals("/userProperty")) {
                try {
                    // Copies each query parameter into a user property. For a name that repeats,
                    // getQueryParameter returns only its first value.
                    Set<String> keys = uri.getQueryParameterNames();
                    Iterator it = keys.iterator();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        String value = uri.getQueryParameter(key);
                        UProperty.setUserProperty(key, value);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                openSuccess = true;
            } else if(uriPath.equals("/dataParser")) {
                // Both /dataParser and /adConfig trigger the same asynchronous app-config reload.
                App.INSTANCE.doLoadAppConfigAsync();
                openSuccess = true;
            }else if(uriPath.equals("/adConfig")) {
                App.INSTANCE.doLoadAppConfigAsync();
                openSuccess = true;
            } else if(uriPath.equals("/gdlink")) {
                if (gson == null) {
                    gson = new Gson();
                }
                try {
                    // Stays -1 when "gltype" is missing or not a number. No switch case matches
                    // that, so no screen opens.
                    int gltype = -1;
                    try {
                        gltype = Integer.valueOf(uri.getQueryParameter("gltype"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSDLPD dlpd = null;
                    // The "pd" parameter is decoded before the switch. If decoding throws, the
                    // outer catch ends the branch before any navigation or processDLPD call.
                    String pdJson = URLDecoder.decode(uri.getQueryParameter("pd"), "utf-8");
                    try {
                        dlpd = gson.fromJson(pdJson, JSDLPD.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only cases 0, 1 and 2 can set openSuccess, and each does so only when its
                    // "data" JSON parses to a non-null object. Other values leave the route
                    // reported as failed.
                    switch (gltype) {
                        case 0:
                            JsVo.JsDLReadBook book = gson.fromJson(URLDecoder.decode(uri.getQueryParameter("data"), "utf-8"), JsVo.JsDLReadBook.class);
                            if(book != null) {
                                startActivitySafty(context, OpenBookReadActivity.Companion.InstanceForDirectory(context, book.bookId, book.chapter));
                                openSuccess = true;
                            }
                            break;
                        case 1:
                            book = gson.fromJson(URLDecoder.decode(uri.getQueryParameter("data"), "utf-8"), JsVo.JsDLReadBook.class);
                            if (book != null) {
                                if (book.bookId.startsWith("260__")) {
                                    // OpenBookInfoActivity receives the id with the prefix
                                    // removed, while NovelDetailActivity gets it unchanged.
                                    startActivitySafty(context, OpenBookInfoActivity.Companion.Instance(context, book.bookId.replace("260__", ""), book.title, ""));
                                } else
                                    startActivitySafty(context, NovelDetailActivity.Instance(context, book.bookId, book.title));
                                openSuccess = true;
                            }
                            break;
                        case 2:
                            JsVo.JsDLH5 h5 = gson.fromJson(URLDecoder.decode(uri.getQueryParameter("data"), "utf-8"), JsVo.JsDLH5.class);
                            if (h5 != null) {
                                startActivitySafty(context, WebActivity.Instance(context, h5.title, h5.h5));
                                openSuccess = true;
                            }
                            break;
                    }
                    // The payload is processed whether or not a screen opened. It is tagged with
                    // the link type first, so -1 is recorded when gltype was unusable.
                    if(dlpd != null) {
                        dlpd.dltype = gltype;
                        processDLPD(dlpd);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(uriPath.equals("/feedbackReply")) {
                // Marked as opened before anything can fail, so the ok event is logged even if no
                // mail app handles the intent.
                openSuccess = true;
                String email = "";
                // The address comes from server info when that info exists and gives a non-empty
                // value. Otherwise it falls back to the built-in address.
                if(App.INSTANCE.getAppServerInfo() != null) {
                    email = App.INSTANCE.getAppServerInfo().getFemail();
                }
                if(TextUtils.isEmpty(email)) {
                    email = "feedback@novelhub.example";
                }
                String content = "请您在此写下您的宝贵建议";
                try {
                    // The single-argument URLDecoder.decode uses the platform default charset. If
                    // "defaultContent" is missing, the catch keeps the default prompt text.
                    content = URLDecoder.decode(uri.getQueryParameter("defaultContent"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps. The
                // recipient, subject and body go in extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
                intent.putExtra(Intent.EXTRA_SUBJECT, XMViewUtil.localeString("反馈建议"));
                // The body is the user text followed by a separator block and the app parameters
                // from getBaseAppParams().toEmail(), then passed through XMViewUtil.localeString.
                intent.putExtra(Intent.EXTRA_TEXT,  XMViewUtil.localeString(content +

                    "\r\n\r\n\r\n-------------------------------------------------------\n\r\n请您保留下面内容，以便我们能快速定位问题\r\n"


                            + App.INSTANCE.getBaseAppParams().toEmail()));
                startActivitySafty(context, intent);
            } else if(uriPath.equals("/bkShelf")) {
                // The shelf upload needs a live BaseActivity to show progress. For any other
                // context, or a destroyed activity, nothing runs, but the route still counts as
                // opened.
                openSuccess = true;
                if(context != null && context instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity)context;
                    if(!AndroidP.isActivityDestroyed(baseActivity)) {
                        // Errors from the upload are caught inside and emitted as false. The
                        // observer therefore sees one onNext, which hides the loading view and
                        // shows a success or failure toast.
                        RxUtil.IO2Main(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                                try {
                                    ShelfDataHelper.upLoadShelfV2(AccountSyncService.getCurrentUserID());
                                    emitter.onNext(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    emitter.onNext(false);
                                }
                            }
                        }).subscribe(new EmptyObserver<Boolean>(){
                            @Override
                            public void onComplete() {
                                super.onComplete();
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // The loading view gets the Disposable, which lets it cancel the
                                // upload.
                                baseActivity.showLoading("正在云备份书架...", d);
                            }

                            @Override
                            public void onNext(Boolean b) {
                                baseActivity.dismissLoading();
                                if(b) {
                                    ToastUtil.showToast("备份成功");
                                }else {
                                    ToastUtil.showToast("备份失败...\n请检查自己手机网络是否正常");
                                }
                            }
                        });
                    }
                }
            } else if(uriPath.equals("/downloadShelf")) {
                // Mirrors /bkShelf, but downloads the shelf for the current user instead of
                // uploading it.
                openSuccess = true;
                if(context != null && context instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity)context;
                    if(!AndroidP.isActivityDestroyed(baseActivity)) {
                        RxUtil.IO2Main(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                                try {
                                   ShelfDataHelper.downLoadShelfV2(AccountSyncService.getCurrentUserID());
                                    emitter.onNext(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    emitter.onNext(false);
                                }
                            }
                        }).subscribe(new EmptyObserver<Boolean>(){
                            @Override
                            public void onComplete() {
                                super.onComplete();
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                baseActivity.showLoading("正在下载云备份书架", d);
                            }

                            @Override
                            public void onNext(Boolean b) {
                                baseActivity.dismissLoading();
                                if(b) {
                                    ToastUtil.showToast("云备份下载成功");
                                }else {
                                    ToastUtil.showToast("下载备份失败...\n请检查自己手机网络是否正常");
                                }
                            }
                        });
                    }
                }
            } else if(uriPath.equals("/downFav")) {
                openSuccess = true;
                if(context != null && context instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity)context;
                    if(!AndroidP.isActivityDestroyed(baseActivity)) {
                        RxUtil.IO2Main(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                                // Reads the favourite's id and its owner's user id from the query
                                // and fetches that record.
                                String favid = URLDecoder.decode(uri.getQueryParameter("favDBId"), "utf-8");
                                String userId = URLDecoder.decode(uri.getQueryParameter("userId"), "utf-8");

                                ShelfBookDaoV2 shelfBookDaoV2 = DDBUtil.downloadFavBook(userId, favid);

                                if(shelfBookDaoV2 != null) {
                                    // The downloaded record is reassigned to the current user, and
                                    // its last-read time is set to now, so it is stored as the
                                    // current user's own favourite.
                                    shelfBookDaoV2.setUserId(AccountSyncService.getCurrentUserID());
                                    //设置收藏时间为最现在
                                    shelfBookDaoV2.setLastReadTime(TimeUtil.getTimeInSeconds());
                                    FavBook createDB = FavBook.createFromServerShelfDao(shelfBookDaoV2);
                                    ShelfDataHelper.createOrUpdateFavBook(createDB);

                                    // Announces the saved favourite over EventBus as an
                                    // android.os.Message carrying the record's db id. Subscribers
                                    // tell it apart by the what value.
                                    Message message = Message.obtain();
                                    message.what = 257;
                                    message.obj = shelfBookDaoV2.getDbId();
                                    EventBus.getDefault().post(message);
                                }
                                // Emits true even when no record came back. Exceptions here are
                                // not caught inside, so they reach onError instead.
                                emitter.onNext(true);
                            }
                        }).subscribe(new EmptyObserver<Boolean>(){
                            @Override
                            public void onError(Throwable e) {

                                // onError is where failures of this branch land. It hides the
                                // loading view and shows the failure toast.
                                baseActivity.dismissLoading();
                                ToastUtil.showToast("获取推荐失败...\n请检查自己手机网络是否正常");
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                baseActivity.showLoading("获取推荐...", d);
                            }

                            @Override
                            public void onNext(Boolean b) {
                                baseActivity.dismissLoading();
                                if(b) {
                                    ToastUtil.showToast("获取推荐成功");
                                }else {
                                    ToastUtil.showToast("获取推荐失败...\n请检查自己手机网络是否正常");
                                }
                            }
                        });
                    }
                }
            } else if(uriPath.equals("/xtrans")) {
                openSuccess = true;
                int gltype = -1;
                try {
                    gltype = Integer.valueOf(uri.getQueryParameter("gltype"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Opens the helper only when gltype is 1 and the app setting allows it. The route
                // counts as opened either way.
                if(gltype == 1 && AppSettings.getInstance().checkWMTrans()) {
                        startActivitySafty(context, TransHelperActivity.Instance(context, gltype));
                    }
                }

            // Every call with a non-null uri and context logs exactly one event, keyed by path and
            // caller tag.
            if(openSuccess) {
                Map<String,Object> params = new HashMap<>();
                params.put("uri", uriPath);
                params.put("from", from);
                UEvt.logEvent("evt_uri_ok",params);
            } else {
                Map<String,Object> params = new HashMap<>();
                params.put("uri", uriPath);
                params.put("from", from);
                UEvt.logEvent("evt_uri_failed", params);
            }
        }
        return openSuccess;
    }

    /**
     * Wraps the Uri in an ACTION_VIEW intent, so the system chooses the handler. A null Uri
     * returns false.
     */
    public static boolean startActivityForUri(@NonNull Context context, @NonNull Uri uri) {
        boolean result = false;
        if(uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            result = startActivitySafty(context, intent);
        }
        return result;
    }

    /**
     * Returns true only when startActivity did not throw. A null context or intent returns false.
     */
    public static boolean startActivitySafty(@NonNull Context context,@NonNull Intent intent) {
        if(context != null && intent != null) {
            boolean startSuccess = false;
            try {
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity context, such as the application.
                if(!(context instanceof Activity))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                startSuccess = true;
            } catch (ActivityNotFoundException e) {
                // A missing handler is reported to Crashlytics. Other exceptions are only printed,
                // and both cases return false.
                FirebaseCrashlytics.getInstance().recordException(new Throwable(e));
                e.printStackTrace();
                startSuccess = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return startSuccess;
        }
        return  false;
    }
    /**
     * Empty text, a null context or a parse failure all return false without starting anything.
     */
    public static boolean startActivityForUri(@NonNull Context context, @NonNull String uriString) {
        if(context != null) {
            if(TextUtils.isEmpty(uriString))
                return false;

            Uri uri = null;
            try {
                uri = Uri.parse(uriString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(uri != null) {
                return startActivityForUri(context, uri);
            }
        }
        return false;
    }

    /**
     * Empty input or an unchanged host is ignored. Otherwise all five host URLs are rebuilt from
     * the new BaseUrl, and only after that is RetrofitFactory re-initialised with the application.
     */
    public static void updateBaseUrl(String baseUrl) {
        if(TextUtils.isEmpty(baseUrl))
        {
            return;
        }
        // Skipping an unchanged host avoids re-initialising RetrofitFactory for nothing.
        if(BaseUrl.equals(baseUrl)) {
            return;
        }
        BaseUrl = baseUrl;
        apiUrl = (supportSSL() ?"https" :"http") + "://api." + BaseUrl;
        infoUrl = (supportSSL() ?"https" :"http") + "://info." + BaseUrl;
        imgUrl = (supportSSL() ?"https" :"http") + "://img." + BaseUrl;
        resUrl = (supportSSL() ?"https" :"http") + "://res." + BaseUrl;
        doUrl = (supportSSL() ?"https" :"http") + "://do." + BaseUrl;
        RetrofitFactory.init(App.INSTANCE);
    }
}
