package com.samsung.android.loyalty.ui.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.android.loyalty.R;

class MembershipInfoInputLayout$10 extends ArrayAdapter<Object> {
    final MembershipInfoInputLayout this$0;
    int lastSelectedItemPosition = -1;
    final Object[] val$datas;

    MembershipInfoInputLayout$10(MembershipInfoInputLayout layout, Context context, int resource, Object[] objects, Object[] datas) {
        super(context, resource, objects);
        this.this$0 = layout;
        val$datas = datas;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View returnView = View.inflate(this$0.mContext, R.layout.input_layout_spinner_item_content_layout, null);
        TextView title = (TextView) returnView.findViewById(android.R.id.text1);
        title.setText(val$datas[position].toString());
        if (position == lastSelectedItemPosition) {
            title.setSelected(true);
        }
        return returnView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View returnView = super.getView(position, convertView, parent);
        TextView title = (TextView) returnView.findViewById(android.R.id.text1);
        int selectedPosition = ((AdapterView) parent).getSelectedItemPosition();
        title.setText(val$datas[selectedPosition].toString());
        lastSelectedItemPosition = selectedPosition;
        return returnView;
    }
}
