/*
 * Adapts level-history entries for a ListView, serving the count and the items from a private list
 * rather than from the ArrayAdapter's own storage. A whole response is loaded through add(List),
 * which empties the private list and wraps each LevelHistoryVO in a LevelHistoryData, so each load
 * replaces the rows instead of appending to them. getView inflates or reuses a row, fills in
 * level, cause and date, and colors the level text by comparing it with three localized level
 * names.
 */
package com.samsung.android.loyalty.ui.leveldetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.model.membership.LevelHistoryVO;

import java.util.ArrayList;
import java.util.List;

public class LevelDetailHistoryArrayAdapter extends ArrayAdapter<LevelHistoryData> {

    /**
     * The list getCount and getItem read from; every single-item add also passes the item on to
     * super.add.
     */
    private final List<LevelHistoryData> mLevelDetailHistoryList = new ArrayList<>();

    private Context mContext;

    public LevelDetailHistoryArrayAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
    }

    private void clearAll() {
        mLevelDetailHistoryList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void add(LevelHistoryData object) {
        mLevelDetailHistoryList.add(object);
        super.add(object);
    }

    /**
     * Example: a cached load of 3 entries followed by a network load of 4 leaves getCount at 4,
     * not 7. An empty list leaves the adapter showing no rows.
     */
    void add(List<LevelHistoryVO> levelHistoryVOs) {
        clearAll();

        for (LevelHistoryVO value : levelHistoryVOs) {
            add(new LevelHistoryData(value));
        }
    }

    @Override
    public int getCount() {
        return mLevelDetailHistoryList.size();
    }

    @Override
    public LevelHistoryData getItem(int position) {
        return mLevelDetailHistoryList.get(position);
    }

    public Bitmap decodeToBitmap(byte[] decodedByte) {
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        View rowView = convertView;

        // A null convertView means there is no row to recycle, so a new one is inflated from
        // level_history_row.
        try {
            rowView.getClass();
        } catch (NullPointerException e) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("");
            rowView = inflater.inflate(R.layout.level_history_row, parent, false);
        }

        // Returning true consumes every touch on the row, so rows do not react to taps.
        rowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        TextView levelTextView = (TextView) rowView.findViewById(R.id.levelLevel);
        TextView causeTextView = (TextView) rowView.findViewById(R.id.levelCause);
        TextView dateTextView = (TextView) rowView.findViewById(R.id.levelDate);

        LevelHistoryData levelHistoryData = getItem(position);

        String level = levelHistoryData.getLevel();

        levelTextView.setText(level);

        // Matching is by exact string against the resources. A level matching none of the three
        // keeps the row's current text color, and a recycled row may still carry the color set for
        // an earlier item.
        if (level.equals(mContext.getString(R.string.levelAmbassador))) {
            levelTextView.setTextColor(ContextCompat.getColor(mContext, R.color.levelHistoryAmbassador));
        } else if (level.equals(mContext.getString(R.string.levelPremium))) {
            levelTextView.setTextColor(ContextCompat.getColor(mContext, R.color.levelHistoryPremium));
        } else if (level.equals(mContext.getString(R.string.levelNormal))) {
            levelTextView.setTextColor(ContextCompat.getColor(mContext, R.color.levelHistoryNormal));
        }

        causeTextView.setText(levelHistoryData.getCause());
        dateTextView.setText(levelHistoryData.getDate());

        return rowView;
    }

}
