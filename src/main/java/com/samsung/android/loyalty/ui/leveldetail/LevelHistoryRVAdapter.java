/*
 * Feeds a RecyclerView with level-history rows held in an in-memory list. Callers fill the list
 * through add; onCreateViewHolder inflates one row layout per holder, and onBindViewHolder copies
 * the level, cause and date text of the entry at the bound position into that holder's three
 * views. The list alone drives getItemCount and getItem. add calls no notify method, so rows added
 * after the first layout appear only once the caller notifies the adapter.
 */
package com.samsung.android.loyalty.ui.leveldetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.loyalty.R;

import java.util.ArrayList;
import java.util.List;

public class LevelHistoryRVAdapter extends RecyclerView.Adapter<LevelHistoryRVAdapter.LevelHistoryHolder> {

    /**
     * Entries are only appended here, never removed, so row order equals insertion order.
     */
    private final List<LevelHistoryData> mLevelHistoryList = new ArrayList<LevelHistoryData>();
    private Context mContext = null;
    private RelativeLayout wrapper;

    public static class LevelHistoryHolder extends RecyclerView.ViewHolder {
        TextView levelTV;
        TextView causeTV;
        TextView levelDateTV;

        /**
         * Looks up the three text views once per inflated row, so binding does not repeat
         * findViewById.
         */
        LevelHistoryHolder(View itemView) {
            super(itemView);
            levelTV = (TextView) itemView.findViewById(R.id.levelLevel);
            causeTV = (TextView) itemView.findViewById(R.id.levelCause);
            levelDateTV = (TextView) itemView.findViewById(R.id.levelDate);
        }
    }

    public LevelHistoryRVAdapter (Context ctx) {
        this.mContext = ctx;
    }

    public void add (LevelHistoryData object) {
        mLevelHistoryList.add(object);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public LevelHistoryRVAdapter.LevelHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the row's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.level_history_row, parent, false);

        return new LevelHistoryHolder(view);
    }


    @Override
    public void onBindViewHolder(LevelHistoryRVAdapter.LevelHistoryHolder holder, int position) {
        // The RecyclerView passes a position from 0 to getItemCount()-1, so the lookup stays
        // inside the list.
        LevelHistoryData levelHistoryData = getItem(position);

        holder.levelTV.setText(levelHistoryData.getLevel());
        holder.causeTV.setText(levelHistoryData.getCause());
        holder.levelDateTV.setText(levelHistoryData.getDate());
    }

    @Override
    public int getItemCount() {
        return mLevelHistoryList.size();
    }

    public LevelHistoryData getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mLevelHistoryList.get(position);

    }
    public Bitmap decodeToBitmap(byte[] decodedByte) {
        // Decodes the whole array from offset 0; decodedByte must be non-null because its length
        // is read, and BitmapFactory returns null for bytes it cannot decode.
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }
}
