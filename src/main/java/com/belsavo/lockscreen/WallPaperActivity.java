/*
 * Shows WallpaperAdapter's items in a grid whose column count follows the screen width; Done and
 * back both close it. The width is converted from pixels to dp, raised to at least 360 and then
 * used to pick 2 to 4 columns.
 */
package com.belsavo.lockscreen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;

import com.belsavo.lockscreen.adapter.WallpaperAdapter;
import com.belsavo.lockscreen.component.GridSpacingItemDecoration;
import com.belsavo.lockscreen.util.LockUtils;

import ringandmusic.ads.util.AdDisplay;

public class WallPaperActivity extends AppCompatActivity implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper);
        
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidthDp = (int) LockUtils.pxToDp(displayMetrics.widthPixels, this);
        // Widths under 360 dp are raised to 360, so the column count below never falls under 2.
        if (screenWidthDp < 360) screenWidthDp = 360;
        setupRecyclerView();
        
	}
	
	private void setupRecyclerView() {
		findViewById(R.id.myTextViewDone).setOnClickListener(this);
        adapter = new WallpaperAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.myRecycleView); 
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        // Integer division gives one column per 180 dp: 360 dp gives 2, 600 gives 3, 900 gives 5
        // capped to 4. The lower branch only matters for widths under 360 dp, which onCreate
        // excludes.
        int spanCount = (int) Math.floor(screenWidthDp / 180);
        if (spanCount >= 4) spanCount = 4;
        else if (spanCount <= 1) spanCount = 2;
        layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, LockUtils.dpToPx(this, 1), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
        // The superclass finishes the activity first, then AdDisplay handles the exit.
        AdDisplay.handleBack(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myTextViewDone: {
			finish();
			break;
		}
		
		default: break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	public int screenWidthDp = 360;
	private RecyclerView recyclerView;
	private WallpaperAdapter adapter;
	private LinearLayoutManager layoutManager;
	
	Toolbar toolbar;
}
