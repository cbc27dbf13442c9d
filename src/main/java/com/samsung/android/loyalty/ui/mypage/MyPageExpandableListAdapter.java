/*
 * Feeds an expandable list on a membership page from one my-page response, laid out as an optional
 * membership-level group, then an optional club-device group, then one group per promotion. Every
 * group has exactly one child: getGroupView draws the short header card and getChildView draws the
 * full detail card. Both methods turn a group position back into a section by checking the level
 * and club flags in that same order, so the two must stay in step with getGroupCount. The
 * membership detail card starts two MembershipHttpClient requests and fills two list adapters from
 * their cached and live callbacks. Open and close indicators cast the parent to ExpandableListView
 * and expand or collapse the group themselves.
 */
package com.samsung.android.loyalty.ui.mypage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.http.membership.MembershipHttpClient;
import com.samsung.android.loyalty.network.model.membership.LevelDescVO;
import com.samsung.android.loyalty.network.model.membership.MembershipGetLevelHistoryResponseVO;
import com.samsung.android.loyalty.network.model.membership.MembershipGetLevelResponseVO;
import com.samsung.android.loyalty.network.model.membership.MembershipGetMyPageResponseVO;
import com.samsung.android.loyalty.network.model.membership.PromotionGroupVO;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.widget.CustomListView;

/**
 * Stateless apart from the response, the onlyMembership flag and the two detail adapters, so every
 * view is rebuilt from res each time it is asked for.
 */
public class MyPageExpandableListAdapter extends BaseExpandableListAdapter {

    // Lazily decoded strings, cached per index
    public static final String[] STRING_CACHE = new String[10];
    /**
     * Per-slot caches for log and error texts used by the level-history callbacks; the slot
     * numbers passed to decodeString must stay below each array's length.
     */
    static final String[] LEVEL_HISTORY_STRINGS = new String[3];
    /**
     * Single-slot cache used only when the cached level-history response is null.
     */
    static final String[] LEVEL_HISTORY_CACHE_STRINGS = new String[1];
    /**
     * Caches for the live level-request callbacks; slot 1 also supplies the description type set
     * on the extra LevelDescVO row.
     */
    static final String[] LEVEL_STRINGS = new String[5];
    /**
     * Caches for the cached level-response callback, used the same way as LEVEL_STRINGS.
     */
    static final String[] LEVEL_CACHE_STRINGS = new String[3];

    /**
     * Used for getSystemService to get the LayoutInflater and passed to both detail adapters.
     */
    private Context context;
    /**
     * Response that every group and child view reads; it is never replaced after construction.
     */
    private MembershipGetMyPageResponseVO res;
    /**
     * True only when the user has no club device and no promotion groups, which collapses the list
     * to one self-expanding membership group.
     */
    private boolean onlyMembership = false;

    /**
     * Replaced each time the membership detail child is built; the request callbacks read this
     * field when they run, not the adapter that existed when the request was sent.
     */
    MyPageMembershipHistoryArrayAdapter membershipHistoryAdapter;
    /**
     * Same lifecycle as membershipHistoryAdapter, but holds level rows plus an optional
     * description row.
     */
    MyPageMembershipLevelsArrayAdapter membershipLevelAdapter;

    /**
     * The response must be non-null and getPromotionGroupList must not return null, since both are
     * dereferenced here without checks.
     */
    public MyPageExpandableListAdapter(final Context context, MembershipGetMyPageResponseVO response) {
        this.context = context;
        res = response;

        // Both conditions are needed: a club device alone, or any promotion alone, means the list
        // holds more than the membership group.
        if (!res.getGalaxyClubDeviceYn() && res.getPromotionGroupList().isEmpty()) {
            onlyMembership = true;
        }
        // Logs the computed flag after a label read from cache slot 0.
        Log.debug(decodeString(STRING_CACHE, 0, "".toCharArray(), new char[]{}) + onlyMembership);
    }

    // XORs the characters with a repeating key, in place
    static char[] xorDecode(char[] data, char[] key) {
        // Key position advances with each character and wraps to 0 at key.length, so with a key of
        // length 2 and data of length 5 the key indices used are 0, 1, 0, 1, 0.
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            // Writes back into the caller's array, so the input is consumed; the key must be
            // non-empty whenever data is non-empty, because key[0] is read first.
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                // Wrapping here instead of using a modulo keeps keyIndex in 0 to key.length - 1
                // without a division per character.
                keyIndex = 0;
            }
        }
        return data;
    }

    // Returns the cached string at the index, decoding and interning it on first use
    static String decodeString(String[] cache, int index, char[] data, char[] key) {
        // Returns at once on a filled slot, so data and key are ignored after the first call for
        // that index.
        String s = cache[index];
        if (s == null) {
            // Interning makes repeated labels share one String instance.
            s = new String(xorDecode(data, key)).intern();
            // Check and store are not synchronized, so two threads reaching an empty slot together
            // may each decode, and the later write wins.
            cache[index] = s;
        }
        return s;
    }

    /**
     * No child object is exposed; callers of getChild always get null, and children are built only
     * in getChildView.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Child ids are just the child position, which is always 0 here because each group has one
     * child.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Each group expands to exactly one detail card.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * convertView is never reused: every branch inflates a new layout, so scrolling rebuilds the
     * card and, for the membership card, repeats both network requests.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

        // Logs all arguments, with labels from STRING_CACHE slots 2 and 6 to 9.
        Log.debug(decodeString(STRING_CACHE, 2, "".toCharArray(), new char[]{}) + groupPosition
                + decodeString(STRING_CACHE, 6, "".toCharArray(), new char[]{}) + childPosition
                + decodeString(STRING_CACHE, 7, "".toCharArray(), new char[]{}) + isLastChild
                + decodeString(STRING_CACHE, 8, "".toCharArray(), new char[]{}) + convertView
                + decodeString(STRING_CACHE, 9, "".toCharArray(), new char[]{}) + parent);

        // The service name comes from STRING_CACHE slot 4, so that slot must decode to the
        // inflater service name or the cast gets the wrong object.
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(
                decodeString(STRING_CACHE, 4, "".toCharArray(), new char[]{}));
        //Membership Detail

        if(groupPosition == 0 && (res.getLevel() != null || res.getGalaxyClubDeviceYn())) {
            // getClass throws NullPointerException when the level is null, so the catch block is
            // the no-level case, and inside this branch that means the club flag is true.
            try {
                res.getLevel().getClass();
            } catch (NullPointerException e) {
                // Always true here, because this group was entered with a null level, which
                // requires the club flag; the club card therefore takes group 0.
                if(res.getGalaxyClubDeviceYn()) {
                    // Inflated against the parent without attaching, so the parent's layout params
                    // apply to the card.
                    convertView = infalInflater.inflate(R.layout.my_page_galaxy_club_detail, parent, false);

                    TextView myPageGalaxyClubName = convertView.findViewById(R.id.my_page_galaxy_club_name);
                    TextView myPageGalaxyClubStartDate = convertView.findViewById(R.id.my_page_galaxy_club_start_date);
                    TextView myPageGalaxyClubDeviceModelName = convertView.findViewById(R.id.my_page_galaxy_club_device_model_name);

                    myPageGalaxyClubName.setText(res.getGalaxyClub().getClubTitle());
                    myPageGalaxyClubStartDate.setText(res.getGalaxyClub().getClubStartDate());
                    myPageGalaxyClubDeviceModelName.setText(res.getGalaxyClub().getClubDeviceModelName());

                    LinearLayout myPageGalaxyClubUpgradeDateRow = convertView.findViewById(R.id.my_page_galaxy_club_upgrade_date_row);
                    // Each optional row is shown only for a non-null, non-empty value; an empty
                    // string hides the row just as null does.
                    if(res.getGalaxyClub().getClubUpgradeDate() != null && !res.getGalaxyClub().getClubUpgradeDate().isEmpty()) {
                        TextView myPageGalaxyClubUpgradeDate = convertView.findViewById(R.id.my_page_galaxy_club_upgrade_date);
                        myPageGalaxyClubUpgradeDate.setText(res.getGalaxyClub().getClubUpgradeDate());
                        myPageGalaxyClubUpgradeDateRow.setVisibility(View.VISIBLE);
                    } else {
                        myPageGalaxyClubUpgradeDateRow.setVisibility(View.GONE);
                    }

                    LinearLayout myPageGalaxyClubInsuranceTypeRow = convertView.findViewById(R.id.my_page_galaxy_club_insurance_type_row);
                    if(res.getGalaxyClub().getInsuranceType() != null && !res.getGalaxyClub().getInsuranceType().isEmpty()) {
                        TextView myPageGalaxyClubInsuranceType = convertView.findViewById(R.id.my_page_galaxy_club_insurance_type);
                        myPageGalaxyClubInsuranceType.setText(res.getGalaxyClub().getInsuranceType());
                        myPageGalaxyClubInsuranceTypeRow.setVisibility(View.VISIBLE);
                    } else {
                        myPageGalaxyClubInsuranceTypeRow.setVisibility(View.GONE);
                    }

                    LinearLayout myPageGalaxyClubInsuranceDescRow = convertView.findViewById(R.id.my_page_galaxy_club_insurance_desc_row);
                    if(res.getGalaxyClub().getInsuranceContents() != null && !res.getGalaxyClub().getInsuranceContents().isEmpty()) {
                        TextView myPageGalaxyClubInsuranceDesc = convertView.findViewById(R.id.my_page_galaxy_club_insurance_desc);
                        myPageGalaxyClubInsuranceDesc.setText(res.getGalaxyClub().getInsuranceContents());
                        myPageGalaxyClubInsuranceDescRow.setVisibility(View.VISIBLE);
                    } else {
                        myPageGalaxyClubInsuranceDescRow.setVisibility(View.GONE);
                    }

                    LinearLayout myPageGalaxyClubContactRow = convertView.findViewById(R.id.my_page_galaxy_club_contact_row);
                    if(res.getGalaxyClub().getContactInfo() != null && !res.getGalaxyClub().getContactInfo().isEmpty()) {
                        TextView myPageGalaxyClubContact = convertView.findViewById(R.id.my_page_galaxy_club_contact);
                        myPageGalaxyClubContact.setText(res.getGalaxyClub().getContactInfo());
                        myPageGalaxyClubContactRow.setVisibility(View.VISIBLE);
                    } else {
                        myPageGalaxyClubContactRow.setVisibility(View.GONE);
                    }
                    // The close control only makes sense when other groups exist; with no
                    // promotions this card is the only group and stays open.
                    LinearLayout myPageGalaxyClubCloseIndicator = convertView.findViewById(R.id.my_page_galaxy_club_close_indicator);
                    View myPageGalaxyClubDivider = convertView.findViewById(R.id.my_page_galaxy_club_divider);
                    // Reads the promotion total, not the list size, so it must agree with what
                    // getGroupCount counts.
                    if(res.getTotalPromotionGroupCount() > 0) {
                        myPageGalaxyClubCloseIndicator.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((ExpandableListView)parent).collapseGroup(groupPosition);
                            }
                        });
                        myPageGalaxyClubCloseIndicator.setVisibility(View.VISIBLE);
                        myPageGalaxyClubDivider.setVisibility(View.VISIBLE);
                    } else {
                        myPageGalaxyClubCloseIndicator.setVisibility(View.GONE);
                        myPageGalaxyClubDivider.setVisibility(View.GONE);
                    }
                }
                // Returns the club card from inside the catch, skipping the membership-detail code
                // below.
                return convertView;
            }
            // Inflated with a null parent, unlike the other cards, so the root's layout params
            // from XML are not applied.
            convertView = infalInflater.inflate(R.layout.my_page_membership_detail, null);
            // A plain ListView whose rows are the user's past level entries, filled later by the
            // request callbacks.
            final ListView membershipHistoryList = (ListView)convertView.findViewById(R.id.my_page_membership_history_list);
            // A new adapter starts empty each time the card is built, so rows come only from
            // callbacks of this or a later request.
            membershipHistoryAdapter = new MyPageMembershipHistoryArrayAdapter(context, R.layout.my_page_membership_history_item);
            membershipHistoryList.setAdapter(membershipHistoryAdapter);

            // Two listeners are passed: BaseListener for the live result and NetworkCacheListener
            // for a cached copy; both append to the same adapter.
            MembershipHttpClient.getInstance().getLevelHistory(new BaseListener<MembershipGetLevelHistoryResponseVO>() {
                @Override
                public void onFail(ErrorCode errorCode, String message) {
                    Log.error(decodeString(LEVEL_HISTORY_STRINGS, 1, "".toCharArray(), new char[]{}) + errorCode
                            + decodeString(LEVEL_HISTORY_STRINGS, 2, "".toCharArray(), new char[]{}) + message);
                }

                @Override
                public void onSuccess(BaseResponseVO.Result result, MembershipGetLevelHistoryResponseVO response) {
                    // Null check through getClass: a null response is reported through onFail as
                    // SERVER_ERROR with a fixed message instead of being added.
                    try {
                        response.getClass();
                    } catch (NullPointerException e) {
                        onFail(ErrorCode.SERVER_ERROR, decodeString(LEVEL_HISTORY_STRINGS, 0, "".toCharArray(), new char[]{}));
                        return;
                    }
                    // Appends, so if both the cached and live callbacks deliver, the adapter holds
                    // both lists.
                    membershipHistoryAdapter.addAll(response.getLevelList());
                }
            }, new NetworkCacheListener<MembershipGetLevelHistoryResponseVO>() {

                // A null cached response is only logged, because the live request may still
                // deliver data.
                @Override
                public void onCache(MembershipGetLevelHistoryResponseVO response) {
                    try {
                        response.getClass();
                    } catch (NullPointerException e) {
                        Log.error(decodeString(LEVEL_HISTORY_CACHE_STRINGS, 0, "".toCharArray(), new char[]{}));
                        return;
                    }
                    membershipHistoryAdapter.addAll(response.getLevelList());
                }
            });

            // CustomListView is told setExpanded(true) once data arrives, so all level rows are
            // shown once filled.
            final CustomListView membershipLevelList = convertView.findViewById(R.id.my_page_membership_level_list);
            // Row layout passed is my_page_membership_detail, the same layout as this card.
            membershipLevelAdapter = new MyPageMembershipLevelsArrayAdapter(context, R.layout.my_page_membership_detail);
            membershipLevelList.setAdapter(membershipLevelAdapter);

            // Same two-listener pattern as the history request, writing into
            // membershipLevelAdapter.
            MembershipHttpClient.getInstance().getLevel(new BaseListener<MembershipGetLevelResponseVO>() {

                @Override
                public void onFail(ErrorCode errorCode, String message) {
                    Log.error(decodeString(LEVEL_STRINGS, 3, "".toCharArray(), new char[]{}) + errorCode
                            + decodeString(LEVEL_STRINGS, 4, "".toCharArray(), new char[]{}) + message);
                }

                @Override
                public void onSuccess(BaseResponseVO.Result result, MembershipGetLevelResponseVO response) {
                    try {
                        response.getClass();
                    } catch (NullPointerException e) {
                        onFail(ErrorCode.SERVER_ERROR, decodeString(LEVEL_STRINGS, 2, "".toCharArray(), new char[]{}));
                        return;
                    }

                    Log.debug(decodeString(LEVEL_STRINGS, 0, "".toCharArray(), new char[]{}));

                    membershipLevelAdapter.addAll(response.getLevelList());

                    // A non-empty description becomes one extra LevelDescVO row after the levels,
                    // marked by the type string from LEVEL_STRINGS slot 1 so the adapter can tell
                    // it apart.
                    if(!response.getLevelDescription().isEmpty()) {
                        LevelDescVO levelDescVO = new LevelDescVO();
                        levelDescVO.setDescription(response.getLevelDescription());
                        // The type string is read from the cache, so the adapter's check for
                        // description rows depends on that slot's content.
                        levelDescVO.setDescriptionType(decodeString(LEVEL_STRINGS, 1, "".toCharArray(), new char[]{}));
                        membershipLevelAdapter.add(levelDescVO);
                    }

                    // Called after the rows are added, so the list lays out with the full level
                    // set.
                    membershipLevelList.setExpanded(true);
                }
            }, new NetworkCacheListener<MembershipGetLevelResponseVO>() {
                @Override
                public void onCache(MembershipGetLevelResponseVO response) {
                    // Mirrors the live callback but logs instead of calling onFail on a null
                    // response.
                    try {
                        response.getClass();
                    } catch (NullPointerException e) {
                        Log.error(decodeString(LEVEL_CACHE_STRINGS, 2, "".toCharArray(), new char[]{}));
                        return;
                    }
                    Log.debug(decodeString(LEVEL_CACHE_STRINGS, 0, "".toCharArray(), new char[]{}));

                    membershipLevelAdapter.addAll(response.getLevelList());

                    if(!response.getLevelDescription().isEmpty()) {
                        LevelDescVO levelDescVO = new LevelDescVO();
                        levelDescVO.setDescription(response.getLevelDescription());
                        levelDescVO.setDescriptionType(decodeString(LEVEL_CACHE_STRINGS, 1, "".toCharArray(), new char[]{}));
                        membershipLevelAdapter.add(levelDescVO);
                    }

                    // Same expansion step as the live path, so the cached data is shown in full
                    // even before a live reply.
                    membershipLevelList.setExpanded(true);
                }
            });
            // Despite its id, this is treated as the header area hidden when onlyMembership is
            // true.
            final LinearLayout myPageMembershipHeader = convertView.findViewById(R.id.my_page_membership_detail_divider);
            LinearLayout myPageMembershipCloseIndicator = convertView.findViewById(R.id.my_page_membership_close_indicator);

            // With only one group there is nothing to collapse back to, so both the header and the
            // close control are hidden.
            if(onlyMembership) {
                myPageMembershipHeader.setVisibility(View.GONE);
                myPageMembershipCloseIndicator.setVisibility(View.GONE);
            } else {
                // Collapsing group 0 brings back its header view, where the open indicator can
                // expand it again.
                myPageMembershipCloseIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ExpandableListView)parent).collapseGroup(groupPosition);
                    }
                });
            }
            // Returns before the later branches, which are only for the second club slot and
            // promotions.
            return convertView;
        }

        // Club card in slot 1 exists only when a level takes slot 0 and the club flag is set.
        if(groupPosition == 1 && res.getLevel() != null && res.getGalaxyClubDeviceYn()) {
            // Same row-filling rules as the group-0 club card, but the close control is always
            // wired here because a level group is always present too.
            convertView = infalInflater.inflate(R.layout.my_page_galaxy_club_detail, parent, false);

            TextView myPageGalaxyClubName = convertView.findViewById(R.id.my_page_galaxy_club_name);
            TextView myPageGalaxyClubStartDate = convertView.findViewById(R.id.my_page_galaxy_club_start_date);
            TextView myPageGalaxyClubDeviceModelName = convertView.findViewById(R.id.my_page_galaxy_club_device_model_name);

            myPageGalaxyClubName.setText(res.getGalaxyClub().getClubTitle());
            myPageGalaxyClubStartDate.setText(res.getGalaxyClub().getClubStartDate());
            myPageGalaxyClubDeviceModelName.setText(res.getGalaxyClub().getClubDeviceModelName());

            LinearLayout myPageGalaxyClubUpgradeDateRow = convertView.findViewById(R.id.my_page_galaxy_club_upgrade_date_row);
            if(res.getGalaxyClub().getClubUpgradeDate() != null && !res.getGalaxyClub().getClubUpgradeDate().isEmpty()) {
                TextView myPageGalaxyClubUpgradeDate = convertView.findViewById(R.id.my_page_galaxy_club_upgrade_date);
                myPageGalaxyClubUpgradeDate.setText(res.getGalaxyClub().getClubUpgradeDate());
                myPageGalaxyClubUpgradeDateRow.setVisibility(View.VISIBLE);
            } else {
                myPageGalaxyClubUpgradeDateRow.setVisibility(View.GONE);
            }

            LinearLayout myPageGalaxyClubInsuranceTypeRow = convertView.findViewById(R.id.my_page_galaxy_club_insurance_type_row);
            if(res.getGalaxyClub().getInsuranceType() != null && !res.getGalaxyClub().getInsuranceType().isEmpty()) {
                TextView myPageGalaxyClubInsuranceType = convertView.findViewById(R.id.my_page_galaxy_club_insurance_type);
                myPageGalaxyClubInsuranceType.setText(res.getGalaxyClub().getInsuranceType());
                myPageGalaxyClubInsuranceTypeRow.setVisibility(View.VISIBLE);
            } else {
                myPageGalaxyClubInsuranceTypeRow.setVisibility(View.GONE);
            }

            LinearLayout myPageGalaxyClubInsuranceDescRow = convertView.findViewById(R.id.my_page_galaxy_club_insurance_desc_row);
            if(res.getGalaxyClub().getInsuranceContents() != null && !res.getGalaxyClub().getInsuranceContents().isEmpty()) {
                TextView myPageGalaxyClubInsuranceDesc = convertView.findViewById(R.id.my_page_galaxy_club_insurance_desc);
                myPageGalaxyClubInsuranceDesc.setText(res.getGalaxyClub().getInsuranceContents());
                myPageGalaxyClubInsuranceDescRow.setVisibility(View.VISIBLE);
            } else {
                myPageGalaxyClubInsuranceDescRow.setVisibility(View.GONE);
            }

            LinearLayout myPageGalaxyClubContactRow = convertView.findViewById(R.id.my_page_galaxy_club_contact_row);
            if(res.getGalaxyClub().getContactInfo() != null && !res.getGalaxyClub().getContactInfo().isEmpty()) {
                TextView myPageGalaxyClubContact = convertView.findViewById(R.id.my_page_galaxy_club_contact);
                myPageGalaxyClubContact.setText(res.getGalaxyClub().getContactInfo());
                myPageGalaxyClubContactRow.setVisibility(View.VISIBLE);
            } else {
                myPageGalaxyClubContactRow.setVisibility(View.GONE);
            }

            // No visibility change: the indicator keeps its XML visibility and always collapses
            // this group.
            LinearLayout myPageGalaxyClubCloseIndicator = convertView.findViewById(R.id.my_page_galaxy_club_close_indicator);
            myPageGalaxyClubCloseIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ExpandableListView)parent).collapseGroup(groupPosition);
                }
            });
        } else {

            // Every other position is a promotion group, including group 0 when neither level nor
            // club is present.
            convertView = infalInflater.inflate(R.layout.my_page_promotion_group_detail, parent, false);
            // Position is mapped to a promotion index by subtracting one per leading section; with
            // a level and a club, group 3 becomes promotion index 1.
            int position = groupPosition;
            Log.debug(decodeString(STRING_CACHE, 5, "".toCharArray(), new char[]{}) + position);
            // This is a direct null check, while other places use getClass; both must give the
            // same answer for the index mapping to match getGroupCount.
            if(res.getLevel() != null) {
                position--;
            }
            if(res.getGalaxyClubDeviceYn()) {
                position--;
            }
            // Throws IndexOutOfBoundsException if the adjusted index passes the list size, so
            // getTotalPromotionGroupCount must not exceed the list length.
            PromotionGroupVO promotionGroupVO = res.getPromotionGroupList().get(position);

            TextView myPagePromotionGroupName = convertView.findViewById(R.id.my_page_promotion_group_name);
            TextView myPagePromotionGroupStartDate = convertView.findViewById(R.id.my_page_promotion_group_start_date);
            TextView myPagePromotionGroupEndDate = convertView.findViewById(R.id.my_page_promotion_group_end_date);
            TextView myPagePromotionGroupDetail = convertView.findViewById(R.id.my_page_promotion_group_detail);

            myPagePromotionGroupName.setText(promotionGroupVO.getPromotionGroupName());
            myPagePromotionGroupStartDate.setText(promotionGroupVO.getStartDate());
            myPagePromotionGroupEndDate.setText(promotionGroupVO.getEndDate());
            myPagePromotionGroupDetail.setText(promotionGroupVO.getDetail());

            LinearLayout myPagePromotionGroupCloseIndicator = convertView.findViewById(R.id.my_page_promotion_group_close_indicator);
            myPagePromotionGroupCloseIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ExpandableListView)parent).collapseGroup(groupPosition);
                }
            });
        }

        return convertView;
    }

    /**
     * Groups are not exposed as objects; getGroup always returns null.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * Count must match the slots getGroupView and getChildView decode: level, club, then
     * promotions.
     */
    @Override
    public int getGroupCount() {
        // Any other slots are ignored, even though getGroupView still checks the level for group
        // 0.
        if(onlyMembership) {
            return 1;
        } else {
            int groupCount = 0;
            // Null check on the level through getClass; a null level leaves the count unchanged.
            try {
                res.getLevel().getClass();
                groupCount++;
            } catch (NullPointerException e) {
                // no membership level group
            }
            // The club flag adds one slot regardless of the level.
            if(res.getGalaxyClubDeviceYn()) {
                groupCount++;
            }
            // Uses the server's total count; with a level, a club and 3 promotions the count is 1
            // + 1 + 3 = 5.
            groupCount += res.getTotalPromotionGroupCount();
            Log.debug(decodeString(STRING_CACHE, 1, "".toCharArray(), new char[]{}) + groupCount);
            return groupCount;
        }
    }

    /**
     * Stable ids are simply positions; this holds because the group set never changes after
     * construction.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Like getChildView, always inflates a new header and ignores convertView.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {

        // Logs the position and expanded state with labels from STRING_CACHE slots 2 and 3.
        Log.debug(decodeString(STRING_CACHE, 2, "".toCharArray(), new char[]{}) + groupPosition
                + decodeString(STRING_CACHE, 3, "".toCharArray(), new char[]{}) + isExpanded);

        // Same decoded service name as in getChildView, slot 4.
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(
                decodeString(STRING_CACHE, 4, "".toCharArray(), new char[]{}));

        //Membership Header
        if(groupPosition == 0 && (res.getLevel() != null || res.getGalaxyClubDeviceYn())) {
            // With no level, group 0 is the club header; if the club flag is false too, no view is
            // made here and convertView stays as passed in.
            if(res.getLevel() == null) {
                if(res.getGalaxyClubDeviceYn()) {
                    convertView = infalInflater.inflate(R.layout.my_page_galaxy_club, parent, false);

                    TextView myPageGalaxyClubName = convertView.findViewById(R.id.my_page_galaxy_club_name);
                    TextView myPageGalaxyClubStartDate = convertView.findViewById(R.id.my_page_galaxy_club_start_date);
                    TextView myPageGalaxyClubDeviceModelName = convertView.findViewById(R.id.my_page_galaxy_club_device_model_name);

                    myPageGalaxyClubName.setText(res.getGalaxyClub().getClubTitle());
                    myPageGalaxyClubStartDate.setText(res.getGalaxyClub().getClubStartDate());
                    myPageGalaxyClubDeviceModelName.setText(res.getGalaxyClub().getClubDeviceModelName());

                    RelativeLayout myPageGalaxyClubLayout = convertView.findViewById(R.id.my_page_galaxy_club_layout);
                    View myPageGalaxyClubDivider = convertView.findViewById(R.id.my_page_galaxy_club_divider);
                    // When expanded, the summary area and divider hide because the detail card
                    // already shows the same data.
                    if (isExpanded) {
                        myPageGalaxyClubLayout.setVisibility(View.GONE);
                        myPageGalaxyClubDivider.setVisibility(View.GONE);
                    } else {
                        LinearLayout myPageGalaxyClubOpenIndicator = convertView.findViewById(R.id.my_page_galaxy_club_open_indicator);
                        myPageGalaxyClubOpenIndicator.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((ExpandableListView)parent).expandGroup(groupPosition, true);
                            }
                        });
                        myPageGalaxyClubLayout.setVisibility(View.VISIBLE);
                        myPageGalaxyClubDivider.setVisibility(View.VISIBLE);
                    }

                    // With no promotions the club is the only group, so its header hides and opens
                    // itself; expandGroup is called during view building, which causes another
                    // layout pass with isExpanded true, and then this check no longer fires.
                    if(res.getTotalPromotionGroupCount() == 0 && !isExpanded) {
                        myPageGalaxyClubLayout.setVisibility(View.GONE);
                        myPageGalaxyClubDivider.setVisibility(View.GONE);
                        ((ExpandableListView)parent).expandGroup(groupPosition, true);
                    }
                }
            } else {
                // Level name and user name come from the UserData singleton, not from res.
                convertView = infalInflater.inflate(R.layout.my_page_membership, parent, false);

                TextView myPageMembershipLevelName = convertView.findViewById(R.id.my_page_membership_level);
                TextView myPageMembershipUserName = convertView.findViewById(R.id.my_page_membership_user_name);

                // These values can differ from the level in res if UserData was loaded separately.
                myPageMembershipLevelName.setText(UserData.getInstance().getUserLevelName());
                myPageMembershipUserName.setText(UserData.getInstance().getLoyaltyUserFullName());

                LinearLayout myPageMembershipOpenIndicator = convertView.findViewById(R.id.my_page_membership_open_indicator);
                LinearLayout myPageMembershipDivider = convertView.findViewById(R.id.my_page_membership_divider);
                // Expanded hides the open control and divider, since the detail card supplies its
                // own header and close control.
                if (isExpanded) {
                    myPageMembershipOpenIndicator.setVisibility(View.GONE);
                    myPageMembershipDivider.setVisibility(View.GONE);
                } else {
                    myPageMembershipOpenIndicator.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((ExpandableListView)parent).expandGroup(groupPosition, true);
                        }
                    });
                    myPageMembershipOpenIndicator.setVisibility(View.VISIBLE);
                    myPageMembershipDivider.setVisibility(View.VISIBLE);
                }

                // Single-group case: hide the open control and expand at once, matching the hidden
                // close control in the membership child.
                if(onlyMembership && !isExpanded) {
                    myPageMembershipOpenIndicator.setVisibility(View.GONE);
                    myPageMembershipDivider.setVisibility(View.GONE);
                    ((ExpandableListView)parent).expandGroup(groupPosition, true);
                }
            }
        } else if(groupPosition == 1 && res.getLevel() != null && res.getGalaxyClubDeviceYn()) {
            // Club header in slot 1 when a level occupies slot 0; it has no auto-expand, because
            // the level group always exists alongside it.
            convertView = infalInflater.inflate(R.layout.my_page_galaxy_club, parent, false);

            TextView myPageGalaxyClubName = convertView.findViewById(R.id.my_page_galaxy_club_name);
            TextView myPageGalaxyClubStartDate = convertView.findViewById(R.id.my_page_galaxy_club_start_date);
            TextView myPageGalaxyClubDeviceModelName = convertView.findViewById(R.id.my_page_galaxy_club_device_model_name);

            myPageGalaxyClubName.setText(res.getGalaxyClub().getClubTitle());
            myPageGalaxyClubStartDate.setText(res.getGalaxyClub().getClubStartDate());
            myPageGalaxyClubDeviceModelName.setText(res.getGalaxyClub().getClubDeviceModelName());

            RelativeLayout myPageGalaxyClubLayout = convertView.findViewById(R.id.my_page_galaxy_club_layout);
            View myPageGalaxyClubDivider = convertView.findViewById(R.id.my_page_galaxy_club_divider);
            // Same expanded and collapsed handling as the slot-0 club header.
            if (isExpanded) {
                myPageGalaxyClubLayout.setVisibility(View.GONE);
                myPageGalaxyClubDivider.setVisibility(View.GONE);
            } else {
                LinearLayout myPageGalaxyClubOpenIndicator = convertView.findViewById(R.id.my_page_galaxy_club_open_indicator);
                myPageGalaxyClubOpenIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ExpandableListView)parent).expandGroup(groupPosition, true);
                    }
                });
                myPageGalaxyClubLayout.setVisibility(View.VISIBLE);
                myPageGalaxyClubDivider.setVisibility(View.VISIBLE);
            }
        } else {
            // Promotion header; the index mapping below must match the one in getChildView.
            convertView = infalInflater.inflate(R.layout.my_page_promotion_group, parent, false);
            int position = groupPosition;
            Log.debug(decodeString(STRING_CACHE, 5, "".toCharArray(), new char[]{}) + position);
            // Example: with no level and a club, group 1 maps to promotion index 0.
            if(res.getLevel() != null) {
                position--;
            }
            if(res.getGalaxyClubDeviceYn()) {
                position--;
            }
            // Same bounds rule as the child view: the promotion total must not exceed the list
            // size.
            PromotionGroupVO promotionGroupVO = res.getPromotionGroupList().get(position);

            TextView myPagePromotionGroupName = convertView.findViewById(R.id.my_page_promotion_group_name);
            TextView myPagePromotionGroupStartDate = convertView.findViewById(R.id.my_page_promotion_group_start_date);
            TextView myPagePromotionGroupEndDate = convertView.findViewById(R.id.my_page_promotion_group_end_date);

            myPagePromotionGroupName.setText(promotionGroupVO.getPromotionGroupName());
            myPagePromotionGroupStartDate.setText(promotionGroupVO.getStartDate());
            myPagePromotionGroupEndDate.setText(promotionGroupVO.getEndDate());

            RelativeLayout myPagePromotionGroupLayout = convertView.findViewById(R.id.my_page_promotion_group_layout);
            View myPagePromotionGroupDivider = convertView.findViewById(R.id.my_page_promotion_group_divider);
            // Expanded promotions hide their summary, since the detail card repeats the name and
            // dates.
            if (isExpanded) {
                myPagePromotionGroupLayout.setVisibility(View.GONE);
                myPagePromotionGroupDivider.setVisibility(View.GONE);
            } else {
                LinearLayout myPagePromotionGroupOpenIndicator = convertView.findViewById(R.id.my_page_promotion_group_open_indicator);
                myPagePromotionGroupOpenIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ExpandableListView)parent).expandGroup(groupPosition, true);
                    }
                });
                myPagePromotionGroupLayout.setVisibility(View.VISIBLE);
                myPagePromotionGroupDivider.setVisibility(View.VISIBLE);
            }
        }
        // convertView stays null only when group 0 matched with no level and no club, which the
        // entry condition rules out; a null is returned as is.
        try {
            convertView.getClass();
        } catch (NullPointerException e) {
            return convertView;
        }
        // Making the header clickable makes it consume taps, so only the indicator listeners
        // expand or collapse groups, not the list's own group-click handling.
        convertView.setClickable(true);
        return convertView;
    }
    /**
     * Valid only because ids equal positions and the group set is fixed for this adapter's
     * lifetime.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Children are not selectable, so taps on detail cards reach only the views inside them, such
     * as the close indicators.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
