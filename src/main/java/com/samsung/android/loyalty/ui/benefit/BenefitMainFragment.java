/*
 * Shows the loyalty benefit list. On view creation the fragment inflates a layout containing a
 * RecyclerView, attaches an adapter built from its context and itself, and lays the items out
 * vertically. It reports its own screen ID for event logging and opts out of logging on resume.
 */
package com.samsung.android.loyalty.ui.benefit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.ui.LoyaltyBaseFragment;
import com.samsung.android.voc.beta.common.util.UserEventLog;

public class BenefitMainFragment extends LoyaltyBaseFragment
{
  /**
   * Created in onCreateView, so it stays null until the view exists.
   */
  BenefitRecyclerViewAdapter mBenefitRecyclerViewAdapter;
  
  @Override
  protected UserEventLog.ScreenID getUserEventLogScreenID()
  {
    return UserEventLog.ScreenID.LOYALTY_BENEFIT_MAIN_FRAGMENT;
  }
  
  @Override
  protected boolean logOnResume()
  {
    return false;
  }
  
  @Override
  @Nullable
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    // Passing false for attachToRoot is needed because the framework adds the returned view to the
    // container itself. Attaching it here would add it twice.
    View localView = paramLayoutInflater.inflate(R.layout.benefit_list_fragment, paramViewGroup, false);
    RecyclerView localRecyclerView = (RecyclerView)localView.findViewById(R.id.benefit_list);
    this.mBenefitRecyclerViewAdapter = new BenefitRecyclerViewAdapter(getContext(), this);
    localRecyclerView.setAdapter(this.mBenefitRecyclerViewAdapter);
    localRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    return localView;
  }
}
