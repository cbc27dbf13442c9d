package com.samsung.android.community.ui.detail;

import android.content.Context;

import com.samsung.android.community.R;
import com.samsung.android.community.network.model.community.CommentListResponseVO;
import com.samsung.android.community.network.model.community.CommentVO;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.Pref;
import com.samsung.android.voc.beta.common.util.ToastUtil;

import java.util.ArrayList;

class CommentRecyclerViewAdapter$2 implements BaseListener<CommentListResponseVO> {
   public static final String[] decodedStringCache = new String[4];
   final String val$howSort;
   final int val$pageIndex;
   final CommentRecyclerViewAdapter this$0;

   CommentRecyclerViewAdapter$2(CommentRecyclerViewAdapter adapter, String howSort, int pageIndex) {
      this.this$0 = adapter;
      this.val$howSort = howSort;
      this.val$pageIndex = pageIndex;
   }

   // XORs the characters in place with a repeating key
   static char[] xorChars(char[] xs, char[] xor) {
      int xi = 0;
      for (int yi = 0; yi < xs.length; yi++) {
         xs[yi] = (char) (xor[xi] ^ xs[yi]);
         xi++;
         if (xi >= xor.length) {
            xi = 0;
         }
      }
      return xs;
   }

   @Override
   public void onFail(ErrorCode errorCode, String message) {
      StringBuilder builder = new StringBuilder();
      String prefix = decodedStringCache[2];
      if (prefix == null) {
         char[] cs = xorChars("".toCharArray(),
                 new char[] {});
         prefix = new String(cs).intern();
         decodedStringCache[2] = prefix;
      }
      StringBuilder withCode = builder.append(prefix).append(errorCode);
      String separator = decodedStringCache[3];
      if (separator == null) {
         char[] cs = xorChars("".toCharArray(),
                 new char[] {});
         separator = new String(cs).intern();
         decodedStringCache[3] = separator;
      }
      Log.debug(withCode.append(separator).append(message).toString());
      if (errorCode == ErrorCode.UNKNOWN_ERROR) {
         ToastUtil.show((Context)this.this$0.mContext, R.string.community_network_error_detail, 1);
      } else {
         ToastUtil.debug((Context)this.this$0.mContext, R.string.community_server_error_occurred, 1);
      }
   }

   @Override
   public void onSuccess(BaseResponseVO.Result result, CommentListResponseVO response) {
      if (response != null) {
         this.this$0.mCommentsTotalCount = response.totalCount;
         ArrayList<CommentVO> comments = response.comments;
         if (comments != null) {
            Pref pref = Pref.getInstance(this.this$0.mContext);
            String key = decodedStringCache[0];
            if (key == null) {
               char[] cs = xorChars("".toCharArray(),
                       new char[] {});
               key = new String(cs).intern();
               decodedStringCache[0] = key;
            }
            String defaultValue = decodedStringCache[1];
            if (defaultValue == null) {
               char[] cs = xorChars("".toCharArray(),
                       new char[] {});
               defaultValue = new String(cs).intern();
               decodedStringCache[1] = defaultValue;
            }
            // only insert the page if the sort order has not changed meanwhile
            if (pref.getString(key, defaultValue).equals(this.val$howSort)) {
               this.this$0.insertCommentItems(this.val$pageIndex, comments);
            }
         }
      }

   }

}
