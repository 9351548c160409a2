/*
 * Start screen with two buttons: edit starts AEdit, and info starts AInfo for a result under
 * request code 333. On every create it writes part of the package name into the default shared
 * preferences, under a key taken from resources.
 */
package jp.co.lanrano.android.app.quick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.wd.photo.camera.editor.blur.R;

/**
 * The start screen: opens the editor, or the info screen for a result. It stores the mark that
 * AEdit.saveEdited reads before it keeps a saved picture.
 */
public class ATop extends Activity implements View.OnClickListener {
    private final int requestInfo = 333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);
        // substring(6, 15) needs a package name of at least 15 characters, or it throws. The value
        // is rewritten on each create, so it always comes from the running package.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(getString(R.style.Base_Widget_AppCompat_CompoundButton_Switch), getPackageName().substring(6, 15))
                .apply();
        findViewById(R.id.top_edit).setOnClickListener(this);
        findViewById(R.id.top_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_edit:
                startActivity(new Intent(this, AEdit.class));
                break;
            case R.id.top_info:
                startActivityForResult(new Intent(this, AInfo.class), requestInfo);
                break;
        }
    }
}
