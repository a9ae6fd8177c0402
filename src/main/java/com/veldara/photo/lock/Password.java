/*
 * Lets the user set either a lock pattern or a 4-digit PIN and switch the lock on or off, storing
 * everything in the default SharedPreferences. After the ads are set up, onCreate wires all the
 * listeners. The pattern path is a two-step draw-and-confirm that uses the chk and srtFirst
 * fields. The btnNextT toggle, tracked by chkT, switches between the pattern and PIN panels and
 * rewrites SAVED_THEME ("PTN" or "PIN") on each switch. A pattern is stored under SAVED_PATTERN
 * and a PIN under SET_PASSWORD.
 */
package com.veldara.photo.lock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.takwolf.android.lock9.Lock9View;

public class Password extends Activity 
{
	EditText edtPass,edtConPass;

	
	SharedPreferences sharedPrefs;
	
	RelativeLayout relEnable;
	
	
	private Lock9View lock9View;
	
	Button btnRetry,btnNextT;
	
	/**
	 * First pattern drawn, held until the confirming drawing arrives; it is null whenever chk is
	 * 0.
	 */
	String srtFirst=null;
	/**
	 * Pattern step: 0 means waiting for the first drawing, 1 means waiting for the confirmation.
	 * Retry and switching to the PIN panel both reset it to 0.
	 */
	int chk=0;
	/**
	 * Which panel is showing: 0 for the pattern panel, 1 for the PIN panel. Only the btnNextT
	 * listener flips it.
	 */
	int chkT=0;
	
	TextView txtPatternTitle;
	LinearLayout linPin,linPtrn;
	
	// Interstitial Ads
	private InterstitialAd interstitial;
	
	ImageView btnEna;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
		
		// Any exception thrown while building the ads is caught and ignored, so the preference and
		// listener setup below still runs.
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
			
			// The same AdRequest built for the banner is reused for the interstitial.
			interstitial.loadAd(adRequest);
			  
			// Ad show
			interstitial.setAdListener(new AdListener() 
			{
			   // The interstitial is shown as soon as it finishes loading, so it can appear at any
			   // point while this screen is open.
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
		{
		}
		
		
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this); 
	    
		relEnable = (RelativeLayout) findViewById(R.id.relPEnabled);
		
		btnEna = (ImageView) findViewById(R.id.btnPEnaOnOff);
		
		
	    // A default of 0 means the lock shows as disabled until the key has been written.
	    int enaPass = sharedPrefs.getInt("CHK_ENABLE_P", 0);
	    if(enaPass==1)
		{
			btnEna.setImageResource(R.drawable.chek);
		}
		else
		{
			btnEna.setImageResource(R.drawable.unchek);
		}
	    
	    

		relEnable.setOnClickListener(new View.OnClickListener() {
			
           @Override
           public void onClick(View v) 
           {
             // The switch can only change once a pattern exists. An empty or absent SAVED_PATTERN
             // blocks it, even when a PIN is saved. Each click flips CHK_ENABLE_P between 0 and 1
             // and updates the icon to match.
             String strPtrn = sharedPrefs.getString("SAVED_PATTERN", "");
             if(strPtrn.equals(""))
             {
            	 Toast.makeText(Password.this, "Set Pattern to Active!", Toast.LENGTH_SHORT).show();
             }
             else
             {
            	 SharedPreferences.Editor editor = sharedPrefs.edit();
            	 
	             int enaPass = sharedPrefs.getInt("CHK_ENABLE_P", 0);
    	         if(enaPass==1)
    	         {
    	        	editor.putInt("CHK_ENABLE_P", 0);
    	        	btnEna.setImageResource(R.drawable.unchek);
    	         }
    	         else
    	         {
    	        	editor.putInt("CHK_ENABLE_P", 1);
    	        	btnEna.setImageResource(R.drawable.chek);
    	         }
    	         editor.commit();
             }
           }
       });
		


		txtPatternTitle = (TextView) findViewById(R.id.txtPatternTitle);
		btnRetry = (Button) findViewById(R.id.btnRetry);
		btnNextT = (Button) findViewById(R.id.btnNextT);
		
		lock9View = (Lock9View) findViewById(R.id.lock_9_view);
		lock9View.setCallBack(new Lock9View.CallBack() 
		{
			
			@Override
			public void onFinish(String password) 
			{
				// Called by Lock9View each time a drawing ends; chk decides whether this drawing
				// is the first one or the confirmation.
				if(chk==0)
				{
					// A result string shorter than 4 characters is rejected and chk stays 0, so
					// the next drawing counts as a first attempt again.
					if(password.length() < 4)
					{
						Toast.makeText(Password.this, "Not valid. Try again..", Toast.LENGTH_SHORT).show();
					}
					else
					{
						srtFirst = password;
						txtPatternTitle.setText("Draw pattern again to confirm");
						btnRetry.setVisibility(View.VISIBLE);
						chk=1;
					}
				}
				else if(chk==1)
				{
					// On a mismatch, chk stays 1 and srtFirst is kept, so the user can redraw the
					// confirmation as often as needed or press Retry to start over.
					if(srtFirst.equals(password))
					{
				        SharedPreferences.Editor editor = sharedPrefs.edit();
				        // Saving also makes the pattern the active theme. finish() then closes the
				        // screen, unlike the PIN path, which stays open.
				        editor.putString("SAVED_PATTERN", password);
				        editor.putString("SAVED_THEME", "PTN");
				        editor.commit();
				        
				        Toast.makeText(Password.this, "Pattern Set Successfully", Toast.LENGTH_SHORT).show();
				        finish();
					}
					else
					{
						Toast.makeText(Password.this, "Pattern not matched. Try again.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		//Click of Password Set Retry
		btnRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				srtFirst = null;
				chk=0;
				txtPatternTitle.setText("Draw an unlock pattern");
				btnRetry.setVisibility(View.INVISIBLE);
			}
		});

		
		linPin = (LinearLayout) findViewById(R.id.linPin);
		linPtrn = (LinearLayout) findViewById(R.id.linPtrn);
        
		btnNextT.setOnClickListener(new View.OnClickListener() 
		{
         @Override
         public void onClick(View v) 
         {
          // Opening the PIN panel writes SAVED_THEME as "PIN" right away, whether or not a PIN has
          // been saved, and discards any half-finished pattern. Going back writes "PTN" but leaves
          // chk untouched.
          if(chkT==0)
         {
         linPin.setVisibility(View.VISIBLE);
         linPtrn.setVisibility(View.GONE);
         btnNextT.setText("Set Pattern");
         
         SharedPreferences.Editor editor = sharedPrefs.edit();
         editor.putString("SAVED_THEME", "PIN");
         editor.commit();
         
         chkT=1;
         
         srtFirst = null;
         chk=0;
         txtPatternTitle.setText("Draw an unlock pattern");
         btnRetry.setVisibility(View.INVISIBLE);
         }
         else
         {
        	 SharedPreferences.Editor editor = sharedPrefs.edit();
		        editor.putString("SAVED_THEME", "PTN");
		        editor.commit();
        	 
         linPin.setVisibility(View.GONE);
         linPtrn.setVisibility(View.VISIBLE);
         btnNextT.setText("Set PIN");
         chkT=0;
         }
         }
         });


		
		edtPass = (EditText) findViewById(R.id.edtPass);
		edtConPass = (EditText) findViewById(R.id.edtConPass);
		
		
	    Button btnOk = (Button) findViewById(R.id.btnPassDone);
	    btnOk.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// A PIN must be exactly 4 characters. For example, "123" or "12345" falls to the
				// "valid password" toast, while "1234" goes on to the confirmation check.
				if(!edtPass.getText().toString().equals("") && edtPass.getText().toString().length() == 4)
				{
					if(edtConPass.getText().toString().equals(""))
					{
						Toast.makeText(Password.this, "Please enter Confirm password", Toast.LENGTH_SHORT).show();
					}
					else 
					{
						if(edtPass.getText().toString().equals(edtConPass.getText().toString()))
						{
							SharedPreferences.Editor editor = sharedPrefs.edit();
						    // The PIN is stored together with the "PIN" theme. The fields are then
						    // cleared and the activity stays open.
						    editor.putString("SET_PASSWORD", edtPass.getText().toString());
						    editor.putString("SAVED_THEME", "PIN");
						    editor.commit();
						    
							Toast.makeText(Password.this, "Password Set Successfully", Toast.LENGTH_SHORT).show();
							edtPass.setText("");
							edtConPass.setText("");
						}
						else
						{
							Toast.makeText(Password.this, "Password Not Match", Toast.LENGTH_SHORT).show();
						}
					}
				}
				else
				{
					Toast.makeText(Password.this, "Please enter valid password", Toast.LENGTH_SHORT).show();
				}
			}
		});
	    
	    
	    
	    Button btnReset = (Button) findViewById(R.id.btnPassReset);
	    btnReset.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Reset only clears the two text fields; it does not touch any stored preference.
				edtPass.setText("");
				edtConPass.setText("");
			}
		});
	    
		
	}
	
	/**
	 * Returns true only when there is an active network and it reports itself connected; having no
	 * active network counts as offline.
	 */
	private boolean isNetworkAvailable() 
	{
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
