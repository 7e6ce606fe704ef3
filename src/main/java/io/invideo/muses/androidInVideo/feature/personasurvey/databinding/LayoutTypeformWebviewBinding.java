/*
 * Keeps typed references to the close button and the web view, looked up once in bind. Both
 * inflate overloads inflate the layout and end in bind. bind builds the binding only when
 * close_button and webview are both found.
 */
package io.invideo.muses.androidInVideo.feature.personasurvey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.invideo.muses.androidInVideo.feature.personasurvey.R;

/**
 * Views of layout_typeform_webview: the web view showing the survey form and the close button.
 */
public final class LayoutTypeformWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final WebView webview;

  /**
   * Reached only through bind, so the fields are never null.
   */
  private LayoutTypeformWebviewBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView closeButton, @NonNull WebView webview) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTypeformWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTypeformWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets the parent supply layout params. The view is added afterwards only
    // if asked, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_typeform_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTypeformWebviewBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.webview;
      // A view of another class under this id throws ClassCastException here.
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new LayoutTypeformWebviewBinding((ConstraintLayout) rootView, closeButton, webview);
    }
    // getResourceName gives the full name, as in package:id/webview, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
