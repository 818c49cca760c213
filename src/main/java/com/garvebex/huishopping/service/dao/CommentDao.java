/*
 * Builds one comment form in params and sends it to the same endpoint in two ways. postComment
 * goes through BaseDao's parsed CommonJson callback with data kept as text. uploadCommentWithPic
 * posts through this class's own client straight to a TextHttpResponseHandler, which gets the raw
 * reply. The form always carries the signed-in user's key from LoginUtil, and missing optional
 * fields are sent as empty strings rather than left out.
 */
package com.garvebex.huishopping.service.dao;

import android.text.TextUtils;

import com.garvebex.huishopping.service.bean.base.CommonJson;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.component.LoginUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

/**
 * Posts comments: replies from the comment lists and comments (with picture URLs) from the
 * comment screen.
 */
public class CommentDao extends BaseDao {
    static final String URL_COMMENT = "http://api.deals.example/new.php/Comment-add.html";
    /**
     * Separate from BaseDao's client, so this path skips BaseDao's onStart call and reply parsing.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /** A comment on item id of the given type; referid quotes a comment, toUserId answers a user. */
    public static void postComment(String content, String id, String type, String referid, String toUserId,
                                   RestHttpUtils.RestHttpHandler<CommonJson> handler) {
        // A throwaway instance is needed because postCommonResult is an instance method; its page
        // plays no part.
        new CommentDao().postCommonResult(URL_COMMENT, params(content, id, type, referid, toUserId, null),
                handler, String.class);
    }

    /** As postComment, with the URLs of the uploaded pictures (null when none). */
    public static void uploadCommentWithPic(String content, String id, String linktype, String referid,
                                            String toUserId, List<String> picUrls,
                                            TextHttpResponseHandler handler) {
        client.post(URL_COMMENT, params(content, id, linktype, referid, toUserId, picUrls), handler);
    }

    private static RequestParams params(String content, String id, String type, String referid,
                                        String toUserId, List<String> picUrls) {
        RequestParams params = new RequestParams();
        params.put("userkey", LoginUtil.getUid());
        params.put("content", content);
        params.put("id", id);
        params.put("type", type);
        params.put("referid", referid == null ? "" : referid);
        params.put("touserid", toUserId == null ? "" : toUserId);
        // Example: [a.jpg, b.jpg] becomes a.jpg,b.jpg, while null and an empty list both give the
        // empty string.
        params.put("pics", picUrls == null ? "" : TextUtils.join(",", picUrls));
        return params;
    }
}
