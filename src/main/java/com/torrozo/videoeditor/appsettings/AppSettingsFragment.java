/*
 * Shows the app settings screen. It wires each settings row and the toolbar to this fragment, and
 * switches between the login and logout rows using the "is_log_in" preference. It hides the
 * upgrade row when opened without an action listener, or when billing reports active purchases.
 * onClick sends each tap to telemetry, to system intents through SystemUtils, or to onAction
 * events for the host. Without an ActionListener the fragment treats itself as opened from the new
 * editor: it also reports signup and logout as fragment results and pops itself on back.
 */
package com.torrozo.videoeditor.appsettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.AppDiKt;
import com.torrozo.videoeditor.FilmrTelemetry;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.fragments.ActionFragment;
import com.torrozo.videoeditor.interfaces.ActionId;
import com.torrozo.videoeditor.interfaces.ActionListener;
import com.torrozo.videoeditor.util.SystemUtils;
import com.torrozo.videoeditor.view.FilmrToolbar;

import java.util.HashMap;
import java.util.Map;

public class AppSettingsFragment extends ActionFragment implements View.OnClickListener,
    FilmrToolbar.ToolbarClickListener {

  /**
   * Arguments are optional, and a null listener is allowed; a null listener later puts the
   * fragment into its new-editor mode (see isOpenFromNewEditor).
   */
  public static AppSettingsFragment newInstance(Bundle arguments, ActionListener actionListener) {
    AppSettingsFragment fragment = new AppSettingsFragment();
    if (arguments != null) {
      fragment.setArguments(arguments);
    }
    fragment.setActionListener(actionListener);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_app_settings, container, false);
    setupUI(view);
    return view;
  }

  private void setupUI(View view) {
    view.findViewById(R.id.filmr_pro).setOnClickListener(this);
    view.findViewById(R.id.invite_friends).setOnClickListener(this);
    view.findViewById(R.id.enter_promo_code).setOnClickListener(this);
    view.findViewById(R.id.change_theme).setOnClickListener(this);
    view.findViewById(R.id.rewiew_on_google_play).setOnClickListener(this);
    view.findViewById(R.id.recommend_filmr).setOnClickListener(this);
    view.findViewById(R.id.send_review).setOnClickListener(this);
    view.findViewById(R.id.filmr_on_instagram).setOnClickListener(this);
    view.findViewById(R.id.terms_of_use).setOnClickListener(this);
    view.findViewById(R.id.privacy_policy).setOnClickListener(this);
    view.findViewById(R.id.logout).setOnClickListener(this);
    view.findViewById(R.id.signup_layout).setOnClickListener(this);
    FilmrToolbar toolbar = view.findViewById(R.id.toolbar);
    toolbar.setToolbarClickListener(this);

    // Reads the flag from the package-named private preferences; a missing key counts as logged
    // out, so a fresh install shows the signup row and hides logout.
    boolean isLogin = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
        .getBoolean("is_log_in", false);
    if (isLogin){
      view.findViewById(R.id.logout).setVisibility(View.VISIBLE);
      view.findViewById(R.id.signup_layout).setVisibility(View.GONE);
    }else{
      view.findViewById(R.id.logout).setVisibility(View.GONE);
      view.findViewById(R.id.signup_layout).setVisibility(View.VISIBLE);
    }
    TextView textVersion = view.findViewById(R.id.app_version_text);
    textVersion.setText(getString(R.string.app_version, "1.89.1"));

    // In new-editor mode the upgrade row is always hidden; otherwise it shows only while the
    // billing manager reports no active purchases.
    if (isOpenFromNewEditor()){
      view.findViewById(R.id.filmr_pro).setVisibility(View.GONE);
    }else{
      view.findViewById(R.id.filmr_pro).setVisibility(
          App.get().billingManager.hasActivePurchases()
              ? View.GONE
              : View.VISIBLE);
    }

  }

  @Override
  public boolean onBackPressed() {
    // A true result from the base class means back was already handled, so nothing else runs.
    if (super.onBackPressed()) {
      return true;
    }
    // Only in new-editor mode does the fragment pop itself from its parent manager; onAction is
    // still called in both modes.
    if (isOpenFromNewEditor()){
      getParentFragmentManager().popBackStack();
    }
    onAction(ActionId.ACTION_FRAGMENT_BACK);
    return true;
  }

  @Override
  public String getFragmentTag() {
    return this.getClass().getSimpleName();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();

    // An upgrade tap logs a tracking event and a paywall trigger tagged with the settings source
    // before asking the host to open the upgrade screen.
    if (id == R.id.filmr_pro) {
      Map<String, Object> map = new HashMap<>();
      map.put("af_screen_name", "Preferences");
      App.get().tagManager.trackEvent("af_try_pro", map);
      AppDiKt.getFilmrTelemetry().eventTriggerPaywall(FilmrTelemetry.SubscriptionSource.SETTINGS);

      onAction(ActionId.ACTION_FRAGMENT_BE_A_PRO);

    } else if (id == R.id.rewiew_on_google_play) {
      SystemUtils.openFilmrOnGooglePlay(requireContext());
    } else if (id == R.id.recommend_filmr) {
      // Shares a greeting and the recommendation text, followed by a store link built from this
      // app's package name.
      SystemUtils.sendText(
          requireContext(), getResources().getString(R.string.recommend_filmr_title),
          getResources().getString(R.string.message_hey) + " " + getResources().getString(R.string.recommend_filmr_text) + "\n\n"
              + "http://play.google.com/store/apps/details?id=" + getContext().getPackageName());
    } else if (id == R.id.send_review) {
      // Opens an email draft to the support address, with a device and system summary as its body.
      String[] emails = new String[]{ getResources().getString(R.string.support_email)};
      SystemUtils.composeEmail(requireContext(), emails,
          SystemUtils.getSystemInfoSummaryForUserFeedback(requireContext()));
    } else if (id == R.id.filmr_on_instagram) {
      SystemUtils.openFilmrOnInstagram(requireContext());
    } else if (id == R.id.terms_of_use) {
      SystemUtils.openLink(requireContext(), "https://invideo.io/terms-and-conditions/");
    } else if (id == R.id.privacy_policy) {
      SystemUtils.openLink(requireContext(), "https://invideo.io/privacy-policy/");
    } else if (id == R.id.logout) {
      logoutUser();
    }else if (id == R.id.signup_layout) {
      // Signup always goes through onAction; in new-editor mode it is also posted as an empty
      // fragment result under the signup key for activity-level listeners.
      onAction(ActionId.ACTION_SINGUP);
      if (isOpenFromNewEditor()){
        requireActivity().getSupportFragmentManager().setFragmentResult("signup_action",
                new Bundle());
      }
    }
  }

  private void logoutUser() {
    SharedPreferences sharedPreferences = this.requireContext().getSharedPreferences(
        requireContext().getPackageName(), Context.MODE_PRIVATE);
    // Both flags are cleared so the next setupUI shows the signup row again and no paid state
    // remains; each edit is applied on its own.
    sharedPreferences.edit().putBoolean("is_pro_user", false).apply();
    sharedPreferences.edit().putBoolean("is_log_in", false).apply();

    onAction(ActionId.ACTION_LOGOUT);

    // In new-editor mode the logout is also posted as an empty fragment result keyed by
    // logout_action on the activity's manager.
    if (isOpenFromNewEditor()){
      this.getActivity().getSupportFragmentManager().setFragmentResult("logout_action",
          new Bundle());
    }
  }

  @Override
  public void onBackClicked() {
    // Toolbar back follows the same path as the system back button.
    onBackPressed();
  }

  @Override
  public void onMenuClicked() {

  }

  /**
   * A missing action listener is the only marker of being opened from the new editor; it comes
   * from whatever listener the caller gave to newInstance.
   */
  private boolean isOpenFromNewEditor() {
    return getActionListener() == null;
  }
}
