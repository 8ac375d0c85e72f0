/*
 * Binds lucky draws to rows that show the entry fee. Depending on the draw's wait flag, a row
 * shows either a waiting text with a disabled ticket button or a running countdown with an enabled
 * one. Rows read the caller's list directly, so the caller's changes appear after a notify call.
 */
package com.velvidex.earningstar.Adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.velvidex.earningstar.Models.LuckyDraw;
import com.velvidex.earningstar.R;

import java.util.List;

public class LuckyDrawAdapter extends RecyclerView.Adapter<LuckyDrawAdapter.ViewHolder> {

    private final List<LuckyDraw> draws;

    public LuckyDrawAdapter(List<LuckyDraw> draws) {
        this.draws = draws;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lucky_draw, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.bind(draws.get(position));
    }

    @Override
    public int getItemCount() {
        return draws.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private final View mView;
        private final TextView entryFee;
        private final CountdownView countDownView;
        private final TextView waitText;
        private final Button buyTicket;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            entryFee = view.findViewById(R.id.entry_fee);
            countDownView = view.findViewById(R.id.countdown);
            waitText = view.findViewById(R.id.waitText);
            buyTicket = view.findViewById(R.id.buy_ticket);

        }

        public void bind(final LuckyDraw draw){

            entryFee.setText("Entry Fee: Rs " + draw.getEntryFee());
            // Visibility and button state are set in both branches so that a recycled row never
            // keeps the previous draw's state; a waiting draw hides the countdown and its button
            // cannot be tapped.
            if (draw.getWait()){
                countDownView.setVisibility(View.GONE);
                waitText.setVisibility(View.VISIBLE);
                buyTicket.setClickable(false);
                buyTicket.setEnabled(false);
            }
            else {
                // The countdown starts with the same fixed value for every draw, so each rebind of
                // a row starts it again from that value.
                countDownView.start(600 * 60 * 60);
                countDownView.setVisibility(View.VISIBLE);
                waitText.setVisibility(View.GONE);
                buyTicket.setClickable(true);
                buyTicket.setEnabled(true);
            }
            buyTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

    }
}
