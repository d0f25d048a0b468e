/*
 * Shows one feedback record inside a dialog host. attach inflates the layout and adds it to the
 * container at the dialog width and height dimensions, then calls initViews. initViews binds the
 * views, reads the record id from the arguments and asks a FeedBackPresenter to load the record.
 * The presenter answers through showFeedBackDetail, which fills the fields, while the other
 * FeedBackView callbacks do nothing here.
 */
package com.app.login_ky.ui.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.commom_ky.base.BaseActivityDelegate;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.utils.DateUtil;
import com.app.login_ky.bean.CheckFeedBackBean;
import com.app.login_ky.bean.FeedBackDetail;
import com.app.login_ky.bean.QuestionType;
import com.app.login_ky.ui.feedback.presenter.FeedBackPresenter;
import com.app.login_ky.ui.feedback.view.FeedBackView;

import java.util.List;

public class FeedbackDetailFragment extends BaseActivityDelegate implements View.OnClickListener, FeedBackView {
    View rootView;
    private FeedBackPresenter presenter;
    private TextView idText;
    private TextView statusText;
    private TextView titleText;
    private TextView timeText;
    private TextView descText;
    private LinearLayout replyLayout;
    private TextView replyText;

    @Override
    public void showFeedBackDetail(FeedBackDetail feedBackDetail) {
        // String concatenation turns the id into text for setText.
        idText.setText("" + feedBackDetail.getId());

        // Only status "1" counts as handled and shows the reply row; any other value, including
        // null, shows the unhandled text and hides the reply row.
        if (TextUtils.equals(feedBackDetail.getStatus(), "1")) {
            statusText.setText(ResUtil.getString("ky_handle_success"));
            statusText.setTextColor(activity.getResources().getColor(ResUtil.getColor("ky_color_1EC800")));
            replyLayout.setVisibility(View.VISIBLE);
            replyText.setText(feedBackDetail.getReply());
        } else {
            statusText.setText(ResUtil.getString("ky_handle_none"));
            statusText.setTextColor(activity.getResources().getColor(ResUtil.getColor("ky_color_A2A2A2")));
            replyLayout.setVisibility(View.GONE);
        }
        String title = feedBackDetail.getTitle();
        String desc = feedBackDetail.getDescription();
        titleText.setText(title);
        // The raw created_at value is shown only after DateUtil.format has converted it.
        timeText.setText(DateUtil.format(feedBackDetail.getCreated_at()));
        descText.setText(desc);
    }

    @Override
    public void showQuestionTypes(List<QuestionType> questionTypes) {

    }

    @Override
    public void showFeedBackList(List<CheckFeedBackBean.ItemsBean> beans) {

    }

    @Override
    public void onSubmitSuccess() {

    }


    public FeedbackDetailFragment(DialogHost host) {
        super(host);
    }

    public static FeedbackDetailFragment newInstance(int id, DialogHost navigator) {
        FeedbackDetailFragment fragment = new FeedbackDetailFragment(navigator);
        Bundle args = new Bundle();
        // The id is stored under FEED_BACK_ID, and initViews reads it back from the same key with
        // getInt.
        args.putSerializable("FEED_BACK_ID", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on rootView, so it must run only after attach has inflated the layout, which is why
     * attach calls it last.
     */
    public void initViews() {
        rootView.findViewById(ResUtil.getId("delete_bt")).setOnClickListener(this);
        rootView.findViewById(ResUtil.getId("back_ib")).setOnClickListener(this);

        idText = rootView.findViewById(ResUtil.getId("feed_back_id_tv"));
        statusText = rootView.findViewById(ResUtil.getId("feed_back_status_tv"));
        titleText = rootView.findViewById(ResUtil.getId("feed_back_title_tv"));
        timeText = rootView.findViewById(ResUtil.getId("feed_back_time_tv"));
        descText = rootView.findViewById(ResUtil.getId("feed_back_desc_tv"));
        replyLayout = rootView.findViewById(ResUtil.getId("feed_back_detaiL_linear_reply"));
        replyText = rootView.findViewById(ResUtil.getId("feed_back_detaiL_text_reply"));

        // Without arguments the id stays 0, and the presenter is still asked to load record 0.
        int id = 0;
        if (getArguments() != null) {
            id = getArguments().getInt("FEED_BACK_ID");
        }

        // A new presenter is made on each initViews call, with this fragment as the view it
        // reports to.
        presenter = new FeedBackPresenter(this);
        presenter.loadFeedBackDetail(id);
    }

    @Override
    public void attach(ViewGroup container) {
        // The width and height come from dimension resources that the list and submit pages also
        // use, so all three pages share one size.
        int w = activity.getResources().getDimensionPixelSize(ResUtil.getDimen("ky_dialog_width"));
        int h = activity.getResources().getDimensionPixelSize(ResUtil.getDimen("ky_dialog_height_kefu"));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.getLayout("ky_feed_back_detail_fragment"));
        container.addView(rootView, params);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // The close button dismisses the whole host instead of stepping back one page.
        if (v.getId() == ResUtil.getId("delete_bt")) {
            host.cancelAndDismiss();
        } else if (v.getId() == ResUtil.getId("back_ib")) {
            // Back calls goBack twice, then pushes a fresh FeedbackListFragment, which starts
            // again at page 1 and reloads with a loading indicator.
            goBack();
            goBack();
            pushPage(FeedbackListFragment.newInstance(host));
        }
    }
}
