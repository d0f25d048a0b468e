/*
 * Lists country entries in a RecyclerView and reports the tapped entry's dialing code to a
 * listener. Each string is split at its comma into a shown name and a code. onCreateViewHolder and
 * onBindViewHolder only forward to createHolder and bindHolder, which inflate the item layout and
 * wire its click.
 */
package com.app.login_ky.ui.bind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.commom_ky.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter {
    private CountrySelectListener listener;
    /**
     * Starts empty so that a null list in the constructor gives zero rows instead of a failing
     * size call.
     */
    private List<String> countries = new ArrayList<>();

    public CountryCodeAdapter(List<String> countries, CountrySelectListener listener) {
        if (countries != null) {
            // The given list is kept as passed, so changes made to it later show up at the next
            // rebind.
            this.countries = countries;
        }
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CountryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResUtil.getLayoutId("ky_adapter_question_type_item"), null);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((CountryViewHolder) holder, position);
    }

    public void bindHolder(final CountryViewHolder holder, final int position) {
        // Each entry is "name,code"
        final String[] split = countries.get(position).split(",");
        holder.nameText.setText(split[0] + "  +" + split[1]);
        // A new click listener is set on every bind, so a recycled row always reports the code of
        // the entry it now shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCountrySelected(split[1]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView nameText;

        CountryViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(ResUtil.getViewId("question_type_tv"));
            this.itemLayout = (LinearLayout) view.findViewById(ResUtil.getViewId("question_type_ll"));
        }
    }

    public interface CountrySelectListener {
        void onCountrySelected(String countryCode);
    }
}
