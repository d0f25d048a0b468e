/*
 * Shows a paged list of submitted feedback inside a dialog host. attach inflates the layout and
 * calls initViews, which sets up the refresh layout and adapter and makes the first request
 * through a FeedBackPresenter. Pull-to-refresh resets pageNum to 1 and load-more increments it.
 * showFeedBackList then uses pageNum to either replace or append the items, and tapping an item
 * pushes a detail page for that item's id.
 */
package com.app.login_ky.ui.feedback;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.commom_ky.base.BaseActivityDelegate;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.bean.CheckFeedBackBean;
import com.app.login_ky.bean.FeedBackDetail;
import com.app.login_ky.bean.QuestionType;
import com.app.login_ky.ui.feedback.adapter.FeedBackListAdapter;
import com.app.login_ky.ui.feedback.presenter.FeedBackPresenter;
import com.app.login_ky.ui.feedback.view.FeedBackView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class FeedbackListFragment extends BaseActivityDelegate implements View.OnClickListener, FeedBackView {
    private View backView;
    View rootView;
    private RecyclerView recyclerView;
    private FeedBackListAdapter adapter;
    private RefreshLayout refreshLayout;
    private FeedBackPresenter presenter;
    /**
     * Page number starting at 1. It is shared by both refresh listeners and showFeedBackList,
     * which reads it to decide between replacing and appending, so it must be changed before each
     * request.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    public FeedbackListFragment(DialogHost host) {
        super(host);
    }

    @Override
    public void showFeedBackDetail(FeedBackDetail feedBackDetail) {

    }

    @Override
    public void showQuestionTypes(List<QuestionType> questionTypes) {

    }

    @Override
    public void showFeedBackList(List<CheckFeedBackBean.ItemsBean> beans) {
        // Example: after two load-more pulls pageNum is 3, so the results are appended; a
        // pull-to-refresh sets it back to 1, so the results replace the list.
        if (pageNum == 1) {
            refreshLayout.finishRefresh();
            adapter.setItems(beans);
        } else {
            // Ends the footer animation as a successful load-more.
            refreshLayout.finishLoadMore(true);
            adapter.appendItems(beans);
        }
    }

    @Override
    public void onSubmitSuccess() {

    }

    public static FeedbackListFragment newInstance(DialogHost navigator) {
        return new FeedbackListFragment(navigator);
    }

    public void initViews() {
        rootView.findViewById(ResUtil.getId("delete_bt")).setOnClickListener(this);
        backView  = rootView.findViewById(ResUtil.getId("back_ib"));
        backView.setOnClickListener(this);
        backView.setVisibility(View.VISIBLE);

        recyclerView = rootView.findViewById(ResUtil.getId("question_recyclerView"));
        // These ClassicsHeader fields are static, so the texts apply to every ClassicsHeader
        // created after this point, not only to the one made below.
        ClassicsHeader.REFRESH_HEADER_PULLING = "pull refresh";
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "refreshing...";
        ClassicsHeader.REFRESH_HEADER_LOADING = "loading...";
        ClassicsHeader.REFRESH_HEADER_RELEASE = "release immediately refresh";
        ClassicsHeader.REFRESH_HEADER_FINISH = "refresh complete";
        ClassicsHeader.REFRESH_HEADER_FAILED = "refresh fail";

        refreshLayout = (RefreshLayout) rootView.findViewById(ResUtil.getId("refreshLayout"));
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before loading so that the response replaces the list instead of being
                // appended to it.
                pageNum = 1;
                loadData(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request so that the response is treated as a later page
                // and appended.
                pageNum++;
                loadData(false);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts with no items, and the first showFeedBackList call fills it.
        adapter = new FeedBackListAdapter(null, new FeedBackListAdapter.OnFeedBackClickListener() {
            @Override
            public void onItemClick(CheckFeedBackBean.ItemsBean bean) {
                // The tapped item's id goes to the detail page, which loads that record.
                pushPage(FeedbackDetailFragment.newInstance(bean.getId(), host));
            }
        });
        recyclerView.setAdapter(adapter);
        presenter = new FeedBackPresenter(this);
        // Only the first load asks for a loading indicator; refresh and load-more pass false
        // because the refresh layout shows its own animation.
        loadData(true);
    }

    private void loadData(boolean showLoading) {
        presenter.loadFeedBackList(pageNum, pageSize, showLoading);
    }

    @Override
    public void attach(ViewGroup container) {
        int w = activity.getResources().getDimensionPixelSize(ResUtil.getDimen("ky_dialog_width"));
        int h = activity.getResources().getDimensionPixelSize(ResUtil.getDimen("ky_dialog_height_kefu"));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.getLayout("ky_check_feedbck_fragment"));
        container.addView(rootView, params);
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId("delete_bt")) {
            host.cancelAndDismiss();
        } else if (v.getId() == ResUtil.getId("back_ib")) {
            // Back pops only this page, while delete_bt dismisses the whole host.
            goBack();
        }
    }
}
