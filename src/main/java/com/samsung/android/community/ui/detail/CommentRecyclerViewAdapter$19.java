package com.samsung.android.community.ui.detail;

import android.content.Context;

import com.samsung.android.community.R;
import com.samsung.android.community.network.model.community.CommentListResponseVO;
import com.samsung.android.community.network.model.community.CommentVO;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

class CommentRecyclerViewAdapter$19 implements BaseListener<Boolean> {

   public static final String[] decodedStringCache = new String[2];

   final CommentRecyclerViewAdapter this$0;
   final int val$commentId;

   CommentRecyclerViewAdapter$19(
           CommentRecyclerViewAdapter adapter,
           int commentId) {
      this.this$0 = adapter;
      this.val$commentId = commentId;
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
      String prefix = decodedStringCache[0];
      if (prefix == null) {
         char[] cs = xorChars("".toCharArray(),
                 new char[] {});
         prefix = new String(cs).intern();
         decodedStringCache[0] = prefix;
      }
      StringBuilder withCode = builder.append(prefix).append(errorCode);
      String separator = decodedStringCache[1];
      if (separator == null) {
         char[] cs = xorChars("".toCharArray(),
                 new char[] {});
         separator = new String(cs).intern();
         decodedStringCache[1] = separator;
      }
      Log.debug(withCode.append(separator).append(message).toString());
      Context context = this.this$0.mContext;
      if (context == null) {
         return;
      }

      if (errorCode == ErrorCode.UNKNOWN_ERROR) {
         ToastUtil.show((Context)this.this$0.mContext, R.string.community_network_error_detail, 1);
      } else {
         ToastUtil.debug((Context)this.this$0.mContext, R.string.community_server_error_occurred, 1);
      }

      this.this$0.mProgressBar.setVisibility(8);

   }

   @Override
   public void onSuccess(BaseResponseVO.Result result, Boolean deleted) {
      this.this$0.mProgressBar.setVisibility(8);
      ToastUtil.show(
              (Context)this.this$0.mContext, R.string.community_comment_deleted, 0);
      if (!this.this$0.handleParentComment(this.val$commentId)) {
         int itemKey = this.this$0.getCommentItemKey(this.val$commentId);
         if (itemKey != -1) {
            CommentRecyclerViewAdapter adapter = this.this$0;
            adapter.removeItem(itemKey);
            CommentListResponseVO commentListVO = this.this$0.mBoardCommentResponseVO.commentListVO;
            if (commentListVO != null) {
               ArrayList<CommentVO> comments = commentListVO.comments;
               if (comments != null) {
                  Iterator<CommentVO> iterator = comments.iterator();
                  CommentVO commentVO;
                  do {
                     if (!iterator.hasNext())
                        return;
                     commentVO = iterator.next();
                  } while (commentVO.id != this.val$commentId);

                  if (comments.remove(commentVO)) {
                     commentListVO.totalCount--;
                  }

                  this.this$0.updateBoardWithCommentListCache(this.this$0.mContext, this.this$0.mBoardCommentResponseVO);
               }
            }
         }
      }

   }

}
