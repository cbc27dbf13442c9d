/*
 * Serves a caller-supplied list of page Views to a ViewPager, using each View itself as the page
 * key so isViewFromObject can match pages by identity. Pages enter the container when the pager
 * asks for a position and leave it when the pager discards one, but they stay in the list.
 */
package com.samsung.android.voc.beta;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ScreenShotViewPagerAdapter extends PagerAdapter {

  /**
   * This is the same list object the constructor received, so changes made here and by the caller
   * are shared.
   */
  protected final List<View> _attachedViewArrayList;

  public ScreenShotViewPagerAdapter(final List<View> attachedViewList) {
    _attachedViewArrayList = attachedViewList;
  }

  public int addView(final View newPage) {
    // Appends the page at the end. With two pages, the new one lands at index 2, which is
    // returned.
    return addView(newPage, _attachedViewArrayList.size());
  }

  public int addView(final View newPage, final int position) {
    _attachedViewArrayList.add(position, newPage);
    return position;
  }

  @Override
  public void destroyItem(final ViewGroup container, final int position, final Object object) {
    container.removeView((View) object);
    return;
  }

  @Override
  public int getCount() {
    return _attachedViewArrayList.size();
  }

  public View getView(final int position) {
    if (_attachedViewArrayList != null) {
      // Out-of-range positions give null, for example position 3 on a three-page list.
      if (_attachedViewArrayList.size() > 0 && position >= 0 && position < _attachedViewArrayList.size()) {
        return _attachedViewArrayList.get(position);
      }
    }
    return null;
  }

  @Override
  public Object instantiateItem(final ViewGroup container, final int position) {
    final View newPage = _attachedViewArrayList.get(position);
    container.addView(newPage, 0);
    return newPage;
  }

  @Override
  public boolean isViewFromObject(final View view, final Object object) {
    return view == object;
  }

  public int removeView(final ViewPager pager, final int position) {
    // Detaching the adapter and attaching it again makes the pager drop its current pages and
    // rebuild them from the shortened list.
    pager.setAdapter(null);
    _attachedViewArrayList.remove(position);
    pager.setAdapter(this);
    return position;
  }

  public int removeView(final ViewPager pager, final View view) {
    return removeView(pager, _attachedViewArrayList.indexOf(view));
  }
}
