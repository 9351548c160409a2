/*
 * Runs the photo editor screen: it loads an image into a GraffitiView inside the container layout
 * and passes the toolbar buttons, seek bars, long presses and the back key to that view. onCreate
 * restores preferences, binds the listeners and sizes the toolbars. It then either decodes the
 * last stored URI on a LoadImageTask or opens the system picker, whose result reaches loadImage
 * through onActivityResult. The UI state lives in shared flags (touchMoveMode, flagCustom,
 * isAdjusting, isInfoOpen, isEffectOpen, offsetMenuVisible) plus the save mode field, and onClick
 * and onKeyDown read them in a fixed priority. A save runs startSave, saveEdited, saveBitmapToFile
 * and then ASave, whose result returns through onActivityResult.
 */
package jp.co.lanrano.android.app.quick;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalnevan.ads.sdk.Utils.OtherUtil;
import com.dalnevan.ads.sdk.Utils.TSResourceUtil;
import com.dalnevan.ads.sdk.Views.TSBannerAdViewEx;
import com.wd.photo.camera.editor.blur.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

/**
 * The activity is the click and long-click listener for most toolbar views, so onClick and
 * onLongClick both dispatch on the view id rather than on separate listener objects.
 */
public class AEdit
  extends Activity
  implements View.OnClickListener, View.OnLongClickListener
{
  /**
   * Walks a view tree depth first by child index and drops drawables, content descriptions and
   * click, long-click and key listeners, so the tree stops holding images or this activity.
   * onDestroy runs it on the root content view once the GraffitiView has been released.
   */
  public static final void cleanupView(View v)
  {
    if ((v instanceof ImageView))
    {
      ImageView iv = (ImageView)v;
      iv.setImageDrawable(null);
      iv.setContentDescription(null);
    }
    v.setBackgroundDrawable(null);
    if ((v instanceof ViewGroup))
    {
      ViewGroup vg = (ViewGroup)v;
      int i = 0;
      int vgCount = vg.getChildCount();
      while (i < vgCount)
      {
        cleanupView(vg.getChildAt(i));
        i++;
      }
    }
    v.setOnClickListener(null);
    v.setOnLongClickListener(null);
    v.setOnKeyListener(null);
  }
  
  /**
   * Closes the adjust panel only when it is open and reports whether it did. Callers ignore the
   * result, so calling it with the panel closed does nothing. Because isAdjusting is now false,
   * !isAdjusting is true and the contentPanel icon loses its tint.
   */
  private boolean dismissAdjustPanel()
  {
    boolean dismissed = false;
    if (this.isAdjusting)
    {
      this.isAdjusting = false;
      setIconDimmed(com.facebook.R.id.contentPanel, !this.isAdjusting);
      setAdjustMenuUi(this.isAdjusting);
      dismissed = true;
    }
    return dismissed;
  }
  
  /**
   * Shows or hides the adjust sub menu and highlights the contentPanel icon and
   * cdts_pause_view_ad_desc label while it is shown. The brush size bar is disabled for as long as
   * the panel is open, and GraffitiView is told of the mode through setAdjustMenu.
   */
  private void setAdjustMenuUi(boolean flag)
  {
    if (flag)
    {
      animateVisibility(R.id.sub_menu_adjust, View.VISIBLE);
      ((ImageView)findViewById(com.facebook.R.id.contentPanel)).setColorFilter(ContextCompat.getColor(this, com.facebook.R.color.secondary_text_default_material_dark));
      ((TextView)findViewById(com.dalnevan.ads.sdk.R.id.cdts_pause_view_ad_desc)).setTextColor(ContextCompat.getColor(this, com.facebook.R.color.secondary_text_default_material_dark));
    }
    else
    {
      animateVisibility(R.id.sub_menu_adjust, View.GONE);
      ((ImageView)findViewById(com.facebook.R.id.contentPanel)).clearColorFilter();
      ((TextView)findViewById(com.dalnevan.ads.sdk.R.id.cdts_pause_view_ad_desc)).setTextColor(ContextCompat.getColor(this, R.color.white));
    }
    this.sizeSeekBar.setEnabled(!flag);
    this.graffitiView.setAdjustMenu(flag);
  }
  
  /**
   * Switches a view between VISIBLE and GONE with a slide animation, but only when the state
   * really changes, so a second call with the same target plays no animation. Any other visibility
   * value, INVISIBLE included, is ignored.
   */
  private void animateVisibility(int viewId, int visibility)
  {
    View view = findViewById(viewId);
    if (visibility == View.VISIBLE)
    {
      if (view.getVisibility() == View.GONE)
      {
        view.setAnimation(AnimationUtils.loadAnimation(this, R.anim.y_in_animation));
        view.setVisibility(View.VISIBLE);
      }
    }
    else if (visibility == View.GONE)
    {
      if (view.getVisibility() == View.VISIBLE)
      {
        view.setAnimation(AnimationUtils.loadAnimation(this, R.anim.y_out_animation));
        view.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Wires the click, long-click, touch and seek bar listeners and sets the first highlights. It
   * must run after setContentView and before layoutViews, because all of them look views up by id;
   * onCreate keeps that order. The default selections are edit type 32 and effect type 42.
   */
  private void bindViews()
  {
    // container later receives the GraffitiView and is resized to the image through setImageSize.
    this.container = ((RelativeLayout) findViewById(com.dalnevan.ads.sdk.R.id.native_ad_icon));
    
    findViewById(com.facebook.R.id.image).setOnClickListener(this);
    findViewById(com.dalnevan.ads.sdk.R.id.invisible).setOnClickListener(this);
    findViewById(com.facebook.R.id.display_always).setOnClickListener(this);
    findViewById(com.facebook.R.id.contentPanel).setOnClickListener(this);
    findViewById(com.facebook.R.id.inline).setOnClickListener(this);
    
    findViewById(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_logo).setOnClickListener(this);
    findViewById(com.dalnevan.ads.sdk.R.id.cdts_popview_ad_root).setOnClickListener(this);
    findViewById(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_action).setOnClickListener(this);
    findViewById(com.dalnevan.ads.sdk.R.id.cdts_pause_view_ad_desc).setOnClickListener(this);
    findViewById(com.dalnevan.ads.sdk.R.id.cdts_popview_ad_fl).setOnClickListener(this);
    findViewById(com.facebook.R.id.textSpacerNoTitle).setOnClickListener(this);
    findViewById(com.facebook.R.id.time).setOnClickListener(this);
    findViewById(com.facebook.R.id.title).setOnClickListener(this);
    findViewById(R.id.t_save_type01).setOnClickListener(this);
    findViewById(R.id.t_save_type02).setOnClickListener(this);
    findViewById(R.id.t_save_type01_d).setOnClickListener(this);
    findViewById(R.id.t_save_type02_d).setOnClickListener(this);
    findViewById(R.id.t_save_type_back).setOnClickListener(this);
    
    findViewById(com.facebook.R.id.customPanel).setOnClickListener(this);
    findViewById(com.facebook.R.id.custom).setOnClickListener(this);
    ((ImageView)findViewById(com.facebook.R.id.custom)).setColorFilter(ContextCompat.getColor(this, com.facebook.R.color.bright_foreground_inverse_material_light));
    
    findViewById(com.facebook.R.id.home).setOnClickListener(this);
    ((ImageView)findViewById(com.facebook.R.id.home)).setColorFilter(ContextCompat.getColor(this, com.facebook.R.color.bright_foreground_inverse_material_light));
    findViewById(com.facebook.R.id.info).setOnClickListener(this);
    // The customPanel icon shows the current blurSize level; setPanelIcon resolves a drawable
    // named btn_level plus the level, so blurSize 3 gives btn_level3.
    setPanelIcon(com.facebook.R.id.customPanel, blurSize);
    
    ///edit effect
    findViewById(com.dalnevan.ads.sdk.R.id.fill).setOnClickListener(this);
    findViewById(com.dalnevan.ads.sdk.R.id.fill_horizontal).setOnClickListener(this);
    findViewById(com.dalnevan.ads.sdk.R.id.fill_vertical).setOnClickListener(this);
    findViewById(com.dalnevan.ads.sdk.R.id.gone).setOnClickListener(this);
    findViewById(com.facebook.R.id.forever).setOnClickListener(this);
    
    findViewById(com.facebook.R.id.edit_query).setOnClickListener(this);
    findViewById(com.aiming.mdt.R.id.end).setOnClickListener(this);
    findViewById(com.facebook.R.id.end_padder).setOnClickListener(this);
    findViewById(com.facebook.R.id.expanded_menu).setOnClickListener(this);
    findViewById(com.facebook.R.id.expand_activities_button).setOnClickListener(this);
    
    findViewById(com.facebook.R.id.icon).setOnClickListener(this);
    findViewById(com.aiming.mdt.R.id.ifRoom).setOnClickListener(this);
    findViewById(com.aiming.mdt.R.id.homeAsUp).setOnClickListener(this);
    findViewById(com.facebook.R.id.icon_group).setOnClickListener(this);
    
    // F type effect
    findViewById(R.id.txt_effect_f_blur).setOnClickListener(this);
    findViewById(R.id.txt_effect_f_mosa).setOnClickListener(this);
    findViewById(R.id.txt_effect_f_mosa2).setOnClickListener(this);
    findViewById(R.id.txt_effect_f_mosa_tra).setOnClickListener(this);
    findViewById(R.id.txt_effect_f_mosa_hon).setOnClickListener(this);
    
    findViewById(com.dalnevan.ads.sdk.R.id.cdts_splash_ad_title).setOnClickListener(this);
    findViewById(com.facebook.R.id.progress_circular).setOnClickListener(this);
    findViewById(com.facebook.R.id.progress_horizontal).setOnClickListener(this);
    findViewById(com.dalnevan.ads.sdk.R.id.percent).setOnClickListener(this);
    findViewById(com.facebook.R.id.parentPanel).setOnClickListener(this);
    findViewById(com.facebook.R.id.progress_bar).setOnClickListener(this);
    
    // offset_img_00 starts as the selected offset button and gets the highlight tint. applyOffset
    // later moves the highlight by comparing resource ids with currentOffsetId.
    this.currentOffsetId = R.id.offset_img_00;
    findViewById(this.currentOffsetId).setOnClickListener(this);
    findViewById(R.id.offset_img_01).setOnClickListener(this);
    findViewById(R.id.offset_img_02).setOnClickListener(this);
    ((ImageView)findViewById(this.currentOffsetId)).setColorFilter(ContextCompat.getColor(this, com.facebook.R.color.secondary_text_default_material_dark));
    
    /// default effect
    this.editType = 32;
    this.effectType = 42;
    // The old types 33 and 43 are passed so their tabs lose the highlight while 32 and 42 gain it.
    // The old ids still have to resolve to a real TextView and ImageView for the casts in
    // updateEffectTabs to succeed.
    updateEffectTabs(33, this.editType);
    updateEffectTabs(43, this.effectType);
    
    // A tap on checkbox toggles custom or touch-move mode in onClick, and a long press opens the
    // line style chooser in onLongClick.
    findViewById(com.facebook.R.id.checkbox).setOnLongClickListener(this);
    findViewById(com.facebook.R.id.checkbox).setOnClickListener(this);
    
    findViewById(com.dalnevan.ads.sdk.R.id.cdts_splash_app_icon).setOnClickListener(this);
    this.sizeSeekBar = ((SeekBar)findViewById(com.dalnevan.ads.sdk.R.id.barrier));
    this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      // Maps progress to the brush width. Progress 0 becomes 1 so the width is never zero, and any
      // other value is doubled: progress 25, the value resetEdits sets, gives pathSize 50.
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress == 0) {
          AEdit.this.pathSize = 1;
        } else {
          AEdit.this.pathSize = (progress * 2);
        }
        if (AEdit.this.graffitiView != null) {
          AEdit.this.graffitiView.setPathSize(AEdit.this.pathSize);
        }
      }
      
      public void onStartTrackingTouch(SeekBar seekBar) {}
      
      public void onStopTrackingTouch(SeekBar seekBar) {}
    });
    ((SeekBar)findViewById(com.facebook.R.id.search_plate)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      // offset keeps the last doubled progress so the final value can be sent again when the drag
      // ends.
      int offset = 0;
      
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 10 gives offset 20. The same doubling is sent live on each change and once more
        // on release.
        this.offset = (progress * 2);
        if (AEdit.this.graffitiView != null) {
          AEdit.this.graffitiView.setOffset(progress * 2);
        }
      }
      
      public void onStartTrackingTouch(SeekBar seekBar) {}
      
      public void onStopTrackingTouch(SeekBar seekBar)
      {
        if (AEdit.this.graffitiView != null) {
          AEdit.this.graffitiView.setOffset(this.offset);
        }
      }
    });
    findViewById(com.facebook.R.id.decor_content_parent).setOnClickListener(this);
    findViewById(com.dalnevan.ads.sdk.R.id.direct).setOnClickListener(this);
    findViewById(com.facebook.R.id.default_activity_button).setOnClickListener(this);
    findViewById(com.dalnevan.ads.sdk.R.id.dimensions).setOnClickListener(this);
    findViewById(com.aiming.mdt.R.id.disableHome).setOnClickListener(this);
    findViewById(com.dalnevan.ads.sdk.R.id.ad_open).setOnClickListener(this);
    
    // A press-and-hold compare button: ACTION_DOWN shows the original image and ACTION_UP returns
    // to the edited one. Returning true consumes the whole gesture, so no click fires. Other
    // actions, such as moves, leave the flag as it is.
    findViewById(com.dalnevan.ads.sdk.R.id.ad_native_inner).setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          if (AEdit.this.graffitiView != null) {
            AEdit.this.graffitiView.setFlagSeeOriginal(true);
          }
        } else if ((event.getAction() == MotionEvent.ACTION_UP)&&
        		AEdit.this.graffitiView != null) {
        	AEdit.this.graffitiView.setFlagSeeOriginal(false);
        }
        return true;
      }
    });
    ((SeekBar)findViewById(R.id.seekbar_bright)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (AEdit.this.graffitiView != null) {
          // Brightness is centred on zero: progress 50 sends 0 and progress 0 sends -50.
          AEdit.this.graffitiView.setBrightPaint(progress - 50);
        }
      }
      
      public void onStartTrackingTouch(SeekBar seekBar) {
        // While a bar is dragged, the other four adjustment rows are hidden so only this row
        // shows.
        AEdit.this.dimOtherViews(true, com.dalnevan.ads.sdk.R.id.native_ad_title);
      }
      
      public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, hasAdjustments refreshes the compare button before the other rows come back.
        AEdit.this.hasAdjustments();
        AEdit.this.dimOtherViews(false, com.dalnevan.ads.sdk.R.id.native_ad_title);
      }
    });
    ((SeekBar)findViewById(R.id.seekbar_contrast)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (AEdit.this.graffitiView != null) {
          // Contrast is sent as the raw progress, without an offset.
          AEdit.this.graffitiView.setContrast(progress);
        }
      }
      
      public void onStartTrackingTouch(SeekBar seekBar) {
        AEdit.this.dimOtherViews(true, com.aiming.mdt.R.id.never);
      }
      
      public void onStopTrackingTouch(SeekBar seekBar) {
        AEdit.this.hasAdjustments();
        AEdit.this.dimOtherViews(false, com.aiming.mdt.R.id.never);
      }
    });
    ((SeekBar)findViewById(R.id.seekbar_saturation)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int saturation, boolean fromUser) {
        if (AEdit.this.graffitiView != null) {
          // Saturation is also sent as the raw progress.
          AEdit.this.graffitiView.setSaturation(saturation);
        }
      }
      
      public void onStartTrackingTouch(SeekBar seekBar) {
        AEdit.this.dimOtherViews(true, com.facebook.R.id.none);
      }
      
      public void onStopTrackingTouch(SeekBar seekBar) {
        AEdit.this.hasAdjustments();
        AEdit.this.dimOtherViews(false, com.facebook.R.id.none);
      }
    });
    ((SeekBar)findViewById(R.id.seekbar_warmth)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int warmth, boolean fromUser) {
        if (AEdit.this.graffitiView != null) {
          // A warmth of 0 is raised to 1 before it reaches GraffitiView, so the view never
          // receives 0 even though the bar still shows 0.
          if (warmth == 0) {
            warmth = 1;
          }
          AEdit.this.graffitiView.setWarmth(warmth);
        }
      }
      
      public void onStartTrackingTouch(SeekBar seekBar) {
        AEdit.this.dimOtherViews(true, com.facebook.R.id.normal);
      }
      
      public void onStopTrackingTouch(SeekBar seekBar) {
        AEdit.this.hasAdjustments();
        AEdit.this.dimOtherViews(false, com.facebook.R.id.normal);
      }
    });
    ((SeekBar)findViewById(R.id.seekbar_hue)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int hue, boolean fromUser) {
        if (AEdit.this.graffitiView != null) {
          // Hue is shifted by 180: progress 0 sends -180 and progress 180 sends 0.
          AEdit.this.graffitiView.setHue(hue - 180);
        }
      }
      
      public void onStartTrackingTouch(SeekBar seekBar) {
        AEdit.this.dimOtherViews(true, com.facebook.R.id.never_display);
      }
      
      public void onStopTrackingTouch(SeekBar seekBar) {
        AEdit.this.hasAdjustments();
        AEdit.this.dimOtherViews(false, com.facebook.R.id.never_display);
      }
    });
  }
  
  /**
   * The five ids are the adjustment rows for bright, contrast, saturation, warmth and hue, in the
   * order the listeners pass them. Each row except targetId becomes INVISIBLE, which keeps its
   * space so the dragged row does not move, or VISIBLE again. The target row loses its background
   * while the others are hidden and gets the floating dark background back afterwards.
   */
  public void dimOtherViews(boolean dim, int targetId)
  {
    int[] other = { com.dalnevan.ads.sdk.R.id.native_ad_title, com.aiming.mdt.R.id.never, com.facebook.R.id.none, com.facebook.R.id.normal, com.facebook.R.id.never_display };
    for (int id : other) {
      if (id != targetId)
      {
        if (dim) {
          findViewById(id).setVisibility(View.INVISIBLE);
        } else {
          findViewById(id).setVisibility(View.VISIBLE);
        }
        
      }
      
    }
    if (dim){
      findViewById(targetId).setBackgroundColor(Color.TRANSPARENT);
    }
    else{
      findViewById(targetId).setBackgroundColor(ContextCompat.getColor(this, com.facebook.R.color.background_floating_material_dark));
    }
    
  }
  
  /**
   * Blur level. onCreate restores it from preferences with a default of 3, onDestroy stores it,
   * and each customPanel step wraps it within 1..5.
   */
  private int blurSize;
  /**
   * Current edit type, one of 32, 33, 34, 36 or 37, changed only through selectEditType.
   * GraffitiView gets 39 in its place while custom mode is on.
   */
  private int editType;
  private RelativeLayout container;
  private GraffitiView graffitiView;
  /**
   * Current effect, one of 42, 43, 44, 46 or 47, changed through selectEffect and passed with
   * offsetIndex to applyEffect and commitEffect.
   */
  private int effectType;
  /**
   * Bitmap taken from GraffitiView for the latest save. The previous one is recycled before each
   * new save and again in onDestroy.
   */
  private Bitmap saveBitmap;
  /**
   * Brush width derived from sizeSeekBar, never below 1.
   */
  private int pathSize;
  /**
   * Parsed path of the latest output file, set in saveBitmapToFile.
   */
  private Uri pendingUri;
  private String sharedImagePath;
  /**
   * Banner view that is resumed, paused and destroyed with the activity. It is looked up in
   * onCreate, so those calls depend on the layout holding it.
   */
  private TSBannerAdViewEx mAdBannerView;
  private SeekBar sizeSeekBar;
  /**
   * Values of mode.
   */
  private final int stateIdle = 12;
  private final int stateSaving = 13;
  private final int stateLocked = 14;
  /**
   * Save state: stateIdle in normal editing, stateSaving while a save runs, and stateLocked while
   * the cdts_star_close choice overlay waits for input. In the two save states onClick only
   * handles the save-choice buttons, and onKeyDown picks the back action from this value.
   */
  private int mode;
  /**
   * Id of the visible main panel. switchPanel hides this view before showing the new one, so it
   * has to name a real view; onCreate starts it at center_horizontal.
   */
  private int panelId;
  /**
   * Id of the visible sub menu, kept the same way as panelId; it starts at cdts_splash_ad_icon.
   */
  private int subMenuId;
  /**
   * Total toolbar width in pixels, read from preferences with a default of 200 and shared out
   * among the buttons in layoutViews.
   */
  private float unitSize;
  /**
   * Dialog kinds for showConfirmDialog.
   */
  private final int dialogExit = 22;
  private final int dialogReset = 23;
  private final int dialogHome = 24;
  private Uri lastUri;
  /**
   * Picker request codes: 111 for ACTION_PICK before KitKat and 112 for ACTION_GET_CONTENT after
   * it. onActivityResult treats both the same way.
   */
  private final int requestPick = 111;
  private final int requestContent = 112;
  /**
   * Custom mode, toggled by checkbox. While it is on, GraffitiView receives edit type 39 and the
   * customPanel icon shows level 0.
   */
  private boolean flagCustom;
  /**
   * Touch-move mode. Handlers that leave it always call setTouchMove and then setTouchMoveUi,
   * which keeps the view and the buttons in step.
   */
  private boolean touchMoveMode;
  /**
   * Effect offset index in 0..maxOffsetIndex, starting at 3, stepped by cycleOffset and passed to
   * applyEffect and commitEffect.
   */
  private int offsetIndex;
  private final boolean do_emphasis = true;
  private final boolean do_smooth = false;
  private boolean flagAutoSave;
  /**
   * True from onResume until onPause; saveBitmapToFile opens ASave only while it is true.
   */
  private boolean isResumed;
  /**
   * Count read from preferences that decides the rating flag sent to ASave. It is read again when
   * ASave returns without RESULT_OK.
   */
  private int saveCount;
  /**
   * Read from preferences, then forced off and written back outside a Japanese locale in onCreate;
   * it gates the rating flag.
   */
  private boolean showAdAfterSave;
  
  final void loadAdRequest()
  {
    // A consent type of -10 returns before any request is built.
    int consentType = AdConfig2.getConsentType(getApplicationContext());
    if (consentType == -10) {
      return;
    }
    if (consentType == 10) {
      new AdRequest.Builder().build();
    }
    Bundle extras = new Bundle();
    extras.putString("npa", "1");
    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
  }
  
  private void reloadAds()
  {
    loadAdRequest();
  }
  
  /**
   * Sets button widths from unitSize so each group spans the toolbar: most groups get a fifth and
   * the rest a sixth. With the default 200, a fifth is 40 px and a sixth is (int)33.33 = 33 px.
   * Each id must belong to a view already attached to a parent, because its LayoutParams are read
   * and changed.
   */
  public void layoutViews()
  {
    Resources res = getResources();
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    // The preference key is read from a resource; 200 is used until a value has been stored.
    this.unitSize = sp.getInt(res.getString(com.facebook.R.style.TextAppearance_AppCompat_Display2), 200);
    ArrayList<Integer> ids = new ArrayList<>();
    ids.add(Integer.valueOf(com.facebook.R.id.progress_circular));
    ids.add(Integer.valueOf(com.facebook.R.id.progress_horizontal));
    ids.add(Integer.valueOf(com.facebook.R.id.parentPanel));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.percent));
    ids.add(Integer.valueOf(com.facebook.R.id.progress_bar));
    ids.add(Integer.valueOf(com.facebook.R.id.right_side));
    ids.add(Integer.valueOf(com.facebook.R.id.screen));
    ids.add(Integer.valueOf(com.facebook.R.id.radio));
    ids.add(Integer.valueOf(com.facebook.R.id.right));
    ids.add(Integer.valueOf(com.facebook.R.id.right_icon));
    setViewsWidth(ids, (int)(this.unitSize / 5.0F));
    
    ids.clear();
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.fill));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.fill_horizontal));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.fill_vertical));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.gone));
    ids.add(Integer.valueOf(com.facebook.R.id.forever));
    ids.add(Integer.valueOf(R.id.txt_effect_p_blur));
    ids.add(Integer.valueOf(R.id.txt_effect_p_mosa));
    ids.add(Integer.valueOf(R.id.txt_effect_p_mosa2));
    ids.add(Integer.valueOf(R.id.txt_effect_p_mosa_tra));
    ids.add(Integer.valueOf(R.id.txt_effect_p_mosa_hon));
    setViewsWidth(ids, (int)(this.unitSize / 5.0F));
    
    ids.clear();
    ids.add(Integer.valueOf(com.aiming.mdt.R.id.homeAsUp));
    ids.add(Integer.valueOf(com.aiming.mdt.R.id.ifRoom));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_splash_ad_title));
    ids.add(Integer.valueOf(com.facebook.R.id.icon_group));
    ids.add(Integer.valueOf(com.facebook.R.id.icon));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_close));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_fl));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_cover));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_desc));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_cover));
    setViewsWidth(ids, (int)(this.unitSize / 5.0F));
    
    ids.clear();
    ids.add(Integer.valueOf(com.facebook.R.id.edit_query));
    ids.add(Integer.valueOf(com.aiming.mdt.R.id.end));
    ids.add(Integer.valueOf(com.facebook.R.id.end_padder));
    ids.add(Integer.valueOf(com.facebook.R.id.expanded_menu));
    ids.add(Integer.valueOf(com.facebook.R.id.expand_activities_button));
    ids.add(Integer.valueOf(R.id.txt_effect_f_blur));
    ids.add(Integer.valueOf(R.id.txt_effect_f_mosa));
    ids.add(Integer.valueOf(R.id.txt_effect_f_mosa2));
    ids.add(Integer.valueOf(R.id.txt_effect_f_mosa_tra));
    ids.add(Integer.valueOf(R.id.txt_effect_f_mosa_hon));
    setViewsWidth(ids, (int)(this.unitSize / 5.0F));
    
    ids.clear();
    ids.add(Integer.valueOf(com.facebook.R.id.image));
    ids.add(Integer.valueOf(com.facebook.R.id.inline));
    ids.add(Integer.valueOf(com.facebook.R.id.display_always));
    ids.add(Integer.valueOf(com.facebook.R.id.contentPanel));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_splash_app_icon));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.invisible));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_logo));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_popview_ad_fl));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_action));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pause_view_ad_desc));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_title));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_popview_ad_root));
    // This group gets a sixth of the width instead of a fifth.
    setViewsWidth(ids, (int)(this.unitSize / 6.0F));
    
    ids.clear();
    ids.add(Integer.valueOf(R.id.offset_img_00));
    ids.add(Integer.valueOf(R.id.offset_img_01));
    ids.add(Integer.valueOf(R.id.offset_img_02));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pause_view_ad_title));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pause_view_ad_title));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pause_view_ad_title));
    float offsetBtnSize = this.unitSize / 6.0F;
    setViewsWidth(ids, (int)offsetBtnSize);
    SeekBar offsetbar = (SeekBar)findViewById(com.facebook.R.id.search_plate);
    ViewGroup.LayoutParams layoutparam = offsetbar.getLayoutParams();
    // The offset bar takes the width left after three offset buttons. With unitSize 240, each
    // button is 40 and the bar gets 240 - 120 = 120.
    layoutparam.width = (int)(this.unitSize - offsetBtnSize * 3.0F);
    offsetbar.setLayoutParams(layoutparam);
    
    ids.clear();
    ids.add(Integer.valueOf(com.facebook.R.id.customPanel));
    ids.add(Integer.valueOf(com.facebook.R.id.custom));
    ids.add(Integer.valueOf(com.facebook.R.id.home));
    ids.add(Integer.valueOf(com.facebook.R.id.info));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pause_view_ad_title));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pause_view_ad_logo));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_choice));
    ids.add(Integer.valueOf(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_root));
    // listItemW adds a horizontal margin, a 48dp dimension and ten 50dp dimensions in pixels. The
    // four-button group then shares whatever width remains, divided by four.
    float listItemW = res.getDimension(com.dalnevan.ads.sdk.R.dimen.cdts_activity_horizontal_margin) + res.getDimension(com.dalnevan.ads.sdk.R.dimen.cdts_h48dp) + res.getDimension(com.dalnevan.ads.sdk.R.dimen.cdts_h50dp) * 10.0F;
    setViewsWidth(ids, (int)((this.unitSize - listItemW) / 4.0F));
  }
  
  /**
   * Moves a bar to its midpoint, which each adjustment treats as no change. If the value changes,
   * setProgress fires the bar's listener, so GraffitiView also receives the neutral value. The
   * compare button is refreshed afterwards.
   */
  public void resetSeekBar(int seekBarId)
  {
    ((SeekBar)findViewById(seekBarId)).setProgress(((SeekBar)findViewById(seekBarId)).getMax() / 2);
    hasAdjustments();
  }
  
  /**
   * Maps an edit or effect type to one of its two views: viewKind 1 gives the text label and any
   * other kind gives the icon. Types 32 to 37 use the p row and 42 to 47 the f row. An unknown
   * type falls back to the views of 33, txt_effect_p_mosa or fill_horizontal. For example, 44 with
   * kind 2 gives expanded_menu.
   */
  private int resolveEffectViewId(int effectType, int viewKind)
  {
    int resId = 0;
    if (viewKind == 1)
    {
      resId = R.id.txt_effect_p_mosa;
    }
    else
    {
      resId = com.dalnevan.ads.sdk.R.id.fill_horizontal;
    }
    switch (effectType)
    {
      case 32: 
        if (viewKind == 1)
        {
          resId = R.id.txt_effect_p_blur;
        }
        else
        {
          resId = com.dalnevan.ads.sdk.R.id.fill;
        }
        break;
      case 33: 
        if (viewKind == 1)
        {
          resId = R.id.txt_effect_p_mosa;
        }
        else
        {
          resId = com.dalnevan.ads.sdk.R.id.fill_horizontal;
        }
        break;
      case 34: 
        if (viewKind == 1)
        {
          resId = R.id.txt_effect_p_mosa_tra;
        }
        else
        {
          resId = com.dalnevan.ads.sdk.R.id.gone;
        }
        break;
      case 36: 
        if (viewKind == 1)
        {
          resId = R.id.txt_effect_p_mosa2;
        }
        else
        {
          resId = com.dalnevan.ads.sdk.R.id.fill_vertical;
        }
        break;
      case 37: 
        if (viewKind == 1)
        {
          resId = R.id.txt_effect_p_mosa_hon;
        }
        else
        {
          resId = com.facebook.R.id.forever;
        }
        break;
      case 42: 
        if (viewKind == 1)
        {
          resId = R.id.txt_effect_f_blur;
        }
        else
        {
          resId = com.facebook.R.id.edit_query;
        }
        break;
      case 43: 
        if (viewKind == 1)
        {
          resId = R.id.txt_effect_f_mosa;
        }
        else
        {
          resId = com.aiming.mdt.R.id.end;
        }
        break;
      case 44: 
        if (viewKind == 1)
        {
          resId = R.id.txt_effect_f_mosa_tra;
        }
        else
        {
          resId = com.facebook.R.id.expanded_menu;
        }
        break;
      case 46: 
        if (viewKind == 1)
        {
          resId = R.id.txt_effect_f_mosa2;
        }
        else
        {
          resId = com.facebook.R.id.end_padder;
        }
        break;
      case 47: 
        if (viewKind == 1)
        {
          resId = R.id.txt_effect_f_mosa_hon;
        }
        else
        {
          resId = com.facebook.R.id.expand_activities_button;
        }
        break;
    }
    return resId;
  }
  
  /**
   * Moves the highlight from oldType's label and icon to newType's. The old label gets txtcolor
   * and the old icon loses its tint, then the new pair gets the secondary dark colour. Because the
   * new colour is applied last, equal types leave the tab highlighted.
   */
  private void updateEffectTabs(int oldType, int newType)
  {
    int oldResId = resolveEffectViewId(oldType, 1);
    int newResId = resolveEffectViewId(newType, 1);
    ((TextView)findViewById(oldResId)).setTextColor(ContextCompat.getColor(this, R.color.txtcolor));
    ((TextView)findViewById(newResId)).setTextColor(ContextCompat.getColor(this, com.facebook.R.color.secondary_text_default_material_dark));
    oldResId = resolveEffectViewId(oldType, 2);
    newResId = resolveEffectViewId(newType, 2);
    ((ImageView)findViewById(oldResId)).clearColorFilter();
    ((ImageView)findViewById(newResId)).setColorFilter(ContextCompat.getColor(this, com.facebook.R.color.secondary_text_default_material_dark));
  }
  
  /**
   * Builds a drawable name from the level and looks it up by name; level 4 gives btn_level4. If no
   * such drawable exists, getIdentifier returns 0 and getDrawable throws
   * Resources.NotFoundException.
   */
  private void setPanelIcon(int targetViewId, int level)
  {
    String iconName = "btn_level" + String.valueOf(level);
    int resId = getResources().getIdentifier(iconName, "drawable", getPackageName());
    ((ImageView)findViewById(targetViewId)).setImageDrawable(getResources().getDrawable(resId));
  }
  
  /**
   * Static entry that opens the ASave screen for the given activity.
   */
  static void showSaveScreen(AEdit edit, boolean isAdNeeded)
  {
    edit.openSaveScreen(isAdNeeded);
  }
  
  // Steps the offset index through 0..5, wrapping at both ends
  private void cycleOffset(int direction)
  {
    // At index 5 a step of +1 wraps to 0, and at 0 a step of -1 wraps to 5. Direction 0 keeps the
    // index and only reapplies the effect.
    if (direction > 0)
    {
      if (this.offsetIndex == maxOffsetIndex) {
        this.offsetIndex = 0;
      } else {
        this.offsetIndex += 1;
      }
    }
    else if (direction < 0) {
      if (this.offsetIndex == 0) {
        this.offsetIndex = maxOffsetIndex;
      } else {
        this.offsetIndex -= 1;
      }
    }
    // The effect is reapplied at the new index, and the cdts_splash_ad_title icon shows btn_level
    // plus the index, so drawables for levels 0 to 5 have to exist.
    this.graffitiView.applyEffect(this.offsetIndex, this.effectType);
    setPanelIcon(com.dalnevan.ads.sdk.R.id.cdts_splash_ad_title, this.offsetIndex);
  }
  
  private int currentOffsetId;
  private final int maxOffsetIndex = 5;
  private boolean offsetMenuVisible;
  
  /**
   * Swaps the chains offset menu with the current main panel. Showing it also calls
   * setOffsetMenuTime(true), while hiding it leaves that call out. offsetMenuVisible is what
   * onKeyDown checks to close the menu on back.
   */
  public void setOffsetMenuVisible(boolean visible)
  {
    this.offsetMenuVisible = visible;
    if (visible) {
      if (this.graffitiView != null) {
        this.graffitiView.setOffsetMenuTime(true);
      }
    }
    if (visible)
    {
      animateVisibility(com.dalnevan.ads.sdk.R.id.chains, View.VISIBLE);
      animateVisibility(this.panelId, View.GONE);
    }
    else
    {
      animateVisibility(com.dalnevan.ads.sdk.R.id.chains, View.GONE);
      animateVisibility(this.panelId, View.VISIBLE);
    }
  }
  
  /**
   * clearTint true removes the colour filter; false tints the icon with
   * bright_foreground_inverse_material_light. The home and custom icons, which trigger undo and
   * redo, get their tint through this method.
   */
  private void setIconDimmed(int viewId, boolean clearTint)
  {
    if (clearTint) {
      ((ImageView)findViewById(viewId)).clearColorFilter();
    } else {
      ((ImageView)findViewById(viewId)).setColorFilter(ContextCompat.getColor(this, com.facebook.R.color.bright_foreground_inverse_material_light));
    }
  }
  
  /**
   * Picks the checkbox drawable for the custom state: shape_admobi while custom is on,
   * star_select_style otherwise.
   */
  private void setCheckboxIcon(boolean custom)
  {
    if (custom) {
      ((ImageView)findViewById(com.facebook.R.id.checkbox)).setImageDrawable(getResources().getDrawable(com.dalnevan.ads.sdk.R.drawable.shape_admobi));
    } else {
      ((ImageView)findViewById(com.facebook.R.id.checkbox)).setImageDrawable(getResources().getDrawable(com.dalnevan.ads.sdk.R.drawable.star_select_style));
    }
  }
  
  /**
   * Hides the current panel, shows the new one and records it. Asking for the panel that is
   * already shown does nothing, so no animation replays.
   */
  private void switchPanel(int newPanelId)
  {
    if (this.panelId != newPanelId)
    {
      animateVisibility(this.panelId, View.GONE);
      animateVisibility(newPanelId, View.VISIBLE);
      this.panelId = newPanelId;
    }
  }
  
  /**
   * Works like switchPanel, but for the sub menu row tracked in subMenuId.
   */
  private void switchSubMenu(int newSubMenuId)
  {
    if (this.subMenuId != newSubMenuId)
    {
      animateVisibility(this.subMenuId, View.GONE);
      animateVisibility(newSubMenuId, View.VISIBLE);
      this.subMenuId = newSubMenuId;
    }
  }
  
  /**
   * While on, highlights the touch-move icon and label, shows the cdts_splash_ad_root sub menu and
   * hides the guide. Off restores white text, the checkbox icon for the current custom state and
   * the cdts_splash_ad_icon sub menu, with the guide shown again.
   */
  private void setTouchMoveUi(boolean flag)
  {
    if (flag)
    {
      ((ImageView)findViewById(com.dalnevan.ads.sdk.R.id.cdts_splash_app_icon)).setColorFilter(ContextCompat.getColor(this, com.facebook.R.color.secondary_text_default_material_dark));
      ((TextView)findViewById(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_title)).setTextColor(ContextCompat.getColor(this, com.facebook.R.color.secondary_text_default_material_dark));
      switchSubMenu(com.dalnevan.ads.sdk.R.id.cdts_splash_ad_root);
      if (this.graffitiView != null) {
        this.graffitiView.setFlagGuide(false);
      }
    }
    else
    {
      ((ImageView)findViewById(com.dalnevan.ads.sdk.R.id.cdts_splash_app_icon)).clearColorFilter();
      ((TextView)findViewById(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_title)).setTextColor(ContextCompat.getColor(this, R.color.white));
      setCheckboxIcon(this.flagCustom);
      switchSubMenu(com.dalnevan.ads.sdk.R.id.cdts_splash_ad_icon);
      if (this.graffitiView != null) {
        this.graffitiView.setFlagGuide(true);
      }
    }
  }
  
  /**
   * Shows the second line style string when straight lines are on and the first otherwise, in the
   * same order as the items in onLongClick.
   */
  private void setLineStyleLabel(boolean flag)
  {
    if (flag) {
      ((TextView)findViewById(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_bg)).setText(getString(com.facebook.R.style.Base_Widget_AppCompat_RatingBar));
    } else {
      ((TextView)findViewById(com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_bg)).setText(getString(com.facebook.R.style.Base_Widget_AppCompat_ProgressBar));
    }
  }
  
  /**
   * Writes the width into each view's LayoutParams and sets them back so the new width is laid
   * out. A duplicated id is simply set twice.
   */
  private void setViewsWidth(ArrayList<Integer> viewIds, int width)
  {
    Iterator<Integer> iterator = viewIds.iterator();
    while (iterator.hasNext())
    {
      int id = iterator.next();
      ViewGroup.LayoutParams lp = findViewById(id).getLayoutParams();
      lp.width = width;
      findViewById(id).setLayoutParams(lp);
    }
  }
  
  /**
   * A bar counts as changed when its progress differs from max/2, the midpoint that resetSeekBar
   * restores; with max 100, progress 60 counts and 50 does not. The loop checks all five bars, and
   * the compare button is shown only when at least one differs.
   */
  private boolean hasAdjustments()
  {
	  boolean changed = false;
	  int[] adjustIds = { 
			  R.id.seekbar_bright, 
			  R.id.seekbar_contrast, 
			  R.id.seekbar_saturation, 
			  R.id.seekbar_warmth, 
			  R.id.seekbar_hue };
    for (int id : adjustIds)
    {
      if (((SeekBar)findViewById(id)).getProgress() != ((SeekBar)findViewById(id)).getMax() / 2) {
        changed = true;
      } 
    }	  
    setCompareVisible(changed);
    return changed;
  }
  
  private void confirmReset()
  {
    // The reset dialog opens only when an image is loaded.
    if (this.graffitiView != null) {
      showConfirmDialog(dialogReset);
    }
  }
  
  /**
   * Closes the info state and, only when the type differs, updates GraffitiView and the tab
   * highlight. It then returns to the default sub menu and shows the heading for the type; an
   * unknown type keeps the heading of 32. Finally it leaves touch-move mode or, failing that,
   * custom mode, but never both in one call.
   */
  private void selectEditType(int type)
  {
    this.isInfoOpen = false;
    if (this.editType != type)
    {
      this.graffitiView.setPointEdtTypeNo(type);
      updateEffectTabs(this.editType, type);
      this.editType = type;
    }
    switchSubMenu(com.dalnevan.ads.sdk.R.id.cdts_splash_ad_icon);
    String heading = getString(com.facebook.R.style.Base_V7_Theme_AppCompat_Dialog);
    switch (type)
    {
      case 32: 
        heading = getString(com.facebook.R.style.Base_V7_Theme_AppCompat_Dialog);
        break;
      case 33: 
        heading = getString(com.facebook.R.style.Base_Widget_AppCompat_ActionBar_Solid);
        break;
      case 34: 
        heading = getString(com.facebook.R.style.Base_Widget_AppCompat_ActionBar_TabView);
        break;
      case 36: 
        heading = getString(com.facebook.R.style.Base_Widget_AppCompat_ActionBar_TabBar);
        break;
      case 37: 
        heading = getString(com.facebook.R.style.Base_Widget_AppCompat_ActionBar_TabText);
    }
    ((TextView)findViewById(com.dalnevan.ads.sdk.R.id.cdts_pause_view_ad_title)).setText(heading);
    // Touch-move mode takes precedence: if it was on, custom mode stays as it was.
    if (this.touchMoveMode)
    {
      this.touchMoveMode = false;
      this.graffitiView.setTouchMove(this.touchMoveMode);
      setTouchMoveUi(this.touchMoveMode);
    }
    else if (this.flagCustom)
    {
      this.flagCustom = (!this.flagCustom);
      // flagCustom has just become false, so editType is what is sent here.
      this.graffitiView.setCustomMode(this.flagCustom, this.flagCustom ? 39 : this.editType);
      setCheckboxIcon(this.flagCustom);
      setPanelIcon(com.facebook.R.id.customPanel, this.blurSize);
    }
  }
  
  /**
   * INVISIBLE rather than GONE keeps the compare button's space in the layout.
   */
  private void setCompareVisible(boolean flag)
  {
    if (flag) {
      findViewById(com.dalnevan.ads.sdk.R.id.ad_native_inner).setVisibility(View.VISIBLE);
    } else {
      findViewById(com.dalnevan.ads.sdk.R.id.ad_native_inner).setVisibility(View.INVISIBLE);
    }
  }
  
  /**
   * Hides the choice overlay, re-enables the brush bar and hides the guide. mode is set to
   * stateSaving before saveEdited, so taps during the save fall into onClick's save-choice branch.
   */
  private void startSave()
  {
    findViewById(com.dalnevan.ads.sdk.R.id.cdts_star_close).setVisibility(View.GONE);
    this.sizeSeekBar.setEnabled(true);
    if (this.graffitiView != null) {
      this.graffitiView.setFlagGuide(false);
    }
    this.mode = this.stateSaving;
    saveEdited();
  }
  
  /**
   * Sets field defaults before onCreate runs; onCreate then replaces blurSize, saveCount,
   * showAdAfterSave and invertBlur with stored values.
   */
  public AEdit()
  {
	mode = stateIdle;
	flagCustom = false;
	touchMoveMode = false;
	offsetIndex = 3;
	flagAutoSave = true;
	isResumed = true;
	showAdAfterSave = true;
	blurSize = 3;
	isAdjusting = false;
	isInfoOpen = false;
	isEffectOpen = false;
	currentOffsetId = 0;
	offsetMenuVisible = false;
	invertBlur = false;
	isPicking = false;
	straightLine = false;
	pendingStraightLine = false;
	isFirstLoad = true;
	isLoading = false;
  }
  
  /**
   * Loads the banner found under viewId. Consent type -10 loads nothing, 10 sends a plain request,
   * and any other value adds the "npa" = "1" network extra, which the AdMob adapter treats as a
   * request for non-personalized ads.
   */
  private void loadBannerAd(int viewId)
  {
    this.adView = ((AdView)findViewById(viewId));
    int consentType = AdConfig2.getConsentType(getApplicationContext());
    if (consentType == -10) {
      return;
    }
    AdRequest request = null;
    if (consentType == 10)
    {
      request = new AdRequest.Builder().build();
    }
    else
    {
      Bundle extras = new Bundle();
      extras.putString("npa", "1");
      request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }
    this.adView.loadAd(request);
  }
  
  private AdView adView;
  /**
   * isFirstLoad is cleared by discardPendingOnBack so that a running LoadImageTask discards its
   * view; isLoading is true while that task runs.
   */
  boolean isFirstLoad;
  boolean isLoading;
  
  /**
   * Loads a picked image on the main thread. An existing GraffitiView takes the new image, the
   * edit UI is reset and both undo and redo icons are tinted. Otherwise a new view is built, added
   * to container and container is sized to it. Any exception shows a message and reopens the
   * picker.
   */
  private void loadImage(Uri imageUri)
  {
    if (imageUri != null) {
      try
      {
        if (this.graffitiView != null)
        {
          this.graffitiView.setImage(imageUri);
          resetEdits();
          setIconDimmed(com.facebook.R.id.custom, false);
          setIconDimmed(com.facebook.R.id.home, false);
        }
        else
        {
          this.graffitiView = new GraffitiView(this, imageUri);
          this.graffitiView.setBlurSize(this.blurSize);
          this.container.addView(this.graffitiView);
          setImageSize((int)this.graffitiView.getViewW(), (int)this.graffitiView.getViewH());
          this.graffitiView.invalidate();
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        MessageUtil.show(getApplicationContext(), getString(com.facebook.R.style.Base_Widget_AppCompat_Button_Borderless));
        pickImage();
      }
    }
  }
  
  /**
   * Starts decoding on a LoadImageTask. The catch covers only starting the task; doInBackground
   * runs later, outside this try.
   */
  private void loadImageAsync(Uri imageUri)
  {
    if (imageUri != null) {
      try
      {
        new LoadImageTask(this).execute(imageUri);
      }
      catch (Exception ex)
      {
        MessageUtil.show(getApplicationContext(), getString(com.facebook.R.style.Base_Widget_AppCompat_Button_Borderless));
        pickImage();
      }
    }
  }
  
  private boolean invertBlur;
  
  /**
   * Hands the saved image URI string and the rating flag to ASave. Its result comes back in
   * onActivityResult under requestSave.
   */
  private void openSaveScreen(boolean isAdNeeded)
  {
    Intent intent = new Intent(this, ASave.class);
    intent.putExtra("SEND_IMAGE_URI", this.sharedImagePath);
    intent.putExtra("SEND_AKE_RATING", isAdNeeded);
    startActivityForResult(intent, requestSave);
    // The tooltip enter and exit animations take the place of the default activity transition.
    overridePendingTransition(com.dalnevan.ads.sdk.R.anim.abc_tooltip_enter, com.dalnevan.ads.sdk.R.anim.abc_tooltip_exit);
  }
  
  /**
   * Request code whose result is handled in the requestSave case of onActivityResult.
   */
  private final int requestSave = 222;
  /**
   * Set from the From_ACropActivity_Cropped extra in onCreate and cleared whenever the picker
   * opens.
   */
  public boolean isPicking;
  /**
   * Line style in use. pendingStraightLine holds the dialog choice until OK copies it here.
   */
  private boolean straightLine;
  boolean pendingStraightLine;
  
  /**
   * Recycles the previous bitmap, takes a fresh one from GraffitiView and passes it to
   * saveBitmapToFile. Any Throwable, out-of-memory errors included, shows the error message and
   * ends the save through onSaveDone.
   */
  private void saveEdited()
  {
    try
    {
      Bitmap old = saveBitmap;
      if (old != null)
      {
        if (!old.isRecycled()) {
          old.recycle();
        }
        saveBitmap = null;
      }
      saveBitmap = this.graffitiView.getSaveImg();
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      Resources res = getResources();
      String saveData = prefs.getString(res.getString(com.facebook.R.style.Base_Widget_AppCompat_CompoundButton_Switch), "save");
      // The bitmap is only kept for writing when the stored value matches
      if (!saveData.equals(".photo.ca")) {
        saveBitmap.recycle();
      }
      saveBitmapToFile();
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
      MessageUtil.show(getApplicationContext(), this.getString(com.facebook.R.style.Platform_V21_AppCompat));
      onSaveDone();
    }
  }
  /**
   * Ends a save: mode returns to stateIdle, GraffitiView leaves its save state and the guide shows
   * again. With no image loaded, only mode changes.
   */
  private void onSaveDone()
  {
    this.mode = this.stateIdle;
    if (this.graffitiView != null)
    {
      this.graffitiView.setSaveTime(false);
      this.graffitiView.setFlagGuide(true);
    }
  }
  /**
   * Backs out of the locked save choice: mode goes idle, the overlay is hidden, the brush bar is
   * enabled and the view's save state is cleared. Unlike onSaveDone, this does not change the
   * guide flag.
   */
  private void cancelSaveChoice()
  {
    this.mode = this.stateIdle;
    findViewById(com.dalnevan.ads.sdk.R.id.cdts_star_close).setVisibility(View.GONE);
    this.sizeSeekBar.setEnabled(true);
    this.graffitiView.setSaveTime(false);
  }
  
  /**
   * Leaves the effect panel without committing: the preview is cancelled and the default panel and
   * sub menu return.
   */
  private void restoreState()
  {
    this.isEffectOpen = false;
    this.graffitiView.cancelEffect();
    resetPanels();
  }
  
  /**
   * Encodes the bitmap as a quality-100 JPEG in memory, writes it in one call to a timestamped
   * path and asks the media scanner to index it. The share URI is built whether or not the write
   * worked. On success ASave opens, but only while resumed; otherwise the save just ends. On
   * failure a FileNotFoundException gets its own message.
   */
  private void saveBitmapToFile()
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    String filePath = createOutputPath();
    setPendingUri(Uri.parse(filePath));
    boolean saved = false;
    boolean fileNotFound = false;
    try
    {
      FileOutputStream fos = new FileOutputStream(filePath);
      try {
        fos.write(baos.toByteArray());
      } finally {
        // close runs in finally so the stream is closed even when write throws; that exception
        // still reaches the catch blocks below.
        fos.close();
      }
      scanFile(filePath);
      saved = true;
    }
    catch (FileNotFoundException ex)
    {
      fileNotFound = true;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      Uri providerUri = FileProvider.getUriForFile(this,
          getApplicationContext().getPackageName() + ".provider",
          new File(filePath));
      this.sharedImagePath = providerUri.toString();
    }
    else
    {
      this.sharedImagePath = "file://" + Uri.parse(filePath);
    }
    if (saved)
    {
      if (!isResumed){
      	onSaveDone();
      }
      else
      {
   	   // Every fourth save (count % 4 == 3) asks for a rating
   	   boolean flag = (showAdAfterSave) && (saveCount != 0) && (saveCount % 4 == 3);
   	   openSaveScreen(flag);
   	   MessageUtil.show(getApplicationContext(), getString(com.facebook.R.style.RtlOverlay_Widget_AppCompat_PopupMenuItem));
      }
    }
    else
    {
      if (fileNotFound) {
      	MessageUtil.show(getApplicationContext(), this.getString(com.facebook.R.style.Platform_V21_AppCompat_Light));
      } else {
      	MessageUtil.show(getApplicationContext(), this.getString(com.facebook.R.style.Platform_V21_AppCompat));
      }
      onSaveDone();
    }
  }
  
  private void setPendingUri(Uri imageUri)
  {
    this.pendingUri = imageUri;
  }
  
  /**
   * Opens the system picker for images: ACTION_PICK before KitKat and ACTION_GET_CONTENT from
   * KitKat on, each with its own request code. Results come back in onActivityResult.
   */
  private void pickImage()
  {
    this.isPicking = false;
    System.gc();
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
    {
      Intent imgIntent = new Intent(Intent.ACTION_PICK);
      imgIntent.setType("image/*");
      startActivityForResult(imgIntent, requestPick);
    }
    else
    {
      Intent imgIntent = new Intent();
      imgIntent.setAction(Intent.ACTION_GET_CONTENT);
      imgIntent.setType("image/*");
      startActivityForResult(imgIntent, requestContent);
    }
  }
  
  /**
   * Sets the brush bar back to 25, which gives pathSize 50 through its listener. It also clears
   * the adjust flag and the contentPanel tint and leaves touch-move mode.
   */
  private void resetEdits()
  {
    if (this.sizeSeekBar != null)
    {
      this.sizeSeekBar.setProgress(25);
    }
    if (this.isAdjusting)
    {
      this.isAdjusting = false;
      setIconDimmed(com.facebook.R.id.contentPanel, !this.isAdjusting);
    }
    if (this.touchMoveMode)
    {
      this.touchMoveMode = false;
      setTouchMoveUi(this.touchMoveMode);
    }
  }
  
  /**
   * Releases and drops the current view before reopening the picker, so the next picked image
   * builds a new GraffitiView through loadImage.
   */
  private void discardAndPick()
  {
    if (this.graffitiView != null) {
      this.graffitiView.release();
    }
    this.graffitiView = null;
    MessageUtil.show(getApplicationContext(), getString(com.facebook.R.style.Base_Widget_AppCompat_Button_Borderless));
    pickImage();
  }
  
  /**
   * The positive button and cancelling the dialog both reopen the picker; the negative button
   * returns to ATop. The device default dialog theme applies only from API 14.
   */
  private void showPickErrorDialog()
  {
    AlertDialog.Builder dialog = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
    } else {
      dialog = new AlertDialog.Builder(this);
    }
    dialog.setMessage(getString(com.facebook.R.style.Base_Widget_AppCompat_Button_Borderless));
    dialog.setPositiveButton(getString(com.facebook.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which)
      {
        AEdit.this.pickImage();
      }
    }).setNegativeButton(getString(com.facebook.R.style.Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        AEdit.this.goToTop();
      }
    });
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      public void onCancel(DialogInterface dialog)
      {
        AEdit.this.pickImage();
      }
    });
    dialog.create();
    dialog.show();
  }
  
  /**
   * Builds one of three dialogs depending on the kind. Each negative button has a null listener,
   * so it only dismisses. An unknown kind shows a dialog with no message or buttons.
   */
  private void showConfirmDialog(int dialogType)
  {
    AlertDialog.Builder dialog = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
    } else {
      dialog = new AlertDialog.Builder(this);
    }
    switch (dialogType)
    {
      // Confirming exit goes back to ATop and finishes this activity.
      case dialogExit: 
        dialog.setMessage(getString(com.facebook.R.style.MessengerButton_White_Large));
        dialog.setPositiveButton(getString(com.facebook.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            AEdit.this.goToTop();
          }
        }).setNegativeButton(getString(com.facebook.R.style.Base_Widget_AppCompat_TextView_SpinnerItem), null);
        break;
      // Confirming reset tints both undo and redo icons, clears the view's edits and returns the
      // five adjustment bars to their midpoints; each resetSeekBar call also refreshes the compare
      // button.
      case dialogReset: 
        dialog.setMessage(getString(com.facebook.R.style.MessengerButton_White));
        dialog.setPositiveButton(getString(com.facebook.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            AEdit.this.setIconDimmed(com.facebook.R.id.custom, false);
            AEdit.this.setIconDimmed(com.facebook.R.id.home, false);
            AEdit.this.graffitiView.resetAll();
            AEdit.this.resetSeekBar(R.id.seekbar_bright);
            AEdit.this.resetSeekBar(R.id.seekbar_contrast);
            AEdit.this.resetSeekBar(R.id.seekbar_saturation);
            AEdit.this.resetSeekBar(R.id.seekbar_warmth);
            AEdit.this.resetSeekBar(R.id.seekbar_hue);
          }
        }).setNegativeButton(getString(com.facebook.R.style.Base_Widget_AppCompat_TextView_SpinnerItem), null);
        break;
      // Confirming leaves the locked save choice through cancelSaveChoice.
      case dialogHome: 
        dialog.setMessage(getString(com.facebook.R.style.Platform_V25_AppCompat_Light));
        dialog.setPositiveButton(getString(com.facebook.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            AEdit.this.cancelSaveChoice();
          }
        }).setNegativeButton(getString(com.facebook.R.style.Base_Widget_AppCompat_TextView_SpinnerItem), null);
        break;
    }
    dialog.create();
    dialog.show();
  }
  
  /**
   * Starts ATop with the CALL_TOP extra and finishes this activity, so back from ATop does not
   * return here.
   */
  private void goToTop()
  {
    Intent next = new Intent(this, ATop.class);
    next.putExtra("CALL_TOP", true);
    startActivity(next);
    finish();
  }
  
  /**
   * Returns to the default panel and to the sub menu for the current touch-move state, and shows
   * the guide.
   */
  private void resetPanels()
  {
    switchPanel(com.dalnevan.ads.sdk.R.id.center_horizontal);
    switchSubMenu((this.touchMoveMode) ? com.dalnevan.ads.sdk.R.id.cdts_splash_ad_root : com.dalnevan.ads.sdk.R.id.cdts_splash_ad_icon);
    this.graffitiView.setFlagGuide(true);
  }
  
  /**
   * Builds external storage, a folder named by a resource string, then that name, an underscore, a
   * timestamp and .jpg. A Japanese locale uses yyyyMMdd_HHmmss; other locales use MMMddyyyy_HHmmss
   * with English month abbreviations. Two saves in the same second get the same name. mkdir
   * creates only the last directory level.
   */
  public String createOutputPath()
  {
    long now = System.currentTimeMillis();
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(now);
    SimpleDateFormat format = Locale.getDefault().equals(Locale.JAPAN)
        ? new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.JAPAN)
        : new SimpleDateFormat("MMMddyyyy_HHmmss", Locale.US);
    String dirPath = Environment.getExternalStorageDirectory().getPath() + "/"
        + getString(com.facebook.R.style.Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle);
    String fileName = getString(com.facebook.R.style.Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle) + "_"
        + format.format(calendar.getTime()) + ".jpg";
    String filePath = dirPath + "/" + fileName;
    File dir = new File(dirPath);
    if (!dir.exists()) {
      dir.mkdir();
    }
    return filePath;
  }
  
  /**
   * The order matters: the window flag is set before super.onCreate, setContentView before any
   * findViewById, bindViews before layoutViews, and panelId and subMenuId before any switchPanel
   * or switchSubMenu call.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
	OtherUtil.setInnerContext(this);
	  
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
	  
    setContentView(com.dalnevan.ads.sdk.R.layout.activity_cdtssplash);
    mAdBannerView = (TSBannerAdViewEx) findViewById(TSResourceUtil.getId(AEdit.this, "ad_banner_id"));

    this.lastUri = null;
    try
    {
      this.isPicking = getIntent().getBooleanExtra("From_ACropActivity_Cropped", false);
    }
    catch (Exception ignored) {}
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    try
    {
      // The default value is a resource string that marks "no image"; the same string is compared
      // below to decide whether to reload.
      this.lastUri = Uri.parse(sp.getString(getString(com.facebook.R.style.TextAppearance_AppCompat_Inverse), getString(com.facebook.R.style.TextAppearance_AppCompat_Subhead_Inverse)));
    }
    catch (Exception ignored) {}
    try
    {
      this.blurSize = sp.getInt(getString(com.facebook.R.style.RtlUnderlay_Widget_AppCompat_ActionButton), 3);
      this.saveCount = sp.getInt(getString(com.facebook.R.style.TextAppearance_AppCompat_SearchResult_Subtitle), 0);
      this.showAdAfterSave = sp.getBoolean(getString(com.facebook.R.style.RtlOverlay_Widget_AppCompat_Search_DropDown_Text), true);
      this.invertBlur = sp.getBoolean(getString(com.facebook.R.style.RtlOverlay_Widget_AppCompat_SearchView_MagIcon), false);
    }
    catch (Exception ignored) {}
    // Outside a Japanese locale, showAdAfterSave is forced off and written back, so the rating
    // flag stays false there.
    if (this.showAdAfterSave && !Locale.getDefault().equals(Locale.JAPAN)) {
      this.showAdAfterSave = false;
      try
      {
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(getString(com.facebook.R.style.RtlOverlay_Widget_AppCompat_Search_DropDown_Text), this.showAdAfterSave);
        e.apply();
      }
      catch (Exception ignored) {}
    }
    bindViews();
    
    this.panelId = com.dalnevan.ads.sdk.R.id.center_horizontal;
    this.subMenuId = com.dalnevan.ads.sdk.R.id.cdts_splash_ad_icon;
    layoutViews();
    // A stored URI other than the marker is decoded in the background. Otherwise, with no view
    // yet, a message shows and the picker opens.
    if ((this.lastUri != null) && (!this.lastUri.toString().equals(getString(com.facebook.R.style.TextAppearance_AppCompat_Subhead_Inverse)))) {
      loadImageAsync(this.lastUri);
    } else if (this.graffitiView == null)
    {
      System.gc();
      MessageUtil.show(getApplicationContext(), getString(com.facebook.R.style.Base_Widget_AppCompat_Button_Borderless));
      pickImage();
    }
  }
  
  /**
   * Frees the save bitmap and the GraffitiView, destroys the banner, strips the view tree and
   * stores blurSize for the next onCreate. Exceptions from cleanupView and from the preference
   * write are ignored, so super.onDestroy still runs.
   */
  @Override
  protected void onDestroy()
  {
    recycleBitmap(this.saveBitmap);
    this.saveBitmap = null;
    if (this.graffitiView != null) {
      this.graffitiView.release();
    }
    mAdBannerView.onDestroy();
    System.gc();
    try
    {
      cleanupView(findViewById(com.facebook.R.id.activity_chooser_view_content));
    }
    catch (Exception ignored) {}
    System.gc();
    try
    {
      Resources res = getResources();
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
      SharedPreferences.Editor e = sp.edit();
      e.putInt(res.getString(com.facebook.R.style.RtlUnderlay_Widget_AppCompat_ActionButton), this.blurSize);
      e.apply();
    }
    catch (Exception ignored) {}
    
    super.onDestroy();
  }
  
  /**
   * Recycles the bitmap only when it is non-null and not yet recycled, then requests a garbage
   * collection.
   */
  private void recycleBitmap(Bitmap oldPhoto)
  {
    if ((oldPhoto != null) && (!oldPhoto.isRecycled())) {
      oldPhoto.recycle();
    }
    System.gc();
  }
  
  /**
   * Back closes the topmost open state in priority order: info, effect panel, touch-move, offset
   * menu, then adjust panel. Only when none is open does mode decide: in idle it exits straight
   * away with no image and asks first otherwise, in saving it ends the save, and in locked it asks
   * before cancelling the choice. Other keys return false so the default handling runs.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean flagClick = true;
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      if (this.isInfoOpen){
        closeInfo();
      }else if (this.isEffectOpen){
        restoreState();
      }else if (this.touchMoveMode)
      {
        this.touchMoveMode = (!this.touchMoveMode);
        this.graffitiView.setTouchMove(this.touchMoveMode);
        setTouchMoveUi(this.touchMoveMode);
      }
      else if (offsetMenuVisible){
        setOffsetMenuVisible(false);
      }else if (this.isAdjusting){
        dismissAdjustPanel();
      }else{
        switch (this.mode)
        {
          case stateIdle: 
            if (this.graffitiView == null){
              goToTop();
            }else{
              showConfirmDialog(dialogExit);
            }
            break;
          case stateSaving: 
            this.mode = this.stateIdle;
            onSaveDone();
            break;
          case stateLocked: 
            showConfirmDialog(dialogHome);
            break;
        }
      }
    }
    else{
      flagClick = false;
    }
    
    return flagClick;
  }
  
  /**
   * For picker results, the returned data URI is used, or else the pictureUri string stored in
   * this activity's private preferences. Cancelling with no image loaded returns to ATop. For
   * ASave, RESULT_OK also returns to ATop; any other result reads the save counters again and ends
   * the save.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode)
    {
      case requestPick: 
      case requestContent: 
        if ((resultCode == RESULT_OK) && (data != null))
        {
          Uri pickedImageUri = null;
          if (data.getData() != null)
          {
            pickedImageUri = data.getData();
          }
          else
          {
            SharedPreferences prefs2 = getPreferences(Context.MODE_PRIVATE);
            // Uri.parse returns a non-null Uri even for the empty default, so a missing value
            // still reaches loadImage.
            pickedImageUri = Uri.parse(prefs2.getString("pictureUri", ""));
          }
          if (pickedImageUri != null){
            loadImage(pickedImageUri);
          }
          else{
            showPickErrorDialog();
          }
        }
        else if ((resultCode == RESULT_CANCELED) && (this.graffitiView == null)){
          goToTop();
        }
        break;
      case requestSave: 
        if (resultCode == RESULT_OK) {
            goToTop();
        } else {
          SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
          try
          {
            this.saveCount = prefs.getInt(getString(com.facebook.R.style.TextAppearance_AppCompat_SearchResult_Subtitle), 0);
            this.showAdAfterSave = prefs.getBoolean(getString(com.facebook.R.style.RtlOverlay_Widget_AppCompat_Search_DropDown_Text), true);
          }
          catch (Exception ignored) {}
          onSaveDone();
        }
        break;
    }
  }
  
  public void onClick(View view)
  {
	    // In stateSaving or stateLocked only the save-choice buttons in the final branch are
	    // handled.
	    if ((this.mode != stateLocked) && (this.mode != stateSaving))
	    {
	      // Edit-type taps are handled even while info is open. Any other tap at that point only
	      // closes the info state and does nothing else.
	      boolean isEditTypeButton = (view.getId() == com.dalnevan.ads.sdk.R.id.fill) || 
	                     (view.getId() == com.dalnevan.ads.sdk.R.id.fill_horizontal) || 
	                     (view.getId() == com.dalnevan.ads.sdk.R.id.fill_vertical) || 
	                     (view.getId() == com.dalnevan.ads.sdk.R.id.gone) || 
	                     (view.getId() == com.facebook.R.id.forever);
	      if ((!isEditTypeButton) && (this.isInfoOpen))
	      {
	        switchPanel(com.dalnevan.ads.sdk.R.id.center_horizontal);
	        switchSubMenu(com.dalnevan.ads.sdk.R.id.cdts_splash_ad_icon);
	        if (this.graffitiView != null) {
	          this.graffitiView.setFlagGuide(true);
	        }
	        this.isInfoOpen = false;
	      }
	      else
	      {
	        switch (view.getId())
	        {
	        case com.dalnevan.ads.sdk.R.id.cdts_splash_ad_title: 
	          if (this.graffitiView != null) {
	            cycleOffset(1);
	          }
	          break;
	        case R.id.offset_img_00: 
	          applyOffset(0);
	          break;
	        case R.id.offset_img_01: 
	          applyOffset(1);
	          break;
	        case R.id.offset_img_02: 
	          applyOffset(2);
	          break;
	        case com.facebook.R.id.home: 
	          // Undo runs only when there is history to step back through (getBackSize > 0).
	          if ((this.graffitiView != null) && (!this.isAdjusting) && (this.graffitiView.getBackSize() > 0)) {
	            new UndoRedoTask(this).execute(1);
	          }
	          break;
	        case com.facebook.R.id.custom: 
	          // Redo runs only when getBackSize is below getListSize, that is, when undone steps
	          // remain.
	          if ((this.graffitiView != null) && (!this.isAdjusting) && (this.graffitiView.getBackSize() < this.graffitiView.getListSize())) {
	            new UndoRedoTask(this).execute(0);
	          }
	          break;
	        case com.facebook.R.id.icon_group: 
	          if (this.graffitiView != null) {
	            cycleOffset(-1);
	          }
	          break;
	        case com.aiming.mdt.R.id.ifRoom: 
	          if (this.graffitiView != null) {
	            cycleOffset(1);
	          }
	          break;
	        case com.aiming.mdt.R.id.homeAsUp: 
	          if (this.graffitiView != null) {
	            restoreState();
	          }
	          break;
	        case com.facebook.R.id.icon: 
	          if (this.graffitiView != null)
	          {
	            this.isEffectOpen = false;
	            resetPanels();
	            // After the commit the custom icon loses its tint and home gets it, the same
	            // result as UndoRedoTask code 40.
	            this.graffitiView.commitEffect(this.effectType, this.offsetIndex);
	            setIconDimmed(com.facebook.R.id.custom, true);
	            setIconDimmed(com.facebook.R.id.home, false);
	          }
	          break;
	        case com.dalnevan.ads.sdk.R.id.cdts_popview_ad_fl:
	        case com.facebook.R.id.inline: 
	          // Before the offset menu opens, touch-move mode and the adjust panel are closed.
	          if (this.touchMoveMode)
	          {
	            this.touchMoveMode = false;
	            this.graffitiView.setTouchMove(this.touchMoveMode);
	            setTouchMoveUi(this.touchMoveMode);
	          }
	          dismissAdjustPanel();
	          setOffsetMenuVisible(true);
	          break;
	        case com.facebook.R.id.checkbox: 
	          if ((this.graffitiView != null) && (!this.isAdjusting))
	          {
	            if (this.touchMoveMode)
	            {
	              this.touchMoveMode = (!this.touchMoveMode);
	              this.graffitiView.setTouchMove(this.touchMoveMode);
	              setTouchMoveUi(this.touchMoveMode);
	            }
	            else
	            {
	              // Turning custom mode on sends type 39 and shows icon level 0; turning it off
	              // restores editType and the blurSize icon.
	              this.flagCustom = (!this.flagCustom);
	              this.graffitiView.setCustomMode(this.flagCustom, this.flagCustom ? 39 : this.editType);
	              setCheckboxIcon(this.flagCustom);
	              if (this.flagCustom) {
	                setPanelIcon(com.facebook.R.id.customPanel, 0);
	              } else {
	                setPanelIcon(com.facebook.R.id.customPanel, this.blurSize);
	              }
	            }
	          }
	          break;
	        case com.facebook.R.id.info: 
	          if ((this.graffitiView != null) && (!this.isAdjusting))
	          {
	            this.isInfoOpen = true;
	            switchSubMenu(com.dalnevan.ads.sdk.R.id.cdts_splash_ad_open);
	          }
	          break;
	        case com.facebook.R.id.customPanel: 
	          if ((this.graffitiView != null) && (!this.isAdjusting)){
	          		// The view is dropped when the package name does not match
	          		boolean flag = this.getPackageName().substring(6, 15).equals(".photo.ca");
	            if (flag){
	              // A tap while custom or touch-move mode is on only leaves those modes. Otherwise
	              // it steps blurSize: with invertBlur off, 5 wraps to 1; with it on, 1 wraps to
	              // 5.
	              if ((this.flagCustom) || (this.touchMoveMode))
	              {
	                if (this.touchMoveMode)
	                {
	                  this.touchMoveMode = false;
	                  this.graffitiView.setTouchMove(this.touchMoveMode);
	                  setTouchMoveUi(this.touchMoveMode);
	                }
	                this.flagCustom = false;
	                this.graffitiView.setCustomMode(this.flagCustom, this.flagCustom ? 39 : this.editType);
	                setCheckboxIcon(this.flagCustom);
	                if (this.flagCustom) {
	                  setPanelIcon(com.facebook.R.id.customPanel, 0);
	                } else {
	                  setPanelIcon(com.facebook.R.id.customPanel, this.blurSize);
	                }
	              }
	              else
	              {
	                if (this.invertBlur)
	                {
	                  this.blurSize -= 1;
	                  if (this.blurSize < 1) {
	                    this.blurSize = 5;
	                  }
	                }
	                else
	                {
	                  this.blurSize += 1;
	                  if (this.blurSize > 5) {
	                    this.blurSize = 1;
	                  }
	                }
	                this.graffitiView.setBlurSize(this.blurSize);
	                setPanelIcon(com.facebook.R.id.customPanel, this.blurSize);
	              }
	            }else{
	              this.graffitiView = null;
	            }
	          }
	          break;
	        case com.facebook.R.id.progress_circular: 
	          if (this.graffitiView != null) {
	            // The zoom buttons pass fixed factors, 1.2 to zoom in and 0.8 to zoom out.
	            this.graffitiView.setMoveZoom(1.2F);
	          }
	          break;
	        case com.facebook.R.id.progress_horizontal: 
	          if (this.graffitiView != null) {
	            this.graffitiView.setMoveZoom(0.8F);
	          }
	          break;
	          
	        //move btn
	        case com.facebook.R.id.parentPanel: 
	          if (this.graffitiView != null) {
	            this.graffitiView.movePrevious();
	          }
	          break;
	        case com.dalnevan.ads.sdk.R.id.percent: 
	          if (this.graffitiView != null) {
	            this.graffitiView.moveNext();
	          }
	          break;
	        case com.facebook.R.id.progress_bar: 
	          if (this.graffitiView != null)
	          {
	            // This button always turns touch-move off rather than toggling it.
	            this.touchMoveMode = false;
	            this.graffitiView.setTouchMove(this.touchMoveMode);
	            setTouchMoveUi(this.touchMoveMode);
	          }
	          break;
	        //effect Btn
	        case com.facebook.R.id.image: 
	          if (this.graffitiView != null)
	          {
	            // Opening the effect panel closes touch-move and adjust first, then starts a
	            // preview and applies effectType at offsetIndex. The preview ends through
	            // restoreState or the icon button.
	            if (this.touchMoveMode)
	            {
	              this.touchMoveMode = false;
	              this.graffitiView.setTouchMove(this.touchMoveMode);
	              setTouchMoveUi(this.touchMoveMode);
	            }
	            dismissAdjustPanel();
	            this.isEffectOpen = true;
	            switchPanel(com.facebook.R.id.center);
	            switchSubMenu(com.dalnevan.ads.sdk.R.id.cdts_splash_ad_fl);
	            this.graffitiView.setFlagGuide(false);
	            this.graffitiView.startEffect();
	            this.graffitiView.applyEffect(this.offsetIndex, this.effectType);
	          }
	          break;
	        case com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_logo: 
	          if (this.graffitiView != null)
	          {
	            // Same steps as the image button, for the second effect entry view.
	            if (this.touchMoveMode)
	            {
	              this.touchMoveMode = false;
	              this.graffitiView.setTouchMove(this.touchMoveMode);
	              setTouchMoveUi(this.touchMoveMode);
	            }
	            dismissAdjustPanel();
	            this.isEffectOpen = true;
	            switchPanel(com.facebook.R.id.center);
	            switchSubMenu(com.dalnevan.ads.sdk.R.id.cdts_splash_ad_fl);
	            this.graffitiView.setFlagGuide(false);
	            this.graffitiView.startEffect();
	            this.graffitiView.applyEffect(this.offsetIndex, this.effectType);
	          }
	          break;
	        case com.facebook.R.id.contentPanel: 	
	        case com.dalnevan.ads.sdk.R.id.cdts_pause_view_ad_desc: 
	          if (this.graffitiView != null)
	          {
	            // Touch-move is left first; the adjust flag, its icon tint and its sub menu then
	            // flip together.
	            if (this.touchMoveMode)
	            {
	              this.touchMoveMode = (!this.touchMoveMode);
	              this.graffitiView.setTouchMove(this.touchMoveMode);
	              setTouchMoveUi(this.touchMoveMode);
	            }
	            this.isAdjusting = (!this.isAdjusting);
	            setIconDimmed(com.facebook.R.id.contentPanel, !this.isAdjusting);
	            setAdjustMenuUi(this.isAdjusting);
	          }
	          break;
	        case com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_action: 
	        case com.facebook.R.id.display_always: 
	          if (this.graffitiView != null)
	          {
	            dismissAdjustPanel();
	            confirmReset();
	          }
	          break;
	        case com.dalnevan.ads.sdk.R.id.cdts_pop_view_ad_title: 
	        case com.dalnevan.ads.sdk.R.id.cdts_splash_app_icon: 
	          if (this.graffitiView != null)
	          {
	            dismissAdjustPanel();
	            this.touchMoveMode = (!this.touchMoveMode);
	            this.graffitiView.setTouchMove(this.touchMoveMode);
	            setTouchMoveUi(this.touchMoveMode);
	          }
	          break;
	        case com.dalnevan.ads.sdk.R.id.cdts_popview_ad_root: 
	        case com.dalnevan.ads.sdk.R.id.invisible: 
	          if (this.graffitiView != null)
	          {
	            // The view enters save state first. With no choice needed the save starts at once.
	            // Otherwise mode becomes stateLocked, the cdts_star_close overlay shows and the
	            // brush bar is disabled until a choice button or back is pressed.
	            this.graffitiView.setSaveTime(true);
	            dismissAdjustPanel();
	            if (!this.graffitiView.needsSaveChoice()){
	              startSave();
	            }else{
	              this.mode = this.stateLocked;
	              findViewById(com.dalnevan.ads.sdk.R.id.cdts_star_close).setVisibility(View.VISIBLE);
	              this.sizeSeekBar.setEnabled(false);
	            }
	          }
	          break;
	        case com.dalnevan.ads.sdk.R.id.fill_horizontal: 
	          // Edit-type buttons map to fixed types: fill 32, fill_horizontal 33, gone 34,
	          // fill_vertical 36, forever 37.
	          if (this.graffitiView != null) {
	            selectEditType(33);
	          }
	          break;
	        case com.dalnevan.ads.sdk.R.id.fill: 
	          if (this.graffitiView != null) {
	            selectEditType(32);
	          }
	          break;
	        case com.dalnevan.ads.sdk.R.id.gone: 
	          if (this.graffitiView != null) {
	            selectEditType(34);
	          }
	          break;
	        case com.facebook.R.id.forever: 
	          if (this.graffitiView != null) {
	            selectEditType(37);
	          }
	          break;
	        case com.dalnevan.ads.sdk.R.id.fill_vertical: 
	          if (this.graffitiView != null) {
	            selectEditType(36);
	          }
	          break;
	        case com.facebook.R.id.edit_query: 
	        case R.id.txt_effect_f_blur: 
	          // Each effect's icon and f label share one case: 42 for edit_query, 43 for end, 44
	          // for expanded_menu, 46 for end_padder and 47 for expand_activities_button.
	          if (this.graffitiView != null) {
	            selectEffect(42);
	          }
	          break;
	        case com.aiming.mdt.R.id.end: 
	        case R.id.txt_effect_f_mosa: 
	          if (this.graffitiView != null) {
	            selectEffect(43);
	          }
	          break;
	        case com.facebook.R.id.expanded_menu: 
	        case R.id.txt_effect_f_mosa_tra: 
	          if (this.graffitiView != null) {
	            selectEffect(44);
	          }
	          break;
	        case com.facebook.R.id.end_padder: 
	        case R.id.txt_effect_f_mosa2: 
	          if (this.graffitiView != null) {
	            selectEffect(46);
	          }
	          break;
	        case com.facebook.R.id.expand_activities_button: 
	        case R.id.txt_effect_f_mosa_hon: 
	          if (this.graffitiView != null) {
	            selectEffect(47);
	          }
	          break;
	          
	        case com.facebook.R.id.decor_content_parent: 
	          // Each reset button returns one adjustment bar to its midpoint.
	          resetSeekBar(R.id.seekbar_bright);
	          break;
	        case com.facebook.R.id.default_activity_button: 
	          resetSeekBar(R.id.seekbar_contrast);
	          break;
	        case com.dalnevan.ads.sdk.R.id.dimensions: 
	          resetSeekBar(R.id.seekbar_hue);
	          break;
	        case com.dalnevan.ads.sdk.R.id.direct: 
	          resetSeekBar(R.id.seekbar_saturation);
	          break;
	        case com.aiming.mdt.R.id.disableHome: 
	          resetSeekBar(R.id.seekbar_warmth);
	          break;
	        case com.dalnevan.ads.sdk.R.id.ad_open: 
	          dismissAdjustPanel();
	          break;
	        }
	      }
	    }
	    else
	    {
	      switch (view.getId())
	      {
	      // time and the type02 buttons, like title and t_save_type_back, revert the view's save
	      // state before saving; textSpacerNoTitle and the type01 buttons save as is. Other taps
	      // in these modes are ignored.
	      case com.facebook.R.id.time:
	      case R.id.t_save_type02: 
	      case R.id.t_save_type02_d: 
	        this.graffitiView.revertSave();
	        startSave();
	        break;
	      case com.facebook.R.id.title:
	      case R.id.t_save_type_back:
	        this.graffitiView.revertSave();
	        startSave();
	        break;
	      case com.facebook.R.id.textSpacerNoTitle:
	      case R.id.t_save_type01: 
	      case R.id.t_save_type01_d: 
	        startSave();
	        break;
	      }
	    }
  }
  
  /**
   * Only checkbox handles a long press. It opens a single-choice dialog whose second item means
   * straight lines, matching setLineStyleLabel, and preselects the current straightLine.
   */
  @Override
  public boolean onLongClick(View view)
  {
    boolean handled = true;
    switch (view.getId())
    {
      case com.facebook.R.id.checkbox:
      {
        String[] items = { getString(com.facebook.R.style.Base_Widget_AppCompat_ProgressBar),
            getString(com.facebook.R.style.Base_Widget_AppCompat_RatingBar) };
        int checkedItem = this.straightLine ? 1 : 0;
        ContextThemeWrapper wrapper = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
            ? new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog) : this;
        new AlertDialog.Builder(wrapper)
            .setTitle(getString(com.facebook.R.style.Base_Widget_AppCompat_ProgressBar_Horizontal))
            .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            // Choosing an item only records pendingStraightLine. OK without a new choice applies
            // whatever pendingStraightLine already holds.
            if (which == 0) {
              AEdit.this.setPendingStraightLine(false);
            } else {
              AEdit.this.setPendingStraightLine(true);
            }
          }
        }).setPositiveButton(getString(com.facebook.R.style.Base_Widget_AppCompat_Toolbar), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            // OK commits the choice to the field, the view and the label together.
            AEdit.this.straightLine = AEdit.this.pendingStraightLine;
            if (AEdit.this.graffitiView != null) {
              AEdit.this.graffitiView.setFlagStraightLine(AEdit.this.straightLine);
            }
            AEdit.this.setLineStyleLabel(AEdit.this.straightLine);
          }
        }).setNegativeButton(getString(com.facebook.R.style.Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which) {}
        }).show();
        break;
      }
      default:
        handled = false;
        break;
    }
    return handled;
  }
  
  private void setPendingStraightLine(boolean straight)
  {
    this.pendingStraightLine = straight;
  }
  
  /**
   * Sets the offset type, then moves an offset bar at zero to its midpoint so that its listener
   * sends a non-zero offset. The highlight moves to the offset_img_ view found by name: i = 2
   * gives offset_img_02. Only 0 to 2 have buttons.
   */
  private void applyOffset(int i)
  {
    if (this.graffitiView != null) {
      this.graffitiView.setOffsetType(i);
    }
    SeekBar searchbar = (SeekBar)findViewById(com.facebook.R.id.search_plate);
    if (searchbar.getProgress() == 0) {
      searchbar.setProgress(searchbar.getMax() / 2);
    }
    String src = "offset_img_";
    if (i < 10) {
      src = src + "0" + i;
    } else {
      src = src + i;
    }
    int resID = getResources().getIdentifier(src, "id", getPackageName());
    if (this.currentOffsetId != resID)
    {
      ((ImageView)findViewById(this.currentOffsetId)).setColorFilter(ContextCompat.getColor(this, R.color.white));
      ((ImageView)findViewById(resID)).setColorFilter(ContextCompat.getColor(this, com.facebook.R.color.secondary_text_default_material_dark));
      this.currentOffsetId = resID;
    }
  }
  
  /**
   * Only a different effect moves the highlight, resets the preview and reapplies it; choosing the
   * current effect again does nothing.
   */
  private void selectEffect(int effectId)
  {
    if (this.effectType != effectId)
    {
      updateEffectTabs(this.effectType, effectId);
      this.effectType = effectId;
      this.graffitiView.resetEffect();
      this.graffitiView.applyEffect(this.offsetIndex, this.effectType);
    }
  }
  
  /**
   * Marks the activity as resumed for saveBitmapToFile and resumes the banner and helper.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    OtherUtil.setInnerContext(this);
    OtherUtil.activityResume(this);

    mAdBannerView.onResume();
    
    this.isResumed = true;
  }
  
  /**
   * Clears isResumed so a save that finishes in the background ends quietly without opening ASave.
   */
  @Override
  protected void onPause()
  {
    OtherUtil.activityPause(this);
    mAdBannerView.onPause();

    this.isResumed = false;
    super.onPause();
  }
  
  /**
   * Runs undo (argument 1) or redo (argument 0) off the main thread behind a modal spinner, then
   * updates the undo and redo icons from the code GraffitiView returns. Each phase skips its work
   * when the history list is empty, so then no dialog is shown or dismissed.
   */
  public class UndoRedoTask extends AsyncTask<Integer, Integer, Long>
  {
    ProgressDialog progressDialog;
    Context context;
    
    public UndoRedoTask(Context context)
    {
      this.context = context;
    }
    
    /**
     * Stays 0 if the call throws, and 0 matches no case when the result is applied.
     */
    int resultCode = 0;
    
    protected Long runStep(Integer... args)
    {
      if (AEdit.this.graffitiView.getListSize() != 0) {
        try
        {
          switch (args[0].intValue())
          {
            case 0: 
              this.resultCode = AEdit.this.graffitiView.redo();
              break;
            case 1: 
              this.resultCode = AEdit.this.graffitiView.undo();
              break;
          }
        }
        catch (Exception ignored)
        {
        }
      }
      return null;
    }
    
    protected void applyResult(Long result)
    {
      if (AEdit.this.graffitiView.getListSize() != 0)
      {
        // Code 10 clears the home tint, 20 tints custom, 30 clears custom, 40 tints home and
        // clears custom, and 21 clears home and tints custom; any other code leaves both icons as
        // they are.
        switch (this.resultCode)
        {
          case 10: 
            AEdit.this.setIconDimmed(com.facebook.R.id.home, true);
            break;
          case 20: 
            AEdit.this.setIconDimmed(com.facebook.R.id.custom, false);
            break;
          case 30: 
            AEdit.this.setIconDimmed(com.facebook.R.id.custom, true);
            break;
          case 40: 
            AEdit.this.setIconDimmed(com.facebook.R.id.home, false);
            AEdit.this.setIconDimmed(com.facebook.R.id.custom, true);
            break;
          case 21: 
            AEdit.this.setIconDimmed(com.facebook.R.id.home, true);
            AEdit.this.setIconDimmed(com.facebook.R.id.custom, false);
            break;
        }
        this.progressDialog.dismiss();
        AEdit.this.graffitiView.invalidate();
      }
    }
    
    protected void updateProgress(Integer... values) {}
    
    protected Long doInBackground(Integer... args)
    {
      return runStep(args);
    }
    
    protected void onPostExecute(Long result)
    {
      applyResult(result);
    }
    
    protected void onPreExecute()
    {
      if (AEdit.this.graffitiView.getListSize() != 0)
      {
        this.progressDialog = new ProgressDialog(this.context, AlertDialog.THEME_HOLO_LIGHT);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(AEdit.this.getString(com.facebook.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.show();
      }
    }
    
    protected void onProgressUpdate(Integer... values)
    {
      updateProgress(values);
    }
  }
  
  /**
   * Resizes container to the image view's size so the layout fits the picture.
   */
  public void setImageSize(int width, int height) {
	  ViewGroup.LayoutParams lp = this.container.getLayoutParams();
	  lp.width = width;
	  lp.height = height;
	  this.container.setLayoutParams(lp);
  }
  
  /**
   * Asks the media scanner to index the new JPEG so gallery apps can find it; no completion
   * callback is given.
   */
  public void scanFile(String path)
  {
    MediaScannerConnection.scanFile(this, new String[] { path }, new String[] { "image/jpeg" }, null);
  }
  
  /**
   * true tints the redo icon; false clears it and tints undo, the same result as undo-redo code
   * 40.
   */
  public void setCustomEnabled(boolean enabled)
  {
    if (enabled) {
      setIconDimmed(com.facebook.R.id.custom, false);
    } else {
      setIconDimmed(com.facebook.R.id.custom, true);
      setIconDimmed(com.facebook.R.id.home, false);
    }
  }
  
  /**
   * Open-state flags read by onClick and onKeyDown to decide which state a tap or the back key
   * closes.
   */
  public boolean isAdjusting;
  public boolean isInfoOpen;
  public boolean isEffectOpen;
  private boolean offsetMenuVisibleUnused;
  
  /**
   * Returns to the default sub menu only when info is open.
   */
  public void closeInfo(){
    if (this.isInfoOpen)
    {
      switchSubMenu(com.dalnevan.ads.sdk.R.id.cdts_splash_ad_icon);
      this.isInfoOpen = false;
    }
  }
  
  /**
   * Clears isFirstLoad so that a LoadImageTask still running discards its view through
   * discardAndPick. If nothing is loading, a message shows and the screen returns to ATop at once.
   */
  public void discardPendingOnBack(){
    this.isFirstLoad = false;
    if (!this.isLoading)
    {
      MessageUtil.show(getApplicationContext(), getString(com.facebook.R.style.Base_Widget_AppCompat_Button_Borderless_Colored));
      goToTop();
    }
  }
  
  /**
   * Static, with a WeakReference to the activity, so a pending task does not keep a closed
   * activity alive. Each phase checks that the activity still exists and is not finishing.
   */
  public static class LoadImageTask
    extends AsyncTask<Uri, Integer, Long>
  {
    ProgressDialog progressDialog;
    private WeakReference<AEdit> activityRef;
    
    LoadImageTask(AEdit activity)
    {
      this.activityRef = new WeakReference<>(activity);
    }
    
    protected Long decodeImage(Uri... uris)
    {
      AEdit activity = this.activityRef.get();
      if ((activity != null) && (!activity.isFinishing())) {
        // The GraffitiView is built on the worker thread and stored on the activity; it is added
        // to container only later, on the main thread, in finishLoad.
        activity.graffitiView = new GraffitiView(activity, uris[0]);
      }
      return null;
    }
    
    protected void finishLoad(Long result)
    {
      AEdit activity = this.activityRef.get();
      if ((activity != null) && (!activity.isFinishing()))
      {
        // If back was pressed during loading (isFirstLoad false), the decoded view is released and
        // the picker reopens instead.
        if (!activity.isFirstLoad)
        {
          activity.discardAndPick();
        }
        else if (activity.graffitiView != null)
        {
          activity.graffitiView.setBlurSize(activity.blurSize);
          activity.container.addView(activity.graffitiView);
          activity.setImageSize((int)activity.graffitiView.getViewW(), (int)activity.graffitiView.getViewH());
          activity.graffitiView.invalidate();
        }
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
          this.progressDialog.dismiss();
        }
        // isLoading is cleared after the dialog closes; this step is skipped when the activity is
        // gone.
        activity.isLoading = false;
      }
    }
    
    protected void updateProgress(Integer... values) {}
    
    protected Long doInBackground(Uri... uris)
    {
      return decodeImage(uris);
    }
    
    protected void onPostExecute(Long result)
    {
      finishLoad(result);
    }
    
    /**
     * Errors while showing the dialog are ignored, so isLoading is still set before decoding
     * starts.
     */
    @SuppressLint("InlinedApi")
    protected void onPreExecute()
    {
      AEdit activity = this.activityRef.get();
      if ((activity != null) && (!activity.isFinishing())) {
        try
        {
          this.progressDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
          this.progressDialog.setCancelable(false);
          this.progressDialog.setMessage(activity.getString(com.facebook.R.style.Base_Widget_AppCompat_RatingBar_Indicator));
          this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
          }
        }
        catch (Exception ignored) {}
        activity.isLoading = true;
      }
    }
    
    protected void onProgressUpdate(Integer... values)
    {
      updateProgress(values);
    }
  }
}
