/*
 * Loads wallpaper data for the preview presenter: a single wallpaper by id, or a page of a list,
 * through CustomizeRequest. Its parse callback decodes the JSON into WallpaperInfo objects and
 * records the result code, message and redirect in fields. The response listener then reads those
 * fields to choose between showing wallpapers, following a 300 redirect or reporting an error.
 * Only one request is tracked, and each load cancels the previous one first. Thumbnails come from
 * the image pipeline for online wallpapers or are decoded from a local file on a background
 * executor. Downloads go to the shared WallpaperDownloadManager, and every result is reported back
 * to the presenter.
 */
package com.meizu.customizecenter.modules.wallpaperPreview.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.common.internal.Closeables;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.wallpaper.common.WallpaperConstants;
import com.meizu.customizecenter.common.wallpaper.download.WallpaperDownloadManager;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.wallpaperPreview.presenter.IApplyWallpaperPresenter;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.request.ErrorMessages;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.SystemUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Listener and parser objects are created lazily and reused for every request, so the state they
 * share lives in this instance's fields.
 */
public class ApplyWallpaperModel implements IApplyWallpaperModel {

    /**
     * The request queued most recently; it is replaced on each load, and listeners read its URL
     * when they report results.
     */
    private CustomizeRequest request;

    private Context context;

    /**
     * Query parameters built from category, page and pageSize. loadList rebuilds them, loadDetail
     * builds them only if none exist yet, and a redirect reuses them.
     */
    private LinkedList<BasicNameValuePair> params;

    /**
     * resultCode, errorMessage and extraMessage are written by the parse callbacks and read
     * afterwards by dispatchList and dispatchDetail, so they hold the latest parsed response.
     */
    private int resultCode;

    private String errorMessage;

    private String extraMessage;

    private int page;

    private int pageSize;

    /**
     * When null, paged parameters without a category are sent and list responses are parsed as a
     * plain list; otherwise category parameters and page parsing are used.
     */
    private String category;

    private IApplyWallpaperPresenter presenter;

    private Response.Listener responseListener;

    private Response.Listener<ArrayList<WallpaperInfo>> detailListener;

    private BaseErrorListener errorListener;

    private CustomizeRequest.OnParseListener parseListener;

    private CustomizeRequest.OnParseListener listParseListener;

    private WallpaperDownloadManager downloadManager;

    public ApplyWallpaperModel(IApplyWallpaperPresenter presenter) {
        this.presenter = presenter;
        this.context = CustomizeCenterApplication.getInstance();
        this.downloadManager = CustomizeCenterApplication.getWallpaperDownloadManager();
    }

    @Override
    public void loadDetail(String wallpaperId) {
        // Cancels any request in flight before the new one is queued.
        CustomizeCenterApplication.getInstance().cancelRequest(request);

        if (params == null) {
            params = buildParams();
        }

        String url = UrlBuilder.buildUrl(true, "/wallpapers/public/wallPaper/detail", params);
        // The id is appended to the built URL, e.g. id "123" adds "&id=123".
        url = url + "&id=" + wallpaperId;

        // Detail responses go through the single-wallpaper parser and then dispatchDetail, which
        // has no redirect branch.
        request = new CustomizeRequest<>(url, getErrorListener(), getDetailListener(), getListParser());

        CustomizeCenterApplication.getInstance().addRequest(request, true);
    }

    /**
     * 加载壁纸列表
     *
     * @param listId
     * @param listUrl
     * @param page
     * @param pageSize
     */
    @Override
    public void loadList(String listId, String listUrl, int page, int pageSize) {
        CustomizeCenterApplication.getInstance().cancelRequest(request);

        // Stored so that buildParams, the list parser and later redirects all see this page's
        // values.
        this.category = listId;
        this.page = page;
        this.pageSize = pageSize;

        params = buildParams();

        String url = UrlBuilder.buildUrl(true, listUrl, params);

        // List responses are parsed by the list or page parser and dispatched by dispatchList.
        request = new CustomizeRequest<>(url, getErrorListener(), getListListener(), getDetailParser());

        CustomizeCenterApplication.getInstance().addRequest(request, true);
    }

    private BaseErrorListener getErrorListener() {
        if (errorListener == null) {
            errorListener = new BaseErrorListener();
            errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
                @Override
                public void onCustomError(VolleyError error) {
                    // Network-level failures are reported with code 0 and a message derived from
                    // the VolleyError; the URL is read from the request field when the callback
                    // fires.
                    presenter.onApplyResult(request.getUrl(), 0, ErrorMessages.getErrorMessage(error, context));
                }
            });
        }

        return errorListener;
    }

    private Response.Listener<ArrayList<WallpaperInfo>> getListListener() {
        if (responseListener == null) {
            responseListener = new Response.Listener<ArrayList<WallpaperInfo>>() {
                @Override
                public void onResponse(ArrayList<WallpaperInfo> response) {
                    handleList(response);
                }

                public void handleList(ArrayList<WallpaperInfo> response) {
                    dispatchList(response);
                }
            };
        }
        return responseListener;
    }

    private CustomizeRequest.OnParseListener getDetailParser() {
        if (parseListener == null) {
            parseListener = new CustomizeRequest.OnParseListener() {
                @Override
                public Object parse(String jsonString) {
                    return parseDetail(jsonString);
                }

                public ArrayList<WallpaperInfo> parseDetail(String jsonString) {
                    boolean isLoadOver;
                    // Sets the shared result fields before the listener runs; extraMessage holds
                    // the redirect target that is used when the code is 300.
                    resultCode = JsonParser.getCode(jsonString);
                    errorMessage = JsonParser.getMessage(jsonString);
                    extraMessage = JsonParser.getRedirect(jsonString);

                    ArrayList<WallpaperInfo> wallpapers = new ArrayList<>();

                    // Any code other than 200 returns an empty list and skips showLoadingState,
                    // and the listener then acts on the stored code.
                    if (resultCode == 200) {
                        if (category == null) {
                            isLoadOver = JsonParser.parseWallpaperList(JsonParser.getValue(jsonString), wallpapers);
                        } else {
                            isLoadOver = JsonParser.parseWallpaperPage(JsonParser.getValue(jsonString), wallpapers);
                        }

                        // Passes the flag returned by the JsonParser call to the presenter.
                        presenter.showLoadingState(isLoadOver);
                    }

                    return wallpapers;
                }
            };
        }
        return parseListener;
    }


    /**
     * Any code other than 200, including 300, is reported as an error here.
     */
    private void dispatchDetail(ArrayList<WallpaperInfo> wallpapers) {
        if (resultCode == 200) {
            presenter.showWallpapers(wallpapers);
        } else {
            presenter.onApplyResult(request.getUrl(), resultCode, errorMessage);
        }
    }

    private Response.Listener<ArrayList<WallpaperInfo>> getDetailListener() {
        if (detailListener == null) {
            detailListener = new Response.Listener<ArrayList<WallpaperInfo>>() {
                @Override
                public void onResponse(ArrayList<WallpaperInfo> response) {
                    handleDetail(response);
                }

                public void handleDetail(ArrayList<WallpaperInfo> response) {
                    dispatchDetail(response);
                }
            };
        }
        return detailListener;
    }

    private CustomizeRequest.OnParseListener getListParser() {
        if (listParseListener == null) {
            listParseListener = new CustomizeRequest.OnParseListener() {
                @Override
                public Object parse(String jsonString) {
                    return parseList(jsonString);
                }

                public ArrayList<WallpaperInfo> parseList(String jsonString) {

                    // Unlike the list parser, this one reads no redirect, so extraMessage keeps
                    // its previous value.
                    resultCode = JsonParser.getCode(jsonString);

                    errorMessage = JsonParser.getMessage(jsonString);

                    ArrayList<WallpaperInfo> wallpapers = new ArrayList<>();
                    boolean isLoadOver;
                    if (resultCode == 200) {
                        isLoadOver = JsonParser.parseSingleWallpaper(JsonParser.getValue(jsonString), wallpapers);
                        presenter.showLoadingState(isLoadOver);
                    }

                    return wallpapers;
                }
            };
        }
        return listParseListener;
    }

    private void reloadList(String url) {
        CustomizeCenterApplication.getInstance().cancelRequest(request);

        // The redirect URL is rebuilt with the current params and the same listeners, so a further
        // 300 response triggers another reload.
        url = UrlBuilder.buildUrl(true, url, params);

        request = new CustomizeRequest<>(url, getErrorListener(), getListListener(), getDetailParser());

        CustomizeCenterApplication.getInstance().addRequest(request, true);
    }

    private void dispatchList(ArrayList<WallpaperInfo> wallpapers) {
        // 300: the server redirects to another list url
        if (resultCode == 300) {
            reloadList(extraMessage);
        } else if (resultCode == 200) {
            presenter.showWallpapers(wallpapers);
        } else {
            presenter.onApplyResult(request.getUrl(), resultCode, errorMessage);
        }
    }

    private LinkedList<BasicNameValuePair> buildParams() {
        return category == null ? SystemUtils.getPagedParams(context, page, pageSize)
                : SystemUtils.getRequestParams(context, category, page, pageSize);
    }

    @Override
    public void loadThumbnail(final WallpaperInfo info) {
        // Online wallpapers are fetched as encoded bytes and decoded in the subscriber; every
        // other type is read as a local file.
        if (info.getType() == WallpaperInfo.WallpaperType.ONLINE) {
            ImageLoader.getInstance().getPipeline().fetchEncodedImage(info.getSmallImageUrl(), getThumbnailSubscriber(), context);
        } else {
            loadLocalThumbnail(info);
        }
    }

    private void loadLocalThumbnail(final WallpaperInfo info) {
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(info.getSmallImageUrl().substring("file://".length()));
                presenter.showBitmap(bitmap);
            }
        });
    }

    private BaseDataSubscriber<CloseableReference<PooledByteBuffer>> getThumbnailSubscriber() {
        // A new subscriber is created for each call.
        return new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                CloseableReference<PooledByteBuffer> image = dataSource.getResult();
                // A null result produces no callback to the presenter.
                if (image != null) {
                    PooledByteBufferInputStream inputStream = new PooledByteBufferInputStream(image.get());
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        presenter.showBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The stream and the pooled buffer reference are both released, whether or
                        // not decoding succeeded.
                        Closeables.closeQuietly(inputStream);
                        CloseableReference.closeSafely(image);
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                Throwable throwable = dataSource.getFailureCause();
                presenter.onBitmapError(throwable);
            }
        };
    }

    @Override
    public void download(WallpaperInfo wallpaperInfo) {
        // Does nothing when no download manager was available at construction.
        if (downloadManager != null) {
            downloadManager.download(wallpaperInfo, getDownloadListener());
        }
    }

    @Override
    public boolean isDownloaded(long wallpaperId) {
        // The file name is the id plus ".jpg", e.g. 42 checks "42.jpg" in localWallpaperDir.
        return downloadManager.exists(WallpaperConstants.localWallpaperDir, wallpaperId + ".jpg");
    }

    @NonNull
    private WallpaperDownloadManager.DownloadWallpaperListener getDownloadListener() {
        return new WallpaperDownloadManager.DownloadWallpaperListener() {
            @Override
            public void onSuccess() {
                // Success is reported through showProgress and failure codes through showIndex;
                // progress updates are ignored.
                presenter.showProgress();
            }

            @Override
            public void onFailure(int code) {
                presenter.showIndex(code);
            }

            @Override
            public void onProgress(float progress) {
            }
        };
    }

    @Override
    public void cancelRequest() {
        // Null before the first load; a request that is already cancelled is left alone.
        if (request != null) {
            if (!request.isCanceled()) {
                request.cancel();
            }
        }
    }

}
