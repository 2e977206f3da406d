/*
 * Shows the image file names from resources in a list; tapping a row starts SlideImageActivity
 * with the file-name array, the category array and the tapped index.
 */
package com.norvador.goodmoring55;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the images by file name; a tap opens the slider at that image.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		final String[] imageUrls = getResources().getStringArray(R.array.image_files);
		final String[] categoryNames = getResources().getStringArray(R.array.image_categories);

		ListView list = findViewById(R.id.image_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, imageUrls));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), SlideImageActivity.class);
				// The whole arrays travel with the row index, so image_files and image_categories
				// must list the same images in the same order; row 1 pairs leaf.jpg with nature.
				intent.putExtra("IMAGE_ARRAY", imageUrls);
				intent.putExtra("IMAGE_CATNAME", categoryNames);
				intent.putExtra("POSITION_ID", position);
				startActivity(intent);
			}
		});
	}
}
