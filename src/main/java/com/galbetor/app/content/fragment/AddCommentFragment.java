/*
 * Screen for posting a comment on one article. onCreate looks the article up in the local database
 * by the "id" argument and finishes the activity if none is found. The send menu item reads the
 * text box, rejects empty input and posts the rest over HTTP. A server answer of false is turned
 * into a one-item error list and passed to the same failure handler, so every failure ends in a
 * single toast, while success shows a toast and closes the activity.
 */
package com.galbetor.app.content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.R;
import com.galbetor.app.basic.base.BaseFragment;
import com.galbetor.app.basic.model.Article;
import com.galbetor.app.content.api.Http;
import com.galbetor.app.content.db.Database;
import com.zenbezo.http.okhttp.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * 添置评论
 */

@Deprecated
@Route(path = "/content/comments/add")
public class AddCommentFragment extends BaseFragment {

    private EditText etComment;
    private Article article;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // 启用 ActionMenu
        // A missing argument falls back to 0, which is looked up like any other id; when nothing
        // is found, finish() is requested but onCreate still returns with article left null.
        long id = getArguments().getLong("id", 0);
        article = Database.getInstance().getDaoSession().getArticleDao().load(id);
        if (article == null) {
            // 当作文为空时,无法获取数据,退出Activity
            getActivity().finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_send, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        // Only the send item is consumed here; any other item gets the base implementation's
        // answer.
        if (item.getItemId() == R.id.send) {
            sendComment();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    private void sendComment() {
        String content = etComment.getText().toString();
        // 判断是否为空
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), "不能发送空评论", Toast.LENGTH_SHORT).show();
        } else {
            sendComment(content);
        }
    }

    private void sendComment(String content) {
        Http.addComment(this, article.getId(), content, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    Toast.makeText(AddCommentFragment.this.getContext(), "发送成功", Toast.LENGTH_SHORT).show();
                    AddCommentFragment.this.getActivity().finish();
                } else {
                    // Wrapping the false result as an error keyed "state" lets onFail show its
                    // message, so a refused comment and a transport failure look the same to the
                    // user.
                    List<com.zenbezo.http.okhttp.Error> errors = new ArrayList<>();
                    errors.add(new com.zenbezo.http.okhttp.Error("state", "发送失败"));
                    onFail(errors);
                }
            }

            @Override
            public void onFail(List<com.zenbezo.http.okhttp.Error> errors) {
                // The first error's message is shown, e.g. the "state" error built in onSuccess
                // shows 发送失败; an empty list falls back to the generic operation_fail string.
                if (!errors.isEmpty()) {
                    Toast.makeText(AddCommentFragment.this.getContext(), errors.get(0).getMessage(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddCommentFragment.this.getContext(), R.string.operation_fail,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActivityTitle("添加评论");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_comment, container, false);
    }

    @Override
    protected void bindViews() {
        etComment = findViewById(R.id.et_comment);
    }

}
