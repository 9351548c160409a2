/*
 * Decodes the picked picture once, then does all editing with two bitmaps and a history list.
 * While a finger paints, the stroke is drawn live with a shader of a cached effect layer of the
 * whole picture. On release the stroke is painted into edited within its bounding rectangle, while
 * commitEffect replaces the whole picture. Undo, redo and resetAll write stored pixels back
 * through putPixels, which bumps editVersion so the layer is rebuilt before the next stroke.
 * Touches are ignored while the adjust panel, saving or an effect preview is active, and in move
 * mode they change only the matrix.
 */
package jp.co.lanrano.android.app.quick;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The editor's picture view. It keeps the picked picture scaled to fit its frame (original, never
 * changed) and a working copy (edited) that finger strokes and whole-picture effects change. Every
 * change is one history step holding the pixels of the rectangle it changed, before and after, so
 * undo and redo only copy pixels back. The five adjustments are a color filter used when the
 * picture is drawn and saved; moving, zooming and turning only change the matrix it is drawn with.
 * The picture is decoded at the view's size, so picture and view pixels match until it is moved.
 */
public class GraffitiView extends View
{
  /**
   * Edit types of finger strokes: blur, square mosaic (33), triangles, coarse squares and
   * hexagons; the whole-picture effects are the same five plus 10 (42..47). Custom mode (39)
   * paints the original back.
   */
  private static final int TYPE_BLUR = 32;
  private static final int TYPE_TRIANGLE = 34;
  private static final int TYPE_MOSAIC2 = 36;
  private static final int TYPE_HONEYCOMB = 37;
  private static final int TYPE_CUSTOM = 39;
  /**
   * Codes of undo and redo for AEdit.EffectTask.applyResult, whose tinted icon is the active one
   * ("home" undo, "custom" redo). 21: undo reached the start (undo off, redo on). 40: redo reached
   * the end (undo on, redo off). 20: a step in between (redo on, undo left as it is).
   */
  private static final int UNDO_TO_START = 21;
  private static final int STEP_BETWEEN = 20;
  private static final int REDO_TO_END = 40;
  /**
   * Both offset components are scaled by this factor for the diagonal types, so an offset of 100
   * lands about 70.7 px sideways and 70.7 px up, which is still 100 px from the finger.
   */
  private static final float DIAGONAL = 0.7071f;

  /** One history step: the rectangle it changed and that rectangle's pixels before and after. */
  private static class Step
  {
    final Rect rect;
    final int[] before;
    /**
     * Set by addStep once the change is in edited. Undo writes before and redo writes after, each
     * only over rect.
     */
    int[] after;

    Step(Rect rect, int[] before)
    {
      this.rect = rect;
      this.before = before;
    }
  }

  /**
   * Must be the AEdit activity: decode casts it to Activity, and setImage and finishStroke cast it
   * to AEdit.
   */
  private final Context context;
  private Bitmap original;
  private Bitmap edited;
  /**
   * Size of the decoded picture, which is also the view size. Zoom, turns and the resting guide
   * are centred on half of these values.
   */
  private float viewW;
  private float viewH;
  /**
   * Steps before historyPos are applied to edited. Steps from historyPos on can be redone, and the
   * next addStep drops them, so 0 <= historyPos <= history.size() always holds.
   */
  private final ArrayList<Step> history = new ArrayList<>();
  /** Steps applied to edited; undo goes back from here, redo forward. */
  private int historyPos;
  /** Counts changes of edited, so the cached effect layer knows when it is stale. */
  private int editVersion;

  private int editType = TYPE_BLUR;
  private boolean customMode;
  private int blurSize = 3;
  private int pathSize = 50;
  private boolean straightLine;
  private int offset;
  private int offsetType;
  private boolean flagGuide = true;
  private boolean offsetMenuTime;

  /**
   * The adjustments start at the neutral values that updateAdjust checks for, so no color filter
   * is set until a slider moves.
   */
  private int bright;
  private int contrast = 50;
  private int saturation = 50;
  private int warmth = 50;
  private int hue;
  private boolean adjustMenu;
  private boolean seeOriginal;
  private boolean touchMove;
  private boolean saveTime;

  /** Whole-picture effect flow: the preview shown instead of edited until commit or cancel. */
  private boolean effectActive;
  private Bitmap effectPreview;
  private int previewType;
  private int previewLevel;

  /** The stroke effect of the whole picture, painted through the stroke (cached by key). */
  private Bitmap layer;
  /**
   * editType * 10 + blurSize; for example, type 32 at strength 3 gives 323. layerVersion is the
   * editVersion the layer was built from.
   */
  private int layerKey;
  private int layerVersion;

  /** The stroke in picture coordinates while a finger paints; null otherwise. */
  private Path stroke;
  private float startX;
  private float startY;
  private float fingerX;
  private float fingerY;

  /** Picture to view; identity unless moved, zoomed or turned. */
  private final Matrix matrix = new Matrix();
  /**
   * Gesture state from the last call to track. moveTouch compares new values with these to apply
   * only the change since the previous event.
   */
  private int fingers;
  private float midX;
  private float midY;
  private float spread;
  private float angle;
  private boolean freeRotation;

  private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
  /**
   * Carries the same adjustment filter as imagePaint, so the live stroke matches the filtered
   * picture around it.
   */
  private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * Decodes the picture behind uri at the size that fits AEdit's frame. AEdit builds the view on a
   * background thread, so nothing here needs a Looper. A picture that can't be read throws.
   */
  public GraffitiView(Context context, Uri uri)
  {
    super(context);
    this.context = context;
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeCap(Paint.Cap.ROUND);
    strokePaint.setStrokeJoin(Paint.Join.ROUND);
    guidePaint.setStyle(Paint.Style.STROKE);
    guidePaint.setStrokeWidth(2);
    guidePaint.setColor(Color.WHITE);
    load(decode(uri));
  }

  private Bitmap decode(Uri uri)
  {
    ContentResolver resolver = context.getContentResolver();
    BitmapFactory.Options opts = new BitmapFactory.Options();
    // First pass reads only the size, so no pixels are allocated yet.
    opts.inJustDecodeBounds = true;
    try (InputStream in = resolver.openInputStream(uri))
    {
      BitmapFactory.decodeStream(in, null, opts);
    }
    catch (IOException ex)
    {
      throw new IllegalArgumentException("cannot read " + uri, ex);
    }
    // BitmapFactory leaves outWidth and outHeight at -1 when the data is not an image it can read.
    if (opts.outWidth <= 0 || opts.outHeight <= 0) {
      throw new IllegalArgumentException("not a picture: " + uri);
    }
    // Fit to the frame that AEdit shows the picture in, or to the screen while it is not laid out.
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // Requires context to be an Activity whose layout holds the view with this id. That view's
    // parent is the frame measured here.
    View frame = (View)((Activity)context).findViewById(com.dalnevan.ads.sdk.R.id.native_ad_icon).getParent();
    boolean laidOut = frame.getWidth() > 0 && frame.getHeight() > 0;
    // Example: a 4000x3000 photo in a 1080x1920 frame gives scale min(0.27, 0.64) = 0.27, so w =
    // 1080 and h = 810. A picture smaller than the frame gets a scale above 1 and is enlarged.
    float scale = Math.min((float)(laidOut ? frame.getWidth() : dm.widthPixels) / opts.outWidth,
        (float)(laidOut ? frame.getHeight() : dm.heightPixels) / opts.outHeight);
    int w = Math.max(1, Math.round(opts.outWidth * scale));
    int h = Math.max(1, Math.round(opts.outHeight * scale));
    // A large picture is read at a power-of-two fraction that is still at least the fitted size.
    int sample = 1;
    // Example with 4000x3000 and 1080x810: halving to 2000x1500 still covers the fitted size, so
    // sample becomes 2. Halving again to 1000x750 would fall below 1080, so the loop stops at 2.
    while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
      sample *= 2;
    }
    BitmapFactory.Options readOpts = new BitmapFactory.Options();
    readOpts.inSampleSize = sample;
    Bitmap decoded;
    // The first stream was consumed by the bounds pass, so the file is opened again for the real
    // decode.
    try (InputStream in = resolver.openInputStream(uri))
    {
      decoded = BitmapFactory.decodeStream(in, null, readOpts);
    }
    catch (IOException ex)
    {
      throw new IllegalArgumentException("cannot read " + uri, ex);
    }
    if (decoded == null) {
      throw new IllegalArgumentException("not a picture: " + uri);
    }
    // The sampled size only approximates w x h, so the picture is drawn, filtered and scaled, into
    // a bitmap of exactly that size.
    Bitmap fitted = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    new Canvas(fitted).drawBitmap(decoded, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
    decoded.recycle();
    return fitted;
  }

  private void load(Bitmap picture)
  {
    original = picture;
    // A mutable copy, so canvases and setPixels can write into edited while original stays as
    // decoded.
    edited = picture.copy(Bitmap.Config.ARGB_8888, true);
    viewW = picture.getWidth();
    viewH = picture.getHeight();
    history.clear();
    historyPos = 0;
    // Makes strokeLayer rebuild instead of reusing a layer made from the previous picture.
    editVersion++;
    matrix.reset();
    effectActive = false;
    stroke = null;
  }

  /**
   * Swaps the picture and clears the history, the view change and the effect flow. AEdit's
   * resetEdits leaves move mode and the adjust panel without telling the view, so both end here,
   * and AEdit is given the new size for its container.
   */
  public void setImage(Uri uri)
  {
    // Decoding comes before release, so a picture that cannot be read throws while the old one is
    // still intact and shown.
    Bitmap picture = decode(uri);
    release();
    load(picture);
    touchMove = false;
    adjustMenu = false;
    ((AEdit)context).setImageSize((int)viewW, (int)viewH);
    invalidate();
  }

  public float getViewW()
  {
    return viewW;
  }

  public float getViewH()
  {
    return viewH;
  }

  /** Frees the bitmaps; the view draws nothing afterwards. */
  public void release()
  {
    recycle(original);
    recycle(edited);
    recycle(layer);
    recycle(effectPreview);
    original = null;
    edited = null;
    layer = null;
    effectPreview = null;
    history.clear();
    historyPos = 0;
  }

  private static void recycle(Bitmap bitmap)
  {
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
  }

  // ---- painting settings

  public void setPointEdtTypeNo(int type)
  {
    editType = type;
  }

  /** Effect strength of strokes, 1..5. */
  public void setBlurSize(int size)
  {
    blurSize = size;
  }

  /** Brush width in view pixels. */
  public void setPathSize(int size)
  {
    pathSize = size;
    invalidate();
  }

  public void setFlagStraightLine(boolean on)
  {
    straightLine = on;
  }

  /** On paints the original back; off returns to the given edit type. */
  public void setCustomMode(boolean on, int type)
  {
    customMode = on;
    // Passing TYPE_CUSTOM itself keeps the previous editType, so turning custom mode off later
    // returns to that type.
    if (type != TYPE_CUSTOM) {
      editType = type;
    }
  }

  /** Distance in view pixels between the finger and where the paint lands. */
  public void setOffset(int px)
  {
    offset = px;
    invalidate();
  }

  /** 0: above the finger, 1: upper left, 2: upper right. */
  public void setOffsetType(int type)
  {
    offsetType = type;
    invalidate();
  }

  public void setFlagGuide(boolean on)
  {
    flagGuide = on;
    invalidate();
  }

  /** While the offset menu is open the guide shows in the middle of the view, until a touch. */
  public void setOffsetMenuTime(boolean on)
  {
    offsetMenuTime = on;
    invalidate();
  }

  private float offsetX()
  {
    // Example with offset 100: type 1 gives x -70.7, type 2 gives +70.7, and type 0 gives 0.
    return offsetType == 1 ? -offset * DIAGONAL : offsetType == 2 ? offset * DIAGONAL : 0;
  }

  private float offsetY()
  {
    // Only type 0 goes straight up by the full offset; every other value, including unknown ones,
    // uses the diagonal y.
    return offsetType == 0 ? -offset : -offset * DIAGONAL;
  }

  // ---- adjustments of the whole picture

  /** -50..50, 0 neutral. */
  public void setBrightPaint(int value)
  {
    bright = value;
    updateAdjust();
  }

  /** 0..100, 50 neutral. */
  public void setContrast(int value)
  {
    contrast = value;
    updateAdjust();
  }

  /** 0..100, 50 neutral; 0 is grey. */
  public void setSaturation(int value)
  {
    saturation = value;
    updateAdjust();
  }

  /** 1..100, 50 neutral; above it warmer (more red, less blue). */
  public void setWarmth(int value)
  {
    warmth = value;
    updateAdjust();
  }

  /** -180..180 degrees, 0 neutral. */
  public void setHue(int value)
  {
    hue = value;
    updateAdjust();
  }

  /** Builds the color filter of the five adjustments; none when all are neutral. */
  private void updateAdjust()
  {
    ColorFilter filter = null;
    // When everything is neutral the paints get no filter, so the picture draws with its exact
    // colors.
    if (bright != 0 || contrast != 50 || saturation != 50 || warmth != 50 || hue != 0)
    {
      // Stages run in the order they are postConcat'ed: hue, then saturation, then warmth, then
      // contrast and brightness last.
      ColorMatrix cm = hueMatrix(hue);
      ColorMatrix m = new ColorMatrix();
      // Saturation 50 gives factor 1 (unchanged), 0 gives grey, and 100 gives 2.
      m.setSaturation(saturation / 50f);
      cm.postConcat(m);
      // Warmth 100 gives warm 0.25, so red is scaled by 1.25 and blue by 0.75. Warmth 1 gives
      // -0.245, the opposite shift.
      float warm = (warmth - 50) / 200f;
      m.setScale(1 + warm, 1, 1 - warm, 1);
      cm.postConcat(m);
      // Contrast scales around mid grey by 0.5..1.5; brightness shifts by up to half the range.
      float k = (contrast + 50) / 100f;
      float t = 128 * (1 - k) + bright * 255 / 100f;
      // Example: contrast 100 with bright 0 gives k = 1.5 and t = -64, so 128 stays 128 and 200
      // becomes 236. ColorMatrix clamps results to 0..255.
      cm.postConcat(new ColorMatrix(new float[] {
          k, 0, 0, 0, t,
          0, k, 0, 0, t,
          0, 0, k, 0, t,
          0, 0, 0, 1, 0 }));
      filter = new ColorMatrixColorFilter(cm);
    }
    imagePaint.setColorFilter(filter);
    strokePaint.setColorFilter(filter);
    invalidate();
  }

  /** Hue rotation that keeps luminance (the hueRotate matrix of the W3C filter effects). */
  private static ColorMatrix hueMatrix(int degrees)
  {
    // At 0 degrees c = 1 and s = 0, and every row reduces to the identity: 0.213 + 0.787 = 1, and
    // the other entries cancel to 0.
    float c = (float)Math.cos(Math.toRadians(degrees));
    float s = (float)Math.sin(Math.toRadians(degrees));
    return new ColorMatrix(new float[] {
        0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
        0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
        0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
        0, 0, 0, 1, 0 });
  }

  /** No painting while the adjust panel is open. */
  public void setAdjustMenu(boolean on)
  {
    adjustMenu = on;
  }

  /** Shows the untouched picture while the compare button is held. */
  public void setFlagSeeOriginal(boolean on)
  {
    seeOriginal = on;
    invalidate();
  }

  // ---- whole-picture effect

  public void startEffect()
  {
    effectActive = true;
    // Drops any preview left from before, so the flow begins by showing edited.
    resetEffect();
  }

  /** Previews effect type (42..47) at level 0..5; level 0 shows the picture unchanged. */
  public void applyEffect(int level, int type)
  {
    if (!effectActive) {
      return;
    }
    resetEffect();
    if (level > 0) {
      // type - 10 turns the effect code into the stroke type that makeEffect knows, for example 42
      // into 32 (blur) and 47 into 37 (hexagons).
      effectPreview = makeEffect(edited, type - 10, level);
    }
    // Remembered so that commitEffect can reuse this bitmap when it is asked for the same type and
    // level.
    previewType = type;
    previewLevel = level;
    invalidate();
  }

  public void resetEffect()
  {
    recycle(effectPreview);
    effectPreview = null;
    invalidate();
  }

  public void cancelEffect()
  {
    effectActive = false;
    resetEffect();
  }

  /** Applies the effect to the whole picture as one history step and ends the effect flow. */
  public void commitEffect(int type, int level)
  {
    Bitmap result = effectPreview;
    // Rebuilds only when the preview is missing or was made for another type or level. Level 0
    // needs no bitmap, because then nothing is written.
    if (level > 0 && (result == null || previewType != type || previewLevel != level)) {
      recycle(result);
      result = makeEffect(edited, type - 10, level);
    }
    Rect all = new Rect(0, 0, edited.getWidth(), edited.getHeight());
    // before holds the whole picture. At level 0, after ends up equal to it, so the step changes
    // nothing but still counts in history.
    Step step = new Step(all, pixels(edited, all));
    if (level > 0) {
      edited.setPixels(pixels(result, all), 0, all.width(), 0, 0, all.width(), all.height());
    }
    addStep(step);
    // Left in effectPreview so that cancelEffect, through resetEffect, recycles it.
    effectPreview = result;
    cancelEffect();
  }

  // ---- history

  private static int[] pixels(Bitmap bitmap, Rect rect)
  {
    // The row stride is the rect width, so px holds the rectangle row by row with no gaps; a 10x4
    // rect gives 40 ints.
    int[] px = new int[rect.width() * rect.height()];
    bitmap.getPixels(px, 0, rect.width(), rect.left, rect.top, rect.width(), rect.height());
    return px;
  }

  private void putPixels(int[] px, Rect rect)
  {
    edited.setPixels(px, 0, rect.width(), rect.left, rect.top, rect.width(), rect.height());
    // Every pixel write through here bumps editVersion, so a cached stroke layer is rebuilt from
    // the new pixels.
    editVersion++;
  }

  /** Ends a step whose before pixels were taken: drops the steps that could be redone. */
  private void addStep(Step step)
  {
    // after must be taken once the change is in edited, and before the redo steps are trimmed.
    step.after = pixels(edited, step.rect);
    // Example: five steps and two undos leave historyPos 3. Steps 4 and 5 are removed, the new
    // step becomes the fourth, and historyPos becomes 4.
    while (history.size() > historyPos) {
      history.remove(history.size() - 1);
    }
    history.add(step);
    historyPos = history.size();
    // Strokes and committed effects write edited directly rather than through putPixels, so this
    // bump is what marks the stroke layer stale after them.
    editVersion++;
  }

  public int getListSize()
  {
    return history.size();
  }

  /** Steps that can be undone. */
  public int getBackSize()
  {
    return historyPos;
  }

  public int undo()
  {
    // Returns 0 when there is nothing to undo. Example with two steps at historyPos 2: the first
    // undo returns 20, the second 21, and a third 0.
    if (historyPos == 0) {
      return 0;
    }
    Step step = history.get(--historyPos);
    putPixels(step.before, step.rect);
    return historyPos == 0 ? UNDO_TO_START : STEP_BETWEEN;
  }

  public int redo()
  {
    // Example with two steps at historyPos 0: redo returns 20, then 40, then 0.
    if (historyPos == history.size()) {
      return 0;
    }
    Step step = history.get(historyPos++);
    putPixels(step.after, step.rect);
    return historyPos == history.size() ? REDO_TO_END : STEP_BETWEEN;
  }

  /** Back to the original picture with an empty history (AEdit then resets the sliders). */
  public void resetAll()
  {
    // Runs first, so a preview bitmap is recycled and does not remain on screen over the reset
    // picture.
    cancelEffect();
    history.clear();
    historyPos = 0;
    Rect all = new Rect(0, 0, original.getWidth(), original.getHeight());
    // The original is copied in rather than swapping bitmaps, so edited stays the same mutable
    // object and editVersion marks the layer stale.
    putPixels(pixels(original, all), all);
    invalidate();
  }

  // ---- move mode

  /** On: a drag pans and a pinch zooms (and turns, with AInfo's free rotation) instead of painting. */
  public void setTouchMove(boolean on)
  {
    touchMove = on;
    // Drops an unfinished stroke, so a later ACTION_UP finds none and nothing is committed.
    stroke = null;
    invalidate();
  }

  public void setMoveZoom(float factor)
  {
    // Scales about the picture's centre, applied after any earlier pan, zoom or turn, since post
    // operations come last.
    matrix.postScale(factor, factor, viewW / 2, viewH / 2);
    invalidate();
  }

  /** Turns the view a quarter back. */
  public void movePrevious()
  {
    matrix.postRotate(-90, viewW / 2, viewH / 2);
    invalidate();
  }

  /** Turns the view a quarter forward. */
  public void moveNext()
  {
    matrix.postRotate(90, viewW / 2, viewH / 2);
    invalidate();
  }

  // ---- save

  /** While saving, touches do nothing and the guide is hidden. */
  public void setSaveTime(boolean on)
  {
    saveTime = on;
    invalidate();
  }

  /** True when the frame does not show the whole picture as it is (moved, zoomed or turned). */
  public boolean needsSaveChoice()
  {
    return !matrix.isIdentity();
  }

  /** Drops the view change, so the whole picture is shown and saved. */
  public void revertSave()
  {
    matrix.reset();
    invalidate();
  }

  /** A new bitmap of the edited picture with its adjustments, as the frame shows it. */
  public Bitmap getSaveImg()
  {
    // Same size as the picture, with black behind whatever the matrix moves away. imagePaint
    // applies the adjustments, which edited itself never contains.
    Bitmap out = Bitmap.createBitmap(edited.getWidth(), edited.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(out);
    canvas.drawColor(Color.BLACK);
    canvas.concat(matrix);
    canvas.drawBitmap(edited, 0, 0, imagePaint);
    return out;
  }

  // ---- drawing and touch

  @Override
  protected void onDraw(Canvas canvas)
  {
    if (edited == null) {
      return;
    }
    canvas.save();
    // One matrix serves the picture, the preview and the stroke, since the stroke path is kept in
    // picture coordinates.
    canvas.concat(matrix);
    if (seeOriginal)
    {
      // Drawn without imagePaint, so neither the edits nor the adjustments appear.
      canvas.drawBitmap(original, 0, 0, null);
    }
    else
    {
      canvas.drawBitmap(effectActive && effectPreview != null ? effectPreview : edited, 0, 0, imagePaint);
      if (stroke != null) {
        canvas.drawPath(stroke, strokePaint);
      }
    }
    canvas.restore();
    if (flagGuide && !touchMove && !saveTime && (stroke != null || offsetMenuTime))
    {
      // The brush outline where the paint lands, and a line from the finger when offset.
      float fx = stroke != null ? fingerX : viewW / 2;
      float fy = stroke != null ? fingerY : viewH / 2;
      canvas.drawCircle(fx + offsetX(), fy + offsetY(), pathSize / 2f, guidePaint);
      if (offset > 0) {
        canvas.drawLine(fx, fy, fx + offsetX(), fy + offsetY(), guidePaint);
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (edited == null || adjustMenu || saveTime || effectActive) {
      // The event is still consumed, so a blocked gesture does not fall through to views behind.
      return true;
    }
    if (touchMove) {
      moveTouch(event);
    } else {
      paintTouch(event);
    }
    invalidate();
    return true;
  }

  private void paintTouch(MotionEvent event)
  {
    fingerX = event.getX();
    fingerY = event.getY();
    float[] p = { fingerX + offsetX(), fingerY + offsetY() };
    Matrix inverse = new Matrix();
    matrix.invert(inverse);
    // The paint point, finger plus offset, is mapped back into picture coordinates. Zoomed 2x
    // about the centre, a point 10 px right of centre maps to 5 px right of the picture's centre.
    inverse.mapPoints(p);
    switch (event.getActionMasked())
    {
      case MotionEvent.ACTION_DOWN:
        offsetMenuTime = false;
        startX = p[0];
        startY = p[1];
        stroke = new Path();
        stroke.moveTo(startX, startY);
        // A zero-length segment makes a tap draw a round dot with the round cap.
        stroke.lineTo(startX, startY);
        // The layer is in picture coordinates like the path, so the stroke reveals exactly the
        // effect pixels beneath it. CLAMP repeats edge pixels beyond the bitmap.
        strokePaint.setShader(new BitmapShader(strokeLayer(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The inverse matrix's mapRadius(1) turns the brush width from view pixels into picture
        // pixels; zoomed 2x, a 50 px brush becomes 25.
        strokePaint.setStrokeWidth(pathSize * inverse.mapRadius(1));
        break;
      case MotionEvent.ACTION_MOVE:
      case MotionEvent.ACTION_UP:
        // A move or up with no stroke started, for example after setTouchMove cleared it, is
        // ignored.
        if (stroke == null) {
          break;
        }
        // Straight mode rebuilds the path on every move as one segment from the down point to the
        // finger.
        if (straightLine)
        {
          stroke.reset();
          stroke.moveTo(startX, startY);
        }
        stroke.lineTo(p[0], p[1]);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
          finishStroke();
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        stroke = null;
        break;
    }
  }

  /** Paints the stroke into edited as one history step; AEdit then shows redo as impossible. */
  private void finishStroke()
  {
    RectF bounds = new RectF();
    stroke.computeBounds(bounds, true);
    // Half the stroke width plus 2 px of margin, so antialiased edges and round caps fall inside
    // the saved rectangle. A 25 px stroke gives 14.5.
    float half = strokePaint.getStrokeWidth() / 2 + 2;
    Rect rect = new Rect((int)Math.floor(bounds.left - half), (int)Math.floor(bounds.top - half),
        (int)Math.ceil(bounds.right + half), (int)Math.ceil(bounds.bottom + half));
    // Clips the rectangle to the picture, and is false when the stroke lies wholly outside it;
    // then no step is recorded.
    if (rect.intersect(0, 0, edited.getWidth(), edited.getHeight()))
    {
      Step step = new Step(rect, pixels(edited, rect));
      Paint paint = new Paint(strokePaint);
      // Adjustments are applied only when drawing and saving, so baking the filter into edited
      // would apply it twice.
      paint.setColorFilter(null);
      new Canvas(edited).drawPath(stroke, paint);
      addStep(step);
      ((AEdit)context).setCustomEnabled(false);
    }
    stroke = null;
  }

  /** The picture as a stroke paints it: the original in custom mode, else the effect of edited. */
  private Bitmap strokeLayer()
  {
    if (customMode) {
      // Custom mode paints original through the shader, so a stroke restores untouched pixels and
      // no layer is built.
      return original;
    }
    int key = editType * 10 + blurSize;
    // Rebuilt when the type or strength changes, or when edited has changed since, for example
    // after an undo. This happens on ACTION_DOWN, so the cost falls at the start of a stroke.
    if (layer == null || layerKey != key || layerVersion != editVersion)
    {
      recycle(layer);
      layer = makeEffect(edited, editType, blurSize);
      layerKey = key;
      layerVersion = editVersion;
    }
    return layer;
  }

  /**
   * One finger pans; two pan by their midpoint, zoom by their spread and, with AInfo's free
   * rotation switch on, turn by their angle. A finger coming or going restarts the tracking.
   */
  private void moveTouch(MotionEvent event)
  {
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_MOVE)
    {
      int lastFingers = fingers;
      float lastX = midX;
      float lastY = midY;
      float lastSpread = spread;
      float lastAngle = angle;
      // The old values are saved first because track overwrites them.
      track(event, -1);
      // Applies a change only when the finger count matches the last event, so the midpoint jump
      // caused by a finger arriving or leaving is never treated as a drag.
      if (fingers == lastFingers)
      {
        matrix.postTranslate(midX - lastX, midY - lastY);
        // The lastSpread > 0 check avoids dividing by zero when two fingers sat on one spot.
        // Example: a spread going from 200 to 300 zooms by 1.5 about the midpoint.
        if (fingers == 2 && lastSpread > 0) {
          matrix.postScale(spread / lastSpread, spread / lastSpread, midX, midY);
        }
        if (fingers == 2 && freeRotation) {
          matrix.postRotate(angle - lastAngle, midX, midY);
        }
      }
    }
    else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
    {
      track(event, -1);
      // The free-rotation setting is read from preferences on each finger down, so a change made
      // in AInfo applies from the next gesture.
      freeRotation = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
          context.getString(com.facebook.R.style.TextAppearance_AppCompat_Light_Widget_PopupMenu_Large), false);
    }
    else if (action == MotionEvent.ACTION_POINTER_UP)
    {
      // The lifting finger is still part of this event, so its index is skipped. The next MOVE
      // then sees an equal finger count and continues without a jump.
      track(event, event.getActionIndex());
    }
  }

  /** Midpoint, spread and angle of the first two fingers, leaving out the one at index skip. */
  private void track(MotionEvent event, int skip)
  {
    float[] xy = new float[4];
    int n = 0;
    // Stops after two fingers; a third and any later ones are ignored.
    for (int i = 0; i < event.getPointerCount() && n < 2; i++)
    {
      if (i != skip)
      {
        xy[n * 2] = event.getX(i);
        xy[n * 2 + 1] = event.getY(i);
        n++;
      }
    }
    // With one finger the second point copies the first, giving that finger as the midpoint, a
    // spread of 0 and an angle of 0.
    if (n == 1)
    {
      xy[2] = xy[0];
      xy[3] = xy[1];
    }
    fingers = n;
    midX = (xy[0] + xy[2]) / 2;
    midY = (xy[1] + xy[3]) / 2;
    spread = (float)Math.hypot(xy[2] - xy[0], xy[3] - xy[1]);
    angle = (float)Math.toDegrees(Math.atan2(xy[3] - xy[1], xy[2] - xy[0]));
  }

  // ---- the five effects

  /**
   * The picture src with effect type (32..37) at strength level (1..5) over all of it. Sizes grow
   * with the picture: a unit is a hundredth of its longer side.
   */
  private static Bitmap makeEffect(Bitmap src, int type, int level)
  {
    int w = src.getWidth();
    int h = src.getHeight();
    int[] px = pixels(src, new Rect(0, 0, w, h));
    // Example: a 1080x810 picture has unit 10.8, so blur level 3 gives radius 32, and mosaic level
    // 3 gives cell 65 (130 for type 36).
    float unit = Math.max(w, h) / 100f;
    if (type == TYPE_BLUR)
    {
      // Three box blurs each way come close to a Gaussian blur.
      int radius = Math.max(1, Math.round(unit * level));
      for (int i = 0; i < 3; i++)
      {
        boxBlur(px, w, h, radius, true);
        boxBlur(px, w, h, radius, false);
      }
    }
    else
    {
      // Cells are never smaller than 2 px.
      int cell = Math.max(2, Math.round(unit * level * 2));
      cellMosaic(px, w, h, type, type == TYPE_MOSAIC2 ? cell * 2 : cell);
    }
    Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    out.setPixels(px, 0, w, 0, 0, w, h);
    return out;
  }

  /** Averages each row (or column) over 2 * radius + 1 pixels, the edge pixel repeated. */
  private static void boxBlur(int[] px, int w, int h, int radius, boolean rows)
  {
    int lines = rows ? h : w;
    int len = rows ? w : h;
    // Rows walk the array by 1 and columns by w; start is the first pixel of each line.
    int step = rows ? 1 : w;
    int div = radius * 2 + 1;
    // Works from a copy, since px is overwritten in place while the window still needs the old
    // values.
    int[] line = new int[len];
    for (int l = 0; l < lines; l++)
    {
      int start = rows ? l * w : l;
      for (int i = 0; i < len; i++) {
        line[i] = px[start + i * step];
      }
      int[] sum = new int[4];
      for (int i = -radius; i <= radius; i++) {
        // Sums the window around index 0, with out-of-range indices clamped to the edge. With
        // radius 2, line[0] is counted three times, plus line[1] and line[2].
        addColor(sum, line[Math.max(0, Math.min(len - 1, i))], 1);
      }
      for (int i = 0; i < len; i++)
      {
        // Each channel is divided by the window size and repacked as ARGB. The window then drops
        // its leftmost pixel and adds the next one, so a line costs the same whatever the radius.
        px[start + i * step] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
        addColor(sum, line[Math.max(0, i - radius)], -1);
        addColor(sum, line[Math.min(len - 1, i + radius + 1)], 1);
      }
    }
  }

  private static void addColor(int[] sum, int color, int sign)
  {
    // The unsigned shift keeps alpha in 0..255 instead of sign-extending it.
    sum[0] += sign * (color >>> 24);
    sum[1] += sign * (color >> 16 & 0xff);
    sum[2] += sign * (color >> 8 & 0xff);
    sum[3] += sign * (color & 0xff);
  }

  /** Fills every cell of the type's grid with the average color of its pixels. */
  private static void cellMosaic(int[] px, int w, int h, int type, int cell)
  {
    // Hexagon rows are 1.5 times size, about 0.866 of cell, apart in cellOf, hence the row
    // estimate. The + 3 leaves room for the shifted hexagon indices.
    int cols = w / cell + 3;
    int rows = (int)(h / (cell * 0.86f)) + 3;
    // Totals of A, R, G and B, and the pixel count, per cell index.
    int[][] sum = new int[5][cols * rows * 2];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++)
      {
        int c = cellOf(x, y, type, cell, cols);
        int color = px[y * w + x];
        sum[0][c] += color >>> 24;
        sum[1][c] += color >> 16 & 0xff;
        sum[2][c] += color >> 8 & 0xff;
        sum[3][c] += color & 0xff;
        sum[4][c]++;
      }
    }
    // Every index met in this pass was counted in the first one, so n is never 0.
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++)
      {
        int c = cellOf(x, y, type, cell, cols);
        int n = sum[4][c];
        px[y * w + x] = (sum[0][c] / n) << 24 | (sum[1][c] / n) << 16 | (sum[2][c] / n) << 8 | sum[3][c] / n;
      }
    }
  }

  /**
   * Index of the cell that holds pixel (x, y). Squares (33; 36 gets larger ones) have a side of
   * cell. Triangles (34) halve each square along a diagonal that alternates like a checkerboard.
   * Hexagons (37, pointy top) are cell wide; their row and column start at -1, hence the + 1.
   */
  private static int cellOf(int x, int y, int type, int cell, int cols)
  {
    int col = x / cell;
    int row = y / cell;
    int half = 0;
    if (type == TYPE_TRIANGLE)
    {
      int fx = x - col * cell;
      int fy = y - row * cell;
      // Example with cell 10: (13, 4) is in col 1, row 0, an odd square, and 3 + 4 < 10, so half
      // is 1. (18, 9) gives 8 + 9 >= 10, so half is 0.
      half = ((col + row) & 1) == 0 ? (fx > fy ? 1 : 0) : (fx + fy < cell ? 1 : 0);
    }
    else if (type == TYPE_HONEYCOMB)
    {
      // Axial hexagon coordinates, rounded through cube coordinates to the nearest center.
      double size = cell / Math.sqrt(3);
      double q = (x * Math.sqrt(3) / 3 - y / 3.0) / size;
      double r = y * 2 / 3.0 / size;
      long rq = Math.round(q);
      long rr = Math.round(r);
      long rs = Math.round(-q - r);
      double dq = Math.abs(rq - q);
      double dr = Math.abs(rr - r);
      double ds = Math.abs(rs + q + r);
      // The component with the largest rounding error is recomputed from the other two, keeping q
      // + r + s = 0.
      if (dq > dr && dq > ds) {
        rq = -rr - rs;
      } else if (dr > ds) {
        rr = -rq - rs;
      }
      row = (int)rr + 1;
      // Odd rows shift by half a column. Example: rr = 3, rq = -1 gives -1 + (3 - 1) / 2 = 0, then
      // 1.
      col = (int)(rq + (rr - (rr & 1)) / 2) + 1;
    }
    // A square's two halves get adjacent indices, 2 * (row * cols + col) and one more; squares and
    // hexagons use only the even one.
    return (row * cols + col) * 2 + half;
  }
}
