/*
 * Adapts a list of membership level history records to rows of level, cause and date. Callers pass
 * LevelHistoryVO objects to addAll, which wraps each in a LevelHistoryData and stores it both in a
 * private list and in the ArrayAdapter's own storage. getCount and getItem read only the private
 * list, so that list decides what is shown. getView inflates a row when no recycled view is given
 * and fills its three text fields.
 */
package com.samsung.android.loyalty.ui.mypage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.model.membership.LevelHistoryVO;
import com.samsung.android.loyalty.ui.leveldetail.LevelHistoryData;

import java.util.ArrayList;
import java.util.List;

public class MyPageMembershipHistoryArrayAdapter extends ArrayAdapter<LevelHistoryData> {

    // Strings are kept XOR-encoded and decoded lazily into this cache.
    public static final String[] STRING_CACHE = new String[1];

    /**
     * Backing list for getCount and getItem; it is final, and addAll refills it in place.
     */
    private final List<LevelHistoryData> items = new ArrayList<LevelHistoryData>();
    private Context context;

    public MyPageMembershipHistoryArrayAdapter(Context context, int index) {
        super(context, index);
        this.context = context;
    }

    static char[] xorDecode(char[] data, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    /**
     * Clears the private list and notifies, then appends one LevelHistoryData per record; an empty
     * argument leaves the count at zero, and a null argument throws in the loop.
     */
    public void addAll(List<LevelHistoryVO> additionalItems) {
        items.clear();
        this.notifyDataSetChanged();
        for (LevelHistoryVO aData : additionalItems) {
            LevelHistoryData temp = new LevelHistoryData(aData);
            items.add(temp);
            super.add(temp);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LevelHistoryData getItem(int i) {
        return items.get(i);
    }

    @Override
    public View getView(int index, View itemView, ViewGroup parent) {
        // A null itemView throws here and leads to inflating a new row; a recycled row skips
        // inflation and is just refilled.
        try {
            itemView.getClass();
        } catch (NullPointerException e) {
            String serviceName = STRING_CACHE[0];
            if (serviceName == null) {
                serviceName = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[0] = serviceName;
            }
            // The inflater is looked up through the context with a cached service name and
            // inflated without attaching to parent.
            itemView = ((LayoutInflater) context.getSystemService(serviceName)).inflate(R.layout.my_page_membership_history_item, parent, false);
        }

        // Returning true consumes every touch, so rows take no touch input.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        TextView txtLevel = (TextView) itemView.findViewById(R.id.my_page_membership_history_item_level);
        TextView txtBasis = (TextView) itemView.findViewById(R.id.my_page_membership_history_item_basis);
        TextView txtDate = (TextView) itemView.findViewById(R.id.my_page_membership_history_item_date);

        // The index must be below getCount, or the private list throws IndexOutOfBoundsException.
        LevelHistoryData item = getItem(index);
        txtLevel.setText(item.getLevel());
        txtBasis.setText(item.getCause());
        txtDate.setText(item.getDate());

        return itemView;
    }

}
