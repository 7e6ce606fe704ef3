/*
 * Wraps a full-screen dialog around a promo-code text field. After inflation it finds the field
 * and makes typed letters upper-case, and each show clears any earlier entry. A nested callback
 * type carries an entered code to whoever handles it.
 */
package com.torrozo.videoeditor.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.editscreen.tabs.HelpersManager.KeyboardHandler;

public class EnterPromoCodeDialogView extends FullScreenDialogView {

    private EditText mPromoCode;
    private KeyboardHandler mKeyboardHandler;
    private PromoCodeListener mPromoCodeListener;

    public EnterPromoCodeDialogView(Context context) {

        super(context);
    }

    public EnterPromoCodeDialogView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public EnterPromoCodeDialogView(Context context, AttributeSet attrs, int defStyleAttr) {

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
        mPromoCode = findViewById(R.id.promo_code_edit_text);

        // Append an all-caps filter to the existing input filters
        InputFilter[] currentFilters = mPromoCode.getFilters();
        // The new array is one slot longer, so every filter already on the field is kept and the
        // all-caps filter runs last; for example, two existing filters become a three-element
        // array with AllCaps at index 2.
        InputFilter[] newFilters = new InputFilter[currentFilters.length + 1];
        System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
        newFilters[currentFilters.length] = new InputFilter.AllCaps();
        mPromoCode.setFilters(newFilters);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void show() {

        super.show();
        // The text is cleared after the base show, so reopening the dialog never displays the code
        // typed last time.
        mPromoCode.setText("");
    }

/**
 * Receives the code string the user entered.
 */
public interface PromoCodeListener{
    void onEntered(String code);
}
}
