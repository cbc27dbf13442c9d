/*
 * Plain holder with one mutable field for a row's icon view.
 */
package com.samsung.android.loyalty.ui.member;

import android.widget.ImageView;

class ViewHolder {

    public ImageView _iconImageView;
}
