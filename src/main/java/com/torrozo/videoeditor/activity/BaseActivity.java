/*
 * Abstract base activity that inflates the subclass's layout and locates a FrameLayout dialog
 * container, whose ids come from the two abstract getters. Confirmation dialogs are inflated into
 * that container, faded in by showViewSmooth and out by hideViewSmooth. At most one ProgressDialog
 * is tracked; showing a new one first dismisses the old. Activity results go to one registered
 * listener. Permission results for request codes 0 and 1 go to the fragment in
 * R.id.fragment_content. Opening and finishing both use the fade transition.
 */
package com.torrozo.videoeditor.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.torrozo.videoeditor.App;
import com.torrozo.videoeditor.R;
import com.torrozo.videoeditor.dialog.ConfirmationDialog;
import com.torrozo.videoeditor.dialog.ConfirmationDialogClickListener;
import com.torrozo.videoeditor.fragments.dialog.AlertDialogFragment;
import com.torrozo.videoeditor.fragments.dialog.ConfirmDialogFragment;
import com.torrozo.videoeditor.interfaces.ActivityResultListener;
import com.torrozo.videoeditor.interfaces.BaseActivityCallback;
import com.torrozo.videoeditor.interfaces.FragmentActivityCallback;
import com.torrozo.videoeditor.interfaces.OnViewDisappearedListener;
import com.torrozo.videoeditor.interfaces.PermissionGrantedListener;
import com.torrozo.videoeditor.util.DialogUtil;
import com.torrozo.videoeditor.util.Logger;
import com.torrozo.videoeditor.util.PermissionsHelper;
import com.uxcam.OnVerificationListener;
import com.uxcam.UXCam;

import timber.log.Timber;

public abstract class BaseActivity
        extends AppCompatActivity
        implements BaseActivityCallback, FragmentActivityCallback
{
    /**
     * Created in onCreate on the thread that runs it, so posted work runs on the main looper;
     * protected for subclasses.
     */
    protected Handler handler;
    /**
     * Null until onCreate finds it. It holds the confirmation dialog, and its visibility is what
     * isDialogShowing reports.
     */
    private FrameLayout mDialogContainer;
    /**
     * The one progress dialog this activity tracks; null when none is shown, reset by
     * hideProgress.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The dialog view currently added to the container; cleared only when a fade-out ends or is
     * cancelled.
     */
    private ConfirmationDialog mConfirmationDialog;
    /**
     * Single slot: each call to setActivityResultListener replaces the previous listener.
     */
    private ActivityResultListener mActivityResultListener;
    protected Toolbar toolbar;

    private ConfirmDialogFragment softUpdateDialog;
    private ConfirmDialogFragment hardDialog;

    /**
     * The package name is appended to form the store details URI used by openGooglePlayApp.
     */
    public static final String MARKET_URL = "market://details?id=";


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        inAnimation();
        handler = new Handler();
        setContentView( getLayoutResourceId() );
        // Must run after setContentView, since the id is looked up in that layout. The subclass id
        // must name a FrameLayout there, or every dialog method works on null.
        mDialogContainer = (FrameLayout)findViewById( getDialogContainerResourceId() );
    }

    @Override
    protected void onStart()
    {
        super.onStart();

    }


    @Override
    protected void onStop()
    {
        super.onStop();
    }

    protected abstract int getLayoutResourceId();

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // The toolbar's home/up arrow is routed to onBackPressed, so subclass back handling (such
        // as SteyActivity passing back to fragments) also covers the arrow.
        switch( item.getItemId() )
        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void showSuccessToast( String msg )
    {
        Toast.makeText( this, msg, Toast.LENGTH_SHORT ).show();
    }

    @Override
    public void showErrorToast( String msg )
    {
        // Errors stay on screen longer than success messages, which use LENGTH_SHORT.
        Toast.makeText( this, msg, Toast.LENGTH_LONG ).show();
    }

    /**
     * shows alert dialog. Does NOT block
     */
    @Override
    @Deprecated
    public void showAlertDialog( String message )
    {
        AlertDialogFragment.newInstance( message ).show( getSupportFragmentManager() );
    }

    @Override
    @Deprecated
    public void showAlertDialog( String message, DialogInterface.OnClickListener onClickListener )
    {
        AlertDialogFragment.newInstance( message, onClickListener ).show( getSupportFragmentManager() );
    }

    @Override
    public void showConfirmationDialog( final boolean cancelOnClickOutside,
                                        final @StringRes int title,
                                        final @StringRes int positiveButton,
                                        final @StringRes int negativeButton,
                                        final ConfirmationDialogClickListener clickListener )
    {
        // Ends a running fade-out first, so its callback removes only the previous dialog.
        getDialogContainer().animate().cancel();
        // Inflated with the container as parent only for layout params (attachToRoot false);
        // addView below attaches it.
        mConfirmationDialog = (ConfirmationDialog)LayoutInflater.from( getContext() )
                .inflate( R.layout.confirmation_dialog, getDialogContainer(), false );
        mConfirmationDialog.setTitle( title );
        mConfirmationDialog.setButtons( positiveButton, negativeButton );
        mConfirmationDialog.setClickListener( clickListener );
        getDialogContainer().addView( mConfirmationDialog );


        // The outside-tap listener is set on the whole container, so only taps reaching the
        // container itself dismiss, and only when cancelOnClickOutside is true.
        showViewSmooth( getDialogContainer() );
        getDialogContainer().setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(cancelOnClickOutside)
                {
                    hideConfirmationDialog();
                }
            }
        });

    }

    @Override
    public void hideConfirmationDialog()
    {
        // The fade-out callback fires on end and on cancel alike, so the dialog view is always
        // removed and the field cleared once the animation stops.
        hideViewSmooth( getDialogContainer(), new OnViewDisappearedListener()
        {
            @Override
            public void onDisappeared()
            {
                getDialogContainer().removeView( mConfirmationDialog );
                mConfirmationDialog = null;
            }
        } );
    }

    @Override
    public void showProgress( boolean haveCancel, boolean horizontal, @StringRes int message, final DialogInterface.OnCancelListener listener )
    {
        // Uses a maximum of 100, so setDialogProgress values read as percentages.
        showProgress( haveCancel, horizontal, message, 100, listener );
    }

    @Override
    public void showProgress( boolean haveCancel, boolean horizontal, @StringRes int message, int max, final DialogInterface.OnCancelListener listener )
    {
        Logger.i( "showProgress" );
        // Logs a warning with a stack trace, then dismisses the old dialog so only one is ever
        // tracked.
        if( mProgressDialog != null )
        {
            Timber.w( new Exception( "showProgress called when another progress dialog is displaying" ), "check code!" );
            hideProgress();
        }
        mProgressDialog = DialogUtil.progress( getContext(), haveCancel, horizontal, message, max, listener );
    }

    @Override
    public void setProgress( float progress )
    {
        if( mProgressDialog == null )
        {
            Timber.w( new Exception( "avoided NullPointerException" ), "check code!" );
            return;
        }
        // Progress is a fraction scaled by max and truncated. For example, 0.25 with max 100 gives
        // 25, with max 400 gives 100, and 0.999 with max 100 gives 99.
        mProgressDialog.setProgress( (int)(progress * mProgressDialog.getMax()) );
    }

    @Override
    public void setDialogProgress(int progress)
    {
        if( mProgressDialog == null )
        {
            Timber.w( new Exception( "avoided NullPointerException" ), "check code!" );
            return;
        }
        // Unlike setProgress(float), the value is passed through unscaled, in the dialog's own
        // 0..max units.
        mProgressDialog.setProgress(progress);
    }

    @Override
    public void hideProgress()
    {
        Logger.i( "hideProgress" );
        if( mProgressDialog == null )
        {
            Timber.w( new Exception( "avoided NullPointerException" ), "check code!" );
            return;
        }
        mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    @Override
    public boolean isProgressDialogShowing()
    {
        // A dialog the user cancelled can leave the field set while isShowing is false, so both
        // checks are needed.
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    @Override
    public boolean isDialogShowing()
    {
        // The container turns INVISIBLE only when the fade-out ends, so this still returns true
        // during the 100 ms hide animation.
        return getDialogContainer().getVisibility() == View.VISIBLE;
    }

    protected abstract int getDialogContainerResourceId();

    protected FrameLayout getDialogContainer()
    {
        return mDialogContainer;
    }

    @Override
    public void showViewSmooth( final View view )
    {
        final int duration = 100;
        // Alpha is zeroed before the view becomes visible so it does not flash at full opacity.
        // Passing a null listener clears one left on the view's animator by hideViewSmooth, whose
        // end callback would otherwise hide the view again.
        view.setAlpha( 0 );
        view.setVisibility( View.VISIBLE );
        view.animate().alpha( 1 )
                .setDuration( duration ).setListener( null );

    }

    @Override
    public void hideViewSmooth( final View view, final OnViewDisappearedListener listener )
    {
        final int duration = 100;
        view.animate().alpha( 0 )
                .setDuration( duration ).setListener( new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart( Animator animation )
            {

            }

            @Override
            public void onAnimationEnd( Animator animation )
            {
                // End and cancel do the same work, so the listener runs once whichever way the
                // fade stops.
                view.setVisibility( View.INVISIBLE );
                if( listener != null )
                {
                    listener.onDisappeared();
                }
            }

            @Override
            public void onAnimationCancel( Animator animation )
            {
                view.setVisibility( View.INVISIBLE );
                if( listener != null )
                {
                    listener.onDisappeared();
                }
            }

            @Override
            public void onAnimationRepeat( Animator animation )
            {

            }
        } );
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    @Override
    public void showKeyboard( boolean isImplicit )
    {
        // The flag picks the direction: true shows the keyboard for the focused view, false hides
        // it. Nothing happens when no view has focus.
        InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );

        View view = getCurrentFocus();
        if( view == null || imm == null )
        {
            return;
        }
        if( isImplicit )
        {
            imm.showSoftInput( view, 0 );
        }
        else
        {
            imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
        }
    }

    @Override
    public void hideKeyboard()
    {
        Timber.d( "hideKeyboard()" );
        // Changes the window's soft input mode instead of asking the input method manager, so it
        // affects later focus changes in this window.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
    }

    @Override
    public void hideStatusBar()
    {
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
    }

    @Override
    public void showStatusBar()
    {
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
    }

    @Override
    public void hideSystemUi()
    {
        // Immersive sticky mode: status and navigation bars are hidden, and a swipe shows them
        // only briefly. The layout flags keep content laid out as if they were absent.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
    }

    @Override
    public void showSystemUi()
    {
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_VISIBLE );
    }

    protected void initToolbar()
    {
        toolbar = (Toolbar)findViewById( R.id.toolbar );
        if( toolbar != null )
        {
            setSupportActionBar( toolbar );
        }
    }

    public Toolbar getToolbar()
    {
        return toolbar;
    }

    @Override
    public int getToolbarHeight()
    {
        // Returns 0 when there is no toolbar or it is not on screen, so callers can add it to
        // offsets without checks.
        return getToolbar() != null && getToolbar().isShown() ? getToolbar().getHeight() : 0;
    }

    @Override
    public int getStatusBarHeight()
    {
        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame( rect );
        // The top of the window's visible display frame is taken as the status bar height.
        return rect.top;
    }

    @Override
    public DisplayMetrics getScreenParams()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics( metrics );
        return metrics;
    }

    @Override
    public void updateTitleWithColor( String title, int color )
    {
        Toolbar toolbar = getToolbar();
        if( toolbar != null )
        {
            toolbar.setBackgroundColor( color );
            // Re-binds the toolbar as the action bar before titling, so getSupportActionBar
            // returns an action bar backed by this toolbar.
            setSupportActionBar( toolbar );
            getSupportActionBar().setTitle( title );
        }
    }

    @Override
    public void updateTitle( String title )
    {
        Toolbar toolbar = getToolbar();
        if( toolbar != null )
        {
            setSupportActionBar( toolbar );
            getSupportActionBar().setTitle( title );
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor( int color )
    {
        Toolbar toolbar = getToolbar();
        // The window color is applied only when a toolbar exists and the API level is at least
        // Lollipop, where Window.setStatusBarColor is available.
        if( toolbar != null && isLollipop() )
        {
            getWindow().setStatusBarColor( color );
            setSupportActionBar( toolbar );
        }

    }

    protected void hideToolbar()
    {
        if( getSupportActionBar() != null )
            getSupportActionBar().hide();
    }

    protected void showToolbar()
    {
        if( getSupportActionBar() != null )
            getSupportActionBar().show();
    }

    protected void showBackButton()
    {
        if( getSupportActionBar() != null )
        {
            getSupportActionBar().setHomeButtonEnabled( true );
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        }
    }

    protected void hideBackButton()
    {
        if( getSupportActionBar() != null )
        {
            getSupportActionBar().setHomeButtonEnabled( false );
            getSupportActionBar().setDisplayHomeAsUpEnabled( false );
        }
    }

    @Override
    public void setActivityResultListener( ActivityResultListener activityResultListener )
    {
        mActivityResultListener = activityResultListener;
    }

    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish so the fade replaces the default closing transition.
        outAnimation();
    }

    private boolean isLollipop()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Opens this app's page in the GooglePlay application.
     */
    protected void openGooglePlayApp()
    {
        try
        {
            // Builds a market URI for this package. If no installed app handles it, the exception
            // is caught and logged, and nothing opens.
            startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( MARKET_URL + getPackageName() ) ) );
        }
        catch( ActivityNotFoundException e )
        {
            Timber.e( new Exception( "GooglePlay Application not found" ) );
        }
    }

    protected void inAnimation()
    {
        overridePendingTransition( R.anim.fade_in, R.anim.fade_out );
    }

    protected void outAnimation()
    {
        overridePendingTransition( R.anim.fade_in, R.anim.fade_out );
    }

    private Fragment getCurrentFragment()
    {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    private PermissionGrantedListener getPermissionGrantedListener()
    {
        // The fragment in R.id.fragment_content must implement PermissionGrantedListener or the
        // cast throws. The result is null when no fragment is there.
        return (PermissionGrantedListener)getCurrentFragment();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        if( mActivityResultListener != null )
        {
            mActivityResultListener.onActivityResult( requestCode, resultCode, data );
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        switch( requestCode )
        {
            // Request code 0 is camera, 1 is storage. On grant the current fragment is notified.
            // On denial, each permission is checked for a permanent refusal.
            case 0: // camera permissions request
                if( PermissionsHelper.isCameraPermissionsGranted( grantResults ) )
                {
                    PermissionGrantedListener permissionGrantedListener = getPermissionGrantedListener();
                    if (permissionGrantedListener != null) {
                        permissionGrantedListener.onCameraPermissionsGranted();
                    }

                } else
                {
                    for( String permission : permissions )
                    {
                        // After a denial, a false rationale result means the system will not
                        // prompt again, so the permission is recorded as denied forever in App.
                        if( !shouldShowRequestPermissionRationale( permission ) )
                        {
                            App.get().setIsPermissionDeniedForever( permission, true );
                        }
                    }

                }
                break;
            case 1: // storage permissions request
                if( PermissionsHelper.isStoragePermissionsGranted( grantResults ) )
                {
                    PermissionGrantedListener permissionGrantedListener = getPermissionGrantedListener();
                    if (permissionGrantedListener != null) {
                        permissionGrantedListener.onStoragePermissionsGranted();
                    }
                } else
                {
                    for( String permission : permissions )
                    {
                        if( !shouldShowRequestPermissionRationale( permission ) )
                        {
                            App.get().setIsPermissionDeniedForever( permission, true );
                        }
                    }

                }
                break;
            default:
                // Other request codes go to the framework, which forwards them to fragments.
                super.onRequestPermissionsResult( requestCode, permissions, grantResults );
                break;
        }
    }

    // Starts a UXCam session and stores the recording links in Crashlytics
    protected void initUXCamSession() {
        UXCam.startWithKey("YOUR_UXCAM_APP_KEY");

        // On successful verification, the session and user recording URLs are stored as
        // Crashlytics keys; a failure only logs a warning.
        UXCam.addVerificationListener(new OnVerificationListener() {
            @Override
            public void onVerificationSuccess() {
                Crashlytics.setString("UXCam: session Recording link", UXCam.urlForCurrentSession());
                Crashlytics.setString("UXCam: User Recordings link", UXCam.urlForCurrentUser());
            }

            @Override
            public void onVerificationFailed(String message) {
                Timber.w(new Exception(message), message);
            }
        });
    }

    /**
     * Has the View parameter of an XML onClick handler and does nothing, so it can be bound to
     * views whose clicks should be absorbed.
     */
    public void doNothing(View view) {}

}
