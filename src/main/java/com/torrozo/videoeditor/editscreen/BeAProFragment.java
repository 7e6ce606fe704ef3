/*
 * Renders the upgrade screen: a looping promo video scaled to the screen width, a radio list of
 * products, a purchase button and a line of purchase conditions. The presenter drives it through
 * the contract methods. setPurchasesList builds one radio row per product and checks the first
 * one. That check fires onCheckedChanged, which stores the product in the purchase button's tag
 * for the click handler. Helper methods pick string resources by subscription period code and SKU
 * type. The close button, back and leaveScreen all report a back action to the listener.
 */
package com.torrozo.videoeditor.editscreen;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.billingclient.api.BillingClient;
import com.android.design.ExtendedRadioGroup;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.billing.ProductDetails;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.mvpbase.BaseMVPFragment;
import com.torrozo.videoeditor.util.SystemUtils;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class BeAProFragment extends BaseMVPFragment<BeAProContract.View, BeAProContract.Presenter> implements
        BeAProContract.View, ExtendedRadioGroup.OnCheckedChangeListener {

    private VideoView mVideoView;
    private ExtendedRadioGroup mPurchasesListRadioGroup;
    private ProgressBar mPurchasesListProgressBar;
    /**
     * Its tag holds the product that is currently checked. A click does nothing while the tag is
     * still null.
     */
    private Button mPurchaseButton;
    private TextView mPurchaseConditions;

    public static BeAProFragment newInstance(Bundle params, ActionListener actionListener) {
        BeAProFragment fragment = new BeAProFragment();
        if (params != null) {
            fragment.setArguments(params);
        }
        fragment.setActionListener(actionListener);
        return fragment;
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment. newInstance is
     * the way in that also sets the arguments and the listener.
     */
    @Deprecated
    public BeAProFragment() {
    }

    @Override
    protected BeAProContract.Presenter initPresenter() {
        // The base MVP fragment calls this hook to get its presenter.
        return new BeAProPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater
                .inflate(R.layout.fragment_be_a_pro, container, false);

        setupUI(view);

        return view;
    }


    private void setupUI(View rootView) {
        Timber.d("setupUI");
        mVideoView = rootView.findViewById(R.id.player_view);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The promo loops. Its size can only be computed here, once the media player knows
                // the video dimensions.
                mp.setLooping(true);
                updateVideoViewSize(mp.getVideoWidth(), mp.getVideoHeight());
            }
        });

        mPurchasesListRadioGroup = rootView.findViewById(R.id.purchases_list);
        mPurchasesListProgressBar = rootView.findViewById(R.id.purchases_list_progress_bar);

        mPurchaseButton = rootView.findViewById(R.id.free_trial_button);
        mPurchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag stays null until some row has been checked, for example while the list
                // is loading or empty.
                if (view.getTag() == null) return;

                ProductDetails purchaseDetails = (ProductDetails) view.getTag();
                BeAProFragment.this.presenter.onPurchaseButtonClicked(getActivity(), purchaseDetails);
            }
        });
        mPurchaseConditions = rootView.findViewById(R.id.purchase_conditions);

        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeAProFragment.this.onBackPressed();
            }
        });
        rootView.findViewById(R.id.terms_of_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both legal links are handed to SystemUtils.openLink with the fragment's context.
                SystemUtils.openLink(BeAProFragment.this.getContext(), "http://app.example/terms-of-service/");
            }
        });
        rootView.findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.openLink(BeAProFragment.this.getContext(), "http://app.example/privacy-policy/");
            }
        });
    }

    @Override
    public void setVideo(String videoName) {
        try {
            Timber.d("setVideo %s", videoName);

            String uriPath = "android.resource://" + getContext().getPackageName() + "/raw/" + videoName;
            mVideoView.setVideoURI(Uri.parse(uriPath));
        } catch (Exception e) {
            // Failures, such as a null context after detaching, are only logged and are not passed
            // on.
            Timber.e(e);
        }
    }

    @Override
    public void playVideo() {
        mVideoView.start();
    }

    @Override
    public void pauseVideo() {
        mVideoView.pause();
    }

    @Override
    public void releasePlayer() {
        // Stops playback and releases the player. The presenter sets the video again in onStart
        // before it is played.
        mVideoView.stopPlayback();
    }

    @Override
    public void setPurchasesList(List<ProductDetails> purchasesList) {
        Timber.d("setPurchasesList: " + Arrays.toString(purchasesList.toArray()));

        // Old rows are removed first, so each call replaces the list instead of adding to it.
        mPurchasesListRadioGroup.removeAllViews();

        AppCompatRadioButton checkedBtn = null;

        for (ProductDetails details: purchasesList) {
            // Products with an introductory price get the discount row layout, which also has a
            // discount text view.
            int layoutId = details.hasIntroductoryPrice() ? R.layout.purchase_discount_radio_button : R.layout.purchase_radio_button;

            View rbView = LayoutInflater.from(getContext()).inflate(layoutId, mPurchasesListRadioGroup, false);

            // Assumes each row layout has the radio button as its first child.
            AppCompatRadioButton radioButton = (AppCompatRadioButton)((ViewGroup)rbView).getChildAt(0);
            radioButton.setText(getSubscriptionPeriodButtonText(details));
            // The product is kept on the button so that onCheckedChanged can map the checked id
            // back to it.
            radioButton.setTag(details);
            TextView secondaryText = rbView.findViewById(R.id.secondary_text);
            secondaryText.setText(getSubscriptionPeriodButtonSecondaryString(details));

            if (details.hasIntroductoryPrice()) {
                TextView discountText = rbView.findViewById(R.id.discount_text);
                discountText.setText(getDiscountText(details));
            }

            mPurchasesListRadioGroup.addView(rbView);
            // The listener is in place before the final check below, so checking the first button
            // runs onCheckedChanged and fills in the purchase button.
            mPurchasesListRadioGroup.setOnCheckedChangeListener(this);

            // Only the first product in list order is checked. Because the presenter sorts the
            // list, a yearly plan comes first when one exists.
            if (checkedBtn == null) {
                checkedBtn = radioButton;
            }
        }

        // An empty list leaves nothing checked, and the purchase button keeps its old tag and
        // text.
        if (checkedBtn != null) {
            checkedBtn.setChecked(true);
        }
    }

    @Override
    public void setPurchasesListLoading(boolean isLoading) {
        // While loading, the list is hidden, a spinner is shown and the purchase button is
        // disabled. When loading ends, the reverse happens.
        if (isLoading) {
            mPurchasesListRadioGroup.setVisibility(View.GONE);
            mPurchasesListProgressBar.setVisibility(View.VISIBLE);
            mPurchaseButton.setEnabled(false);
        } else {
            mPurchasesListProgressBar.setVisibility(View.GONE);
            mPurchasesListRadioGroup.setVisibility(View.VISIBLE);
            mPurchaseButton.setEnabled(true);
        }
    }

    @Override
    public void leaveScreen() {
        onBackPressed();
    }

    @Override
    public void onCheckedChanged(ExtendedRadioGroup group, int checkedId) {
        // Assumes checkedId belongs to one of the rows built in setPurchasesList, so its tag is a
        // ProductDetails.
        RadioButton radioButton = group.findViewById(checkedId);
        ProductDetails details = (ProductDetails) radioButton.getTag();

        mPurchaseButton.setTag(details);
        mPurchaseButton.setText(getPurchaseBtnTextId(details));

        mPurchaseConditions.setText(getPurchaseConditionsText(details));
    }

    /**
     * Fits the video to the screen width while keeping its aspect ratio. For example, a 1920x1080
     * video on a 1080-pixel-wide screen gives a factor of 0.5625 and a height of (int)607.5 = 607.
     */
    private void updateVideoViewSize(int mediaWidth, int mediaHeight) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        //noinspection deprecation
        int  screenWidth = display.getWidth();

        // The float cast keeps the ratio from being cut off by integer division.
        float scaleFactorH = screenWidth/(float)mediaWidth;

        int newVideoViewHeight = (int)(scaleFactorH * mediaHeight);

        ViewGroup.LayoutParams videoViewLp = mVideoView.getLayoutParams();

        videoViewLp.height = newVideoViewHeight;
        videoViewLp.width  = screenWidth;

        mVideoView.setLayoutParams(videoViewLp);
    }

    @Override
    public boolean onBackPressed() {
        if (super.onBackPressed()) {
            return true;
        }

        // Any back the base class does not handle is reported as a back action and always counts
        // as handled.
        onAction(ActionId.ACTION_FRAGMENT_BACK);

        return true;
    }

    @Override
    public String getFragmentTag() {
        return this.getClass().getSimpleName();
    }

    private String getSubscriptionPeriodButtonText(ProductDetails details) {
        // The introductory price is shown when there is one, and the regular price otherwise.
        String priceStringForFormat = details.hasIntroductoryPrice() ?
                details.getIntroductoryPrice() :
                details.getPrice();

        return getResources().getString(getSubscriptionPeriodButtonStringId(details.getSubscriptionPeriod()), priceStringForFormat);
    }

    private int getPurchaseBtnTextId(ProductDetails details) {
        // In-app products show a buy label. Every other SKU type shows the free-trial label.
        if (details.getSkuType().equals(BillingClient.SkuType.INAPP)) {
            return R.string.buy;
        } else {
            return R.string.start_with_7_days_free_trial;
        }
    }

    private String getPurchaseConditionsText(ProductDetails details) {
        String priceStringForFormat = details.hasIntroductoryPrice() ?
                details.getIntroductoryPrice() :
                details.getPrice();

        // In-app products have no conditions text. Subscriptions get a period-specific string
        // filled with the shown price.
        if (details.getSkuType().equalsIgnoreCase(BillingClient.SkuType.INAPP)) {
            return "";
        } else {
            return getResources().getString(getSubscriptionPeriodInfoStringId(details.getSubscriptionPeriod()), priceStringForFormat);
        }
    }

    private int getSubscriptionPeriodInfoStringId(String subscriptionPeriod) {
        // The period is compared, ignoring case, with ISO 8601 duration codes. Any other value is
        // logged as an error and maps to an empty-length string.
        if (subscriptionPeriod.equalsIgnoreCase(SubscriptionPeriod.ONE_MONTH)) {
            return R.string.purchase_len_per_month;
        } else if (subscriptionPeriod.equalsIgnoreCase(SubscriptionPeriod.ONE_YEAR)) {
            return R.string.purchase_len_per_year;
        } else {
            Timber.e(new Exception("Something wrong in subscriptionPeriod: " + subscriptionPeriod));
            return R.string.purchase_len_empty;
        }
    }

    /**
     * Monthly and yearly codes get their own labels. Any other period value is labelled as a
     * one-time purchase.
     */
    private int getSubscriptionPeriodButtonStringId(String subscriptionPeriod) {
        if (subscriptionPeriod.equalsIgnoreCase(SubscriptionPeriod.ONE_MONTH)) {
            return R.string.purchase_len_monthly;
        } else if (subscriptionPeriod.equalsIgnoreCase(SubscriptionPeriod.ONE_YEAR)) {
            return R.string.purchase_len_yearly;
        } else {
            return R.string.one_time_purchase;
        }
    }

    private String getSubscriptionPeriodButtonSecondaryString(ProductDetails details) {
        // Only yearly plans get a per-month line. For example, 59.99 / 12 = 4.999…, which the
        // currency formatter rounds to the currency's fraction digits, giving 5.00 for a
        // two-decimal currency.
        if (details.getSubscriptionPeriod().equalsIgnoreCase(SubscriptionPeriod.ONE_YEAR)) {

            // get Price per month
            float priceAmount = details.hasIntroductoryPrice() ?
                    details.getIntroductoryPriceAmount() :
                    details.getPriceAmount();

            float pricePerMonth = priceAmount / 12f;

            // format as currency
            NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
            // The currency comes from the product, while the number layout follows the device's
            // default locale.
            currencyFormat.setCurrency(details.getCurrency());
            String formattedPricePerMonth = currencyFormat.format(pricePerMonth);

            // add "/month" string
            String resultString = getResources().getString(R.string.or_per_month) + " " +
                    formattedPricePerMonth +
                    "/" + getResources().getString(R.string.purchase_len_month);

            return resultString;
        } else {
            return "";
        }
    }

    private String getDiscountText(ProductDetails details) {
        // The discount string is chosen by period. Both strings are formatted with the product's
        // discount percent.
        int discountStringId = -1;
        if (details.getSubscriptionPeriod().equalsIgnoreCase(SubscriptionPeriod.ONE_MONTH)) {
            discountStringId = R.string.purchase_discount_three_month;
        } else if (details.getSubscriptionPeriod().equalsIgnoreCase(SubscriptionPeriod.ONE_YEAR)) {
            discountStringId = R.string.purchase_discount_year;
        }

        return getResources().getString(discountStringId, details.getDiscountPercent());
    }

    /**
     * ISO 8601 duration codes for one month and one year, as used in the product's subscription
     * period.
     */
    private class SubscriptionPeriod {
        static final String ONE_MONTH = "P1M";
        static final String ONE_YEAR = "P1Y";
    }
}
