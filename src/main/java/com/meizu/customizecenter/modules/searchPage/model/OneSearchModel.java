/*
 * Serves the search page's presenter three sets of words: the history, read lazily from
 * preferences into one in-memory list, and the hot labels and associated words, each fetched by
 * its own Volley request through the application's request manager. Each load cancels its own
 * earlier request. Each answer is parsed into a Reply, and the listener sorts it by code into the
 * presenter's loaded or error callbacks. The in-memory history is the list handed to the
 * presenter. writeHistory copies it back to preferences on pause, on clear and before a keyword is
 * saved. saveSearchRecord and clearHistory put a new list object in its place, so callers must
 * fetch it again through getHistoryLabels.
 */
package com.meizu.customizecenter.modules.searchPage.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.model.associated.AssociatedWord;
import com.meizu.customizecenter.model.label.SearchLabel;
import com.meizu.customizecenter.modules.searchPage.presenter.IOneSearchPresenter;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.AppUtils;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SearchHistoryUtils;
import com.meizu.customizecenter.util.SystemUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's data. The history is the words under SearchHistoryUtils.KEY, read once and
 * kept in memory; what the user deletes from it is stored when the page pauses. Hot labels
 * ({id,name,url,type} each) and the words associated with the input ({type,word} each, under
 * "data") come from the addresses stored under ONE_SEARCH_LABEL_URL_KEY and
 * ONE_SEARCH_SUGGESTION_URL_KEY; a code 300 stores the redirect under the key and asks again.
 */
public class OneSearchModel implements IOneSearchModel {
    private static final String TAG = "OneSearchModel";
    /**
     * Preference key of the hot-label path, also passed to the presenter's error callback to say
     * which load failed.
     */
    private static final String LABEL_URL_KEY = "ONE_SEARCH_LABEL_URL_KEY";
    /**
     * Preference key of the associated-word path, also passed to the error callback to mark that
     * load.
     */
    private static final String SUGGESTION_URL_KEY = "ONE_SEARCH_SUGGESTION_URL_KEY";

    private final IOneSearchPresenter presenter;
    private final Context context;
    /**
     * Null until getHistoryLabels first reads it; writeHistory treats null as never read, so
     * stored words are not overwritten by an empty list.
     */
    private List<SearchLabel> historyLabels;
    private final List<SearchLabel> hotLabels = new ArrayList<>();
    /**
     * Kept so the next load of the same kind and onDestroy can cancel a request still on its way.
     */
    private CustomizeRequest<Reply> labelRequest;
    private CustomizeRequest<Reply> wordRequest;

    /**
     * One parsed answer: the envelope's code, message and redirect, and the items of its value.
     * Made on Volley's thread and handed to the listener on the main thread.
     */
    private static class Reply {
        int code;
        String message;
        String redirect;
        final List<Object> items = new ArrayList<>();
    }

    public OneSearchModel(IOneSearchPresenter presenter) {
        this.presenter = presenter;
        this.context = CustomizeCenterApplication.getInstance();
    }

    @Override
    public List<SearchLabel> getHistoryLabels() {
        if (historyLabels == null) {
            historyLabels = readHistory();
        }
        return historyLabels;
    }

    @Override
    public List<SearchLabel> getHotLabels() {
        return hotLabels;
    }

    @Override
    public void loadHotLabels() {
        String path = PrefUtil.getString(context, LABEL_URL_KEY);
        if (TextUtils.isEmpty(path)) {
            // Code 0 with no message tells the presenter no address is stored; no request is sent.
            presenter.onSearchLabelsError(LABEL_URL_KEY, 0, null);
            return;
        }
        // Dropping the earlier request first means only the newest load can reach the listener.
        CustomizeCenterApplication.getRequestManager().cancelRequest(labelRequest);
        labelRequest = new CustomizeRequest<>(UrlBuilder.buildUrl(true, path, SystemUtils.getCommonParams(context)),
                createErrorListener(true), new Response.Listener<Reply>() {
            @Override
            public void onResponse(Reply reply) {
                // The redirect replaces the stored path, so the repeated call and every later load
                // ask the new address.
                if (reply.code == 300) {
                    PrefUtil.putString(context, LABEL_URL_KEY, reply.redirect);
                    loadHotLabels();
                } else if (reply.code == 200) {
                    // Refilled in place rather than reassigned, so a list the presenter got from
                    // getHotLabels sees the new labels.
                    hotLabels.clear();
                    for (Object label : reply.items) {
                        hotLabels.add((SearchLabel) label);
                    }
                    presenter.onSearchLabelsLoaded(hotLabels);
                } else {
                    presenter.onSearchLabelsError(LABEL_URL_KEY, reply.code, reply.message);
                }
            }
        }, new CustomizeRequest.OnParseListener<Reply>() {
            @Override
            public Reply parse(String body) {
                Reply reply = readEnvelope(body);
                // The raw cast lets the parser fill the Object list with SearchLabel items; the
                // listener casts them back.
                JsonParser.parseCategoryLabels(JsonParser.getValue(body), (List) reply.items);
                return reply;
            }
        });
        CustomizeCenterApplication.getRequestManager().addRequest(labelRequest, true);
    }

    /**
     * Words that arrive after the input changed are dropped: a newer request is on its way, or
     * the page went back to the history.
     */
    @Override
    public void loadAssociatedWords(final String input) {
        String path = PrefUtil.getString(context, SUGGESTION_URL_KEY);
        if (TextUtils.isEmpty(path)) {
            presenter.onAssociatedWordsError(SUGGESTION_URL_KEY, 0, null);
            return;
        }
        CustomizeCenterApplication.getRequestManager().cancelRequest(wordRequest);
        wordRequest = new CustomizeRequest<>(UrlBuilder.buildUrl(true, path, AppUtils.getAssociatedParams(context, input)),
                createErrorListener(false), new Response.Listener<Reply>() {
            @Override
            public void onResponse(Reply reply) {
                // The presenter's current text decides. For example, an answer for "ca" that
                // arrives after the user typed "cat" is dropped, even a 300, whose redirect is
                // then neither stored nor followed.
                if (!TextUtils.equals(input, presenter.getSearchText())) {
                    return;
                }
                if (reply.code == 300) {
                    PrefUtil.putString(context, SUGGESTION_URL_KEY, reply.redirect);
                    loadAssociatedWords(input);
                } else if (reply.code == 200) {
                    // Copied into a typed list because Reply holds plain Objects; each item is an
                    // AssociatedWord from parseKeywords.
                    List<AssociatedWord> words = new ArrayList<>();
                    for (Object word : reply.items) {
                        words.add((AssociatedWord) word);
                    }
                    presenter.onAssociatedWordsLoaded(words);
                } else {
                    presenter.onAssociatedWordsError(SUGGESTION_URL_KEY, reply.code, reply.message);
                }
            }
        }, new CustomizeRequest.OnParseListener<Reply>() {
            @Override
            public Reply parse(String body) {
                Reply reply = readEnvelope(body);
                // Same raw-list trick as for labels; parseKeywords adds AssociatedWord items to
                // the Object list.
                JsonParser.parseKeywords(JsonParser.getValue(body), (List) reply.items);
                return reply;
            }
        });
        CustomizeCenterApplication.getRequestManager().addRequest(wordRequest, true);
    }

    /**
     * Reads the envelope fields shared by both answers; the caller adds the parsed items of the
     * value.
     */
    private static Reply readEnvelope(String body) {
        Reply reply = new Reply();
        reply.code = JsonParser.getCode(body);
        reply.message = JsonParser.getMessage(body);
        reply.redirect = JsonParser.getRedirect(body);
        return reply;
    }

    private BaseErrorListener createErrorListener(final boolean labels) {
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                // Volley leaves networkResponse null when no HTTP answer came, for example on a
                // timeout, so -1 marks that case.
                int code = error.networkResponse == null ? -1 : error.networkResponse.statusCode;
                // One listener type serves both loads; the flag picks which callback and which key
                // the presenter gets.
                if (labels) {
                    presenter.onSearchLabelsError(LABEL_URL_KEY, code, error.getMessage());
                } else {
                    presenter.onAssociatedWordsError(SUGGESTION_URL_KEY, code, error.getMessage());
                }
            }
        });
        return errorListener;
    }

    /**
     * The rows the user deleted are stored first, so they stay deleted; SearchHistoryUtils then
     * puts the keyword first. The search is submitted: words still asked for are no longer shown.
     */
    @Override
    public void saveSearchRecord(String type, String keyword) {
        // Associated words still on their way would no longer match a submitted search, so their
        // request is dropped.
        CustomizeCenterApplication.getRequestManager().cancelRequest(wordRequest);
        writeHistory();
        SearchHistoryUtils.saveKeyword(keyword, context);
        // Read again because saveKeyword changes only the stored words. The new list object
        // replaces the old one, so a list the presenter already holds keeps its old rows.
        historyLabels = readHistory();
    }

    @Override
    public void clearHistory() {
        // A new empty list rather than clear(), so the old list object keeps its rows;
        // writeHistory then stores an empty JSON array.
        historyLabels = new ArrayList<>();
        writeHistory();
    }

    @Override
    public void onPause() {
        writeHistory();
    }

    @Override
    public void onDestroy() {
        // Cancels both loads so no answer reaches the presenter after the page is gone.
        CustomizeCenterApplication.getRequestManager().cancelRequest(labelRequest);
        CustomizeCenterApplication.getRequestManager().cancelRequest(wordRequest);
    }

    /**
     * Each stored word becomes a label with id 0 and no url. On a JSONException the words added
     * before it stay, so text that is not a JSON array gives an empty history.
     */
    private List<SearchLabel> readHistory() {
        List<SearchLabel> labels = new ArrayList<>();
        String text = PrefUtil.getString(context, SearchHistoryUtils.KEY);
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONArray words = new JSONArray(text);
                for (int i = 0; i < words.length(); i++) {
                    labels.add(new SearchLabel(0, words.getString(i), null));
                }
            } catch (JSONException e) {
                Logger.warn(TAG, "unreadable search history: " + e.getMessage());
            }
        }
        return labels;
    }

    /**
     * Stores the history held in memory; nothing when it was never read.
     */
    private void writeHistory() {
        if (historyLabels == null) {
            return;
        }
        // Only names are stored, in list order; ids, urls and types are not kept, and readHistory
        // rebuilds them as 0 and null.
        JSONArray words = new JSONArray();
        for (SearchLabel label : historyLabels) {
            words.put(label.getName());
        }
        PrefUtil.putString(context, SearchHistoryUtils.KEY, words.toString());
    }
}
