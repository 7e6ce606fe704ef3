/*
 * Runs the upgrade screen from the fragment's lifecycle events. On create it logs the screen view
 * and installs a billing listener that only logs. On start it sets the promo video and shows
 * loading; unless a purchase is already active, it loads product details, sorts yearly before
 * monthly before the rest, and hands them to the view. Resume plays the video and leaves if a
 * purchase is active, while pause and stop pause and release the player. Purchase clicks go
 * straight to the shared billing manager.
 */
package com.torrozo.videoeditor.editscreen;

import android.app.Activity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.Purchase;
import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.billing.GooglePlayBillingManager;
import com.torrozo.videoeditor.billing.ProductDetails;
import com.torrozo.videoeditor.mvpbase.BasePresenter;
import com.torrozo.videoeditor.util.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class BeAProPresenter extends BasePresenter<BeAProContract.View> implements BeAProContract.Presenter {
    public BeAProPresenter() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        Timber.d("onCreate()");

        Logger.logContentView("Pay wall");

        App.get().billingManager.setBillingUpdatesListener(new GooglePlayBillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                Timber.d("onBillingClientSetupFinished()");
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                Timber.d("onPurchasesUpdated() : has active purchases : " + App.get().billingManager.hasActivePurchases());
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onStart() {

        // Each view call is guarded because lifecycle events can arrive while no view is attached.
        if (!isViewAttached()) {
            return;
        }

        getView().setVideo("promo_ar");
        getView().setPurchasesListLoading(true);

        // With an active purchase the list is never loaded and the spinner stays. onResume then
        // closes the screen.
        if (App.get().billingManager.hasActivePurchases()) {
            return;
        }

        App.get().billingManager.queryInAppPurchasesList(new GooglePlayBillingManager.QueryPurchaseDetailsListener() {
            @Override
            public void onPurchaseDetailsLoaded(List<ProductDetails> productDetailsList) {
                // The product query returns later, so the view may have gone by the time results
                // arrive.
                if (!isViewAttached()) {
                    return;
                }

                // The rank is 0 for P1Y, 1 for P1M and 2 for anything else. For example, [P1M, X,
                // P1Y] becomes [P1Y, P1M, X]. Collections.sort is stable, so products of equal
                // rank keep their order.
                Collections.sort(productDetailsList, new Comparator<ProductDetails>() {
                    @Override
                    public int compare(ProductDetails o1, ProductDetails o2) {
                        return getOrder(o1) - getOrder(o2);
                    }

                    private int getOrder(ProductDetails productDetails) {
                        if ("P1Y".equals(productDetails.getSubscriptionPeriod())) {
                            return 0;
                        }

                        if ("P1M".equals(productDetails.getSubscriptionPeriod())) {
                            return 1;
                        }

                        return 2;
                    }
                });

                getView().setPurchasesList(productDetailsList);
                getView().setPurchasesListLoading(false);
            }

            @Override
            public void onError() {
                // On error only the loading state ends, and the list keeps whatever rows it had.
                getView().setPurchasesListLoading(false);
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        if (isViewAttached()) {
            getView().playVideo();

            if (App.get().billingManager.hasActivePurchases()) {
                // Once a purchase is active, for example after returning from the purchase flow,
                // the screen closes itself.
                getView().leaveScreen();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        if (isViewAttached()) {
            getView().pauseVideo();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onStop() {
        if (isViewAttached()) {
            // Releasing on stop is balanced by onStart, which sets the video again on the way
            // back.
            getView().releasePlayer();
        }
    }

    @Override
    public void onPresenterDestroy() {
        super.onPresenterDestroy();
    }

    @Override
    public void onPurchaseButtonClicked(Activity activity, ProductDetails purchaseDetails) {
        // Only the SKU and its type are passed to the billing manager, which starts the purchase
        // from the given activity.
        App.get().billingManager.requestPurchase(activity, purchaseDetails.getSku(), purchaseDetails.getSkuType());
    }
}
