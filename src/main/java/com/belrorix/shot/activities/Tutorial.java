/*
 * Steps through eight tutorial images, one per tap, and opens Home after the last. Back moves one
 * step earlier, and opens Home from the first step. Each step also picks a background image; it is
 * redrawn only when it differs from the one shown, and AQuery applies both images.
 */
package com.belrorix.shot.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.belrorix.shot.free.R;

public class Tutorial extends Activity implements View.OnClickListener {
	
	int[] steps={R.drawable.step_1,R.drawable.step_2,R.drawable.step_3,R.drawable.step_4,R.drawable.step_5,R.drawable.step_6,R.drawable.step_7,R.drawable.step_8};	
	View background;
	View step;	
	AQuery aq;
	int currentStep=0;
	/**
	 * Starts at 0, which no drawable id equals, so the first showStep always sets a background.
	 */
	int currentBackground=0;
	
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);	
		setContentView(R.layout.tutorial);
		background=findViewById(R.id.background);
		step=findViewById(R.id.step);			
		aq=new AQuery(this);		
		
		ActionBar actionBar=getActionBar();
		actionBar.hide();
		
		showStep();
	
		step.setOnClickListener(this);
		
	}	
	/**
	 * Example: step_5 maps to back_2 and step_7 to back_3. Every other step uses back_1, so moving
	 * from step_4 to step_5 swaps the background and step_6 swaps it back.
	 */
	private int getBackground(int step){
		int res;
		switch(step){		
		case R.drawable.step_5: 
			 res=R.drawable.back_2;
			 break;
		case R.drawable.step_7: 
			 res=R.drawable.back_3;
			 break;
		default: 
			 res=R.drawable.back_1;
			 break;
		}
		return res;
	}			
	private void showStep(){
		int nextStep=steps[currentStep];
		int nextBackground=getBackground(nextStep);						
		if(nextBackground!=currentBackground){			
			aq.id(background).background(nextBackground);
		    currentBackground=nextBackground;				   
		}
		aq.id(step).background(nextStep);
	}
	@Override
	public void onClick(View v) {
		
		// currentStep is incremented before the bound check, so a tap on the eighth image leaves
		// it at 8 and opens Home.
		if(++currentStep<steps.length){
			showStep();
		}else{
			Intent intent=new Intent(this, Home.class);						
			startActivity(intent);		
		}		
	}
	@Override
	public void onBackPressed() {
		
		// Decrements before checking, so back from the first image leaves currentStep at -1 and
		// opens Home.
		if(--currentStep>=0){
			showStep();
		}else{
			Intent intent=new Intent(this, Home.class);						
			startActivity(intent);
		}		
	}
}
