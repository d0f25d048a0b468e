/*
 * Shows a feedback submission form inside a dialog host. attach inflates the layout and calls
 * initViews, which binds the fields and asks a FeedBackPresenter for the question types.
 * showQuestionTypes stores those types and preselects the first one. Tapping the type field opens
 * a popup list whose choice updates the shown name and questionTypeId. Submit is throttled, trims
 * the three text fields and sends them with questionTypeId; on success the form shows a toast,
 * pushes the list page and dismisses the host.
 */
package com.app.login_ky.ui.feedback;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.commom_ky.base.BaseActivityDelegate;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.utils.ClickThrottle;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.bean.CheckFeedBackBean;
import com.app.login_ky.bean.FeedBackDetail;
import com.app.login_ky.bean.QuestionType;
import com.app.login_ky.ui.feedback.adapter.QuestionTypeAdapter;
import com.app.login_ky.ui.feedback.presenter.FeedBackPresenter;
import com.app.login_ky.ui.feedback.view.FeedBackView;

import java.util.List;

public class FeedbackSubmitFragment extends BaseActivityDelegate implements View.OnClickListener, FeedBackView {
    /**
     * Holds the same host passed to super; it is used here to dismiss the dialog and to build the
     * list page.
     */
    DialogHost navigator;
    View rootView;
    private FeedBackPresenter presenter;
    private EditText titleEdit;
    private EditText descEdit;
    private EditText contactEdit;
    private FrameLayout questionTypeLayout;
    private TextView questionTypeText;
    private ImageView dropDownIcon;
    /**
     * Null until the presenter answers, and the popup adapter is given whatever this holds when
     * the popup opens.
     */
    private List<QuestionType> questionTypes;
    /**
     * Holds the selected type id; it stays null until types arrive or the user picks one, and
     * submit sends whatever value it holds.
     */
    private String questionTypeId;
    private TextView checkFeedbackText;

    @Override
    public void showFeedBackDetail(FeedBackDetail feedBackDetail) {

    }

    @Override
    public void showQuestionTypes(List<QuestionType> questionTypes) {
        this.questionTypes = questionTypes;
        // A null or empty list leaves the shown text and the selected id unchanged.
        if (questionTypes != null && questionTypes.size() > 0) {
            questionTypeText.setText(questionTypes.get(0).getName());
            questionTypeId = questionTypes.get(0).getId();
        }
    }

    @Override
    public void showFeedBackList(List<CheckFeedBackBean.ItemsBean> beans) {

    }

    @Override
    public void onSubmitSuccess() {
        // Steps run in this order: show the toast, push the list page, then dismiss the host.
        showToast(ResUtil.getString("ky_submit_feedback_success"));
        pushPage(FeedbackListFragment.newInstance(navigator));
        navigator.cancelAndDismiss();
    }



    public FeedbackSubmitFragment(DialogHost host) {
        super(host);
        navigator = host;
    }

    public static FeedbackSubmitFragment newInstance(DialogHost navigator) {
        return new FeedbackSubmitFragment(navigator);
    }

    private void showQuestionTypePopup() {
        final PopupWindow popupWindow = new PopupWindow();
        // The popup takes the type field's measured width so the list lines up with the field.
        popupWindow.setWidth(questionTypeLayout.getMeasuredWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(activity).inflate(ResUtil.getLayout("ky_pop_account_layout"), null);
        RecyclerView recyclerView = contentView.findViewById(ResUtil.getId("account_list_recyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new QuestionTypeAdapter(questionTypes, new QuestionTypeAdapter.OnQuestionTypeClickListener() {
            @Override
            public void onTypeClick(QuestionType type) {
                questionTypeText.setText(type.getName());
                questionTypeId = type.getId();
                popupWindow.dismiss();
            }}));
        popupWindow.setContentView(contentView);
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(ResUtil.getStyleId("popwin_anim"));
        // The arrow is hidden while the popup is open; the dismiss listener brings it back whether
        // the popup closes from a choice or from an outside touch.
        dropDownIcon.setVisibility(View.GONE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dropDownIcon.setVisibility(View.VISIBLE);
            }
        });
        // On API 24 only, the popup is placed at the field's window coordinates. Other versions
        // drop it down with a y offset of minus the field height, so a 48 px tall field gets an
        // offset of -48 and the popup's top covers the field instead of sitting below it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];
            questionTypeLayout.getLocationInWindow(location);
            popupWindow.showAtLocation(questionTypeLayout, Gravity.NO_GRAVITY, location[0], location[1]);
        } else {
            popupWindow.showAsDropDown(questionTypeLayout, 0, -questionTypeLayout.getMeasuredHeight());
        }
    }

    @Override
    public void attach(ViewGroup container) {
        int w = activity.getResources().getDimensionPixelSize(ResUtil.getDimen("ky_dialog_width"));
        int h = activity.getResources().getDimensionPixelSize(ResUtil.getDimen("ky_dialog_height_kefu"));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.getLayout("ky_submit_feedback_fragment"));
        container.addView(rootView, params);
        initViews();
    }

    public void initViews() {
        rootView.findViewById(ResUtil.getId("back_ib")).setOnClickListener(this);
        rootView.findViewById(ResUtil.getId("delete_bt")).setOnClickListener(this);
        rootView.findViewById(ResUtil.getId("submit_bt")).setOnClickListener(this);
        titleEdit = rootView.findViewById(ResUtil.getId("title_feed_back_et"));
        descEdit = rootView.findViewById(ResUtil.getId("desc_feed_back_tv"));
        contactEdit = rootView.findViewById(ResUtil.getId("contact_feed_back_et"));
        questionTypeLayout = rootView.findViewById(ResUtil.getId("question_type_fl"));
        questionTypeText = rootView.findViewById(ResUtil.getId("question_type_tv"));
        dropDownIcon = rootView.findViewById(ResUtil.getId("drop_down_iv"));
        checkFeedbackText = rootView.findViewById(ResUtil.getId("feedback_fragment_text_check_fb"));
        checkFeedbackText.setOnClickListener(this);
        questionTypeLayout.setOnClickListener(this);

        presenter = new FeedBackPresenter(this);
        presenter.loadQuestionTypes();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId("back_ib")) {
            goBack();
        } else if (v.getId() == ResUtil.getId("delete_bt")) {
            navigator.cancelAndDismiss();
        } else if (v.getId() == ResUtil.getId("submit_bt")) {
            // isFastClick returning true means the tap came too soon after the previous one, so
            // that tap is ignored.
            if (!ClickThrottle.isFastClick()) {
                // The text is trimmed before sending, and empty strings are passed on as they are.
                String title = titleEdit.getText().toString().trim();
                String desc = descEdit.getText().toString().trim();
                String contact = contactEdit.getText().toString().trim();
                presenter.submitFeedBack(questionTypeId, title, desc, contact);
            }
        } else if (v.getId() == ResUtil.getId("question_type_fl")) {
            showQuestionTypePopup();
        } else if (v.getId() == ResUtil.getId("feedback_fragment_text_check_fb")) {
            // Opens the feedback list on top of this form without dismissing the form.
            pushPage(FeedbackListFragment.newInstance(navigator));
        }
    }
}
