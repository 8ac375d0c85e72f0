/*
 * Shows a list of withdrawal requests in a RecyclerView. The adapter inflates one
 * item_withdraw_history row per request. Each ViewHolder looks up its four views once, then fills
 * them from a WithdrawRequest on every bind. The list is held by reference, so whoever changes it
 * must notify the adapter afterwards. Item count and positions always come straight from that
 * list.
 */
package com.velvidex.earningstar.Adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.earningstar.Models.WithdrawRequest;
import com.velvidex.earningstar.R;

import java.util.List;

public class WithdrawHistoryAdapter extends RecyclerView.Adapter<WithdrawHistoryAdapter.ViewHolder> {
    /**
     * Kept as the caller's list, not copied; getItemCount and onBindViewHolder read it live, so
     * outside changes appear only after a notify call.
     */
    private final List<WithdrawRequest> withdrawRequests;

    public WithdrawHistoryAdapter(List<WithdrawRequest> withdrawRequests){
        this.withdrawRequests = withdrawRequests;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_history,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WithdrawRequest w = withdrawRequests.get(position);
        holder.bind(w);
    }

    @Override
    public int getItemCount() {
        return withdrawRequests.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView amount;
        private final TextView date;
        private final TextView paytmNo;
        private final ImageView status;

        public ViewHolder(View mView) {
            super(mView);
            this.mView = mView;
            amount = mView.findViewById(R.id.amount);
            date = mView.findViewById(R.id.date);
            paytmNo = mView.findViewById(R.id.paytmNo);
            status = mView.findViewById(R.id.status);
        }

        public void bind(WithdrawRequest w){
            paytmNo.setText("Paytm No: "+w.getPhoneNumber());
            amount.setText("Amount: Rs "+w.getAmount());
            date.setText(String.valueOf(w.getDate()));
            // Only the value 1 counts as done and shows the check icon; any other value, such as
            // 0, shows the timelapse icon.
            if(w.getIsDone() == 1){
                status.setImageResource(R.drawable.ic_check_circle_black_24dp);
            } else {
                status.setImageResource(R.drawable.ic_timelapse_black_24dp);
            }
        }
    }


}
