/*
 * Holds one AEdit, given at construction, and when an ad closes calls two of its methods in a
 * fixed order: first loadAdRequest, then the static showSaveScreen with that same AEdit and false.
 */
package jp.co.lanrano.android.app.quick;

import com.google.android.gms.ads.AdListener;

/**
 * When the ad closes, a new request is built and the save screen opens without a rating prompt.
 */
class SaveScreenAdListener extends AdListener
{
  final AEdit edit;
  
  SaveScreenAdListener(AEdit edit)
  {
    this.edit = edit;
  }
  
  @Override
  public void onAdClosed()
  {
    this.edit.loadAdRequest();
    AEdit.showSaveScreen(this.edit, false);
  }
}
