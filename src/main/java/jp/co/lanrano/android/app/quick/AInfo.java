/*
 * An Android activity screen that shows the app version, two switches whose values are kept in the
 * default SharedPreferences, and buttons that share the app, open its store page, stack web pages
 * and show a dialog. The on-screen back button and the hardware back key both go through
 * handleBack, which reads the currentState that showWebView sets. It either removes the top
 * WebView or finishes with a result. Pause, resume and destroy are passed on to the banner view
 * and to OtherUtil.
 */
package jp.co.lanrano.android.app.quick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.dalnevan.ads.sdk.Strategy.TSVideoAdCacheEx;
import com.dalnevan.ads.sdk.Utils.OtherUtil;
import com.dalnevan.ads.sdk.Utils.TSResourceUtil;
import com.dalnevan.ads.sdk.Views.TSBannerAdViewEx;

import java.net.MalformedURLException;
import java.net.URL;

public class AInfo extends Activity implements View.OnClickListener{
    private final boolean defaultOn = true;
    private final boolean defaultOff = false;
    /**
     * These two values are only compared in handleBack's switch, so all that matters is that they
     * differ.
     */
    private final int stateWeb = 222;
    private final int stateMain = 221;
    /**
     * Starts in the main state, so a back press before any web page is opened finishes the
     * activity.
     */
    private int currentState = stateMain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews and the banner lookup below
        // use findViewById and would get null without it.
        setContentView(com.dalnevan.ads.sdk.R.layout.activity_show);
        initViews();
        TSVideoAdCacheEx.init(this);
        TSVideoAdCacheEx.showVideo();
        OtherUtil.setInnerContext(this);
        // The lifecycle methods below use this field with no null check, so the layout must
        // contain this view.
        mAdBannerView = (TSBannerAdViewEx) findViewById(TSResourceUtil.getId(this, "ad_banner_id"));
    }

    private TSBannerAdViewEx mAdBannerView;

    @Override
    protected void onDestroy() {
        // The banner is torn down before the superclass finishes destroying the activity.
        mAdBannerView.onDestroy();
        super.onDestroy();
    }

    @Override protected void onPause() {
        // On pause the ad helpers stop before super.onPause; onResume does the reverse and calls
        // super first.
        OtherUtil.activityPause(this);
        mAdBannerView.onPause();
        super.onPause();
    }
    @Override protected void onResume() {
        super.onResume();
        // Registers this activity with OtherUtil again, as onCreate does, before activityResume is
        // called.
        OtherUtil.setInnerContext(this);
        OtherUtil.activityResume(this);
        mAdBannerView.onResume();
    }

    private void initViews() {
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.line3).setOnClickListener(this);
        findViewById(R.id.messenger_send_button).setOnClickListener(this);
        findViewById(R.id.line1).setOnClickListener(this);
        // The list-mode entry is shown and made clickable only when the stored consent status is
        // 0. With any other status it keeps its layout visibility and gets no listener.
        if (AdConfig2.getConsentStatus(getApplicationContext()) == 0)
        {
            findViewById(R.id.listMode).setVisibility(View.VISIBLE);
            findViewById(R.id.listMode).setOnClickListener(this);
        }
        // showWebView and handleBack both need this container, so it must be set before any click
        // can reach them.
        webContainer = (FrameLayout)findViewById(com.aiming.mdt.R.id.item_touch_helper_previous_elevation);
        showVersionName();
        // Both flags start off, so a missing key or a failed read leaves the matching switch
        // unchecked.
        boolean freeRotation = defaultOff;
        boolean blurDecOrder = defaultOff;
        try {
            SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // If this read throws, the outer catch skips the inner block, so blurDecOrder also
            // stays off.
            freeRotation = appPrefs.getBoolean(getString(R.style.TextAppearance_AppCompat_Light_Widget_PopupMenu_Large), defaultOff);
            try {
                // The value read here is dropped. If this read throws, blurDecOrder stays off.
                appPrefs.getBoolean(getString(R.style.RtlOverlay_Widget_AppCompat_Search_DropDown_Query), defaultOff);
                blurDecOrder = appPrefs.getBoolean(getString(R.style.RtlOverlay_Widget_AppCompat_SearchView_MagIcon), defaultOff);
            } catch (Exception e){}
        } catch (Exception e){}
        Switch freeRotationSwitch = (Switch)findViewById(com.wd.photo.camera.editor.blur.R.id.setting_switch_free_rotation);
        // The saved value is set before the listener is attached, so restoring it does not trigger
        // a write back to the preferences.
        freeRotationSwitch.setChecked(freeRotation);
        freeRotationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved as soon as it happens; nothing else is stored when the
                // screen closes.
                saveFreeRotation(isChecked);
            }
        });
        Switch blurDecOrderSwitch = (Switch)findViewById(com.wd.photo.camera.editor.blur.R.id.setting_switch_blur_dec_order);
        blurDecOrderSwitch.setChecked(blurDecOrder);
        blurDecOrderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveBlurDecOrder(isChecked);
            }
        });
    }

    /**
     * Writes under the same key that initViews reads for the free-rotation switch. apply() saves
     * in the background, and any exception is swallowed, so the switch and the stored value can
     * differ.
     */
    private void saveFreeRotation(boolean isOn) {
        try {
            SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putBoolean(getString(R.style.TextAppearance_AppCompat_Light_Widget_PopupMenu_Large), isOn);
            editor.apply();
        } catch (Exception e){}
    }
    /**
     * Same pattern as saveFreeRotation, under the key that initViews reads last for the second
     * switch.
     */
    private void saveBlurDecOrder(boolean isOn) {
        try {
            SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putBoolean(getString(R.style.RtlOverlay_Widget_AppCompat_SearchView_MagIcon), isOn);
            editor.apply();
        } catch (Exception e){}
    }

    /**
     * Returns false when startActivity throws, for example when no installed app handles the
     * market scheme. The callers in this class ignore the result.
     */
    private boolean openMarketPage() {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(i);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void showVersionName() {
        PackageManager packageManager = this.getPackageManager();
        // Starts empty, so the label is blank if the package lookup throws.
        String versionName = "";
        try {
            PackageInfo packageInfo  = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView view = (TextView)findViewById(com.aiming.mdt.R.id.middle);
        view.setText(versionName);
    }

    /**
     * Muting sets the ads volume to 0; unmuting sets it to 0.01, not to full volume. The flag is
     * saved under the key whose value initViews reads and then drops.
     */
    final void applyAdsMute(boolean isMuted) {
        if (isMuted) {
            MobileAds.setAppVolume(0.0f);
        } else {
            MobileAds.setAppVolume(0.01f);
        }
        try {
            SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putBoolean(getString(R.style.RtlOverlay_Widget_AppCompat_Search_DropDown_Query), isMuted);
            editor.apply();
        } catch (Exception e){}
    }

    private void shareApp() {
        Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is a string resource followed by "(Android App)", a newline, and the
        // Play Store web address for this package.
        share.putExtra(Intent.EXTRA_TEXT,getString(R.style.Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle) + "(Android App)\n" + marketUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(share);
        } catch (Exception e) {
            // If no app can take the share intent, a message from resources is shown instead of a
            // crash.
            MessageUtil.show(getApplicationContext(), getString(R.style.RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2));
        }
    }

    /**
     * Filled by showWebView and emptied one view at a time by handleBack.
     */
    private FrameLayout webContainer;

    /**
     * Each call stacks one more WebView. One back press removes only the topmost view; the state
     * goes back to main when none is left.
     */
    private void showWebView() {
        // A new WebView is created on each call and added on top at full size, over whatever the
        // container already holds.
        WebView webView = new WebView(this);
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, layout);
        // Which page loads depends on the consent status: 0 loads one string resource, any other
        // value loads a different one.
        if (AdConfig2.getConsentStatus(getApplicationContext()) == 0)
        webView.loadUrl(Uri.parse(getString(R.style.Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse)).toString());
        else
            webView.loadUrl(Uri.parse(getString(R.style.Base_TextAppearance_AppCompat_Widget_ActionBar_Title)).toString());
        // Set after the view is added, so the next back press removes this view instead of
        // finishing.
        currentState = stateWeb;
    }

    /**
     * Shared by the on-screen back button and the hardware back key, so both behave the same.
     */
    private void handleBack() {
        switch (currentState) {
            case stateMain:
                returnToTop();
                break;
            case stateWeb:
                // The last child is the WebView most recently added. Child 0 is the settings list,
                // so the state goes back to main once the last WebView is removed.
                webContainer.removeViewAt(webContainer.getChildCount() - 1);
                if (webContainer.getChildCount() == 1) currentState = stateMain;
                break;
        }
    }

    private void returnToTop() {
        // Finishes with RESULT_OK and an intent that names ATop, handing that intent back to the
        // caller.
        Intent newintent = new Intent(this, ATop.class);
        setResult(Activity.RESULT_OK, newintent);
        finish();
    }

    private void showListModeDialog() {
        showInfoDialog();
    }

    private void showInfoDialog() {
        // The dialog uses the device default dialog theme. Its positive button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
        builder.setMessage(getString(R.style.Base_Widget_AppCompat_CompoundButton_RadioButton));
        builder.setPositiveButton(getString(R.style.Base_Widget_AppCompat_Toolbar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // do nothing
            }
        });
        builder.create();
        builder.show();
    }

    private ConsentForm buildConsentForm() {
        // Stays null if the resource string is not a valid URL; the stack trace is printed and the
        // null is passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.style.Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        buildConsentForm().show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // PERSONALIZED stores 10 and NON_PERSONALIZED stores 11, each followed by
                        // a toast. Any other status resets the stored value and finishes with
                        // RESULT_CANCELED.
                        switch (consentStatus)
                        {
                            case PERSONALIZED:
                                AdConfig2.setConsentStatus(getApplicationContext(), 10);
                                showChangedToast();
                            break;
                            case NON_PERSONALIZED:
                                AdConfig2.setConsentStatus(getApplicationContext(), 11);
                                showChangedToast();
                            break;
                            default:
                                AdConfig2.resetConsentStatus(getApplicationContext());
                                cancelAndReturn();
                            break;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A load or display error falls back to the same info dialog that list
                        // mode shows.
                        showInfoDialog();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
    }

    private void cancelAndReturn() {
        // Like returnToTop, but the caller receives RESULT_CANCELED.
        Intent newintent = new Intent(this, ATop.class);
        setResult(Activity.RESULT_CANCELED, newintent);
        finish();
    }

    private void showChangedToast() {
        // The toast text is a literal rather than a string resource.
        MessageUtil.show(getApplicationContext(), "Changed");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Uri uri;
        // Dispatches on the ids that initViews registered; the list-mode id reaches here only when
        // that listener was added.
        switch (v.getId()) {
            case R.id.left:
                handleBack();
                break;
            case R.id.multiply:
                uri = Uri.parse(getString(R.style.Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle));
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.messenger_send_button:
                shareApp();
                break;
            case R.id.line1:
                showWebView();
                break;
            case R.id.line3:
                openMarketPage();
                break;
            case R.id.listMode:
                showListModeDialog();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the system does not finish the activity directly. Other keys
        // return false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return false;
    }

}
