// Stand-in for the multipleimageselect library (com.darsh.multipleimageselect), not served here:
// a plain list of the device's images (MediaStore) to tick, and a Done button that returns the
// ticked ones as the "images" list with RESULT_OK.
package com.darsh.multipleimageselect.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;

/**
 * The library's screen shows albums first, then a grid per album; this stub lists every image in
 * one flat list, newest first.
 */
public class AlbumSelectActivity extends Activity {
    private final ArrayList<Image> images = new ArrayList<Image>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayList<String> names = new ArrayList<String>();
        for (Image image : images) {
            names.add(image.name);
        }
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Image> selected = new ArrayList<Image>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                // No limit extra is read, so any number can be ticked, unlike the library, which
                // caps picks at its passed limit.
                for (int i = 0; i < images.size(); i++) {
                    if (checked != null && checked.get(i)) {
                        Image image = images.get(i);
                        image.isSelected = true;
                        selected.add(image);
                    }
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra("images", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                images.add(new Image(cursor.getLong(0), cursor.getString(1), cursor.getString(2), false));
            }
        } catch (RuntimeException e) {
            // no readable media store: an empty list
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
