/*
 * Shows the details of one user voucher: a card summary, a type-specific redemption area, and a
 * description with an optional store link. newInstance puts the voucher in the argument bundle,
 * and onCreate reads it back into mUserVoucher. onCreateView inflates the layout and fills it
 * through initCardView, initVoucherType and initBodyView, in that order. onResume can mark the
 * voucher as used, based on an activity intent extra keyed by the issued voucher id, and then
 * rerun the same three fills on the existing view. Constant strings such as bundle keys, status
 * values and type names come from cachedString, which decodes each one once and keeps it in
 * DECODED_STRINGS.
 */
package com.samsung.android.loyalty.ui.voucher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.model.voucher.UserVoucherVO;
import com.samsung.android.loyalty.ui.LoyaltyBaseFragment;
import com.samsung.android.loyalty.util.BarcodeUtil;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog.InteractionObjectID;
import com.samsung.android.voc.beta.common.util.UserEventLog.ScreenID;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VoucherDetailFragment extends LoyaltyBaseFragment {
    // Lazily filled cache of decoded strings, indexed by string slot
    public static final String[] DECODED_STRINGS = new String[15];
    /**
     * Voucher shown by this fragment, set in onCreate from the arguments. onResume changes its
     * status and usedTime in place before refilling the view.
     */
    private UserVoucherVO mUserVoucher;
    /**
     * Context taken in onCreate and used for the color lookups in initCardView.
     */
    private Context mContext;
    /**
     * Fills the description, the how-to-use heading and text, and the store link button. An empty
     * applicableStoreUrl hides the button; otherwise a click opens that URL through an intent
     * built from the parsed Uri.
     */
    private void initBodyView(View view) {
        ((TextView)view.findViewById(R.id.voucher_detail_description_layout).findViewById(R.id.voucher_detail_description)).setText(mUserVoucher.description);
        Button button = (Button) view.findViewById(R.id.voucher_detail_description_layout).findViewById(R.id.voucher_detail_store_url);

        if(mUserVoucher.applicableStoreUrl.isEmpty()) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs the store URL after a decoded prefix before trying to open it.
                    Log.debug(decodeString("".toCharArray(), new char[]{}) + mUserVoucher.applicableStoreUrl);

                    // Any exception from parsing or starting the activity, such as no activity
                    // being able to handle the intent, is printed and swallowed. The click is
                    // still logged afterwards.
                    try {
                        Uri uri = Uri.parse(mUserVoucher.applicableStoreUrl);
                        // The intent action is a decoded string that is not cached, because
                        // decodeString is called directly here.
                        Intent intent = new Intent(decodeString("".toCharArray(), new char[]{}),uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    usabilityLog(InteractionObjectID.LOYALTY_VOUCHER_DETAIL_FRAGMENT_DETAIL_URL);
                }
            });
        }

        ((TextView)view.findViewById(R.id.voucher_detail_how_to_use_divider)).setText(getResources().getString(R.string.voucherDetailHowToUse));

        ((TextView)view.findViewById(R.id.voucher_detail_how_to_use_description)).setText(mUserVoucher.detailUsageDescription);
    }

    /**
     * Reuses VoucherViewHolder on the detail layout to draw the summary card, then styles it by
     * status. A status equal to cached slot 3 gets the bright style with every overlay label
     * hidden; any other status dims the card and shows the overlay. Slot 4 shows the expired label
     * and slot 5 shows the used label. A status matching neither leaves both labels as they were.
     */
    private void initCardView(View view) {
        VoucherViewHolder voucherViewHolder = new VoucherViewHolder(view);

        // View.setForeground exists only from API 23, hence the version guard before clearing the
        // container's foreground drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            voucherViewHolder.getVoucherItemContainer().setForeground(null);
        }

        voucherViewHolder.getTitleTextView().setText(mUserVoucher.title);
        voucherViewHolder.getModelTextView2().setText(mUserVoucher.applicableDeviceDescription);
        // Keeps the first ten characters of userValidityTermEnd; a shorter value makes substring
        // throw StringIndexOutOfBoundsException.
        voucherViewHolder.getExpiredDateTextView2().setText(mUserVoucher.userValidityTermEnd.substring(0, 10));

        voucherViewHolder.getUseButton().setVisibility(View.GONE);
        // NO_CACHE skips reading Picasso's memory cache and NO_STORE skips writing to it, so every
        // fill, including a refill from onResume, loads the image again.
        Picasso.with(getActivity()).load(mUserVoucher.imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(voucherViewHolder.getMainImageView());

        // Cached slot 3 is the status this class treats as usable. It also gates the redeem and
        // copy buttons in initVoucherType.
        if (mUserVoucher.status.equals(cachedString(3, "".toCharArray(), new char[]{}))) {
            voucherViewHolder.getVoucherExpiredOverlay().setVisibility(View.INVISIBLE);
            voucherViewHolder.getExpiredImageView().setVisibility(View.INVISIBLE);
            voucherViewHolder.getExpiredTextView().setVisibility(View.INVISIBLE);
            voucherViewHolder.getUsedTextView().setVisibility(View.INVISIBLE);

            voucherViewHolder.getVoucherItemContainer().setBackgroundResource(R.drawable.coupon_list_01_bg);

            voucherViewHolder.getTitleTextView().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherTitleText));
            voucherViewHolder.getModelTextView1().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleText));
            voucherViewHolder.getModelTextView2().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleText));
            voucherViewHolder.getExpiredDateTextView1().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleText));
            voucherViewHolder.getExpiredDateTextView2().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleText));
        } else {
            // The overlay and expired image show for every status other than slot 3. Only the text
            // label depends on which of slot 4 or slot 5 matched.
            voucherViewHolder.getVoucherExpiredOverlay().setVisibility(View.VISIBLE);
            voucherViewHolder.getExpiredImageView().setVisibility(View.VISIBLE);
            if (mUserVoucher.status.equals(cachedString(4, "".toCharArray(), new char[]{}))) {
                voucherViewHolder.getExpiredTextView().setVisibility(View.VISIBLE);
                voucherViewHolder.getUsedTextView().setVisibility(View.INVISIBLE);
            } else if (mUserVoucher.status.equals(cachedString(5, "".toCharArray(), new char[]{}))) {
                voucherViewHolder.getUsedTextView().setVisibility(View.VISIBLE);
                voucherViewHolder.getExpiredTextView().setVisibility(View.INVISIBLE);
            }

            voucherViewHolder.getVoucherItemContainer().setBackgroundResource(R.drawable.coupon_list_02_bg);

            voucherViewHolder.getTitleTextView().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherTitleDimText));
            voucherViewHolder.getModelTextView1().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleDimText));
            voucherViewHolder.getModelTextView2().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleDimText));
            voucherViewHolder.getExpiredDateTextView1().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleDimText));
            voucherViewHolder.getExpiredDateTextView2().setTextColor(ContextCompat.getColor(mContext, R.color.loyaltyVoucherSubTitleDimText));
        }
        voucherViewHolder.getUseButton().setVisibility(View.GONE);
    }

    /**
     * Hides all redemption widgets, then maps mUserVoucher.type to a case: slot 6 gives 0, slot 7
     * gives 1 and slot 8 gives 2. Any other type keeps the starting value 3, reaches default, and
     * leaves everything hidden.
     */
    private void initVoucherType(View view) {
        long type = 0x3;

        TextView issueDateTextView = (TextView) view.findViewById(R.id.voucher_detail_issue_date);
        TextView redeemedDateTextView = (TextView) view.findViewById(R.id.voucher_detail_redeemed_date);

        LinearLayout barcodeLayout = (LinearLayout) view.findViewById(R.id.voucher_detail_barcode_layout);
        ImageView barcodeImageView = (ImageView) view.findViewById(R.id.voucher_detail_barcode_image);
        TextView barcodeTextView = (TextView) view.findViewById(R.id.voucher_detail_barcode_text);
        Button barcodeRedeemButton = (Button) view.findViewById(R.id.voucher_detail_barcode_redeem_button);

        TextView codeTextView = (TextView) view.findViewById(R.id.voucher_detail_code_text);
        Button copyButton = (Button) view.findViewById(R.id.voucher_detail_copy_button);

        // Every widget starts gone, so each case below only turns on the widgets it needs.
        barcodeRedeemButton.setVisibility(View.GONE);
        issueDateTextView.setVisibility(View.GONE);
        redeemedDateTextView.setVisibility(View.GONE);
        barcodeLayout.setVisibility(View.GONE);
        barcodeImageView.setVisibility(View.GONE);
        barcodeTextView.setVisibility(View.GONE);
        codeTextView.setVisibility(View.GONE);
        copyButton.setVisibility(View.GONE);

        String voucherType = mUserVoucher.type;
        if (voucherType.equals(cachedString(6, "".toCharArray(), new char[]{}))) {
            type = 0x0;
        } else if (voucherType.equals(cachedString(7, "".toCharArray(), new char[]{}))) {
            type = 0x1;
        } else if (voucherType.equals(cachedString(8, "".toCharArray(), new char[]{}))) {
            type = 0x2;
        }

        switch ((int)type) {
            case 0x0:
                // voucher redeemed through a confirm code

                issueDateTextView.setVisibility(View.VISIBLE);
                // Appends slot 9 and the first ten characters of createTime to the label's current
                // text, which comes from the layout on a first fill.
                issueDateTextView.setText(issueDateTextView.getText() + cachedString(9, "".toCharArray(), new char[]{}) + mUserVoucher.createTime.substring(0, 10));

                // The redeem button is shown and enabled only when confirmCodeType is non-null,
                // not equal to slot 10 ignoring case, and the status is slot 3. Otherwise it keeps
                // the gone visibility set above and is also disabled and faded to 40% alpha.
                if (mUserVoucher.confirmCodeType != null && (!mUserVoucher.confirmCodeType.equalsIgnoreCase(cachedString(10, "".toCharArray(), new char[]{}))) && (mUserVoucher.status.equals(cachedString(3, "".toCharArray(), new char[]{})))) {
                    barcodeRedeemButton.setVisibility(View.VISIBLE);
                    barcodeRedeemButton.setEnabled(true);
                    barcodeRedeemButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens VoucherInputFragment with 6, a decoded string and the voucher.
                            // The barcode path below passes 4 instead of 6.
                            VoucherInputFragment voucherInputFragment = VoucherInputFragment.newInstance(6, decodeString("".toCharArray(), new char[]{}), mUserVoucher);
                            startFragment(voucherInputFragment);
                        }
                    });
                } else {
                    barcodeRedeemButton.setEnabled(false);
                    barcodeRedeemButton.setAlpha(0.4f);
                }
                break;
            case 0x1:
                // barcode voucher

                issueDateTextView.setVisibility(View.VISIBLE);
                issueDateTextView.setText(issueDateTextView.getText() + cachedString(9, "".toCharArray(), new char[]{}) + mUserVoucher.createTime.substring(0, 10));

                // There are three cases, by barcodeType. If it equals slot 11 and the voucher is
                // usable, the code is shown as text with an active copy button. If it equals slot
                // 11 and the voucher is not usable, the same text and button are shown faded and
                // disabled. Any other non-empty type draws a barcode image. An empty barcodeType
                // shows only the issue date.
                if (mUserVoucher.barcodeType.equalsIgnoreCase(cachedString(11, "".toCharArray(), new char[]{})) && (mUserVoucher.status.equals(cachedString(3, "".toCharArray(), new char[]{})))) {
                    codeTextView.setVisibility(View.VISIBLE);
                    codeTextView.setText(mUserVoucher.barcode);
                    copyButton.setVisibility(View.VISIBLE);
                    copyButton.setEnabled(true);
                    copyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The service name is decoded and the result is cast to
                            // ClipboardManager.
                            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(decodeString("".toCharArray(), new char[]{}));
                            // The barcode serves as both the clip label and the copied text.
                            ClipData clip = ClipData.newPlainText(mUserVoucher.barcode, mUserVoucher.barcode);
                            clipboardManager.setPrimaryClip(clip);

                            Toast.makeText(getContext(), getString(R.string.voucher_copied_clipboard_toast) ,Toast.LENGTH_SHORT).show();

                            usabilityLog(InteractionObjectID.LOYALTY_VOUCHER_DETAIL_FRAGMENT_COPY);
                        }
                    });
                } else if (mUserVoucher.barcodeType.equalsIgnoreCase(cachedString(11, "".toCharArray(), new char[]{})) && !(mUserVoucher.status.equals(cachedString(3, "".toCharArray(), new char[]{})))) {
                    codeTextView.setVisibility(View.VISIBLE);
                    codeTextView.setText(mUserVoucher.barcode);
                    codeTextView.setAlpha(0.4f);
                    copyButton.setVisibility(View.VISIBLE);
                    copyButton.setEnabled(false);
                    copyButton.setAlpha(0.4f);
                } else if (!mUserVoucher.barcodeType.isEmpty()) {
                    barcodeLayout.setVisibility(View.VISIBLE);
                    barcodeTextView.setVisibility(View.VISIBLE);
                    barcodeTextView.setText(mUserVoucher.barcode);
                    try {
                        Point size = new Point();
                        ((WindowManager) getContext().getSystemService(cachedString(12, "".toCharArray(), new char[]{}))).getDefaultDisplay().getSize(size);
                        Bitmap bm = BarcodeUtil.encodeAsBitmap(mUserVoucher.barcode, mUserVoucher.barcodeType, size.x, size.x/3);
                        barcodeImageView.setImageBitmap(bm);
                        barcodeImageView.setVisibility(View.VISIBLE);
                        barcodeImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The enlarged dialog reuses the same bitmap. setCancelable(false)
                                // stops back and outside touches from closing it, so only the
                                // close image dismisses it.
                                View largeLayout = LayoutInflater.from(getContext()).inflate(R.layout.voucher_detail_large_barcode, null);
                                final Dialog detailLargeBarcodeDialog = new AlertDialog.Builder(getActivity()).setView(largeLayout).setCancelable(false).create();
                                ImageView largeBarcodeImageView = (ImageView) largeLayout.findViewById(R.id.voucher_detail_large_barcode_image);
                                TextView largeBarcodeTextView = (TextView) largeLayout.findViewById(R.id.voucher_detail_large_barcode_text);
                                ImageView largeCloseImageView = (ImageView) largeLayout.findViewById(R.id.voucher_detail_large_barcode_close);

                                largeBarcodeImageView.setImageBitmap(bm);
                                largeBarcodeTextView.setText(mUserVoucher.barcode);
                                largeCloseImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        detailLargeBarcodeDialog.dismiss();
                                        usabilityLog(InteractionObjectID.LOYALTY_VOUCHER_DETAIL_FRAGMENT_DETAIL_BAR_CLOSE);
                                    }
                                });
                                detailLargeBarcodeDialog.show();
                                usabilityLog(InteractionObjectID.LOYALTY_VOUCHER_DETAIL_FRAGMENT_DETAIL_BAR);
                            }
                        });
                        // The redeem button is hidden when confirmCodeType is null or equals slot
                        // 10. Unlike case 0, it is made visible before the status check, so a
                        // voucher that is not usable shows a disabled, faded button.
                        if (mUserVoucher.confirmCodeType == null || mUserVoucher.confirmCodeType.equalsIgnoreCase(cachedString(10, "".toCharArray(), new char[]{}))) {
                            barcodeRedeemButton.setVisibility(View.GONE);
                        } else {
                            //redeem button
                            barcodeRedeemButton.setEnabled(true);
                            barcodeRedeemButton.setVisibility(View.VISIBLE);
                            if (mUserVoucher.status.equals(cachedString(3, "".toCharArray(), new char[]{}))) {
                                barcodeRedeemButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        VoucherInputFragment voucherInputFragment = VoucherInputFragment.newInstance(4, decodeString("".toCharArray(), new char[]{}), mUserVoucher);
                                        startFragment(voucherInputFragment);
                                    }
                                });
                            } else {
                                barcodeRedeemButton.setEnabled(false);
                                barcodeRedeemButton.setAlpha(0.4f);
                            }
                        }
                    } catch (Exception e) {
                        barcodeLayout.setVisibility(View.GONE);
                        barcodeTextView.setVisibility(View.GONE);
                        barcodeRedeemButton.setVisibility(View.GONE);
                        Log.error(e);
                    }
                }
                break;
            case 0x2:
                // certificate number voucher

                if (mUserVoucher.certiNo != null && !mUserVoucher.certiNo.isEmpty()) {
                    codeTextView.setVisibility(View.VISIBLE);
                    codeTextView.setText(mUserVoucher.certiNo);
                }
                break;
            default:
                break;
        }
    }

    // XORs the data with the key, repeating the key as needed
    static char[] xorDecode(char[] data, char[] key) {
        // Works in place and returns the same array, so the caller's data is overwritten. For
        // example, data {0x41,0x42,0x43} with key {0x01,0x02} becomes {0x40,0x40,0x42}, with key
        // positions 0, 1, 0. Empty data returns at once without reading the key; non-empty data
        // requires a non-empty key.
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

    private static String decodeString(char[] data, char[] key) {
        // Interning makes equal decoded strings share one instance. Callers still compare them
        // with equals.
        return new String(xorDecode(data, key)).intern();
    }

    /**
     * Decodes only on the first call for an index; later calls ignore data and key and return the
     * stored string. index must be within 0 to 14.
     */
    private static String cachedString(int index, char[] data, char[] key) {
        String s = DECODED_STRINGS[index];
        if (s == null) {
            s = decodeString(data, key);
            DECODED_STRINGS[index] = s;
        }
        return s;
    }

    public static VoucherDetailFragment newInstance(UserVoucherVO userVoucherVO) {
        VoucherDetailFragment voucherDetailFragment = new VoucherDetailFragment();
        Bundle bundle = new Bundle();
        // The voucher is stored as a Serializable under the slot 0 key, the same key onCreate
        // reads back.
        bundle.putSerializable(cachedString(0, "".toCharArray(), new char[]{}), userVoucherVO);
        voucherDetailFragment.setArguments(bundle);
        return voucherDetailFragment;
    }

    private void startFragment(BaseFragment fragment) {
        // Replaces whatever is in R.id.container with the given fragment through the base activity
        // manager.
        getBaseActivityManager().replaceFragment(R.id.container, fragment);
    }

    @Override
    protected Object[] getUserEventLogPageViewData() {
        // Two key names from slots 1 and 2 are paired by position with voucherId and
        // issuedVoucherId.
        return new Object[]{new String[]{cachedString(1, "".toCharArray(), new char[]{}), cachedString(2, "".toCharArray(), new char[]{})}, new String[]{mUserVoucher.voucherId, mUserVoucher.issuedVoucherId}};
    }

    @Override
    protected ScreenID getUserEventLogScreenID() {
        return ScreenID.LOYALTY_VOUCHER_DETAIL_FRAGMENT;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        usabilityLog(InteractionObjectID.LOYALTY_VOUCHER_DETAIL_FRAGMENT_BACK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns early, leaving mUserVoucher null, when arguments or the voucher are missing.
        // onCreateView and onResume read mUserVoucher without checks, so the fragment has to be
        // created through newInstance.
        mContext = getContext();
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        UserVoucherVO userVoucher = (UserVoucherVO) arguments.getSerializable(cachedString(0, "".toCharArray(), new char[]{}));
        if (userVoucher == null) {
            return;
        }
        mUserVoucher = userVoucher;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voucher_detail_fragment, container, false);

        // Fills the card, then the type-specific area, then the body; onResume repeats the same
        // order.
        initCardView(view);

        initVoucherType(view);

        initBodyView(view);

        setSingleLayerTouchListener(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        getBaseActivityManager().setTitle(mUserVoucher.title);
        getBaseActivityManager().setToolbarAsActionBar();

        Intent intent = getActivity().getIntent();
        // The extra's key is slot 13 followed by issuedVoucherId, so each issued voucher has its
        // own flag. When the extra is absent, the default false leaves everything unchanged. The
        // extra is not removed here, so every later resume with the same intent repeats this
        // block.
        if(intent.getBooleanExtra(cachedString(13, "".toCharArray(), new char[]{}) + mUserVoucher.issuedVoucherId, false)) {
            View view = getView();
            // getView is null when no view exists yet or it has been destroyed; the voucher is
            // then left untouched.
            if (view == null) {
                return;
            }
            // usedTime is the current time formatted with the pattern from slot 14. The status
            // becomes slot 5, the value initCardView maps to the dimmed card with the used label.
            mUserVoucher.usedTime = new SimpleDateFormat(cachedString(14, "".toCharArray(), new char[]{})).format(new Date(System.currentTimeMillis()));
            mUserVoucher.status = cachedString(5, "".toCharArray(), new char[]{});

            // Redraws the existing view from the updated voucher, without inflating a new layout.
            initCardView(view);

            initVoucherType(view);

            initBodyView(view);
        }
    }
}
