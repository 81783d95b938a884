/*
 * Music picker screen that keeps the display on, inflates its layout, wires the back button and
 * then builds a ViewPager. The pager's adapter receives a tab count of one and this activity as
 * its context. Leaving through the back button or the system back key reports RESULT_CANCELED to
 * the caller.
 */
package fendefen.movie.videomakerfrench;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import fendefen.movie.videomakerfrench.adapter.French_ViewPagerMusicAdapter;

public class French_AudioSelectActivity extends FragmentActivity
{

	/**
	 * Tab count handed to French_ViewPagerMusicAdapter, which decides how many pages the pager
	 * holds.
	 */
	int fre_Numboftabs = 1;

	Context fre_mContext;
	ViewPager fre_pager;
	ImageView fre_ivBtnBack;
	
	French_ViewPagerMusicAdapter fre_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.french_activity_audio_list);
		fre_mContext = this;
		
		// Must run after setContentView, because it looks up views in the inflated layout.
		FindBYID();
		
		setViewPager();
	}

	View.OnClickListener onclickBack = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			onBackPressed();
		}
	};
	
	
	View.OnClickListener onclickFirstTab = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{	
			setTabSelection();
			fre_pager.setCurrentItem(0);
		}
	};
	
	View.OnClickListener onclickSecondTab = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			setTabSelection();
			fre_pager.setCurrentItem(1);
		}
	};

	private void setTabSelection(){
		
		
	}
	private void FindBYID(){
		fre_ivBtnBack =(ImageView) findViewById(R.id.ivBtnBack);
		// The on-screen back arrow goes through the same onBackPressed as the system key, so both
		// exits give the same result code.
		fre_ivBtnBack.setOnClickListener(onclickBack);
	}
	
	
	
	
	/**
	 * This Method is used for Initialize and Manage Viewpager into This
	 * 
	 */
	private void setViewPager()
	{
		fre_pager = (ViewPager) findViewById(R.id.viewpager);
		fre_adapter = new French_ViewPagerMusicAdapter(getSupportFragmentManager(),
				fre_Numboftabs, fre_mContext);
		fre_pager.setAdapter(fre_adapter);
		fre_pager.setCurrentItem(1);
		fre_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			public void onPageSelected(int position)
			{
				setTabSelection();
			}
		});
	}
	
	/**
	 * Replaces the default back handling: it finishes with RESULT_CANCELED instead of calling
	 * super.onBackPressed, so a caller that started this screen for a result receives a cancel.
	 */
	public void onBackPressed(){

		setResult(RESULT_CANCELED);
		super.finish();

	}
	
	@Override
	protected void onDestroy() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
}
