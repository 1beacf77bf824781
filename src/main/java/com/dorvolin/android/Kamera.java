/*
 * Shows one camera's image from the list in Global.App_Kamera_Data and keeps refreshing it,
 * starting at the position given in Global.App_Kamera_Id. DisplayImage reads the entry at index,
 * fills in the title and detail, and builds screen-sized small and full URLs. LoadImage then posts
 * a Runnable that starts a DownloadImage task and reposts itself every handlerWait milliseconds
 * while handlerTimer stays true. Swipes and the toolbar move index through the list with
 * wraparound and call DisplayImage again. onStop clears handlerTimer and drops the pending
 * callback, and onStart restarts the loop once a URL has been loaded.
 */
package com.dorvolin.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolin.android.lib.Views;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class Kamera extends Activity
{
	// Genel Değişkenler
	Context baseContext = this;
	
	Button toolBarButton1;
	Button toolBarButton2;
	
	FrameLayout fullScreen;
	ImageView kamera;
	ImageView fullkamera;

	Handler handler;
	Runnable runnable;
	/**
	 * Refresh period in milliseconds between downloads; when it is zero the loop skips downloading
	 * but keeps rescheduling.
	 */
	int handlerWait = 1000;
	/**
	 * True while the refresh loop should keep running; onStop clears it so that a Runnable already
	 * queued does nothing.
	 */
	boolean handlerTimer;
	/**
	 * Set by DisplayImage so that the first tick for a newly shown camera dismisses the progress
	 * dialog.
	 */
	boolean handlerStart;
	/**
	 * Position in Global.App_Kamera_Data of the camera shown, kept within 0..size-1 by the
	 * wraparound in the navigation code.
	 */
	int index = 0;
	boolean fullMode = false;
	
	ProgressDialog dialog;

	/**
	 * X coordinate recorded at ACTION_DOWN and compared at ACTION_UP to tell which way the finger
	 * moved.
	 */
	private float lastX;
	
	String url = "";
	int screenWidth = 0;
	int screenHeight = 0;

	int smallWidth = 480;
	int smallHeight = 360;

	int fullWidth = 960;
	int fulllHeight = 720;
	String smallUrl = "";
	String fulllUrl = "";

	  @Override
	  protected void onCreate(Bundle savedInstanceState)
	  {	    
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.kamera);

	    // Progress Dialog Oluştur
		dialog = Views.Progress(this);
		
		// Ekran Boyunu Al
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		smallWidth = screenWidth;
		// Keeps a 4:3 image across the screen width; for example, a 1080 px wide screen gives
		// round(1080 / 1.333) = 810.
		smallHeight = (int) Math.round(smallWidth / 1.333);

		// Width and height are swapped because onPostExecute rotates the full-screen image by 90
		// degrees.
		fullWidth = screenHeight;
		fulllHeight = screenWidth;

		try
		{
			index = Integer.parseInt(Global.App_Kamera_Id); 
		}
		catch (Exception e0)
		{
			finish();
		}
		
		fullScreen = findViewById(R.id.FullScreen);
		kamera = findViewById(R.id.Kamera);
		fullkamera = findViewById(R.id.FullKamera);
		
		toolBarButton1 = findViewById(R.id.ToolbarButton1);
		toolBarButton2 = findViewById(R.id.ToolbarButton2);
		
		kamera.setOnTouchListener(new View.OnTouchListener()
    	{
    	    @Override
    	    @SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent touchevent)
    	    {
    	        // Aşağıdaki case anahtarları bize sadece yapılan dokunma işlemini vermekte.
    	        switch (touchevent.getAction())
    	        {
    	            case MotionEvent.ACTION_DOWN:
         	                lastX = touchevent.getX();
         	                break;
         	            case MotionEvent.ACTION_UP:
         	            	try
         	            	{	
         	            		float currentX = touchevent.getX();
             	                   
         	            		// A finger moving right goes to the previous camera, and any other
         	            		// release goes to the next, including a tap with no movement; for
         	            		// example, index 0 of 5 cameras steps back to 4.
         	            		if (lastX < currentX)
             	                {
         	            			index--;
    	                			if (index < 0) { index = Global.App_Kamera_Data.size() - 1; }
             	                }           	                   
         	            		else
         	            		{
         	            			index++;
    	                			if (index >= Global.App_Kamera_Data.size()) { index = 0; }
         	            		}
         	            		
         	            		DisplayImage();
         	            		break;
         	            	}
         	            	catch (Exception e0)
         	            	{
         	            		break;
         	            	}
         	            	
         	            default:
         	                break;
    	        }
    	 
    	        // Returning true consumes ACTION_DOWN, which Android requires for this listener to
    	        // receive the matching ACTION_UP.
    	        return true;
    	    }
    	});
		
		// Kamera Resmini Göster
	    DisplayImage();		
	  }

	  @Override
	  protected void onStart()
	  {
		super.onStart();		
		// Restarts the image timer that onStop stopped
		if (!handlerTimer && !url.equals("")) { handlerTimer = true; LoadImage(handlerWait); }
	  }

	  @Override
	  protected void onStop()
	  {
		super.onStop();
		
		// Resim Yükleme Timer'ı Durdur
		handlerTimer = false;
		// handler is null until LoadImage has run, for example when the link was empty, so the
		// exception is swallowed.
		try { handler.removeCallbacks(runnable); } catch (Exception e0) { }   		
		
		// Progress Dialog Kapat
		try { dialog.dismiss(); } catch (Exception e0) { }
	  }

	  @Override
	  protected void onResume()
	  {
	    super.onResume();
	  }

	  @Override
	  public void onPause()
	  {
		super.onPause();
	  }
	
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu)
	  {
			menu.add(getString(R.string.textAnaMenu));
			menu.add(getString(R.string.textCikis));			
			return super.onCreateOptionsMenu(menu);
	  }

		@Override 
		public boolean onOptionsItemSelected(MenuItem item)
		{
			if (item.getTitle().equals(getString(R.string.textAnaMenu)))
			{
				// Result 98 returns to the main menu and 99 exits; onActivityResult passes either
				// code on, so each activity that forwards it finishes in turn.
				setResult(98);
				finish();
			}
			
			if (item.getTitle().equals(getString(R.string.textCikis)))
			{
				setResult(99);
				finish();
			}
			
			return super.onOptionsItemSelected(item);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
			super.onActivityResult(requestCode, resultCode, data);
			
			if ((resultCode == 98) || (resultCode == 99))
			{
				setResult(resultCode);
				finish();
			}
		}
	 	  
	  public void Back_Button_OnClick(View v)
	  {
		finish();
	  }
	  
	  public void Menu_Button_OnClick(View v)
	  {
	  }

	  public void Menu_Blank_OnClick(View v)
	  {
	  }
	  
		public void FullScreen_OnClick(View v)
		{
			// fullMode only affects the next download, which picks the full URL and the rotated
			// view.
			if (fullScreen.getVisibility() == FrameLayout.GONE)
			{
				fullScreen.setVisibility(FrameLayout.VISIBLE);
				fullMode = true;
			}
			else
			{
				fullScreen.setVisibility(FrameLayout.GONE);
				fullMode = false;
			}
		}
	  
		public void Toolbar_OnClick(View v)
		{
			// Tag "1" steps back and "2" steps forward, wrapping at both ends of the list.
			String action = v.getTag().toString();
			
			if (action.equals("1")) // Önceki
			{
				index--;
				if (index < 0) { index = Global.App_Kamera_Data.size() - 1; }
				DisplayImage();
			}
			else if (action.equals("2")) // Sonraki
			{
				index++;
				if (index >= Global.App_Kamera_Data.size()) { index = 0; }
				DisplayImage();
			}
		}
	  
	  
      public void DisplayImage()
      {
      	HashMap<String, String> hash = Global.App_Kamera_Data.get(index);   

      	((TextView)findViewById(R.id.Title)).setText(hash.get("title"));
      	((TextView)findViewById(R.id.Detail)).setText(hash.get("detail"));

      	url = hash.get("link");
      	// Rewrites the 480x360 size parameters of the link; for example, "w=480&h=360" becomes
      	// "w=1080&h=810" on a 1080 px wide screen, and a link without these parameters is used
      	// unchanged.
      	smallUrl = url.replace("w=480", "w=" + smallWidth);
      	smallUrl = smallUrl.replace("h=360", "h=" + smallHeight);

      	fulllUrl = url.replace("w=480", "w=" + fullWidth);
      	fulllUrl = fulllUrl.replace("h=360", "h=" + fulllHeight);
      	
      	// Resmi Yükle
      	if (!url.equals(""))
      	{
      		dialog.show();
      		handlerTimer = true;
      		handlerStart = true;
      		// The first download starts after 250 ms rather than after the full refresh period.
      		LoadImage(250);
      	}

    	// Önceki Sonraki
    	try
    	{
    		int prev = index - 1;
    		int next = index + 1;
    		
    		// Neighbour titles wrap the same way as navigation; with a single camera, both buttons
    		// show that same camera.
    		if (prev < 0) { prev = Global.App_Kamera_Data.size() - 1; }
    		if (next >= Global.App_Kamera_Data.size()) { next = 0; }
    		
        	toolBarButton1.setText(getString(R.string.textOnceki) + "\n" + Global.App_Kamera_Data.get(prev).get("title"));
        	toolBarButton2.setText(getString(R.string.textSonraki) + "\n" + Global.App_Kamera_Data.get(next).get("title"));
    	}
    	catch (Exception e0) { }
      }
	  
	public void LoadImage(int wait)
	{
		// Eski (Daha Önce Başlatılan Ama İşlenmeyen) Timer'ı Durdur
		try { handler.removeCallbacks(runnable); } catch (Exception e0) { }   		
		
		runnable = new Runnable()
		{
			@Override
			public void run()
			{			
				// Kapat
   				try { handler.removeCallbacks(runnable); } catch (Exception e0) { }   		

   				// Resim Yükle
				if (handlerTimer)
				{
					// Yükle	
					if (handlerWait != 0)
					{
						DownloadImage downloadImage = new DownloadImage();
						// doInBackground replaces the url argument with the small or full URL.
						downloadImage.execute(url);
						
						// İlk Resim Yüklendiğinde
		    			if (handlerStart)
		    			{
		    				handlerStart = false;
		    				
		    				// The dialog is dismissed as soon as the first download has been
		    				// started, not when its image arrives.
		    				try { dialog.dismiss(); } catch (Exception e0) { } 
		    			}
					}
					
					// Yeniden Başlat
					LoadImage(handlerWait);
				}
			}
		};

		// Başlat
		handler = new Handler();
		handler.postDelayed(runnable, wait);
	}
	
	  
    private class DownloadImage extends AsyncTask<String, String, Bitmap>
    {
    	/**
    	 * Records fullMode when the download begins, so onPostExecute can discard an image fetched
    	 * for the other view.
    	 */
    	boolean mode = false;

        @Override
        protected void onPreExecute()
        {
        	super.onPreExecute();
        }


    	@Override
        protected Bitmap doInBackground(String... args)
        {
    		Bitmap bitmap = null;

    		try
    		{
    			// Link Al
    			mode = fullMode;
    			String link = args[0];
    			if (fullMode) { link = fulllUrl; } else { link = smallUrl; }
    			
    			// Resim Yükle
    			InputStream in = (InputStream)new URL(link).getContent();
    			bitmap = BitmapFactory.decodeStream(in);
    			in.close();
    		}
    		catch (Exception e0)
    		{
    		}

    		// Any failure while opening or decoding leaves the result null, which onPostExecute
    		// ignores.
    		return bitmap;
        }


 		@Override
        protected void onPostExecute(Bitmap bitmap)
        {
			try
			{
				if (bitmap != null)
				{
					if (!fullMode)
					{
						// Resmi Yerleştir
						if (mode == fullMode)
						{
							kamera.setImageBitmap(bitmap);
						}
					}
					else if (mode == fullMode)
					{
						Matrix matrix = new Matrix();
						// Rotates the frame 90 degrees to match the swapped full-size width and
						// height.
						matrix.postRotate(90);
						 
						Bitmap rotatedBMP = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						fullkamera.setImageBitmap(rotatedBMP);
					}
				}
			}
			catch (Exception e0)
			{
			}
        }
    }
}
