/*
 * A settings screen for a display name. It stores the name text under SET_NAME, an on/off flag
 * under CHK_ENABLE_NAME, and a colour under SET_NAME_COLOR, all in the default SharedPreferences.
 * The name is entered in a dialog, the flag is toggled by tapping a row, and the colour comes back
 * from a separate picker activity through onActivityResult. The ad setup matches the lock
 * screen's: a banner whose container is hidden when offline, plus an interstitial shown as soon as
 * it loads.
 */
package com.veldara.photo.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.dmfs.android.colorpicker.ColorPickerActivity;

public class SettingNamePage extends Activity 
{
	SharedPreferences sharedPrefs;
	
	RelativeLayout relSetName,relColor;
	
	/**
	 * Request code passed to the colour picker; onActivityResult only stores a colour when the
	 * result carries this same code.
	 */
	private int CODE_PICK_COLOR = 111;
	
	RelativeLayout relEnable;
	
	ImageView btnEna;
	
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_page_name);
		
		// Ad failures are caught and ignored so the settings rows below still get their listeners.
		try
		{
			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId(redconst.BANNER_AD_PUB_ID);
			
			RelativeLayout myLay = (RelativeLayout)findViewById(R.id.adView);

			//////check for internet connection/////////
			if(!isNetworkAvailable())
			{
				myLay.setVisibility(View.GONE);
			}
			/////////////////////////////////////////////////
			
			myLay.addView(mAdView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			
			// Create the interstitial.
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(redconst.INTRESTITIAL_AD_PUB_ID);
			
			interstitial.loadAd(adRequest);
			  
			// Ad show
			interstitial.setAdListener(new AdListener() 
			{
			   public void onAdLoaded() 
			   {
			      if (interstitial.isLoaded()) 
			      {
			         interstitial.show();
			      }
			   }

			public void onAdFailedToLoad(int errorCode) 
			{
			}

			});
		}
		catch(Exception e)
		{}
		
		
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		relSetName = (RelativeLayout) findViewById(R.id.relSetName);
		relColor= (RelativeLayout) findViewById(R.id.relSetNameColor);

		
		
		
		relSetName.setOnClickListener(new View.OnClickListener() 
		{
         @Override
         public void onClick(View v) 
         {
        	 // A fresh dialog is built on every tap with a transparent window background. Only the
        	 // OK button closes it through code here.
        	 final Dialog dilog = new Dialog(SettingNamePage.this, R.style.FullHeightDialog);
             dilog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
             dilog.setContentView(R.layout.set_text_dialog);
             
             final EditText editName = (EditText) dilog.findViewById(R.id.setNameDialEditName);
             TextView btnOk = (TextView) dilog.findViewById(R.id.setNametxtOk);
             
             btnOk.setOnClickListener(new View.OnClickListener() 
             {
            public void onClick(View v) 
            {
             SharedPreferences.Editor editor = sharedPrefs.edit();
             // Whatever text is present is stored as-is, including an empty string.
             editor.putString("SET_NAME", editName.getText().toString());
             editor.commit();
             
             
             dilog.cancel();
              }
            });

             dilog.show();
           }
        });
		
		
		
		btnEna = (ImageView) findViewById(R.id.btnSetNameEnOnOff);
		relEnable = (RelativeLayout) findViewById(R.id.relSetNameEn);
		
		// A default of 1 means the name is treated as enabled until the user turns it off.
		int enaName = sharedPrefs.getInt("CHK_ENABLE_NAME", 1);
		if(enaName==1)
		{
			btnEna.setImageResource(R.drawable.chek);
		}
		else
		{
			btnEna.setImageResource(R.drawable.unchek);
		}
		
		relEnable.setOnClickListener(new View.OnClickListener() 
		{
         @Override
         public void onClick(View v) 
         {
        	 SharedPreferences.Editor editor = sharedPrefs.edit();
        	 
        	 // The stored value is re-read on each click rather than cached, so the icon and the
        	 // saved flag stay in step.
        	 int enaName = sharedPrefs.getInt("CHK_ENABLE_NAME", 1);
        	 if(enaName==1)
             {
            	 editor.putInt("CHK_ENABLE_NAME", 0);
            	 btnEna.setImageResource(R.drawable.unchek);
             }
        	 else
        	 {
        		 editor.putInt("CHK_ENABLE_NAME", 1);
            	 btnEna.setImageResource(R.drawable.chek);
        	 }
        	 editor.commit();
         }
     });
		
		
		
		relColor.setOnClickListener(new View.OnClickListener() 
		{
         @Override
         public void onClick(View v) 
         {
        	 // Opens the picker; the chosen colour returns asynchronously through onActivityResult
        	 // with CODE_PICK_COLOR.
        	 ColorPickerActivity.start(SettingNamePage.this, CODE_PICK_COLOR);
         }
        });
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A cancelled pick, or any other request code, leaves the saved colour unchanged.
		if (resultCode == Activity.RESULT_OK) 
		{
		    if (requestCode == CODE_PICK_COLOR) 
		    {
		        // The picked colour is stored as the single int returned by the picker.
		        int color = ColorPickerActivity.getColor(data);
		        SharedPreferences.Editor editor = sharedPrefs.edit();
	            editor.putInt("SET_NAME_COLOR", color) ;
	            editor.commit();
		    }
		}
	}
	
	/**
	 * Returns true only when an active network exists and is connected.
	 */
	private boolean isNetworkAvailable() 
	{
	    ConnectivityManager connectivityManager
	          = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
