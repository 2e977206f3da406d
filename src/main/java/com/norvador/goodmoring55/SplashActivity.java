/*
 * Shows the splash layout with the action bar hidden, then after about two seconds on a background
 * thread starts MainActivity and closes itself.
 */
package com.norvador.goodmoring55;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.hide();

		Thread timerThread = new Thread()
		{
			@Override
			public void run() {
				try {
					int sleeptime = 0;
					// Twenty 100 ms sleeps give 2000 ms; the finally block starts MainActivity and
					// finishes even when the sleep is interrupted.
					while (sleeptime < 2000) {
						sleep(100);
						sleeptime += 100;
					}
				} catch (InterruptedException e) {
				}
				finally
				{
					Intent intent = new Intent(getApplicationContext(),MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		};
		timerThread.start();
	}
}
