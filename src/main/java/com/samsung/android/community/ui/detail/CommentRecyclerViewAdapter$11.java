package com.samsung.android.community.ui.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.android.community.R;

import java.util.List;

class CommentRecyclerViewAdapter$11 extends ArrayAdapter<CommentSortItem> {
   final CommentRecyclerViewAdapter this$0;
   int lastSelectedItemPosition = -1;

   CommentRecyclerViewAdapter$11(CommentRecyclerViewAdapter adapter, Context context, int resource, List<CommentSortItem> items) {
      super(context, resource, items);
      this.this$0 = adapter;
   }

   @Override
   public View getDropDownView(int position, View convertView, ViewGroup parent) {
      View itemView = this.this$0.mBaseFragment.getActivity().getLayoutInflater()
              .inflate(R.layout.comment_sort_spinner_item_content_layout, parent, false);
      TextView textView = (TextView)itemView.findViewById(android.R.id.text1);
      textView.setText(this.getItem(position).getStringResId());
      // highlight the entry that is currently shown in the spinner
      if (position == this.lastSelectedItemPosition) {
         textView.setSelected(true);
      }

      return itemView;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View itemView = super.getView(position, convertView, parent);
      TextView textView = (TextView)itemView.findViewById(android.R.id.text1);
      int selectedPosition = ((AdapterView)parent).getSelectedItemPosition();
      textView.setText(this.getItem(selectedPosition).getStringResId());
      this.lastSelectedItemPosition = selectedPosition;
      return itemView;
   }
}
