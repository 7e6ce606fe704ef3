/*
 * Declares the two roles of the upgrade screen: a view that plays a promo video, shows a loadable
 * list of products and can leave, and a presenter that starts a purchase for the chosen product.
 */
package com.torrozo.videoeditor.editscreen;

import android.app.Activity;

import com.torrozo.videoeditor.billing.ProductDetails;
import com.torrozo.videoeditor.mvpbase.BaseContract;

import java.util.List;

public class BeAProContract {
    interface View extends BaseContract.View {

        void setVideo(String videoName);
        void playVideo();
        void pauseVideo();
        void releasePlayer();
        void setPurchasesList(List<ProductDetails> purchasesList);
        void setPurchasesListLoading(boolean isLoading);
        void leaveScreen();
    }

    interface Presenter extends BaseContract.Presenter<View> {

        void onPurchaseButtonClicked(Activity activity, ProductDetails purchaseDetails);
    }
}
