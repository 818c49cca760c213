/*
 * Shows one of two comment lists in the common_fragment container, picked by the two buttons. The
 * button for the list on screen is disabled so it can't be pressed again. onCreate ends by calling
 * onClick(mine), so the list of type 1 is shown first.
 */
package com.garvebex.huishopping.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garvebex.huishopping.R;
import com.garvebex.huishopping.ui.base.BasePullToRefreshActivity;

/**
 * My comments and the replies to them: two buttons switch between MyCommentListFragment(1) and
 * MyCommentListFragment(2). Started by intent.
 */
public class MyCommentActivity extends BasePullToRefreshActivity implements View.OnClickListener {
    private Button mine, replies;

    @Override
    protected int getLayoutResource() {
        return R.layout.my_comment_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar("我的评论");
        mine = (Button) findViewById(R.id.my_comments);
        replies = (Button) findViewById(R.id.my_replies);
        mine.setOnClickListener(this);
        replies.setOnClickListener(this);
        onClick(mine);
    }

    @Override
    public void onClick(View v) {
        // Only these two buttons use this listener, so v is always mine or replies: the pressed
        // one is disabled and the other enabled. Each click builds a new fragment, and replace
        // drops the one before.
        mine.setEnabled(v != mine);
        replies.setEnabled(v == mine);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment, new MyCommentListFragment(v == mine ? 1 : 2)).commit();
    }
}
