/*
 * Shows a full-screen invite dialog that displays a promo code and passes it to a share handler.
 * show puts up a progress indicator, and the share button stays unclickable until setPromoCode
 * supplies the code. setPromoCode then re-enables the button and hides the progress. Tapping share
 * hands the displayed text to the handler and closes the dialog, while the close button only
 * closes it.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torrozo.videoeditor.R;

public class InviteFriendsDialogView extends FullScreenDialogView {

    private TextView mPromoCode;
    private SharePromoCodeHandler mSharePromoCodeHandler;
    private View mShareBtn;

    public InviteFriendsDialogView(Context context) {

        super(context);
    }

    public InviteFriendsDialogView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public InviteFriendsDialogView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void initViews() {

        super.initViews();
        mPromoCode = findViewById(R.id.promo_code);
        mShareBtn = findViewById(R.id.btn_ok);
        // The button stays unclickable until setPromoCode runs, so no share can start before a
        // code is shown.
        mShareBtn.setClickable(false);
    }

    @Override
    public void show() {
        showProgress(false);

        super.show();
    }

    public void setSharePromoCodeHandler(SharePromoCodeHandler sharePromoCodeHandler) {
        mSharePromoCodeHandler = sharePromoCodeHandler;
    }

    public void setPromoCode(String promoCode) {
        mPromoCode.setText(promoCode);

        mShareBtn.setClickable(true);
        hideProgress();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_ok:
                // setSharePromoCodeHandler must have been called first; the code sent is whatever
                // text the view currently shows.
                mSharePromoCodeHandler.sharePromoCode(mPromoCode.getText().toString());
                hide();
                return;

            case R.id.btn_close:
                hide();
                return;
        }
    }

public interface SharePromoCodeHandler {
    void sharePromoCode(String promoCode);
}

}
