/*
 * Shows question types as tappable rows of names and reports the tapped type to a listener.
 * RecyclerView's create and bind callbacks delegate to createItemViewHolder and bindViewHolder,
 * which inflate the row layout and set its name and click handler. The item list comes only from
 * the constructor, and no method here changes it.
 */
package com.app.login_ky.ui.feedback.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.bean.QuestionType;

import java.util.ArrayList;
import java.util.List;

public class QuestionTypeAdapter extends RecyclerView.Adapter {

    private List<QuestionType> items = new ArrayList<>();
    private OnQuestionTypeClickListener listener;

    public QuestionTypeAdapter(List<QuestionType> items,OnQuestionTypeClickListener listener) {
        // A null list is replaced by an empty one, giving zero rows. A non-null list is used as
        // passed, so later changes to it appear only after the adapter is notified.
        if(items != null)this.items = items;
        this.listener = listener;
    }

    public  interface OnQuestionTypeClickListener {

        public void onTypeClick(QuestionType type);
    }

    public class QuestionTypeViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;
        public LinearLayout layout;

        public QuestionTypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ResUtil.getId("question_type_tv"));
            layout = (LinearLayout) itemView.findViewById(ResUtil.getId("question_type_ll"));
        }
    }

    public QuestionTypeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the item root are dropped.
        View view = LayoutInflater.from(parent.getContext()).inflate(ResUtil.getLayout("ky_adapter_question_type_item"),null);
        QuestionTypeViewHolder holder = new QuestionTypeViewHolder(view);
        return holder;
    }

    public void bindViewHolder(QuestionTypeViewHolder holder, int position) {
        final QuestionType type = items.get(position);
        holder.nameView.setText(type.getName());
        // The click handler goes on the row layout rather than the text and sends the type bound
        // at this position. With no listener, taps are ignored.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTypeClick(type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds since onCreateViewHolder only returns QuestionTypeViewHolder instances.
        this.bindViewHolder((QuestionTypeViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent,viewType);
    }
}
